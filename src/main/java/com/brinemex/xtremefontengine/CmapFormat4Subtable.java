/*
 * Holds the header values and per-segment arrays of a cmap format 4 subtable as mutable fields
 * with public accessors; nothing here reads font bytes or maps codes to glyphs. The array
 * accessors pass the same array reference in and out, so editing a returned array changes this
 * object.
 */
package com.brinemex.xtremefontengine;

final class CmapFormat4Subtable {
    int format;
    int length;
    int version;
    /**
     * segCount is stored apart from the array lengths, so whoever fills this object must keep it
     * equal to the length of each per-segment array.
     */
    int segCount;
    /**
     * By the TrueType definition, searchRange is twice the largest power of two not above
     * segCount, entrySelector is that power's base-2 log, and rangeShift is 2*segCount minus
     * searchRange, so segCount 5 gives 8, 2 and 2; nothing here computes or checks them.
     */
    int searchRange;
    int entrySelector;
    int rangeShift;
    int[] endCount;
    int reservePad;
    int[] startCount;
    int[] idDelta;
    int[] idRangeOffset;
    int[] glyphIdArray;

    public int getEntrySelector() {
        return entrySelector;
    }

    public int[] getStartCount() {
        return startCount;
    }

    public void setIdDelta(int[] idDelta) {
        this.idDelta = idDelta;
    }

    public void setSegCount(int segCount) {
        this.segCount = segCount;
    }

    public void setStartCount(int[] startCount) {
        this.startCount = startCount;
    }

    public void setRangeShift(int rangeShift) {
        this.rangeShift = rangeShift;
    }

    public int[] getIdDelta() {
        return idDelta;
    }

    public int getReservePad() {
        return reservePad;
    }

    public void setEndCount(int[] endCount) {
        this.endCount = endCount;
    }

    public int getSearchRange() {
        return searchRange;
    }

    public void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSegCount() {
        return segCount;
    }

    public int[] getEndCount() {
        return endCount;
    }

    public void setEntrySelector(int entrySelector) {
        this.entrySelector = entrySelector;
    }

    public int getFormat() {
        return format;
    }

    public int getVersion() {
        return version;
    }

    public void setGlyphIdArray(int[] glyphIdArray) {
        this.glyphIdArray = glyphIdArray;
    }

    public void setReservePad(int reservePad) {
        this.reservePad = reservePad;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setIdRangeOffset(int[] idRangeOffset) {
        this.idRangeOffset = idRangeOffset;
    }

    public int getLength() {
        return length;
    }

    public int[] getGlyphIdArray() {
        return glyphIdArray;
    }

    public int[] getIdRangeOffset() {
        return idRangeOffset;
    }

    public int getRangeShift() {
        return rangeShift;
    }

    public void setFormat(int format) {
        this.format = format;
    }
}
