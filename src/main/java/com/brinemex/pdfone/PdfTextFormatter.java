package com.brinemex.pdfone;

/**
 * How text is laid out in a rectangle: alignment (1 left, 2 right, 4 center,
 * 8 justify), wrapping, the offset of the first line, and a rotation in
 * degrees (counterclockwise) about a point of the text's rectangle
 * (positionOfRotation 0 its center, 1 top left, 2 top right, 3 bottom left,
 * 4 bottom right).
 */
public class PdfTextFormatter implements Cloneable {

	/**
	 * The defaults are left alignment, wrapping, no rotation and rotation about the center.
	 */
	int alignment = 1;
	boolean wrap = true;
	double firstLinePosition;
	double rotation;
	int positionOfRotation;

	public PdfTextFormatter() {
	}

	public static String decodeText(String s) { return s; }

	public synchronized void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public synchronized void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public synchronized double getFirstLinePosition() {
		return firstLinePosition;
	}

	public synchronized void setFirstLinePosition(double position) {
		this.firstLinePosition = position;
	}

	public synchronized void setRotation(double rotation) {
		this.rotation = rotation;
	}

	/**
	 * Sets the same field as setPositionOfRotation.
	 */
	public synchronized void setRotationPosition(int position) {
		this.positionOfRotation = position;
	}

	public synchronized void setPositionOfRotation(int position) {
		this.positionOfRotation = position;
	}

	/**
	 * All fields are primitives, so the shallow copy is independent of the original.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached, since the class implements Cloneable.
			throw new InternalError(e.getMessage());
		}
	}
}
