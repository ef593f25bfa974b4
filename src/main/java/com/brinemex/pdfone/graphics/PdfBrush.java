package com.brinemex.pdfone.graphics;

import java.awt.Color;

/**
 * The brush that fills shapes and text: a fill color and a pattern.
 * Pattern 7 is a solid fill; 0 to 6 are hatches drawn in the fill color:
 * 0 horizontal, 1 vertical, 2 forward diagonal, 3 backward diagonal,
 * 4 cross, 5 diagonal cross, 6 dots.
 */
public class PdfBrush implements Cloneable {

	public Color fillColor = Color.BLACK;
	public int brushPattern = 7;

	public PdfBrush() {
	}

	public static String decodeText(String s) { return s; }

	public static String decodeString(String s) { return s; }

	/**
	 * A field-by-field copy is enough because both fields are an int and an immutable Color, which
	 * copies can share.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}
}
