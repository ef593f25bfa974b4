package com.brinemex.xtremefontengine;

final class SubHeader {
    /**
     * @uml.property  name="entryCount"
     */
    int entryCount;
    /**
     * @uml.property  name="firstCode"
     */
    int firstCode;
    /**
     * @uml.property  name="idDelta"
     */
    short idDelta;
    /**
     * @uml.property  name="idRangeOffset"
     */
    int idRangeOffset;

    /**
     * Gets the idDelta.
     * @return idDelta
     * @uml.property  name="idDelta"
     */
    public short getIdDelta() {
        return idDelta;
    }

    /**
     * Sets the idRangeOffset.
     * @param idRangeOffset The idRangeOffset to set
     * @uml.property  name="idRangeOffset"
     */
    public void setIdRangeOffset(int idRangeOffset) {
        this.idRangeOffset = idRangeOffset;
    }

    /**
     * Sets the entryCount.
     * @param entryCount The entryCount to set
     * @uml.property  name="entryCount"
     */
    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    /**
     * Gets the firstCode.
     * @return firstCode
     * @uml.property  name="firstCode"
     */
    public int getFirstCode() {
        return firstCode;
    }

    /**
     * Gets the entryCount.
     * @return entryCount
     * @uml.property  name="entryCount"
     */
    public int getEntryCount() {
        return entryCount;
    }

    /**
     * Gets the idRangeOffset.
     * @return idRangeOffset
     * @uml.property  name="idRangeOffset"
     */
    public int getIdRangeOffset() {
        return idRangeOffset;
    }

    /**
     * Sets the idDelta.
     * @param idDelta The idDelta to set
     * @uml.property  name="idDelta"
     */
    public void setIdDelta(short idDelta) {
        this.idDelta = idDelta;
    }

    /**
     * Sets the firstCode.
     * @param firstCode The firstCode to set
     * @uml.property  name="firstCode"
     */
    public void setFirstCode(int firstCode) {
        this.firstCode = firstCode;
    }

}
