/*
 * Declares the base font contract that ICFFFont, IOpenTypeFont and ITrueTypeFont extend. It covers
 * metrics, encodings, glyph outlines, embedding streams, an AWT Font, checking a source, indexed
 * properties and closing.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

public abstract interface IFont {

	public abstract int getUnits_per_em();

	public abstract int[] getBBox();

	public abstract int getNumberOfGlyphs();

	public abstract int getAscent();

	public abstract int getDescent();

	public abstract List<EncodingType> getSupportedEncodings();

	public abstract byte[] getStreamforEmbedding(final boolean isSubsetting, final List<String> glyphNames) throws IOException, XFEException;

	/**
	 * istruetyperequired is an array, so unlike the two boolean flags it lets an implementation
	 * write a value back to the caller.
	 */
	public abstract Font getJavaAWTFont(boolean IsCompositeFont, boolean Isunicodesupport, boolean[] istruetyperequired) throws IOException, XFEException ;

	public abstract boolean check(RandomAccessSource rasFontFile) throws IOException;

	public abstract FontPropertyInfo getPropertyInfo(int index) throws XFEException;

	public abstract void close() throws IOException;

	public abstract int getPropertyCount() throws XFEException;

	public abstract FontType getFontType();

	/**
	 * The three outline methods share the fontsize, scalingMode and encodingType parameters. They
	 * differ only in how the glyph is picked: by name, by glyph ID or by character code.
	 */
	public abstract GeneralPath getOutlineForGlyphName(String glyphName, float fontsize, int scalingMode, EncodingType encodingType) throws IOException, XFEException;

	public abstract GeneralPath getOutlineForGlyphID(int gid, float fontsize, int scalingMode, EncodingType encodingType) throws IOException, XFEException;

	public abstract GeneralPath getOutlineForCharcode(int charcode, float fontsize, int scalingMode, EncodingType encodingType) throws IOException, XFEException;

	public abstract TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	
	public abstract float getAdvanceWidthX(int gid1 , int gid2);
}
