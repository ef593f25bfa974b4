package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * A range with a start and an end value.
 */
class CFFRange {
	/**
	 * The start of the range.
	 */
	private int start;
	/**
	 * The end of the range.
	 */
	private int end;

	/**
	 * Returns the start of the range.
	 */
	int getStart() {
		return start;
	}

	/**
	 * Returns the end of the range.
	 */
	int getEnd() {
		return end;
	}
	
	/**
	 * End is inclusive, as CFFHandler sets it to first + nLeft. For example, first 65 with nLeft 2
	 * gives start 65 and end 67.
	 */
	static int setStart(CFFRange range,int start) {
		return range.start = start;
	}
	
	static int setEnd(CFFRange range,int end) {
		return range.end = end;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getName()).append(FormatterClosedException_.M(""));
		buf.append(start);
		buf.append(_String.M("")).append(end);
		buf.append("");
		return buf.toString();
	}
}
