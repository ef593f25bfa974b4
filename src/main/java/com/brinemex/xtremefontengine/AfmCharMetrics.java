/*
 * Holds the metrics for one character: its widths and vectors, bounding box, name, index, hex code
 * and ligature list. Integer.MAX_VALUE in each width field and in each slot of the two-slot arrays
 * marks a value that was never set, while the bounding box starts as four zeros. Every field is
 * public and also has a plain getter and setter, and array and list setters store the given object
 * itself, so later changes to it show through this object.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class AfmCharMetrics {

    public void setWX(int wX) {
        this.WX = wX;
    }

    public int getWX() {
        return WX;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's box.
     */
    public Integer[] getCharbounding() {
        return charbounding;
    }

    public void setW1Y(int w1y) {
        this.W1Y = w1y;
    }

    public int getValueOfCharMetrics() {
        return ValueOfCharMetrics;
    }

    public int[] getW1() {
        return W1;
    }

    public void setCharIndex(int CharIndex) {
        this.CharIndex = CharIndex;
    }

    public int getW0X() {
        return W0X;
    }

    public void setW0Y(int w0y) {
        this.W0Y = w0y;
    }

    public int getW1Y() {
        return W1Y;
    }

    public String getCharName() {
        return CharName;
    }

    public int getWY() {
        return WY;
    }

    public int getW0Y() {
        return W0Y;
    }

    public int CharIndex;
    public int ValueOfCharMetrics;
    public int[] W;
    public int[] W0;
    public int[] W1;
    /**
     * Stays null until setLigature is called, so getLigature can return null.
     */
    LinkedList<LigatureEntry> ligatures;
    public int[] VV;
    public Integer[] charbounding;
    /**
     * MAX_VALUE means no width was read; for example getWX() returns 2147483647 for a character
     * whose width was never set, so callers must check for it before using the value in
     * arithmetic.
     */
    public int WX = Integer.MAX_VALUE;
    public int W0X = Integer.MAX_VALUE;
    public int W1X = Integer.MAX_VALUE;
    public int WY = Integer.MAX_VALUE;
    public int W0Y = Integer.MAX_VALUE;
    public int W1Y = Integer.MAX_VALUE;
    public String CharName;
    public String CharInderHex;

    /**
     * Fills both slots of W, W0, W1 and VV with MAX_VALUE so each x and y part reads as unset. The
     * box is zeroed instead, so an unset box cannot be told apart from a real box of 0, 0, 0, 0.
     */
    AfmCharMetrics() {
        W = new int[2];
        W[0] = Integer.MAX_VALUE;
        W[1] = Integer.MAX_VALUE;
        W0 = new int[2];
        W0[0] = Integer.MAX_VALUE;
        W0[1] = Integer.MAX_VALUE;
        W1 = new int[2];
        W1[0] = Integer.MAX_VALUE;
        W1[1] = Integer.MAX_VALUE;
        VV = new int[2];
        VV[0] = Integer.MAX_VALUE;
        VV[1] = Integer.MAX_VALUE;
        charbounding = new Integer[4];
        charbounding[0] = 0;
        charbounding[1] = 0;
        charbounding[2] = 0;
        charbounding[3] = 0;
    }

    /**
     * Keeps the caller's list object, not a copy.
     */
    public void setLigature(LinkedList<LigatureEntry> ligature) {
        this.ligatures = ligature;
    }

    public int[] getVV() {
        return VV;
    }

    public void setCharbounding(Integer[] charbounding) {
        this.charbounding = charbounding;
    }

    public void setCharInderHex(String CharInderHex) {
        this.CharInderHex = CharInderHex;
    }

    public String getCharInderHex() {
        return CharInderHex;
    }

    public void setWY(int wY) {
        this.WY = wY;
    }

    public void setW1X(int w1x) {
        this.W1X = w1x;
    }

    public void setW0X(int w0x) {
        this.W0X = w0x;
    }

    public int[] getW0() {
        return W0;
    }

    public int getCharIndex() {
        return CharIndex;
    }

    public void setW1(int[] w1) {
        this.W1 = w1;
    }

    public void setW(int[] w) {
        this.W = w;
    }

    public LinkedList<LigatureEntry> getLigature() {
        return ligatures;
    }

    public void setValueOfCharMetrics(int ValueOfCharMetrics) {
        this.ValueOfCharMetrics = ValueOfCharMetrics;
    }

    public int[] getW() {
        return W;
    }

    public void setVV(int[] vV) {
        this.VV = vV;
    }

    public int getW1X() {
        return W1X;
    }

    public void setW0(int[] w0) {
        this.W0 = w0;
    }

    public void setCharName(String CharName) {
        this.CharName = CharName;
    }
}
