package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A form XObject drawn on a page, with the elements it holds.
 */
public class PdfPageCompositeElement extends PdfPageElement {
	List childElements;

	/**
	 * index gets the page number, as in the other element types; childElements is left null here.
	 */
	PdfPageCompositeElement(int pageNum, PdfGraphicsState state, Rectangle2D bounds) {
		this.index = pageNum;
		this.graphicsState = state;
		this.bounds = bounds;
		// Type code 16 means composite, as listed at getElementType.
		elementType = 16;
	}
}
