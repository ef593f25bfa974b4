/*
 * Two static string helpers, each returning its argument unchanged.
 */
package com.brinemex.pdfone;

class PdfPagePresentation {

	public static String decodeString(String s) { return s; }

	public static String decryptString(String s) { return s; }
}
