package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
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
		PdfStream copy = new PdfStream((PdfDict) source.streamDict.clone(),
				source.streamBuffer == null ? null : source.streamBuffer.duplicate());
		DeviceContext maskParams = new DeviceContext(copy, true, context);
		maskParams.softMask = null;
		maskParams.mask = maskParams.maskInfo = maskParams.imageState = maskParams.alphaMask = null;
		if (maskParams.colorSpace == null)
			maskParams.colorSpace = maskParams.colorspace = context.getViewerColorspace(new PdfName("DeviceGray"));
		ImageHandler handler = new ImageBuilder(maskParams);
		maskImage = maskDecoder = smask = alphaImage = handler;
		BufferedImage img = handler.constructImage();
		alphaWidth = width = maskParams.width;
		alphaHeight = height = maskParams.height;
		byte[] alpha = new byte[alphaWidth * alphaHeight];
		if (maskParams.bitsPerComponent == 1 && handler.stream != null && handler.stream.streamBuffer != null) {
			// 1-bit samples, rows padded to whole bytes. A stencil mask (ImageMask) paints where the
			// sample is 0 (1 with Decode [1 0]); a 1-bit soft mask is opaque where the sample is 1.
			ByteBuffer b = handler.stream.streamBuffer;
			int rowBytes = (alphaWidth + 7) / 8;
			int paintBit = maskParams.imageMask ? (maskParams.inverted ? 1 : 0) : 1;
			for (int y = 0; y < alphaHeight; y++)
				for (int x = 0; x < alphaWidth; x++) {
					int pos = y * rowBytes + x / 8;
					if (pos >= b.limit())
						break;
					int bit = (b.get(pos) >> (7 - x % 8)) & 1;
					alpha[y * alphaWidth + x] = (byte) (bit == paintBit ? 255 : 0);
				}
		}
		else if (img != null) {
			int w = Math.min(alphaWidth, img.getWidth()), h = Math.min(alphaHeight, img.getHeight());
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int rgb = img.getRGB(x, y);
					int gray = (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
					alpha[y * alphaWidth + x] = (byte) gray;
				}
		}
		else if (maskParams.inlineStream != null && maskParams.inlineStream.streamBuffer != null) {
			ByteBuffer b = maskParams.inlineStream.streamBuffer;
			b.position(0);
			b.get(alpha, 0, Math.min(alpha.length, b.limit()));
			b.position(0);
		}
		alphaData = buffer = ByteBuffer.wrap(alpha);
	}

	/** A color key mask: an array of min/max pairs, one pair a color component. */
	PdfImageState(PdfObject maskArray)
	{
		List list = ((PdfArray) maskArray).getList();
		colorKeyRange = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			if (o instanceof PdfNumber)
				colorKeyRange[i] = ((PdfNumber) o).getInt();
		}
		maskRanges = colorKeyRange;
	}
}
