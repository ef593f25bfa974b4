package com.brinemex.pdfone;

/**
 * Represents the markers found while parsing inline image data.
 * These markers are returned by the parser as special kinds of
 * PDF objects.
 */
class InlineImageMarker extends PdfObject 
{
	public int code = 0;	
	private final InlineImageReader conReader;
	
	public static final int INLINE_IMAGE_ATTR_END = 2;
	public static final int INLINE_IMAGE_START = 1;
	public static final int IMAGE_DATA_START = 3;
	
	/**
	 * This constructor creates an InlineImageMarker with the code
	 * The above static fields (INLINE_IMAGE_ATTR_END,
	 * INLINE_IMAGE_START, etc.) can be sent as the argument
	 *  
	 *@param code code to be associated with this marker
	 */
	public InlineImageMarker(InlineImageReader reader, int code) {
		this.conReader = reader;
		this.code = code;
	}
	
	/**
	 * Markers write nothing.
	 */
	protected int write(PdfWriter writer) {
		return 0;
	}
}
