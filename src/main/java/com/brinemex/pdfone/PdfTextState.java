package com.brinemex.pdfone;

/**
 * The text state a text element was drawn with (character and word spacing,
 * horizontal scaling, leading, rise, rendering mode) and its font.
 */
public class PdfTextState {
	float charSpace;
	float wordSpace;
	float horizontalScale;
	float textLead;
	float textRise;
	int renderMode;
	PdfTextFontInfo fontInfo;

	/**
	 * The font is not a constructor argument. It stays null until setFontInfo or applyFontInfo is
	 * called, so getFontInfo can return null before then.
	 */
	PdfTextState(float charSpace, float wordSpace, float horizontalScale, float textLead, float textRise, int renderMode) {
		this.charSpace = charSpace;
		this.wordSpace = wordSpace;
		this.horizontalScale = horizontalScale;
		this.textLead = textLead;
		this.textRise = textRise;
		this.renderMode = renderMode;
	}

	void setFontInfo(PdfTextFontInfo fontInfo) {
		this.fontInfo = fontInfo;
	}

	void applyFontInfo(PdfTextFontInfo fontInfo) {
		this.fontInfo = fontInfo;
	}

	/**
	 * Returns the font of the text.
	 */
	public PdfTextFontInfo getFontInfo() {
		return fontInfo;
	}

	/**
	 * Returns the character spacing (Tc).
	 */
	public float getCharSpace() {
		return charSpace;
	}

	public static String decode(String s) { return s; }
}
