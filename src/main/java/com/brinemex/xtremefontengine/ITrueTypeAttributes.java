/*
 * Declares read-only font attribute getters that return plain values. Names, notices and URLs come
 * back as strings, and metrics and limits as shorts or ints. Memory sizes and fixed pitch are
 * longs, the italic angle is a double, the box is an int array and table names are a String array.
 * No getter declares a checked exception, so callers need no exception handling here.
 * ITrueTypeFont extends this interface alongside IFont.
 */
package com.brinemex.xtremefontengine;

import java.util.List;

public interface ITrueTypeAttributes {

	String getDescription();

	short getType();

	String getFontSubFamilyName();

	short getUnderlinePosition();

	FontType getFontType();

	short getUnderlineThickness();


	String getFullFontName();

	int getMaxContours();

	int getWinAscent();

	short getBBox_yMin();

	/**
	 * Returns a primitive double, unlike ICFFFont's getItalicAngle, which returns a boxed Double.
	 */
	double getItalicAngle();

	int getUnits_per_em();

	int getTypoDescender();

	int getMaxCompositePoints();

	String getPreferredSubFamily();

	public List<EncodingType> getSupportedEncodings();

	int getMaxComponentDepth();

	short getHorizontalDescent();

	short getMinBottomSideBearing();

	short getSuperscriptXSize();

	/**
	 * Returns the box as one int array, while the four getBBox_ methods return separate short
	 * values.
	 */
	int[] getBBox();

	short getBBox_xMin();

	short getMinLeftSideBearing();

	String getDesignerURL();

	String getLicenseInfoURL();

	int getWinDescent();

	String getCopyrightNotice();

	short getSubscriptYSize();

	int getLastCharIndex();

	String getDesigner();

	short getAdvanceWidthMax();

	int getMaxPoints();

	short getStrikeoutSize();

	String getVersion();

	int getTableCount();

	int getWeightClass();

	int getTypoAscender();

	short getBBox_xMax();

	short getSubscriptYOffset();

	short getHorizontalAscent();

	short getSuperscriptYOffset();

	short getMinTopSideBearing();

	short getVerticalAscent();

	short getMinRightSideBearing();

	int getMaxStorage();

	String getTrademark();

	int getMaxSizeOfInstructions();

	String getLicenseDescription();

	int getMaxFunctionDefs();

	short getHorizontalCaretSlopeRise();

	int getMaxComponentElements();

	short getYMaxExtent();

	int getTypoLineGap();

	short getXMaxExtent();

	int getMaxInstructionDefs();

	short getHorizontalLineGap();

	short getVerticalDescent();

	short getVerticalCaretSlopeRun();

	String getManufacturer();

	short getSuperscriptYSize();

	long getMaxMemType42();

	public String getPreferredFamily();

	String getPostscriptName();

	short getSubscriptXOffset();

	String[] getAvailableTables();

	/**
	 * Returns a long rather than a boolean, unlike ICFFFont's isFixedPitch.
	 */
	long getFixedPitch();

	short getVerticalCaretOffset();

	short getBBox_yMax();

	short getStrikeoutPosition();

	int getNumberOfGlyphs();

	int getMaxStackElements();

	String getUniqueFontIdentifier();

	String getVendorURL();

	int getMaxZones();

	int getWidthClass();

	int getMaxTwilightPoints();

	int getMaxCompositeContours();

	short getAdvanceHeightMax();

	long getMinMemType42();

	short getVerticalLineGap();

	String getFontFamilyName();

	long getMaxMemType1();

	short getAvgCharWidth();

	long getMinMemType1();

	String getCompatibleFullName();
	
	short getSuperscriptXOffset();
	
	short getVerticalCaretSlopeRise();
	
	short getSubscriptXSize();

	int getFirstCharIndex();

	String getSampleText();

}
