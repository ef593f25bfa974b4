package com.brinemex.pdfone;

import com.levigo.jbig2.decoder.huffman.HuffmanTable;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Represents the bounding rectangle of the whole selected text, as well as
 * within it co-ordinates of all individual characters found.
 */

public class PdfBoundingRect {
	
	private int pageNum;
	private Rectangle2D boundingRect;
	private ArrayList charBoundingRects;
	private double baseLineStartY;

	/**
	 * Used internally
	 */
	public PdfBoundingRect(int pageNum, Rectangle2D boundingRect,
			ArrayList charBoundingRects, double baseLineStartY) {
		this.pageNum = pageNum;
		this.boundingRect = boundingRect;
		this.charBoundingRects = charBoundingRects;
		this.baseLineStartY = baseLineStartY;
	}
	
	/**
	 * Returns bounding rectangle 
	 * @return bounding rectangle
	 */
	public Rectangle2D getBoundingRect() {
		return boundingRect;
	}

	/**
	 * Returns the list of rectangles around individual characters
	 * within the bounding rectangle
	 * @return list of rectangles around individual characters
	 */
	public ArrayList getCharBoundingRects() {
		return charBoundingRects;
	}

	/**
	 * Returns page number of the page this bounding rect is found in
	 * @return page number of the page this bounding rect is found in
	 */
	public int getPageNum() {
		return pageNum;
	}

	/**
	 * Returns base line start y
	 * @return base line start y
	 */
	public double getBaseLineStartY() {
		return baseLineStartY;
	}

	/**
	 * Returns text representation of bounding rect object 
	 * @return text representation of bounding rect object 
	 */
	public String toString() 
	{
		StringBuffer toString = new StringBuffer();
		toString.append(PdfException.decodeText("")); toString.append(this.boundingRect);
		toString.append(HuffmanTable.M("")); toString.append(this.baseLineStartY);
		toString.append(PdfException.decodeText("")); toString.append(this.pageNum);
		toString.append(HuffmanTable.M("")); toString.append(this.charBoundingRects.size());
		toString.append(PdfException.decodeText(""));
		return toString.toString();
	}
	
	/**
	 * Decodes a scrambled string.
	 * 
	 * @hide
	 */

	public static String M(String s) { return s; }
	public static String decode(String s) { return s; }

	public static String unscrambleText(String s) 
	{
		int key1 = (4 << 1 ^ 5 << 4);
		int length = s.length();
		char[] unscrambledString = new char[length];
		int key2 = ((2 ^ 5) << 4 ^ 2 << 1);
		int key3 = (1 << 3);
		for (int i = (length - 1); i >= 0; ) 
		{
			unscrambledString[i] = (char) (s.charAt(i--) ^ key3);
			if (i < 0)
				break;
			unscrambledString[i] = (char) (s.charAt(i--) ^ key2);
		}
		return new String(unscrambledString);
	}
}
