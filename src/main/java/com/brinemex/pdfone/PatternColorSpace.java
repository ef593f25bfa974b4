package com.brinemex.pdfone;

import java.io.IOException;

class PatternColorSpace extends PdfColorSpace {
	
		PatternColorSpace(Object csDict, PdfContext resources) 
														throws IOException, PdfException {
			super(csDict, resources);
			detectPatternColorSpace(csDict);
		}
		
		// Detects a Pattern colorspace array and the device colorspace that may follow it
		private void detectPatternColorSpace(Object csDict) throws IOException, PdfException {
		// Only an array form is examined; a bare name or dictionary leaves the type and id set by
		// the superclass constructor.
		if (csDict instanceof PdfArray) {
			csDict = (PdfArray) csDict;
			PdfObject iDevice;

			for (int i = 0; i < ((PdfArray) csDict).getList().size(); i++) {
				iDevice = (PdfObject) ((PdfArray) csDict).getList().get(i);
				
				PdfObject _iDevice = iDevice;
				
				// The loop resolves each reference in turn, so it ends only once
				// the resolved object is no longer an indirect reference.
				while (iDevice instanceof PdfIndirectReference) {	

					iDevice = baseDevice.getObject(iDevice);			
					_iDevice = iDevice;
				}
				
				if (_iDevice != null && _iDevice instanceof PdfName && ((PdfName) _iDevice).getString().equals("Pattern")) {
					
					this.colorspaceType = 27;
					
					// Only element 1 is checked for a base device space, and only when it is a
					// name; any other form keeps the pattern type with no device id.
					if (((PdfArray) csDict).getList().size() > 1 && ((PdfArray) csDict).getList().get(1) instanceof PdfName) {
						
						PdfName csName;
						csName = (PdfName) ((PdfArray) csDict).getList().get(1);
						if (csName.getString().equals("DeviceGray")) {
							this.colorspaceId = 28;
							return;
						}
						if (csName.getString().equals("DeviceRGB")) {
							this.colorspaceId = 29;
							return;
						}
						if (csName.getString().equals("DeviceCMYK")) {
							this.colorspaceId = 30;
							return;
						}
					}
				}
			}
		}
	}
}
