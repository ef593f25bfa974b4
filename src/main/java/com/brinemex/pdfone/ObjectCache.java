/*
 * An access-ordered LinkedHashMap, so get and put both count as uses. An insertion that brings the
 * size to 100 evicts the least recently used entry, so at most 99 remain.
 */
package com.brinemex.pdfone;

import java.util.LinkedHashMap;
import java.util.Map;

final class ObjectCache extends LinkedHashMap {
	
	private static final int MAX_ENTRIES = 100;
	private static final long serialVersionUID = 1L;
	
	public ObjectCache() {
		super(MAX_ENTRIES, 1.0f, true);
	}
	
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
		if( size() >= MAX_ENTRIES)
			return true;
		return false;
    }
}
