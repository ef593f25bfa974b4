package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.fonts.PdfFont;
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

    protected Hashtable objMaps;
    protected int objectRun;
    protected long bytesWritten;

    protected PdfCatalog catalog;
    protected CrossRefTable crossRefTable;
    protected PdfArray procSet;
    protected HashMap fontMap;
    protected HashMap xObjMap;
    protected PageTree pageTree;
    protected ArrayList pageIndRefNos;
    protected BookmarkTree bookmarkTree;
    protected List actionList;
    protected List additionalList;
    protected Hashtable namedDestinations;
    protected List pdfDocumentChangeHandlerList;

    protected ObjectStream outlineStream;
    protected ObjectStream fontStream;
    protected PdfDict encryptDict;
    protected PdfDict addnDict;

    private boolean isNew;
    volatile boolean isFlushing;
    protected boolean isOwner;
    private boolean creationDateSet;
    protected boolean isWritten;

    protected PdfReader reader;
    protected PdfWriter writer;
    protected int mode;

    private int pageIndex;
    protected int currentPage;
    protected int measurementUnit;
    protected PdfFont defaultFont;

    protected String version;
    protected int versionId;
    protected int compressionLevel;

    private String documentTitle;
    private boolean autoPaginate;
    private boolean printAfterSave;
    private boolean openAfterSave;
    private boolean emailAfterSave;

    protected int pageModeValue;
    protected int pageLayoutValue;

    protected PdfEncryption encrypto;
    protected boolean encryptDocument;
    private boolean autoPaginate2;
    private boolean acroFormsMerged;
    private boolean modified;

    protected ArrayList acroFormsToMerge;
    ArrayList filterBuffer;
    private boolean additionalActionsLoaded;

    PdfAutoPageCreationHandler autoPageCreationHandler;
    private PdfObjectWriteListener objectWriteListener;
    private boolean[] flags;

    protected Hashtable unknownObjMaps;
    protected Hashtable writtenObjs;
    protected boolean writingUnknownObjs;
    // Passed to PdfFilter.encode; cleared by decompress()
    boolean autoPaginate3;

    protected ArrayList unknownObjOffset;
    protected long[] offset;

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

    protected ArrayList readPageStream(PdfPageAttributes pgAttrs) throws IOException, PdfException {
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
            createBookmarkTree();
        }
        if (parent == null) {
            parent = (PdfBookmark) bookmarkTree.root;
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
                    image.streamDict.entries.put(new PdfName(PdfPatternGraphicsState.decodeKey("")), ref1);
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
            parent = (PdfBookmark) bookmarkTree.root;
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
}
