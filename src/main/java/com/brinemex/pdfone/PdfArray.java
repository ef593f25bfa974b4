/*
 * Models a PDF array as an ArrayList of PdfObject elements with object type 1. Constructors wrap a
 * list or box primitive numbers, clone copies each element, write serializes the elements between
 * square brackets, and toColor reads a numeric array as an AWT colour.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used for implementation of PDF array declarations.
 * 
 * @hide
 */
public class PdfArray extends PdfObject
{
	private ArrayList items;
	
	public PdfArray(List list)
	{
		// An ArrayList argument is kept as is, so later changes to the caller's list show in this
		// array; any other list is copied.
		if(list instanceof ArrayList)
			items = (ArrayList) list;
		else
			items = new ArrayList(list);
		objType = 1;
	}

	public PdfArray(int[] arr)
	{
		if (arr == null)
			return;
		items = new ArrayList();
		for (int i = 0; i < arr.length; i++)
		{
			items.add(new PdfInteger(arr[i]));
		}
		objType = 1;
	}

	public PdfArray(float[] arr)
	{
		if (arr == null)
			return;
		items = new ArrayList();
		for (int i = 0; i < arr.length; i++)
		{
			items.add(new PdfFloat(arr[i]));
		}
		objType = 1;
	}

	public PdfArray(double[] arr) 
	{
		if (arr == null)
			return;
		items = new ArrayList();
		for (int i = 0; i < arr.length; i++)
		{
			// Each double is narrowed to float before being stored as a PdfFloat.
			items.add(new PdfFloat((float)arr[i]));
		}
		objType = 1;
	}
	
	public Object clone() 
	{
		PdfArray arr = (PdfArray)super.clone();
		ArrayList items = new ArrayList();
		if (this.items != null) 
		{
			// Each element is cloned as well, so the copy shares no element objects with the
			// original; a null item list becomes an empty one.
			for (Iterator i = this.items.iterator(); i.hasNext(); )
			{
				PdfObject obj = (PdfObject)i.next();
				items.add(obj.clone());
			}
		}
		arr.items = items;
		return arr;
	}

	protected int write(PdfWriter out)
			throws IOException, PdfException
	{
		DataOutputStream stream = out.getDataOutputStream();
		int bytesWritten = 0;
		stream.write('[');
		bytesWritten ++;
		// Elements are written back to back with no separator added here; the returned count is
		// the two brackets plus each element's own byte count.
		for (Iterator i = items.iterator(); i.hasNext(); )
		{
			PdfObject obj = (PdfObject)i.next();
			bytesWritten += obj.write(out);
		}
		stream.write(']');
		bytesWritten ++;
		return bytesWritten;
	}

	static java.awt.Color toColor(PdfArray color)
	{
		List list = color.getList();
		float[] raster = new float[list.size()];
		int counter = 0;
		for (counter = 0; counter < list.size(); counter++)
		{
			raster[counter] = ((PdfNumber)list.get(counter)).getFloat();
		}

		java.awt.Color result = null;
		// The component count picks the colour space: 4 is CMYK turned into RGB as (1-K)(1-C) and
		// so on, so C=0, M=1, Y=0, K=0.5 gives 0.5, 0, 0.5; 3 is sRGB, 1 is gray, and any other
		// count returns null.
		switch (raster.length)
		{
		case 4:			
			float oneMinusK = (1.0f - raster[3]);
			float[] cmyk = new float[] {
				oneMinusK * (1.0f - raster[0]),	
				oneMinusK * (1.0f - raster[1]),
				oneMinusK * (1.0f - raster[2]),
			};				
			ColorSpace cspace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
			result = new java.awt.Color(cspace, cmyk, 1.0f);
			break;
		
		case 3:
			cspace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
			result = new java.awt.Color(cspace, raster, 1.0f);
			break;
			
		case 1: 
			cspace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
			result = new java.awt.Color(cspace, raster, 1.0f);	
		}		
				
		return result;
	}
	
	public List getList()
	{
		return items;
	}

	public boolean equals(Object other)
	{
		if(other != null && other instanceof PdfArray)
			return items.equals(((PdfArray)other).items);
		else
			return false;
	}

}
