/*
 * Maps the integer IDs 0 through 4 to the Unicode EncodingType constants; any other ID looks up as
 * null.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class UnicodeEncodingMap extends HashMap<Integer, EncodingType>
{
	final TrueTypeHandler handler ;
	
	UnicodeEncodingMap (TrueTypeHandler handler)
	{
		this.handler = handler ;
		// Entries are added in the constructor, so the map is complete as soon as it is built.
		put (_Integer.valueOf (0), EncodingType.Unicode_1_0);
		put (_Integer.valueOf(1), EncodingType.Unicode_1_1);
		put (_Integer.valueOf(2), EncodingType.Unicode_ISO_10646_1993);
		put (_Integer.valueOf(3), EncodingType.Unicode_2_0_BMPonly);
		put (_Integer.valueOf(4), EncodingType.Unicode_2_0_Full);
	}
}
