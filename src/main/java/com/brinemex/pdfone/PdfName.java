/*
 * Holds a PDF name as its plain characters: parse turns the #xx escapes of a token back into
 * characters, and write escapes them again behind the slash. Equality and hash follow the held
 * string, so names work as dictionary keys.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents a name object as used in PDF files.
 * 
 * @hide
 */
public class PdfName extends PdfObject
{
	private String name;

	public PdfName(String name)
	{
		this.name = name;
		objType = 4;
	}

	public String getString()
	{
		return name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the name held in the given token, with its #xx escapes replaced
	 * by the characters they stand for.
	 */
	public static String parse(String token)
	{
		if (token == null || token.indexOf('#') == -1)
			return token;
		StringBuilder builder = new StringBuilder(token.length());
		int len = token.length();
		for (int i = 0; i < len; i++)
		{
			char ch = token.charAt(i);
			// An escape needs two hex digits after the '#'; a '#' without them is copied as it is,
			// so "A#2" stays "A#2" while "A#20B" gives "A B".
			if (ch == '#' && i + 2 < len
					&& Character.digit(token.charAt(i + 1), 16) != -1
					&& Character.digit(token.charAt(i + 2), 16) != -1)
			{
				builder.append((char) (Character.digit(token.charAt(i + 1), 16) * 16
						+ Character.digit(token.charAt(i + 2), 16)));
				i += 2;
			}
			else
				builder.append(ch);
		}
		return builder.toString();
	}

	protected int write(PdfWriter out) throws IOException
	{
		DataOutputStream stream = out.getDataOutputStream();
		byte[] bytes = PdfString.toBytes(name);
		for (int i = 0; i < name.length(); i++)
		{
			// Any character above 255 switches the whole name to its UTF-8 bytes.
			if (name.charAt(i) > 255)
			{
				bytes = name.getBytes("UTF-8");
				break;
			}
		}
		StringBuilder builder = new StringBuilder(bytes.length + 1);
		builder.append('/');
		for (int i = 0; i < bytes.length; i++)
		{
			int b = bytes[i] & 0xFF;
			// Bytes outside 0x21 to 0x7E, the '#' itself and the delimiters become '#' and two
			// lowercase hex digits, e.g. a space becomes #20.
			if (b < 0x21 || b > 0x7E || b == '#' || b == '/' || b == '%' || b == '(' || b == ')'
					|| b == '<' || b == '>' || b == '[' || b == ']' || b == '{' || b == '}')
			{
				builder.append('#');
				builder.append(Character.forDigit(b >> 4, 16));
				builder.append(Character.forDigit(b & 0xF, 16));
			}
			else
				builder.append((char) b);
		}
		stream.writeBytes(builder.toString());
		return builder.length();
	}

	public boolean equals(Object other)
	{
		if (other instanceof PdfName)
			return name == null ? ((PdfName) other).name == null : name.equals(((PdfName) other).name);
		return false;
	}

	public int hashCode()
	{
		return name == null ? 0 : name.hashCode();
	}

	public String toString()
	{
		return name;
	}
}
