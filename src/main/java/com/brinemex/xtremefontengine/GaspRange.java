/*
 * Holds one range entry: an upper ppem limit and a behavior value, set and read through plain
 * accessors with no checks.
 */
package com.brinemex.xtremefontengine;

final class GaspRange {

    public void setRangeMaxPPEM(int rangeMaxPPEM) {
        this.rangeMaxPPEM = rangeMaxPPEM;
    }

    public int getRangeGaspBehavior() {
        return rangeGaspBehavior;
    }

    public void setRangeGaspBehavior(int rangeGaspBehavior) {
        this.rangeGaspBehavior = rangeGaspBehavior;
    }

    public int getRangeMaxPPEM() {
        return rangeMaxPPEM;
    }

    /**
     * Package-private, so other classes in the package can also write it directly.
     */
    int rangeMaxPPEM;
    int rangeGaspBehavior;
}
