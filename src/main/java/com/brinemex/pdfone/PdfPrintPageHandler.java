package com.brinemex.pdfone;

import java.awt.Graphics2D;

/**
 * Receives each page while it is printed. Implement it and set it on the printer with
 * {@link PdfPrinter#setPrintPageHandler}.
 */
public interface PdfPrintPageHandler {

	/**
	 * Asked before each page; answering true cancels the print job.
	 * @param pageIndex index of the page in the job, from 1
	 * @param pageCount number of pages in the job
	 * @return true to cancel printing
	 */
	public boolean cancelPrinting(int pageIndex, int pageCount);

	/**
	 * Called before the page is drawn on the printer's graphics.
	 * @param g the printer's graphics
	 * @param pageNumber the document page number
	 * @param page the document page
	 */
	public void beforePrintingOnGraphics(Graphics2D g, int pageNumber, PdfPage page);

	/**
	 * Called when the page is being printed.
	 * @param pageIndex index of the page in the job, from 1
	 * @param pageCount number of pages in the job
	 */
	public void printingOnGraphics(int pageIndex, int pageCount);

	/**
	 * Called after the page was drawn on the printer's graphics.
	 * @param g the printer's graphics
	 * @param pageNumber the document page number
	 * @param page the document page
	 */
	public void afterPrintingOnGraphics(Graphics2D g, int pageNumber, PdfPage page);
}
