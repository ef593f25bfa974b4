/*
 * Holds the fields of a cmap format 6 subtable as mutable values with public accessors.
 */
package com.brinemex.xtremefontengine;

final class CmapFormat6Subtable {
    int format;
    int length;
    int version;
    int firstCode;
    /**
     * entryCount is set independently of glyphIdArray's length; by the format 6 definition code
     * firstCode + i maps to glyphIdArray[i] for i below entryCount, so firstCode 32 with
     * entryCount 3 covers codes 32 to 34.
     */
    int entryCount;
    int[] glyphIdArray;

    public int getEntryCount() {
        return entryCount;
    }

    public int[] getGlyphIdArray() {
        return glyphIdArray;
    }

    public int getFirstCode() {
        return firstCode;
    }

    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setGlyphIdArray(int[] glyphIdArray) {
        this.glyphIdArray = glyphIdArray;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFormat() {
        return format;
    }

    public int getLength() {
        return length;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setFirstCode(int firstCode) {
        this.firstCode = firstCode;
    }
}
