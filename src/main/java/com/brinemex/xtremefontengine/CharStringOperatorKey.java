/*
 * Wraps one or two int operator codes as a map key whose equality and hash go by the array's
 * contents, so two keys built from the same codes match though they hold different arrays.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;

import net.sf.retrotranslator.runtime.java.util._Arrays;

class CharStringOperatorKey {
    public int[] getValue() {
        return value;
    }

    /**
     * Hashes by element, so new CharStringOperatorKey(12, 5) and another built from 12, 5 fall in
     * the same bucket and compare equal.
     */
    public int hashCode() {
        return Arrays.hashCode(getValue());
    }

    public boolean equals(Object object) {
        if (object instanceof CharStringOperatorKey) {
            CharStringOperatorKey other = (CharStringOperatorKey) object;
            return Arrays.equals(getValue(), other.getValue());
        }
        return false;
    }

    private void setValue(int value[]) {
        this.value = value;
    }

    public CharStringOperatorKey(int b0) {
        this(new int[]{b0});
    }

    private int value[] = null;

    public CharStringOperatorKey(int b0, int b1) {
        this(new int[]{b0, b1});
    }

    /**
     * Both public constructors delegate here, so after construction value always holds one or two
     * elements, never null.
     */
    private CharStringOperatorKey(int value[]) {
        this.setValue(value);
    }

    public String toString() {
        return _Arrays.toString(this.getValue());
    }
}
