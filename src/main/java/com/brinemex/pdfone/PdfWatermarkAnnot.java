package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class PdfWatermarkAnnot  extends MarkupAnnotation 
{
	
	private double horizontalTranslation;
	private double verticalTranslation;
	private boolean fixedPrint = true;

	protected Object clone() 
		{
			return (PdfWatermarkAnnot) super.clone();
		}
	
	public PdfWatermarkAnnot()
	{
		annotationFlags =  1<<14 ;
	}
	
	public PdfWatermarkAnnot(PdfRect aPdfRect, int flags) 
			throws IOException, PdfException 
	{
		super(aPdfRect, flags);
		annotationFlags =  1<<14 ;
	}
    
	public PdfWatermarkAnnot(PdfRect PdfRect, double horizontalTranslation, double verticalTranslation, int flags) 
	        throws IOException, PdfException 
	{
	        super(PdfRect, flags);
	        this.horizontalTranslation = horizontalTranslation;
	        this.verticalTranslation = verticalTranslation;
	        annotationFlags =  1<<14 ;
	}
	/**
	*  This method is used to set the horizontal translation of a watermark.
	*/
	public   synchronized void setHorizontalTranslation(double horizontalTranslation) {
	    this.horizontalTranslation = horizontalTranslation;
	}

	/**
	*  This method is used to get the horizontal translation of a watermark.
	*/
	public   synchronized  double getHorizontalTranslation() {
	    return horizontalTranslation;
	}

	/**
	*  This method is used to set the vertical translation of a watermark.
	*/
	public   synchronized void setVerticalTranslation(double verticalTranslation) {
	    this.verticalTranslation = verticalTranslation;
	}

	/**
	*  This method is used to get the vertical translation of a watermark.
	*/
	public   synchronized double getVerticalTranslation() {
	    return verticalTranslation;
	}

	/**
	*  This method is used to set the fixed print flag of a watermark appearance.
	*/
	public   synchronized void setFixedPrint(boolean fixedPrint) {
	    this.fixedPrint = fixedPrint;
	}

	/**
	*  This method is used to get the fixed print flag of a watermark appearance.
	*/
	public  synchronized boolean isFixedPrint() {
	    return fixedPrint;
	}

	/**
	*  Watermarks have no popup annotation; this method does nothing.
	*/
	public   synchronized  void setPopup(PdfPopUpAnnot popup, boolean overridePopUpProperties) {
	}

	/**
	*  Watermarks have no popup annotation; this method always returns null.
	*/
	public  synchronized PdfPopUpAnnot getPopup() {
	    return null;
	}

	protected PdfAnnot encode(PdfPage pageAttribs) throws PdfException 
	{
		super.encode( pageAttribs);
		HashMap annotationMap = (HashMap) dict.getMap();
		annotationMap.put(new PdfName("Subtype"),
				new PdfName("Watermark"));


		if (isFixedPrint())
		{
			HashMap hashMap = new HashMap();
			hashMap.put(
					new PdfName(""),
					new PdfFloat(horizontalTranslation));
			hashMap.put(
					new PdfName(""),
					new PdfFloat(verticalTranslation));
			PdfDict pdfDict =  new PdfDict(hashMap);
			annotationMap.put(new PdfName("FixedPrint"),pdfDict);
		}
		return this;
	}
	
	void loadProperties(PdfDict parsedPageDict, PdfPage pageAttribs) 
		throws IOException, PdfException
	{
		super.loadProperties(parsedPageDict, pageAttribs);

        HashMap paramDict = (HashMap) parsedPageDict.getMap();
        Iterator keys = paramDict.keySet().iterator();
     
    	if (parsedPageDict.map.containsKey(new PdfName("FixedPrint")))
    		setFixedPrint(true);
    	else
    		setFixedPrint(false);
   	
        for (PdfObject key = null; keys.hasNext(); )
        {
        	key = (PdfObject) keys.next();
        	PdfObject val = (PdfObject) paramDict.get(key); 
        	val = pageAttribs.originDoc.reader.dereference(val);
            if (val instanceof PdfNull)
                continue;
            
            String keyStr = ((PdfName) key).getString();
            switch (PdfNameIds.idOf(keyStr))
            {
                case 167:
                    if (!(val instanceof PdfDict))
                        continue;
                    objectMap.remove(key);
                    HashMap dParamDict = (HashMap) ((PdfDict)val).getMap();
                    Iterator keys2 = dParamDict.keySet().iterator();
                    for (PdfObject dKey = null; keys2.hasNext(); )
                    {
                    	dKey = (PdfObject) keys2.next();
                    	val = (PdfObject) dParamDict.get(dKey); 
                    	val = pageAttribs.originDoc.reader.dereference(val);
                        if (!(val instanceof PdfNumber))
                            continue;
                        

                        String type = ((PdfName)dKey).getString();

                        if (type.equals(""))
                        	setHorizontalTranslation(((PdfNumber) val).getVal());
                        else if (type.equals(""))
                        	setVerticalTranslation(((PdfNumber) val).getVal());
                    }                    
                    break;
                    
                default:
                    if (!reservedKeys.containsKey(keyStr))
                        objectMap.put(key, 
                        		(val.objNumber == 0) ? val : ((PdfObject) paramDict.get(key)));
                    break;    
            }
        }
	}	
}
