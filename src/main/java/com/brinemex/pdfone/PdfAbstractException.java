/*
 * Abstract base for checked exceptions; subclasses must supply toString and getMessage.
 */
package com.brinemex.pdfone;

abstract class PdfAbstractException extends Exception
{
    private static final long serialVersionUID = 1L;
	public abstract String toString();
	public abstract String getMessage();
}
