package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class PdfStdDocument implements Serializable, Usable {

	protected PdfBrush brush;
	protected PdfPen pen;

	protected PageTree pageTree;
	protected OutlineWriter bookmarkTree;

	// measurementUnit, page write properties
	protected int measurementUnit;
	protected int currentPage;
	private boolean autoPaginate2;
	PdfAutoPageCreationHandler autoPageCreationHandler;

	protected boolean isWritten;

	protected int mode;

	protected PdfReader reader;

	protected Hashtable objMaps;
	protected CrossRefTable crossRefTable;
	protected ArrayList unknownObjOffset;
	protected long[] offset;
	protected PdfDict addnDict;

	protected CrossRefStream crossRefStream;
	protected Hashtable objStreamId;
	protected Hashtable objStreamPos;

	protected PdfWriter writer;
	protected long bytesWritten;

	protected int objectRun;
	protected PdfCatalog catalog;
	protected PdfDict infoDict;
	protected List actionList;

	private String fileName;
	private int objectCounter;
	private int pageIndex;
	private String documentTitle;
	private String subject;
	private boolean acroFormsMerged;
	private boolean additionalActionsLoaded;

	protected void writeCrossReferenceStream(int trailerKind) throws IOException, PdfException {

		if (mode == 2) {
			crossRefTable = reader.crossRefTable;
		} else {
			crossRefTable = new CrossRefTable(offset);
		}

		crossRefStream.setObjectNumber(objectRun);
		objectRun++;

		if (unknownObjOffset != null) {
			long[] tmpOffset = new long[objectRun];
			System.arraycopy(offset, 0, tmpOffset, 0, offset.length);

			int tmpOffset2Length = offset.length;
			for (int k = 0, l = unknownObjOffset.size(); k < l; k++) {

				tmpOffset[tmpOffset2Length] = ((PdfLong) unknownObjOffset.get(k)).getLong();
				tmpOffset2Length++;
			}

			offset = tmpOffset;
		} else {
			long[] tmpOffset = new long[objectRun];
			System.arraycopy(offset, 0, tmpOffset, 0, offset.length);
			offset = tmpOffset;
		}

		offset[objectRun - 1] = bytesWritten;

		long[] temp = new long[objectRun];
		System.arraycopy(offset, 0, temp, 0, offset.length);
		Arrays.sort(temp);
		long maxOffset = temp[temp.length - 1];

		int field0FCount = 1;
		int field1FCount;
		int field2FCount = 2;

		if (maxOffset < Math.pow(2, 8)) {
			field1FCount = 1;
		} else if (maxOffset < Math.pow(2, 16)) {
			field1FCount = 2;
		} else if (maxOffset < Math.pow(2, 32)) {
			field1FCount = 4;
		} else {
			field1FCount = 8;
		}

		crossRefStream.fieldWidths = new int[] { field0FCount, field1FCount, field2FCount };

		int objType;
		PdfInteger inubr;
		PdfByteOutputStream byteOutput = crossRefStream.byteOutput;

		DataOutputStream writer = new DataOutputStream(byteOutput);
		// Write info about object #0 as per specification
		writer.writeByte(0);

		switch (field1FCount) {
		case 1:
			writer.writeByte(0);
			break;
		case 2:
			writer.writeShort(0);
			break;
		case 4:
			writer.writeInt(0);
			break;
		case 8:
			writer.writeLong(0);
		}

		writer.writeShort(-1);

		// Type 2 entries point into an object stream, type 1 entries hold a file offset
		switch (field1FCount) {
		case 1:
			for (int objNum = 1; objNum < objectRun; objNum++) {
				inubr = new PdfInteger(objNum);
				objType = objStreamId.containsKey(inubr) ? 2 : 1;
				writer.writeByte(objType);
				if (objType == 1) {
					writer.writeByte((int) offset[objNum]);
					writer.writeShort(0);
				} else {
					writer.writeByte(((PdfInteger) objStreamId.get(inubr)).getInt());
					writer.writeShort(((PdfInteger) objStreamPos.get(inubr)).getInt());
				}
			}
			break;
		case 2:
			for (int objNum = 1; objNum < objectRun; objNum++) {
				inubr = new PdfInteger(objNum);
				objType = objStreamId.containsKey(inubr) ? 2 : 1;
				writer.writeByte(objType);
				if (objType == 1) {
					writer.writeShort((int) offset[objNum]);
					writer.writeShort(0);
				} else {
					writer.writeShort(((PdfInteger) objStreamId.get(inubr)).getInt());
					writer.writeShort(((PdfInteger) objStreamPos.get(inubr)).getInt());
				}
			}
			break;
		case 4:
			for (int objNum = 1; objNum < objectRun; objNum++) {
				inubr = new PdfInteger(objNum);
				objType = objStreamId.containsKey(inubr) ? 2 : 1;
				writer.writeByte(objType);
				if (objType == 1) {
					writer.writeInt((int) offset[objNum]);
					writer.writeShort(0);
				} else {
					writer.writeInt(((PdfInteger) objStreamId.get(inubr)).getInt());
					writer.writeShort(((PdfInteger) objStreamPos.get(inubr)).getInt());
				}
			}
			break;
		case 8:
			for (int objNum = 1; objNum < objectRun; objNum++) {
				inubr = new PdfInteger(objNum);
				objType = objStreamId.containsKey(inubr) ? 2 : 1;
				writer.writeByte(objType);
				if (objType == 1) {
					writer.writeLong((int) offset[objNum]);
					writer.writeShort(0);
				} else {
					writer.writeLong(((PdfInteger) objStreamId.get(inubr)).getInt());
					writer.writeShort(((PdfInteger) objStreamPos.get(inubr)).getInt());
				}
			}
			break;
		}

		setTrailerDict(trailerKind);

		crossRefStream.streamDict = crossRefTable.trailerDict;
		crossRefStream.prepare();
		bytesWritten += (long) this.writer.writeCrossRefStream(crossRefStream, bytesWritten);
		writer.flush();
		writer.close();
	}

	public void drawSquare(double x, double y, double sideLength, boolean isFill, boolean isStroke, String pageRange)
			throws IOException, PdfException {
		drawRect(x, y, sideLength, sideLength, isFill, isStroke, pageRange);
	}

	public synchronized String getInputFileName() {
		if (isLoaded()) {
			return reader.getInputFileName();
		} else {
			return null;
		}
	}

	public void writeText(String text, PdfFont font, int textAlignment, PdfPoint origin, String pageRange)
			throws IOException, PdfException {
		writeText(text, font, textAlignment, origin.x, origin.y, pageRange);
	}

	private void ensureBookmarkTree() throws IOException, PdfException {
		loadBookmarks();
		if (bookmarkTree == null) {
			bookmarkTree = new OutlineWriter(this);
		}
	}

	public void writeText(String text, PdfFont font, int textAlignment, String pageRange)
			throws PdfException, IOException {
		Vector pagesRead = getPages(pageRange);

		if (pagesRead == null || pagesRead.isEmpty()) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey(""))); //$NON-NLS-1$
		} else {

			// To handle auto pagination

			if (font == null) {
				throw new PdfException(PdfMessages.getString(CacheFactory.j(""))); //$NON-NLS-1$
			}

			PdfRect rect = null;
			PdfTextFormatter textFormatter1 = null;

			double startx = 0;
			double starty = 0;

			PdfPage pg = null;

			int pageNo = 1;

			PdfBrush brush;
			PdfPen pen;

			int numOfPages = pagesRead.size();

			int[] pageNos = new int[numOfPages];
			int cnt = 0;

			for (Iterator iterator = pagesRead.iterator(); iterator.hasNext();) {

				pageNos[cnt++] = ((Integer) iterator.next()).intValue();
			}

			pen = null;
			brush = null;

			for (int i = 0; i < numOfPages; i++) {

				pageNo = pageNos[i];

				pg = pageTree.getPage(pageNo);
				starty = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pg.cursorPosY);
				startx = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pg.cursorPosX);

				textFormatter1 = (PdfTextFormatter) pg.getTextFormatter().clone();

				while (starty + PdfMeasurement.convertToMeasurementUnit(measurementUnit, font.getHeight()) >= PdfMeasurement
						.convertToMeasurementUnit(measurementUnit,
								pg.pageHeight - (pg.pageBottomMargin + pg.pageFooterHeight + pg.pageCropBottom))) {

					// get a new page

					for (int j = i; j < numOfPages; j++) {
						pageNos[j] = pageNos[j] + 1;
					}
					// create a new page
					pg = getNewPdfPage(pg);
					starty = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pg.cursorPosY);
					startx = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pg.cursorPosX);
					pageTree.insert(pageNo + 1, pg);
					currentPage = ++pageNo;
					textFormatter1.setFirstLinePosition(startx);
				}

				rect = new PdfRect(0, starty, pg.pageWidth, pg.pageHeight);

				rect = pg.updatePageSettings(rect, measurementUnit, false);
				textFormatter1.setFirstLinePosition(startx);
				textFormatter1.setAlignment(textAlignment);
				pen = pg.pen;
				pg.pen = (this.pen != null) ? (PdfPen) this.pen.clone() : new PdfPen();
				brush = pg.brush;
				pg.brush = (this.brush != null) ? (PdfBrush) this.brush.clone() : new PdfBrush();

				if (this.isAutoPaginate()) {
					String updatedString = text;
					boolean firstTime = true;
					boolean nooverflow = true;

					while (updatedString != "") //$NON-NLS-1$
					{
						pg.moveCursor = true;
						pg.writeText(updatedString, rect, font, textFormatter1, measurementUnit, true);
						pg.moveCursor = false;
						startx = PdfMeasurement.convertToPdfUnit(measurementUnit, startx);
						updatedString = pg.wrapText(updatedString, rect, startx, font, measurementUnit, textFormatter1);
						if (firstTime) {
							rect = new PdfRect(0, 0, pg.pageWidth, pg.pageHeight);
							rect = pg.updatePageSettings(rect, measurementUnit, false);
							firstTime = false;
						}
						if (updatedString != "") //$NON-NLS-1$
						{
							nooverflow = false;

							for (int j = i; j < numOfPages; j++) {
								pageNos[j] = pageNos[j] + 1;
							}
							// create a new page
							pg = getNewPdfPage(pg);
							pageTree.insert(pageNo + 1, pg);
							currentPage = ++pageNo;
							startx = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pg.cursorPosX);
							textFormatter1.setFirstLinePosition(0);
						}

					}
				} else {
					pg.moveCursor = true;
					pg.writeText(text, rect, font, textFormatter1, measurementUnit, true);
					pg.moveCursor = false;
				}

				pg.brush = brush;
				pg.pen = pen;
			}
		}

	}

	public synchronized void setWriter(PdfWriter writer) throws PdfException {
		if (writer == null) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey(""))); //$NON-NLS-1$
		} else if (writer.inUse) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j(""))); //$NON-NLS-1$
		}
		if (mode == 2) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey(""))); //$NON-NLS-1$
		}
		objMaps = new Hashtable();
		this.writer = writer;
		writer.inUse = true;
		mode = 1;
		isWritten = false;
	}

	private void mergeMissingEntries(PdfDict targetDict, PdfDict copyDict) throws IOException, PdfException {
		Map targetMap = targetDict.getMap();
		Map newMap = copyDict.getMap();
		Set entries = targetMap.keySet();
		PdfName curr;
		PdfDict newValue;

		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			curr = (PdfName) iterator.next();
			newValue = (PdfDict) targetMap.get(curr);

			if (!newMap.containsKey(curr)) {
				newMap.put(curr, newValue);
			}
		}
	}

	public void setCropBox(double cropLeft, double cropTop, double cropRight, double cropBottom, int measurementUnit,
			String pageRange) throws PdfException, IOException {
		Vector pagesRead = getPages(pageRange);

		if (pagesRead == null || pagesRead.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j(""))); //$NON-NLS-1$
		} else {
			for (Iterator iterator = pagesRead.iterator(); iterator.hasNext();) {
				getPage((Integer) iterator.next()).setCropBox(cropLeft, cropTop, cropRight, cropBottom,
						measurementUnit);
			}
		}
	}

	public void writeText(String text, PdfFont font, int alignment, PdfPoint origin, boolean wrap)
			throws IOException, PdfException {
		if (pageTree == null) {
			addFirstPage(getNewPdfPage());
		}
		writeText(text, font, alignment, origin.x, origin.y, wrap, Integer.toString(currentPage));
	}

	public synchronized void drawArc(PdfRect rect, double startAngle, double arcAngle)
			throws IOException, PdfException {
		if (pageTree == null) {
			addFirstPage(getNewPdfPage());
		}
		drawArc(rect, startAngle, arcAngle, Integer.toString(currentPage));
	}

	public synchronized void addPageBreak() throws PdfException, IOException {
		if (pageTree == null || pageTree.getPageCount() == 0) {
			PdfPage p = getNewPdfPage();
			add(p, true);
			p = getNewPdfPage();
			add(p, true);
		} else if (currentPage + 1 <= pageTree.getPageCount()) {
			currentPage++;
		} else {
			if (currentPage <= pageTree.getPageCount()) {
				PdfPage p;
				if ((p = pageTree.getPage(currentPage)) != null) {
					p = getNewPdfPage(p);
					add(p, true);
				} else {
					p = getNewPdfPage();
					add(p, true);
				}
			} else {
				PdfPage p;
				p = getNewPdfPage();
				add(p, true);
			}
		}
	}

	public synchronized void drawPolyline(double xPoints[], double yPoints[], int n, String pageRange)
			throws IOException, PdfException {
		PdfPen penBack = null;
		PdfBrush brushBack = null;
		Vector pagesRead = getPages(pageRange);

		if (pagesRead == null || pagesRead.isEmpty()) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey(""))); //$NON-NLS-1$
		} else {
			for (Iterator iterator1 = pagesRead.iterator(); iterator1.hasNext();) {
				int pageNo = ((Integer) iterator1.next()).intValue();
				// making a deep copy of the arrays of the polygon
				double xPoints2[] = new double[xPoints.length];
				double yPoints2[] = new double[yPoints.length];
				int j = 0;
				int i = 0;
				for (; i < xPoints.length; i++) {
					xPoints2[j++] = xPoints[i];
				}

				j = 0;
				for (i = 0; i < yPoints.length; i++) {
					yPoints2[j++] = yPoints[i];
				}

				PdfPage p = pageTree.getPage(pageNo);
				int temp = p.measurementUnit;
				p.measurementUnit = measurementUnit;
				penBack = p.pen;
				p.pen = (this.pen != null) ? (PdfPen) this.pen.clone() : new PdfPen();
				brushBack = p.brush;
				p.brush = (this.brush != null) ? (PdfBrush) this.brush.clone() : new PdfBrush();

				p.drawPolyline(xPoints2, yPoints2, n);

				p.measurementUnit = temp;
				p.brush = brushBack;
				p.pen = penBack;
			}
		}
	}

	private void mergeDocumentActions(PdfDocument inputDocument) throws IOException, PdfException {
		PdfDict openActionDict;
		PdfDict tmpDict;
		Map docCatalogToCopy;
		Map targetDict = null;

		PdfName key = new PdfName("OpenAction");
		PdfName key2 = new PdfName("");

		if (inputDocument.catalog == null) {
			return;
		}

		if (this.catalog != null) {
			targetDict = this.catalog.dictionary.getMap();
		}

		docCatalogToCopy = inputDocument.catalog.dictionary.getMap();

		if (docCatalogToCopy.containsKey(key)) {
			if (this.actionList == null) {
				this.actionList = new ArrayList();
			}

			if (!acroFormsMerged && targetDict != null && targetDict.containsKey(key)) {
				if (targetDict.get(key) instanceof PdfIndirectReference) {
					ArrayList actionsDict = getOpenActions(this);
					actionList.addAll(actionsDict);
				} else if (targetDict.get(key) instanceof PdfArray) {

					PdfArray openActionObj = (PdfArray) targetDict.get(key);
					tmpDict = new PdfDict(new HashMap());
					openActionDict = tmpDict;

					openActionDict.entries.put(new PdfName("Type"), new PdfName("Action"));
					openActionDict.entries.put(new PdfName(""), new PdfName(""));
					openActionDict.entries.put(new PdfName(""), new PdfArray(openActionObj.getList()));

					this.updateIndirectRefs(null, openActionDict, true);

					actionList.add(openActionDict);
				}

				acroFormsMerged = true;
			}

			if (docCatalogToCopy.get(key) instanceof PdfIndirectReference) {
				ArrayList actionsDict = getOpenActions(inputDocument);
				actionList.addAll(actionsDict);
			} else if (docCatalogToCopy.get(key) instanceof PdfArray) {

				PdfArray openActionObj = (PdfArray) docCatalogToCopy.get(key);
				tmpDict = new PdfDict(new HashMap());
				openActionDict = tmpDict;

				openActionDict.entries.put(new PdfName("Type"), new PdfName("Action"));
				openActionDict.entries.put(new PdfName(""), new PdfName(""));
				openActionDict.entries.put(new PdfName(""), new PdfArray(openActionObj.getList()));

				this.updateIndirectRefs(inputDocument, openActionDict, true);

				actionList.add(openActionDict);
			}
		}

		PdfDict toCopy;

		if (docCatalogToCopy.containsKey(key2)) {
			toCopy = (PdfDict) inputDocument.reader.dereference((PdfObject) docCatalogToCopy.get(key2));

			if (!additionalActionsLoaded && targetDict != null && targetDict.containsKey(key2)) {
				PdfDict actionDict = (PdfDict) reader.dereference((PdfObject) targetDict.get(key2));

				if (addnDict != null) {
					mergeMissingEntries(actionDict, addnDict);
				} else {
					addnDict = new PdfDict(new HashMap(actionDict.getMap()));
				}

				additionalActionsLoaded = true;
			}

			if (addnDict == null) {
				addnDict = new PdfDict(new HashMap(toCopy.getMap()));
			} else {
				mergeMissingEntries(toCopy, addnDict);
			}
		}
	}

	protected Vector getPageObjects(String pageRange) throws PdfException {
		Vector pagesRead = getPages(pageRange);

		PdfPage p;
		Vector pageObjectToBeRead = new Vector();

		for (Iterator iterator1 = pagesRead.iterator(); iterator1.hasNext();) {
			p = pageTree.getPageWithoutPageRead(((Integer) iterator1.next()));
			pageObjectToBeRead.add(p);
		}

		if (pageObjectToBeRead.size() != 0) {
			return pageObjectToBeRead;
		}

		return null;
	}

	public void writeText(String text, PdfFont font, int textAlignment, PdfPoint origin, boolean wrap,
			String pageRange) throws IOException, PdfException {
		writeText(text, font, textAlignment, origin.x, origin.y, wrap, pageRange);
	}

	public synchronized PdfBookmark addBookmark(String title, PdfBookmark parent, String applicationToLaunch,
			boolean print) throws PdfException, IOException {
		if (bookmarkTree == null) {
			ensureBookmarkTree();
		}
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.root;
		}
		PdfBookmark bookmark = new PdfBookmark(title);
		PdfDict launchAction = null;

		Map launchActionDict = null;
		launchActionDict = new HashMap();
		launchActionDict.put(new PdfName("Type"), new PdfName("Action"));
		launchActionDict.put(new PdfName(""), new PdfName("Launch"));
		launchActionDict.put(new PdfName(""), new PdfString(applicationToLaunch, true));

		Map launchActionSubDict = new HashMap();

		launchActionSubDict.put(new PdfName(""), new PdfString(applicationToLaunch, true));
		launchActionSubDict.put(new PdfName(""),
				print ? new PdfString(CacheFactory.j(""), false)
						: new PdfString(PdfPatternGraphicsState.decodeKey(""), false));

		PdfDict launchActionSubDictObj = new PdfDict(launchActionSubDict);
		launchActionDict.put(new PdfName(CacheFactory.j("")), launchActionSubDictObj);

		launchAction = new PdfDict(launchActionDict);

		bookmark.addToActionList(launchAction);
		parent.addChild(bookmark);
		return bookmark;
	}

	protected void writeCatalog() throws IOException, PdfException {

		int catalogObjectNumber = catalog.getObjectNumber();
		offset[catalogObjectNumber] = bytesWritten;

		bytesWritten += (long) writer.writeIndirectObject(catalog);
	}

	public Date getCreationDate() {
		Map infoDictMap;
		Object creationDate;
		String creationDateString;

		infoDictMap = infoDict.getMap();
		creationDate = infoDictMap.get(new PdfName("CreationDate"));
		if (PdfNull.isNull(creationDate)) {
			return null;
		} else {
			creationDateString = ((PdfString) creationDate).getString();
		}
		return parsePdfDate(creationDateString);
	}

}
