/*
 * Holds one track-kerning entry as public fields, with plain getters and setters: a track value,
 * minimum and maximum kern, a degree, and minimum and maximum point sizes. TrackKern is a list of
 * entries of this same type. Nothing here creates that list, so it stays null until setTrackKern
 * is called. Fields and accessors reach the same values, so either form of access may be used.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class TrackKernEntry {
    public int ValueOfTrackKern;
    public double MinKern;
    public double MaxKern;
    public double Degree;
    public double MinPtsize;
    public double MaxPtsize;
    public LinkedList<TrackKernEntry> TrackKern;

    public double getMaxPtsize() {
        return MaxPtsize;
    }

    public void setMaxKern(double maxKern) {
        MaxKern = maxKern;
    }

    public double getMaxKern() {
        return MaxKern;
    }

    public void setMaxPtsize(double maxPtsize) {
        MaxPtsize = maxPtsize;
    }

    public void setDegree(double degree) {
        Degree = degree;
    }

    public void setMinKern(double minKern) {
        MinKern = minKern;
    }

    public double getMinPtsize() {
        return MinPtsize;
    }

    public void setMinPtsize(double minPtsize) {
        MinPtsize = minPtsize;
    }

    public double getMinKern() {
        return MinKern;
    }

    public LinkedList<TrackKernEntry> getTrackKern() {
        return TrackKern;
    }

    public void setValueOfTrackKern(int valueOfTrackKern) {
        ValueOfTrackKern = valueOfTrackKern;
    }

    public int getValueOfTrackKern() {
        return ValueOfTrackKern;
    }

    public void setTrackKern(LinkedList<TrackKernEntry> trackKern) {
        TrackKern = trackKern;
    }

    public double getDegree() {
        return Degree;
    }
}
