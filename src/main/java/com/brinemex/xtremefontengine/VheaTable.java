/*
 * Holds the vertical header values: a version, ascent, descent, line gap, largest advance height,
 * the smallest top and bottom side bearings, the largest extent, caret slope and offset, four
 * reserved values, a metric data format and a count of long vertical metrics. Each field has one
 * getter and one setter that store or return it with no checks. Nothing here keeps the fields
 * consistent with each other, so any checks between values, such as the count against a metrics
 * list, fall to the caller.
 */
package com.brinemex.xtremefontengine;

final class VheaTable {

    /**
     * Rise and run are stored separately, and no slope or angle is computed from them here.
     */
    public short getCaretSlopeRise() {
        return caretSlopeRise;
    }

    public short getMetricDataFormat() {
        return metricDataFormat;
    }

    public short getReserved1() {
        return reserved1;
    }

    public short getMinBottomSideBearing() {
        return minBottomSideBearing;
    }

    public void setLineGap(short lineGap) {
        this.lineGap = lineGap;
    }

    public void setCaretSlopeRun(short caretSlopeRun) {
        this.caretSlopeRun = caretSlopeRun;
    }

    public void setMetricDataFormat(short metricDataFormat) {
        this.metricDataFormat = metricDataFormat;
    }

    public short getCaretOffset() {
        return caretOffset;
    }

    public void setCaretOffset(short caretOffset) {
        this.caretOffset = caretOffset;
    }

    public void setYMaxExtent(short yMaxExtent) {
        this.yMaxExtent = yMaxExtent;
    }

    public void setReserved2(short reserved2) {
        this.reserved2 = reserved2;
    }

    public short getYMaxExtent() {
        return yMaxExtent;
    }

    public short getDescent() {
        return descent;
    }

    /**
     * The version is kept as a float and is stored exactly as it is given.
     */
    public void setVersion(float version) {
        this.version = version;
    }

    public void setReserved3(short reserved3) {
        this.reserved3 = reserved3;
    }

    public void setReserved4(short reserved4) {
        this.reserved4 = reserved4;
    }

    public float getVersion() {
        return version;
    }

    public void setNumOfLongVerMetrics(int numOfLongVerMetrics) {
        this.numOfLongVerMetrics = numOfLongVerMetrics;
    }

    public short getReserved3() {
        return reserved3;
    }

    public void setMinBottomSideBearing(short minBottomSideBearing) {
        this.minBottomSideBearing = minBottomSideBearing;
    }

    public int getNumOfLongVerMetrics() {
        return numOfLongVerMetrics;
    }

    public short getLineGap() {
        return lineGap;
    }

    public void setMinTopSideBearing(short minTopSideBearing) {
        this.minTopSideBearing = minTopSideBearing;
    }

    public short getAscent() {
        return ascent;
    }

    public void setReserved1(short reserved1) {
        this.reserved1 = reserved1;
    }

    /**
     * A Java short is signed, so a value above 32767 given here wraps negative; read it with &
     * 0xFFFF to get the unsigned amount.
     */
    public void setAdvanceHeightMax(short advanceHeightMax) {
        this.advanceHeightMax = advanceHeightMax;
    }

    public short getMinTopSideBearing() {
        return minTopSideBearing;
    }

    public short getReserved4() {
        return reserved4;
    }

    public short getAdvanceHeightMax() {
        return advanceHeightMax;
    }

    public void setAscent(short ascent) {
        this.ascent = ascent;
    }

    public void setDescent(short descent) {
        this.descent = descent;
    }

    public short getCaretSlopeRun() {
        return caretSlopeRun;
    }

    public short getReserved2() {
        return reserved2;
    }

    public void setCaretSlopeRise(short caretSlopeRise) {
        this.caretSlopeRise = caretSlopeRise;
    }

    /**
     * The short fields hold only -32768 to 32767, so a caller that reads unsigned 16-bit values
     * must mask them with 0xFFFF.
     */
    float version;
    short ascent;
    short descent;
    short lineGap;
    short advanceHeightMax;
    short minTopSideBearing;
    short minBottomSideBearing;
    short yMaxExtent;
    short caretSlopeRise;
    short caretSlopeRun;
    short caretOffset;
    short reserved1;
    short reserved2;
    short reserved3;
    short reserved4;
    short metricDataFormat;
    /**
     * An int rather than a short, so an unsigned 16-bit count up to 65535 stays positive.
     */
    int numOfLongVerMetrics;

}
