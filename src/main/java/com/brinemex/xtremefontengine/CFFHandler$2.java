package com.brinemex.xtremefontengine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A code/SID pair table that also holds a set of range items.
 */
abstract class CFFHandler$2 extends IntPairTable {
	/**
	 * The range items.
	 */
	private CFFHandler$9[] items;
	/**
	 * A position into items[], read and set through the static accessors.
	 */
	private int position;

	/**
	 * Returns the items, or an empty list if none were set.
	 */
	List<CFFHandler$9> getItemList() {
		if (items == null) {
			return Collections.emptyList();
		} else {
			return Arrays.asList(items);
		}
	}
	
	static int setPosition(CFFHandler$2 cffHandler,int position) {
		return cffHandler.position = position;
	}
	
	static int getPosition(CFFHandler$2 cffHandler) {
		return cffHandler.position;
	}
	
	static CFFHandler$9[] getItems(CFFHandler$2 cffHandler) {
		return cffHandler.items;
	}
	
	static CFFHandler$9[] setItems(CFFHandler$2 cffHandler,CFFHandler$9 items[]) {
		return cffHandler.items = items;
	}
	
	
}
