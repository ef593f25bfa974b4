/*
 * Declares, visibly only inside this package, the full query surface for a font opened from an
 * OpenType or TrueType file. It covers glyph outlines, mapping character codes to glyph IDs, glyph
 * names and kerning. It also has getters for name strings, metrics, bounding-box edges and limits,
 * all as plain values. Collection access is exposed through ITrueTypeFont objects, so each
 * contained font is read with the same interface as a single font. Many members redeclare IFont
 * methods with identical signatures.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

interface IOpenTypeFont extends IFont {

	/**
	 * Most getters here declare no checked exception. Only the three outline methods,
	 * getGlyphID(int, EncodingType), getPropertyCount, getPropertyInfo and close declare one.
	 */
	public GeneralPath getOutlineForCharcode(int charcode, float fontsize, int scalingFactor, EncodingType encodingType) throws XFEException, IOException;

	public String[] getAvailableTables();

	public short getType();

	public FontType getFontType();

	public List<EncodingType> getSupportedEncodings();

	public double getItalicAngle();

	public long getMinMemType1();

	public long getMaxMemType1();

	public int getMaxInstructionDefs();

	public int getNumberOfGlyphs();

	public int getFirstCharIndex();

	public int getLastCharIndex();

	public int getWinAscent();

	public int getWinDescent();

	public int getKern(int leftGlyph, int rightGlyph);

	public int getUnits_per_em();

	public int getTypoAscender();

	public int getTypoDescender();

	public int getTypoLineGap();

	public short getVerticalCaretSlopeRise();

	public short getUnderlineThickness();

	public short getStrikeoutPosition();

	public short getUnderlinePosition();

	/**
	 * Each of the four getBBox_ getters returns one short value, while getBBox returns an int
	 * array.
	 */
	public short getBBox_xMin();

	public short getBBox_xMax();

	public short getBBox_yMin();

	public short getBBox_yMax();

	public GeneralPath getOutlineForGlyphName(String charName, float fontsize, int scalingFactor, EncodingType encodingType) throws IOException, XFEException;

	public GeneralPath getOutlineForGlyphID(int gid, float fontsize, int scalingFactor, EncodingType encodingType) throws IOException, XFEException;

	public int[] getBBox();

	/**
	 * The character code is resolved under the given EncodingType, and failures surface as
	 * XFEException rather than a return value.
	 */
	public int getGlyphID(int charcode, EncodingType encodingType) throws XFEException;

	public String getFullFontName();

	public String getFontFamilyName();

	public String getFontSubFamilyName();

	public short getStrikeoutSize();

	public int getPropertyCount() throws XFEException;

	public FontPropertyInfo getPropertyInfo(int index) throws XFEException;

	/**
	 * The result is a TreeMap with Integer keys and values, so iterating it visits entries in
	 * ascending key order.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encodingType);

	/**
	 * getFontAtIndex, getAllFonts and getSelectedFontIndex work with ITrueTypeFont objects, and
	 * getNumOfFontsInCollection reports a long count.
	 */
	public ITrueTypeFont getFontAtIndex(int index);

	public List<ITrueTypeFont> getAllFonts ();

	public int getSelectedFontIndex();

	public long getFixedPitch();

	public short getAvgCharWidth();

	public String getCompatibleFullName();

	public String getDescription();

	public int getMaxPoints();

	public int getMaxContours();

	public String getCopyrightNotice();

	public String getGlyphName(int gid);

	public int getMaxFunctionDefs();

	public String getVersion();

	public String getManufacturer();

	public String getDesigner();

	public String getDesignerURL();

	public short getHorizontalAscent();

	public short getHorizontalLineGap();

	public short getVerticalAscent();

	public short getVerticalLineGap();

	public int getMaxStackElements();

	public int getMaxStorage();

	public String getTrademark();

	public int getWidthClass();

	public int getWeightClass();

	public String getLicenseDescription();

	public String getLicenseInfoURL();

	public String getVendorURL();

	public short getHorizontalCaretSlopeRise();

	public short getVerticalCaretSlopeRun();

	public short getVerticalCaretOffset();

	public short getXMaxExtent();

	public short getYMaxExtent();

	public short getMinLeftSideBearing();

	public short getMinRightSideBearing();

	public short getMinBottomSideBearing();

	public short getMinTopSideBearing();

	public String getPostscriptName();

	public long getMaxMemType42();

	public short getSubscriptYOffset();

	public short getSubscriptXOffset();

	public short getSubscriptYSize();

	public short getSubscriptXSize();

	public short getSuperscriptYOffset();

	public short getSuperscriptXOffset();

	public short getSuperscriptYSize();

	public short getSuperscriptXSize();

	public short getAdvanceHeightMax();

	public short getAdvanceWidthMax();

	public short getVerticalDescent();

	public short getHorizontalDescent();

	public int getMaxComponentDepth();

	public int getMaxComponentElements();

	public int getMaxTwilightPoints();

	public int getMaxCompositePoints();

	public int getMaxSizeOfInstructions();
	
	public int getMaxZones();

	public int getMaxCompositeContours();

	public String getPreferredSubFamily();

	public String getPreferredFamily();

	public String getSampleText();

	public long getNumOfFontsInCollection();

	public String getUniqueFontIdentifier();

	public int getTableCount();

	/**
	 * Returns a GlyphInfo for a glyph ID without declaring checked exceptions, unlike the outline
	 * methods.
	 */
	public GlyphInfo getGlyphInfo(int gid);

	public void close() throws IOException;
}
