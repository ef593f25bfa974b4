/*
 * Bundles one glyph's GeneralPath outline with its advance width and left side bearing; only
 * classes in this package can create one, and the outline stays null until setOutline is called.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphOutline {
    GeneralPath outline;
    int advanceWidth;
    int leftSideBearing;

    GlyphOutline() {
    }

    void setLeftSideBearing(int leftSideBearing) {
        this.leftSideBearing = leftSideBearing;
    }

    void setAdvanceWidth(int advanceWidth) {
        this.advanceWidth = advanceWidth;
    }

    int getAdvanceWidth() {
        return advanceWidth;
    }

    GeneralPath getOutline() {
        return outline;
    }

    int getLeftSideBearing() {
        return leftSideBearing;
    }

    void setOutline(GeneralPath outline) {
        this.outline = outline;
    }
}
