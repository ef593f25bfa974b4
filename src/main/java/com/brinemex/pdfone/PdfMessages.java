package com.brinemex.pdfone;

/**
 * Messages of the library, looked up by key.
 */
public class PdfMessages
{
	public static String getString(String key)
	{
		// The key itself is returned as the message text.
		return key;
	}
}
