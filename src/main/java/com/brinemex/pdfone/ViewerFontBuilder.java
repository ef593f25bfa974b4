/*
 * Resolves the font dictionary named by fontRef through the page's document reader and fills a
 * ViewerFont from it. createViewerFont reads the subtype and base font name, takes metrics from
 * the first descendant font when the font is composite, and derives flags, boldness, italics and
 * the embedded program from the font descriptor. It then builds the font for its kind and finally
 * sets the fields common to all kinds. The helpers resolve every value they read, so indirect
 * references, missing keys and a missing dictionary yield null or a default.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the font a page draws text with from a font dictionary of the page's resources: a
 * Type3Font, a CidFontEncoder for a composite font, an EmbeddedFontTextEncoder over the embedded
 * font program, or a NonEmbeddedFont drawn with a Java font.
 */
class ViewerFontBuilder
{
	private String fontResourceName;
	private float size;
	private PdfObject fontRef;
	private PdfPage page;

	ViewerFontBuilder(String fontResourceName, float size, PdfObject fontRef, PdfPage page)
	{
		this.fontResourceName = fontResourceName;
		this.size = size;
		this.fontRef = fontRef;
		this.page = page;
	}

	private PdfObject resolve(PdfObject obj) throws IOException, PdfException
	{
		if (obj == null)
			return null;
		return page.originDoc.reader.dereference(obj);
	}

	private PdfObject get(PdfDict dict, String key) throws IOException, PdfException
	{
		// A null dictionary gives null, so lookups in a missing descriptor fall back to their
		// defaults.
		return dict == null ? null : resolve(dict.getValue(new PdfName(key)));
	}

	private String getName(PdfDict dict, String key) throws IOException, PdfException
	{
		PdfObject obj = get(dict, key);
		return obj instanceof PdfName ? ((PdfName) obj).getString() : null;
	}

	private float getNumber(PdfDict dict, String key, float defaultValue) throws IOException, PdfException
	{
		PdfObject obj = get(dict, key);
		return obj instanceof PdfNumber ? ((PdfNumber) obj).getFloat() : defaultValue;
	}

	private double[] getNumbers(PdfDict dict, String key) throws IOException, PdfException
	{
		PdfObject obj = get(dict, key);
		if (!(obj instanceof PdfArray))
			return null;
		List list = ((PdfArray) obj).getList();
		double[] values = new double[list.size()];
		for (int i = 0; i < values.length; i++) {
			PdfObject item = resolve((PdfObject) list.get(i));
			// Non-numeric elements count as 0, so the result keeps the array's length.
			values[i] = item instanceof PdfNumber ? ((PdfNumber) item).getVal() : 0;
		}
		return values;
	}

	private ByteBuffer getStreamData(PdfObject obj) throws IOException, PdfException
	{
		if (!(obj instanceof PdfStream))
			return null;
		PdfStream stream = (PdfStream) obj;
		// decompress() runs before the buffer is taken.
		stream.decompress();
		return stream.getBuffer();
	}

	/** The embedded font program (FontFile, FontFile2 or FontFile3) of a font descriptor. */
	private byte[] getFontProgram(PdfDict descriptor) throws IOException, PdfException
	{
		// The keys are tried in this order, and the first stream found is used.
		String[] keys = { "FontFile", "FontFile2", "FontFile3" };
		for (int i = 0; i < keys.length; i++) {
			ByteBuffer data = getStreamData(get(descriptor, keys[i]));
			if (data != null) {
				// The copy is read from a rewound duplicate, so it holds the whole buffer from
				// position 0 to the limit while the stream's own buffer position stays untouched.
				ByteBuffer copy = data.duplicate();
				copy.rewind();
				byte[] bytes = new byte[copy.remaining()];
				copy.get(bytes);
				return bytes;
			}
		}
		return null;
	}

	private FontFacade createProcessorFont(String baseFont, byte[] program, int encoding)
	{
		try {
			FontFacade processorFont = new FontFacade(new PDFViewerXFEFont());
			// The engine font is created at the builder's size with a resolution of 72 by 72.
			processorFont.createFont(baseFont, program, size, 72L, 72L, encoding);
			return processorFont;
		} catch (PdfAbstractException e) {
			// the engine cannot read the program: the font is drawn with a Java font
			return null;
		}
	}

	/** A Java font for a font name such as "Arial,Bold" or "ABCDEF+Times-Italic". */
	private static Font createJavaFont(String baseFont, boolean bold, boolean italic, float size, boolean fixedPitch,
			boolean serif)
	{
		// Example: "ABCDEF+Times-Italic" has '+' at index 6, so the six-letter subset tag is
		// dropped; the later of ',' and '-' is then at index 5, leaving "Times", which maps to
		// SERIF. Likewise, "Arial,Bold" becomes "Arial" and maps to SANS_SERIF.
		String family = baseFont;
		int plus = family.indexOf('+');
		if (plus == 6)
			family = family.substring(plus + 1);
		int cut = Math.max(family.indexOf(','), family.indexOf('-'));
		if (cut > 0)
			family = family.substring(0, cut);
		String lower = family.toLowerCase();
		// The tests run in this order, so fixed pitch wins over serif. "serif" in the name counts
		// only without "sans", and a name matching no test is passed to Font unchanged.
		if (fixedPitch || lower.indexOf("courier") >= 0 || lower.indexOf("mono") >= 0)
			family = Font.MONOSPACED;
		else if (serif || lower.indexOf("times") >= 0 || lower.indexOf("serif") >= 0 && lower.indexOf("sans") < 0)
			family = Font.SERIF;
		else if (lower.indexOf("helvetica") >= 0 || lower.indexOf("arial") >= 0 || lower.length() == 0)
			family = Font.SANS_SERIF;
		int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
		// The size is rounded to whole points and kept at least 1, so 0.4 gives 1.
		return new Font(family, style, Math.max(1, Math.round(size)));
	}

	ViewerFont createViewerFont() throws IOException, PdfException
	{
		PdfObject obj = resolve(fontRef);
		// Anything other than a dictionary gives no font.
		if (!(obj instanceof PdfDict))
			return null;
		PdfDict fontDict = (PdfDict) obj;
		String subtype = getName(fontDict, "Subtype");
		String baseFont = getName(fontDict, "BaseFont");
		if (baseFont == null)
			baseFont = "";

		PdfDict fontForMetrics = fontDict;
		// For a Type0 font, the descriptor and the widths come from the first entry of
		// DescendantFonts when that entry is a dictionary; otherwise the Type0 dictionary itself
		// is used.
		boolean composite = "Type0".equals(subtype);
		if (composite) {
			PdfObject descendants = get(fontDict, "DescendantFonts");
			if (descendants instanceof PdfArray && ((PdfArray) descendants).getList().size() > 0) {
				PdfObject first = resolve((PdfObject) ((PdfArray) descendants).getList().get(0));
				if (first instanceof PdfDict)
					fontForMetrics = (PdfDict) first;
			}
		}
		PdfObject descriptorObj = get(fontForMetrics, "FontDescriptor");
		PdfDict descriptor = descriptorObj instanceof PdfDict ? (PdfDict) descriptorObj : null;
		// Without a descriptor, flags default to 32, the nonsymbolic bit, so none of the bits
		// tested here are set. The PDF descriptor bits used here are 1 fixed pitch, 2 serif, 4
		// symbolic, 64 italic and 0x40000 force bold.
		int flags = (int) getNumber(descriptor, "Flags", 32);
		String lowerName = baseFont.toLowerCase();
		// Any one test is enough; for example, "Helvetica-Bold" is bold from its name even with
		// flags of 32.
		boolean bold = (flags & 0x40000) != 0 || lowerName.indexOf("bold") >= 0
				|| getNumber(descriptor, "FontWeight", 400) >= 700;
		boolean italic = (flags & 64) != 0 || lowerName.indexOf("italic") >= 0 || lowerName.indexOf("oblique") >= 0;
		byte[] program = descriptor == null ? null : getFontProgram(descriptor);

		ViewerFont font;
		// No program is loaded here; resources, glyph procedures, bounding box and matrix are
		// passed to the Type3Font when present.
		if ("Type3".equals(subtype)) {
			Type3Font type3 = new Type3Font(page);
			PdfObject resources = get(fontDict, "Resources");
			if (resources instanceof PdfDict)
				type3.setResources((PdfDict) resources);
			PdfObject charProcs = get(fontDict, "CharProcs");
			if (charProcs instanceof PdfDict)
				type3.setCharProcs((PdfDict) charProcs);
			double[] bbox = getNumbers(fontDict, "FontBBox");
			if (bbox != null)
				type3.setFontBBox(bbox);
			double[] matrix = getNumbers(fontDict, "FontMatrix");
			if (matrix != null)
				type3.setFontMatrix(matrix);
			font = type3;
			font.fontType = 3;
		} else if (composite) {
			// The embedded program goes to the font engine; without a program, or when the engine
			// rejects it, a Java font built from the name and flags is used instead.
			FontFacade processorFont = program == null ? null : createProcessorFont(baseFont, program, 4);
			CidFontEncoder cidFont = processorFont != null ? new CidFontEncoder(processorFont, 0)
					: new CidFontEncoder(createJavaFont(baseFont, bold, italic, size, (flags & 1) != 0,
							(flags & 2) != 0), 0);
			cidFont.setFontName(baseFont);
			cidFont.setEmbedded(processorFont != null);
			PdfObject encoding = get(fontDict, "Encoding");
			// A name is taken as a predefined CMap, while a stream supplies CMap data that is
			// parsed.
			if (encoding instanceof PdfName) {
				cidFont.setCmapName(((PdfName) encoding).getString());
				cidFont.setPredefinedCMap(((PdfName) encoding).getString());
			} else if (encoding instanceof PdfStream) {
				cidFont.setCmapData(getStreamData(encoding));
				cidFont.setParseCMap(true);
			}
			cidFont.setCodeLength(2);
			// CIDToGIDMap is looked up in the descendant font, the same dictionary the metrics
			// come from.
			ByteBuffer cidToGid = getStreamData(get(fontForMetrics, "CIDToGIDMap"));
			if (cidToGid != null)
				cidFont.setCidToGidMap(cidToGid);
			font = cidFont;
			font.fontType = 4;
			font.encoderType = 4;
			font.isComposite = true;
			// DW defaults to 1000 when absent.
			font.defaultWidth = getNumber(fontForMetrics, "DW", 1000);
		} else {
			FontFacade processorFont = program == null ? null
					: createProcessorFont(baseFont, program, (flags & 4) != 0 ? 3 : 1);
			if (processorFont != null) {
				font = new EmbeddedFontTextEncoder(processorFont);
			} else {
				font = new NonEmbeddedFont(createJavaFont(baseFont, bold, italic, size, (flags & 1) != 0,
						(flags & 2) != 0));
				font.javaFontFamilyName = font.font.getFamily();
			}
			font.fontType = "TrueType".equals(subtype) ? 2 : 1;
			font.encoderType = 1;
			// Widths[i] is the width of code firstChar + i. Example: FirstChar 32 with 95 widths
			// covers codes 32 to 126; without Widths, the range ends at LastChar, or at 255 when
			// that is missing too.
			int firstChar = (int) getNumber(fontDict, "FirstChar", 0);
			double[] widths = getNumbers(fontDict, "Widths");
			font.firstCharCode = firstChar;
			if (widths != null) {
				font.widths = new float[widths.length];
				for (int i = 0; i < widths.length; i++)
					font.widths[i] = (float) widths[i];
				font.hasWidths = true;
				font.lastCharCode = firstChar + widths.length - 1;
			} else {
				font.lastCharCode = (int) getNumber(fontDict, "LastChar", 255);
			}
			PdfObject encoding = get(fontDict, "Encoding");
			if (encoding instanceof PdfName) {
				font.encodingName = ((PdfName) encoding).getString();
			} else if (encoding instanceof PdfDict) {
				font.encodingName = getName((PdfDict) encoding, "BaseEncoding");
				PdfObject differences = get((PdfDict) encoding, "Differences");
				if (differences instanceof PdfArray) {
					// code -> PdfName of the glyph, from [code /name /name code /name ...]
					HashMap map = new HashMap();
					List list = ((PdfArray) differences).getList();
					// A number sets the current code, and each name takes the current code and
					// then advances it, so [32 /space /a 65 /A] maps 32 to space, 33 to a and 65
					// to A.
					int code = 0;
					for (int i = 0; i < list.size(); i++) {
						PdfObject item = resolve((PdfObject) list.get(i));
						if (item instanceof PdfNumber)
							code = ((PdfNumber) item).getInt();
						else if (item instanceof PdfName)
							map.put(new Integer(code++), item);
					}
					font.glyphDifferences = map;
					font.hasEncodingDiffs = true;
					font.hasCustomEncoding = true;
				}
			}
			// A missing encoding, or one whose base encoding is not a name, leaves an empty name
			// rather than null.
			if (font.encodingName == null)
				font.encodingName = "";
			// Standard encoding is assumed exactly when no Differences array was read.
			font.usesStandardEncoding = !font.hasCustomEncoding;
		}

		font.baseFontName = baseFont;
		font.fontName = baseFont;
		font.standardFontName = baseFont;
		font.fontResourceName = fontResourceName;
		// A font counts as embedded only when a program was found and the built font also has
		// isFontProcessorFont set.
		font.isEmbedded = program != null && font.isFontProcessorFont;
		font.fontFlags = flags;
		font.isSymbolic = (flags & 4) != 0;
		font.isFixedPitch = (flags & 1) != 0;
		font.isBold = bold;
		font.isItalic = italic;
		font.fontWeight = getNumber(descriptor, "FontWeight", bold ? 700 : 400);
		font.ascent = getNumber(descriptor, "Ascent", 0);
		font.descent = getNumber(descriptor, "Descent", 0);
		font.capHeight = getNumber(descriptor, "CapHeight", 0);
		font.italicAngle = getNumber(descriptor, "ItalicAngle", 0);
		font.missingWidth = getNumber(descriptor, "MissingWidth", 0);
		// A font still without a default width takes MissingWidth, which is itself 0 when absent.
		if (font.defaultWidth == 0)
			font.defaultWidth = font.missingWidth;
		font.attributeMap = fontDict.getMap();
		// The ToUnicode stream, when present, is kept as its buffer after decompression.
		ByteBuffer toUnicode = getStreamData(get(fontDict, "ToUnicode"));
		if (toUnicode != null)
			font.ToUnicodeStream = toUnicode;
		return font;
	}
}
