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
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {

	protected String version;

	protected int measurementUnit;
	protected PdfFont defaultFont;
	protected PdfPen pen;
	protected PdfBrush brush;
	protected int currentPage;

	protected int mode;

	PdfCustomPlaceholderHandler placeholderHandler;

	protected PageTree pageTree;

	private String fileName;
	private String documentTitle;
	private String subject;

	private boolean autoPaginate2;
	private boolean openAfterSave;
	private int pageIndex;

	private PdfNeedFileNameHandler fileNameHandler;

	protected PdfCatalog catalog;
	protected Hashtable namedDestinations;
	protected int pageModeValue;
    protected PdfReader reader;

    protected PdfArray getDestArray(PdfObject destObj) throws IOException,
			PdfException {
		PdfArray dest = null;
		if (destObj instanceof PdfArray) {
			return (PdfArray) destObj;
		} // if
		if (destObj instanceof PdfString) {
			if (namedDestinations == null) {
				// Named destinations not loaded yet; check name tree entries
				loadNamesTree();
				if (namedDestinations == null) {
					ArrayList result = new ArrayList();
					result.add(null);
					result.add(null);
					return new PdfArray(result);
				}
			}
			if (!namedDestinations.containsKey(destObj)) {
				// Name tree has no entry for this destination, so return
				// an array holding two nulls.
				ArrayList result = new ArrayList();
				result.add(null);
				result.add(null);
				return new PdfArray(result);
			}
			PdfObject destValue = (PdfObject) namedDestinations.get(destObj);
			destValue = reader.dereference(destValue);
			if (destValue instanceof PdfDict) {
				PdfName destName = new PdfName("");
				PdfName destName2 = new PdfName("Dest");
				PdfObject desttype = ((PdfDict) destValue).getValue(destName);
				PdfObject destobj = ((PdfDict) destValue).getValue(destName2);
				destValue = (desttype == null) ? reader.dereference(destobj)
						: reader.dereference(desttype);
			}
			if (!(destValue instanceof PdfNull)) {
				if (destValue instanceof PdfArray) {
					return (PdfArray) destValue;
				} // if
				else {
					throw new PdfBadFileException(PdfMessages.getString(CacheFactory
                            .j("")));
				} // if
			} // if
		} // if
		return dest;
	}

	protected PdfDict processDestination(PdfArray destObj) {

		HashMap actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName(""), destObj);
		List pageObjects = ((ArrayList) destObj.getList());

		PdfObject suborossref = (PdfObject) pageObjects.iterator().next();
		if (suborossref instanceof PdfInteger) {
			actionMap.put(new PdfName(""), new PdfName(""));
		} // if
		else if (suborossref instanceof PdfIndirectReference) {
			actionMap.put(new PdfName(""), new PdfName(""));
		} // else
		return new PdfDict(actionMap);
	}

	public void drawImage(String imagePath, PdfRect r)
			throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		} // if
		drawImage(imagePath, r, Integer.toString(currentPage));
	}

	/**
	 * Draws an image on the specified location in the document.
	 * @param imagePath             Image to be drawn.
	 * @param x                        Specifies the horizontal location (X coordinate) for drawing the image in the document.
	 * @param y                         Specifies the vertical location (Y coordinate) for drawing the image in the document.
	 * @param pageNumbers   the range of pages to apply this drawing operation.
	 * @throws IOException  if an I/O error occurs while reading the image file.
	 * @throws PdfException The PdfException is thrown if imagePath is null or empty.
	 */
	public void drawImage(String imagePath, double x, double y, String pageNumbers)
			throws IOException, PdfException {

		if ((imagePath == null) || (imagePath.equals(""))) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		} // if
		PdfImage img = PdfImage.create(imagePath);
		double pdfWidth = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
				img.width);
		double pdfHeight = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
				img.height);

		drawImage(img, x, y, pdfWidth, pdfHeight, pageNumbers, img.rotation, false);
	}

	/**
	 * Sets the event handler for handling OnNeedFileName events.
	 */
	public synchronized void setOnNeedFileName(PdfNeedFileNameHandler handler) {
		fileNameHandler = handler;
	}

	/**
	 * Draws a square with the specified location, size and style on the current page
	 * of the document.
	 * @param x                Specifies the X-coordinate.
	 * @param y                Specifies the Y-coordinate.
	 * @param length           Specifies the length of square's edge.
	 * @param isFill       true, to fill the square.
	 * @param isStroke true, to draw the square's outline.
	 */
	public void drawSquare(double x, double y, double length, boolean isFill, boolean isStroke) throws
			IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		} // if
		drawSquare(x, y, length, isFill, isStroke, Integer.toString(currentPage));
	}

	public synchronized void drawRoundRect(double x, double y, double width, double height, double arcWidth,
			double arcHeight, boolean isFill, boolean isStroke)
			throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		} // if
		drawRoundRect(x, y, width, height, arcWidth, arcHeight, isFill, isStroke, Integer.toString(currentPage));
	}

	// Adds the page to the page tree and hands it the document's placeholder handler
	synchronized void addPage(PdfPage page) throws PdfException {
		if (page == null) {
			return;
		}
		if (pageTree == null) {
			pageTree = new PageTree(this);
		}
		if (mode == 1) {
			pageTree.insert(page);
		} else if (mode == 2) {
			if (pageTree.getPageCount() == 0) {
				pageTree = new PageTree(this);
				pageTree.insert(page);
			} else {
				pageTree.insert(pageTree.getPageCount() + 1, page);
			}
		}
		if (placeholderHandler != null && page.cph == null) {
			page.cph = placeholderHandler;
		}
	}

	/**
	 * Draws a round rectangle with the specified location, size and
	 * style on the given pages of the document.
	 */
	public synchronized void drawRoundRect(double x, double y, double width, double height, double arcWidth,
			double arcHeight, boolean isFill, boolean isStroke, String pageNumbers)
			throws IOException, PdfException {
		PdfPen prevPen = null;
		PdfBrush prevBrush = null;
		int prevMeasurementUnit;
		Vector pageSet = getPages(pageNumbers);
		if ((pageSet == null) || (pageSet.isEmpty())) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		} // if
		PdfPage currentPage;
		for (Iterator it = pageSet.iterator(); it.hasNext();) {
			currentPage = pageTree.getPage(((Integer) it.next()).intValue());
			prevMeasurementUnit = currentPage.measurementUnit;
			currentPage.measurementUnit = measurementUnit;
			prevPen = currentPage.pen;
			currentPage.pen = (pen != null) ? (PdfPen) pen.clone() : new PdfPen();
			prevBrush = currentPage.brush;
			currentPage.brush = (brush != null) ? (PdfBrush) brush.clone() : new PdfBrush();
			currentPage.drawRoundRect(x, y, width, height, arcWidth, arcHeight, isFill, isStroke);
			currentPage.measurementUnit = prevMeasurementUnit;
			currentPage.brush = prevBrush;
			currentPage.pen = prevPen;
		}
	}

	/**
	 * Returns the default font that is set in the PDFDocument<br>
	 * @return Returns the default font
	 */
	public PdfFont getFont() {
		return defaultFont;
	}

	public void addWatermarkImage(String imagePath, int positionAtPage, boolean applyPageMargins, double angle, boolean underlay, String pageNumber)
			throws IOException, PdfException {
		Vector pageSet = getPages(pageNumber);

		if ((pageSet == null) || (pageSet.isEmpty())) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}

		PdfFormRenderContext currentPage;
		int pageIndex, prevMeasurementUnit;
		Iterator it = pageSet.iterator();
		for (; it.hasNext(); ) {
			pageIndex = ((Integer) it.next()).intValue();
			currentPage = getPage(pageIndex);

			prevMeasurementUnit = currentPage.measurementUnit;
			currentPage.measurementUnit = measurementUnit;

			currentPage.addWatermarkImage(PdfImage.create(imagePath), positionAtPage, applyPageMargins, angle, underlay);

			currentPage.measurementUnit = prevMeasurementUnit;
		}
	}

	protected void readCatalog() throws IOException, PdfException {
		if (mode != 2)
			return;
		if (reader.root == null) {
			throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}
		if (reader.root instanceof PdfIndirectReference) {
			int objnum = ((PdfIndirectReference) reader.root).objNumber;
			reader.root = reader.getObject(objnum);
		} // if
		if (reader.root instanceof PdfDict) {
			catalog = new PdfCatalog((PdfDict) reader.root);
			return;
		} // if
		if ((reader.xrefInfo != null) && (reader.xrefInfo.isXRefTableReConstructed)) {
			throw new PdfBadFileException(PdfMessages.getString(CacheFactory.j("")));

		} // if
		reader.rebuildXRef();
		reader.root = reader.rebuiltRoot;
		readCatalog();
	}

	protected void setMode() {
		switch (pageModeValue) {
			case 0:
				catalog.getDictionary().getMap().put(new PdfName("PageMode"),
						new PdfName("UseNone"));
				break;
			case 1:
				catalog.getDictionary().getMap().put(new PdfName("PageMode"),
						new PdfName("UseOutlines"));
				break;
			case 2:
				catalog.getDictionary().getMap().put(new PdfName("PageMode"),
						new PdfName("UseThumbs"));
				break;
			case 3:
				catalog.getDictionary().getMap().put(new PdfName("PageMode"),
						new PdfName("FullScreen"));
				break;
			case 4:
				catalog.getDictionary().getMap().put(new PdfName("PageMode"),
						new PdfName("UseOC"));
				break;
			case 5:
				catalog.getDictionary().getMap().put(new PdfName("PageMode"),
						new PdfName("UseAttachments"));
				break;
			default:
				catalog.getDictionary().getMap().put(new PdfName("PageMode"),
						new PdfName("UseNone"));
		}
	}

	public synchronized void drawPolygon(double[] xPoints, double[] yPoints, int npoints,
			boolean isFill, boolean isStroke, String pageNumbers)
			throws IOException, PdfException {
		PdfPen prevPen = null;
		PdfBrush prevBrush = null;
		int prevMeasurementUnit;

		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		Vector pageSet = getPages(pageNumbers);
		if ((pageSet == null) || (pageSet.isEmpty())) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		} // if
		PdfPage currentPage;
		int pageIndex;
		for (Iterator it = pageSet.iterator(); it.hasNext();) {
			pageIndex = ((Integer) it.next()).intValue();
			// Each page gets its own copy of the points
			double[] doubleXPoints = new double[xPoints.length];
			double[] doubleYPoints = new double[yPoints.length];
			int j = 0;
			for (; j < xPoints.length; j++)
				doubleXPoints[j] = xPoints[j];
			j = 0;
			for (; j < yPoints.length; j++)
				doubleYPoints[j] = yPoints[j];
			currentPage = pageTree.getPage(pageIndex);
			prevMeasurementUnit = currentPage.measurementUnit;
			currentPage.measurementUnit = measurementUnit;
			prevPen = currentPage.pen;
			currentPage.pen = (pen != null) ? (PdfPen) pen.clone() : new PdfPen();
			prevBrush = currentPage.brush;
			currentPage.brush = (brush != null) ? (PdfBrush) brush.clone() : new PdfBrush();
			currentPage.drawPolygon(doubleXPoints, doubleYPoints, npoints, isFill, isStroke);
			currentPage.measurementUnit = prevMeasurementUnit;
			currentPage.brush = prevBrush;
			currentPage.pen = prevPen;
		}
	}

	public void drawImage(String imagePath, PdfPoint p, double rotation, String pageNumbers)
			throws IOException, PdfException {
		drawImage(imagePath, p.x, p.y, rotation, pageNumbers);
	}

	public synchronized boolean isOpenAfterSave() {
		return openAfterSave;
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	public void drawImage(PdfImage img, PdfPoint p, double pdfWidth,
			double pdfHeight, double rotation, String pageNumbers)
			throws IOException, PdfException {
		drawImage(img, p.x, p.y, pdfWidth, pdfHeight, pageNumbers, rotation,
				false);
	}

	protected void writeDigitalSignature() throws IOException, PdfException {

	}

	public void drawCircle(double x, double y, double radius,
			boolean isFill, boolean isStroke)
			throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		} // if
		drawCircle(x, y, radius, isFill, isStroke, Integer.toString(currentPage));
	}

	public void writeText(String text, PdfFont font, double x, double y,
			double rotation, String pagerange, int rotateat)
			throws IOException, PdfException {
		Vector pageSet = getPages(pagerange);
		if ((pageSet == null) || (pageSet.isEmpty())) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		} // if

		if (font == null) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		} // if

		int pageNo, pageCount;

		int[] pageNumbersArray = new int[pageCount = pageSet.size()];
		Iterator pageIt = pageSet.iterator();
		for (int l = 0; pageIt.hasNext(); l++) {
			pageNumbersArray[l] = ((Integer) pageIt.next()).intValue();
		} // for

		PdfPage currentPage;
		PdfPen prevPen = null;
		PdfBrush prevBrush = null;
		PdfTextFormatter newTf;

		for (int i = 0; i < pageCount; i++) {
			pageNo = pageNumbersArray[i];
			if (pageTree == null) {
				throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
			} // if
			currentPage = pageTree.getPage(pageNo);
			double cursorPosY = y;
			if (cursorPosY + PdfMeasurement.convertToMeasurementUnit(measurementUnit,
					font.getHeight())
					>= PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPage.pageHeight -
							(currentPage.pageTopMargin + currentPage.pageCropTop +
									currentPage.pageHeaderHeight + currentPage.pageBottomMargin +
									currentPage.pageFooterHeight + currentPage.pageCropBottom))) {

				for (int j = i; j < pageCount; j++) {
					pageNumbersArray[j] = pageNumbersArray[j] + 1;
				} // for
				currentPage = getNewPdfPage(currentPage);
				cursorPosY = 0.0;
				pageTree.insert(pageNo + 1, currentPage);
				pageNo = pageNo + 1;
				this.currentPage = pageNo;
			} // if
			double textLineWidth = font.getWidth(text, 1);
			double textLineHeight = font.getHeight();
			PdfRect rect = (PdfRect) new PdfRect(x, cursorPosY, textLineWidth, textLineHeight);

			rect = currentPage.updatePageSettings(rect, measurementUnit, false);
			newTf = (PdfTextFormatter) currentPage.getTextFormatter().clone();
			newTf.setRotation(rotation);
			newTf.setRotationPosition(rotateat);
            prevPen = currentPage.pen;
			currentPage.pen = (pen != null) ? (PdfPen) pen.clone() : new PdfPen();
			prevBrush = currentPage.brush;
			currentPage.brush = (brush != null) ? (PdfBrush) brush.clone() : new PdfBrush();
			currentPage.writeText(text, rect, font, newTf, measurementUnit,
					true);

			currentPage.brush = prevBrush;

			currentPage.pen = prevPen;
		} // for
	}

	public void writeText(String text, PdfFont font, boolean wrap)
			throws PdfException, IOException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		} // if
		writeText(text, font, wrap, Integer.toString(currentPage));
	}

	public void writeText(String text, PdfFont font, String pagerange)
			throws PdfException, IOException {
		Vector pageSet = getPages(pagerange);
		if ((pageSet == null) || (pageSet.isEmpty())) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		} // if
		if (font == null) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		} // if
		int pageNo, pageCount;

		int[] pageNumbersArray = new int[pageCount = pageSet.size()];
		Iterator pageIt = pageSet.iterator();
		for (int l = 0; pageIt.hasNext(); l++) {
			pageNumbersArray[l] = ((Integer) pageIt.next()).intValue();
		} // for
		PdfPage currentPage;
		PdfBrush prevBrush = null;
		PdfPen prevPen = null;
		PdfTextFormatter newTf;
		int j = 0;
		for (; j < pageCount; j++) {
			pageNo = pageNumbersArray[j];
			currentPage = pageTree.getPage(pageNo);

			double cursorPosY = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
					currentPage.cursorPosY);
			double cursorPosX = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
					currentPage.cursorPosX);
			newTf = (PdfTextFormatter) currentPage.getTextFormatter().clone();
			while (cursorPosY + PdfMeasurement.convertToMeasurementUnit(measurementUnit, font.getHeight())
					>= PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPage.pageHeight -
							(currentPage.pageBottomMargin + currentPage.pageFooterHeight +
									currentPage.pageCropBottom))) {
				int i = j;
				for (; i < pageCount; i++) {
					pageNumbersArray[i] = pageNumbersArray[i] + 1;
				} // for

				currentPage = getNewPdfPage(currentPage);
				cursorPosY = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
						currentPage.cursorPosY);
				cursorPosX = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
						currentPage.cursorPosX);

				pageTree.insert(pageNo + 1, currentPage);
				pageNo++;
				this.currentPage = pageNo;
				newTf.setFirstLinePosition(cursorPosX);
			} // while
			PdfRect rect = (PdfRect)
					new PdfRect(0.0,
							cursorPosY,
							currentPage.pageWidth, currentPage.pageHeight);
			rect = currentPage.updatePageSettings(rect, measurementUnit, false);
			newTf.setFirstLinePosition(cursorPosX);
			prevPen = currentPage.pen;
			currentPage.pen = (pen != null) ? (PdfPen) pen.clone() : new PdfPen();
			prevBrush = currentPage.brush;
			currentPage.brush = (brush != null) ? (PdfBrush) brush.clone() : new PdfBrush();

			if (isAutoPaginate()) {
				boolean firstTime = true;
				int k = 1;
				String line = text;
				while (line != "") {
					currentPage.moveCursor = true;
					currentPage.writeText(line, rect, font, newTf, measurementUnit, true);
					currentPage.moveCursor = false;
					double textWidth = PdfMeasurement.convertToPdfUnit(measurementUnit,
							cursorPosX);

					line = currentPage.wrapText(line, rect, textWidth, font,
							measurementUnit, newTf);

					if (firstTime) {
						rect = (PdfRect)
								new PdfRect(0.0,
										0.0,
										currentPage.pageWidth, currentPage.pageHeight);
						rect = currentPage.updatePageSettings(rect, measurementUnit, false);
						firstTime = false;
					} // if
					if (line != "") {
						for (int m = j; m < pageCount; m++) {
							pageNumbersArray[m] = pageNumbersArray[m] + 1;
						} // for
						k++;
						currentPage = getNewPdfPage(currentPage);
						pageTree.insert(pageNo + 1, currentPage);
						pageNo++;
						this.currentPage = pageNo;
						cursorPosX = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
								currentPage.cursorPosX);
						newTf.setFirstLinePosition(0.0);
					} // if
				} // while
			} else {
				currentPage.moveCursor = true;
				currentPage.writeText(text, rect, font, newTf, measurementUnit, true);
				currentPage.moveCursor = false;
			} // else
			currentPage.brush = prevBrush;
			currentPage.pen = prevPen;
		} // for
	}

	/**
	 * Adds header text to the pages in the given range that have a header area.
	 * @param headerText    Text to be printed in the header of the pages.
	 * @param font      The font to be used for printing the header text.
	 * @param alignment Specifies the position of the text in the header area.
	 * @param underlay Specifies whether the text has to be drawn under the existing content.
	 * @param pageNumbers the range of pages to apply this drawing operation.
	 * @throws IOException  if an I/O error occurs.
	 * @throws PdfException The PdfException is thrown if the page range yields no pages.
	 */
	public synchronized void addHeaderText(String headerText, PdfFont font, int alignment,
										   boolean underlay, String pageNumbers) throws IOException, PdfException {
		Vector pageSet = getPages(pageNumbers);
		if ((pageSet == null) || (pageSet.isEmpty())) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		} // if
		PdfFormRenderContext currentPage;
		int pageIndex, prevMeasurementUnit;
		PdfPen prevPen;
		PdfBrush prevBrush;
		Iterator it = pageSet.iterator();
		for (; it.hasNext();) {
			pageIndex = ((Integer) it.next()).intValue();
			currentPage = getPage(pageIndex);

			prevMeasurementUnit = currentPage.measurementUnit;
			prevPen = currentPage.pen;
			prevBrush = currentPage.brush;
			currentPage.pen = pen;
			currentPage.brush = brush;
			if (currentPage.pageHeaderHeight != 0.0) {
				currentPage.addHeaderText(headerText, font, alignment, underlay);
			}

			currentPage.measurementUnit = prevMeasurementUnit;
			currentPage.pen = prevPen;
			currentPage.brush = prevBrush;
		}
	}

	public void writeText(String text, PdfPoint p, int alignment,
			boolean wrap, String pagerange)
			throws IOException, PdfException {
		writeText(text, p.x, p.y, alignment, wrap, pagerange);
	}

}
