/*
 * Decodes an LZW-compressed PdfStream in place. The constructor takes the stream's buffer and
 * decode parameters, sets the early-change value, and builds a PredictorDecoder around this
 * decoder when the Predictor entry is not 1. decompress resets the bit reader and table, then
 * drains characters either through the predictor or through readChar. readChar refills outputChars
 * by calling fillBuffer, which reads one code with readCode and rebuilds that code's string from
 * the shared table. The decoded bytes then replace the stream buffer, and the Filter entry is
 * dropped.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfGraphicsState;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfStream;
import com.levigo.jbig2.decoder.huffman.HuffmanTable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class PdfLZWDecoder {

	/**
	 * Sentinel returned by the readers once decoding has finished or input has run out; the loops
	 * in decompress compare against -1 directly.
	 */
	private static int EOF = -1;
	private PdfStream stream;
	private ByteBuffer inputBuffer;
	private PredictorDecoder predictor;

	boolean finished;
	/**
	 * Added to nextCode when deciding width switches, so a value of 1 widens codes one entry
	 * early; the constructor defaults it to 1.
	 */
	int earlyChange;
	/**
	 * Bits read from input but not yet consumed; only the low bitCount bits are meaningful.
	 */
	int bitBuffer;
	int bitCount;
	/**
	 * Next free table slot, 258 after a reset because 256 and 257 are the clear and end codes.
	 */
	int nextCode;
	int prevCode;
	boolean atStart;
	int firstChar;
	int codeWidth;
	/**
	 * outputChars[0..decodedLength) holds the string of the last code, and readPos is the next
	 * index readChar hands out.
	 */
	int decodedLength;
	int readPos;
	char[] outputChars;
	/**
	 * Indexed by code; for added codes an entry's code field holds the string length, its length
	 * field the prefix code and character the final char.
	 */
	CharEntry[] table;
	int[] codeMasks = { 511, 1023, 2047, 4095 };

	private int readPredicted() {
		return this.predictor.readChar();
	}

	private int readChar() {
		if (this.finished) {
			return EOF;
		} else if (this.readPos >= this.decodedLength
				&& !this.fillBuffer()) {
			return EOF;
		} else {
			char ret = this.outputChars[this.readPos];
			++this.readPos;
			return ret;
		}
	}

	/**
	 * Behaves exactly like readChar but is protected, so subclasses and classes in this package
	 * can pull decoded characters.
	 */
	protected int readRawChar() {
		if (this.finished) {
			return EOF;
		} else if (this.readPos >= this.decodedLength
				&& !this.fillBuffer()) {
			return EOF;
		} else {
			return this.outputChars[this.readPos++];
		}
	}

	public void decompress() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int ch;
		// Clears the finished flag, bit count and table counters but leaves inputBuffer's position
		// where it is.
		this.resetState();
		if (this.predictor != null) {
			while ((ch = this.readPredicted()) != -1) {
				outputStream.write(ch);
			}
		} else {
			while ((ch = this.readChar()) != -1) {
				outputStream.write(ch);
			}
		}

		ByteBuffer bb = ByteBuffer.wrap(outputStream.toByteArray());
		bb.limit(outputStream.size());
		this.stream.setBuffer(bb.slice());
		this.stream.getDictionary().getMap().remove(new PdfName("Filter"));
	}

	/**
	 * Each successful call decodes exactly one code into outputChars; it returns false on
	 * end-of-data, exhausted input or a code past nextCode, and consumes clear codes in its loop
	 * without producing output.
	 */
	private boolean fillBuffer() {
		if (this.finished) {
			return false;
		}
		while (true) {
			int code = 0;
			code = this.readCode();
			// 257 is the end-of-data code
			if (code == EOF || code == 257) {
				this.finished = true;
				return false;
			}

			// 256 is the clear-table code
			boolean autoInc = true;
			// After a clear the loop reads the next code; atStart is set again, so that code adds
			// no entry.
			if (code == 256) {
				autoInc = false;
				this.resetTable();
			} else {
				autoInc = true;
			}

			if (!autoInc) {
				continue;
			}

			if (this.nextCode >= 4097) {
				System.out.println(HuffmanTable.M(
						""));
			}

			// Length of the entry this code will add, which is the previous string length plus
			// one, captured before decodedLength is overwritten; for example a previous "AB" gives
			// 3.
			int entryLength = this.decodedLength + 1;
			if (code < 256) {
				this.outputChars[0] = (char) code;
				this.decodedLength = 1;
			} else if (code < this.nextCode) {
				this.decodedLength = this.table[code].code;
				int tempcode = code;

				// walk the prefix chain backwards to rebuild the string
				for (int i = this.decodedLength - 1; i > 0; --i) {
					this.outputChars[i] = this.table[tempcode].character;
					tempcode = this.table[tempcode].length;
				}

				this.outputChars[0] = (char) tempcode;
			} else {
				if (code != this.nextCode) {
					System.out.println(PdfGraphicsState
							.descrambleString(""));
					this.finished = true;
					return false;
				}

				// code not yet in the table: previous string plus its first char
				this.outputChars[this.decodedLength] = (char) this.firstChar;
				++this.decodedLength;
			}

			this.firstChar = this.outputChars[0];
			// The first code after a reset has no previous string to extend, so it adds no entry.
			if (this.atStart) {
				this.atStart = false;
			} else {
				if (this.nextCode >= this.table.length - 1) {
					this.growTable();
				}

				// New entry: the string of prevCode plus the first char of the current string.
				this.table[this.nextCode].code = entryLength;
				this.table[this.nextCode].length = this.prevCode;
				this.table[this.nextCode].character = (char) this.firstChar;
				++this.nextCode;
				// With earlyChange 1, codes become 10 bits once nextCode reaches 511 (511 + 1 =
				// 512); with 0 this happens at 512.
				if (this.nextCode + this.earlyChange == 512) {
					this.codeWidth = 10;
				} else if (this.nextCode + this.earlyChange == 1024) {
					this.codeWidth = 11;
				} else if (this.nextCode + this.earlyChange == 2048) {
					this.codeWidth = 12;
				}
			}

			this.prevCode = code;
			this.readPos = 0;
			return true;
		}
	}

	/**
	 * Doubles the table: it fills every slot with a fresh entry, then copies the old entries over
	 * the first half, so existing codes keep their entries.
	 */
	private void growTable() {
		CharEntry[] oldTable = this.table;
		this.table = new CharEntry[oldTable.length * 2];

		int i;
		for (i = 0; i < this.table.length; ++i) {
			this.table[i] = new CharEntry();
		}

		for (i = 0; i < oldTable.length; ++i) {
			this.table[i] = oldTable[i];
		}

	}

	/**
	 * Pulls whole bytes, most significant bits first, until at least codeWidth bits are held, then
	 * returns the top codeWidth of them; with width 9 and no bits held it reads two bytes, shifts
	 * right by 7, masks with 511 and keeps 7 bits.
	 */
	private int readCode() {
		try {
			for (; this.bitCount < this.codeWidth; this.bitCount += 8) {
				if (this.position() >= this.inputBuffer.limit()) {
					return EOF;
				}

				int e = this.inputBuffer.get() & 255;
				this.bitBuffer = this.bitBuffer << 8 | e;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		int e1 = this.bitBuffer >> this.bitCount - this.codeWidth
				& (1 << this.codeWidth) - 1;
		this.bitCount -= this.codeWidth;
		return e1;
	}

	private int position() {
		int position = 0;

		try {
			position = this.inputBuffer.position();
		} catch (Exception ignored) {

		}

		return position;
	}

	private void resetState() {
		this.finished = false;
		this.bitCount = 0;
		this.resetTable();
	}

	/**
	 * Resets only the counters; old entries stay and are overwritten as nextCode advances again.
	 */
	private void resetTable() {
		this.nextCode = 258;
		this.codeWidth = 9;
		this.decodedLength = 0;
		this.readPos = this.decodedLength;
		this.atStart = true;
	}

	public PdfLZWDecoder(PdfStream s) {
		this.earlyChange = 1;
		this.outputChars = new char[4095];
		this.table = new CharEntry[4095];
		this.stream = s;
		this.inputBuffer = s.getBuffer();
		PdfDict params = (PdfDict) s.getDecodeParms();
		// Defaults used when DecodeParms lacks an entry: predictor 1 (no predictor), 8 bits per
		// component, 1 column.
		int predictor = 1;
		int predictorParam = 1;
		int columns = 1;
		int bpc = 8;
		if (params != null) {
			if (params.getValue(new PdfName(HuffmanTable.M(""))) != null) {
				this.earlyChange = ((PdfNumber) (params
						.getValue(new PdfName(PdfGraphicsState.descrambleString(""))))).getInt();
			}

			if (params.getMap().containsKey(new PdfName("Predictor"))) {
				predictor = ((PdfNumber) (params
						.getValue(new PdfName("Predictor")))).getInt();
			}

			if (params.getMap().containsKey(new PdfName("BitsPerComponent"))) {
				bpc = ((PdfNumber) (params
						.getValue(new PdfName("BitsPerComponent")))).getInt();
			}

			if (params.getMap().containsKey(new PdfName(HuffmanTable.M("")))) {
				predictorParam = ((PdfNumber) (params
						.getValue(new PdfName(PdfGraphicsState.descrambleString(""))))).getInt();
			}

			if (params.getMap().containsKey(new PdfName("Columns"))) {
				columns = ((PdfNumber) (params
						.getValue(new PdfName("Columns")))).getInt();
			}
		}

		if (predictor != 1) {
			this.predictor = new PredictorDecoder(this, predictor, predictorParam,
					columns, bpc);
		} else {
			this.predictor = null;
		}

		this.finished = false;
		this.bitCount = 0;
		this.resetTable();

		// Entries are created here because fillBuffer writes into existing entry objects rather
		// than allocating them.
		for (int i = 0; i < this.table.length; ++i) {
			this.table[i] = new CharEntry();
		}

	}
}
