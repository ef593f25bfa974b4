/*
 * Holds one static helper that returns its string argument unchanged.
 */
package com.brinemex.pdfone;

class PdfCell {
	static String narrate(String s) {
		return s;
	}
}
