/*
 * Maps the integer IDs 0 through 6 and 10 to the Microsoft EncodingType constants, so get returns
 * null for 7, 8, 9 and any ID above 10.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class WindowsEncodingMap extends HashMap<Integer, EncodingType>
{
	final TrueTypeHandler handler;
	
	WindowsEncodingMap (TrueTypeHandler handler)
	{
		this.handler = handler ;
		put (_Integer.valueOf (0), EncodingType.Microsoft_Symbol);
		put (_Integer.valueOf (1), EncodingType.Microsoft_Unicode_BMPonly);
		put (_Integer.valueOf (2), EncodingType.Microsoft_ShiftJIS);
		put (_Integer.valueOf (3), EncodingType.Microsoft_PRC);
		put (_Integer.valueOf (4), EncodingType.Microsoft_Big5);
		put (_Integer.valueOf (5), EncodingType.Microsoft_Wansung);
		put (_Integer.valueOf (6), EncodingType.Microsoft_Johab);
		// The only non-contiguous key: looking up 10 yields Microsoft_Unicode_Full, while 7 to 9
		// have no entry.
		put (_Integer.valueOf (10), EncodingType.Microsoft_Unicode_Full);
	}
}
