/*
 * Gathers an image stream's attributes from its dictionary, resolving each value through the
 * PdfContext: bits per component, size, filters, color space, decode array, a fill flag with the
 * current fill color, a mask image, a soft mask and the image-mask flag. Inline images keep the
 * stream itself; other images keep only an indirect reference, leaving stream null. Most
 * attributes are looked up under one key and then a second key. When no color space entry exists,
 * one is inferred from the bit depth and buffer length. When the last filter code is 6,
 * streamLength is derived from the color space and may be replaced by a dictionary integer.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

/**
 * 	This class encapsulates all information of inline Image stream
 *
 */
class InlineImageData
{
 
  /**
   * Per-component values copied from the decode array entry, or null when absent.
   */
  double[] decode; 
  int bitsPerComponent;
  PdfColorSpace colorSpace;
  /**
   * Filter codes from getDecompFilterType; the last one is checked at the end of the constructor.
   */
  int[] filterTypes;
  PdfStream stream;
  PdfIndirectReference reference;
  boolean inline;
  int width;
  int height;
  boolean stencil = false;
  protected PdfContext baseDevice;
  
  
  Color fillColor;
  boolean hasFill = false;
  PdfImageState softMask = null;
  boolean imageMask;
  PdfDict streamDict ;
  
  /**
   * Pixels of the mask image entry, decoded eagerly by the ImageObject constructor.
   */
  ImageObject imageData = null;
  int shiftCount = 0;
  /**
   * 0 or 1 from resolveFilterFlag, or an integer read from the dictionary when the last filter
   * code is 6.
   */
  int streamLength = 1;
  /**
   * This method resolves the filter flag for Image Data
   */
  private void resolveFilterFlag()
  {
	  // Types 23, 24 and 25 yield 1 only for colorspaceId 8, 11, 14, 19 or 21 and 0 otherwise;
	  // types 2, 5, 8 and 17 yield 1; any other type yields 0. For example, type 25 with id 12
	  // gives 0.
	  switch(colorSpace.colorspaceType)
	  {
	  case 23:
	  case 24:
	  case 25:

		  switch(((PdfColorSpace)colorSpace).colorspaceId)
		  {
		  case 8:
		  case 11:
		  case 14:
		  case 19:
		  case 21:

			  streamLength = 1;
			  return;

		  }
		  streamLength = 0;
		  break; 

	  case 2:
	  case 5:
	  case 8:
	  case 17:

		  streamLength = 1;
		  break;

	  default:
		  streamLength = 0;
		  break;

	  }
  }
  /**
   * 	Constructor to initialize Inline Image data
   */
  InlineImageData(PdfObject streamObject,boolean isInline,PdfContext baseDevice) throws IOException, PdfException
{
		  // Stored before the stream check, so even a non-stream argument leaves the context set.
		  this.baseDevice = baseDevice;

		  if(streamObject == null || !(streamObject instanceof PdfStream))
			  return;

		  PdfStream stObj = (PdfStream) streamObject;
		  streamDict = stObj.streamDict;
		  
		  if(isInline)
		  {
		   	  inline = true;
		   	  stream = stObj;
		   	  
		  }
		  else
		  {
			  // Keeps only object and generation numbers; stObj is cleared, so later buffer reads
			  // use streamObject.
			  reference = new PdfIndirectReference(stObj.getObjectNumber(), stObj.getGenerationNumber());
			  stObj = null;
		  }
		   
		  HashMap imgAttrs = (HashMap) streamDict.map;

		  if(imgAttrs.containsKey(new PdfName("BitsPerComponent"))) 
				  {
			  PdfObject bpc = baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName("BitsPerComponent")));
				  // A value that does not resolve to PdfInteger leaves bitsPerComponent at 0.
				  bitsPerComponent =(bpc instanceof PdfInteger)?(((PdfInteger)bpc).getInt()):bitsPerComponent;
				  } 
		  else if(imgAttrs.containsKey(new PdfName(T1PFBReader.decodeString("")))) 		  
		  {
			  PdfObject bpc = baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName(PdfPageTextCache.decodeString(""))));
			    bitsPerComponent = (bpc instanceof PdfInteger)?(((PdfInteger)bpc).getInt()):bitsPerComponent;
		  }

		  if(imgAttrs.containsKey(new PdfName("Width"))) 
		  {

		  	// The resolved value must be a PdfInteger, or the cast throws ClassCastException.
		  	width = ((PdfInteger)baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName("Width")))).getInt();
			  
		  } 
		  
		  else if(imgAttrs.containsKey(new PdfName(""))) 
		  {

			  	width = ((PdfInteger)baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName("")))).getInt();
			  
		  }
		  
		  if(imgAttrs.containsKey(new PdfName("Height"))) 
		  {

			  height = ((PdfInteger)baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName("Height"))))     .getInt();
			  
		  } 
		  
		  else if(imgAttrs.containsKey(new PdfName(""))) 
		  {

			  	height = ((PdfInteger)baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName(""))))     .getInt();
			  
		  }


		  if(imgAttrs.containsKey(new PdfName("Filter"))) {

			  PdfObject filter = baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName("Filter")));

			  filterTypes= baseDevice.getDecompFilterType(filter);
			   
		  } 
		  
		  else if(imgAttrs.containsKey(new PdfName(""))) 
		  {

			  	 filterTypes =	baseDevice.getDecompFilterType(baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName(""))));
			  
		  }
		  
		  // Defaults to {0} so the final check on the last element has an array to index.
		  if(filterTypes==null)
			  filterTypes = new int[]{0};
		  
		  PdfObject cs = null;
		  if(imgAttrs.containsKey(new PdfName("ColorSpace"))) {

				cs = baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName("ColorSpace")));
				colorSpace = baseDevice.getViewerColorspace(cs);

		  } else if(imgAttrs.containsKey(new PdfName(""))) {

			  cs = baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName("")));
			  // A name goes through readColorSpace, an array through getViewerColorspace; any
			  // other type leaves colorSpace null but cs set, so no space is inferred.
			  if(cs instanceof PdfName)
			  {
			  colorSpace  = baseDevice.readColorSpace(((PdfName)cs).getString());
			  }
			  else if(cs instanceof PdfArray)
				  colorSpace = baseDevice.getViewerColorspace(cs);
		  }
		  
		  // With 8 bits, a buffer of width*height*3 bytes gives DeviceRGB, width*height gives
		  // DeviceGray and width*height*4 gives DeviceCMYK; a 10x10 image with 300 bytes becomes
		  // DeviceRGB. With 1 bit it is DeviceGray, and any other depth passes null.
		  if(cs == null)
		  {
			  if(this.bitsPerComponent==8)
			  {  
				  if(((PdfStream) streamObject).streamBuffer.limit() == width*height*3)
					  cs = new PdfName("DeviceRGB");
				  if(((PdfStream) streamObject).streamBuffer.limit() == width*height)
					  cs = new PdfName("DeviceGray");
				  else if(((PdfStream) streamObject).streamBuffer.limit() == width*height*4)
					  cs = new PdfName("DeviceCMYK");
			  }
			  else if(this.bitsPerComponent ==1)
			  {
				  cs  = new PdfName("DeviceGray");
			  }
			  colorSpace = baseDevice.getViewerColorspace(cs);
			  
		  }
		  
		 PdfObject decode = null;
		 
		   
		  if(imgAttrs.containsKey(new PdfName(T1PFBReader.decodeString(""))))
		  {
			  decode = baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName(PdfPageTextCache.decodeString(""))));
		   }
		  else if(imgAttrs.containsKey(new PdfName("")))
		  {
			  decode = baseDevice.getObject((PdfObject)imgAttrs.get(new PdfName("")));
		  }
		  
		  if(decode!=null && decode instanceof PdfArray)
		  {
			  this.decode = new double[((PdfArray)decode).getList().size()];	
			  int i=0;
			  while(i<((PdfArray)decode).getList().size())
				  {
				  this.decode[i] = ((PdfNumber)((PdfArray)decode).getList().get(i++)).getVal();
				  }
			   		  	
		  }
		  
		  // Reuses the variable for a boolean entry.
		  decode = null;
		  
		  if(imgAttrs.containsKey(new PdfName(T1PFBReader.decodeString("")))) {

			  decode = (PdfBoolean) imgAttrs.get(new PdfName(PdfPageTextCache.decodeString("")));

		  }
		  else if(imgAttrs.containsKey(new PdfName(T1PFBReader.decodeString(""))))
		  {
			  decode = (PdfBoolean) imgAttrs.get(new PdfName(PdfPageTextCache.decodeString("")));
		  }
		  
		  if(decode!=null)
		  { this.hasFill = (((PdfBoolean)decode).getBooleanValue()); 
		  // Captures the context's fill color at construction time, not when the image is drawn.
		  this.fillColor = baseDevice.pdfBrush.fillColor;
		  }
		  
		  Object imageMask = null;
		  if(imgAttrs.containsKey(new PdfName(T1PFBReader.decodeString(""))))
		  {imageMask =imgAttrs.get(new PdfName(PdfPageTextCache.decodeString("")));
			  imageMask = baseDevice.getObject((PdfObject)imageMask);
			  
			  this.imageData = new ImageObject((PdfObject) imageMask, baseDevice);			  
		  }
		  
		  
		  Object SMask = null;
		  if(imgAttrs.containsKey(new PdfName(T1PFBReader.decodeString("")))) {

			  SMask = imgAttrs.get(new PdfName(PdfPageTextCache.decodeString("")));
					  SMask = baseDevice.getObject((PdfObject)SMask);
					  // A stream gives a PdfImageState bound to the context, an array one without
					  // it; any other type leaves softMask null.
					  if(SMask instanceof PdfStream)
					  this.softMask = new PdfImageState((PdfObject) SMask,baseDevice);
					  else if(SMask instanceof PdfArray)
						  this.softMask = new PdfImageState((PdfObject) SMask);
			  
		  }
		  
		 
		  if(imgAttrs.containsKey(new PdfName(T1PFBReader.decodeString("")))) {

			  

				 // The entry is cast directly, without resolving an indirect reference.
				 this.imageMask = (((PdfBoolean)imgAttrs.get(new PdfName(PdfPageTextCache.decodeString("")))).getBooleanValue());
				
		  }
		  
		  if(this.filterTypes[filterTypes.length-1] ==6)
				{
					resolveFilterFlag();
					if(imgAttrs.containsKey(new PdfName(T1PFBReader.decodeString(""))))
					{
						PdfObject obj = (PdfObject) imgAttrs.get(new PdfName(PdfPageTextCache.decodeString("")));
						// Follows chains of indirect references until a direct object is reached.
						while(obj instanceof PdfIndirectReference)
							obj = baseDevice.getObject(obj);
						if(obj instanceof PdfInteger)
							streamLength = ((PdfInteger)obj).getInt();

					}
				}
}


}
