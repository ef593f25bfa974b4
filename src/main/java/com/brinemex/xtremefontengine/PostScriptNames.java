/*
 * Stores count names as slices of one int array, with 1-based start positions kept in offsets.
 * Name i occupies data positions offsets[i]-1 through offsets[i+1]-2. offsets has count+1 entries,
 * so the last name also has an end bound. data is not allocated here and must be assigned before
 * any lookup.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util._Arrays;

class PostScriptNames {
    int count;
    int[] offsets;
    int[] data;
    int maxLength;

    public PostScriptNames(int value) {
        count = value;
        offsets = new int[value + 1];
    }

    /**
     * For offsets {1,4,6}, name 0 is data[0..2] (3 bytes) and name 1 is data[3..4] (2 bytes). Each
     * int is cast down to its low byte.
     */
    public byte[] getBytes(int index) {
        int count = offsets[index + 1] - offsets[index];
        byte[] name = new byte[count];
        for (int i = 0; i < count; i++) {
            name[i] = (byte) data[offsets[index] - 1 + i]; // because offset
            // starts from 1
        }
        return name;
    }

    public int getCount() {
        return count;
    }

    public String toString() {
        return new StringBuffer().insert(0, getClass().getName()).append(
                WeakIdentityTable.M("")).append(count).append(_String.M(""))
                .append(maxLength).append(WeakIdentityTable.M("")).append(
                        _Arrays.toString(offsets)).append(_String.M("")).append(
                        _Arrays.toString(data)).append("").toString();
    }

    public PostScriptNames() {}
}
