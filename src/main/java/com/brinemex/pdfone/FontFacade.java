/*
 * Wraps one FontEngine and forwards every call to it unchanged, returning its result and letting
 * its exceptions pass through. The calls that build shapes, count contours, set the size, create
 * the font or dispose it are synchronized on the facade, so at most one of them runs on a facade
 * at a time. The attribute getters take no lock and read the engine directly. The engine is fixed
 * at construction, since no method replaces it.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

class FontFacade {

	/**
	 * Set once by the constructor and used by every method; a null engine makes each call throw
	 * NullPointerException.
	 */
	private FontEngine font;
	
	public String getStyle_name()
	{ return font.getStyle_name(); }
	
	public int getBbox_x_min() { return font.getBbox_x_min(); }
	
	public FontFacade(FontEngine font) 	{	this.font = font; }
	
	/**
	 * Holds the facade's lock for the whole engine call, so two threads sharing this facade build
	 * text shapes one after the other.
	 */
	public synchronized Shape getShapeForText(double fontSize, String str, boolean isKerning, boolean isANSI) 
	throws PdfAbstractException {
		return font.getShapeForText(fontSize, str, isKerning, isANSI);
	}
	
	public boolean isVertical_direction()
	{ return font.isVertical_direction(); }
	
	public long getXRes() {	return font.getXRes(); }
	
	public float getX_height()
	{ return font.getX_height(); }
	
	public short getUnderscore_size()
	{ return font.getUnderscore_size(); }
	
	/**
	 * Works like getShapeForText with one extra value, charWidthForCharCodeZero, which is passed
	 * to the engine as given.
	 */
	public synchronized Shape getShapeForIdentityH_Text(double fontSize, String str, 
														boolean isKerning, boolean isANSI, 
														float charWidthForCharCodeZero) throws PdfAbstractException {
		return font.getShapeForIdentityH_Text(fontSize, str, isKerning, isANSI, charWidthForCharCodeZero);
	}
	
	public float getCap_height()	{ return font.getCap_height(); }
	
	public short getAscent()	{ return font.getAscent(); }
	
	public short getDescent()	{ return font.getDescent(); }
	
	public synchronized Shape getShapeForGlyphIndex(double fontSize, long glyphIndex, boolean isANSI) 
	throws PdfAbstractException {
		return font.getShapeForGlyphIndex(fontSize, glyphIndex, isANSI);
	}
	
	public long getYRes()	{ return font.getYRes(); }
	
	public String getFamily_name()
	{ return font.getFamily_name(); }
	
	public synchronized Shape getShapeForGlyphName(double fontSize, String glyphName, boolean isANSI) 
	throws PdfAbstractException {
		return font.getShapeForGlyphName(fontSize, glyphName, isANSI);
	}
	
	public int getUnits_per_em()	{ return font.getUnits_per_em(); }
	
	public short getLeading()	{ return font.getLeading();}
	
	public boolean isFontAttributesLoaded()
	{ return font.isFontAttributesLoaded(); }
	
	public float getStem_v()
	{ return font.getStem_v(); }
	
	public int getBbox_y_max()
	{ return font.getBbox_y_max(); }
	
	public synchronized Shape getShapeForChar(double fontSize, char ch, boolean isANSI) 
	throws PdfAbstractException {
		return font.getShapeForChar(fontSize, ch, isANSI);
	}
	
	public int getEncoding()		{ return font.getEncoding(); }
	
	/**
	 * Shares the lock with the shape calls, so disposal waits for any shape call already running
	 * through this facade.
	 */
	public synchronized void dispose() throws IOException {	font.dispose(); }
	
	/**
	 * Synchronized so a size change never lands in the middle of a shape call running on another
	 * thread through this facade.
	 */
	public synchronized void setFontSize(double size) throws PdfAbstractException {
		font.setFontSize(size);
	}
	
	public synchronized int getContoursCountForChar(double fontSize, char ch, boolean isKerning, boolean isANSI) {
		return font.getContoursCountForChar(fontSize, ch, isKerning, isANSI);
	}
	
	public synchronized Shape getShapeForStringArray(double fontSize, String str[], boolean isKerning, boolean isANSI)
	throws PdfAbstractException {
		return font.getShapeForStringArray(fontSize, str, isKerning, isANSI);
	}
	
	/**
	 * Takes no lock, unlike setFontSize, so it does not wait for a shape call that is in progress.
	 */
	public double getFontSize() {	return font.getFontSize(); }
	
	public short getUnderscore_position()	{ return font.getUnderscore_position(); }
	
	/**
	 * Synchronized, so a call here never runs at the same time as shape building on another
	 * thread.
	 */
	public synchronized void createFont(String FontBaseName, byte memory[], double size, long xRes, long YRes, int encoding)
	throws PdfAbstractException {
		font.createFont(FontBaseName, memory, size, xRes, YRes, encoding);
	}
	
	public int getBbox_x_max()	{ return font.getBbox_x_max(); }
	
	public String getPostscript_name()
	{ return font.getPostscript_name(); }
	
	public int getErrorCode()	{ return font.getErrorCode(); }
	
	public int getBbox_y_min()	{ return font.getBbox_y_min(); }
	
	public String getName()		{ return font.getName(); }	
}
