package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class PdfStdDocument implements Usable, Serializable
{
	protected BookmarkTree bookmarkTree;
	protected PdfPen pen;
    protected PdfBrush brush;
	protected int measurementUnit;
    private int pageIndex;
    private boolean autoPaginate2;

    /**
     * The mode of the pdf document.
     */
	protected int mode;
	private String fileName;	
	protected int objectRun;
	protected PdfCatalog catalog;
	protected String version;	
	protected PdfPasswordHandler onPasswordHandler;
	private PdfEmailHandler emailHandler;	
	protected PdfReader reader;
	protected PageTree pageTree;
	protected PdfDict infoDict;
	protected List newOpenActionList;
	protected int currentPage;
	protected int pageLayoutValue;
    protected int pageModeValue;


	protected PdfArray procSet;
	boolean autoPaginate3;

	protected void parseCatalog() throws IOException, PdfException
	{
		if (mode == 2 && catalog != null)
		{
			PdfDict dict = catalog.getDict();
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
			beginContent(buf);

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
            if ((nVal = kids.getValue(BookmarkTree.PREV_KEY)) != null) //Style
            {
                int style = ((PdfInteger)reader.dereference(nVal)).getInt();
                bookmarkObj.setStyle(style);
            }
            if ((nVal = kids.getValue(BookmarkTree.NEXT_KEY)) != null) //Color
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
                parent = (PdfBookmark)bookmarkTree.getRoot();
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

}
