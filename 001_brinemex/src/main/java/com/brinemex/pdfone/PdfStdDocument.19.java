package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable {

    private static final long serialVersion = 1L;

    protected ArrayList acroFormsToMerge = null;
    private boolean acroFormsMerged = false;
    private boolean additionalActionsLoaded = false;
    private boolean autoPaginate2 = false;

    boolean autoPaginate3 = true;

    private String baseUrl;
    protected PdfBrush brush;

    protected PdfCatalog catalog;

    private boolean creationDateSet;

    protected int currentPage;
    protected PdfFont defaultFont;
    private String documentTitle = "";
    private String fileName;
    protected PdfDict infoDict;
    protected int measurementUnit;
    protected int mode = 0;
    private boolean modified = false;
    private int pageIndex;
    protected PageTree pageTree;
    protected PdfPen pen;
    protected PdfReader reader = null;
    private String subject;
    protected PdfWriter writer = null;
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
        return save2();
    }

    public synchronized void setModifiedDate(Date date) {
        modified = true;
        if (date == null) {
            infoDict.getMap().remove(new PdfName("ModDate"));
        } else {
            infoDict.getMap().put(new PdfName("ModDate"),
                    new PdfString(PdfDateFormats.formatDate(date)));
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
        final Map catalogMap = document.catalog.catalogDict.getMap();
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
