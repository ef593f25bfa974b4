/*
 * Holds a GeneralPath outline together with a point count and arrays of on-curve marks, flags,
 * indices, contour ends, scale factors and coordinates. Each accessor returns or stores the array
 * or path reference itself, so a caller's later changes are seen by every other holder of that
 * reference.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphData {

	/**
	 * Stays null until setOutline is called; nothing here builds it from the point arrays.
	 */
	GeneralPath outline;
	
	/**
	 * Kept apart from the arrays, so nothing here keeps it equal to their lengths.
	 */
	int pointCount;
	boolean[] onCurve;
	int[] pointFlags;
	int[] pointIndices;
	int[] contourEnds;
	float[] scaleFactors;
	float[] coordinates;
	
	float[] getCoordinates() {
		return coordinates;
	}

	int[] getPointIndices() {
		return pointIndices;
	}

	void setCoordinates(float[] coordinates) {
		this.coordinates = coordinates;
	}

	int getPointCount() {
		return pointCount;
	}

	int[] getContourEnds() {
		return contourEnds;
	}

	void setOnCurve(boolean[] onCurve) {
		this.onCurve = onCurve;
	}

	boolean[] getOnCurve() {
		return onCurve;
	}
	
	float[] getScaleFactors() {
		return scaleFactors;
	}
	
	void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	void setPointIndices(int[] pointIndices) {
		this.pointIndices = pointIndices;
	}

	void setScaleFactors(float[] scaleFactors) {
		this.scaleFactors = scaleFactors;
	}

	int[] getPointFlags() {
		return pointFlags;
	}

	void setContourEnds(int[] contourEnds) {
		this.contourEnds = contourEnds;
	}

	void setPointFlags(int[] pointFlags) {
		this.pointFlags = pointFlags;
	}
	
	GeneralPath getOutline() {
		return outline;
	}	
	
	void setOutline(GeneralPath outline) {
		this.outline = outline;
	}
}
