/*
 * Wraps an int as a PDF integer object whose getters widen it without loss; it writes itself with
 * a leading space, and equality and hash follow the value alone.
 */
package com.brinemex.pdfone;

import java.io.IOException;

/**
 * This class represents an integer object as used in PDF files.
 * 
 * @hide
 */
public class PdfInteger extends PdfNumber
{
	public static final PdfInteger DUMMY = new PdfInteger(0);

	private int value;

	public PdfInteger(int value)
	{
		this.value = value;
		objType = 7;
	}

	public double getVal()
	{
		return value;
	}

	public int getInt()
	{
		return value;
	}

	public long getLong()
	{
		return value;
	}

	protected int write(PdfWriter out) throws IOException
	{
		// The byte count includes the leading space, e.g. 4 for -12.
		String s = ' ' + Integer.toString(value);
		out.getDataOutputStream().writeBytes(s);
		return s.length();
	}

	public boolean equals(Object other)
	{
		return other instanceof PdfInteger && ((PdfInteger) other).value == value;
	}

	public int hashCode()
	{
		return value;
	}

	public String toString()
	{
		return Integer.toString(value);
	}
}
