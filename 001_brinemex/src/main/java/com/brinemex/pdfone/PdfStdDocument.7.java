package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfStdDocument implements Usable, Serializable {
	protected PdfBrush brush;
	protected int currentPage;
	protected String version;
	protected int versionId;
	protected PdfReader reader;
	protected PdfWriter writer;
	protected PageTree pageTree;
	protected PdfArray procSet;
	protected PdfDict encryptDict;
	protected PdfPen pen;
	protected PdfDict infoDict;
	protected PdfArray fileID;
	protected int objectRun; /* holds the number of next free object number */
	protected long[] offset;
	protected PdfEncryption encrypto;
	protected PdfCatalog catalog;
	protected int mode;
	protected CrossRefTable crossRefTable;
	protected CrossRefStream crossRefStream;
	protected int measurementUnit;
	protected long bytesWritten; /* bytes written into outputstream */
	private boolean modified; /* used to decide whether to set modifiedDate to today's date */
	protected List actionList;
	protected PdfDict addnDict;
	private boolean autoPaginate;
	boolean autoPaginate2;
	protected List pdfDocumentChangeHandlerList;
	PdfAutoPageCreationHandler autoPageCreationHandler;
	private PdfFormFieldRenameHandler renameFieldHandler;
	private int pageIndex;
	private String documentTitle;
	protected boolean isBookmarksRead;
	protected boolean isNamesTreeRead;
	private boolean creationDateSet;
	protected OutlineWriter bookmarkTree;
	protected boolean encryptDocument;

	/**
	 * <p>
	 * Extracts pages specified using Page Range string, into a new PDF document file saved to
	 * the given path.
	 * 
	 * @param path
	 *            the file path to write the extracted pages to.
	 * @param pageRange
	 *            the input range of pages arguments.
	 * @param extractAsVersion
	 *            the output Pdf version for the extracted pages document.
	 * @param openAfterExtraction
	 *            set to true to open the PDF after extraction.
	 */
	public synchronized void extractPagesTo(String path, String pageRange, String extractAsVersion,
			boolean openAfterExtraction) throws IOException, PdfException {
		if (path == null || path.equals(""))
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeString("")));
		Vector pages = null;
		if ((pages = getPages(pageRange)) == null || pages.isEmpty())
			throw new PdfException(PdfMessages
					.getString(CacheFactory.j("")));
		PdfDocument tempDoc = new PdfDocument();
		PdfPage tempDocPage = null;
		PdfName nameAA = new PdfName("AA");
		Iterator pageIter;
		for (pageIter = pages.iterator(); pageIter.hasNext();) {
			int pageNo = ((Integer)pageIter.next()).intValue();
			tempDocPage = (PdfPage) getPage(pageNo).clone();
			PdfPage page = tempDocPage;
			page.dict.map.remove(nameAA);
			if (page.rAnnotList != null) {
				if (page.importedAnnotList == null)
					page.importedAnnotList = new ArrayList();
				PdfName nameP = new PdfName("");
				for (int i = 0, ch = page.rAnnotList.size(); i < ch; i++) {
					PdfDict annot = (PdfDict)page.originDoc.reader.dereference((PdfObject)page.rAnnotList.get(i));
					annot.map.remove(nameP);
					annot.map.remove(nameAA);
					page.importedAnnotList.add(annot);
				}
				page.rAnnotList.clear();
			}
			tempDoc.addPage(page);
		}
		if (!tempDoc.objMaps.containsKey(this))
			tempDoc.objMaps.put(this, new Hashtable());
		tempDoc.setVersion(extractAsVersion);
		tempDoc.setOpenAfterSave(openAfterExtraction);
		tempDoc.save(path);
		tempDoc.close();
	}

	public void addPdfDocumentChangeHandler(
			PdfDocumentChangeHandler pdfDocumentChangeHandler) {
		if (pdfDocumentChangeHandlerList == null)
			pdfDocumentChangeHandlerList = new ArrayList();
		pdfDocumentChangeHandlerList.add(pdfDocumentChangeHandler);
	}

	protected Vector getPages(String pageRange) throws PdfException {
		/* the range is matched against a pattern; each match gives a start and an end page */
		if (pageRange == null || pageRange == "")
			return null;
		pageRange = pageRange.trim();
		String expression = PdfPatternGraphicsState.decodeString("");
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(pageRange.subSequence(0, pageRange.length()));

		Integer startPage = null, endPage = null;
		Vector pages = new Vector();
		int startPg, endPa;
		int count = pageTree != null ? pageTree.getCount() : 0;

		if (pageRange.toUpperCase().equals(CacheFactory.j(""))) {
			for (int i = 1; i <= count; i += 2)
				pages.add(new Integer(i));
			return pages;
		} else if (pageRange.toUpperCase().equals(PdfPatternGraphicsState.decodeString(""))) {
			for (int i = 2; i <= count; i += 2)
				pages.add(new Integer(i));
			return pages;
		} else if (pageRange.toUpperCase().equals("ALL")) {
			for (int i = 1; i <= count; i++)
				pages.add(new Integer(i));
			return pages;
		}
		while (matcher.find()) {
			startPage = matcher.group(1) != null ? new Integer(1) : matcher.group(3) != null
					? new Integer(Integer.parseInt(matcher.group(4)))
					: matcher.group(6) != null ? new Integer(Integer.parseInt(matcher.group(7))) : matcher
							.group(8) != null ? new Integer(Integer.parseInt(matcher.group(8))) : matcher
							.group(9) != null ? new Integer(1) : null;
			endPage = matcher.group(1) != null ? new Integer(Integer.parseInt(matcher.group(2))) : matcher
					.group(3) != null
					? new Integer(Integer.parseInt(matcher.group(5)))
					: matcher.group(6) != null ? new Integer(count) : matcher.group(9) != null
							? new Integer(count)
							: null;
			endPa = endPage != null ? Math.abs(endPage.intValue()) : 0;
			startPg = startPage != null ? Math.abs(startPage.intValue()) : 0;
			/* switch the values */
			if (endPa < startPg && endPa != 0) {
				startPg = startPg + endPa;
				endPa = startPg - endPa;
				startPg = startPg - endPa;
			}
			/* add values to vector starting from start-end to the vector */
			do {
				if (startPg != 0) {
					Integer aPage = new Integer(startPg);
					/* check if the value is already present in the vector */
					if (!pages.contains(aPage)) {
						/* check if the value being added is not greater than the total number of pages */
						if (aPage.intValue() <= count)
							pages.add(aPage);
					}
				}
			} while (++startPg <= endPa);
		}
		return pages;
	}

	public void writeText(String str, PdfFont f, double x, double y,
			double rotation) throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		writeText(str, f, x, y, rotation, Integer
				.toString(currentPage));
	}

	public void drawImage(String path, PdfPoint pt, double width, double height,
			String pageRange) throws IOException, PdfException {
		drawImage(path, pt.x, pt.y, width, height, pageRange);
	}

	public void writeText(String str, double x, double y, int alignment)
			throws PdfException, IOException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(str, x, y, alignment, Integer.toString(currentPage));
	}

	/**
	 * Adds the footer text to the pages of the given range that have a footer.
	 * 
	 * @param text
	 *            the footer text
	 * @param font
	 *            the font
	 * @param rect
	 *            the bounds
	 * @param alignment
	 *            the alignment
	 * @param firstLinePosition
	 *            the first line position
	 * @param position
	 *            the position
	 * @param underlay
	 *            whether the text is placed under the page content
	 * @param pageRange
	 *            the range of pages
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws PdfException
	 */
	public synchronized void addFooterText(String text, PdfFont font, PdfRect rect,
			int alignment, int firstLinePosition, int position, boolean underlay, String pageRange)
			throws IOException, PdfException {
		/* Rect is a MUST */
		if (rect == null)
			throw new PdfException(PdfMessages
					.getString(CacheFactory.j("")));
		Vector pages = getPages(pageRange);
		if (pages == null || pages.isEmpty())
			throw new PdfException(PdfMessages
					.getString(PdfPatternGraphicsState.decodeString("")));
		PdfFormRenderContext page = null;
		for (Iterator pageIter = pages.iterator(); pageIter.hasNext();) {
			int pageNo = ((Integer)pageIter.next()).intValue();
			page = getPage(pageNo);
			int measuremetUnit = page.measurementUnit;
			page.measurementUnit = this.measurementUnit;
			PdfPen tPen = page.pen;
			PdfBrush tBrush = page.brush;
			page.pen = PdfStdDocument.this.pen;
			page.brush = PdfStdDocument.this.brush;
			if (page.pageFooterHeight != 0)
				page.addFooterText(text, font, rect, alignment, firstLinePosition, position,
						underlay);
			page.measurementUnit = measuremetUnit;
			page.pen = tPen;
			page.brush = tBrush;
		}
	}

	public synchronized PdfWriter getWriter() {
		return this.writer;
	}

	public synchronized PdfBookmark addBookmark(String title, PdfBookmark parent, int pageNo)
			throws PdfException, IOException {
		if (pageTree == null || (pageNo > pageTree.getCount()) || pageNo <= 0)
			/* if there is no page tree or if page number is greater than page count */
			return null;
		if (bookmarkTree == null) {
			initBookmarkTree();
		}
		/**
		 * If the parent is null create the bookmark at top level or else create a child
		 */
		if (parent == null)
			parent = (PdfBookmark) bookmarkTree.root;
		PdfBookmark newBookmark = new PdfBookmark(title, pageNo);
		ArrayList urlList = new ArrayList();
		urlList.add(new PdfName(""));
		Map urlMap = new HashMap();
		urlMap.put(new PdfName("Type"), new PdfName("Action"));
		urlMap.put(new PdfName(""), new PdfName(""));
		urlMap.put(new PdfName(""), new PdfArray(urlList));
		PdfDict urlDict = new PdfDict(urlMap);
		newBookmark.addToActionList(urlDict);
		parent.addChild(newBookmark);
		return newBookmark;
	}

	public void writeText(String str, PdfFont f, PdfPoint pt, double rotation)
			throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		writeText(str, f, pt.x, pt.y, rotation, Integer
				.toString(currentPage));
	}

	/**
	 * Reads the info dict.
	 * 
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws PdfException
	 */
	protected void readInfoDict() throws IOException, PdfException {
		if (mode != 2)
			return;
		try {
			infoDict = (PdfDict)reader.dereference(reader.infoDict);
			if (infoDict != null) {
				for (Iterator iter = infoDict.map.keySet().iterator(); iter.hasNext();) {
					PdfName key = (PdfName) iter.next();
					PdfObject value = reader.dereference(infoDict.getValue(key));
					infoDict.map.put(key, value);
				}
			}
		} catch (ClassCastException ex) {
		}
	}

	protected void setDocInfo() {
		if (mode == 1) {
			Map data = infoDict.getMap();
			if (!creationDateSet)
				data.put(new PdfName("CreationDate"),
						new PdfString(PdfDateFormats.currentDate()));
			if (!modified)
				data.put(new PdfName("ModDate"),
						new PdfString(PdfDateFormats.currentDate()));
			data.put(new PdfName("Producer"), new PdfString(
					"Acme Document Kit (for Java) v5.4.821.523"));
		} else if (mode == 2) {
			Map data = infoDict.getMap();
			if (!modified)
				data.put(new PdfName("ModDate"), new PdfString(
						PdfDateFormats.currentDate()));
			data.put(new PdfName("Producer"), new PdfString(
					"Acme Document Kit (for Java) v5.4.821.523"));
		}
		infoDict.setObjectNumber(objectRun++);
	}

	public synchronized void drawBezierCurve(double startX, double startY, double ctrlX, double ctrlY,
			double endX, double endY, boolean isFill, boolean isStroke) throws IOException,
			PdfException {
		if (pageTree == null) { /* if there is no page */
			addPage(getNewPdfPage());
		}
		drawBezierCurve(startX, startY, ctrlX, ctrlY, endX, endY, isFill, isStroke, Integer
				.toString(currentPage));
	}

	public synchronized void enableAllMargins(String pageRange) throws PdfException {
		Vector pages = getPageObjects(pageRange);
		PdfFormRenderContext page = null;
		for (int i = 0, ch = pages.size(); i < ch; i++) {
			page = (PdfFormRenderContext) pages.get(i);
			page.enableAllMargins();
		}
	}

	protected void loadBookmarks() throws IOException, PdfException {
		if (!isNamesTreeRead)
			loadNamesTree();
		if (!isBookmarksRead) {
			readBookmarks();
			isBookmarksRead = true;
		}
	}

	protected synchronized void setObjects() throws IOException, PdfException {
		versionId = Integer.parseInt(version.substring(version.indexOf(
				CacheFactory.j("")) + 1,
				version.length()));
		if (pageTree != null) {
			setPageTree();
			setProcSet();
		}
		setObjMaps();
		PdfBookmark rootBookmark = bookmarkTree != null
				? (PdfBookmark) bookmarkTree.getRoot()
				: null;
		if (rootBookmark != null && rootBookmark.getChildList().size() == 0)
			bookmarkTree = null;
		if (bookmarkTree != null)
			setBookmarks();
		else if (mode == 2 && !isBookmarksRead) {
			PdfName outlines = new PdfName("Outlines");
			PdfObject catalogDict = catalog.getDict().getValue(outlines);
			updateIndirectRefs(this, catalogDict, true);
		}

		if (addnDict != null)
			setAddnAction();
		setCatalog();
		setMode();
		setLayout();
		setDocInfo();
		if (encryptDict != null)
			setEncryptDict();
		if (this.versionId > 4)
			crossRefStream = new CrossRefStream();
	}

	public void setOnRenameField(PdfFormFieldRenameHandler pfrh) {
		renameFieldHandler = pfrh;
	}

	protected void writeProcSet() throws IOException, PdfException {
		int i = procSet.getObjectNumber();
		offset[i] = bytesWritten;
		bytesWritten += writer.writeIndirectObject(procSet);
	}

	public void writeText(String str, PdfFont f, PdfPoint pt,
			boolean wrap, String pageRange) throws IOException, PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(str, f, pt.x, pt.y, wrap, pageRange);
	}

	/**
	 * <p>
	 * Adds a page to the document.
	 * </p>
	 * 
	 * @param p
	 *            the PdfPage object that is to be added to the document.
	 */
	public synchronized void add(PdfPage p) throws PdfException {
		addPage(p);
	}

	/*
	 * hook for subclasses; does nothing in PdfStdDocument.
	 */
	protected void prepareForDigitalSigning() {
	}

	/**
	 * <p>
	 * Sets the CropBox dictionary entry for the selected pages
	 * </p>
	 * <p>
	 * The crop box rectangle defines the region to which the contents of the page are to be clipped
	 * (cropped) when displayed or printed.
	 * </p>
	 * 
	 * @param rect
	 *            the rectangle to be used for cropping.
	 * @param pageRange
	 *            specify range of pages to be processed(e.g. "5-9", "ALL", "3,6,10", "2").
	 * @throws PdfException
	 */
	public void setCropBox(PdfRect rect, String pageRange) throws PdfException, IOException {
		if (rect == null)
			throw new PdfException(PdfMessages
					.getString(PdfPatternGraphicsState.decodeString("")));
		Vector pages = null;
		if ((pages = getPages(pageRange)) == null || pages.isEmpty())
			throw new PdfException(PdfMessages
					.getString(CacheFactory.j("")));
		for (Iterator pageIter = pages.iterator(); pageIter.hasNext();) {
			this.getPage(((Integer)pageIter.next()).intValue()).setCropBox(rect);
		}
	}

	public synchronized void setPenDashPhase(double phase) {
		if (pen == null)
			pen = new PdfPen();
		pen.dashPhase = phase;
	}

	public synchronized void drawLine(double startx, double starty, double endx, double endy)
			throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		drawLine(startx, starty, endx, endy, Integer.toString(currentPage));
	}

	public synchronized void addFooterImage(PdfImage img, int position, boolean underlay,
			String pageRange) throws IOException, PdfException {
		Vector pages = getPages(pageRange);
		if (pages == null || pages.isEmpty())
			throw new PdfException(PdfMessages
					.getString(PdfPatternGraphicsState.decodeString("")));
		PdfFormRenderContext page = null;
		for (Iterator pageIter = pages.iterator(); pageIter.hasNext();) {
			page = getPage(((Integer)pageIter.next()).intValue());
			int measuremetUnit = page.measurementUnit;
			page.measurementUnit = this.measurementUnit;
			if (page.pageFooterHeight != 0)
				page.addFooterImage(img, position, underlay);
			page.measurementUnit = measuremetUnit;
		}
	}

	/**
	 * <p>
	 * Adds an action to the document. The action type should be 3 for a URI action and 4 for a
	 * JavaScript action.
	 * </p>
	 * 
	 * @param actionType
	 *            the action type can be either URI(3) or JavaScript(4)
	 * @param javascriptOrURI
	 *            the URI for type 3 and JavaScript code for type 4
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws PdfException
	 *             thrown if action type is other than 3 or 4
	 */
	public synchronized void addAction(int actionType, String javascriptOrURI)
			throws IOException, PdfException {

		if (actionType == 3) {
			Map dictActions = new HashMap();
			dictActions.put(new PdfName("Type"), new PdfName("Action"));
			dictActions.put(new PdfName(""), new PdfName("URI"));
			dictActions.put(new PdfName("URI"), new PdfString(javascriptOrURI, true));
			if (actionList == null) {
				actionList = new ArrayList();
			}
			actionList.add(new PdfDict(dictActions));
		} else if (actionType == 4) {
			Map dictActions = new HashMap();
			dictActions.put(new PdfName("Type"), new PdfName("Action"));
			dictActions.put(new PdfName(""), new PdfName("JavaScript"));
			dictActions.put(new PdfName(""), new PdfString(javascriptOrURI, true));
			if (actionList == null) {
				actionList = new ArrayList();
			}
			actionList.add(new PdfDict(dictActions));
		} else
			throw new PdfException(PdfMessages
					.getString(CacheFactory.j("")));
	}

	public void writeText(String str, int alignment, boolean wrap)
			throws PdfException, IOException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(str, alignment, wrap, Integer.toString(currentPage));
	}

	public synchronized void setPenMiterLimit(int limit) {
		if (pen == null)
			pen = new PdfPen();
		pen.miterLimit = limit;
	}

	protected void setTrailerDict(int catalogNo) {
		int pdfEncrypdictObjNo = -1; /* if -1 then does not contain encrypt dict */
		if (encryptDict != null)
			pdfEncrypdictObjNo = encryptDict.getObjectNumber();
		ArrayList documentID = new ArrayList();
		if (mode == 2) {
			if (encrypto != null) {
				fileID = new PdfArray(encrypto.getFileID());
			} else {
				String parent_id_string = PdfString.fromBytes(PdfEncryption.createDocumentId());
				/* Use the previous file identifier in case present */ 
				/* Else use a newly created id */
				documentID.add(reader.documentId != null
						? new PdfString(reader.documentId, true)
						: new PdfString(parent_id_string, true));
				documentID.add(new PdfString(parent_id_string, true));
				fileID = new PdfArray(documentID);
			}
		} else if (mode == 1) {
			if ((!encryptDocument)) {
				String parent_id_string = PdfString.fromBytes(PdfEncryption.createDocumentId());
				documentID.add(new PdfString(parent_id_string, true));
				documentID.add(new PdfString(parent_id_string, true));
				fileID = new PdfArray(documentID);
			} else
				fileID = new PdfArray(encrypto.getFileID());
		}
		if (catalogNo != -1)
			crossRefTable.set(objectRun, catalog.getObjectNumber(), infoDict.getObjectNumber(),
					pdfEncrypdictObjNo, fileID);
		else
			crossRefTable.set(objectRun, catalogNo, infoDict.getObjectNumber(),
					pdfEncrypdictObjNo, fileID);
	}

	public synchronized void setPenCapStyle(int capStyle) {
		if (pen == null)
			pen = new PdfPen();
		pen.capStyle = capStyle;
	}

	public void drawRect(double x, double y, double width, double height) throws IOException,
			PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		drawRect(x, y, width, height, Integer.toString(currentPage));
	}

	/**
	 * Adds the image at the given path as a watermark to the pages of the given range.
	 * 
	 * @param path
	 *            the image file path
	 * @param position
	 *            the position
	 * @param angle
	 *            the angle
	 * @param underlay
	 *            whether the image is placed under the page content
	 * @param pageRange
	 *            the range of pages
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws PdfException
	 */
	public void addWatermarkImage(String path, int position, double angle,
			boolean underlay, String pageRange) throws IOException, PdfException {
		Vector pages = getPages(pageRange);
		if (pages == null || pages.isEmpty())
			throw new PdfException(PdfMessages
					.getString(PdfPatternGraphicsState.decodeString("")));
		PdfFormRenderContext page = null;
		for (Iterator pageIter = pages.iterator(); pageIter.hasNext();) {
			page = getPage(((Integer)pageIter.next()).intValue());
			int measuremetUnit = page.measurementUnit;
			page.measurementUnit = this.measurementUnit;
			page.addWatermarkImage(PdfImage.create(path), position, angle, underlay);
			page.measurementUnit = measuremetUnit;
		}
	}
}
