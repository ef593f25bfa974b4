/*
 * Callback that receives a document and a mutable StringBuffer for a file name.
 */
package com.brinemex.pdfone;

public interface PdfNeedFileNameHandler {

	void onNeedFileName(PdfDocument document, StringBuffer fileName);
}
