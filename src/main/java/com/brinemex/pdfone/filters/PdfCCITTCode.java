package com.brinemex.pdfone.filters;

/**
 * Codes of the CCITT decoder.
 */
public final class PdfCCITTCode
{
	private PdfCCITTCode()
	{
	}

	/**
	 * Returns its argument unchanged, so null comes back as null.
	 */
	public static String decodeString(String s)
	{
		return s;
	}
}
