// Stand-in for the old JDK's com.sun.image.codec.jpeg decoder (gone since Java 7): decodes a JPEG to a raster.
package com.sun.image.codec.jpeg;

import java.awt.image.Raster;
import java.io.IOException;

/**
 * Declares only decodeAsRaster; the JDK interface also had decodeAsBufferedImage.
 */
public interface JPEGImageDecoder {
	Raster decodeAsRaster() throws IOException;
}
