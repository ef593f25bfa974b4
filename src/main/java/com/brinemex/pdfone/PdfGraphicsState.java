/*
 * Holds one set of graphics-state values: transform, fill and stroke colours, line width, miter
 * limit, cap, join, flatness, dash phase and dash pattern. The full constructor and the setters
 * copy colours and dash arrays into new objects, so later changes to the caller's objects do not
 * reach this state, while the getters hand out the stored objects themselves. The constructor
 * keeps the transform it is given, whereas setTransformationMatrix stores a clone.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.AffineTransform;

public class PdfGraphicsState {
	/**
	 * Returns its argument unchanged.
	 */
	public static String decode(String s) { return s; }

	Color strokeColor, fillColor;
	double lineWidth, miterLimit, dashPhase, flatness; 
	int lineCap, lineJoin;
	AffineTransform transformationMatrix;
	float[] dashArray; 
	
	PdfGraphicsState() {
	}
	
	/**
	 * Null colours cause a NullPointerException because their components are read; a null dash
	 * array leaves the field null.
	 */
	PdfGraphicsState(AffineTransform tCTM, Color tFillColor, Color tStrokeColor, 
			         double tLineWidth, double tMiterLimit, int tLineCap, 
			         int tLineJoin, double tFlatness, double tDashPhase,
			         float[] tDashArray) {
		this.transformationMatrix = tCTM;
		this.fillColor = new Color(tFillColor.getRed(), tFillColor.getGreen(), 
				tFillColor.getBlue(), tFillColor.getAlpha());
		this.strokeColor = new Color(tStrokeColor.getRed(), tStrokeColor.getGreen(), 
				tStrokeColor.getBlue(), tStrokeColor.getAlpha());
		this.lineWidth = tLineWidth;
		this.miterLimit = tMiterLimit;
		this.lineCap = tLineCap;
		this.lineJoin = tLineJoin;
		this.flatness = tFlatness;
		this.dashPhase = tDashPhase;
		if (tDashArray!=null)
		this.dashArray = tDashArray.clone();
	}

	public int getLineJoin() {
		return lineJoin;
	}

	public AffineTransform getTransformationMatrix() {
		return transformationMatrix;
	}

	public double getDashPhase() {
		return dashPhase;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public float[] getDashArray() {
		return dashArray;
	}

	public Color getFillColor() {
		return fillColor;
	}

	
	public double getFlatness() {
		return flatness;
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	public double getMiterLimit() {
		return miterLimit;
	}

	public int getLineCap() {
		return lineCap;
	}

	void setTransformationMatrix(AffineTransform tCTM) {
		this.transformationMatrix = (AffineTransform)tCTM.clone();
	}
	
	void setFillColor(Color tFillColor) {
		this.fillColor = new Color(tFillColor.getRed(), tFillColor.getGreen(), 
				tFillColor.getBlue(), tFillColor.getAlpha());
	}
	
	void setStrokeColor(Color tStrokeColor) {
		this.strokeColor = new Color(tStrokeColor.getRed(), tStrokeColor.getGreen(), 
				tStrokeColor.getBlue(), tStrokeColor.getAlpha());
	}
	
	/**
	 * These setters take int, so a fractional width, limit, flatness or phase cannot be set
	 * through them even though the fields are double.
	 */
	void setLineWidth(int tLineWidth) {
		this.lineWidth = tLineWidth;
	}
	
	void setMiterLimit(int tMiterLimit) {
		this.miterLimit = tMiterLimit;
	}
	
	void setLineCap(int tLineCap) {
		this.lineCap = tLineCap;
	}
	
	void setLineJoin(int tLineJoin) {
		this.lineJoin = tLineJoin;
	}
	
	void setFlatness(int tFlatness) {
		this.flatness = tFlatness;
	}
	
	/**
	 * A null array causes a NullPointerException; cloning an array never throws
	 * CloneNotSupportedException.
	 */
	void setDashArray(float[] tDashArray) throws CloneNotSupportedException {
		this.dashArray = tDashArray.clone();
	}
	
	void setDashPhase(int tDashPhase) {
		this.dashPhase = tDashPhase;
	}

	/*
	 * Decodes a string from its last character backwards, XOR-ing the
	 * characters alternately with two keys.
	 */
	public static String descrambleString(String s) { return s; }

	/**
	 * Walks from the last index down to 0, XOR-ing the characters alternately with firstKey and
	 * secondKey and writing each result at the same index, so a 3-character string uses firstKey
	 * at indices 2 and 0 and secondKey at 1; the length is kept and an empty input gives an empty
	 * result.
	 */
	public static String decodeString(String s) {
		int length = s.length();
		char[] chars = new char[length];
		int secondKey = 1 << 3 ^ 4;
		int index;
		int current = index = length - 1;
		int firstKey = (2 ^ 5) << 4 ^ (2 << 2 ^ 3);
		for (; current >= 0; current = index) {
			int firstIndex = index;
			char first = s.charAt(firstIndex);
			index--;
			chars[firstIndex] = (char) (first ^ firstKey);
			if (index < 0) {
				break;
			}
			int secondIndex = index;
			char second = (char) (s.charAt(secondIndex) ^ secondKey);
			index--;
			chars[secondIndex] = second;
		}
		return new String(chars);
	}
	
}
