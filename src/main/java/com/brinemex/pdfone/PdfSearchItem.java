package com.brinemex.pdfone;

/**
 * Class for each search key word, when carrying out search on a PDF file.
 */
public class PdfSearchItem {
	private String searchText;
	private int searchMode = 0;
	private int searchOptions = 0;

	/**
	 * Creates a search item for the given text, with default search mode.
	 * 
	 * @param searchText
	 *            the text to be searched for
	 */
	public PdfSearchItem(String searchText) {
		this.searchText = searchText;
	}

	public boolean equals(Object obj) {
		if (obj instanceof PdfSearchItem) {
			PdfSearchItem searchItem = (PdfSearchItem) obj;
			if (searchText.equals(searchItem.searchText)
					&& searchMode == searchItem.searchMode
					&& searchOptions == searchItem.searchOptions)
				return true;
		}
		return false;
	}

	/**
	 * Creates a search item for the given text and mode.
	 * 
	 * @param searchText
	 *            the text to be searched for
	 * @param searchMode
	 *            the search mode
	 */
	public PdfSearchItem(String searchText, int searchMode) {
		this.searchText = searchText;
		this.searchMode = searchMode;
	}

	/**
	 * @param searchText
	 *            the text to be searched for
	 * @param searchMode
	 *            the search mode
	 * @param searchOptions
	 *            the search options
	 */
	public PdfSearchItem(String searchText, int searchMode, int searchOptions) {
		this.searchText = searchText;
		this.searchMode = searchMode;
		this.searchOptions = searchOptions;
	}

	/**
	 * @param searchOptions
	 *            the searchOptions to set
	 */
	public void setSearchOptions(int searchOptions) {
		this.searchOptions = searchOptions;
	}

	/**
	 * Gets the search option mode.
	 * @return the searchOptions
	 */
	public int getSearchOptions() {
		return searchOptions;
	}

	/**
	 * Gets the search mode.
	 * @return the searchMode
	 */
	public int getSearchMode() {
		return searchMode;
	}

	/**
	 * Gets the search text.
	 * @return the searchText
	 */
	public String getSearchText() {
		return searchText;
	}

	/**
	 * Sets the search mode.
	 * @param searchMode the searchMode to set
	 */
	public void setSearchMode(int searchMode) {
		this.searchMode = searchMode;
	}

	/**
	 * Sets the search text.
	 * @param searchText the searchText to set
	 */
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	/**
	 * Decodes a string by XOR-ing its characters from the last one backwards,
	 * alternating between two keys.
	 */
	static String decryptString(String s) { return s; }
	static String M(String s) { return s; }

	public static String decodeString(String s){
        int len, v, posY, v2;
        char [] strCh;
        boolean b;
        
        len = s.length();
        strCh = new char [len];
        v = 1 << 3 ^ 4;
        v2 = 1 << 3 ^ 5;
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
