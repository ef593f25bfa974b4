package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {
	protected int mode;

	protected PdfWriter writer;
	protected PdfReader reader;
	
	protected List actionList;

	/**
	* @brief the root of the page object hierarchy 
	*/
	protected PageTree pageTree;
	
	protected PdfCatalog catalog;
	protected PdfDict infoDict;
	
	protected PdfPen pen;
	protected PdfBrush brush;
	protected PdfFont defaultFont;

	protected int currentPage;

	protected int measurementUnit;

	/**
	*@brief Indirect references to the page objects found while building the page tree.
	*/
	protected ArrayList pageIndRefNos;
	
	protected List newOpenActionList;

	private boolean autoPaginate2;
	
	private int pageIndex;
	protected PdfPageReadHandler onPageReadHandler;

	private PdfObjectWriteListener writeListener;

	PdfAutoPageCreationHandler autoPageCreationHandler;
	
	private String documentTitle;
	
	private String fileName;
	
	private boolean openAfterSave;
	
	protected PdfDict encryptDict;

	protected int mergeFlags = 0;
	
	// Documents loaded for merging, kept so that they can be disposed later
	protected ArrayList docsToDispose;

	private void appendText(StringBuffer _buffer) {
		_buffer.append(PdfPatternGraphicsState.decrypt(""));
	}
	
	/**
	 * @brief Writes the string at the specified rectangle area of the current page
	 * @param String
	 *            str String value at the start position
	 * @param PdfFont
	 *            f Font used to draw the string
	 * @param PdfRect
	 *            rectangle consists of left,top,width,height specifies the rectangle area where writing is done
	 */
	public void writeText(String str, PdfFont f, PdfRect rectangle)
	throws PdfException, IOException {
		
		if(pageTree == null)
		{
			addPage(getNewPdfPage());
		}
		writeText(str, f, rectangle, Integer.toString(currentPage));
	} 

	/**
	 * @brief Writes the string at the specified rectangle area
	 * @param String
	 *            str String value at the start position
	 * @param PdfFont
	 *            f Font used to draw the string
	 * @param PdfRect
	 *            rectangle consists of  left,top,width,height specifies the rectangle area where writing is done 
	 * @param double
	 *            rotation draws the text at the specified angle
	 * @param double
	 *            firstLinePosition position of the first line
	 * @param String
	 *            pageRange range of pages where this is applicable
	 * @param int
	 *            positionOfRotation location where the rotation is done
	 */
	public void writeText(String str, PdfFont f, PdfRect rectangle, double rotation,
		double firstLinePosition, String pageRange, int positionOfRotation)
		throws IOException, PdfException {
		
		Vector pageCollection = this.getPages(pageRange);
		
		if (pageCollection == null || pageCollection.isEmpty())
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		
		if(f == null)
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));


		int PDFpageNumberToAdd ;
		
		PdfPen oldPen = null;
		PdfBrush oldBrush = null;
		
		
		int pageCount = pageCollection.size();
		int[] pageList = new int[pageCount];
		
		int index = 0;
		for(Iterator it = pageCollection.iterator(); it.hasNext(); )
		{
			pageList[index++] = ((Integer)(it.next())).intValue();
		}

		double rectTop = rectangle.y;
		PdfPage currentPdfPage;
		
		double retrivedHeigh;
	
		for(int i = 0; i < pageCount; i++)
		{			
			PDFpageNumberToAdd = pageList[i];
			currentPdfPage = pageTree.getPage(PDFpageNumberToAdd);
		
			rectangle.y = rectTop;
			retrivedHeigh = PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight());
			
			if ((rectangle.y + retrivedHeigh) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit,
						(currentPdfPage.pageHeight - (currentPdfPage.pageTopMargin
						+ currentPdfPage.pageCropTop +currentPdfPage.pageHeaderHeight
						+ currentPdfPage.pageBottomMargin + currentPdfPage.pageFooterHeight+ currentPdfPage.pageCropBottom)))
			   )
			{
				for(int j = i; j < pageCount; j++)
					pageList[j] = pageList[j] + 1;
				
				currentPdfPage = getNewPdfPage(currentPdfPage);
				rectangle.y = 0.0;
				pageTree.insert(PDFpageNumberToAdd + 1, currentPdfPage);
				currentPage = PDFpageNumberToAdd + 1;
				PDFpageNumberToAdd++;
			}
			
			PdfRect temp = new PdfRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			temp = currentPdfPage.updatePageSettings(temp, measurementUnit, true);
			
			PdfTextFormatter textFormatter = (PdfTextFormatter)currentPdfPage.getTextFormatter().clone();
			textFormatter.setFirstLinePosition(firstLinePosition);
			textFormatter.setRotation(rotation);
			textFormatter.setRotationPosition(positionOfRotation);
			
			oldPen = currentPdfPage.pen;
			currentPdfPage.pen = this.pen!=null ? (PdfPen)this.pen.clone() :  new PdfPen();
			oldBrush = currentPdfPage.brush;
			currentPdfPage.brush = this.brush!=null? (PdfBrush) this.brush.clone() : new PdfBrush();
			
			currentPdfPage.writeText(str, temp, f, textFormatter, measurementUnit, true);
			
			currentPdfPage.brush = oldBrush;
			currentPdfPage.pen = oldPen;
		}
	}
	
	private void registerDisposableDocument(PdfDocument doc) {
		if (docsToDispose == null)
			docsToDispose = new ArrayList();
		
		docsToDispose.add(doc);
	}
	
	protected void readEncryptDict() throws IOException, PdfException {
		if (this.mode != 2) return;
		if (reader.encryptDict == null) return;
		// Resolve the encryption dictionary referenced by the reader
		this.encryptDict = (PdfDict) reader.dereference(reader.encryptDict);
		if (!(this.encryptDict instanceof PdfDict))		// bad file.
			throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		// set the encryptDict refer to the same PdfDict object as the one referred by reader.encryptDict.
		reader.encryptDict = this.encryptDict;
		autoPaginate2 = true;
	}

	/*
	 * Add a page to the pageTree, optionally making it the current page
	 */
	public synchronized void add(PdfPage page, boolean setAsCurrentPage)
		throws PdfException {

		if (page != null) {

			addPage(page);
			
			if(setAsCurrentPage){
				currentPage = pageTree.getPageCount();
			}
		}
	}

	public void drawImage(PdfImage image, double x, double y, double width,
		double height, boolean maintainAspectRatio, String pageRange)
		throws IOException, PdfException {
		this.drawImage(image, x, y, width, height, pageRange, image.rotation,
			maintainAspectRatio);
	}

	protected PdfPage getNewPdfPage() throws PdfException{
		PdfPage newPage = null;
		if (autoPageCreationHandler != null) {
			
				double[] result = null;
				if (pageTree == null || pageTree.getPageCount() == 0) 
				{
					result = autoPageCreationHandler.onAutoPageCreation((PdfDocument)this, 
					currentPage);
				} 
				else 
				{
					result = autoPageCreationHandler.onAutoPageCreation((PdfDocument)this,
					currentPage + 1);
				}
				if (result != null) 
				{
					
					if (result.length != 10) 
					{
						throw new PdfException(PdfMessages
								.getString(CacheFactory.j("")));
					}
					
					int mode = (int) result[0];
					
					if (mode == 8) 
					{
						if ((result[1] <= 0.0) || (result[2] <= 0.0)) 
						{
							throw new PdfException(PdfMessages
								.getString(PdfPatternGraphicsState.decrypt("")));
						}
						newPage = new PdfPage(result[1], result[2],result[3], result[4],
							result[5], result[6],result[7], result[8], (int) result[9]);
					} 
					
					else 
					{
						newPage = new PdfPage(mode, result[3], result[4], result[5],result[6], 
						result[7], result[8], (int) result[9]);
					}
				} 
				else 
				{
						newPage = new PdfPage();
				}
			}
	
		else {
			newPage = new PdfPage();
			}

		return newPage;
	}
	
	/*
	 * Add a named action to the document's action list
	 */
	public synchronized void addAction(int actionType) {

		HashMap actionMap = new HashMap();

		actionMap.put(new PdfName(""), new PdfName("Named"));

		switch (actionType) {
		case 5:
			actionMap.put(new PdfName(""), new PdfName("NextPage"));
			break;
		case 6:
			actionMap.put(new PdfName(""), new PdfName("PrevPage"));
			break;
		case 7:
			actionMap.put(new PdfName(""), new PdfName("FirstPage"));
			break;
		case 8:
			actionMap.put(new PdfName(""), new PdfName("LastPage"));
			break;
		case 9:
			actionMap.put(new PdfName(""), new PdfName("Open"));
			break;
		case 10:
			actionMap.put(new PdfName(""), new PdfName("Print"));
			break;
		case 11:
			actionMap.put(new PdfName(""), new PdfName("Find"));
			break;
		case 12:
			actionMap.put(new PdfName(""), new PdfName("AcroSrch:Query"));
			break;
		default:
			return;
		}

		if (this.actionList == null) {
			this.actionList = new ArrayList();
		}
		this.actionList.add(new PdfDict(actionMap));
	}
	
	public synchronized void addAction(int type,int pageNumber) throws IOException, PdfException {
		if(type == 1){
			PdfGotoAction gotoAction = new PdfGotoAction(pageNumber);
			//Only 'GoTo' actions can be added this way.
			if(this.newOpenActionList == null)
				this.newOpenActionList = new ArrayList();
			newOpenActionList.add(gotoAction);
			return;
		}
		throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
	}
	
	public synchronized void addWatermarkImage(PdfImage image,
		int positionOfWatermarkImage, double angle, boolean underlay,
		String pageRange) throws IOException, PdfException {
		Vector pageCollection = this.getPages(pageRange);
		if (pageCollection == null || pageCollection.isEmpty())
			throw new PdfException(PdfMessages
				.getString(CacheFactory.j("")));
		for (Iterator it = pageCollection.iterator(); it.hasNext();) {
			PdfPageAttributes pageObj = getPage(((Integer) (it.next()))
				.intValue());
			int oldUnit = pageObj.measurementUnit;
			pageObj.measurementUnit = measurementUnit;
			pageObj.addWatermarkImage(image, positionOfWatermarkImage, angle,
				underlay);
			pageObj.measurementUnit = oldUnit;
		}
	}

	public void drawImage(PdfImage image, PdfRect rect, String pageRange)
		throws IOException, PdfException {
		this.drawImage(image, rect.x, rect.y, rect.width, rect.height,
			pageRange, image.rotation, false);
	}


	public synchronized void drawPie(double x, double y, double width,
		double height, double startAngle, double arcAngle, boolean isFill,
		boolean isStroke, String pageRange) throws IOException, PdfException {
		PdfPen oldPen = null;
		PdfBrush oldBrush = null;
		if(pageTree == null)
		{
			addPage(getNewPdfPage());
		}
		Vector pageCollection = this.getPages(pageRange);

		if (pageCollection == null || pageCollection.isEmpty())
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));

		for (Iterator it = pageCollection.iterator(); it.hasNext();) {
			int i = ((Integer) (it.next())).intValue();
			PdfPage pageObj = pageTree.getPage(i);
			int oldUnit = pageObj.measurementUnit;
			pageObj.measurementUnit = measurementUnit;
			oldPen = pageObj.pen;
			pageObj.pen = this.pen != null ? (PdfPen) this.pen.clone() : new PdfPen();
			oldBrush = pageObj.brush;
			pageObj.brush = this.brush != null ? (PdfBrush) this.brush.clone()
				: new PdfBrush();

			pageObj.drawPie(x, y, width, height, startAngle, arcAngle, isFill,
				isStroke);

			pageObj.measurementUnit = oldUnit;
			pageObj.brush = oldBrush;
			pageObj.pen = oldPen;
		}
	}

	protected void updateIndirectRefs(PdfStdDocument sourceDoc, PdfObject obj) throws PdfException, IOException {
		updateIndirectRefs(sourceDoc, obj, false);
	}

	public synchronized void load(byte[] fileContent) throws IOException,
		PdfException {
		
		PdfReader reader = PdfReader.memoryReader(fileContent);
		initFromReader(reader);
		fireOnLoadHandlers();
	}

	public void setOnPageReadHandler(PdfPageReadHandler pageReadHandler) {
		this.onPageReadHandler = pageReadHandler;
	}

	
	public String getKeywords(){
		Object keywords = this.infoDict.getMap().get(new PdfName("Keywords"));
		if (keywords == null) return "";
		
		if (keywords instanceof PdfTextString) 
				return ((PdfTextString)keywords).getString();
			else
				return ((PdfString)keywords).getString();
	}
	
	/*
	 * Builds the page tree below the given node from its Kids array,
	 * recursing into each child node.
	 */
	protected void buildPageTree(PdfNode parentNode)throws IOException, PdfException{
		IdentityHashMap path = new IdentityHashMap();
		path.put(parentNode.dict, Boolean.TRUE);
		buildPageTree(parentNode, path);
	}

	private void buildPageTree(PdfNode parentNode, IdentityHashMap path)throws IOException, PdfException{

		PdfNode newNode = null;
		PdfIndirectReference ref = null;

		//hold kids
		PdfObject kids = parentNode.dict.getValue(new PdfName("Kids"));

		try{
			if(kids!=null){
				PdfObject derefKid = reader.dereference(kids);
				ArrayList kidList =(ArrayList)((PdfArray)derefKid).getList();

				for (Iterator itr = kidList.iterator(); itr.hasNext();) {
					PdfObject kid = (PdfObject)itr.next();
					ref = kid instanceof PdfIndirectReference ? (PdfIndirectReference)kid : null;

					PdfObject pageKid = reader.dereference(kid);
					//hold kid type value like pages, page
					PdfObject type = null;

					if(PdfNull.isNull(pageKid))
						continue;

					//a node that is one of its own ancestors makes the tree endless
					if(path.containsKey(pageKid))
						throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));

					//hold the kid type
					type = reader.dereference(((PdfDict)pageKid).getValue(PdfBookmark.TYPE));

					if(type!=null){
						if (((PdfName)type).getString().equalsIgnoreCase("Pages") ){
							//create new pageTreeNode to hold information
							newNode = new PdfPageTreeNode();
						}
						else if(((PdfName)type).getString().equalsIgnoreCase("Page")){
							newNode = new PdfPage();
							if(pageIndRefNos==null)
								pageIndRefNos = new ArrayList();
							if(ref!=null)
								pageIndRefNos.add(ref);
						}
						newNode.dict = (PdfDict)pageKid;
						parentNode.addChild(newNode);
					}else {
						//without a type, a node that has kids is treated as a page tree node
						if(!PdfNull.isNull(((PdfDict)pageKid).getValue(new PdfName("Kids")))){
							newNode = new PdfPageTreeNode();
							newNode.dict = (PdfDict)pageKid;
							newNode.originDoc = this;
							parentNode.addChild(newNode);
						}
					}

					if(newNode instanceof PdfPageAttributes){
						PdfPageAttributes tmpNode = (PdfPageAttributes)newNode;
						tmpNode.nodeType = 2;
						tmpNode.originDoc = this;
					}
					
					path.put(newNode.dict, Boolean.TRUE);
					buildPageTree(newNode, path);
					path.remove(newNode.dict);
				}
			}
		}catch(ClassCastException _e){
				throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}
	}
	
	public void drawSquare( double left,
							double top, 
							double width, 
							String pageRange)throws IOException, PdfException {
		drawRect(left,top,width,width,false,true,pageRange);		
	}
	
	/**
	 * @brief 
	 * 		  Draws a bezier curve on the current page. The first and
	 *        last points are anchor points, while the intermediate
	 *        points are used as control points.
	 * @param double
	 *            x1 x-coordinate of the first point of the bezier cureve
	 * @param double
	 *            y1 y-coordinate of the first point of the bezier curve
	 * @param double
	 *            x2 x-coordinate of the second point of the bezier curve
	 * @param double
	 *            y2 y-coordinate of the second point of the bezier curve
	 * @param double
	 *            x3 x-coordinate of the third point of the bezier curve
	 * @param double
	 *            y3 y-coordinate of the third point of the bezier curve
	 * @param double
	 *            x4 x-coordinate of the fourth point of the bezier curve
	 * @param double
	 *            y4 y-coordinate of the fourth point of the bezier curve
	 * @param boolean
	 *            isFill whether the curve is filled
	 * @param boolean
	 *            isStroke whether the curve line is stroked
	 */
	public synchronized void drawBezierCurve(double x1, double y1, double x2,
			double y2, double x3, double y3, double x4, double y4, boolean isFill,
			boolean isStroke) throws IOException, PdfException {
		
		if(pageTree == null)
			{
				addPage(getNewPdfPage());
			}
		drawBezierCurve(x1, y1, x2, y2, x3, y3, x4, y4, isFill, isStroke, Integer.toString(currentPage));
	}	
	
	public void drawImage(PdfImage image, double x, double y, double width,
			double height, double rotation, boolean maintainAspectRatio,
			String pageRange, int positionOfRotation) throws IOException,PdfException {
		if(pageTree == null)
		{
			addPage(getNewPdfPage());
		}
		this.drawImage(image, x, y, width, height, pageRange, rotation,
						maintainAspectRatio, positionOfRotation);
	}

	public void setFont(PdfFont font) throws PdfException {

		if( font == null)
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		defaultFont = font; 
	}
	
	public synchronized void setOpenAfterSave(boolean open) {
		this.openAfterSave = open;
	}
	
	public synchronized Color getPenColor() {
		if(pen==null) pen = new PdfPen();
		return pen.strokeColor; 
	}

	// This method requires reader, catalog.
	protected void readBookmarks() throws IOException, PdfException {
		
		if(this.mode != 2) return;
		PdfName outlineKey = new PdfName("Outlines");
		// look up the outlines in the document catalog
		PdfObject outlines = catalog.getDict().getValue(outlineKey);
		if(outlines == null) return;
		
		try {
			// a null Outlines entry is stored resolved in the catalog and there are no bookmarks to read
			outlines = reader.dereference(outlines);
			if(outlines instanceof PdfNull) {
				catalog.getDict().map.put(outlineKey, outlines);
				return;
			}
			
			// look for First
			PdfObject first = ((PdfDict)outlines).getValue(new PdfName("First"));
			if(first == null) return;
			
			first = reader.dereference(first);
			
			this.buildBookmarkTree((PdfDict)first, null);
		}
		catch (ClassCastException cce) {
			// malformed outlines are ignored
			return;
		}
	}
	
	public synchronized File getWriterOutputFile() {
		return writer.file;
	}

	/**
	 * @brief Writes the string at the cursor position of each page in the range
	 * @param String
	 *            str String value to be written
	 * @param PdfFont
	 *            f Font used to draw the string
	 * @param int
	 *            alignment alignment of the text
	 * @param boolean
	 *            wrap whether the text is wrapped
	 * @param String
	 *            pageRange range of pages where this is applicable
	 */
	public void writeText(String str, PdfFont f, int alignment, boolean wrap, String pageRange)
		throws PdfException, IOException {

		int PDFpageNumberToAdd = 1;
		double cursorX = 0.0;

		Vector pageCollection = this.getPages(pageRange);

		if (pageCollection == null || pageCollection.isEmpty())
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));

		if(f == null)
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));

		int pageCount = pageCollection.size();
		int[] pageList = new int[pageCount];

		int index = 0;
		for(Iterator it = pageCollection.iterator(); it.hasNext(); )
		{
			pageList[index++] = ((Integer)(it.next())).intValue();
		}

		PdfPen oldPen = null;
		PdfBrush oldBrush = null;
		PdfPage currentPdfPage;

		for(int i = 0; i < pageCount; i++)
		{
			PDFpageNumberToAdd = pageList[i];
			currentPdfPage = pageTree.getPage(PDFpageNumberToAdd);
			double cursorY = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosY);
			cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosX);
			PdfTextFormatter textFormatter = (PdfTextFormatter)currentPdfPage.getTextFormatter().clone();

			// move on to new pages while there is no room left for a line below the cursor
			double lineTop = cursorY;
			while ((lineTop + PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight())) >=
					PdfMeasurement.convertToMeasurementUnit(measurementUnit,
						(currentPdfPage.pageHeight - (currentPdfPage.pageBottomMargin
						+ currentPdfPage.pageFooterHeight + currentPdfPage.pageCropBottom)))
				  )
			{
				for(int j = i; j < pageCount; j++)
					pageList[j] = pageList[j] + 1;

				currentPdfPage = getNewPdfPage(currentPdfPage);
				cursorY = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosY);
				cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosX);
				pageTree.insert(PDFpageNumberToAdd + 1, currentPdfPage);
				currentPage = PDFpageNumberToAdd + 1;
				PDFpageNumberToAdd++;
				lineTop = cursorY;
				textFormatter.setFirstLinePosition(cursorX);
			}

			PdfRect temp = new PdfRect(0.0, cursorY, currentPdfPage.pageWidth, currentPdfPage.pageHeight);
			temp = currentPdfPage.updatePageSettings(temp, measurementUnit, false);
			textFormatter.setFirstLinePosition(cursorX);
			textFormatter.setWrap(wrap);
			textFormatter.setAlignment(alignment);

			oldPen = currentPdfPage.pen;
			currentPdfPage.pen = this.pen!=null ? (PdfPen)this.pen.clone() :  new PdfPen();
			oldBrush = currentPdfPage.brush;
			currentPdfPage.brush = this.brush!=null? (PdfBrush) this.brush.clone() : new PdfBrush();

			if (isAutoPaginate())
			{
				String remainingText = str;
				int addedPages = 1;
				boolean firstPass = true;
				// keep writing the text that did not fit onto new pages
				while (remainingText != "")
				{
					currentPdfPage.moveCursor = true;
					currentPdfPage.writeText(remainingText, temp, f, textFormatter, measurementUnit, true);
					currentPdfPage.moveCursor = false;
					double firstLinePosition = PdfMeasurement.convertToPdfUnit(measurementUnit, cursorX);
					remainingText = currentPdfPage.wrapText(remainingText, temp, firstLinePosition, f,
						measurementUnit, textFormatter);
					if (firstPass)
					{
						temp = new PdfRect(0.0, 0.0, currentPdfPage.pageWidth, currentPdfPage.pageHeight);
						temp = currentPdfPage.updatePageSettings(temp, measurementUnit, false);
					}
					firstPass = false;
					if (remainingText != "")
					{
						for(int j = i; j < pageCount; j++)
							pageList[j] = pageList[j] + 1;
						addedPages++;
						currentPdfPage = getNewPdfPage(currentPdfPage);
						pageTree.insert(PDFpageNumberToAdd + 1, currentPdfPage);
						currentPage = PDFpageNumberToAdd + 1;
						PDFpageNumberToAdd++;
						cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosX);
						textFormatter.setFirstLinePosition(0.0);
					}
				}
			}
			else
			{
				currentPdfPage.moveCursor = true;
				currentPdfPage.writeText(str, temp, f, textFormatter, measurementUnit, true);
				currentPdfPage.moveCursor = false;
			}

			currentPdfPage.brush = oldBrush;
			currentPdfPage.pen = oldPen;
		}
	}
	
	public void merge(String fileName,int mergeFlags) throws IOException, PdfException
	{
		if(fileName == null || fileName.equals(""))
			return ;
		if(mergeFlags < 1 || mergeFlags >31)
		{
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")) + 31);
		}
		this.mergeFlags = mergeFlags;

		PdfDocument doc = new PdfDocument();
		PdfDocument destDoc = doc;
		doc.load(fileName);
		registerDisposableDocument(doc);
		merge(destDoc);
		
	}
}
