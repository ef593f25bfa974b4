/*
 * Holds the object and generation numbers of an indirect object and writes them as a reference;
 * two references are equal when both numbers match, so they can key hash maps.
 */
package com.brinemex.pdfone;

import java.io.IOException;

/**
 * This class represents a reference to an indirect object of a PDF file.
 * 
 * @hide
 */
public class PdfIndirectReference extends PdfObject
{
	public PdfIndirectReference(int objNum, int genNum)
	{
		objNumber = objNum;
		genNumber = genNum;
		objType = 5;
	}

	protected int write(PdfWriter out) throws IOException
	{
		// The leading space keeps the reference apart from the token before it, and the returned
		// length counts it, e.g. 7 for " 12 0 R".
		String s = " " + objNumber + ' ' + genNumber + " R";
		out.getDataOutputStream().writeBytes(s);
		return s.length();
	}

	public boolean equals(Object other)
	{
		if (other instanceof PdfIndirectReference)
			return ((PdfIndirectReference) other).objNumber == objNumber
					&& ((PdfIndirectReference) other).genNumber == genNumber;
		return false;
	}

	public int hashCode()
	{
		return objNumber * 31 + genNumber;
	}

	public String toString()
	{
		return objNumber + " " + genNumber + " R";
	}
}
