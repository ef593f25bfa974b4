package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * representation of a PDF document.
 * </P>
 */

class PdfStdDocument implements Usable, Serializable {

	protected PdfReader reader;
	protected PageTree pageTree;
	protected HashMap fontMap;
	protected PdfFont defaultFont;
	protected int currentPage;
	private String documentTitle;
	protected int measurementUnit;
	private String subject;
	boolean autoPaginate3;
	protected PdfCatalog catalog;
	protected int mode;
	protected boolean isNamesTreeRead;
	protected boolean isBookmarksRead;
	protected BookmarkTree bookmarkTree;
	protected int pageModeValue;
	private int pageIndex;
	private boolean printAfterSave;
	private boolean autoPaginate2;
	protected PdfPen pen;
	protected PdfBrush brush;
	private String fileName;

	protected synchronized void drawImage(PdfImage img, double xPos, double yPos, double width, double height, 
			String pageRange, double angle, 
			boolean overrideAutoPaginate, boolean flipImageInBMP)
	throws IOException, PdfException {
		Vector pages = null;
		
		img.store();

		img.setRotation(angle);

		pages = getPages(pageRange);

		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		if (pages == null || pages.size() == 0)
			throw new PdfException(PdfMessages.getString(CacheFactory
					.j("")));
		int pageNo, pageRangeIndex;
		int[] pn = new int[pages.size()];
		pageRangeIndex = 0;
		for (Iterator i = pages.iterator(); i.hasNext();) {
			pn[pageRangeIndex++] = ((Integer) i.next()).intValue();
		}
		
		if(img == null)
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		
		img.scaledWidth = (float) width;
		img.scaledHeight = (float) height;

		double x_i, y_i, sh;
		PdfPage pdfPage = null;
		int savedUnit=0;
		boolean autoPaginate = isAutoPaginate();
		if (img.rotation != 0) {
			setAutoPaginate(false);
		}

		for(pageRangeIndex = 0; pageRangeIndex < pn.length; pageRangeIndex++){
			
			pageNo = pn[pageRangeIndex];		
			pdfPage = pageTree.getPage(pageNo);
			
			savedUnit = pdfPage.measurementUnit;
			pdfPage.measurementUnit = measurementUnit;

			x_i = xPos
			+ PdfMeasurement.convertToMeasurementUnit(measurementUnit,
					(pdfPage.pageLeftMargin + pdfPage.pageCropLeft));
			y_i = yPos
			+ PdfMeasurement.convertToMeasurementUnit(measurementUnit,
					(pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight));

			while (y_i > PdfMeasurement.convertToMeasurementUnit(measurementUnit,
					pdfPage.pageHeight
					- (pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight
							+ pdfPage.pageBottomMargin + pdfPage.pageCropBottom + pdfPage.pageFooterHeight))) {					
				pdfPage = new PdfPage(pdfPage.pageWidth, pdfPage.pageHeight,
						pdfPage.pageHeaderHeight, pdfPage.pageFooterHeight,
						pdfPage.pageLeftMargin, pdfPage.pageTopMargin,
						pdfPage.pageRightMargin, pdfPage.pageBottomMargin, 1);

				y_i = y_i - (pdfPage.pageHeight
						- (pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight
								+ pdfPage.pageBottomMargin + pdfPage.pageCropBottom + pdfPage.pageFooterHeight));
			}	
			
			PdfRect rect = new PdfRect(x_i, y_i, img.scaledWidth, img.scaledHeight);

			if (img.scaledWidth > PdfMeasurement.convertToMeasurementUnit(measurementUnit, pdfPage.pageWidth
					- (pdfPage.pageLeftMargin + pdfPage.pageCropLeft + pdfPage.pageRightMargin + pdfPage.pageCropRight))
					- xPos) {
				rect.width = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pdfPage.pageWidth
						- (pdfPage.pageLeftMargin + pdfPage.pageCropLeft + pdfPage.pageRightMargin + pdfPage.pageCropRight))
						- xPos;
			} else {
				rect.width = img.scaledWidth;
			}
			rect.height = PdfMeasurement.convertToMeasurementUnit(measurementUnit, pdfPage.pageHeight
					- (pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight
							+ pdfPage.pageBottomMargin + pdfPage.pageCropBottom + pdfPage.pageFooterHeight))
					- yPos;
			sh = img.scaledHeight; // the height of the image still to be drawn

			if (isAutoPaginate() && !overrideAutoPaginate) { // AutoPaginate
				pdfPage.drawImage(img, new PdfRect(x_i, y_i, img.scaledWidth, img.scaledHeight),
						new PdfRect(rect.x, rect.y, rect.width, rect.height), measurementUnit);
				sh -= rect.height;
				rect.y = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
						pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight);
				y_i = rect.y - rect.height;
				while (sh > 0) {
					pdfPage.measurementUnit=savedUnit;
					if (pageNo < pageTree.getPageCount()) {
						pdfPage = pageTree.getPage(pageNo + 1);
					} else {										
						for (int m = pageRangeIndex; m <pn.length; m++){										
							pn[m] += 1; // shift the remaining target pages past the inserted page
						}
						pdfPage = new PdfPage(pdfPage.pageWidth,
								pdfPage.pageHeight, pdfPage.pageHeaderHeight,
								pdfPage.pageFooterHeight, pdfPage.pageLeftMargin,
								pdfPage.pageTopMargin,
								pdfPage.pageRightMargin,
								pdfPage.pageBottomMargin, 1);
						pageTree.insert(pageNo + 1, pdfPage);
						pageNo ++;
					}
					savedUnit=pdfPage.measurementUnit;
					pdfPage.measurementUnit=measurementUnit;
					rect.height = sh; // the remaining part of the image
					if (rect.height > PdfMeasurement.convertToMeasurementUnit(measurementUnit,
							pdfPage.pageHeight - (pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight
									+ pdfPage.pageBottomMargin + pdfPage.pageCropBottom + pdfPage.pageFooterHeight))) {
						rect.height = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
								pdfPage.pageHeight - (pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight
										+ pdfPage.pageBottomMargin + pdfPage.pageCropBottom + pdfPage.pageFooterHeight));
					}
					pdfPage.drawImage(img, new PdfRect(x_i, y_i, img.scaledWidth, img.scaledHeight),
							new PdfRect(rect.x, rect.y, rect.width, rect.height), measurementUnit);
					sh -= rect.height;
					y_i -= rect.height;
				}
			} else {
				if (img.rotation != 0)
					pdfPage.drawImage(img, new PdfRect(x_i, y_i, img.scaledWidth, img.scaledHeight), null, measurementUnit);
				else {
					int pageUnit = pdfPage.measurementUnit;
					pdfPage.measurementUnit = measurementUnit;
					pdfPage.drawImage(img, xPos, yPos, overrideAutoPaginate, flipImageInBMP);
					pdfPage.measurementUnit = pageUnit;
				}
			}
			pdfPage.measurementUnit=savedUnit;
		}	
		currentPage = pn[pn.length - 1];

		setAutoPaginate(autoPaginate);
		img.reStore();
	}

	/**
	 * <p>
	 * get all metadata for a given document as an XML string
	 * </p>
	 * 
	 * @return xml string holding metadata, or an empty string if the
	 *         document has no catalog
	 * @throws PdfException
	 */
	public String getXMLMetadata() throws IOException, PdfException {

		String xmlMetaData = null;
		if (catalog == null)
			return "";
		PdfDict catalogDic = catalog.catalogDict;
		PdfObject obj = catalogDic.getValue(new PdfName(""));
		obj = reader.dereference(obj);
		try {
			ByteBuffer buf = ((PdfStream) obj).streamBuffer;
			xmlMetaData = Charset.forName(CacheFactory.j("")).decode(buf)
					.toString();

		} catch (ClassCastException e) {
			throw new PdfBadFileException(
					PdfMessages
							.getString(PdfPatternGraphicsState.decrypt("")));
		}
		return xmlMetaData;
	}

	/**
	 * <p>
	 * remove all bookmarks and their trees and actions
	 * </p>
	 */
	public synchronized void removeBookmarkRoot() {

		isNamesTreeRead = true;
		isBookmarksRead = true;

		bookmarkTree = null;
		if (pageModeValue == 1) {
			pageModeValue = 0;
		}
	}

	/**
	 * Writes text to the document on a page or pages specified with option of
	 * wrapping text to fit.
	 * 
	 * @param str
	 *            string to be displayed.
	 * @param f
	 *            font to use for the string.
	 * @param x
	 *            x coordinate of the text position.
	 * @param y
	 *            y coordinate of the text position.
	 * @param pageRange
	 *            range of pages to display the text.
	 * @throws PdfException
	 */
	public void writeText(String str, PdfFont f, double x, double y,
			String pageRange) throws PdfException, IOException {
		Vector pages = null;
		int pageNo, pageRangeIndex;
		int[] pn = null;
		pages = getPages(pageRange);

		// check whether page range is valid or not
		if (pages == null || pages.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory
					.j("")));
		}

		pn = new int[pages.size()];

		pageRangeIndex = 0;
		for (Iterator i = pages.iterator(); i.hasNext();) {
			pn[pageRangeIndex++] = ((Integer) i.next()).intValue();
		}

		if (f == null)
			throw new PdfException(PdfMessages
					.getString(PdfPatternGraphicsState.decrypt("")));

		PdfPage pdfPage = null;
		PdfPen savedPen = null;
		PdfBrush savedBrush = null;

		for (pageRangeIndex = 0; pageRangeIndex < pn.length; pageRangeIndex++) {
			// finding which page to draw the text
			pageNo = pn[pageRangeIndex];

			if (pageTree == null)
				throw new PdfException(PdfMessages.getString(CacheFactory
						.j("")));

			pdfPage = pageTree.getPage(pageNo);

			double yPos = y;
			if (y
					+ PdfMeasurement.convertToMeasurementUnit(measurementUnit,
							f.getHeight()) >= PdfMeasurement
					.convertToMeasurementUnit(measurementUnit, pdfPage.pageHeight
							- (pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight
									+ pdfPage.pageBottomMargin
									+ pdfPage.pageFooterHeight + pdfPage.pageCropBottom))) {

				int l = pageRangeIndex;
				while (l < pn.length) {
					pn[l] += 1; // shift the remaining target pages past the inserted page
					l++;
				}

				pdfPage = getNewPdfPage(pdfPage);

				yPos = 0.0;
				pageTree.insert(pageNo + 1, pdfPage);
				pageNo++;

				currentPage = pageNo;
			}

			// Updating the x position through the margins and page settings	
			PdfRect rect = new PdfRect(x, yPos, pdfPage.pageWidth,
					pdfPage.pageHeight);

			rect = pdfPage.updatePageSettings(rect, measurementUnit, false);
			PdfTextFormatter tf;

			tf = pdfPage.getTextFormatter();

			savedPen = pdfPage.pen;
			pdfPage.pen = pen != null ? (PdfPen) pen.clone() : new PdfPen();

			savedBrush = pdfPage.brush;
			pdfPage.brush = brush != null ? (PdfBrush) brush.clone()
					: new PdfBrush();

			String textFromPage = str;
			if (!isAutoPaginate()) {
				pdfPage.writeText(str, rect, f, tf, measurementUnit, true);
			} else {

				int k = 1; // counter which counts the page
				boolean isFirstLine = true;

				while (textFromPage != "") {
					pdfPage.writeText(textFromPage, rect, f, tf,
							measurementUnit, true);

					// wraps the string according to the current writing position
					// and returns the unwritten piece

					textFromPage = pdfPage.wrapText(textFromPage, rect,
							0.0, f, measurementUnit, tf);

					if (isFirstLine) {
						rect = new PdfRect(x, 0.0,
								pdfPage.pageWidth, pdfPage.pageHeight);
						rect = pdfPage.updatePageSettings(rect, measurementUnit,
								false);
					}
					isFirstLine = false;

					if (textFromPage != "") { // if all text written then no
						// need of page
						// splitting

						// if text is going out of margin then write on new
						// page

						int l = pageRangeIndex;
						while (l < pn.length) {
							pn[l] += 1; // shift the remaining target pages past the inserted page
							l++;
						}

						k++;
						// below method is defined in PdfStdDocument
						pdfPage = getNewPdfPage(pdfPage);

						pageTree.insert(pageNo + 1, pdfPage);
						pageNo++;
						currentPage = pageNo;
					}

				}

			}
			pdfPage.brush = savedBrush;
			pdfPage.pen = savedPen;
		}

	}

	/**
	 * <p>
	 * draws a pie on the current page of the document.
	 * </p>
	 * 
	 * @param x
	 *            top-left x coordinate of the rectangle bounding the pie
	 * @param y
	 *            top-left y coordinate of the rectangle bounding the pie
	 * @param width
	 *            width of the rectangle bounding the pie
	 * @param height
	 *            height of the rectangle bounding the pie
	 * @param startAngle
	 *            angle in degrees at which to start the arc
	 * @param arcAngle
	 *            angle in degrees to sweep the arc
	 * @param isFill
	 *            if true, the pie is filled using the brush
	 * @param isStroke
	 *            if true, the pie is drawn outline using the pen
	 * @throws IOException
	 */
	public synchronized void drawPie(int x, int y, int width, int height,
			double startAngle, double arcAngle, boolean isFill, boolean isStroke)
			throws IOException, PdfException {

		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		drawPie(x, y, width, height, startAngle, arcAngle, isFill, isStroke,
				Integer.toString(currentPage));

	}

	/**
	 * <p>
	 * set whether the document is to be printed after it is saved
	 * </p>
	 * 
	 * @param printAfterSave
	 *            if true, the document is printed
	 */
	public synchronized void setPrintAfterSave(boolean printAfterSave) {
		this.printAfterSave = printAfterSave;
	}

	/**
	 * Writes an image to the document at a location specified by the
	 * coordinates of the parameter "rect".
	 * 
	 * @param img
	 *            The image.
	 * @param rect
	 *            PdfRect location to display image
	 * @param preserveAspectRatio
	 *            whether to preserve the aspect ratio of the image
	 * @param pageRange
	 *            Page Range in which image will be displayed
	 */
	public void drawImage(PdfImage img, PdfRect rect, boolean preserveAspectRatio,
			String pageRange) throws IOException,
			PdfException {
		drawImage(img, rect.x, rect.y, rect.width,
				rect.height, pageRange, img.rotation, preserveAspectRatio);
	}

	/**
	 * <p>
	 * Writes text to the document onto a page starting at given measurement
	 * unit coordinates with the page specified by pageRange parameter.
	 * </p>
	 * 
	 * @param str
	 *            string to be displayed.
	 * @param pt
	 *            top-left point of the bounding rectangle for the string;
	 *            particularly, where the string is to start
	 * @param wrap
	 *            whether to wrap text that extends beyond the right margin
	 *            onto the next line
	 * @param pageRange
	 *            range of pages to display the text.
	 * @throws PdfException
	 */
	public void writeText(String str, PdfPoint pt, boolean wrap,
			String pageRange) throws PdfException, IOException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}

		writeText(str, pt.x, pt.y, wrap, pageRange);
	}

	/**
	 * Writes an image to the document at a location specified by the
	 * coordinates of the parameter "rect".
	 * 
	 * @param img
	 *            The image.
	 * @param rect
	 *            The location on the page (in the specified measurement unit)
	 *            for the image.
	 * @param rotation
	 *            image rotation angle
	 */
	public void drawImage(PdfImage img, PdfRect rect, double rotation) throws 
	IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		drawImage(img, rect.x, rect.y, rect.width,
				rect.height, Integer.toString(currentPage), rotation, false);
	}

	/**
	 * <p>
	 * process a bookmark dictionary and attach the resulting bookmark
	 * </p>
	 * 
	 * @param obj
	 *            bookmark dictionary to process
	 * @param parent
	 *            parent bookmark, or null to attach to the root
	 * @return the next bookmark object
	 * @throws IOException
	 * @throws PdfException
	 */
	protected PdfObject processNextBookmark(PdfDict obj, PdfBookmark parent)
			throws IOException, PdfException {
		if (mode != 2) {
			return null;
		}
		try {
			PdfObject pOD_Bookmark_Destination = null;
			PdfObject pOD_Bookmark_Action = null;
			PdfString pOD_Bookmark_Title = ((PdfString) reader.dereference(obj
					.getValue(PdfBookmark.TITLE_KEY)));
			pOD_Bookmark_Action = obj.getValue(PdfBookmark.ACTION_KEY);
			pOD_Bookmark_Destination = obj.getValue(PdfBookmark.DEST_KEY);
			PdfObject pOD_Bookmark_NextBookmark = obj
					.getValue(PdfBookmark.NEXT_KEY);
			PdfObject pOD_Bookmark_NextChild = obj
					.getValue(BookmarkTree.FIRST_KEY);

			PdfBookmark rootBookmark;

			PdfBookmark bMark = new PdfBookmark(pOD_Bookmark_Title);
			bMark.originDoc = this;

			if (pOD_Bookmark_Action == null) {
				PdfArray resolvedDestArray = getDestArray(reader
						.dereference(pOD_Bookmark_Destination));
				if (resolvedDestArray != null) {
					PdfDict finalDest = null;
					finalDest = processDestinationForDestEntry((PdfArray) resolvedDestArray);
					PdfAction resolvedAct;
					if ((resolvedAct = PdfAction.createActionObject(
							this, finalDest)) != null) {
						if (resolvedAct.getActionType() == 1) {
							bMark.removeAllActions(1);
							bMark.pageNo = ((PdfGotoAction) resolvedAct)
									.getPageNo();
						}
						bMark.addToActionList(resolvedAct);

					} else {
						bMark.addToActionList(finalDest);
					}

				}

			} else {
				PdfObject tmpObj;
				do {
					tmpObj = reader.dereference(pOD_Bookmark_Action);
					PdfObject loc15 = ((PdfDict) tmpObj)
							.getValue(new PdfName(""));

					PdfArray resolvedDestArray = null;
					if ((resolvedDestArray = getDestArray(reader
							.dereference(loc15))) != null) {
						((PdfDict) tmpObj).setValue(new PdfName(""), resolvedDestArray);
					}

					PdfAction resolvedAct = null;
					if ((resolvedAct = PdfAction.createActionObject(this,
							(PdfDict) tmpObj)) != null) {
						if (resolvedAct.getActionType() == 1) {
							bMark.removeAllActions(1);
							bMark.pageNo = ((PdfGotoAction) resolvedAct)
									.getPageNo();
						}
						bMark.addToActionList(resolvedAct);
					} else {
						bMark.addToActionList((PdfDict) tmpObj);
					}
				} while ((pOD_Bookmark_Action = ((PdfDict) tmpObj)
						.getValue(PdfBookmark.NEXT_KEY)) != null);
			}
			PdfObject loc16 = null;
			if ((loc16 = obj
					.getValue(BookmarkTree.FLAGS_KEY)) != null) {
				bMark.setStyle(((PdfInteger) reader.dereference(loc16))
						.getInt());
			}

			if ((loc16 = obj
					.getValue(BookmarkTree.COLOR_KEY)) != null) {
				List list = ((PdfArray) reader
						.dereference(loc16)).getList();
				double r = 0;
				double g = 0;
				double bl = 0;
				PdfObject pdfObject = null;
				int i = 0;
				pdfObject = (PdfObject) list.get(i++);

				if (pdfObject instanceof PdfNumber) {
					r = (((PdfNumber) pdfObject).getVal());
				}

				pdfObject = (PdfObject) list.get(i++);
				if (pdfObject instanceof PdfNumber) {
					g = (((PdfNumber) pdfObject).getVal());
				}

				pdfObject = (PdfObject) list.get(i++);
				if (pdfObject instanceof PdfNumber) {
					bl = ((((PdfNumber) pdfObject).getVal()));
				}
				Color color = new Color((float) r, (float) g, (float) bl);
				bMark.setColor(color);

			}
			rootBookmark = null;
			if (bookmarkTree != null) {
				rootBookmark = (PdfBookmark) bookmarkTree.getRoot();
			}

			attachBookmark(bMark, (parent == null) ? rootBookmark : parent);
			// after attaching a bookmark check for its children

			if (!PdfNull.isNull(pOD_Bookmark_NextBookmark)) {
				pOD_Bookmark_NextBookmark = reader.dereference(pOD_Bookmark_NextBookmark);
			}

			if (pOD_Bookmark_NextChild != null) {
				buildBookmarkTree(
						(PdfDict) reader.dereference(pOD_Bookmark_NextChild),
						bMark);
			}

			return pOD_Bookmark_NextBookmark;
		} catch (ClassCastException e) {
			throw new PdfBadFileException(PdfMessages
					.getString(PdfPatternGraphicsState.decrypt("")));
		}

	}

	/**
	 * <p>
	 * Method to add a font to a font map specific for this document.
	 * </p>
	 * 
	 * @param fontKey
	 *            key under which the font is registered
	 * @param fontDict
	 *            the font dictionary
	 */
	protected synchronized void addFont(String fontKey, PdfDict fontDict) {
		if (fontMap == null) {
			fontMap = new HashMap();
		}

		fontMap.put(new PdfName(fontKey), fontDict);
	}

	/**
	 * write an image to the document with the image file located by a given
	 * sting file path.
	 * 
	 * @param path
	 *            String file path
	 * @param x
	 *            x coordinate of the image
	 * @param y
	 *            y coordinate of the image
	 * @param width
	 *            width of the image
	 * @param height
	 *            height of the image
	 */
	public void drawImage(String path, double x, double y,
			double width, double height) throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		drawImage(path, x, y, width, height, Integer
				.toString(currentPage));
	}

	/**
	 * write an image to the document with the image file located by a given
	 * sting file path.
	 * 
	 * @param path
	 *            String file path
	 * @param rect
	 *            PdfRect location to display image
	 * @param rotation
	 *            image rotation angle
	 * @param pageRange
	 *            Page Range in which image will be displayed
	 */
	public void drawImage(String path, PdfRect rect, double rotation,
			String pageRange) throws IOException, PdfException {
		PdfImage img;
		if (path == null || path.equals("")) {
			throw new PdfException(PdfMessages.getString(CacheFactory
					.j("")));
		}
		img = PdfImage.create(path);

		drawImage(img, rect.x, rect.y, rect.width,
				rect.height, pageRange, rotation, false);
	}

	/**
	 * <p>
	 * Writes text to the document on a page or pages specified with option of
	 * wrapping text to fit.
	 * </p>
	 * 
	 * @param str
	 *            string to be displayed.
	 * @param rectangle
	 *            rectangle to be used to position the string.
	 * @param pageRange
	 *            range of pages to display the string.
	 * @throws PdfException
	 */
	public void writeText(String str, PdfRect rectangle, String pageRange)
			throws PdfException, IOException {
		Vector pages = null;

		int pageNo, pageRangeIndex;
		int[] pn = null;
		double y0;
		PdfPage pdfPage = null;
		PdfPen savedPen = null;
		PdfBrush savedBrush = null;

		pages = getPages(pageRange);

		if (pages == null || pages.isEmpty()) {
			throw new PdfException(PdfMessages
					.getString(PdfPatternGraphicsState.decrypt("")));
		}

		pn = new int[pages.size()];

		pageRangeIndex = 0;
		for (Iterator i = pages.iterator(); i.hasNext();) {
			pn[pageRangeIndex++] = ((Integer) i.next()).intValue();
		}

		y0 = rectangle.y;

		for (pageRangeIndex = 0; pageRangeIndex < pn.length; pageRangeIndex++) {
			// finding the page

			pageNo = pn[pageRangeIndex];
			pdfPage = pageTree.getPage(pageNo);

			PdfFont f = defaultFont;
			if (f == null) {
				defaultFont = PdfFont.create("", 10, 0);
				f = defaultFont;
			}

			rectangle.y = y0;

			if (rectangle.y
					+ PdfMeasurement.convertToMeasurementUnit(measurementUnit,
							f.getHeight()) >= PdfMeasurement
					.convertToMeasurementUnit(measurementUnit, pdfPage.pageHeight
							- (pdfPage.pageTopMargin + pdfPage.pageCropTop + pdfPage.pageHeaderHeight
									+ pdfPage.pageBottomMargin
									+ pdfPage.pageFooterHeight + pdfPage.pageCropBottom))) {

				int l = pageRangeIndex;
				while (l < pn.length) {
					pn[l] += 1; // shift the remaining target pages past the inserted page
					l++;
				}

				pdfPage = getNewPdfPage(pdfPage);

				rectangle.y = 0.0;
				pageTree.insert(pageNo + 1, pdfPage);
				pageNo++;
				currentPage = pageNo;
			}

			// Updating the x position through the margins and page settings
			PdfRect rect1 = new PdfRect(rectangle.x, rectangle.y, rectangle.width,
					rectangle.height);

			rect1 = pdfPage.updatePageSettings(rect1, measurementUnit, true);
			PdfTextFormatter tf;

			tf = (PdfTextFormatter) pdfPage.getTextFormatter().clone();

			savedPen = pdfPage.pen;
			pdfPage.pen = pen != null ? (PdfPen) pen.clone() : new PdfPen();

			savedBrush = pdfPage.brush;
			pdfPage.brush = brush != null ? (PdfBrush) brush.clone()
					: new PdfBrush();

			String textFromPage = str;
			if (!isAutoPaginate()) {
				pdfPage.writeText(str, rect1, f, tf, measurementUnit, true);
			} else {

				int k = 1; // counter which counts the page

				while (textFromPage != "") {
					pdfPage.writeText(textFromPage, rect1, f, tf,
							measurementUnit, true);

					// wraps the string according to the current writing
					// position and returns the unwritten piece

					textFromPage = pdfPage.wrapText(textFromPage, rect1,
							tf.getFirstLinePosition(), f, measurementUnit,
							tf);

					tf.setFirstLinePosition(0.0); // set front line position to
					// zero
					if (textFromPage != "") { // if all text written then no
						// need of page
						// splitting

						// if text is going out of margin then write on new
						// page

						int l = pageRangeIndex;
						while (l < pn.length) {
							pn[l] += 1; // shift the remaining target pages past the inserted page
							l++;
						}

						k++;
						// below method is defined in PdfStdDocument
						pdfPage = getNewPdfPage(pdfPage);

						pageTree.insert(pageNo + 1, pdfPage);
						pageNo++;
						currentPage = pageNo;
					}

				}

			}
			pdfPage.brush = savedBrush;
			pdfPage.pen = savedPen;
		}

	}

}
