package com.brinemex.pdfone;

import java.io.IOException;

class CIEBasedColorSpace extends ColorSpace2{
	
	CIEBasedColorSpace(Object arr,PdfContext pdfContext) throws IOException, PdfException {
		super(arr, pdfContext);
		colorspaceType = 17; 
		init((PdfArray)arr);
	}

	private void init(PdfArray ciearr) throws IOException, PdfException {
		processCIEbasedColorspace(ciearr, false);
	}
	
}
