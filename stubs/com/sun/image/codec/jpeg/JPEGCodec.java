// Stand-in for the old JDK's com.sun.image.codec.jpeg.JPEGCodec (gone since Java 7): JPEG rasters through ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * This stub decodes at once with any ImageIO reader, whereas the JDK's decoder reads only when
 * decodeAsRaster is called.
 */
public class JPEGCodec {
	public static JPEGImageDecoder createJPEGDecoder(InputStream in) throws IOException {
		final ImageInputStream input = ImageIO.createImageInputStream(in);
		Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
		if (!readers.hasNext())
			throw new IOException("no JPEG reader");
		final ImageReader reader = readers.next();
		reader.setInput(input);
		final Raster raster = reader.readRaster(0, null);
		reader.dispose();
		return new JPEGImageDecoder() {
			public Raster decodeAsRaster() {
				return raster;
			}
		};
	}
}
