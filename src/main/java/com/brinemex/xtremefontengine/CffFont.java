/*
 * Holds one font of a CFF font set: CFFHandler.readCFFData fills the package-private fields
 * directly, and the getters return those same objects, so changes made through them reach the
 * font.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One font of a CFF font set, as CFFHandler reads it: its name, Top and Private DICT,
 * charset, encoding, CharStrings and subroutine indexes.
 */
class CffFont {

	String fontname;
	Map<String, Object> topDict = new LinkedHashMap<String, Object>();
	Map<String, Object> privateDict = new LinkedHashMap<String, Object>();
	/**
	 * Maps glyph name to CharString bytes, in glyph-id order, since entries are added by ascending
	 * glyph id.
	 */
	Map<String, byte[]> charStringsDict = new LinkedHashMap<String, byte[]>();
	StringIdTable charset;
	IntPairTable encoding;
	List<String> restrictedGlyphNames = new ArrayList<String>();
	/**
	 * The same Global Subr INDEX object for every font of a set.
	 */
	PostScriptNames globalSubrIndex;
	/**
	 * Stays null when the Private DICT is missing or has no Subrs entry.
	 */
	PostScriptNames localSubrIndex;

	public String getFontname() {
		return fontname;
	}

	public Map<String, Object> getTopDict() {
		return topDict;
	}

	public Map<String, Object> getPrivateDict() {
		return privateDict;
	}

	public Map<String, byte[]> getCharStringsDict() {
		return charStringsDict;
	}

	public StringIdTable getCharset() {
		return charset;
	}

	public IntPairTable getEncoding() {
		return encoding;
	}

	public List<String> getRestrictedGlyphNames() {
		return restrictedGlyphNames;
	}

	public PostScriptNames getGlobalSubrIndex() {
		return globalSubrIndex;
	}

	public PostScriptNames getLocalSubrIndex() {
		return localSubrIndex;
	}
}
