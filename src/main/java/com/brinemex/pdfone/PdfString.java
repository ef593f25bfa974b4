/*
 * Represents a PDF string whose value holds one char per byte, and converts between that value and
 * the file's forms. parse turns a hex or literal token into bytes and then into this object, or
 * into a PdfTextString when the bytes begin FE FF; write emits the bytes as hex or as an escaped
 * literal. A value with any char above 255 is written as UTF-16BE after an FE FF mark, and an
 * encrypting writer forces hex output.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;

/**
 * This class represents a string object as used in PDF files. The string
 * holds the bytes of the PDF string, one char per byte.
 * 
 * @hide
 */
public class PdfString extends PdfObject
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	String value;
	boolean hex;

	public PdfString()
	{
		this("", false);
	}

	public PdfString(String value)
	{
		this(value, false);
	}

	public PdfString(String value, boolean hex)
	{
		// Null becomes the empty string, so getBytes and write never meet a null value.
		this.value = (value == null) ? "" : value;
		this.hex = hex;
		objType = 6;
	}

	public String getString()
	{
		return value;
	}

	/** The bytes written for this string. */
	byte[] getBytes()
	{
		// A single char above 255 switches the whole string to UTF-16BE; otherwise each char is
		// one byte, e.g. é (233) gives 0xE9.
		for (int i = 0; i < value.length(); i++)
		{
			if (value.charAt(i) > 255)
				return toUnicodeBytes(value);
		}
		return toBytes(value);
	}

	static byte[] toUnicodeBytes(String s)
	{
		// Two bytes per char after the two-byte mark: "Ab" gives FE FF 00 41 00 62.
		byte[] bytes = new byte[2 + 2 * s.length()];
		bytes[0] = (byte) 0xFE;
		bytes[1] = (byte) 0xFF;
		for (int i = 0; i < s.length(); i++)
		{
			bytes[2 + 2 * i] = (byte) (s.charAt(i) >> 8);
			bytes[3 + 2 * i] = (byte) s.charAt(i);
		}
		return bytes;
	}

	protected int write(PdfWriter out) throws IOException, PdfException
	{
		DataOutputStream stream = out.getDataOutputStream();
		byte[] bytes = getBytes();
		boolean asHex = hex;
		// Encrypted bytes can take any value, so they are written as hex whatever the hex flag
		// says.
		if (out.encryptDocument && out.encryptor != null)
		{
			bytes = out.encrypt(bytes);
			asHex = true;
		}
		if (asHex)
		{
			byte[] data = new byte[2 * bytes.length + 2];
			data[0] = '<';
			for (int i = 0; i < bytes.length; i++)
			{
				// The mask after the shift keeps negative bytes in range: 0xE9 gives E and then 9.
				data[1 + 2 * i] = (byte) HEX_DIGITS[(bytes[i] >> 4) & 0xF];
				data[2 + 2 * i] = (byte) HEX_DIGITS[bytes[i] & 0xF];
			}
			data[data.length - 1] = '>';
			stream.write(data);
			return data.length;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream(bytes.length + 2);
		data.write('(');
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking gives 0 to 255, so bytes above 127 reach the switch as themselves and are
			// written raw.
			int b = bytes[i] & 0xFF;
			switch (b)
			{
			case '(':
			case ')':
			case '\\':
				data.write('\\');
				data.write(b);
				break;
			// CR and LF are escaped because a bare end of line inside a literal is read back as a
			// single LF by unescapeLiteral.
			case '\r':
				data.write('\\');
				data.write('r');
				break;
			case '\n':
				data.write('\\');
				data.write('n');
				break;
			default:
				data.write(b);
			}
		}
		data.write(')');
		data.writeTo(stream);
		// The count includes both parentheses: a(b is written as (a\(b) and returns 6.
		return data.size();
	}

	/**
	 * Returns the bytes of the given string, one byte per char.
	 */
	public static byte[] toBytes(String s)
	{
		if (s == null)
			return new byte[0];
		byte[] bytes = new byte[s.length()];
		for (int i = 0; i < bytes.length; i++)
		{
			// The cast keeps only the low 8 bits, so a char above 255 loses its high byte.
			bytes[i] = (byte) s.charAt(i);
		}
		return bytes;
	}

	/**
	 * Returns a string holding one char per byte.
	 */
	public static String fromBytes(byte[] bytes)
	{
		if (bytes == null)
			return "";
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking maps negative bytes to 128 through 255, making this the inverse of toBytes
			// for chars up to 255.
			chars[i] = (char) (bytes[i] & 0xFF);
		}
		return new String(chars);
	}

	/**
	 * Escapes the characters that cannot stand as they are in a literal string.
	 */
	public static String escape(String s)
	{
		if (s == null)
			return "";
		StringBuilder builder = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			switch (ch)
			{
			case '(':
			case ')':
			case '\\':
				builder.append('\\').append(ch);
				break;
			case '\r':
				builder.append("\\r");
				break;
			case '\n':
				builder.append("\\n");
				break;
			default:
				builder.append(ch);
			}
		}
		return builder.toString();
	}

	/**
	 * Returns the given (escaped) text as a literal string.
	 */
	public static String toLiteral(String s)
	{
		return '(' + s + ')';
	}

	public PdfString parse(CharBuffer token)
	{
		// The hex flag of the result comes from the token's shape, not from its bytes.
		return byteArrayToPdfString(charBufferToByteArray(token), isHexToken(token));
	}

	public PdfString parse(CharBuffer token, PdfEncryption encryption)
	{
		byte[] bytes = charBufferToByteArray(token);
		// RC4 decrypts the decoded bytes in place before the FE FF check, so an encrypted Unicode
		// string is recognised only once decrypted.
		if (encryption != null)
			PdfEncryption.decryptRC4(bytes, 0, bytes.length, encryption);
		return byteArrayToPdfString(bytes, isHexToken(token));
	}

	public PdfString parse(CharBuffer token, boolean decryptStrings)
	{
		return parse(token);
	}

	public PdfString byteArrayToPdfString(byte[] bytes)
	{
		return byteArrayToPdfString(bytes, false);
	}

	private PdfString byteArrayToPdfString(byte[] bytes, boolean isHex)
	{
		// A leading FE FF makes a new PdfTextString and leaves this object unchanged; otherwise
		// this object takes the value and is returned itself.
		if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF)
		{
			PdfTextString text = new PdfTextString(bytes);
			text.hex = isHex;
			return text;
		}
		value = fromBytes(bytes);
		hex = isHex;
		return this;
	}

	/** True for <hex digits>; a literal may start with '<' too. */
	private static boolean isHexToken(String s)
	{
		// Needs both angle brackets with only hex digits or whitespace between them: <4 1> passes,
		// <4G> does not.
		if (s.length() < 2 || s.charAt(0) != '<' || s.charAt(s.length() - 1) != '>')
			return false;
		for (int i = 1; i < s.length() - 1; i++)
		{
			char ch = s.charAt(i);
			if (Character.digit(ch, 16) == -1 && !Character.isWhitespace(ch))
				return false;
		}
		return true;
	}

	private static boolean isHexToken(CharBuffer token)
	{
		return isHexToken(token.duplicate().toString().trim());
	}

	/**
	 * Returns the bytes of a string token, either <hex> or a literal
	 * (with or without its parentheses).
	 */
	public byte[] charBufferToByteArray(CharBuffer token)
	{
		String s = token.duplicate().toString();
		String t = s.trim();
		// Whitespace is skipped and digits pair up high nibble first, a lone last digit padded
		// with zero: <4 1 6> gives 0x41 then 0x60.
		if (isHexToken(t))
		{
			int end = t.length() - 1;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(t.length() / 2);
			int high = -1;
			for (int i = 1; i < end; i++)
			{
				int digit = Character.digit(t.charAt(i), 16);
				if (digit == -1)
					continue;
				if (high == -1)
					high = digit;
				else
				{
					bytes.write(high * 16 + digit);
					high = -1;
				}
			}
			if (high != -1)
				bytes.write(high * 16);
			return bytes.toByteArray();
		}
		// Parentheses are stripped only when the first one closes at the very end: (a)(b) is kept
		// whole, as its first ) closes before the end.
		if (isEnclosed(s))
			s = s.substring(1, s.length() - 1);
		return unescapeLiteral(s);
	}

	/**
	 * True when the text starts with '(' and ends with the ')' that closes it.
	 */
	private static boolean isEnclosed(String s)
	{
		if (s.length() < 2 || s.charAt(0) != '(' || s.charAt(s.length() - 1) != ')')
			return false;
		int depth = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			// A backslash skips the next char, so an escaped parenthesis does not change the
			// depth.
			if (ch == '\\')
				i++;
			else if (ch == '(')
				depth++;
			else if (ch == ')')
			{
				depth--;
				if (depth == 0)
					return i == s.length() - 1;
			}
		}
		return false;
	}

	private static byte[] unescapeLiteral(String s)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length());
		int len = s.length();
		for (int i = 0; i < len; i++)
		{
			char ch = s.charAt(i);
			// CR alone and CR LF both become one LF.
			if (ch == '\r')
			{
				// an end of line in a literal string stands for a line feed
				bytes.write('\n');
				if (i + 1 < len && s.charAt(i + 1) == '\n')
					i++;
			}
			else if (ch != '\\' || i + 1 >= len)
				bytes.write(ch);
			else
			{
				// Reached only when a char follows the backslash; a backslash that ends the text
				// was written as itself above.
				ch = s.charAt(++i);
				switch (ch)
				{
				case 'n':
					bytes.write('\n');
					break;
				case 'r':
					bytes.write('\r');
					break;
				case 't':
					bytes.write('\t');
					break;
				case 'b':
					bytes.write('\b');
					break;
				case 'f':
					bytes.write('\f');
					break;
				// A backslash before an end of line joins the lines: backslash, CR and an optional
				// LF give no byte.
				case '\r':
					if (i + 1 < len && s.charAt(i + 1) == '\n')
						i++;
					break;
				case '\n':
					break;
				default:
					// Up to three octal digits form one byte: \101 gives 65, \0a gives 0 then a,
					// and \777 keeps its low 8 bits (0xFF). Any other escaped char stands for
					// itself without the backslash: \q gives q.
					if (ch >= '0' && ch <= '7')
					{
						int octal = ch - '0';
						for (int j = 0; j < 2 && i + 1 < len && s.charAt(i + 1) >= '0' && s.charAt(i + 1) <= '7'; j++)
						{
							octal = octal * 8 + (s.charAt(++i) - '0');
						}
						bytes.write(octal);
					}
					else
						bytes.write(ch);
				}
			}
		}
		return bytes.toByteArray();
	}

	public String toString()
	{
		return getString();
	}
}
