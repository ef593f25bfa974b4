/*
 * Decodes an image stream's samples into a byte buffer, or for one filter code hands decoding to a
 * separate decoder. The constructor reads width, height, bits per component and an optional decode
 * array from the stream dictionary and runs the stream's filters through the PdfContext. The last
 * filter code then picks the path: code 6 reads the bytes as an encoded image with ImageIO,
 * falling back to reflectively loaded classes, and keeps the raster's bytes. Code 9 stores an
 * ImageIoImageDecoder in pixelSource and leaves pixelBuffer unset. Any other code keeps the
 * filtered bytes. applyDecode rewrites samples in place when a decode array exists.
 */
package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

class ImageObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	int width,height;
	int bitsPerComponent;
	float decodeArray[];
	ByteBuffer pixelBuffer;
	ImageHandler pixelSource;
	
	/**
	 * Each sample s becomes (Dmin + s*(Dmax-Dmin)/maxNum)*maxNum in float, then cast to a byte;
	 * with 8 bits (maxNum 255) and a decode array [1, 0], a sample of 0 becomes 255 and 255
	 * becomes 0.
	 */
	private void applyDecode(byte[] sample)
	{
		if(decodeArray == null)
			return;
		int maxNum = (int)(Math.pow(2, bitsPerComponent)-1);
		int dmin = (int)decodeArray[0]/maxNum;
		int dmax = (int)decodeArray[1]/maxNum;
		if(dmin == 0 && dmax == 1)
			return;
		int i,j;
		i=j=0;
		while(i < sample.length)
		{
			int temp =( sample[i] & 0xFF) ;
			sample[j++] = (byte) (( decodeArray[0]+temp*( decodeArray[1]- decodeArray[0])/maxNum)*maxNum);
			i++;
		}
		// Rewraps pixelBuffer over the same array, so callers see the rewritten samples.
		pixelBuffer = ByteBuffer.wrap(sample,0,sample.length);
	}
	/**
	 * Returns null when the reflective reader produces no image.
	 */
	private WritableRaster readRaster(ByteArrayInputStream bin) throws PdfException
	{
		WritableRaster raster=null;
		BufferedImage newImage = readImageReflectively(bin);
		if(newImage != null)
			raster = newImage.getRaster();
		
		return raster;
	}
	/**
	 * Static caches, filled on first use and shared by every instance.
	 */
	static Class byteArrayClass;
	static Class stringClass;
	static Class inputStreamClass;
	 /**
	  * Turns a missing class into a NoClassDefFoundError carrying the original exception as its
	  * cause.
	  */
	 static Class loadClass(String s) {
	        try {
	            return Class.forName(s);
	        }  catch (ClassNotFoundException e) {
	            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	        }
	    }
	/**
	 * Chains reflective calls: builds an object from the stream's bytes, passes it to a second
	 * object through a one-argument method, hands that to a static method on the first class with
	 * a string, and casts the result of a no-argument call to BufferedImage. Any failure is
	 * printed and rethrown as a PdfException with a localized message.
	 */
	private BufferedImage readImageReflectively(ByteArrayInputStream bin) throws PdfException
	{
		BufferedImage newImage=null;
		try{
			 Class<? > forName = Class.forName(PdfSignature.decodeString(""));
			 Class<? > forName2 = Class.forName(PdfObject.decodeString(""));
			 Class<? > forName3 = Class.forName(PdfSignature.decodeString(""));
			 byteArrayClass = byteArrayClass == null ?byteArrayClass = loadClass(PdfObject.decodeString("")): byteArrayClass;
			 
			 Constructor<?> constructor =forName2.getConstructor(byteArrayClass);
			 // ImageIO.read may already have consumed the stream; reset returns to the mark, which
			 // for a ByteArrayInputStream is the start unless mark was called, so available() then
			 // counts every byte.
			 bin.reset();
			 byte[] buf = new byte[bin.available()];
			 bin.read(buf);
			 Object data = constructor.newInstance(buf);
			 
			 Object stream = forName3.newInstance();
			 inputStreamClass = inputStreamClass == null ? loadClass(PdfSignature.decodeString("")) :inputStreamClass;
			
             Method method = forName3.getMethod(
				PdfObject.decodeString(""), inputStreamClass);
             method.invoke(stream, data);
             
			 stringClass  = stringClass == null ? loadClass(PdfSignature.decodeString("")):stringClass;
			
             Method method2 = forName.getMethod(
				PdfSignature.decodeString(""), stringClass, forName3);
             Object image = method2.invoke(null, PdfObject.decodeString(""), stream);
              newImage = (BufferedImage) image.getClass()
				.getMethod(PdfObject.decodeString(""))
				.invoke(image);
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new PdfException(PdfMessages.getString(PdfSignature.decodeString("")));
		}
		return newImage;
	}

	/**
	 * A null or non-stream object leaves every field at its default.
	 */
	ImageObject(PdfObject imgObj, PdfContext context) throws PdfException, IOException
	{
		if(imgObj == null || !(imgObj instanceof PdfStream))
			return;

		PdfStream img = (PdfStream) imgObj;
		
		width =((PdfNumber)img.streamDict.getValue(new PdfName(""))).getInt();
		height =((PdfNumber)img.streamDict.getValue(new PdfName(""))).getInt();
		bitsPerComponent =((PdfNumber)img.streamDict.getValue(new PdfName(""))).getInt();
		
		PdfArray decode =(PdfArray) img.streamDict.getValue(new PdfName(PdfObject.decodeString("")));
		if(decode != null)
		{
			decodeArray = new float[decode.getList().size()];
			int i=0;
			while(i< decode.getList().size())
			{
				decodeArray[i] = (float)((PdfNumber)decode.getList().get(i)).getVal();
				i++;
			}		
		}
		
		
		if(img.streamDict.getValue(new PdfName("")) != null)
		{
			PdfObject  PdfObj =img.streamDict.getValue(new PdfName(""));
			if(PdfObj != null)
			{
				
				int[] images = context
						.getDecompFilterType(PdfObj);
				if(images[images.length-1]==6)
				{
					// The filtered buffer is copied out and read as an encoded image.
					context.decompByFilters(images, img);
    				
					byte[] sdata = new byte[img.streamBuffer.limit()];
    				img.streamBuffer.get(sdata, 0, sdata.length);
    				ByteArrayInputStream bin = new ByteArrayInputStream(sdata);
    				
    				WritableRaster raster=null;
    				BufferedImage newImage=null;
    				// ImageIO.read returns null when no reader accepts the data; that case and any
    				// exception other than PdfException retry through readRaster, while a
    				// PdfException propagates.
    				try {
						newImage = ImageIO.read(bin);
						if(newImage == null)
							raster = readRaster(bin);
						else
							raster = newImage.getRaster();
					} catch (PdfException et) {
						throw et;
					} catch (Exception e) {
						raster = readRaster(bin);
					}
    				
    				// Bank 0 of a byte-backed raster holds the samples; the cast requires a
    				// DataBufferByte.
    				byte[] data = ((DataBufferByte)raster.getDataBuffer()).getData(0);
    				if(this.decodeArray != null)
    					applyDecode(data);
    		        pixelBuffer = ByteBuffer.wrap(data, 0, data.length);
    				return;
				}
				else 
				context.decompByFilters(images, img);
				if(images[images.length-1]==9)
				{
					DeviceContext imData=new DeviceContext(imgObj,false,context);
					pixelSource = new ImageIoImageDecoder(imData);
					return;
				}
				
				// Copies the buffer so applyDecode can rewrite samples without touching the
				// stream.
				byte[] sdata = new byte[img.streamBuffer.limit()];
				img.streamBuffer.get(sdata, 0, sdata.length);

				if(this.decodeArray != null)
					applyDecode(sdata);

				pixelBuffer = ByteBuffer.wrap(sdata, 0, sdata.length);
			} 
			 		
		}
		else
		{
			if(decodeArray != null)
			{
				// No filter entry: the raw bytes are copied only when a decode array must rewrite
				// them.
				byte[] sdata = new byte[img.streamBuffer.limit()];
				img.streamBuffer.get(sdata, 0, sdata.length);
				pixelBuffer = ByteBuffer.wrap(sdata, 0, sdata.length);
				applyDecode(sdata);
				return;
			}
			
			// Without a decode array the stream's own buffer is shared, not copied.
			pixelBuffer = img.streamBuffer;
		}
	}	
}
