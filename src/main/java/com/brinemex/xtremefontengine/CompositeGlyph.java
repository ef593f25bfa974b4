/*
 * Holds a composite glyph as a name, a number, an integer value and a list of its parts, read and
 * replaced through plain accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class CompositeGlyph {

    public LinkedList<CompositePart> getPCC() {
        return PCC;
    }

    public void setValueOfComposite(int ValueOfComposite) {
        this.ValueOfComposite = ValueOfComposite;
    }

    public int getValueOfComposite() {
        return ValueOfComposite;
    }

    public CompositeGlyph() {

    }
    /**
     * Starts as an empty list, so getPCC returns null only after setPCC(null).
     */
    public LinkedList<CompositePart> PCC = new LinkedList<CompositePart>();
    public String Name;
    public int Number;

    public void setPCC(LinkedList<CompositePart> pCC) {
        this.PCC = pCC;
    }
    public int ValueOfComposite;
}
