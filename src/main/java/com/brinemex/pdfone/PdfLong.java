/*
 * Wraps a long as a PDF integer object that writes itself with a leading space; equal values
 * compare equal and hash alike.
 */
package com.brinemex.pdfone;

import java.io.IOException;

/**
 * This class represents an integer object too large for an int.
 * 
 * @hide
 */
public class PdfLong extends PdfNumber
{
	private long value;

	public PdfLong(long value)
	{
		this.value = value;
		objType = 9;
	}

	public double getVal()
	{
		return value;
	}

	public long getLong()
	{
		return value;
	}

	protected int write(PdfWriter out) throws IOException
	{
		String s = ' ' + Long.toString(value);
		out.getDataOutputStream().writeBytes(s);
		return s.length();
	}

	public boolean equals(Object other)
	{
		return other instanceof PdfLong && ((PdfLong) other).value == value;
	}

	public int hashCode()
	{
		// Folds the high 32 bits into the low ones, as Long.hashCode does.
		return (int) (value ^ (value >>> 32));
	}

	public String toString()
	{
		return Long.toString(value);
	}
}
