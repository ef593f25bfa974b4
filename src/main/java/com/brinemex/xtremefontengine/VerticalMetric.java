package com.brinemex.xtremefontengine;

final class VerticalMetric {
    /**
     * @uml.property  name="advanceHeight"
     */
    int advanceHeight;
    /**
     * @uml.property  name="topSideBearing"
     */
    short topSideBearing;

    /**
     * Sets the advanceHeight.
     * @param advanceHeight The advanceHeight to set
     * @uml.property  name="advanceHeight"
     */
    public void setAdvanceHeight(int advanceHeight) {
        this.advanceHeight = advanceHeight;
    }

    /**
     * Gets the topSideBearing.
     * @return topSideBearing
     * @uml.property  name="topSideBearing"
     */
    public short getTopSideBearing() {
        return topSideBearing;
    }

    /**
     * Sets the topSideBearing.
     * @param topSideBearing The topSideBearing to set
     * @uml.property  name="topSideBearing"
     */
    public void setTopSideBearing(short topSideBearing) {
        this.topSideBearing = topSideBearing;
    }

    /**
     * Gets the advanceHeight.
     * @return advanceHeight
     * @uml.property  name="advanceHeight"
     */
    public int getAdvanceHeight() {
        return advanceHeight;
    }
}
