/*
 * Declares the contract for a font with CFF outlines on top of IFont. It covers font metrics,
 * glyph outlines chosen by glyph ID, glyph name or character code, lookups between glyph IDs and
 * names, and indexed property access. It also adds getters for top-dictionary values. Several
 * members repeat IFont signatures unchanged, so one implementing method serves both interfaces.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract interface ICFFFont extends IFont {
	public abstract int getUnits_per_em();
	public abstract int[] getBBox();
	public abstract int getAscent();
	public abstract int getDescent();
	public abstract List<EncodingType> getSupportedEncodings();
	/**
	 * Every outline lookup takes a font size, a scaling factor and an EncodingType, and may throw
	 * IOException or XFEException.
	 */
	public abstract GeneralPath getOutlineForGlyphID(int gid, float fontsize, int scalingFactor, EncodingType encodingType) throws IOException, XFEException;
	/**
	 * getGlyphName and getGlyphID convert between a glyph ID and its name in opposite directions,
	 * and getGlyphIDNameMap returns the whole mapping as a TreeMap keyed by ID.
	 */
	public abstract String getGlyphName(int gid) throws IOException;
	public abstract int getGlyphID(String gname) throws IOException;
	public abstract TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	public abstract int getTwoArrLists(ArrayList<Float> charstringsArray, ArrayList<String> charstringsList, String fontName) throws IOException, XFEException;

	public abstract FontPropertyInfo getPropertyInfo(int index) throws XFEException;
	public abstract int getPropertyCount() throws XFEException;

	//Public methods for top dictionary as available in .otf fonts
	public Double getUnderlineThickness();
	/**
	 * These getters return boxed Double, Boolean, String or List values, so the type lets an
	 * implementation hand back null where a primitive could not.
	 */
	public Double getUnderlinePosition();
	public Double getStrokeWidth();
	public Double getNominalWidthX();
	public Double getDefaultWidthX();
	public Double getUniqueID();
	public String getNotice();
	public Boolean isFixedPitch();
	public Double getBlueFuzz();
	public Double getBlueScale();
	public Double getBlueShift();
	public String getFullName();
	public Double getItalicAngle();
	public Double getLanguageGroup();
	public List<Double> getStemSnapH();
	public String getVersion();
	public Double getExpansionFactor();
	public Boolean getForceBold();
	public List<Double> getFontMatrix();
	public String getFamilyName();
	public List<Double> getFamilyBlues();
	public List<Double> getBlueValues();
	public Double getCharstringType();
	public List<Double> getXUID();
	public Double getInitialRandomSeed();
	public Double getStdVW();
	public List<Double> getStemSnapV();
	public String getWeight();
	public Double getPaintType();
	public String getCopyright();
	public String getFontName();
	public Double getStdHW();
	public List<Double> getFamilyOtherBlues();
	public List<Double> getOtherBlues();

	public GeneralPath getOutlineForCharcode(int charcode,
			float fontsize,
			int scalingFactor,
			EncodingType encodingType) throws IOException, XFEException;

	public GeneralPath getOutlineForGlyphName(String gname,
			float fontsize,
			int scalingFactor,
			EncodingType encodingType) throws IOException,
			XFEException;

	public abstract void close() throws IOException ;
}
