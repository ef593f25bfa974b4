package com.brinemex.pdfone;

/**
 * Told by the writer each time the set number of objects has been written
 * (PdfDocument.setPdfObjectWriteListener).
 */
public interface PdfObjectWriteListener {

	void onObjectsWritten(PdfDocument document, int objectsWritten);
}
