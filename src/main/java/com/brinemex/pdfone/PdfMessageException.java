/*
 * Carries an internal error text given at construction and returns that same text from both
 * getMessage and toString.
 */
package com.brinemex.pdfone;

/**
 * A class to represent internal error messages
 */

class PdfMessageException extends PdfAbstractException {
	private String message;
	
	private static final long serialVersionUID = 1L;
	
	public PdfMessageException(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String toString() {
		return message;
	}
}
