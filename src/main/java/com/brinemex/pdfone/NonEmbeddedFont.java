package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.readers.TtfReader;

import java.awt.Font;

/**
 * A font a PDF names but does not embed: drawn with a Java font, measured with the widths of the
 * standard font it stands for. The width tables hold 315 entries from code 32; they are measured
 * on the installed fonts that serve the standard families (sans serif, serif, symbol, dingbats).
 */
class NonEmbeddedFont extends ViewerFont
{
	static final int TABLE_SIZE = 315;

	/**
	 * Built at class load. Style bits are 2 for bold and 4 for italic, so 6 is bold italic.
	 */
	static final int[] helveticaWidths = measure("Helvetica", 0);
	static final int[] helveticaBoldWidths = measure("Helvetica", 2);
	static final int[] helveticaItalicWidths = measure("Helvetica", 4);
	static final int[] helveticaBoldItalicWidths = measure("Helvetica", 6);
	static final int[] altWidths = measure("Times", 0);
	static final int[] altBoldWidths = measure("Times", 2);
	static final int[] altItalicWidths = measure("Times", 4);
	static final int[] altBoldItalicWidths = measure("Times", 6);
	static final int[] specialFontWidths = measure("Symbol", 0);
	static final int[] otherSpecialFontWidths = measure("ZapfDingbats", 0);

	// Glyph names of the printable ASCII codes, the same in both single-byte encodings that
	// ViewerFont.getResolvedCharCode looks them up in; codes are the decimal reading of octal digits.
	static final String[] encodingGlyphNames = asciiGlyphNames();
	static final int[] encodingCodes = asciiCodes();
	/**
	 * Both encodings share these same arrays, so a change to one shows in the other.
	 */
	static final String[] secondEncodingGlyphNames = encodingGlyphNames;
	static final int[] secondEncodingCodes = encodingCodes;

	private PdfFont metrics;

	NonEmbeddedFont(Font font)
	{
		this.font = font;
		isFontProcessorFont = false;
		leading = 0;
	}

	private static int[] measure(String family, int style)
	{
		// Entry i holds code 32 + i, so the table covers codes 32 to 346. Codes above 255 have no
		// WinAnsi mapping and take the missing-glyph width.
		int[] widths = new int[TABLE_SIZE];
		try {
			PdfFont f = PdfFont.create(family, 1000, style);
			// a code the encoding lacks takes the width of the font's missing glyph
			int missing = f.getWidth('\uFFFF');
			for (int i = 0; i < TABLE_SIZE; i++) {
				int code = 32 + i;
				int unicode = code <= 255 ? TtfReader.winAnsiToUnicode(code) : -1;
				widths[i] = unicode > 0 ? f.getWidth((char) unicode) : missing;
			}
			f.dispose();
		} catch (Exception e) {
			// If creating or measuring fails, every entry becomes 500, half the 1000 unit size.
			for (int i = 0; i < TABLE_SIZE; i++)
				widths[i] = 500;
		}
		return widths;
	}

	private static String[] asciiGlyphNames()
	{
		String names = "space exclam quotedbl numbersign dollar percent ampersand quotesingle parenleft parenright "
			+ "asterisk plus comma hyphen period slash zero one two three four five six seven eight nine colon "
			+ "semicolon less equal greater question at A B C D E F G H I J K L M N O P Q R S T U V W X Y Z "
			+ "bracketleft backslash bracketright asciicircum underscore grave a b c d e f g h i j k l m n o p q r "
			+ "s t u v w x y z braceleft bar braceright asciitilde";
		return names.split(" ");
	}

	private static int[] asciiCodes()
	{
		int[] codes = new int[95];
		// Stores the octal digits read as decimal: 'A' (65) is octal 101 and is stored as 101. The
		// 95 codes line up with the 95 glyph names.
		for (int i = 0; i < codes.length; i++)
			codes[i] = Integer.parseInt(Integer.toOctalString(32 + i));
		return codes;
	}

	/**
	 * Width, in thousandths of the size, of a character outside the single-byte tables, measured on
	 * the standard family of this font; -1 when the tables hold the character.
	 */
	int getWidthForForNonEmbChar(char ch)
	{
		// Control codes below 32 and characters that have a WinAnsi code return -1.
		if (ch < 32 || TtfReader.unicodeToWinAnsi(ch) >= 0)
			return -1;
		try {
			// The font is created once, with the family and style of the first call, and later
			// changes to baseFontName or the style flags do not reach it. A failure leaves metrics
			// null, so the next call tries again.
			if (metrics == null) {
				String family = baseFontName == null ? "Helvetica" : baseFontName;
				int style = (isBold ? 2 : 0) | (isItalic ? 4 : 0);
				metrics = PdfFont.create(family, 1000, style);
			}
			return metrics.getWidth(ch);
		} catch (Exception e) {
			return -1;
		}
	}

	protected String[] getEncodedTexForEmbFont(String text)
	{
		// There is one entry per char, so a surrogate pair becomes two entries and empty text
		// gives an empty array.
		String[] encoded = new String[text.length()];
		for (int i = 0; i < text.length(); i++)
			encoded[i] = String.valueOf(text.charAt(i));
		return encoded;
	}
}
