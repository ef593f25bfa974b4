/*
 * Represents a PDF boolean with object type 2, offers shared TRUE and FALSE instances, and writes
 * itself as the keyword true or false.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents a boolean object as used in PDF files. 
 * 
 * @hide
 */
public class PdfBoolean extends PdfObject
{
	public static final PdfBoolean TRUE = new PdfBoolean(true);
	public static final PdfBoolean FALSE = new PdfBoolean(false);

	private boolean value;

	public PdfBoolean(boolean b)
	{
		value = b;
		objType = 2;
	}
	
	public Object clone() 
	{
		PdfBoolean b = (PdfBoolean)super.clone();
		return b;
	}

	protected int write(PdfWriter out)
			throws IOException 
	{
		DataOutputStream stream = out.getDataOutputStream();
		// A leading space is written before the keyword and counted, so the method returns 5 for
		// true and 6 for false.
		stream.writeByte(' ');
		int bytesWritten = 1;
		if (value)
		{
			stream.writeBytes("true");
			return bytesWritten + 4;
		}
		else
		{
			stream.writeBytes("false");
			return bytesWritten + 5;
		}
	}

	public boolean equals(Object other)
	{
		if(other != null && other instanceof PdfBoolean)
		{
			if(value == ((PdfBoolean)other).value)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public boolean getBooleanValue()
	{
		return value;
	}
}
