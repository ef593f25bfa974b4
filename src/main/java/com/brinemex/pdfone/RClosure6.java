package com.brinemex.pdfone;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RClosure6 extends KeyAdapter {
	private final PageDisplaySettingsDialog dialog;

	public void keyTyped(KeyEvent e) {
		if (!Character.isDigit(e.getKeyChar())) {
			e.consume();
		}
	}

	RClosure6(PageDisplaySettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
