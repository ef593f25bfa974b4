/*
 * A Swing action that, when performed, disposes the page display settings dialog given to its
 * constructor.
 */
package com.brinemex.pdfone;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageDisplaySettingsCloseAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final PageDisplaySettingsDialog dialog;

	public void actionPerformed(ActionEvent e) {
		// Disposing frees the dialog's window resources and closes it.
		dialog.dispose();
	}

	PageDisplaySettingsCloseAction(PageDisplaySettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
