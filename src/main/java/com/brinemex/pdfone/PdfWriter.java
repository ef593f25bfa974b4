package com.brinemex.pdfone;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;

/**
 * Writes PDF objects, the header, the cross-reference section and the
 * trailer to a file, a stream or memory. Every write returns the number of
 * bytes it wrote.
 * 
 * @hide
 */
public class PdfWriter
{
	private static final int FRACTION_DIGITS = 5;

	boolean encryptDocument;
	PdfEncryption encryptor;
	boolean encodeStreams = true;
	boolean useObjectStreams;
	boolean decompressed;
	boolean inUse;
	Hashtable writtenObjs;
	PdfStdDocument document;
	PdfObjectWriteListener writeListener;
	int objectCounter;
	DataOutputStream dataOpStream;
	File file;
	boolean memoryOutput;
	ByteArrayOutputStream memoryStream;

	private int currentObjNumber;
	private int currentGenNumber;
	private int objectsWritten;

	private PdfWriter(OutputStream os)
	{
		dataOpStream = new DataOutputStream(os);
	}

	public static PdfWriter fileWriter(File file) throws IOException
	{
		PdfWriter writer = new PdfWriter(new BufferedOutputStream(new FileOutputStream(file)));
		writer.file = file;
		return writer;
	}

	public static PdfWriter fileWriter(String path) throws IOException
	{
		return fileWriter(new File(path));
	}

	public static PdfWriter streamWriter(OutputStream os)
	{
		return new PdfWriter(new BufferedOutputStream(os));
	}

	public static PdfWriter memoryWriter(ByteArrayOutputStream os)
	{
		PdfWriter writer = new PdfWriter(os);
		writer.memoryOutput = true;
		writer.memoryStream = os;
		return writer;
	}

	/**
	 * Formats a number for PDF syntax: no exponent, at most five
	 * fraction digits, no trailing zeros.
	 */
	public static String formatNumber(double d)
	{
		// NaN and infinity have no form in PDF syntax, so they are written as 0.
		if (Double.isNaN(d) || Double.isInfinite(d))
			return "0";
		// Whole values below 1e15 fit a long exactly and print without a point. For example, 3.0
		// gives "3" and -0.0 gives "0".
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
			return Long.toString((long) d);
		// The exact binary value is rounded half up to five places. For example, 1.0/3 gives
		// "0.33333" and 2.5 gives "2.5".
		String s = new BigDecimal(d).setScale(FRACTION_DIGITS, RoundingMode.HALF_UP).stripTrailingZeros()
				.toPlainString();
		if (s.equals("-0"))
			return "0";
		return s;
	}

	public DataOutputStream getDataOutputStream()
	{
		return dataOpStream;
	}

	public File getOutputFile()
	{
		return file;
	}

	public File getOutFile()
	{
		return file;
	}

	/**
	 * Encrypts the bytes of a string or stream of the object being written.
	 */
	byte[] encrypt(byte[] bytes) throws PdfException
	{
		// Objects are encrypted only inside writeIndirectObject with a positive number, using
		// their own number and generation. Otherwise the bytes pass through unchanged.
		if (!encryptDocument || encryptor == null || currentObjNumber <= 0)
			return bytes;
		return encryptor.encrypt(bytes, currentObjNumber, currentGenNumber);
	}

	private int writeString(String s) throws IOException
	{
		dataOpStream.writeBytes(s);
		// writeBytes writes one byte per char, so the count equals the string length.
		return s.length();
	}

	public int writeHeader(String version) throws IOException
	{
		int bytesWritten = writeString("%PDF-" + version + '\n');
		// a comment of bytes above 127 marks the file as binary
		dataOpStream.write(new byte[] { '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n' });
		// The 6 covers the bytes of the binary-marker comment.
		return bytesWritten + 6;
	}

	/**
	 * Writes "num gen obj", the object and "endobj".
	 */
	public int writeIndirectObject(PdfObject obj) throws IOException, PdfException
	{
		// Saved and restored in finally so an object written during another's write encrypts with
		// its own numbers, and the outer object gets its own numbers back.
		int prevObjNumber = currentObjNumber;
		int prevGenNumber = currentGenNumber;
		currentObjNumber = obj.objNumber;
		currentGenNumber = obj.genNumber;
		try
		{
			int bytesWritten = writeString(obj.objNumber + " " + obj.genNumber + " obj\n");
			bytesWritten += obj.write(this);
			bytesWritten += writeString("\nendobj\n");
			if (writtenObjs != null)
				writtenObjs.put(new PdfInteger(obj.objNumber), obj);
			objectsWritten++;
			// the listener hears of every objectCounter objects written
			if (writeListener != null && objectCounter > 0 && objectsWritten % objectCounter == 0
					&& document instanceof PdfDocument)
				writeListener.onObjectsWritten((PdfDocument) document, objectsWritten);
			return bytesWritten;
		}
		finally
		{
			currentObjNumber = prevObjNumber;
			currentGenNumber = prevGenNumber;
		}
	}

	public int writeDict(PdfDict dict) throws IOException, PdfException
	{
		return dict.write(this);
	}

	/**
	 * Writes the cross-reference table, the trailer and the end of the file.
	 * 
	 * @param xrefOffset offset of the table in the file
	 * @param readingMode true when the document was read from a file
	 */
	public int writeXRef(CrossRefTable table, long xrefOffset, boolean readingMode) throws IOException, PdfException
	{
		long[] offsets = table.offsets;
		int size = offsets.length;
		int bytesWritten = writeString("xref\n0 " + size + '\n');
		StringBuilder entry = new StringBuilder(20);
		for (int i = 0; i < size; i++)
		{
			entry.setLength(0);
			// Entry 0 and entries without a positive offset become free entries. Every entry is
			// exactly 20 bytes, including CR LF.
			if (i == 0 || offsets[i] <= 0)
			{
				entry.append("0000000000 65535 f\r\n");
			}
			else
			{
				String offset = Long.toString(offsets[i]);
				// Offsets are padded to ten digits, so 1234 becomes "0000001234".
				for (int j = offset.length(); j < 10; j++)
				{
					entry.append('0');
				}
				entry.append(offset).append(" 00000 n\r\n");
			}
			bytesWritten += writeString(entry.toString());
		}
		bytesWritten += writeString("trailer\n");
		boolean encrypt = encryptDocument;
		// The trailer is written unencrypted. The flag is restored in finally even if writing
		// fails.
		encryptDocument = false;
		try
		{
			bytesWritten += table.trailerDict.write(this);
		}
		finally
		{
			encryptDocument = encrypt;
		}
		bytesWritten += writeString("\nstartxref\n" + xrefOffset + "\n%%EOF\n");
		dataOpStream.flush();
		return bytesWritten;
	}

	/**
	 * Writes the cross-reference stream object and the end of the file.
	 */
	public int writeCrossRefStream(CrossRefStream stream, long xrefOffset) throws IOException, PdfException
	{
		boolean encrypt = encryptDocument;
		// The cross-reference stream is written unencrypted.
		encryptDocument = false;
		int bytesWritten;
		try
		{
			bytesWritten = writeIndirectObject(stream);
		}
		finally
		{
			encryptDocument = encrypt;
		}
		bytesWritten += writeString("startxref\n" + xrefOffset + "\n%%EOF\n");
		dataOpStream.flush();
		return bytesWritten;
	}

	public void dispose() throws IOException
	{
		if (dataOpStream != null)
		{
			dataOpStream.flush();
			// Only file writers close their stream. Stream and memory outputs are flushed and left
			// open.
			if (file != null)
				dataOpStream.close();
		}
	}
}
