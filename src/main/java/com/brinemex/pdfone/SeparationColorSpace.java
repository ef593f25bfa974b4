/*
 * Fills the inherited PdfColorSpace fields from a separation array: type 25 is set, the name or
 * names in element 1 are validated, and only when validation fails is the base space read from
 * element 2 and the function from element 3.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;

class SeparationColorSpace extends PdfColorSpace
{
	private void parseSeparation(PdfArray Separation) throws PdfException, IOException
	{
		colorspaceType = 25;
		PdfObject baseDevice = null;
		// With an array, each name is checked in turn, stopping at the first that leaves
		// validColors false; every element must be a PdfName.
		if((baseDevice  = (PdfObject)(Separation.getList().get(1))) instanceof PdfArray)
		{
			PdfArray baseDevices = (PdfArray)baseDevice;
			int i=0;
			while(i < baseDevices.getList().size())
			{
				PdfName baseColors = (PdfName)baseDevices.getList().get(i);
				validateColor(baseColors);
				if(!validColors)
					break;
				i++;
			}
		}
		else if(baseDevice instanceof PdfName)
		{
			validateColor((PdfName)baseDevice);
		}
		// validColors is inherited state set by validateColor.
		if(!validColors)
		{
			String baseName = null;
			baseDevice = (PdfObject)(Separation.getList().get(2));
			if(baseDevice instanceof PdfIndirectReference)
			{
				baseDevice = this.baseDevice.getObject(baseDevice);
			}
			if(baseDevice instanceof PdfName)
			{
				baseName = ((PdfName)baseDevice).getName();
				
				// Each recognized base name sets componentCount and colorspaceId, for example 3
				// components with id 11 for the first match; an unrecognized name leaves both
				// unchanged.
				if(baseName.equalsIgnoreCase(PdfPen.decodeString("")))
{componentCount=3;colorspaceId=11;}else if(baseName.equalsIgnoreCase(PdfExtGraphicState.decodeString("")))
{componentCount=4;
colorspaceId=10;
}
				else if(baseName.equalsIgnoreCase(PdfPen.decodeString("")))
				{
			    	  colorspaceId = 12;componentCount=1;}
				else  if(baseName.equals(PdfExtGraphicState.decodeString("")))
{ colorspaceId = 18;componentCount=1;}
			 else  if(baseName.equals(PdfPen.decodeString("")))
				{
					componentCount=3;
			    	  colorspaceId = 19;
				}
				
				
				
			}
			else if(baseDevice instanceof PdfArray)
				processCIEbasedColorspace(baseDevice, false);
			// The function is read whether element 2 was a name or an array.
			altImageFunction = this.getFunction((PdfObject)(Separation.getList().get(3)));
		}
	}

	SeparationColorSpace(Object CS, PdfContext device) throws IOException, PdfException
	{
		// The superclass runs first so this.baseDevice and the inherited fields exist before
		// parsing; CS must be a PdfArray.
		super(CS,device);
		parseSeparation((PdfArray)CS);
	}

}
