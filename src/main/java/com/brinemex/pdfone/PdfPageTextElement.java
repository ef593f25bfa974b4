/*
 * Holds one run of text taken from a page, with its bounds, per-character rectangles and the text
 * state it was drawn with; rotation, character spacing and font scale are filled in afterwards
 * through package-private setters. Font size comes from the text state's font info, and the scaled
 * size also multiplies by the Y scale of the graphics state's matrix, so both states must be
 * present before either size is asked for.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.levigo.jbig2.decoder.huffman.HuffmanTable;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends PdfPageElement {
	String text;
	PdfTextState textState;
	boolean textRotated;
	double charSpacing;
	double fontScale;
	ArrayList charBoundingRects;
	ArrayList charSpaceList;
	double spaceWidth;
	
	public float getScaledFontSize() {
		// Math.abs keeps the result positive when the matrix flips the Y axis, e.g. scaleY -2 with
		// font size 12 gives 24 rather than -24.
		return Math.abs((float)(getGraphicsState().getTransformationMatrix().getScaleY() * getFontSize()));
	}

    public PdfTextFontInfo getTextFontInfo()
    {
	return getTextState().getFontInfo();
    }

	double getFontScale() {
		return fontScale;
	}

	public ArrayList getCharBoundingRects() {
		return charBoundingRects;
	}

	double getCharSpacing() {
		return charSpacing;
	}

	public float getFontSize() {
		// Throws NullPointerException while textState is null, which is the case after the
		// no-argument constructor alone.
		return getTextState().getFontInfo().getFontSize();
	}

    public void setCharBoundingRectsWithCharSpaceList(ArrayList charBoundingRectsWithCharSpaceList) {
        // Writes to charSpaceList, not charBoundingRects, so getCharBoundingRects and
        // getBoundingRectForCharAt keep returning the list passed to the constructor.
        charSpaceList = charBoundingRectsWithCharSpaceList;
    }

	public PdfTextState getTextState() {
		return textState;
	}

	void setTextRotated(boolean textRotated) {
		this.textRotated = textRotated;
	}

	public String getText() {
		return text;
	}

	PdfPageTextElement(int pageNum, String text, Rectangle2D rect, ArrayList boundingRects, PdfTextState textState, boolean textRotated) {
		// Chaining to the no-argument constructor sets elementType before the fields below are
		// assigned; text is then replaced by the argument even if that is null.
		this();
		// The page number is kept in the inherited index field.
		this.index = pageNum;
		this.bounds = rect;
		this.text = text;
		this.charBoundingRects = boundingRects;
		this.textState = textState;
		this.textRotated = textRotated;
	}

	void setCharSpacing(double charSpacing) {
		this.charSpacing = charSpacing;
	}
	
	PdfPageTextElement() {
		// Every constructor reaches this one, so each text element gets type code 1.
		elementType = 1;
		text = "";
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(HuffmanTable.M(""));
		buffer.append(super.toString());
		buffer.append(PdfCCITT4DecodeFilter.narrate("") + text);
		buffer.append(HuffmanTable.M("") + getFontSize());
		buffer.append(PdfCCITT4DecodeFilter.narrate("") + getScaledFontSize());
		buffer.append(HuffmanTable.M("") + textRotated);
		buffer.append(PdfCCITT4DecodeFilter.narrate(""));
		return buffer.toString();
	}

	public Rectangle2D getBoundingRectForCharAt(int index) {
		// Out-of-range indexes return null instead of throwing, e.g. with three rectangles index 3
		// or -1 gives null.
		if(charBoundingRects == null || index < 0 || index >= charBoundingRects.size())
			return null;
		
		return (Rectangle2D) charBoundingRects.get(index);
	}

	public boolean isTextRotated() {
		return textRotated;
	}

	void setFontScale(double fontScale) {
		this.fontScale = fontScale;
	}

}
