/*
 * Holds a pixel size, an array of width bytes and a maximum width for inline image data, with
 * plain accessors.
 */
package com.brinemex.xtremefontengine;

final class InlineImageData {

    public void setWidths(byte[] widths) {
        this.widths = widths;
    }

    public int getMaximumWidth() {
        return maximumWidth;
    }

    public void setMaximumWidth(int maximumWidth) {
        this.maximumWidth = maximumWidth;
    }

    public void setPixelSize(int pixelSize) {
        this.pixelSize = pixelSize;
    }

    public byte[] getWidths() {
        return widths;
    }

    public int getPixelSize() {
        return pixelSize;
    }

    int pixelSize;
    /**
     * Java bytes are signed, so a stored width above 127 reads as negative unless masked with
     * 0xFF.
     */
    byte widths[];
    int maximumWidth;
}
