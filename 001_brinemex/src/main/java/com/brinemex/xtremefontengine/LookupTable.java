package com.brinemex.xtremefontengine;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a lookup table
 */
class LookupTable {

	List<LookupEntry> entries = null;

	public LookupEntry getEntry(int valueKey)
	{
		return this.getEntry(valueKey);
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(this.getClass().getName()).append(FontPropertyInfo.M("")).append(entries).append("");
		return buf.toString();
	}
	
	public LookupEntry getEntry(String name)
	{
		return this.findEntry(CharStringOperator.getOperator(name));
	}

	private LookupEntry findEntry(CharStringOperator op)
	{
		LookupEntry ret = null;
		LookupEntry tab;
		for (Iterator iter = entries.iterator(); iter.hasNext();)
		{
			tab = (LookupEntry) iter.next();
			if (tab.key.equals(op))
			{
				ret = tab;
				break;
			}
		}
		return ret;
	}
}
