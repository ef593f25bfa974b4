/*
 * Combines IFont and ITrueTypeAttributes into the public interface for one TrueType font. It
 * redeclares many of their methods with matching signatures, so an implementing class writes one
 * body for each. It adds lookups of its own: glyph IDs from a character code under an EncodingType
 * or from a character name, glyph names, kerning between two glyph IDs, glyph shapes and info, a
 * per-encoding glyph ID map, and a horizontal caret slope run value.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/**
 * an Interface for font characteristics
 */
public interface ITrueTypeFont extends IFont, ITrueTypeAttributes {

	public List<EncodingType> getSupportedEncodings();

	/**
	 * The outline methods take the same fontsize, scalingFactor and EncodingType. They differ only
	 * in how the glyph is chosen, and each may throw IOException or XFEException.
	 */
	public GeneralPath getOutlineForCharcode(int charcode, float fontsize, int scalingFactor, EncodingType encodingType) throws IOException, XFEException;

	public GeneralPath getOutlineForGlyphID(int gid, float fontsize, int scalingFactor, EncodingType encodingType) throws IOException, XFEException;

	public GeneralPath getOutlineForGlyphName(String charName, float fontsize, int scalingFactor, EncodingType encodingType) throws IOException, XFEException;

	public int[] getBBox();
	
	public int getNumberOfGlyphs();

	public int getUnits_per_em();
	
	public int getFirstCharIndex();

	public int getLastCharIndex();
	
	public int getMaxStackElements();
	
	public int getMaxStorage();

	public int getMaxFunctionDefs();
	
	public int getMaxInstructionDefs();
	
	public int getMaxSizeOfInstructions();
	
	public long getMaxMemType1();
	
	public long getMinMemType1();
	
	public long getMaxMemType42();
	
	public int getKern(int gid1, int gid2);
	
	public short getStrikeoutSize();
	
	public double getItalicAngle();

	public short getType();

	public FontType getFontType();

	/**
	 * There are two getGlyphID overloads. This one maps a character code under an EncodingType and
	 * can throw XFEException, while getGlyphID(String) looks up by character name and declares no
	 * checked exception.
	 */
	public int getGlyphID(int charcode, EncodingType encodingType) throws XFEException;

	public String getFontFamilyName();

	public String getFontSubFamilyName();

	public String getFullFontName();

	public String getCopyrightNotice();

	public void close() throws IOException;

	public int getPropertyCount() throws XFEException;

	public FontPropertyInfo getPropertyInfo(int index) throws XFEException;

	/**
	 * Returns a TreeMap, so callers iterating it see entries in ascending key order.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encodingType);

	public String getGlyphName(int gid);

	public int getMaxContours();
	
	public short getSuperscriptYSize();

	public short getSuperscriptXSize();

	public short getSuperscriptYOffset();

	public short getSuperscriptXOffset();

	public short getSubscriptYSize();

	public short getSubscriptXSize();

	public short getSubscriptYOffset();

	public short getSubscriptXOffset();

	public String getDescription();

	public String getVersion();

	public String getUniqueFontIdentifier();

	public String getManufacturer();

	public String getDesigner();

	public String getDesignerURL();

	public short getHorizontalAscent();

	public short getHorizontalDescent();

	public short getHorizontalLineGap();
	
	public short getVerticalAscent();
	
	public short getVerticalDescent();
	
	public short getVerticalLineGap();
	
	public int getWinAscent();
	
	public int getWinDescent();
	
	public int getTypoAscender();
	
	public int getTypoDescender();
	
	public int getTypoLineGap();
	
	public short getVerticalCaretSlopeRise();
	
	public short getUnderlineThickness();
	
	public short getStrikeoutPosition();
	
	public short getUnderlinePosition();
	
	public String getTrademark();
	
	public int getWidthClass();
	
	public int getWeightClass();
	
	public String getLicenseDescription();
	
	public String getLicenseInfoURL();
	
	public String getVendorURL();
	
	public short getHorizontalCaretSlopeRise();
	
	/**
	 * Appears in neither parent interface nor IOpenTypeFont, so it is reachable only through this
	 * interface or an implementing class.
	 */
	public short getHorizontalCaretSlopeRun();
	
	public short getVerticalCaretSlopeRun();
	
	public short getVerticalCaretOffset();
	
	public short getBBox_xMin();
	
	public short getBBox_xMax();
	
	public short getBBox_yMin();
	
	public short getBBox_yMax();
	
	public int getMaxPoints();
	
	public int getMaxCompositePoints();
	
	public int getMaxTwilightPoints();
	
	public int getMaxZones();
	
	public int getMaxCompositeContours();
	
	public int getMaxComponentDepth();
	
	public int getMaxComponentElements();
	
	public String[] getAvailableTables();
	
	public String getPreferredSubFamily();
	
	public String getPreferredFamily();	
	
	public short getAvgCharWidth();
	
	public String getCompatibleFullName();
	
	/**
	 * Takes the same two glyph IDs as getKern but returns a float, where getKern returns an int.
	 */
	public float getAdvanceWidthX(int gid1, int gid2);
	
	public short getAdvanceHeightMax();
	
	public short getAdvanceWidthMax();
	
	public short getMinBottomSideBearing();
	
	public short getMinLeftSideBearing();
	
	public short getMinRightSideBearing();

	public short getMinTopSideBearing();
	
	public short getXMaxExtent();
	
	public short getYMaxExtent();
	
	public String getPostscriptName();
	
	/**
	 * Both getShapeForGlyphIndex and getGlyphInfo yield GlyphInfo. Only getShapeForGlyphIndex
	 * takes a size and a scaling type, and only it declares IOException and XFEException.
	 */
	public GlyphInfo getShapeForGlyphIndex(int fontSubtype, float fontsize, int type_of_scaling) throws IOException, XFEException;
	
	public GlyphInfo getGlyphInfo(int gid);
	
	public int getGlyphID(String charactername);
	
	public long getFixedPitch();

	public String getSampleText();

	public int getTableCount();
	
}
