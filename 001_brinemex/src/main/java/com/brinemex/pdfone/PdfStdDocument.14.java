package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <P><TT>PdfStdDocument</TT> is used for creating new PDFs or for loading and manipulating
 * existing ones.
 */

class PdfStdDocument implements Usable,Serializable{
    protected PdfWriter writer;

    protected PdfReader reader;

    protected int mode;

    private static final long SERIAL_VERSION = 1L;

    protected PdfBookmarkTree bookmarkTree;
    protected PdfBookmarkMergeHandler pbmh;
    protected PdfPageTree pageTree;
    protected PdfCatalog catalog;
    protected PdfDict infoDict;

    protected int currentPage;
    protected ArrayList unknownObjOffset;
    protected long offset[];
    protected long bytesWritten;
    private int pageIndex;

    private PdfObjectWriteListener writeListener;

    private boolean callWriteListener;

    protected PdfFont defaultFont;
    protected PdfPen pen;
    protected PdfBrush brush;
    protected int measurementUnit;

    private String documentPath;
    private boolean pagesModified;
    private boolean emailAfterSave;
    private String lastMessage;
    private boolean creationDateSet;
    protected ArrayList acroFormsToMerge;
    private boolean modDateSet;
    private boolean readOnly;
    boolean writeEnabled;
    private String pendingText;
    PdfCustomPlaceholderHandler customPlaceholderHandler;
    protected ArrayList modifiedBookmarkDocs;
    private String documentTitle;

    // Merge flags
    protected int mergeFlags = 0;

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

        if( (pageRoot = catalog.getDict().getValue(new PdfName(""))) == null )	return;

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
                pageTree = new PdfPageTree(this);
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
        switch(obj.type)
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
                    switch(listObj.type)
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
                    switch(value.type)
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
                    for(int i=0, temp=bookmarkTree.root.childList.size();i<temp;i++){
                        rootBookmark.addChild((PdfNode)bookmarkTree.root.childList.get(i));
                    }
                    bookmarkTree.root.childList = new ArrayList();
                    bookmarkTree.root.addChild(rootBookmark);
                }


            if( mode == 1 &&
                    pageTree == null )
                pageTree = new PdfPageTree(this);


            for( Iterator itr = docList.iterator() ;
                 itr.hasNext(); ) {
                Object docObj = itr.next();
                if(docObj instanceof String) {
                    newDoc = new PdfDocument();
                    newDoc.load((String)docObj);
                    this.trackLoadedDocument(newDoc);

                } else if(docObj instanceof File){
                    newDoc = new PdfDocument();
                    newDoc.load((File)docObj);
                    this.trackLoadedDocument(newDoc);
                } else if(docObj instanceof FileInputStream){
                    newDoc = new PdfDocument();
                    newDoc.load((FileInputStream)docObj);
                } else if(docObj instanceof byte[]){
                    newDoc = new PdfDocument();
                    newDoc.load((byte[]) docObj);
                    this.trackLoadedDocument(newDoc);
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
                            offsetBookmarkPages(noOfPages,(PdfBookmark)newDoc.bookmarkTree.getRoot().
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
                            for(int i=0, temp=bookmarkTree.root.childList.size();i<temp;i++){
                                rootBookmark.addChild((PdfNode)bookmarkTree.root.childList.get(i));
                            }
                            bookmarkTree.root.childList = new ArrayList();
                            bookmarkTree.root.addChild(rootBookmark);
                        }

                    } else {
                        if(newDoc.bookmarkTree != null) {
                            offsetBookmarkPages(noOfPages,(PdfBookmark)newDoc.bookmarkTree.getRoot().
                                    getChild(0));
                            if(modifiedBookmarkDocs == null){
                                modifiedBookmarkDocs= new ArrayList();
                            }
                            modifiedBookmarkDocs.add(newDoc);
                            if(pbmh != null)
                                bookmarkTree.mergeBookmarks(newDoc);
                            else
                                bookmarkTree.mergeBookmarks(newDoc.bookmarkTree);
                        }
                    }
                }


                if(mergeNamedDests){
                    applyDocumentInfo(newDoc);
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

}
