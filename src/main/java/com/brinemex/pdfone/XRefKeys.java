package com.brinemex.pdfone;

/**
 * Keys of cross-reference stream dictionaries.
 */
final class XRefKeys
{
	/** /W: the widths of the fields of each entry. */
	static final PdfName FIELD_WIDTHS = new PdfName("W");

	/**
	 * Holds constants only and is never instantiated.
	 */
	private XRefKeys()
	{
	}
}
