/*
 * Builds a CIE-based color space from an array. The superclass constructor runs first, then
 * colorspaceType is set to 16 and processCIEbasedColorspace reads the array.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class CalGrayColorSpace extends PdfColorSpace {

	CalGrayColorSpace(Object o, PdfContext context) throws IOException, PdfException {
		super(o, context);
		colorspaceType = 16;
		processCieArray((PdfArray) o);
	}
	private void processCieArray(PdfArray a)throws IOException, PdfException {
		processCIEbasedColorspace(a, false);
	}

}
