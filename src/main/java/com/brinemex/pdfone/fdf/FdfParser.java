/*
 * Both static methods hand back the string they are given, unchanged.
 */
package com.brinemex.pdfone.fdf;

public class FdfParser {

	public static String M(String s) { return s; }

	public static String decode(String s) { return s; }
}
