package com.brinemex.pdfone;

import java.io.IOException;

/**
 * This class represents the null object as used in PDF files.
 * 
 * @hide
 */
public class PdfNull extends PdfObject
{
	public static final PdfNull DUMMY = new PdfNull();

	public PdfNull()
	{
		objType = 11;
	}

	/**
	 * Returns true for null and for the PDF null object.
	 */
	public static boolean isNull(Object obj)
	{
		// Both a Java null and the PDF null object count as null.
		return obj == null || obj instanceof PdfNull;
	}

	protected int write(PdfWriter out) throws IOException
	{
		out.getDataOutputStream().writeBytes(" null");
		// 5 is the length of " null".
		return 5;
	}
}
