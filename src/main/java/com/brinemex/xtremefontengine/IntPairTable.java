/*
 * Keeps code/SID pairs in insertion order and looks them up in either direction by linear scan, so
 * a duplicate is allowed but only its first match is found.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class IntPairTable {
    private List<EncodingPair> pairs = new ArrayList<EncodingPair>();

    /**
     * Returns the code of the first pair whose sid equals mappedValue, or -1 if none does.
     */
    public int getCode(int mappedValue) {
        Iterator<EncodingPair> iterator = pairs.iterator();
        while (iterator.hasNext()) {
            EncodingPair pair = iterator.next();
            if (pair.sid == mappedValue) {
                return pair.code;
            }
        }
        return -1;
    }


    /**
     * Returns the live list, so edits made through it change later lookups.
     */
    public List<EncodingPair> getEncodingPairs() {
        return pairs;
    }

    public int getSID(int code) {
        Iterator<EncodingPair> iterator = pairs.iterator();
        while (iterator.hasNext()) {
            EncodingPair pair = iterator.next();
            if (pair.code == code) {
                return pair.sid;
            }
        }
        return -1;
    }

    public void add(int code, int sid) {
        pairs.add(new EncodingPair(code, sid));
    }
}
