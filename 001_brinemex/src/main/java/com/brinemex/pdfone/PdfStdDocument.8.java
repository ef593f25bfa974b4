package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable
{ 
    protected List actionList;
    protected Hashtable objMaps;
    protected PdfFont defaultFont;
    protected PdfDict addnDict;
    protected CrossRefTable crossRefTable;
    private boolean openAfterSave;
    protected int currentPage;
    protected String version;
    protected int compressionLevel;
    private boolean printAfterSave;
    protected PdfEncryption encrypto;
    protected int pageLayoutValue;
    protected PdfCatalog catalog;
    protected PdfDict infoDict;
    protected PdfBrush brush;
    protected ObjectStream fontStream;
    private int counter;
    private boolean incrementalWrite;
    protected HashMap fontMap;
    protected boolean isNamesTreeRead;
    private static final long SERIAL_ID = 1L;
    protected int measurementUnit;
    private boolean autoPaginate2;
    protected Hashtable namedDestinations;
    protected List additionalList;
    private boolean acroFormsMerged;
    protected PdfPen pen;
    protected int objectRun;
    protected boolean isOwner;
    protected BookmarkTree bookmarkTree;
    protected int mode;
    private PdfEmailSettings emailSettings;
    protected HashMap xObjMap;
    private PdfEmailHandler emailHandler;
    protected List newOpenActionList;
    protected long bytesWritten;
    protected PdfReader reader;
    protected boolean encryptDocument;
    private boolean additionalActionsLoaded;
    boolean flagged;
    private String label;
    PdfCustomPlaceholderHandler customPlaceholderHandler;
    protected int pageModeValue;
    protected int mergeFlags = 0;
    protected PdfArray procSet;
    protected ObjectStream outlineStream;
    protected PageTree pageTree;
	
	protected void setCatalog() throws IOException, PdfException
	{
		PdfDict catDict;
		Map catMap;

		if (catalog == null)
			catalog = new PdfCatalog(new PdfDict(new HashMap()));

		catMap = catalog.dict.getMap();
		catMap.put(new PdfName("Type"), new PdfName("Catalog"));
		
		if (pageTree != null)
		{
			catMap.put(new PdfName("Pages"), new PdfIndirectReference(pageTree.getRootNode().getDict().getObjectNumber(), 0));
		}

		if (!acroFormsMerged && catalog.dict.entries.containsKey(new PdfName("OpenAction")))
		{
			if (actionList != null)
			{
				PdfObject obj = (PdfObject) catalog.dict.entries.get(new PdfName("OpenAction"));
				if (obj instanceof PdfIndirectReference)
					actionList.addAll(this.getOpenActions(this));
				else if (obj instanceof PdfArray)
				{					
					PdfArray destAct = (PdfArray) obj;
					
					PdfDict newOpenAct = new PdfDict(new HashMap());
					newOpenAct.entries.put(new PdfName("Type"), new PdfName("Action"));
					newOpenAct.entries.put(new PdfName(""), new PdfName(""));
					newOpenAct.entries.put(new PdfName(""), new PdfArray(destAct.getList()));					
					updateIndirectRefs(null, newOpenAct, true);
					
					actionList.add(newOpenAct);
				}
			}
		}

		if (newOpenActionList != null)
		{
			Object obj = null;
			PdfDict actionDict = null;

			if (actionList == null)
			{
				actionList = new ArrayList();
			}
			
			for (int i = 0; i < newOpenActionList.size(); i++)
			{
				obj = newOpenActionList.get(i);
				if (obj instanceof PdfGotoAction)
				{
					PdfGotoAction gotoAct = (PdfGotoAction)obj;
					PdfPage p = (PdfPage) pageTree.getPage(gotoAct.getPageNo());
					int objNo = p.getDict().getObjectNumber();
					gotoAct.prepareActionDict();
					List destList = ((PdfGotoAction)gotoAct).transformDestArray(((PdfArray) gotoAct.actionDict.getValue(new PdfName(""))).getList(), p);
					destList.add(0, new PdfIndirectReference(objNo, 0));
					gotoAct.actionDict.setValue(new PdfName(""), new PdfArray(destList));
					actionDict = gotoAct.actionDict;
				}
				actionList.add(actionDict);
			}
		}
		
		if (actionList != null)
		{	
			int aSz = actionList.size();
			// Chain the actions backwards so that each one points to the next
			for(int i = aSz-1; i >= 0; i--)
			{
				PdfDict o = (PdfDict)actionList.get(i);
				if (i != aSz-1)
					o.getMap().put(new PdfName("Next"), new PdfIndirectReference(objectRun-1, 0));
				o.setObjectNumber(objectRun++);
			}
			PdfName OpenAction = new PdfName("OpenAction");
			catMap.put(OpenAction, new PdfIndirectReference(objectRun-1, 0));
			catalog.pendingRemovals.remove(OpenAction);
		}

		if (!additionalActionsLoaded && catalog.dict.entries.containsKey(new PdfName("AA")) && (addnDict != null))
		{
			PdfDict aaDict = (PdfDict) reader.dereference((PdfObject)catalog.dict.getMap().get(new PdfName("AA")));
			mergeAdditionalActions(aaDict, addnDict);
		}
		
		if (addnDict != null)
		{
			PdfName AA = new PdfName("AA");
			catMap.put(AA, new PdfIndirectReference(addnDict.getObjectNumber(), 0));
			catalog.pendingRemovals.remove(AA);
		}

		if (bookmarkTree != null)
		{
			catMap.put(new PdfName("Outlines"), new PdfIndirectReference(bookmarkTree.getRootNode().getDict().getObjectNumber(), 0));
		}
				
		catalog.registerDocument(this);
		catDict = new PdfDict(catMap);
		catDict.setObjectNumber(objectRun++);
		catalog = new PdfCatalog(catDict);
	}

	private void reset()
	{
		mode = 1;
		incrementalWrite = false;
		
		objMaps = new Hashtable();
		
		objectRun =	1;
		bytesWritten = 0;
		catalog = null;        
		crossRefTable = null;
		
		procSet = null;
		fontMap = null;
		xObjMap = null;
		
		pageTree = null;
		bookmarkTree = null;

		actionList = null;
		additionalList = null;
		namedDestinations = null;
		
		outlineStream = null;
		fontStream = null;
		
		pageModeValue = 0;		
		pageLayoutValue = 1;
		openAfterSave = false;
		printAfterSave = false;
		
		encryptDocument = false;
		autoPaginate2 = false;

		encrypto = null;				
		measurementUnit = 1;		
		compressionLevel = 9;
		
		version = "1.5";
		
		infoDict = new PdfDict(new HashMap());
		
		setAutoPaginate(true);		
		
		currentPage = 1; // First Page
		isOwner = true;
		try
		{
			defaultFont = PdfFont.create("Arial", 10, 0);
		}
		catch(Exception ex)
		{
			defaultFont = null;
		}
	}
	
	public synchronized  String getVersion()
	{
		return version;
	}    

	public void setEmailHandler(PdfEmailHandler eh)
	{
		emailHandler = eh;
	}
	
	protected void setPageTree() throws PdfException, IOException
	{	
		pageTree.set();
	}
	
	public PdfEmailSettings getEmailSettings() throws PdfEmailException
	{
		if (emailSettings == null)
			emailSettings = new PdfEmailSettings();
		return emailSettings;
	}	
	
	protected void loadNamesTree() throws IOException, PdfException
	{
		if (!isNamesTreeRead)
		{
			readNames();
			isNamesTreeRead = true;
		}
	}
	
	public void drawImage(PdfImage oImg,
						  double oLeft,
						  double oTop
						 ) throws IOException, PdfException
	{
		if (pageTree == null) //unless created
			addPage(getNewPdfPage());
		drawImage(oImg,
				  oLeft,
				  oTop,
				  Integer.toString(currentPage));
	}
	
	public void drawImage(PdfImage oImg,
						  double oLeft,
						  double oTop,
						  double oWidth,
						  double oHeight,
						  double oAngleDegree
						  ) throws IOException, PdfException
	{
		if (pageTree == null) //unless created
			addPage(getNewPdfPage());
		drawImage(oImg,
				  oLeft,
				  oTop,
				  oWidth,
				  oHeight,
				  Integer.toString(currentPage),
				  oAngleDegree,
				  false
						 );
	}	

	public synchronized void merge(List docPaths, int mergeFlags) throws IOException, PdfException
    {
		if ((mergeFlags < 1) || (mergeFlags > 31))
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")) + 31);

    	this.mergeFlags = mergeFlags;
    	merge(docPaths);	
    }

    public synchronized void appendPagesFrom(String shortFileName, String pageSpec) throws IOException, PdfException
    {
		if ((mode == 1) && (pageTree == null))
			pageTree = new PageTree(this);    	
		PdfDocument oSrcPDFDocument = new PdfDocument();
		oSrcPDFDocument.load(shortFileName);
		registerDisposableDocument(oSrcPDFDocument);
		
		insertPagesFrom(oSrcPDFDocument, pageSpec, pageTree.getPageRoot());
    }  
    
    public void writeText(String text, double left, double top, boolean splitText, String pageSpec) throws PdfException, IOException
    {
        int[] pages;
        int pageNo = 1;
        Vector pgList;
        
        pgList = getPages(pageSpec);
		if ((pgList == null) || pgList.isEmpty())
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        
        // convert to int[]
        pages = new int[pgList.size()];
        int pg = 0;
        for (Iterator i=pgList.iterator(); i.hasNext(); )
        	pages[pg++] = ((Integer) i.next()).intValue();
        
		PdfFont fProp;
		PdfPage page = null;
		PdfRect origActualRect;
		double pageTop;

		PdfPen tmpPen = null;     
		PdfBrush tmpBrush = null;    

        for (int i = 0; i < pages.length; i++)
        {
	        pageNo = pages[i];
			if (pageTree != null)
			{
				page = pageTree.getPage(pageNo);
			}
			else
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
			}
			
			if (defaultFont == null)
				defaultFont = PdfFont.create("Arial", 10, 0);
			fProp = defaultFont;

			pageTop = top;
			if ((top + PdfMeasurement.convertToMeasurementUnit(measurementUnit, fProp.getHeight())) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit, page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin + page.pageFooterHeight + page.pageCropBottom)))
			{
	       		for (int j = i; j < pages.length; j++)
	    			pages[j]++;
				page = (PdfPage) getNewPdfPage(page);
				pageTop = 0;
				pageTree.insert(pageNo + 1, page);
				currentPage = pageNo + 1;
				pageNo++;
			}
			origActualRect = new PdfRect(left, pageTop, page.pageWidth, page.pageHeight);
			origActualRect = page.updatePageSettings(origActualRect, measurementUnit, false);
			
			PdfTextFormatter fProps = (PdfTextFormatter) page.getTextFormatter().clone();
			fProps.setWrap(splitText);
			// For Writing text with user specified pen & brush
			tmpPen = this.pen == null ? new PdfPen() : (PdfPen)this.pen.clone();
			tmpBrush = this.brush  == null ? new PdfBrush() : (PdfBrush)this.brush.clone();
			PdfPen oldPen = page.pen;
			page.pen = (PdfPen) tmpPen;
			PdfBrush oldBrush = page.brush;
			page.brush = (PdfBrush) tmpBrush;
			
			if (isAutoPaginate())
			{	
	    		String tmpStr = text;
	    		int pageCount = 1;
	    		boolean firstPass = true;
                
		    	while(tmpStr != "")
		    	{
		    		page.writeText(tmpStr, origActualRect, fProp, fProps, measurementUnit, true);
		    		// tmpStr contains the text yet to be wrapped
		    		tmpStr = page.wrapText(tmpStr, origActualRect, 0, fProp, measurementUnit, fProps);
		    		// Text continued on following pages starts at the top
					if (firstPass)
					{
						origActualRect = new PdfRect(left, 0f, page.pageWidth, page.pageHeight);
						origActualRect = page.updatePageSettings(origActualRect, measurementUnit, false);
					}
					firstPass = false;
		    		if (tmpStr != "")
		    		{
						for (int j = i; j < pages.length; j++)
			    			pages[j]++;
						pageCount++;
		    			page = (PdfPage) getNewPdfPage(page);
		    			pageTree.insert(pageNo + 1, page);
						currentPage = pageNo + 1;
		    			pageNo++;
		    		}
		    	}
		    }
		    else
	        	page.writeText(text, origActualRect, fProp, fProps, measurementUnit, true);
			
			page.brush = (PdfBrush)oldBrush;
			page.pen = (PdfPen)oldPen;
        }
    }	

    public void drawLine(PdfPoint fromPoint, PdfPoint toPoint) throws IOException, PdfException
    {
		if (pageTree == null) //unless created
			addPage(getNewPdfPage());
    	drawLine(fromPoint, toPoint, Integer.toString(currentPage));
    }
    
    public void writeText(String text, PdfPoint oLoc) throws PdfException, IOException
    {
		if (pageTree == null) //unless created
			addPage(getNewPdfPage());
    	writeText(text,
				  oLoc.x,
				  oLoc.y, 
				  Integer.toString(currentPage));
    }
    
    public void writeText(String text, double left, double top, String pageSpec) throws PdfException, IOException
	{
        int[] pages;
        int pageNo = 1;
        Vector pgList;
        
        pgList = getPages(pageSpec);
		if ((pgList == null) || pgList.isEmpty())
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        
        // convert to int[]
        pages = new int[pgList.size()];
        int pg = 0;
        for (Iterator i=pgList.iterator(); i.hasNext(); )
        	pages[pg++] = ((Integer) i.next()).intValue();
        
		PdfFont fProp = null;       
		PdfPage page = null;
		PdfRect origActualRect;
		double pageTop;
		PdfBrush tmpBrush = null;				
		
		PdfBrush oldBrush = null; // For saving UI Brush
		PdfPen oldPen = null; // For saving UI Pen

        for (int i = 0; i < pages.length; i++)
        {
	        pageNo = pages[i];
			if (pageTree != null)
			{
				page = pageTree.getPage(pageNo);
			}
			else
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
			}
			
			if (defaultFont == null)
				defaultFont = PdfFont.create("Arial", 10, 0);
			fProp = defaultFont;

			pageTop = top;
			if ((top + PdfMeasurement.convertToMeasurementUnit(measurementUnit, fProp.getHeight())) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit, page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin + page.pageFooterHeight + page.pageCropBottom)))
			{
	       		for (int j = i; j < pages.length; j++)
	    			pages[j]++;
				page = (PdfPage) getNewPdfPage(page);
				pageTop = 0;
				pageTree.insert(pageNo + 1, page);
				currentPage = pageNo + 1;
				pageNo++;
			}
			
			origActualRect = new PdfRect(left, pageTop, page.pageWidth, page.pageHeight);
			origActualRect = page.updatePageSettings(origActualRect, measurementUnit, false);
			
			PdfTextFormatter fProps = page.getTextFormatter();	
			
			// For Writing text with user specified pen & brush
			PdfPen tmpPen = this.pen == null ? new PdfPen() : (PdfPen)this.pen.clone();
			oldPen = page.pen;
			page.pen = (PdfPen) tmpPen;
			
			oldBrush = page.brush;				
			tmpBrush = this.brush == null ? new PdfBrush() : (PdfBrush)this.brush.clone();					
			page.brush = (PdfBrush) tmpBrush;
			
			if (isAutoPaginate())
			{	
	    		String tmpStr = text;
	    		int pageCount = 1;
	    		boolean firstPass = true;
                
		    	while(tmpStr != "")
		    	{
		    		page.writeText(tmpStr, origActualRect, fProp, fProps, measurementUnit, true);
		    		// tmpStr contains the text yet to be wrapped
		    		tmpStr = page.wrapText(tmpStr, origActualRect, 0, fProp, measurementUnit, fProps);
		    		// Text continued on following pages starts at the top
					if (firstPass)
					{
						origActualRect = new PdfRect(left, 0f, page.pageWidth, page.pageHeight);
						origActualRect = page.updatePageSettings(origActualRect, measurementUnit, false);
					}
					firstPass = false;
		    		if (tmpStr != "")
		    		{
						for (int j = i; j < pages.length; j++)
			    			pages[j]++;
						pageCount++;
		    			page = (PdfPage) getNewPdfPage(page);
		    			pageTree.insert(pageNo + 1, page);
						currentPage = pageNo + 1;
		    			pageNo++;
		    		}
		    	}
		    }
		    else
	        	page.writeText(text, origActualRect, fProp, fProps, measurementUnit, true);
			
			page.brush = (PdfBrush) oldBrush;
			page.pen = (PdfPen) oldPen;
        }
	}

	private static boolean bytesEqual(byte[] byteArray1,
									   byte[]byteArray2,
									   int lim
									   ) 
	{
		for(int i = 0; i < lim; i++)
			if (byteArray1[i] != byteArray2[i])
				return false;
		return true;
	}

    /**
	Writes the specified text with the specified font at the specified location on the current page.
    @param text The text to be written to the document.
    @param oFont The font which is used to render the text.
    @param oLoc The coordinates of the text.
    @param splitText A flag to indicate whether the text should be wrapped.
    @throws com.brinemex.pdfone.PdfException
    @throws java.io.IOException
    @see com.brinemex.pdfone.fonts.PdfFont
    @see com.brinemex.pdfone.PdfTextFormatter#setWrap(boolean)
    @see com.brinemex.pdfone.PdfPoint
    */
    public void writeText(String text, PdfFont oFont, PdfPoint oLoc, boolean splitText) throws IOException, PdfException
    {
		if (pageTree == null) //unless already created through a read
			addPage(getNewPdfPage());
    	writeText(text,
			 oFont,
			 oLoc.x,
			 oLoc.y,
			 splitText,
			 Integer.toString(currentPage));
    }

	private void writeTrialWatermark(PdfPageAttributes page, PdfFont oFont, PdfFont oFont2) throws IOException, PdfException
	{	
		String spl1 = "";
		String spl2 = "";
		int sp = 3;
		PdfPatternGraphicsState.decrypt("");
		CacheFactory.j("");

		int l = 15;
		String DTB = "This document was created using Acme Toolkit Java Trial";
		String b = "";
		int q = 5;
		oFont.setSize(35);
		oFont.setColor(Color.RED);
		oFont2.setSize(22);
		oFont2.setColor(Color.BLUE);
		int pu = page.measurementUnit;
		page.setMeasurementUnit(measurementUnit);	
		double FS = page.pageWidth - page.pageCropLeft - page.pageCropRight;
		double FU = page.pageHeight - page.pageCropTop - page.pageCropBottom;
		double SY = oFont.getWidth(DTB, 1);	 
		double FX = SY;
		// Shrink the font until the text fits the page height
		while (SY > FU)
		{
			oFont.setSize(oFont.getSize() - 2);
			SY = oFont.getWidth(DTB, 1);	 
			FX = SY;
		}
		double TR = oFont.getHeight();

		oFont2.setSize(Math.max(oFont.getSize() - q, sp));
		SY = oFont2.getWidth(b, 1);
		double WM = oFont2.getHeight();
		PdfTextFormatter oTF = new PdfTextFormatter();
		double DF = (-1 * FX / 2) + (FS / 8) + page.pageCropLeft;
		double GW = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, DF);
		double ST = ((FU - TR) / 2) + page.pageCropTop;
		double W = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, ST);
		double CG = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, FX);
		double KS = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, TR);
		PdfRect BA = new PdfRect(GW, W, CG, KS);
		oTF.setRotation(90.0);
		page.writeText(DTB, BA, oFont, oTF, this.measurementUnit, true);
		double Y = (-1 * SY / 2) + (FS / 8) + TR + page.pageCropLeft;
		GW = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, Y);
		BA = new PdfRect(GW, W, PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, SY),
													PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, WM));
		oTF.setRotation(90.0);
		page.writeText(b, BA, oFont2, oTF, this.measurementUnit, true);
		GW = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, (((page.pageWidth - page.pageCropRight) - (FX / 2)) - (FS / 8)));
		BA = new PdfRect(GW, W, PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, FX), PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, TR));
		oTF.setRotation(-90.0);
		page.writeText(DTB, BA, oFont, oTF, this.measurementUnit, true);
		GW = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, (((page.pageWidth - page.pageCropRight) - (SY / 2)) - (FS / 8) - TR));
		BA = new PdfRect(GW, W, PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, SY), PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, WM));
		oTF.setRotation(-90.0);
		page.writeText(b, BA, oFont2, oTF, this.measurementUnit, true);			
		page.measurementUnit = pu;
	}
}
