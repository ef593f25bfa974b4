package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {

	private static final long serialVersionUID = 1L;

	protected BookmarkTree bookmarkTree;
	public static final int MERGE_INCLUDE_BOOKMARKS = 2;
	public static final int MERGE_INCLUDE_ANNOTATIONS = 1;
	public static final int MERGE_INCLUDE_DOCUMENT_ACTIONS = 4;
	public static final int MERGE_INCLUDE_PAGE_ACTIONS = 8;
	public static final int MERGE_INCLUDE_FORMFIELDS = 16;
	public static final int MERGE_INCLUDE_ALL = 31;
	protected int mergeFlags = 0;
	boolean autoPageCreation;
	protected ArrayList transparentObjs;
	private PdfFormFieldRenameHandler renameFieldHandler;
	PdfAutoPageCreationHandler autoPageCreationHandler;
	protected int measurementUnit;
	protected PdfPasswordHandler onPasswordHandler;
	protected PdfPageReadHandler onPageReadHandler;
	PdfCustomPlaceholderHandler placeholderHandler;
	public static final String VERSION_1_7 = "1.7";
	public static final String VERSION_1_6 = "1.6";
	public static final String VERSION_1_5 = "1.5";
	public static final String VERSION_1_4 = "1.4";
	protected String version;
	protected HashMap xObjMap;
	protected boolean writingUnknownObjs;
	protected ArrayList modifiedBookmarkDocs;
	private String subject;
	volatile boolean busy;
	private String documentSubject;
	private String documentTitle;
	private boolean additionalActionsLoaded;
	protected Hashtable writtenObjs;
	ArrayList filterBuffer;
	private String fileName;
	protected List pdfDocumentChangeHandlerList;
	private String baseUrl;
	protected int versionId;
	private PdfEmailHandler emailHandler;
	private boolean emailAfterSave;
	protected boolean isOwner;
	protected ArrayList pageIndRefNos;
	private PdfEmailSettings emailSettings;
	protected PdfBookmarkMergeHandler pbmh;
	protected List newOpenActionList;
	protected long[] offset;
	protected long bytesWritten;
	protected ArrayList docsToDispose;
	protected boolean isNamesTreeRead;
	protected boolean isBookmarksRead;
	protected boolean isWritten;
	protected List actionList;
	protected List additionalList;
	protected ArrayList acroFormsToMerge;
	private boolean acroFormsMerged;
	protected HashMap fontMap;
	protected HashMap baseFontNamesMap;

	protected PdfEncryption encrypto;
	protected static final int READING_MODE = 2;
	protected int mode; // READING_MODE or WRITING_MODE
	protected int currentPage;
	protected static final int WRITING_MODE = 1;
	protected PdfReader reader;
	protected PdfWriter writer;
	protected PdfCatalog catalog;
	protected PdfDict infoDict;
	protected Hashtable objStreamId;
	protected Hashtable objStreamPos;
	protected Hashtable unknownObjMaps;
	protected PageTree pageTree;
	protected ArrayList unknownObjOffset;
	protected CrossRefTable crossRefTable;
	protected boolean encryptDocument;

	protected PdfArray fileID;
	protected PdfDict encryptDict;
	protected CrossRefStream crossRefStream;

	protected PdfDict addnDict;
	protected Hashtable objMaps;
	protected int objectRun;
	protected Hashtable namedDestinations;
	protected PdfFont defaultFont;
	protected PdfPen pen;
	protected PdfBrush brush;
	protected int pageLayoutValue;
	protected int pageModeValue;
	protected int compressionLevel;
	private static final String productString = "Brinemex PDFOne (for Java) v5.4.821.523";

	protected ObjectStream fontStream;
	protected ObjectStream outlineStream;
	protected PdfArray procSet;
	private boolean isNew;
	private int pageIndex;
	private boolean creationDateSet;
	private boolean modified, autoPaginate;
	private String creator;
	private boolean openAfterSave;
	private boolean printAfterSave;
	private int counter;
	private PdfObjectWriteListener objectWriteListener;
	private PdfNeedFileNameHandler needFileNameHandler;
	private boolean[] flags;
	private boolean saved;

	public void writeText(String str, PdfRect rectangle)
			throws PdfException, IOException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		writeText(str, rectangle, Integer.toString(currentPage));
	}

	private Date parsePdfDate(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}

		s = s.substring(2);

		StringBuffer dateString = new StringBuffer();
		if (s.indexOf("'") != -1) {
			// keep the parts between the apostrophes, drop the apostrophes
			int start = 0;
			int end;
			while ((end = s.indexOf("'", start)) != -1) {
				dateString.append(s.substring(start, end));
				start = end + 1;
			}
		} else {
			dateString = dateString.append(s.toString());
		}

		if (dateString.indexOf(CacheFactory.j("")) != -1) {
			String _datestring = dateString.toString();
			_datestring = _datestring.replace('Z', '+');
			dateString.delete(0, dateString.length());
			dateString.append(_datestring.toString());
		} else if (dateString.indexOf(PdfPatternGraphicsState
				.decrypt("")) == -1
				&& dateString.indexOf(CacheFactory.j("")) == -1) {

			dateString.append(PdfPatternGraphicsState
					.decrypt(""));
		}

		if (dateString.toString().endsWith(CacheFactory.j(""))) {
			dateString.append(PdfDateFormats.defaultZone());
		}

		Date d = null;

		try {
			d = PdfDateFormats.parse(dateString.toString());
		} catch (ParseException e) {
			d = null;
		}
		return d;
	}

	public void drawRect(double x, double y, double width, double height, String pageRange) throws IOException, PdfException{
		drawRect(x, y, width, height, false, true, pageRange);
	}

	public void writeText(String str, PdfFont f, PdfRect rectangle,
			int alignment, double rotation,
			double firstLinePosition) throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		writeText(str, f, rectangle, alignment, rotation, firstLinePosition,
                Integer.toString(currentPage));
	}

	public synchronized int getPageLayout() {
	    return pageLayoutValue;
	}

	public void drawImage(PdfImage img, PdfPoint pt,
	                      double rotation, String pageRange) throws IOException,
            PdfException {
	        double width = (img.scaledWidth <= 0) ? PdfMeasurement.convertToMeasurementUnit(measurementUnit, img.width)
	                        : img.scaledWidth;
	        double height = (img.scaledHeight <= 0) ? PdfMeasurement.convertToMeasurementUnit(measurementUnit, img.height)
	                        : img.scaledHeight;
	        drawImage(img, pt.x, pt.y, width, height, pageRange, rotation, false);
	}

    public synchronized void addToFiltersList(int filter) {
		if (filterBuffer == null) {
			filterBuffer = new ArrayList();
		}
		filterBuffer.add(new PdfInteger(filter));
	}
    
    public void drawImage(PdfImage img, double x, double y, String pageRange) throws IOException, PdfException {
        if (img == null) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        }
        double width = (img.scaledWidth <= 0) ? PdfMeasurement.convertToMeasurementUnit(measurementUnit, img.width)
                        : img.scaledWidth;
        double height = (img.scaledHeight <= 0) ? PdfMeasurement.convertToMeasurementUnit(measurementUnit, img.height)
                        : img.scaledHeight;
        drawImage(img, x, y, width, height, pageRange, img.rotation, false);
    }

	protected void writeCrossRefTable(int option) throws IOException,
			PdfException {
		
		if(unknownObjOffset != null){
		        int size = unknownObjOffset.size();
	                long[] offsetTemp = new long[objectRun];
	                System.arraycopy(offset, 0, offsetTemp, 0, offset.length);
	                int j = 0;
	                // offsets of unknown objects follow the known ones
	                for (int i = offset.length; j < size; j++) {
	                    offsetTemp[i] = ((PdfLong) unknownObjOffset.get(j)).getLong();
	                    i++;
	                }
	                offset = offsetTemp;
		}
	        crossRefTable = new CrossRefTable(offset);
	        setTrailerDict(option);
	        bytesWritten += writer.writeXRef(crossRefTable, bytesWritten, mode == READING_MODE);
	}

    /**
     * Draws an image in the given region on the pages of the given range.
     *
     * @param img  image to be drawn
     * @param rect the region, in the units of measurement of the
     *               Document, in which to draw the image
     * @param rotation    the angle of rotation
     * @param preserveAspectRatio whether the image is to be drawn proportionally
     * @param pageRange the pages on which to draw the image
     * @exception IOException
     * @exception PdfException
     */
    public void drawImage(PdfImage img, PdfRect rect, double rotation, 
                          boolean preserveAspectRatio, String pageRange)
        throws IOException, PdfException {
        drawImage(img, rect.x, rect.y, rect.width, rect.height, pageRange, rotation, preserveAspectRatio);
}

public void writeText(String str, double x, double y, double rotation, String pageRange) throws IOException, PdfException {
        int compPageNo = 1;
        Vector vect = getPages(pageRange);
        if (vect == null || vect.isEmpty()) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        int count = vect.size();
        int[] compPageNo1 = new int[count];
        int k = 0;
        Iterator iter = vect.iterator();
        while (iter.hasNext()) {
            compPageNo1[k++] = (Integer) iter.next();
        }
        PdfPen pen1 = null;
        PdfBrush brush1 = null;
        PdfPage pdfPage;
        for (int i = 0; i < count; i++) {
            compPageNo = compPageNo1[i];
            if (pageTree == null) {
                throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
            } else {
                pdfPage = pageTree.getPage(compPageNo);
            }
            PdfFont font = defaultFont;
            if (font == null) {
                defaultFont = PdfFont.create("Arial", 10, 0);
                font = defaultFont;
            }
            double top = y;
            // text does not fit: continue on a new page inserted after this one
            if (y + PdfMeasurement.convertToMeasurementUnit(measurementUnit, font.getHeight()) >=
                PdfMeasurement
                .convertToMeasurementUnit(measurementUnit,
                                          pdfPage.pageHeight -
                                          (pdfPage.pageTopMargin +pdfPage.pageCropTop +
                                          pdfPage.pageHeaderHeight + pdfPage.pageBottomMargin +
                                          pdfPage.pageFooterHeight + pdfPage.pageCropBottom))) {
                for (int j = k = i; j < count; j = k) {
                        int l = k++;
                        compPageNo1[l]++;
                }
                pdfPage = getNewPdfPage(pdfPage);
                top = 0;
                pageTree.insert(compPageNo + 1, pdfPage);
                currentPage = compPageNo + 1;
                compPageNo++;
            }
            double width = font.getWidth(str, 1);
            double height = font.getHeight();
            PdfRect rect = new PdfRect(x, top, width, height);
            rect = pdfPage.updatePageSettings(rect, measurementUnit, false);
            PdfTextFormatter formatter = pdfPage.getTextFormatter();
            PdfTextFormatter _formatter = (PdfTextFormatter) formatter.clone();
            _formatter.setRotation(rotation);
            pen1 = pdfPage.pen;
            pdfPage.pen = (pen != null) ? (PdfPen) pen.clone() : new PdfPen();
            brush1 = pdfPage.brush;
            pdfPage.brush = (brush != null) ? (PdfBrush) brush.clone() : new PdfBrush();
            pdfPage.writeText(str, rect, font, _formatter, measurementUnit, true);
            pdfPage.brush = brush1;
            pdfPage.pen = pen1;
        }
    }

    protected void invokeRenameField(PdfObject pdfObject) throws PdfException {
        try {
            if (!(pdfObject instanceof PdfDict)) {
                return;
            }
            PdfDict actionDict = (PdfDict) pdfObject;
            PdfString t = null;
            if (actionDict.map.containsKey(new PdfName(""))) {
                t = (PdfString) actionDict.getValue(new PdfName(""));
            }
            if (t == null) {
                return;
            }
            if (renameFieldHandler == null) {
                return;
            }
            String r = t.getString();
            boolean[] b = new boolean[] { false };
            StringBuffer rvalue = new StringBuffer();
            renameFieldHandler.onRenameField((PdfDocument) this, r, rvalue, b);
            if (b[0] == false) {
                return;
            }
            actionDict.map.put(new PdfName(""), new PdfString(rvalue.toString()));
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
    }

	public void drawRect(Rectangle r) throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		this.drawRect(r, Integer.toString(currentPage));
	}

	public synchronized PdfBookmark addBookmark(String title,
			PdfBookmark parent, int pageNo, PdfRect rect) throws PdfException,
			IOException {
		return addBookmark(title, parent, pageNo, rect.x, rect.height,
				rect.width, rect.y);
	}

	public void setOnBookmarkMerge(PdfBookmarkMergeHandler onBookmarkMerge) {
		pbmh = onBookmarkMerge;
	}

	public void writeText(String str, PdfFont f, int alignment, PdfPoint

	pt) throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
		}
		double x = pt.x;
		double y = pt.y;
		writeText(str, f, alignment, x, y, Integer.toString(currentPage));
	}

	protected void setLayout() {
		switch (pageLayoutValue) {
		case 0:
			catalog.getCatalogDict().getMap().put(new PdfName("PageLayout"),
					new PdfName("SinglePage"));
			break;
		case 1:
			catalog.getCatalogDict().getMap().put(new PdfName("PageLayout"),
					new PdfName("OneColumn"));
			break;
		case 2:
			catalog.getCatalogDict().getMap().put(new PdfName("PageLayout"),
					new PdfName("TwoColumnLeft"));
			break;
		case 3:
			catalog.getCatalogDict().getMap().put(new PdfName("PageLayout"),
					new PdfName("TwoColumnRight"));
			break;
		case 4:
			catalog.getCatalogDict().getMap().put(new PdfName("PageLayout"),
					new PdfName("TwoPageLeft"));
			break;
		case 5:
			catalog.getCatalogDict().getMap().put(new PdfName("PageLayout"),
					new PdfName("TwoPageRight"));
			break;
		default:
			catalog.getCatalogDict().getMap().put(new PdfName("PageLayout"),
					new PdfName("OneColumn"));
			break;
		}
	}

    protected void setAddnAction() {
        addnDict.setObjectNumber(objectRun++);
	}

    public synchronized void setPenJoinStyle(int joinStyle) {
		if (pen == null) {
			pen = new PdfPen();
		}
		pen.joinStyle = joinStyle;

	}

    protected void setEncrypt(PdfEncryption encrypto, boolean isUserPassword) throws PdfException {
        String userpassword = encrypto.getUserPwd();
        String ownerpassword = encrypto.getOwnerPwd();
        int bitLength = encrypto.getLevel();
        int permissions = encrypto.getPermissions();
        encryptDocument = true;
        PdfName hlp = new PdfName("Filter");
        PdfName cryptFilter = new PdfName(PdfPatternGraphicsState.decrypt(""));
        Hashtable helpHashtable = new Hashtable();
        helpHashtable.put(hlp, cryptFilter);
        PdfName hlpName2 = new PdfName("");
        PdfName hlpName3 = new PdfName("");
        PdfName hlpName4 = new PdfName("Length");
        PdfName hlp2 = new PdfName("");
        PdfName hlp3 = new PdfName("");
        byte[] uByteString1 = PdfString.toBytes(userpassword);
        byte[] oByteString1 = PdfString.toBytes(ownerpassword);

        switch (bitLength) {
        case 0:
            helpHashtable.put(hlpName2, new PdfInteger(1));
            helpHashtable.put(hlpName3, new PdfInteger(2));
            helpHashtable.put(hlpName4, new PdfInteger(40));
            encrypto.setupAllKeys(uByteString1, oByteString1, permissions, false);
            ownerpassword = PdfString.fromBytes(encrypto.ownerKey);
            userpassword = PdfString.fromBytes(encrypto.userKey);
            break;
        case 1:
            helpHashtable.put(hlpName2, new PdfInteger(2));
            helpHashtable.put(hlpName3, new PdfInteger(3));
            helpHashtable.put(hlpName4, new PdfInteger(128));
            encrypto.setupAllKeys(uByteString1, oByteString1, permissions, true);
            ownerpassword = PdfString.fromBytes(encrypto.ownerKey);
            userpassword = PdfString.fromBytes(encrypto.userKey);
            break;
        case 2:
            Hashtable cfhash1 = new Hashtable();
            cfhash1.put(new PdfName("Length"), new PdfInteger(16));
            cfhash1.put(new PdfName("AuthEvent"), new PdfName(CacheFactory.j("")));
            cfhash1.put(new PdfName(""), new PdfName(PdfPatternGraphicsState
                    .decrypt("")));

            Hashtable cfhash = new Hashtable();
            cfhash.put(new PdfName(CacheFactory.j("")),
                       new PdfDict(cfhash1));

            helpHashtable.put(hlpName2, new PdfInteger(4));
            helpHashtable.put(hlpName3, new PdfInteger(4));
            helpHashtable.put(hlpName4, new PdfInteger(128));
            helpHashtable.put(new PdfName(""), new PdfDict(cfhash));
            helpHashtable.put(new PdfName("StrF"), new PdfName(
                    PdfPatternGraphicsState.decrypt("")));
            helpHashtable.put(new PdfName(""), new PdfName(
                    CacheFactory.j("")));
            encrypto.setupAllKeysForAES128Bit(uByteString1, oByteString1,
                    permissions, true);
            ownerpassword = PdfString.fromBytes(encrypto.ownerKey);
            userpassword = PdfString.fromBytes(encrypto.userKey);
            break;
        case 3:
            Hashtable cfhash2 = new Hashtable();
            cfhash2.put(new PdfName("Length"), new PdfInteger(32));
            cfhash2.put(new PdfName("AuthEvent"), new PdfName(
                    PdfPatternGraphicsState.decrypt("")));
            cfhash2.put(new PdfName(""), new PdfName(
                    CacheFactory.j("")));

            Hashtable cfhash3 = new Hashtable();
            cfhash3.put(new PdfName(PdfPatternGraphicsState
                    .decrypt("")), new PdfDict(cfhash2));

            helpHashtable.put(hlpName2, new PdfInteger(5));
            helpHashtable.put(hlpName3, new PdfInteger(5));
            helpHashtable.put(hlpName4, new PdfInteger(256));
            helpHashtable.put(new PdfName(""), new PdfDict(cfhash3));
            helpHashtable.put(new PdfName("StrF"), new PdfName(
                    CacheFactory.j("")));
            helpHashtable.put(new PdfName(""), new PdfName(
                    PdfPatternGraphicsState.decrypt("")));
            encrypto.setupAllKeysForAES256Bit(userpassword, ownerpassword,
                    permissions);
            String oeString = PdfString.fromBytes(encrypto.oeBytes);
            String ueString = PdfString.fromBytes(encrypto.ueBytes);
            String Perms = PdfString.fromBytes(encrypto.permsBytes);
            helpHashtable.put(new PdfName(""), new PdfString(
                    oeString, true));
            helpHashtable.put(new PdfName(""), new PdfString(
                    ueString, true));
            helpHashtable.put(new PdfName("Perms"), new PdfString(
                    Perms, true));
            ownerpassword = PdfString.fromBytes(encrypto.ownerKey);
            userpassword = PdfString.fromBytes(encrypto.userKey);
            break;
        default:
        }

        helpHashtable.put(hlp2, new PdfString(ownerpassword, true));
        helpHashtable.put(hlp3, new PdfString(userpassword, true));
        helpHashtable.put(new PdfName(""),
                          new PdfInteger(permissions));

        encryptDict = new PdfDict(helpHashtable);

        // a new document needs no check; a read document may need its owner
        if (mode == WRITING_MODE) {
            return; // NEW document
        } else if (isUserPassword && !isOwner) {
            throw new PdfException(PdfMessages.getString(CacheFactory
                    .j("")));
        } else {
            this.encrypto = encrypto; // INPUT Document
            return;
        }

    }

    public synchronized void addHeaderImage(PdfImage img, int position, boolean underlay, String pageRange) throws IOException, PdfException {
        Vector pages = getPages(pageRange);
        if (pages == null || pages.isEmpty()) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        }
        Iterator iter = pages.iterator();
        while (iter.hasNext()) {
            int pn = (Integer) iter.next();
            PdfPageAttributes pdfPageAttrs = getPage(pn);
            int tmp = pdfPageAttrs.measurementUnit;
            pdfPageAttrs.measurementUnit = measurementUnit;
            if (pdfPageAttrs.pageHeaderHeight != 0) {
                pdfPageAttrs.addHeaderImage(img, position, underlay);
            }
            pdfPageAttrs.measurementUnit = tmp;
        }
        return;
    }

	public void writeText(String str, PdfPoint pt,
			double rotation, String pageRange) throws IOException,
			PdfException {
		writeText(str, pt.x, pt.y, rotation, pageRange);
	}

    /**
     * Merge one file into another, with specified merge options
     *
     * @param d
     *            source document
     * @param mergeOptions
     *            any one of the merge options: {@link #MERGE_INCLUDE_BOOKMARKS}
     *            , {@link #MERGE_INCLUDE_ANNOTATIONS},
     *            {@link #MERGE_INCLUDE_DOCUMENT_ACTIONS},
     *            {@link #MERGE_INCLUDE_PAGE_ACTIONS},
     *            {@link #MERGE_INCLUDE_FORMFIELDS},{@link #MERGE_INCLUDE_ALL}
     * @throws IOException
     * @throws PdfException
     */
    public synchronized void merge(PdfDocument d, int mergeOptions) throws IOException, PdfException {
        if (mergeOptions < MERGE_INCLUDE_ANNOTATIONS || mergeOptions > MERGE_INCLUDE_ALL) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j(""))
                                   + MERGE_INCLUDE_ALL);
        }
        mergeFlags = mergeOptions;
        merge(d);
    }

}
