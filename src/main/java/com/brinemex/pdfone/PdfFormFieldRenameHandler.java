/*
 * Callback that decides whether and how a form field is renamed, answering through the
 * StringBuffer and boolean array it is handed.
 */
package com.brinemex.pdfone;

public interface PdfFormFieldRenameHandler {

	void onRenameField(PdfDocument document, String fieldName, StringBuffer newFieldName, boolean[] rename);
}
