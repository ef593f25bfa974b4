/*
 * Declares read access to a CID-keyed Type1 font: naming and metric values, an indexed property
 * list, glyph name and ID lookups, and outline retrieval by glyph ID, glyph name or character
 * code.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * <p>This interface declares the methods that are used to access information from Type1 CID-Keyed fonts.</p>
 */
public interface IType1CIDKeyed{
    int getNumberOfGlyphs();
    String getFontName();
    String getFullName();
    String getFamilyName();
    String getWeight();
    int getPropertyCount() throws XFEException;
    FontPropertyInfo getPropertyInfo(int propertyID) throws XFEException;
    /**
     * Boxed return types such as Boolean and Double let an implementation return null, so unboxing
     * a result without a check can throw NullPointerException.
     */
    Boolean isFixedPitch();
    int[] getBBox();
    int getUnits_per_em();
    int getAscent();
    int getDescent();
    Double getUnderlinePosition();
    Double getUnderlineThickness();
    Double getItalicAngle();
    String getVersion();
    String getNotice();
    String getCopyright();
    Double getUniqueID();
    String getGlyphName(int code) throws IOException;
    int getGlyphID(String glyphName) throws IOException;
    /**
     * The result is a TreeMap, so iterating it yields glyph IDs in ascending order.
     */
    TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
    List<EncodingType> getSupportedEncodings();
    /**
     * The three outline methods take the same points, dpi and encodingType parameters and differ
     * only in how the glyph is identified.
     */
    GeneralPath getOutlineForGlyphID(int glyphID, float points, int dpi, EncodingType encodingType)
            throws IOException, XFEException;
    GeneralPath getOutlineForGlyphName(String glyphName, float points, int dpi, EncodingType encodingType)
            throws IOException, XFEException;
    GeneralPath getOutlineForCharcode(int charcode, float points, int dpi, EncodingType encodingType)
            throws IOException, XFEException;
    int getTwoArrLists(ArrayList<Float> glyphWidthTable, ArrayList<String> unicodeValueTable,
            String startSquence) throws IOException, XFEException;
    Double getStrokeWidth();
    Double getCharstringType();
    Double getPaintType();
    List<Double> getFontMatrix();
    List<Double> getXUID();
    void close() throws IOException;
}
