/*
 * Copies a PdfBookmark's title, actions, color and style at construction; children and
 * pendingChildren start null and level starts at 0, and toString returns the title, so the item
 * displays as its bookmark title.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkItem
{
    String title;
    Vector children;
    int level;
    ArrayList actions;
    Color color;
    int style;

    BookmarkItem(PdfBookmark bookmark)
    {
        children = null;
        title = bookmark.getTitle();
        level = 0; 
        actions = (ArrayList) bookmark.getAllActions();
        color = bookmark.getColor();
        style = bookmark.getStyle();
    }
    
    Vector pendingChildren = null;
    
    public String toString()
    {
    	return title;
    }
}
