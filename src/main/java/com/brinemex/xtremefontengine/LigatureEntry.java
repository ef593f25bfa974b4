/*
 * Holds a ligature string and its successor string in public fields, with matching getters and
 * setters.
 */
package com.brinemex.xtremefontengine;

class LigatureEntry {
    public String ligature, Successor;

    public void setLigature(String c) {
        ligature = c;
    }

    public String getLigature() {
        return ligature;
    }

    public void setSuccessor(String c) {
        Successor = c;
    }

    public String getSuccessor() {
        return Successor;
    }

}
