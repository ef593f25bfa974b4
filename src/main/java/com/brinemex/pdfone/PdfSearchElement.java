package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Each instance of this class defines the information about the match of the
 * search string found.
 */
public class PdfSearchElement {
	PdfSearchItem searchItem;
	String matchString;
	String lineText;
	int indexOfMatchString;
	ArrayList boundingRects;
	ArrayList charRects;
	Rectangle2D boundingRect;
	ArrayList colors;
	int pageNum;
	double scale;

	PdfSearchElement(PdfSearchItem searchItem, String matchString,
			String lineText, int indexOfMatchString) {
		this.searchItem = searchItem;
		this.matchString = matchString;
		this.lineText = lineText;
		this.indexOfMatchString = indexOfMatchString;
	}

	/**
	 * Gets the text string that corresponds to that search operation.
	 * 
	 * @return the match
	 */
	public String getMatchString() {
		return matchString;
	}

	/**
	 * Gets the line of text containing the match string. The returned text
	 * could be a part of the original text, in case the match string occurs in
	 * between the text.
	 * 
	 * @return the lineText
	 */
	public String getLineContainingMatchString() {
		return lineText;
	}

	/**
	 * Gets the start index of the matched string in the line of text
	 * containing the search match.
	 * 
	 * @return the indexOfMatchString
	 */
	public int getIndexOfMatchStringInLine() {
		return indexOfMatchString;
	}

	/**
	 * Gets the bounding rectangle of the search match found. The returned
	 * bounding rectangle could possess more area, in case the match string
	 * occurs in between the text.
	 * 
	 * @return the boundingRect
	 */
	public Rectangle2D getBoundingRect() {
		if (boundingRects != null && boundingRects.size() > 0) {
			PdfBoundingRect boundingRect = (PdfBoundingRect) boundingRects
					.get(0);
			return boundingRect.getBoundingRect();
		} else
			return null;
	}

	/**
	 * Gets the list of bounding rectangle of the search match found. Will
	 * contain more than rectangle in case, the match string occurs in different
	 * lines.
	 * 
	 * @return the boundingRects
	 */
	public ArrayList getBoundingRects() {
		return boundingRects;
	}

	/**
	 * Gets the character bounding rectangles of the first bounding rectangle.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getCharBoundingRects() {
		if (boundingRects != null && boundingRects.size() > 0) {
			PdfBoundingRect boundingRect = (PdfBoundingRect) boundingRects
					.get(0);
			return boundingRect.getCharBoundingRects();
		} else
			return null;
	}

	/**
	 * Gets the one-based page number on which this search match occurs.
	 * 
	 * @return the pageNum
	 */
	public int getPageNum() {
		if (boundingRects != null && boundingRects.size() > 0) {
			PdfBoundingRect boundingRect = (PdfBoundingRect) boundingRects
					.get(0);
			return boundingRect.getPageNum();
		} else
			return 0;
	}

	/**
	 * Gets the search item that was used when search was done and generated
	 * this match
	 * 
	 * @return the search item
	 */
	PdfSearchItem getSearchItem() {
		return searchItem;
	}

	Color findColor(int i) {
		if (colors.isEmpty())
			return null;
		Color color = null;
		if (i > -1 && i < colors.size()) {
			color = (Color) colors.get(i);
			if (color == null) {
				for (int k = i; k < colors.size(); k++) {
					color = (Color) colors.get(k);
					if (color != null) {
						return color;
					}
				}
			}
		}
		return color;
	}

	/**
	 * Returns String representation of this PdfSearchElement object
	 * 
	 * @return string representation
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(PdfObject.decodeString("") + matchString);
		buf.append(PdfPoint.decodeString("") + lineText);
		buf.append(PdfObject.decodeString("") + indexOfMatchString);
		buf.append(PdfPoint.decodeString(""));
		return buf.toString();
	}

	/**
	 * Decodes a string by XOR-ing its characters from the last one backwards,
	 * alternating between two keys.
	 */
	public static String decodeString(String s){
        int len, v, posY, v2;
        char [] strCh;
        boolean b;
        
        len = s.length();
        strCh = new char [len];
        v = 3 << 3 ^ 4;
        v2 = 5 << 4 ^ 5; 
        b = false;
        
        for(posY = len - 1; posY >= 0; --posY){
            if(!b){
                strCh[posY] = (char)(s.charAt(posY) ^ v2);
                b = true;
            }
            else{
                strCh[posY] = (char)(s.charAt(posY) ^ v);
                b = false;
            }
        }
        return new String(strCh);
    }

}
