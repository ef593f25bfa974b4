/*
 * Reads a page's content streams token by token and records where each text operand and its
 * operator lie, so that matched text can be dropped or replaced with redacted bytes. readToken
 * sets textEndIndex at the opening delimiter of a string, array or hex operand, and sets
 * markPosition just past a text operator. removeCurrentText and
 * replaceCurrentTextWithRedactedBytes then copy the kept bytes into textBuffer and skip ahead to
 * markPosition. Before moving to the next stream, loadContentStream calls
 * writeContentStreamTillEnd, which stores the kept bytes on the page as a new stream. If an
 * operand's operator falls in the next stream, the operand's bytes are carried over in
 * remainingBytes and prepended to that stream.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Content stream reader that tracks where text operands start and end so
 * that the text can be removed or replaced with redacted bytes.
 */
class BufferedContentReader extends ContentStreamReader {
	
	/**
	 * textStartIndex is the first byte not yet copied to textBuffer, textEndIndex is the offset of
	 * the latest operand's opening delimiter, and markPosition is the offset just past the
	 * operator that used it; a nonzero textEndIndex with markPosition 0 means the operand is still
	 * open.
	 */
	int textEndIndex = 0, textStartIndex = 0, markPosition = 0;
	/**
	 * Holds the tail of a stream from textEndIndex onward when the stream ends before the
	 * operand's operator, so that readToken can prepend it to the next stream.
	 */
	byte[] remainingBytes = null;
	private PdfPage sourcePage;
	private PdfDocument document;
	/**
	 * Set when contentBytes was rebuilt from remainingBytes plus the new stream, so the whole
	 * stream is written back even if nothing was removed.
	 */
	private boolean contentModified;
	/**
	 * Collects the kept bytes of the current stream; it is null until something is removed or
	 * replaced.
	 */
	ByteArrayOutputStream textBuffer = null;
	
	public BufferedContentReader(byte[] contentBytes,
			ContentStreamListener exportDevice) throws IOException,
			PdfException {
		super(contentBytes, exportDevice);
	}

	/**
	 * Only this constructor records the page and document, so only readers built from a page write
	 * rewritten streams back.
	 */
	public BufferedContentReader(PdfPage page,
			ContentStreamListener exportDevice) throws IOException, PdfException {
		super(page, exportDevice);
		this.sourcePage = page;
		this.document = (PdfDocument) page.originDoc;
	}

	/**
	 * The finished stream is written back before the next one is loaded, because
	 * writeContentStreamTillEnd still needs the old contentBytes and writes to slot streamIndex -
	 * 1. When no stream is left, pending output is flushed and contentBytes is cleared.
	 */
	protected void loadContentStream() throws IOException, PdfException {
		if (streams == null || streams.size() == 0 || streams.size() <= streamIndex) {
			writeContentStreamTillEnd();
			this.contentBytes = null;
			return;
		}
		writeContentStreamTillEnd();
		Object traverse = streams.get(streamIndex);
		if (traverse instanceof PdfStream) {
			PdfStream stream = (PdfStream) streams.get(streamIndex);
			if (stream != null) {
				while (streamIndex < streams.size()) {
					if (streamIndex < decodedCount) {
						continue;
					} else {
						try {
							PdfFilter.decompress(stream);
							decodedCount++;
						} catch (PdfBadFileException e) {
							writeContentStreamTillEnd();
							this.exportDevice.sendRenderError(e);
							streamIndex++;
							decodedCount++;
							if(streamIndex < streams.size()){
								stream = (PdfStream) streams.get(streamIndex);
								continue;
							}
							contentBytes = null;
							return;
						}
						break;
					}
				}
				// Copies the decoded buffer from position 0 up to its limit into a new array.
				contentBytes = new byte[((PdfStream) stream).streamBuffer.limit()];
				stream.streamBuffer.position(0);
				stream.streamBuffer.get(contentBytes, 0,
						((PdfStream) stream).streamBuffer.limit());
			}
		} else if (traverse instanceof byte[]) {
			contentBytes = (byte[]) traverse;
		}
		streamIndex++;
		position = 0;
	}

	/**
	 * Picks one of four cases, based on whether anything was removed (textBuffer non-null) and
	 * whether an operand is still open. If an operand is open, copying stops at textEndIndex and
	 * the tail goes to remainingBytes; otherwise everything from textStartIndex to the end is
	 * kept. Each new stream gets an empty dictionary and the next number from document.objectRun.
	 */
	protected void writeContentStreamTillEnd() throws IOException {
		if (textBuffer == null) {
			// With a 100-byte stream and textEndIndex 90, for example, 90 bytes are written and
			// the last 10 go into remainingBytes.
			if (textEndIndex > 0 && markPosition == 0) {
				textBuffer = new ByteArrayOutputStream();
				textBuffer.write(contentBytes, 0, textEndIndex);
				textBuffer.flush();
				remainingBytes = new byte[contentBytes.length - textEndIndex];
				System.arraycopy(contentBytes, textEndIndex, remainingBytes, 0,
						remainingBytes.length);
				if (sourcePage != null) {
					ByteBuffer buffer = ByteBuffer.wrap(textBuffer
							.toByteArray());
					PdfStream stream = new PdfStream(new PdfDict(
							new HashMap<>()), buffer);
					stream.setObjectNumber(document.objectRun++);
					sourcePage.rContentList.set(streamIndex - 1, stream);
					textBuffer.close();
					textBuffer = null;
				}
			} else if (contentModified) {
				textBuffer = new ByteArrayOutputStream();
				textBuffer.write(contentBytes, 0, contentBytes.length);
				textBuffer.flush();
				if (sourcePage != null) {
					ByteBuffer buffer = ByteBuffer.wrap(textBuffer
							.toByteArray());
					PdfStream stream = new PdfStream(new PdfDict(
							new HashMap<>()), buffer);
					stream.setObjectNumber(document.objectRun++);
					sourcePage.rContentList.set(streamIndex - 1, stream);
					textBuffer.close();
					textBuffer = null;
				}
				textStartIndex = 0;
				textEndIndex = 0;
				markPosition = 0;
				contentModified = false;
			}
		} else {
			if (textEndIndex > 0 && markPosition == 0) {
				textBuffer.write(contentBytes, textStartIndex, textEndIndex
						- textStartIndex);
				textBuffer.flush();
				remainingBytes = new byte[contentBytes.length - textEndIndex];
				System.arraycopy(contentBytes, textEndIndex, remainingBytes, 0,
						remainingBytes.length);
				if (sourcePage != null) {
					ByteBuffer buffer = ByteBuffer.wrap(textBuffer
							.toByteArray());
					PdfStream stream = new PdfStream(new PdfDict(
							new HashMap<>()), buffer);
					stream.setObjectNumber(document.objectRun++);
					sourcePage.rContentList.set(streamIndex - 1, stream);
					textBuffer.close();
					textBuffer = null;
				}
				// textEndIndex stays set because readToken compares it against markPosition in the
				// next stream to detect the carried-over operand.
				textStartIndex = 0;
			} else {
				textBuffer.write(contentBytes, textStartIndex,
						contentBytes.length - textStartIndex);
				textBuffer.flush();
				if (sourcePage != null) {
					ByteBuffer buffer = ByteBuffer.wrap(textBuffer
							.toByteArray());
					PdfStream stream = new PdfStream(new PdfDict(
							new HashMap<>()), buffer);
					stream.setObjectNumber(document.objectRun++);
					sourcePage.rContentList.set(streamIndex - 1, stream);
					textBuffer.close();
					textBuffer = null;
				}
				textStartIndex = 0;
				textEndIndex = 0;
				markPosition = 0;
			}
		}
	}

	/**
	 * Keeps the bytes from textStartIndex up to the operand, writes the redacted bytes in place of
	 * the operand and its operator, and resumes at markPosition. It must be called while
	 * textEndIndex and markPosition still describe the operand that readToken just finished.
	 */
	protected void replaceCurrentTextWithRedactedBytes(byte[] redactedBytes) {
		if (textBuffer == null) {
			textBuffer = new ByteArrayOutputStream();
		}
		textBuffer.write(contentBytes, textStartIndex, textEndIndex
				- textStartIndex);
		textBuffer.write(redactedBytes, 0, redactedBytes.length);
		textStartIndex = markPosition;
		textEndIndex = 0;
		markPosition = 0;
	}

	/**
	 * Drops the operand and its operator. For example, with textStartIndex 0, textEndIndex 40 and
	 * markPosition 55, bytes 0 to 39 are kept and copying resumes at 55.
	 */
	protected void removeCurrentText() {
		if (textBuffer == null) {
			textBuffer = new ByteArrayOutputStream();
		}
		textBuffer.write(contentBytes, textStartIndex, textEndIndex
				- textStartIndex);
		textStartIndex = markPosition;
		textEndIndex = 0;
		markPosition = 0;
	}
	
	public String readToken() throws IOException, PdfException {
		char ch;
		int chInt;
		StringBuffer token = new StringBuffer();
		boolean tokenDone = false;
		// Added to the rewind when only a prefix of a word is an operator, to cover the bytes that
		// escapes and line breaks inside strings consumed.
		int extra_read = 0;
		chInt = skipWhiteSpaces();
		toploop: while (isCharValid((char) chInt) && position <= contentBytes.length && !tokenDone) {
			ch = (char) chInt;
			switch (ch) {
			case '%':
				chInt = skipComments();
				continue toploop;
			case '[':
				// position is already past the '[', so position - 1 is the bracket's offset;
				// clearing markPosition marks the operand as open.
				textEndIndex = position - 1;
				markPosition = 0;
				// A bracket that follows other characters ends the pending token; stepping back
				// makes the next call start at the '['.
				if(token.length() > 0) {
					position--;
					return token.toString();
				}
				token.append(ch);
				while (chInt != ']') {
					if ((chInt = skipWhiteSpacesPreserveBlankSpace()) == '\\') {
						switch (chInt = readChar()) {
						case '\\':
						case 'b':
						case 'n':
						case 'r':
						case 't':
							token.append((char) chInt);
							break;
						default:
							break;
						}
						continue;
					}
					if (chInt == '(') {
						token.append('(');
						for (chInt = readChar(); chInt != ')'; chInt = readChar()) {
							if (chInt == '\\') {
								switch (chInt = readChar()) {
								case '(':
									token.append(MouseActivityEvent.decodeText(""));
									break;
								case ')':
									token.append(PdfBrush.decodeText(""));
									break;
								case '\\':
									token.append(PdfBrush.decodeText(""));
									break;
								case 'b':
									token.append('\b');
									break;
								case 'f':
									token.append('\f');
									break;
								case 'n':
									token.append('\n');
									break;
								case 'r':
									token.append('\r');
									break;
								case 't':
									token.append('\t');
									break;
								default:
									if (chInt != '\r' && chInt != '\n') {
										token.append(MouseActivityEvent.decodeText("")
												+ (char) chInt);
									}
									break;
								}
							} else if (chInt != '\r' && chInt != '\n') {
								token.append((char) chInt);
							}
						}
						token.append((char) chInt);
						continue;
					}
					if (chInt == ']') {
						continue;
					}
					token.append((char) chInt);
				}
				token.append((char) chInt);
				tokenDone = true;
				break;
			case '(':
				textEndIndex = position - 1;
				markPosition = 0;
				token.append(ch);
				// Nesting depth of unescaped parentheses; the string ends when the depth returns
				// to zero.
				int parenthesis = 1;
				do {
					if ((chInt = readChar()) == (char) -1)
						return "";
					switch (chInt) {
					case '\n':
					case '\r':
						// every line break inside the string becomes a single '\n'
						do {
							chInt = readChar();
							token.append('\n');
						} while (chInt == '\r' || chInt == '\n');
						position--;
						extra_read = extra_read + 1;
						break;
					case '(':
						parenthesis++;
						token.append('(');
						break;
					case ')':
						parenthesis--;
						token.append(')');
						break;
					case '\\':
						extra_read = extra_read + 1;
						chInt = readChar();
						switch (chInt) {
						case '\r':
						case '\n':
							while ((chInt = readChar()) == '\r' || chInt == '\n') {
							}
							position--;
							extra_read = extra_read + 1;
							break;
						case '(':
							token.append('(');
							break;
						case ')':
							token.append(')');
							break;
						// An octal escape takes up to three digits, so \101 gives value 65, 'A';
						// the character read after the digits is pushed back.
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
							String newWord = "";
							do {
								newWord = newWord + (char) chInt;
								extra_read = extra_read + 1;
								chInt = readChar();
							} while (newWord.length() < 3
									&& Character.isDigit((char) chInt));
							if (newWord.length() < 3) {
								newWord = PdfBrush.decodeText("") + newWord;
							}
							try {
								int val = Integer.parseInt(newWord,
										8);
								token.append(String.valueOf((char) val));
							} catch (NumberFormatException nfe) {
								throw new PdfException(
										MouseActivityEvent
												.decodeText("")
												+ nfe
														.getMessage());
							}
							position--;
							extra_read = extra_read - 1;
							break;
						case '\\':
							token.append('\\');
							break;
						case 'b':
							token.append('\b');
							break;
						case 'f':
							token.append('\f');
							break;
						case 'n':
							token.append('\n');
							break;
						case 'r':
							token.append('\r');
							break;
						case 't':
							token.append('\t');
							break;
						default:
							token.append((char) chInt);
							break;
						}
						break;
					default:
						token.append((char) chInt);
						break;
					}
				} while (parenthesis > 0);
				tokenDone = true;
				break;
			case '<':
				// The offset of '<' marks where a hex operand starts; spaces, line breaks and NUL
				// bytes are left out of the token.
				textEndIndex = position - 1;
				markPosition = 0;
				while (chInt != '>' && chInt != (char) -1) {
					if (chInt != ' '
							&& chInt != '\r'
							&& chInt != '\n'
							&& chInt != 0) {
						token.append((char) chInt);
					}
					chInt = readChar();
				}
				token.append((char) chInt);
				tokenDone = true;
				if (token.toString().startsWith("")
						|| token.toString().charAt(0) != '<') {
					if (token.toString().startsWith(""))
						token.append((char) (chInt = readChar()));
					if (token.toString().charAt(0) != '<') {
						textEndIndex = 0;
					}
				}
				break;

			default :
				token.append(ch);
				break;
			}
			// Plain characters are collected one at a time; a '%' skips the rest of the line, and
			// a '/' after other characters is pushed back so that a name starts its own token.
			if (!tokenDone && chInt != (char) -1) {
				if (position == contentBytes.length)
					break;
				if ((chInt = readChar()) == '%') {
					while (chInt != '\r' && chInt != '\n' && chInt != (char) -1) {
						chInt = readChar();
					}
					chInt = readChar();
				}
				if (chInt == '/' && token.length() > 0) {
					position--;
					break;
				}
			}
		}
		// A word that starts with a letter and is not itself an operator is cut to its longest
		// operator prefix of at most three characters, and position moves back so the rest is read
		// again. For example, a four-character word with a two-character operator prefix and
		// extra_read 0 moves position back by 2.
		if (token.length() > 1 && Character.isLetter(token.charAt(0))) {
			String word = token.toString();
			String match = word;
			String substr = "";
			String three = null;
			String two = null;
			String one = null;
			if (OperatorTable.getOperatorVal(word) != -1)
				match = word;
			else {
				if (word.length() > 3) {
					three = word.substring(0, 3);
					two = word.substring(0, 2);
					one = String.valueOf(word.charAt(0));
					if (OperatorTable.getOperatorVal(three) != -1) {
						substr = three;
						position = position - (word.length() - 3
								+ extra_read);
						extra_read = 0;
						match = substr;
					} else if (OperatorTable.getOperatorVal(two) != -1) {
						substr = two;
						position = position - (word.length() - 2
								+ extra_read);
						extra_read = 0;
						match = substr;
					} else if (OperatorTable.getOperatorVal(one) != -1) {
						substr = one;
						position = position - (word.length() - 1
								+ extra_read);
						extra_read = 0;
						match = substr;
					}
				} else if (word.length() > 2) {
					two = word.substring(0, 2);
					one = String.valueOf(word.charAt(0));
					if (OperatorTable.getOperatorVal(two) != -1) {
						substr = two;
						position = position - (word.length() - 2
								+ extra_read);
						extra_read = 0;
						match = substr;
					} else if (OperatorTable.getOperatorVal(one) != -1) {
						substr = one;
						position = position - (word.length() - 1
								+ extra_read);
						extra_read = 0;
						match = substr;
					}
				} else {
					one = String.valueOf(word.charAt(0));
					if (OperatorTable.getOperatorVal(one) != -1) {
						substr = one;
						position = position - (word.length() - 1
								+ extra_read);
						extra_read = 0;
						match = substr;
					}
				}
			}
			int opVal;
			if ((opVal = OperatorTable.getOperatorVal(match)) != -1) {
				switch (opVal) {
				case 9:
				case 10:
				case 22:
				case 23:
				case 24:
				case 25:
					// text operator: rejoin the bytes split off from the previous stream
					markPosition = position;
					// markPosition now points just past the operator. If textEndIndex exceeds it,
					// the operand came from the previous stream, so those bytes are prepended. For
					// example, 10 carried bytes and an operator ending at 4 give position 14, and
					// a removal then drops bytes 0 to 13.
					if (textEndIndex > markPosition && remainingBytes != null) {
						ByteArrayOutputStream osTmp = new ByteArrayOutputStream();
						osTmp.write(remainingBytes, 0, remainingBytes.length);
						osTmp.write(contentBytes, 0, contentBytes.length);
						osTmp.flush();
						contentBytes = osTmp.toByteArray();
						markPosition = markPosition + remainingBytes.length;
						position = markPosition;
						textEndIndex = 0;
						remainingBytes = null;
						contentModified = true;
					}
					break;
				default:
					break;
				}
			}
			return match;
		}
		String match = token.toString();
		if(match.startsWith("")){
			if(match.indexOf('(') == -1 && match.indexOf('<') == -1) textEndIndex = 0;
		} else if(match.equals("") || match.equals("")){
			markPosition = position;
			if (textEndIndex > markPosition && remainingBytes != null) {
				ByteArrayOutputStream osTmp = new ByteArrayOutputStream();
				osTmp.write(remainingBytes, 0, remainingBytes.length);
				osTmp.write(contentBytes, 0, contentBytes.length);
				osTmp.flush();
				contentBytes = osTmp.toByteArray();
				markPosition = markPosition + remainingBytes.length;
				position = markPosition;
				textEndIndex = 0;
				remainingBytes = null;
				contentModified = true;
			}
		}
		return token.toString();
	}

}
