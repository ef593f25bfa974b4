/*
 * Holds a character string with X and Y offsets in public fields, which the plain accessors read
 * and write.
 */
package com.brinemex.xtremefontengine;

class CompositePart {

	public String Char;
	public int DeltaY, DeltaX;

	public String getChar() {
		return Char;
	}

	public void setChar(String c) {
		Char = c;
	}

	public void setDeltaY(int y) {
		DeltaY = y;
	}

	public int getDeltaY() {
		return DeltaY;
	}

	public void setDeltaX(int x) {
		DeltaX = x;
	}

	public int getDeltaX() {
		return DeltaX;
	}

}
