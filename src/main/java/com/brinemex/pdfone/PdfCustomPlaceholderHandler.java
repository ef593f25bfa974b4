/*
 * Callback that returns the text to use for a custom placeholder on a given page of a document.
 */
package com.brinemex.pdfone;

public interface PdfCustomPlaceholderHandler {

	String onCustomPlaceHolder(String placeholder, PdfDocument document, int pageNumber);
}
