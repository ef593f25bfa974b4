/*
 * Finds text in a document's pages, either as a literal string or as a regular expression, and
 * returns one search element per match. searchPage must be called first: it stores the search
 * item, page index and direction, then places searchOffset at the start point. findNextMatch then
 * steps forward from the last match and findNext steps backward. Both run findInVector, which
 * reads and updates the shared searchOffset and matchedText fields.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TextSearch extends DocumentTextSearcher {
    private Vector pages;
    /**
     * Index into fullText where the last match began, or where the next search starts.
     */
    private int searchOffset;
    private int pageIndex;
    /**
     * Stays null until searchPage sets it, so findNext and findNextMatch need searchPage to have
     * run first.
     */
    PdfSearchItem searchItem = null;
    boolean fromStart, searchForward;
    /**
     * The text of the last match. Its length lets a forward search step past that match.
     */
    private String matchedText = "";

    /**
     * trackOffset true searches forward and false searches backward from searchOffset. A match
     * that fails the whole-word test, or an empty regex match, returns null.
     */
    PdfSearchElement findInVector(PdfSearchItem searchItem, Vector pagesCollection, boolean trackOffset)
            throws PdfException, IOException {
        Pattern pattern;
        PdfSearchElement searchElement = null;
        if (pagesCollection.isEmpty()) {
            return null;
        }

        prepareFullDocText(pagesCollection);

        // Bit 1 of the options turns on case sensitivity and bit 2 turns on whole-word matching.
        boolean isCaseSensitive = (searchItem.getSearchOptions() & 1) != 0;
        boolean isWholeWord  = (searchItem.getSearchOptions() & 2) != 0;

        if (fullText.length() == 0) {
            return null;
        }

        int []onSecondLine = new int[1];
        if (trackOffset) {
            // Forward searches skip the previous match. For example, a 4-character match at 10
            // makes the next search start at 14. On the first search matchedText is empty, so the
            // start point itself is searched.
            searchOffset += matchedText.length();
        } else {
            // Stepping back one keeps a backward search from finding the same match again. An
            // offset of 0 becomes -1, which means no text is left to search.
            --searchOffset;
            if (searchOffset <= -1) {
                return null;
            }
        }

        // Mode 1 treats the search text as a regular expression. Any other mode is a literal
        // match.
        switch (searchItem.getSearchMode()) {
        case 1:
            int startIndex = searchOffset;
            CharSequence searchTarget = fullText;
            String regexp = searchItem.getSearchText();
            int flags = 0;
            if (!isCaseSensitive) {
                flags |= Pattern.CASE_INSENSITIVE;
            }
            if (!trackOffset) {
                // Searching backward only looks at the text before the current offset
                regexp = PdfRenderingOptions.decodeString("") + regexp + PdfGraphicsState.decodeString("");
                searchTarget = searchTarget.subSequence(0, searchOffset);
                startIndex = 0;
            }
            pattern = Pattern.compile(regexp, flags);
            Matcher m = pattern.matcher(searchTarget);
            if (m.find(startIndex)) {
                searchElement = null;
                onSecondLine[0] = -1;
                String matchedStr = "";
                if (trackOffset) {
                    matchedStr = m.group();
                    matchedText = matchedStr;
                    searchOffset = m.start();
                } else {
                    matchedStr = m.group(1);
                    matchedText= matchedStr;
                    searchOffset = m.start(1);
                }

                if (!matchedStr.equals("")) {
                    if (isWholeWord) {
                        int foundMatch = searchOffset;
                        int leftDelIndex = foundMatch, rightDelIndex = leftDelIndex + matchedStr.length();

                        // The match counts as a whole word only if it sits at the start of the
                        // text or follows a delimiter, and also ends the text or is followed by a
                        // delimiter.
                        boolean isDelimiter = foundMatch == 0 || PdfTextLine.isValidWholeWordDelimiter(fullText.charAt(foundMatch - 1));
                        boolean isDelimiter1 = false;
                        if (isDelimiter) {
                            if (rightDelIndex >= fullText.length()) {
                                isDelimiter1 = true;
                            } else {
                                isDelimiter1 = PdfTextLine.isValidWholeWordDelimiter(fullText.charAt(rightDelIndex));
                            }
                        }

                        if (isDelimiter1) {
                            searchElement = getPdfSearchElementObject(searchItem, searchOffset, matchedStr, onSecondLine);
                            break;
                        }
                    } else {
                        searchElement = getPdfSearchElementObject(searchItem, searchOffset, matchedStr, onSecondLine);
                        break;
                    }
                }
            }
            break;
        default:
            String searchText = searchItem.getSearchText();
            String findText = searchText;
            // Case-insensitive search finds indexes in lowerCaseText and applies them to fullText.
            // The two must line up character for character.
            StringBuffer text = fullText;
            if (!isCaseSensitive) {
                text = lowerCaseText;
                findText = searchText.toLowerCase();
            }
            if (trackOffset) {
                searchOffset = text.indexOf(findText, searchOffset);
            } else {
                searchOffset = text.lastIndexOf(findText, searchOffset);
            }

            if (searchOffset != -1) {
                onSecondLine[0] = -1;
                searchElement = null;

                // The match is read back from fullText so the result keeps its original case.
                String matchedStr = fullText.substring(searchOffset, searchOffset + searchText.length());
                matchedText = matchedStr;
                if (isWholeWord) {
                    boolean isLeftDelimiter = false, isRightDelimiter = false;
                    int foundMatch = searchOffset;
                    int leftDelIndex = foundMatch, rightDelIndex = leftDelIndex + matchedStr.length();
                    // This test matches the regex branch: text start or a delimiter before, then
                    // text end or a delimiter after.
                    if (foundMatch == 0 || PdfTextLine.isValidWholeWordDelimiter(fullText.charAt(leftDelIndex - 1))) {
                        isLeftDelimiter = true;
                    }
                    if (isLeftDelimiter) {
                        if (rightDelIndex >= fullText.length()) {
                            isRightDelimiter = true;
                        } else {
                            isRightDelimiter = PdfTextLine.isValidWholeWordDelimiter(fullText.charAt(rightDelIndex));
                        }
                    }
                    if (isRightDelimiter) {
                        searchElement = getPdfSearchElementObject(searchItem, searchOffset, matchedStr, onSecondLine);
                    }
                } else {
                    searchElement = getPdfSearchElementObject(searchItem, searchOffset, matchedStr, onSecondLine);
                }
            }
            break;
        }
        return searchElement;
    }

    /**
     * Continues forward from the last match. If a different search item is passed in, the search
     * restarts through searchPage, using the stored page index and direction.
     */
    PdfSearchElement findNextMatch(PdfSearchElement currentElement)
    throws PdfException, IOException {
        if (!searchItem.equals(currentElement.getSearchItem())) {
            return searchPage(currentElement.getSearchItem(), pageIndex, searchForward);
        } else {
            return findInVector(searchItem, pages, true);
        }
    }

    public TextSearch(PdfProDocument document) throws PdfException {
        super(document);
        // Searches the page set selected by this decoded selector, with offsets taken from each
        // page's start.
        pages = this.document.getPages(PdfRenderingOptions.decodeString(""));
        fromStart = true;
    }

    public TextSearch(PdfProDocument document, int pageNum) throws PdfException {
        super(document);
        // Searches just the one numbered page, so the offset starts at the text's start or end.
        pages = this.document.getPages(String.valueOf(pageNum));
        fromStart = false;
    }

    PdfSearchElement searchPage(PdfSearchItem searchItem, int pgIndex, boolean isForward)
    throws PdfException, IOException {
        this.searchItem = searchItem;
        this.pageIndex = pgIndex;
        this.searchForward = isForward;
        this.matchedText = "";

        PdfSearchElement searchElement;
        prepareFullDocText(pages);

        // pgIndex is 1-based. For example, page 3 starts at pageTextOffsets[2]. In this mode a
        // backward search also starts at the page start.
        if (fromStart) {
            searchOffset = pageTextOffsets[pgIndex - 1];
        } else {
            if (isForward) {
                searchOffset = 0;
            } else {
                // A backward search starts past the last character, and findInVector steps back
                // one before it searches.
                searchOffset = fullText.length();
            }
        }
        searchElement = findInVector(searchItem, pages, isForward);
        return searchElement;
    }

    /**
     * Like findNextMatch, but it searches backward from the current match.
     */
    PdfSearchElement findNext(PdfSearchElement currentElement)
    throws PdfException, IOException {
        if (!searchItem.equals(currentElement.getSearchItem())) {
            return searchPage(currentElement.getSearchItem(), pageIndex, searchForward);
        } else {
            return findInVector(searchItem, pages, false);
        }
    }
}
