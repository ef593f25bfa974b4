package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

/**
 * An element found on a page: text, a path, an image or a composite (form XObject)
 * of other elements. Its bounds are in device space.
 */
public class PdfPageElement {
	/**
	 * Holds the page number the element was found on; each subclass constructor sets it.
	 */
	int index;
	Rectangle2D bounds;
	/**
	 * Each subclass constructor sets this; built through the bare constructor it stays 0.
	 */
	int elementType;
	PdfGraphicsState graphicsState;

	PdfPageElement() {
	}

	/**
	 * Returns the type of this element: 1 text, 2 image, 4 path, 8 masked image,
	 * 16 composite.
	 */
	public int getElementType() {
		return elementType;
	}

	/**
	 * Returns the bounding rectangle of this element.
	 */
	public Rectangle2D getBoundingRect() {
		return bounds;
	}

	/**
	 * Returns the graphics state the element was drawn with.
	 */
	public PdfGraphicsState getGraphicsState() {
		return graphicsState;
	}

	void setGraphicsState(PdfGraphicsState graphicsState) {
		this.graphicsState = graphicsState;
	}

	/**
	 * Returns its argument unchanged, so null comes back as null.
	 */
	public static String decodeString(String s) { return s; }

	public static String unscramble(String s) { return s; }
}
