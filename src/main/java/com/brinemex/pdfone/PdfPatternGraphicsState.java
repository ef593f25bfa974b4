/*
 * Records whether fill and stroke are painted with a pattern and the colour used for each. clone
 * builds a new instance from the fields and rebuilds each non-null colour from its red, green,
 * blue and alpha parts, so the copy holds its own Color objects. The static helpers from M to
 * messageKey return their argument unchanged.
 */
package com.brinemex.pdfone;

import java.awt.Color;

/**
 * A pattern graphics state retained to reflect the graphics state for a pattern content stream
 */
public class PdfPatternGraphicsState implements Cloneable {
	boolean isPatternFill;
	boolean isPatternStroke;
	Color patternFillColor;
	Color patternStrokeColor;
	
	public PdfPatternGraphicsState() {}

	static String M(String s) { return s; }
	public static String decrypt(String s) { return s; }
	static String decode(String s) { return s; }
	static String decodeString(String s) { return s; }
	static String decodeKey(String s) { return s; }
	static String messageKey(String s) { return s; }

	// Decodes a string by XOR-ing its characters from the end, alternating between two keys
	public static String narrate(String s) {
		int seed = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
		int length = s.length();
		char[] chars = new char[length];
		int secondKey = 4;
		int index;
		int cursor = index = length - 1;
		int firstKey = 4 << 3 ^ 3;
		for (; cursor >= 0; cursor = index) {
			int pos = index;
			char ch = s.charAt(pos);
			index--;
			chars[pos] = (char) (ch ^ firstKey);
			// For an odd length the last pass handles only index 0 and stops here; for empty input
			// the loop never runs and an empty string is returned.
			if (index < 0) {
				break;
			}
			int nextPos = index;
			char decoded = (char) (s.charAt(nextPos) ^ secondKey);
			index--;
			chars[nextPos] = decoded;
		}
		return new String(chars);
	}
	
	public PdfPatternGraphicsState(boolean isPatternFill,
			boolean isPatternStroke, Color patternFillColor,
			Color patternStrokeColor) {
		super();
		this.isPatternFill = isPatternFill;
		this.isPatternStroke = isPatternStroke;
		this.patternFillColor = patternFillColor;
		this.patternStrokeColor = patternStrokeColor;
	}

	protected Object clone(){
		// Built through the no-argument constructor instead of super.clone, so no
		// CloneNotSupportedException can arise.
		PdfPatternGraphicsState pgs = new PdfPatternGraphicsState();
		pgs.isPatternFill = this.isPatternFill;
		pgs.isPatternStroke = this.isPatternStroke;
		// A null colour is left null in the copy rather than rebuilt.
		if(patternFillColor != null) 
		            pgs.patternFillColor = new Color(this.patternFillColor.getRed(), this.patternFillColor.getGreen(), this.patternFillColor.getBlue(), this.patternFillColor.getAlpha());
		if(patternStrokeColor != null)
		            pgs.patternStrokeColor = new Color(this.patternStrokeColor.getRed(), this.patternStrokeColor.getGreen(), this.patternStrokeColor.getBlue(), this.patternStrokeColor.getAlpha());
		return pgs;
	}
}
