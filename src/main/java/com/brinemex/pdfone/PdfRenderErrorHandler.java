package com.brinemex.pdfone;

/**
 * Receives the errors that occur while a page is rendered (viewed,
 * printed or searched). Implement it and set it on the document, viewer
 * or printer.
 */
public interface PdfRenderErrorHandler {

	/**
	 * Called when rendering a page fails.
	 * @param source the document, viewer or printer that was rendering
	 * @param error the error
	 */
	public void onRenderError(Object source, Throwable error);
}
