/*
 * Wraps one IFont that createFont loads from bytes. createFont must succeed before any shape
 * method or setFontSize, or checkFont throws with the font name. Shape methods fetch outlines at
 * DPI. For strings they place glyphs side by side by moving x by each glyph's advance, then flip
 * the whole path if asked. Metrics come from the font when it is TrueType or Type 1 and otherwise
 * follow fixed rules. errorCode keeps the last recorded failure, and dispose closes the font and
 * clears loaded.
 */
package com.brinemex.pdfone;

import com.brinemex.xtremefontengine.EncodingType;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.ITrueTypeFont;
import com.brinemex.xtremefontengine.IType1Font;
import com.brinemex.xtremefontengine.XFEException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * The font engine behind the viewer: glyph outlines and metrics of a font program embedded in a
 * PDF, read by the font engine's FontFactory. Outlines are in points at the asked size, y up;
 * a mirrored outline (the flag of the shape methods) has y down, as Java2D draws.
 */
class PDFViewerXFEFont implements FontEngine
{
	// outlines are asked at 72 dpi, so one pixel is one point
	private static final int DPI = 72;

	/**
	 * font is null until createFont succeeds and again after dispose. While null, the metric
	 * getters return 0, the name, or the 1000-unit defaults.
	 */
	private IFont font;
	private String name;
	private double fontSize;
	/**
	 * xRes and yRes start at 72 and take the createFont arguments. Outlines always use DPI
	 * instead, and these values are only reported by getXRes and getYRes.
	 */
	private long xRes = DPI, yRes = DPI;
	private int encoding;
	/**
	 * errorCode values: 1 is an I/O failure, 2 an engine exception, 3 another runtime failure
	 * while loading, 4 a null load result, and 5 an outline failure in getContoursCountForChar. It
	 * is never reset to 0.
	 */
	private int errorCode;
	private boolean loaded;

	PDFViewerXFEFont()
	{
	}

	/**
	 * Name, size, both resolution values and encoding are stored before loading, so they stay set
	 * even when loading throws. Only data reaches FontFactory.load, and loaded becomes true only
	 * after a non-null font.
	 */
	public void createFont(String fontBaseName, byte[] data, double size, long xRes, long yRes, int encoding)
		throws PdfAbstractException
	{
		name = fontBaseName;
		fontSize = size;
		this.xRes = xRes;
		this.yRes = yRes;
		this.encoding = encoding;
		try {
			font = FontFactory.load(data);
		} catch (IOException e) {
			errorCode = 1;
			throw new PdfMessageException(e.getMessage());
		} catch (XFEException e) {
			errorCode = 2;
			throw new PdfMessageException(e.getMessage());
		} catch (RuntimeException e) {
			// the engine's list of font classes could not be read
			errorCode = 3;
			// getMessage may be null here, and String.valueOf turns that into the text "null"
			// rather than passing null on.
			throw new PdfMessageException(String.valueOf(e.getMessage()));
		}
		if (font == null) {
			errorCode = 4;
			throw new PdfMessageException(fontBaseName);
		}
		loaded = true;
	}

	private IFont checkFont() throws PdfAbstractException
	{
		if (font == null)
			throw new PdfMessageException(name);
		return font;
	}

	/**
	 * A null outline becomes an empty path, so callers always get a Shape. Mirroring scales y by
	 * -1 about the baseline, so a point at y=7 goes to y=-7.
	 */
	private static Shape orient(GeneralPath path, boolean mirrored)
	{
		if (path == null)
			return new GeneralPath();
		if (mirrored)
			return path.createTransformedShape(AffineTransform.getScaleInstance(1, -1));
		return path;
	}

	/**
	 * Only a TrueType font maps a character code to a glyph id. For other fonts the code itself is
	 * passed on as the id for the advance lookup.
	 */
	private int glyphId(int charCode) throws XFEException
	{
		if (font instanceof ITrueTypeFont)
			return ((ITrueTypeFont) font).getGlyphID(charCode, EncodingType.None);
		return charCode;
	}

	/** Advance of a glyph in points; the outline's right edge when the font gives none or gid is -1. */
	private double advance(int gid, GeneralPath outline, double size)
	{
		float adv = 0;
		try {
			if (gid >= 0)
				adv = font.getAdvanceWidthX(gid, (int) Math.round(size));
		} catch (RuntimeException e) {
			// A runtime failure in the engine's advance lookup is treated as a missing advance.
			adv = 0;
		}
		if (adv > 0)
			return adv;
		if (outline != null) {
			Rectangle2D b = outline.getBounds2D();
			// The fallback width is the outline's right edge plus any positive left bearing.
			// Bounds x 1..9 give 10, and bounds x -2..9 give 9.
			if (!b.isEmpty())
				return b.getMaxX() + Math.max(0, b.getMinX());
		}
		// With neither an advance nor a non-empty outline, half the size is used, for example 5 at
		// size 10.
		return size / 2;
	}

	/**
	 * IOException and XFEException both become PdfMessageException with the same message. Unlike
	 * createFont, these failures set no errorCode.
	 */
	public Shape getShapeForChar(double size, char character, boolean isTextFlipped) throws PdfAbstractException
	{
		IFont f = checkFont();
		try {
			return orient(f.getOutlineForCharcode(character, (float) size, DPI, EncodingType.None), isTextFlipped);
		} catch (IOException e) {
			throw new PdfMessageException(e.getMessage());
		} catch (XFEException e) {
			throw new PdfMessageException(e.getMessage());
		}
	}

	public Shape getShapeForGlyphName(double size, String glyphName, boolean isTextFlipped)
		throws PdfAbstractException
	{
		IFont f = checkFont();
		try {
			return orient(f.getOutlineForGlyphName(glyphName, (float) size, DPI, EncodingType.None), isTextFlipped);
		} catch (IOException e) {
			throw new PdfMessageException(e.getMessage());
		} catch (XFEException e) {
			throw new PdfMessageException(e.getMessage());
		}
	}

	public Shape getShapeForGlyphIndex(double size, long glyphIndex, boolean isVerticalMirrored)
		throws PdfAbstractException
	{
		IFont f = checkFont();
		try {
			return orient(f.getOutlineForGlyphID((int) glyphIndex, (float) size, DPI, EncodingType.None),
					isVerticalMirrored);
		} catch (IOException e) {
			throw new PdfMessageException(e.getMessage());
		} catch (XFEException e) {
			throw new PdfMessageException(e.getMessage());
		}
	}

	/**
	 * Glyphs are placed left to right on the baseline from x = 0. For example, advances of 6 and 5
	 * put the second glyph at x=6 and leave x at 11. The advance uses glyphId, so non-TrueType
	 * fonts look it up by character code.
	 */
	public Shape getShapeForText(double size, String para, boolean isTextFlipped, boolean is_std_font)
		throws PdfAbstractException
	{
		IFont f = checkFont();
		GeneralPath result = new GeneralPath();
		double x = 0;
		try {
			for (int i = 0; i < para.length(); i++) {
				int code = para.charAt(i);
				GeneralPath outline = f.getOutlineForCharcode(code, (float) size, DPI, EncodingType.None);
				// Appending with connect=false keeps each glyph's contours separate instead of
				// joining them to the previous glyph.
				if (outline != null)
					result.append(outline.getPathIterator(AffineTransform.getTranslateInstance(x, 0)), false);
				x += advance(glyphId(code), outline, size);
			}
		} catch (IOException e) {
			throw new PdfMessageException(e.getMessage());
		} catch (XFEException e) {
			throw new PdfMessageException(e.getMessage());
		}
		return orient(result, isTextFlipped);
	}

	/** Each string is one glyph name. */
	public Shape getShapeForStringArray(double size, String[] string, boolean is_std_font, boolean isTextFlipped)
		throws PdfAbstractException
	{
		IFont f = checkFont();
		GeneralPath result = new GeneralPath();
		double x = 0;
		try {
			for (int i = 0; i < string.length; i++) {
				GeneralPath outline = f.getOutlineForGlyphName(string[i], (float) size, DPI, EncodingType.None);
				if (outline != null)
					result.append(outline.getPathIterator(AffineTransform.getTranslateInstance(x, 0)), false);
				// Only a Type 1 font gives a glyph id by name. Otherwise gid is -1, and advance
				// falls back to the outline's width or half the size.
				int gid = f instanceof IType1Font ? ((IType1Font) f).getGlyphID(string[i]) : -1;
				x += advance(gid, outline, size);
			}
		} catch (IOException e) {
			throw new PdfMessageException(e.getMessage());
		} catch (XFEException e) {
			throw new PdfMessageException(e.getMessage());
		}
		return orient(result, isTextFlipped);
	}

	/** The characters of para are glyph ids (Identity-H); charSpacing is the advance of glyph 0. */
	public Shape getShapeForIdentityH_Text(double size, String para, boolean isTextFlipped, boolean isCharSpacing,
			float charSpacing) throws PdfAbstractException
	{
		IFont f = checkFont();
		GeneralPath result = new GeneralPath();
		double x = 0;
		try {
			for (int i = 0; i < para.length(); i++) {
				int gid = para.charAt(i);
				// Glyph id 0 is never drawn and only moves x by charSpacing. For example, ids 0
				// and 36 with charSpacing 3 put glyph 36 at x=3.
				if (gid == 0) {
					x += charSpacing;
					continue;
				}
				GeneralPath outline = f.getOutlineForGlyphID(gid, (float) size, DPI, EncodingType.None);
				if (outline != null)
					result.append(outline.getPathIterator(AffineTransform.getTranslateInstance(x, 0)), false);
				x += advance(gid, outline, size);
			}
		} catch (IOException e) {
			throw new PdfMessageException(e.getMessage());
		} catch (XFEException e) {
			throw new PdfMessageException(e.getMessage());
		}
		return orient(result, isTextFlipped);
	}

	/**
	 * Counts SEG_MOVETO segments, one per contour. If the outline cannot be fetched, errorCode
	 * becomes 5 and 0 is returned.
	 */
	public int getContoursCountForChar(double size, char character, boolean is_std_font, boolean isTextFlipped)
	{
		int count = 0;
		try {
			Shape s = getShapeForChar(size, character, isTextFlipped);
			float[] coords = new float[6];
			for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
				if (it.currentSegment(coords) == PathIterator.SEG_MOVETO)
					count++;
			}
		} catch (PdfAbstractException e) {
			errorCode = 5;
		}
		return count;
	}

	/**
	 * Returns the TrueType line gap, or 0 for any other font type or when no font is loaded.
	 */
	public short getLeading()
	{
		if (font instanceof ITrueTypeFont)
			return ((ITrueTypeFont) font).getHorizontalLineGap();
		return 0;
	}

	public short getAscent()	{ return font == null ? 0 : (short) font.getAscent(); }

	public short getDescent()	{ return font == null ? 0 : (short) font.getDescent(); }

	/**
	 * Only the ascent is read from the engine, so cap height reuses it and x-height is half of it.
	 * An ascent of 800 gives an x-height of 400.
	 */
	public float getCap_height()	{ return getAscent(); }

	public float getX_height()	{ return getAscent() / 2f; }

	public float getStem_v()	{ return 0; }

	/**
	 * Non-TrueType fonts use integer fractions of units per em: 1000 gives a position of -100 and
	 * a size of 50, and 2048 gives -204 and 102.
	 */
	public short getUnderscore_position()
	{
		if (font instanceof ITrueTypeFont)
			return ((ITrueTypeFont) font).getUnderlinePosition();
		return (short) (-getUnits_per_em() / 10);
	}

	public short getUnderscore_size()
	{
		if (font instanceof ITrueTypeFont)
			return ((ITrueTypeFont) font).getUnderlineThickness();
		return (short) (getUnits_per_em() / 20);
	}

	/**
	 * A missing font, or a zero or negative value from the engine, yields 1000.
	 */
	public int getUnits_per_em()
	{
		int upm = font == null ? 0 : font.getUnits_per_em();
		return upm <= 0 ? 1000 : upm;
	}

	/**
	 * Falls back to the name passed to createFont when the font is neither TrueType nor Type 1, or
	 * is not loaded.
	 */
	public String getFamily_name()
	{
		if (font instanceof ITrueTypeFont)
			return ((ITrueTypeFont) font).getFontFamilyName();
		if (font instanceof IType1Font)
			return ((IType1Font) font).getFamilyName();
		return name;
	}

	public String getStyle_name()
	{
		if (font instanceof ITrueTypeFont)
			return ((ITrueTypeFont) font).getFontSubFamilyName();
		return "";
	}

	public String getPostscript_name()
	{
		if (font instanceof ITrueTypeFont)
			return ((ITrueTypeFont) font).getPostscriptName();
		if (font instanceof IType1Font)
			return ((IType1Font) font).getFontName();
		return name;
	}

	public String getName()	{ return name; }

	public long getXRes()	{ return xRes; }

	public long getYRes()	{ return yRes; }

	/**
	 * Indices 0 to 3 serve x min, y min, x max and y max. A missing or shorter array gives 0 for
	 * all four.
	 */
	private int bbox(int i)
	{
		int[] b = font == null ? null : font.getBBox();
		return b == null || b.length < 4 ? 0 : b[i];
	}

	public int getBbox_x_min()	{ return bbox(0); }

	public int getBbox_y_min()	{ return bbox(1); }

	public int getBbox_x_max()	{ return bbox(2); }

	public int getBbox_y_max()	{ return bbox(3); }

	public boolean isVertical_direction()	{ return false; }

	/**
	 * After this, checkFont throws in every shape method. A second call finds font null and only
	 * clears the fields again.
	 */
	public void dispose() throws IOException
	{
		if (font != null)
			font.close();
		font = null;
		loaded = false;
	}

	public double getFontSize()	{ return fontSize; }

	/**
	 * The new size is rejected unless a font is loaded. fontSize is only stored, since the shape
	 * methods take their size as an argument.
	 */
	public void setFontSize(double fontSize) throws PdfAbstractException
	{
		checkFont();
		this.fontSize = fontSize;
	}

	public boolean isFontAttributesLoaded()	{ return loaded; }

	public int getEncoding()	{ return encoding; }

	public int getErrorCode()	{ return errorCode; }
}
