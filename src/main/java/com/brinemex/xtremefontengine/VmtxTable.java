/*
 * Holds a font's vertical metric entries as a list, together with an array of top side bearings,
 * through plain accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class VmtxTable {

    /**
     * Replaces the list with the caller's own object, so the empty list from the constructor is
     * dropped.
     */
    public void setvMetrics(List<VerticalMetric> vMetrics) {
        this.vMetrics = vMetrics;
    }

    public void setTopSideBearing(short[] topSideBearing) {
        this.topSideBearing = topSideBearing;
    }

    public short[] getTopSideBearing() {
        return topSideBearing;
    }

    public List<VerticalMetric> getvMetrics() {
        return vMetrics;
    }

    public VmtxTable() {
        vMetrics = new LinkedList<VerticalMetric>();
    }
    List<VerticalMetric> vMetrics;
    /**
     * Stays null until setTopSideBearing is called.
     */
    short topSideBearing[];
}
