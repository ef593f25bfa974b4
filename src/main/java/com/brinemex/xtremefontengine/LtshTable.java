/*
 * Holds an LTSH table's values: a version, a glyph count and a per-glyph yPels array, each behind
 * a plain getter and setter.
 */
package com.brinemex.xtremefontengine;

final class LtshTable{
	int version;
	int numOfGlyphs;
	int[] yPels;
	public int[] getyPels() {
		return yPels;
	}
	public void setNumOfGlyphs(int numOfGlyphs) {
		this.numOfGlyphs = numOfGlyphs;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getVersion() {
		return version;
	}
	public void setyPels(int[] yPels) {
		this.yPels = yPels;
	}
	public int getNumOfGlyphs() {
		return numOfGlyphs;
	}
}
