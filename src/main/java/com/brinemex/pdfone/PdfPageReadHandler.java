/*
 * Callback given a document, page number and page size, returning doubles.
 */
package com.brinemex.pdfone;

public interface PdfPageReadHandler {

	double[] onPageRead(PdfDocument document, int pageNumber, double pageWidth, double pageHeight);
}
