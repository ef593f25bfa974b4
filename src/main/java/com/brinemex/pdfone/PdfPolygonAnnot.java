/*
 * Polygon annotation built on the polyline annotation: each constructor runs the superclass
 * constructor, then sets annotType to 64. It adds a cloudy border flag and an intensity;
 * loadProperties reads both back from a parsed annotation dictionary, and encode writes the
 * Polygon subtype plus an effect dictionary only when cloudy is set. setCloudIntensity accepts
 * only 0 to 2, while the cloudy constructors assign the intensity field directly.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class PdfPolygonAnnot extends PdfPolylineAnnot {
    private boolean cloudy;
    private int cloudIntensity;
    
	public PdfPolygonAnnot() {
		// No geometry is given here, so bounds start as an all-zero rectangle.
		annotType = 64;
        bounds = new PdfRect(0d, 0d, 0d, 0d);
    }

	public PdfPolygonAnnot(PdfRect rect, String content, String author, String name, int flags) throws IOException, PdfException {
		super(rect, content, author, name, flags);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException {
		super(rect, flags, color);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, int flags) throws IOException, PdfException {
		super(rect, flags);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, Color color) throws IOException, PdfException {
		super(rect, color);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, String content, String author, String name) throws IOException, PdfException {
		super(rect, content, author, name);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, String content, String author, String name, Color color) throws IOException, PdfException {
		super(rect, content, author, name, color);
		annotType = 64;
	}

	public PdfPolygonAnnot(PdfRect rect, String content, String author, String name, int flags, Color color) throws IOException, PdfException {
		super(rect, content, author, name, flags, color);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(PdfRect rect, String content, String author, String name, int flags, Color color, boolean cloudy, int cloudIntensity) throws IOException, PdfException {
		super(rect, content, author, name, flags, color);
		// Both fields are set only when cloudy is true; with false the intensity argument is
		// ignored and the fields stay false and 0. The value bypasses the 0 to 2 check in
		// setCloudIntensity.
		if(cloudy) {
		    this.cloudy = cloudy;
		    this.cloudIntensity = cloudIntensity;
		}
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] point, Color color) throws IOException, PdfException {
		super(point, color);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] point, int flags, Color color) throws IOException, PdfException {
		super(point, flags, color);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] point, int flags) throws IOException, PdfException {
		super(point, flags);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] point, String content, String author, String name) throws IOException, PdfException {
		super(point, content, author, name);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] point, String content, String author, String name,
			Color color) throws IOException, PdfException {
		super(point, content, author, name, color);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] point, String content, String author, String name, int flags
			) throws IOException, PdfException {
		super(point, content, author, name, flags);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] point, String content, String author, String name, int flags, Color color
			) throws IOException, PdfException {
		super(point, content, author, name, flags, color);
		annotType = 64;
	}

	public PdfPolygonAnnot(double[] point, String content, String author, String name, int flags, Color color, boolean cloudy, int cloudIntensity) throws IOException, PdfException {
		super(point, content, author, name, flags, color);
		if(cloudy) {
		    this.cloudy = cloudy;
		    this.cloudIntensity = cloudIntensity;
		}
		annotType = 64;
	}

    void loadProperties(PdfDict pdfDict, PdfPage context) throws IOException, PdfException {
        // The superclass loads its properties first; every key is then visited again here.
        super.loadProperties(pdfDict, context);
        int num = -1;
        
        HashMap dictMap = (HashMap) pdfDict.getMap();
        for(Iterator e = dictMap.keySet().iterator(); e.hasNext(); ) {
            PdfObject key = (PdfObject) e.next();
            PdfObject value = (PdfObject) dictMap.get(key);
            PdfObject resolvedObj = context.originDoc.reader.dereference(value);
	        // Entries that resolve to PdfNull are neither copied nor interpreted.
	        if (resolvedObj instanceof PdfNull) continue;

	        String keyStr = ((PdfName) key).getString();
            switch (PdfNameIds.idOf(keyStr)) {
                default :
                    // Keys not in reservedKeys are kept in objectMap; direct objects (objNumber 0)
                    // are stored resolved, indirect ones keep their reference.
                    if (!reservedKeys.containsKey(keyStr))
                        objectMap.put(key, resolvedObj.objNumber == 0 ? resolvedObj : value);
                    break;
                // Case 134 holds the effect dictionary: it is removed from objectMap and its
                // entries set cloudy and intensity instead; a value that is not a dictionary is
                // ignored.
                case 134 :
                    do {
                        if (resolvedObj instanceof PdfDict) {
                            objectMap.remove(key);
                            HashMap beDictMap = (HashMap) ((PdfDict)resolvedObj).getMap();
                            for(Iterator e1 = beDictMap.keySet().iterator(); e1.hasNext(); ) {
                                PdfObject beKey = (PdfObject) e1.next();
                                PdfObject beValue = (PdfObject) beDictMap.get(beKey);
                                PdfObject beResolvedObj = context.originDoc.reader.dereference(beValue);
                                switch(PdfNameIds.idOf(((PdfName)beKey).getString())) {
	                                // The break leaves only the do-while, so case 96 falls through
	                                // into case 85, whose instanceof check keeps a name from being
	                                // read as an intensity.
	                                case 96:
	                                    do {
	                                        if (((PdfName)beResolvedObj).getString().equals("")) {
	                                                setCloudy(true);
	                                            }
	                                        break;
	                                    } while (false);
	                                case 85:
	                                    do {
	                                        if (beResolvedObj instanceof PdfNumber) {
	                                            // Goes through the setter, so values outside 0 to 2
	                                            // are dropped and fractions truncate, e.g. 1.7 sets
	                                            // 1.
	                                            setCloudIntensity((int) ((PdfNumber)beResolvedObj).getVal());
	                                        }
	                                        break;
	                                    } while (false);
	                                }
                            }
                        }
                    } while (false);
            }
        }
    }
	
	protected PdfAnnot encode(PdfPage context) throws PdfException {
		// The superclass fills dict first; the Subtype put below then overwrites whatever it
		// wrote.
		super.encode(context);

		HashMap annotMap = (HashMap) dict.getMap();
		annotMap.put( new PdfName("Subtype"), new PdfName("Polygon") );
		
		HashMap beMap = new HashMap();
		// When cloudy is false no effect dictionary is written at all.
		if(isCloudy()) {
		    beMap.put( new PdfName(""), new PdfName("") );
		    beMap.put( new PdfName(""), new PdfInteger(getCloudIntensity()) );
		    annotMap.put(new PdfName(""), new PdfDict(beMap));
		}
		annotMap.remove(new PdfName(""));
		return this;
	}
    
    public Object clone() {
        PdfPolygonAnnot pgAnnot = (PdfPolygonAnnot) super.clone();
        return pgAnnot;
    }

	public synchronized boolean isCloudy() {
		return cloudy;
	}

	public synchronized void setCloudy(boolean cloudy) {
		this.cloudy = cloudy;
	}

	public synchronized int getCloudIntensity() {
		return cloudIntensity;
	}

	public synchronized void setCloudIntensity(int cloudIntensity) {
		// Out-of-range values such as -1 or 3 are ignored and the previous intensity stays.
		if(cloudIntensity >= 0 && cloudIntensity <=2)
		    this.cloudIntensity = cloudIntensity;
	}
	
}
