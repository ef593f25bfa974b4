package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {
	
	protected PageTree pageTree;
	protected PdfWriter writer;
	protected PdfPen pen;
	protected PdfBrush brush;
	protected int mode;
	protected long[] offset;
	private PdfEmailHandler emailHandler;
	private boolean emailAfterSave;
	private String documentTitle;
	private String documentSubject;
	private String keywords;
	private String creator;
	protected PdfDict infoDict;
	protected PdfDict encryptDict;
	protected int currentPage;
	private int pageIndex;
	protected int compressionLevel;
	private boolean autoPaginate2;
	boolean autoPaginate3;
	protected int measurementUnit;
	protected PdfCatalog catalog;
	protected ArrayList transparentObjs;
	protected OutlineWriter bookmarkTree;
	protected int mergeFlags = 0;
	protected List additionalList;
	protected PdfDict addnDict;
	protected List newOpenActionList;
	protected long bytesWritten;
	protected ArrayList modifiedBookmarkDocs;
	protected ArrayList acroFormsToMerge;
	protected List pdfDocumentChangeHandlerList;

	PdfAutoPageCreationHandler autoPageCreationHandler;
	PdfCustomPlaceholderHandler placeholderHandler;

	private PdfObjectWriteListener writeListener;

	protected PdfBookmarkMergeHandler pbmh;

	public void drawImage(PdfImage image, double x, double y, boolean scaleToFit, 
			boolean stretch) throws IOException, PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		double width = PdfMeasurement.convertToMeasurementUnit(measurementUnit, image.width);
		double height = PdfMeasurement.convertToMeasurementUnit(measurementUnit, image.height);
		drawImage(image, x, y, width, height, Integer.toString(currentPage), 0.0, scaleToFit, stretch);
	}

	public synchronized PdfBookmark addBookmark(String title, 
			PdfBookmark parent, int pageNo, double x, double y, double width, double height)
			throws PdfException, IOException {

		if ((pageTree == null) || (pageNo > (pageTree.getCount()))
				|| (pageNo <= 0)) {
			// Invalid page number
			return null;
		}

		if(bookmarkTree == null) {
			createBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.rootNode;
		}

		PdfBookmark newBookmark = new PdfBookmark(title, pageNo);
		// Add the destination
		ArrayList specialList = new ArrayList();
		specialList.add(new PdfName(""));
		specialList.add(new PdfFloat((float) x));
		specialList.add(new PdfFloat((float) height));
		specialList.add(new PdfFloat((float) width));
		specialList.add(new PdfFloat((float) y));

		HashMap hm = new HashMap();
		hm.put(new PdfName("Type"), new PdfName("Action"));
		hm.put(new PdfName(""), new PdfName(""));
		hm.put(new PdfName(""), new PdfArray(specialList));
		newBookmark.addToActionList(new PdfDict(hm));

		parent.addChild(newBookmark);
		return newBookmark;
	}

	public void writeText(String str, PdfPoint pt, String pageRange) 
			throws PdfException, IOException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(str, pt.x, pt.y, pageRange);
	}

	public synchronized void addWatermarkText(String text, PdfFont font, int position, 
			double angle, boolean underlay, String pageRange) throws IOException, PdfException {
		Vector pageObjectVector = getPages(pageRange);
		if (pageObjectVector == null || pageObjectVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
		}
		for (Object pageObj : pageObjectVector) {
			PdfFormRenderContext page = getPage((Integer) pageObj);
			// Use the document's settings while writing, then restore the page's own
			int prevMeasurementUnit = page.measurementUnit;
			page.measurementUnit = measurementUnit;
			PdfPen prevPen = page.pen;
			PdfBrush prevBrush = page.brush;
			page.pen = pen;
			page.brush = brush;
			page.addWatermarkText(text, font, position, angle, underlay);
			page.measurementUnit = prevMeasurementUnit;
			page.pen = prevPen;
			page.brush = prevBrush;
		}
	}

	public synchronized void setEmailAfterSave(boolean emailAfterSave) {
		this.emailAfterSave = emailAfterSave;
	}

	public synchronized void setCompressionLevel(int level) {
		this.compressionLevel = level;
	}

	protected synchronized void drawImage(PdfImage image, double x, double y, 
				double width, double height, String pageno, double angle, boolean fit) 
				throws IOException, PdfException {
		drawImage(image, x, y, width, height, pageno, angle, fit, 34);
	}

	public synchronized void drawPolyline(double[] xCoordinatePoints, 
			double[] yCoordinatePoints, int nCoordinatePoints) throws IOException,
			PdfException {
		
		if (pageTree == null)
			addPage(getNewPdfPage());
		drawPolyline(xCoordinatePoints, yCoordinatePoints, nCoordinatePoints, Integer.toString(currentPage));
	}

	private void writeTransparentObjects() throws PdfException, IOException {
		
		if (transparentObjs == null)
			return;
		for (int i=0; i<transparentObjs.size(); i++) {
			PdfExtGraphicState obj = (PdfExtGraphicState)transparentObjs.get(i);
			obj.write(this);
		}
	}
	
	public void drawImage(PdfImage image, double x, double y, double width, double height, 
			double angle, boolean fit) throws IOException, PdfException {
		if(pageTree == null)
			addPage(getNewPdfPage());
		drawImage(image, x, y, width, height, Integer.toString(currentPage), angle,fit);
	}

	/**
	 * Sets the colour to be used for Drawing operations with pen
	 */
	public synchronized void setPenColor(Color color) {
		// Check if pen is null then create new instance of pen
    	if(pen == null) {
    		pen = new PdfPen();
    	}
		pen.strokeColor = color;
	}
	
	/**
	 * Checks if the PDF document is encrypted or not
	 * @return true if encrypted, else false
	 */
	public synchronized boolean isEncrypted() {
		PdfObject object = encryptDict;
    	boolean result = false;
    	
    	if (object != null) {
    		result = true;
    	}    	
    	return result;
	}
	
	/**
	 * Writes the watermark onto every page, switching the page's pen and brush
	 * colors while doing so and restoring them afterwards.
	 */
	private void applyDefaultColors() throws IOException, PdfException {
		PdfFont wmHdrFont, wmTrlFont;
		Vector pageObjectVector;
		pageObjectVector = getPages(CacheFactory.j(""));
		if (pageObjectVector == null) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode(""))); 
		}
		ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		float[] colorComp = {0, 0, 0, 1};
		Color watermarkTextColor = new Color(colorSpace, colorComp, 1);
		wmHdrFont = PdfFont.create("Arial", 2, 35, 0);
		wmHdrFont.setColor(Color.RED);
		wmTrlFont = PdfFont.create("Arial", 2, 22, 0);
		wmTrlFont.setColor(Color.BLUE);
		//Iterate through all pages added till now in the document 
		//and apply watermark
		for (Object pageObj : pageObjectVector) {
			PdfFormRenderContext page = getPage((Integer) pageObj);
			//Store current pen color or shape fill color (whichever present);
			//this is to ensure that there is no conflict with that of PdfPage
			Color originalColor = null, prevGcFillColor = null;
			if (page.pen != null && page.pen.strokeColor != null) {
				originalColor = page.pen.strokeColor;
				page.setPenColor(watermarkTextColor);
			}
			if (page.brush != null && page.brush.fillColor != null) {
				prevGcFillColor = page.brush.fillColor;
				page.setBrushColor(watermarkTextColor);
			}
			//Apply watermark to current page
			writeTrialWatermark(page, wmHdrFont, wmTrlFont);
			//Restore stored colors of PdfPage
			if (originalColor != null) {
				page.setPenColor(originalColor);
			}
			if ( prevGcFillColor != null){
				page.setBrushColor(prevGcFillColor);
			}
		}		
		
	}
	
	public synchronized void addAction(int triggerEvent, int actionType, String action) 
	throws IOException, PdfException {

		HashMap hm = new HashMap();
    	PdfName pdfNameTrigger = null;

    	// Only JavaScript actions are supported here
    	if(actionType == 4) {
			hm.put(new PdfName("Type"),new PdfName("Action"));			
			hm.put(new PdfName(""), new PdfName("JavaScript"));
			hm.put(new PdfName(""), new PdfString(action, true));
			if(additionalList == null) {
				additionalList = new ArrayList();
			}
			additionalList.add(new PdfDict(hm));
    	}
    	else {
    		throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
    	}

    	if(addnDict == null) {
    		addnDict = new PdfDict(new HashMap());
    	}
    
		switch(triggerEvent) {
		case 1:
			pdfNameTrigger = new PdfName(CacheFactory.j(""));
			break;
		case 2:
			pdfNameTrigger = new PdfName(CacheFactory.j(""));
			break;
    	case 3:
    		pdfNameTrigger = new PdfName("");
    		break;
    	case 4:
    		pdfNameTrigger = new PdfName(PdfPatternGraphicsState.decode(""));
    		break;
    	case 5:
    		pdfNameTrigger = new PdfName("");
    		break;
		default:
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));			
		}
		
		// Add triggers to the doc level 
		addnDict.getMap().put(pdfNameTrigger, new PdfDict(hm));
	}

	public synchronized void merge(PdfDocument sourceDocument) throws IOException,
			PdfException {
		if (sourceDocument == null)
			return;
		// No options chosen: merge with all options
		if (mergeFlags == 0)
			mergeFlags = 31;
		if (mode == 1 && pageTree == null)
			pageTree = new PageTree(this);
		int currentPageCount = getPageCount();
		insertPagesFrom(sourceDocument, PdfPatternGraphicsState.decode(""), getPageCount());
		// Bookmarks
		if ((mergeFlags & 2) == 2) {
			loadBookmarks();
			sourceDocument.loadBookmarks();
			if(bookmarkTree == null) {
				bookmarkTree = sourceDocument.bookmarkTree;				
				if (bookmarkTree != null) { 
					bookmarkTree.document = this;
					offsetBookmarkPages(currentPageCount, (PdfBookmark) sourceDocument.bookmarkTree
							.getRoot().getChild(0));
					if( pbmh != null && bookmarkTree != null) {
						PdfBookmark currentBookmark = new PdfBookmark();
						pbmh.onBookmarkMerge((PdfDocument) this, currentBookmark);
						int iter = 0;
						int count = bookmarkTree.rootNode.childList.size();
						while(iter < count) {
							currentBookmark.addChild((PdfNode)bookmarkTree.rootNode.childList.get(iter++));
						}
						bookmarkTree.rootNode.childList = new ArrayList();
						bookmarkTree.rootNode.addChild(currentBookmark);
					}
				}
			}
			else {
				if(sourceDocument.bookmarkTree != null) {
					offsetBookmarkPages(currentPageCount, (PdfBookmark) sourceDocument.bookmarkTree
							.getRoot().getChild(0));
					if(modifiedBookmarkDocs == null) {
						modifiedBookmarkDocs = new ArrayList();
					}
					modifiedBookmarkDocs.add(sourceDocument);
					if(pbmh != null) {
						bookmarkTree.mergeBookmarks(sourceDocument);
					}
					else {						
						bookmarkTree.mergeBookmarks(sourceDocument.bookmarkTree);
					}
				}
			}
		}
		
        if ((mergeFlags & 4) == 4) {
            mergeNamedDestinations(sourceDocument);
        }
		
		// Interactive form data
		if ((mergeFlags & 0x10) == 16) {
			if (sourceDocument.catalog != null && sourceDocument.catalog.acroForm != null) {
				if (acroFormsToMerge == null)
					acroFormsToMerge = new ArrayList();
				acroFormsToMerge.add(sourceDocument);
			}
		}		
		
		mergeFlags = 0;
	}

	
	public PdfEmailHandler getEmailHandler() {
		return emailHandler;
	}

	public synchronized void drawLine(double x1, double y1, double x2, double y2, 
			String pageNo) throws IOException, PdfException {
		
		double alteredX1;
		double alteredY1;
    	double xMultiplier;
    	double yMultiplier;
    	int pageNum=1;
        Vector pageObjectVector;


		pageObjectVector = getPages(pageNo);
		if (pageObjectVector == null || pageObjectVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j(""))); 
		}
		for (Object pageObj : pageObjectVector) {
			pageNum = (Integer) pageObj;
	    	PdfPage page = pageTree.getPage(pageNum);
			int prevMeasurementUnit = page.measurementUnit;
			page.measurementUnit = measurementUnit;
	    	PdfPen prevPen = null;
	    	PdfBrush prevBrush = null;
	    	prevPen = page.pen;
	    	page.pen = pen != null ? (PdfPen)pen.clone() : null;
	    	prevBrush = page.brush;
        	page.brush = brush != null ? (PdfBrush)brush.clone() : null;
	    	PdfPoint point = new PdfPoint(x1, y1);
	    	point = page.updatePageSettings(point);
        	xMultiplier = PdfMeasurement.convertToPdfUnit(measurementUnit, point.x);
        	yMultiplier = PdfMeasurement.convertToPdfUnit(measurementUnit, point.y);
        	alteredX1 = xMultiplier + page.negOffsetX;
        	yMultiplier += page.negOffsetY;
        	alteredY1 = page.pageHeight - yMultiplier;

	        StringBuffer sbBufferLine = new StringBuffer();
	    	appendPrefix(sbBufferLine);
			sbBufferLine.append(page.setPenBrush(false,true));
	        sbBufferLine.append(PdfWriter.formatNumber(alteredX1) + ' ' + PdfWriter.formatNumber(alteredY1) + PdfPatternGraphicsState.decode(""));
	        sbBufferLine.append(page.drawInternalLine(x2, y2));
	        sbBufferLine.append(CacheFactory.j(""));
	    	appendText(sbBufferLine);

			if(page.contentStream == null)
	    		page.contentStream = new PdfByteOutputStream();
	    	page.contentStream.write(sbBufferLine.toString().getBytes());
	        page.measurementUnit = prevMeasurementUnit;
		    page.brush = prevBrush;       	
        	page.pen = prevPen;
		}

	}

	public synchronized void addAction(int actionType, int pageNo, float dx, float dy, float zoom) 
	throws IOException, PdfException {
    	
		PdfGotoAction action = null;
    	switch(actionType) {
    	case 1:
    		action = new PdfGotoAction(pageNo, dx, dy, zoom);
    		break;
    	default:
    		throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
    	}
    	if(newOpenActionList == null)
			newOpenActionList = new ArrayList();
		newOpenActionList.add(action);
	}

	public void drawImage(PdfImage image, PdfRect rect, double angle, 
			boolean fit) throws IOException, PdfException {
		
		if (pageTree == null)
			addPage(getNewPdfPage());
		drawImage(image, rect.x, rect.y, rect.width, rect.height, Integer.toString(currentPage),  angle, fit);
	}

	public void drawImage(String uri, double x, double y, 
			double width, double height, double angle, String pageNo) throws IOException,
			PdfException {
		int drawingFlags = 34;
		drawImage(uri, x, y, width, height, angle, pageNo, drawingFlags);
	}

	public void writeText(String value, PdfFont textFont, int hAlign, 
			double x, double y) throws IOException, PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(value, textFont, hAlign, x, y, Integer.toString(currentPage));
	}
	
	protected void writeEncryt() throws IOException, PdfException {
         writer.encryptDocument = false;
         PdfName pdfName = new PdfName("");
         PdfObject po = encryptDict.getValue(pdfName);
         if(po instanceof PdfLong) {
              PdfInteger pdfInt = new PdfInteger(((PdfLong)po).getInt());
              encryptDict.setValue(pdfName, pdfInt);
         }
         int objId = encryptDict.getObjectNumber();
         offset[objId] = bytesWritten;
         bytesWritten += writer.writeIndirectObject(encryptDict);
         writer.encryptDocument = true;
	}

	public synchronized PdfBookmark addBookmark(String title, 
			PdfBookmark parent, int pageNo, double pos, int vertFitMode)
			throws PdfException, IOException {

		if ((pageTree == null) || (pageNo > (pageTree.getCount()))
				|| (pageNo <= 0)) {
			// Invalid page number
			return null;
		}

		if(bookmarkTree == null) {
			createBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.rootNode;
		}

		PdfBookmark newBookmark = new PdfBookmark(title, pageNo);
		// Add the destination
		ArrayList specialList = new ArrayList();		
		switch(vertFitMode) {
		case 0:
			specialList.add(new PdfName("")); 
			 break;
		case 1:
			specialList.add(new PdfName("")); 
			 break;  
		case 2:
			specialList.add(new PdfName("")); 
			 break;
		case 3:
			specialList.add(new PdfName(""));     	
			 break;  
		default:
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		specialList.add(new PdfFloat((float)(pos)));    	
    	
    	HashMap hm = new HashMap();
		hm.put(new PdfName("Type"),new PdfName("Action"));	
		hm.put(new PdfName(""),new PdfName(""));			
    	hm.put(new PdfName(""), new PdfArray(specialList));
    	newBookmark.addToActionList(new PdfDict(hm));
		
		parent.addChild(newBookmark);
		return newBookmark;
	}

	public synchronized PdfBookmark addBookmark(String title, 
			PdfBookmark parent, String pdfFileName, int pageNo, boolean newWindow)
			throws PdfException, IOException {

		if(bookmarkTree == null) {
			createBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.rootNode;
		}

		PdfBookmark newBookmark = new PdfBookmark(title);
		HashMap hm = new HashMap();
		// Destination in the other file; pages there are counted from zero
		ArrayList specialList = new ArrayList();
		specialList.add(new PdfInteger(pageNo - 1));
		specialList.add(new PdfName(""));
		hm.put(new PdfName("Type"), new PdfName("Action"));
		hm.put(new PdfName(""), new PdfName(""));
		hm.put(new PdfName(""), new PdfString(pdfFileName, true));
		hm.put(new PdfName(""), new PdfArray(specialList));
		hm.put(new PdfName("NewWindow"), new PdfBoolean(newWindow));
		newBookmark.addToActionList(new PdfDict(hm));

		parent.addChild(newBookmark);
		return newBookmark;
	}

	public boolean removePdfDocumentChangeHandler(PdfDocumentChangeHandler pdfDocumentChangeHandler) {
		if (pdfDocumentChangeHandlerList != null) {
			return pdfDocumentChangeHandlerList.remove(pdfDocumentChangeHandler);
		}
		return false;
	}

	public synchronized void removePageLabelsRoot() {
		if (catalog != null && catalog.catalogDict != null) {
			catalog.catalogDict.entries.remove(new PdfName("PageLabels"));
		}
	}

	public synchronized void disableAllMargins(String pageRange) throws PdfException {
		Vector pageObjectVector = getPageObjects(pageRange);
		int count = pageObjectVector.size();
		for (int i = 0; i < count; i++) {
			((PdfFormRenderContext) pageObjectVector.get(i)).disableAllMargins();
		}
	}

	public synchronized PdfBookmark getBookmarkRoot() throws IOException, PdfException {
		loadBookmarks();
		if (bookmarkTree == null) {
			return null;
		}
		return (PdfBookmark) bookmarkTree.getRoot();
	}

	String getSourceFileName(PdfDocument document) {
		return document.reader.file.getName();
	}

	public void writeText(String value, PdfFont textFont, int hAlign, 
			double x, double y, boolean wrap) throws IOException,
			PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(value, textFont, hAlign, x, y, wrap, Integer.toString(currentPage));
	}

	public synchronized void load(String strFilePath) throws IOException, PdfException {
		PdfReader reader = PdfReader.fileReader(strFilePath);
		initFromReader(reader);
		fireOnLoadHandlers();
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords == null ? "" : keywords;
		infoDict.getMap().put(new PdfName("Keywords"),
				new PdfTextString(this.keywords, true));
	}

	public void writeText(String value, PdfFont textFont) 
			throws PdfException, IOException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(value, textFont, Integer.toString(currentPage));
	}

	public synchronized void drawRect(double x, double y, double width, double height, 
					boolean fill, boolean stroke) throws IOException, PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		drawRect(x, y, width, height, fill, stroke, Integer.toString(currentPage));
	}

}
