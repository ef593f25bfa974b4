/*
 * Exception for email failures, carrying a message and optionally the underlying cause.
 */
package com.brinemex.pdfone;

public class PdfEmailException extends PdfException {

	static final long serialVersionUID = 1L;

	public PdfEmailException(String message) {
		super(message);
	}

	public PdfEmailException(String message, Throwable cause) {
		super(message, cause);
	}
}
