/*
 * Maps the integer IDs 0 through 31 to the Macintosh EncodingType constants, filling itself in the
 * constructor so the table is complete as soon as it is built; lookups go through the inherited
 * HashMap get.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class MacintoshEncodingMap extends HashMap<Integer, EncodingType>
{
	/**
	 * Handler supplied by the caller, fixed for the lifetime of the map.
	 */
	final TrueTypeHandler handler ;
	
	MacintoshEncodingMap (TrueTypeHandler handler)
	{
		this.handler = handler ;
		// Keys are boxed Integer values, so a lookup must use an Integer or an int that autoboxes;
		// a Long key never matches, and an ID outside 0..31, such as 32, yields null.
		put (_Integer.valueOf (0), EncodingType.Macintosh_Roman);
		put (_Integer.valueOf (1), EncodingType.Macintosh_Japanese);
		put (_Integer.valueOf (2), EncodingType.Macintosh_Chinese_Traditional);
		put (_Integer.valueOf (3), EncodingType.Macintosh_Korean);
		put (_Integer.valueOf (4), EncodingType.Macintosh_Arabic);
		put (_Integer.valueOf (5), EncodingType.Macintosh_Hebrew);
		put (_Integer.valueOf (6), EncodingType.Macintosh_Greek);
		put (_Integer.valueOf (7), EncodingType.Macintosh_Russian);
		put (_Integer.valueOf (8), EncodingType.Macintosh_RSymbol);
		put (_Integer.valueOf (9), EncodingType.Macintosh_Devanagari);
		put (_Integer.valueOf (10), EncodingType.Macintosh_Gurmukhi);
		put (_Integer.valueOf (11), EncodingType.Macintosh_Gujarati);
		put (_Integer.valueOf (12), EncodingType.Macintosh_Oriya);
		put (_Integer.valueOf (13), EncodingType.Macintosh_Bengali);
		put (_Integer.valueOf (14), EncodingType.Macintosh_Tamil);
		put (_Integer.valueOf (15), EncodingType.Macintosh_Telugu);
		put (_Integer.valueOf (16), EncodingType.Macintosh_Kannada);
		put (_Integer.valueOf (17), EncodingType.Macintosh_Malayalam);
		put (_Integer.valueOf (18), EncodingType.Macintosh_Sinhalese);
		put (_Integer.valueOf (19), EncodingType.Macintosh_Burmese);
		put (_Integer.valueOf (20), EncodingType.Macintosh_Khmer);
		put (_Integer.valueOf (21), EncodingType.Macintosh_Thai);
		put (_Integer.valueOf (22), EncodingType.Macintosh_Laotian);
		put (_Integer.valueOf (23), EncodingType.Macintosh_Georgian);
		put (_Integer.valueOf (24), EncodingType.Macintosh_Armenian);
		put (_Integer.valueOf (25), EncodingType.Macintosh_Chinese_Simplified);
		put (_Integer.valueOf (26), EncodingType.Macintosh_Tibetan);
		put (_Integer.valueOf (27), EncodingType.Macintosh_Mongolian);
		put (_Integer.valueOf (28), EncodingType.Macintosh_Geez);
		put (_Integer.valueOf (29), EncodingType.Macintosh_Slavic);
		put (_Integer.valueOf (30), EncodingType.Macintosh_Vietnamese);
		// Last of 32 contiguous entries; because the class extends HashMap, callers can still add
		// or remove entries after construction.
		put (_Integer.valueOf (31), EncodingType.Macintosh_Sindhi);
	}
}
