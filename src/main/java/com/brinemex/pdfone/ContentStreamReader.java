/*
 * Reads PDF page content as one character sequence that runs across one or more content streams.
 * The constructors gather PdfStream objects, or a single raw byte array, into streams. readChar
 * takes bytes from contentBytes and, when the current buffer is used up, calls loadContentStream
 * to decompress and copy in the next stream, returning (char) -1 once none remain. readToken uses
 * readChar and the skip helpers to return array, string, hex and operand or operator tokens,
 * splitting run-together operators with OperatorTable and moving position back. streamIndex,
 * decodedCount, contentBytes and position are shared by all readers, and reset rewinds them
 * without clearing decodedCount.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.levigo.jbig2.decoder.arithmetic.ArithmeticIntegerDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ContentStreamReader {

	/**
	 * Holds PdfStream objects from the page constructors or one byte[] from the byte constructor;
	 * stays null when a constructor returns early, so the first readChar finds no content and
	 * returns (char) -1.
	 */
	ArrayList streams;

	/**
	 * Index of the next stream to load; loadContentStream increments it after each load, so while
	 * reading it is one past the stream in contentBytes.
	 */
	int streamIndex;

	/**
	 * Counts streams already decompressed or already failed; streams below this index are not
	 * decompressed again, which lets a pass after reset reuse their decoded buffers.
	 */
	int decodedCount;

	/**
	 * Bytes of the stream being read; null before the first load and after the last stream.
	 */
	byte[] contentBytes;

	/**
	 * Index of the next byte in contentBytes; readChar post-increments it, so
	 * contentBytes[position - 1] is the byte just read and decrementing position unreads one
	 * character.
	 */
	int position;

	/**
	 * Receives a render error for each stream whose decompression throws PdfBadFileException.
	 */
	ContentStreamListener exportDevice;

	/**
	 * The four characters, besides (char) -1, that isCharValid treats as token separators.
	 */
	public static final char SP = 0x20, LF = 0x0A, CR = 0x0D, NUL = 0x0;

	String lineSeparator;

	/**
	 * Constructs a ContentStreamReader over the content streams of the given contents array.
	 */
	public ContentStreamReader(PdfArray contentsArray, PdfPage page, ContentStreamListener exportDevice)
			throws IOException, PdfException {
		int i, len;
		PdfObject stream;
		List streamsVector;
		this.exportDevice = exportDevice;
		lineSeparator = System.getProperty((PdfPatternGraphicsState.decrypt("")));
		// An early return leaves streams null, so isContentsEmpty reports true.
		if (page == null) {
			return;
		}
		if (contentsArray == null || !(contentsArray instanceof PdfArray)) {
			return;
		}
		streamIndex = 0;
		streams = new ArrayList();
		if (contentsArray != null) {
			streamsVector = contentsArray.getList();
			for (i = 0, len = streamsVector.size(); i < len; i++) {
				// Entries may be indirect references, so each is resolved through the origin
				// document's reader; entries that do not resolve to a PdfStream are dropped.
				stream = page.originDoc.reader.dereference((PdfObject) streamsVector.get(i));
				if ((stream != null) && (stream instanceof PdfStream)) {
					streams.add(stream);
				}
			}
		}
	}

	/**
	 * Loads the next content stream, decoding it if needed, into the byte buffer
	 */
	protected void loadContentStream() throws IOException, PdfException {
		Object stream = null;
		// Null contentBytes is the end-of-content signal checked by readChar.
		if (streams == null || streams.size() == 0 || streams.size() <= streamIndex) {
			contentBytes = null;
			return;
		}
		if ((stream = streams.get(streamIndex)) instanceof PdfStream) {
			stream = (PdfStream) streams.get(streamIndex);
			if (stream != null) {
				// Example with streams A, B, C where B fails: with streamIndex 1 and decodedCount
				// 1, B throws, the error is reported, both counters become 2, C is decompressed,
				// decodedCount becomes 3 and C's bytes are loaded.
				while (streamIndex < streams.size()) {
					if (streamIndex < decodedCount) {
						break; // already decoded, only the bytes are loaded
					}
					try {
						PdfFilter.decompress((PdfStream) stream);
						decodedCount++;
					} catch (PdfBadFileException ex) {
						exportDevice.sendRenderError(ex);
						streamIndex++;
						decodedCount++;

						if (streamIndex < streams.size()) {
							stream = (PdfStream) streams.get(streamIndex);
							continue;
						}
						// Every remaining stream failed, so reading ends here without advancing
						// streamIndex.
						contentBytes = null;
						return;
					}
					break;
				}
				// The whole decoded buffer, from 0 to its limit, is copied, whatever position the
				// buffer was left at.
				contentBytes = new byte[((PdfStream) stream).streamBuffer.limit()];
				((PdfStream) stream).streamBuffer.position(0);
				((PdfStream) stream).streamBuffer.get(contentBytes, 0, ((PdfStream) stream).streamBuffer.limit());
			}
		} else if (stream instanceof byte[]) {
			// A raw byte array is used as is, with no decompression.
			contentBytes = (byte[]) stream;
		}
		// Advancing here means the next exhausted buffer triggers loading the following stream,
		// and position restarts at its first byte.
		streamIndex++;
		position = 0;
	}

	/**
	 * Reads in the inline image bytes in the content stream
	 */
	protected byte[] getInlineImageBytes() throws IOException, PdfException {
		char curLoc = '0';
		int iLoc = 0, cLoc = 0;
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] byteArray;
		byte[] endBytes;
		String lengthVal = ArithmeticIntegerDecoder.M("");
		String S = "";
		String recognizedC = "";
		byte[] beginBytes = lengthVal.getBytes();
		byte[] readBytes = PdfPatternGraphicsState.decrypt("").getBytes();
		byte[] closeBytes = ("").getBytes();
		char tempC;
		bytes.write(beginBytes, 0, beginBytes.length);
		tempC = readChar();
		// Stores the raw byte just consumed rather than the converted char, so the copied data
		// keeps its original byte values.
		bytes.write(contentBytes[position - 1]);
		scanStart:
		while (!S.equals("") || cLoc - 1 != iLoc) {
			curLoc = '0';
			while (curLoc != 'I') {
				curLoc = readChar();
				bytes.write(contentBytes[position - 1]);
				iLoc = position - 1;

				// (char) -1 is readChar's end-of-content value 0xFFFF.
				if (curLoc == (char) -1) {
					break scanStart;
				} else if (position == contentBytes.length) {
					break scanStart;
				}
			}

			tempC = readChar();
			bytes.write(contentBytes[position - 1]);
			cLoc = position - 1;
			if (tempC == (char) -1) {
				break;
			} else if (position == contentBytes.length) {
				break;
			}

			S = new StringBuffer().insert(0, "").append(curLoc).append(tempC).toString();
		}
		if (S.equals("")) {
			endBytes = bytes.toByteArray();
			// Everything read so far except the last two bytes, the matched pair, goes to the
			// output, and bytes is cleared so it holds only image data from here on.
			byteArrayStream.write(endBytes, 0, endBytes.length - 2);
			bytes.reset();
		}
		tempC = readChar();
		// A single space right after the start pair separates it from the data and is not stored.
		if (contentBytes[position - 1] != 0x20) {
			bytes.write(contentBytes[position - 1]);
		}
		curLoc = '0';
		iLoc = 0;
		cLoc = 0;
		recognizedC = "";
		scanEnd:
		while (!recognizedC.equals("") || cLoc - 1 != iLoc || contentBytes[position] != 0x20 && contentBytes[position] != 0xA
				&& contentBytes[position] != 0xD) {
			curLoc = '0';
			while (curLoc != 'E') {
				curLoc = readChar();
				bytes.write(contentBytes[position - 1]);
				iLoc = position - 1;
				if (curLoc == (char) -1) {
					break scanEnd;
				} else if (position == contentBytes.length) {
					break scanEnd;
				}
			}
			tempC = readChar();
			bytes.write(contentBytes[position - 1]);
			cLoc = position - 1;
			recognizedC = new StringBuffer().insert(0, "").append(curLoc).append(tempC).toString();
			if (tempC == (char) -1 || position == contentBytes.length) {
				break;
			}
			if (recognizedC.equals("")) {
				char prevChar = (char) (contentBytes[iLoc - 1] & 0xFF);
				char nextChar = (char) (contentBytes[cLoc + 1] & 0xFF);
				if (nextChar != ' ' && nextChar != '\n' && nextChar != '\r') {
					recognizedC = "";
				}
			}
		}
		if (recognizedC.equals("")) {
			byteArray = bytes.toByteArray();
			int len = byteArray.length - 2;
			int iterator = byteArray.length;

			if (byteArray[iterator - 3] == 0x20) {
				len = iterator - 3;
			} else if (byteArray[iterator - 3] == 0xA) {
				len = iterator - 3;
				if (byteArray[iterator - 4] == 0xD) {
					len = iterator - 4;
				}
			} else if (byteArray[iterator - 3] == 0xD) {
				len = iterator - 3;
				if (byteArray[iterator - 4] == 0xA) {
					len = iterator - 4;
				}
			}

			lengthVal = ArithmeticIntegerDecoder.M("") + String.valueOf(len);
			beginBytes = lengthVal.getBytes();
			byteArrayStream.write(beginBytes, 0, beginBytes.length);
			byteArrayStream.write(readBytes, 0, readBytes.length);
			byteArrayStream.write(byteArray, 0, len);
			byteArrayStream.write(closeBytes, 0, closeBytes.length);
			endBytes = byteArrayStream.toByteArray();
			bytes.close();
			return endBytes;
		} else {
			bytes.close();
			return null;
		}
	}

	/**
	 * Skips white space and NUL characters in the content stream
	 */
	protected char skipWhiteSpaces() throws IOException, PdfException {
		char nextChar = readChar();
		do {
			if (nextChar != 0x20 && nextChar != '\r' && nextChar != '\n' && nextChar != 0x0
					|| position > contentBytes.length) {
				return nextChar;
			}
			nextChar = readChar();
		} while (contentBytes != null && position != contentBytes.length);
		if (nextChar != 0x20 && nextChar != '\r' && nextChar != '\n' && nextChar != 0x0) {
			return nextChar;
		}
		return skipWhiteSpaces();
	}

	/**
	 * Skips comments from the content stream
	 */
	protected char skipComments() throws IOException, PdfException {
		char nextChar;
		do {
			nextChar = readChar();
			while (nextChar != '\r' && nextChar != '\n' && nextChar != (char) -1) {
				nextChar = readChar();
			}
			nextChar = skipWhiteSpaces();
			while (nextChar == '\r' || nextChar == '\n') {
				nextChar = readChar();
			}
		} while (nextChar == '%');
		return nextChar;
	}

	/**
	 * Skips NUL characters in the content stream; a line break is returned as a blank
	 */
	protected char skipWhiteSpacesPreserveBlankSpace() throws IOException, PdfException {
		char nextChar = readChar();
		if (nextChar == '\r' || nextChar == '\n') {
			return 0x20;
		}
		while ((nextChar == 0x0) && (position <= contentBytes.length)) {
			nextChar = readChar();
			if (contentBytes == null || position == contentBytes.length) {
				return skipWhiteSpacesPreserveBlankSpace();
			}
		}
		return nextChar;
	}

	/**
	 * Reads in the next token in the content stream
	 */
	public String readToken() throws IOException, PdfException {
		boolean endOfString = false;
		StringBuffer sb = new StringBuffer();
		int index = 0, offset = 0;
		String offVal = null, subVal = null;
		String check = null;
		int depth;
		int position1 = 0;

		position1 = skipWhiteSpaces();
		while ((isCharValid((char) position1)) && (position <= contentBytes.length) && !endOfString) {
			switch (position1) {
			case '[':
				// A '[' that follows other characters ends the current token; unreading it makes
				// the next call start the array.
				if (sb.length() > 0) {
					position--;
					return sb.toString();
				}
				sb.append((char) position1);

				while (position1 != 0x5D) {
					position1 = skipWhiteSpacesPreserveBlankSpace();
					if (position1 == (char) -1) {
						return "";
					}
					if (position1 == '\\') {
						switch (position1 = readChar()) {
						case '\\':
						// 98, 110, 114 and 116 are 'b', 'n', 'r' and 't'; outside strings only
						// these letters and a backslash survive an escape, without the backslash
						// before them.
						case 98:
						case 110:
						case 114:
						case 116:
							sb.append((char) position1);
							break;
						default:
							// other escaped characters are dropped
							break;
						}
					} else if (position1 == (char) 40) {
						sb.append((char) position1);
						position1 = readChar();
						while (position1 != ')' && position1 != (char) -1) {
							if (position1 == '\\') {
								switch (position1 = readChar()) {
								case '(':
									sb.append(ArithmeticIntegerDecoder.M(""));
									break;
								case ')':
									sb.append(PdfPatternGraphicsState.decrypt(""));
									break;
								case 92:
									sb.append(PdfPatternGraphicsState.decrypt(""));
									break;
								case 98:
									sb.append((char) '\b');
									break;
								case 102:
									sb.append((char) '\f');
									break;
								case 110:
									sb.append((char) '\n');
									break;
								case 114:
									sb.append((char) '\r');
									break;
								case 116:
									sb.append((char) '\t');
									break;
								default:
									if ((position1 != '\r') && (position1 != '\n')) {
										sb.append(new StringBuffer().append(ArithmeticIntegerDecoder.M("")).append(
												(char) position1).toString());
									}
									break;
								}
							} else if ((position1 != '\r') && (position1 != '\n')) {
								sb.append((char) position1);
							}
							position1 = readChar();
						}
						sb.append((char) position1);
					} else if (position1 != ']') {
						sb.append((char) position1);
					}
				}
				// Appends the closing ']' that ended the loop, so the token holds the whole array
				// text.
				sb.append((char) position1);
				endOfString = true;
				break;
			case '%':
				position1 = skipComments();
				continue;
			case '(':
				sb.append((char) position1);
				// Depth counting keeps balanced nested parentheses inside the token. Example:
				// (a(b)c) goes to depth 1, 2, 1, 0 and returns all seven characters.
				depth = 1;
				do {
					position1 = readChar();
					if (position1 == (char) -1) {
						return "";
					}
					switch (position1) {
					case '(':
						depth++;
						sb.append('(');
						break;
					case ')':
						depth--;
						sb.append(')');
						break;
					case '\r':
					case '\n':
						// every line break becomes LF; the first other character is read again
						do {
							position1 = readChar();
							sb.append(LF);
						} while (position1 == CR || position1 == LF);
						position--;
						index++;
						break;
					case '\\':
						index++;
						position1 = readChar();
						switch (position1) {
						case '\r':
						case '\n':
							// an escaped line break is skipped
							while ((position1 = readChar()) == CR || position1 == LF) {
							}
							position--;
							index++;
							break;
						case '(':
							sb.append('(');
							break;
						case ')':
							sb.append(')');
							break;
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
							String positionStr1 = "";
							// Reads up to three digits; Character.isDigit also accepts 8 and 9,
							// which make parseInt throw and end the read with a PdfException.
							do {
								positionStr1 += (char) position1;
								index++;
								position1 = readChar();
							} while (positionStr1.length() < 3 && Character.isDigit((char) position1));

							if (positionStr1.length() < 3) {
								positionStr1 = PdfPatternGraphicsState.decrypt("") + positionStr1;
							}

							try {
								int octalValue = Integer.parseInt(positionStr1, 8);
								sb.append(String.valueOf((char) octalValue));
							} catch (NumberFormatException ex) {
								throw new PdfException(new StringBuffer().insert(0,
										ArithmeticIntegerDecoder.M("")).append(ex.getMessage()).toString());
							}

							// Unreads the character that ended the digit run so the string loop
							// sees it next.
							position--;
							index--;
							break;
						case '\\':
							sb.append('\\');
							break;
						case 'b':
							sb.append((char) '\b');
							break;
						case 'f':
							sb.append((char) '\f');
							break;
						case 'n':
							sb.append((char) '\n');
							break;
						case 'r':
							sb.append((char) '\r');
							break;
						case 't':
							sb.append((char) '\t');
							break;
						default:
							sb.append((char) position1);
							break;
						}
						break;
					default:
						sb.append((char) position1);
						break;
					}
				} while (depth > 0);
				endOfString = true;
				break;
			case '<':

				// Collects characters up to the first '>', dropping spaces, line breaks and NULs,
				// and ends early at 65535, which is (char) -1.
				while (position1 != '>') {
					if (position1 == 65535) {
						break;
					} else if ((position1 != ' ') && (position1 != '\r') && (position1 != '\n') && (position1 != 0)) {
						sb.append((char) position1);
					}
					position1 = readChar();
				}
				sb.append((char) position1);
				endOfString = true;
				break;
			default:
				sb.append((char) position1);
				break;
			}
			if (endOfString || position1 == (char) -1) {
				break;
			}
			// Stopping at the last byte of a stream keeps a token from spanning two streams.
			if (position == contentBytes.length) {
				return sb.toString();
			}

			// skip comments
			position1 = readChar();
			if (position1 == '%') {
				while (position1 != CR && position1 != LF && position1 != (char) -1) {
					position1 = readChar();
				}
				position1 = readChar();
			}
			if (position1 == '/' && sb.length() > 0) {
				position--;

				break;
			}
		}

		// A letter-led token that is not an operator is split: a three-, then two-, then
		// one-character prefix known to OperatorTable is returned and position is moved back over
		// the rest, plus index. Example: for "Qq", if "Q" has a value other than -1, position
		// moves back 1 and "q" is read by the next call.
		if (sb.length() > 1 && Character.isLetter(sb.charAt(0))) {

			String tempString = sb.toString();
			if (OperatorTable.getOperatorVal(tempString) != -1) {
				return tempString;
			}
			if (tempString.length() > 3) {
				offVal = tempString.substring(0, 3);
				subVal = tempString.substring(0, 2);
				check = String.valueOf(tempString.charAt(0));
				if (OperatorTable.getOperatorVal(offVal) != -1) {
					offset = tempString.length() - 3 + index;
					position -= offset;
					offset = 0;
					return offVal;
				} else if (OperatorTable.getOperatorVal(subVal) != -1) {
					offset = tempString.length() - 2 + index;
					position -= offset;
					offset = 0;
					return subVal;
				} else if (OperatorTable.getOperatorVal(check) != -1) {
					offset = tempString.length() - 1 + index;
					position -= offset;
					offset = 0;
					return check;
				}

			} else if (tempString.length() > 2) {
				subVal = tempString.substring(0, 2);
				check = String.valueOf(tempString.charAt(0));
				if (OperatorTable.getOperatorVal(subVal) != -1) {
					offset = tempString.length() - 2 + index;
					position -= offset;
					offset = 0;
					return subVal;
				} else if (OperatorTable.getOperatorVal(check) != -1) {
					offset = tempString.length() - 1 + index;
					position -= offset;
					offset = 0;
					return check;
				} else {
					return tempString;
				}
			} else if (OperatorTable.getOperatorVal(String.valueOf(tempString.charAt(0))) != -1) {
				offset = tempString.length() - 1 + index;
				position -= offset;
				offset = 0;
				return String.valueOf(tempString.charAt(0));
			}
		}
		return sb.toString();
	}

	/**
	 * Skips inline image bytes in the content stream
	 */
	public void skipInlineImageBytes() throws IOException, PdfException {
		int position1 = 0, position2 = 0;
		int eLoc = 0, nextLoc = 0;
		String trackedString = "";
		position1 = readChar();
		position2 = 48;

		while (!trackedString.equals("") || nextLoc - 1 != eLoc) {
			position1 = (char) '0';
			while (position1 != 'E') {
				position1 = readChar();

				eLoc = position - 1;

				if (position1 == (char) -1) {
					return;
				}
				if (position == contentBytes.length) {
					return;
				}
			}

			position2 = readChar();
			nextLoc = position - 1;

			if (position2 == (char) -1) {
				return;
			}
			if (position == contentBytes.length) {
				return;
			}

			trackedString = new StringBuffer().insert(0, "").append((char) position1).append((char) position2).toString();
		}
	}

	/**
	 * Reads the next character in the content stream
	 */
	protected char readChar() throws IOException, PdfException {

		if (contentBytes == null || position >= contentBytes.length) {

			loadContentStream();

			if (contentBytes == null) {
				return (char) -1;
			}
		}
		if (position != contentBytes.length) {
			return (char) (contentBytes[position++] & 0xFF);
		}

		// Reached only when the stream just loaded is empty, so an empty stream yields one space.
		return 0x20;
	}

	/**
	 * Returns false for white space, NUL and the end of stream character
	 */
	protected boolean isCharValid(char ch) {
		// (char) -1 is included so the end of content also stops token scanning.
		switch (ch) {
		case SP:
		case CR:
		case LF:
		case NUL:
		case (char) -1:

			return false;
		default:
			return true;
		}
	}

	/**
	 * Resets the stream index, the read position and the cached content bytes
	 */
	protected void reset() {

		// decodedCount is kept, so the next pass reuses the streams already decompressed instead
		// of decompressing them again.
		streamIndex = 0;
		position = 0;
		contentBytes = null;
	}

	/**
	 * Returns whether there are no content streams
	 */
	public boolean isContentsEmpty() {
		// True when a constructor returned early or no PdfStream objects were found.
		if ((streams == null) || (streams.isEmpty())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Wraps one byte array as the only entry in streams, which loadContentStream then reads
	 * without decompression; a null array leaves streams null.
	 */
	public ContentStreamReader(byte[] byteArray, ContentStreamListener exportDevice) throws IOException, PdfException {
		this.exportDevice = exportDevice;
		lineSeparator = System.getProperty((PdfPatternGraphicsState.decrypt("")));
		if (byteArray == null) {
			return;
		}
		streamIndex = 0;
		streams = new ArrayList();
		streams.add(byteArray);
	}

	/**
	 * Constructs a ContentStreamReader over the content streams of the given page.
	 */
	public ContentStreamReader(PdfPage page, ContentStreamListener exportDevice) throws IOException,
			PdfException {
		int i, len;
		PdfObject contentsObj, stream;
		List streamsVector;
		this.exportDevice = exportDevice;

		lineSeparator = System.getProperty(ArithmeticIntegerDecoder.M(""));
		if (page == null) {
			return;
		}
		streamIndex = 0;
		contentsObj = page.dict.getValue(new PdfName(""));
		contentsObj = page.originDoc.reader.dereference(contentsObj);
		if (contentsObj == null) {
			return;
		}
		streams = new ArrayList();
		if (contentsObj instanceof PdfArray) {
			PdfArray contentsArray = (PdfArray) contentsObj;
			if (contentsArray != null) {
				streamsVector = contentsArray.getList();
				for (i = 0, len = streamsVector.size(); i < len; i++) {
					stream = page.originDoc.reader.dereference((PdfObject) streamsVector.get(i));
					if ((stream != null) && (stream instanceof PdfStream)) {
						streams.add(stream);
					}
				}
			}
		} else if (contentsObj instanceof PdfStream) {
			PdfStream contentsStream = (PdfStream) contentsObj;
			if (contentsStream != null) {
				streams.add(contentsStream);
			}
		}
	}
}
