package com.brinemex.pdfone;

import java.awt.Graphics;

/**
 * Receives each page while the viewer draws it. Implement it and set it on the viewer with
 * {@link PdfViewer#setViewerPageHandler}.
 */
public interface PdfViewerPageHandler {

	/**
	 * Called before the page content is drawn.
	 * @param g the graphics the page is drawn on
	 * @param pageNumber the page number, from 1
	 * @param page the page
	 * @param document the document shown
	 */
	public void beforeRenderingOnGraphics(Graphics g, int pageNumber,
			PdfPage page, PdfDocument document);

	/**
	 * Called after the page content was drawn.
	 * @param g the graphics the page is drawn on
	 * @param pageNumber the page number, from 1
	 * @param page the page
	 * @param document the document shown
	 */
	public void afterRenderingOnGraphics(Graphics g, int pageNumber,
			PdfPage page, PdfDocument document);
}
