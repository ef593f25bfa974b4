package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The mask of an image: a soft mask or stencil mask image (alpha samples, one byte a
 * pixel, and a handler that draws it) or a color key mask (ranges of colors not painted).
 */
class PdfImageState
{
	ByteBuffer alphaData;
	int alphaWidth;
	int alphaHeight;
	int width;
	int height;
	ByteBuffer buffer;
	ImageHandler maskImage;
	ImageHandler maskDecoder;
	ImageHandler smask;
	ImageHandler alphaImage;
	int[] colorKeyRange;
	int[] maskRanges;

	/** A mask given by an image stream (SMask, or a stencil Mask). */
	PdfImageState(PdfObject maskStream, PdfContext context) throws IOException, PdfException
	{
		// decoded from a copy, so the document's stream object keeps its filters and data
		PdfStream source = (PdfStream) maskStream;
		// duplicate() shares the bytes but has its own position and limit, so reading the copy
		// leaves the document's buffer where it was.
		PdfStream copy = new PdfStream((PdfDict) source.streamDict.clone(),
				source.streamBuffer == null ? null : source.streamBuffer.duplicate());
		DeviceContext maskParams = new DeviceContext(copy, true, context);
		// The mask is decoded as a plain image, so any mask entries of its own are dropped.
		maskParams.softMask = null;
		maskParams.mask = maskParams.maskInfo = maskParams.imageState = maskParams.alphaMask = null;
		// A stencil mask has no ColorSpace entry, so its samples are read as gray.
		if (maskParams.colorSpace == null)
			maskParams.colorSpace = maskParams.colorspace = context.getViewerColorspace(new PdfName("DeviceGray"));
		// Only the last filter in the chain picks the decoder.
		int filter = maskParams.filterTypes[maskParams.filterTypes.length - 1];
		ImageHandler handler;
		if (filter == 6)
			handler = new PdfImageDecoder(maskParams);
		else if (filter == 7)
			handler = new CcittImageDecoder(maskParams);
		else
			handler = new ImageBuilder(maskParams);
		BufferedImage img = handler.constructImage();
		alphaWidth = width = maskParams.width;
		alphaHeight = height = maskParams.height;
		byte[] alpha = new byte[alphaWidth * alphaHeight];
		// A missing or zero BitsPerComponent is taken as 1, as for a stencil mask.
		int bpc = maskParams.bitsPerComponent > 0 ? maskParams.bitsPerComponent : 1;
		if (filter != 6 && filter != 7 && handler.stream != null && handler.stream.streamBuffer != null && (bpc == 1 || bpc == 2 || bpc == 4 || bpc == 8 || bpc == 16)) {
			// samples of one component, rows padded to whole bytes. A stencil mask (ImageMask) is
			// opaque where the sample is 0 (1 with Decode [1 0]); a soft mask's sample is its alpha.
			ByteBuffer b = handler.stream.streamBuffer;
			// Rows are padded to whole bytes: width 10 at 1 bit gives (10 + 7) / 8 = 2 bytes.
			int rowBytes = (alphaWidth * bpc + 7) / 8;
			// At 16 bits only the high byte of each sample is read, so max stays 255.
			int max = (1 << Math.min(bpc, 8)) - 1;
			for (int y = 0; y < alphaHeight; y++)
				for (int x = 0; x < alphaWidth; x++) {
					int bitPos = x * bpc;
					int pos = y * rowBytes + bitPos / 8;
					// On short data the rest of the row and every later row stay 0, which is
					// transparent.
					if (pos >= b.limit())
						break;
					// At 2 bits, pixel 3 starts at bit 6, so the byte is shifted right by 8 - 2 -
					// 6 = 0.
					int sample = bpc >= 8 ? b.get(pos) & 0xFF : ((b.get(pos) & 0xFF) >> (8 - bpc - bitPos % 8)) & max;
					int value;
					if (maskParams.imageMask)
						value = sample == (maskParams.inverted ? 1 : 0) ? 255 : 0;
					else {
						// Scales the sample to 0..255: at 4 bits, sample 8 gives 8 * 255 / 15 =
						// 136.
						value = sample * 255 / max;
						if (maskParams.inverted)
							value = 255 - value;
					}
					alpha[y * alphaWidth + x] = (byte) value;
				}
		}
		else if (img != null) {
			// The mask is clipped to the smaller of the two sizes, and pixels outside the image
			// stay 0.
			int w = Math.min(alphaWidth, img.getWidth()), h = Math.min(alphaHeight, img.getHeight());
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int rgb = img.getRGB(x, y);
					// Alpha is the mean of R, G and B; a stencil mask takes the inverse, so dark
					// pixels become opaque.
					int gray = (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
					alpha[y * alphaWidth + x] = (byte) (maskParams.imageMask ? 255 - gray : gray);
				}
		}
		else if (maskParams.inlineStream != null && maskParams.inlineStream.streamBuffer != null) {
			ByteBuffer b = maskParams.inlineStream.streamBuffer;
			b.position(0);
			// Raw inline bytes are copied only as far as both the data and the mask reach.
			b.get(alpha, 0, Math.min(alpha.length, b.limit()));
			b.position(0);
		}
		alphaData = buffer = ByteBuffer.wrap(alpha);
		// the mask as the handlers read it: one byte a pixel, 0 transparent, else opaque
		final byte[] alphaBytes = alpha;
		// BufferedImage rejects a zero size, so an empty mask is drawn as one transparent pixel.
		final int w = Math.max(1, alphaWidth), h = Math.max(1, alphaHeight);
		// All four handler fields share this one handler.
		maskImage = maskDecoder = smask = alphaImage = new ImageHandler(maskParams) {
			public BufferedImage constructImage() {
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
				byte[] data = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
				// TYPE_BYTE_GRAY rows are width bytes with no padding, the same layout as the
				// alpha array.
				System.arraycopy(alphaBytes, 0, data, 0, Math.min(data.length, alphaBytes.length));
				return img;
			}
		};
	}

	/** A color key mask: an array of min/max pairs, one pair a color component. */
	PdfImageState(PdfObject maskArray)
	{
		List list = ((PdfArray) maskArray).getList();
		colorKeyRange = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			// Entries that are not numbers stay 0.
			if (o instanceof PdfNumber)
				colorKeyRange[i] = ((PdfNumber) o).getInt();
		}
		// Both fields share one array.
		maskRanges = colorKeyRange;
	}
}
