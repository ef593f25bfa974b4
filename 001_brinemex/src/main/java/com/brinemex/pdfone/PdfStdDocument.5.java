package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {
	// ------ Fields Start ------

	// Holds the actions added with addAction()
	protected List actionList;

	// Holds the default drawing font
	protected PdfFont defaultFont;

	// Holds the number of the page where drawing commands are directed to
	protected int currentPage;

	// Holds the handler that is notified when a page is read
	protected PdfPageReadHandler onPageReadHandler;

	// Holds the document's information dictionary.
	protected PdfDict infoDict;

	// Holds the current drawing brush
	protected PdfBrush brush;

	// Number of the last page passed to the page read handler
	private int pageIndex;

	private PdfObjectWriteListener writeListener;

	private String fileName;

	// Indicates the measurement unit
	protected int measurementUnit;

	private boolean qpCustomHeaderFooterOn;

	// True if the PDF engine should paginate automatically
	private boolean autoPaginate;

	// Holds the current drawing pen
	protected PdfPen pen;

	// Denotes the mode of the PDF file.
	protected int mode;

	private String documentTitle;

	// Holds the custom placeholder handler.
	PdfCustomPlaceholderHandler placeholderHandler;

	// Holds the PageTree object
	protected PageTree pageTree;

	// ------ Fields End ------
	
	// ------ Methods Start ------

	/**
	 * writeText()
	 * ***********
	 * Writes text with the given font and alignment at a position on each
	 * page of a page range. A new page is inserted when the text does not
	 * fit on the page.
	 * 
	 * @param	String	str
	 * @param	PdfFont f
	 * @param	int		alignment
	 * @param	double	x
	 * @param	double	y
	 * @param	String	pageRange
	 * 
	 */
	public void writeText(String str, PdfFont f, int alignment, double x, double y, String pageRange)
			throws IOException, PdfException {
		int pageno = 1;
		PdfPage page;
		String lineForProcessing;

		Vector pages;
		if ((pages = getPages(pageRange)) == null || pages.isEmpty()) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}
		if (f == null) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}

		int pageListSize = pages.size();
		int[] actualPageList = new int[pageListSize];
		int index = 0;
		for (Iterator i = pages.iterator(); i.hasNext(); ) {
			actualPageList[index++] = (Integer)i.next();
		}

		PdfPen formerPen = null;
		PdfBrush formerBrush = null;
		int counter;
		for (counter = 0; counter < pageListSize; counter++) {
			pageno = actualPageList[counter];
			if (pageTree == null) {
				throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
			}
			page = pageTree.getPage(pageno);

			double yPos = y;
			// Move to a new page if the first line does not fit between the margins
			if ((y + PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight())) >= PdfMeasurement.convertToMeasurementUnit(measurementUnit, (page.pageHeight -
					(page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin
							+ page.pageFooterHeight + page.pageCropBottom)))) {
				for (int i = counter + 1; i < pageListSize; i++) {
					actualPageList[i]++;
				}
				page = getNewPdfPage(page);
				yPos = 0;
				pageTree.insert(pageno + 1, page);
				currentPage = ++pageno;
			}

			PdfRect effectiveRectSpecification = new PdfRect(0, yPos,
					page.pageWidth, page.pageHeight);
			effectiveRectSpecification = page.updatePageSettings(effectiveRectSpecification,
					measurementUnit, false);
			PdfTextFormatter tf = (PdfTextFormatter)page.getTextFormatter().clone();
			tf.setAlignment(alignment);
			tf.setFirstLinePosition(x);

			formerPen = page.pen;
			page.pen = (pen != null) ? (PdfPen)pen.clone() : new PdfPen();
			formerBrush = page.brush;
			page.brush = (brush != null) ? (PdfBrush)brush.clone() : new PdfBrush();

			if (isAutoPaginate()) {
				lineForProcessing = str;
				int specialCounter = 1;
				boolean firstRun = true;
				while (lineForProcessing != "") {
					page.writeText(lineForProcessing,
							effectiveRectSpecification, f, tf,
							measurementUnit, true);
					// Get the part of the text that did not fit on this page
					lineForProcessing = page.wrapText(lineForProcessing,
							effectiveRectSpecification, 0, f,
							measurementUnit, tf);
					if (firstRun == true) {
						effectiveRectSpecification = new PdfRect(x, 0,
								page.pageWidth, page.pageHeight);
						effectiveRectSpecification = page.updatePageSettings(
								effectiveRectSpecification, measurementUnit, false);
					}
					firstRun = false;
					if (lineForProcessing != "") {
						for (int i = counter + 1; i < pageListSize; i++) {
							actualPageList[i]++;
						}
						specialCounter++;
						page = getNewPdfPage(page);
						pageTree.insert(pageno + 1, page);
						currentPage = ++pageno;
					}
				}
			} else {
				page.writeText(str, effectiveRectSpecification, f, tf, measurementUnit,
						true);
			}
			page.brush = formerBrush;
			page.pen = formerPen;
		}
	}

	/**
	 * drawEllipse()
	 * *************
	 * Draws an ellipse within the given bounding box on each page of a page range
	 * 
	 */
	public synchronized void drawEllipse(double x1, double y1, double x2, double y2,
			boolean isFill, boolean isStroke, String pageRange) throws IOException, PdfException {
		PdfPen formerPen = null;
		PdfBrush formerBrush = null;
		if (null == pageTree) {
			addPage(getNewPdfPage());
		}
		Vector pages;
		if ((pages = getPages(pageRange)) == null || pages.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		for (Iterator i = pages.iterator(); i.hasNext(); ) {
			PdfPage page = pageTree.getPage((Integer)i.next());
			int oldMU = page.measurementUnit;
			page.measurementUnit = measurementUnit;
			formerPen = page.pen;
			page.pen = (pen != null) ? (PdfPen)pen.clone() : new PdfPen();
			formerBrush = page.brush;
			page.brush = (brush != null) ? (PdfBrush)brush.clone() : new PdfBrush();
			page.drawEllipse(x1, y1, x2, y2, isFill, isStroke);
			page.measurementUnit = oldMU;
			page.brush = formerBrush;
			page.pen = formerPen;
		}
	}

	/**
	 * drawImage()
	 * ***********
	 * Draws an image on the current page at a point, with the given
	 * dimensions and rotation
	 * 
	 */
	public void drawImage(PdfImage img, PdfPoint pt, double width,
			double height, double rotation)
			throws IOException, PdfException {
		if (null == pageTree) {
			addPage(getNewPdfPage());
		}
		drawImage(img, pt.x, pt.y, width, height,
				Integer.toString(currentPage),rotation,false);
	}

	public void setCph(PdfCustomPlaceholderHandler cph) throws PdfException {
		this.placeholderHandler = cph;
		int pageCnt = getPageCount();
		if (pageCnt == 0) {
			return;
		}
		for (int i = 1; i <= pageCnt; i++) {
			PdfPage page;
			if ((page = pageTree.getPageWithoutPageRead(i)) != null) {
				if (page.cph == null) {
					page.cph = cph;
				}
			}
		}
	}

	/**
	 * load()
	 * ******
	 * 
	 * Makes use of InputStream to load a pre-existing PDF into this doc.
	 * 
	 * @param inputStream is the the access to the InputStream
	 * 
	 */
	public synchronized void load(InputStream inputStream)  throws IOException, PdfException {
		PdfReader reader = PdfReader.fileStreamReader(inputStream);
		initFromReader(reader);
		fireOnLoadHandlers();	
	}
	
	protected void invokePageReadHandler(PdfPageAttributes page) {
		double[] data = onPageReadHandler.onPageRead((PdfDocument) this,
				++pageIndex, page.pageWidth,
				page.pageHeight);
		// The seventh value is the measurement unit of the other values
		int unit = (int) data[6];
		page.pageHeaderHeight = PdfMeasurement.convertToPdfUnit(unit, data[0]);
		page.pageFooterHeight = PdfMeasurement.convertToPdfUnit(unit, data[1]);
		page.pageLeftMargin = PdfMeasurement.convertToPdfUnit(unit, data[2]);
		page.pageTopMargin = PdfMeasurement.convertToPdfUnit(unit, data[3]);
		page.pageRightMargin = PdfMeasurement.convertToPdfUnit(unit, data[4]);
		page.pageBottomMargin = PdfMeasurement.convertToPdfUnit(unit, data[5]);
	}

			
	/**
	 * writeText()
	 * ***********
	 * Writes text to the current page at a point
	 * 
	 * @param	String	str
	 * @param	PdfPoint pt
	 * @param	boolean	wrap
	 * 
	 */
	public void writeText(String str, PdfPoint pt, boolean wrap)
			throws PdfException, IOException {
		if (null == pageTree) {
			addPage(getNewPdfPage());
		}

		writeText(str, pt.x, pt.y, wrap, 
				Integer.toString(currentPage));
	}

	/**
	 * addAction()
	 * ***********
	 * Adds an action to the document. The sole action handled is "Launch" (action type 0).
	 * 
	 * @param	int		actionType			Type of action
	 * @param	String	applicationToLaunch - The application to launch
	 * @param	boolean	isPrint				- Adds a print entry to the launch parameters
	 * @param	String	parameterToApplication - Any parameters that may be needed
	 * 
	 */
	public synchronized void addAction(int actionType, String applicationToLaunch, boolean isPrint, String parameterToApplication) throws IOException, PdfException {
		if (actionType == 0) {
			Map<PdfName, PdfObject> action = new HashMap<PdfName, PdfObject>();
			action.put(new PdfName("Type"), new PdfName("Action"));
			action.put(new PdfName(""), new PdfName("Launch"));
			action.put(new PdfName(""), new PdfString(applicationToLaunch, true));

			Map<PdfName, PdfObject> launchParameters = new HashMap<PdfName, PdfObject>();
			launchParameters.put(new PdfName(""), new PdfString(applicationToLaunch, true));
			if (isPrint)
				launchParameters.put(new PdfName(""), new PdfString(PdfPatternGraphicsState.decrypt(""), false));
			
			if (parameterToApplication !=null)
				launchParameters.put(new PdfName(""), new PdfString(parameterToApplication, false));

			action.put(new PdfName(CacheFactory.j("")), new PdfDict(launchParameters));
			
			if (null == actionList)
				actionList = new ArrayList();
			actionList.add(new PdfDict(action));	
		} else
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
	}

	/**
	 * isAutoPaginate()
	 * ****************
	 * Returns true if the engine automatically inserts new pages for overflowing text
	 * 
	 */
	public boolean isAutoPaginate() {
		return autoPaginate;
	}

	/**
	 * writeText()
	 * ***********
	 * Invokes using font, alignment
	 * 
	 * @param	String	str
	 * @param	PdfFont f
	 * @param	int		alignment
	 *
	 */
	
	public void writeText(String str, PdfFont f, int alignment)
			throws PdfException, IOException {
		if (null == pageTree) {
			addPage(getNewPdfPage());
		}
		writeText(str, f, alignment,
				Integer.toString(currentPage));
	}

	/**
	 * getCreator()
	 * ************
	 * Returns the value of the creator
	 * 
	 */
	public String getCreator() {
		Object obj = infoDict.getMap().get(new PdfName("Creator"));
		if (PdfNull.isNull(obj)) {
			return "";
		} else if (obj instanceof PdfTextString) {
			return ((PdfTextString)obj).getString();
		} else {
			return ((PdfString)obj).getString();
		}
	}
	
	/**
	 * appendPagesFrom()
	 * *****************
	 * Appends the source document's pages to the end of this document
	 * 
	 * @param	PdfDocument	d			Source document
	 * @param	String		pageRange	Pages of the source document to append
	 * 
	 */
	public synchronized void appendPagesFrom(PdfDocument d, String pageRange) throws IOException, PdfException {
		if (mode == 1 && pageTree == null) {
			pageTree = new PageTree(this);
		}
		insertPagesFrom(d, pageRange, pageTree.getPageCount());
	}

	/**
	 * drawImage()
	 * ***********
	 * Draws the image in a file on a range of pages using co-ordinates and
	 * dimensions expressed in the document's measurement unit
	 * 
	 */
	public void drawImage(String path, double x, double y, double width, double height, double rotation, boolean preserveAspectRatio, String pageRange, int positionOfRotation)
			throws IOException, PdfException {
		if (!(path == null || path.equals(""))) {
			PdfImage img = PdfImage.create(path);
			drawImage(img, x, y, width, height, pageRange,rotation,preserveAspectRatio,positionOfRotation);	
		}
		else {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
	}

	public void writeText(String str, PdfFont f, PdfRect rectangle,
			double rotation, double firstLinePosition) throws IOException, PdfException {
		if (null == pageTree) {
			addPage(getNewPdfPage());
		}
		writeText(str, f, rectangle,
				rotation, firstLinePosition, Integer.toString(currentPage));
	}

	/**
	 * writeText()
	 * ***********
	 * Writes text at the cursor position of each page in the page range using
	 * the given alignment
	 * 
	 * @param	String	str
	 * @param	int		alignment
	 * @param	boolean	wrap
	 * @param	String	pageRange
	 * 
	 */
	public void writeText(String str, int alignment, boolean wrap, String pageRange)
			throws PdfException, IOException {
		int pageno;
		PdfPage page;
		String lineForProcessing;
		double xAdjustment = 0;
		PdfFont font = null;

		Vector pages;
		if ((pages = (Vector)getPages(pageRange)) == null || pages.isEmpty()) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}

		int pageListSize = pages.size();
		int[] actualPageList = new int[pageListSize];
		int index = 0;
		for (Iterator i = pages.iterator(); i.hasNext(); ) {
			actualPageList[index++] = (Integer)i.next();
		}

		PdfPen [] formerPen = null;
		PdfBrush [] brush = null;
		int counter;
		pageno = 1;
		for (counter = 0; counter < pageListSize; counter++) {
			pageno = actualPageList[counter];
			page = pageTree.getPage(pageno);
			if (defaultFont == null) {
				defaultFont = PdfFont.create("Arial", 10, 0);
			}
			font = defaultFont;

			double yPos = PdfMeasurement.convertToMeasurementUnit(measurementUnit, page.cursorPosY);
			xAdjustment = PdfMeasurement.convertToMeasurementUnit(measurementUnit, page.cursorPosX);
			PdfTextFormatter tf;

			tf = (PdfTextFormatter)page.getTextFormatter().clone();
			
			/* 
			 * Move to new pages while the cursor is too low for a line of
			 * text to fit on the page.
			 */
			while ((yPos + PdfMeasurement.convertToMeasurementUnit(measurementUnit, font.getHeight())) >= PdfMeasurement.convertToMeasurementUnit(measurementUnit, (page.pageHeight -
					(page.pageBottomMargin + page.pageFooterHeight + page.pageCropBottom)))) {
				for (int i = counter + 1; i < pageListSize; i++) {
					actualPageList[i]++;
				}
				page = (PdfPage)getNewPdfPage(page);
				yPos = PdfMeasurement.convertToMeasurementUnit(measurementUnit, page.cursorPosY);
				xAdjustment = PdfMeasurement.convertToMeasurementUnit(measurementUnit, page.cursorPosX);
				pageTree.insert(pageno + 1, page);
				currentPage = ++pageno;
				tf.setFirstLinePosition(xAdjustment);
			}

			PdfRect effectiveRectSpecification = new PdfRect(0, yPos,
					page.pageWidth, page.pageHeight);
			effectiveRectSpecification = page.updatePageSettings(effectiveRectSpecification,
					measurementUnit, false);
			formerPen = new PdfPen[1];
			formerPen[0] = page.pen;
			page.pen = (pen != null) ? (PdfPen)pen.clone() : new PdfPen();

			tf.setFirstLinePosition(xAdjustment);
			tf.setWrap(wrap);
			tf.setAlignment(alignment);

			brush = new PdfBrush[1];
			brush[0] = page.brush;
			page.brush = (this.brush != null) ? (PdfBrush)this.brush.clone() : new PdfBrush();

			if (isAutoPaginate()) {
				lineForProcessing = str;
				int specialCounter = 1;
				boolean firstRun = true;
				do {
					if (lineForProcessing != "") {
						// Write the string that was wrapped earlier.
						page.moveCursor = true;
						page.writeText(lineForProcessing,
								effectiveRectSpecification, font, tf,
								measurementUnit, true);
						page.moveCursor = false;
						// Get the wrapped string on to the next page set.
						double currentXPosition = PdfMeasurement.convertToPdfUnit(measurementUnit, xAdjustment);
						lineForProcessing = page.wrapText(lineForProcessing,
								effectiveRectSpecification, currentXPosition, font,
								measurementUnit, tf);
						if (firstRun == true) {
							effectiveRectSpecification = new PdfRect(0, 0,
									page.pageWidth, page.pageHeight);
							effectiveRectSpecification = page.updatePageSettings(
									effectiveRectSpecification, measurementUnit, false);
						}
						firstRun = false;
						if (lineForProcessing == "") {
						} else {
							specialCounter++;
							for (int i = counter + 1; i < pageListSize; i++) {
								actualPageList[i]++;
							}

							page = (PdfPage)getNewPdfPage(page);
							pageTree.insert(pageno + 1, page);
							currentPage = ++pageno;
							// Adjust the current x position to account for the
							// text.
							xAdjustment = PdfMeasurement.convertToMeasurementUnit(
									measurementUnit, page.cursorPosX);
							tf.setFirstLinePosition(0);
						}
					}
				} while (lineForProcessing != "");
			} else {
				page.moveCursor = true;
				page.writeText(str, effectiveRectSpecification, font, tf, measurementUnit,
						true);
				page.moveCursor = false;
			}
			page.brush = brush[0];
			page.pen = formerPen[0];
		} // End of outer-most for (counter=0;
		// counter < pageListSize;
		// counter++)
	}

	/**
	 * drawCircle()
	 * ************
	 * Used to draw circles within the bounds of a page
	 * 
	 * Internally, it derives the bounding box using the centre and radius
	 * and then calls drawEllipse
	 * 
	 * @param	double				x			X co-ordinate of the centre of the circle	
	 * @param	double				y			Y co-ordinate of the centre of the circle	
	 * @param	double				radius		Measured in document measurement units
	 * @param	String				pageRange	Page numbers
	 * 
	 */
	public void drawCircle(double x, double y, double radius, boolean isFill, boolean isStroke, String pageRange) 
		throws IOException, PdfException {
		
		drawEllipse(x - radius, y - radius, x + radius, y + radius, isFill, isStroke, pageRange);
	}
	
	/**
	 * setPenDashGap()
	 * ****************
	 * Sets the dash gap for the pen
	 * 
	 * @param	double				gap		The dash gap as a real number	
	 * 
	 */
	public synchronized void setPenDashGap(double gap) {
		if (pen == null)
			pen = new PdfPen();
		pen.dashGap = gap;
	}

	/**
	 * drawRect()
	 * ***********
	 * Strokes the outline of a rect on a range of pages
	 * 
	 * @param	PdfRect				r				The rect to draw
	 * @param	String				pageRange		Page numbers
	 * 
	 */
	public void drawRect(PdfRect r, String pageRange) throws IOException, PdfException {
		drawRect(r.getX(), r.getY(), r.width, r.height, false, true, pageRange);
	}

	public synchronized int getPageCount() {
		if (null == pageTree){
			return 0;
		}	
		return pageTree.getPageCount();
	}

	/**
	 * addWatermarkText()
	 * ******************
	 * Adds watermark text within a rect on each page of a page range
	 * 
	 * @param	String	text			The string to be written
	 * @param	PdfFont font			The reference to the font object to be used
	 * @param	PdfRect	rect			The rect within which the text will be positioned
	 * @param	double	angle			The angle through which to rotate the text
	 * @param	boolean	underlay		Whether the text goes under the page content
	 * 
	 */
	public	synchronized void addWatermarkText(String text, PdfFont font, PdfRect rect,
			int alignment, int firstLinePosition,
			int position, double angle, boolean underlay
			, String pageRange) 
			throws IOException, PdfException {
		if (rect == null) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		PdfPageAttributes pg;
		Vector pages;
		if ((pages = (Vector)getPages(pageRange)) == null || pages.isEmpty()) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}
		for (Iterator i = pages.iterator(); i.hasNext(); ) {
			pg = getPage((Integer)i.next());
			
			int oldMU;
			PdfPen formerPen;
			PdfBrush formerBrush;
			oldMU = pg.measurementUnit;
			pg.measurementUnit = (measurementUnit);
			formerPen = pg.pen;
			formerBrush = pg.brush;
			pg.pen = pen;
			pg.brush = brush;

			pg.addWatermarkText(text, font, rect,
					alignment, firstLinePosition, position, angle, underlay);
						
			pg.measurementUnit = (oldMU);
			pg.pen = formerPen;
			pg.brush = formerBrush;

		}
	}

	/**
	 * writeText()
	 * ***********
	 * Writes text to the current page at the given co-ordinates
	 * 
	 * @param	String		str
	 * @param	double		x
	 * @param	double		y
	 * @param	boolean		wrap
	 * 
	 */
	public void writeText(String str, double x, double y, boolean wrap)
			throws PdfException, IOException {
		if (null == pageTree) {
			addPage(getNewPdfPage());
		}
		writeText(str, x, y, wrap,
				Integer.toString(currentPage));
	}

	/**
	 * drawRect()
	 * ***********
	 * Strokes the outline of a rectangle on a range of pages
	 * 
	 * @param	Rectangle			r				The rectangle to draw
	 * @param	String				pageRange		Page numbers
	 * 
	 */
	public void drawRect(Rectangle r, String pageRange) throws IOException, PdfException {
		drawRect(r.getX(), r.getY(), r.getWidth(), r.getHeight(), false, true, pageRange);
	}

	public String getTitle() {
		Object obj = infoDict.getMap().get(new PdfName("Title"));
		if (PdfNull.isNull(obj)) {
			return "";
		} else if (obj instanceof PdfTextString) {
			return ((PdfTextString)obj).getString();
		} else {
			return ((PdfString)obj).getString();
		}
	}

	/**
	 * addHeaderImage()
	 * ****************
	 * Adds an image to the header of each page in the page range that has a header
	 * 
	 */
	public void addHeaderImage(String path, int position, boolean underlay, String pageRange) throws IOException, PdfException {
		
		PdfPageAttributes pg;
		Vector pages;
		if ((pages = (Vector) getPages(pageRange)) == null || pages.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}


		for (Iterator i = pages.iterator(); i.hasNext();) {
			pg = getPage((Integer) i.next());
			int oldM;
			oldM = pg.measurementUnit;
			pg.measurementUnit = measurementUnit;
			// Check if the header height is different from 0
			if (pg.pageHeaderHeight != 0){
				pg.addHeaderImage(PdfImage.create(path),position,underlay);
			}
			pg.measurementUnit = oldM;
		}

	}

	protected synchronized ArrayList readPageStream(int pageNo) throws IOException, PdfException {
		ArrayList byteArray = null;
		if ((null != pageTree) && (mode == 2)){
			PdfPage page = getPage(pageNo);
			byteArray = readPageStream(page);
		}
		return byteArray;
	}
}
