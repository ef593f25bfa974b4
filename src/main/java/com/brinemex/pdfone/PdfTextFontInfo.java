/*
 * Holds the font details of a drawn text element in package fields filled by one of two
 * constructors: the first records type, subtype, embedding, file type and the bold and italic
 * flags, the second the font name and its metrics. Fields that a constructor does not take keep
 * Java's defaults of 0, false or null.
 */
package com.brinemex.pdfone;

/**
 * The font a text element was drawn with.
 */
public class PdfTextFontInfo {
	int fontType;
	int fontSubtype;
	String fontName;
	float fontSize;
	boolean embedded;
	String encodingName;
	int fontFileType;
	int writingMode;
	int fontFlags;
	boolean bold;
	boolean italic;
	float ascent;
	float descent;
	float capHeight;
	float italicAngle;

	PdfTextFontInfo(int fontType, int fontSubtype, float fontSize, boolean embedded, String encodingName,
			int fontFileType, int writingMode, int fontFlags, boolean bold, boolean italic) {
		this.fontType = fontType;
		this.fontSubtype = fontSubtype;
		this.fontSize = fontSize;
		this.embedded = embedded;
		this.encodingName = encodingName;
		this.fontFileType = fontFileType;
		this.writingMode = writingMode;
		this.fontFlags = fontFlags;
		this.bold = bold;
		this.italic = italic;
	}

	/**
	 * Leaves fontSubtype, embedded, fontFileType, bold and italic at their defaults, and the first
	 * constructor likewise leaves fontName null and the metrics 0.
	 */
	PdfTextFontInfo(int fontType, String fontName, float fontSize, float ascent, String encodingName,
			float descent, int writingMode, int fontFlags, float capHeight, float italicAngle) {
		this.fontType = fontType;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.ascent = ascent;
		this.encodingName = encodingName;
		this.descent = descent;
		this.writingMode = writingMode;
		this.fontFlags = fontFlags;
		this.capHeight = capHeight;
		this.italicAngle = italicAngle;
	}

	/**
	 * Returns the font size.
	 */
	public float getFontSize() {
		return fontSize;
	}

	public static String decode(String s) { return s; }

	public static String decodeString(String s) { return s; }
}
