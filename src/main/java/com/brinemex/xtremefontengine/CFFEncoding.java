package com.brinemex.xtremefontengine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A code/SID pair table that also holds a set of range items.
 */
abstract class CFFEncoding extends IntPairTable {
	/**
	 * The range items.
	 */
	private CFFRange[] items;
	/**
	 * A position into items[], read and set through the static accessors.
	 */
	private int position;

	/**
	 * Returns the items, or an empty list if none were set.
	 */
	List<CFFRange> getItemList() {
		// Encodings read from a list of codes never set items, so callers get an empty list here
		// instead of null.
		if (items == null) {
			return Collections.emptyList();
		} else {
			// Arrays.asList gives a fixed-size view backed by items, so a set on the returned list
			// also changes the array.
			return Arrays.asList(items);
		}
	}
	
	static int setPosition(CFFEncoding encoding,int position) {
		return encoding.position = position;
	}
	
	static int getPosition(CFFEncoding encoding) {
		return encoding.position;
	}
	
	static CFFRange[] getItems(CFFEncoding encoding) {
		return encoding.items;
	}
	
	static CFFRange[] setItems(CFFEncoding encoding,CFFRange items[]) {
		return encoding.items = items;
	}
	
	
}
