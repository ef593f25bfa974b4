/*
 * Declares read access to a Type1 font's PFB data: dictionary values such as names, metrics, the
 * font matrix and hinting arrays, glyph name and ID lookups, outline retrieval, and a byte stream
 * for embedding with three length values.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * <p>This interface declares the methods that are used to access information from a Type1 font's
 * PFB file.</p>
 */
public interface IType1PFB {

	Boolean getForceBold();
	String getCopyright();
	/**
	 * The array getters return boxed Double arrays, so the array and each element may be null
	 * under the language rules; check before unboxing.
	 */
	Double[] getBlueValues();
	Integer getPassword();
	Double getBlueShift();
	Integer getBlueFuzz();
	Integer getLanguageGroup();
	int getTwoArrLists(ArrayList<Float> glyphWidthTable, ArrayList<String> unicodeValueTable,
			String startSquence) throws IOException, XFEException;
	/**
	 * Returns the whole embedding payload as a single byte array, built from the subset flag and
	 * the glyphList strings.
	 */
	byte[] getStreamforEmbedding(boolean subset, List<String> glyphList) throws IOException, XFEException;
	Double[] getStdVW();
	Double[] getStdHW();
	String getFullName();
	Double[] getOtherBlues();
	long getEmbedStreamLength1();
	long getEmbedStreamLength2();
	long getEmbedStreamLength3();
	Double[] getFamilyOtherBlues();
	GeneralPath getOutlineForGlyphID(int glyphID, float points, int dpi,  EncodingType encodingType)
           throws IOException, XFEException;
	GeneralPath getOutlineForGlyphName(String glyphName, float points, int dpi, EncodingType encodingType)
           throws IOException, XFEException;
	GeneralPath getOutlineForCharcode(int charcode, float points, int dpi, EncodingType encodingType)
           throws IOException, XFEException;
	/**
	 * Of the three glyph lookups, by index, by character code and by name, the first two declare
	 * XFEException as well as IOException, while getGlyphID declares only IOException.
	 */
	String getGlyphName(int glyphIndex) throws IOException, XFEException;
	int getGlyphID(String glyphName) throws IOException;
	/**
	 * The result is a TreeMap, so iteration yields glyph IDs in ascending order.
	 */
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	List<EncodingType> getSupportedEncodings();
	String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;
	Integer getFontTypeForPFB();
	String getFontName();
	String getFamilyName();
	String getVersion();
	String getNotice();
	Integer getUniqueID();
    int[] getBBox();
	int getUnits_per_em();
	int getAscent();
    int getDescent();
	Double getUnderlinePosition();
	Double getItalicAngle();
	Double getStrokeWidth();
	Double getBlueScale();
	String getWeight();
	Boolean getFixedPitch();
	Integer getPaintType();
	Double getUnderlineThickness();
	Double[] getFamilyBlues();
	Double[] getFontMatrix();
	Integer getLenIV();
	Boolean getRndStemUp();
	int getNumberOfGlyphs();
	Double[] getMinFeature();
	Double[] getStemSnapV();
	Double[] getStemSnapH();
    int getPropertyCount() throws XFEException;
    FontPropertyInfo getPropertyInfo(int propertyID) throws XFEException;
	void close() throws IOException;
}
