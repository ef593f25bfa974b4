package com.brinemex.pdfone;

/**
 * Handler for image data of a filter the library does not decode itself; the image is
 * read by whichever javax.imageio reader accepts the data.
 */
class ImageIoImageDecoder extends ImageDecoder {

	/**
	 * Passes the device context straight to ImageDecoder and adds no state of its own.
	 */
	ImageIoImageDecoder(DeviceContext params) {
		super(params);
	}
}
