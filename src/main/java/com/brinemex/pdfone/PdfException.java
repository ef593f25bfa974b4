/*
 * Checked exception for PDF errors, with message-and-cause, message-only and empty constructors,
 * plus two static string helpers: decodeString returns its input unchanged.
 */
package com.brinemex.pdfone;

public class PdfException extends Exception {
	public static String decodeString(String s) { return s; }

	static final long serialVersionUID = -3387516993124221021L;

	public PdfException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfException(String message) {
		super(message);
	}

	public PdfException() {

	}

	/**
	 * Each character is XORed with 19 or 16, starting from the last character, so running the
	 * method twice returns the original text; an empty string returns empty.
	 */
	public static String decodeText(String scrambledText) {
		
		int one = 3, two = 2;
		int three = 4;
		
		int me = three << two; // 16
		int mine = one ^ me; // 19
		
		int length = scrambledText.length();
		char[] result = new char[length];
		// Walk backwards, alternating the two XOR keys
		for (int i = length - 1; i >= 0; --i) {
			result[i] = (char) ((int) scrambledText.charAt(i) ^ mine);
			i--;
			if (i < 0) break;
			result[i] = (char) ((int) scrambledText.charAt(i) ^ me);
		}
		return new String(result);
	}

}
