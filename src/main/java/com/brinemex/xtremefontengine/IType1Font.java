/*
 * Declares access to a Type1 font built from its PFM, PFB and AFM files, extending IFont with
 * per-file property lists, flags for which files were found, their paths, three embedding stream
 * lengths, glyph name and ID lookups, and outline retrieval.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * <p>This interface declares the methods to access information from Type1 font's PFM, PFB and AFM files.</p>
 */
public interface IType1Font extends IFont {

    IType1PFM getPFM();
    /**
     * The per-file property counts and lookups declare no checked exception, while the combined
     * getPropertyCount and getPropertyInfo below declare XFEException.
     */
    int getPFMPropertyCount();
    int getPFBPropertyCount();
    int getAFMPropertyCount();
    FontPropertyInfo getPFMPropertyInfo(int propertyID);
    FontPropertyInfo getPFBPropertyInfo(int propertyID);
    FontPropertyInfo getAFMPropertyInfo(int propertyID);
    int getPropertyCount() throws XFEException;
    FontPropertyInfo getPropertyInfo(int propertyID) throws XFEException;
    String getFontName();
    String getFullName();
    String getFamilyName();
    Double getItalicAngle();
    Boolean getFixedPitch();
    String getCopyright();
    int[] getFontBBox();
    int[] getBBox();
    int getUnits_per_em();
    int getAscent();
    int getDescent();
    boolean isForceBold();
    boolean isAFMFound();
    boolean isPFMFound();
    boolean isPFBFound();
    String getPFMFilePath();
    String getPFBFilePath();
    String getAFMFilePath();
    long getEmbedStreamLength1();
    long getEmbedStreamLength2();
    long getEmbedStreamLength3();
    List<EncodingType> getSupportedEncodings();
    /**
     * The result is a TreeMap, so iteration yields glyph IDs in ascending order.
     */
    TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
    /**
     * getGlyphName takes vchar and getGlyphNameForCharcode takes a character code; both declare
     * XFEException as well as IOException, unlike getGlyphID.
     */
    String getGlyphName(int vchar) throws IOException, XFEException;
    String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;
    int getGlyphID(String glyphName) throws IOException;
    GeneralPath getOutlineForGlyphID(int glyphID, float points, int dpi, EncodingType encodingType)
            throws IOException, XFEException;
    GeneralPath getOutlineForCharcode(int charcode, float points, int dpi, EncodingType encodingType)
            throws IOException, XFEException;
    GeneralPath getOutlineForGlyphName(String glyphName, float points, int dpi, EncodingType encodingType)
            throws IOException, XFEException;
    int getTwoArrLists(ArrayList<Float> glyphWidthTable, ArrayList<String> unicodeValueTable,
            String startSquence) throws IOException, XFEException;
    void close() throws IOException;
}
