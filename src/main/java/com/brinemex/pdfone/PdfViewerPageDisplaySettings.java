/*
 * Holds a PDF viewer's page display options: dpi, a custom column count, numeric layout and view
 * codes, the gaps between pages, and three display flags. The constructor and reset give them the
 * same defaults, and some setters check their input. loadSettings(File) opens a buffered stream
 * and passes it to loadSettings(InputStream), which reads a Properties set and runs each value
 * through a private parser that falls back to the default on missing, blank or invalid input.
 * saveSettings writes every field back as text, and the gaps are written in the order the loader
 * reads them. The object also owns a PageDisplaySettingsDialog, made in the constructor, shown by
 * showPageDisplaySettingsDialog and released by disposeDialog.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public final class PdfViewerPageDisplaySettings
{
	/**
	 * Sides are in top, left, bottom, right order, with a default of 4 each; the loader limits
	 * each side to 0..100, while the setter only rejects whole sets.
	 */
	private Insets gapsBetweenPages;
	
	/**
	 * Neither the setter nor parsePageColumns checks the range, so zero or negative counts are
	 * stored as given.
	 */
	private int pageColumnsCustomCount;
	
	/**
	 * Valid codes are 1 to 6, with 2 as the default; setPageLayout throws outside that range,
	 * while the loader falls back to 2.
	 */
	private int pageLayout;
	
	/**
	 * The loader only produces 1 to 3, but setPageView can store 4.
	 */
	private int pageView;
	
	private boolean pageLayoutInitAsPerDoc;
	
	/**
	 * Only 72, 96 and 110 are accepted by setDpi and parseDpi.
	 */
	private int dpi = 96;

	private boolean showGapsBetweenPages;
	
	private boolean showPageBordersWhenNoPageGaps;
	
	private boolean showCoverPageDuringSideBySide;
	
	private PageDisplaySettingsDialog pageDisplayDialog;
	
	public PdfViewerPageDisplaySettings() 
	{
		
		pageColumnsCustomCount = 1;
		pageLayout = 2;
		pageView = 1;
		pageLayoutInitAsPerDoc = true;

		gapsBetweenPages = null;
		showGapsBetweenPages = true;
		showPageBordersWhenNoPageGaps = true;
		showCoverPageDuringSideBySide = false;
		
		gapsBetweenPages = new Insets(4, 4, 4, 4);

		// The dialog is built last, so every field already holds its default when it receives this
		// reference.
		pageDisplayDialog = new PageDisplaySettingsDialog(this);
	}
	
	/**
	 * Restores the constructor's defaults, including dpi, which the constructor takes from its
	 * field initializer; the dialog is left as it is.
	 */
	public void reset()
	{
		dpi = 96;
		pageColumnsCustomCount = 1;
		pageLayout = 2;
		pageView = 1;
		// Uses a new Insets, because getGapsBetweenPages hands out the stored object and a caller
		// may have changed it.
		gapsBetweenPages = new Insets(4, 4, 4, 4);
		pageLayoutInitAsPerDoc = true;
		showGapsBetweenPages = true;
		showPageBordersWhenNoPageGaps = true;
		showCoverPageDuringSideBySide = false;
	}
	
	/**
	 * Any other value throws and leaves the current dpi unchanged.
	 */
	public void setDpi(int dpi) throws PdfException
	{
		switch (dpi)
		{
			case 72:
			case 96:
			case 110:
				this.dpi = dpi;
				break;
			default:
				throw new PdfException(
						PdfMessages.getString(PdfPen.decodeString("")));
		}
	}
	
	public int getDpi()
	{
		return dpi;
	}

	public int getPageColumnsCustomCount() {
		return pageColumnsCustomCount;
	}

	public void setPageColumnsCustomCount(int pageColumnsCustomCount) {
		this.pageColumnsCustomCount = pageColumnsCustomCount;
	}

	public int getPageLayout() {
		return pageLayout;
	}

	public void setPageLayout(int pageLayout) throws PdfException {
		switch(pageLayout)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				this.pageLayout = pageLayout;
				break;
			default:
				throw new PdfException(PdfMessages.getString(PdfPen.decodeString("")));						
		}
	}

	public int getPageView() {
		return pageView;
	}

	/**
	 * Never throws: any value outside 1 to 3 becomes 4, so 0 or 7 stores 4. A saved 4 reloads as
	 * 1, because parsePageView maps unknown codes to 1.
	 */
	public void setPageView(int pageView) {
		switch(pageView)
		{
			case 1:
			case 2:
			case 3:
				this.pageView = pageView;
				break;
			default:
				this.pageView = 4;
				break;
		}		
	}
	
	protected void disposeDialog()
	{
		pageDisplayDialog.dispose();
	}
	
	public void showPageDisplaySettingsDialog(boolean modal)
	{
		pageDisplayDialog.showDialog(modal);
	}
	
	public boolean isPageLayoutInitAsPerDoc() {
		return pageLayoutInitAsPerDoc;
	}

	public void setPageLayoutInitAsPerDoc(boolean pageLayoutInitAsPerDoc) {
		this.pageLayoutInitAsPerDoc = pageLayoutInitAsPerDoc;
	}

	public boolean isShowGapsBetweenPages() {
		return showGapsBetweenPages;
	}

	public void setShowGapsBetweenPages(boolean showGapsBetweenPages) {
		this.showGapsBetweenPages = showGapsBetweenPages;
	}

	public boolean isShowPageBordersWhenNoPageGaps() {
		return showPageBordersWhenNoPageGaps;
	}

	public void setShowPageBordersWhenNoPageGaps(
			boolean showPageBordersWhenNoPageGaps) {
		this.showPageBordersWhenNoPageGaps = showPageBordersWhenNoPageGaps;
	}

	public boolean isShowCoverPageDuringSideBySide() {
		return showCoverPageDuringSideBySide;
	}

	public void setShowCoverPageDuringSideBySide(
			boolean showCoverPageDuringSideBySide) {
		this.showCoverPageDuringSideBySide = showCoverPageDuringSideBySide;
	}
	
	/**
	 * Returns the stored Insets itself, so changes the caller makes to it alter these settings
	 * directly.
	 */
	public Insets getGapsBetweenPages() {
		return gapsBetweenPages;
	}

	/**
	 * Mixed values are kept as given with no check per side: (0,10,0,10) and (150,150,150,50) are
	 * both stored, while (0,0,0,0) is replaced. The passed object is stored, not copied.
	 */
	public void setGapsBetweenPages(Insets gapsBetweenPages) {
		// Gaps that are all non-positive or all above 100 fall back to the default
		if((gapsBetweenPages.top <= 0 && gapsBetweenPages.left <= 0 && gapsBetweenPages.bottom <= 0 && gapsBetweenPages.right <= 0) ||
			(gapsBetweenPages.top > 100 && gapsBetweenPages.left > 100 && gapsBetweenPages.bottom > 100 && gapsBetweenPages.right > 100))
		{
			this.gapsBetweenPages = new Insets(4, 4, 4, 4);
		}
		else
			this.gapsBetweenPages = gapsBetweenPages;
	}

	// Decodes a string by XOR-ing its characters from the end with two alternating keys
	public static String unscramble(String in) 
	{
		int len = in.length();
		char out[] = new char[len];
		int kx = 4 << 4 ^ 5;
		int kc = 4 << 3 ^ (2 ^ 5);

		// Walks from the last index down, so keys are chosen by distance from the end. For a
		// three-character string, indexes 2 and 0 use kc and index 1 uses kx. Because XOR is its
		// own inverse, applying the method twice returns the input; an empty string returns empty.
		for (int idx = len - 1; idx >= 0; )
		{
			out[idx] = (char)(in.charAt(idx) ^ kc);
			idx--;
			// Needed for odd lengths: after index 0 is handled with kc, idx is -1, and this stops
			// the read at index -1.
			if (idx < 0)
				break;
			out[idx] = (char)(in.charAt(idx) ^ kx);
			idx--;
		}
		return new String(out);
	}
	
	/**
	 * A missing, non-regular or unreadable file returns quietly and leaves the current settings
	 * untouched; the stream is closed even if parsing throws.
	 */
	public synchronized void loadSettings(File fromFile ) throws PdfException, IOException
	{
		if (fromFile == null) 
		{
			throw new PdfException(
					PdfMessages.getString(PdfPen.decodeString("")));
		}

		if (fromFile.exists() && fromFile.isFile() && fromFile.canRead()) 
		{
			InputStream inStream = null;
			try 
			{
				inStream = new BufferedInputStream( new FileInputStream( fromFile ));
				loadSettings( inStream );
			} 
			finally 
			{
				if (inStream != null)
					inStream.close();
			}
		}
	}
	
	/**
	 * Properties.load runs before any field is assigned, so a failed read leaves the settings
	 * unchanged. After that, every field is overwritten, and keys missing from the stream reset
	 * their fields to defaults. The caller's stream is not closed here.
	 */
	public synchronized void loadSettings(InputStream fromStream) throws IOException, PdfException
	{
		if (fromStream == null) 
		{
			throw new PdfException(
					PdfMessages.getString(PdfPen.decodeString("")));
		}

		Properties pageDisplaySettings = new Properties();
		pageDisplaySettings.load( fromStream );
		
		String value = pageDisplaySettings.getProperty(PdfPen.decodeString(""));
		dpi = parseDpi(value); 
		
		value = pageDisplaySettings.getProperty( PdfSearchElement.decodeString(""));
		pageColumnsCustomCount = parsePageColumns(value);

		value = pageDisplaySettings.getProperty( "");
		pageLayout = parsePageLayout(value);
		
		value = pageDisplaySettings.getProperty( PdfPen.decodeString(""));
		pageView = parsePageView(value);
		
		value = pageDisplaySettings.getProperty( PdfSearchElement.decodeString(""));
		gapsBetweenPages = parseGapsBetweenPages(value);
		
		value = pageDisplaySettings.getProperty( PdfPen.decodeString(""));
		// The flag defaults, 1, 1, 1 and then 0, match the constructor's true, true, true, false.
		pageLayoutInitAsPerDoc = parseFlag(value, 1);
		
		value = pageDisplaySettings.getProperty( PdfSearchElement.decodeString(""));
		showGapsBetweenPages = parseFlag(value, 1);
		
		value = pageDisplaySettings.getProperty( PdfPen.decodeString(""));
		showPageBordersWhenNoPageGaps = parseFlag(value, 1);
		
		value = pageDisplaySettings.getProperty( PdfSearchElement.decodeString(""));
		showCoverPageDuringSideBySide = parseFlag(value, 0);
	}
	
	/**
	 * Any integer above 0 is true, and 0 or a negative is false; so "2" gives true and "-1" gives
	 * false. Non-numeric text such as "yes", or a value with trailing spaces that Integer.parseInt
	 * rejects, falls back to def.
	 */
	private boolean parseFlag(String value, int def)
	{
		int flag = def;
		if (value != null && !value.trim().equals("")) 
		{
			try
			{
				flag = Integer.parseInt(value);
			}
			catch(NumberFormatException nfe)
			{
				flag = def;
			}
		}
		
		if(flag> 0)
			return true;
		return false;
	}
	
	/**
	 * Returns 1 to 3; a blank, non-numeric or out-of-range value gives 1.
	 */
	private int parsePageView(String pageView)
	{
		int pageViewMode = 1;
		if (pageView != null && !pageView.trim().equals("")) 
		{
			try
			{
				pageViewMode = Integer.parseInt(pageView);
				switch(pageViewMode)
				{
					case 1:
					case 2:
					case 3:
						break;
					default:
						pageViewMode = 1;
				}
			}
			catch(NumberFormatException nfe)
			{
				pageViewMode = 1;
			}
		}
		
		return pageViewMode;
	}
	
	/**
	 * Takes up to four integer tokens as top, left, bottom and right, and returns (4,4,4,4) for
	 * null or blank input.
	 */
	private Insets parseGapsBetweenPages(String uiString)
	{
		Insets gapsBetweenPagesInsets = new Insets(4, 4, 4, 4);
		int bTop = 4;
		int bLeft = 4; 
		int bBottom = 4; 
		int bRight = 4;
		
		if (uiString == null || uiString.trim().equals("")) 
			return gapsBetweenPagesInsets;			
		
		uiString = uiString.replaceAll(PdfSearchElement.decodeString(""), ""); 

		try
		{
			StringTokenizer st = new StringTokenizer(uiString, "");
			ArrayList<Integer> gapVals = new ArrayList<Integer>(); 
			
			// Tokens after the fourth are ignored, and a non-numeric token counts as 4 instead of
			// dropping out.
			for(int i = 1; i <= 4; i ++)
			{
				if (st.hasMoreTokens())
				{
					String sToken = st.nextToken();
					if (sToken != null)
					{
						int tmp = 4;
						try
						{
							tmp = Integer.parseInt(sToken);
						}
						catch(NumberFormatException ex)
						{
							tmp = 4;
						}
						gapVals.add(new Integer(tmp));
					}
				}
			}
			
			// All four sides must be present; with three tokens the result is (4,4,4,4).
			if (gapVals.size() == 4)
			{
				try
				{
					bTop = (gapVals.get(0)).intValue();
					bLeft = (gapVals.get(1)).intValue();
					bBottom = (gapVals.get(2)).intValue();
					bRight = (gapVals.get(3)).intValue();
					
					// Each side is checked alone against 0..100 inclusive, so "5,-2,200,7" in
					// value terms gives (5,4,4,7).
					if ((bTop < 0) ||(bTop > 100) )
						bTop = 4;

					if ((bLeft < 0) ||(bLeft > 100) )
						bLeft = 4;
						
					if ((bBottom < 0) ||(bBottom > 100) )
						bBottom = 4;
						
					if ((bRight < 0) ||(bRight > 100) )
						bRight = 4;
				}
				catch(ClassCastException cce) 
				{
					
					bTop = 4;
					bLeft = 4; 
					bBottom = 4; 
					bRight = 4;
				}			
				gapsBetweenPagesInsets = new Insets(bTop, bLeft, bBottom, bRight);				
			}
			else
				gapsBetweenPagesInsets = new Insets(4, 4, 4, 4);
			
		}
		catch(NumberFormatException nfe)
		{
			gapsBetweenPagesInsets = new Insets(4, 4, 4, 4);
		}
			
		return gapsBetweenPagesInsets;
	}
	
	/**
	 * A blank or non-numeric value gives 1; any parsed integer, including 0 or a negative, is
	 * returned unchanged.
	 */
	private int parsePageColumns(String pageColumns)
	{
		int columnCount = 1;
		if (pageColumns != null && !pageColumns.trim().equals("")) 
		{
			try
			{
				columnCount = Integer.parseInt(pageColumns);
			}
			catch(NumberFormatException nfe)
			{
				columnCount = 1;	
			}
		}
		return columnCount;
	}
	
	/**
	 * Codes outside 1 to 6, and blank or non-numeric values, give 2.
	 */
	private int parsePageLayout(String pageLayout)
	{
		int layout = 2;
		if (pageLayout != null && !pageLayout.trim().equals("")) 
		{
			try
			{
				layout = Integer.parseInt(pageLayout);
				switch(layout)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						break;
					default:
						layout = 2;	
				}
			}
			catch(NumberFormatException nfe)
			{
				layout = 2;	
			}
		}
		return layout;
	}
	
	/**
	 * Accepts 72, 96 or 110; any other number, such as 100, or a non-numeric value gives 96.
	 */
	private int parseDpi(String pageColumns)
	{
		int columnCount = 96;
		if (pageColumns != null && !pageColumns.trim().equals("")) 
		{
			try
			{
				columnCount = Integer.parseInt(pageColumns);
				switch(columnCount)
				{
					case 72:
					case 96:
					case 110:
						break;
					default:
						columnCount = 96;	
				}
			}
			catch(NumberFormatException nfe)
			{
				columnCount = 96;
			}
		}
		return columnCount;		
	}
	
	/**
	 * Writes only when the file does not exist or is a writable regular file; a directory or
	 * read-only file returns without writing or an error. FileOutputStream truncates any existing
	 * content.
	 */
	public synchronized void saveSettings( File toFile  ) throws IOException, PdfException
	{
		if( null == toFile )
		{		
			throw new PdfException( 
					PdfMessages.getString( 
							PdfSearchElement.decodeString("") ));
		}

		if( !toFile.exists()
				||
				( toFile.isFile()
						&& toFile.canWrite() )
		)
		{ 
			OutputStream outStream = null;
			try
			{
				outStream = 
					new BufferedOutputStream( new FileOutputStream( toFile ));
				saveSettings( outStream );
			}
			finally
			{
				if (outStream != null)
					outStream.close();
			}
		}
	}
	
	/**
	 * Every field is written as decimal text, and booleans as one of two encoded values.
	 * Properties.store flushes at the end, so the bytes reach toStream even though the buffered
	 * wrapper is never closed; the caller's stream stays open.
	 */
	public synchronized void saveSettings(
			OutputStream toStream ) throws IOException
	{
		Properties pageDisplaySettings = new Properties();
		pageDisplaySettings.setProperty(PdfSearchElement.decodeString(""), String.valueOf(dpi)); 
		pageDisplaySettings.setProperty(PdfPen.decodeString(""),
										String.valueOf(pageColumnsCustomCount) );
		pageDisplaySettings.setProperty("",
										String.valueOf(pageLayout));
		pageDisplaySettings.setProperty(PdfSearchElement.decodeString(""),
										String.valueOf(pageView));		
		
		// The sides are joined in top, left, bottom, right order, the same order
		// parseGapsBetweenPages reads them back.
		StringBuffer gaps = new StringBuffer();
		gaps.append(gapsBetweenPages.top)
			.append("")
			.append(gapsBetweenPages.left)
			.append("")
			.append(gapsBetweenPages.bottom)
			.append("")
			.append(gapsBetweenPages.right);
		
		pageDisplaySettings.setProperty(PdfPen.decodeString(""),
										gaps.toString());
		
		pageDisplaySettings.setProperty(PdfSearchElement.decodeString(""),
										pageLayoutInitAsPerDoc ? PdfPen.decodeString("") : PdfSearchElement.decodeString(""));
		
		pageDisplaySettings.setProperty(PdfPen.decodeString(""),
				showGapsBetweenPages ? PdfSearchElement.decodeString("") : PdfPen.decodeString(""));
		
		pageDisplaySettings.setProperty(PdfSearchElement.decodeString(""),
				showPageBordersWhenNoPageGaps ? PdfPen.decodeString("") : PdfSearchElement.decodeString(""));
		
		pageDisplaySettings.setProperty(PdfPen.decodeString(""),
				showCoverPageDuringSideBySide ? PdfSearchElement.decodeString("") : PdfPen.decodeString(""));
		
		OutputStream outStream = 
			new BufferedOutputStream( toStream );
		pageDisplaySettings.store( outStream, PdfSearchElement.decodeString("") );
	}
}
