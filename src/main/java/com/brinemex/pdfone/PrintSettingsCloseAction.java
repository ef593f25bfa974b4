/*
 * A Swing action that closes the print settings dialog it was created for, by disposing that
 * dialog.
 */
package com.brinemex.pdfone;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintSettingsCloseAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final PrintSettingsDialog dialog;

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

	PrintSettingsCloseAction(PrintSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
