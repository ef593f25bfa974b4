package com.brinemex.pdfone;

/**
 * A text string: Unicode text, written as UTF-16BE with a byte order mark
 * when it does not fit in single bytes.
 * 
 * @hide
 */
public class PdfTextString extends PdfString
{
	private byte[] raw;

	public PdfTextString(String text)
	{
		this(text, false);
	}

	public PdfTextString(String text, boolean hex)
	{
		super(text, hex);
		objType = 12;
	}

	/** A text string read from a file: UTF-16BE bytes led by the byte order mark. */
	PdfTextString(byte[] bytes)
	{
		// The superclass gets an empty string here, and value is filled in from the bytes below.
		super("", false);
		objType = 12;
		raw = bytes;
		StringBuilder builder = new StringBuilder(bytes.length / 2);
		// Starts at 2 to skip the byte order mark and drops an odd trailing byte, so FE FF 00 41
		// gives "A".
		for (int i = 2; i + 1 < bytes.length; i += 2)
		{
			builder.append((char) (((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF)));
		}
		value = builder.toString();
	}

	public String getString()
	{
		return value;
	}

	/**
	 * Returns the bytes of this string, one char per byte.
	 */
	public String getAsNoramlString()
	{
		return fromBytes(getBytes());
	}

	byte[] getBytes()
	{
		if (raw != null)
			return raw;
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			// Any char above 255, or from 0x7F to 0x9F, makes the whole string Unicode bytes.
			if (ch > 255 || (ch >= 0x7F && ch < 0xA0))
				return toUnicodeBytes(value);
		}
		return toBytes(value);
	}
}
