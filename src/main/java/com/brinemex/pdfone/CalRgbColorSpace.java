/*
 * Builds a CIE-based color space the same way as CalGrayColorSpace, with colorspaceType 17. The
 * argument must be a PdfArray, or the cast throws ClassCastException.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class CalRgbColorSpace extends PdfColorSpace{
	
	CalRgbColorSpace(Object arr,PdfContext pdfContext) throws IOException, PdfException {
		super(arr, pdfContext);
		colorspaceType = 17; 
		init((PdfArray)arr);
	}

	private void init(PdfArray ciearr) throws IOException, PdfException {
		processCIEbasedColorspace(ciearr, false);
	}
	
}
