package com.brinemex.pdfone;

import java.awt.print.Paper;

/**
 * Paper sized from the printer's settings for a given paper index.
 */
class PrinterPaper extends Paper {
	private int paperIndex = 0;

	PrinterPaper(int paperIndex, PdfPrinter printer) throws PdfException {
		this.paperIndex = paperIndex;
		printer.applyPaperSize(paperIndex);
		this.setSize(printer.printSettings.paperWidth, printer.printSettings.paperHeight);
	}

	protected void setPaperIndex(int index) {
		paperIndex = index;
	}

	protected int getPaperIndex() {
		return paperIndex;
	}
}
