/*
 * Decodes a two-dimensional CCITT bit stream, read from a PdfStream's buffer, into a
 * TYPE_BYTE_GRAY BufferedImage. decodeCCITT4 builds a fresh decoder, picks the gray values for 0
 * and 1 bits, and calls decodeImage. For each code, decodeImage tries pass mode, then vertical
 * mode, then horizontal mode, rewinding the bit cursor after each failed try. Runs become pixel
 * bits packed into pendingBits and painted eight at a time by writeByte, while a per-pixel copy of
 * the row is kept in bytes and becomes refLine for the next row in finishLine. All decoding state
 * lives in instance fields shared by these methods, so one decoder object serves one image.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;

public class PdfCCITT4DecodeFilter {
	/**
	 * Returns its argument unchanged.
	 */
	public static String narrate(String s) { return s; }

	/**
	 * Only reached through decodeCCITT4, which creates one instance per image; the other fields
	 * start at Java defaults, so columnX and row begin at the top-left pixel.
	 */
	private PdfCCITT4DecodeFilter() {
		raster = null;
		imageMask = false;
		maskColor = null;
		invert = false;
	}

	/**
	 * XORs each character with one of two keys, alternating from the last character backwards: the
	 * last character uses oddKey, the one before it evenKey, and so on. Because XOR is its own
	 * inverse, calling it on its own output gives back the input, and an empty string gives an
	 * empty string.
	 */
	public static String decodeString(String s) {
		int length = s.length();
		char[] chars = new char[length];
		int evenKey = 4 << 4 ^ (3 << 2 ^ 3);
		int oddKey = 1;
		int idx = length - 1;
		while (idx >= 0) {
			chars[idx] = (char) (s.charAt(idx) ^ oddKey);
			idx--;
			if (idx < 0)
				break;
			chars[idx] = (char) (s.charAt(idx) ^ evenKey);
			idx--;
		}
		return new String(chars);
	}

	/**
	 * Entry point: configures a new decoder for one image and returns the image that decodeImage
	 * fills.
	 */
	public static BufferedImage decodeCCITT4(PdfStream imageStream, int img_width, int img_height, boolean invert,
			boolean imageMask, Color maskColor) {
		PdfCCITT4DecodeFilter dec = new PdfCCITT4DecodeFilter();
		dec.imageMask = imageMask;
		dec.maskColor = maskColor;
		dec.invert = invert;
		// With invert set, 0 bits become gray 0xFF and 1 bits gray 0, and otherwise the reverse,
		// because writeByte paints 0 bits with whiteByte and 1 bits with blackByte.
		if (invert) {
			dec.whiteByte = (byte) 0xFF;
			dec.blackByte = (byte) 0;
		} else {
			dec.whiteByte = (byte) 0;
			dec.blackByte = (byte) 0xFF;
		}
		return dec.decodeImage(imageStream, img_width, img_height);
	}

	/**
	 * Resets every cursor and packing field, then decodes codes until height rows finish or the
	 * input runs out, and returns the image even when decoding stops early.
	 */
	private synchronized BufferedImage decodeImage(PdfStream stream, int width, int height) {
		BufferedImage image = null;
		image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		raster = image.getRaster();
		pixelCount = 0;
		refLine = new byte[0];
		bytes = new byte[0];
		this.width = width;
		imageHeight = height;
		lineDone = false;
		scanPos = 1;
		byteIndex = 0;
		currentByte = 0;
		blackFill = 0;
		rowPixels = 0;
		whiteFill = -1;
		remBits = 0;
		fillBits = 0;
		pendingByte = 0;
		// The buffer is read from position 0 using absolute byte indices kept in byteIndex.
		buffer = stream.getBuffer();
		buffer.position(0);
		needByte = true;
		bitMask = (byte) 0x80;
		bitMark = (byte) 0x80;
		// finishLine is called here to set refPos and changePos to width and prevRefPos to -1, so
		// the first row is decoded against a reference with no changes; its lineCount increment is
		// undone just below.
		finishLine();
		lineCount = 0;
		isBlack = false; // white
		refLine = new byte[0];
		bytes = new byte[0];
		fillBits = 0;
		found = false;
		pendingBits = 0;
		bitCount = 1;
		// Stops after height rows or once the byte cursor passes the buffer limit; pixels never
		// written keep the raster's initial gray value 0.
		while (lineCount < height && byteIndex < buffer.limit()) {
			prevBlack = isBlack;
			lineDone = false;
			// Marks the current bit position so that a failed mode test can be rewound to it.
			resetCodeState();
			// pass mode
			savedPos = scanPos;
			// Reads four bits. Because readBit returns the code built so far, a value of 1 means
			// three zero bits followed by a one bit.
			for (codeLength = 1; codeLength <= 4; codeLength++) {
				scanPos++;
				bitValue = readBit();
				if (codeLength == 4)
					break;
			}
			if (bitValue == 1) {
				lineDone = true;
				// With no reference row yet, refPos and changePos keep the width set by
				// finishLine, so the pass covers the rest of the row.
				if (refLine.length != 0) {
					pos = prevRefPos;
					// At the start of a row, where prevRefPos is -1, the first 0 cell is taken as
					// the first reference change.
					if (pos < 0) {
						for (pos = 0; pos < width; pos++) {
							if (refLine[pos] == 0) {
								refPos = pos;
								prevBlack = false;
								break;
							}
						}
					} else {
						// Skips the run under the current position that already has the value
						// searched for next, so the search below finds the start of a new run
						// rather than the one already there.
						if (isBlack && pos < width) {
							if ((refLine[pos] & (0xFF)) == 0xFF) {
								while ((refLine[pos] & 0xFF) == 0xFF) {
									if (pos < refLine.length - 1)
										pos++;
									else {
										pos++;
										break;
									}
								}
							}
						} else if (!isBlack && pos < width) {
							if (refLine[pos] == 0) {
								while ((refLine[pos]) == 0) {
									if (pos >= (refLine.length - 1)) {
										pos++;
										break;
									} else
										pos++;
								}
							}
						}
						// refPos becomes the next cell that is 0xFF when prevBlack is set and 0
						// otherwise.
						for (; pos < width; pos++) {
							if (prevBlack) {
								if ((refLine[pos] & 0xFF) == 0xFF) {
									refPos = pos;
									prevBlack = true;
									break;
								}
							} else {
								if (refLine[pos] == 0) {
									refPos = pos;
									prevBlack = false;
									break;
								}
							}
						}
					}
				}
				// changePos is the next cell after refPos whose value differs from the one refPos
				// was found on. Example: prevRefPos 0, refPos 5 and changePos 9 give a pass run of
				// 9 pixels.
				for (pos = refPos; pos < width; pos++) {
					if (prevBlack) {
						if (refLine[pos] == 0) {
							changePos = pos;
							break;
						}
					} else {
						if ((refLine[pos] & (0xFF)) == (0xFF)) {
							changePos = pos;
							break;
						}
					}
				}
				// Pass mode keeps the current colour, so isBlack is not toggled.
				prevBlack = isBlack;
				if (prevRefPos == -1)
					runLength = changePos - (prevRefPos = 0);
				else {
					if (prevRefPos < 0) {
						prevRefPos &= 0xff;
					}
					runLength = changePos - prevRefPos;
				}
				// A partly filled pendingBits is topped up first. Example: fillBits 3 and
				// runLength 10 fill 5 bits and write that byte, leaving remBits 5 and no full
				// bytes.
				if (fillBits > 0 && runLength > 0) {
					if (runLength >= (8 - fillBits)) {
						remBits = (runLength - (8 - fillBits)) % 8;
						fullBytes = (int) Math
								.round((runLength - (8 - fillBits) - remBits) / 8);
						if (!isBlack) {
							pendingByte = appendOnes(
									(8 - fillBits), pendingBits);
							writeByte(pendingByte);
							bytes = resizeArray(bytes,
									bytes.length + (8 - fillBits));
							for (fillCount = 8 - fillBits; fillCount >= 1; fillCount--)
								bytes[bytes.length - fillCount] = -1;
						} else {
							pendingByte = appendZeros(
									(8 - fillBits), pendingBits);
							writeByte(pendingByte);
							bytes = resizeArray(bytes, bytes.length
									+ (8 - fillBits));
						}
						pendingBits = 0;
						fillBits = remBits;
					} else {
						remBits = runLength;
						fullBytes = 0;
						fillBits += remBits;
					}
				} else {
					remBits = runLength % 8;
					fullBytes = (int) Math
							.round((runLength - remBits) / 8.0f);
					if (runLength > 0)
						fillBits = remBits;
				}
				// Whole bytes are painted as whiteFill (all ones) or blackFill (all zeros), and
				// the row copy grows by eight cells, which are set to -1 only while isBlack is
				// false.
				for (int idx = 1; idx <= fullBytes; idx++) {
					if (!isBlack) {
						writeByte(whiteFill);
						bytes = resizeArray(bytes, bytes.length + 8);
						for (fillCount = 8; fillCount >= 1; fillCount--)
							bytes[bytes.length - fillCount] = -1;
					} else {
						writeByte(blackFill);
						bytes = resizeArray(bytes, bytes.length + 8);
					}

				}
				if (remBits > 0) {
					if (!isBlack) {
						pendingBits = appendOnes(remBits,
								pendingBits);
						if (fillBits == 8) {
							writeByte(pendingBits);
							fillBits = 0;
							pendingBits = 0;
						}
						bytes = resizeArray(bytes, bytes.length
								+ remBits);
						for (fillCount = remBits; fillCount >= 1; fillCount--)
							bytes[bytes.length - fillCount] = -1;
					} else {
						pendingBits = appendZeros(remBits,
								pendingBits);
						if (fillBits == 8) {
							writeByte(pendingBits);
							fillBits = 0;
							pendingBits = 0;
						}
						bytes = resizeArray(bytes, bytes.length
								+ remBits);
					}
				}
				// Once the pixels decoded in this row reach width exactly, the row copy becomes
				// the reference row.
				rowPixels += runLength;
				prevRefPos = changePos;
				if (rowPixels == width) {
					finishLine();
				}
				continue;
			}
			// Not pass mode: the mask, counter and byte index go back to the mark. resetCodeState
			// below then copies the restored mask into bitMark, which readBit uses when it fetches
			// the byte again.
			scanPos = savedPos;
			bitMask = (byte) savedBit;
			bitCount = savedBitCount;
			restoreState();

			// vertical mode
			savedPos = scanPos;
			resetCodeState();
			// Reads up to seven bits and stops on a 1-bit code of 1, or on a 3-, 6- or 7-bit value
			// of 3 or 2. If no code matches, codeLength ends at 8, which means the bits are not a
			// vertical-mode code.
			for (codeLength = 1; codeLength <= 7;) {
				bitValue = readBit();
				if (codeLength == 1 && bitValue == 1) {
					scanPos++;
					break;
				} else if (codeLength == 3
						&& (bitValue == 3 || bitValue == 2)) {
					scanPos++;
					break;
				} else if (codeLength == 6
						&& (bitValue == 3 || bitValue == 2)) {
					scanPos++;
					break;
				} else if (codeLength == 7
						&& (bitValue == 3 || bitValue == 2)) {
					scanPos++;
					break;
				}
				scanPos++;
				codeLength++;
			}
			if (codeLength != 8) {
				// Finds refPos with the same skip-then-search method as pass mode, but keyed on
				// isBlack: the search stops on a 0xFF cell while isBlack is set and on a 0 cell
				// otherwise, and refPos becomes width when no such cell exists.
				if (refLine.length != 0) {
					pos = prevRefPos;
					if (pos != -1) {
						if (pos < 0)
							pos = 0;
						if (isBlack && pos < width) {
							while ((refLine[pos] & 0xFF) == 0xFF) {
								if (pos < refLine.length - 1)
									pos++;
								else {
									pos++;
									break;
								}
							}
						} else if (!isBlack && pos < width) {
							while ((refLine[pos] & 0xFF) == 0) {
								if (pos >= (refLine.length - 1)) {
									pos++;
									break;
								} else
									pos++;
							}
						}
					}
					// pos is unchanged when no cells were skipped, which includes the row start
					// where prevRefPos is -1; there the first 0 cell is taken and the colour is
					// reset to isBlack false.
					if (pos == prevRefPos) {
						for (; pos < width; pos++) {
							if (prevRefPos == -1) {
								if (pos == -1)
									pos = 0;
								if (pos < 0)
									pos = 0;
								if ((refLine[pos] & 0xFF) == 0) {
									refPos = pos;
									isBlack = false;
									break;
								}
							} else {
								if (isBlack) {
									if ((refLine[pos] & 0xFF) == 0xFF) {
										refPos = pos;
										break;
									}
								} else if ((refLine[pos] & 0xFF) == 0) {
									refPos = pos;
									break;
								}
							}
						}
						refPos = pos;
					} else {
						for (; pos < width; pos++) {
							if (isBlack) {
								if ((refLine[pos] & 0xFF) == 0xFF) {
									refPos = pos;
									break;
								}
							} else if ((refLine[pos] & 0xFF) == 0) {
								refPos = pos;
								break;
							}
						}
						refPos = pos;
					}
				}

				// With refPos 12, a 3-bit code of 3 sets targetPos 13 and a code of 2 sets 11. The
				// 6-bit codes shift by 2, the 7-bit codes by 3, and the 1-bit code uses refPos
				// itself. flushRun then writes the run and toggles the colour.
				if (codeLength == 7) {
					if (bitValue == 3) {
						targetPos = refPos + 3;
						flushRun();
					} else {
						targetPos = refPos - 3;
						flushRun();
					}
				} else if (codeLength == 6) {
					if (bitValue == 3) {
						targetPos = refPos + 2;
						flushRun();
					} else {
						targetPos = refPos - 2;
						flushRun();
					}
				} else if (codeLength == 3) {
					if (bitValue == 3) {
						targetPos = (refPos + 1);
						flushRun();
					} else {
						targetPos = (refPos - 1);
						flushRun();
					}
				} else if (codeLength == 1) {
					targetPos = refPos;
					flushRun();
				}

				lineDone = true;
				// The end of this run becomes the start of the next code's run.
				prevRefPos = targetPos;
				if (rowPixels == width) {
					finishLine();
				}
				continue;
			}
			bitMask = (byte) savedBit;
			scanPos = savedPos;
			bitCount = savedBitCount;
			restoreState();

			// horizontal mode, the 3-bit code is sought on the following bits until found
			while (!lineDone && byteIndex < buffer.limit()) {
				savedPos = scanPos;
				resetCodeState();
				for (codeLength = 1; codeLength <= 3; codeLength++) {
					scanPos++;
					bitValue = readBit();
					if (codeLength == 3)
						break;
				}
				// Horizontal mode carries two runs, with the current colour first: decodeModes
				// reads a run painted with zero bits and decodeModesAlt one painted with one bits.
				// Neither changes isBlack, so the colour after the pair is the colour before it.
				if (bitValue == 1) {
					if (isBlack) {
						decodeModes();
						decodeModesAlt();
						isBlack = true;
					} else {
						decodeModesAlt();
						decodeModes();
						isBlack = false;
					}
					if (rowPixels == width)
						finishLine();
					lineDone = true;
					// The next run starts where the pair ended. When the pair completed the row,
					// finishLine has already set prevRefPos to -1 and rowPixels to 0, so
					// prevRefPos is left alone.
					if (rowPixels != 0)
						prevRefPos = rowPixels;
				}
			}
		}
		// A final partial byte is padded with one bits and written, so that its pixels reach the
		// raster.
		if (remBits > 0) {
			pendingBits = appendOnes((8 - fillBits), pendingBits);
			writeByte(pendingBits);
		}
		return image;
	}

	/**
	 * Copies the row cells into refLine, clears the row, and resets the run cursor: prevRefPos and
	 * targetPos to -1, refPos and changePos to width, rowPixels to 0 and isBlack to false. Callers
	 * run it whenever rowPixels equals width exactly.
	 */
	private void finishLine() {
		refLine = new byte[0];
		refLine = resizeArray(refLine, bytes.length);
		for (int idx = 0; idx <= bytes.length - 1; idx++) {
			refLine[idx] = bytes[idx];
		}
		bytes = new byte[0];
		prevRefPos = -1;
		targetPos = -1;
		refPos = width;
		changePos = width;
		rowPixels = 0;
		isBlack = false;
		lineCount++;
	}

	/**
	 * Marks where a code attempt begins. The byte index, bit mask and bit count are saved for the
	 * rewind, and codeWord is zeroed so that readBit builds a fresh value.
	 */
	private void resetCodeState() {
		codeWord = 0;
		savedByteIndex = byteIndex;
		bitMark = bitMask;
		savedBit = bitMask;
		codeLength = 1;
		bitValue = 0;
		savedBitCount = bitCount;
	}

	/**
	 * Restores only the byte index; callers put back bitMask and bitCount themselves. needByte
	 * makes readBit fetch the byte again and load bitMask from bitMark, so resetCodeState must run
	 * before the next read to make bitMark match the restored mask.
	 */
	private void restoreState() {
		byteIndex = savedByteIndex;
		needByte = true;
	}

	/**
	 * Moves to the next bit, most significant first. The mask is widened with 0xFF before the
	 * shift so 0x80 does not sign-extend. After the lowest bit the mask returns to 0x80, byteIndex
	 * advances, and the next readBit loads that byte.
	 */
	private void advanceBit() {
		bitMask = (byte) ((bitMask & 0xFF) >> 1);
		bitCount++;
		if ((bitMask & 0xFF) == 0) {
			needByte = true;
			bitMark = ((byte) 0x80);
			bitMask = ((byte) 0x80);
			byteIndex++;
		}
	}

	/**
	 * Appends the next stream bit to the code value built since resetCodeState and returns the new
	 * value. Example: bits 0, 1 and 1 return 0, then 1, then 3.
	 */
	private int readBit() {
		int value;
		codeAccum = codeWord;
		if (needByte) {
			needByte = false;
			if (byteIndex < buffer.limit()) {
				buffer.position(byteIndex);
				currentByte = buffer.get();
				bitMask = bitMark;
			}
		}
		if ((currentByte & (bitMask & 0xFF)) > 0)
			value = codeAccum | 1;
		else
			value = codeAccum;
		codeAccum = value;

		codeWord = value << 1;
		advanceBit();
		return value;
	}

	/**
	 * Decodes one run painted with zero bits: any number of extended makeup codes, at most one
	 * codeLengthsV/codesM makeup code, then one terminating code from codeLengthsF/codeBitsF. Each
	 * match paints its pixels at once and adds to rowPixels. A failed makeup search rewinds the
	 * cursor, so the next table starts from the same bits.
	 */
	private void decodeModes() {
		// makeup codes shared by both colours, read again as long as one matches
		do {
			found = false;
			savedPos = scanPos;
			resetCodeState();
			// Reads 11 bits and tests them against the 11-bit entries, then adds one bit and tests
			// the 12-bit entries.
			for (codeLength = 1; codeLength <= 11; codeLength++) {
				scanPos++;
				bitValue = (int) readBit();
				if (codeLength == 11)
					break;
			}
			for (codeLength = 11; codeLength <= 12; codeLength++) {
				for (int idx = 0; idx < 13; idx++) {

					if (codeLength == codeLengthsE[(idx)]
							&& bitValue == codeLengthsB[(idx)]) {
						if (fillBits > 0) {

							// Extended makeup index idx stands for (idx + 27) * 64 + 64 pixels, so
							// index 0 is 1792. With fillBits 3, it first completes the pending
							// byte with 5 bits; the remaining 1787 pixels then give remBits 3 and
							// 223 full bytes.
							remBits = ((idx + 27) * 64 + 64 - (8 - fillBits)) % 8;
							fullBytes = (int) Math
									.round(((((idx + 27) * 64 + 64) - (8 - fillBits)) - remBits) / 8);
							pendingByte = appendZeros((8 - fillBits),
									pendingBits);
							writeByte(pendingByte);
							pendingBits = 0;
							bytes = resizeArray(bytes, bytes.length
									+ (8 - fillBits));
						} else {
							remBits = ((idx + 27) * 64 + 64) % 8;
							fullBytes = (int) Math
									.round(((idx + 27) * 64 + 64 - remBits) / 8);
						}
						fillBits = remBits;
						for (int ridx = 1; ridx <= fullBytes; ridx++) {
							writeByte(blackFill);
							bytes = resizeArray(bytes, bytes.length + 8);
						}
						if (remBits > 0) {
							pendingBits = appendZeros(remBits, pendingBits);
							bytes = resizeArray(bytes, bytes.length + remBits);
						}
						rowPixels += (idx + 27) * 64 + 64;
						found = true;
						break;
					}
				}
				if (found)
					break;
				scanPos++;
				bitValue = (int) readBit();
			}
		} while (found);
		scanPos = savedPos;
		bitMask = (byte) savedBit;
		bitCount = savedBitCount;
		restoreState();

		found = false;
		savedPos = scanPos;
		resetCodeState();
		// Makeup codes in this table are 10 to 13 bits long, and index idx stands for (idx + 1) *
		// 64 pixels.
		for (codeLength = 1; codeLength <= 10; codeLength++) {
			scanPos++;
			bitValue = (int) readBit();
			if (codeLength == 10)
				break;
		}
		for (codeLength = 10; codeLength <= 13; codeLength++) {
			for (int idx = 0; idx < 27; idx++) {
				if ((int) codeLength == (int) codeLengthsV[(idx)]
						&& bitValue == (codesM[(idx)] & 0xFF)) {
					if (fillBits > 0) {
						remBits = ((idx + 1) * 64 - (8 - fillBits)) % 8;
						fullBytes = (int) Math.round((((idx + 1) * 64
								- (8 - fillBits) - remBits) / 8));
						pendingByte = appendZeros((8 - fillBits),
								pendingBits);
						writeByte(pendingByte);
						pendingBits = 0;
						bytes = resizeArray(bytes, bytes.length
								+ (8 - fillBits));
					} else {
						remBits = ((idx + 1) * 64) % 8;
						fullBytes = (int) Math
								.round(((((idx + 1) * 64) - remBits) / 8));
					}
					fillBits = remBits;
					for (int ridx = 1; ridx <= fullBytes; ridx++) {
						writeByte(blackFill);
						bytes = resizeArray(bytes, bytes.length + 8);
					}
					if (remBits > 0) {
						pendingBits = appendZeros(remBits, pendingBits);
						bytes = resizeArray(bytes, bytes.length + remBits);
					}
					rowPixels += (idx + 1) * 64;
					found = true;
					break;
				}
			}
			if (found)
				break;
			scanPos++;
			bitValue = (int) readBit();
		}
		// When no makeup code matched, the cursor goes back so that the terminating search reads
		// the same bits.
		if (!found) {
			bitMask = (byte) savedBit;
			scanPos = savedPos;
			bitCount = savedBitCount;
			restoreState();
		}
		found = false;
		savedPos = scanPos;
		resetCodeState();
		for (codeLength = 1; codeLength <= 2; codeLength++) {
			scanPos++;
			bitValue = (int) readBit();
			if (codeLength == 2)
				break;
		}
		// Terminating codes are 2 to 12 bits long, and the matching index is the run length, from
		// 0 to 63. A run of length 0 paints nothing and leaves fillBits unchanged.
		for (codeLength = 2; codeLength <= 12; codeLength++) {
			for (int idx = 0; idx < 64; idx++) {
				if ((int) codeLength == (int) codeLengthsF[(idx)]
						&& bitValue == (codeBitsF[(idx)] & 0xFF)) {
					if (fillBits > 0 && idx > 0) {
						// Example: fillBits 6 and a run of 20 complete the pending byte with 2
						// bits, then give remBits 2 and 2 full bytes.
						if (idx >= (8 - fillBits)) {
							remBits = (idx - (8 - fillBits)) % 8;
							fullBytes = (int) Math.round(((idx
									- (8 - fillBits) - remBits) / 8));
							pendingByte = appendZeros((8 - fillBits),
									pendingBits);
							writeByte(pendingByte);
							pendingBits = 0;
							bytes = resizeArray(bytes, bytes.length
									+ (8 - fillBits));
							fillBits = remBits;
						} else {
							remBits = idx;
							fullBytes = 0;
							fillBits += remBits;
						}
					} else {
						remBits = idx % 8;
						fullBytes = (int) Math.round((idx - remBits) / 8);
						if (idx > 0)
							fillBits = remBits;
					}
					for (int ridx = 1; ridx <= fullBytes; ridx++) {
						writeByte(blackFill);
						bytes = resizeArray(bytes, bytes.length + 8);
					}
					if (remBits > 0) {
						pendingBits = appendZeros(remBits, pendingBits);
						if (fillBits == 8) {
							writeByte(pendingBits);
							fillBits = 0;
							pendingBits = 0;
						}
						bytes = resizeArray(bytes, bytes.length + remBits);
					}
					rowPixels += idx;
					found = true;
					break;
				}
			}
			if (found)
				break;
			scanPos++;
			bitValue = (int) readBit();
		}
		found = false;
	}

	/**
	 * Shifts length zero bits into the low end of ch, and bits pushed past the top are dropped.
	 * Example: 0b101 with length 2 gives 0b10100.
	 */
	private byte appendZeros(int length, byte ch) {
		int value = ch;
		for (int idx = 1; idx <= length; idx++) {
			value = (byte) ((value & 0xFF) << 1);
		}
		return (byte) value;
	}

	/**
	 * Same as appendZeros but shifts in one bits: 0b101 with length 2 gives 0b10111.
	 */
	private byte appendOnes(int length, byte ch) {
		int value = ch;
		for (int idx = 1; idx <= length; idx++) {
			value = (byte) ((byte) (value << 1) | 1);
		}
		return (byte) value;
	}

	/**
	 * Returns a new array of newSize holding oldArray's bytes at the front. The new cells are 0,
	 * which the row copy treats as cells of runs decoded while isBlack was set.
	 */
	private byte[] resizeArray(byte[] oldArray, int newSize) {
		byte[] newArray = new byte[newSize];
		int i;
		for (i = 0; i < oldArray.length; i++) {
			newArray[i] = oldArray[i];
		}
		return (newArray);
	}

	/**
	 * Paints eight pixels from value, most significant bit first, at columnX and row, and wraps to
	 * the next row at width. Placement follows only this counter, not rowPixels, so the packed
	 * bits run across row ends without byte alignment. Pixels at or past imageHeight are dropped.
	 */
	private void writeByte(byte value) {
		for (int idx = 0; idx < 8; idx++) {
			byte bit = (byte) (value & 0xFF & 0x80);
			if (row >= imageHeight)
				return;
			if ((bit & 0xFF) == 0) {
				raster.setPixel(columnX, row, new int[] { whiteByte });
				pixelCount++;
			} else {
				raster.setPixel(columnX, row, new int[] { blackByte });
				pixelCount++;
			}
			value = (byte) ((value & 0xFF) << 1);
			columnX++;
			if (columnX >= width) {
				columnX = 0;
				row++;
			}
			if (row >= imageHeight)
				break;
		}
	}

	/**
	 * Writes the run from prevRefPos (-1 taken as 0) to targetPos, capped at width, in the current
	 * colour, then toggles isBlack and adds the run to rowPixels.
	 */
	private void flushRun() {
		int idx;
		if (prevRefPos == -1)
			prevRefPos = 0;
		if (targetPos > width)
			targetPos = width;
		// Example: fillBits 5 and a run of 3 take the else branch and bring fillBits to 8, so the
		// byte is written below. fillBits 3 and a run of 10 complete the byte with 5 bits and
		// leave remBits 5.
		if (fillBits > 0 && (targetPos - prevRefPos) > 0) {
			if ((targetPos - prevRefPos) > (8 - fillBits)) {
				remBits = (targetPos - prevRefPos - (8 - fillBits)) % 8;
				fullBytes = (int) Math
						.round((((targetPos - prevRefPos - (8 - fillBits)) - remBits) / 8));
				if (!isBlack) {
					pendingByte = appendOnes((8 - fillBits), pendingBits);
					writeByte(pendingByte);
					bytes = resizeArray(bytes, bytes.length + (8 - fillBits));
					for (int idx2 = (8 - fillBits); idx2 >= 1; idx2--) {
						bytes[bytes.length - idx2] = -1;
					}
				} else {
					pendingByte = appendZeros((8 - fillBits), pendingBits);
					writeByte(pendingByte);
					bytes = resizeArray(bytes, bytes.length + (8 - fillBits));
				}
				pendingBits = 0;
				fillBits = remBits;
			} else {
				remBits = (targetPos - prevRefPos);
				fullBytes = 0;
				fillBits += remBits;
			}
		} else {
			remBits = (targetPos - prevRefPos) % 8;
			fullBytes = (int) Math
					.round(((targetPos - prevRefPos - remBits) / 8));
			if ((targetPos - prevRefPos) > 0)
				fillBits = remBits;
		}
		for (idx = 1; idx <= fullBytes; idx++) {
			if (!isBlack) {
				writeByte(whiteFill);
				bytes = resizeArray(bytes, bytes.length + 8);
				for (int idx2 = 8; idx2 >= 1; idx2--) {
					bytes[bytes.length - idx2] = -1;
				}
			} else {
				writeByte(blackFill);
				bytes = resizeArray(bytes, bytes.length + 8);
			}
		}
		if (remBits > 0) {
			if (!isBlack) {
				pendingBits = appendOnes(remBits, pendingBits);
				bytes = resizeArray(bytes, bytes.length + remBits);
				for (int idx2 = remBits; idx2 >= 1; idx2--) {
					bytes[bytes.length - idx2] = -1;
				}
			} else {
				pendingBits = appendZeros(remBits, pendingBits);
				bytes = resizeArray(bytes, bytes.length + remBits);
			}
			if (fillBits == 8) {
				writeByte(pendingBits);
				fillBits = 0;
				pendingBits = 0;
			}
		}
		isBlack = !isBlack;
		rowPixels = rowPixels + (targetPos - prevRefPos);
	}

	/**
	 * Mirror of decodeModes for runs painted with one bits. It uses the same extended makeup
	 * table, then codeLengthsO/codeBitsW makeup codes of 5 to 9 bits and codeLengthsQ/codesJ
	 * terminating codes of 4 to 8 bits. Every pixel painted here also sets its row-copy cell to
	 * -1, which the next row's reference searches depend on.
	 */
	private void decodeModesAlt() {
		// makeup codes shared by both colours, read again as long as one matches
		do {
			found = false;
			savedPos = scanPos;
			resetCodeState();
			for (codeLength = 1; codeLength <= 11; codeLength++) {
				scanPos++;
				bitValue = (int) readBit();
				if (codeLength == 11)
					break;
			}
			for (codeLength = 11; codeLength <= 12; codeLength++) {
				for (int idx = 0; idx < 13; idx++) {

					if (codeLength == codeLengthsE[(idx)]
							&& bitValue == codeLengthsB[(idx)]) {
						if (fillBits > 0) {

							remBits = ((idx + 27) * 64 + 64 - (8 - fillBits)) % 8;
							fullBytes = (int) Math
									.round(((((idx + 27) * 64 + 64) - (8 - fillBits)) - remBits) / 8);
							pendingByte = appendOnes((8 - fillBits),
									pendingBits);
							writeByte(pendingByte);
							pendingBits = 0;
							bytes = resizeArray(bytes, bytes.length
									+ (8 - fillBits));
							for (int ridx = (8 - fillBits); ridx >= 1; ridx--) {
								bytes[bytes.length - ridx] = -1;
							}
						} else {
							remBits = ((idx + 27) * 64 + 64) % 8;
							fullBytes = (int) Math.round(((idx + 27) * 64 + 64
									- remBits) / 8);

						}
						fillBits = remBits;
						for (int ridx = 1; ridx <= fullBytes; ridx++) {
							writeByte(whiteFill);
							bytes = resizeArray(bytes, bytes.length + 8);
							for (int x = 8; x >= 1; x--) {
								bytes[bytes.length - x] = -1;
							}
						}
						if (remBits > 0) {
							pendingBits = appendOnes(remBits, pendingBits);
							bytes = resizeArray(bytes, bytes.length + remBits);
							for (int x = remBits; x >= 1; x--) {
								bytes[bytes.length - x] = -1;
							}
						}
						rowPixels += (idx + 27) * 64 + 64;
						found = true;
						break;
					}
				}
				if (found)
					break;
				scanPos++;
				bitValue = (int) readBit();
			}
		} while (found);
		bitMask = (byte) savedBit;
		scanPos = savedPos;
		bitCount = savedBitCount;
		restoreState();

		found = false;
		savedPos = scanPos;
		resetCodeState();
		for (codeLength = 1; codeLength <= 5; codeLength++) {
			scanPos++;
			bitValue = (int) readBit();
			if (codeLength == 5)
				break;
		}
		for (codeLength = 5; codeLength <= 9; codeLength++) {
			for (int idx = 0; idx < 27; idx++) {
				if ((int) codeLength == (int) codeLengthsO[(idx)]
						&& bitValue == (codeBitsW[(idx)] & 0xFF)) {
					if (fillBits > 0) {
						remBits = (((idx + 1) * 64) - (8 - fillBits)) % 8;
						fullBytes = (int) Math
								.round(((((idx + 1) * 64)
										- (8 - fillBits) - remBits) / 8f));
						pendingByte = appendOnes((8 - fillBits),
								pendingBits);
						writeByte(pendingByte);
						pendingBits = 0;
						bytes = resizeArray(bytes, bytes.length
								+ (8 - fillBits));
						for (int ridx = (8 - fillBits); ridx >= 1; ridx--) {
							bytes[bytes.length - ridx] = -1;
						}
					} else {
						remBits = ((idx + 1) * 64) % 8;
						fullBytes = (int) Math
								.round((((((idx + 1) * 64)) - remBits) / 8f));
					}
					fillBits = remBits;
					for (int ridx = 1; ridx <= fullBytes; ridx++) {
						writeByte(whiteFill);
						bytes = resizeArray(bytes, bytes.length + 8);
						for (int x = 8; x >= 1; x--) {
							bytes[bytes.length - x] = -1;
						}
					}
					if (remBits > 0) {
						pendingBits = appendOnes(remBits, pendingBits);
						bytes = resizeArray(bytes, bytes.length + remBits);
						for (int x = remBits; x >= 1; x--) {
							bytes[bytes.length - x] = -1;
						}
					}
					rowPixels += ((idx + 1) * 64);
					found = true;
					break;
				}
			}
			if (found)
				break;
			scanPos++;
			bitValue = (int) readBit();
		}
		if (!found) {
			bitMask = (byte) savedBit;
			scanPos = savedPos;
			bitCount = savedBitCount;
			restoreState();
		}
		found = false;
		savedPos = scanPos;
		resetCodeState();
		for (codeLength = 1; codeLength <= 4; codeLength++) {
			scanPos++;
			bitValue = (int) readBit();
			if (codeLength == 4)
				break;
		}
		for (codeLength = 4; codeLength <= 8; codeLength++) {
			for (int idx = 0; idx < 64; idx++) {
				if ((int) codeLength == (int) codeLengthsQ[(idx)]
						&& (int) bitValue == (int) codesJ[(idx)]) {
					if (fillBits > 0 && idx > 0) {
						if (idx >= (8 - fillBits)) {
							remBits = (idx - (8 - fillBits)) % 8;
							fullBytes = (int) Math
									.round((((idx - (8 - fillBits)) - remBits) / 8f));
							pendingByte = appendOnes((8 - fillBits),
									pendingBits);
							writeByte(pendingByte);
							pendingBits = 0;
							bytes = resizeArray(bytes, bytes.length
									+ (8 - fillBits));
							for (int ridx = (8 - fillBits); ridx >= 1; ridx--) {
								bytes[bytes.length - ridx] = -1;
							}
							fillBits = remBits;
						} else {
							remBits = idx;
							fullBytes = 0;
							fillBits += remBits;
						}
					} else {
						remBits = idx % 8;
						fullBytes = (int) Math.round(((idx - remBits) / 8f));
						if (idx > 0)
							fillBits = remBits;
					}
					for (int ridx = 1; ridx <= fullBytes; ridx++) {
						writeByte(whiteFill);
						bytes = resizeArray(bytes, bytes.length + 8);
						for (int x = 8; x >= 1; x--) {
							bytes[bytes.length - x] = -1;
						}
					}
					if (remBits > 0) {
						pendingBits = appendOnes(remBits, pendingBits);
						if (fillBits == 8) {
							writeByte(pendingBits);
							fillBits = 0;
							pendingBits = 0;
						}
						bytes = resizeArray(bytes, bytes.length + remBits);
						for (int x = remBits; x >= 1; x--) {
							bytes[bytes.length - x] = -1;
						}
					}
					rowPixels += idx;
					found = true;
					break;
				}
			}
			if (found)
				break;
			scanPos++;
			bitValue = (int) readBit();
		}
		found = false;
	}

	int width;
	int imageHeight;
	int scanPos;
	int lineCount;
	boolean lineDone;
	boolean prevBlack;
	int codeWord;
	/**
	 * Previous finished row, one cell per pixel: -1 for runs decoded while isBlack was false and 0
	 * otherwise. It stays empty until the first row completes.
	 */
	byte[] refLine;
	/**
	 * Row being decoded, in the same cell layout. It grows with each run, and finishLine moves it
	 * into refLine.
	 */
	byte[] bytes;
	boolean isBlack;
	int columnX;
	int row;
	int codeLength;
	int bitValue;
	/**
	 * Column where the next run starts, or -1 at the start of a row.
	 */
	int prevRefPos;
	int refPos;
	int changePos;
	int rowPixels;
	ByteBuffer buffer;
	int byteIndex;
	byte currentByte;
	int codeAccum;
	int savedByteIndex;
	byte blackFill;
	byte whiteFill;
	int fullBytes;
	int runLength;
	int savedBitCount;
	int bitCount;
	/**
	 * Pixels of the last run left after whole bytes, still to be shifted into pendingBits.
	 */
	int remBits;
	/**
	 * Number of pixels held in pendingBits, from 0 to 8; pendingBits is written and cleared when
	 * this reaches 8.
	 */
	int fillBits;
	byte pendingByte;
	boolean needByte;
	/**
	 * Mask of the next bit in currentByte. bitMark is the mask that readBit loads when it fetches
	 * a byte.
	 */
	byte bitMask;
	byte bitMark;
	byte blackByte;
	byte whiteByte;
	int savedBit;
	int fillCount;
	boolean found;
	byte pendingBits;
	int pos;
	int targetPos;
	int pixelCount;
	int savedPos;
	WritableRaster raster;
	boolean imageMask;
	Color maskColor;
	boolean invert;
	/**
	 * Extended makeup codes: the lengths in codeLengthsE pair by index with the values in
	 * codeLengthsB, which are matched against readBit's accumulated value.
	 */
	private byte[] codeLengthsE = { 11, 11, 11, 12, 12, 12, 12, 12, 12, 12, 12,
			12, 12 };
	private byte[] codeLengthsB = { 8, 12, 13, 18, 19, 20, 21, 22, 23, 28, 29,
			30, 31 };
	/**
	 * Makeup codes for runs painted with zero bits, paired by index with codeLengthsV; entries
	 * above 127 are compared after masking with 0xFF.
	 */
	private byte[] codesM = { 15, (byte) 200, (byte) 201, 91, 51, 52, 53, 108,
			109, 74, 75, 76, 77, 114, 115, 116, 117, 118, 119, 82, 83, 84, 85,
			90, 91, 100, 101 };
	private byte[] codeLengthsV = { 10,
			12, 12, 12, 12, 12, 12,
			13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
			13, 13, 13, 13, 13, 13, 13, 13, 13, 13 };
	/**
	 * Terminating codes for runs painted with zero bits: codeLengthsF[i] and codeBitsF[i] give the
	 * code for a run of i pixels.
	 */
	private byte[] codeLengthsF = { 10, 3, 2, 2, 3, 4, 4, 5, 6, 6, 7, 7, 7, 8,
			8, 9, 10, 10, 10, 11, 11, 11, 11, 11, 11, 11,
			12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
			12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
			12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
			12, 12, 12, 12, 12, 12, 12, 12 };
	private byte[] codeBitsF = { 55, 2, 3, 2, 3, 3, 2, 3, 5, 4, 4, 5, 7, 4, 7,
			24, 23, 24, 8, 103, 104, 108, 55, 40, 23, 24, (byte) 202,
			(byte) 203, (byte) 204, (byte) 205, 104, 105, 106, 107,
			(byte) 210, (byte) 211, (byte) 212, (byte) 213, (byte) 214,
			(byte) 215, 108, 109, (byte) 218, (byte) 219, 84, 85, 86, 87, 100,
			101, 82, 83, 36, 55, 56, 39, 40, 88, 89, 43, 44, 90, 102, 103 };
	/**
	 * Terminating codes for runs painted with one bits: codeLengthsQ[i] and codesJ[i] give the
	 * code for a run of i pixels.
	 */
	private byte[] codeLengthsQ = { 8, 6, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5,
			6, 6, 6, 6, 6, 6,
			7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
			8, 8, 8, 8, 8 };
	private byte[] codesJ = { 53, 7, 7, 8, 11, 12, 14, 15, 19, 20, 7, 8, 8, 3,
			52, 53, 42, 43, 39, 12, 8, 23, 3, 4, 40, 43, 19, 36, 24, 2, 3, 26,
			27, 18, 19, 20, 21, 22, 23, 40, 41, 42, 43, 44, 45, 4, 5, 10, 11,
			82, 83, 84, 85, 36, 37, 88, 89, 90, 91, 74, 75, 50, 51, 52 };
	/**
	 * Makeup codes for runs painted with one bits, paired by index with codeLengthsO; index i
	 * stands for (i + 1) * 64 pixels.
	 */
	private byte[] codeBitsW = { 27, 18, 23, 55, 54, 55, 100, 101, 104, 103,
			(byte) 204, (byte) 205, (byte) 210, (byte) 211, (byte) 212,
			(byte) 213, (byte) 214, (byte) 215, (byte) 216, (byte) 217,
			(byte) 218, (byte) 219, (byte) 152, (byte) 153, (byte) 154, 24,
			(byte) 155 };
	private byte[] codeLengthsO = { 5, 5, 6, 7, 8, 8, 8, 8, 8, 8,
			9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 6, 9 };
}
