/*
 * Holds one table directory record: a tag, a checksum, an offset and a length, set and read
 * through accessors.
 */
package com.brinemex.xtremefontengine;

final class TableEntry {

	String tag;
	long checkSum;
	/**
	 * Offset and length are longs, so unsigned 32-bit values fit without turning negative.
	 */
	long offset;
	long length;
	
	TableEntry() {}
	
	public long getCheckSum() {
		return checkSum;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	public void setCheckSum(long checkSum) {
		this.checkSum = checkSum;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getLength() {
		return length;
		
	}

	public long getOffset() {
		return offset;
	}

}
