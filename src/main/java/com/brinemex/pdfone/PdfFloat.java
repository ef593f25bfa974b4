package com.brinemex.pdfone;

import java.io.IOException;

/**
 * This class represents a real number object as used in PDF files.
 * 
 * @hide
 */
public class PdfFloat extends PdfNumber
{
	private double value;

	/**
	 * 0.1f is kept as 0.1, not as 0.10000000149011612.
	 */
	public PdfFloat(float value)
	{
		// the decimal the float stands for, not its binary expansion
		this.value = Double.parseDouble(Float.toString(value));
		objType = 8;
	}

	public PdfFloat(double value)
	{
		this.value = value;
		objType = 8;
	}

	public double getVal()
	{
		return value;
	}

	protected int write(PdfWriter out) throws IOException
	{
		// The leading space separates the number from the previous token, and the returned count
		// includes it.
		String s = ' ' + PdfWriter.formatNumber(value);
		out.getDataOutputStream().writeBytes(s);
		return s.length();
	}

	public boolean equals(Object other)
	{
		return other instanceof PdfFloat && ((PdfFloat) other).value == value;
	}

	public int hashCode()
	{
		long bits = Double.doubleToLongBits(value);
		return (int) (bits ^ (bits >>> 32));
	}

	public String toString()
	{
		return PdfWriter.formatNumber(value);
	}
}
