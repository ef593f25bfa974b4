package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.awt.Point;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {

    protected Hashtable objMaps;
    protected PdfFont defaultFont;
    protected int currentPage;
    protected PdfWriter writer;

    protected PdfEncryption encrypto;
    protected PdfDict infoDict;
    protected PdfBrush brush;

    PdfAutoPageCreationHandler autoPageCreationHandler;
    private int pageIndex;
    private PdfObjectWriteListener writeListener;

    /**
     * Unit in which measurements are specified by the user
     */
    protected int measurementUnit;
    private boolean autoPaginate2;
    private boolean[] pageFlags;
    protected Hashtable unknownObjMaps;
    private String baseUrl;
    private String subject;
    protected PdfPen pen;

    /**
     * Next object number to hand out
     */
    protected int objectRun;
    private PdfNeedFileNameHandler fileNameHandler;
    protected BookmarkTree bookmarkTree;
    protected int mode;

    /**
     * Images keyed by their object number.
     */
    protected HashMap xObjMap;
    protected long bytesWritten;
    protected PdfReader reader;
    boolean autoPaginate3;
    private String documentTitle;

    /**
     * Flags that control how annotations and form fields of a source
     * document are handled when its pages are inserted.
     */
    protected int mergeFlags;
    protected boolean writingUnknownObjs;
    protected Hashtable writtenObjs;
    protected PageTree pageTree;

    {
        mergeFlags = 0;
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
            PdfPageAttributes page = (PdfPageAttributes) d.getPage(((Integer) itr.next()).intValue()).clone();
            if (mergeWithImportedFeilds == false) {
                page.dict.entries.remove(keyToRemove);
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
                    if (dict.entries.containsValue(valueToMatch)) {
                        if (deleteImportedFields == true) {
                            ++i;
                        } else {
                            dict.entries.remove(keyToRemove);
                            page.importedAnnotList.add(dict);
                            --imax;
                            page.rAnnotList.remove(i);
                        }
                    } else if (deleteSrcFields == true) {
                        // leave this annotation on the page
                        ++i;
                    } else {
                        dict.entries.remove(otherKeyToRemove);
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
                pageTree.insert(page);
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
            PdfPageAttributes page = getPage(((Integer) iter.next()).intValue());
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
            initBookmarkTree();
        }
        if (parent == null) {
            parent = (PdfBookmark) bookmarkTree.root;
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
        return save2();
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


}
