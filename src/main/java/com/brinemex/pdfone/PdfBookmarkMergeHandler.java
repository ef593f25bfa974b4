/*
 * Callback given a document and a bookmark root when bookmarks are merged.
 */
package com.brinemex.pdfone;

public interface PdfBookmarkMergeHandler {

	void onBookmarkMerge(PdfDocument document, PdfBookmark root);
}
