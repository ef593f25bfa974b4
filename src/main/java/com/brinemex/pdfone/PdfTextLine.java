/*
 * Collects the text elements of one page line, keyed by x position, and turns them into plain
 * text. buildText lays the elements out left to right and pads gaps with spaces. The wrapped
 * writers put line breaks before that text, with the count taken from the gap to the previous
 * line. computeTextBounds instead fills text and charBounds (the element rectangles plus one for
 * each inserted space), which getBoundingRectForMatchString later slices to box a search match.
 */
package com.brinemex.pdfone;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

class PdfTextLine{
	/**
	 * Maps a Double x to a single PdfPageTextElement, or to an ArrayList of them once a second
	 * element arrives at the same x; readers must handle both value types.
	 */
	SortedMap elementsByX;
	double width;
	String text;
	ArrayList charBounds;
	/**
	 * Height of the tallest element added so far; the wrapped writers use it as the line-break
	 * unit when no space width is given.
	 */
	double lineHeight;
	/**
	 * Left edge of the first rectangle in charBounds, set by computeTextBounds; stays 0 when the
	 * line has no bounds.
	 */
	double originX;
	/**
	 * Falls back to Object's form only while text is null; the constructor sets it to an empty
	 * string.
	 */
	public String toString(){return text != null ? text : super.toString();}
	/**
	 * Passed on to each PdfBoundingRect built for a match.
	 */
	int index;

	PdfTextLine(int index, double w){
		this.index = index;
		width = w;
		elementsByX = new TreeMap();
		text = "";
		charBounds = new ArrayList();
	}

	// adds PdfPageTextElements in order of their x position, in map
	void addElement(PdfPageTextElement e_){
		double key = e_.getBoundingRect().getX();
		Object value = elementsByX.get(new Double(key));
		// The first element at an x is stored bare; a second turns the entry into a list, and
		// later equal-x elements are appended in insertion order.
		if(value == null){
			elementsByX.put(new Double(key), e_);
		}
		else if(value instanceof PdfPageTextElement){
			ArrayList a = new ArrayList();
			a.add(value);
			a.add(e_);
			elementsByX.put(new Double(key), a);
		}
		else{
			((ArrayList)value).add(e_);
		}
		if(lineHeight < e_.getBoundingRect().getHeight()){
			lineHeight = e_.getBoundingRect().getHeight();
		}
	}

	/**
	 * puts the elements in the textline in order of their increasing x()'s,
	 * padding the gaps between them with spaces
	 * */
	String buildText(){
		Iterator it = elementsByX.values().iterator();
		StringBuffer sb = new StringBuffer();
		Object valueObj;
		PdfPageTextElement curr;
		ArrayList a;
		Rectangle2D rect = null;
		double prevXEnd = -1, currX;
		int spaceCount;
		int i;
		// Values arrive in ascending x, and prevXEnd carries the right edge of the last character
		// from one element or group to the next; -1 means no previous edge is known.
		for(;it.hasNext();){
			valueObj = it.next();
			if(valueObj instanceof PdfPageTextElement){
				curr = (PdfPageTextElement)valueObj;
				try {
					rect = (Rectangle2D)curr.charBoundingRects.get(0);
					currX = rect.getX();
				}
				catch(ArrayIndexOutOfBoundsException e){
					currX = -1;
				}
				// With no known previous edge the element is padded from x = 0: spaceWidth 5 and a
				// first character at x 12 give ceil(2.4) = 3 leading spaces.
				if(prevXEnd == -1){
					if(currX > curr.spaceWidth) {
						spaceCount = (int)Math.ceil(currX/curr.spaceWidth);
						// A zero spaceWidth makes the division infinite and the int cast saturate
						// to Integer.MAX_VALUE, so the count is redone with a width measured from
						// the scaled font size.
						if(spaceCount == Integer.MAX_VALUE){
							spaceCount = (int)Math.ceil(currX/PdfFontMetrics.measureSpaceWidth((int)curr.getScaledFontSize()));
						}
						for(i = 0; i < spaceCount; i++){
							sb.append(' ');
						}
					}
				}
				else if(currX != -1){
					// The gap is the horizontal distance from the previous right edge to this
					// element's first character; it is padded only when it exceeds one space
					// width.
					Point2D.Double prevPoint = new Point2D.Double(prevXEnd, 0);
					Point2D.Double currPoint = new Point2D.Double(currX, 0);
					double distance = currPoint.distance(prevPoint);
					if(distance > curr.spaceWidth) {
						spaceCount = (int)Math.ceil(distance/curr.spaceWidth);
						if(spaceCount == Integer.MAX_VALUE){
							spaceCount = (int)Math.ceil(currX/PdfFontMetrics.measureSpaceWidth((int)curr.getScaledFontSize()));
						}
						for(i = 0; i < spaceCount; i++){
							sb.append(' ');
						}
					}
				}
				// When character spacing exceeds the space width, a space is written after every
				// character, including the last.
				if(curr.getTextState().getCharSpace() > curr.spaceWidth) {
					for(i = 0; i < curr.text.length();){
						sb.append(curr.text.charAt(i++));
						sb.append(' ');
					}
				}
				else {
					sb.append(curr.text);
				}
				try{
					// The right edge of the last character becomes the start of the next gap.
					rect = (Rectangle2D)curr.charBoundingRects.get(curr.charBoundingRects.size()-1);
					prevXEnd = rect.getX() + rect.getWidth();
				}
				catch(ArrayIndexOutOfBoundsException e){
					prevXEnd = -1;
				}
			} else {
				// Elements sharing one x are handled in insertion order with the same padding
				// rules, each measured against the edge left by the one before.
				a = (ArrayList)valueObj;
				for (i = 0; i < a.size(); i++) {
					curr = (PdfPageTextElement)a.get(i);
					try {
						rect = (Rectangle2D)curr.charBoundingRects.get(0);
						currX = rect.getX();
					}
					catch(ArrayIndexOutOfBoundsException e) {
						currX = -1;
					}
					if(prevXEnd == -1){
						if(currX > curr.spaceWidth) {
							spaceCount = (int)Math.ceil(currX/curr.spaceWidth);
							if(spaceCount == Integer.MAX_VALUE){
								spaceCount = (int)Math.ceil(currX/PdfFontMetrics.measureSpaceWidth((int)curr.getScaledFontSize()));
							}
							for(int j = 0; j < spaceCount; j++){
								sb.append(' ');
							}
						}
					}
					else if(currX != -1){
						Point2D.Double prevPoint = new Point2D.Double(prevXEnd, 0);
						Point2D.Double currPoint = new Point2D.Double(currX, 0);
						double distance = currPoint.distance(prevPoint);
						if(distance > curr.spaceWidth) {
							spaceCount = (int)Math.ceil(distance/curr.spaceWidth);
							if(spaceCount == Integer.MAX_VALUE){
								spaceCount = (int)Math.ceil(currX/PdfFontMetrics.measureSpaceWidth((int)curr.getScaledFontSize()));
							}
							for(int j = 0; j < spaceCount; j++){
								sb.append(' ');
							}
						}
					}
					if(curr.getTextState().getCharSpace() > curr.spaceWidth) {
						for(int j = 0; j < curr.text.length();){
							sb.append(curr.text.charAt(j++));
							sb.append(' ');
						}
					}
					else {
						sb.append(curr.text);
					}
					try{
						rect = (Rectangle2D)curr.charBoundingRects.get(curr.charBoundingRects.size()-1);
						prevXEnd = rect.getX() + rect.getWidth();
					}
					catch(ArrayIndexOutOfBoundsException e){
						prevXEnd = -1;
					}

				}
			}
		}
		String text = sb.toString();
		return text;
	}
	
	/**
	 * Adds line breaks for the vertical gap to the previous line, followed by
	 * the text of this line.
	 */
	void appendWrappedText(ArrayList buffer, double availableWidth, double spaceWidth) throws IOException
	{
		// spaceNeeded divided by the space width gives the number of breaks, rounded up only when
		// the fraction exceeds 0.1: width 100, availableWidth 70 and spaceWidth 12 give 2.5, so 3
		// breaks.
		double spaceNeeded = width - availableWidth;
		// A zero space width falls back to lineHeight.
		if( spaceWidth == 0 ){
			spaceWidth = lineHeight;
		}
		double lineCount = spaceNeeded / spaceWidth;
		int iLineCount = (int)(spaceNeeded / spaceWidth);
		if( (lineCount - iLineCount) > 0.1){
			iLineCount++;
		}
		// A count truncated to zero becomes one; when availableWidth exceeds width by at least one
		// space width the count is negative and no breaks are added.
		if(iLineCount == 0){
			iLineCount = 1;
		}
		for( int i = 0; i < iLineCount; i++ )
		{
			buffer.add("\r\n");
		}
		// The text goes in as its own buffer entry after the break entries.
		buffer.add(buildText());
	}

	void writeWrapped(Writer writer, double availableWidth, double spaceWidth, boolean isEllipseTextRequired) throws IOException
	{
		// Uses the same break count as appendWrappedText, but the unit is the smaller of
		// spaceWidth and lineHeight (lineHeight when spaceWidth is 0), and a fraction of exactly
		// 0.1 also rounds up.
		double spaceNeeded = width - availableWidth;
		if( spaceWidth == 0 ){
			spaceWidth = lineHeight;
		}else if( spaceWidth < lineHeight ){
			spaceWidth = spaceWidth;
		}else{
			spaceWidth = lineHeight;
		}
		double lineCount = spaceNeeded / spaceWidth;
		int iLineCount = (int)(spaceNeeded / spaceWidth);
		if( (lineCount - iLineCount) >= 0.1){
			iLineCount++;
		}
		if(iLineCount == 0){
			iLineCount = 1;
		}
		// When isEllipseTextRequired is set, the breaks are capped at two.
		if(isEllipseTextRequired){
			iLineCount = iLineCount > 2 ? 2 : iLineCount;
		}
		for( int i = 0; i < iLineCount; i++ )
		{
			writer.write("\r\n");
		}
		writer.write(buildText());
	}

	/**
	 * Builds the text and the character bounds of this line, inserting a space
	 * where the font size changes or the gap exceeds the element's space width.
	 */
	void computeTextBounds(){
		// Must run before getBoundingRectForMatchString, which reads charBounds; charBounds is
		// only appended to here and is never cleared.
		Iterator it = elementsByX.values().iterator();
		StringBuffer sb = new StringBuffer();
		Object valueObj;
		Rectangle2D rect = null;
		double prevXEnd = -1, currX;
		float prevFontSize = 0;
		int i;
		for(;it.hasNext();){
			valueObj = it.next();
			if(valueObj instanceof PdfPageTextElement){
				PdfPageTextElement currElement = (PdfPageTextElement)valueObj;
				Point2D.Double currPoint, prevPoint;
				double distance;
				try {
					rect = (Rectangle2D)currElement.charBoundingRects.get(0);
					currX = rect.getX();
				}
				catch(IndexOutOfBoundsException e){
					currX = -1;
				}
				// Neither the first element nor one that follows an unknown edge gets a separating
				// space.
				if(prevXEnd == -1 || currX == -1){
					// no gap to measure
				}else{
					prevPoint =  new Point2D.Double(prevXEnd, 0);
					currPoint = new Point2D.Double(currX, 0);
					distance = currPoint.distance(prevPoint);
					// A font size change inserts one space even when the gap is below spaceWidth;
					// unlike buildText, a wide gap yields a single space, not several.
					if(currElement.getFontSize() != prevFontSize) {
						sb.append(' ');
						// The inserted space gets a zero-height rectangle spanning the gap at the
						// element's y, so the space in text has a matching entry in charBounds.
						charBounds.add(new Rectangle2D.Double(prevXEnd, currElement.getBoundingRect().getY(), distance, 0));
					}else if(distance > currElement.spaceWidth) {
						sb.append(' ');
						charBounds.add(new Rectangle2D.Double(prevXEnd, currElement.getBoundingRect().getY(), distance, 0));
					}
				}
				sb.append(currElement.text);
				charBounds.addAll(currElement.getCharBoundingRects());
				try{
				rect = (Rectangle2D)currElement.charBoundingRects.get(currElement.charBoundingRects.size()-1);
				prevXEnd = rect.getX() + rect.getWidth();
				}
				catch(ArrayIndexOutOfBoundsException e){
					prevXEnd = -1;
				}
				// Kept so the next element can detect a change of size.
				prevFontSize = currElement.getFontSize();
			} else {
				// Equal-x elements are concatenated with no gap spaces, and prevXEnd stays -1
				// afterwards, so the element after the group is also joined without a space.
				prevXEnd = -1;
				prevFontSize = 0;
				ArrayList  a = (ArrayList)valueObj;
				for (i = 0; i < a.size(); i++) {
					PdfPageTextElement currElement = (PdfPageTextElement)a.get(i);
					sb.append(currElement.text);
					charBounds.addAll(currElement.getCharBoundingRects());
				}
			}
		}
		text = sb.toString();
		if(!charBounds.isEmpty()){
			originX = ((Rectangle2D)charBounds.get(0)).getX();
		}
		
	}
	
	/**
	 * Boxes the charBounds entries from matchCount up to the clamped end: with 5 rectangles,
	 * matchCount 3 and matchLength 7 use entries 3 and 4.
	 */
	protected PdfBoundingRect getBoundingRectForMatchString(int matchCount, int matchLength){
		ArrayList charRectsForMatchString = new ArrayList();
		GeneralPath bounds = new GeneralPath();
		Rectangle2D tempRect;
		PdfBoundingRect rect = null;
		int  i = matchCount;
		// the second argument is the end index (exclusive) of the match
		int limit = matchLength;
		if(limit > charBounds.size()){
			limit = charBounds.size();
		}
		for(i = matchCount; i < limit; i++){
			// Rectangles are cloned so the returned PdfBoundingRect does not share objects with
			// charBounds.
			tempRect = (Rectangle2D)((Rectangle2D)charBounds.get(i)).clone();
			charRectsForMatchString.add(tempRect);
			// Appending each rectangle to one path lets getBounds2D return the box that encloses
			// them all.
			bounds.append(tempRect, true);
		}
		bounds.closePath();
		rect = new PdfBoundingRect(index, bounds.getBounds2D(), charRectsForMatchString, width);
		return rect;
	}

	/**
	 * Returns true only for space, tab and the listed punctuation, quotes and brackets; every
	 * other character, including hyphen, newline and digits, returns false.
	 */
	protected static boolean isValidWholeWordDelimiter(char ch)
	{
		boolean valid = false;
		switch (ch)
		{
			case ' ':
			case '\t':
			
			case '.':
			case '\'':
			case '\u2019': // typographers right single quote
			case '\u2018': // left single quote
			case '\u201c': // left double quote
			case '\u201d': // right double quote
			case '!':
			case ')':
			case '(':
			case ';':
			case ':':
			case ',':
			case '"':
			case '<':
			case '>':
			case '[':
			case ']':
			case '{':
			case '}':
				valid = true;
				break;
		}
		return valid;
	}


}
