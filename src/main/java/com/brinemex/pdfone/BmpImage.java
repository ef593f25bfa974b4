/*
 * Decodes the pixel data of a BMP or OS/2 bitmap into the stream bytes and colour space of a PDF
 * image. The constructor calls readHeader first, which reads the file header and a 12, 40 or 108
 * byte info header. That step sets the type code, the masks, the top-down flag and the raw
 * palette. decodePixels then uses the type code to pick one reader, which fills streamBuffer with
 * unpadded rows in top-down order. Each reader also sets colorSpace, either to DeviceRGB or to an
 * Indexed array built from the palette. createStreamBufferForCMYK separately decodes the whole
 * stream with ImageIO and stores 4-byte CMYK pixels in cmykBuffer.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class BmpImage extends PdfImage {
	/**
	 * Compression codes as read from the info header; decodePixels and readCompressedPixels
	 * compare them with the int-cast compression field.
	 */
	private static final int	BI_RGB = 0;
	private static final int	BI_RLE8 = 1;
	private static final int	BI_RLE4 = 2;
	private static final int	BI_BITFIELDS = 3;
	
	/**
	 * The 14 bytes of the file header, subtracted with the info header size from dataOffset to get
	 * the palette size, e.g. 1078 - 40 - 14 = 1024 bytes, or 256 four-byte entries.
	 */
	private static final int	FILE_HEADER_SIZE = 14;
	private static final int	OS2_PALETTE_ENTRY_SIZE = 3;
	private static final int	PALETTE_ENTRY_SIZE = 4;
	
	/**
	 * Type codes that pair the header kind with the bit depth: VERSION_2 comes from the 12 byte
	 * header, VERSION_3 from the 40 byte header and VERSION_4 from the 108 byte header.
	 */
	private static final int	VERSION_2_1_BIT = 0;
	private static final int	VERSION_2_4_BIT = 1;
	private static final int	VERSION_2_8_BIT = 2;
	private static final int	VERSION_2_24_BIT = 3;
	private static final int	VERSION_3_1_BIT = 4;
	private static final int	VERSION_3_4_BIT = 5;
	private static final int	VERSION_3_8_BIT = 6;
	private static final int	VERSION_3_24_BIT = 7;
	private static final int	VERSION_3_16_BIT = 8;
	private static final int	VERSION_3_32_BIT = 9;
	private static final int	VERSION_4_1_BIT = 10;
	private static final int	VERSION_4_4_BIT = 11;
	private static final int	VERSION_4_8_BIT = 12;
	private static final int	VERSION_4_16_BIT = 13;
	private static final int	VERSION_4_24_BIT = 14;
	private static final int	VERSION_4_32_BIT = 15;
	
	/**
	 * Every read goes through this stream, so the readers depend on it being positioned where the
	 * previous step stopped.
	 */
	FileImageInputStream input;
	long fileSize;
	/**
	 * When the file header gives 0 this becomes the info header size, and the palette readers then
	 * replace it with header size plus palette size.
	 */
	long dataOffset;
	
	/**
	 * Set by readPalette, readCompressedPixels or readBitfieldsHeader, and used by decodePixels to
	 * choose a reader.
	 */
	int type;
	/**
	 * True when the stored height is negative, meaning rows are stored first row first; otherwise
	 * rows are stored bottom row first and the readers reverse them.
	 */
	boolean topDown = false;
	
	/**
	 * Channel masks for 16 and 32 bit pixels, either read from the header or filled with 5-5-5 or
	 * 8-8-8 defaults.
	 */
	long redMask;
	long greenMask;
	long blueMask;
	
	long xPixelsPerMeter;
	long yPixelsPerMeter;
	long imageSize;
	long compression;
	long colorsUsed;
	long colorsImportant;
	int bitCount;
	int planes;
	
	long alphaMask;
	/**
	 * Raw palette bytes in file order, 3 bytes per entry for OS/2 headers and 4 for the others;
	 * buildColorSpace turns them into RGB.
	 */
	byte[] colorTable;
	/**
	 * Filled only by createStreamBufferForCMYK, with 4 bytes per pixel.
	 */
	ByteBuffer cmykBuffer;
	
	/**
	 * readHeader must finish before decodePixels, because the type, masks, topDown and colorTable
	 * it sets decide how the pixels are decoded.
	 */
	BmpImage(final FileImageInputStream input) throws IOException, PdfException {
		this.input = input;
		readHeader();
		decodePixels();
	}

	/**
	 * Only 4 and 8 bit types under a 40 or 108 byte header check the compression; the other types
	 * ignore it and read uncompressed rows.
	 */
	private void decodePixels() throws IOException, PdfException {
		switch (type) {
			case VERSION_2_1_BIT:
				readIndexed1(OS2_PALETTE_ENTRY_SIZE);
				break;
				
			case VERSION_2_4_BIT:
				readIndexed4(OS2_PALETTE_ENTRY_SIZE);
				break;
				
			case VERSION_2_8_BIT:
				readIndexed8(OS2_PALETTE_ENTRY_SIZE);
				break;
				
			case VERSION_2_24_BIT:
				readRgb24();
				break;
				
			case VERSION_3_1_BIT:
				readIndexed1(PALETTE_ENTRY_SIZE);
				break;
				
			case VERSION_3_4_BIT:
				// A 4 bit image accepts only uncompressed data or RLE4; any other code throws.
				switch ((int) compression) {
					case BI_RGB:
						readIndexed4(PALETTE_ENTRY_SIZE);
						break;
						
					case BI_RLE4:
						readRle4();
						break;
						
					default:
						throw new PdfException(PdfMessages.getString(PdfRect.M("")));
				}
				
				break;
				
			case VERSION_3_8_BIT:
				switch ((int) compression) {
					case BI_RGB:
						readIndexed8(PALETTE_ENTRY_SIZE);
						break;
						
					case BI_RLE8:
						readRleIndexed();
						break;
						
					default:
						throw new PdfException(PdfMessages.getString(T1PFBReader.M("")));
				}
				
				break;
				
			case VERSION_3_24_BIT:
				readRgb24();
				break;
				
			case VERSION_3_16_BIT:
				decodeMaskedPixels(false);
				break;
				
			case VERSION_3_32_BIT:
				decodeMaskedPixels(true);
				break;
				
			case VERSION_4_1_BIT:
				readIndexed1(PALETTE_ENTRY_SIZE);
				break;
				
			case VERSION_4_4_BIT:
				switch ((int) compression) {
					case BI_RGB:
						readIndexed4(PALETTE_ENTRY_SIZE);
						break;
						
					case BI_RLE4:
						readRle4();
						break;
						
					default:
						throw new PdfException(PdfMessages.getString(PdfRect.M("")));
				}
				
				break;
				
			case VERSION_4_8_BIT:
				switch ((int) compression) {
					case BI_RGB:
						readIndexed8(PALETTE_ENTRY_SIZE);
						break;
						
					case BI_RLE8:
						readRleIndexed();
						break;
						
					default:
						throw new PdfException(PdfMessages.getString(T1PFBReader.M("")));
				}
				
				break;
				
			case VERSION_4_16_BIT:
				decodeMaskedPixels(false);
				break;
				
			case VERSION_4_24_BIT:
				readRgb24();
				break;
				
			case VERSION_4_32_BIT:
				decodeMaskedPixels(true);
				break;
		}
	}

	/**
	 * Reads three unsigned ints: the file size, one field that is skipped, and the offset of the
	 * pixel data.
	 */
	private void readFileHeader() throws IOException, PdfException {
		fileSize = input.readUnsignedInt();
		input.readUnsignedInt();
		dataOffset = input.readUnsignedInt();
	}
	
	/**
	 * Copies 1 bit per pixel palette indices into streamBuffer, keeping each row packed but
	 * without its padding to a 4 byte boundary.
	 */
	private void readIndexed1(final int entrySize) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		
		// Width 10 gives ceil(10 / 8) = 2 data bytes per row and pad 2, so each stored row takes 4
		// bytes.
		int width4 = (int) Math.ceil(width / 8.0f);
		int pad = (width4 % 4 == 0) ? 0 : (4 - (width4 % 4));
		byte[] t = new byte[(width4 + pad) * (int) height];
		
		byte[] data = new byte[(width4 + pad) * (int) height];
		int pos = 0;
		int read;
		
		// Loops because a single read can return fewer bytes than requested; it stops when the
		// buffer is full or the stream ends.
		while (pos < data.length && (read = input.read(data, pos, data.length - pos)) >= 0) {
			pos += read;
		}
		
		// drop the row padding; bottom-up rows are also put in top-down order
		if (!topDown) {
			int row = 0;
			while (row < (int) height) {
				System.arraycopy(
					data,
					data.length - (row + 1) * (width4 + pad),
					t,
					row * width4,
					width4);

				row++;
			}
		} else {
			int row = 0;
			while (row < (int) height) {
				System.arraycopy(
					data,
					row * (width4 + pad),
					t,
					row * width4,
					width4);

				row++;
			}
		}
		
		data = t;
		
		streamBuffer = ByteBuffer.wrap(data);
		buildColorSpace(entrySize);
	}

	/**
	 * Same as readIndexed1 but with two 4 bit indices per byte.
	 */
	private void readIndexed4(final int entrySize) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		
		// Width 5 gives ceil(20 / 8) = 3 data bytes per row and pad 1, so the stored row takes 4
		// bytes.
		int width4 = (int) Math.ceil(4.0 * width / 8.0);
		int pad = (width4 % 4 == 0) ? 0 : (4 - (width4 % 4));
		byte[] t = new byte[(width4 + pad) * (int) height];
		
		byte[] data = new byte[(width4 + pad) * (int) height];
		
		int pos = 0;
		int read;
		
		while (pos < data.length && (read = input.read(data, pos, data.length - pos)) >= 0) {
			pos += read;
		}
		
		// drop the row padding; bottom-up rows are also put in top-down order
		if (!topDown) {
			int row = 0;
			while (row < (int) height) {
				System.arraycopy(
					data,
					data.length - (row + 1) * (width4 + pad),
					t,
					row * width4,
					width4);
				
				row++;
			}
		} else {
			int row = 0;
			while (row < (int) height) {
				System.arraycopy(
					data,
					row * (width4 + pad),
					t,
					row * width4,
					width4);
				
				row++;
			}
		}
		
		data = t;
		
		streamBuffer = ByteBuffer.wrap(data);
		buildColorSpace(entrySize);
	}

	/**
	 * Copies 1 byte per pixel palette indices into streamBuffer, dropping the padding and putting
	 * rows in top-down order.
	 */
	private void readIndexed8(final int entrySize) throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = bitCount;
		
		int w0 = (int) width * 8;	// width in bits
		int pad = 0;

		if (w0 % 32 != 0) {
			// The division is integer division before the ceil, so width 10 gives w0 = 80 and pad
			// = (96 - 80) / 8 = 2, a stored row of 12 bytes.
			pad = (int) Math.ceil((((w0 / 32) + 1) * 32 - w0) / 8);
		}
		
		byte[] data = new byte[(int) ((width + pad) * height)];
		byte[] t = new byte[data.length];
		
		int pos = 0;
		int read;
		
		while (pos < t.length && (read = input.read(t, pos, t.length - pos)) >= 0) {
			pos += read;
		}

		// Pre-increment: in pass 0, row becomes 1, so the last stored row is copied to output row
		// 0.
		if (!topDown) {
			int row = 0;
			while (row < height) {
				System.arraycopy(
					t,
					(int) (t.length - ((++row) * (width + pad))),
					data,
					(int) ((row - 1) * width),
					(int) width);
			}
		} else {
			int row = 0;
			while (row < height) {
				System.arraycopy(
					t,
					(row++) * ((int) width + pad),
					data,
					(row - 1) * (int) width,
					(int) width);
			}
		}
		
		streamBuffer = ByteBuffer.wrap(data);
		buildColorSpace(entrySize);
	}

	/**
	 * Turns 24 bit BGR pixels into RGB triples and sets DeviceRGB as the colour space.
	 */
	private void readRgb24() throws IOException, PdfException {
		isIndexed = true;
		bitsPerComp = 8;
		
		int w0 = (int) width * 24;	// width in bits
		int pad = 0;
		
		if (w0 % 32 != 0) {
			// Width 5 gives w0 = 120 and pad = (128 - 120) / 8 = 1, so each stored row is 15 pixel
			// bytes plus 1 pad byte.
			pad = (int) Math.ceil((((w0 / 32) + 1) * 32 - w0) / 8);
		}
		
		byte[] data = new byte[(int) (width * height * 3.0f)];
		byte[] t = new byte[(int) ((width * 3.0f + 3f) / 4 * 4 * height)];
		
		int pos = 0;
		int k = 0;
		// Starting at -pad lets the n += pad at the top of each row skip the previous row's
		// padding, while the first row starts at 0.
		int n = -pad;
		int read;
		
		while (pos < t.length && (read = input.read(t, pos, t.length - pos)) >= 0) {
			pos += read;
		}
		
		// pixels are stored as BGR; they are written as RGB and the row padding is skipped
		if (!topDown) {
			int last = (int) (width * height * 3.0f - 1.0f);

			int row = 0;
			while (row < height) {
				// This is the start of output row height - 1 - row; with width 5 and height 2,
				// last is 29, so row 0 writes from 15 and row 1 writes from 0.
				pos = (int) (last - (row + 1) * width * 3.0f + 1.0f);
				n += pad;
				int col = 0;
				while (col < width) {
					data[pos + 2] = t[n++];
					data[pos + 1] = t[n++];
					data[pos] = t[n++];
					pos += 3;
					col++;
				}
				
				row++;
			}
		} else {
			int row = 0;
			while (row < height) {
				n += pad;
				int col = 0;
				while (col < width) {
					data[k + 2] = t[n++];
					data[k + 1] = t[n++];
					data[k] = t[n++];
					k += 3;
					col++;
				}
				
				row++;
			}
		}
		
		colorSpace = CS_DEVICE_RGB;
		streamBuffer = ByteBuffer.wrap(data);
	}

	/**
	 * Reads 16 or 32 bit pixels, pulls each channel out with its mask and writes scaled 8 bit RGB
	 * triples.
	 */
	private void decodeMaskedPixels(boolean is32Bit) throws IOException, PdfException {
		bitsPerComp = 8;
		
		int w0 = (int) width * 16;	// width in bits
		int pad = 0;
		
		if (w0 % 32 != 0) {
			pad = (int) Math.ceil((((w0 / 32) + 1) * 32 - w0) / 8);
		}
		
		byte[] data = new byte[(int) (width * height * 3.0f)];
		
		int pos = 0;
		
		// each channel is shifted down by its mask's offset, masked and scaled to 0..255
		int red = normalizeMask((int) redMask);
		// For the 5 bit red mask 0x7c00, red = 31, r0 = 10 and r1 = 32, so channel value 31
		// becomes 256 * 31 / 32 = 248; for the 8 bit mask 0xff0000 the value is kept as is.
		int r0 = trailingZeroBits((int) redMask);
		int r1 = red + 1;
		
		int green = normalizeMask((int) greenMask);
		int g0 = trailingZeroBits((int) greenMask);
		int g1 = green + 1;
		
		int blue = normalizeMask((int) blueMask);
		int b0 = trailingZeroBits((int) blueMask);
		int b1 = blue + 1;
		
		if (!topDown) {
			int row = (int) height - 1;
			while (row >= 0) {
				pos = 3 * (int) width * row;
				int col = 0;
				while (col < width) {
					// The pixel is read straight from the stream, so its byte order is the
					// stream's byte order.
					int pixel = is32Bit
							? (int) input.readUnsignedInt()
							: input.readUnsignedShort();
					data[pos++] = (byte) (256 * ((pixel >>> r0) & red) / r1);
					data[pos++] = (byte) (256 * ((pixel >>> g0) & green) / g1);
					data[pos++] = (byte) (256 * ((pixel >>> b0) & blue) / b1);
					col++;
				}
				// Skips the row padding one byte at a time before the next row.
				for (int i = 0; i < pad; i++) {
					input.read();
				}
				
				row--;
			}
		} else {
			int row = 0;
			while (row < height) {
				int col = 0;
				while (col < width) {
					int pixel = is32Bit
							? (int) input.readUnsignedInt()
							: input.readUnsignedShort();
					data[pos++] = (byte) (256 * ((pixel >>> r0) & red) / r1);
					data[pos++] = (byte) (256 * ((pixel >>> g0) & green) / g1);
					data[pos++] = (byte) (256 * ((pixel >>> b0) & blue) / b1);
					col++;
				}
				for (int i = 0; i < pad; i++) {
					input.read();
				}

				row++;
			}
		}
		
		colorSpace = CS_DEVICE_RGB;
		streamBuffer = ByteBuffer.wrap(data);
	}
	
	/**
	 * Shifts the mask right until its lowest bit is set, giving the largest channel value, e.g.
	 * 0x3e0 becomes 31; a zero mask stays 0, so that channel always comes out 0.
	 */
	private int normalizeMask(int mask) {
		for (int i = 0; i < 32; i++) {
			if ((mask & 1) == 1) break;
			mask >>>= 1;
		}
		
		return mask;
	}

	/**
	 * Counts the zero bits below the mask's lowest set bit, e.g. 0x3e0 gives 5; a zero mask gives
	 * 32.
	 */
	private int trailingZeroBits(int mask) {
		for (int i = 0; i < 32; i++) {
			if ((mask & 1) == 1) return i;
			mask >>>= 1;
		}
		
		return 32;
	}

	/**
	 * The info header size picks the parser: 12 goes to readPalette, 40 to readCompressedPixels
	 * and 108 to readBitfieldsHeader; any other size throws after the common fields are read.
	 */
	private void readHeader() throws IOException, PdfException {
		readFileHeader();
		
		long headerSize = input.readUnsignedInt();

		// A zero offset makes the later palette code take the palette size from the bit depth.
		if (dataOffset == 0L) {
			dataOffset = headerSize;
		}
		
		// the 12 byte OS/2 header stores the dimensions as 16 bit values
		if (12L < headerSize) {
			width = input.readInt();
			height = input.readInt();
		} else {
			width = input.readUnsignedShort();
			height = input.readUnsignedShort();
		}

		// The sign of the height gives the row order, and the height is then kept as an absolute
		// value.
		topDown = height < 0;
		height = Math.abs(height);

		// Rejects sizes where (width + 4) * height * 4 would exceed Integer.MAX_VALUE, so the byte
		// counts computed later stay in int range.
		if (width < 0 || height < 0
				|| ((double) width + 4) * height * 4 > Integer.MAX_VALUE) {
			throw new PdfException(PdfMessages.getString(PdfRect.M("")));
		}
		
		planes = input.readUnsignedShort();
		bitCount = input.readUnsignedShort();

		// The OS/2 header ends after planes and bit count, so the palette follows at once.
		if (12L == headerSize) {
			readPalette(headerSize);
			return;
		}
		
		compression = input.readUnsignedInt();
		imageSize = input.readUnsignedInt();
		xPixelsPerMeter = input.readInt();
		yPixelsPerMeter = input.readInt();
		colorsUsed = input.readUnsignedInt();
		colorsImportant = input.readUnsignedInt();
		
		// Stops colorsUsed * 4 from overflowing int when palette sizes are computed.
		if (colorsUsed > Integer.MAX_VALUE / 4) {
			throw new PdfException(PdfMessages.getString(PdfRect.M("")));
		}
		
		if (40L == headerSize) {
			readCompressedPixels(headerSize);
			return;
		}
		
		if (108L == headerSize) {
			readBitfieldsHeader(headerSize);
			return;
		}
		
		throw new PdfException(PdfMessages.getString(PdfRect.M("")));
	}

	/**
	 * Handles the 40 byte header: it sets the type code and default masks, then reads the palette,
	 * or, for BI_BITFIELDS, it reads the three masks first.
	 */
	private void readCompressedPixels(final long headerSize) throws IOException, PdfException {
		switch ((int) compression) {
			case BI_RGB:
			case BI_RLE8:
			case BI_RLE4:
				int size0;
				
				switch (bitCount) {
					case 1:
						type = VERSION_3_1_BIT;
						break;
						
					case 4:
						type = VERSION_3_4_BIT;
						break;
						
					case 8:
						type = VERSION_3_8_BIT;
						break;
						
					// Without bit fields, 16 bit pixels use 5 bits per channel and 32 bit pixels
					// use 8 bits per channel.
					case 16:
						type = VERSION_3_16_BIT;
						redMask = 0x7c00L;
						greenMask = 0x3e0L;
						blueMask = 0x1fL;
						break;
						
					case 24:
						type = VERSION_3_24_BIT;
						break;
						
					case 32:
						type = VERSION_3_32_BIT;
						redMask = 0xff0000L;
						greenMask = 0xff00L;
						blueMask = 0xffL;
						break;
				}
				
				// A palette of 256 four-byte entries with the 40 byte header gives dataOffset 1078
				// - 40 - 14 = 1024.
				size0 = (int) (dataOffset - headerSize - FILE_HEADER_SIZE);
				
				// without a data offset the palette size follows from the bit depth
				if (dataOffset == headerSize) {
					switch (type) {
						case VERSION_3_1_BIT:
							size0 = (int) (colorsUsed == 0L ? 2L : colorsUsed) * 4;
							dataOffset = headerSize + size0;
							break;
							
						case VERSION_3_4_BIT:
							size0 = (int) (colorsUsed == 0L ? 16L : colorsUsed) * 4;
							dataOffset = headerSize + size0;
							break;
							
						case VERSION_3_8_BIT:
							size0 = (int) (colorsUsed == 0L ? 256L : colorsUsed) * 4;
							dataOffset = headerSize + size0;
							break;
							
						default:
							size0 = 0;
							dataOffset = headerSize + size0;
							break;
					}
				}
				
				readColorTable(size0);
				break;
				
			// Here the three masks follow the header, so they must be read before any palette
			// bytes.
			case BI_BITFIELDS:
				if (bitCount == 16) {
					type = VERSION_3_16_BIT;
				} else {
					type = VERSION_3_32_BIT;
				}
				
				redMask = input.readUnsignedInt();
				greenMask = input.readUnsignedInt();
				blueMask = input.readUnsignedInt();
				
				if (colorsUsed != 0L) {
					readColorTable((int) colorsUsed * 4);
				}
				
				break;
				
			default:
				throw new PdfException(PdfMessages.getString(T1PFBReader.M("")));
		}
	}

	/**
	 * Handles the 108 byte header, whose masks always follow the common fields; the masks read
	 * here are replaced by defaults when the compression is BI_RGB.
	 */
	private void readBitfieldsHeader(final long headerSize) throws IOException, PdfException {
		int size0;
		
		redMask = input.readUnsignedInt();
		greenMask = input.readUnsignedInt();
		blueMask = input.readUnsignedInt();
		alphaMask = input.readUnsignedInt();
		// colour space type, endpoints and gamma
		input.skipBytes(52);
		
		switch (bitCount) {
			case 1:
				type = VERSION_4_1_BIT;
				break;
				
			case 4:
				type = VERSION_4_4_BIT;
				break;
				
			case 8:
				type = VERSION_4_8_BIT;
				break;
				
			case 16:
				type = VERSION_4_16_BIT;
				
				// Uncompressed 16 bit data ignores the header masks and uses 5-5-5.
				if ((int) compression == BI_RGB) {
					redMask = 0x7c00L;
					greenMask = 0x3e0L;
					blueMask = 0x1fL;
				}
				
				break;
				
			case 24:
				type = VERSION_4_24_BIT;
				break;
				
			case 32:
				type = VERSION_4_32_BIT;
				
				if ((int) compression == BI_RGB) {
					redMask = 0xff0000L;
					greenMask = 0xff00L;
					blueMask = 0xffL;
				}
				
				break;
		}
		
		size0 = (int) (dataOffset - headerSize - FILE_HEADER_SIZE);
		
		// without a data offset the palette size follows from the bit depth
		if (dataOffset == headerSize) {
			switch (type) {
				case VERSION_4_1_BIT:
					size0 = (int) (colorsUsed == 0L ? 2L : colorsUsed) * 4;
					dataOffset = headerSize + size0;
					break;
					
				case VERSION_4_4_BIT:
					size0 = (int) (colorsUsed == 0L ? 16L : colorsUsed) * 4;
					dataOffset = headerSize + size0;
					break;
					
				case VERSION_4_8_BIT:
					size0 = (int) (colorsUsed == 0L ? 256L : colorsUsed) * 4;
					dataOffset = headerSize + size0;
					break;
				
				default:
					size0 = 0;
					dataOffset = headerSize + size0;
					break;
			}
		}
		
		readColorTable(size0);
	}

	/**
	 * Handles the 12 byte OS/2 header, whose palette entries are 3 bytes each.
	 */
	private void readPalette(final long headerSize) throws IOException {
		int size0;
		
		switch (bitCount) {
			case 1:
				type = VERSION_2_1_BIT;
				break;
				
			case 4:
				type = VERSION_2_4_BIT;
				break;
				
			case 8:
				type = VERSION_2_8_BIT;
				break;
				
			case 24:
				type = VERSION_2_24_BIT;
				break;
		}
		
		// With an offset of 0, dataOffset equals headerSize, this value is negative, and the
		// switch below replaces it.
		size0 = (int) (dataOffset - headerSize - FILE_HEADER_SIZE);
		
		// without a data offset the palette size follows from the bit depth (3 bytes per entry)
		if (dataOffset == headerSize) {
			switch (type) {
				case VERSION_2_1_BIT:
					size0 = 2 * OS2_PALETTE_ENTRY_SIZE;
					dataOffset = headerSize + size0;
					break;
					
				case VERSION_2_4_BIT:
					size0 = 16 * OS2_PALETTE_ENTRY_SIZE;
					dataOffset = headerSize + size0;
					break;
					
				case VERSION_2_8_BIT:
					size0 = 256 * OS2_PALETTE_ENTRY_SIZE;
					dataOffset = headerSize + size0;
					break;
					
				case VERSION_2_24_BIT:
					size0 = 0;
					dataOffset = headerSize + size0;
					break;
				
				default:
					dataOffset = headerSize + size0;
					break;
			}
		}
		
		readColorTable(size0);
	}
	
	/**
	 * Reads exactly size bytes of palette into colorTable.
	 */
	private void readColorTable(final int size) throws IOException {
		long length = input.length();
		
		// A negative size, or one larger than the known stream length, throws IOException;
		// length() returns -1 when the length is unknown, which skips that check.
		if (size < 0 || (length >= 0L && size > length)) {
			throw new IOException();
		}
		
		colorTable = new byte[size];
		input.read(colorTable, 0 , size);
	}
	
	/**
	 * Reads RLE8 data, expands it to one index per byte, reorders the rows if needed and builds an
	 * indexed colour space with 4 byte entries.
	 */
	private void readRleIndexed() throws IOException, PdfException {
		// A stored image size of 0 falls back to the bytes from the data offset to the end of the
		// file.
		int n = (int) imageSize;
		
		if (n == 0) {
			n = (int) (fileSize - dataOffset);
		}
		
		byte[] data = new byte[n];
		int pos = 0;
		
		while (pos < data.length && (n = input.read(data, pos, data.length - pos)) >= 0) {
			pos += n;
		}
		
		data = decodeRle(true, data);
		
		// decodeRle fills rows in stored order, so bottom-up images are reversed row by row here.
		if (!topDown) {
			byte[] t = new byte[data.length];
			
			int row = 0;
			while (row < height) {
				System.arraycopy(
					data,
					(int) (data.length - (row + 1) * width),
					t,
					(row++) * (int) width,
					(int) width);
			}
			
			data = t;
		}

		streamBuffer = ByteBuffer.wrap(data);
		buildColorSpace(PALETTE_ENTRY_SIZE);
	}
	
	/**
	 * Reads RLE4 data, expands it to one index per byte, reverses bottom-up rows, then packs the
	 * indices two per byte as the 4 bit stream.
	 */
	private void readRle4() throws IOException, PdfException {
		int n = (int) imageSize;
		
		if (n == 0) {
			n = (int) (fileSize - dataOffset);
		}
		
		byte[] data = new byte[n];
		int pos = 0;
		
		while (pos < data.length && (n = input.read(data, pos, data.length - pos)) >= 0) {
			pos += n;
		}
		
		data = decodeRle(false, data);
		pos = 0;
		
		// Copies stored row height - 1 to output row 0, and so on.
		if (!topDown) {
			byte[] t = data;
			data = new byte[(int) (width * height)];
			pos = 0;
			int row = (int) height - 1;
			while (row >= 0) {
				int src = row * (int) width;
				int end = pos + (int) width;

				while (pos != end) {
					data[pos++] = t[src++];
				}
				
				row--;
			}
		}
		
		// pack two 4 bit indices into each byte, the first one in the high nibble
		byte[] t = new byte[(int) ((int) ((width + 1f) / 2) * height)];
		pos = 0;
		int srcPos = 0;
		int rowBytes = 0;
		
		int row = 0;
		while (row < height) {
			// Rows start on a whole byte, so width 5 gives (int) 3.0 = 3 bytes per row, with the
			// low nibble of the last byte left 0.
			rowBytes = (int) ((width + 1f) / 2);
			int col = 0;
			while (col < width) {
				if ((col & 1) == 0) {
					t[pos + col/2] = (byte) (data[srcPos++] << 4);
				} else {
					t[pos + col/2] |= (byte) (data[srcPos++] & 0xf);
				}
				
				col++;
			}
			
			row++;
			pos += rowBytes;
		}
		
		data = t;
		
		streamBuffer = ByteBuffer.wrap(data);
		buildColorSpace(PALETTE_ENTRY_SIZE);
	}
	
	/**
	 * Expands RLE8 when byteMode is true and RLE4 otherwise into one index per byte of a width *
	 * height bitmap, starting at the first stored row.
	 */
	private byte[] decodeRle(boolean byteMode, byte[] data) {
		final byte[] bitmap = new byte[(int) (width * height)];
		
		int x = 0;
		int y = 0;
		int pos = 0;
		int dstPos = 0;
		
		try {
			while (y < height && pos < data.length) {
				int count = ((int) data[pos++]) & 0xff;
				
				if (count != 0) {
					// encoded run: the next byte is repeated count times
					int value = ((int) data[pos++]) & 0xff;
					
					if (byteMode) {
						for (int i = count; i != 0; i--) {
							bitmap[dstPos++] = (byte) value;
						}
					} else {
						for (int i = 0; i < count; i++) {
							// In an RLE4 run the value byte holds two indices, used alternately
							// from the high nibble and then the low nibble, e.g. value 0x12 with
							// count 3 gives 1, 2, 1.
							bitmap[dstPos++] = (byte) (((i & 1) == 1) ? (value & 15) : (value >>> 4 & 15));
						}
					}
					
					x += count;

				} else {
					int code = ((int) data[pos++]) & 0xff;
					
					switch (code) {
						case 0:
							// end of line
							y++;
							x = 0;
							// The next line always starts at column 0 of row y, whatever was
							// written before.
							dstPos = y * (int) width;
							break;
							
						case 1:
							// end of bitmap
							return bitmap;
							
						case 2:
							// delta: horizontal and vertical offset follow
							x += ((int) data[pos++]) & 0xff;
							y += ((int) data[pos++]) & 0xff;
							// The offsets add to both x and y, and the output position is
							// recomputed from them.
							dstPos = y * (int) width + x;
							break;
							
						default:
							// absolute run of code pixels, padded to a 16 bit boundary
							if (byteMode) {
								for (int i = code; i != 0; i--) {
									bitmap[dstPos++] = (byte) ((int) data[pos++] & 0xff);
								}
							} else {
								int packed = 0;
								for (int i = 0; i < code; i++) {
									if ((i & 1) == 0) packed = ((int) data[pos++]) & 0xff;
									bitmap[dstPos++] = (byte) (((i & 1) == 1) ? (packed & 15) : (packed >>> 4 & 15));
								}
							}
							
							x += code;
							
							// Absolute runs take an even number of bytes: RLE8 skips one byte
							// after an odd count; RLE4 uses ceil(code / 2) bytes and skips one
							// when that is odd, e.g. code 5 uses 3 bytes plus 1.
							if (byteMode) {
								if ((code & 1) == 1) {
									pos++;
								}
							} else {
								if ((code & 3) == 1 || (code & 3) == 2) {
									pos++;
								}
							}
							
							break;
					}
				}
			}
		} catch (Exception e) { }
		
		// Reached when the rows or the input run out, or when any exception inside the loop is
		// caught; the bitmap is returned as filled so far.
		return bitmap;
	}
	
	/**
	 * Builds the PDF array [Indexed DeviceRGB hival lookup] from colorTable, swapping each BGR
	 * entry to RGB; if colorTable is null, only the first two elements are added.
	 */
	private void buildColorSpace(final int entrySize) {
		ArrayList cs0 = new ArrayList();
		
		cs0.add(CS_INDEXED);
		cs0.add(CS_DEVICE_RGB);
		
		if (colorTable != null) {
			// palette entries are stored as BGR(X)
			int n = colorTable.length / entrySize;
			byte[] data = new byte[n * 3];
			int j;
			
			for (int i = 0; i < n; i++) {
				j = i * entrySize;
				int k = i * 3;
				data[k + 2] = colorTable[j++];
				data[k + 1] = colorTable[j++];
				data[k] = colorTable[j];
			}
			
			lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(data));
			// hival is the highest palette index, e.g. 16 entries give 15.
			cs0.add(new PdfInteger(data.length / 3 - 1));
			cs0.add(lookUpStream);
		}
		
		colorSpace = new PdfArray(cs0);
	}

	/**
	 * Reads the whole stream from offset 0 in big-endian order, decodes it with ImageIO and writes
	 * 4 bytes of CMYK per pixel into cmykBuffer.
	 */
	protected void createStreamBufferForCMYK(FileImageInputStream inputStream) throws IOException {
		byte[] data = new byte[(int) inputStream.length()];
		inputStream.setByteOrder(ByteOrder.BIG_ENDIAN);
		inputStream.seek(0);
		inputStream.readFully(data);
		
		ByteArrayInputStream bytestream = new ByteArrayInputStream(data);
		Raster raster = ImageIO.read(bytestream).getData();

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		int x = 0;
		int y = 0;
		float[] rgbValues = new float[3];
		float[] cmykValues = new float[4];
		int w = raster.getWidth();
		int h = raster.getHeight();
		
		while (y < h) {
			x = 0;
			w = raster.getWidth();

			while (x < w) {
				rgbValues = raster.getPixel(x, y, rgbValues);
				cmykValues[0] = 1 - rgbValues[0] / 255f;
				cmykValues[1] = 1 - rgbValues[1] / 255f;
				cmykValues[2] = 1 - rgbValues[2] / 255f;
				cmykValues[3] = 1f;
				
				// K is the smallest of C, M and Y; pure red (255, 0, 0) gives C = 0, M = Y = 1 and
				// K = 0.
				if (cmykValues[0] < cmykValues[3]) cmykValues[3] = cmykValues[0];
				if (cmykValues[1] < cmykValues[3]) cmykValues[3] = cmykValues[1];
				if (cmykValues[2] < cmykValues[3]) cmykValues[3] = cmykValues[2];
				
				// Black gives K = 1, where the division below would be by zero, so C, M and Y are
				// set to 0; black then comes out as 0, 0, 0, 255.
				if (cmykValues[3] == 1f) {
					cmykValues[2] = cmykValues[1] = cmykValues[0] = 0;
				} else {
					cmykValues[0] = (cmykValues[0] - cmykValues[3]) / (1 - cmykValues[3]);
					cmykValues[1] = (cmykValues[1] - cmykValues[3]) / (1 - cmykValues[3]);
					cmykValues[2] = (cmykValues[2] - cmykValues[3]) / (1 - cmykValues[3]);
				}
				
				cmykValues[0] *= 255f;
				cmykValues[1] *= 255f;
				cmykValues[2] *= 255f;
				cmykValues[3] *= 255f;
				
				// Each value is truncated to an int, so 254.9 becomes 254.
				output.write((byte) (int) cmykValues[0]);
				output.write((byte) (int) cmykValues[1]);
				output.write((byte) (int) cmykValues[2]);
				output.write((byte) (int) cmykValues[3]);
				
				output.flush();

				x++;
			}

			y++;
		}

		// Puts back little-endian order and position 0.
		inputStream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		inputStream.seek(0);
		
		cmykBuffer = ByteBuffer.wrap(output.toByteArray());
	}
}
