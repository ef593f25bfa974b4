/*
 * Holds four int fields, which toString prints in the order first, second, step, count, with
 * strings from M calls between them.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang._String;

class SizeRecord 
{
	int step;
	int count;
	int second;
	int first;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return FontFactory.M("")+first+_String.M("")+second+FontFactory.M("")+step+_String.M("")+count+"";
	}

}
