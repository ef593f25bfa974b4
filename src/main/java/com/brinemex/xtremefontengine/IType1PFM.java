/*
 * Declares read-only access to the values held in a Type1 PFM file: header and text-metric fields,
 * extended metrics, table offsets, width and kerning tables, and names; no member declares a
 * checked exception.
 */
package com.brinemex.xtremefontengine;

import java.util.Hashtable;

/**
 * <p>This interface declares the methods that are used to access information stored in a Type1 PFM file.</p>
 */
public interface IType1PFM {
	int getSize();
	short getSuperScript();
	short getPixHeight();
	short getLowerCaseDescent();
	short getAvgWidth();
	short getDoubleUpperUnderlineOffset();
	short getPixWidth();
	short getSlant();
	int getExtentTable();
	String getDeviceType();
	short getMasterHeight();
	/**
	 * Byte getters return a signed Java byte in -128 to 127, so a stored 200 reads as -56; mask
	 * with 0xFF to get 0 to 255.
	 */
	byte getUnderline();
	byte getItalic();
	short getUnderlineOffset();
	int getAscent();
	short getDoubleUpperUnderlineWidth();
	short getLowerCaseAscent();
	byte getCharSet();
	int getReserved();
	short getSizeFields();
	short getType();
	short getDoubleLowerUnderlineOffset();
	byte getFirstChar();
	int getExtMetricsOffset();
	short getExtTextMetricsSize();
	short getInternalLeading();
	short getOrientation();
	int getDriverInfo();
	short getLastChar();
	/**
	 * Takes no property ID, unlike getPropertyInfo in the other font interfaces.
	 */
	FontPropertyInfo getPropertyInfo();
	String getWindowsName();
	short getPoint();
	short getStrikeOutOffset();
	int getKernPairTable();
	int getOriginTable();
	int getPropertyCount();
	short getMaxWidth();
	short getStrikeOutWidth();
	short getXHeight();
	short getMaxScale();
	String getCopyright();
	/**
	 * The wildcard Hashtable types fix neither key nor value class, so callers must cast entries,
	 * here and for getKernTable.
	 */
	Hashtable<?, ?> getCharWidthTable();
	String getPostscriptName();
	int getTrackKernTable();
	int getFace();
	short getMasterUnits();
	short getWidthBytes();
	int getBitsPointer();
	short getDoubleLowerUnderlineWidth();
	short getCapHeight();
	short getMinScale();
	short getKernTracks();
	short getPointSize();
	int getBitsOffset();
	short getHorizRes();
	int getDevice();
	short getSubScript();
	byte getDefaultChar();
	short getSubScriptSize();
	byte getPitchAndFamily();
	short getKernPairs();
	short getSuperScriptSize();
	short getMinWidth();
	short getExternalLeading();
	short getVersion();
	short getVertRes();
	short getWeight();
	Hashtable<?, ?> getKernTable();
	byte getStrikeOut();
	byte getBreakChar();
	short getUnderlineWidth();
}
