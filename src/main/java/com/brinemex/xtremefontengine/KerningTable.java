/*
 * Holds three KerningInfo pairs. Each one is created when the table is built, so none starts null.
 */
package com.brinemex.xtremefontengine;

class KerningTable {

    public KerningInfo StartKernPair0;

    public KerningTable() {
        StartKernPair0 = new KerningInfo();
        StartKernPair1 = new KerningInfo();
    }
    /**
     * The field initializer runs before the constructor body.
     */
    public KerningInfo StartKernPair = new KerningInfo();
    public KerningInfo StartKernPair1;
}
