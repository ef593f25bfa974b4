/*
 * Holds an array of long offsets, null until setOffsets stores the caller's array.
 */
package com.brinemex.xtremefontengine;

final class LocaTable {
	
	long offsets[];

	public void setOffsets(long[] offsets) {
		this.offsets = offsets;
	}
	
	public long[] getOffsets() {
		return offsets;
	}
	
}
