/*
 * Callback run when a document is loaded; it may throw PdfException or IOException.
 */
package com.brinemex.pdfone;

import java.io.IOException;

public interface PdfDocumentChangeHandler {

	void onLoad() throws PdfException, IOException;
}
