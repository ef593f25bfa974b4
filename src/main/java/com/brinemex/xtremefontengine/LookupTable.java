/*
 * Finds DictOperands entries by operator. Both getEntry overloads turn their key, an int or a
 * name, into a CharStringOperator and pass it to findEntry. findEntry scans entries in order and
 * returns the first one whose operator equals the key, or null.
 */
package com.brinemex.xtremefontengine;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a lookup table
 */
class LookupTable {

	/**
	 * Must be assigned before any getEntry call, since findEntry iterates over it directly.
	 */
	List<DictOperands> entries = null;

	public DictOperands getEntry(int valueKey)
	{
		return this.findEntry(CharStringOperator.getOperator(new CharStringOperatorKey(valueKey)));
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(this.getClass().getName()).append(FontPropertyInfo.M("")).append(entries).append("");
		return buf.toString();
	}
	
	public DictOperands getEntry(String name)
	{
		return this.findEntry(CharStringOperator.getOperator(name));
	}

	private DictOperands findEntry(CharStringOperator op)
	{
		DictOperands ret = null;
		DictOperands tab;
		for (Iterator iter = entries.iterator(); iter.hasNext();)
		{
			tab = (DictOperands) iter.next();
			if (tab.operator.equals(op))
			{
				ret = tab;
				break;
			}
		}
		return ret;
	}
}
