package com.brinemex.pdfone.encodings;

import java.nio.charset.StandardCharsets;

/**
 * Encodings of the strings the library writes.
 */
public class PdfEncodings {
	/**
	 * Returns the bytes of a string in an encoding (0: the one-byte Latin
	 * encoding of PDF names and table tags, the only one used).
	 */
	public static byte[] getBytes(String str, int enc) {
		// enc is ignored. Every char gives exactly one byte, and chars outside Latin-1 come out as
		// '?'.
		return str.getBytes(StandardCharsets.ISO_8859_1);
	}
}
