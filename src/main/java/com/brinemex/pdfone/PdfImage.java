package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

/**
 * An image XObject: its samples in the stream buffer, its size in pixels,
 * color space and bits per component. JpegImage, BmpImage and
 * RenderedImagePdfImage are its kinds; create(path) picks one by the file's
 * signature.
 */
public class PdfImage extends PdfStream {

	static final PdfName CS_DEVICE_RGB = new PdfName("DeviceRGB");
	static final PdfName CS_DEVICE_GRAY = new PdfName("DeviceGray");
	static final PdfName CS_INDEXED = new PdfName("Indexed");

	// size in pixels
	float width;
	float height;
	int bitsPerComp = 8;
	PdfObject colorSpace;
	boolean isIndexed;
	// soft mask (alpha) of the image, written as its own object
	PdfStream smask;
	// color table of an indexed color space
	PdfStream lookUpStream;

	// rotation in degrees and the corner it turns about
	double rotation;
	int positionOfRotation;

	// the size the image is drawn at, in the measurement unit of the caller
	float scaledWidth;
	float scaledHeight;

	private float storedWidth, storedHeight;
	private double storedRotation;
	private int storedPosition;

	PdfImage() {
		super();
	}

	/**
	 * Creates an image from a JPEG, BMP or any file ImageIO reads (PNG, GIF ...).
	 */
	public static PdfImage create(String path) throws IOException, PdfException {
		// Fails with PdfException before any stream is opened when the path is null, missing or a
		// directory.
		if (path == null || !new File(path).isFile())
			throw new PdfException("image file not found: " + path);
		byte[] head = new byte[4];
		int n;
		InputStream in = new FileInputStream(path);
		try {
			// One read may return fewer than 4 bytes, and -1 for an empty file. Each signature
			// test below checks n first.
			n = in.read(head);
		} finally {
			in.close();
		}
		PdfImage image;
		// A JPEG file starts with FF D8 FF.
		if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
			image = new JpegImage(new FileImageInputStream(new File(path)));
		} else if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
			// BmpImage reads the little-endian headers that follow the signature
			FileImageInputStream bmp = new FileImageInputStream(new File(path));
			bmp.setByteOrder(ByteOrder.LITTLE_ENDIAN);
			// Skips the two signature bytes, so BmpImage starts reading just after them.
			bmp.skipBytes(2);
			image = new BmpImage(bmp);
		} else {
			// ImageIO returns null rather than throwing when no reader accepts the file.
			BufferedImage buffered = ImageIO.read(new File(path));
			if (buffered == null)
				throw new PdfException("unknown image format: " + path);
			image = new RenderedImagePdfImage(buffered);
		}
		// The drawing size starts equal to the size in pixels.
		image.scaledWidth = image.width;
		image.scaledHeight = image.height;
		return image;
	}

	public synchronized void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public synchronized void setPositionOfRotation(int position) {
		this.positionOfRotation = position;
	}

	/**
	 * Keeps the drawing size and rotation, which a draw call changes for a while.
	 */
	synchronized void store() {
		storedWidth = scaledWidth;
		storedHeight = scaledHeight;
		storedRotation = rotation;
		storedPosition = positionOfRotation;
	}

	synchronized void reStore() {
		scaledWidth = storedWidth;
		scaledHeight = storedHeight;
		rotation = storedRotation;
		positionOfRotation = storedPosition;
	}

	/**
	 * The version of the running Java as major.minor[...], e.g. 17.0.9.
	 */
	static String getJavaVersion() {
		String version = System.getProperty("java.version");
		// A version with no dot, such as 17, becomes 17.0, so the result always has a major and a
		// minor part.
		if (version.indexOf('.') < 0)
			version = version + ".0";
		return version;
	}

	/**
	 * Makes the soft mask of the image from one alpha byte per pixel.
	 */
	void createSMaskDict(int w, int h, byte[] alpha) {
		// The mask is 8-bit DeviceGray, so alpha must hold w*h bytes, row by row. For example, a
		// 4x3 image needs 12 bytes.
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("XObject"));
		map.put(new PdfName("Subtype"), new PdfName("Image"));
		map.put(new PdfName("Width"), new PdfInteger(w));
		map.put(new PdfName("Height"), new PdfInteger(h));
		map.put(new PdfName("ColorSpace"), CS_DEVICE_GRAY);
		map.put(new PdfName("BitsPerComponent"), new PdfInteger(8));
		smask = new PdfStream(new PdfDict(map), ByteBuffer.wrap(alpha));
	}

	/**
	 * Fills the image XObject entries of the stream dictionary.
	 */
	synchronized void setImageDict() {
		// The dictionary is created on the first call. Later calls overwrite the same keys.
		if (streamDict == null)
			streamDict = new PdfDict(new HashMap());
		HashMap map = streamDict.getMap();
		map.put(new PdfName("Type"), new PdfName("XObject"));
		map.put(new PdfName("Subtype"), new PdfName("Image"));
		// The float size is truncated, so a width of 99.7 is written as 99.
		map.put(new PdfName("Width"), new PdfInteger((int) width));
		map.put(new PdfName("Height"), new PdfInteger((int) height));
		// ColorSpace is left out when unset. BitsPerComponent is always written and is 8 unless
		// changed.
		if (colorSpace != null)
			map.put(new PdfName("ColorSpace"), colorSpace);
		map.put(new PdfName("BitsPerComponent"), new PdfInteger(bitsPerComp));
	}
}
