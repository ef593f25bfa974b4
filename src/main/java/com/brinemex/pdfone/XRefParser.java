package com.brinemex.pdfone;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * This class performs the cross reference table rebuilding process
 */
class XRefParser {
	private long[] objectOffsets = new long[4], generations = new long[4];
	private InputStream input;
	public volatile boolean isXRefTableReConstructed;
	private int position;
	private int currentChar; // current character being read
	// Largest object number allowed by the PDF specification
	private static final int MAX_OBJECT_NUMBER = 8388607;

	/**
	 * Creates a rebuilder reading from the given stream and marks it
	 * so that it can be reset later.
	 */
	public XRefParser(InputStream inputStream) throws IOException {
		input = inputStream;
		// Marks the start so that reset() returns there; rewindStream and the final reset depend
		// on it.
		input.mark(input.available());
	}

	/**
	 * Steps the input stream back by one character.
	 */
	private void rewindStream() throws IOException {
		// Steps back by going to the start and skipping position bytes again, so each step back
		// costs work that grows with the offset.
		input.reset();
		input.mark(input.available());
		position--;

		// skip() may skip fewer bytes than requested
		long remaining = position;
		long skippedChars = input.skip(remaining);

		// Loops because skip() may skip fewer bytes than asked.
		while (skippedChars < remaining) {
			remaining -= skippedChars;
			skippedChars = input.skip(remaining);
		}
	}

	/**
	 * Skips whitespace characters starting at the current character.
	 */
	private void skipWhitespace() throws IOException {
		while (Character.isWhitespace((char) currentChar) && (currentChar != -1)) {
			currentChar = readChar();
		}
	}

	/**
	 * Advances the input stream past the end of the current line.
	 */
	private void skipLine() throws IOException {
		while ((char) currentChar != '\r' && (char) currentChar != '\n') {
			currentChar = readChar();
			if (currentChar == -1) {
				return;
			}
		}
		if ((char) currentChar != '\n') {
			rewindStream();
		}

		currentChar = readChar();
		if (currentChar == -1) {
			return;
		}

		if ((char) currentChar != '\n') {
			rewindStream();
		}
	}

	/**
	 * Rebuilds the xref table by scanning for lines holding two numbers
	 * followed by 'obj', and records the byte offset and generation of
	 * each such object in the given vectors.
	 */
	public void constructXRefTable(Vector byteOffsetArray, Vector generationArray)
		throws IOException {
		String trailer, integerString, floatString, validChars;
		boolean isFirstNumberPresent, isSpacePresent, isSecondNumberPresent, isEndOfFile;
		long temp;

		try {
			position = 0;
			validChars = PdfByteOutputStream
				.unscrambleText("");

			do {
				isFirstNumberPresent = false;
				isSpacePresent = false;
				isEndOfFile = false;
				isSecondNumberPresent = false;
				floatString = "";
				integerString = "";
				trailer = "";
				temp = 0;
				currentChar = readChar();

				if (currentChar == -1)
					break;

				skipWhitespace();

				while (Character.isDigit((char) currentChar) && (currentChar != -1)) {
					if (!isFirstNumberPresent) {
						// position already counts the first digit, so the digit at byte 100 gives
						// offset 100 once position is 101.
						temp = position-1;
						isFirstNumberPresent = true;
					}
					integerString += (char) currentChar;
					currentChar = readChar();
					if (currentChar == -1) {
						isEndOfFile = true;
						break;
					}
				}

				if (isEndOfFile)
					break;

				isSpacePresent = Character.isWhitespace((char) currentChar);
				if (isSpacePresent) {
					skipWhitespace();

					/* Second number, between space and 'obj' */
					if (isSpacePresent) {
						while (Character.isDigit((char) currentChar)
								&& (currentChar != -1)) {
							floatString += (char) currentChar;
							currentChar = readChar();
							if (currentChar == -1) {
								break;
							}
						}
					}

					isSecondNumberPresent = Character
							.isWhitespace((char) currentChar);
					if (isSecondNumberPresent) {
						skipWhitespace();
					} else {
						skipLine();
						floatString = "";
						continue;
					}

					/*
					 * if both numbers are present with spaces in
					 * between, read the keyword that follows
					 */
					if (isFirstNumberPresent && isSecondNumberPresent) {
						while (Character.isLetter((char) currentChar)) {
							trailer += (char) currentChar;
							currentChar = readChar();
							if (currentChar == -1) {
								isEndOfFile = true;
								break;
							}
						}
						if (isEndOfFile) {
							break;
						}
					}
					int objectNumber = parseObjectNumber(integerString);
					if ((validChars.indexOf((new Character((char) currentChar))
									.toString())) != -1 && trailer.equals("obj")
							&& objectNumber >= 0) {
						if (objectNumber >= objectOffsets.length) {
							// Grows to exactly objectNumber + 1; the cap in parseObjectNumber
							// bounds this allocation.
							objectOffsets = growArray(objectOffsets, objectNumber + 1);

							/* Grow the generations array as well */
							generations = growArray(generations, objectNumber + 1);
						}
						// Scanning runs forward, so a later object with the same number replaces
						// the earlier offset.
						objectOffsets[objectNumber] = temp;
						generations[objectNumber] = Long
								.parseLong(floatString);
					}
				}
				skipLine();
			} while (currentChar != -1);

			// Entry 0 is the head of the free list, with offset 0 and generation 65535, so index 0
			// of the arrays is skipped below.
			byteOffsetArray.add(new Long(0));
			generationArray.add(new Long(65535));
			
			/*
			 * Copy the object offsets and generations into the
			 * given vectors
			 */
			for (int index = 1; index < objectOffsets.length; index++) {
				// Numbers never found keep offset 0 and generation 0.
				byteOffsetArray.add(new Long(objectOffsets[index]));
				generationArray.add(new Long(generations[index]));
			}
			isXRefTableReConstructed = true;
		} finally {
			try {
				// Returns the stream to its start for the caller even after an exception; a failed
				// reset is ignored.
				input.reset();
			} catch (IOException ex) {

			}
		}
	}

	/**
	 * Returns the object number held in the given digits, or -1 if it
	 * is outside the range of PDF object numbers
	 */
	private int parseObjectNumber(String digits) {
		try {
			long number = Long.parseLong(digits);
			// Numbers above 8388607, and digit strings too long for a long, give -1 and the object
			// is skipped.
			return (number >= 0 && number <= MAX_OBJECT_NUMBER) ? (int) number : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Returns a copy of the array enlarged to the given size
	 */
	private long[] growArray(long array[], int size) {
		long temporary[] = new long[size];
		System.arraycopy(array, 0, temporary, 0, array.length);
		return temporary;
	}

	/**
	 * returns the next char in the input stream or EOF (-1)
	 */
	private int readChar() throws IOException {
		int b = -1;

		// Returns -1 as soon as available() reports nothing, which the callers treat as end of
		// file.
		if (input.available() >= 1) {
			b = input.read();
		}

		if (b != -1) {
			position++;
		}
		return b;
	}

}
