/*
 * Filters keystrokes: any typed character failing Character.isDigit is consumed before the
 * component it listens on can insert it.
 */
package com.brinemex.pdfone;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GapLeftKeyFilter extends KeyAdapter {
	private final PageDisplaySettingsDialog dialog;

	public void keyTyped(KeyEvent e) {
		if (!Character.isDigit(e.getKeyChar())) {
			e.consume();
		}
	}

	GapLeftKeyFilter(PageDisplaySettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
