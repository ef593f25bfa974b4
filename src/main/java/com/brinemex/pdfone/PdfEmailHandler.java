/*
 * Callbacks around emailing a document: before sending, on an error, and afterwards with whether
 * it was sent.
 */
package com.brinemex.pdfone;

public interface PdfEmailHandler {

	void beforeEmail(PdfDocument document, PdfEmailSettings settings);

	void onEmailError(PdfDocument document, PdfEmailSettings settings, PdfEmailException error);

	void afterEmail(PdfDocument document, PdfEmailSettings settings, boolean sent);
}
