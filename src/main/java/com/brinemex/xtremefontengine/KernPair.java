/*
 * Holds one kerning entry with public accessors: a left and a right glyph index and a signed short
 * adjustment, so kern values range from -32768 to 32767.
 */
package com.brinemex.xtremefontengine;

final class KernPair {
    int leftGlyphIndex;
    int rightGlyphIndex;
    short kernValue;

    public short getKernValue() {
        return kernValue;
    }

    public void setLeftGlyphIndex(int leftGlyphIndex) {
        this.leftGlyphIndex = leftGlyphIndex;
    }

    public int getLeftGlyphIndex() {
        return leftGlyphIndex;
    }

    public int getRightGlyphIndex() {
        return rightGlyphIndex;
    }

    public void setRightGlyphIndex(int rightGlyphIndex) {
        this.rightGlyphIndex = rightGlyphIndex;
    }

    public void setKernValue(short value) {
        this.kernValue = value;
    }
}
