/*
 * Image drawn on a page, held with a color and marked with element type 2; the page number is
 * stored in index.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * An image drawn on a page.
 */
public class PdfPageImageElement extends PdfPageElement {
	ImageHandler image;
	Color color;

	PdfPageImageElement(int pageNum, ImageHandler image, Rectangle2D bounds, Color color) {
		this.index = pageNum;
		this.image = image;
		this.bounds = bounds;
		this.color = color;
		// Type 2 is what getElementType reports for images.
		elementType = 2;
	}
}
