package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * A pair of a code and a string id.
 */
class EncodingPair {
	/**
	 * The string id.
	 */
	int sid;
	/**
	 * The code.
	 */
	int code;

	protected EncodingPair(int code, int sid) {
		this.code = code;
		this.sid = sid;
	}

	/**
	 * Returns the code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Returns the sid.
	 */
	public int getSID() {
		return sid;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(FontPropertyInfo.decodeString(""));
		buf.append(code);
		buf.append(_String.M(""));
		buf.append(sid);
		buf.append("");
		return buf.toString();
	}
}
