/*
 * Turns CCITT fax-compressed bytes into packed pixel rows on demand: getChar() serves bytes from
 * the current row buffer and calls decodeRow() whenever that buffer runs dry. decodeRow() deals
 * with byte alignment, EOL codes and the end-of-block mark, then chooses one- or two-dimensional
 * coding from k and, when k > 0, a tag bit. The chosen decoder fills codingLine with the positions
 * where the color changes. Both decoders read bits through peekBits/skipBits on a cursor over a
 * private copy of the input, and read run lengths through readRun's lookup tables. After each row,
 * fillRow() turns the changes into bits, and codingLine becomes refLine, the reference for the
 * next two-dimensional row.
 */
package com.brinemex.pdfone.filters;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Decoder of CCITT Group 3 (one- and two-dimensional) and Group 4 fax data,
 * as the CCITTFaxDecode filter describes it. getChar() returns the decoded
 * rows byte by byte, one bit per pixel, each row padded to a whole byte.
 */
public class PdfCCITTDecodeFilter
{
	/**
	 * Returned by getChar() once decodeRow() reports that no more rows can be produced.
	 */
	private static final int EOF = -1;

	/** Code length, code, run length: terminating, makeup and extended makeup codes. */
	private static final int[] WHITE_CODES = {
			8, 0x35, 0,
			6, 0x7, 1,
			4, 0x7, 2,
			4, 0x8, 3,
			4, 0xb, 4,
			4, 0xc, 5,
			4, 0xe, 6,
			4, 0xf, 7,
			5, 0x13, 8,
			5, 0x14, 9,
			5, 0x7, 10,
			5, 0x8, 11,
			6, 0x8, 12,
			6, 0x3, 13,
			6, 0x34, 14,
			6, 0x35, 15,
			6, 0x2a, 16,
			6, 0x2b, 17,
			7, 0x27, 18,
			7, 0xc, 19,
			7, 0x8, 20,
			7, 0x17, 21,
			7, 0x3, 22,
			7, 0x4, 23,
			7, 0x28, 24,
			7, 0x2b, 25,
			7, 0x13, 26,
			7, 0x24, 27,
			7, 0x18, 28,
			8, 0x2, 29,
			8, 0x3, 30,
			8, 0x1a, 31,
			8, 0x1b, 32,
			8, 0x12, 33,
			8, 0x13, 34,
			8, 0x14, 35,
			8, 0x15, 36,
			8, 0x16, 37,
			8, 0x17, 38,
			8, 0x28, 39,
			8, 0x29, 40,
			8, 0x2a, 41,
			8, 0x2b, 42,
			8, 0x2c, 43,
			8, 0x2d, 44,
			8, 0x4, 45,
			8, 0x5, 46,
			8, 0xa, 47,
			8, 0xb, 48,
			8, 0x52, 49,
			8, 0x53, 50,
			8, 0x54, 51,
			8, 0x55, 52,
			8, 0x24, 53,
			8, 0x25, 54,
			8, 0x58, 55,
			8, 0x59, 56,
			8, 0x5a, 57,
			8, 0x5b, 58,
			8, 0x4a, 59,
			8, 0x4b, 60,
			8, 0x32, 61,
			8, 0x33, 62,
			8, 0x34, 63,
			5, 0x1b, 64,
			5, 0x12, 128,
			6, 0x17, 192,
			7, 0x37, 256,
			8, 0x36, 320,
			8, 0x37, 384,
			8, 0x64, 448,
			8, 0x65, 512,
			8, 0x68, 576,
			8, 0x67, 640,
			9, 0xcc, 704,
			9, 0xcd, 768,
			9, 0xd2, 832,
			9, 0xd3, 896,
			9, 0xd4, 960,
			9, 0xd5, 1024,
			9, 0xd6, 1088,
			9, 0xd7, 1152,
			9, 0xd8, 1216,
			9, 0xd9, 1280,
			9, 0xda, 1344,
			9, 0xdb, 1408,
			9, 0x98, 1472,
			9, 0x99, 1536,
			9, 0x9a, 1600,
			6, 0x18, 1664,
			9, 0x9b, 1728,
			11, 0x8, 1792,
			11, 0xc, 1856,
			11, 0xd, 1920,
			12, 0x12, 1984,
			12, 0x13, 2048,
			12, 0x14, 2112,
			12, 0x15, 2176,
			12, 0x16, 2240,
			12, 0x17, 2304,
			12, 0x1c, 2368,
			12, 0x1d, 2432,
			12, 0x1e, 2496,
			12, 0x1f, 2560 };

	/**
	 * Same three-int layout as WHITE_CODES, but for black runs; the entries from 1792 up are
	 * identical to the white ones, so both colors read those codes alike.
	 */
	private static final int[] BLACK_CODES = {
			10, 0x37, 0,
			3, 0x2, 1,
			2, 0x3, 2,
			2, 0x2, 3,
			3, 0x3, 4,
			4, 0x3, 5,
			4, 0x2, 6,
			5, 0x3, 7,
			6, 0x5, 8,
			6, 0x4, 9,
			7, 0x4, 10,
			7, 0x5, 11,
			7, 0x7, 12,
			8, 0x4, 13,
			8, 0x7, 14,
			9, 0x18, 15,
			10, 0x17, 16,
			10, 0x18, 17,
			10, 0x8, 18,
			11, 0x67, 19,
			11, 0x68, 20,
			11, 0x6c, 21,
			11, 0x37, 22,
			11, 0x28, 23,
			11, 0x17, 24,
			11, 0x18, 25,
			12, 0xca, 26,
			12, 0xcb, 27,
			12, 0xcc, 28,
			12, 0xcd, 29,
			12, 0x68, 30,
			12, 0x69, 31,
			12, 0x6a, 32,
			12, 0x6b, 33,
			12, 0xd2, 34,
			12, 0xd3, 35,
			12, 0xd4, 36,
			12, 0xd5, 37,
			12, 0xd6, 38,
			12, 0xd7, 39,
			12, 0x6c, 40,
			12, 0x6d, 41,
			12, 0xda, 42,
			12, 0xdb, 43,
			12, 0x54, 44,
			12, 0x55, 45,
			12, 0x56, 46,
			12, 0x57, 47,
			12, 0x64, 48,
			12, 0x65, 49,
			12, 0x52, 50,
			12, 0x53, 51,
			12, 0x24, 52,
			12, 0x37, 53,
			12, 0x38, 54,
			12, 0x27, 55,
			12, 0x28, 56,
			12, 0x58, 57,
			12, 0x59, 58,
			12, 0x2b, 59,
			12, 0x2c, 60,
			12, 0x5a, 61,
			12, 0x66, 62,
			12, 0x67, 63,
			10, 0xf, 64,
			12, 0xc8, 128,
			12, 0xc9, 192,
			12, 0x5b, 256,
			12, 0x33, 320,
			12, 0x34, 384,
			12, 0x35, 448,
			13, 0x6c, 512,
			13, 0x6d, 576,
			13, 0x4a, 640,
			13, 0x4b, 704,
			13, 0x4c, 768,
			13, 0x4d, 832,
			13, 0x72, 896,
			13, 0x73, 960,
			13, 0x74, 1024,
			13, 0x75, 1088,
			13, 0x76, 1152,
			13, 0x77, 1216,
			13, 0x52, 1280,
			13, 0x53, 1344,
			13, 0x54, 1408,
			13, 0x55, 1472,
			13, 0x5a, 1536,
			13, 0x5b, 1600,
			13, 0x64, 1664,
			13, 0x65, 1728,
			11, 0x8, 1792,
			11, 0xc, 1856,
			11, 0xd, 1920,
			12, 0x12, 1984,
			12, 0x13, 2048,
			12, 0x14, 2112,
			12, 0x15, 2176,
			12, 0x16, 2240,
			12, 0x17, 2304,
			12, 0x1c, 2368,
			12, 0x1d, 2432,
			12, 0x1e, 2496,
			12, 0x1f, 2560 };

	/**
	 * Built once when the class loads; each key joins a code's bit length and bits (see
	 * makeTable), and each value is the run length.
	 */
	private static final HashMap WHITE_TABLE = makeTable(WHITE_CODES);
	private static final HashMap BLACK_TABLE = makeTable(BLACK_CODES);

	/**
	 * Results of readMode(); MODE_EOL and MODE_ERROR both make decode2D() stop the row with false.
	 */
	private static final int MODE_PASS = 0;
	private static final int MODE_HORIZONTAL = 1;
	private static final int MODE_VERTICAL = 2;
	private static final int MODE_EOL = 3;
	private static final int MODE_ERROR = 4;

	/**
	 * Private copy of the input, with bitLength its size in bits and bitPos the read cursor;
	 * bitPos may pass bitLength, and peekBits then yields zero bits.
	 */
	private final byte[] data;
	private final long bitLength;
	private long bitPos;

	/**
	 * k < 0 codes every row two-dimensionally, k == 0 every row one-dimensionally, and k > 0 lets
	 * a tag bit before each row choose; rows <= 0 sets no row limit.
	 */
	private final int k;
	private final boolean endOfLine;
	private final boolean blackIs1;
	private final int columns;
	private final int rows;
	private final boolean endOfBlock;
	private final boolean byteAlign;

	/**
	 * Changes of the previous row, ended by two copies of columns so the b1/b2 search in
	 * decode2D() stops at the row end; it starts as an all-white row.
	 */
	private int[] refLine;
	private int[] codingLine;
	private int codingCount;
	private int rowCount;
	private boolean finished;

	/**
	 * Packed pixels of the last row, one bit per pixel, most significant bit first; getChar()
	 * serves rowBytes from rowPos up to rowLength.
	 */
	private byte[] rowBytes;
	private int rowPos;
	private int rowLength;
	/** Vertical offset of the last vertical mode code read. */
	private int verticalOffset;

	public PdfCCITTDecodeFilter(ByteBuffer buffer, int k, boolean endOfLine, boolean blackIs1, int columns,
			int rows, boolean endOfBlock, boolean byteAlign)
	{
		// A duplicate is read so the caller's buffer keeps its position; only the bytes from the
		// current position to the limit are copied.
		ByteBuffer in = buffer.duplicate();
		data = new byte[in.remaining()];
		in.get(data);
		bitLength = 8L * data.length;
		this.k = k;
		this.endOfLine = endOfLine;
		this.blackIs1 = blackIs1;
		// A columns value of zero or less falls back to 1728.
		this.columns = (columns > 0) ? columns : 1728;
		this.rows = rows;
		this.endOfBlock = endOfBlock;
		this.byteAlign = byteAlign;
		refLine = new int[] { this.columns, this.columns };
		codingLine = new int[this.columns + 2];
		// Each row is padded to whole bytes: 10 columns give (10+7)/8 = 2 bytes, the last 6 bits
		// being padding.
		rowBytes = new byte[(this.columns + 7) / 8];
		rowPos = 0;
		// A rowLength of 0 makes the first getChar() decode a row.
		rowLength = 0;
	}

	/**
	 * Returns its argument unchanged, as decryptString below also does.
	 */
	public static String decodeString(String s)
	{
		return s;
	}

	public static String decryptString(String s)
	{
		return s;
	}

	/**
	 * The key is (length << 16) | code, so bits only match when they are read at their own length:
	 * the bits 0111 read as four bits give (4<<16)|7, and 000111 read as six give (6<<16)|7, which
	 * are different keys.
	 */
	private static HashMap makeTable(int[] codes)
	{
		HashMap table = new HashMap();
		for (int i = 0; i < codes.length; i += 3)
		{
			table.put(new Integer((codes[i] << 16) | codes[i + 1]), new Integer(codes[i + 2]));
		}
		return table;
	}

	/**
	 * Returns the next byte of the decoded rows, -1 at the end.
	 */
	public int getChar()
	{
		// Decodes the next row only when every byte of the current one has been served.
		if (rowPos >= rowLength)
		{
			if (!decodeRow())
				return EOF;
		}
		// The mask keeps results in 0..255, so a byte with its high bit set is not returned as a
		// negative value and mistaken for EOF.
		return rowBytes[rowPos++] & 0xFF;
	}

	/**
	 * Returns n bits from bitPos, most significant first, without moving the cursor, and reads
	 * bits past the end as 0. Example: data[0] = 0xA0 (10100000), bitPos 0 and n = 3 give 101 = 5.
	 */
	private int peekBits(int n)
	{
		int value = 0;
		for (int i = 0; i < n; i++)
		{
			long pos = bitPos + i;
			int bit = 0;
			if (pos < bitLength)
				bit = (data[(int) (pos >> 3)] >> (7 - (int) (pos & 7))) & 1;
			value = (value << 1) | bit;
		}
		return value;
	}

	private void skipBits(int n)
	{
		bitPos += n;
	}

	private void alignToByte()
	{
		// Rounds up to a multiple of 8: 13 becomes (13+7)&~7 = 16, and 16 stays 16.
		bitPos = (bitPos + 7) & ~7L;
	}

	/**
	 * Skips the fill bits and an EOL code if one follows; returns true when
	 * an EOL was read.
	 */
	private boolean readEOL()
	{
		// Counts zero bits. Eleven or more zeros followed by a one form an EOL, and fill zeros
		// before it are absorbed in the same count; bitPos then ends just past the one. Fewer
		// zeros, or zeros that reach the end of data, restore the start position.
		long start = bitPos;
		while (bitPos < bitLength && peekBits(1) == 0)
		{
			bitPos++;
		}
		if (bitPos - start >= 11 && bitPos < bitLength)
		{
			bitPos++;
			return true;
		}
		bitPos = start;
		return false;
	}

	/**
	 * Moves to the next EOL code (eleven or more zeros and a one); returns
	 * false when the data has none.
	 */
	private boolean seekEOL()
	{
		// On a one that follows 11 or more zeros, bitPos is set 11 bits before that one, so the
		// next readEOL() consumes the EOL. Example: zeros at bits 20..35 and a one at bit 36 give
		// bitPos 25. When no EOL is found, the cursor goes to the end, and the next decodeRow()
		// finishes.
		int zeros = 0;
		for (long pos = bitPos; pos < bitLength; pos++)
		{
			int bit = (data[(int) (pos >> 3)] >> (7 - (int) (pos & 7))) & 1;
			if (bit == 0)
				zeros++;
			else
			{
				if (zeros >= 11)
				{
					bitPos = pos - 11;
					return true;
				}
				zeros = 0;
			}
		}
		bitPos = bitLength;
		return false;
	}

	/** Reads a run length of the given color: makeup codes and the terminating code. */
	private int readRun(boolean black)
	{
		// Tries code lengths from 2 to 13 bits, shortest first, and takes the first length whose
		// bits are in the table. Runs of 64 and up are added together, and reading goes on until a
		// run below 64 ends the sum. Example: 128 then 5 gives 133. When no length matches, the
		// method returns -1.
		HashMap table = black ? BLACK_TABLE : WHITE_TABLE;
		int total = 0;
		while (true)
		{
			int run = -1;
			for (int len = 2; len <= 13; len++)
			{
				Object value = table.get(new Integer((len << 16) | peekBits(len)));
				if (value != null)
				{
					skipBits(len);
					run = ((Integer) value).intValue();
					break;
				}
			}
			if (run < 0)
				return -1;
			total += run;
			if (run < 64)
				return total;
		}
	}

	/**
	 * A single 1 bit is vertical with offset 0. The three-bit patterns 011 and 010 are vertical +1
	 * and -1, 001 is horizontal and 0001 is pass. Six- and seven-bit codes ending in 11 or 10 are
	 * vertical +-2 and +-3. Longer patterns are only tested after every shorter one has failed.
	 */
	private int readMode()
	{
		if (bitPos >= bitLength)
			return MODE_ERROR;
		if (peekBits(1) == 1)
		{
			skipBits(1);
			verticalOffset = 0;
			return MODE_VERTICAL;
		}
		int bits = peekBits(3);
		if (bits == 3 || bits == 2)
		{
			skipBits(3);
			verticalOffset = (bits == 3) ? 1 : -1;
			return MODE_VERTICAL;
		}
		if (bits == 1)
		{
			skipBits(3);
			return MODE_HORIZONTAL;
		}
		if (peekBits(4) == 1)
		{
			skipBits(4);
			return MODE_PASS;
		}
		bits = peekBits(6);
		if (bits == 3 || bits == 2)
		{
			skipBits(6);
			verticalOffset = (bits == 3) ? 2 : -2;
			return MODE_VERTICAL;
		}
		bits = peekBits(7);
		if (bits == 3 || bits == 2)
		{
			skipBits(7);
			verticalOffset = (bits == 3) ? 3 : -3;
			return MODE_VERTICAL;
		}
		// An EOL (eleven zeros and a one) is only peeked, not consumed, so that the next row's
		// readEOL() reads it.
		if (peekBits(12) == 1)
			return MODE_EOL;
		return MODE_ERROR;
	}

	/** Adds a changing element to the coding line, keeping positions in order. */
	private void addChange(int pos)
	{
		// Clamps the position into 0..columns and never lets it fall below the last change, so
		// codingLine stays non-decreasing even on damaged data. With 100 columns and a last change
		// of 40, a request of 30 records 40, and a request of 130 records 100.
		if (pos > columns)
			pos = columns;
		if (codingCount > 0 && pos < codingLine[codingCount - 1])
			pos = codingLine[codingCount - 1];
		if (pos < 0)
			pos = 0;
		codingLine[codingCount++] = pos;
	}

	/**
	 * Alternates white and black runs from column 0, starting with white, and records the end of
	 * each run as a change until it reaches columns. Example: on 100 columns, runs of 3 white, 2
	 * black and 95 white give changes 3, 5 and 100.
	 */
	private boolean decode1D()
	{
		int pos = 0;
		boolean black = false;
		while (pos < columns)
		{
			int run = readRun(black);
			if (run < 0)
				return false;
			pos += run;
			addChange(pos);
			black = !black;
		}
		return true;
	}

	/**
	 * a0 starts at -1, before the first pixel, and black holds the color at a0. A pass code moves
	 * a0 to b2 with no change recorded and no color switch. Horizontal mode reads a run of the
	 * current color and then one of the opposite color. Vertical mode records a1 and switches
	 * color.
	 */
	private boolean decode2D()
	{
		int a0 = -1;
		boolean black = false;
		int b = 0;
		while (a0 < columns)
		{
			int mode = readMode();
			if (mode == MODE_ERROR || mode == MODE_EOL)
				return false;
			// b1: the first changing element of the reference line right of a0
			// and of the color opposite to the current one
			int start = (a0 < 0) ? 0 : a0;
			b = 0;
			// Skips reference changes at or left of a0 and those whose index parity does not fit
			// the color (even indices for white, odd for black), stopping at the last slot; the
			// trailing columns entries then serve as b1 and b2.
			while (b < refLine.length - 1 && (refLine[b] <= a0 || (b & 1) != (black ? 1 : 0)))
			{
				b++;
			}
			int b1 = refLine[b];
			int b2 = (b + 1 < refLine.length) ? refLine[b + 1] : columns;
			if (mode == MODE_PASS)
			{
				a0 = b2;
			}
			else if (mode == MODE_HORIZONTAL)
			{
				int run1 = readRun(black);
				int run2 = (run1 < 0) ? -1 : readRun(!black);
				if (run2 < 0)
					return false;
				// Horizontal runs count from a0, or from 0 when a0 is -1. Example: a0 10 with runs
				// of 4 and 6 records 14 and 20 and moves a0 to 20.
				int a1 = start + run1;
				addChange(a1);
				addChange(a1 + run2);
				a0 = a1 + run2;
			}
			else
			{
				// Example: b1 30 with offset -2 gives a1 28; once a0 >= 0, a result left of a0 is
				// raised to a0.
				int a1 = b1 + verticalOffset;
				if (a1 < start && a0 >= 0)
					a1 = start;
				addChange(a1);
				a0 = a1;
				black = !black;
			}
			// Stops while one slot of codingLine is still free for the closing change that
			// decodeRow() may add.
			if (codingCount >= codingLine.length - 1)
				break;
		}
		return true;
	}

	/**
	 * Decodes the next row into rowBytes; returns false at the end of the data.
	 */
	private boolean decodeRow()
	{
		// Rows end once finished is set, once the rows limit is reached, or once the bits run out;
		// finished is never cleared, so every later call returns false at once.
		if (finished || (rows > 0 && rowCount >= rows) || bitPos >= bitLength)
		{
			finished = true;
			return false;
		}
		// With byteAlign, the row starts on a byte boundary when k < 0 or endOfLine is off;
		// otherwise fill zeros in front of an EOL are absorbed by readEOL().
		if (byteAlign && (k < 0 || !endOfLine))
			alignToByte();
		boolean eol = readEOL();
		// A second EOL directly after the first ends the data only when endOfBlock is set;
		// otherwise both EOLs are simply consumed.
		if (eol && readEOL() && endOfBlock)
		{
			// two EOLs in a row end the data (EOFB, RTC)
			finished = true;
			return false;
		}
		if (bitPos >= bitLength)
		{
			finished = true;
			return false;
		}
		boolean twoD = k < 0;
		if (k > 0)
		{
			// A tag bit of 1 selects a one-dimensional row, and 0 a two-dimensional one.
			twoD = peekBits(1) == 0;
			skipBits(1);
		}
		codingCount = 0;
		boolean ok = twoD ? decode2D() : decode1D();
		if (!ok)
		{
			// damaged or ended data: go on from the next EOL, if there is one
			boolean resynced = (k >= 0 || endOfLine) && seekEOL();
			if (!resynced)
				finished = true;
			if (codingCount == 0)
			{
				if (finished)
					return false;
				return decodeRow();
			}
		}
		// Closes the row at columns so the last run reaches the right edge; a row with no changes
		// becomes a single white run.
		if (codingCount == 0 || codingLine[codingCount - 1] < columns)
			addChange(columns);
		fillRow();
		// The new reference line gets the same two trailing columns entries as the constructor's
		// initial one.
		int[] newRef = new int[codingCount + 2];
		System.arraycopy(codingLine, 0, newRef, 0, codingCount);
		newRef[codingCount] = columns;
		newRef[codingCount + 1] = columns;
		refLine = newRef;
		rowCount++;
		return true;
	}

	/** Writes the runs of the coding line as bits, white first. */
	private void fillRow()
	{
		// Starts from an all-white row and then paints the odd-indexed runs black, since runs
		// alternate starting with white. Example: changes 3, 5 and 10 on 10 columns with blackIs1
		// false give the bytes 0xE7 and 0xFF.
		int whiteByte = blackIs1 ? 0 : 0xFF;
		for (int i = 0; i < rowBytes.length; i++)
		{
			rowBytes[i] = (byte) whiteByte;
		}
		int pos = 0;
		for (int i = 0; i < codingCount; i++)
		{
			int end = Math.min(codingLine[i], columns);
			if ((i & 1) == 1)
			{
				// black run from pos to end
				for (int x = pos; x < end; x++)
				{
					if (blackIs1)
						rowBytes[x >> 3] |= (byte) (0x80 >> (x & 7));
					else
						rowBytes[x >> 3] &= (byte) ~(0x80 >> (x & 7));
				}
			}
			// pos only moves forward, so a run never starts left of the end of the one before it.
			pos = Math.max(pos, end);
		}
		// getChar() serves the whole row, padding bits included.
		rowPos = 0;
		rowLength = rowBytes.length;
	}
}
