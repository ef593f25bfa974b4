/*
 * Holds a page number, a point and a zoom value; equality compares only page number and location,
 * ignoring zoom.
 */
package com.brinemex.pdfone;

import java.awt.Point;

class RenderState
{

private int pageNum;
private Point location;
protected double zoomVal;

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

public Point getLocation() {
	return location;
}

public RenderState(int pageNum,Point location,double zoomVal)
{
this.pageNum = pageNum;
this.location = location;
this.zoomVal = zoomVal;
}
public boolean equals(Object obj)
{
	// Casts without a type check, so a non-RenderState argument throws ClassCastException.
	RenderState compObj = (RenderState)obj;
	return ((this.pageNum == compObj.pageNum) && this.location.equals(compObj.location));
}

	public int getPageNum() {
		return pageNum;
	}
	

	public void setLocation(Point location) {
		this.location = location;
	}
	
}
