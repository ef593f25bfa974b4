package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.util.ArrayList;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * A parser that reads a binary source.
 */
class CFFParser {

	/**
	 * Reads a list of operand/operator commands until the source is exhausted.
	 * 
	 * @param source
	 *            The source to read from
	 */
	static LookupTable readCharStrings(RandomAccessSource source) throws IOException {
		// All of the source is consumed. The result holds one command per operator, plus a last
		// command without an operator when operands trail.
		return readCharStringList(source);
	}

	/**
	 * Decodes an integer operand that starts with the given first byte.
	 * 
	 * @param b0
	 *            The first byte
	 * @return The decoded number
	 */
	private static Integer readNumber(RandomAccessSource source, int b0) throws IOException {
		int b1;
		int b2;
		int b3;
		final int v;
		// This is a 16-bit big-endian value made signed by the short cast. For example, 0xFF 0x38
		// gives -200.
		if (b0 == 28) {
			b1 = source.readUnsignedByte();
			b2 = source.readUnsignedByte();
			v = (short) ((b1 << 8) | b2);
		} else if (b0 == 29) {
			b1 = source.readUnsignedByte();
			b2 = source.readUnsignedByte();
			b3 = source.readUnsignedByte();
			final int b4 = source.readUnsignedByte();
			// This is a 32-bit big-endian value. It is signed through int overflow.
			v = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
		} else if (b0 >= 32 && b0 <= 246) {
			// A single byte gives -107 to 107, so 139 gives 0.
			v = b0 - 139;
		} else if (b0 >= 247 && b0 <= 250) {
			b1 = source.readUnsignedByte();
			// This gives 108 to 1131. For example, 247 0 gives 108, and 250 255 gives 1131.
			v = (b0 - 247) * 256 + b1 + 108;
		} else if (b0 >= 251 && b0 <= 254) {
			b1 = source.readUnsignedByte();
			// This gives -108 to -1131. For example, 251 0 gives -108.
			v = -(b0 - 251) * 256 - b1 - 108;
		} else {
			// Bytes 0 to 27, 31 and 255 do not start an integer here.
			throw new IllegalArgumentException();
		}
		return _Integer.valueOf(v);
	}

	/**
	 * Reads operands until an operator is found and returns them together.
	 * 
	 * @param commandReader
	 *            The source to read from
	 */
	private static DictOperands readCharStringCommand(RandomAccessSource commandReader) throws IOException {
		DictOperands command = new DictOperands();
		while (true) {
			final int b0 = commandReader.readUnsignedByte();
			// Byte 12 is the escape. readOperatorToken reads one more byte for the second half of
			// the key.
			if (b0 >= 0 && b0 <= 21) { // An operator
				command.operator = readOperator(commandReader, b0);
				break;
			} else if (b0 == 28 || b0 == 29) { // A number
				final Integer seq = readNumber(commandReader, b0);
				command.operands.add(seq);
			} else if (b0 == 30) { // A real number
				final Double realSeq = readRealNumber(commandReader, b0);
				command.operands.add(realSeq);
			} else if (b0 >= 32 && b0 <= 254) { // Another number
				final Integer seq = readNumber(commandReader, b0);
				command.operands.add(seq);
			} else {
				// Bytes 22 to 27, 31 and 255 are neither operators nor operands in DICT data.
				throw new IllegalArgumentException();
			}
		}
		return command;
	}

	/**
	 * Parses one INDEX block: count, offset size, offsets and data.
	 */
	private static PostScriptNames readIndexData(RandomAccessSource reader) throws IOException {
		PostScriptNames index = new PostScriptNames();
		// An empty INDEX is just its two-byte count, with no offSize, offsets or data.
		index.count = reader.readCard16();
		if (index.count == 0) {
			return index;
		}
		index.maxLength = reader.readOffSize();
		// There are count + 1 offsets because the last one marks the end of the data. Offsets may
		// repeat but never decrease.
		index.offsets = new int[index.count + 1];
		for (int i = 0; i < index.offsets.length; ++i) {
			index.offsets[i] = reader.readOffset(index.maxLength);
			if (index.offsets[i] < 0 || (i > 0 && index.offsets[i] < index.offsets[i - 1])) {
				throw new IOException("Invalid INDEX offset");
			}
		}
		// The data length is the distance from the first offset to the last. Each byte is stored
		// unsigned in an int.
		final int length = index.offsets[index.offsets.length - 1] - index.offsets[0];
		// The buffer starts at no more than 4096 entries and doubles up to length. A large
		// declared length is therefore not allocated up front, and short data throws. For example,
		// a length of 10000 grows 4096, 8192, 10000.
		int[] data = new int[Math.min(length, 4096)];
		int n = 0;
		while (n < length) {
			if (!reader.hasRemaining()) {
				throw new IOException("INDEX data exceeds the available font data");
			}
			if (n == data.length) {
				int[] grown = new int[(int) Math.min((long) length, 2L * data.length)];
				System.arraycopy(data, 0, grown, 0, n);
				data = grown;
			}
			data[n++] = reader.readCard8();
		}
		index.data = data;
		return index;
	}

	/**
	 * Parses a CharString operator.
	 * 
	 * @param b0
	 *            The first byte of the command (the operator)
	 * @param commandReader
	 *            The reader to continue reading from, if necessary
	 * @return The operator object
	 */
	private static CharStringOperator readOperator(RandomAccessSource commandReader, int b0) throws IOException {
		return CharStringOperator.getOperator(readOperatorToken(commandReader, b0));
	}

	/**
	 * Parses a CharString operator token - either a one byte token or a two
	 * byte token (first byte is always 12).
	 * 
	 * @param b0
	 *            The first byte of the token
	 * @param commandReader
	 *            The reader to continue reading from, if necessary
	 * @return The operator token
	 */
	private static CharStringOperatorKey readOperatorToken(RandomAccessSource commandReader, int b0) throws IOException {
		if (b0 == 12) {
			// Two byte operator token
			final int b1 = commandReader.readUnsignedByte();
			final CharStringOperatorKey key = new CharStringOperatorKey(b0, b1);
			return key;
		} else {
			// One byte operator token
			final CharStringOperatorKey key = new CharStringOperatorKey(b0);
			return key;
		}
	}

	/**
	 * Parses a nibble-encoded real number.
	 * 
	 * @param b0
	 *            The first byte of the real
	 * @return The real number
	 */
	private static Double readRealNumber(RandomAccessSource commandReader, int b0) throws IOException {
		final StringBuffer number = new StringBuffer();
		boolean done = false;
		while (!done) {
			final int x = commandReader.readUnsignedByte();
			// The high nibble comes first.
			final int nibbles[] = { (x / 16), (x % 16), };
			for (int i = 0; i < nibbles.length; ++i) {
				switch (nibbles[i]) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					number.append(nibbles[i]);
					break;
				case 10:
					number.append(WeakIdentityTable.M(""));
					break;
				case 11:
					number.append("");
					break;
				case 12:
					number.append(_String.M(""));
					break;
				case 13:
					break;
				case 14:
					number.append(WeakIdentityTable.M(""));
					break;
				case 15:
					done = true;
					break;
				default:
					throw new IllegalArgumentException();
				}
			}
		}
		// The collected text is parsed as a decimal. A 15 nibble stops the loop only after both
		// nibbles of its byte, and nibble 13 appends nothing.
		final Double v = Double.valueOf(number.toString());
		return v;
	}

	/**
	 * Parses one INDEX block.
	 */
	static PostScriptNames readIndex(RandomAccessSource reader) throws IOException {
		return readIndexData(reader);
	}

	/**
	 * Creates the CharStringList content using the given reader.
	 */
	private static LookupTable readCharStringList(RandomAccessSource source) throws IOException {
		LookupTable list = new LookupTable();
		RandomAccessSource commandReader = source;

		list.entries = new ArrayList<DictOperands>();
		while (commandReader.hasRemaining()) {
			commandReader = source;
			final DictOperands command = readCharStringCommand(commandReader);
			list.entries.add(command);
		}
		return list;
	}

	/**
	 * Reads the header fields using the given reader.
	 */
	private static SizeRecord readHeaderFields(RandomAccessSource source) throws IOException {
		SizeRecord header = new SizeRecord();
		header.first = source.readCard8(); // major
		header.second = source.readCard8(); // minor
		// CFFHandler seeks hdrSize bytes past the start of the header to reach the Name INDEX.
		header.step = source.readCard8(); // hdrSize
		header.count = source.readOffSize(); // offSize
		return header;
	}

	/**
	 * This class is not meant to be instantiated, since all its members are static.
	 */
	private CFFParser() {

	}

	/**
	 * Reads the header using the given reader.
	 */
	static SizeRecord readHeader(RandomAccessSource reader) throws IOException {
		return readHeaderFields(reader);
	}
}
