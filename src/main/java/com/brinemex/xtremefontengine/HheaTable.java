/*
 * Holds the entries of a font's horizontal header table, one field per entry, for a reader to fill
 * through the setters and layout code to query through the getters. Only line metrics, extreme
 * bearings and extents, the caret slope and the horizontal metrics count can be read back;
 * version, the reserved slots and the metric data format have setters only.
 */
package com.brinemex.xtremefontengine;

/** Class to hold data pertaining to a font's 'hhea' table.
 */
final class HheaTable {

    float version;
    /**
     * Ascender, descender and lineGap are signed font units; ascender minus descender plus lineGap
     * gives the default line spacing, for example 1900 - (-500) + 0 = 2400.
     */
    short ascender;
    /**
     * Distance below the baseline; fonts normally store it as a negative value.
     */
    short descender;
    short lineGap;
    short advanceWidthMax;
    short minLeftSideBearing;
    short minRightSideBearing;
    short xMaxExtent;
    /**
     * Together with caretSlopeRun this gives the caret slope as rise over run; a rise of 1 and a
     * run of 0 means an upright caret.
     */
    short caretSlopeRise;
    short caretSlopeRun;
    /**
     * The five reserved entries are kept only so every table entry has a slot; nothing in this
     * class reads them back.
     */
    short reserved1;
    short reserved2;
    short reserved3;
    short reserved4;
    short reserved5;
    short metricDataFormat;
    /**
     * Held as an int so the table's unsigned 16-bit count, up to 65535, stays non-negative where a
     * short would wrap above 32767.
     */
    int numberOfHMetrics;

    public void setVersion(float version) {
        this.version = version;
    }

    public short getAscender() {
        return ascender;
    }

    public void setAscender(short ascender) {
        this.ascender = ascender;
    }

    public short getDescender() {
        return descender;
    }

    public void setDescender(short descender) {
        this.descender = descender;
    }

    public short getLineGap() {
        return lineGap;
    }

    public void setLineGap(short lineGap) {
        this.lineGap = lineGap;
    }

    public short getAdvanceWidthMax() {
        return advanceWidthMax;
    }

    public void setAdvanceWidthMax(short advanceWidthMax) {
        this.advanceWidthMax = advanceWidthMax;
    }

    public short getMinLeftSideBearing() {
        return minLeftSideBearing;
    }

    public void setMinLeftSideBearing(short minLeftSideBearing) {
        this.minLeftSideBearing = minLeftSideBearing;
    }

    public short getMinRightSideBearing() {
        return minRightSideBearing;
    }

    public void setMinRightSideBearing(short minRightSideBearing) {
        this.minRightSideBearing = minRightSideBearing;
    }

    public short getxMaxExtent() {
        return xMaxExtent;
    }

    public void setxMaxExtent(short xMaxExtent) {
        this.xMaxExtent = xMaxExtent;
    }

    public short getCaretSlopeRise() {
        return caretSlopeRise;
    }

    public void setCaretSlopeRise(short caretSlopeRise) {
        this.caretSlopeRise = caretSlopeRise;
    }

    public short getCaretSlopeRun() {
        return caretSlopeRun;
    }

    public void setCaretSlopeRun(short caretSlopeRun) {
        this.caretSlopeRun = caretSlopeRun;
    }

    public void setReserved1(short reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(short reserved2) {
        this.reserved2 = reserved2;
    }

    public void setReserved3(short reserved3) {
        this.reserved3 = reserved3;
    }

    public void setReserved4(short reserved4) {
        this.reserved4 = reserved4;
    }

    public void setReserved5(short reserved5) {
        this.reserved5 = reserved5;
    }

    public void setMetricDataFormat(short metricDataFormat) {
        this.metricDataFormat = metricDataFormat;
    }

    public int getNumberOfHMetrics() {
        return numberOfHMetrics;
    }

    public void setNumberOfHMetrics(int numberOfHMetrics) {
        this.numberOfHMetrics = numberOfHMetrics;
    }
}
