/*
 * Lets only digit characters through: every keyTyped event whose character is not a digit by
 * Character.isDigit gets consumed.
 */
package com.brinemex.pdfone;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GapRightKeyFilter extends KeyAdapter {
	private final PageDisplaySettingsDialog dialog;

	public void keyTyped(KeyEvent e) {
		if (!Character.isDigit(e.getKeyChar())) {
			e.consume();
		}
	}

	GapRightKeyFilter(PageDisplaySettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
