package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {

	PdfAutoPageCreationHandler autoPageCreationHandler;

	public String getProducer() {
		if ((infoDict.getMap().get( new PdfName("Producer"))) == null){
			return "";
		} else if (infoDict.getMap().get( new PdfName("Producer")) instanceof PdfTextString) {
			return ((PdfTextString)infoDict.getMap().get( new PdfName("Producer"))).getString();
		} else {
			return ((PdfString)infoDict.getMap().get( new PdfName("Producer"))).getString();
		}		
	}

	boolean autoPaginate3;

	protected PdfReader reader;
	private String documentTitle;
	private String subject;

	void embedFont(PdfStdDocument pdfDoc, Map fontList, PdfObject name, PdfFont font) 
			throws IOException, PdfException {
		HashMap fontData = new HashMap();
		fontData.put( new PdfName("Type"), new PdfName("Font"));
		font.getData( fontData);
		
		switch(font.getType()) {
			case 1: {
				// Embedded font program is referenced as FontFile
				PdfName key = new PdfName("FontDescriptor");
				PdfDict tmpFD = null;
				if (fontData.containsKey(key)) {
					tmpFD = (PdfDict) fontData.get(key);
					tmpFD.setObjectNumber( pdfDoc.objectRun ++);
				}
				key = new PdfName("Rubicon_Embedded");
				if (fontData.containsKey(key)) {
					PdfStream tmpFF = (PdfStream) fontData.get(key);
					tmpFF.setObjectNumber( pdfDoc.objectRun ++);
					tmpFD.getMap().put( new PdfName("FontFile"), new PdfIndirectReference(tmpFF.objNumber, 0));
				}
				break;
			}
			case 2: {
				// Embedded font program is referenced as FontFile2
				PdfName key = new PdfName("FontDescriptor");
				PdfDict tmpFD = null;
				if (fontData.containsKey(key)) {
					tmpFD = (PdfDict) fontData.get(key);
					tmpFD.setObjectNumber( pdfDoc.objectRun ++);
				}
				key = new PdfName("Rubicon_Embedded");
				if (fontData.containsKey(key)) {
					PdfStream tmpFF = (PdfStream) fontData.get(key);
					tmpFF.setObjectNumber( pdfDoc.objectRun ++);
					tmpFD.getMap().put( new PdfName("FontFile2"), new PdfIndirectReference(tmpFF.objNumber, 0));
				}
				break;
			}
			case 4: {
				// Font with a descendant font holding the descriptor
				PdfName key = new PdfName("DescendantFonts");
				PdfDict tmpFD = null;
				if (fontData.containsKey(key)) {
					PdfDict tmpDF = (PdfDict) fontData.get(key);
					tmpDF.setObjectNumber( pdfDoc.objectRun ++);
					Map descDictMap = tmpDF.map;
					PdfName fdKey = new PdfName("FontDescriptor");
					if (descDictMap.containsKey(fdKey)) {
						tmpFD = (PdfDict) descDictMap.get(fdKey);
						tmpFD.setObjectNumber( pdfDoc.objectRun ++);
					}
					PdfName ffKey = new PdfName("Rubicon_Embedded");
					if (descDictMap.containsKey(ffKey)) {
						PdfStream tmpFF = (PdfStream) descDictMap.get(ffKey);
						tmpFF.setObjectNumber( pdfDoc.objectRun ++);
						tmpFD.getMap().put( new PdfName("FontFile2"), new PdfIndirectReference(tmpFF.objNumber, 0));
					}
				}
				PdfName tuKey = new PdfName("ToUnicode");
				if (fontData.containsKey(tuKey)) {
					PdfStream tmpTU = (PdfStream) fontData.get(tuKey);
					tmpTU.setObjectNumber( pdfDoc.objectRun ++);
				}
				break;
			}
			default:
				break;
		}
		
		fontData.put( new PdfName("Name"), new PdfName(((PdfName)name).getString()));
		PdfDict fontDict = new PdfDict(fontData);
		fontDict.setObjectNumber( pdfDoc.objectRun ++);
		pdfDoc.addFont(((PdfName)name).getString(), fontDict);
		int itsNumber = fontDict.getObjectNumber();
		PdfIndirectReference tmpRef = new PdfIndirectReference(itsNumber, 0);
		fontList.put( name, tmpRef);

		if( pdfDoc.baseFontNamesMap == null) {
			pdfDoc.baseFontNamesMap = new HashMap();
		}
		pdfDoc.baseFontNamesMap.put(font, tmpRef);
	}

	synchronized protected void writeObjects() throws IOException, PdfException {	
		writeHeader();

		writeCatalog();
		writeDocInfo();
		writeAction();
		writeTransparentObjects();
		if (pageTree != null) {
			writePages();
			writeProcSet();
			if (fontMap != null) {
				writeFonts();
			}
			if (xObjMap != null) {
			   writeImages();
			}
		}
		if (bookmarkTree != null) {
			writeBookmarks();
		}
		
		if (this.versionId > 4) {
			writeObjectStreams();
		}
		
		if (this.encryptDict != null) {
			writeEncryt();
		}	
	}

	private boolean printAfterSave;

	public synchronized int getMeasurementUnit() {
		return measurementUnit;
	}

	public synchronized PdfBookmark addBookmark(String title, PdfBookmark parent, int pageNo, double left, 
			double top, double zoom) throws PdfException, IOException {
		PdfBookmark newNode;
		
		if (pageTree == null) {
			return null;
		}

		if (pageNo > pageTree.getPageCount() || pageNo <= 0) {
			return null;			
		}
		
		if (bookmarkTree == null) {
			initBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.root;
		}

		newNode = new PdfBookmark(title, pageNo);

		ArrayList destArrayVect = new ArrayList();
		destArrayVect.add( new PdfName(""));
		destArrayVect.add( new PdfFloat((float)left));
		destArrayVect.add( new PdfFloat((float)top));
		if (zoom <= 0) {
			destArrayVect.add( new PdfNull());
		} else {
			destArrayVect.add( new PdfFloat((float)(zoom / 100)));			
		}
			
		HashMap destMap = new HashMap();
		destMap.put( new PdfName("Type"), new PdfName("Action"));
		destMap.put( new PdfName(""), new PdfName(""));
		destMap.put( new PdfName(""), new PdfArray(destArrayVect));
		newNode.addToActionList(new PdfDict(destMap));

		parent.addChild(newNode);
					
		return newNode;
	}

	public synchronized PdfBookmark addBookmark(String title, PdfBookmark parent, String javascriptOrURI,
			int actionType) throws PdfException, IOException {
		if (bookmarkTree == null) {
			initBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.root;
		}

		PdfBookmark newNode = new PdfBookmark(title);
		HashMap actionMap = new HashMap();
		switch (actionType) {
			case 3:
				// URI action
				actionMap.put( new PdfName("Type"), new PdfName("Action"));
				actionMap.put( new PdfName(""), new PdfName("URI"));
				actionMap.put( new PdfName("URI"), new PdfString(javascriptOrURI, true));
				break;
			case 4:
				// JavaScript action
				actionMap.put( new PdfName("Type"), new PdfName("Action"));
				actionMap.put( new PdfName(""), new PdfName("JavaScript"));
				actionMap.put( new PdfName(""), new PdfString(javascriptOrURI, true));
				break;
			default:
				throw new PdfException(PdfMessages.getString(
						PdfPatternGraphicsState.decodeString("")));
		}
		newNode.addToActionList(new PdfDict(actionMap));

		parent.addChild(newNode);

		return newNode;
	}

	protected void setBookmarks() throws IOException, PdfException {
		bookmarkTree.assignObjectNumbers(bookmarkTree.root);
		
		if (this.versionId > 4) {
			this.outlineStream = new PdfOutlineStream();
			
			outlineStream.stream.setObjectNumber(objectRun ++);
		}
	}

	protected PdfWriter writer;
	protected long bytesWritten;

	public void drawImage(PdfImage img, PdfPoint pt) throws IOException,
			PdfException {
		if (pageTree == null) {
			addPage( getNewPdfPage());
		}
		drawImage(img, pt.x, pt.y, Integer.toString(currentPage));
	}

	protected PdfPage getNewPdfPage(PdfPage page) throws PdfException {
		if (autoPageCreationHandler != null) {
			double[] customPage = autoPageCreationHandler.onAutoPageCreation(
					(PdfDocument)this,
					currentPage + 1);
			
			if (customPage != null) {
				if (customPage.length == 10) {
					int pageSize = (int)(customPage[0]);
					// Custom page size given by width and height
					if (pageSize == 8) {
						if (customPage[1] <= 0 || customPage[2] <= 0) {
							throw new PdfException(PdfMessages.getString(
								   CacheFactory.j("")));
						} else {
							return new PdfPage(
									customPage[1],
									customPage[2],
									customPage[3],
									customPage[4],
									customPage[5],
									customPage[6],
									customPage[7],
									customPage[8],
									(int) customPage[9]);
						}
					} else {
						return new PdfPage(
								pageSize,
								customPage[3],
								customPage[4],
								customPage[5],
								customPage[6],
								customPage[7],
								customPage[8],
								(int) customPage[9]);
					}
				} else {
					throw new PdfException(PdfMessages.getString(
							PdfPatternGraphicsState.decodeString("")));
				}
			} else {
				return new PdfPage(
						page.pageWidth,
						page.pageHeight,
						page.pageHeaderHeight,
						page.pageFooterHeight,
						page.pageLeftMargin,
						page.pageTopMargin,
						page.pageRightMargin,
						page.pageBottomMargin,
						(int) 1);
			}
		} else {
			return new PdfPage(
					page.pageWidth,
					page.pageHeight,
					page.pageHeaderHeight,
					page.pageFooterHeight,
					page.pageLeftMargin,
					page.pageTopMargin,
					page.pageRightMargin,
					page.pageBottomMargin,
					(int) 1);
		}
	}

	public void writeText(String str, PdfFont f, PdfPoint pt, double rotation,
			String pageRange) throws IOException, PdfException {
		writeText(str, f, pt.x, pt.y, rotation, pageRange);
	}

	public void writeText(String str, PdfFont f, int alignment, double x,
			double y, boolean wrap, String pageRange) throws IOException,
			PdfException {

		Vector pageList = getPages(pageRange);
		if (pageList == null || pageList.isEmpty()) {
			throw new PdfException(PdfMessages.getString(
					CacheFactory.j("")));
		}
		if (f == null) {
			throw new PdfException(PdfMessages.getString(
					PdfPatternGraphicsState.decodeString("")));
		}
		
		int pageIndex = 0, pageIndicator = 0, i = 0;
		int[] pageNumbers = new int[pageList.size()];
		
		for (Iterator index = pageList.iterator(); index.hasNext();) {
			pageNumbers[pageIndex++] = ((Integer)index.next()).intValue();
		}		
                PdfPen previousPageFormatPen = null;
		PdfBrush previousPageFormatBrush = null;
		double currentY = 0;		
		for (pageIndex = 0; pageIndex < pageNumbers.length; pageIndex++) {

                        pageIndicator = pageNumbers[pageIndex];
                        if (pageTree == null) {
                            throw new PdfException(PdfMessages.getString(
                                            CacheFactory.j("")));
                        }
                        PdfPage pdfPage = (PdfPage) (pageTree.getPage( pageIndicator));
                        currentY = y;
			if (currentY + PdfMeasurement.convertToMeasurementUnit(
				measurementUnit,
				f.getHeight()) >= PdfMeasurement.convertToMeasurementUnit(
				measurementUnit,
				(pdfPage.pageHeight - (pdfPage.pageTopMargin +
                                           pdfPage.pageCropTop +
                                           pdfPage.pageHeaderHeight +
                                           pdfPage.pageBottomMargin +
                                           pdfPage.pageFooterHeight +
                                           pdfPage.pageCropBottom)))) {

                                for (i = pageIndex;i < pageNumbers.length; i++) {
                                        pageNumbers[i] += 1;
                                }
                                pdfPage = getNewPdfPage(pdfPage);
                                currentY = 0;
                                pageTree.insert(
                                        pageIndicator + 1,
                                        pdfPage);
                                currentPage = ++ pageIndicator;
                        }

                        PdfRect writeBoundary = new PdfRect(x, currentY, pdfPage.pageWidth, pdfPage.pageHeight);
                        writeBoundary = pdfPage.updatePageSettings(writeBoundary, measurementUnit, false);
                        PdfTextFormatter tf = (PdfTextFormatter)
                                (pdfPage.getTextFormatter().clone());
                        String pendingStringToWrite = "";
                        tf.setWrap(wrap);
			tf.setAlignment( alignment);			
			previousPageFormatPen = pdfPage.pen;
			pdfPage.pen = ((pen != null) ? (PdfPen)pen.clone() : new PdfPen());
			previousPageFormatBrush = pdfPage.brush;
			pdfPage.brush = ((brush != null)?
									(PdfBrush)brush.clone() : new PdfBrush());
			if (isAutoPaginate()) {
                                pendingStringToWrite = str;
                                boolean rectChanged = false;
                                int pageOffset = 1;
                                while (pendingStringToWrite != "") {
                                        pdfPage.writeText(pendingStringToWrite,
                                        		writeBoundary, f, tf,
							measurementUnit, true);
                                        pendingStringToWrite = pdfPage.wrapText(
							pendingStringToWrite,
                                                        writeBoundary, 0, f, measurementUnit,
							tf);
					if (!rectChanged) {
                                                rectChanged = true;
                                                writeBoundary = new PdfRect(x, 0, pdfPage.pageWidth, pdfPage.pageHeight);
						writeBoundary = pdfPage.updatePageSettings(
								writeBoundary, measurementUnit, false);
					}

					if (pendingStringToWrite != "") {

                                                for (i = pageIndex;i < pageNumbers.length; i++) {
                                                        pageNumbers[i] += 1;
                                                }
                                                pageOffset++;

						pdfPage = getNewPdfPage(pdfPage);
						pageTree.insert(
							pageIndicator + 1,
							pdfPage);
                                                currentPage = ++ pageIndicator;
					}
				}
			} else {
				pdfPage.writeText(str, writeBoundary, f, tf,
							measurementUnit, true);
			}
			pdfPage.brush = previousPageFormatBrush;
			pdfPage.pen = previousPageFormatPen;
                }
	}

	public synchronized long save(File outFile) throws IOException, PdfException {
		if(reader != null){
			reader.setOutFile(outFile);
		}
		else {
			this.writer = PdfWriter.fileWriter(outFile);
		}
		return save2();
		
	}

	public void merge(String path) throws IOException, PdfException {
		if (path == null || path.equals("")) {
			return;
		}
		
		PdfDocument doc = new PdfDocument();
		doc.load(path);
		
		registerDisposableDocument(doc);
		
		merge(doc);
	}

	protected void mergeResources(PdfDict sourceDict, PdfDict destinationDict,
			PdfDocument src) throws IOException, PdfException {
		Map srcMap = (Map)sourceDict.getMap();
		Map dstMap = (Map)destinationDict.getMap();
		Iterator index = srcMap.keySet().iterator();

		while (index.hasNext()) {
			PdfName srcKey = (PdfName)index.next();
			if (srcKey.getString().equals("ProcSet")) {
				continue;
			}
			PdfDict src1 = (PdfDict)
					(src.reader.dereference((PdfObject) srcMap.get(srcKey)));
			if (dstMap.containsKey(srcKey)) {
				PdfDict dst1 =
						(PdfDict)
					(reader.dereference((PdfObject) dstMap.get(srcKey)));
				for (Iterator innerIndex = src1.getMap().keySet().iterator();
							innerIndex.hasNext();) {
					PdfName srcKey1 = (PdfName) innerIndex.next();
					if (!dst1.getMap().containsKey(srcKey1)) {
						dst1.getMap().put(
								srcKey1,
								src1.getMap().get(srcKey1));
					}
				}
			} else {
				dstMap.put(srcKey, src1);
			}
		}
	}

	protected void setObjMaps() {
		if (objMaps.isEmpty()) {
			return;
		} else {
			Iterator index = objMaps.keySet().iterator();

			while (index.hasNext()) {
				Hashtable map = (Hashtable)objMaps.get(index.next());
				set(map);
			}
		}
	}

	public synchronized boolean isPrintAfterSave() {
		return printAfterSave;
	}
	
	protected void writeFonts() throws IOException, PdfException {
		PdfObject pdfObject = null;
		PdfDict tmpDict = null, fontDict = null;
		Iterator index = fontMap.keySet().iterator();

		while (index.hasNext()) {
			PdfObject fntName = (PdfObject)index.next();
			fontDict = (PdfDict)fontMap.get(fntName);
			PdfName key = new PdfName("DescendantFonts");
			if ((tmpDict = (PdfDict)fontDict.getValue(key)) != null) {
				ArrayList arrayList = new ArrayList();
				arrayList.add(new PdfIndirectReference(tmpDict.objNumber, 0));
				fontDict.getMap().put(key, new PdfArray(arrayList));
				key = new PdfName("Rubicon_Embedded");
				if((pdfObject = (PdfObject)tmpDict.getValue(key)) != null) {
					this.filterBuffer = PdfFilter.encode(
							(PdfStream)pdfObject,
							this.filterBuffer, autoPaginate3, compressionLevel);
					int offset = pdfObject.objNumber;
					this.offset[offset] = this.bytesWritten;
					this.bytesWritten += this.writer.writeIndirectObject(
							(PdfObject)pdfObject);
					tmpDict.map.remove(key);
				}		
				key = PdfFont.FONT_DESCRIPTOR;
				if((pdfObject = (PdfObject)tmpDict.getValue(key)) != null) {
					tmpDict.getMap().put(
						key,
						new PdfIndirectReference(
						pdfObject.objNumber,
						pdfObject.genNumber));
					int offset = pdfObject.objNumber;
					this.offset[offset] = this.bytesWritten;
					this.bytesWritten += this.writer.writeIndirectObject(
							(PdfObject)pdfObject);
				}
				int offset = tmpDict.objNumber;
				this.offset[offset] = this.bytesWritten;
				this.bytesWritten += this.writer.writeIndirectObject(
						(PdfObject)tmpDict);
				
				key = new PdfName("ToUnicode");
				if((pdfObject = (PdfObject)
						fontDict.getValue(key)) != null) {
					this.filterBuffer = PdfFilter.encode(
							(PdfStream)pdfObject,
						this.filterBuffer, autoPaginate3, compressionLevel);
					offset = pdfObject.objNumber;
					this.offset[offset] = this.bytesWritten;
					this.bytesWritten += this.writer.writeIndirectObject(
							(PdfObject)pdfObject);
					fontDict.map.put(
					key,
					new PdfIndirectReference(pdfObject.objNumber, 0));
				}			}
			else{
				key = PdfFont.FONT_DESCRIPTOR;	
				if((pdfObject = (PdfObject)
							fontDict.getValue(key)) != null) {
					fontDict.getMap().put(
						key,
						new PdfIndirectReference(
							pdfObject.objNumber,
							pdfObject.genNumber));
					int offset = pdfObject.objNumber;
					this.offset[offset] = this.bytesWritten;
					this.bytesWritten += this.writer.writeIndirectObject(
							(PdfObject)pdfObject);
				}			
				key = new PdfName("Rubicon_Embedded");
				if((pdfObject = (PdfObject)
						fontDict.getValue(key)) != null) {
					this.filterBuffer = PdfFilter.encode(
							(PdfStream)pdfObject,
						this.filterBuffer, autoPaginate3, compressionLevel);
					int offset = pdfObject.objNumber;
					this.offset[offset] = this.bytesWritten;
					this.bytesWritten += this.writer.writeIndirectObject(
							(PdfObject)pdfObject);
					fontDict.map.remove(key);
				}
			}
			int offset = fontDict.getObjectNumber();
			this.offset[offset] = this.bytesWritten;
			this.bytesWritten += this.writer.writeIndirectObject(
					(PdfObject)fontDict);
		}
	}

	
	public void writeText(String str, boolean wrap) throws PdfException,
		IOException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		writeText(str, wrap, Integer.toString(currentPage));
	}
	
	public void drawImage(String path, double x, double y, double rotation)
			throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		drawImage(path, x, y, rotation, Integer.toString(currentPage));
	}

	protected long[] offset;

	protected void writeHeader() throws IOException {
		if(this.versionId > 4) {
			this.bytesWritten += this.writer.writeHeader(version);
		}
		else {
			this.bytesWritten += this.writer.writeHeader("1.4");
		}
	}

	protected int versionId;

	protected PdfOutlineStream outlineStream;

	protected PdfDict encryptDict;
	protected HashMap baseFontNamesMap, fontMap;
	protected HashMap xObjMap;
	protected int measurementUnit;
	private int pageIndex; 

	private boolean autoPaginate;

	protected PdfPageTree pageTree;

	protected PdfBookmarkTree bookmarkTree;

	protected Hashtable objMaps;

	protected PdfBrush brush;

	protected String version;

	ArrayList filterBuffer;

	protected PdfDict infoDict;

	protected int objectRun, compressionLevel;

	protected int currentPage;

	protected PdfPen pen;

	public void writeText(String str, PdfFont f, PdfRect rectangle,
			int alignment) throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		writeText(str, f, rectangle, alignment, Integer.toString(currentPage));
	}

	public synchronized PdfReader getReader() {
		return reader;
	}
}
