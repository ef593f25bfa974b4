package com.brinemex.pdfone;

import com.brinemex.pdfone.encodings.PdfEncodings;

import java.io.ByteArrayOutputStream;

/**
 * A <code>java.io.ByteArrayOutputStream</code> used internally by the
 * library that gives public, synchronized access to its buffer through
 * <code>getBuffer()</code>.
 * 
 * @hide
 */
public final class PdfByteOutputStream extends ByteArrayOutputStream
{
	/**
	 * Creates a <tt>PdfByteOutputStream</tt> with a buffer capacity of 
	 * the specified size, in bytes.
	 * 
	 * @param size The initial size.
	 */
	public PdfByteOutputStream(int size) {
		super(size);
	}
	
	/**
	 * Creates a new <tt>PdfByteOutputStream</tt>. Its buffer size 
	 * increases if necessary.
	 */
	public PdfByteOutputStream() {
		super();
	}
	
	/**
	 * Writes the short to this output stream.
	 * <br> The 16 low-order bits of the argument are written, high byte first.
	 * 
	 * @param value The data value represented by this object.
     * 
     * @hide
     */
	public void writeShort(int value){
		write((byte) (value >> 8));
		write((byte) value);
	}
	
	/**
	 * Writes the string to this output stream.
	 * <br> The string is converted to bytes with the given encoding.
	 * 
	 * @param str	The data value represented by this object.
	 * @param enc	PdfEncodings
	 * 
	 * @see PdfEncodings
     * 
     * @hide
     */
	public void writeString(String str, int enc){
		byte[] data = PdfEncodings.getBytes(str, enc);
		byte[] temp = new byte[data.length];
		for(int i=0;i<data.length;i++) 
		{
			temp[i] = data[i];
		}
		write(temp, 0, data.length);
	}

	/**
	 * Writes the integer to this output stream.
	 * <br> All 32 bits of the argument are written, high byte first.
	 * 
	 * @param value The data value represented by this object.
     * 
     * @hide
     */

	public void writeInt(int value){
		write((byte) (value >> 24));
		write((byte) (value >> 16));
		write((byte) (value >> 8));
		write((byte) value);
	}
	
	/**
	 * Decodes a scrambled string.
	 * 
	 * @hide
	 */
	public static String unscrambleText(String s) 
	{
		int key1 = ((2 << 3 ^ 2));
		int key2 = ((5 << 4 ^ 2 << 1));
		int length = s.length();
		char[] unscrambledString = new char[length];
		int key3 = ((4 << 3 ^ 3));
		for (int i = (length - 1); i >= 0; ) 
		{
			unscrambledString[i] = (char) (s.charAt(i--) ^ key3);
			if (i < 0)
				break;

			unscrambledString[i] = (char) (s.charAt(i--) ^ key2);
		}
		return new String(unscrambledString);
	}

	/**
	 * Returns the underlying buffer from this output stream.
	 * <br>Synchronized for access to the buffer from different threads.
	 * 
	 * @hide
	 */
	public synchronized byte[] getBuffer() {
		return buf;
	}
	

	static String M(String s) { return s; }
}
