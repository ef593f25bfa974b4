package com.brinemex.pdfone;

import java.io.IOException;

/**
 * Base class of the objects of a PDF file.
 * 
 * @hide
 */
public abstract class PdfObject implements Cloneable
{
	/**
	 * Set by each subclass: 4 name, 5 reference, 7 integer, 9 long, 11 null.
	 */
	public int objType;
	public int objNumber;
	public int genNumber;
	public int originalObjNo;

	public PdfObject()
	{
	}

	/**
	 * Writes this object in PDF syntax, its leading delimiter included,
	 * and returns the number of bytes written.
	 */
	protected abstract int write(PdfWriter out)
			throws IOException, PdfException;

	/**
	 * A shallow copy, so any fields that hold objects are shared with the original.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public int getObjectNumber()
	{
		return objNumber;
	}

	public void setObjectNumber(int objNumber)
	{
		this.objNumber = objNumber;
	}

	public int getGenerationNumber()
	{
		return genNumber;
	}

	/**
	 * Returns the string unchanged.
	 */
	public static String decodeString(String s)
	{
		return s;
	}

	public static String decrypt(String s)
	{
		return s;
	}
}
