package com.brinemex.pdfone;

/**
 * Receives the start and the end of a print job. Implement it and set it on the printer with
 * {@link PdfPrinter#setPdfPrintHandler}.
 */
public interface PdfPrintHandler {

	/**
	 * Called before the pages are sent to the printer.
	 * @param printer the printer that prints
	 */
	public void beforePrinting(PdfPrinter printer);

	/**
	 * Called after the pages were sent to the printer.
	 * @param printer the printer that printed
	 */
	public void afterPrinting(PdfPrinter printer);
}
