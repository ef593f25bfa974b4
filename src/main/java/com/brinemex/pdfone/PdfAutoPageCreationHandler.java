/*
 * A callback interface that takes a document and a page number and returns an array of doubles.
 */
package com.brinemex.pdfone;

public interface PdfAutoPageCreationHandler {

	double[] onAutoPageCreation(PdfDocument document, int pageNumber);
}
