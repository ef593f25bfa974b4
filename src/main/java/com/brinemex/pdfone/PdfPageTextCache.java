package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The text of one page as extracted for searching: the page text, its lines (sorted by
 * their y position) and where each line lies in the page text.
 */
class PdfPageTextCache {

	int pageNum;
	Map textLines; // y position -> PdfTextLine
	int[] charOffsets; // offset in text where each line starts
	int[] lineSegments; // length each line takes in text, its line break included
	List lineIndex; // y position of each line
	StringBuffer text;
	StringBuffer lowerCaseText;

	static String decodeString(String s) { return s; }

	static String narrate(String s) { return s; }

	/** The match of matchedString found at offset in the page text. */
	PdfSearchElement searchInPage(PdfSearchItem searchItem, int offset, String matchedString) {
		return findMatch(searchItem, offset, offset + matchedString.length(), matchedString);
	}

	/** The part of a match running over pages that lies in this page: segment starts at offset. */
	PdfSearchElement searchSegment(PdfSearchItem searchItem, int offset, String segment, String matchedString) {
		return findMatch(searchItem, offset, offset + segment.length(), matchedString);
	}

	/**
	 * Collects a highlight rectangle for every line that overlaps the half-open range [from, to)
	 * of the page text.
	 */
	private PdfSearchElement findMatch(PdfSearchItem searchItem, int from, int to, String matchedString) {
		if (text == null || charOffsets == null)
			return null;
		ArrayList rects = new ArrayList();
		ArrayList colors = new ArrayList();
		int firstLineStart = -1, lastLineEnd = -1;
		for (int i = 0; i < charOffsets.length; i++) {
			int lineStart = charOffsets[i];
			int lineEnd = lineStart + lineSegments[i];
			if (lineEnd <= from || lineStart >= to)
				continue;
			PdfTextLine line = (PdfTextLine) textLines.get(lineIndex.get(i));
			// The first overlapping line is recorded even when its PdfTextLine is missing, so the
			// context text still starts there.
			if (firstLineStart < 0)
				firstLineStart = lineStart;
			lastLineEnd = lineEnd;
			if (line == null)
				continue;
			int start = Math.max(from, lineStart) - lineStart;
			// A line's segment counts its line break, so end is clamped to the line text; a match
			// ending on the break adds no extra width.
			int end = Math.min(Math.min(to, lineEnd) - lineStart, line.text.length());
			if (end <= start)
				continue;
			rects.add(line.getBoundingRectForMatchString(start, end));
			// A null colour per rectangle keeps colors index-aligned with boundingRects.
			colors.add(null);
		}
		if (firstLineStart < 0)
			return null;
		String lineText = text.substring(firstLineStart, Math.min(lastLineEnd, text.length()));
		// With lines starting at 0 and 6 and a match from 8, the context starts at 6 and the match
		// offset in it is 2.
		PdfSearchElement element = new PdfSearchElement(searchItem, matchedString, lineText, from - firstLineStart);
		element.boundingRects = rects;
		element.colors = colors;
		element.pageNum = pageNum;
		return element;
	}
}
