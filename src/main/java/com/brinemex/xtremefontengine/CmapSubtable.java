package com.brinemex.xtremefontengine;

import java.util.TreeMap;

final class CmapSubtable {
    /**
     * @uml.property name="characterCodeToGlyphId"
     */
    TreeMap<Integer, Integer> characterCodeToGlyphId;
    /**
     * @uml.property name="offset"
     */
    long offset;
    CmapFormat0Subtable format0 = null;
    CmapFormat2Table format2 = null;
    CmapFormat4Subtable format4 = null;
    CmapFormat6Subtable format6;
    /**
     * @uml.property name="encoding"
     * @uml.associationEnd
     */
    EncodingType encoding;
    int format;
    /**
     * @uml.property name="platformID"
     */
    int platformID;
    /**
     * @uml.property name="encodingID"
     */
    int encodingID;

    /**
     * Sets the offset.
     * 
     * @param offset
     *            The offset to set
     * @uml.property name="offset"
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Sets the format0.
     * 
     * @param format0
     *            The format0 to set
     * @uml.property name="format0"
     */
    public void setFormat0(CmapFormat0Subtable format0) {
        this.format0 = format0;
    }

    /**
     * Gets the encoding.
     * 
     * @return encoding
     * @uml.property name="encoding"
     */
    public EncodingType getEncoding() {
        return encoding;
    }

    /**
     * Sets the platformID.
     * 
     * @param platformID
     *            The platformID to set
     * @uml.property name="platformID"
     */
    public void setPlatformID(int platformID) {
        this.platformID = platformID;
    }

    /**
     * Sets the characterCodeToGlyphId.
     * 
     * @param characterCodeToGlyphId
     *            The characterCodeToGlyphId to set
     * @uml.property name="characterCodeToGlyphId"
     */
    public void setCharacterCodeToGlyphId(TreeMap<Integer, Integer> characterCodeToGlyphId) {
        this.characterCodeToGlyphId = characterCodeToGlyphId;
    }

    /**
     * Gets the format2.
     * 
     * @return format2
     * @uml.property name="format2"
     */
    public CmapFormat2Table getFormat2() {
        return format2;
    }

    /**
     * Sets the format6.
     * 
     * @param format6
     *            The format6 to set
     * @uml.property name="format6"
     */
    public void setFormat6(CmapFormat6Subtable format6) {
        this.format6 = format6;
    }

    /**
     * Gets the format4.
     * 
     * @return format4
     * @uml.property name="format4"
     */
    public CmapFormat4Subtable getFormat4() {
        return format4;
    }

    /**
     * Gets the encodingID.
     * 
     * @return encodingID
     * @uml.property name="encodingID"
     */
    public int getEncodingID() {
        return encodingID;
    }

    /**
     * Sets the encoding.
     * 
     * @param encoding
     *            The encoding to set
     * @uml.property name="encoding"
     */
    public void setEncoding(EncodingType encoding) {
        this.encoding = encoding;
    }

    /**
     * Gets the format6.
     * 
     * @return format6
     * @uml.property name="format6"
     */
    public CmapFormat6Subtable getFormat6() {
        return format6;
    }

    /**
     * Gets the platformID.
     * 
     * @return platformID
     * @uml.property name="platformID"
     */
    public int getPlatformID() {
        return platformID;
    }

    /**
     * Sets the format4.
     * 
     * @param format4
     *            The format4 to set
     * @uml.property name="format4"
     */
    public void setFormat4(CmapFormat4Subtable format4) {
        this.format4 = format4;
    }

    /**
     * Gets the characterCodeToGlyphId.
     * 
     * @return characterCodeToGlyphId
     * @uml.property name="characterCodeToGlyphId"
     */
    public TreeMap<Integer, Integer> getCharacterCodeToGlyphId() {
        return characterCodeToGlyphId;
    }

    /**
     * Gets the offset.
     * 
     * @return offset
     * @uml.property name="offset"
     */
    public long getOffset() {
        return offset;
    }

    CmapSubtable() {
        format4 = null;
        format6 = null;
        characterCodeToGlyphId = new TreeMap<Integer, Integer>();
    }

    /**
     * Sets the encodingID.
     * 
     * @param encodingID
     *            The encodingID to set
     * @uml.property name="encodingID"
     */
    public void setEncodingID(int encodingID) {
        this.encodingID = encodingID;
    }

    /**
     * Sets the format2.
     * 
     * @param format2
     *            The format2 to set
     * @uml.property name="format2"
     */
    public void setFormat2(CmapFormat2Table format2) {
        this.format2 = format2;
    }

    /**
     * Gets the format0.
     * 
     * @return format0
     * @uml.property name="format0"
     */
    public CmapFormat0Subtable getFormat0() {
        return format0;
    }

    /**
     * Gets the format.
     * 
     * @return format
     * @uml.property name="format"
     */
    public int getFormat() {
        return format;
    }

    
    /**
     * Sets the format.
     * 
     * @param format The format to set
     * @uml.property  name="format"
     */
    public void setFormat(int format) {
        this.format = format;
    }

}
