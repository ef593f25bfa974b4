/*
 * Carries one mouse interaction on a PDF page to listeners: the source, the document, the page
 * number, a point, a selection size, an activity-type code and the AWT mouse event behind it.
 * Public getters expose these values, while the package-private setters let code in the same
 * package change an event after it is built. Two static string helpers sit alongside: decodeString
 * returns its argument unchanged, and decodeText reverses a per-character XOR.
 */
package com.brinemex.pdfone;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class MouseActivityEvent extends EventObject {

	private static final long serialVersionUID = 1L;	

	private MouseEvent mouseEvent;
	private PdfDocument document;
	private int pageNumber;
	/**
	 * Package-private, so same-package code can read the point directly as well as through
	 * getX/getY and setX/setY.
	 */
	int pointX;
	int pointY;
	int selectionWidth;
	int selectionHeight;	
	/**
	 * Meant to hold one of the MOUSEACTIVITY_TYPE codes below, though neither the constructor nor
	 * the setter checks the value.
	 */
	private int mouseActivityType;
	public final static int MOUSEACTIVITY_TYPE_BUTTONUP = 1;
	/**
	 * Codes run from 0 to 6, and BUTTONDOWN is 0 although it is declared after BUTTONUP.
	 */
	public final static int MOUSEACTIVITY_TYPE_BUTTONDOWN = 0;
	public final static int MOUSEACTIVITY_TYPE_MOVED = 2;
	public final static int MOUSEACTIVITY_TYPE_SELECTING = 3;
	public final static int MOUSEACTIVITY_TYPE_SELECTED = 4;
	public final static int MOUSEACTIVITY_TYPE_DRAGGING = 5;
	public final static int MOUSEACTIVITY_TYPE_DRAGGED = 6;
	
	public int getY() {
		return pointY;
	}


	public MouseActivityEvent(Object source, PdfDocument document, int pageNumber, int pointX,
					   int pointY, int selectionWidth, int selectionHeight,
					   int mouseActivityType, MouseEvent mouseEvent) {
		super(source);
		this.pageNumber = pageNumber;
		
		this.pointX = pointX;
		this.pointY = pointY;
		this.selectionWidth = selectionWidth;
		this.selectionHeight = selectionHeight;			
		this.mouseEvent = mouseEvent;	
		this.mouseActivityType = mouseActivityType;
		this.document = document;
	}
	
	
	public int getX() {
		return pointX;
	}
	
	void setX(int x) {
		this.pointX = x;		
	}
	

	public int getPageNumber() {
		return pageNumber;
	}

	public int getMouseActivityType() {
		return mouseActivityType;
	}

	void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	void setDocument(PdfDocument document) {
		this.document = document;		
	}
	
	void setY(int y) {
		this.pointY = y;		
	}

	void setMouseActivityType(int mouseActivityType) {
		this.mouseActivityType = mouseActivityType;
	}


	public PdfDocument getDocument() {
		return document;
	}


	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}
	
	
	void setMouseEvent(MouseEvent mouseEvent) {
		this.mouseEvent = mouseEvent;
	}


	public int getSelectionHeight() {
		return selectionHeight;
	}

	public int getSelectionWidth() {
		return selectionWidth;
	}

	void setSelectionWidth(int selectionWidth) {
		this.selectionWidth = selectionWidth;
	}

	void setSelectionHeight(int selectionHeight) {
		this.selectionHeight = selectionHeight;
	}

	public static String decodeString(String s) { return s; }

	/**
	 * Which key a character gets depends on its distance from the end. For a three-character
	 * string, indices 2 and 0 use nextCharParam and index 1 uses charlimiter2. An empty string
	 * returns empty, and a null argument throws NullPointerException at encoding.length().
	 */
	public static String decodeText(String encoding) {
		/* decode strategy :-
		 * walk the string from the last character backwards,
		 * xor-ing the characters alternately with two constant keys.
		 * */
		int charLimiter = 0;
		charLimiter = (5<<4 ^ 5);
		int length = encoding.length();
		char []literalChars = new char[length];
		int index = length-1, prevIndex, nextIndex, prevRawPlainChar, nextRawPlainChar;
		int nextCharPlainValue, charlimiter2 = (5<<4 ^ 3), prevCharPlainValue;
		int nextCharParam = (5<<4 ^ 4<<1);
		
		while(index >=0) {
			prevIndex = index--;
			prevRawPlainChar = encoding.charAt(prevIndex);
			prevCharPlainValue = prevRawPlainChar ^ nextCharParam;
			literalChars[prevIndex] = (char) prevCharPlainValue;
			// With an odd length, the first character is reached by the step above and the loop
			// stops here.
			if(index<0) {
				break;
			} else {
				nextIndex = index--;
				nextRawPlainChar = encoding.charAt(nextIndex);
				nextCharPlainValue = nextRawPlainChar ^ charlimiter2;
				literalChars[nextIndex] = (char) nextCharPlainValue;
			}
		}		
		return new String(literalChars);
	}	
}
