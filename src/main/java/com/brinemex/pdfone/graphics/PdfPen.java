package com.brinemex.pdfone.graphics;

import java.awt.Color;

/**
 * The pen that strokes lines and outlines: color, width, dashes, caps,
 * joins and miter limit (widths and dashes in PDF points).
 */
public class PdfPen implements Cloneable {

	public Color strokeColor = Color.BLACK;
	public double width = 1.0;
	public double miterLimit = 10.0;
	// 0 butt, 1 round, 2 projecting square
	public int capStyle = 0;
	// 0 miter, 1 round, 2 bevel
	public int joinStyle = 0;
	// an even dash: dashLength on, dashGap off, starting at dashPhase
	public double dashLength = 0.0;
	public double dashGap = 0.0;
	public double dashPhase = 0.0;
	// a dash array read from a content stream (null for a solid line)
	public float[] dashArray;

	public PdfPen() {
	}

	public static String decodeText(String s) { return s; }

	public static String decodeString(String s) { return s; }

	public static String decryptString(String s) { return s; }

	public Object clone() {
		try {
			PdfPen pen = (PdfPen) super.clone();
			// The dash array gets its own copy, so changing one pen's dashes never alters the
			// other's. The other fields are primitives or an immutable Color.
			if (dashArray != null)
				pen.dashArray = (float[]) dashArray.clone();
			return pen;
		} catch (CloneNotSupportedException e) {
			// This cannot happen because the class implements Cloneable.
			throw new InternalError(e.getMessage());
		}
	}
}
