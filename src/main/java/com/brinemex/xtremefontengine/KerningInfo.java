/*
 * Holds kerning data as a start count, a direction value and five lists of kerning pairs, all
 * exposed both as public fields and through plain getters and setters. The constructor gives every
 * list a fresh empty LinkedList, so pairs can be added straight away. The setters replace the list
 * reference itself, so the caller and this object then work on the same list.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class KerningInfo {

    public int StartKernPaircount;
    public int Direction;
    public LinkedList<KerningPair> KPList;
    public LinkedList<KerningPair> KPYList;
    public LinkedList<KerningPair> KPXList;
    public LinkedList<KerningPair> KPHList;
    public LinkedList<KerningPair> KernPairList;

    public void setKPXList(LinkedList<KerningPair> kPXList) {
        KPXList = kPXList;
    }

    public LinkedList<KerningPair> getKPYList() {
        return KPYList;
    }

    /**
     * Direction and StartKernPaircount are not set here and start at 0.
     */
    public KerningInfo() {
        KPList = new LinkedList<KerningPair>();
        KPHList = new LinkedList<KerningPair>();
        KPXList = new LinkedList<KerningPair>();
        KPYList = new LinkedList<KerningPair>();
        KernPairList = new LinkedList<KerningPair>();
    }

    public void setKernPairList(LinkedList<KerningPair> kernPairList) {
        KernPairList = kernPairList;
    }

    public void setKPHList(LinkedList<KerningPair> kPHList) {
        KPHList = kPHList;
    }

    public int getDirection() {
        return Direction;
    }

    public void setStartKernPaircount(int startKernPaircount) {
        StartKernPaircount = startKernPaircount;
    }

    public void setDirection(int direction) {
        Direction = direction;
    }

    public int getStartKernPaircount() {
        return StartKernPaircount;
    }

    public LinkedList<KerningPair> getKPList() {
        return KPList;
    }

    public void setKPList(LinkedList<KerningPair> kPList) {
        KPList = kPList;
    }

    public LinkedList<KerningPair> getKPHList() {
        return KPHList;
    }

    public LinkedList<KerningPair> getKernPairList() {
        return KernPairList;
    }

    public LinkedList<KerningPair> getKPXList() {
        return KPXList;
    }

    public void setKPYList(LinkedList<KerningPair> kPYList) {
        KPYList = kPYList;
    }
}
