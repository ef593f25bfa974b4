/*
 * Orders reflective Method objects alphabetically by their trimmed names.
 */
package com.brinemex.xtremefontengine;

import java.lang.reflect.Method;
import java.util.Comparator;

class MethodNameComparator implements Comparator<Object>
{
	/**
	 * Both arguments are cast to Method, so any other type throws ClassCastException; overloads
	 * sharing a name compare as 0 and collapse in a sorted set.
	 */
	public int compare (Object o1, Object o2)
	{
		String s1 = ((Method)o1).getName().trim() ;
		String s2 = ((Method)o2).getName().trim() ;

		return s1.compareTo (s2);
	}

	final TrueTypeHandler handler;
	MethodNameComparator (TrueTypeHandler handler)
	{
		this.handler = handler ;
	}
}
