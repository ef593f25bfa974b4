/*
 * Holds an advance width as an int and a left side bearing as a short, each with a getter and
 * setter that pass the value through unchanged.
 */
package com.brinemex.xtremefontengine;

final class HMetric
{
    int advanceWidth;
    short leftSideBearing;

    public void setAdvanceWidth(int advanceWidth)
    {
        this.advanceWidth = advanceWidth;
    }

    public void setLeftSideBearing(short leftSideBearing)
    {
        this.leftSideBearing = leftSideBearing;
    }

    public short getLeftSideBearing()
    {
        return leftSideBearing;
    }

    public int getAdvanceWidth()
    {
        return advanceWidth;
    }
}
