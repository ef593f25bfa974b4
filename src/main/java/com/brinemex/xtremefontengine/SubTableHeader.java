/*
 * Holds one subtable header: version, length and a coverage word, plus the flag bits and format
 * byte unpacked from that coverage, and slots for a format 0 KernTable or a format 2 Placeholder.
 * Only setCoverage derives state; the other accessors just read or replace their field.
 */
package com.brinemex.xtremefontengine;

final class SubTableHeader {
	int version;
	int length;
	int coverage;
	boolean crossStream;
	boolean override;
	boolean minimum;
	boolean horizontal;
    byte format;
	KernTable subTableFormat0;
	Placeholder subTableFormat2;
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getLength() {
        return length;
    }
    public void setLength(int length) {
        this.length = length;
    }
    public int getCoverage() {
        return coverage;
    }
    public void setCoverage(int coverage) {
        this.coverage = coverage;
        // Each low bit can only switch its flag on, never off, so flags set by earlier calls or
        // setters stay true. Bit 0 is horizontal, bit 1 minimum, bit 2 crossStream and bit 3
        // override.
        if((coverage & 1) != 0)
            horizontal =true;
        if((coverage & 2) != 0)
            minimum =true;            
        if((coverage & 4) != 0)
            crossStream =true;            
        if((coverage & 8) != 0)
            override =true;            
        // The format is bits 8 to 15. For example, coverage 0x0201 sets horizontal and format 2. A
        // high byte above 0x7F turns negative after the byte cast.
        setFormat((byte)((coverage & 0xff00) >> 8));
    }
    public boolean isCrossStream() {
        return crossStream;
    }
    public void setCrossStream(boolean crossStream) {
        this.crossStream = crossStream;
    }
    public boolean isOverride() {
        return override;
    }
    public void setOverride(boolean override) {
        this.override = override;
    }
    public boolean isMinimum() {
        return minimum;
    }
    public void setMinimum(boolean minimum) {
        this.minimum = minimum;
    }
    public boolean isHorizontal() {
        return horizontal;
    }
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }
    public byte getFormat() {
        return format;
    }
    public void setFormat(byte format) {
        this.format = format;
    }
    
    public KernTable getSubTableFormat0() {
        return subTableFormat0;
    }
    public void setSubTableFormat0(KernTable subTableFormat0) {
        this.subTableFormat0 = subTableFormat0;
    }
    public Placeholder getSubTableFormat2() {
        return subTableFormat2;
    }
    public void setSubTableFormat2(Placeholder subTableFormat2) {
        this.subTableFormat2 = subTableFormat2;
    }
}
