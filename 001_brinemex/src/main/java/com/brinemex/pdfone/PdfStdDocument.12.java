package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {
	protected int mode;
	protected PdfReader reader;
	protected PdfWriter writer;
	protected Hashtable writtenObjs;
	protected Hashtable objMaps;
	protected CrossRefTable crossRefTable;
	protected int objectRun;
	protected long bytesWritten;
	protected boolean isWritten;
	protected long[] offset;
	protected Hashtable objStreamId;
	protected Hashtable objStreamPos;
	protected String version;
	protected int versionId;
	protected PdfCatalog catalog;
	protected PageTree pageTree;
	protected ArrayList pageIndRefNos;
	protected HashMap fontMap;
	protected HashMap xObjMap;
	protected PdfArray procSet;
	protected PdfFont defaultFont;
	protected boolean isOwner;
	protected BookmarkTree bookmarkTree;
	protected int pageModeValue;
	protected boolean isBookmarksRead;
	protected boolean isNamesTreeRead;
	protected int pageLayoutValue;
	protected boolean encryptDocument;
	protected PdfEncryption encrypto;
	protected int measurementUnit;
	protected int compressionLevel;
	protected List actionList;
	protected List newOpenActionList;
	protected List additionalList;
	protected Hashtable namedDestinations;
	protected ObjectStream outlineStream;
	protected ObjectStream fontStream;
	protected HashMap baseFontNamesMap;
	private boolean modified;
	private boolean creationDateSet;
	private boolean isNew;
	protected int currentPage;
	PdfAutoPageCreationHandler autoPageCreationHandler;
	protected PdfPen pen;
	protected PdfBrush brush;	
	protected ArrayList docsToDispose;
	protected ArrayList modifiedBookmarkDocs;
	private boolean encryptOnSave;
	private boolean openAfterSave;
	private boolean printAfterSave;
	private int pageIndex;
	private int objectCounter;	
	private PdfObjectWriteListener writeListener;
	PdfCustomPlaceholderHandler placeholderHandler;
	boolean skipStreamEncoding;
	private boolean cancelWriting;
	private String documentTitle;
	private String documentKeyWords;
	private String documentSubject;
	private PdfNeedFileNameHandler fileNameHandler;
	private boolean acroFormsMerged;
	private PdfEmailSettings emailSettings;
	private boolean emailAfterSave;
	private PdfEmailHandler emailHandler;
	private static final String productString = "";
	
	private synchronized long writeDocument() throws IOException, PdfException
	{
		if (isWritten)
			return 0L;
		if (mode == 2) {
			if (reader.getOutFilePath() != null && !reader.getOutFilePath().trim().equals("")) {
				writer = PdfWriter.fileWriter(new File(reader.getOutFilePath()));
			} else {
				if (reader.getOutputStream() == null)
					throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
				writer = PdfWriter.streamWriter(reader.getOutputStream());
			}
			writer.encodeStreams = !skipStreamEncoding;
			if (reader.encryptDict != null) {
				if (encryptOnSave) {
					if (encrypto == null) {
						writer.encryptDocument = true;
						writer.encryptor = reader.encryption;
					} else {
						writer.encryptDocument = true;
						writer.encryptor = encrypto;
					}
				} else {
					writer.encryptDocument = false;
					writer.encryptor = null;
				}
			} else if (encrypto != null) {
				writer.encryptor = encrypto;
				writer.encryptDocument = true;
			}
		} else if (encryptOnSave) {
			writer.encryptor = encrypto;
			writer.encryptDocument = true;
		}
		if (writeListener != null) {
			writer.document = this;
			writer.writeListener = writeListener;
			writer.objectCounter = objectCounter;
		}
		writtenObjs = new Hashtable();
		writer.writtenObjs = writtenObjs;
		// a new document needs at least one page
		if (mode == 1 && (pageTree == null || pageTree.getCount() == 0))
			appendPage(getNewPdfPage());
		prepareDocument();
		if (!PDFOne.isActivated() || PDFOne.isEvaluation())
			prepareDocument();
		setObjects();
		offset = new long[objectRun];
		offset[0] = 0L;
		if (versionId > 4) {
			objStreamId = new Hashtable();
			objStreamPos = new Hashtable();
		}
		prepareForDigitalSigning();
		writeObjects();
		writeUnknownObjs();
		writeDigitalSignature();
		if (versionId > 4) {
			writer.encryptDocument = false;
			writer.encodeStreams = false;
			writeCrossReferenceStream(catalog.getObjectNumber());
		} else {
			writeCrossRefTable(catalog.getObjectNumber());
		}
		finalizeDigitalSigning();
		writer.dataOpStream.flush();
		if (writer != null && mode == 2)
			writer.dispose();

		// open the saved file
		File savedFile;
		if (openAfterSave && (savedFile = writer.getOutputFile()) != null) {
			String osName = System.getProperty(PdfPatternGraphicsState.decrypt(""));
			if (osName.equals(CacheFactory.j("")) || osName.equals(PdfPatternGraphicsState.decrypt(""))) {
				Runtime.getRuntime().exec(new String[] { CacheFactory.j(""), PdfPatternGraphicsState.decrypt(""),
					new StringBuffer().insert(0, CacheFactory.j("")).append(savedFile.getAbsolutePath()).toString() });
			} else if (osName.startsWith(PdfPatternGraphicsState.decrypt(""))) {
				Runtime.getRuntime().exec(new String[] { CacheFactory.j(""), PdfPatternGraphicsState.decrypt(""),
					new StringBuffer().insert(0, CacheFactory.j("")).append(savedFile.getAbsolutePath()).toString() });
			}
		}

		// print the saved file
		File printFile;
		if (printAfterSave && (printFile = writer.getOutputFile()) != null) {
			String osName = System.getProperty(PdfPatternGraphicsState.decrypt(""));
			if (osName.equals(CacheFactory.j("")) || osName.equals(PdfPatternGraphicsState.decrypt(""))) {
				Runtime.getRuntime().exec(new StringBuffer().insert(0, CacheFactory.j(""))
					.append(printFile.getAbsolutePath()).toString());
			} else if (osName.startsWith(PdfPatternGraphicsState.decrypt(""))) {
				Runtime.getRuntime().exec(new StringBuffer().insert(0, CacheFactory.j(""))
					.append(printFile.getAbsolutePath()).toString());
			}
		}

		// mail the saved document, either as a file or from the in-memory output
		if (emailAfterSave) {
			boolean sendEmail = false;
			File mailFile;
			if ((mailFile = writer.getOutputFile()) != null) {
				if (emailSettings == null) {
					if (emailHandler != null) {
						sendEmail = true;
						emailSettings = getEmailSettings();
						emailSettings.addAttachment(mailFile.getAbsolutePath(), mailFile.getName());
					}
				} else {
					emailSettings.addAttachment(mailFile.getAbsolutePath(), mailFile.getName());
					sendEmail = true;
				}
			} else if (writer.memoryOutput) {
				String attachmentName = PdfPatternGraphicsState.decrypt("");
				String inputFileName;
				if (reader != null && (inputFileName = reader.getInputFileName()) != null) {
					int extIndex = inputFileName.toLowerCase().lastIndexOf(CacheFactory.j(""));
					if (extIndex != -1) {
						attachmentName = new StringBuffer().insert(0, inputFileName.substring(0, extIndex))
							.append(PdfPatternGraphicsState.decrypt("")).toString();
					} else {
						attachmentName = new StringBuffer().insert(0, inputFileName).append(CacheFactory.j(""))
							.toString();
					}
				}
				ByteArrayOutputStream stream = writer.memoryStream;
				stream.flush();
				byte[] data = stream.toByteArray();
				if (emailSettings == null) {
					if (emailHandler != null) {
						sendEmail = true;
						emailSettings = getEmailSettings();
						emailSettings.addAttachment(data, PdfPatternGraphicsState.decrypt(""), attachmentName);
					}
				} else {
					emailSettings.addAttachment(data, CacheFactory.j(""), attachmentName);
					sendEmail = true;
				}
			}
			if (sendEmail) {
				if (emailHandler != null) {
					emailHandler.beforeEmail((PdfDocument) this, emailSettings);
					if (emailSettings.getHost() == null || emailSettings.getHost().trim().equals("")
							|| emailSettings.getPortNumber() == 0) {
						throw new PdfEmailException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
					}
					boolean sent = false;
					try {
						emailSettings.send();
						sent = true;
					} catch (PdfEmailException ex) {
						emailHandler.onEmailError((PdfDocument) this, emailSettings, ex);
					}
					emailHandler.afterEmail((PdfDocument) this, emailSettings, sent);
				} else {
					emailSettings.send();
				}
			}
		}

		if (modifiedBookmarkDocs != null) {
			int size = modifiedBookmarkDocs.size();
			for (int i = 0; i < size; i++) {
				PdfDocument doc = (PdfDocument) modifiedBookmarkDocs.get(i);
				if (doc.reader != null)
					doc.loadBookmarks();
			}
			modifiedBookmarkDocs.clear();
			modifiedBookmarkDocs = null;
		}
		if (docsToDispose != null) {
			int size = docsToDispose.size();
			for (int i = 0; i < size; i++) {
				PdfDocument doc = (PdfDocument) docsToDispose.get(i);
				if (doc != null)
					doc.close();
			}
			docsToDispose.clear();
			docsToDispose = null;
		}
		long written = bytesWritten;
		resetWriteState();
		cancelWriting = false;
		acroFormsMerged = false;
		return written;
	}
	
	public boolean isLoaded()
	{
		return isNew;
	}

	public synchronized void addFooterText(String text, PdfFont font, int position, boolean underlay, String pageRange) throws
		IOException, PdfException
	{
		Vector pages = getPages(pageRange);
		if (pages == null || pages.isEmpty())
		{
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		for (Iterator itr = pages.iterator(); itr.hasNext(); )
		{
			int i = ((Integer)itr.next()).intValue();
			PdfPageAttributes pg = getPage(i);
			int currMeasureInCurrPage = pg.measurementUnit;
			PdfPen currPenInCurrPage = pg.pen;
			PdfBrush currbrushInCurrPage = pg.brush;
			pg.measurementUnit = measurementUnit;
			pg.pen = pen;
			pg.brush = brush;
			if(pg.pageFooterHeight!=0)
				pg.addFooterText(text, font, position, underlay);
			pg.measurementUnit = currMeasureInCurrPage;
			pg.pen = currPenInCurrPage;			
			pg.brush = currbrushInCurrPage;
		}
	}
	
	public void close() throws IOException, PdfException {
		if (writer != null)
			writer.dispose();
		if(reader != null)
			 reader.dispose();
		resetOnClose();
	}
	
	public void split(int pages) throws IOException, PdfException
	{
		int count = getPageCount();
		if (count <= 0 || pages <= 0)
			return;
		int lastPage = 0;
		int remaining = count - lastPage;
		for (int i = 1; i <= count; ) {
			String outFileName = null;
			String suffix = PdfPatternGraphicsState.decrypt("");
			outFileName = new StringBuffer().insert(0, String.valueOf(i)).append(suffix).toString();
			if (remaining < pages) {
				lastPage = i + (remaining - 1);
				i = lastPage;
			} else {
				lastPage = i + (pages - 1);
				i = lastPage;
			}
			remaining = count - lastPage;
			outFileName = new StringBuffer().insert(0, outFileName).append(String.valueOf(i)).toString();
			i++;
			StringBuffer tempName = new StringBuffer(new StringBuffer().insert(0, outFileName).append(CacheFactory.j("")).toString());
			if (fileNameHandler != null)
				fileNameHandler.onNeedFileName((PdfDocument)this, tempName);
			extractPagesTo(tempName.toString(), outFileName);
		}
	}

	public void writeText(String str, PdfRect rectangle, double rotation, double firstLinePosition) throws IOException,
		PdfException
	{
		if (pageTree == null)
			appendPage(getNewPdfPage());
		writeText(str, rectangle, rotation, firstLinePosition, Integer.toString(currentPage));
	}
	
	protected void resetOnClose() throws IOException, PdfException {
		writer = null;
		reader = null;
		mode = 1;
		objMaps = new Hashtable();
		bytesWritten = 0;
		isWritten = false;
		objectRun = 1;
		catalog = null;
		crossRefTable = null;
		procSet = null;
		fontMap = null;
		xObjMap = null;
		pageTree = null;
		pageIndRefNos = new ArrayList();
		bookmarkTree = null;
		isBookmarksRead = false;
		isNamesTreeRead = false;
		actionList = null;
		newOpenActionList = null;
		additionalList = null;
		namedDestinations = null;
		outlineStream = null;
		fontStream = null;
		pageModeValue = 0;
		pageLayoutValue = 1;
		openAfterSave = false;
		printAfterSave = false;
		encryptDocument = false;
		encryptOnSave = false;
		encrypto = null;
		measurementUnit = 1;
		compressionLevel = 9;
		version = "";
		creationDateSet = false;
		modified = false;
		setAutoPaginate(true);
		currentPage = 1;
		isOwner = true;
		defaultFont = PdfFont.create("", 10, 0);
		if (baseFontNamesMap != null) {
			Iterator fonts = baseFontNamesMap.keySet().iterator();
			do {
				if(!fonts.hasNext()) 
					break; 
				Object currFont = fonts.next();
				if(currFont instanceof PdfFont)
				{
					((PdfFont)currFont).dispose();
				}
			} while (true);
			baseFontNamesMap.clear();
			baseFontNamesMap = null;
		}
	}
	
	public synchronized void setPageMode(int value)
	{
		pageModeValue = value;
	}
	
	
	private void appendText(StringBuffer sb)
	{
		sb.append(PdfPatternGraphicsState.decrypt(""));
	}
	
	public void setAutoPageCreationHandler(PdfAutoPageCreationHandler autoPageCreationHandler)
	{
		this.autoPageCreationHandler = autoPageCreationHandler;
	}

	
	public void writeText(String str, PdfFont f, PdfRect rectangle, int alignment, double rotation, double firstLinePosition, String pageRange) throws IOException, PdfException
	{
		int linckToDocAfterwritingText = 34;
		writeText(str , f, rectangle , alignment, rotation, firstLinePosition, pageRange, linckToDocAfterwritingText);
	}
}
