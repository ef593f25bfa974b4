/*
 * Path drawn on a page, held with its shape and flags for filling, stroking and the even-odd fill
 * rule, marked with element type 4.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A path drawn on a page.
 */
public class PdfPagePathElement extends PdfPageElement {
	Shape shape;
	boolean filled;
	boolean stroked;
	boolean evenOdd;

	PdfPagePathElement(int pageNum, Shape shape, Rectangle2D bounds, boolean filled, boolean stroked, boolean evenOdd) {
		this.index = pageNum;
		this.shape = shape;
		this.bounds = bounds;
		this.filled = filled;
		this.stroked = stroked;
		this.evenOdd = evenOdd;
		// Type 4 is what getElementType reports for paths.
		elementType = 4;
	}
}
