package com.brinemex.pdfone;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RClosure extends KeyAdapter {
	private final PageDisplaySettingsDialog dialog;

	public void keyTyped(KeyEvent e) {
		if (!Character.isDigit(e.getKeyChar())) {
			e.consume();
		}
	}

	RClosure(PageDisplaySettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
