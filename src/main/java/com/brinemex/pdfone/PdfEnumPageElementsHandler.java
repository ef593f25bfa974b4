package com.brinemex.pdfone;

/**
 * Receives the elements of a page as they are found. Set continueEnumeration[0] to
 * false to stop.
 */
public interface PdfEnumPageElementsHandler {

	/**
	 * continueEnumeration has one element, so the handler can write false back into it.
	 */
	public void onEnumPageElements(int pageNum, int elementType, PdfPageElement element, boolean[] continueEnumeration);
}
