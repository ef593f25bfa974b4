package com.brinemex.xtremefontengine;

final class NameRecord {
    /**
     * @uml.property  name="platformID"
     */
    int platformID;
    /**
     * @uml.property  name="encoding"
     * @uml.associationEnd  
     */
    EncodingType encoding;
    int specificEncodingID;
    int languageID;
    int nameID;
    int length;
    int offset;
    String data;

    /**
     * Gets the languageID.
     * 
     * @return languageID
     * @uml.property name="languageID"
     */
    public int getLanguageID() {
        return languageID;
    }

    /**
     * Gets the nameID.
     * 
     * @return nameID
     * @uml.property name="nameID"
     */
    public int getNameID() {
        return nameID;
    }

    /**
     * Gets the specificEncodingID.
     * 
     * @return specificEncodingID
     * @uml.property name="specificEncodingID"
     */
    public int getSpecificEncodingID() {
        return specificEncodingID;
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
     * Sets the data.
     * 
     * @param data
     *            The data to set
     * @uml.property name="data"
     */
    public void setData(String data) {
        this.data = data;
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
     * Gets the platformID.
     * 
     * @return platformID
     * @uml.property name="platformID"
     */
    public int getPlatformID() {
        return platformID;
    }

    /**
     * Sets the languageID.
     * 
     * @param languageID
     *            The languageID to set
     * @uml.property name="languageID"
     */
    public void setLanguageID(int languageID) {
        this.languageID = languageID;
    }

    /**
     * Sets the platformID.
     * 
     * @param platformID The platformID to set
     * @uml.property name="platformID"
     */
    public void setPlatformID(int platformID) {
        this.platformID = platformID;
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
     * Gets the data.
     * 
     * @return data
     * @uml.property name="data"
     */
    public String getData() {
        return data;
    }

    /**
     * Sets the offset.
     * 
     * @param offset
     *            The offset to set
     * @uml.property name="offset"
     */
    public void setOffset(int offset) {
        this.offset = offset;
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

    /**
     * Sets the nameID.
     * 
     * @param nameID
     *            The nameID to set
     * @uml.property name="nameID"
     */
    public void setNameID(int nameID) {
        this.nameID = nameID;
    }

    /**
     * Gets the offset.
     * 
     * @return offset
     * @uml.property name="offset"
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the specificEncodingID.
     * 
     * @param specificEncodingID
     *            The specificEncodingID to set
     * @uml.property name="specificEncodingID"
     */
    public void setSpecificEncodingID(int specificEncodingID) {
        this.specificEncodingID = specificEncodingID;
    }
}
