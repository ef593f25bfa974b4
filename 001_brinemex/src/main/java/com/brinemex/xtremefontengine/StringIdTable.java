package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table of string identifiers and their names.
 */
class StringIdTable {

	private List<SidNamePair> pairs = new ArrayList<SidNamePair>();

	public void add(int sid, String name) {
		pairs.add(new SidNamePair(sid, name));
	}

	public List<SidNamePair> getSIDNamePairs() {
		return pairs;
	}
	
	public int getSID(String name) {
		for (Iterator iter = pairs.iterator(); iter.hasNext();) {
			SidNamePair pair = (SidNamePair) iter.next();
			if (pair.name.equals(name)) {
				return pair.sid;
			}
		}
		
		return -1;
	}
	
	public String getName(int sid) {
		for (Iterator iter = pairs.iterator(); iter.hasNext();) {
			SidNamePair pair = (SidNamePair) iter.next();
			if (pair.sid == sid) {
				return pair.name;
			}
		}
		
		return null;
	}

}
