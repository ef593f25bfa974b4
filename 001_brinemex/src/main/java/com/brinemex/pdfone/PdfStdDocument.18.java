package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.awt.Point;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {

	protected PageTree pageTree;

	// DICT: Document information dictionary
	protected PdfDict infoDict;
	private String documentTitle;
	private String fileName;
	
	// Data structures for parsing
	protected Hashtable objMaps;
	private int pageIndex;
	
	protected long bytesWritten; // Increment after each write by the count returned by write function
	protected long offset[];
	protected PdfWriter writer;

	protected PdfBrush brush;
	protected PdfPen pen;
	protected PdfFont defaultFont;
	
	protected int measurementUnit;
	private boolean autoPaginate2;

	protected int compressionLevel;

	private PdfObjectWriteListener writeListener;
	
	private int objectCounter;
	
	private String subject; // Values of fields in infoDict
	protected int currentPage;


	@Override
	public void drawImage(PdfImage img, PdfPoint pt, double rotation
			) throws IOException, PdfException {
		if(pageTree == null) {
			addPage(getNewPdfPage());
		}
		
		// Fall back to the image's own size, converted to the current unit
		double width = img.scaledWidth <= 0 ?
				PdfMeasurement.convertToMeasurementUnit(measurementUnit, img.width) :
				img.scaledWidth;
		double height = img.scaledHeight <= 0 ?
				PdfMeasurement.convertToMeasurementUnit(measurementUnit, img.height) :
				img.scaledHeight;
		
		drawImage(img, pt.x, pt.y, width, height, Integer.toString(currentPage), rotation, false);

	}

	@Override
	public void writeText(String text, double x, double y
			) throws PdfException, IOException {
		if(pageTree == null) {
			addPage(getNewPdfPage());
		}
		
		writeText(text, x, y, Integer.toString(currentPage));
	}

	@Override
	public void writeText(String text, PdfFont f, double x, double y,
			boolean autoPaginate) throws IOException, PdfException {
		if(pageTree == null) {
			addPage(getNewPdfPage());
		}
		
		writeText(text, f, x, y, autoPaginate, Integer.toString(currentPage));
	}

	public void drawImage(PdfImage img, double x, double y, double width,
			double height, String pages) throws IOException, PdfException {
		drawImage(img, x, y, width, height, pages, img.rotation, false);
	}

	public synchronized void addWatermarkText(String text, PdfFont font,
			int horizontalAlignment, boolean placeInMargins,
			double rotationAngle, boolean watermarkAsBackground, String pages
			) throws IOException, PdfException {
		// Invoke PdfPage.addWatermarkText(...) to draw watermark on pages specified
		
		Vector pagesVector = getPages(pages);
		if(pagesVector == null || pagesVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.messageKey("")));
		}

		Iterator it = pagesVector.iterator();
		while(it.hasNext()) {
			PdfPageAttributes pageAttr = getPage((Integer)it.next());
			
			// Back up the page properties to be changed temporarily 
			int pageUnit = pageAttr.measurementUnit;
			PdfPen pagePen = pageAttr.pen;
			PdfBrush pageBrush = pageAttr.brush;
			// Swap the page properties with document's properties
			pageAttr.measurementUnit = measurementUnit;
			pageAttr.pen = pen;
			pageAttr.brush = brush;
			
			pageAttr.addWatermarkText(text, font, horizontalAlignment,
					rotationAngle, watermarkAsBackground);
			
			// Swap back the original properties
			pageAttr.measurementUnit = pageUnit;
			pageAttr.pen = pagePen;
			pageAttr.brush = pageBrush;
		}
	}

	public void writeText(String text, PdfFont f, PdfRect rect,
			int horizontalAlignment, String pages) throws IOException, PdfException {

		Vector pagesVector = getPages(pages);
		if(pagesVector == null || pagesVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		
		if(f == null) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.messageKey("")));
		}
		
		int pageCtr = 0;
		int[] pageNos = new int[pagesVector.size()];
		for(Iterator it=pagesVector.iterator(); it.hasNext(); pageNos[pageCtr++]=(Integer)it.next());
		
		int i = 0;
		PdfPage p = null;
		PdfPen pen = null;
		PdfBrush brush = null;
		double initialY = rect.y;
		for(int iterations = pageNos.length; i<iterations; ++i) {
			
			int pageToProcess = pageNos[i];
			p = pageTree.getPage(pageToProcess);
			
			rect.y = initialY;
			if(rect.y + PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight()) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit, p.pageHeight 
											- (p.pageTopMargin + p.pageCropTop + p.pageHeaderHeight
												+ p.pageBottomMargin + p.pageFooterHeight + p.pageCropBottom)
											)
				) {
				int j = i;
				while(j<pageNos.length)	pageNos[j++]++;
				
				pageTree.insert(pageToProcess+1, p = getNewPdfPage(p));
				rect.y = 0;
				currentPage = ++pageToProcess;
			}
			
			PdfRect rectToUse = new PdfRect(rect.x, rect.y, rect.width, rect.height); 
			rectToUse = p.updatePageSettings(rectToUse, measurementUnit, true);
			
			PdfTextFormatter format = (PdfTextFormatter) p.getTextFormatter().clone();
			format.setAlignment(horizontalAlignment);
			
			pen = p.pen;
			p.pen = this.pen != null ? ((PdfPen)this.pen.clone()) : new PdfPen();
			brush = p.brush;
			p.brush = this.brush != null ? ((PdfBrush)this.brush.clone()) : new PdfBrush();
			if(isAutoPaginate()) {
				String unwrappedText = text;
				boolean firstPass = true;
				while(unwrappedText != "") {
					p.writeText(unwrappedText, rectToUse, f, format, measurementUnit, true);
					unwrappedText = p.wrapText(unwrappedText, rectToUse, format.getFirstLinePosition(), f, measurementUnit, format);
					if(firstPass) {
					    format.setFirstLinePosition(0);
					    firstPass = false;
					}
					if(unwrappedText != "") {
						int j = i;
						while(j<pageNos.length)	pageNos[j++]++;

						p = getNewPdfPage(p);
						pageTree.insert(pageToProcess+1, p);
						currentPage = ++pageToProcess;
					}
				}
			}
			else {
				p.writeText(text, rectToUse, f, format, measurementUnit, true);
			}
			p.brush = brush;
			p.pen = pen;
		}
	}




	public void writeText(String text, int horizontalAlignment, String pages
			) throws PdfException, IOException {

		double cursorX = 0, cursorY = 0;
		Vector pagesVector = getPages(pages);
		if(pagesVector == null || pagesVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}

		int pageCtr = 0;
		int[] pageNos = new int[pagesVector.size()];
		for(Iterator it=pagesVector.iterator(); it.hasNext(); pageNos[pageCtr++]=(Integer)it.next());
		
		int i = 0;
		PdfPage p = null;
		PdfPen pen = null;
		PdfBrush brush = null;
		for(int iterations = pageNos.length; i<iterations; ++i) {
			
			int pageToProcess = pageNos[i];
			p = pageTree.getPage(pageToProcess);
			if (defaultFont == null) {
			    defaultFont = PdfFont.create("", 10, 0);
			}
			PdfFont f = defaultFont;

			cursorY = PdfMeasurement.convertToMeasurementUnit(measurementUnit, p.cursorPosY);
			cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, p.cursorPosX);
			
			PdfTextFormatter format = (PdfTextFormatter) p.getTextFormatter().clone();
			while(cursorY + PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight()) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit, 
							p.pageHeight -(p.pageBottomMargin + p.pageFooterHeight + p.pageCropBottom)
							)
				) {
				int j = i;
				while(j<pageNos.length)	{
					pageNos[j++]++;
				}
				p = getNewPdfPage(p);
				cursorY = PdfMeasurement.convertToMeasurementUnit(measurementUnit, p.cursorPosY);
				cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, p.cursorPosX);
				pageTree.insert(pageToProcess+1, p);
				currentPage = ++pageToProcess;

				format.setFirstLinePosition(cursorX);
			}
			PdfRect rectToUse = new PdfRect(0, cursorY, p.pageWidth, p.pageHeight);
			PdfRect rect = p.updatePageSettings(rectToUse, measurementUnit, false);
			
			// Override page cursor X location
			format.setFirstLinePosition(cursorX);
			format.setAlignment(horizontalAlignment);
			
			pen = p.pen;
			p.pen = this.pen != null ? ((PdfPen)this.pen.clone()) : new PdfPen();
			brush = p.brush;
			p.brush = this.brush != null ? ((PdfBrush)this.brush.clone()) : new PdfBrush();
			if(isAutoPaginate()) {
				String unwrappedText = text;
				boolean firstPass = true;
				while(unwrappedText != "") {
					p.moveCursor = true;
					p.writeText(unwrappedText, rect, f, format, measurementUnit, true);
					p.moveCursor = false;
					double realXpos = PdfMeasurement.convertToPdfUnit(measurementUnit, cursorX);
					unwrappedText = p.wrapText(unwrappedText, rect, realXpos, f, measurementUnit, format);
					if(firstPass) {
						rectToUse = new PdfRect(0, 0, p.pageWidth, p.pageHeight);
						rect = p.updatePageSettings(rectToUse, measurementUnit, false);
					}
					firstPass = false;
					if(unwrappedText != "") {
						int j = i;
						while(j<pageNos.length)	{
							pageNos[j++]++;
						}
						p = getNewPdfPage(p);
						pageTree.insert(pageToProcess+1, p);
						currentPage = ++pageToProcess;
						cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, p.cursorPosX);
						format.setFirstLinePosition(0);
					}
				}
			}
			else {
				p.moveCursor = true;
				p.writeText(text, rect, f, format, measurementUnit, true);
				p.moveCursor = false;
			}
			p.brush = brush;
			p.pen = pen;
		}
	}

	protected void addToObjMaps(PdfStdDocument source_doc, int oldObjNo, int newObjNo) {
		
		if(oldObjNo == 0) { return; }
		
		if(source_doc == null) {
			source_doc = this;
		}
		
		if(objMaps.get(source_doc) == null)
			objMaps.put(source_doc, new Hashtable());
		
		((Hashtable)objMaps.get(source_doc)).put(
				new PdfInteger(oldObjNo),
				new PdfInteger(newObjNo));
	}


	protected void writeDocInfo() throws IOException, PdfException {
		int ref = infoDict.getObjectNumber();
		offset[ref] = bytesWritten;
		
		bytesWritten += writer.writeIndirectObject(infoDict);
	}

	public synchronized int getCompressionLevel() {
		return compressionLevel;
	}

	public void writeText(String text, PdfFont font, int horizontalAlignment,
			boolean autoPaginate) throws PdfException, IOException {
		if(pageTree == null) {
			addPage(getNewPdfPage());
		}
		
		writeText(text, font, horizontalAlignment, autoPaginate, Integer.toString(currentPage));
	}

	public void writeText(String text, Point pt, int horizontalAlignment
			) throws PdfException, IOException {
		if(pageTree == null) {
			addPage(getNewPdfPage());
		}
		
		writeText(text, pt.x, pt.y, horizontalAlignment, Integer.toString(currentPage));
	}

	
	
	public void setPdfObjectWriteListener(PdfObjectWriteListener listener, int objectCount) {
		this.writeListener = listener;

		this.objectCounter = objectCount;
	}

	public void drawImage(String imageName, double x, double y, double width,
			double height, double rotation, String pages, int positionOfRotation
			) throws IOException, PdfException {
		if(imageName == null || imageName.equals("")) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.messageKey("")));
		}
		PdfImage img = PdfImage.create(imageName);
		drawImage(img, x, y, width, height, pages, rotation, false, positionOfRotation);
	}

	public void writeText(String text, PdfFont font, PdfRect rect,
			int horizontalAlignment, double rotationAngle, double firstLinePosition,
			String pages, int rotationHint) throws IOException, PdfException {
	
		Vector pagesVector = getPages(pages);
		if(pagesVector == null || pagesVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		
		if(font == null) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.messageKey("")));
		}
		
		int pageCtr = 0;
		int[] pageNos = new int[pagesVector.size()];
		for(Iterator it=pagesVector.iterator(); it.hasNext(); pageNos[pageCtr++]=(Integer)it.next());
		
		int i = 0;
		PdfPage p = null;
		PdfPen pen = null;
		PdfBrush brush = null;
		double initialY = rect.y;
		for(int iterations = pageNos.length; i<iterations; ++i) {
			
			int pageToProcess = pageNos[i];
			p = pageTree.getPage(pageToProcess);

			rect.y = initialY;
			if(rect.y + PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, font.getHeight()) >= 
					PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, p.pageHeight 
											- (p.pageTopMargin + p.pageCropTop + p.pageHeaderHeight
												+ p.pageBottomMargin + p.pageFooterHeight + p.pageCropBottom)
											)
				) {
				
				int j = i;
				while(j<pageNos.length)	pageNos[j++]++;

				pageTree.insert(pageToProcess+1, p = getNewPdfPage(p));
				rect.y = 0;
				currentPage = ++pageToProcess;
			}
			
			PdfRect rectToUse = new PdfRect(rect.x, rect.y, rect.width, rect.height); 
			rectToUse = p.updatePageSettings(rectToUse, this.measurementUnit, true);

			PdfTextFormatter format = (PdfTextFormatter) p.getTextFormatter().clone();
			format.setFirstLinePosition(firstLinePosition);
			format.setRotation(rotationAngle);
			format.setAlignment(horizontalAlignment);
			format.setPositionOfRotation(rotationHint);

			pen = p.pen;
			p.pen = this.pen != null ? ((PdfPen)this.pen.clone()) : new PdfPen();
			brush = p.brush;
			p.brush = this.brush != null ? ((PdfBrush)this.brush.clone()) : new PdfBrush();

			p.writeText(text, rectToUse, font, format, this.measurementUnit, true);

			p.brush = brush;
			p.pen = pen;
		}
	}

	public void writeText(String text, double x, double y,
			int horizontalAlignment, String pages) throws PdfException, IOException {

		Vector pagesVector = getPages(pages);
		if(pagesVector == null || pagesVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		
		int pageCtr = 0;
		int[] pageNos = new int[pagesVector.size()];
		for(Iterator it=pagesVector.iterator(); it.hasNext(); pageNos[pageCtr++]=(Integer)it.next());
		
		int i = 0;
		PdfPage p = null;
		PdfPen pen = null;
		PdfBrush brush = null;
		for(int iterations = pageNos.length; i<iterations; ++i) {
			
			int pageToProcess = pageNos[i];
			if(pageTree == null) {
				throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.messageKey("")));
			}
			p = pageTree.getPage(pageToProcess);

			if (defaultFont == null) {
			    defaultFont = PdfFont.create("", 10, 0);
			}
			PdfFont f = defaultFont;

			double startY = y;
			if(y + PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight()) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit, p.pageHeight 
											- (p.pageTopMargin + p.pageCropTop + p.pageHeaderHeight
												+ p.pageBottomMargin + p.pageFooterHeight + p.pageCropBottom)
											)
				) {
				int j = i;
				while(j<pageNos.length)	{
					pageNos[j++]++;
				}
				p = getNewPdfPage(p);
				startY = 0;
				pageTree.insert(pageToProcess+1, p);
				currentPage = ++pageToProcess;
			}
			PdfRect rectToUse = new PdfRect(x, startY, p.pageWidth, p.pageHeight);
			PdfRect rect = p.updatePageSettings(rectToUse, measurementUnit, false);

			PdfTextFormatter format = (PdfTextFormatter) p.getTextFormatter().clone();
			format.setAlignment(horizontalAlignment);
			
			pen = p.pen;
			p.pen = this.pen != null ? ((PdfPen)this.pen.clone()) : new PdfPen();
			brush = p.brush;
			p.brush = this.brush != null ? ((PdfBrush)this.brush.clone()) : new PdfBrush();
			if(isAutoPaginate()) {
				String unwrappedText = text;
				boolean firstPass = true;
				while(unwrappedText != "") {
					p.writeText(unwrappedText, rect, f, format, measurementUnit, true);
					unwrappedText = p.wrapText(unwrappedText, rect, 0, f, measurementUnit, format);
					if(firstPass) {
						rectToUse = new PdfRect(x, 0, p.pageWidth, p.pageHeight);
						rect = p.updatePageSettings(rectToUse, measurementUnit, false);
					}
					firstPass = false;
					if(unwrappedText != "") {
						int j = i;
						while(j<pageNos.length)	{
							pageNos[j++]++;
						}
						p = getNewPdfPage(p);
						pageTree.insert(pageToProcess+1, p);
						currentPage = ++pageToProcess;
					}
				}
			}
			else {
				p.writeText(text, rect, f, format, measurementUnit, true);
			}
			p.brush = brush;
			p.pen = pen;
		}
	}

	public void setSubject(String subject) {
		if(subject == null) subject = "";
		this.subject = subject;
		PdfName key = new PdfName("");
		infoDict.getMap().put(key, new PdfTextString(this.subject, true));
	}

	public void drawImage(String imageName, PdfRect rect, String pages) throws IOException, PdfException {
		if(imageName == null || imageName.equals("")) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		PdfImage img = PdfImage.create(imageName);
		drawImage(img, rect.x, rect.y, rect.width, rect.height, pages, img.rotation, false);
	}

	public void drawImage(String imageName, double x, double y
			) throws IOException, PdfException {
		if(pageTree == null) {
			addPage(getNewPdfPage());
		}
		drawImage(imageName, x, y, Integer.toString(currentPage));
		
	}

}
