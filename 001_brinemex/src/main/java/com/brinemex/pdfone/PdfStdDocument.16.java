package com.brinemex.pdfone;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.Deflater;

class PdfStdDocument implements Usable, Serializable{
    protected List actionList;
    protected Hashtable objMaps;
    protected PdfFont defaultFont;
    protected XrefTable crossRefTable;
    private boolean openAfterSave;
    protected int currentPage;
    protected PdfWriter writer;
    protected int compressionLevel;
    protected ArrayList unknownObjOffset;
    protected PdfDict encryptDict;
    protected int pageLayoutValue;
    protected PdfCatalog catalog;
    protected PdfBrush brush;
    protected PdfStreamData fontStream;
    protected boolean isWritten;
    private int reservePdfPage;
    protected HashMap fontMap;
    private String unicodeFontPath;
    protected int measurementUnit;
    private boolean autoPaginate;
    protected Hashtable namedDestinations;
    protected List additionalList;
    protected Hashtable unknownObjMaps;
    protected PdfPen pen;
    protected int objectRun;
    protected boolean isOwner;
    protected BookmarkTree bookmarkTree;
    protected int mode;
    private PdfEmailSettings emailSettings;
    protected HashMap xObjMap;
    protected long bytesWritten;
    protected PdfReader reader;
    protected boolean encryptDocument;
    private String password;
    protected int pageModeValue;
    protected PdfArray procSet;
    protected PdfStreamData outlineStream;
    protected Hashtable writtenObjs;
    protected PageTree pageTree;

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
        PdfPageAttributes pdfPage = getPage((Integer)iter.next());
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
      PdfInteger version = (PdfInteger)reader.resolve(encryptDict.getValue(new PdfName("")));
      if(version.getInt() == 4 || version.getInt() == 5){
        PdfObject subObject = reader.resolve(encryptDict.getValue(new PdfName("")));
        if(!PdfNull.isNull(subObject) && subObject instanceof PdfDict){
          PdfDict subDict = (PdfDict)subObject;
          PdfObject methodObject = reader.resolve(subDict.getValue(new PdfName("")));
          if(PdfNull.isNull(methodObject)){
            PdfObject nestedObject = reader.resolve(subDict.getValue(new PdfName(PdfPatternGraphicsState.decode(""))));
            if(!PdfNull.isNull(nestedObject) && nestedObject instanceof PdfDict){
              PdfDict nestedDict = (PdfDict)nestedObject;
              methodObject = reader.resolve(nestedDict.getValue(new PdfName("")));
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
      PdfString ownerString = (PdfString)reader.resolve(encryptDict.getValue(new PdfName("")));
      byte[] ownerBytes = PdfString.toBytes(ownerString.getString());
      PdfString userString = (PdfString)reader.resolve(encryptDict.getValue(new PdfName("")));
      byte[] userBytes = PdfString.toBytes(userString.getString());
      PdfObject permissions = reader.resolve(encryptDict.getValue(new PdfName("")));
      PdfInteger revision = (PdfInteger)reader.resolve(encryptDict.getValue(new PdfName("")));
      PdfObject keyLength = reader.resolve(encryptDict.getValue(new PdfName("")));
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
    PdfObject namesEntry = catalog.getDict().getValue(new PdfName(""));
    if(namesEntry != null && !(namesEntry instanceof PdfNull)){
      PdfObject names = reader.resolve(namesEntry);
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
}
