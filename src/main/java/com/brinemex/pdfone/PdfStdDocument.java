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
import java.awt.Point;
import java.io.FileInputStream;
import com.brinemex.pdfone.filters.PdfFilter;
import java.io.File;
import java.util.Map;
import java.io.InputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.awt.color.ColorSpace;
import java.util.zip.Deflater;
import java.util.IdentityHashMap;
import java.io.OutputStream;
import java.util.HashSet;

/**
 * <P><TT>PdfStdDocument</TT> is used for creating new PDFs or for loading and manipulating
 * existing ones.
 */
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
    private String documentTitle = "";
    private boolean additionalActionsLoaded = false;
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
    protected ArrayList acroFormsToMerge = null;
    private boolean acroFormsMerged = false;
	protected HashMap fontMap;
	protected HashMap baseFontNamesMap;
	protected PdfEncryption encrypto;
	protected static final int READING_MODE = 2;
    protected int mode = 0;
// READING_MODE or WRITING_MODE
	protected int currentPage;
	protected static final int WRITING_MODE = 1;
    protected PdfReader reader = null;
    protected PdfWriter writer = null;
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
    private boolean modified = false;
	private boolean autoPaginate;
	private String creator;
	private boolean openAfterSave;
	private boolean printAfterSave;
	private int counter;
	private boolean saved;
    private boolean autoPaginate2 = false;
	private PdfNeedFileNameHandler fileNameHandler;
    private PdfObjectWriteListener writeListener;
    private boolean[] pageFlags;
    boolean autoPaginate3 = true;
	private boolean qpCustomHeaderFooterOn;
	private int objectCounter;
    private boolean incrementalWrite;
    boolean flagged;
    private String label;
	volatile boolean isFlushing;
	boolean skipStreamEncoding;
	private boolean cancelWriting;
    private boolean callWriteListener;
    private String documentPath;
    private boolean pagesModified;
    private String lastMessage;
    private boolean modDateSet;
    private boolean readOnly;
    boolean writeEnabled;
    private String pendingText;
	private String keywords;
    private int reservePdfPage;
    private String unicodeFontPath;
    private String password;

    {
        mergeFlags = 0;
    }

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
			catalog.dict.getMap().put(new PdfName("PageLayout"),
					new PdfName("SinglePage"));
			break;
		case 1:
			catalog.dict.getMap().put(new PdfName("PageLayout"),
					new PdfName("OneColumn"));
			break;
		case 2:
			catalog.dict.getMap().put(new PdfName("PageLayout"),
					new PdfName("TwoColumnLeft"));
			break;
		case 3:
			catalog.dict.getMap().put(new PdfName("PageLayout"),
					new PdfName("TwoColumnRight"));
			break;
		case 4:
			catalog.dict.getMap().put(new PdfName("PageLayout"),
					new PdfName("TwoPageLeft"));
			break;
		case 5:
			catalog.dict.getMap().put(new PdfName("PageLayout"),
					new PdfName("TwoPageRight"));
			break;
		default:
			catalog.dict.getMap().put(new PdfName("PageLayout"),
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
            PdfPage pdfPageAttrs = getPage(pn);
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

		PdfPage currentPage;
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
		if (reader.catalog == null) {
			throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}
		if (reader.catalog instanceof PdfIndirectReference) {
			int objnum = ((PdfIndirectReference) reader.catalog).objNumber;
			reader.catalog = reader.getObject(objnum);
		} // if
		if (reader.catalog instanceof PdfDict) {
			catalog = new PdfCatalog((PdfDict) reader.catalog);
			return;
		} // if
		if ((reader.xrefParser != null) && (reader.xrefParser.isXRefTableReConstructed)) {
			throw new PdfBadFileException(PdfMessages.getString(CacheFactory.j("")));

		} // if
		reader.rebuildXRef();
		reader.catalog = reader.catalogRef;
		readCatalog();
	}

	protected void setMode() {
		switch (pageModeValue) {
			case 0:
				catalog.dict.getMap().put(new PdfName("PageMode"),
						new PdfName("UseNone"));
				break;
			case 1:
				catalog.dict.getMap().put(new PdfName("PageMode"),
						new PdfName("UseOutlines"));
				break;
			case 2:
				catalog.dict.getMap().put(new PdfName("PageMode"),
						new PdfName("UseThumbs"));
				break;
			case 3:
				catalog.dict.getMap().put(new PdfName("PageMode"),
						new PdfName("FullScreen"));
				break;
			case 4:
				catalog.dict.getMap().put(new PdfName("PageMode"),
						new PdfName("UseOC"));
				break;
			case 5:
				catalog.dict.getMap().put(new PdfName("PageMode"),
						new PdfName("UseAttachments"));
				break;
			default:
				catalog.dict.getMap().put(new PdfName("PageMode"),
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
		PdfPage currentPage;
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

    public synchronized void insertPagesFrom(PdfStdDocument d, String pageRange, int insertAfterPage) throws IOException, PdfException {
        Vector pages = d.getPages(pageRange);
        if (pages == null || pages.isEmpty()) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        if (mode == 1 && pageTree == null) {
            pageTree = new PageTree(this);
        }
        int totalPages = pageTree.getPageCount();
        if (insertAfterPage > totalPages || insertAfterPage < 0) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeString("")));
        }
        boolean mergeWithImportedFeilds = ((mergeFlags & 8) == 8) ? true : false;
        boolean deleteSrcFields = ((mergeFlags & 1) == 1) ? true : false;
        boolean deleteImportedFields = ((mergeFlags & 0x10) == 16) ? true : false;

        PdfName valueToMatch = new PdfName("");
        PdfName keyToRemove = new PdfName("");
        PdfName otherKeyToRemove = new PdfName("");
        for (Iterator itr = pages.iterator(); itr.hasNext();) {
            PdfPage page = (PdfPage) d.getPage(((Integer) itr.next()).intValue()).clone();
            if (mergeWithImportedFeilds == false) {
                page.dict.map.remove(keyToRemove);
            }
            if (page.rAnnotList != null && page.rAnnotList.size() != 0 && (deleteSrcFields == false || !deleteImportedFields)) {
                int i = 0;
                int imax = page.rAnnotList.size();
                while (i < imax) {
                    if (page.importedAnnotList == null) {
                        page.importedAnnotList = new ArrayList();
                    }
                    PdfDict dict = null;
                    PdfObject annot = page.originDoc.reader.dereference((PdfObject) page.rAnnotList.get(i));
                    if (annot instanceof PdfDict) {
                        dict = (PdfDict) annot;
                    } else {
                        ++i;
                        continue;
                    }
                    if (dict.map.containsValue(valueToMatch)) {
                        if (deleteImportedFields == true) {
                            ++i;
                        } else {
                            dict.map.remove(keyToRemove);
                            page.importedAnnotList.add(dict);
                            --imax;
                            page.rAnnotList.remove(i);
                        }
                    } else if (deleteSrcFields == true) {
                        // leave this annotation on the page
                        ++i;
                    } else {
                        dict.map.remove(otherKeyToRemove);
                        page.importedAnnotList.add(dict);
                        --imax;
                        page.rAnnotList.remove(i);
                    }
                }
            }
            if (page.originDoc == null) {
                page.originDoc = d;
            }
            if (!objMaps.containsKey(d)) {
                objMaps.put(d, new Hashtable());
            }
            if (mode == 1) {
                pageTree.insert(++insertAfterPage, page);
            } else if (mode == 2) {
                pageTree.insert(++insertAfterPage, page);
            }
        }
    }

    public void addFooterImage(String path, int position, boolean underlay, String pageRange) throws IOException, PdfException {
        Vector pages = getPages(pageRange);
        if (pages == null || pages.isEmpty()) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        for (Iterator iter = pages.iterator(); iter.hasNext();) {
            PdfPage page = getPage(((Integer) iter.next()).intValue());
            int oldMeasurementUnit = page.measurementUnit;
            page.measurementUnit = measurementUnit;
            if (page.pageHeaderHeight != 0) {
                PdfImage image = PdfImage.create(path);
                page.addFooterImage(image, position, underlay);
            }
            page.measurementUnit = oldMeasurementUnit;
        }
    }

    public synchronized void drawPolygon(double xPoints[], double yPoints[], int nPoints, boolean isFill,
            boolean isStroke) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        drawPolygon(xPoints, yPoints, nPoints, isFill, isStroke, Integer.toString(currentPage));
    }

    public void writeText(String str, PdfFont f, PdfRect rectangle, double rotation, double firstLinePosition, String pageRange) throws IOException, PdfException {
        writeText(str, f, rectangle, rotation, firstLinePosition, pageRange, 34);
    }

    public void writeText(String str, PdfFont f, double x, double y, double rotation, String pageRange) throws IOException, PdfException {
        writeText(str, f, x, y, rotation, pageRange, 34);
    }

    public void drawImage(String path, double x, double y, double width, double height, double rotation) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        this.drawImage(path, x, y, width, height, rotation, Integer.toString(currentPage));
    }

    public void writeText(String str, double x, double y, int alignment, boolean wrap) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        this.writeText(str, x, y, alignment, wrap, Integer.toString(currentPage));
    }

    public synchronized void drawBezierCurve(double startX, double startY, double ctrlX, double ctrlY,
            double endX, double endY,
            boolean isFill, boolean isStroke, String pageRange) throws IOException, PdfException {
        PdfPen oldPen = null;
        PdfBrush oldBrush = null;
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        PdfPage page;
        Vector pages = getPages(pageRange);
        if (pages == null || pages.isEmpty()) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeString("")));
        }
        for (Iterator iter = pages.iterator(); iter.hasNext();) {
            int aPageNo = ((Integer) iter.next()).intValue();
            page = pageTree.getPage(aPageNo);
            int oldMeasurementUnit = page.measurementUnit;
            page.measurementUnit = measurementUnit;
            oldPen = page.pen;
            page.pen = pen != null ? (PdfPen) pen.clone() : new PdfPen();
            oldBrush = page.brush;
            page.brush = brush != null ? (PdfBrush) brush.clone() : new PdfBrush();
            PdfPoint point = page.updatePageSettings(new PdfPoint(startX, startY));
            PdfPoint current = page.updatePageSettings(new PdfPoint(endX, endY));
            PdfPoint control = page.updatePageSettings(new PdfPoint(ctrlX, ctrlY));
            double x1 = PdfMeasurement.convertToPdfUnit(measurementUnit, (float) point.x);
            double y1 = PdfMeasurement.convertToPdfUnit(measurementUnit, (float) point.y);
            double x3 = PdfMeasurement.convertToPdfUnit(measurementUnit, (float) current.x);
            double y3 = PdfMeasurement.convertToPdfUnit(measurementUnit, (float) current.y);
            double x2 = PdfMeasurement.convertToPdfUnit(measurementUnit, (float) control.x);
            double y2 = PdfMeasurement.convertToPdfUnit(measurementUnit, (float) control.y);
            y1 = page.pageHeight - y1;
            y3 = page.pageHeight - y3;
            y2 = page.pageHeight - y2;

            StringBuffer b = new StringBuffer();
            String fillStroke = page.setPenBrush(isFill, isStroke);
            b.append(fillStroke);

            // start point
            b.append(' ');
            b.append(PdfWriter.formatNumber(x1));
            b.append(' ');
            b.append(PdfWriter.formatNumber(y1));

            b.append(CacheFactory.j(""));

            // control point
            b.append(' ');
            b.append(PdfWriter.formatNumber(x2));
            b.append(' ');
            b.append(PdfWriter.formatNumber(y2));

            // end point
            b.append(' ');
            b.append(PdfWriter.formatNumber(x3));
            b.append(' ');
            b.append(PdfWriter.formatNumber(y3));
            b.append(PdfPatternGraphicsState.decodeString(""));

            // stroke and fill
            if (isFill && !isStroke) {
                b.append(CacheFactory.j(""));
            } else if (!isFill && isStroke) {
                b.append(PdfPatternGraphicsState.decodeString(""));
            } else if (isFill && isStroke) {
                b.append(CacheFactory.j(""));
            }
            if (page.contentStream == null) {
                page.contentStream = new PdfByteOutputStream();
            }
            page.contentStream.write(b.toString().getBytes());
            page.currentX = x3;
            page.currentY = y3;
            page.measurementUnit = oldMeasurementUnit;
            page.brush = oldBrush;
            page.pen = oldPen;
        }

    }

    protected void addToUnknownObjPool(PdfStdDocument doc, int objNo) {
        if (unknownObjMaps == null) {
            unknownObjMaps = new Hashtable();
        }
        if (doc == null) {
            doc = this;
        }
        if (unknownObjMaps.get(doc) == null) {
            unknownObjMaps.put(doc, new Hashtable());
        }
        ((Hashtable) unknownObjMaps.get(doc)).put(new PdfInteger(objNo), PdfInteger.DUMMY);
    }

    protected synchronized void addImage(PdfInteger PdfObjNo, PdfImage image) {
        if (xObjMap == null) {
            xObjMap = new HashMap();
        }
        xObjMap.put(PdfObjNo, image);
    }

    public void split(String pageRange) throws IOException, PdfException {
        StringBuffer b = new StringBuffer(new StringBuffer().append(pageRange)
                .append(PdfPatternGraphicsState.decodeString("")).toString());
        if (fileNameHandler != null) {
            fileNameHandler.onNeedFileName((PdfDocument) this, b);
        }

        extractPagesTo(b.toString(), pageRange);
    }

    public synchronized PdfBookmark addBookmark(String title, PdfBookmark parent, int pageNo,
            int fit) throws PdfException, IOException {

        if (pageTree == null || pageNo > pageTree.getPageCount() || pageNo <= 0) {
            return null;
        }

        if (bookmarkTree == null) {
            ensureBookmarkTree();
        }
        if (parent == null) {
            parent = (PdfBookmark) bookmarkTree.current;
        }
        PdfBookmark bm = new PdfBookmark(title, pageNo);
        ArrayList arr = new ArrayList();

        switch (fit) {
            case 4: {
                arr.add(new PdfName(""));
                break;
            }
            default: {
                throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
            }
        }
        HashMap map = new HashMap();
        map.put(new PdfName(""), new PdfName(""));
        map.put(new PdfName(""), new PdfName(""));
        map.put(new PdfName(""), new PdfArray(arr));
        PdfDict dict = new PdfDict(map);
        bm.addToActionList(dict);

        parent.addChild(bm);
        return bm;
    }

    public void drawImage(String path, PdfPoint pt, String pageRange) throws IOException, PdfException {
        this.drawImage(path, pt.x, pt.y, pageRange);
    }

    public void writeText(String str, PdfRect rectangle, int alignment) throws PdfException, IOException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        writeText(str, rectangle, alignment, Integer.toString(currentPage));
    }

    public synchronized PdfEncryption getEncryptor() {
        if (encrypto == null) {
            encrypto = new PdfEncryption();
        }
        return encrypto;
    }

    public String getAuthor() {
        Object author = infoDict.getMap().get(new PdfName(""));
        if (PdfNull.isNull(author)) {
            return ("");
        } else if (author instanceof PdfTextString) {
            return ((PdfTextString) author).getString();
        } else {
            return ((PdfString) author).getString();
        }
    }

    public void drawImage(PdfImage img, double x, double y, double rotation, String pageRange) throws IOException, PdfException {
        if (img == null) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeString("")));
        }
        double width = img.scaledWidth <= 0 ? PdfMeasurement.convertToMeasurementUnit(measurementUnit, img.width) : img.scaledWidth;
        double height = img.scaledHeight <= 0 ? PdfMeasurement.convertToMeasurementUnit(measurementUnit, img.height) : img.scaledHeight;
        this.drawImage(img, x, y, width, height, pageRange, rotation, false);
    }

    public void drawLine(PdfPoint start, PdfPoint end, String pageRange) throws IOException, PdfException {
        this.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), pageRange);
    }

    protected void writePages() throws IOException, PdfException {
        pageTree.write(pageTree.root);
    }

    private void offsetBookmarkPages(int offset, PdfBookmark current) throws PdfException {
        if (current == null) {
            return;
        }
        List actions = current.getAllActions(1);
        for (int i = 0, imax = actions.size(); i < imax; ++i) {
            PdfGotoAction action = (PdfGotoAction) actions.get(i);
            action.setPageNo(action.getPageNo() + offset);
        }
        offsetBookmarkPages(offset, current.getFirstChild());
        if (current != current.getNext()) {
            offsetBookmarkPages(offset, current.getNext());
        }
    }

    public void writeText(String str, Point pt, int alignment, String pageRange) throws PdfException, IOException {
        writeText(str, pt.x, pt.y, alignment, pageRange);
    }

    protected synchronized int getNewObjNo(PdfStdDocument doc, int objNo) throws PdfException, IOException {
        if (doc == null) {
            doc = this;
            if (objMaps != null && objMaps.get(doc) == null) {
                objMaps.put(doc, new Hashtable());
            }
        }
        if (objMaps.get(doc) == null) {
            objMaps.put(doc, new Hashtable());
        }
        int newObjNo = 0;
        Hashtable map = (Hashtable) objMaps.get(doc);
        PdfInteger pdfInt = new PdfInteger(objNo);
        if (map.get(pdfInt) != null) {
            newObjNo = ((PdfInteger) map.get(pdfInt)).getInt();
        }
        if (newObjNo == 0) {
            newObjNo = objectRun++;
            addToObjMaps(doc, objNo, newObjNo);
            if (writingUnknownObjs) {
                int objNumber = 0;
                if (objNo != 0) {
                    objNumber = getNewObjNo(doc, objNo);
                }
                if (!writtenObjs.containsKey(new PdfInteger(objNumber))) {
                    if (objNumber != 0) {
                        PdfObject obj = doc.reader.getObject(objNo);
                        updateIndirectRefs(doc, obj, false);
                        obj.objNumber = objNumber;
                        setObjectOffset(obj.objNumber);
                        bytesWritten += writer.writeIndirectObject(obj);
                    }
                }
            }
        }
        return newObjNo;
    }

    public void drawImage(PdfImage img, double x, double y, double width, double height, double rotation, boolean preserveAspectRatio, String pageRange) throws IOException, PdfException {
        this.drawImage(img, x, y, width, height, rotation, preserveAspectRatio, pageRange, 34);
    }

    public synchronized long save(String outFilePath) throws IOException, PdfException {
        if (this.reader != null) {
            this.reader.setOutFilePath(outFilePath);
        } else {
            this.writer = PdfWriter.fileWriter(outFilePath);
        }
        return write();
    }

    public void drawSquare(double x, double y, double length) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        this.drawSquare(x, y, length, Integer.toString(currentPage));
    }

    HashMap getPageMap() throws PdfException, IOException {
        return null;
    }

    public void writeText(String str, PdfRect rectangle, int alignment, double rotation, double firstLinePosition, String pageRange) throws IOException, PdfException {
        PdfPage page;
        PdfTextFormatter textFormatter;
        int pageNo = 1;
        Vector pages = getPages(pageRange);
        if (pages == null || pages.isEmpty()) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        int[] pageNos = new int[pages.size()];
        int i = 0;
        for (Iterator iter = pages.iterator(); iter.hasNext();) {
            pageNos[i] = ((Integer) iter.next()).intValue();
            ++i;
        }
        PdfFont f = null;
        PdfPen oldPen = null;
        PdfBrush oldBrush = null;
        double ry = rectangle.y;
        for (i = 0; i < pageNos.length; ++i) {
            pageNo = pageNos[i];
            page = pageTree.getPage(pageNo);
            f = defaultFont;
            if (f == null) {
                defaultFont = PdfFont.create("", 10, 0);
                f = defaultFont;
            }
            rectangle.y = ry;
            double minHeight = PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight());
            // text does not fit in the page's writable height: continue on a new page
            if (rectangle.y + minHeight >= (PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                    page.pageHeight
                    - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin
                    + page.pageFooterHeight + page.pageCropBottom)))) {
                for (int j = i; j < pageNos.length; ++j) {
                    pageNos[j]++;
                }
                page = getNewPdfPage(page);
                rectangle.y = 0;
                pageTree.insert(pageNo + 1, page);
                pageNo++;
                currentPage = pageNo;
            }
            PdfRect curRect = new PdfRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            curRect = page.updatePageSettings(curRect, measurementUnit, true);
            textFormatter = page.getTextFormatter();
            textFormatter = (PdfTextFormatter) textFormatter.clone();
            textFormatter.setRotation(rotation);
            textFormatter.setFirstLinePosition(firstLinePosition);
            textFormatter.setAlignment(alignment);
            oldPen = page.pen;
            page.pen = pen != null ? (PdfPen) pen.clone() : new PdfPen();
            oldBrush = page.brush;
            page.brush = brush != null ? (PdfBrush) brush.clone() : new PdfBrush();
            page.writeText(str, curRect, f, textFormatter, measurementUnit, true);
            page.brush = oldBrush;
            page.pen = oldPen;
        }
    }

    public void writeText(String str) throws PdfException, IOException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        writeText(str, Integer.toString(currentPage));
    }

    public Date getModifiedDate() {
        Object modDate = infoDict.getMap().get(new PdfName(""));
        if (PdfNull.isNull(modDate)) {
            return (null);
        }
        String date;
        if (modDate instanceof PdfTextString) {
            date = ((PdfTextString) modDate).getString();
            return parsePdfDate(date);
        } else {
            date = ((PdfString) modDate).getString();
            return parsePdfDate(date);
        }
    }

    public void writeText(String str, PdfRect rectangle, int alignment, double rotation, double firstLinePosition) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        writeText(str, rectangle, alignment, rotation, firstLinePosition, Integer.toString(currentPage));
    }

    public synchronized void load(FileInputStream fileInputStream) throws IOException, PdfException {
        PdfReader reader = PdfReader.fileStreamReader(fileInputStream);
        initFromReader(reader);
        fireOnLoadHandlers();
    }

    public void drawImage(PdfImage img, double x, double y, double width, double height, boolean preserveAspectRatio) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        this.drawImage(img, x, y, width, height, Integer.toString(currentPage), img.rotation, preserveAspectRatio);
    }

	public String getProducer() {
		if ((infoDict.getMap().get( new PdfName("Producer"))) == null){
			return "";
		} else if (infoDict.getMap().get( new PdfName("Producer")) instanceof PdfTextString) {
			return ((PdfTextString)infoDict.getMap().get( new PdfName("Producer"))).getString();
		} else {
			return ((PdfString)infoDict.getMap().get( new PdfName("Producer"))).getString();
		}		
	}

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
			ensureBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.current;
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
			ensureBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.current;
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
		bookmarkTree.assignObjectNumbers(bookmarkTree.current);
		
		if (this.versionId > 4) {
			this.outlineStream = new ObjectStream();
			
			outlineStream.stream.setObjectNumber(objectRun ++);
		}
	}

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
						1);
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
					1);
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
		return write();
		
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

	protected void writeHeader() throws IOException {
		if(this.versionId > 4) {
			this.bytesWritten += this.writer.writeHeader(version);
		}
		else {
			this.bytesWritten += this.writer.writeHeader("1.4");
		}
	}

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

	protected void invokePageReadHandler(PdfPage page) {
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
		PdfPage pg;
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
		
		PdfPage pg;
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

	protected void writeCrossReferenceStream(int trailerKind) throws IOException, PdfException {

		crossRefTable = new CrossRefTable(offset);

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
					writer.writeLong(offset[objNum]);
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
			bookmarkTree = new BookmarkTree(this);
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
			addPage(getNewPdfPage());
		}
		writeText(text, font, alignment, origin.x, origin.y, wrap, Integer.toString(currentPage));
	}

	public synchronized void drawArc(PdfRect rect, double startAngle, double arcAngle)
			throws IOException, PdfException {
		if (pageTree == null) {
			addPage(getNewPdfPage());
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
			targetDict = this.catalog.dict.getMap();
		}

		docCatalogToCopy = inputDocument.catalog.dict.getMap();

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

					openActionDict.map.put(new PdfName("Type"), new PdfName("Action"));
					openActionDict.map.put(new PdfName(""), new PdfName(""));
					openActionDict.map.put(new PdfName(""), new PdfArray(openActionObj.getList()));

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

				openActionDict.map.put(new PdfName("Type"), new PdfName("Action"));
				openActionDict.map.put(new PdfName(""), new PdfName(""));
				openActionDict.map.put(new PdfName(""), new PdfArray(openActionObj.getList()));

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
			parent = (PdfBookmark) bookmarkTree.current;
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
		int count = pageTree != null ? pageTree.getPageCount() : 0;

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
		PdfPage page = null;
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
		if (pageTree == null || (pageNo > pageTree.getPageCount()) || pageNo <= 0)
			/* if there is no page tree or if page number is greater than page count */
			return null;
		if (bookmarkTree == null) {
			ensureBookmarkTree();
		}
		/**
		 * If the parent is null create the bookmark at top level or else create a child
		 */
		if (parent == null)
			parent = (PdfBookmark) bookmarkTree.current;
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
		PdfPage page = null;
		for (int i = 0, ch = pages.size(); i < ch; i++) {
			page = (PdfPage) pages.get(i);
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
				? (PdfBookmark) bookmarkTree.getCurrent()
				: null;
		if (rootBookmark != null && rootBookmark.getChildList().size() == 0)
			bookmarkTree = null;
		if (bookmarkTree != null)
			setBookmarks();
		else if (mode == 2 && !isBookmarksRead) {
			PdfName outlines = new PdfName("Outlines");
			PdfObject catalogDict = catalog.dict.getValue(outlines);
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
		PdfPage page = null;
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
		PdfPage page = null;
		for (Iterator pageIter = pages.iterator(); pageIter.hasNext();) {
			page = getPage(((Integer)pageIter.next()).intValue());
			int measuremetUnit = page.measurementUnit;
			page.measurementUnit = this.measurementUnit;
			page.addWatermarkImage(PdfImage.create(path), position, angle, underlay);
			page.measurementUnit = measuremetUnit;
		}
	}

	protected void setCatalog() throws IOException, PdfException
	{
		PdfDict catDict;
		Map catMap;

		if (catalog == null)
			catalog = new PdfCatalog(new PdfDict(new HashMap()));

		catMap = catalog.dict.getMap();
		catMap.put(new PdfName("Type"), new PdfName("Catalog"));
		
		if (pageTree != null)
		{
			catMap.put(new PdfName("Pages"), new PdfIndirectReference(pageTree.root.getDict().getObjectNumber(), 0));
		}

		if (!acroFormsMerged && catalog.dict.map.containsKey(new PdfName("OpenAction")))
		{
			if (actionList != null)
			{
				PdfObject obj = (PdfObject) catalog.dict.map.get(new PdfName("OpenAction"));
				if (obj instanceof PdfIndirectReference)
					actionList.addAll(this.getOpenActions(this));
				else if (obj instanceof PdfArray)
				{					
					PdfArray destAct = (PdfArray) obj;
					
					PdfDict newOpenAct = new PdfDict(new HashMap());
					newOpenAct.map.put(new PdfName("Type"), new PdfName("Action"));
					newOpenAct.map.put(new PdfName(""), new PdfName(""));
					newOpenAct.map.put(new PdfName(""), new PdfArray(destAct.getList()));					
					updateIndirectRefs(null, newOpenAct, true);
					
					actionList.add(newOpenAct);
				}
			}
		}

		if (newOpenActionList != null)
		{
			Object obj = null;
			PdfDict actionDict = null;

			if (actionList == null)
			{
				actionList = new ArrayList();
			}
			
			for (int i = 0; i < newOpenActionList.size(); i++)
			{
				obj = newOpenActionList.get(i);
				if (obj instanceof PdfGotoAction)
				{
					PdfGotoAction gotoAct = (PdfGotoAction)obj;
					PdfPage p = (PdfPage) pageTree.getPage(gotoAct.getPageNo());
					int objNo = p.getDict().getObjectNumber();
					gotoAct.prepareActionDict();
					List destList = ((PdfGotoAction)gotoAct).transformDestArray(((PdfArray) gotoAct.actionDict.getValue(new PdfName(""))).getList(), p);
					destList.add(0, new PdfIndirectReference(objNo, 0));
					gotoAct.actionDict.setValue(new PdfName(""), new PdfArray(destList));
					actionDict = gotoAct.actionDict;
				}
				actionList.add(actionDict);
			}
		}
		
		if (actionList != null)
		{	
			int aSz = actionList.size();
			// Chain the actions backwards so that each one points to the next
			for(int i = aSz-1; i >= 0; i--)
			{
				PdfDict o = (PdfDict)actionList.get(i);
				if (i != aSz-1)
					o.getMap().put(new PdfName("Next"), new PdfIndirectReference(objectRun-1, 0));
				o.setObjectNumber(objectRun++);
			}
			PdfName OpenAction = new PdfName("OpenAction");
			catMap.put(OpenAction, new PdfIndirectReference(objectRun-1, 0));
			catalog.pendingRemovals.remove(OpenAction);
		}

		if (!additionalActionsLoaded && catalog.dict.map.containsKey(new PdfName("AA")) && (addnDict != null))
		{
			PdfDict aaDict = (PdfDict) reader.dereference((PdfObject)catalog.dict.getMap().get(new PdfName("AA")));
			mergeMissingEntries(aaDict, addnDict);
		}
		
		if (addnDict != null)
		{
			PdfName AA = new PdfName("AA");
			catMap.put(AA, new PdfIndirectReference(addnDict.getObjectNumber(), 0));
			catalog.pendingRemovals.remove(AA);
		}

		if (bookmarkTree != null)
		{
			catMap.put(new PdfName("Outlines"), new PdfIndirectReference(bookmarkTree.getCurrent().getDict().getObjectNumber(), 0));
		}
				
		catalog.registerDocument(this);
		catDict = new PdfDict(catMap);
		catDict.setObjectNumber(objectRun++);
		catalog = new PdfCatalog(catDict);
	}

	private void reset()
	{
		mode = 1;
		incrementalWrite = false;
		
		objMaps = new Hashtable();
		
		objectRun =	1;
		bytesWritten = 0;
		catalog = null;        
		crossRefTable = null;
		
		procSet = null;
		fontMap = null;
		xObjMap = null;
		
		pageTree = null;
		bookmarkTree = null;

		actionList = null;
		additionalList = null;
		namedDestinations = null;
		
		outlineStream = null;
		fontStream = null;
		
		pageModeValue = 0;		
		pageLayoutValue = 1;
		openAfterSave = false;
		printAfterSave = false;
		
		encryptDocument = false;
		autoPaginate2 = false;

		encrypto = null;				
		measurementUnit = 1;		
		compressionLevel = 9;
		
		version = "1.5";
		
		infoDict = new PdfDict(new HashMap());
		
		setAutoPaginate(true);		
		
		currentPage = 1; // First Page
		isOwner = true;
		try
		{
			defaultFont = PdfFont.create("Arial", 10, 0);
		}
		catch(Exception ex)
		{
			defaultFont = null;
		}
	}

	public synchronized  String getVersion()
	{
		return version;
	}

	public void setEmailHandler(PdfEmailHandler eh)
	{
		emailHandler = eh;
	}

	protected void setPageTree() throws PdfException, IOException
	{	
		pageTree.set();
	}

	public PdfEmailSettings getEmailSettings() throws PdfEmailException
	{
		if (emailSettings == null)
			emailSettings = new PdfEmailSettings();
		return emailSettings;
	}

	protected void loadNamesTree() throws IOException, PdfException
	{
		if (!isNamesTreeRead)
		{
			readNames();
			isNamesTreeRead = true;
		}
	}

	public void drawImage(PdfImage oImg,
						  double oLeft,
						  double oTop
						 ) throws IOException, PdfException
	{
		if (pageTree == null) //unless created
			addPage(getNewPdfPage());
		drawImage(oImg,
				  oLeft,
				  oTop,
				  Integer.toString(currentPage));
	}

	public void drawImage(PdfImage oImg,
						  double oLeft,
						  double oTop,
						  double oWidth,
						  double oHeight,
						  double oAngleDegree
						  ) throws IOException, PdfException
	{
		if (pageTree == null) //unless created
			addPage(getNewPdfPage());
		drawImage(oImg,
				  oLeft,
				  oTop,
				  oWidth,
				  oHeight,
				  Integer.toString(currentPage),
				  oAngleDegree,
				  false
						 );
	}

	public synchronized void merge(List docPaths, int mergeFlags) throws IOException, PdfException
    {
		if ((mergeFlags < 1) || (mergeFlags > 31))
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")) + 31);

    	this.mergeFlags = mergeFlags;
    	merge(docPaths);	
    }

    public synchronized void appendPagesFrom(String shortFileName, String pageSpec) throws IOException, PdfException
    {
		if ((mode == 1) && (pageTree == null))
			pageTree = new PageTree(this);    	
		PdfDocument oSrcPDFDocument = new PdfDocument();
		oSrcPDFDocument.load(shortFileName);
		registerDisposableDocument(oSrcPDFDocument);
		
		insertPagesFrom(oSrcPDFDocument, pageSpec, pageTree.getPageCount());
    }

    public void writeText(String text, double left, double top, boolean splitText, String pageSpec) throws PdfException, IOException
    {
        int[] pages;
        int pageNo = 1;
        Vector pgList;
        
        pgList = getPages(pageSpec);
		if ((pgList == null) || pgList.isEmpty())
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        
        // convert to int[]
        pages = new int[pgList.size()];
        int pg = 0;
        for (Iterator i=pgList.iterator(); i.hasNext(); )
        	pages[pg++] = ((Integer) i.next()).intValue();
        
		PdfFont fProp;
		PdfPage page = null;
		PdfRect origActualRect;
		double pageTop;

		PdfPen tmpPen = null;     
		PdfBrush tmpBrush = null;    

        for (int i = 0; i < pages.length; i++)
        {
	        pageNo = pages[i];
			if (pageTree != null)
			{
				page = pageTree.getPage(pageNo);
			}
			else
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
			}
			
			if (defaultFont == null)
				defaultFont = PdfFont.create("Arial", 10, 0);
			fProp = defaultFont;

			pageTop = top;
			if ((top + PdfMeasurement.convertToMeasurementUnit(measurementUnit, fProp.getHeight())) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit, page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin + page.pageFooterHeight + page.pageCropBottom)))
			{
	       		for (int j = i; j < pages.length; j++)
	    			pages[j]++;
				page = (PdfPage) getNewPdfPage(page);
				pageTop = 0;
				pageTree.insert(pageNo + 1, page);
				currentPage = pageNo + 1;
				pageNo++;
			}
			origActualRect = new PdfRect(left, pageTop, page.pageWidth, page.pageHeight);
			origActualRect = page.updatePageSettings(origActualRect, measurementUnit, false);
			
			PdfTextFormatter fProps = (PdfTextFormatter) page.getTextFormatter().clone();
			fProps.setWrap(splitText);
			// For Writing text with user specified pen & brush
			tmpPen = this.pen == null ? new PdfPen() : (PdfPen)this.pen.clone();
			tmpBrush = this.brush  == null ? new PdfBrush() : (PdfBrush)this.brush.clone();
			PdfPen oldPen = page.pen;
			page.pen = (PdfPen) tmpPen;
			PdfBrush oldBrush = page.brush;
			page.brush = (PdfBrush) tmpBrush;
			
			if (isAutoPaginate())
			{	
	    		String tmpStr = text;
	    		int pageCount = 1;
	    		boolean firstPass = true;
                
		    	while(tmpStr != "")
		    	{
		    		page.writeText(tmpStr, origActualRect, fProp, fProps, measurementUnit, true);
		    		// tmpStr contains the text yet to be wrapped
		    		tmpStr = page.wrapText(tmpStr, origActualRect, 0, fProp, measurementUnit, fProps);
		    		// Text continued on following pages starts at the top
					if (firstPass)
					{
						origActualRect = new PdfRect(left, 0f, page.pageWidth, page.pageHeight);
						origActualRect = page.updatePageSettings(origActualRect, measurementUnit, false);
					}
					firstPass = false;
		    		if (tmpStr != "")
		    		{
						for (int j = i; j < pages.length; j++)
			    			pages[j]++;
						pageCount++;
		    			page = (PdfPage) getNewPdfPage(page);
		    			pageTree.insert(pageNo + 1, page);
						currentPage = pageNo + 1;
		    			pageNo++;
		    		}
		    	}
		    }
		    else
	        	page.writeText(text, origActualRect, fProp, fProps, measurementUnit, true);
			
			page.brush = (PdfBrush)oldBrush;
			page.pen = (PdfPen)oldPen;
        }
    }

    public void drawLine(PdfPoint fromPoint, PdfPoint toPoint) throws IOException, PdfException
    {
		if (pageTree == null) //unless created
			addPage(getNewPdfPage());
    	drawLine(fromPoint, toPoint, Integer.toString(currentPage));
    }

    public void writeText(String text, PdfPoint oLoc) throws PdfException, IOException
    {
		if (pageTree == null) //unless created
			addPage(getNewPdfPage());
    	writeText(text,
				  oLoc.x,
				  oLoc.y, 
				  Integer.toString(currentPage));
    }

    public void writeText(String text, double left, double top, String pageSpec) throws PdfException, IOException
	{
        int[] pages;
        int pageNo = 1;
        Vector pgList;
        
        pgList = getPages(pageSpec);
		if ((pgList == null) || pgList.isEmpty())
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        
        // convert to int[]
        pages = new int[pgList.size()];
        int pg = 0;
        for (Iterator i=pgList.iterator(); i.hasNext(); )
        	pages[pg++] = ((Integer) i.next()).intValue();
        
		PdfFont fProp = null;       
		PdfPage page = null;
		PdfRect origActualRect;
		double pageTop;
		PdfBrush tmpBrush = null;				
		
		PdfBrush oldBrush = null; // For saving UI Brush
		PdfPen oldPen = null; // For saving UI Pen

        for (int i = 0; i < pages.length; i++)
        {
	        pageNo = pages[i];
			if (pageTree != null)
			{
				page = pageTree.getPage(pageNo);
			}
			else
			{
				throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
			}
			
			if (defaultFont == null)
				defaultFont = PdfFont.create("Arial", 10, 0);
			fProp = defaultFont;

			pageTop = top;
			if ((top + PdfMeasurement.convertToMeasurementUnit(measurementUnit, fProp.getHeight())) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit, page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin + page.pageFooterHeight + page.pageCropBottom)))
			{
	       		for (int j = i; j < pages.length; j++)
	    			pages[j]++;
				page = (PdfPage) getNewPdfPage(page);
				pageTop = 0;
				pageTree.insert(pageNo + 1, page);
				currentPage = pageNo + 1;
				pageNo++;
			}
			
			origActualRect = new PdfRect(left, pageTop, page.pageWidth, page.pageHeight);
			origActualRect = page.updatePageSettings(origActualRect, measurementUnit, false);
			
			PdfTextFormatter fProps = page.getTextFormatter();	
			
			// For Writing text with user specified pen & brush
			PdfPen tmpPen = this.pen == null ? new PdfPen() : (PdfPen)this.pen.clone();
			oldPen = page.pen;
			page.pen = (PdfPen) tmpPen;
			
			oldBrush = page.brush;				
			tmpBrush = this.brush == null ? new PdfBrush() : (PdfBrush)this.brush.clone();					
			page.brush = (PdfBrush) tmpBrush;
			
			if (isAutoPaginate())
			{	
	    		String tmpStr = text;
	    		int pageCount = 1;
	    		boolean firstPass = true;
                
		    	while(tmpStr != "")
		    	{
		    		page.writeText(tmpStr, origActualRect, fProp, fProps, measurementUnit, true);
		    		// tmpStr contains the text yet to be wrapped
		    		tmpStr = page.wrapText(tmpStr, origActualRect, 0, fProp, measurementUnit, fProps);
		    		// Text continued on following pages starts at the top
					if (firstPass)
					{
						origActualRect = new PdfRect(left, 0f, page.pageWidth, page.pageHeight);
						origActualRect = page.updatePageSettings(origActualRect, measurementUnit, false);
					}
					firstPass = false;
		    		if (tmpStr != "")
		    		{
						for (int j = i; j < pages.length; j++)
			    			pages[j]++;
						pageCount++;
		    			page = (PdfPage) getNewPdfPage(page);
		    			pageTree.insert(pageNo + 1, page);
						currentPage = pageNo + 1;
		    			pageNo++;
		    		}
		    	}
		    }
		    else
	        	page.writeText(text, origActualRect, fProp, fProps, measurementUnit, true);
			
			page.brush = (PdfBrush) oldBrush;
			page.pen = (PdfPen) oldPen;
        }
	}

	private static boolean bytesEqual(byte[] byteArray1,
									   byte[]byteArray2,
									   int lim
									   ) 
	{
		for(int i = 0; i < lim; i++)
			if (byteArray1[i] != byteArray2[i])
				return false;
		return true;
	}

    /**
	Writes the specified text with the specified font at the specified location on the current page.
    @param text The text to be written to the document.
    @param oFont The font which is used to render the text.
    @param oLoc The coordinates of the text.
    @param splitText A flag to indicate whether the text should be wrapped.
    @throws com.brinemex.pdfone.PdfException
    @throws java.io.IOException
    @see com.brinemex.pdfone.fonts.PdfFont
    @see com.brinemex.pdfone.PdfTextFormatter#setWrap(boolean)
    @see com.brinemex.pdfone.PdfPoint
    */
    public void writeText(String text, PdfFont oFont, PdfPoint oLoc, boolean splitText) throws IOException, PdfException
    {
		if (pageTree == null) //unless already created through a read
			addPage(getNewPdfPage());
    	writeText(text,
			 oFont,
			 oLoc.x,
			 oLoc.y,
			 splitText,
			 Integer.toString(currentPage));
    }

	private void writeTrialWatermark(PdfPage page, PdfFont oFont, PdfFont oFont2) throws IOException, PdfException
	{	
		String spl1 = "";
		String spl2 = "";
		int sp = 3;
		PdfPatternGraphicsState.decrypt("");
		CacheFactory.j("");

		int l = 15;
		String DTB = "This document was created using Acme Toolkit Java Trial";
		String b = "";
		int q = 5;
		oFont.setSize(35);
		oFont.setColor(Color.RED);
		oFont2.setSize(22);
		oFont2.setColor(Color.BLUE);
		int pu = page.measurementUnit;
		page.setMeasurementUnit(measurementUnit);	
		double FS = page.pageWidth - page.pageCropLeft - page.pageCropRight;
		double FU = page.pageHeight - page.pageCropTop - page.pageCropBottom;
		double SY = oFont.getWidth(DTB, 1);	 
		double FX = SY;
		// Shrink the font until the text fits the page height
		while (SY > FU)
		{
			oFont.setSize(oFont.getSize() - 2);
			SY = oFont.getWidth(DTB, 1);	 
			FX = SY;
		}
		double TR = oFont.getHeight();

		oFont2.setSize(Math.max(oFont.getSize() - q, sp));
		SY = oFont2.getWidth(b, 1);
		double WM = oFont2.getHeight();
		PdfTextFormatter oTF = new PdfTextFormatter();
		double DF = (-1 * FX / 2) + (FS / 8) + page.pageCropLeft;
		double GW = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, DF);
		double ST = ((FU - TR) / 2) + page.pageCropTop;
		double W = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, ST);
		double CG = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, FX);
		double KS = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, TR);
		PdfRect BA = new PdfRect(GW, W, CG, KS);
		oTF.setRotation(90.0);
		page.writeText(DTB, BA, oFont, oTF, this.measurementUnit, true);
		double Y = (-1 * SY / 2) + (FS / 8) + TR + page.pageCropLeft;
		GW = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, Y);
		BA = new PdfRect(GW, W, PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, SY),
													PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, WM));
		oTF.setRotation(90.0);
		page.writeText(b, BA, oFont2, oTF, this.measurementUnit, true);
		GW = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, (((page.pageWidth - page.pageCropRight) - (FX / 2)) - (FS / 8)));
		BA = new PdfRect(GW, W, PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, FX), PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, TR));
		oTF.setRotation(-90.0);
		page.writeText(DTB, BA, oFont, oTF, this.measurementUnit, true);
		GW = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, (((page.pageWidth - page.pageCropRight) - (SY / 2)) - (FS / 8) - TR));
		BA = new PdfRect(GW, W, PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, SY), PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, WM));
		oTF.setRotation(-90.0);
		page.writeText(b, BA, oFont2, oTF, this.measurementUnit, true);			
		page.measurementUnit = pu;
	}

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
			writer.encodeStreams = !skipStreamEncoding;
				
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
		} else if (autoPaginate2) {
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
		prepareForDigitalSigning();
		writeObjects();
		
		writeUnknownObjs();
		writeDigitalSignature();
		
		if(versionId > 4)
		{
			writer.encryptDocument = false;
			writer.useObjectStreams = false;
			writer.encodeStreams = false;
			writeCrossReferenceStream(catalog.getObjectNumber());
		}
		else
			writeCrossRefTable(catalog.getObjectNumber());
		finalizeDigitalSigning();
		writer.dataOpStream.flush();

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
						emailSettings.sendEmail();
						sent = true;
					} catch (PdfEmailException ex) {
						emailHandler.onEmailError((PdfDocument) this, emailSettings, ex);
					}
					emailHandler.afterEmail((PdfDocument) this, emailSettings, sent);
				} else {
					emailSettings.sendEmail();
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

				if(doc1 != null) doc1.close();
			}
			docsToDispose.clear();
			docsToDispose = null;
		}

		long ret_val = bytesWritten;

		reset2();
		cancelWriting = false;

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
			PdfPage page = getPage(pageNo);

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

	protected void parseCatalog() throws IOException, PdfException
	{
		if (mode == 2 && catalog != null)
		{
			PdfDict dict = catalog.dict;
			Map map = dict.getMap();

			Set keys = map.keySet();
			PdfObject key = null;
			PdfObject value = null;
			PdfObject valueObj = null;

			Iterator iter = keys.iterator();
			int valueKey = -1;

			while (iter.hasNext())
			{
				key = (PdfObject)iter.next();               
				value = (PdfObject)map.get(key);

                try{
                    valueObj = reader.dereference(value);
                    }
                catch (PdfException e)
                {
                    //Special case for the Metadata key: retry with the reader's encryptDict cleared.
                    //Throw the error in other cases.
                    if (e.getMessage().indexOf(PdfPatternGraphicsState.decrypt("")) != -1 && 
                            ((PdfName)key).getString().equals("Metadata"))
                    {
                        PdfObject tempX = reader.encryptDict;
                        reader.encryptDict = null;
                        valueObj = reader.dereference(value);
                        reader.encryptDict = tempX;
                    }
                    else
                        throw e;
                }

				if (PdfNull.isNull(valueObj))
					continue;

                switch((valueKey = PdfNameIds.idOf(((PdfName)key).getString())))
                {
                    case 46:
                        switch(PdfNameIds.idOf(((PdfName)reader.dereference(valueObj)).getString()))
                        {
                            case 50:
                            case 51:
                            case 52:
                            case 53:
                                version = "";
                                break;
                            case 54:
                                version = "";
                                break;
                            case 55:
                                version = "";
                                break;
                            case 168:
                                version = "";
                                break;
                            default:
                                version = "";
                        }
                        break;	
                    case 47:
                        valueObj = reader.dereference(valueObj);
                        switch(PdfNameIds.idOf(((PdfName)valueObj).getString()))
                        {
                            case 56:
                                pageModeValue = 1;
                                break;
                            case 57:
                                pageModeValue = 2;
                                break;
                            case 58:
                                pageModeValue = 3;
                                break;
                            case 59:
                                pageModeValue = 4;
                                break;
                            case 60:
                                pageModeValue = 5;
                                break;
                            default:
                                pageModeValue = 0;	
                        }
                        break;	
                    case 48:
                        valueObj = reader.dereference(valueObj);
                        switch(PdfNameIds.idOf(((PdfName)valueObj).getString()))
                        {
                            case 61:
                                pageLayoutValue = 0;
                                break;                                                                                    
                            case 62:
                                pageLayoutValue = 5;
                                break;
                            case 63:
                                pageLayoutValue = 2;
                                break;
                            case 64:
                                pageLayoutValue = 3;
                                break;
                            case 65:
                                pageLayoutValue = 4;
                                break;
                            default:
                                pageLayoutValue = 1;
                        }
                        break;	
                    case 49:
                        if (valueObj instanceof PdfDict)
                            catalog.openActionDict = (PdfDict)valueObj;
                        break;
                    default:		
                        //Direct objects are kept as they are, indirect ones as their reference
                        if (!PdfCatalog.knownKeys.containsKey(((PdfName)key).getString()))
                            catalog.extraEntries.put(key,(valueObj.objNumber == 0 ? valueObj : (PdfObject)value));	
                        else //Otherwise ignore
                            continue;
                }

            }
        }
    }

    public synchronized String getInputFilePath()
    {
        if (isLoaded())
          return reader.getInputFilepath();
        else return null;
    }

	/**
	 * Draws the image stored at the given path on the current page.
	 * @param path path of the image file that is to be drawn on the page.
	 * @param pt a PdfPoint object representing the top left position of the image that needs to be drawn.
	 * @param width a double value specifying the width required for the image.
	 * @param height a double value specifying the height required for the image.
	 * @param rotation a double value specifying the rotation needed.
	 * @throws IOException
	 * @throws PdfException
	 */
	public void drawImage(String path, PdfPoint pt, double width, double height, double rotation)
		throws IOException, PdfException
	{
		if (pageTree == null)
			addPage(getNewPdfPage());
		drawImage(path, pt.x, pt.y, width, height, rotation, String.valueOf(currentPage));
	}

    /**
     * Sets the measurement unit for the coordinates and lengths of the elements drawn 
     * after this method is invoked.
     * @param un an integer value specifying the measurement unit for document coordinates and length 
     * of aspects such as line width, rectangle width, ellipse radius etc.
     */
    public synchronized void setMeasurementUnit(int un)
    {
      this.measurementUnit = un;
    }

	 /**
	 * Sets the user's own password handler.
	 */
	public void setOnPasswordHandler(PdfPasswordHandler onPasswordHandler) 
	{
			this.onPasswordHandler = onPasswordHandler;
	}

	 /**
     * Sets the brush color for the elements drawn after this method is invoked. A brush 
     * is created if none is set.
     * @param c a <code>Color</code> object specifying the brush color of the element to be drawn.  
     */
    public synchronized void setBrushColor(Color c)
    {
        if (this.brush == null)
        {
            brush = new PdfBrush();
        }
        
        brush.fillColor = c;
    }

    /**
	 * Adds <code>PdfGotoAction</code> object to a document.
	 * @param action <code>PdfGotoAction</code> object that is to be added to a document.
	 * @throws IOException
	 * @throws PdfException
	 * @see PdfGotoAction
	 */
	public synchronized void addAction(PdfGotoAction action) throws IOException, PdfException
	{
		if (newOpenActionList == null)
			newOpenActionList = new ArrayList();
		newOpenActionList.add(action);
	}

	 /**
     * Returns the current brush color for the element being drawn. A brush is created 
     * if none is set.
     * @return a Color object representing the current brush color.
     */
    public synchronized Color getBrushColor()
    {
        if (brush == null)
        {
          brush = new PdfBrush();
        }
        return brush.fillColor;
    }

	 /**
	 * Draws a rectangle on the pages specified, using the document's measurement unit.
	 * @param x a double value specifying the x coordinate value.
	 * @param y a double value specifying the y coordinate value.
	 * @param width a double value specifying the width of the rectangle. 
	 * @param height a double value specifying the height of the rectangle.
	 * @param bFill a boolean value specifying whether the rectangle drawn is to be filled.
	 * true will fill the content. false would only draw the outline with the pen attributes.      
	 * @param bStroke a boolean value specifying whether the rectangle drawn is to be 
	 * stroked(outlined). <CODE>true</CODE> will stroke(outline) the content. 
	 * <CODE>false</CODE> would only draw a boundary that is not visible.
	 * @param pageRange A String specifying the pages to draw on.
	 * @throws IOException
	 * @throws PdfException if no pages match the page range.
	 * @see PdfPen
	 * @see PdfBrush
	 */
	public synchronized void drawRect(double x, double y, double width, double height, 
							boolean bFill, boolean bStroke, String pageRange) throws IOException, PdfException
	{
		PdfPen tpen = null; //temporary pen
		PdfBrush tbrush = null; //temporary brush
		int mu;
		PdfRect modifiedRect = null;

		Vector ranges = getPages(pageRange);
		PdfPage page = null;
		if (ranges == null || ranges.isEmpty())
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));

		StringBuffer buf;

		double _w, _h, _x, _y;
		Iterator iter = ranges.iterator();
		int pageNumber;
		while (iter.hasNext())		
		{
			pageNumber = ((Integer)iter.next()).intValue();
			page = (PdfPage)(pageTree.getPage(pageNumber));
			mu = page.measurementUnit;
			page.measurementUnit = this.measurementUnit;

			tpen = page.pen;
			page.pen = pen != null ? (PdfPen)pen.clone(): new PdfPen();
			tbrush = page.brush;
			page.brush = brush != null ? (PdfBrush)brush.clone(): new PdfBrush();
			modifiedRect = new PdfRect(x, y, width, height);				
			modifiedRect = page.updatePageSettings(modifiedRect, true);
			_w = PdfMeasurement.convertToPdfUnit(measurementUnit, modifiedRect.width);
			_h = PdfMeasurement.convertToPdfUnit(measurementUnit, modifiedRect.height);
			_x = PdfMeasurement.convertToPdfUnit(measurementUnit, modifiedRect.x);
			_x += page.negOffsetX;
			_y = PdfMeasurement.convertToPdfUnit(measurementUnit, modifiedRect.y);						
			_y = page.pageHeight - _y - _h;
			_y -= page.negOffsetY;

			buf = new StringBuffer();
			appendText(buf);

			buf.append(page.setPenBrush(bFill, bStroke));
/////////////////PAT BLOCK///////////////////////////////////////////////////////////////
			if ((page.prevBrush != page.brush) && bFill)
				page.setPattern();			
			if (bFill && (page.brush.brushPattern != 7))
			{
				buf.append(page.setFillPattern());
				buf.append(new StringBuffer().insert(0, PdfWriter.formatNumber(_x)).append(' ').append(PdfWriter.formatNumber(_y)).append(' ').
				append(PdfWriter.formatNumber(_w)).append(' ').append(PdfWriter.formatNumber(_h)).append(PdfPatternGraphicsState.decrypt("")).toString());
				bFill = false;
			}
			buf.append(new StringBuffer().insert(0, PdfWriter.formatNumber(_x)).append(' ').append(PdfWriter.formatNumber(_y)).append(' ').
			append(PdfWriter.formatNumber(_w)).append(' ').append(PdfWriter.formatNumber(_h)).append(CacheFactory.j("")).toString());

			if (bFill && !bStroke)
				buf.append(PdfPatternGraphicsState.decrypt(""));
			else if (!bFill && bStroke)
				buf.append(CacheFactory.j(""));
			else if (bFill && bStroke)
				buf.append(PdfPatternGraphicsState.decrypt(""));
			else
				buf.append(CacheFactory.j(""));
            this.appendText(buf);
	
			if (page.contentStream == null)
			{
				page.contentStream = new PdfByteOutputStream();
			}
			page.contentStream.write(buf.toString().getBytes());

			page.brush = tbrush;
			page.pen = tpen;

			page.measurementUnit = mu;
		}
	}

	 /**
	 * Draws a Bezier curve on the pages specified, using the document's measurement unit.
	 * @param x0 a double value specifying x coordinate of the start point.
	 * @param y0 a double value specifying y coordinate of the start point.
	 * @param x1 a double value specifying x coordinate of the first control point.
	 * @param y1 a double value specifying y coordinate of the first control point.
	 * @param x2 a double value specifying x coordinate of the second control point.
	 * @param y2 a double value specifying y coordinate of the second control point.
	 * @param x3 a double value specifying x coordinate of the end point.
	 * @param y3 a double value specifying y coordinate of the end point.
	 * @param bFill a boolean value specifying whether the curve drawn is to be filled. 
	 * <CODE>true</CODE> will fill the content. <CODE>false</CODE> would only draw the outline with the pen attributes.				
	 * @param bStroke a boolean value specifying whether the curve drawn is to be 
	 * stroked(outlined). <CODE>true</CODE> will stroke(outline) the content. 
	 * <CODE>false</CODE> would only draw a boundary that is not visible.
	 * @param pageRange A String specifying the pages to draw on.
	 * @throws IOException
	 * @throws PdfException if no pages match the page range.
	 * @see PdfPen
	 * @see PdfBrush
	 */
	public synchronized void drawBezierCurve(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3,
						boolean bFill, boolean bStroke, String pageRange) throws IOException, PdfException
	{
		PdfPen tpen = null; //temporary pen
		PdfBrush tbrush = null; //temporary brush
		int mu;
		if (pageTree == null)
			addPage(getNewPdfPage());

		Vector ranges = getPages(pageRange);
		PdfPage page = null;
		if (ranges == null || ranges.isEmpty())
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));

		Iterator iter = ranges.iterator();
		StringBuffer buf;
		PdfPoint tPt;
		double _x0, _y0;
		int pageNumber;
		while (iter.hasNext())		
		{
			pageNumber = ((Integer)iter.next()).intValue();
			page = (PdfPage)(pageTree.getPage(pageNumber));
			mu = page.measurementUnit;
			page.measurementUnit = this.measurementUnit;

			tpen = page.pen;
			page.pen = pen != null ? (PdfPen)pen.clone(): new PdfPen();
			tbrush = page.brush;
			page.brush = brush != null ? (PdfBrush)brush.clone(): new PdfBrush();
		
			tPt = page.updatePageSettings(new PdfPoint(x0, y0));
			_x0 = PdfMeasurement.convertToPdfUnit(measurementUnit, (float)tPt.x);
			_y0 = PdfMeasurement.convertToPdfUnit(measurementUnit, (float)tPt.y);

			buf = new StringBuffer();
			buf.append(page.setPenBrush(bFill, bStroke));

            buf.append(new StringBuffer().insert(0, PdfWriter.formatNumber(_x0)).
                 append(' ').append(PdfWriter.formatNumber(page.pageHeight - _y0)).toString());

			buf.append(PdfPatternGraphicsState.decrypt(""));
			buf.append(page.drawInternalBezier(x1, y1, x2, y2, x3, y3));
			if (bFill && !bStroke)				
				buf.append(CacheFactory.j(""));
			else if (!bFill && bStroke)
				buf.append(PdfPatternGraphicsState.decrypt(""));
			else if (bFill && bStroke)
				buf.append(CacheFactory.j(""));
	
			if (page.contentStream == null)
			{
				page.contentStream = new PdfByteOutputStream();
			}
			page.contentStream.write(buf.toString().getBytes());

			page.currentX = x3;
			page.currentY = y3;

			page.measurementUnit = mu;
			page.brush = tbrush;
			page.pen = tpen;
		}
	}

	protected void buildBookmarkTree(PdfDict kids, PdfBookmark bookmarkParent) throws IOException, PdfException
	{
		if (mode != 2)
			return;
		PdfBookmark bookmarkObj = null;
        try{
          PdfString title;
          PdfObject dest, aVal, nVal;
          PdfObject next;
          PdfObject pVal;
          PdfArray destArray;

            title = (PdfString)reader.dereference(kids.getValue(PdfBookmark.TITLE_KEY));
            dest = kids.getValue(PdfBookmark.ACTION_KEY);
            aVal = kids.getValue(PdfBookmark.DEST_KEY);
            pVal = kids.getValue(PdfBookmark.NEXT_KEY);
            PdfObject first = kids.getValue(BookmarkTree.FIRST_KEY); //First
            bookmarkObj = new PdfBookmark(title);   
			bookmarkObj.originDoc = this;
            if (dest == null)
            {
                if ((destArray = getDestArray(reader.dereference(aVal))) != null)
                {
					PdfDict aDict = this.processDestinationForDestEntry(destArray);
					PdfAction action = null;
					if ((action = PdfAction.createActionObject(this, aDict)) != null)
					{
						if (action.getActionType() == 1)
						{
							bookmarkObj.removeAllActions(1);
							bookmarkObj.pageNo = ((PdfGotoAction)action).getPageNo();
						}
	                    bookmarkObj.addToActionList(action);
					}
					else
						bookmarkObj.addToActionList(aDict);
				}
            }  
            else
            {
				PdfObject destDict = null;
                while(true)
                {
                    destDict = reader.dereference(dest);
                    nVal = ((PdfDict)destDict).getValue(new PdfName(""));
                    if ((destArray = getDestArray(reader.dereference(nVal))) != null)
                        ((PdfDict)destDict).setValue(new PdfName(""), destArray);
					PdfAction action = null;
					if ((action = PdfAction.createActionObject(this,(PdfDict)destDict)) != null)
					{
						if (action.getActionType() == 1)
						{
							bookmarkObj.removeAllActions(1);
							bookmarkObj.pageNo = ((PdfGotoAction)action).getPageNo();
						}
	                    bookmarkObj.addToActionList(action);
					}
					else
						bookmarkObj.addToActionList((PdfDict)destDict);
                    dest = ((PdfDict)destDict).getValue(PdfBookmark.NEXT_KEY);
                    if (dest == null)
                        break;
                }
            }
            if ((nVal = kids.getValue(BookmarkTree.FLAGS_KEY)) != null) //Style
            {
                int style = ((PdfInteger)reader.dereference(nVal)).getInt();
                bookmarkObj.setStyle(style);
            }
            if ((nVal = kids.getValue(BookmarkTree.COLOR_KEY)) != null) //Color
            {
                PdfArray arr = (PdfArray)reader.dereference(nVal);
                List rgb = arr.getList();
                double r = 0, g = 0, b =0;
                PdfObject ro, go, bo;
                if ((ro = (((PdfObject)rgb.get(0)) instanceof PdfNumber ?
                            (PdfObject)rgb.get(0): null)) != null)
                    r = ((PdfNumber)ro).getVal();
                if ((go = (((PdfObject)rgb.get(1)) instanceof PdfNumber  ? 
                            (PdfObject)rgb.get(1): null)) != null)               
                    g = ((PdfNumber)go).getVal();
                if ((bo = (((PdfObject)rgb.get(2)) instanceof PdfNumber  ?
                            ((PdfObject)rgb.get(2)): null)) != null)    
                    b = ((PdfNumber)bo).getVal();
                bookmarkObj.setColor(new Color((float)r, (float)g, (float)b));
            }

            PdfBookmark parent = null;
            if (bookmarkTree != null)
                parent = (PdfBookmark)bookmarkTree.getCurrent();
            attachBookmark(bookmarkObj, (bookmarkParent == null ? parent: bookmarkParent));
            next = pVal;
            while(true)
            {
				if (PdfNull.isNull(next))
					break;
				else
				{
					kids = (PdfDict)reader.dereference(next);
					next = processNextBookmark(kids, bookmarkParent);
				}
            }
            if (first == null)
                return;
            else
                kids = (PdfDict)reader.dereference(first);
            buildBookmarkTree(kids, bookmarkObj);
        }
        catch(ClassCastException cce)
        {
            throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        }
    }

    /**
    * Returns the subject of the PdfStdDocument.
    * @return subject of the document.
    */
    public String getSubject()
    {
        Object subject = infoDict.getMap().get(new PdfName("Subject"));
        if (subject == null)
            return "";
        else if(subject instanceof PdfTextString)
            return ((PdfTextString)subject).getString();
        else
            return ((PdfString)(subject)).getString();
    }

	protected void setProcSet()
	{
		if (procSet == null)
		{
			ArrayList compList = new ArrayList();
			compList.add(new PdfName("PDF"));
			compList.add(new PdfName("Text"));
			compList.add(new PdfName("ImageC"));
			compList.add(new PdfName("ImageI"));
			compList.add(new PdfName("ImageB"));
			procSet = new PdfArray(compList);
		}
		procSet.setObjectNumber(objectRun++);
	}

    /**
     * Draws <code>PdfImage</code> object on the page.
     * @param img <code>PdfImage</code> object that is to be drawn on the page.
     * @param x a double value representing the x coordinate of the top left point of the image.
     * @param y a double value representing the y coordinate of the top left point of the image.
     * @param rotation a double value specifying the rotation needed.
     */
    public void drawImage(PdfImage img, double x, double y,
                          double rotation) throws IOException,
        PdfException {
        if (pageTree == null)
            addPage(getNewPdfPage());
        double w = img.scaledWidth <= 0 ?
                   PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                                                           img.width) :
                   img.scaledWidth,
               h = img.scaledHeight <= 0 ?
                   PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                                                           img.height) :
                   img.scaledHeight;
        drawImage(img, x, y, w, h, String.valueOf(currentPage),
                  rotation,
                  false);
    }

	/**
	 * Writes text inside the rectangle on the pages specified. With auto pagination, text 
	 * that does not fit continues on newly inserted pages.
	 */
    public void writeText(String str, PdfFont f, PdfRect rectangle, String pageRange) 
		throws PdfException, IOException
	{
		PdfPage page;
		PdfRect rect1;
		int pageCount = 1;
		String remainingString;
		PdfPen tpen = null; //temporary pen
		PdfBrush tbrush = null; //temporary brush

		Vector ranges = getPages(pageRange);
		if (ranges == null || ranges.isEmpty())
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));

		if (f == null)
		{
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}		
		int count = ranges.size(), i=0;
		int pagesArray[] = new int[count];
		Iterator iter = ranges.iterator();
		int pageNumber;
		while (iter.hasNext())
		{
			pageNumber = ((Integer)iter.next()).intValue();
			pagesArray[i++] = pageNumber;
		}

		double oldY = rectangle.y;
		int j=0;
		for (i=0; i<count; i++)
		{
			j = pagesArray[i];
			page = (PdfPage)(pageTree.getPage(j));
			rectangle.y = oldY;
			if ((rectangle.y + PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight())) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit, 
					(page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + 
					page.pageBottomMargin + page.pageFooterHeight + page.pageCropBottom))))
			{
				for (int k=i; k<pagesArray.length; k++)
				{
					pagesArray[k] = pagesArray[k] + 1;
				}
				page = getNewPdfPage(page);
				rectangle.y = 0;
				pageTree.insert(j+1, page);
				currentPage = j+1;
				j = j+1;					
			}
			
			rect1 = new PdfRect(rectangle.x, rectangle.y, rectangle.width, 
									rectangle.height);											
			rect1 = page.updatePageSettings(rect1, measurementUnit, true);
			
			PdfTextFormatter tTextFormatter = (PdfTextFormatter)((page.getTextFormatter()).clone());
			tpen = page.pen;
			page.pen = pen != null ? (PdfPen)pen.clone(): new PdfPen();
			tbrush = page.brush;
			page.brush = brush != null ? (PdfBrush)brush.clone(): new PdfBrush();			
			if (isAutoPaginate())
			{
				remainingString = str;
				pageCount = 1;
				while (remainingString != "")
				{					
					page.writeText(remainingString, rect1, f, tTextFormatter, measurementUnit, true);					
					remainingString = page.wrapText(remainingString, rect1, tTextFormatter.getFirstLinePosition(), 
						f, measurementUnit, tTextFormatter);
					tTextFormatter.setFirstLinePosition(0);							
					
					if (remainingString != "")
					{
						for (int k=i; k<pagesArray.length; k++)
						{
							pagesArray[k] = pagesArray[k] + 1;
						}
						pageCount++;
						page = getNewPdfPage(page);
						pageTree.insert(j+1, page);
						currentPage = j+1;
						j = j+1;					
					}
				}
			}
			else
			{
				page.writeText(str, rect1,f, tTextFormatter, measurementUnit, true);
			}

			page.brush = tbrush;
			page.pen = tpen;
		}
	}

    /**
     * Sets the page layout for the document
     * @param value int value specifying the page layout.
     */
    public synchronized void setPageLayout(int value)
    {
        pageLayoutValue = value;
    }

    // Assigns the next object numbers to all entries that are still mapped to 0
    protected void set(Hashtable map) {
        if( map == null )
            return;
        Iterator keys = map.keySet().iterator();
        ArrayList zeroKeys = new ArrayList();
        while (keys.hasNext()) {
            PdfInteger key = (PdfInteger) keys.next();
            if (((PdfInteger) map.get(key)).getInt() == 0)
                zeroKeys.add(key);
        }
        for (int i = 0, s = zeroKeys.size(); i < s; i++)
        {
            PdfInteger key = (PdfInteger) zeroKeys.get(i);
            map.put(key, new PdfInteger(objectRun));
            objectRun++;
        }
    }

    private void reset2() throws PdfException {

        objectRun = 1;
        bytesWritten = 0L;

        isWritten = true;
        fontMap = null;
        xObjMap = null;

        objMaps = new Hashtable();
        unknownObjOffset = null;
        unknownObjMaps = null;
        writtenObjs = null;

        autoPaginate3 = true;
        pageTree.reset(pageTree.root);

        if (this.writer != null) {
            this.writer.writtenObjs = null;
        }
    }

    public void setProducer(String s)
    {
        documentTitle = new String(s);
    }

    public void writeText(String str, int alignment) throws PdfException, IOException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        String pageRange = Integer.toString(this.currentPage);
        writeText(str, alignment, pageRange);
    }

    public synchronized PdfBookmark getFirstBookmark() throws IOException, PdfException {
            loadBookmarks();
            if (bookmarkTree == null) {
                return null;
            }
            return (PdfBookmark) bookmarkTree.getCurrent().getChild(0);
    }

    public synchronized void setEncryptor(PdfEncryption encrypto) throws PdfException {
        if (encrypto == null) {
            if (mode == 2 && !isOwner) {
                throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey("")));
            }
            this.encrypto = null;
            this.encryptDict = null;
            autoPaginate2 = false;
            return;
        }

        this.encrypto = encrypto;
        float version2 = 1.5F;
        try {
            version2 = Float.parseFloat(version);
        } catch (NumberFormatException numberFormatException) {
        }
        if (this.encrypto.getLevel() == 2) {
            if (version2 < 1.6) {
                version = "1.6";
            }
        } else if (this.encrypto.getLevel() == 3) {
            if (version2 < 1.7) {
                version = "1.7";
            }
        }

        this.setEncrypt(this.encrypto, true);
        autoPaginate2 = true;
    }

    protected ArrayList readPageStream(PdfPage pgAttrs) throws IOException, PdfException {
        if (this.pageTree == null || this.mode != 2) {
            return null;
        }
        ArrayList arr1 = null;
        PdfObject locPdfObject = pgAttrs.dict.getValue(new PdfName("Contents"));
        PdfObject contentObj = reader.dereference(locPdfObject);

        try {
            if (contentObj != null && !(contentObj instanceof PdfNull)) {

                arr1 = new ArrayList();
                PdfObject obj3;
                if (contentObj instanceof PdfArray) {
                    ArrayList arrayList = (ArrayList) ((PdfArray) contentObj).getList();
                    Iterator i = arrayList.iterator();
                    while (i.hasNext()) {
                        PdfObject obj = (PdfObject) i.next();

                        PdfObject locPdfStream = reader.dereference(obj);
                        PdfIndirectReference ref1 = new PdfIndirectReference(locPdfStream.objNumber, 0);
                        ref1.originalObjNo = locPdfStream.objNumber;
                        arr1.add(ref1);
                    }
                } else if (contentObj instanceof PdfStream) {
                    obj3 = new PdfIndirectReference(contentObj.objNumber, 0);
                    obj3.originalObjNo = contentObj.objNumber;
                    arr1.add(obj3);
                } else {
                    throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
                }
            }
            return arr1;
        } catch (ClassCastException classCastException) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey("")));
        }
    }

    public void drawImage(String path, double x, double y, double rotation, String pageRange) throws IOException, PdfException {
        if (path == null || path.equals("")) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        PdfImage image = PdfImage.create(path);

        double width = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, image.width);
        double height = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, image.height);
        drawImage(image, x, y, width, height, pageRange, rotation, false);
    }

    public void writeText(String str, PdfPoint pt, int alignment, boolean wrap) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        writeText(str, pt.x, pt.y, alignment, wrap, Integer.toString(this.currentPage));
    }

    public synchronized PdfBookmark addBookmark(int namedAction, String title, PdfBookmark parent) throws IOException, PdfException {

        if (bookmarkTree == null) {
            ensureBookmarkTree();
        }
        if (parent == null) {
            parent = (PdfBookmark) bookmarkTree.current;
        }
        PdfBookmark bmk = new PdfBookmark(title);

        HashMap map = new HashMap();
        map.put(new PdfName(""), new PdfName("Named"));
        switch (namedAction) {
            case 5:
                map.put(new PdfName(""), new PdfName("NextPage"));
                break;
            case 6:
                map.put(new PdfName(""), new PdfName("PrevPage"));
                break;
            case 7:
                map.put(new PdfName(""), new PdfName("FirstPage"));
                break;
            case 8:
                map.put(new PdfName(""), new PdfName("LastPage"));
                break;
            case 9:
                map.put(new PdfName(""), new PdfName("Open"));
                break;
            case 10:
                map.put(new PdfName(""), new PdfName("Print"));
                break;
            case 11:
                map.put(new PdfName(""), new PdfName("Find"));
                break;
            case 12:
                map.put(new PdfName(""), new PdfName("AcroSrch:Query"));
                break;
            default:
        }
        PdfDict locDict = new PdfDict(map);
        bmk.addToActionList(locDict);
        parent.addChild(bmk);
        return bmk;
    }

    public void drawImage(PdfImage img, PdfPoint pt, String pageRange) throws IOException, PdfException {
        drawImage(img, pt.x, pt.y, pageRange);
    }

    protected void finalizeDigitalSigning() throws IOException, PdfException {
    }

    private void initFromReader(PdfReader reader) throws IOException, PdfException {
        this.reader = reader;
        this.mode = 2;
        this.isNew = true;
        this.isFlushing = false;
        this.objMaps = new Hashtable();
        this.bytesWritten = 0L;
        this.objectRun = 1;
        catalog = null;
        crossRefTable = null;
        procSet = null;
        this.fontMap = null;
        this.xObjMap = null;
        pageTree = null;
        this.pageIndRefNos = new ArrayList();
        bookmarkTree = null;
        actionList = null;
        additionalList = null;
        namedDestinations = null;
        outlineStream = null;
        fontStream = null;
        pageModeValue = 0;
        pageLayoutValue = 1;
        openAfterSave = false;
        printAfterSave = false;
        encryptDocument = false;
        autoPaginate2 = false;
        encrypto = null;
        measurementUnit = 1;
        compressionLevel = 9;
        this.version = "1.5";
        setAutoPaginate(true);
        this.currentPage = 1;
        isOwner = true;
        defaultFont = PdfFont.create("Arial", 10, 0);
        read();
    }

    public void setAutoPaginate(boolean autoPaginate) {
        this.autoPaginate = autoPaginate;
    }

    public PdfStdDocument(PdfReader reader) throws IOException, PdfException {
        acroFormsToMerge = null;
        acroFormsMerged = false;
        additionalActionsLoaded = false;
        autoPaginate3 = true;
        this.writer = null;
        this.reader = null;
        this.mode = 0;
        creationDateSet = false;
        modified = false;
        documentTitle = "";
        if (reader == null) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey("")));
        }
        if (this.mode == 1) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        initFromReader(reader);
    }

    protected void readNamedDestinations(PdfObject obj) throws IOException, PdfException {
        if (obj == null) {
            return;
        }
        obj = reader.dereference(obj);
        if (!(obj instanceof PdfDict)) {
            throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey("")));
        }
        if (namedDestinations == null) {
            namedDestinations = new Hashtable();
        }
        PdfObject nameDests = ((PdfDict) obj).getValue(new PdfName("Kids"));
        if (nameDests != null) {
            nameDests = reader.dereference(nameDests);
            processNamesTreeNode(nameDests, true);
        }
        nameDests = ((PdfDict) obj).getValue(new PdfName("Names"));
        if (nameDests != null) {
            nameDests = reader.dereference(nameDests);
            processNamesTreeNode(nameDests, false);
        }
    }

    public void setCropBox(double cropLeft, double cropTop, double cropRight, double cropBottom, String pageRange) throws PdfException, IOException {
        Vector pages = getPages(pageRange);
        if (pages == null || pages.isEmpty()) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        Iterator iterator = pages.iterator();
        PdfPage page;
        while (iterator.hasNext()) {
            page = getPage(((Integer) iterator.next()));
            page.setCropBox(cropLeft, cropTop, cropRight, cropBottom);
        }
    }

    protected void write(PdfStdDocument reader, Hashtable objMap) throws IOException, PdfException {
        if (objMap == null || reader.mode != 2) {
            return;
        }
        Iterator iterator = objMap.keySet().iterator();
        while (iterator.hasNext()) {
            PdfInteger locPdfInteger = ((PdfInteger) iterator.next());
            int objNo = locPdfInteger.getInt();
            if (objNo == 0) {
                continue;
            }
            PdfInteger pdfIntegerNewObjNo = new PdfInteger(getNewObjNo(reader, objNo));
            if(writtenObjs.get(pdfIntegerNewObjNo)!= null)
                continue;
            PdfObject locPdfObject = reader.reader.getObject(objNo);
            this.updateIndirectRefs(reader, locPdfObject);
            addToObjMaps(reader, locPdfObject.originalObjNo, getNewObjNo(reader, locPdfObject.originalObjNo));
            locPdfObject.objNumber = getNewObjNo(reader, locPdfObject.originalObjNo);
            if (locPdfObject.objNumber > 0) {
                invokeRenameField(locPdfObject);
                setObjectOffset(locPdfObject.objNumber);
                bytesWritten += writer.writeIndirectObject(locPdfObject);
            }
        }
    }

    public void writeText(String str, PdfFont f, PdfPoint pt, String pageRange) throws PdfException, IOException {
        writeText(str, f, pt.x, pt.y, pageRange);
    }

    protected void writeAction() throws IOException, PdfException {
        if (actionList != null) {

            int objNo;
            PdfDict dict;
            int i = 0, s = actionList.size();

            while (i < s) {
                    dict = (PdfDict) actionList.get(i++);//i is incremented here
                    objNo = dict.getObjectNumber();
                    this.offset[objNo] = this.bytesWritten;
                    this.bytesWritten += this.writer.writeIndirectObject(dict);
            }
        }

        if (addnDict != null) {
            int objNo = addnDict.getObjectNumber();
            this.offset[objNo] = this.bytesWritten;

            this.bytesWritten += this.writer.writeIndirectObject(addnDict);
        }
    }

    private void fireOnLoadHandlers() throws PdfException, IOException {
        if (pdfDocumentChangeHandlerList != null) {
            for (int i = 0, s = pdfDocumentChangeHandlerList.size(); i < s; i++) {
                PdfDocumentChangeHandler handler = (PdfDocumentChangeHandler) pdfDocumentChangeHandlerList.get(i);
                if (handler != null) {
                    handler.onLoad();
                }
            }
        }
    }

    protected void writeImages() throws IOException, PdfException {
        PdfObject obj;
        PdfObject obj2;
        Iterator objs = xObjMap.keySet().iterator();
        while (objs.hasNext()) {
            obj = (PdfObject) objs.next();
            obj2 = (PdfObject) xObjMap.get(obj);
            if (obj2 instanceof PdfImage) {
                PdfImage image = (PdfImage) obj2;
                if (image.smask != null) {
                    PdfStream smask = image.smask;
                    int id = smask.getObjectNumber();
                    PdfIndirectReference ref1 = new PdfIndirectReference(id, 0);
                    image.streamDict.map.put(new PdfName(PdfPatternGraphicsState.decodeKey("")), ref1);
                    offset[id] = bytesWritten;
                    filterBuffer = PdfFilter.encode(smask, filterBuffer, autoPaginate3, compressionLevel);
                    bytesWritten += writer.writeIndirectObject(smask);
                }
                if (image.colorSpace instanceof PdfArray) {
                    PdfArray colorSpaceArray = (PdfArray) image.colorSpace;
                    List colorSpaceList = colorSpaceArray.getList();
                    PdfStream colorPalette = (PdfStream) colorSpaceList.get(3);
                    int id = colorPalette.getObjectNumber();
                    PdfIndirectReference ref1 = new PdfIndirectReference(id, 0);
                    colorSpaceList.set(3, ref1);
                    offset[id] = bytesWritten;
                    filterBuffer = PdfFilter.encode(colorPalette, filterBuffer, autoPaginate3, compressionLevel);
                    bytesWritten += writer.writeIndirectObject(colorPalette);
                }

                int objNo = image.getObjectNumber();
                offset[objNo] = bytesWritten;
                if (!(obj2 instanceof JpegImage)) {
                    filterBuffer = PdfFilter.encode(image, filterBuffer, autoPaginate3, compressionLevel);
                }
                bytesWritten += writer.writeIndirectObject(obj2);
            }
        }
    }

    public void writeText(String str, PdfFont f, double x, double y) throws PdfException, IOException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        writeText(str, f, x, y, Integer.toString(this.currentPage));
    }

    protected synchronized void decompress() {
        filterBuffer = null;
        autoPaginate3 = false;
        if (mode == 1) {
            writer.decompressed = true;
        }
    }

    public void drawImage(String path, PdfPoint pt) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        drawImage(path, pt.x, pt.y, Integer.toString(this.currentPage));
    }

    public synchronized void insertPagesFrom(String path, String pageRange, int insertAfterPage)
            throws IOException, PdfException {
        PdfDocument disposableDoc = new PdfDocument();
        disposableDoc.load(path);
        registerDisposableDocument(disposableDoc);
        insertPagesFrom(disposableDoc, pageRange, insertAfterPage);
    }

    protected void writeBookmarks() throws IOException, PdfException {
        if (versionId > 4) {
            bookmarkTree.writeOutlines(outlineStream);
        } else {
            bookmarkTree.writeAll();
        }
    }

    synchronized PdfBookmark attachBookmark(PdfBookmark bmk, PdfBookmark parent) throws PdfException {

        if (bookmarkTree == null) {
            bookmarkTree = new BookmarkTree(this);
        }
        if (parent == null) {
            parent = (PdfBookmark) bookmarkTree.current;
        }
        parent.addChild(bmk);
        return bmk;
    }

    protected void processNamesTreeNode(PdfObject obj, boolean isKids) throws IOException, PdfException {
        if (!(obj instanceof PdfArray)) {
            throw new PdfBadFileException(PdfMessages.getString(CacheFactory.j("")));
        }
        ArrayList list = (ArrayList) ((PdfArray) obj).getList();
        try {
            if (isKids) {
                PdfObject root, temp, tempObj;
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    temp = ((PdfObject) iterator.next());
                    root = reader.dereference(temp);
                    tempObj = ((PdfDict) root).getValue(new PdfName("Kids"));
                    if (tempObj != null) {
                        processNamesTreeNode(reader.dereference(tempObj), true);
                    }
                    tempObj = ((PdfDict) root).getValue(new PdfName("Names"));
                    if (tempObj != null) {
                        processNamesTreeNode(reader.dereference(tempObj), false);
                    }
                }
            } else {
                PdfObject dest = null;
                PdfObject ref1 = null;
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    dest = ((PdfObject) iterator.next());
                    ref1 = ((PdfObject) iterator.next());
                    dest = reader.dereference(dest);
                    if (dest != null && ref1 != null) {
                        namedDestinations.put(dest, ref1);
                    }
                }
            }
        } catch (ClassCastException classCastException) {
            throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decodeKey("")));
        }
    }

    public synchronized void extractPagesTo(String path, String pageRange) throws IOException, PdfException {
        extractPagesTo(path, pageRange,"1.5",false);
    }

    protected void writeUnknownObjs() throws IOException, PdfException {
        if (unknownObjMaps == null) {
            return;
        }
        Iterator objs = unknownObjMaps.keySet().iterator();
        while (objs.hasNext()) {
            this.writingUnknownObjs = true;
            Object uDoc = objs.next();
            Hashtable objMap = (Hashtable) unknownObjMaps.get(uDoc);
            write((PdfStdDocument) uDoc, objMap);
            this.writingUnknownObjs = false;
        }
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
			PdfPage pg = getPage(i);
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
			addPage(getNewPdfPage());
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
		autoPaginate2 = false;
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
		PdfDict catalogDic = catalog.dict;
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
				rootBookmark = (PdfBookmark) bookmarkTree.getCurrent();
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

    public void drawImage(String imageFilePath, PdfRect drawRect, double rotationAngle) throws IOException,PdfException {
        if( pageTree == null )
            addPage(getNewPdfPage());

        drawImage(imageFilePath,drawRect,rotationAngle, Integer.toString(currentPage));
    }

    // Reads pages from page tree dicts and prepares PdfPage objects.
    protected void readPageDicts() throws IOException,PdfException {
        PdfObject pageRoot;

        if( mode != 2 )
            return;

        if( (pageRoot = catalog.dict.getValue(new PdfName(""))) == null )	return;

        if( !( (pageRoot = reader.dereference(pageRoot)) instanceof PdfDict) ) {

            if( reader.xrefParser != null &&
                    reader.xrefParser.isXRefTableReConstructed ) {
                throw new PdfBadFileException(PdfMessages.getString(CacheFactory.j("")));

            }
            // rebuild the cross-reference table and read the pages again
            reader.rebuildXRef();
            readPageDicts();
        }

        synchronized(this) {
            if( pageTree == null ) {
                pageTree = new PageTree(this);
                pageTree.root = new PdfPageTreeNode();
                pageTree.root.dict = (PdfDict)pageRoot;
            }
        }
        // Page nodes will be built and page placeholders generated
        buildPageTree(pageTree.root);

        pageTree.initPages();
    }

    public void writeText(String text, PdfFont font,boolean needWrapping,String pageNumbers)
            throws PdfException,IOException {

        // Get the list of pages where the text has to be written

        Vector textPages = getPages(pageNumbers);
        if( textPages == null || textPages.isEmpty() )
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
        if( font == null ) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        double x = 0;
        int numPages = textPages.size();
        int pageNumArray[] = new int[numPages];

        Iterator iter = textPages.iterator();

        for( int i=0 ; iter.hasNext() ; ++i ) {
            pageNumArray[i] = ((Integer)iter.next()).intValue();
        }

        int pageNo=1;
        PdfPen oldPen = null;
        PdfBrush oldBrush = null;


        for( int i=0 ; i<numPages ; ++i ) {

            pageNo = pageNumArray[i];
            PdfPage targetPage;

            targetPage = pageTree.getPage(pageNo);

            double y = PdfMeasurement.convertToMeasurementUnit(
                    measurementUnit,targetPage.cursorPosY);

            // if the text does not fit below the cursor, it is moved to
            // the top of a new page

            x = PdfMeasurement.convertToMeasurementUnit(
                    measurementUnit,targetPage.cursorPosX);

            // Since the formatter is a property of PdfPage, make a copy of it and use it.

            PdfTextFormatter formatter = (PdfTextFormatter)targetPage.getTextFormatter().clone();

            while((y + PdfMeasurement.convertToMeasurementUnit(
                    measurementUnit,font.getHeight())) >= PdfMeasurement.convertToMeasurementUnit(
                    measurementUnit,(targetPage.pageHeight -
                            (targetPage.pageBottomMargin +
                                    targetPage.pageFooterHeight +
                                    targetPage.pageCropBottom))) ) {

                for(int j=i ; j<numPages ; ++j ) {
                    pageNumArray[j]++;
                }

                targetPage = getNewPdfPage(targetPage);


                y = PdfMeasurement.convertToMeasurementUnit(
                        measurementUnit,targetPage.cursorPosY);
                x = PdfMeasurement.convertToMeasurementUnit(
                        measurementUnit,targetPage.cursorPosX);

                pageTree.insert(pageNo+1,targetPage);
                currentPage = ++pageNo;

                formatter.setFirstLinePosition(x);
            }

            PdfRect drawRect = new PdfRect(0,y,
                    targetPage.pageWidth,targetPage.pageHeight);
            drawRect = targetPage.updatePageSettings(drawRect,measurementUnit,false);

            formatter.setFirstLinePosition(x);
            formatter.setWrap(needWrapping);

            oldPen = targetPage.pen;

            targetPage.pen = (pen != null) ? (PdfPen)pen.clone() :
                    new PdfPen();
            oldBrush = targetPage.brush;
            targetPage.brush = (brush != null) ? (PdfBrush)brush.clone():new PdfBrush();
            if(isAutoPaginate()) {
                boolean initialWrap = true;
                for(String textToWrite = text;textToWrite != "";) {
                    targetPage.moveCursor = true;

                    targetPage.writeText(textToWrite,drawRect,font,formatter,
                            measurementUnit,true);
                    targetPage.moveCursor = false;

                    double wrapPos = PdfMeasurement.convertToPdfUnit(
                            measurementUnit,x);

                    textToWrite = targetPage.wrapText(textToWrite,drawRect,wrapPos,
                            font,measurementUnit,formatter);
                    if(initialWrap== true) {
                        drawRect = new PdfRect(0,0,targetPage.pageWidth,
                                targetPage.pageHeight);
                        drawRect = targetPage.updatePageSettings(drawRect,measurementUnit,false);
                    }
                    initialWrap = false;

                    if(textToWrite != "") {
                        for(int j=i ; j<numPages ; ++j ) {
                            pageNumArray[j]++;
                        }

                        targetPage = getNewPdfPage(targetPage);

                        pageTree.insert(pageNo+1,targetPage);
                        currentPage = ++pageNo;

                        // the remaining text continues from the start of the line on the new page
                        x = PdfMeasurement.convertToMeasurementUnit(
                                measurementUnit,targetPage.cursorPosX);
                        formatter.setFirstLinePosition(0);

                    }
                }
            } else {
                targetPage.moveCursor = true;
                targetPage.writeText(text,drawRect,font,formatter,
                        measurementUnit,true);
                targetPage.moveCursor = false;
            }

            targetPage.brush = oldBrush;
            targetPage.pen = oldPen;

        }

    }

    void setObjectOffset(int objNum) throws IOException{
        if(objNum< offset.length)
            offset[objNum] = bytesWritten;
        else
        {
            if(unknownObjOffset == null)
                unknownObjOffset = new java.util.ArrayList();
            int diff = (objNum - offset.length )+1;
            while(unknownObjOffset.size() < diff)
                unknownObjOffset.add(new com.brinemex.pdfone.PdfLong(0));
            unknownObjOffset.set(objNum- offset.length,new com.brinemex.pdfone.PdfLong(bytesWritten));
        }
    }

    public void drawImage(String imageFilePath,double x,double y,double width,
                          double height,boolean preserveAspectRatio,String pageNumbers)
            throws IOException,PdfException{

        if( imageFilePath == null || imageFilePath.equals(""))
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));

        PdfImage image = PdfImage.create(imageFilePath);

        drawImage(image,x,y,width,height,
                pageNumbers,image.rotation,preserveAspectRatio);
    }

    protected void updateIndirectRefs(PdfStdDocument sourceDoc, com.brinemex.pdfone.PdfObject obj, boolean unknownObj) throws PdfException,IOException {
        if(obj == null)
            return;
        switch(obj.objType)
        {
            case 1:
                //PdfArray path
                com.brinemex.pdfone.PdfArray arrayObj = (com.brinemex.pdfone.PdfArray)obj;
                List objList = arrayObj.getList();
                for(int i = 0;i<objList.size();i++)
                {
                    com.brinemex.pdfone.PdfObject listObj = (com.brinemex.pdfone.PdfObject)objList.get(i);
                    if(listObj == null)
                        continue;
                    switch(listObj.objType)
                    {
                        case 3 :
                        case 5 :
                        case 10 :
                        case 1 :
                            updateIndirectRefs(sourceDoc,(com.brinemex.pdfone.PdfObject)objList.get(i),unknownObj);
                            break;
                    }
                }
                break;
            case 3:
                //PdfDict Path
                com.brinemex.pdfone.PdfDict dictObj = (com.brinemex.pdfone.PdfDict)obj;
                Map dictObjMap = dictObj.getMap();
                for(Iterator it = dictObjMap.keySet().iterator();it.hasNext();)
                {
                    com.brinemex.pdfone.PdfObject key = (com.brinemex.pdfone.PdfObject)it.next();
                    com.brinemex.pdfone.PdfObject value = (com.brinemex.pdfone.PdfObject)dictObjMap.get(key);
                    if(value == null)
                        continue;
                    switch(value.objType)
                    {
                        case 3 :
                        case 5 :
                        case 10 :
                        case 1 :
                            updateIndirectRefs(sourceDoc,value,unknownObj);
                            break;
                    }
                }
                break;
            case 10 :
                //PdfStream: drop one entry of its dictionary, then update the dictionary
                com.brinemex.pdfone.PdfStream streamObj = (com.brinemex.pdfone.PdfStream)obj;
                dictObjMap = streamObj.streamDict.map;
                dictObjMap.remove(new PdfName(""));
                updateIndirectRefs(sourceDoc,streamObj.streamDict,unknownObj);
                break;
            case 5 :
                //PdfRef: optionally record the referenced object, then renumber the reference
                if(unknownObj)
                    addToUnknownObjPool(sourceDoc,obj.originalObjNo);
                //references without an original object number are left as they are
                if(obj.originalObjNo == 0)
                    return;
                obj.objNumber = getNewObjNo(sourceDoc,obj.originalObjNo);
                break;
        }
    }

    public void drawImage(PdfImage image,PdfRect drawRect,double rotationAngle,
                          String pageNo) throws IOException,PdfException {
        drawImage(image,drawRect.x,drawRect.y,drawRect.width,drawRect.height,pageNo,rotationAngle,false);

    }

    public void writeText(String text,PdfFont font,PdfPoint point)
            throws PdfException, IOException {
        if( pageTree == null )
            addPage(getNewPdfPage());

        writeText(text,font,point,Integer.toString(currentPage));

    }

    public void drawImage(String imageFilePath,PdfPoint centerPoint,
                          double width,double height,double rotationAngle,
                          String pageNumbers) throws IOException,PdfException {
        drawImage(imageFilePath,centerPoint.x,centerPoint.y,width,height,
                rotationAngle,pageNumbers);
    }

    public synchronized void setCreationDate(Date date){
        creationDateSet = true;
        if(date == null)
            infoDict.getMap().remove(
                    new PdfName(""));
        else
            infoDict.getMap().put(
                    new PdfName(""),
                    new PdfString(PdfDateFormats.format(date))
            );
    }

    public void setTitle(String title) {
        if(title == null)
            title = "";
        documentTitle = title;
        infoDict.getMap().put(
                new PdfName(""),
                new PdfTextString(documentTitle,true));
    }

    public synchronized void merge(List docList) throws IOException, PdfException {

        if( docList == null ) return;

        // All flags set
        if(mergeFlags == 0)
            mergeFlags = 31;
        int noOfPages;
        boolean mergeBOT = false, mergeNamedDests = false,mergeAcroForms = false;


        PdfDocument newDoc = null;
        try {
            mergeBOT = ((mergeFlags & 2) == 2);
            mergeNamedDests = ((mergeFlags & 4) == 4);
            mergeAcroForms = ((mergeFlags & 0x10) == 0x10);
            loadBookmarks();

            if(mergeBOT)
                if(pbmh != null && bookmarkTree != null){
                    PdfBookmark rootBookmark = new PdfBookmark();
                    pbmh.onBookmarkMerge((PdfDocument) this,rootBookmark);
                    //Add existing bookmarks as children of the new bookmark root.
                    for(int i=0, temp=bookmarkTree.current.childList.size();i<temp;i++){
                        rootBookmark.addChild((PdfNode)bookmarkTree.current.childList.get(i));
                    }
                    bookmarkTree.current.childList = new ArrayList();
                    bookmarkTree.current.addChild(rootBookmark);
                }


            if( mode == 1 &&
                    pageTree == null )
                pageTree = new PageTree(this);


            for( Iterator itr = docList.iterator() ;
                 itr.hasNext(); ) {
                Object docObj = itr.next();
                if(docObj instanceof String) {
                    newDoc = new PdfDocument();
                    newDoc.load((String)docObj);
                    this.registerDisposableDocument(newDoc);

                } else if(docObj instanceof File){
                    newDoc = new PdfDocument();
                    newDoc.load((File)docObj);
                    this.registerDisposableDocument(newDoc);
                } else if(docObj instanceof FileInputStream){
                    newDoc = new PdfDocument();
                    newDoc.load((FileInputStream)docObj);
                } else if(docObj instanceof byte[]){
                    newDoc = new PdfDocument();
                    newDoc.load((byte[]) docObj);
                    this.registerDisposableDocument(newDoc);
                } else if(docObj instanceof PdfDocument) {
                    newDoc = (PdfDocument) docObj;

                } else {
                    // throw exception for invalid source
                    throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
                }
                noOfPages = getPageCount();


                insertPagesFrom(newDoc, PdfPatternGraphicsState.decode(""),getPageCount());

                if(mergeBOT){
                    newDoc.loadBookmarks();
                    if(bookmarkTree == null){
                        if(newDoc.bookmarkTree != null && noOfPages>0) {
                            offsetBookmarkPages(noOfPages,(PdfBookmark)newDoc.bookmarkTree.getCurrent().
                                    getChild(0));
                            if(modifiedBookmarkDocs == null){
                                modifiedBookmarkDocs= new ArrayList();
                            }
                            modifiedBookmarkDocs.add(newDoc);
                        }
                        bookmarkTree = newDoc.bookmarkTree;
                        if(bookmarkTree != null)
                            bookmarkTree.document = this;
                        if(pbmh != null && bookmarkTree != null){
                            PdfBookmark rootBookmark = new PdfBookmark();
                            pbmh.onBookmarkMerge((PdfDocument) this,rootBookmark);
                            //Add existing bookmarks as children of the new bookmark root.
                            for(int i=0, temp=bookmarkTree.current.childList.size();i<temp;i++){
                                rootBookmark.addChild((PdfNode)bookmarkTree.current.childList.get(i));
                            }
                            bookmarkTree.current.childList = new ArrayList();
                            bookmarkTree.current.addChild(rootBookmark);
                        }

                    } else {
                        if(newDoc.bookmarkTree != null) {
                            offsetBookmarkPages(noOfPages,(PdfBookmark)newDoc.bookmarkTree.getCurrent().
                                    getChild(0));
                            if(modifiedBookmarkDocs == null){
                                modifiedBookmarkDocs= new ArrayList();
                            }
                            modifiedBookmarkDocs.add(newDoc);
                            if(pbmh != null)
                                bookmarkTree.mergeBookmarks(newDoc);
                            else
                                bookmarkTree.attachTo(newDoc.bookmarkTree);
                        }
                    }
                }


                if(mergeNamedDests){
                    mergeDocumentActions(newDoc);
                }
                //merge the acroform if the flag is set
                if(mergeAcroForms &&
                        newDoc.catalog != null &&
                        newDoc.catalog.acroForm != null){
                    if( acroFormsToMerge == null ) acroFormsToMerge = new ArrayList();
                    acroFormsToMerge.add(newDoc);
                }
            }

        } catch( ClassCastException cce ) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        // Reset merge flags
        mergeFlags = 0;
    }

    public void writeText(String text, double x,double y, int alignment,boolean needWrapping,String pageNumbers)
            throws IOException,PdfException {

        // Get the list of pages where the text has to be written

        Vector textPages = getPages(pageNumbers);
        if( textPages == null || textPages.isEmpty() )
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));


        int numPages = textPages.size();
        int pageNumArray[] = new int[numPages];

        Iterator iter = textPages.iterator();

        for( int i=0 ; iter.hasNext() ; ++i ) {
            pageNumArray[i] = ((Integer)iter.next()).intValue();
        }

        int pageNo=1;

        PdfPen oldPen = null;
        PdfBrush oldBrush = null;


        for( int i=0 ; i<numPages ; ++i ) {

            pageNo = pageNumArray[i];
            PdfPage targetPage;
            if(pageTree != null )
                targetPage = pageTree.getPage(pageNo);
            else
                throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
            PdfFont size ;
            if((size =defaultFont) == null)
            {
                int tempSize = 10;
                defaultFont = PdfFont.create("",tempSize,0);
                size = defaultFont;


            }

            double y1 = y ;

            if((y + PdfMeasurement.convertToMeasurementUnit(
					measurementUnit,size.getHeight())) >= PdfMeasurement.convertToMeasurementUnit(
					measurementUnit,(targetPage.pageHeight -
							(targetPage.pageTopMargin +
									targetPage.pageCropTop +
									targetPage.pageHeaderHeight +
									targetPage.pageBottomMargin +
									targetPage.pageFooterHeight +
									targetPage.pageCropBottom)))) {

                for(int j=i ; j<numPages ; ++j ) {
                    pageNumArray[j]++;
                }

                targetPage = getNewPdfPage(targetPage);


                pageTree.insert(pageNo+1,targetPage);

                currentPage = ++pageNo;

                y1 = 0.0d;

            }



            PdfRect drawRect ;
            drawRect = new PdfRect(x,y1,
					targetPage.pageWidth,targetPage.pageHeight);
            drawRect = targetPage.updatePageSettings(drawRect,measurementUnit,false);

            PdfTextFormatter formatter =(PdfTextFormatter)targetPage.getTextFormatter().clone();

            formatter.setWrap(needWrapping);
            formatter.setAlignment(alignment);

            oldPen = targetPage.pen;
            targetPage.pen = (pen != null)? (PdfPen)pen.clone() :
                    new PdfPen();

            oldBrush = targetPage.brush;
            targetPage.brush = (brush != null)?
                    (PdfBrush)brush.clone() :
                    new PdfBrush();

            if(isAutoPaginate()) {
                boolean initialWrap = true;
                for(String textToWrite = text;textToWrite != "";) {

                    targetPage.writeText(textToWrite,drawRect,size,formatter,
						measurementUnit ,true);
                    textToWrite = targetPage.wrapText(textToWrite,drawRect,0.0,
                            size,measurementUnit ,formatter);
                    if(initialWrap== true) {
                        drawRect = new PdfRect(x,0,targetPage.pageWidth,
                                targetPage.pageHeight);
                        drawRect = targetPage.updatePageSettings(drawRect,measurementUnit,false);

                    }
                    initialWrap = false;

                    if(textToWrite != "") {
                        for(int j=i ; j<numPages ; ++j ) {
                            pageNumArray[j]++;
                        }

                        targetPage = getNewPdfPage(targetPage);
                        pageTree.insert(pageNo+1,targetPage);
                        currentPage = ++pageNo;

                    }
                }
            } else {
                targetPage.writeText(text,drawRect,size,formatter,
					measurementUnit ,true);
            }


            targetPage.brush = oldBrush;
            targetPage.pen = oldPen;

        }

    }

    public synchronized boolean isEmailAfterSave(){
        return emailAfterSave;
    }

    public synchronized void drawArc(PdfRect drawRect,
                                     double startAngle,double arcAngle,String pageNumbers)
            throws IOException,PdfException {
        PdfPen oldPen = null;
        PdfBrush oldBrush = null;

        if(pageTree == null )
            addPage(getNewPdfPage());
        Vector targetPages = getPages(pageNumbers);

        if( targetPages == null || targetPages.isEmpty() )
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
        Iterator pageIter = targetPages.iterator();

        while( pageIter.hasNext() ){
            int pgNum = ((Integer)pageIter.next()).intValue();
            PdfPage pg = pageTree.getPage(pgNum);

            // save the original measurement unit and restore it later
            int oldMeasurementUnit = pg.measurementUnit;

            // set the document measurement unit
            pg.measurementUnit = measurementUnit;

            oldPen = pg.pen;
            pg.pen = (pen != null)? (PdfPen)pen.clone() :
                    new PdfPen();

            oldBrush = pg.brush;
            pg.brush = (brush != null)?
                    (PdfBrush)brush.clone() :
                    new PdfBrush();
            pg.drawArc(
                    new com.brinemex.pdfone.PdfRect(
                            drawRect.x,drawRect.y,
                            drawRect.width,drawRect.height),
                    startAngle, arcAngle);
            pg.measurementUnit = oldMeasurementUnit;
            pg.brush = oldBrush;
            pg.pen = oldPen;

        }

    }

    public PdfStdDocument(PdfWriter pdfWriter) throws PdfException {
        acroFormsToMerge = null;
        pagesModified = false;
        readOnly = false;
        writeEnabled = true;
        writer = null;
        reader = null;
        mode = 0;
        creationDateSet = false;
        modDateSet = false;
        pendingText = "";
        if( pdfWriter == null )
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        if(pdfWriter.inUse)
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
        if( mode == 2 )
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        writer = pdfWriter;
        pdfWriter.inUse = true;
        reset();
    }

    public void writeText(String text, PdfPoint point,double angle)
            throws IOException, PdfException {
        if( pageTree == null )
            addPage(getNewPdfPage());
        writeText(text,point.x,point.y,angle,Integer.toString(currentPage));

    }

	public void drawImage(PdfImage image, double x, double y, boolean scaleToFit, 
			boolean stretch) throws IOException, PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		double width = PdfMeasurement.convertToMeasurementUnit(measurementUnit, image.width);
		double height = PdfMeasurement.convertToMeasurementUnit(measurementUnit, image.height);
		drawImage(image, x, y, width, height, Integer.toString(currentPage), 0.0, scaleToFit, stretch);
	}

	public synchronized PdfBookmark addBookmark(String title, 
			PdfBookmark parent, int pageNo, double x, double y, double width, double height)
			throws PdfException, IOException {

		if ((pageTree == null) || (pageNo > (pageTree.getPageCount()))
				|| (pageNo <= 0)) {
			// Invalid page number
			return null;
		}

		if(bookmarkTree == null) {
			ensureBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.current;
		}

		PdfBookmark newBookmark = new PdfBookmark(title, pageNo);
		// Add the destination
		ArrayList specialList = new ArrayList();
		specialList.add(new PdfName(""));
		specialList.add(new PdfFloat((float) x));
		specialList.add(new PdfFloat((float) height));
		specialList.add(new PdfFloat((float) width));
		specialList.add(new PdfFloat((float) y));

		HashMap hm = new HashMap();
		hm.put(new PdfName("Type"), new PdfName("Action"));
		hm.put(new PdfName(""), new PdfName(""));
		hm.put(new PdfName(""), new PdfArray(specialList));
		newBookmark.addToActionList(new PdfDict(hm));

		parent.addChild(newBookmark);
		return newBookmark;
	}

	public void writeText(String str, PdfPoint pt, String pageRange) 
			throws PdfException, IOException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(str, pt.x, pt.y, pageRange);
	}

	public synchronized void addWatermarkText(String text, PdfFont font, int position, 
			double angle, boolean underlay, String pageRange) throws IOException, PdfException {
		Vector pageObjectVector = getPages(pageRange);
		if (pageObjectVector == null || pageObjectVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
		}
		for (Object pageObj : pageObjectVector) {
			PdfPage page = getPage((Integer) pageObj);
			// Use the document's settings while writing, then restore the page's own
			int prevMeasurementUnit = page.measurementUnit;
			page.measurementUnit = measurementUnit;
			PdfPen prevPen = page.pen;
			PdfBrush prevBrush = page.brush;
			page.pen = pen;
			page.brush = brush;
			page.addWatermarkText(text, font, position, angle, underlay);
			page.measurementUnit = prevMeasurementUnit;
			page.pen = prevPen;
			page.brush = prevBrush;
		}
	}

	public synchronized void setEmailAfterSave(boolean emailAfterSave) {
		this.emailAfterSave = emailAfterSave;
	}

	public synchronized void setCompressionLevel(int level) {
		this.compressionLevel = level;
	}

	protected synchronized void drawImage(PdfImage image, double x, double y, 
				double width, double height, String pageno, double angle, boolean fit) 
				throws IOException, PdfException {
		drawImage(image, x, y, width, height, pageno, angle, fit, 34);
	}

	public synchronized void drawPolyline(double[] xCoordinatePoints, 
			double[] yCoordinatePoints, int nCoordinatePoints) throws IOException,
			PdfException {
		
		if (pageTree == null)
			addPage(getNewPdfPage());
		drawPolyline(xCoordinatePoints, yCoordinatePoints, nCoordinatePoints, Integer.toString(currentPage));
	}

	private void writeTransparentObjects() throws PdfException, IOException {
		
		if (transparentObjs == null)
			return;
		for (int i=0; i<transparentObjs.size(); i++) {
			PdfExtGraphicState obj = (PdfExtGraphicState)transparentObjs.get(i);
			obj.write(this);
		}
	}

	public void drawImage(PdfImage image, double x, double y, double width, double height, 
			double angle, boolean fit) throws IOException, PdfException {
		if(pageTree == null)
			addPage(getNewPdfPage());
		drawImage(image, x, y, width, height, Integer.toString(currentPage), angle,fit);
	}

	/**
	 * Sets the colour to be used for Drawing operations with pen
	 */
	public synchronized void setPenColor(Color color) {
		// Check if pen is null then create new instance of pen
    	if(pen == null) {
    		pen = new PdfPen();
    	}
		pen.strokeColor = color;
	}

	/**
	 * Checks if the PDF document is encrypted or not
	 * @return true if encrypted, else false
	 */
	public synchronized boolean isEncrypted() {
		PdfObject object = encryptDict;
    	boolean result = false;
    	
    	if (object != null) {
    		result = true;
    	}    	
    	return result;
	}

	/**
	 * Writes the watermark onto every page, switching the page's pen and brush
	 * colors while doing so and restoring them afterwards.
	 */
	private void applyDefaultColors() throws IOException, PdfException {
		PdfFont wmHdrFont, wmTrlFont;
		Vector pageObjectVector;
		pageObjectVector = getPages(CacheFactory.j(""));
		if (pageObjectVector == null) {
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode(""))); 
		}
		ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		float[] colorComp = {0, 0, 0, 1};
		Color watermarkTextColor = new Color(colorSpace, colorComp, 1);
		wmHdrFont = PdfFont.create("Arial", 2, 35, 0);
		wmHdrFont.setColor(Color.RED);
		wmTrlFont = PdfFont.create("Arial", 2, 22, 0);
		wmTrlFont.setColor(Color.BLUE);
		//Iterate through all pages added till now in the document 
		//and apply watermark
		for (Object pageObj : pageObjectVector) {
			PdfPage page = getPage((Integer) pageObj);
			//Store current pen color or shape fill color (whichever present);
			//this is to ensure that there is no conflict with that of PdfPage
			Color originalColor = null, prevGcFillColor = null;
			if (page.pen != null && page.pen.strokeColor != null) {
				originalColor = page.pen.strokeColor;
				page.setPenColor(watermarkTextColor);
			}
			if (page.brush != null && page.brush.fillColor != null) {
				prevGcFillColor = page.brush.fillColor;
				page.setBrushColor(watermarkTextColor);
			}
			//Apply watermark to current page
			writeTrialWatermark(page, wmHdrFont, wmTrlFont);
			//Restore stored colors of PdfPage
			if (originalColor != null) {
				page.setPenColor(originalColor);
			}
			if ( prevGcFillColor != null){
				page.setBrushColor(prevGcFillColor);
			}
		}		
		
	}

	public synchronized void addAction(int triggerEvent, int actionType, String action) 
	throws IOException, PdfException {

		HashMap hm = new HashMap();
    	PdfName pdfNameTrigger = null;

    	// Only JavaScript actions are supported here
    	if(actionType == 4) {
			hm.put(new PdfName("Type"),new PdfName("Action"));			
			hm.put(new PdfName(""), new PdfName("JavaScript"));
			hm.put(new PdfName(""), new PdfString(action, true));
			if(additionalList == null) {
				additionalList = new ArrayList();
			}
			additionalList.add(new PdfDict(hm));
    	}
    	else {
    		throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
    	}

    	if(addnDict == null) {
    		addnDict = new PdfDict(new HashMap());
    	}
    
		switch(triggerEvent) {
		case 1:
			pdfNameTrigger = new PdfName(CacheFactory.j(""));
			break;
		case 2:
			pdfNameTrigger = new PdfName(CacheFactory.j(""));
			break;
    	case 3:
    		pdfNameTrigger = new PdfName("");
    		break;
    	case 4:
    		pdfNameTrigger = new PdfName(PdfPatternGraphicsState.decode(""));
    		break;
    	case 5:
    		pdfNameTrigger = new PdfName("");
    		break;
		default:
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));			
		}
		
		// Add triggers to the doc level 
		addnDict.getMap().put(pdfNameTrigger, new PdfDict(hm));
	}

	public synchronized void merge(PdfDocument sourceDocument) throws IOException,
			PdfException {
		if (sourceDocument == null)
			return;
		// No options chosen: merge with all options
		if (mergeFlags == 0)
			mergeFlags = 31;
		if (mode == 1 && pageTree == null)
			pageTree = new PageTree(this);
		int currentPageCount = getPageCount();
		insertPagesFrom(sourceDocument, PdfPatternGraphicsState.decode(""), getPageCount());
		// Bookmarks
		if ((mergeFlags & 2) == 2) {
			loadBookmarks();
			sourceDocument.loadBookmarks();
			if(bookmarkTree == null) {
				bookmarkTree = sourceDocument.bookmarkTree;				
				if (bookmarkTree != null) { 
					bookmarkTree.document = this;
					offsetBookmarkPages(currentPageCount, (PdfBookmark) sourceDocument.bookmarkTree
							.getCurrent().getChild(0));
					if( pbmh != null && bookmarkTree != null) {
						PdfBookmark currentBookmark = new PdfBookmark();
						pbmh.onBookmarkMerge((PdfDocument) this, currentBookmark);
						int iter = 0;
						int count = bookmarkTree.current.childList.size();
						while(iter < count) {
							currentBookmark.addChild((PdfNode)bookmarkTree.current.childList.get(iter++));
						}
						bookmarkTree.current.childList = new ArrayList();
						bookmarkTree.current.addChild(currentBookmark);
					}
				}
			}
			else {
				if(sourceDocument.bookmarkTree != null) {
					offsetBookmarkPages(currentPageCount, (PdfBookmark) sourceDocument.bookmarkTree
							.getCurrent().getChild(0));
					if(modifiedBookmarkDocs == null) {
						modifiedBookmarkDocs = new ArrayList();
					}
					modifiedBookmarkDocs.add(sourceDocument);
					if(pbmh != null) {
						bookmarkTree.mergeBookmarks(sourceDocument);
					}
					else {						
						bookmarkTree.attachTo(sourceDocument.bookmarkTree);
					}
				}
			}
		}
		
        if ((mergeFlags & 4) == 4) {
            mergeDocumentActions(sourceDocument);
        }
		
		// Interactive form data
		if ((mergeFlags & 0x10) == 16) {
			if (sourceDocument.catalog != null && sourceDocument.catalog.acroForm != null) {
				if (acroFormsToMerge == null)
					acroFormsToMerge = new ArrayList();
				acroFormsToMerge.add(sourceDocument);
			}
		}		
		
		mergeFlags = 0;
	}

	public PdfEmailHandler getEmailHandler() {
		return emailHandler;
	}

	public synchronized void drawLine(double x1, double y1, double x2, double y2, 
			String pageNo) throws IOException, PdfException {
		
		double alteredX1;
		double alteredY1;
    	double xMultiplier;
    	double yMultiplier;
    	int pageNum=1;
        Vector pageObjectVector;


		pageObjectVector = getPages(pageNo);
		if (pageObjectVector == null || pageObjectVector.isEmpty()) {
			throw new PdfException(PdfMessages.getString(CacheFactory.j(""))); 
		}
		for (Object pageObj : pageObjectVector) {
			pageNum = (Integer) pageObj;
	    	PdfPage page = pageTree.getPage(pageNum);
			int prevMeasurementUnit = page.measurementUnit;
			page.measurementUnit = measurementUnit;
	    	PdfPen prevPen = null;
	    	PdfBrush prevBrush = null;
	    	prevPen = page.pen;
	    	page.pen = pen != null ? (PdfPen)pen.clone() : null;
	    	prevBrush = page.brush;
        	page.brush = brush != null ? (PdfBrush)brush.clone() : null;
	    	PdfPoint point = new PdfPoint(x1, y1);
	    	point = page.updatePageSettings(point);
        	xMultiplier = PdfMeasurement.convertToPdfUnit(measurementUnit, point.x);
        	yMultiplier = PdfMeasurement.convertToPdfUnit(measurementUnit, point.y);
        	alteredX1 = xMultiplier + page.negOffsetX;
        	yMultiplier += page.negOffsetY;
        	alteredY1 = page.pageHeight - yMultiplier;

	        StringBuffer sbBufferLine = new StringBuffer();
	    	appendText(sbBufferLine);
			sbBufferLine.append(page.setPenBrush(false,true));
	        sbBufferLine.append(PdfWriter.formatNumber(alteredX1) + ' ' + PdfWriter.formatNumber(alteredY1) + PdfPatternGraphicsState.decode(""));
	        sbBufferLine.append(page.drawInternalLine(x2, y2));
	        sbBufferLine.append(CacheFactory.j(""));
	    	appendText(sbBufferLine);

			if(page.contentStream == null)
	    		page.contentStream = new PdfByteOutputStream();
	    	page.contentStream.write(sbBufferLine.toString().getBytes());
	        page.measurementUnit = prevMeasurementUnit;
		    page.brush = prevBrush;       	
        	page.pen = prevPen;
		}

	}

	public synchronized void addAction(int actionType, int pageNo, float dx, float dy, float zoom) 
	throws IOException, PdfException {
    	
		PdfGotoAction action = null;
    	switch(actionType) {
    	case 1:
    		action = new PdfGotoAction(pageNo, dx, dy, zoom);
    		break;
    	default:
    		throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
    	}
    	if(newOpenActionList == null)
			newOpenActionList = new ArrayList();
		newOpenActionList.add(action);
	}

	public void drawImage(PdfImage image, PdfRect rect, double angle, 
			boolean fit) throws IOException, PdfException {
		
		if (pageTree == null)
			addPage(getNewPdfPage());
		drawImage(image, rect.x, rect.y, rect.width, rect.height, Integer.toString(currentPage),  angle, fit);
	}

	public void drawImage(String uri, double x, double y, 
			double width, double height, double angle, String pageNo) throws IOException,
			PdfException {
		int drawingFlags = 34;
		drawImage(uri, x, y, width, height, angle, pageNo, drawingFlags);
	}

	public void writeText(String value, PdfFont textFont, int hAlign, 
			double x, double y) throws IOException, PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(value, textFont, hAlign, x, y, Integer.toString(currentPage));
	}

	protected void writeEncryt() throws IOException, PdfException {
         writer.encryptDocument = false;
         PdfName pdfName = new PdfName("");
         PdfObject po = encryptDict.getValue(pdfName);
         if(po instanceof PdfLong) {
              PdfInteger pdfInt = new PdfInteger(((PdfLong)po).getInt());
              encryptDict.setValue(pdfName, pdfInt);
         }
         int objId = encryptDict.getObjectNumber();
         offset[objId] = bytesWritten;
         bytesWritten += writer.writeIndirectObject(encryptDict);
         writer.encryptDocument = true;
	}

	public synchronized PdfBookmark addBookmark(String title, 
			PdfBookmark parent, int pageNo, double pos, int vertFitMode)
			throws PdfException, IOException {

		if ((pageTree == null) || (pageNo > (pageTree.getPageCount()))
				|| (pageNo <= 0)) {
			// Invalid page number
			return null;
		}

		if(bookmarkTree == null) {
			ensureBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.current;
		}

		PdfBookmark newBookmark = new PdfBookmark(title, pageNo);
		// Add the destination
		ArrayList specialList = new ArrayList();		
		switch(vertFitMode) {
		case 0:
			specialList.add(new PdfName("")); 
			 break;
		case 1:
			specialList.add(new PdfName("")); 
			 break;  
		case 2:
			specialList.add(new PdfName("")); 
			 break;
		case 3:
			specialList.add(new PdfName(""));     	
			 break;  
		default:
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		}
		specialList.add(new PdfFloat((float)(pos)));    	
    	
    	HashMap hm = new HashMap();
		hm.put(new PdfName("Type"),new PdfName("Action"));	
		hm.put(new PdfName(""),new PdfName(""));			
    	hm.put(new PdfName(""), new PdfArray(specialList));
    	newBookmark.addToActionList(new PdfDict(hm));
		
		parent.addChild(newBookmark);
		return newBookmark;
	}

	public synchronized PdfBookmark addBookmark(String title, 
			PdfBookmark parent, String pdfFileName, int pageNo, boolean newWindow)
			throws PdfException, IOException {

		if(bookmarkTree == null) {
			ensureBookmarkTree();
		}
		
		if (parent == null) {
			parent = (PdfBookmark) bookmarkTree.current;
		}

		PdfBookmark newBookmark = new PdfBookmark(title);
		HashMap hm = new HashMap();
		// Destination in the other file; pages there are counted from zero
		ArrayList specialList = new ArrayList();
		specialList.add(new PdfInteger(pageNo - 1));
		specialList.add(new PdfName(""));
		hm.put(new PdfName("Type"), new PdfName("Action"));
		hm.put(new PdfName(""), new PdfName(""));
		hm.put(new PdfName(""), new PdfString(pdfFileName, true));
		hm.put(new PdfName(""), new PdfArray(specialList));
		hm.put(new PdfName("NewWindow"), new PdfBoolean(newWindow));
		newBookmark.addToActionList(new PdfDict(hm));

		parent.addChild(newBookmark);
		return newBookmark;
	}

	public boolean removePdfDocumentChangeHandler(PdfDocumentChangeHandler pdfDocumentChangeHandler) {
		if (pdfDocumentChangeHandlerList != null) {
			return pdfDocumentChangeHandlerList.remove(pdfDocumentChangeHandler);
		}
		return false;
	}

	public synchronized void removePageLabelsRoot() {
		if (catalog != null && catalog.dict != null) {
			catalog.dict.map.remove(new PdfName("PageLabels"));
		}
	}

	public synchronized void disableAllMargins(String pageRange) throws PdfException {
		Vector pageObjectVector = getPageObjects(pageRange);
		int count = pageObjectVector.size();
		for (int i = 0; i < count; i++) {
			((PdfPage) pageObjectVector.get(i)).disableAllMargins();
		}
	}

	public synchronized PdfBookmark getBookmarkRoot() throws IOException, PdfException {
		loadBookmarks();
		if (bookmarkTree == null) {
			return null;
		}
		return (PdfBookmark) bookmarkTree.getCurrent();
	}

	String getSourceFileName(PdfDocument document) {
		return document.reader.inputFile.getName();
	}

	public void writeText(String value, PdfFont textFont, int hAlign, 
			double x, double y, boolean wrap) throws IOException,
			PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(value, textFont, hAlign, x, y, wrap, Integer.toString(currentPage));
	}

	public synchronized void load(String strFilePath) throws IOException, PdfException {
		PdfReader reader = PdfReader.fileReader(strFilePath);
		initFromReader(reader);
		fireOnLoadHandlers();
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords == null ? "" : keywords;
		infoDict.getMap().put(new PdfName("Keywords"),
				new PdfTextString(this.keywords, true));
	}

	public void writeText(String value, PdfFont textFont) 
			throws PdfException, IOException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		writeText(value, textFont, Integer.toString(currentPage));
	}

	public synchronized void drawRect(double x, double y, double width, double height, 
					boolean fill, boolean stroke) throws IOException, PdfException {
		if (pageTree == null)
			addPage(getNewPdfPage());
		drawRect(x, y, width, height, fill, stroke, Integer.toString(currentPage));
	}

    public void writeText(String str, final String pageRange)
            throws PdfException, IOException{
	Vector pages = null;
        if((pages = getPages(pageRange)) != null && !pages.isEmpty()){
            Iterator iter = pages.iterator();
            int elements = pages.size();
            int pageArr[] = new int[elements];
            int i = 0;
            int curPageNo = 1;
            double curHeight = 0;
            double curXPos = 0;
            PdfPage curPdfPage = null;
            PdfFont curFont = null; 
            while(iter.hasNext())
                pageArr[i++] = (Integer)iter.next(); 
            PdfBrush originalBrush = null;
            PdfPen originalPen = null;
            for(i = 0; i < elements; i++){
                curPageNo = pageArr[i];
                curPdfPage = this.pageTree.getPage(curPageNo);
                if((curFont = this.defaultFont) == null){
                    this.defaultFont = PdfFont.create("", 10, 0);
                    curFont = this.defaultFont;
                }
                curHeight = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, curPdfPage.cursorPosY);
                curXPos = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, curPdfPage.cursorPosX);
                PdfTextFormatter pageTextFmt = (PdfTextFormatter)curPdfPage.getTextFormatter().clone();
                while((curHeight + PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, curFont.getHeight()))
                        >= PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, curPdfPage.pageHeight 
                            - (curPdfPage.pageBottomMargin + curPdfPage.pageFooterHeight + curPdfPage.pageCropBottom))){
                    for(int j = i; j < elements; j++) pageArr[j]++;
                    curPdfPage = getNewPdfPage(curPdfPage);
                    curHeight = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, curPdfPage.cursorPosY);
                    curXPos = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, curPdfPage.cursorPosX);
                    this.pageTree.insert(curPageNo + 1, curPdfPage); 
                    currentPage = ++curPageNo;
                    // New page is inserted, if there is not enough space for the specified height of text
                    pageTextFmt.setFirstLinePosition(curXPos);
                }
                PdfRect rect = new PdfRect(0, curHeight, curPdfPage.pageWidth, curPdfPage.pageHeight);
                rect =  curPdfPage.updatePageSettings(rect, this.measurementUnit,false);
                pageTextFmt.setFirstLinePosition(curXPos);
                originalPen = curPdfPage.pen;
                curPdfPage.pen = this.pen != null ? (PdfPen)this.pen.clone() : new PdfPen();
                originalBrush = curPdfPage.brush;
                curPdfPage.brush = this.brush != null ? (PdfBrush)this.brush.clone() : new PdfBrush();
                if(isAutoPaginate()){
                    String pendingText = str;
                    boolean isFirst = true;
                    int j = 1;
                    while(pendingText != ""){
                        curPdfPage.moveCursor = true;
                        curPdfPage.writeText(pendingText, rect, curFont, pageTextFmt, this.measurementUnit, true);
                        curPdfPage.moveCursor = false;
                        pendingText = curPdfPage.wrapText(pendingText, rect, 
								PdfMeasurement.convertToPdfUnit(this.measurementUnit, curXPos), 
								curFont, this.measurementUnit, pageTextFmt);
		      		if (isFirst) {
                            rect = new PdfRect(0, 0, curPdfPage.pageWidth, curPdfPage.pageHeight);
                            rect =  curPdfPage.updatePageSettings(rect, this.measurementUnit,false);
		      	    	isFirst = false;				
		      	    }
                        if(pendingText != ""){
                            for(int k = i; k < elements; k++) pageArr[k]++;
                            j++;
                            curPdfPage = getNewPdfPage(curPdfPage);
                            pageTree.insert(curPageNo + 1, curPdfPage); 
                            // The remaining text continues on a new page.
                            currentPage = ++curPageNo;
                            // Setting cursor for new PdfPage. Position is in the new page units.
                            curXPos = PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, curPdfPage.cursorPosX);
		      	    	pageTextFmt.setFirstLinePosition(0);
                        }
                    }
                } else {
                    curPdfPage.moveCursor = true; 
                    curPdfPage.writeText(str, rect, curFont, pageTextFmt, this.measurementUnit, true);
                    curPdfPage.moveCursor = false;
                }
                curPdfPage.brush = originalBrush;
                curPdfPage.pen = originalPen;
            }
        } else {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
        }
    }

    /**
    * Draws the image in the given rectangle on the current page, adding a page
    * if the document has none.
    *
    */
    public void drawImage(PdfImage img, PdfRect rect) 
            throws IOException, PdfException{
    	if(this.pageTree == null) this.addPage(this.getNewPdfPage());
    	drawImage(img, rect, Integer.toString(this.currentPage));
    }

    /**
     * Switches the document to read mode, resets its state and reads it from the given reader.
     */
    public synchronized void setReader(PdfReader pdfReader)
            throws IOException, PdfException{
      if(pdfReader == null) throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
      else if(this.mode == 1) 
          throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));  
      else {
        this.reader = pdfReader;
        this.mode = 2;
        this.isWritten = false;
        this.bytesWritten = 0;
        this.objectRun = 1;
        this.catalog = null;
        this.crossRefTable = null;
        this.procSet = null;
        this.fontMap = null;
        this.xObjMap = null;
        this.pageTree = null;
        this.bookmarkTree = null;
        this.actionList = null;
        this.additionalList = null;
        this.namedDestinations= null;
        this.outlineStream = null;
        this.fontStream = null;
        this.pageModeValue = 0;
        this.pageLayoutValue = 1;
        this.openAfterSave = false;
        this.encryptDocument = false;
        this.measurementUnit = 1;
        this.compressionLevel = Deflater.BEST_COMPRESSION;
        this.setAutoPaginate(true);
        this.currentPage = 1;
        this.unknownObjOffset = null;
        this.unknownObjMaps = null;  
        this.writtenObjs = null;
        this.objMaps = new Hashtable();
        if(this.writer != null) this.writer.writtenObjs = null;
        this.read();
      }
    }

    public void writeText(String str, PdfFont font, double xPos, double yPos, boolean wrap, String pageRange) 
            throws IOException, PdfException{
        int pageNo = 1;
        Vector pages = null;
        if((pages = getPages(pageRange)) != null && !pages.isEmpty()){
            if(font == null)
                throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
            Iterator iter = pages.iterator();
            int elements = pages.size();
            int pageArr[] = new int[elements];
            int i = 0;
            while(iter.hasNext())
                pageArr[i++] = (Integer)iter.next();
            PdfBrush originalBrush = null;
            PdfPen originalPen = null;
            PdfPage curPdfPage = null;
            for(i = 0; i < elements; i++){
                pageNo = pageArr[i];
                if(this.pageTree != null) 
                    curPdfPage = this.pageTree.getPage(pageNo);
                else throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
                // yPos is already in measurement units, so it is used as given.
                double curHeight = yPos;
                if((curHeight + PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, font.getHeight()))
                        >= PdfMeasurement.convertToMeasurementUnit(this.measurementUnit, curPdfPage.pageHeight 
                        - (curPdfPage.pageTopMargin + curPdfPage.pageCropTop + curPdfPage.pageHeaderHeight + 
                        curPdfPage.pageBottomMargin + curPdfPage.pageFooterHeight + curPdfPage.pageCropBottom))){ 
                    for(int j = i; j < elements; j++) pageArr[j]++;
                    curPdfPage = getNewPdfPage(curPdfPage);
                    curHeight = 0;
                    this.pageTree.insert(pageNo + 1, curPdfPage); 
                    this.currentPage = ++pageNo; // Starting a new page when there is not enough space for the 
                                                 // specified height
                }
                PdfRect rect = new PdfRect(xPos, curHeight, curPdfPage.pageWidth, curPdfPage.pageHeight);
                rect =  curPdfPage.updatePageSettings(rect, this.measurementUnit,false);
                PdfTextFormatter curTxt = null;
                curTxt = (PdfTextFormatter)curPdfPage.getTextFormatter().clone();
                curTxt.setWrap(wrap);
                originalPen = curPdfPage.pen;
                curPdfPage.pen = this.pen != null ? (PdfPen)this.pen.clone() : new PdfPen();
                originalBrush = curPdfPage.brush;
                curPdfPage.brush = this.brush != null ? (PdfBrush)this.brush.clone() : new PdfBrush();
                if(isAutoPaginate()){
                    String pendingText = str;
                    int j = 1;
                    boolean isFirst = true;
                    while(pendingText != ""){
                        curPdfPage.writeText(pendingText, rect, font, curTxt, this.measurementUnit, true);
                        pendingText = curPdfPage.wrapText(pendingText, rect, 0f, font, this.measurementUnit, curTxt);
		      	if (isFirst) {
                            rect = new PdfRect(xPos, 0, curPdfPage.pageWidth, curPdfPage.pageHeight);
                            rect =  curPdfPage.updatePageSettings(rect, this.measurementUnit,false);
		      	    isFirst = false;				
		      	}
                        if(pendingText != ""){
                            for(int k = i; k < elements; k++) pageArr[k]++;
                            j++;
                            curPdfPage = getNewPdfPage(curPdfPage);
                            this.pageTree.insert(pageNo + 1, curPdfPage); 
                            this.currentPage = ++pageNo;
                        }
                    }
                } else curPdfPage.writeText(str, rect, font, curTxt, this.measurementUnit, true);
                curPdfPage.brush = originalBrush;
                curPdfPage.pen = originalPen;
            }
        } else {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
    }

    public synchronized PdfBookmark addBookmark(String headerText, PdfBookmark parent,
            int pageNo, Rectangle rect) throws PdfException, IOException{
    	return addBookmark(headerText, parent, pageNo, rect.x, rect.y, rect.width, rect.height);
    }

    /**
    * For Drawing on the Page, From an image File
    *
    */
    public void drawImage(String image, double left, double top, 
                            double width, double height, String pageRange) 
            throws IOException, PdfException{
        if(image == null || image.equals("")) 
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
        PdfImage pdfImage = PdfImage.create(image);
        drawImage(pdfImage, left, top, width, height, pageRange, pdfImage.rotation, false);
    }

    public void drawImage(PdfImage img, PdfPoint pdfPoint, 
                            double width, double height, String pageRange) 
            throws IOException, PdfException{
        drawImage(img, pdfPoint.x, pdfPoint.y, width, height, pageRange, img.rotation, false);
    }

  public synchronized void addWatermarkImage(PdfImage image, int position, boolean applyPageMargins,
          double angle, boolean underlay, String pageRange) throws IOException, PdfException{
    Vector pages = null;
    if((pages = getPages(pageRange)) != null && !pages.isEmpty()){
      Iterator iter = pages.iterator();
      while(iter.hasNext()){
        PdfPage pdfPage = getPage((Integer)iter.next());
        int originalUnit = pdfPage.measurementUnit;
        pdfPage.measurementUnit = this.measurementUnit;
        pdfPage.addWatermarkImage(image, position, applyPageMargins, angle, underlay);
        pdfPage.measurementUnit = originalUnit; // Restoring the page's own measurement unit
      }
    } else throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
  }

  public void writeText(String str, double x, double y, double rotation) throws IOException, PdfException{
    if(this.pageTree == null) this.addPage(this.getNewPdfPage());
    writeText(str, x, y, rotation, Integer.toString(this.currentPage));
  }

  protected void setEncryptDict(){
    encryptDict.setObjectNumber(objectRun++);
  }

  public void drawImage(String path, PdfPoint pt, double rotation) throws IOException, PdfException{
    if(this.pageTree == null) this.addPage(this.getNewPdfPage());
    drawImage(path, pt.x, pt.y, rotation, Integer.toString(this.currentPage));
  }

  /**
   * Checks the given password against the encryption dictionary and sets up the reader's decryption.
   */
  protected void verifyPassword(String password) throws IOException, PdfException{
    if(password == null) return;
    if(reader.documentId == null) reader.documentId = "";
    try{
      PdfInteger version = (PdfInteger)reader.dereference(encryptDict.getValue(new PdfName("")));
      if(version.getInt() == 4 || version.getInt() == 5){
        PdfObject subObject = reader.dereference(encryptDict.getValue(new PdfName("")));
        if(!PdfNull.isNull(subObject) && subObject instanceof PdfDict){
          PdfDict subDict = (PdfDict)subObject;
          PdfObject methodObject = reader.dereference(subDict.getValue(new PdfName("")));
          if(PdfNull.isNull(methodObject)){
            PdfObject nestedObject = reader.dereference(subDict.getValue(new PdfName(PdfPatternGraphicsState.decode(""))));
            if(!PdfNull.isNull(nestedObject) && nestedObject instanceof PdfDict){
              PdfDict nestedDict = (PdfDict)nestedObject;
              methodObject = reader.dereference(nestedDict.getValue(new PdfName("")));
            }
          }
          if(!PdfNull.isNull(methodObject) && methodObject instanceof PdfName){
            String methodName = ((PdfName)methodObject).getString();
            if(methodName.equals(CacheFactory.j(""))){
              new PdfEncryption().verifyPasswordUsingAES128Bit(this, password);
              return;
            }
            if(methodName.equals(PdfPatternGraphicsState.decode(""))){
              new PdfEncryption().verifyPasswordUsingAES256Bit(this, password);
              return;
            }
          }
        }
      }
      PdfString ownerString = (PdfString)reader.dereference(encryptDict.getValue(new PdfName("")));
      byte[] ownerBytes = PdfString.toBytes(ownerString.getString());
      PdfString userString = (PdfString)reader.dereference(encryptDict.getValue(new PdfName("")));
      byte[] userBytes = PdfString.toBytes(userString.getString());
      PdfObject permissions = reader.dereference(encryptDict.getValue(new PdfName("")));
      PdfInteger revision = (PdfInteger)reader.dereference(encryptDict.getValue(new PdfName("")));
      PdfObject keyLength = reader.dereference(encryptDict.getValue(new PdfName("")));
      if(keyLength == null) keyLength = new PdfInteger(40);
      byte[] idBytes = PdfString.toBytes(reader.documentId);
      byte[] passwordBytes = PdfString.toBytes(password);
      PdfEncryption encryption = new PdfEncryption();
      if(permissions instanceof PdfInteger)
        encryption.setupByUserPassword(idBytes, passwordBytes, ownerBytes, 
                ((PdfInteger)permissions).getInt(), revision.getInt() >= 3);
      else if(permissions instanceof PdfLong)
        encryption.setupByUserPassword(idBytes, passwordBytes, ownerBytes, 
                ((PdfLong)permissions).getInt(), revision.getInt() >= 3);
      if(!bytesEqual(userBytes, encryption.userKey, revision.getInt() == 3 ? 16 : 32)){
        // Not the user password, so the owner password is tried
        if(permissions instanceof PdfInteger)
          encryption.setupByOwnerPassword(idBytes, passwordBytes, userBytes, ownerBytes, 
                  ((PdfInteger)permissions).getInt(), revision.getInt() == 3);
        else if(permissions instanceof PdfLong)
          encryption.setupByOwnerPassword(idBytes, passwordBytes, userBytes, ownerBytes, 
                  ((PdfLong)permissions).getInt(), revision.getInt() == 3);
        if(!Arrays.equals(userBytes, encryption.userKey))
          throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
      } else isOwner = false;
      PdfString.toBytes(userString.getString());
      PdfString.toBytes(ownerString.getString());
      encryption.setLevel(((PdfInteger)keyLength).getInt() > 40 ? 1 : 0);
      reader.encryption = encryption;
    }catch(ClassCastException e){
      throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decode("")));
    }
  }

  public synchronized int getPageMode(){
    return pageModeValue;
  }

  protected PdfDict processDestinationForDestEntry(PdfArray destination){
    HashMap map = new HashMap();
    map.put(new PdfName(""), new PdfName(""));
    map.put(new PdfName(""), new PdfName(""));
    map.put(new PdfName(""), destination);
    return new PdfDict(map);
  }

  public void drawImage(String path, PdfPoint pt, double width, double height) throws IOException, PdfException{
    if(this.pageTree == null) this.addPage(this.getNewPdfPage());
    drawImage(path, pt.x, pt.y, width, height, Integer.toString(this.currentPage));
  }

  protected void readNames() throws IOException, PdfException{
    if(this.mode != 2) return;
    PdfObject namesEntry = catalog.dict.getValue(new PdfName(""));
    if(namesEntry != null && !(namesEntry instanceof PdfNull)){
      PdfObject names = reader.dereference(namesEntry);
      if(names instanceof PdfDict){
        PdfObject namedDestinationsEntry = ((PdfDict)names).getValue(new PdfName(""));
        if(namedDestinationsEntry != null) readNamedDestinations(namedDestinationsEntry);
      } else throw new PdfBadFileException(PdfMessages.getString(CacheFactory.j("")));
    }
  }

  public PdfEmailSettings getEmailSettings(int emailSettingsType) throws PdfEmailException{
    if(emailSettings == null) emailSettings = new PdfEmailSettings(emailSettingsType);
    return emailSettings;
  }

	/**
	 * @brief Writes the string at the specified rectangle area of the current page
	 * @param String
	 *            str String value at the start position
	 * @param PdfFont
	 *            f Font used to draw the string
	 * @param PdfRect
	 *            rectangle consists of left,top,width,height specifies the rectangle area where writing is done
	 */
	public void writeText(String str, PdfFont f, PdfRect rectangle)
	throws PdfException, IOException {
		
		if(pageTree == null)
		{
			addPage(getNewPdfPage());
		}
		writeText(str, f, rectangle, Integer.toString(currentPage));
	}

	/**
	 * @brief Writes the string at the specified rectangle area
	 * @param String
	 *            str String value at the start position
	 * @param PdfFont
	 *            f Font used to draw the string
	 * @param PdfRect
	 *            rectangle consists of  left,top,width,height specifies the rectangle area where writing is done 
	 * @param double
	 *            rotation draws the text at the specified angle
	 * @param double
	 *            firstLinePosition position of the first line
	 * @param String
	 *            pageRange range of pages where this is applicable
	 * @param int
	 *            positionOfRotation location where the rotation is done
	 */
	public void writeText(String str, PdfFont f, PdfRect rectangle, double rotation,
		double firstLinePosition, String pageRange, int positionOfRotation)
		throws IOException, PdfException {
		
		Vector pageCollection = this.getPages(pageRange);
		
		if (pageCollection == null || pageCollection.isEmpty())
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		
		if(f == null)
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));


		int PDFpageNumberToAdd ;
		
		PdfPen oldPen = null;
		PdfBrush oldBrush = null;
		
		
		int pageCount = pageCollection.size();
		int[] pageList = new int[pageCount];
		
		int index = 0;
		for(Iterator it = pageCollection.iterator(); it.hasNext(); )
		{
			pageList[index++] = ((Integer)(it.next())).intValue();
		}

		double rectTop = rectangle.y;
		PdfPage currentPdfPage;
		
		double retrivedHeigh;
	
		for(int i = 0; i < pageCount; i++)
		{			
			PDFpageNumberToAdd = pageList[i];
			currentPdfPage = pageTree.getPage(PDFpageNumberToAdd);
		
			rectangle.y = rectTop;
			retrivedHeigh = PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight());
			
			if ((rectangle.y + retrivedHeigh) >= 
					PdfMeasurement.convertToMeasurementUnit(measurementUnit,
						(currentPdfPage.pageHeight - (currentPdfPage.pageTopMargin
						+ currentPdfPage.pageCropTop +currentPdfPage.pageHeaderHeight
						+ currentPdfPage.pageBottomMargin + currentPdfPage.pageFooterHeight+ currentPdfPage.pageCropBottom)))
			   )
			{
				for(int j = i; j < pageCount; j++)
					pageList[j] = pageList[j] + 1;
				
				currentPdfPage = getNewPdfPage(currentPdfPage);
				rectangle.y = 0.0;
				pageTree.insert(PDFpageNumberToAdd + 1, currentPdfPage);
				currentPage = PDFpageNumberToAdd + 1;
				PDFpageNumberToAdd++;
			}
			
			PdfRect temp = new PdfRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			temp = currentPdfPage.updatePageSettings(temp, measurementUnit, true);
			
			PdfTextFormatter textFormatter = (PdfTextFormatter)currentPdfPage.getTextFormatter().clone();
			textFormatter.setFirstLinePosition(firstLinePosition);
			textFormatter.setRotation(rotation);
			textFormatter.setRotationPosition(positionOfRotation);
			
			oldPen = currentPdfPage.pen;
			currentPdfPage.pen = this.pen!=null ? (PdfPen)this.pen.clone() :  new PdfPen();
			oldBrush = currentPdfPage.brush;
			currentPdfPage.brush = this.brush!=null? (PdfBrush) this.brush.clone() : new PdfBrush();
			
			currentPdfPage.writeText(str, temp, f, textFormatter, measurementUnit, true);
			
			currentPdfPage.brush = oldBrush;
			currentPdfPage.pen = oldPen;
		}
	}

	private void registerDisposableDocument(PdfDocument doc) {
		if (docsToDispose == null)
			docsToDispose = new ArrayList();
		
		docsToDispose.add(doc);
	}

	protected void readEncryptDict() throws IOException, PdfException {
		if (this.mode != 2) return;
		if (reader.encryptDict == null) return;
		// Resolve the encryption dictionary referenced by the reader
		this.encryptDict = (PdfDict) reader.dereference(reader.encryptDict);
		if (!(this.encryptDict instanceof PdfDict))		// bad file.
			throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		// set the encryptDict refer to the same PdfDict object as the one referred by reader.encryptDict.
		reader.encryptDict = this.encryptDict;
		autoPaginate2 = true;
	}

	/*
	 * Add a page to the pageTree, optionally making it the current page
	 */
	public synchronized void add(PdfPage page, boolean setAsCurrentPage)
		throws PdfException {

		if (page != null) {

			addPage(page);
			
			if(setAsCurrentPage){
				currentPage = pageTree.getPageCount();
			}
		}
	}

	public void drawImage(PdfImage image, double x, double y, double width,
		double height, boolean maintainAspectRatio, String pageRange)
		throws IOException, PdfException {
		this.drawImage(image, x, y, width, height, pageRange, image.rotation,
			maintainAspectRatio);
	}

	protected PdfPage getNewPdfPage() throws PdfException{
		PdfPage newPage = null;
		if (autoPageCreationHandler != null) {
			
				double[] result = null;
				if (pageTree == null || pageTree.getPageCount() == 0) 
				{
					result = autoPageCreationHandler.onAutoPageCreation((PdfDocument)this, 
					currentPage);
				} 
				else 
				{
					result = autoPageCreationHandler.onAutoPageCreation((PdfDocument)this,
					currentPage + 1);
				}
				if (result != null) 
				{
					
					if (result.length != 10) 
					{
						throw new PdfException(PdfMessages
								.getString(CacheFactory.j("")));
					}
					
					int mode = (int) result[0];
					
					if (mode == 8) 
					{
						if ((result[1] <= 0.0) || (result[2] <= 0.0)) 
						{
							throw new PdfException(PdfMessages
								.getString(PdfPatternGraphicsState.decrypt("")));
						}
						newPage = new PdfPage(result[1], result[2],result[3], result[4],
							result[5], result[6],result[7], result[8], (int) result[9]);
					} 
					
					else 
					{
						newPage = new PdfPage(mode, result[3], result[4], result[5],result[6], 
						result[7], result[8], (int) result[9]);
					}
				} 
				else 
				{
						newPage = new PdfPage();
				}
			}
	
		else {
			newPage = new PdfPage();
			}

		return newPage;
	}

	/*
	 * Add a named action to the document's action list
	 */
	public synchronized void addAction(int actionType) {

		HashMap actionMap = new HashMap();

		actionMap.put(new PdfName(""), new PdfName("Named"));

		switch (actionType) {
		case 5:
			actionMap.put(new PdfName(""), new PdfName("NextPage"));
			break;
		case 6:
			actionMap.put(new PdfName(""), new PdfName("PrevPage"));
			break;
		case 7:
			actionMap.put(new PdfName(""), new PdfName("FirstPage"));
			break;
		case 8:
			actionMap.put(new PdfName(""), new PdfName("LastPage"));
			break;
		case 9:
			actionMap.put(new PdfName(""), new PdfName("Open"));
			break;
		case 10:
			actionMap.put(new PdfName(""), new PdfName("Print"));
			break;
		case 11:
			actionMap.put(new PdfName(""), new PdfName("Find"));
			break;
		case 12:
			actionMap.put(new PdfName(""), new PdfName("AcroSrch:Query"));
			break;
		default:
			return;
		}

		if (this.actionList == null) {
			this.actionList = new ArrayList();
		}
		this.actionList.add(new PdfDict(actionMap));
	}

	public synchronized void addAction(int type,int pageNumber) throws IOException, PdfException {
		if(type == 1){
			PdfGotoAction gotoAction = new PdfGotoAction(pageNumber);
			//Only 'GoTo' actions can be added this way.
			if(this.newOpenActionList == null)
				this.newOpenActionList = new ArrayList();
			newOpenActionList.add(gotoAction);
			return;
		}
		throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
	}

	public synchronized void addWatermarkImage(PdfImage image,
		int positionOfWatermarkImage, double angle, boolean underlay,
		String pageRange) throws IOException, PdfException {
		Vector pageCollection = this.getPages(pageRange);
		if (pageCollection == null || pageCollection.isEmpty())
			throw new PdfException(PdfMessages
				.getString(CacheFactory.j("")));
		for (Iterator it = pageCollection.iterator(); it.hasNext();) {
			PdfPage pageObj = getPage(((Integer) (it.next()))
				.intValue());
			int oldUnit = pageObj.measurementUnit;
			pageObj.measurementUnit = measurementUnit;
			pageObj.addWatermarkImage(image, positionOfWatermarkImage, angle,
				underlay);
			pageObj.measurementUnit = oldUnit;
		}
	}

	public void drawImage(PdfImage image, PdfRect rect, String pageRange)
		throws IOException, PdfException {
		this.drawImage(image, rect.x, rect.y, rect.width, rect.height,
			pageRange, image.rotation, false);
	}

	public synchronized void drawPie(double x, double y, double width,
		double height, double startAngle, double arcAngle, boolean isFill,
		boolean isStroke, String pageRange) throws IOException, PdfException {
		PdfPen oldPen = null;
		PdfBrush oldBrush = null;
		if(pageTree == null)
		{
			addPage(getNewPdfPage());
		}
		Vector pageCollection = this.getPages(pageRange);

		if (pageCollection == null || pageCollection.isEmpty())
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));

		for (Iterator it = pageCollection.iterator(); it.hasNext();) {
			int i = ((Integer) (it.next())).intValue();
			PdfPage pageObj = pageTree.getPage(i);
			int oldUnit = pageObj.measurementUnit;
			pageObj.measurementUnit = measurementUnit;
			oldPen = pageObj.pen;
			pageObj.pen = this.pen != null ? (PdfPen) this.pen.clone() : new PdfPen();
			oldBrush = pageObj.brush;
			pageObj.brush = this.brush != null ? (PdfBrush) this.brush.clone()
				: new PdfBrush();

			pageObj.drawPie(x, y, width, height, startAngle, arcAngle, isFill,
				isStroke);

			pageObj.measurementUnit = oldUnit;
			pageObj.brush = oldBrush;
			pageObj.pen = oldPen;
		}
	}

	protected void updateIndirectRefs(PdfStdDocument sourceDoc, PdfObject obj) throws PdfException, IOException {
		updateIndirectRefs(sourceDoc, obj, false);
	}

	public synchronized void load(byte[] fileContent) throws IOException,
		PdfException {
		
		PdfReader reader = PdfReader.memoryReader(fileContent);
		initFromReader(reader);
		fireOnLoadHandlers();
	}

	public void setOnPageReadHandler(PdfPageReadHandler pageReadHandler) {
		this.onPageReadHandler = pageReadHandler;
	}

	public String getKeywords(){
		Object keywords = this.infoDict.getMap().get(new PdfName("Keywords"));
		if (keywords == null) return "";
		
		if (keywords instanceof PdfTextString) 
				return ((PdfTextString)keywords).getString();
			else
				return ((PdfString)keywords).getString();
	}

	/*
	 * Builds the page tree below the given node from its Kids array,
	 * recursing into each child node.
	 */
	protected void buildPageTree(PdfNode parentNode)throws IOException, PdfException{
		IdentityHashMap path = new IdentityHashMap();
		path.put(parentNode.dict, Boolean.TRUE);
		buildPageTree(parentNode, path);
	}

	private void buildPageTree(PdfNode parentNode, IdentityHashMap path)throws IOException, PdfException{

		PdfNode newNode = null;
		PdfIndirectReference ref = null;

		//hold kids
		PdfObject kids = parentNode.dict.getValue(new PdfName("Kids"));

		try{
			if(kids!=null){
				PdfObject derefKid = reader.dereference(kids);
				ArrayList kidList =(ArrayList)((PdfArray)derefKid).getList();

				for (Iterator itr = kidList.iterator(); itr.hasNext();) {
					PdfObject kid = (PdfObject)itr.next();
					ref = kid instanceof PdfIndirectReference ? (PdfIndirectReference)kid : null;

					PdfObject pageKid = reader.dereference(kid);
					//hold kid type value like pages, page
					PdfObject type = null;

					if(PdfNull.isNull(pageKid))
						continue;

					//a node that is one of its own ancestors makes the tree endless
					if(path.containsKey(pageKid))
						throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));

					//hold the kid type
					type = reader.dereference(((PdfDict)pageKid).getValue(PdfBookmark.TYPE));

					if(type!=null){
						if (((PdfName)type).getString().equalsIgnoreCase("Pages") ){
							//create new pageTreeNode to hold information
							newNode = new PdfPageTreeNode();
						}
						else if(((PdfName)type).getString().equalsIgnoreCase("Page")){
							newNode = new PdfPage();
							if(pageIndRefNos==null)
								pageIndRefNos = new ArrayList();
							if(ref!=null)
								pageIndRefNos.add(ref);
						}
						newNode.dict = (PdfDict)pageKid;
						parentNode.addChild(newNode);
					}else {
						//without a type, a node that has kids is treated as a page tree node
						if(!PdfNull.isNull(((PdfDict)pageKid).getValue(new PdfName("Kids")))){
							newNode = new PdfPageTreeNode();
							newNode.dict = (PdfDict)pageKid;
							newNode.originDoc = this;
							parentNode.addChild(newNode);
						}
					}

					if(newNode instanceof PdfPage){
						PdfPage tmpNode = (PdfPage)newNode;
						tmpNode.nodeType = 2;
						tmpNode.originDoc = this;
						tmpNode.readAttributes();
					}
					
					path.put(newNode.dict, Boolean.TRUE);
					buildPageTree(newNode, path);
					path.remove(newNode.dict);
				}
			}
		}catch(ClassCastException _e){
				throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}
	}

	public void drawSquare( double left,
							double top, 
							double width, 
							String pageRange)throws IOException, PdfException {
		drawRect(left,top,width,width,false,true,pageRange);		
	}

	/**
	 * @brief 
	 * 		  Draws a bezier curve on the current page. The first and
	 *        last points are anchor points, while the intermediate
	 *        points are used as control points.
	 * @param double
	 *            x1 x-coordinate of the first point of the bezier cureve
	 * @param double
	 *            y1 y-coordinate of the first point of the bezier curve
	 * @param double
	 *            x2 x-coordinate of the second point of the bezier curve
	 * @param double
	 *            y2 y-coordinate of the second point of the bezier curve
	 * @param double
	 *            x3 x-coordinate of the third point of the bezier curve
	 * @param double
	 *            y3 y-coordinate of the third point of the bezier curve
	 * @param double
	 *            x4 x-coordinate of the fourth point of the bezier curve
	 * @param double
	 *            y4 y-coordinate of the fourth point of the bezier curve
	 * @param boolean
	 *            isFill whether the curve is filled
	 * @param boolean
	 *            isStroke whether the curve line is stroked
	 */
	public synchronized void drawBezierCurve(double x1, double y1, double x2,
			double y2, double x3, double y3, double x4, double y4, boolean isFill,
			boolean isStroke) throws IOException, PdfException {
		
		if(pageTree == null)
			{
				addPage(getNewPdfPage());
			}
		drawBezierCurve(x1, y1, x2, y2, x3, y3, x4, y4, isFill, isStroke, Integer.toString(currentPage));
	}

	public void drawImage(PdfImage image, double x, double y, double width,
			double height, double rotation, boolean maintainAspectRatio,
			String pageRange, int positionOfRotation) throws IOException,PdfException {
		if(pageTree == null)
		{
			addPage(getNewPdfPage());
		}
		this.drawImage(image, x, y, width, height, pageRange, rotation,
						maintainAspectRatio, positionOfRotation);
	}

	public void setFont(PdfFont font) throws PdfException {

		if( font == null)
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
		defaultFont = font; 
	}

	public synchronized void setOpenAfterSave(boolean open) {
		this.openAfterSave = open;
	}

	public synchronized Color getPenColor() {
		if(pen==null) pen = new PdfPen();
		return pen.strokeColor; 
	}

	// This method requires reader, catalog.
	protected void readBookmarks() throws IOException, PdfException {
		
		if(this.mode != 2) return;
		PdfName outlineKey = new PdfName("Outlines");
		// look up the outlines in the document catalog
		PdfObject outlines = catalog.dict.getValue(outlineKey);
		if(outlines == null) return;
		
		try {
			// a null Outlines entry is stored resolved in the catalog and there are no bookmarks to read
			outlines = reader.dereference(outlines);
			if(outlines instanceof PdfNull) {
				catalog.dict.map.put(outlineKey, outlines);
				return;
			}
			
			// look for First
			PdfObject first = ((PdfDict)outlines).getValue(new PdfName("First"));
			if(first == null) return;
			
			first = reader.dereference(first);
			
			this.buildBookmarkTree((PdfDict)first, null);
		}
		catch (ClassCastException cce) {
			// malformed outlines are ignored
			return;
		}
	}

	public synchronized File getWriterOutputFile() {
		return writer.file;
	}

	/**
	 * @brief Writes the string at the cursor position of each page in the range
	 * @param String
	 *            str String value to be written
	 * @param PdfFont
	 *            f Font used to draw the string
	 * @param int
	 *            alignment alignment of the text
	 * @param boolean
	 *            wrap whether the text is wrapped
	 * @param String
	 *            pageRange range of pages where this is applicable
	 */
	public void writeText(String str, PdfFont f, int alignment, boolean wrap, String pageRange)
		throws PdfException, IOException {

		int PDFpageNumberToAdd = 1;
		double cursorX = 0.0;

		Vector pageCollection = this.getPages(pageRange);

		if (pageCollection == null || pageCollection.isEmpty())
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")));

		if(f == null)
			throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));

		int pageCount = pageCollection.size();
		int[] pageList = new int[pageCount];

		int index = 0;
		for(Iterator it = pageCollection.iterator(); it.hasNext(); )
		{
			pageList[index++] = ((Integer)(it.next())).intValue();
		}

		PdfPen oldPen = null;
		PdfBrush oldBrush = null;
		PdfPage currentPdfPage;

		for(int i = 0; i < pageCount; i++)
		{
			PDFpageNumberToAdd = pageList[i];
			currentPdfPage = pageTree.getPage(PDFpageNumberToAdd);
			double cursorY = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosY);
			cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosX);
			PdfTextFormatter textFormatter = (PdfTextFormatter)currentPdfPage.getTextFormatter().clone();

			// move on to new pages while there is no room left for a line below the cursor
			double lineTop = cursorY;
			while ((lineTop + PdfMeasurement.convertToMeasurementUnit(measurementUnit, f.getHeight())) >=
					PdfMeasurement.convertToMeasurementUnit(measurementUnit,
						(currentPdfPage.pageHeight - (currentPdfPage.pageBottomMargin
						+ currentPdfPage.pageFooterHeight + currentPdfPage.pageCropBottom)))
				  )
			{
				for(int j = i; j < pageCount; j++)
					pageList[j] = pageList[j] + 1;

				currentPdfPage = getNewPdfPage(currentPdfPage);
				cursorY = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosY);
				cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosX);
				pageTree.insert(PDFpageNumberToAdd + 1, currentPdfPage);
				currentPage = PDFpageNumberToAdd + 1;
				PDFpageNumberToAdd++;
				lineTop = cursorY;
				textFormatter.setFirstLinePosition(cursorX);
			}

			PdfRect temp = new PdfRect(0.0, cursorY, currentPdfPage.pageWidth, currentPdfPage.pageHeight);
			temp = currentPdfPage.updatePageSettings(temp, measurementUnit, false);
			textFormatter.setFirstLinePosition(cursorX);
			textFormatter.setWrap(wrap);
			textFormatter.setAlignment(alignment);

			oldPen = currentPdfPage.pen;
			currentPdfPage.pen = this.pen!=null ? (PdfPen)this.pen.clone() :  new PdfPen();
			oldBrush = currentPdfPage.brush;
			currentPdfPage.brush = this.brush!=null? (PdfBrush) this.brush.clone() : new PdfBrush();

			if (isAutoPaginate())
			{
				String remainingText = str;
				int addedPages = 1;
				boolean firstPass = true;
				// keep writing the text that did not fit onto new pages
				while (remainingText != "")
				{
					currentPdfPage.moveCursor = true;
					currentPdfPage.writeText(remainingText, temp, f, textFormatter, measurementUnit, true);
					currentPdfPage.moveCursor = false;
					double firstLinePosition = PdfMeasurement.convertToPdfUnit(measurementUnit, cursorX);
					remainingText = currentPdfPage.wrapText(remainingText, temp, firstLinePosition, f,
						measurementUnit, textFormatter);
					if (firstPass)
					{
						temp = new PdfRect(0.0, 0.0, currentPdfPage.pageWidth, currentPdfPage.pageHeight);
						temp = currentPdfPage.updatePageSettings(temp, measurementUnit, false);
					}
					firstPass = false;
					if (remainingText != "")
					{
						for(int j = i; j < pageCount; j++)
							pageList[j] = pageList[j] + 1;
						addedPages++;
						currentPdfPage = getNewPdfPage(currentPdfPage);
						pageTree.insert(PDFpageNumberToAdd + 1, currentPdfPage);
						currentPage = PDFpageNumberToAdd + 1;
						PDFpageNumberToAdd++;
						cursorX = PdfMeasurement.convertToMeasurementUnit(measurementUnit, currentPdfPage.cursorPosX);
						textFormatter.setFirstLinePosition(0.0);
					}
				}
			}
			else
			{
				currentPdfPage.moveCursor = true;
				currentPdfPage.writeText(str, temp, f, textFormatter, measurementUnit, true);
				currentPdfPage.moveCursor = false;
			}

			currentPdfPage.brush = oldBrush;
			currentPdfPage.pen = oldPen;
		}
	}

	public void merge(String fileName,int mergeFlags) throws IOException, PdfException
	{
		if(fileName == null || fileName.equals(""))
			return ;
		if(mergeFlags < 1 || mergeFlags >31)
		{
			throw new PdfException(PdfMessages.getString(CacheFactory.j("")) + 31);
		}
		this.mergeFlags = mergeFlags;

		PdfDocument doc = new PdfDocument();
		PdfDocument destDoc = doc;
		doc.load(fileName);
		registerDisposableDocument(doc);
		merge(destDoc);
		
	}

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
			PdfPage pageAttr = getPage((Integer)it.next());
			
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

    protected synchronized void drawImage(PdfImage img, double dX, double dY,
            double dWidth, double dHeight, String pageNos, double rotation, 
            boolean preserveAspectRatio, int rotationPos) throws IOException, PdfException {
        
        img.store();
        img.setRotation(rotation);
        img.setPositionOfRotation(rotationPos);
        
        rotationPos = 1;
        
        Vector vector = getPages(pageNos);
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        if (vector == null || vector.size() == 0) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        }
        int size = vector.size();
        int[] array = new int[size];
        int n = 0;
        for (Iterator iterator = vector.iterator(); iterator.hasNext(); n++) {
            array[n] = (int) ((Integer) iterator.next());
        }
        if (img == null) {
            throw new PdfException(PdfMessages.getString(CacheFactory.j("")));
        }
        img.scaledWidth = (float) dWidth;
        if (preserveAspectRatio) {
            double ratio = img.width / dWidth;
            img.scaledHeight = (float) (img.height / ratio);
        } else {
            img.scaledHeight = (float) dHeight;
        }
        boolean isAutoPaginate = isAutoPaginate();
        if (img.rotation != 0) {
            setAutoPaginate(false);
        }
        for (int j = 0; j < size; j++) {
            int pageNo = array[j];
            PdfPage page = pageTree.getPage(pageNo);
            int t_preMU = page.measurementUnit;
            page.measurementUnit = measurementUnit;
            double dx = dX + PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                    page.pageLeftMargin + page.pageCropLeft);
            double dy = dY + PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                    page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight);
            while (dy > PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                (page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin
                + page.pageCropBottom + page.pageFooterHeight)))) {
                page = getNewPdfPage(page);
                dy -= page.pageHeight
                    - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin
                    + page.pageCropBottom + page.pageFooterHeight);
            }
            PdfRect rectangleAA = new PdfRect(dx, dy, img.scaledWidth, img.scaledHeight);
            double d4 = 0;
            double d5 = 0;
            if (img.scaledWidth > (PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                    page.pageWidth - (page.pageLeftMargin + page.pageCropLeft + page.pageRightMargin + page.pageCropRight))
                    - dX)) {
                rectangleAA.width = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                        page.pageWidth - (page.pageLeftMargin + page.pageCropLeft + page.pageRightMargin + page.pageCropRight)) - dX;
            } else {
                rectangleAA.width = img.scaledWidth;
            }
            rectangleAA.height = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                    page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin
                    + page.pageCropBottom + page.pageFooterHeight)) - dY;
            double d8 = img.scaledHeight;
            if (isAutoPaginate()) {
                page.drawImage(img, new PdfRect(dx, dy, img.scaledWidth, img.scaledHeight), new PdfRect(rectangleAA.x,
                        rectangleAA.y, rectangleAA.width, rectangleAA.height), measurementUnit);
                d8 -= rectangleAA.height;
                rectangleAA.y = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                        page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight);
                dy = rectangleAA.y - rectangleAA.height;
                // Draw the remaining part of the image on the following pages
                while (d8 > 0) {
                    page.measurementUnit = t_preMU;
                    if (pageNo < pageTree.getPageCount()) {
                        page = pageTree.getPage(++pageNo);
                    } else {
                        for (int k = j; k < size; k++) {
                            int n6 = k;
                            array[n6]++;
                        }

                        page = getNewPdfPage(page);
                        pageTree.insert(pageNo + 1, page);
                        pageNo++;
                    }
                    t_preMU = page.measurementUnit;
                    page.measurementUnit = measurementUnit;
                    rectangleAA.height = d8;
                    if (rectangleAA.height > PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                            page.pageHeight - (page.pageTopMargin
                            + page.pageCropTop + page.pageHeaderHeight
                            + page.pageBottomMargin + page.pageCropBottom + page.pageFooterHeight))) {
                        rectangleAA.height = PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                                page.pageHeight
                                - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight + page.pageBottomMargin
                                + page.pageCropBottom + page.pageFooterHeight));
                    }
                    page.drawImage(img, new PdfRect(dx, dy, img.scaledWidth, img.scaledHeight), new PdfRect(rectangleAA.x,
                            rectangleAA.y, rectangleAA.width, rectangleAA.height), measurementUnit);
                    d8 -= rectangleAA.height;
                    dy -= rectangleAA.height;
                }
            } else if (img.rotation != 0) {
                page.drawImage(img, new PdfRect(dx, dy, img.scaledWidth, img.scaledHeight), null, measurementUnit);
            } else {
                page.drawImage(img, new PdfRect(dx, dy, img.scaledWidth, img.scaledHeight), rectangleAA, measurementUnit);
            }
            page.measurementUnit = t_preMU;
        }
        currentPage = array[array.length - 1];
        setAutoPaginate(isAutoPaginate);
        img.reStore();
    }

    public void setAuthor(String string) {
        if (string == null) {
            string = "";
        }
        this.fileName = string;
        infoDict.getMap().put(new PdfName("Author"), 
                new PdfTextString(fileName, true));
    }

    public void drawImage(PdfImage img, double x, double y,
            double width, double height, double rotation, String pageRange, int positionOfRotation) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        drawImage(img, x, y, width, height, pageRange, rotation, false, positionOfRotation);
    }

    /**
     * Initializes the PdfStdDocument object by setting the default values of the
     * instance variables of the PdfStdDocument.
     */
    public PdfStdDocument() {
        reset();
    }

    public void drawImage(String imgPath, double x, double y, double width, double height,
            double rotation, boolean preserveAspectRatio, String pageNos) throws IOException, PdfException {
        
        int rotationPos = 34;

        drawImage(imgPath, x, y, width, height, rotation, preserveAspectRatio, pageNos, rotationPos);
    }

    public synchronized PdfPage getPage(int pageNo) throws PdfException, IOException {
        return pageTree.getPage(pageNo);
    }

    public void drawRect(PdfRect r) throws IOException, PdfException {
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        drawRect(r, Integer.toString(currentPage));
    }

    public void drawImage(PdfImage pdfImg, double x, double y, double width,
        double height, double rotation, String pageNos) throws IOException, PdfException {
        
        int rotationData = 34;
        
        drawImage(pdfImg, x, y, width, height, rotation, pageNos, rotationData);
    }

    public void setCreator(String creator) {
        if (creator == null) {
            creator = "";
        }
        this.baseUrl = creator;
        infoDict.getMap().put(new PdfName("Creator"), 
            new PdfTextString(baseUrl, true));
    }

    public void deletePages(String pageNos) throws PdfException {
        Vector pages = getPageObjects(pageNos);
        if (pages == null) {
            return;
        }
        PdfPage page;
        int i = 0;
        int size = pages.size();
        while (i < size) {
            page = (PdfPage) pages.get(i++);
            page.deleted = true;
            pageTree.refreshCount();
            addToObjMaps(this, page.dict.objNumber, -1);
        }
    }

    public void drawImage(PdfImage img, double x, double y, double width, double height)
        throws IOException, PdfException {
        
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        drawImage(img, x, y, width, height, Integer.toString(currentPage), img.rotation, false);
    }

    public synchronized void drawEllipse(double xPos1, double yPos1, double xPos2, double yPos2, 
        boolean isForFilling, boolean isForStroking) throws IOException, PdfException {
        
        if (pageTree == null) {
            addPage(getNewPdfPage());
        }
        drawEllipse(xPos1, yPos1, xPos2, yPos2, isForFilling, isForStroking, Integer.toString(currentPage));
    }

    /**
     * Writes the PDF document to the OutputStream.
     * @param outputStream The OutputStream to which the PDF document is written.
     * @throws PdfException If any errors occur while writing the PDF document.
     * @throws IOException If any I/O errors occur while writing the PDF document.
     */
    public synchronized long save(OutputStream outputStream) throws IOException, PdfException {
        if (reader != null) {
            reader.setOutputStream(outputStream);
        } else {
            writer = PdfWriter.streamWriter(outputStream);
        }
        return write();
    }

    public synchronized void setModifiedDate(Date date) {
        modified = true;
        if (date == null) {
            infoDict.getMap().remove(new PdfName("ModDate"));
        } else {
            infoDict.getMap().put(new PdfName("ModDate"),
                    new PdfString(PdfDateFormats.format(date)));
        }
    }

    /**
     * Writes rotated text inside the specified region on all or a range of pages.
     * @param text    The String to be written.
     * @param rectangle The PdfRect used for specifying the region in which the
     *                string is to be written.
     * @param rotation The rotation angle of the text.
     * @param firstLinePos The position of the first line.
     * @param pageNos  The pages on which the text is to be written.
     * @throws IOException If any input/output errors occur.
     * @throws PdfException If the pages in pageNos do not exist.
     */
    public void writeText(String text, PdfRect rectangle, double rotation,
        double firstLinePos, String pageNos) throws IOException, PdfException {
        
        int j = 0;
        Vector vector = getPages(pageNos);
        if (vector == null || vector.isEmpty()) {
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        }
        
        int size = vector.size();
        int[] array = new int[size];
        int n = 0;
        for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
            int n2 = n;
            n++;
            j = (int) ((Integer) iterator.next());
            array[n2] = j;
        }
        
        PdfFont font = null;

        PdfTextFormatter textFormatter = null;
        PdfPen pen = null;
        PdfBrush brush = null;
        PdfRect rectangleAA = null;
        
        double relTextPos = rectangle.y;

        for (j = 0; j < size; j++) {
            int pageNo = array[j];
            PdfPage page = pageTree.getPage(pageNo);
            if (defaultFont == null) {
                defaultFont = PdfFont.create("Arial", 10, 0);
            }
            font = defaultFont;
            
            rectangle.y = relTextPos;
            if (rectangle.y + PdfMeasurement.convertToMeasurementUnit(measurementUnit, font.getHeight())
                    >= PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                        page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight
                                + page.pageBottomMargin + page.pageFooterHeight + page.pageCropBottom))) {
                for (int k = j; k < size; k++) {
                    int n6 = k;
                    array[n6]++;
                }
                page = getNewPdfPage(page);
                rectangle.y = 0;
                pageTree.insert(pageNo + 1, page);
                pageNo++;
                currentPage = pageNo;
            }
            int aat = measurementUnit;
            rectangleAA = new PdfRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            rectangleAA = page.updatePageSettings(rectangleAA, aat, true);
            textFormatter = (PdfTextFormatter) page.getTextFormatter().clone();
            textFormatter.setRotation(rotation);
            textFormatter.setFirstLinePosition(firstLinePos);
            
            pen = page.pen;
            page.pen = (this.pen != null) ? (PdfPen) this.pen.clone() : new PdfPen();
            brush = page.brush;
            page.brush = (this.brush != null) ? (PdfBrush) this.brush.clone() : new PdfBrush();
            page.writeText(text, rectangleAA, font, textFormatter, measurementUnit, true);
            
            page.brush = brush;
            page.pen = pen;
        }
    }

    /**
     * Writes the text into the PDF Document at the specified region on all or a range of pages.
     * @param text The text to be written in the PDF Document.
     * @param rectangle The region within which the text is to be written.
     * @param alignment The alignment of the text.
     * @param pageNos The page numbers on which the text is to be written.
     * @throws PdfException If the enlisted <pageNos> do not exist in the PDF Document.
     * @throws IOException If any input/output errors occur.
     */
    public void writeText(String text, PdfRect rectangle, int alignment, String pageNos)
        throws PdfException, IOException {
        
        PdfPage page;
        
        Vector vector = getPages(pageNos);
        if (vector == null || vector.isEmpty()) {
            throw new PdfException(
                PdfMessages.getString(CacheFactory.j("")));
        }
        
        int size = vector.size();
        int[] array = new int[size];
        int n = 0;
        for (Iterator iterator = vector.iterator(); iterator.hasNext(); n++) {
            array[n] = (int) ((Integer) iterator.next());
        }
        
        PdfFont font = null;
        int j = 0;
        PdfTextFormatter textFormatter = null;
        PdfPen pen = null;
        PdfBrush brush = null;
        PdfRect rectangle2 = null;
        double dRelTextPos = rectangle.y;

        for (j = 0; j < size; j++) {
            int pageNo = array[j];
            page = pageTree.getPage(pageNo);
            
            if (defaultFont == null) {
                defaultFont = PdfFont.create("Arial", 10, 0);
            }
            font = defaultFont;
            
            rectangle.y = dRelTextPos;
            if (rectangle.y + PdfMeasurement.convertToMeasurementUnit(measurementUnit, font.getHeight())
                    >= PdfMeasurement.convertToMeasurementUnit(measurementUnit,
                        page.pageHeight - (page.pageTopMargin + page.pageCropTop + page.pageHeaderHeight
                                + page.pageBottomMargin + page.pageFooterHeight + page.pageCropBottom))) {
                for (int k = j; k < size; k++) {
                    array[k]++;
                }
                page = getNewPdfPage(page);
                rectangle.y = 0;
                pageTree.insert(pageNo + 1, page);
                pageNo++;
                currentPage = pageNo;
            }
            
            rectangle2 = new PdfRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            rectangle2 = page.updatePageSettings(rectangle2, measurementUnit, true);
            textFormatter = (PdfTextFormatter) page.getTextFormatter().clone();
            textFormatter.setAlignment(alignment);
            pen = page.pen;
            page.pen = (this.pen != null) ? (PdfPen) this.pen.clone() : new PdfPen();
            brush = page.brush;
            page.brush = (this.brush != null) ? (PdfBrush) this.brush.clone() : new PdfBrush();
            
            if (isAutoPaginate()) {
                String text2 = text;
                boolean bFirstLine = true;
                int numPages = 1;
                while (text2 != "") {
                    page.writeText(text2, rectangle2, font, textFormatter, measurementUnit, true);
                    text2 = page.wrapText(text2, rectangle2, textFormatter.getFirstLinePosition(),
                            font, measurementUnit, textFormatter);
                    if (bFirstLine) {
                        textFormatter.setFirstLinePosition(0);
                        bFirstLine = false;
                    }
                    if (text2 != "") {
                        for (int k = j; k < size; k++) {
                            array[k]++;
                        }
                        numPages++;
                        page = getNewPdfPage(page);
                        pageTree.insert(pageNo + 1, page);
                        pageNo++;
                        currentPage = pageNo;
                    }
                }
            } else {
                page.writeText(text, rectangle2, font, textFormatter, measurementUnit, true);
            }
            page.brush = brush;
            page.pen = pen;
        }
    }

    /**
     * Gets the ArrayList of PdfDict objects for the OpenAction entry in the Catalog.
     * An action dictionary is followed through its Next entries, each action being
     * added to the list; a destination array is wrapped in an action dictionary.
     * @param document The PdfStdDocument from which the open actions are obtained.
     * @return ArrayList of PdfDict objects representing the open actions of the document.
     * @throws IOException If any I/O errors occur while reading the open actions.
     * @throws PdfException If any errors occur while reading the open actions.
     */
    private ArrayList getOpenActions(PdfStdDocument document) throws IOException, PdfException {
        final Map catalogMap = document.catalog.dict.getMap();
        ArrayList result = new ArrayList();
        final PdfName nextKey = new PdfName("Next");
        PdfObject value;
        if ((value = document.reader.dereference((PdfObject) catalogMap.get(new PdfName("OpenAction")))) instanceof PdfDict) {
            Map map = new HashMap(((PdfDict) value).getMap());
            HashSet visited = new HashSet();
            if (((PdfDict) value).objNumber > 0) {
                visited.add(Long.valueOf(((PdfDict) value).objNumber));
            }

            while (true) {
                PdfObject value2 = (PdfObject) map.remove(nextKey);
                
                PdfDict dict2 = new PdfDict((HashMap) map);
                
                result.add(dict2);
                if (value2 == null) {
                    break;
                }
                value = value2;
                PdfDict nextDict = (PdfDict) document.reader.dereference(value);
                if (nextDict.objNumber > 0 && !visited.add(Long.valueOf(nextDict.objNumber))) {
                    break;
                }
                map = new HashMap(nextDict.getMap());
            }
            
        } else if (value instanceof PdfArray) {
            final PdfArray pdfArray = (PdfArray) value;
            final HashMap<Object, Object> map2 = new HashMap<Object, Object>();
            map2.put(new PdfName("Type"), new PdfName("Action"));
            map2.put(new PdfName(""), new PdfName(""));
            map2.put(new PdfName(""), pdfArray);
            final PdfDict e2 = new PdfDict(map2);
            updateIndirectRefs(document, e2, true);
            result.add(e2);
        }
        return result;
    }

}
