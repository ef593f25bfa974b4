/*
 * Stores a format 0 cmap subtable's length, format, version and glyph ID byte array, each set and
 * read through accessors.
 */
package com.brinemex.xtremefontengine;

final class CmapFormat0Subtable {

	int length;
	int format;
	int version;
	/**
	 * Starts as 256 zero bytes; setGlyphIdArray swaps in the caller's own array, whatever its
	 * length.
	 */
	byte[] glyphIdArray = new byte[256];

	public CmapFormat0Subtable(){}

	public void setGlyphIdArray(byte[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
	}

	public int getLength() {
		return length;
	}

	public int getFormat() {
		return format;
	}

	public int getVersion() {
		return version;
	}

	public byte[] getGlyphIdArray() {
		return glyphIdArray;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
