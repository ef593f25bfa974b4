package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

/**
 * JPEG image kept in its original data with the DCTDecode filter.
 */
final class JpegImage extends PdfImage {

	/**
	 * JPEG format
	 */
	static final PdfName dctFilterValue = new PdfName("DCTDecode");
	/**
	 * Filter key
	 */
	static final PdfName filterKey = new PdfName("Filter");
	private FileImageInputStream imageStream;

	JpegImage(FileImageInputStream imageInStream) throws IOException, PdfException
	{
		// Set the required fields in the inherited structure
		this.imageStream = imageInStream;

		// Add the filter name to image stream
		streamDict.setValue(filterKey, dctFilterValue);

		// Read image using Java ImageIO
		loadImage();
	}

	/**
	 * Only sets <code>streamBuffer</code>, <code>width</code>,
	 * <code>height</code>, <code>bitsPerComp</code> and
	 * <code>colorSpace</code> fields of the <code>Image</code> class
	 */
	private void loadImage() throws IOException, PdfException
	{
		BufferedImage bufImage;
		PdfName colorSpace = null;
		byte[] imgInBytes;

		// Read JPEG image bytes and store
		imgInBytes = new byte[(int) imageStream.length()];
		imageStream.read(imgInBytes);

		// Position back the stream to beginning
		imageStream.seek(0);

		// Set the buffer with image data bytes
		streamBuffer = ByteBuffer.wrap(imgInBytes);

		// Get the image using Java ImageI/O
		bufImage = ImageIO.read(imageStream);

		// Get Java image properties
		ColorModel colorModel = bufImage.getColorModel();
		int javaColorSpace = colorModel.getColorSpace().getType();
		switch(javaColorSpace)
		{
			case ColorSpace.TYPE_RGB:
				colorSpace = CS_DEVICE_RGB;
				break;
			case ColorSpace.TYPE_GRAY:
				colorSpace = CS_DEVICE_GRAY;
				break;
			default:
				throw new PdfException(PdfMessages
						.getString(PdfCCITTCode.decodeString("")) 
						+ colorModel.getColorSpace()
								.getName(javaColorSpace) 
						+ PdfMessages.getString(PdfPen.decodeString("")) 
				);						
		}
		bitsPerComp = colorModel.getPixelSize()
				/ colorModel.getNumColorComponents();
		this.colorSpace = colorSpace;
		width = bufImage.getWidth();
		height = bufImage.getHeight();		
	}
}
