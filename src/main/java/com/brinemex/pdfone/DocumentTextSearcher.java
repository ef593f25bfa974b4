/*
 * Searches the text of a chosen set of pages for a search item, either as a literal string or as a
 * regular expression, and turns each hit into a search element carrying page geometry.
 * prepareFullDocText joins each page's extracted text into one buffer, plus a lowercased twin. It
 * records where each page starts and which page number that is, and stores per-page extraction
 * results in the document's cache map so later searches reuse them. search matches over the joined
 * buffer, applies the whole-word test, and hands each hit's global offset to
 * getPdfSearchElementObject, which maps it back to one or more pages by binary search. The joined
 * text is rebuilt only when the page list's string form differs from the previous call.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DocumentTextSearcher {
	/**
	 * Owner of the pageTextCaches map: entries are put there during preparation and read back
	 * while mapping offsets to pages.
	 */
	PdfProDocument document;
	StringBuffer fullText;
	StringBuffer lowerCaseText;
	/**
	 * Parallel to pageTextOffsets: slot k holds the page number whose text starts at
	 * pageTextOffsets[k] in fullText; both arrays are trimmed to the number of pages that
	 * contributed text.
	 */
	int []pageNumbers;
	int []pageTextOffsets;
	/**
	 * String form of the page list the buffers were last built from; order matters, so [2, 1]
	 * triggers a rebuild after [1, 2].
	 */
	String lastPagesKey = "";

	/**
	 * Preconditions: pages holds Integer 1-based page numbers, and a number outside 1..page count
	 * throws PdfException.
	 */
	protected void prepareFullDocText(Vector pages)
		throws PdfException, IOException {
		if (pages.isEmpty())
			return;

		String key = pages.toString();
		if (lastPagesKey.equals(key))
			return;

		lastPagesKey = key;
		fullText = new StringBuffer();
		lowerCaseText = new StringBuffer();
		pageTextOffsets = new int [pages.size()];
		pageNumbers = new int [pages.size()];
		int searched = 0;

		for (int i = 0; i < pages.size(); i++) {
			int pageNum = ((Integer) pages.get(i)).intValue();
			if (pageNum < 1 || pageNum > document.getPageCount())
				throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")));
			if (document.getPage(pageNum).nodeType == 1) // pages of kind 1 contribute no text
				continue;
			// Skipped pages get no slot, so searched can end below pages.size().
			pageNumbers[searched] = pageNum;
			// A cache miss runs a full text extraction for the page; a hit reuses text from any
			// earlier search on that page.
			PdfPageTextCache cache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(pageNum));
			if (cache == null) {
				PdfFontMetrics extractor = new PdfFontMetrics(
					pageNum, (PdfDocument) document, document.getRenderErrorHandler(), document);
				PdfFontMetrics pe = extractor;
				pe.startProcessing();
				pe.dispose();
				// Each line's x-ordered element map is emptied before the lines are kept in the
				// cache; only the fields copied below are kept.
				Iterator iter = pe.elementsByY.values().iterator();
				while(iter.hasNext()) {
					((PdfTextLine) iter.next()).elementsByX.clear();
				}

				cache = new PdfPageTextCache();
				cache.pageNum = pe.pageNum;
				cache.textLines = pe.elementsByY;
				cache.charOffsets = pe.startOffsets;
				cache.text = pe.text;
				cache.lowerCaseText = pe.lowerCaseText;
				cache.lineIndex = pe.yPositions;
				cache.lineSegments = pe.endOffsets;

				document.pageTextCaches.put(new Integer(pageNum), cache);
			}

			// The offset is taken before appending, so it is the page's first index in fullText;
			// page texts of lengths 10 and 7 give offsets 0 and 10 and a total length of 17.
			pageTextOffsets[searched++] = fullText.length();
			fullText.append(cache.text);
			// Appended in the same step as fullText, so an index found in lowerCaseText is used
			// directly on fullText.
			lowerCaseText.append(cache.lowerCaseText);
		}
		// only the pages searched are looked up by offset
		pageTextOffsets = Arrays.copyOf(pageTextOffsets, searched);
		pageNumbers = Arrays.copyOf(pageNumbers, searched);
	}

	/**
	 * Returns the search elements for one item. Option bit 1 selects match case and bit 2 selects
	 * whole word; search mode 1 selects a regular expression. An empty page list or empty page
	 * text gives an empty list.
	 */
	ArrayList search(PdfSearchItem searchItem, Vector pages)
		throws PdfException, IOException {
		if (pages.isEmpty())
			return new ArrayList();

		prepareFullDocText(pages);

		boolean matchCase = (searchItem.getSearchOptions() & 1) != 0;
		boolean matchWord = (searchItem.getSearchOptions() & 2) != 0;
		boolean useRegex = (searchItem.getSearchMode() == 1);

		String searchStr = null;
		PdfSearchElement pdfSearchElement = null;
		ArrayList elements = new ArrayList();
		// Out-parameter: getPdfSearchElementObject sets it to the next page's start offset when a
		// hit spans pages that are not consecutive, so the loop resumes there instead of just past
		// the hit.
		int []nextOffset = new int [1];
		
		if (fullText.length() == 0)
			return elements;

		if (useRegex) {
			searchStr = searchItem.getSearchText();
			int from = 0;
			int flags = 0;
			if (!matchCase)
				flags = Pattern.CASE_INSENSITIVE;
			Pattern pattern = Pattern.compile(searchStr, flags);
			Matcher matcher = pattern.matcher(fullText);
			// find(from) resets the matcher and scans from that index, so each pass starts exactly
			// where the previous step left off.
			do {
				if (!matcher.find(from))
					break;
				pdfSearchElement = null;
				nextOffset[0] = -1;
				String highlight = matcher.group();
				int i = matcher.start();
				// Empty matches produce no element.
				if (!highlight.equals("")) {
					if (matchWord) {
						boolean isWholeWord = false;
						int end = i + highlight.length();
						// A hit counts as a whole word when it starts the text or follows a
						// delimiter, and it also ends the text or precedes one.
						if (i == 0 ||
							PdfTextLine.isValidWholeWordDelimiter(fullText.charAt(i - 1)))
							if (end >= fullText.length())
								isWholeWord = true;
							else
								isWholeWord = PdfTextLine.
									isValidWholeWordDelimiter(fullText.charAt(end));
						if (isWholeWord)
							pdfSearchElement = getPdfSearchElementObject(searchItem, i, highlight,
								nextOffset);
					} else
						pdfSearchElement = getPdfSearchElementObject(searchItem, i, highlight, nextOffset);

					if (pdfSearchElement != null) {
						elements.add(pdfSearchElement);
					}
				}
				from = i + highlight.length();
				if (highlight.length() == 0)
					from++; // step past an empty match
				// A rejected cross-page hit makes the scan jump to the following page's start.
				if (pdfSearchElement == null && nextOffset[0] > -1)
					from = nextOffset[0];
			} while (from < fullText.length());
			return elements;
		} else {
			// For case-insensitive: Search in lowercase. Highlights should be in the original case.
			searchStr = searchItem.getSearchText();
			String searchText = searchStr;
			StringBuffer texts = fullText;
			// Case-insensitive search runs over the lowercased buffer, while the highlight is cut
			// from fullText so it keeps the document's case.
			if(!matchCase) {
				texts = lowerCaseText;
				searchStr = searchStr.toLowerCase();
			}


			// An empty search string yields no hits; indexOf with an empty string would otherwise
			// match at every position.
			int i = searchStr.length() == 0 ? -1 : texts.indexOf(searchStr);
			while (i != -1) {
				nextOffset[0] = -1;
				pdfSearchElement = null;
				// Use the text as found in the document for the highlight
				String highlight = fullText.substring(i,i + searchText.length());
				if (matchWord) {
					boolean isWholeWord = false;
					int end = i + highlight.length();
					if (i == 0 ||
						PdfTextLine.isValidWholeWordDelimiter(fullText.charAt(i - 1)))
						if (end >= fullText.length())
							isWholeWord = true;
						else
							isWholeWord = PdfTextLine.
								isValidWholeWordDelimiter(fullText.charAt(end));
					if (isWholeWord)
						pdfSearchElement = getPdfSearchElementObject(searchItem, i, highlight,
							nextOffset);
				} else
					pdfSearchElement = getPdfSearchElementObject(searchItem, i, highlight, nextOffset);

				if (pdfSearchElement != null) {
					elements.add(pdfSearchElement);
				}

				if (pdfSearchElement == null && nextOffset[0] > -1)
					i = texts.indexOf(searchStr, nextOffset[0]);
				else
					i = texts.indexOf(searchStr, i + searchText.length());
			}
		}

		return elements;
	}

	/**
	 * Returns one result list per item, in the items' order; after the first item, the unchanged
	 * page list lets preparation return early.
	 */
	ArrayList searchAll(List searchItems, Vector pages)
		throws PdfException, IOException {
		if (pages.isEmpty())
			return new ArrayList();

		ArrayList items = new ArrayList();
		for (int i = 0; i < searchItems.size(); i++)
			items.add(search(
				(PdfSearchItem) searchItems.get(i), pages));
		return items;
	}

	public DocumentTextSearcher(PdfProDocument docRef) {
		document = docRef;
	}

	/**
	 * Maps a global hit offset to pages. A binary search miss returns -(insertion point)-1, which
	 * becomes the slot of the page containing the index: with offsets [0, 10, 25], index 12 gives
	 * -3, then abs(-2)-1 = 1.
	 */
	protected PdfSearchElement getPdfSearchElementObject(PdfSearchItem searchItem, int index, String matchedString, int[] nextOffset) {
		PdfSearchElement nextElement = null;
		int startIndex = Arrays.binarySearch(pageTextOffsets, index);
		if (startIndex < 0)
			startIndex = Math.abs(startIndex + 1) - 1;

		int end = index + matchedString.length();
		// end - 1 is the hit's last character, so a hit ending exactly at a page boundary stays on
		// the earlier page: index 5 with length 5 looks up 9, which is slot 0.
		int endIndex = Arrays.binarySearch(pageTextOffsets, end - 1);
		if (endIndex < 0)
			endIndex = Math.abs(endIndex + 1) - 1;

		/* Check if the search string lies entirely in that page or spans to its neighbor pages*/

		if (startIndex == endIndex) {	// entire search string lies in that page only
			int pageNum = pageNumbers[startIndex];
			int offset = index - pageTextOffsets[startIndex];
			PdfPageTextCache cache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(pageNum));
			nextElement = cache.searchInPage(searchItem, offset, matchedString);
		}
		else { // search string is spread across multiple pages
			int startPageNum = pageNumbers[startIndex];
			int startPageOffset = index - pageTextOffsets[startIndex];
			int endPageNum = pageNumbers[endIndex];
			int endPageOffset = pageTextOffsets[endIndex];
			// Count of hit characters on the last page: offsets [0, 10], index 8 and length 4 give
			// end 12, an end-page count of 2 and a start-page offset of 8.
			endPageOffset = end - endPageOffset;

			/* Only follow the match across pages when the spanned pages are
			 * consecutive; otherwise continue the search at the next page
			 */
			if (endIndex - startIndex == endPageNum - startPageNum){
				nextElement = null;
				// The first page contributes text from the hit's offset onward, middle pages their
				// whole text, and the last page its first endPageOffset characters; later pieces'
				// text, rectangles and colors are appended to the first page's element.
				for (int j = startPageNum; j <= endPageNum; j++) {
					if (j == startPageNum) { // first page
						PdfPageTextCache cache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(j));
						String lineText = cache.text.substring(startPageOffset);
						nextElement = cache.searchSegment(searchItem, startPageOffset, lineText, matchedString);
					}
					else if (j == endPageNum) { // last page
						PdfPageTextCache cache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(j));
						String lineText = cache.text.substring(0, endPageOffset);
						if (lineText.length() > 0) {
							PdfSearchElement curElement = cache.searchSegment(searchItem, 0, lineText, matchedString);
							if (curElement != null) {
								nextElement.lineText += curElement.lineText;
								nextElement.boundingRects.addAll(curElement.boundingRects);
								nextElement.colors.addAll(curElement.colors);
							}
						}
					}
					else {
						PdfPageTextCache cache = (PdfPageTextCache) document.pageTextCaches.get(new Integer(j));
						PdfSearchElement curElement = cache.searchSegment(searchItem, 0, cache.text.toString(), matchedString);
						if (curElement != null) {
							nextElement.lineText += curElement.lineText;
							nextElement.boundingRects.addAll(curElement.boundingRects);
							nextElement.colors.addAll(curElement.colors);
						}
					}
				}
			}
			else if (startIndex + 1 < pageTextOffsets.length){
				nextOffset[0] = pageTextOffsets[startIndex + 1];
			}
		}
		return nextElement;
	}

}
