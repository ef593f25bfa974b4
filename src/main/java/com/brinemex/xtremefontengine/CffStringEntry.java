/*
 * Pairs an integer SID with a name; the constructor sets both and getSID and getName read them
 * back.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang._String;

class CffStringEntry {

	int sid;
	String name;

	@Override
	public String toString() {
		return _String.M("") + sid + FontPropertyInfo.decodeString("") + name + "";
	}

	protected CffStringEntry(int sid, String type) {
		this.sid = sid;
		this.name = type;
	}

	public int getSID() {
		return sid;
	}
	
	public String getName() {
		return name;
	}

}
