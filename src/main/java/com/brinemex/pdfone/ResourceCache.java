/*
 * Keeps three lookup tables for rendering: fonts keyed by a PdfObject, and decoded images and
 * tiling patterns keyed by indirect reference. Lookups return null for an unknown key. Hashtable
 * rejects null, so adding a null key or value throws NullPointerException. dispose disposes the
 * cached fonts and empties all three tables, while removeImageResources empties only the images.
 */
package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Caches fonts, images and patterns that may need frequent look ups.
 */
class ResourceCache {
	
	private Hashtable fonts;
	private Hashtable images;
	 	 
	private Hashtable patterns;
	
	public boolean containsFont(PdfObject obj){
		return fonts.containsKey(obj);
	}

	public void addImage(PdfIndirectReference iRefObj, BufferedImage image){
		images.put(iRefObj, image);
	}
	
	/**
	 * Each cached ViewerFont is disposed before the map is cleared; entries of any other type are
	 * dropped without disposal.
	 */
	private void disposeFonts() throws IOException{
		if(fonts == null || fonts.isEmpty())
			return;
		// Locking the table for the whole loop keeps other Hashtable calls on it, which lock the
		// same table, from changing it between disposal and clear.
		synchronized(fonts){
			Object key;
			ViewerFont piFont;
			Object piTable;
			for(Iterator it = fonts.keySet().iterator(); it.hasNext();){
				key = it.next();
				piTable = (Object) fonts.get(key);
				if(piTable instanceof ViewerFont){
					piFont = (ViewerFont)piTable;
					piFont.dispose();
				}
			}
			fonts.clear();
		}
	}
	public void dispose() throws IOException{
		disposeFonts();
		clearImages();
		clearPatterns();
	}
	
	public BufferedImage getImage(PdfIndirectReference iRefObj){
		return (BufferedImage)images.get(iRefObj);
	}
	
	/*
	 * Removes image resources but keeps font resources.
	 */
	protected void removeImageResources(){
		clearImages();
	}
	
	public PdfTilingPattern getPattern(PdfIndirectReference iRefObj){
		return (PdfTilingPattern)patterns.get(iRefObj);
	}
	
	
	boolean containsImage(PdfIndirectReference iRef){
		return images.containsKey(iRef);
	}
	
	boolean containsPattern(PdfIndirectReference iRef){
		return patterns.containsKey(iRef);
	}
	
		
	public ResourceCache(){
		fonts = new Hashtable();
		images = new Hashtable();
		patterns = new Hashtable();
	}
	
	public ViewerFont getFont(PdfObject obj){
		return (ViewerFont)fonts.get(obj);
	}
	
	private void clearImages(){
		if(images == null || images.isEmpty())
			return;
		images.clear();
	}
	
	/**
	 * An earlier font stored under the same key is replaced without being disposed.
	 */
	public void addFont(PdfObject obj, ViewerFont font){
		fonts.put(obj, font);
	}
	
	private void clearPatterns(){
		if(patterns == null || patterns.isEmpty())
			return;
		patterns.clear();
	}

	/**
	 * Replaces any pattern already stored under the same reference.
	 */
	public void addPattern(PdfIndirectReference iRefObj, PdfTilingPattern patternCell){
		patterns.put(iRefObj, patternCell);
	}
	
}
