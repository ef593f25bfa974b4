/*
 * Keeps SID and name pairs in an ArrayList in insertion order and answers lookups both ways by
 * linear scan, returning the first match. Duplicates are kept, and a miss gives -1 from getSID or
 * null from getName.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table of string identifiers and their names.
 */
class StringIdTable {

	private List<CffStringEntry> pairs = new ArrayList<CffStringEntry>();

	public void add(int sid, String name) {
		pairs.add(new CffStringEntry(sid, name));
	}

	public List<CffStringEntry> getSIDNamePairs() {
		return pairs;
	}
	
	public int getSID(String name) {
		for (Iterator iter = pairs.iterator(); iter.hasNext();) {
			CffStringEntry pair = (CffStringEntry) iter.next();
			// Uses equals on the stored name, so a name lookup is case-sensitive and must match
			// exactly.
			if (pair.name.equals(name)) {
				return pair.sid;
			}
		}
		
		return -1;
	}
	
	public String getName(int sid) {
		for (Iterator iter = pairs.iterator(); iter.hasNext();) {
			CffStringEntry pair = (CffStringEntry) iter.next();
			if (pair.sid == sid) {
				return pair.name;
			}
		}
		
		return null;
	}

}
