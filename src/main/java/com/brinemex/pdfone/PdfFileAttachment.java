/*
 * Three static string helpers, each returning its argument unchanged.
 */
package com.brinemex.pdfone;

class PdfFileAttachment {

	public static String M(String s) { return s; }

	public static String decode(String s) { return s; }

	public static String decodeString(String s) { return s; }
}
