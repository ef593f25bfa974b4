/*
 * Callback given a document and a permissions array, returning a string.
 */
package com.brinemex.pdfone;

public interface PdfPasswordHandler {

	String onPassword(PdfDocument document, boolean[] permissions);
}
