package com.brinemex.pdfone;

/**
 * An image handler that reads its samples itself (DCT and CCITT data) and may keep
 * them ready between renderings.
 */
abstract class IndexedImage extends ImageHandler {

	/**
	 * Starts false; subclasses decide when the samples are ready.
	 */
	boolean streamReady;

	IndexedImage(DeviceContext params) {
		super(params);
	}
}
