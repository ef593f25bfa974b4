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
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {

	protected ObjectStream	fontStream, outlineStream;
	private String documentTitle, documentSubject;
	protected ArrayList docsToDispose;
	protected ArrayList modifiedBookmarkDocs;
	protected PdfDict infoDict;
	protected PdfCatalog catalog;
	protected PageTree pageTree;
	protected String version;
	protected int mode;			//legal modes are: 1 = write, 2 = read
	protected int objectRun,currentPage;
	protected PdfEncryption encrypto;
	protected int measurementUnit;
	protected boolean isWritten;
	protected PdfPen pen;
	protected PdfBrush brush;
	protected long[] offset;
	protected int versionId;
	protected boolean isOwner;
	protected PdfReader reader;
	protected PdfWriter writer;
	protected PdfFont defaultFont;
	protected int compressionLevel;
	protected boolean encryptDocument;
	protected Hashtable objStreamId;
	protected Hashtable objStreamPos;
	protected PdfPasswordHandler onPasswordHandler;
	boolean autoPaginate3;
	private int pageIndex;
	private String fileName, baseUrl;
	protected long bytesWritten;
	private boolean openAfterSave, printAfterSave, emailAfterSave;
	private String subject;
	protected Hashtable writtenObjs;
	ArrayList filterBuffer;
	private PdfObjectWriteListener writeListener;
	private boolean autoPaginate2;

	private boolean[] pageFlags;
	private boolean modified;
	private boolean acroFormsMerged;
	private boolean additionalActionsLoaded;
	volatile boolean isFlushing;

	protected void read() throws IOException, PdfException {
		if(mode != 2)
			return;		

		reader.readHeader();

		//Read the cross-reference section starting at the located 'startxref' position

		reader.decryptStrings = true;
		reader.readXRefSection(reader.locateStartXRef());
		reader.finishLoad();
		reader.loadFirstAndLastXRef();
		readEncryptDict();
		reader.decryptStrings = false;

		if(onPasswordHandler == null)
			onPasswordHandler = reader.onPasswordHandler;
			
		if (onPasswordHandler!=null && reader.encryptDict!=null){
			try{
				verifyPassword("");
				encryptDocument=true;
			}catch(Exception e){
				// Empty password failed, so ask the handler for one
				pageFlags = new boolean[1];
				verifyPassword(onPasswordHandler.onPassword((PdfDocument)this,pageFlags));
				encryptDocument=true;
			}
		}
		else if (reader.encryptDict!=null){
			verifyPassword("");
			encryptDocument=true;
			
		}
		readCatalog();
		readInfoDict();
    	readPageDicts();
		
		//Set the version number
		version = reader.readPDFVersion();
		parseCatalog();

		if(reader.headerSeen)
		{
			float ver = Float.parseFloat(version);
			if(ver < 1.5) version = "";
		}

		if(infoDict == null)
		{
			infoDict = new PdfDict(new HashMap());
		}
	}
	
	// Writes the outline and font object streams, if present
	protected void writeObjectStreams() throws IOException, PdfException {
		int objNum;

		if(outlineStream != null)
		{
			filterBuffer = PdfFilter.encode(outlineStream.stream, filterBuffer, autoPaginate3, compressionLevel);

			objNum = outlineStream.stream.getObjectNumber();
			offset[objNum] = bytesWritten;

			bytesWritten += writer.writeIndirectObject(outlineStream.stream);
		}

		if(fontStream != null)
		{
			filterBuffer = PdfFilter.encode(fontStream.stream, filterBuffer, autoPaginate3, compressionLevel);

			objNum = fontStream.stream.getObjectNumber();
			offset[objNum] = bytesWritten;

			bytesWritten += writer.writeIndirectObject(fontStream.stream);
		}
	}
	
	public synchronized void setPenDashLength(double len) {
		if(pen == null) pen = new PdfPen();
		pen.dashLength = len;
	}

	public synchronized long write() throws IOException, PdfException {
		if(isWritten) return 0;

		if(mode == 2)
		{
			
			if(reader.getOutFilePath() == null || reader.getOutFilePath().trim().equals(""))
			{
				
				if(reader.getOutputStream() == null) 	
					 throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
				
				writer = PdfWriter.streamWriter(reader.getOutputStream());
			}
			else
				writer = PdfWriter.fileWriter(new File(reader.getOutFilePath()));
			
			writer.useObjectStreams=(!autoPaginate3);
				
			if (reader.encryptDict!=null){
				if(autoPaginate2 == true){
					
					if (encrypto == null){
						writer.encryptDocument=true;
						if(reader.encryption.getLevel()==2||reader.encryption.getLevel()==3){
							PdfEncryption encryption1 = new PdfEncryption();
							
							if (isOwner){
								
								if(reader.encryption.getLevel()==2){
									PasswordDecryptor pd= (PasswordDecryptor)reader.encryption.aesCrypto;
									String ownerPwd=pd.passwordProvidedByUser;
									encryption1.setOwnerPwd(ownerPwd);
								}else{
									StandardSecurityHandler ss= (StandardSecurityHandler)reader.encryption.aesCrypto;
									String ownerPwd=ss.passwordProvidedByUser;
									encryption1.setOwnerPwd(ownerPwd);
								}
							} else {
								if(reader.encryption.getLevel()==2){
									PasswordDecryptor pd= (PasswordDecryptor)reader.encryption.aesCrypto;
									String userPwd=pd.passwordProvidedByUser;
									encryption1.setUserPwd(userPwd);
								}else{
									StandardSecurityHandler ss= (StandardSecurityHandler)reader.encryption.aesCrypto;
									String userPwd=ss.passwordProvidedByUser;
									encryption1.setUserPwd(userPwd);
								}
								
							}
			
							encryption1.setLevel(1);
							setEncrypt(encryption1,false);

							
							writer.encryptor=encryption1;
							
						}else{
							writer.encryptor=reader.encryption;
						}
					}else{
						writer.encryptDocument=true;
						writer.encryptor=encrypto;
					}
					
				} else {
					writer.encryptDocument=false;
					writer.encryptor = null;
				}
			}else{
				if(encrypto != null){
					writer.encryptor = encrypto;
					writer.encryptDocument = true;
					
				}
			}
		}
		
		writtenObjs = new Hashtable();
		writer.writtenObjs = writtenObjs;
		
		// A new document gets at least one page
		if(mode == 1 && (pageTree == null || pageTree.getPageCount() == 0)){
			PdfPage p = getNewPdfPage();
			addPage(p);
		}

		applyDefaultColors();
		if(!PDFOne.isLicensed() || PDFOne.isTrialVersion())
		{
			applyDefaultColors();
		}

		setObjects();
		
		offset = new long[objectRun];
		offset[0] = 0;//The zeroth object is always free
		if(versionId > 4)
		{
			objStreamId = new Hashtable();
			objStreamPos = new Hashtable();
		}
		writeObjects();
		
		writeUnknownObjs();
		
		if(versionId > 4)
		{
			writer.encryptDocument = false;
			writer.useObjectStreams = false;
			writeCrossReferenceStream(catalog.getObjectNumber());
		}
		else
			writeCrossRefTable(catalog.getObjectNumber());

		if (writer != null&&mode==2)
			writer.dispose();

		File f;
		String command;

		if(openAfterSave)
		{
			f = writer.getOutputFile();

			if(f != null)
			{
				command = System.getProperty(CacheFactory.j(""));



				if(command.equals(PdfPatternGraphicsState.decrypt("")) || command.equals(CacheFactory.j("")) || command.equals(PdfPatternGraphicsState.decrypt("")) || command.equals(CacheFactory.j("")))
				{

					Runtime.getRuntime().exec((new String[] { PdfPatternGraphicsState.decrypt(""), CacheFactory.j(""), PdfPatternGraphicsState.decrypt("") + f.getAbsolutePath() }));

				}
				else if(command.equals(CacheFactory.j("")) || command.equals(PdfPatternGraphicsState.decrypt("")))
				{

					Runtime.getRuntime().exec((new String[] { CacheFactory.j(""), PdfPatternGraphicsState.decrypt(""), CacheFactory.j("") + f.getAbsolutePath() }));

				}
			}
		}

		if(printAfterSave)
		{
			f = writer.getOutputFile();

			if(f != null)
			{
				command = System.getProperty(PdfPatternGraphicsState.decrypt(""));

				if(command.equals(CacheFactory.j("")) || command.equals(PdfPatternGraphicsState.decrypt("")) || command.equals(CacheFactory.j("")) || command.equals(PdfPatternGraphicsState.decrypt("")))
				{

					Runtime.getRuntime().exec((CacheFactory.j("") + f.getAbsolutePath()));

				}
				else if(command.equals(PdfPatternGraphicsState.decrypt("")) || command.equals(CacheFactory.j("")))
				{

					Runtime.getRuntime().exec(PdfPatternGraphicsState.decrypt("") + f.getAbsolutePath());
				}
			}
		}

		if(modifiedBookmarkDocs != null)
		{
			PdfDocument doc1;
			for(int i = 0, n = modifiedBookmarkDocs.size(); i < n; i++)
			{
				doc1 = (PdfDocument)modifiedBookmarkDocs.get(i);

				if(doc1.reader != null) doc1.loadBookmarks();
			}
			modifiedBookmarkDocs.clear();
			modifiedBookmarkDocs = null;
		}

		if(docsToDispose != null)
		{
			PdfDocument doc1;
			for(int i = 0, n = docsToDispose.size(); i < n; i++) 
			{
				doc1 = (PdfDocument)docsToDispose.get(i);

				if(doc1.reader != null) doc1.reader.dispose();
			}
			docsToDispose.clear();
			docsToDispose = null;
		}

		long ret_val = bytesWritten;

		reset2();

		acroFormsMerged = false;
		additionalActionsLoaded = false;

		return ret_val;
	}


	
	public void setCropBox(PdfRect rect, int measurementUnit, String pages) throws PdfException, IOException{
		
		Vector vecPages = null;
		int pageNo;

		if (rect == null)
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));

		vecPages = getPages(pages);
		if ((vecPages == null) || (vecPages.isEmpty()))
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));

		for (Iterator iter = vecPages.iterator(); iter.hasNext();) {
			pageNo = ((Integer) iter.next()).intValue();
			PdfPage page = getPage(pageNo);
			page.setCropBox(rect,measurementUnit);

		}
		
		
	}

	public synchronized void load(File filepath) throws IOException, PdfException {
			PdfReader pdfReader =  PdfReader.fileReader(filepath);
			
			initFromReader(pdfReader);
			
			fireOnLoadHandlers();
	}

	public void writeText(String text, boolean specialLineLayout, String pages) throws PdfException, IOException {
		PdfPage currPage;
		PdfFont tempFont = null;
		PdfTextFormatter tempFormatter;
		Vector vecPages = null;
		PdfBrush oldBrush1 = null;
		PdfPen oldPen1;
		PdfRect pageRect;
		String remText = text;
		double posY, posX = 0.0f;
		int totalPages, iterationCount, i, pageNo = 1;
		int[] pageNumbers;

		vecPages = getPages(pages);
		if ((vecPages == null) || (vecPages.isEmpty()))
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));

		pageNumbers = new int[(totalPages = vecPages.size())];
		Iterator iter = vecPages.iterator();
		for (i = 0, iterationCount = totalPages; iterationCount-- != 0; ){
			pageNumbers[i++] = ((Integer) iter.next()).intValue();
		}

		for (i=0, iterationCount = totalPages; iterationCount-- !=0; i++){
			pageNo = pageNumbers[i];
			currPage = pageTree.getPage(pageNo);

			if (defaultFont == null)
			{
				defaultFont = PdfFont.create("", 10, 0);
				tempFont = defaultFont;
			}
			else
			{
				tempFont = defaultFont;
			}

			posY = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currPage.cursorPosY);
			posX = PdfMeasurement.convertToMeasurementUnit(measurementUnit ,currPage.cursorPosX);
			tempFormatter = (PdfTextFormatter)currPage.getTextFormatter().clone();

			// Start on a new page while the cursor leaves no room for a line above the footer
			while (posY + PdfMeasurement.convertToMeasurementUnit( measurementUnit, tempFont.getHeight()) >= PdfMeasurement.convertToMeasurementUnit(measurementUnit,
					currPage.pageHeight - (currPage.pageBottomMargin + currPage.pageFooterHeight + currPage.pageCropBottom))){

				for(int j = i; j < totalPages; j++) pageNumbers[j] += 1;//update page numbers
				currPage = getNewPdfPage(currPage);
				posY = PdfMeasurement.convertToMeasurementUnit(measurementUnit,currPage.cursorPosY);
				posX = PdfMeasurement.convertToMeasurementUnit(measurementUnit,currPage.cursorPosX);
				pageTree.insert(pageNo + 1, currPage);
				currentPage = ++pageNo;
				tempFormatter.setFirstLinePosition(posX);

			}

			pageRect = new PdfRect(0, posY, currPage.pageWidth, currPage.pageHeight);
			pageRect = currPage.updatePageSettings(pageRect, measurementUnit,false);
			tempFormatter.setFirstLinePosition(posX);
			tempFormatter.setWrap(specialLineLayout);

			oldPen1 = currPage.pen;
			currPage.pen = (pen != null) ? (PdfPen) pen.clone() : new PdfPen();

			oldBrush1 = currPage.brush;
			currPage.brush = (brush != null) ? (PdfBrush) brush.clone() : new PdfBrush();

			if(isAutoPaginate() == true)
			{
				remText = text;
				boolean firstPass = true;
				while(remText != ""){
					currPage.moveCursor = true;

					currPage.writeText(remText, pageRect, tempFont, tempFormatter, measurementUnit, true);

					currPage.moveCursor = false;

					double pdfPosX = PdfMeasurement.convertToPdfUnit(measurementUnit, posX);
					remText = currPage.wrapText(remText, pageRect, pdfPosX, tempFont, measurementUnit, tempFormatter);

					if (firstPass)
					{
						pageRect = new PdfRect(0, 0,currPage.pageWidth,currPage.pageHeight);
						pageRect = currPage.updatePageSettings(pageRect, measurementUnit,false);
					}
					firstPass = false;

					if ( remText != ""){

						for(int j = i; j < totalPages; j++) pageNumbers[j] += 1;//update page numbers
						currPage = getNewPdfPage(currPage);
						pageTree.insert(pageNo + 1, currPage);
						currentPage = ++pageNo;
						posX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currPage.cursorPosX);
						tempFormatter.setFirstLinePosition(0);
					}
				}
			}
			else
			{
				currPage.moveCursor = true;

				currPage.writeText(text, pageRect, tempFont, tempFormatter, measurementUnit, true);

				currPage.moveCursor = false;
			}
			currPage.brush = oldBrush1;
			currPage.pen = oldPen1;


		}
	}

	public synchronized void addHeaderText(String headerText,PdfFont font, PdfRect rect, int specialTextPlacement, int firstLinePosition, int lineAlignment, boolean overlapExistingText, String pages) throws IOException, PdfException
	{

		Vector vecPages = null;
		int pageNo;

		if (rect == null)
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));

		vecPages = getPages(pages);
		if ((vecPages == null) || (vecPages.isEmpty()))
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));

		for (Iterator iter = vecPages.iterator(); iter.hasNext();) {
			pageNo = ((Integer) iter.next()).intValue();
			PdfPageAttributes page = getPage(pageNo);

			int oldMeasurementUnit = page.measurementUnit;
			page.measurementUnit = measurementUnit;

			PdfPen oldPen = page.pen;
			PdfBrush oldBrush = page.brush;
			page.pen = pen;
			page.brush = brush;

			if(page.pageHeaderHeight != 0.0)
			{
				page.addHeaderText(headerText,font, rect, specialTextPlacement, firstLinePosition, lineAlignment, overlapExistingText);
			}

			page.measurementUnit = oldMeasurementUnit;

			page.pen = oldPen;
			page.brush = oldBrush;

		}
	}

	public void drawImage(PdfImage image, PdfPoint point, double xScale,
			double yScale) throws IOException, PdfException {
		if(pageTree == null)
		{
			PdfPage pg = getNewPdfPage();
			addPage(pg);
		}
		drawImage(image, point.x, point.y, xScale,yScale, Integer.toString(currentPage),image.rotation,false);
	}

	public void drawImage(PdfImage image, double posX, double posY,boolean scaleToFit,
			boolean scaleSmallerOnly, String pages) throws IOException,PdfException{
		if(pageTree == null)
		{
			PdfPage pg = getNewPdfPage();
			addPage(pg);
		}
		double xScale=PdfMeasurement.convertToMeasurementUnit(measurementUnit, image.width);
		double yScale =PdfMeasurement.convertToMeasurementUnit(measurementUnit, image.height);
		drawImage(image, posX, posY,xScale,yScale, pages, 0.0,scaleToFit,scaleSmallerOnly);
	
	}

	public synchronized void setPenWidth(double width) {
		if(pen == null) pen = new PdfPen();
		pen.width = width;
	}
}
