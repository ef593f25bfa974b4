package com.brinemex.pdfone;

/**
 * Base class of the numeric objects of PDF files.
 * 
 * @hide
 */
public abstract class PdfNumber extends PdfObject
{
	public abstract double getVal();

	public float getFloat()
	{
		return (float) getVal();
	}

	public int getInt()
	{
		// The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
		return (int) getVal();
	}

	public long getLong()
	{
		return (long) getVal();
	}
}
