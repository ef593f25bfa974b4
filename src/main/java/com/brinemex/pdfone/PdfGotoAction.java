/*
 * Represents a go-to action whose destination is a page number plus one of eight destination
 * types, 0 to 7, each with its own position data: one value in pos for types 0 to 3, nothing for 4
 * and 5, a rectangle for 6, and left, top and zoom for 7. Constructors and the setDestination
 * overloads choose the type and its data, and the setters also zero the fields the other types
 * use. prepareActionDict writes the current state as a dictionary holding a destination array.
 * applyActionPropertiesFrom reads such an array from a parsed document, converting its coordinates
 * through the target page's rotation, crop offsets and height.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PdfGotoAction extends PdfAction {

	private int pageNo;
	private int destinationType;
	/**
	 * Starts at -1 and takes the type number whenever a type from 0 to 5 is chosen through
	 * fit-aware paths; the rectangle and left/top/zoom setters put it back to -1.
	 */
	private int fit=-1;
	/**
	 * For types 0 and 1 read from a document this is the converted y coordinate, and for types 2
	 * and 3 the converted x coordinate.
	 */
	private double left, zoom, top, pos;  // pos is the common field for top and left
	/**
	 * Must be non-null whenever destinationType is 6, because prepareActionDict reads its fields
	 * directly.
	 */
	private PdfRect rect;
	
	/**
	 * Leaves every field at its default, so pageNo and destinationType are 0 and fit is -1 until
	 * state is assigned.
	 */
	protected PdfGotoAction() {
	}
	
	/**
	 * Chooses type 5, which carries no position; unlike setDestination(5), fit stays -1 here.
	 */
	public PdfGotoAction(int pageNo) {
		actionType = 1;
		destinationType=5;
		this.pageNo = pageNo;
	}
	
	public PdfGotoAction(int pageNo, PdfRect rectangle) {
		actionType = 1;
		destinationType=6;
		this.pageNo = pageNo;
		this.rect = rectangle;
	}
	
    /**
     * Width and height are stored as given; prepareActionDict later adds them to x and y to
     * produce the far corner.
     */
    public PdfGotoAction(int pageNo, double x, double y, double width, double height) {
    	this(pageNo, new PdfRect(x, y, width, height));
    }

    /**
     * Zoom is a percentage: prepareActionDict divides it by 100, so 150 is written as 1.5, and a
     * zoom of 0 or less is written as a null entry.
     */
    public PdfGotoAction(int pageNo, double left, double top, double zoom) {
    	actionType = 1;
    	destinationType=7;
    	this.pageNo = pageNo;
    	this.left = left;
    	this.top = top;
    	this.zoom = zoom;
    }
    
    /**
     * Accepts only types 0 to 5 and throws PdfException for any other value; the accepted value
     * goes into both destinationType and fit.
     */
    public PdfGotoAction(int pageNo, double pos, int destinationType) throws PdfException {
		actionType = 1;
		switch(destinationType) {
		case 0:
			this.destinationType=0;
			break;
		case 1:
			this.destinationType=1;
			break;
		case 2:
			this.destinationType=2;
			break;
		case 3:
			this.destinationType=3;
			break;
		case 4:
			this.destinationType=4;
			break;
		case 5:
			this.destinationType=5;
			break;
		default: throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")));
		}
		this.pageNo = pageNo;
		this.fit = destinationType;
		this.pos = pos;
	}

	/**
	 * Accepts only types 4 and 5, the ones that need no position value.
	 */
	public PdfGotoAction(int pageNo, int destinationType) throws PdfException {
		actionType = 1;
		switch(destinationType) {
		case 4:
			this.destinationType=4;
			break;
		case 5:
			this.destinationType=5;
			break;
		default: throw new PdfException(PdfMessages.getString(PdfObject.decodeString("")));
		}
		this.pageNo = pageNo;
		this.fit=destinationType;
	}

    /**
     * The dictionary gets three name keys, the last mapping to the destination array; the array
     * starts with a name for the type followed by one number for types 0 to 3, none for 4 and 5,
     * four for 6 and three for 7; pageNo is not written here.
     */
    protected void prepareActionDict() throws PdfException {
		HashMap dictMap=new HashMap();
		ArrayList destArray=new ArrayList();
		switch(destinationType){
		case 0:
			destArray.add(new PdfName(""));
			destArray.add(new PdfFloat((float)pos));
			break;
		case 1:
			destArray.add(new PdfName(""));
			destArray.add(new PdfFloat((float)pos));
			break;
		case 2:
			destArray.add(new PdfName(""));
			destArray.add(new PdfFloat((float)pos));
			break;
		case 3:
			destArray.add(new PdfName(""));
			destArray.add(new PdfFloat((float)pos));
			break;
		case 4:
			destArray.add(new PdfName(""));
			break;
		case 5:
			destArray.add(new PdfName(""));
			break;
		case 6:
			destArray.add(new PdfName(""));
			// The rectangle becomes two corners, so a rect of x 10, y 20, width 100, height 50 is
			// written as 10, 20, 110, 70.
			destArray.add(new PdfFloat((float)rect.x));
			destArray.add(new PdfFloat((float)rect.y));
			destArray.add(new PdfFloat((float)(rect.x + rect.width)));
			destArray.add(new PdfFloat((float)(rect.y + rect.height)));
			break;
		case 7:
			destArray.add(new PdfName(""));
			destArray.add(new PdfFloat((float)left));
			destArray.add(new PdfFloat((float)top));
			if (zoom <= 0)
				destArray.add(new PdfNull());
			else
				destArray.add(new PdfFloat( (float)(zoom / 100D) ));
			break;
		}
		dictMap.put(new PdfName(""),new PdfName(""));
		dictMap.put(new PdfName(""),new PdfName(""));
		dictMap.put(new PdfName(""),new PdfArray(destArray));
		actionDict = new PdfDict(dictMap);
	}
    
    /**
     * A missing or null destination entry yields page 0 and keeps the existing destination type
     * and position fields.
     */
    protected void applyActionPropertiesFrom(PdfStdDocument pdfStdDocument, PdfDict actionDict) throws IOException, PdfException {
		PdfObject obj=(PdfObject)actionDict.map.get(new PdfName(""));
		if (obj==null || obj instanceof PdfNull) {
			this.pageNo = 0;
			actionType = 1;
			return;
		}
		// Indirect objects are resolved repeatedly until an array is reached.
		while(!(obj instanceof PdfArray))
			obj=(PdfObject)pdfStdDocument.reader.dereference(obj);
		PdfArray destinationArray=(PdfArray)obj;
		ArrayList list=(ArrayList)destinationArray.getList();
		int destPageNo;
		// A page reference maps to its 1-based position in the document's page reference list, so
		// an unknown reference (indexOf -1) gives 0; an integer is taken as 0-based, so 0 becomes
		// page 1, and results past the page count become 0.
		if (list.get(0) instanceof PdfIndirectReference) {
			destPageNo=1+pdfStdDocument.pageIndRefNos.indexOf((PdfIndirectReference)list.get(0));
		} else if(list.get(0) instanceof PdfInteger) {
			destPageNo=1+((PdfInteger)list.get(0)).getInt();
			if (destPageNo < 0 || destPageNo > pdfStdDocument.getPageCount())
				destPageNo=0;
		} else {
			destPageNo=0;
		}
		Object spec=null;
		// Without a second element spec stays null, which falls through to the left/top/zoom
		// branch with all zeros.
		if (list.size()>1) {
			spec=list.get(1);
		}
		Point2D.Double p;
		// The page is looked up first because each coordinate conversion below needs its rotation,
		// crop and size.
		PdfPage page = pdfStdDocument.pageTree.getPage(destPageNo);
		if (spec instanceof PdfName) {
			switch (PdfNameIds.idOf(((PdfName)spec).getString())) {
			// Left, top and zoom are each optional; a missing or non-numeric entry counts as 0,
			// and zoom is multiplied by 100 so a stored 1.5 becomes 150, the inverse of
			// prepareActionDict.
			case 32: {
				Object leftObj=null, topObj=null, zoomObj=null;
				if ( 2 < list.size() ) {
					leftObj=list.get(2);
					if ( 3 < list.size() ) {
						topObj=list.get(3);
						if ( 4 < list.size() ) {
							zoomObj=list.get(4);
						}
					}
				}
				double l=0, t=0, w=0;
				if (leftObj instanceof PdfNumber) {
					l=((PdfNumber)leftObj).getVal();
				}
				if (topObj instanceof PdfNumber) {
					t=((PdfNumber)topObj).getVal();
				}
				if (zoomObj instanceof PdfNumber) {
					w = ((PdfNumber)zoomObj).getVal();
					w = w * 100;
				}
				Point2D.Double point = transformPoint(new Point2D.Double(l, t), page);
				l=point.x;
				t=point.y;
				this.destinationType=7;
				this.pageNo=destPageNo;
				this.left = l;
				this.top = t;
				this.zoom = w;
				break;
			}
			case 33:
				this.pageNo=destPageNo;
				this.fit=5;
				this.destinationType=5;
				break;
			case 34:
				this.pageNo=destPageNo;
				this.fit=4;
				this.destinationType=4;
				break;
			// The single value is placed as a y coordinate, and the converted y is kept in pos for
			// type 0; id 38 below does the same for type 1.
			case 35: {
				Object value=null;
				if ( 2 < list.size() )
					value=list.get(2);
				double d = (value instanceof PdfNumber)? ((PdfNumber)value).getVal(): 0;
				p = transformPoint(new Point2D.Double(0, d), page);
				this.pageNo=destPageNo;
				this.fit=0;
				this.pos=p.y;
				this.destinationType=0;
				break;
			}
			// The single value is placed as an x coordinate, and the converted x is kept in pos
			// for type 3; id 39 below does the same for type 2.
			case 36: {
				Object value=null;
				if ( 2 < list.size() )
					value=list.get(2);
				double d = (value instanceof PdfNumber)? ((PdfNumber)value).getVal(): 0;
				p = transformPoint(new Point2D.Double(d, 0), page);
				this.pageNo=destPageNo;
				this.fit=3;
				this.pos=p.x;
				this.destinationType=3;
				break;
			}
			// The four numbers are passed on as x, y, width and height, but transformRect treats
			// the last two as the second corner, taking minimums and absolute differences.
			case 37: {
				Object first=null, second=null, third=null, fourth=null;
				if ( 2 < list.size() ) {
					first=list.get(2);
					if ( 3 < list.size() ) {
						second=list.get(3);
						if ( 4 < list.size() ) {
							third=list.get(4);
							if ( 5 < list.size() ) {
								fourth=list.get(5);
							}
						}
					}
				}
				double x = (first instanceof PdfNumber)? ((PdfNumber)first).getVal(): 0;
				double y = (second instanceof PdfNumber)? ((PdfNumber)second).getVal(): 0;
				double width = (third instanceof PdfNumber)? ((PdfNumber)third).getVal(): 0;
				double height = (fourth instanceof PdfNumber)? ((PdfNumber)fourth).getVal(): 0;
				this.destinationType=6;
				this.pageNo=destPageNo;
				this.rect=transformRect(new PdfRect(x, y, width, height), page);
				break;
			}
			case 38: {
				Object value=null;
				if ( 2 < list.size() )
					value=list.get(2);
				double d = (value instanceof PdfNumber)? ((PdfNumber)value).getVal(): 0;
				p = transformPoint(new Point2D.Double(0, d), page);
				this.pageNo=destPageNo;
				this.fit=1;
				this.pos=p.y;
				this.destinationType=1;
				break;
			}
			case 39: {
				Object value=null;
				if ( 2 < list.size() )
					value=list.get(2);
				double d = (value instanceof PdfNumber)? ((PdfNumber)value).getVal(): 0;
				p = transformPoint(new Point2D.Double(d, 0), page);
				this.pageNo=destPageNo;
				this.fit=2;
				this.pos=p.x;
				this.destinationType=2;
				break;
			}
			// An unrecognised id leaves the previous destination fields untouched; only actionType
			// is set afterwards.
			default:
		}

		} else {
			this.destinationType=7;
			this.pageNo=destPageNo;
			this.left = 0;
			this.top = 0;
			this.zoom = 0;
		}
		actionType = 1;
	}
    
    /**
     * With no rotation, x is shifted by the crop left and y is flipped against the raw page height
     * less the crop top, so y 700 on a 792-high page without crop becomes 92; a rotation that is
     * not a multiple of 360 and not exactly 90, 180 or 270 yields (0, 0).
     */
    private Point2D.Double transformPoint(Point2D.Double p, PdfPage attr) {
		double x=0, y=0;
		x=p.x;
		y=p.y;
		double x2=0, y2=0;
		double pageHeight = PdfMeasurement.convertToMeasurementUnit(attr.measurementUnit, attr.pageHeight);
		double pageWidth = PdfMeasurement.convertToMeasurementUnit(attr.measurementUnit, attr.pageWidth);
		if ((attr.rotation%360)!=0) {
			switch (attr.rotation) {
			case 90:
				x2=p.y-attr.pageCropLeft;
				y2=p.x-attr.pageCropTop;
				break;
			case 180:
				x2=pageWidth-x;
				y2=pageHeight-y;
				break;
			case 270:
				x2=pageWidth-y;
				y2=pageHeight-x;
			}
		} else {
			x2=x-attr.pageCropLeft;
			y2=attr.pageHeight-y-attr.pageCropTop;
		}
		return new Point2D.Double(x2, y2);
	}

	/**
	 * Width and height of the input are read as the second corner; unrotated, corners (10, 20) and
	 * (110, 70) on a 792-high page without crop give x 10, y 722, width 100, height 50.
	 */
	private PdfRect transformRect(PdfRect rect, PdfPage attr) {
    	double x=0, y=0, x1=0, y1=0;
		x1=rect.x;
		y1=rect.y;
		double x2=rect.width, y2=rect.height;
		x=0;
		y=0;
		double width=0, height=0;
		double pageHeight, pageWidth;
		pageHeight = PdfMeasurement.convertToMeasurementUnit(attr.measurementUnit, attr.pageHeight);
		pageWidth = PdfMeasurement.convertToMeasurementUnit(attr.measurementUnit, attr.pageWidth);
		if ((attr.rotation%360)!=0) {
			switch (attr.rotation) {
			case 90:
				x=Math.min(rect.y, rect.height)-attr.pageCropLeft;
				width=Math.abs(rect.y-rect.height);
				height=Math.max(rect.x, rect.width)-attr.pageCropTop;
				y = Math.min(rect.x, rect.width)-attr.pageCropTop;
				break;
			case 180:
				x=pageWidth-x1;
				y=y2;
				width=Math.abs(x1-x2);
				height=Math.abs(y1-y2);
				break;
			case 270:
				x=pageWidth-y2;
				y=pageHeight-x1;
				width=Math.abs(y2-y1);
				height=Math.abs(x2-x1);
			}
		} else {
			x=Math.min(x1, x2)-attr.pageCropLeft;
			y=attr.pageHeight-Math.max(y1, y2)-attr.pageCropTop;
			width=Math.abs(x1-x2);
			height=Math.abs(y1-y2);
		}
		return new PdfRect(x, y, width, height);
	}
    
	/**
	 * Changes only the type number; pos, rect, left, top, zoom and fit are left as they are.
	 */
	protected void setDestinationType(int type) {
		this.destinationType = type;
	}
	
	synchronized public int getDestinationType() {
		return destinationType;
	}

	/*
	 * Destination types without a position value
	 */
	synchronized public void setDestination(int destinationType) 
			throws PdfException {
		// fit is assigned before the value is checked, so it keeps the rejected value when the
		// exception is thrown.
		this.fit = destinationType;
		switch(destinationType) {
		case 4:
			this.destinationType=4;
			break;
		case 5:
			this.destinationType=5;
			break;
		default: throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")));
		}
		left = 0;
		top = 0;
		zoom = 0;
		pos = 0;
		this.rect = null;
	}
	
	/*
	 * Destination types taking a single position value
	 */
	synchronized public void setDestination(double top, int destinationType) 
			throws PdfException {
		// Types 4 and 5 are accepted here too and keep the given value in pos, which
		// prepareActionDict then ignores.
		this.fit=destinationType;
		this.pos=top;
		switch(destinationType){
		case 0:
			this.destinationType=0;
			break;
		case 1:
			this.destinationType=1;
			break;
		case 2:
			this.destinationType=2;
			break;
		case 3:
			this.destinationType=3;
			break;
		case 4:
			this.destinationType=4;
			break;
		case 5:
			this.destinationType=5;
			break;
		default: throw new PdfException(PdfMessages.getString(PdfObject.decodeString("")));
		}
		left = 0;
		this.top = 0;
		zoom = 0;
		this.rect = null;
	}

	synchronized public void setDestination(PdfRect rect) {
		// The caller's rectangle is stored by reference, so later changes to it show up in the
		// written destination.
		this.rect = rect;
		this.destinationType = 6;
		this.fit=-1;
		left = 0;
		top = 0;
		zoom = 0;
		pos = 0;
	}
	
	/*
	 * Specify top, left & zoom values
	 */
	synchronized public void setDestination(double left, double top, double zoom) {
		this.left = left;
		this.top = top;
		this.zoom = zoom;
		this.destinationType = 7;
		this.fit = -1;
		pos = 0;
		this.rect = null;
	}
	
	synchronized public void setDestination(double top, double left, double width, double height) {
		// The first two arguments become the rectangle's x and y in the order given.
		setDestination(new PdfRect(top, left, width, height));
	}
	
	synchronized public int getPageNo() {
		return pageNo;
	}
	
	synchronized public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	synchronized public int getFit() {
		return this.fit;
	}
	
	synchronized public double getTop() {
		return top;
	}

	synchronized public double getLeft() {
		return left;
	}

	synchronized public PdfRect getRect() {
		return rect;
	}

	synchronized public double getZoom() {
		return zoom;
	}

	synchronized public double getPos() {
		return pos;
	}

	/**
	 * Returns a copy of the list with element 0 taken as the type name; x values are shifted by
	 * the crop left and y values become page height minus value minus crop top, and each case
	 * expects the needed elements to be present and numeric.
	 */
	List transformDestArray(List list, PdfPage attr) {
		List retVal = new ArrayList(list);
		PdfObject destinationStyle = (PdfObject)list.get(0);
		if (destinationStyle instanceof PdfName) {
			switch (PdfNameIds.idOf(((PdfName)destinationStyle).getString())) {
			case 32: {
				double spec1=((PdfNumber)list.get(1)).getVal();
				double spec2=((PdfNumber)list.get(2)).getVal();
				retVal.set(1, new PdfFloat(spec1+attr.pageCropLeft));
				retVal.set(2, new PdfFloat(attr.pageHeight-spec2-attr.pageCropTop));
				break;
			}
			case 35: {
				double spec1=((PdfNumber)list.get(1)).getVal();
				retVal.set(1, new PdfFloat(attr.pageHeight-spec1-attr.pageCropTop));
				break;
			}
			case 36: {
				double spec1=((PdfNumber)list.get(1)).getVal();
				retVal.set(1, new PdfFloat(spec1+attr.pageCropLeft));
				break;
			}
			case 37: {
				double spec1=((PdfNumber)list.get(1)).getVal();
				double spec2=((PdfNumber)list.get(2)).getVal();
				double spec3=((PdfNumber)list.get(3)).getVal();
				double spec4=((PdfNumber)list.get(4)).getVal();
				retVal.set(1, new PdfFloat(spec1+attr.pageCropLeft));
				retVal.set(2, new PdfFloat(attr.pageHeight-spec2-attr.pageCropTop));
				retVal.set(3, new PdfFloat(spec3+attr.pageCropLeft));
				retVal.set(4, new PdfFloat(attr.pageHeight-spec4-attr.pageCropTop));
				break;
			}
			case 38: {
				double spec1=((PdfNumber)list.get(1)).getVal();
				retVal.set(1, new PdfFloat(attr.pageHeight-spec1-attr.pageCropTop));
				break;
			}
			case 39: {
				double spec1=((PdfNumber)list.get(1)).getVal();
				retVal.set(1, new PdfFloat(spec1+attr.pageCropLeft));
				break;
			}
			default:
			}
		}
		return retVal;
	}
}
