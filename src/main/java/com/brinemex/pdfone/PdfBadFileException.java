package com.brinemex.pdfone;

/**
 * Represents errors which occur in processing unsupported types of PDF files
 * or PDF files which are particularly bad.
 * 
 * @see com.brinemex.pdfone.PdfException
 */
public final class PdfBadFileException extends PdfException
{
	/**
     * @hide
	 */
	static final long serialVersionUID = -3387516993124221023L;
	
	/**
	 * Creates a new PdfBadFileException object.
	 */	
	public PdfBadFileException() { super(); }
	
	/**
	 * Creates a new PdfBadFileException object with the given message.
	 * A message describes the details of error.
	 */	
	public PdfBadFileException(String msg) { super(msg); }
}
