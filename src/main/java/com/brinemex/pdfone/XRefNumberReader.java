/*
 * Reads lines and cross-reference number groups from a byte array through one shared cursor, so
 * readLine and getNextNumbers each continue where the other stopped. getNextNumbers skips
 * whitespace and lines starting with '%' or 'x', then parses an object number, a generation and an
 * optional n or f flag.
 */
package com.brinemex.pdfone;

class XRefNumberReader
{
	private byte[] data=null;
	private int position = 0;
	
	/**
	 * Each byte becomes one char; a run of CR and LF bytes is consumed, so "12 0\r\n34" returns
	 * "12 0" and leaves the cursor on '3'. Data ending without a line break returns null and drops
	 * the partial text.
	 */
	public String readLine()
	{
		StringBuilder sb = new StringBuilder();
		int ch = 0;
		while(position <data.length)
		{
			ch = data[position++]&0xff;
			if(ch==10 || ch==13)
			{
				while(position < data.length && ((data[position]& 0xff) ==10 || (data[position]& 0xff)==13))
					position++; 
			
				return sb.toString();
				
			}
			sb.append((char)ch);
		}
		
		
		return null;
	}
	
	public void close() 
	{
		data = null;
	}
	public long[] getNextNumbers()
	{
		int used=0;
		char ch = (char) (data[position++]&0xff);
		int ch1=(int)ch;
		while( ch == '%' || ch1 == 'x' || isWhitespaceChar((char)ch1))
			{
			if(ch1 == '%' || ch1 == 'x')
			{
				used = data[position++]&0xff;
				ch1 =used;
			 while(used != 10 && used != 13)
			 {
				 used = data[position++]&0xff;
				 ch1 =used;
			 }
			 while(((data[position + 1])&0xff) ==10 || ((data[position + 1])&0xff)==13)
			 			position++; 
			  	
			}
			 ch = (char) (data[position++]&0xff);
			 used = ch;
			 ch1=used;
		}
		
		
		// Tracing "17 0 n": digits give "17", whitespace is skipped, "0" is read, then 'n' returns
		// {17, 0, 1}; an 'f' gives 0 as the third element.
		if(Character.isDigit(ch1))
		{
			StringBuilder num1 = new StringBuilder();
			num1.append((char)ch1);
			ch = (char) (data[position++]&0xff);
			used = ch;
			ch1=used;
			while (Character.isDigit(ch1))
			{
				num1.append((char)ch1);
				ch = (char) (data[position++]&0xff);
				used = ch;
				ch1=used;
			}
			String objectNumber = num1.toString();
			num1.delete(0, num1.length());
			while(isWhitespaceChar((char)ch1))
			{
				ch = (char) (data[position++]&0xff);
				used = ch;
				ch1=used;;
			}
			while (Character.isDigit(ch1))
			{
				num1.append((char)ch1);
				ch = (char) (data[position++]&0xff);
				used = ch;
				ch1=used;
			}
			String objectGen = num1.toString();
			num1.delete(0, num1.length());
			while(isWhitespaceChar((char)ch1))
			{
				ch = (char) (data[position++]&0xff);
				used = ch;
				ch1=used;		
			}
			if(ch1 == 'n' || ch1 == 'f')
				return new long[]{Long.parseLong(objectNumber),Long.parseLong(objectGen),(ch1=='n'?1:0)};
				
			// Steps back so the next read sees the non-flag character; only two numbers are
			// returned.
			position--;
			return new long[]{ Long.parseLong(objectNumber),Long.parseLong(objectGen)};
		}
		// The first significant character was not a digit; it is not put back.
		return new long[]{};
	
	}
	public XRefNumberReader(byte[] data)
	{
		
		this.data = data;
	}
	
	private boolean isWhitespaceChar(char ch)
		{
		// NUL counts as whitespace in addition to Character.isWhitespace.
		return Character.isWhitespace(ch) || ch == '\0';
		}
}
