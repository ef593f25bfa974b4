/*
 * Holds a list of HMetric entries and a short array of left side bearings, read and replaced
 * through plain accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HmtxTable {

	/**
	 * Starts as an empty list, so gethMetrics returns non-null until sethMetrics stores another
	 * reference.
	 */
	List<HMetric> hMetrics = new LinkedList<HMetric>();
	
	/**
	 * Null until setLeftSideBearing stores the caller's array.
	 */
	short[] leftSideBearing;

	public short[] getLeftSideBearing() {
		return leftSideBearing;
	}

	public List<HMetric> gethMetrics() {
		return hMetrics;
	}

	public void sethMetrics(List<HMetric> hMetrics) {
		this.hMetrics = hMetrics;
	}
	
	public void setLeftSideBearing(short[] leftSideBearing) {
		this.leftSideBearing = leftSideBearing;
	}
}
