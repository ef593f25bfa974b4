/*
 * Inflates and deflates PDF stream data with java.util.zip, and after inflating undoes a TIFF
 * predictor 2 or PNG-style row predictors named in the decode parameters. decompress takes the
 * FlateDecode entry (or its short name Fl) off the stream's filter list, inflates the stream's
 * bytes and swaps in the result. encode runs the other way: it deflates the bytes first and only
 * then adds FlateDecode to the filter list.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The FlateDecode filter (zlib/deflate), with the PNG and TIFF predictors of
 * its decode parameters.
 */
public final class PdfFlateFilter
{
	static final PdfName FLATE_DECODE = new PdfName("FlateDecode");

	private PdfFlateFilter()
	{
	}

	/**
	 * Inflates the stream in place and removes FlateDecode from its /Filter.
	 */
	public static void decompress(PdfStream stream)
	{
		// The object returned here is handed to decode as the predictor parameters.
		PdfObject parms = PdfFilter.takeFilter(stream, FLATE_DECODE, new PdfName("Fl"));
		stream.setBuffer(ByteBuffer.wrap(decode(PdfFilter.getBytes(stream), parms)));
	}

	/**
	 * Inflates the data and undoes the predictor named in the parameters.
	 * Data that ends early or is damaged yields the bytes inflated so far.
	 */
	public static byte[] decode(byte[] data, PdfObject parms)
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		// This is only a starting capacity of three times the input, at least 64 bytes; the stream
		// grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 3));
		byte[] chunk = new byte[8192];
		try
		{
			while (!inflater.finished())
			{
				int n = inflater.inflate(chunk);
				// Zero output with all input already given means the data ran out or needs a
				// preset dictionary, so the loop stops rather than spinning.
				if (n == 0)
					break;
				out.write(chunk, 0, n);
			}
		}
		catch (DataFormatException e)
		{
			// keep what was inflated
		}
		finally
		{
			// Frees the inflater's native zlib memory on every path, including a format error.
			inflater.end();
		}
		// The predictor is undone even on a partial result.
		return unpredict(out.toByteArray(), parms);
	}

	/**
	 * A missing key or a non-number value gives the default.
	 */
	private static int getInt(PdfDict dict, String key, int defaultValue)
	{
		PdfObject value = dict.getValue(new PdfName(key));
		if (value instanceof PdfNumber)
			return ((PdfNumber) value).getInt();
		return defaultValue;
	}

	/**
	 * Undoes a PNG (10-15) or TIFF (2) predictor.
	 */
	static byte[] unpredict(byte[] data, PdfObject parms)
	{
		if (!(parms instanceof PdfDict))
			return data;
		PdfDict dict = (PdfDict) parms;
		int predictor = getInt(dict, "Predictor", 1);
		// Predictor 1 or absent means no prediction; 2 is TIFF, and every other value from 3 up
		// takes the PNG path, where each row's tag byte picks the filter.
		if (predictor < 2)
			return data;
		int colors = Math.max(1, getInt(dict, "Colors", 1));
		int bpc = Math.max(1, getInt(dict, "BitsPerComponent", 8));
		int columns = Math.max(1, getInt(dict, "Columns", 1));
		// Colors 3 and 8 bits gives 3 bytes; 1 color at 1 bit rounds up to 1.
		int bytesPerPixel = Math.max(1, (colors * bpc + 7) / 8);
		// Example: 100 columns of 3 colors at 8 bits give 300 bytes, while 5 one-bit columns give
		// (5+7)/8 = 1 byte.
		int rowLength = (columns * colors * bpc + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		if (predictor == 2)
		{
			// TIFF predictor 2, for 8 bits per component
			if (bpc != 8)
				return data;
			// Rows are cut every rowLength bytes; the last one may be shorter.
			for (int start = 0; start < data.length; start += rowLength)
			{
				int end = Math.min(data.length, start + rowLength);
				byte[] row = new byte[end - start];
				System.arraycopy(data, start, row, 0, row.length);
				// Each byte adds the byte one pixel to its left, so the first pixel stays as is;
				// byte addition wraps modulo 256.
				for (int i = colors; i < row.length; i++)
				{
					row[i] = (byte) (row[i] + row[i - colors]);
				}
				out.write(row, 0, row.length);
			}
			return out.toByteArray();
		}
		// Starts zeroed so the first row's "up" values are 0.
		byte[] prior = new byte[rowLength];
		byte[] row = new byte[rowLength];
		int pos = 0;
		while (pos < data.length)
		{
			// Each PNG row starts with one filter-type byte ahead of its rowLength data bytes.
			int type = data[pos++] & 0xFF;
			int n = Math.min(rowLength, data.length - pos);
			System.arraycopy(data, pos, row, 0, n);
			// Zero the tail of a short final row so stale bytes from the swapped buffer don't feed
			// the filters; only n bytes are written out.
			for (int i = n; i < rowLength; i++)
			{
				row[i] = 0;
			}
			pos += n;
			for (int i = 0; i < rowLength; i++)
			{
				// Left reads this row's already decoded byte, which is why i runs forward.
				int left = (i >= bytesPerPixel) ? row[i - bytesPerPixel] & 0xFF : 0;
				int up = prior[i] & 0xFF;
				int upLeft = (i >= bytesPerPixel) ? prior[i - bytesPerPixel] & 0xFF : 0;
				int x = row[i] & 0xFF;
				switch (type)
				{
				case 1:
					x += left;
					break;
				case 2:
					x += up;
					break;
				case 3:
					x += (left + up) >> 1;
					break;
				case 4:
				{
					// Paeth with ties going to left, then up: left 10, up 20, upLeft 5 gives p 25,
					// pa 15, pb 5, pc 20, so up is added.
					int p = left + up - upLeft;
					int pa = Math.abs(p - left);
					int pb = Math.abs(p - up);
					int pc = Math.abs(p - upLeft);
					x += (pa <= pb && pa <= pc) ? left : (pb <= pc ? up : upLeft);
					break;
				}
				// Type 0 and any unknown type leave the bytes unchanged.
				default:
					break;
				}
				row[i] = (byte) x;
			}
			out.write(row, 0, n);
			// Swapping makes the decoded row the next prior row without copying.
			byte[] tmp = prior;
			prior = row;
			row = tmp;
		}
		return out.toByteArray();
	}

	/**
	 * Deflates the stream in place and adds FlateDecode to its /Filter.
	 */
	static void encode(PdfStream stream, int level)
	{
		stream.setBuffer(ByteBuffer.wrap(deflate(PdfFilter.getBytes(stream), level)));
		PdfFilter.addFilter(stream, FLATE_DECODE);
	}

	/**
	 * Returns the data deflated with the given level (0-9, else the default).
	 */
	public static byte[] deflate(byte[] data, int level)
	{
		// A level outside 0-9, such as -1, uses zlib's default.
		Deflater deflater = new Deflater((level < 0 || level > 9) ? Deflater.DEFAULT_COMPRESSION : level);
		deflater.setInput(data);
		// finish makes deflate emit the end of the stream, so the loop below reaches finished.
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] chunk = new byte[8192];
		while (!deflater.finished())
		{
			int n = deflater.deflate(chunk);
			out.write(chunk, 0, n);
		}
		deflater.end();
		return out.toByteArray();
	}
}
