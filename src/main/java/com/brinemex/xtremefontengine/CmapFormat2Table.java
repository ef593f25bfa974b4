package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapFormat2Table {
    /**
     * @uml.property name="version"
     */
    int version;
    /**
     * @uml.property name="length"
     */
    int length;
    /**
     * @uml.property name="subHeaderKeys"
     */
    int[] subHeaderKeys = new int[256];
    List<SubHeader> subHeaders;
    int[] glyphIndexArray;
    /**
     * @uml.property name="format"
     */
    int format;

    /**
     * Sets the glyphIndexArray.
     * 
     * @param glyphIndexArray
     *            The glyphIndexArray to set
     * @uml.property name="glyphIndexArray"
     */
    public void setGlyphIndexArray(int[] glyphIndexArray) {
        this.glyphIndexArray = glyphIndexArray;
    }

    /**
     * Gets the version.
     * 
     * @return version
     * @uml.property name="version"
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets the length.
     * 
     * @param length
     *            The length to set
     * @uml.property name="length"
     */
    public void setLength(int length) {
        this.length = length;
    }

    public CmapFormat2Table() {
        subHeaders = new LinkedList<SubHeader>();
    }

    /**
     * Sets the subHeaders.
     * 
     * @param subHeaders
     *            The subHeaders to set
     * @uml.property name="subHeaders"
     */
    public void setSubHeaders(List<SubHeader> subHeaders) {
        this.subHeaders = subHeaders;
    }

    /**
     * Gets the length.
     * 
     * @return length
     * @uml.property name="length"
     */
    public int getLength() {
        return length;
    }

    /**
     * Gets the subHeaders.
     * 
     * @return subHeaders
     * @uml.property name="subHeaders"
     */
    public List<SubHeader> getSubHeaders() {
        return subHeaders;
    }

    /**
     * Sets the subHeaderKeys.
     * 
     * @param subHeaderKeys
     *            The subHeaderKeys to set
     * @uml.property name="subHeaderKeys"
     */
    public void setSubHeaderKeys(int[] subHeaderKeys) {
        this.subHeaderKeys = subHeaderKeys;
    }

    /**
     * Sets the version.
     * 
     * @param version
     *            The version to set
     * @uml.property name="version"
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Sets the format.
     * 
     * @param format
     *            The format to set
     * @uml.property name="format"
     */
    public void setFormat(int format) {
        this.format = format;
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
     * Gets the subHeaderKeys.
     * 
     * @return subHeaderKeys
     * @uml.property name="subHeaderKeys"
     */
    public int[] getSubHeaderKeys() {
        return subHeaderKeys;
    }

    /**
     * Gets the glyphIndexArray.
     * 
     * @return glyphIndexArray
     * @uml.property name="glyphIndexArray"
     */
    public int[] getGlyphIndexArray() {
        return glyphIndexArray;
    }
}
