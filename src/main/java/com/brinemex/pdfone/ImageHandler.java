/*
 * Decodes PDF image sample data into java.awt BufferedImages and draws them onto a Graphics2D.
 * constructImage loads the image stream, from an indirect reference or an inline stream, and
 * decodes it through its filters into the stream field. The get*, create* and convert* methods
 * then read stream.streamBuffer and the palette stream of the colour space held in the shared
 * params, and build an image for the bit depth, colour space and mask kind;
 * getIndexedBufferedImage picks among the indexed cases by bits per component. CMYK samples become
 * RGB by interpolating fixed coefficients over the corners of the CMYK cube, and soft-mask or
 * colour-key data supplies per-pixel alpha. render composites an image with the renderer's alpha,
 * either whole or in horizontal bands whose heights createImageHeightToPatches computes. Many
 * decoders rewind the shared ByteBuffers themselves and stop quietly when sample data runs out,
 * leaving the rest of the image zeroed.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

class ImageHandler extends PdfDrawable implements Serializable {

	protected static final int ONE_BPC_GRAYIMAGE = 1;
	protected static final int EIGHT_BPC_GRAYIMAGE = 2;
	protected static final int FOUR_BPC_RGBIMAGE = 3;
	protected static final int EIGHT_BPC_RGBIMAGE = 4;
	protected static final int EIGHT_BPC_CMYKIMAGE = 5;
	protected static final int FOUR_BPC_CMYKIMAGE = 6;
	int decodeCount = 0;
	/**
	 * Set once constructImage has run the stream through its filters, so later calls on the same
	 * object do not decode the stream again.
	 */
	boolean decompressed = false;
	private static final long serialVersionUID = 1L;
	/**
	 * Set by render when the renderer requested scaling and the current transform has non-zero X
	 * and Y scale; nothing shown here clears it.
	 */
	boolean rendered;
	/**
	 * Shared per-image state: dimensions, bits per component, colour space and palette stream,
	 * soft mask, mask info, decode array and the owning device. Several methods move the positions
	 * of buffers held here, and create1BPCIndexImage can set maskInfo to null.
	 */
	DeviceContext params;
	/**
	 * Decoded image data; stays null until constructImage fills it, so each decoder method must be
	 * called after constructImage.
	 */
	PdfStream stream;
	/**
	 * Band heights from createImageHeightToPatches, top band first; when non-null, render draws
	 * band by band instead of drawing the whole image.
	 */
	ArrayList patches;
	boolean active = true;
	
	/**
	 * Only stores the context; the stream is loaded later by constructImage.
	 */
	ImageHandler(DeviceContext params) {
		this.params = params;
	}
	
	/**
	 * Converts one CMYK colour with components in 0..1 to 0..255 RGB by weighting a fixed RGB
	 * coefficient triple at each corner of the CMYK cube with the product of the distances to the
	 * opposite faces. With c=m=y=k=0 only the first weight is 1, giving r=g=b=1 and {255,255,255};
	 * with only k=1 the second term is 1, giving 0.1373, 0.1216, 0.1255 and, after (int)(x * 255)
	 * truncation, {35,31,32}. The cmyk array holds R, G and B despite its name.
	 */
	protected int[] convertCMYK2RGB(float c, float m, float y, float k) {
		float[] cmyk = new float[3]; // Red, Green, Blue
		double oneMinusC = 1.0F - c;
		double oneMinusM = 1.0F - m;
		double oneMinusY = 1.0F - y;
		double oneMinusK = 1.0F - k;
		double r, g, b;
		// weighted sum over all corners of the CMYK cube
		r = g = b = oneMinusC * oneMinusM * oneMinusY * oneMinusK;
		// The weights of all sixteen corners sum to 1 for inputs in 0..1; corners that are missing
		// or omit a channel, such as all four inks at 1, add zero to that channel.
		double term = oneMinusC * oneMinusM * oneMinusY * k;
		r = r + 0.1373 * term;
		g = g + 0.1216 * term;
		b = b + 0.1255 * term;
		term = oneMinusC * oneMinusM * y * oneMinusK;
		r = r + term;
		g = g + 0.949 * term;
		term = oneMinusC * oneMinusM * y * k;
		r = r + 0.1098 * term;
		g = g + 0.102 * term;
		term = oneMinusC * m * oneMinusY * oneMinusK;
		r = r + 0.9255 * term;
		b = b + 0.549 * term;
		r = r + 0.1412 * (oneMinusC * m * oneMinusY * k);
		term = oneMinusC * m * y * oneMinusK;
		r = r + 0.9294 * term;
		g = g + 0.1098 * term;
		b = b + 0.1412 * term;
		r = r + 0.1333 * (oneMinusC * m * y * k);
		term = c * oneMinusM * oneMinusY * oneMinusK;
		g = g + 0.6784 * term;
		b = b + 0.9373 * term;
		term = c * oneMinusM * oneMinusY * k;
		g = g + 0.0588 * term;
		b = b + 0.1412 * term;
		term = c * oneMinusM * y * oneMinusK;
		g = g + 0.651 * term;
		b = b + 0.3137 * term;
		g = g + 0.0745 * (c * oneMinusM * y * k);
		term = c * m * oneMinusY * oneMinusK;
		r = r + 0.1804 * term;
		g = g + 0.1922 * term;
		b = b + 0.5725 * term + 0.0078 * (c * m * oneMinusY * k);
		term = c * m * y * oneMinusK;
		r = r + 0.2118 * term;
		g = g + 0.2119 * term;
		b = b + 0.2235 * term;
		
		// Clamping keeps the later (int)(x * 255) inside 0..255 even when the inputs fall outside
		// 0..1.
		cmyk[0] = clampUnit(r);
		cmyk[1] = clampUnit(g);
		cmyk[2] = clampUnit(b);
				
		// set the output array
		return new int[] { (int)(cmyk[0] * 255), (int)(cmyk[1] * 255), (int)(cmyk[2] * 255)};
	}
	
	/** A CMYK palette entry: four bytes from offset, each 0 to 255. */
	private int[] convertCMYK2RGB(byte[] palette, int offset) {
		// Each byte is masked to 0..255 before scaling, so 0xFF becomes 1.0 rather than a negative
		// value. Callers pass offsets 0 and 4 for the two entries of a 1-bit palette, so such a
		// palette needs at least eight bytes.
		return convertCMYK2RGB((palette[offset] & 0xFF) / 255f, (palette[offset + 1] & 0xFF) / 255f,
				(palette[offset + 2] & 0xFF) / 255f, (palette[offset + 3] & 0xFF) / 255f);
	}

	private float clampUnit(double value) {
		if (value < 0.0) return 0f;
		if (value > 1.0) return 1f;
		return (float) value;
	}

	
	/**
	 * Builds a TYPE_BYTE_GRAY image from one index byte per pixel, looking each index up in the
	 * one-component palette stream. Rows are read in order from the start of the stream; when the
	 * index data ends early the method returns, and the pixels not reached stay 0.
	 */
	protected BufferedImage get8BPCIndexedGrayImage() {
		
		int x = 0, width = 0, height = 0;
		width = params.width;
		height = params.height;
		ByteBuffer index_buffer = null,  color = null;
		index_buffer = stream.streamBuffer;
		index_buffer.position(0);
		color = ((PdfColorSpace) params.colorspace).colorspaceStream
		.streamBuffer;
		color.position(0);
		int colorspaceCompCount = params.colorspace.componentCount;
		byte[] colorRGB = new byte[colorspaceCompCount];
		int index2 = 0;
		BufferedImage bf = new BufferedImage(width, height,
				BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < height; i++) {
			// Early exit when the stream holds fewer than width * height bytes; rows below stay
			// black.
			if(index_buffer.position() >= index_buffer.limit()) {
				return bf;
			}
			// index2 is the column and restarts at 0 for each row; the loop also ends mid-row if
			// the stream runs out.
			for (int j = index2 = 0; j < width
					&& index_buffer.position() < index_buffer
							.limit(); j++) {
				x = index_buffer.get() & 0xFF;
				if(x < 0) {
					x = 0;
				}
				else if (x > params.colorspace.bitsPerComponent)
					x = params.colorspace.bitsPerComponent;
				// The palette holds componentCount bytes per entry, so index 5 with one component
				// starts at byte 5.
				color
				.position(x
						* colorspaceCompCount);
				color.get(colorRGB, 0, colorspaceCompCount);
				// On a gray raster setDataElements takes one element from colorRGB; this method is
				// reached from getIndexedBufferedImage only when componentCount is 1.
				bf.getRaster().setDataElements(index2++, i, colorRGB);
			}
		}
		return bf;
	}
	
	/**
	 * Unpacks 2-bit palette indices, four per byte and high bits first, into a TYPE_3BYTE_BGR
	 * image, looking each up in a three-byte-per-entry palette. Output bytes are written
	 * sequentially through index, and each row begins on a fresh stream byte.
	 */
	private BufferedImage get2BPCIndexedRGBImage() {
		BufferedImage bf = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_3BYTE_BGR);
		byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
		int index = 0;
		stream.streamBuffer.position(0);
		ByteBuffer color = ((PdfColorSpace) params.colorspace).colorspaceStream.getBuffer();
		byte[] colorMap = new byte[color.limit()];
		color.position(0);
		color.get(colorMap, 0, color.limit());
		int x2 = 0;
		try {
			for(int i = 0; i < params.height; i++)
			{
				int j = 0;
				// x2 counts every pixel written so far and caps the total at width * height. When
				// j is reset to 0 mid-byte the while loop goes on with the next byte under the
				// same i, but since output goes through the running index the pixels still land in
				// row order.
				while(j < params.width && x2 < (params.width * params.height))
				{
					// get() throws BufferUnderflowException when the stream ends; the empty
					// handler below turns that into an early finish with the remaining pixels
					// black.
					int val = stream.streamBuffer.get() & 0xFF;
					// The mask 192 (binary 11000000) picks the top two bits; dividing it by 4
					// while shift drops by 2 walks down the byte. For val 0b11010010 the pixels
					// are 3, 1, 0, 2.
					int mask = 192;
					for(int shift = 6; shift >= 0; shift -= 2)
					{
						// At the end of a row the unused low bits of the current byte are dropped,
						// so a width of 5 uses two bytes per row with the last six bits ignored.
						if(j >= params.width) {
							j = 0;
							break;
						}
						byte pixel = (byte) ((val & mask) >> shift);
						// Pixels are written only for colour space type 5, whose palette is read
						// as three bytes per entry; for any other type index does not advance and
						// the buffer stays zero.
						if(params.colorspace.colorspaceType == 5) {
							// TYPE_3BYTE_BGR stores blue first, so the palette's third byte goes
							// first and its first byte last.
							buff[index++] = colorMap[pixel * 3 + 2];
							buff[index++] = colorMap[pixel * 3 + 1];
							buff[index++] = colorMap[pixel * 3];
						}
						j++;
						mask /= 4;
						x2++;
					}
				}
			}
		}
		catch(BufferUnderflowException e)
		{
		}
		return bf;
	}
	
	/**
	 * Chooses the decoder for an indexed image by bits per component and then by mask kind. For 2
	 * and 4 bpc a soft mask selects the masked variant. At 8 bpc a one-component palette goes to
	 * the gray decoder before any mask is looked at, and otherwise the order is soft mask, then
	 * maskInfo's mask image, then its colour key range.
	 */
	protected BufferedImage getIndexedBufferedImage()
	{
		 BufferedImage bf = null;
		 if(params.bpc == 1)
		 {
			return create1BPCIndexImage();
		 }
		 else if(params.bpc == 2)
		 {
				 if(params.softMask != null)
				return	get2BPCIndexedMaskedImage();
				else
			 	return get2BPCIndexedRGBImage();
		 }
		 else if(params.bpc == 4)
		 {
			 if(params.softMask != null) 
					return get4BPCMaskedIndexedRGBAImage();
			else
			 	return get4BPCIndexedRGBImage();
		 }
		 else if(params.bpc == 8)
		 {
			 if(params.colorspace.componentCount == 1)
				return get8BPCIndexedGrayImage();
		     // A maskInfo with neither a mask image nor a colour key range leaves bf null.
		     if(params.softMask != null)
		        return get8BPCIndexedRGBAImage();			 
			  else if(params.maskInfo != null)
			  	{
				   if(params.maskInfo.maskImage != null)	 				   
					    return get8BPCMaskIndexedRGBA();  
				   else if(params.maskInfo.colorKeyRange != null)
					  return get8BPCColorKeyMaskIndexedImage();  
			  	}
				else  
					bf = get8BPCIndexedRGBImage();
		 }
		 
		// Null for bit depths other than 1, 2, 4 and 8, and for the unmatched 8 bpc mask case.
		return bf; 
	}
	
	protected BufferedImage getImage(int imageHeight) {
		return null;
	}
	   /**
	    * Converts a byte raster holding only the CMYK components named in the colour space's
	    * cmykList into an opaque TYPE_3BYTE_BGR image. The raster's backing array is read
	    * sequentially, one byte for each present component per pixel, in row order.
	    */
	   private BufferedImage cmykRasterToRGB(WritableRaster writableRaster) {
			float C = -1,M = -1, Y = -1, K = -1;
			boolean cExist = false, mExist = false, yExist = false, kExist = false;
			BufferedImage bf = null;
			byte[] colorBytes = null;
			// Each cmykList entry is compared with the strings decodeString returns and sets a
			// matching flag; the pixel loop reads one byte for each flag that is set, in C, M, Y,
			// K order.
			for(int i = 0 ; i < params.colorspace.cmykList.size() ; i++) {
				if(params.colorspace.cmykList.get(i).equals(PdfCCITTCode.decodeString(""))) {
					cExist = true;
				}
				else if(params.colorspace.cmykList.get(i).equals(PdfBrush.decodeString(""))) {
					mExist = true;
				}
				else if(params.colorspace.cmykList.get(i).equals(PdfCCITTCode.decodeString(""))) {
					yExist = true;
				}
				else if(params.colorspace.cmykList.get(i).equals(PdfBrush.decodeString(""))) {
					kExist = true;
				}
			}
			
			// Defaults for components not present in the list: C, M and Y count as 0 and K as 1.
			float cyanTemp = 0f, magentaTemp = 0f, yellowTemp = 0f, blackTemp = 1f;
			int index3 = 0;
				bf = new BufferedImage(params.width, params.height, BufferedImage.TYPE_3BYTE_BGR);
				byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
				colorBytes = new byte[3];
				WritableRaster raster = writableRaster;
				// The raster must be byte-backed and must pack exactly the present components per
				// pixel with no row padding, because datLength walks the whole backing array.
				byte[] dat = ((DataBufferByte) raster.getDataBuffer()).getData();
				int datLength = 0;
				for (int i = 0; i < params.height; i++) {
					for (int j = 0; j < params.width; j++) {
						if(cExist) {
							cyanTemp = (dat[datLength++] & 0xFF) / 255f;
						}
						if(mExist) {
							magentaTemp = (dat[datLength++] & 0xFF) / 255f;
						}
						if(yExist) {
							yellowTemp = (dat[datLength++] & 0xFF) / 255f;
						}
						if(kExist) {
							blackTemp = (dat[datLength++] & 0xFF) / 255f;
						}
						if(cyanTemp != C || magentaTemp != M || yellowTemp != Y || blackTemp != K) {
							colorBytes = cmykToRgbBytes(cyanTemp, magentaTemp, yellowTemp, blackTemp);
						}
						// colorBytes is R, G, B, while the BGR buffer takes blue first, so the
						// bytes are written in reverse.
						buff[index3 ++] = colorBytes[2];
						buff[index3 ++] = colorBytes[1];
						buff[index3 ++] = colorBytes[0];
					}
				}
			return bf;
	    }
	   
	   /**
	    * Like cmykRasterToRGB, but the output is TYPE_4BYTE_ABGR and each pixel's alpha is the
	    * next byte of the soft mask's alphaData.
	    */
	   private BufferedImage cmykRasterWithAlphaMask(WritableRaster writableRaster) {
			float C = -1,M = -1, Y = -1, K = -1;
			boolean cExist = false, mExist = false, yExist = false, kExist = false;
			BufferedImage bf = null;
			byte[] colorBytes = null;
			for(int i = 0 ; i < params.colorspace.cmykList.size() ; i++) {
				if(params.colorspace.cmykList.get(i).equals(PdfCCITTCode.decodeString(""))) {
					cExist = true;
				}
				else if(params.colorspace.cmykList.get(i).equals(PdfBrush.decodeString(""))) {
					mExist = true;
				}
				else if(params.colorspace.cmykList.get(i).equals(PdfCCITTCode.decodeString(""))) {
					yExist = true;
				}
				else if(params.colorspace.cmykList.get(i).equals(PdfBrush.decodeString(""))) {
					kExist = true;
				}
			}
			
			float cyanTemp = 0f, magentaTemp = 0f, yellowTemp = 0f, blackTemp = 1f;
			int index3 = 0;
				bf = new BufferedImage(params.width, params.height, BufferedImage.TYPE_4BYTE_ABGR);
				byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
				// Rewinding puts the first alpha byte against the first pixel; one byte is
				// consumed per pixel, so alphaData needs at least width * height bytes.
				params.softMask.alphaData.position(0);
				colorBytes = new byte[3];
				byte[] dat = ((DataBufferByte) writableRaster.getDataBuffer()).getData();
				int datLength = 0;
				for (int i = 0; i < params.height; i++) {
					for (int j = 0; j < params.width; j++) {
						if(cExist) {
							cyanTemp = (dat[datLength++] & 0xFF) / 255f;
						}
						if(mExist) {
							magentaTemp = (dat[datLength++] & 0xFF) / 255f;
						}
						if(yExist) {
							yellowTemp = (dat[datLength++] & 0xFF) / 255f;
						}
						if(kExist) {
							blackTemp = (dat[datLength++] & 0xFF) / 255f;
						}
						if(cyanTemp != C || magentaTemp != M || yellowTemp != Y || blackTemp != K) {
							colorBytes = cmykToRgbBytes(cyanTemp, magentaTemp, yellowTemp, blackTemp);
						}
						// The raw 4BYTE_ABGR layout is alpha, blue, green, red, so alpha goes
						// first and then the RGB bytes in reverse.
						buff[index3 ++] = params.softMask.alphaData.get();
						buff[index3 ++] = colorBytes[2];
						buff[index3 ++] = colorBytes[1];
						buff[index3 ++] = colorBytes[0];
					}
				}
			return bf;
	    }
	   
	   /**
	    * Soft-masked conversion that ignores cmykList and reads all four components of every pixel
	    * through getDataElements, so the raster must have four byte bands in C, M, Y, K order.
	    */
	   private BufferedImage cmykRasterWithAlphaMaskDirect(WritableRaster writableRaster) {
			float C = -1,M = -1, Y = -1, K = -1;
			byte[] pixel = new byte[4];
			BufferedImage bf = new BufferedImage(params.width, params.height, BufferedImage.TYPE_4BYTE_ABGR);
			byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
			int index = 0;
			params.softMask.alphaData.position(0);
			byte[] colorBytes = new byte[3];
			for (int i = 0; i < params.height; i++) {
				for (int j = 0; j < params.width; j++) {
					writableRaster.getDataElements(j, i, pixel);
					float cyanTemp = (pixel[0] & 0xFF) / 255f;
					float magentaTemp = (pixel[1] & 0xFF) / 255f;
					float yellowTemp = (pixel[2] & 0xFF) / 255f;
					float blackTemp = (pixel[3] & 0xFF) / 255f;
					if(cyanTemp != C || magentaTemp != M || yellowTemp != Y || blackTemp != K) {
						colorBytes = cmykToRgbBytes(cyanTemp, magentaTemp, yellowTemp, blackTemp);
					}
					buff[index++] = params.softMask.alphaData.get();
					buff[index++] = colorBytes[2];
					buff[index++] = colorBytes[1];
					buff[index++] = colorBytes[0];
				}
			}
			return bf;
	   }
	   
	   /**
	    * Converts a CMYK raster to RGB. When the colour space's validColors is set, the readers
	    * that honour cmykList are used; otherwise each pixel is taken as a full four-byte CMYK
	    * sample. A soft mask makes the output TYPE_4BYTE_ABGR with per-pixel alpha, and without
	    * one the output is opaque TYPE_3BYTE_BGR.
	    */
	   protected BufferedImage convertCMYK2RGB(WritableRaster writableRaster) {
		   BufferedImage bfimage = null;
		   if(params.colorspace.validColors) {
				if(params.softMask != null) {
					bfimage = cmykRasterWithAlphaMask(writableRaster);
		        }
				else {
					bfimage = cmykRasterToRGB(writableRaster);
				}
		   }
		   else {
					if(params.softMask != null) {
						bfimage = cmykRasterWithAlphaMaskDirect(writableRaster);
					}
					else {
						bfimage = convertCMYKtoRGBthroughDataBuffer(writableRaster);
					}
				}
		      return bfimage;  
	    }	   
	   
	   /**
	    * Converts interleaved CMYK bytes in bb2 into an RGB image of the given size, applying
	    * inversion from the decode array and per-pixel alpha from the soft mask when alphaData is
	    * present. bb2 is read only by absolute get calls from index 0, so its position neither
	    * matters nor changes, and it must hold width * height pixels of the component count in
	    * use.
	    */
	   protected BufferedImage convertCMYKtoRGB(ByteBuffer bb2, int width, int height) {			
			float C = -1,M = -1, Y = -1, K = -1;
			BufferedImage bf = null;
			byte[] colorBytes = null;
			boolean invert = false;
			float cyanTemp = 0f, magentaTemp = 0f, yellowTemp = 0f, blackTemp = 1f;
			int index = 0, index2 = 0;
			// Only the exact decode arrays [1 0 1 0 1 0 1 0] and [1 0] turn on inversion, which
			// maps each component byte v to 255 - v; any other array leaves the samples unchanged.
			if (this.params.decodeArray != null) {
				if (this.params.decodeArray.length == 8) {
					if (this.params.decodeArray[0] == 1.0 && this.params.decodeArray[1] == 0.0 && this.params.decodeArray[2] == 1.0 && this.params.decodeArray[3] == 0.0 && this.params.decodeArray[4] == 1.0 && this.params.decodeArray[5] == 0.0 && this.params.decodeArray[6] == 1.0 && this.params.decodeArray[7] == 0.0) {
						invert = true;
					}
				} else if (this.params.decodeArray.length == 2 && this.params.decodeArray[0] == 1.0 && this.params.decodeArray[1] == 0.0) {
					invert = true;
				}
			}
	        // With validColors only the components named in cmykList are read per pixel; the flag
	        // loop matches the one in cmykRasterToRGB.
	        if(params.colorspace.validColors) {
	        	boolean cExist = false, mExist = false, yExist = false, kExist = false;
	        
	            for(int i = 0 ; i < params.colorspace.cmykList.size() ; i++) {
	                if(params.colorspace.cmykList.get(i).equals(PdfCCITTCode.decodeString(""))) {
	                    cExist = true;
	                }
	                else if(params.colorspace.cmykList.get(i).equals(PdfBrush.decodeString(""))) {
	                    mExist = true;
	                }
	                else if(params.colorspace.cmykList.get(i).equals(PdfCCITTCode.decodeString(""))) {
	                    yExist = true;
	                }
	                else if(params.colorspace.cmykList.get(i).equals(PdfBrush.decodeString(""))) {
	                    kExist = true;
	                }
	             }
	        
	            int index4 = 0;
				// Both the soft mask and its alphaData must be present for the alpha path;
				// otherwise the opaque path below is used.
				if (params.softMask != null && params.softMask.alphaData != null) {
					bf = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
					params.softMask.alphaData.position(0);
					byte[] colorBytes2 = new byte[4];
					index4 = 0;
					for (int i = 0; i < height; i++) {
					    for (int j = 0; j < width; j++) {
							if (cExist) {
								byte cC = bb2.get(index4);
								if (invert) {
									// Subtracting the signed byte still yields 255 - v modulo 256:
									// v = 200 is stored as -56, 255 + 56 = 311, and narrowing to
									// byte gives 55.
									cC = (byte) (255 - cC);
								}
								index4++;
								cyanTemp = (cC & 0xFF) / 255f;
							}
							if (mExist) {
								byte cM = bb2.get(index4);
								if (invert) {
									cM = (byte) (255 - cM);
								}
								index4++;
								magentaTemp = (cM & 0xFF) / 255f;
							}
							if (yExist) {
								byte cY = bb2.get(index4);
								if (invert) {
									cY = (byte) (255 - cY);
								}
								index4++;
								yellowTemp = (cY & 0xFF) / 255f;
							}
							if (kExist) {
								byte cK = bb2.get(index4);
								if (invert) {
									cK = (byte) (255 - cK);
								}
								index4++;
								blackTemp = (cK & 0xFF) / 255f;
							}
							// C, M, Y and K hold the last colour converted; they start at -1,
							// which no component can equal, so the first pixel always converts and
							// runs of identical pixels reuse the cached RGB.
							if (cyanTemp != C || magentaTemp != M || yellowTemp != Y || blackTemp != K) {
								System.arraycopy(cmykToRgbBytes(cyanTemp, magentaTemp, yellowTemp, blackTemp), 0, colorBytes2, 0, 3);
								C = cyanTemp;
								M = magentaTemp;
								Y = yellowTemp;
								K = blackTemp;
							}
							// Slot 3 takes the alpha byte, then the pixel is written as alpha,
							// blue, green, red to match the raw 4BYTE_ABGR layout.
							colorBytes2[3] = params.softMask.alphaData.get();
							buff[index++] = colorBytes2[3];
							buff[index++] = colorBytes2[2];
							buff[index++] = colorBytes2[1];
							buff[index++] = colorBytes2[0];

					    }
					}
				}
				else {
					// Opaque path: three bytes per output pixel, blue first.
					bf= new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
					byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
					index4 = 0;
					colorBytes = new byte[3];
					for (int i = 0; i < height; i++) {
					    for (int j = 0; j < width; j++) {
							if (cExist) {
								byte cC = bb2.get(index4);
								if (invert) {
									cC = (byte) (255 - cC);
								}
								index4++;
								cyanTemp = (cC & 0xFF) / 255f;
							}
							if (mExist) {
								byte cM = bb2.get(index4);
								if (invert) {
									cM = (byte) (255 - cM);
								}
								index4++;
								magentaTemp = (cM & 0xFF) / 255f;
							}
							if (yExist) {
								byte cY = bb2.get(index4);
								if (invert) {
									cY = (byte) (255 - cY);
								}
								index4++;
								yellowTemp = (cY & 0xFF) / 255f;
							}
							if (kExist) {
								byte cK = bb2.get(index4);
								if (invert) {
									cK = (byte) (255 - cK);
								}
								index4++;
								blackTemp = (cK & 0xFF) / 255f;
							}							
					    	// Same cache as above; the cached values are updated before
					    	// conversion, so colorBytes always matches C, M, Y, K.
					    	if (cyanTemp != C || magentaTemp != M || yellowTemp != Y || blackTemp != K) {
					    		C = cyanTemp;	M = magentaTemp;	Y = yellowTemp;		K = blackTemp;
					    		colorBytes = cmykToRgbBytes(C, M, Y, K);			
					    	}
							buff[index++] = colorBytes[2];
							buff[index++] = colorBytes[1];
							buff[index++] = colorBytes[0];
					    }
					}
				}
			}
	        else {
				// Without validColors each pixel is exactly four bytes, C, M, Y, K, and index2
				// advances by 4 per pixel.
				if (params.softMask != null  && params.softMask.alphaData != null) {
					bf = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
					index = 0;
					params.softMask.alphaData.position(0);
					index2 = 0;
					byte[] colorBytes2 = new byte[4];
					for (int i = 0; i < height; i++) {
						for (int j = 0; j < width; j++) {
							byte cC = bb2.get(index2);
							if (invert) {
								cC = (byte) (255 - cC);
							}
							index2++;
							cyanTemp = (cC & 0xFF) / 255f;
							byte cM = bb2.get(index2);
							if (invert) {
								cM = (byte) (255 - cM);
							}
							index2++;
							magentaTemp = (cM & 0xFF) / 255f;
							byte cY = bb2.get(index2);
							if (invert) {
								cY = (byte) (255 - cY);
							}
							index2++;
							yellowTemp = (cY & 0xFF) / 255f;
							byte cK = bb2.get(index2);
							if (invert) {
								cK = (byte) (255 - cK);
							}
							index2++;
							blackTemp = (cK & 0xFF) / 255f;
							if (cyanTemp != C	|| magentaTemp != M	|| yellowTemp != Y	|| blackTemp != K) {
								System.arraycopy(cmykToRgbBytes(cyanTemp, magentaTemp, yellowTemp, blackTemp), 0, colorBytes2, 0, 3);	
								C = cyanTemp;
								M = magentaTemp;
								Y = yellowTemp;
								K = blackTemp;
							}
							colorBytes2[3] = params.softMask.alphaData.get();
							buff[index++] = colorBytes2[3];
							buff[index++] = colorBytes2[2];
							buff[index++] = colorBytes2[1];
							buff[index++] = colorBytes2[0];
						}
					}
				}
				else {
					// Opaque four-component path; same caching and reversed byte order as the
					// other opaque branch.
					bf= new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
					byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
					index = 0;
					index2 = 0;
					colorBytes = new byte[3];
					for (int i = 0; i < height; i++) {
						for (int j = 0; j < width; j++) {
							byte cC = bb2.get(index2);
							if (invert) {
								cC = (byte) (255 - cC);
							}
							index2++;
							cyanTemp = (cC & 0xFF) / 255f;
							byte cM = bb2.get(index2);
							if (invert) {
								cM = (byte) (255 - cM);
							}
							index2++;
							magentaTemp = (cM & 0xFF) / 255f;
							byte cY = bb2.get(index2);
							if (invert) {
								cY = (byte) (255 - cY);
							}
							index2++;
							yellowTemp = (cY & 0xFF) / 255f;
							byte cK = bb2.get(index2);
							if (invert) {
								cK = (byte) (255 - cK);
							}
							index2++;
							blackTemp = (cK & 0xFF) / 255f;							
							if (cyanTemp != C || magentaTemp != M || yellowTemp != Y || blackTemp != K) {
								C = cyanTemp;
								M = magentaTemp;
								Y = yellowTemp;
								K = blackTemp;						
								colorBytes = cmykToRgbBytes(C, M, Y, K);			
							}
							buff[index++] = colorBytes[2];
							buff[index++] = colorBytes[1];
							buff[index++] = colorBytes[0];
						}
					}
				}
	        }
				return bf;
	    }
	
	/**
	 * Loads the image stream and decodes it through params.filters, then decodes the palette
	 * stream. If there is no stream and the image is not deferred, or an indirect reference has
	 * not been decoded yet, the stream is dereferenced through the page's reader. An existing
	 * stream that is not deferred or already decoded is reused, and otherwise the inline stream is
	 * used. Any failure is reported through sendRenderError. The value returned is the null that
	 * bf starts with; the effect is the filled stream field that the decoder methods read.
	 */
	public BufferedImage constructImage() {
		BufferedImage bf = null;
		try{
		PdfIndirectReference ref = params.indirectRef;
		PdfContext context = params.baseDevice; 
		if((stream == null && !params.deferred)|| (ref != null  
				&& !decompressed))
		{
			// The reference is dereferenced afresh each time decompressed is false, so a second
			// call after a failed decode retries the load.
			stream = (PdfStream) context.page.originDoc.reader.dereference(ref);
			context.decompByFilters(params.filters, stream);
			// Set only after decompByFilters returns; if it throws, the flag stays false.
			decompressed = true;
		}
		else if(stream != null && (!params.deferred || decompressed))
		{
			// stream is already decoded
		}
		else
		{
			// Deferred images without a decoded stream use the inline data carried in params.
			stream = params.inlineStream;
			context.decompByFilters(params.filters, stream);
			decompressed = true;
		}
		try{
			// The palette stream is decompressed on every call and any exception is dropped, so a
			// missing or undecodable palette does not stop the image stream from being loaded.
			PdfFilter.decompress(((PdfColorSpace) params.colorspace).colorspaceStream);
		}
		catch (Exception e){
			
		}
		}
		catch (Exception e)
		{
			// Errors from loading or decoding the image stream go to the device instead of
			// propagating.
			params.baseDevice.sendRenderError(e);
		}			
		return  bf;
	}
	
	/**
	 * Builds an image from 1-bit samples that choose between the first and second palette entries.
	 * The palette is one gray byte, three RGB bytes or four CMYK bytes per entry, depending on
	 * colour space type 4, 5 or 6. With a soft mask each pixel is written with its alpha byte into
	 * a TYPE_4BYTE_ABGR image; without one the bits go into a byte-per-pixel raster under a
	 * two-entry IndexColorModel, optionally with colour-key transparency. Each row starts on a
	 * fresh stream byte.
	 */
	protected BufferedImage create1BPCIndexImage(){
		
		 // A soft mask larger than the image in both dimensions goes to the special case, which
		 // scales the image up to the mask size.
		 if(params.softMask != null && params.width < params.softMask.alphaWidth && params.height < params.softMask.alphaHeight){
			 return create1BPCIndexImage_Specialcase();
         }
		
	byte[] color1 = null, color2 = null;
	BufferedImage bf = null;		
	ByteBuffer color = null;
	byte[] maskArr = null;
	
	// Rewinds the sample stream, since other methods share and move its position.
	stream.streamBuffer.position(0);
	color = ((PdfColorSpace) params.colorspace).colorspaceStream.getBuffer();
	maskArr = new byte[color.limit()];
	color.position(0);
	color.get(maskArr, 0, color.limit());
	// color1 is the entry for bit 0 and color2 for bit 1; for type 4 the single gray byte is
	// repeated into R, G and B.
	if(params.colorspace.colorspaceType == 4)
	{
		if(params.softMask != null){
			bf = new BufferedImage(params.width, params.height,
					BufferedImage.TYPE_4BYTE_ABGR);
			color1 = new byte[4];
			// Slot 3 is only a placeholder here; the soft-mask loop overwrites it with each
			// pixel's alpha.
			color1[0] = maskArr[0]; color1[1] = maskArr[0]; color1[2] = maskArr[0]; color1[3] = (byte)255;
			color2 = new byte[4];
			color2[0] = maskArr[1]; color2[1] = maskArr[1]; color2[2] = maskArr[1]; color2[3] = (byte)0;
		}
		else{
			color1 = new byte[]{maskArr[0], maskArr[0], maskArr[0]};
			color2 = new byte[]{maskArr[1], maskArr[1], maskArr[1]};
		}
	}
	else if(params.colorspace.colorspaceType == 5)
	{
		if(params.softMask != null){
			bf = new BufferedImage(params.width, params.height,
					BufferedImage.TYPE_4BYTE_ABGR);
			color1 = new byte[4];
			color1[0] = maskArr[0]; color1[1] = maskArr[1]; color1[2] = maskArr[2];  color1[3] = (byte)255;
			color2 = new byte[4];
			color2[0] = maskArr[3]; color2[1] = maskArr[4]; color2[2] = maskArr[5]; color2[3] = (byte)0;
		}
		else{
			bf = new BufferedImage(params.width, params.height,
					BufferedImage.TYPE_3BYTE_BGR);
			color1 = new byte[3];
			color1[0] = maskArr[0]; color1[1] = maskArr[1]; color1[2] = maskArr[2];
			color2 = new byte[3];
			color2[0] = maskArr[3]; color2[1] = maskArr[4]; color2[2] = maskArr[5];
		}
	}
	else if(params.colorspace.colorspaceType == 6)
	{
		if(params.softMask != null){
			bf = new BufferedImage(params.width, params.height,
					BufferedImage.TYPE_4BYTE_ABGR);
			params.softMask.alphaData.position(0);
			color1 = new byte[4];			
            // CMYK palette entries are four bytes each, so the second entry starts at offset 4.
            final int[] rgb = convertCMYK2RGB(maskArr, 0);
			color1[0] = (byte) rgb[0];	color1[1] = (byte) rgb[1];	color1[2] = (byte) rgb[2];	color1[3] = (byte) 255;
			color2 = new byte[4];
			final int[] rgb2 = convertCMYK2RGB(maskArr, 4);
			color2[0] = (byte) rgb2[0];	color2[1] = (byte) rgb2[1];	color2[2] = (byte) rgb2[2]; color2[3] = (byte) 0;			
                
		}
		else{
			
			color1 = new byte[3]; 
			final int[] rgb = convertCMYK2RGB(maskArr, 0);
			color1[0] = (byte) rgb[0];	color1[1] = (byte) rgb[1];	color1[2] = (byte) rgb[2];	
			final int[] rgb2 = convertCMYK2RGB(maskArr, 4);
			color2 = new byte[3];
			color2[0] = (byte) rgb2[0];	color2[1] = (byte) rgb2[1];	color2[2] = (byte) rgb2[2];
		}
	}
	
	// Soft-mask path: alpha comes from alphaData, read in step with the bits and rewound first.
	if(params.softMask != null)
	{
		params.softMask.alphaData.position(0);
		int val;
		WritableRaster wr3 = bf.getRaster();
		// Rows stop early once the stream is exhausted; unwritten pixels stay fully transparent.
		for(int i = 0; i < params.height && stream.streamBuffer.position() < stream.streamBuffer.limit(); i++)
		{
			int j = 0;
			while(j < params.width && stream.streamBuffer.position() < stream.streamBuffer.limit())
			{
				val = stream.streamBuffer.get() & 0xFF;		
                    int[] opaqueMaskArray = new int[8];
		      opaqueMaskArray[0] = (int)((val & 0x80) >> 7);
		      opaqueMaskArray[1] = (int)((val & 0x40) >> 6);
		      opaqueMaskArray[2] = (int)((val & 0x20) >> 5);
		      opaqueMaskArray[3] = (int)((val & 0x10) >> 4);
		      opaqueMaskArray[4] = (int)((val & 0x8) >> 3);
		      opaqueMaskArray[5] = (int)((val & 0x4) >> 2);
		      opaqueMaskArray[6] = (int)((val & 0x2) >> 1);
		      opaqueMaskArray[7] = (int)(val & 0x1);
	                
				for(int k = 0; k < 8; k++)
				{	
					byte maskVal = params.softMask.alphaData.get();
					color1[3] = maskVal;
					color2[3] = maskVal;
					if(j >= params.width)
					{
						break;
					}
					else
					{
						// On 4BYTE_ABGR, setDataElements takes R, G, B, A, which matches the
						// layout of color1 and color2.
						if(opaqueMaskArray[k] == 0)
						{
							wr3.setDataElements(j, i, color1);
							j++;
						}
					    else
					    {
					    	wr3.setDataElements(j, i, color2);
					    	j++;
					    }					    		
					}
				}
			} 
			
		}
	}
	else{
		// Without a soft mask each bit is expanded to one index byte, 0 or 1, and an
		// IndexColorModel supplies the colours.
		byte[] index_buffer_array = new byte[params.width * params.height];
		int x2 = 0;
		stream.streamBuffer.position(0);
		try{
		for(int i = 0; i < params.height; i++)
		{
			int j = 0;
			// When a row ends mid-byte, j is reset and the while loop moves on to the next byte,
			// so each row begins byte-aligned; x2 caps the total at width * height.
			while(j < params.width && x2 < (params.width * params.height))
			{
				int val = stream.streamBuffer.get() & 0xFF;
				int opaqueMaskArray[] = new int[8];
				
				opaqueMaskArray[0] = ((val & (128)) >> 7);
				opaqueMaskArray[1] = ((val & (64)) >> 6);
				opaqueMaskArray[2] = ((val & (32)) >> 5);  
				opaqueMaskArray[3] = ((val & (16)) >> 4);
				opaqueMaskArray[4] = ((val & (8)) >> 3);
				opaqueMaskArray[5] = ((val & (4)) >> 2);
				opaqueMaskArray[6] = ((val & (2)) >> 1);
				opaqueMaskArray[7] = (val & (1));

				// most significant bit first
	            for(int k = 7; k >= 0; k--)
	            {
		           	// The bits left in the byte after the row is full are discarded.
		           	if(j >= params.width){
		           			j = 0;
		           			break;
		           	}
		           else if(opaqueMaskArray[7 - k] == 0)
                   {
		        		index_buffer_array[x2] = 0;
		        		x2++;
		        		j++;
                   }
	               else {
	                	index_buffer_array[x2] = 1;
                        x2++;
                               j++;
	               }
	            }                       
			}			
		}
		}
		catch(BufferUnderflowException e)
		{		
		}
		// The mask 255 makes each byte one whole index sample, with a scanline stride equal to the
		// width.
		DataBuffer db = new DataBufferByte(index_buffer_array, index_buffer_array.length);
		SinglePixelPackedSampleModel sm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, 
				params.width, params.height, params.width, new int[] {255}); 
		WritableRaster raster = Raster.createWritableRaster(sm, db, null);
		IndexColorModel cm = null;
		byte[] alphamap = null;
		// A colour key range of exactly [0, 0] is treated as no colour key.
		if(params.maskInfo != null && params.maskInfo.colorKeyRange != null)
		{
			if(params.maskInfo.colorKeyRange[0] == 0 && params.maskInfo.colorKeyRange[1] == 0)
			{
				// This clears maskInfo in the shared params, so later calls on the same context
				// also see no mask info.
				params.maskInfo = null;
			}
		}
		// Plain case: the two opaque entries are packed as R, G, B triples, six bytes for two
		// indices.
		if(params.skipColorKey || params.softMask != null || params.maskInfo == null)
		{
			alphamap = new byte[color1.length +  color2.length];
			System.arraycopy(color1, 0, alphamap, 0, color1.length);
			System.arraycopy(color2, 0, alphamap, color1.length, color2.length);
			cm=new IndexColorModel(1, 2, alphamap, 0, false); 
		}
		else{
			if(params.maskInfo.colorKeyRange != null)
			{
				// RGBA entries: an index inside the colour key range is transparent
				alphamap = new byte[color1.length +  color2.length + 2];
				System.arraycopy(color1, 0, alphamap, 0, color1.length);
				System.arraycopy(color2, 0, alphamap, 4, color2.length);
				// Each entry's alpha is 0 when its index lies in the inclusive range: a range of
				// [1, 1] gives index 0 alpha 255 and index 1 alpha 0, so set bits become
				// transparent.
				alphamap[3] = (byte) (params.maskInfo.colorKeyRange[0] <= 0 && 0 <= params.maskInfo.colorKeyRange[1] ? 0 : 255);
				alphamap[7] = (byte) (params.maskInfo.colorKeyRange[0] <= 1 && 1 <= params.maskInfo.colorKeyRange[1] ? 0 : 255);
				cm = new IndexColorModel(1, 2, alphamap, 0, true);
			}
		}
		bf = new BufferedImage(cm, raster, false, null);

	}
       return bf;
}
	
	/**
	 * Expands 8-bit palette indices into four CMYK bytes per pixel and converts the result to RGB
	 * through convertCMYKtoRGB. Every stream byte is expanded, so the expanded buffer is four
	 * times the stream length, not four times the pixel count.
	 */
	protected BufferedImage getIndexedCMYKBufferedImage()
	{
		byte[] maskArr4 = null;
		BufferedImage bf = null;
		stream.streamBuffer.position(0);
		ByteBuffer index_buffer = stream.streamBuffer, color = ((PdfColorSpace) params.colorspace).colorspaceStream.streamBuffer;
		color.position(0);
		int x = 0;
		maskArr4 = new byte[index_buffer.limit() * 4];
		int x2 = 0;
		while(index_buffer.position() < index_buffer.limit())
		{
			x = index_buffer.get() & 0xFF;
			// Each palette entry is four bytes, so index 3 starts at byte 12.
			color.position(x * 4);
			color.get(maskArr4, x2, 4);
			x2 += 4;
		}		
		ByteBuffer linear_buffer = ByteBuffer.wrap(maskArr4, 0, maskArr4.length); 
		bf = convertCMYKtoRGB(linear_buffer, params.width, params.height);
		
		return bf;
	}
	
	   /**
	    * Same corner interpolation as convertCMYK2RGB, in float and without clamping, returning R,
	    * G, B as bytes. Weights sum to 1 and every coefficient is at most 1, so inputs in 0..1
	    * give channels in 0..1; 1.0 * 255 narrows through int 255 to byte 0xFF.
	    */
	   private byte[] cmykToRgbBytes(float c, float m, float y, float k) {
			float oneMinusC = 1 - c;
			float oneMinusM = 1 - m;
			float oneMinusY = 1 - y;
			float oneMinusK = 1 - k;
			
			float r, g, b;
			// weighted sum over all corners of the CMYK cube
			r = g = b = oneMinusC * oneMinusM * oneMinusY * oneMinusK;
			float term = oneMinusC * oneMinusM * oneMinusY * k;
			r = r + 0.1373f * term;
			g = g + 0.1216f * term;
			b = b + 0.1255f * term;
			term = oneMinusC * oneMinusM * y * oneMinusK;
			r = r + term;
			g = g + 0.949f * term;
			term = oneMinusC * oneMinusM * y * k;
			r = r + 0.1098f * term;
			g = g + 0.102f * term;
			term = oneMinusC * m * oneMinusY * oneMinusK;
			r = r + 0.9255f * term;
			b = b + 0.549f * term;
			r = r + 0.1412f * (oneMinusC * m * oneMinusY * k);
			term = oneMinusC * m * y * oneMinusK;
			r = r + 0.9294f * term;
			g = g + 0.1098f * term;
			b = b + 0.1412f * term;
			r = r + 0.1333f * (oneMinusC * m * y * k);
			term = c * oneMinusM * oneMinusY * oneMinusK;
			g = g + 0.6784f * term;
			b = b + 0.9373f * term;
			term = c * oneMinusM * oneMinusY * k;
			g = g + 0.0588f * term;
			b = b + 0.1412f * term;
			term = c * oneMinusM * y * oneMinusK;
			g = g + 0.651f * term;
			b = b + 0.3137f * term;
			g = g + 0.0745f * (c * oneMinusM * y * k);
			term = c * m * oneMinusY * oneMinusK;
			r = r + 0.1804f * term;
			g = g + 0.1922f * term;
			b = b + 0.5725f * term + 0.0078f * (c * m * oneMinusY * k);
			term = c * m * y * oneMinusK;
			r = r + 0.2118f * term;
			g = g + 0.2119f * term;
			b = b + 0.2235f * term;

           // set the output array
           return new byte[] {(byte)(r * 255),
                              (byte)(g * 255),
                              (byte)(b * 255)};
	        		   
	    }
	   
	   
	 /**
	  * Builds a TYPE_4BYTE_ABGR image from one palette index byte per pixel plus one soft-mask
	  * alpha byte per pixel, writing straight into the raster's byte array. Index, alpha and
	  * palette data are copied out first, and each buffer is rewound after copying.
	  */
	 protected BufferedImage get8BPCIndexedRGBAImage() {
			
		    int index = 0, width = 0, height = 0;
			int colorspaceCompCount = 0;
			width = params.width;
			height = params.height;
			BufferedImage bf;
			bf = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
			byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
			params.softMask.alphaData.position(0);
			byte[] alphaBuffer = new byte[params.softMask.alphaData.limit()]; 
			params.softMask.alphaData.get(alphaBuffer);
			params.softMask.alphaData.position(0);
			ByteBuffer index_buffer = stream.streamBuffer;
			index_buffer.position(0);
			byte[] indexBufferArray = new byte[index_buffer.limit()];
			index_buffer.get(indexBufferArray);
			index_buffer.position(0);
			ByteBuffer color = ((PdfColorSpace) params.colorspace).colorspaceStream
					.streamBuffer;
			color.position(0);
			byte[] colorMapArr = new byte[color.limit()];
			color.get(colorMapArr);
			color.position(0);
			colorspaceCompCount = params.colorspace.componentCount;
			int index3 = 0;
			// Processes only as many pixels as all three sources cover, so short index or alpha
			// data leaves later pixels fully transparent.
			int pixelCount = Math.min(width * height, Math.min(indexBufferArray.length, alphaBuffer.length));
				for (index = 0 ; index < pixelCount ; index++) {
					index3 = (indexBufferArray[index] & 0xFF);
					if(index3 < 0) {
						index3 = 0;
					}
					else if (index3 > params.colorspace.bitsPerComponent)
							index3 = params.colorspace.bitsPerComponent;
					// With three components, index 2 becomes palette offset 6, and bytes 6, 7 and
					// 8 are read as R, G, B.
					index3 = index3
							* colorspaceCompCount;
					// Entries that would run past the palette are skipped, leaving that pixel's
					// colour at 0 while its alpha is still set.
					if (index3 + 3 <= colorMapArr.length) {
						// Pixel n occupies bytes 4n to 4n+3 as alpha, blue, green, red, so red
						// goes to +3 and blue to +1; pixel 5 uses bytes 20 to 23.
						buff[(index << 2) + 3] = colorMapArr[index3 ++];
						buff[(index << 2) + 2] = colorMapArr[index3 ++];
						buff[(index << 2) + 1] = colorMapArr[index3 ++];
					}
					buff[index << 2] = alphaBuffer[index];
			}
			return bf;
	}


		/**
		 * Wraps the 8-bit index stream in a byte-per-pixel raster and lets an IndexColorModel
		 * built from the palette stream map indices to colours. Any exception leaves bf null.
		 */
		protected BufferedImage get8BPCIndexedRGBImage()
		{
			BufferedImage bf = null;
			try{
			ByteBuffer index_buffer = stream.streamBuffer,
					color = ((PdfColorSpace) params.colorspace).colorspaceStream
							.streamBuffer;
			index_buffer.position(0);
			color.position(0);
			// Exactly width * height bytes are taken; a shorter stream leaves the remaining
			// indices 0, which shows palette entry 0.
			byte[] index_buffer_byte_array = new byte[params.width * params.height];
			if(index_buffer_byte_array.length < index_buffer.limit())
				index_buffer.get(index_buffer_byte_array, 0, index_buffer_byte_array.length);
			else
				index_buffer.get(index_buffer_byte_array, 0, index_buffer.limit());
			DataBuffer db = new DataBufferByte(index_buffer_byte_array, index_buffer_byte_array.length);
			PixelInterleavedSampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 
					params.width, params.height, 1, params.width, new int[] {0}); 
			WritableRaster raster = Raster.createWritableRaster(sm, db, null);
			byte[] color_byte_array = new byte[color.limit()];
			color.get(color_byte_array);
			// The model reads packed R, G, B triples, and the entry count is the palette length
			// divided by the component count: 768 bytes with three components give 256 entries.
			IndexColorModel cm = new IndexColorModel(8, color_byte_array.length / params.colorspace.componentCount, color_byte_array, 0, false);
			bf = new BufferedImage(cm, raster, false, null);
			}
			catch (Exception e)
			{
				
			}
			return bf;
		}

	    /**
	     * Used when the soft mask is larger than the image in both dimensions. The 1-bit samples
	     * are first drawn opaque at image size into a BGR image, which is then scaled to the mask
	     * size in a TYPE_4BYTE_ABGR image whose alpha comes from the 1-bit mask. Unlike
	     * create1BPCIndexImage, sample bits run on across row ends with no byte alignment per row.
	     */
	    protected BufferedImage create1BPCIndexImage_Specialcase(){
		    
			byte[] color1 = null, color2 = null;
			BufferedImage bf = null;
			
			ByteBuffer color = null;
			byte[] maskArr = null;
			stream.streamBuffer.position(0);
			color = ((PdfColorSpace) params.colorspace).colorspaceStream.getBuffer();
			maskArr = new byte[color.limit()];
			color.position(0);
			color.get(maskArr, 0, color.limit());
			if(params.colorspace.colorspaceType == 4)
			{
				color1 = new byte[]{maskArr[0], maskArr[0], maskArr[0]};
				color2 = new byte[]{maskArr[1], maskArr[1], maskArr[1]};
				}			
			else if(params.colorspace.colorspaceType == 5)
			{
				color1 = new byte[3];
				color1[0] = maskArr[0]; color1[1] = maskArr[1]; color1[2] = maskArr[2];
				color2 = new byte[3];
				color2[0] = maskArr[3]; color2[1] = maskArr[4]; color2[2] = maskArr[5];
				}
			else if(params.colorspace.colorspaceType == 6)
			{
				color1 = new byte[3]; 
				int[] rgb = convertCMYK2RGB(maskArr, 0);
				color1[0] = (byte) rgb[0];	color1[1] = (byte) rgb[1];	color1[2] = (byte) rgb[2];	
				int[] rgb2 = convertCMYK2RGB(maskArr, 4);
				color2 = new byte[3];
				color2[0] = (byte) rgb2[0];	color2[1] = (byte) rgb2[1];	color2[2] = (byte) rgb2[2];
				}
			
	        bf = new BufferedImage(params.width, params.height,
					BufferedImage.TYPE_3BYTE_BGR);
	        byte[] buff = ((DataBufferByte) bf.getRaster().getDataBuffer()).getData();
	        // Counts raw buffer bytes, three per pixel, so the loop runs until every pixel's BGR
	        // triple is written.
	        int dataPixelCount = buff.length;
	        int count = 0;
	           while(count < dataPixelCount) {
	        	   
	               int val = stream.streamBuffer.get() & 0xFF;		
	               int[] opaqueMaskArray = new int[8];
				      opaqueMaskArray[0] = (int)((val & 0x80) >> 7);
				      opaqueMaskArray[1] = (int)((val & 0x40) >> 6);
				      opaqueMaskArray[2] = (int)((val & 0x20) >> 5);
				      opaqueMaskArray[3] = (int)((val & 0x10) >> 4);
				      opaqueMaskArray[4] = (int)((val & 0x8) >> 3);
				      opaqueMaskArray[5] = (int)((val & 0x4) >> 2);
				      opaqueMaskArray[6] = (int)((val & 0x2) >> 1);
				      opaqueMaskArray[7] = (int)(val & 0x1);
	                int k =0;
	                int diff = dataPixelCount - count;
	                int alphaSize = 8;
	               	
	                // Near the end only the bits still needed are used: with 10 pixels (30 bytes),
	                // after one full byte count is 24, diff is 6, and alphaSize becomes 2.
	                if(((int) (diff / 3)) < 8)
	                    alphaSize = (dataPixelCount - count) / 3;

	                   while(k < alphaSize) {
	                	   if(opaqueMaskArray[k] == 0) {
	                              buff[count++] = color1[2];
								buff[count++] = color1[1];
								buff[count++] = color1[0];
	                              }
	                           else { buff[count++] = color2[2];
								buff[count++] = color2[1];
								buff[count++] = color2[0];
	                           }
	                           
	                    k++;
	                                 }
		 
			                                         }
			             // drawImage scales the opaque image to the mask size, so every alpha byte
			             // is 255 before the mask loop overwrites it.
			             BufferedImage newBf = new BufferedImage(params.softMask.alphaWidth, params.softMask.alphaHeight, BufferedImage.TYPE_4BYTE_ABGR);
	                             Graphics2D g2d = newBf.createGraphics();
	                      g2d.drawImage(bf, 0, 0,params.softMask.alphaWidth, params.softMask.alphaHeight, null);
	                      g2d.dispose();
	                      byte[] data = ((DataBufferByte) newBf.getRaster().getDataBuffer()).getData();
	                      int index1 = 0, mask1 = 0, vbyte = 0, xbit = 0;
	                          // The mask bytes are copied out and alphaData rewound, leaving its
	                          // position at 0 for later readers.
	                          byte[] opaqueData = new byte[params.softMask.alphaData.limit()];
	                          params.softMask.alphaData.position(0);
	                          params.softMask.alphaData.get(opaqueData);
	                          params.softMask.alphaData.position(0);
	                      // the mask holds one bit per pixel, most significant bit first
	                      for(int i = 0; i < params.softMask.alphaHeight; i++)
	                      {
	                              for(int j = 0; j < params.softMask.alphaWidth; j++)
	                                    {
	                                  // A new mask byte is fetched every eight columns, and each
	                                  // mask row starts on a fresh byte: a width of 10 uses two
	                                  // bytes per row, with six bits of the second unused.
	                                  if((j % 8) == 0) {
	                                        vbyte = opaqueData[mask1];
	                                 mask1++;
	                                  }
	                                   // Math.pow gives the single-bit mask for the column: j % 8
	                                   // = 3 gives 2^4 = 16, the fourth bit from the top.
	                                   xbit = (vbyte & (int)(Math.pow(2.0, (double) (7 - (j % 8)))));
	                                   if((xbit) >> (7 - (j % 8)) == 1)
	                                   {
	                                      // index1 steps four bytes per pixel over the raw ABGR
	                                      // data, touching only the alpha byte: 255 for a set bit,
	                                      // 0 otherwise.
	                                      data[index1] = (byte)255; index1+=4;
	                                      
	                                   }
	                                   else
	                                   {
	                                      data[index1] = 0;index1+=4;
	                                   
	                                   }
	                        }
	                      }
	           
	              return newBf;

		}

		private BufferedImage get2BPCIndexedMaskedImage() {
			return null;
		}
		
		/**
		 * Unpacks 4-bit palette indices, high nibble first, skipping any row padding, then expands
		 * each index to four CMYK palette bytes and converts to RGB. Indices above
		 * params.colorspace.bitsPerComponent are capped to it. Decoding stops silently on
		 * underflow or overflow, leaving later indices at 0.
		 */
		protected BufferedImage get4BPCIndexedCMYKBufferedImage()
		{
			int width = 0, height = 0;
			byte[] maskArr4 = null;
			BufferedImage bf = null;
			stream.streamBuffer.position(0);
			width = params.width;
			height = params.height;
			int padding = 0;
			int width_need = width;
			int i2 = 2;
			// look for a row width that accounts for padding bytes in the stream
			if(width * height < (stream.streamBuffer.limit() * 2))
			{
				// Candidate widths are width + width % i2 for even i2 = 2, 4 and so on. For width
				// 5, height 2 and a 6-byte stream, the first candidate is 6 and 6 * 2 / 2 = 6, so
				// the loop stops.
				while(width_need * height / 2 != stream.streamBuffer.limit()
						&& width_need * height < (stream.streamBuffer.limit() * 2))
				{
					width_need = width + (width % i2);
					i2 += 2;
				}
			}
			if(width_need >= width)
			{
				if(width_need * height / 2 == stream.streamBuffer.limit())
				{
					// Padding is set only when the candidate width accounts exactly for the stream
					// length; otherwise rows are taken as tightly packed.
					padding = width_need - width;
				}
			}			
			int x = 0, index3 = 0;
			byte[] index_buffer_array = new byte[width * height];
			try{
				stream.streamBuffer.position(0);
				for(int i = 0; i < height; i++)
				{
					for(int j = 0; j < width; j += 2)
					{
						byte val1, val2;
						// One byte holds two pixels, so each row reads ceil(width / 2) bytes.
						x = stream.streamBuffer.get()& 0xFF;
						val1 = (byte) (((x & 0xF0) >> 4));
						val2 =(byte) ( x & 0xF);
						index_buffer_array[index3++] = val1;
						// For an odd width the low nibble of the row's last byte is not stored.
						if(j + 1 < width)
							index_buffer_array[index3++] = val2;
					}
					// Only padding / 2 extra bytes are skipped: in the width-5 example padding is
					// 1 and nothing extra is skipped, because the odd last nibble already fills
					// the row's final byte.
					stream.streamBuffer.position(stream.streamBuffer.position() + padding / 2);
				}
			}
			catch(BufferUnderflowException e)
			{
				
			}
			catch(ArrayIndexOutOfBoundsException a)
			{
				
			}
			ByteBuffer color = null;
			ByteBuffer index_buffer = ByteBuffer.wrap(index_buffer_array);
			index_buffer.position(0);
			color = ((PdfColorSpace) params.colorspace).colorspaceStream
			.streamBuffer;
			color.position(0);
			int bpc = params.colorspace.bitsPerComponent;
			maskArr4 = new byte[index_buffer.limit() * 4];
			int x2 = 0;
			while(index_buffer.position() < index_buffer.limit())
			{
				x = index_buffer.get() & 0xFF;
				if(x <= bpc)
					color.position(x * 4);
				else
					color.position(bpc * 4);
				color.get(maskArr4, x2, 4);
				x2 += 4;
			}		
			ByteBuffer linear_buffer = ByteBuffer.wrap(maskArr4, 0, maskArr4.length); 
			// The expanded buffer has four bytes per pixel, which suits convertCMYKtoRGB's
			// four-component paths.
			bf = convertCMYKtoRGB(linear_buffer, params.width, params.height);
			
			return bf;
		}
		
	/**
	 * Splits params.height into band heights of imageHeight, putting the remainder last. Height
	 * 250 with imageHeight 100 gives [100, 100, 50], and height 200 gives [100, 100]. The list
	 * replaces any earlier patches and is what render walks.
	 */
	public void createImageHeightToPatches(int imageHeight) {
		int givenHeight = imageHeight;
		int tempImHeight = params.height;
		patches = new ArrayList();
		while((tempImHeight - givenHeight) > 0) {
			patches.add(new Integer(givenHeight));
			tempImHeight = tempImHeight - givenHeight;
		}
		if(tempImHeight != 0) {
			patches.add(new Integer(tempImHeight));
		}
	}
	   
	/**
	 * Merges the image with its soft mask into a TYPE_4BYTE_ABGR image at the mask's size. With no
	 * alphaData but an alpha image, the mask image is constructed and each mask byte equal to 1
	 * gives alpha 0, any other value alpha 255; with alphaData, its bytes are used as alpha
	 * directly. The colour image is scaled to the mask size unless the sizes already match.
	 */
	protected BufferedImage getSoftMaskedImage(BufferedImage image) throws IOException
    {
		BufferedImage mergedBf = null;
		if(params.softMask.alphaData == null && params.softMask.alphaImage != null) {
			mergedBf = new BufferedImage(params.softMask.alphaWidth, params.softMask.alphaHeight, BufferedImage.TYPE_4BYTE_ABGR);
			BufferedImage maskImage = params.softMask.alphaImage.constructImage();
			WritableRaster imageRaster = null;
			// With matching sizes the image raster is used as is, so it must be three bytes per
			// pixel in B, G, R order for the copy below.
			if(params.softMask.alphaWidth == params.width && params.softMask.alphaHeight == params.height) {
				imageRaster = image.getRaster();
			}
			else {
				BufferedImage newImage = new BufferedImage(params.softMask.alphaWidth, params.softMask.alphaHeight, BufferedImage.TYPE_3BYTE_BGR);
				Graphics2D g2d = newImage.createGraphics();
				g2d.drawImage(image, 0, 0, params.softMask.alphaWidth, params.softMask.alphaHeight, null);
				g2d.dispose();
				imageRaster = newImage.getRaster();
			}
			DataBuffer dataBufferImage = imageRaster.getDataBuffer();
			WritableRaster mergedRaster = mergedBf.getRaster();
			DataBuffer mergedDataBuffer = mergedRaster.getDataBuffer();
			
			WritableRaster maskImageRaster = maskImage.getRaster(); 
			DataBuffer dataBufferMask = maskImageRaster.getDataBuffer();
			// The merge runs only when both the image and mask buffers are byte-backed; otherwise
			// the merged image stays fully transparent.
			if(dataBufferImage instanceof DataBufferByte){
				byte[] imageDataByte = ((DataBufferByte) dataBufferImage).getData();
		        if(dataBufferMask instanceof DataBufferByte) {
					byte[] tmpMaskImageDataByte = ((DataBufferByte) dataBufferMask).getData(); 
		            	byte[] tmpMergedDataBuffer = ((DataBufferByte) mergedDataBuffer).getData(); 
		            	for(int i = 0 ; i < params.softMask.alphaWidth * params.softMask.alphaHeight ; i++) {
		            		if(tmpMaskImageDataByte[i] == 1) {
						  		tmpMergedDataBuffer[i * 4] = (byte) 0;
		            		}
		            		else {
						  		tmpMergedDataBuffer[i * 4] = (byte) 255;
		            		}
	            			// The image's B, G, R bytes follow the alpha byte in the same order as
	            			// the raw ABGR layout, so no reordering is needed.
	            			tmpMergedDataBuffer[i * 4 + 1] = (byte) imageDataByte[i * 3];
			        		tmpMergedDataBuffer[i * 4 + 2] = (byte) imageDataByte[i * 3 + 1];
			        		tmpMergedDataBuffer[i * 4 + 3] = (byte) imageDataByte[i * 3 + 2];
						}
					}
				}
			}
			else {
				// One alpha byte per mask pixel is needed; alphaData is rewound before and after
				// the bulk read, so its position ends at 0.
				byte[] alphaArray = new byte[params.softMask.alphaData.limit()]; 
				params.softMask.alphaData.rewind();
				params.softMask.alphaData.get(alphaArray);
				params.softMask.alphaData.rewind();
				mergedBf = new BufferedImage(params.softMask.alphaWidth, params.softMask.alphaHeight, BufferedImage.TYPE_4BYTE_ABGR);
				BufferedImage newImage = new BufferedImage(params.softMask.alphaWidth, params.softMask.alphaHeight, BufferedImage.TYPE_3BYTE_BGR);
				Graphics2D g2d = newImage.createGraphics();
				g2d.drawImage(image, 0, 0, params.softMask.alphaWidth, params.softMask.alphaHeight, null);
				g2d.dispose();
				WritableRaster raster = newImage.getRaster();
				DataBuffer dataBuffer = raster.getDataBuffer();	
				DataBuffer imageDataBuffer = mergedBf.getRaster().getDataBuffer();
				if(dataBuffer instanceof DataBufferByte){
		        byte[] alphaDataByte = ((DataBufferByte) imageDataBuffer).getData(), imageDataByte = ((DataBufferByte) dataBuffer).getData(); 
		        	int index1 = 0, index2 = 0;
		        	for(int i = 0 ; i < params.softMask.alphaWidth * params.softMask.alphaHeight ; i++) {
		        		alphaDataByte[i * 4] = alphaArray[index1 ++];
		        		alphaDataByte[i * 4 + 1] = (byte) imageDataByte[index2 ++];
		        		alphaDataByte[i * 4 + 2] = (byte) imageDataByte[index2 ++];
		        		alphaDataByte[i * 4 + 3] = (byte) imageDataByte[index2 ++];
		        	}
				}
			}
	    return  mergedBf;
	}
	
	/**
	 * Adds soft-mask alpha to a raster: bands 0 to 2 of the raster become R, G and B of a new
	 * TYPE_4BYTE_ABGR image, and band 3 comes from alphaData read as unsigned values. alphaData
	 * must hold at least width * height bytes, because setSamples reads that many entries.
	 */
	protected BufferedImage getSoftMaskedImage(WritableRaster image) throws IOException
	{
		   BufferedImage bfTemp= null;
			
			int[] opaqueMaskArray = new int[params.softMask.alphaData.limit()];
			int i3 = 0, k = 0, index2 = 0;
			// Absolute get calls leave alphaData's position unchanged.
			while(index2 < params.softMask.alphaData.limit())
			{
				k = params.softMask.alphaData.get(index2) & 0xFF;
				opaqueMaskArray[i3++] = k;
				index2++;
			}
			
			bfTemp = new BufferedImage(params.width, params.height, BufferedImage.TYPE_4BYTE_ABGR);
			
			int[] maskImgAay = null, maskImgAay1 = null, maskImgAay2 = null;
			maskImgAay = image.getSamples(0, 0, params.width, params.height, 0, maskImgAay);
			maskImgAay1 = image.getSamples(0, 0, params.width, params.height, 1, maskImgAay1);
			maskImgAay2 = image.getSamples(0, 0, params.width, params.height, 2, maskImgAay2);
			
			bfTemp.getRaster().setSamples(0, 0, params.width, params.height, 0, maskImgAay);
			bfTemp.getRaster().setSamples(0, 0, params.width, params.height, 1, maskImgAay1);
			bfTemp.getRaster().setSamples(0, 0, params.width, params.height, 2, maskImgAay2);
			bfTemp.getRaster().setSamples(0, 0, params.width, params.height, 3, opaqueMaskArray);
		return bfTemp;
		    }
		
	/**
	 * Converts a raster whose backing array holds C, M, Y, K bytes for each pixel into an opaque
	 * BGR image, caching the last converted colour. The array length must be a multiple of four
	 * and cover width * height pixels. If either buffer is not byte-backed, the black image is
	 * returned unchanged.
	 */
	protected BufferedImage convertCMYKtoRGBthroughDataBuffer(WritableRaster WR) {
		BufferedImage bf;
		bf = new BufferedImage(params.width, params.height, BufferedImage.TYPE_3BYTE_BGR);
		DataBuffer im = bf.getRaster().getDataBuffer();	
		DataBuffer maskImageRaster = WR.getDataBuffer();
		// Both the source and destination must be byte-backed for the direct array walk.
		if(maskImageRaster instanceof DataBufferByte && im instanceof DataBufferByte){
			byte[] colorBytes = new byte[3];
        	byte[] imageData = ((DataBufferByte) im).getData(); 
        	byte[] tmpMaskImageDataByte = ((DataBufferByte) maskImageRaster).getData(); 
        	int index1 = 0;
    		int i = 0;
    		float C = -1,M = -1, Y = -1, K = -1;
    		while(i < tmpMaskImageDataByte.length) {
    			float cyanTemp = (tmpMaskImageDataByte[i] & 0xFF) / 255f;
    			float magentaTemp = (tmpMaskImageDataByte[i + 1] & 0xFF) / 255f;
    			float yellowTemp = (tmpMaskImageDataByte[i + 2] & 0xFF) / 255f;
    			float blackTemp = (tmpMaskImageDataByte[i + 3] & 0xFF) / 255f;
    			if(cyanTemp != C || magentaTemp != M || yellowTemp != Y || blackTemp != K) {
    				C = cyanTemp;	M = magentaTemp;	Y = yellowTemp;		K = blackTemp;
    				colorBytes = cmykToRgbBytes(C, M, Y, K);
    			}
    			imageData[index1 ++] = colorBytes[2];
        		imageData[index1 ++] = colorBytes[1];
        		imageData[index1 ++] = colorBytes[0];
    			i = i + 4;
    		}
		}
		return bf;
	}	
	
	/**
	 * Builds an RGBA image from 8-bit palette indices using a separate mask image. Where the mask
	 * marks a pixel (sample 0 in an indexed mask, getRGB of 0 otherwise), the palette colour is
	 * used; elsewhere the pixel is opaque white. Underflow stops decoding silently, and other
	 * errors are reported to the device.
	 */
	protected BufferedImage get8BPCMaskIndexedRGBA() {
		BufferedImage bf = null;
		try {
		BufferedImage maskImage = params.maskInfo.maskImage.constructImage();
		byte[] transparentColor = {0, 0, 0, 0};
		bf = new BufferedImage(params.width, params.height, BufferedImage.TYPE_4BYTE_ABGR);
		// The index buffer is not rewound, so reading starts wherever stream.streamBuffer's
		// position was left.
		ByteBuffer index_buffer = stream.streamBuffer, color = ((PdfColorSpace) params.colorspace).colorspaceStream.streamBuffer;
		color.position(0);
		int val, baseCompNum = params.colorspace.componentCount;
		byte[] dat = null;
		// For an indexed mask the raw index sample is tested; for any other model the ARGB value,
		// which is 0 only for fully transparent black.
		if(maskImage.getColorModel() instanceof IndexColorModel) {
			dat = new byte[1];
			for(int i = 0; i < params.height ; i++) {
				for(int j = 0 ; j < params.width ; j++) {
					val = index_buffer.get() & 0xFF;
					if(val < 0) {
						val = 0;
					}
					else if(val > params.colorspace.bitsPerComponent) {
						val = params.colorspace.bitsPerComponent;
					}
		            maskImage.getRaster().getDataElements(j, i, dat);
		            if(dat[0] == 0) {
		                // baseCompNum palette bytes go into the first slots of the R, G, B, A
		                // element array.
		                color.position(val * baseCompNum);
			            color.get(transparentColor, 0, baseCompNum);
				        bf.getRaster().setDataElements(j, i, transparentColor);
		            }
		            else {
		            	transparentColor = new byte[]{(byte)255, (byte)255, (byte)255, (byte)255};
				        bf.getRaster().setDataElements(j, i, transparentColor);
		            }
				}
			}
		}
		else {
			for(int i = 0; i < params.height ; i++) {
				for(int j = 0 ; j < params.width ; j++) {
					val = index_buffer.get() & 0xFF;
					if(val < 0) {
						val = 0;
					}
					else if(val > params.colorspace.bitsPerComponent) {
						val = params.colorspace.bitsPerComponent;
					}
					int temp = maskImage.getRGB(j, i);
					if(temp != 0) {
		                color.position(val * baseCompNum);
			            color.get(transparentColor, 0, baseCompNum);
				        bf.getRaster().setDataElements(j, i, transparentColor);
		            }
					else {
		            	transparentColor = new byte[]{(byte)255, (byte)255, (byte)255, (byte)255};
				        bf.getRaster().setDataElements(j, i, transparentColor);
		            }
				}
			}
		}
		}
		catch (BufferUnderflowException e) {
			
		}
		catch (Exception e) {
			params.baseDevice.sendRenderError(e);
		}
		return bf;
	}
	
	/**
	 * Draws the image into the unit square from y = -1 to 0 under the current transform, with
	 * SRC_OVER compositing at the renderer's alpha, and restores the old composite at the end. A
	 * deferred image takes the renderer's pending target once. With patches set, each band comes
	 * from getImage and a band that returns null is skipped.
	 */
	public void render(Graphics2D g2D, PdfRenderContext viewerPageRenderer) {
		PdfRenderingOptions options = viewerPageRenderer.options;
		if (viewerPageRenderer.scaleRequested && g2D.getTransform().getScaleX() != 0 && g2D.getTransform().getScaleY() != 0)
			this.rendered = true;
		// The pending target is cleared after it is handed over, so only one deferred image
		// receives it.
		if (params.deferred && viewerPageRenderer.pendingTarget != null) {
			this.params.renderTarget = viewerPageRenderer.pendingTarget;
			viewerPageRenderer.pendingTarget = null;
		}
		Composite oldComposite = g2D.getComposite();
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, viewerPageRenderer.alpha));
	    AffineTransform ctm;
	    BufferedImage bimg = constructImage();
	    // Each band gets its own transform built from the saved ctm, which is restored after the
	    // loop.
	    if(this.patches != null) {
	            ctm = g2D.getTransform();
	    	double tempTy = ctm.getTranslateY();
	    	double tempD = ctm.getScaleY();
	    	int i = 0;
	    	int tempimH = 0;
	    	while(i < patches.size()) {
	    		int patchHeight =  ((Integer) patches.get(i)).intValue();
	    		 bimg = getImage(patchHeight);
		    	if (bimg != null) {
					// Example: height 250, bands [100, 100, 50], ctm scaleY 500, translateY 0. The
					// first band gets factor 200 and offset (250 - 100) / 100 = 1.5, so ty = -300
					// and it covers -500 to -300; the next covers -300 to -100 and the last
					// (factor 100, offset 0) covers -100 to 0, together filling the full -500 to
					// 0.
					double factor = (tempD * patchHeight)/params.height;
					tempimH = tempimH + patchHeight;
					double tempTy1 = (params.height - tempimH)/(double)patchHeight;
					double tempTx1 = tempTy - tempTy1 * factor;
					// Only the X scale and translation are taken from ctm; shear is set to 0.
					AffineTransform at = new AffineTransform(ctm.getScaleX(), 0, 0, 
							factor, ctm.getTranslateX(), tempTx1);
					Image im = bimg;
					if (options.isImageSmoothing())
						im = bimg.getScaledInstance((int) at.getScaleX(),
								(int) at.getScaleY(), options.getImageSmoothingAlgorithm());
					g2D.setTransform(at);
					g2D.drawImage(im, 0, -1, 1, 1, null);
					bimg = null;
					im = null;
		    	}
		    	i++;
	    	}
	    	g2D.setTransform(ctm);
			}
		else if (bimg != null) {
			 Object imageSmoothingHint = options
					 .getRenderingHint(RenderingHints.KEY_INTERPOLATION);
			 // The transform's scale is the device size of the image; when it exceeds the image in
			 // both axes the image is enlarged and nearest-neighbour interpolation keeps its
			 // pixels hard-edged.
			 if(g2D.getTransform().getScaleX() > bimg.getWidth() && g2D.getTransform().getScaleY() > bimg.getHeight()) {
				 g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			 }
				Image im = bimg;
		        if (options.isImageSmoothing())
		        {
		        	 try
		        	 {
					// Any exception from getScaledInstance leaves the unscaled image in im.
					im = bimg.getScaledInstance(
							(int)g2D.getTransform().getScaleX(),
							(int)g2D.getTransform().getScaleY(),
							options.getImageSmoothingAlgorithm());
		        	 }
		        	 catch (Exception e)
		        	 {
		        		 
		        	 }
		        }
		        g2D.drawImage(im, 0, -1, 1, 1, null);
				bimg = null;
				im = null;
		        // The value restored is the interpolation hint from options, not the one g2D held
		        // before; if options has none, the nearest-neighbour hint stays on g2D.
		        if (imageSmoothingHint != null) 
		        		g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, imageSmoothingHint);
			}
		g2D.setComposite(oldComposite);
	}
	
	/**
	 * Decodes 4-bit palette indices, high nibble first, with the same row-padding search as
	 * get4BPCIndexedCMYKBufferedImage, into a TYPE_4BYTE_ABGR image. Each pixel takes a three-byte
	 * palette entry and the next soft-mask alpha byte. index3 and index4 are the output column and
	 * row. Decoding stops silently when data runs out.
	 */
	private BufferedImage get4BPCMaskedIndexedRGBAImage() {
		ByteBuffer index_buffer = stream.streamBuffer, color = ((PdfColorSpace) params.colorspace).colorspaceStream.streamBuffer;
		index_buffer.position(0);int i2 = 2;
		int width_need = params.width;
		// look for a row width that accounts for padding bytes in the stream
		if(params.width * params.height < (index_buffer.limit() * 2))
		{
			while(width_need * params.height / 2 != index_buffer.limit()
					&& width_need * params.height < (index_buffer.limit() * 2))
			{
				width_need = params.width + (params.width % i2);
				i2 += 2;
			}
		}
		int padding = 0;
		if(width_need >= params.width)
		{
			if(width_need * params.height / 2 == index_buffer.limit())
			{
				 padding = width_need - params.width;
			}
		}
		int index3 = 0, index4 = 0;
		BufferedImage bf ;
		WritableRaster WR;
			bf = new BufferedImage(params.width, params.height, BufferedImage.TYPE_4BYTE_ABGR);	
	    WR = bf.getRaster();
		params.softMask.alphaData.position(0);
		byte[] colorBytes = {0, 0, 0, 0};
		try{
		for(int i = 0; i < params.height ; i++) {
			for(int j = 0 ; j < params.width ; j += 2) {
				int val = index_buffer.get()& 0xFF;			
				// val2 is the high nibble and is drawn first; after the first pixel val2 takes
				// val1, so byte 0x3A gives pixel 3 and then pixel 10.
				int val1 = val & 0xF, val2 = (val & 0xF0) >> 4;
				// j + k <= width skips the second nibble when an odd-width row ends mid-byte.
				for(int k = 1; k <= 2 && j + k <= params.width; k++) {
					// Palette entries are taken as three bytes each here, whatever the component
					// count.
					color.position(val2 * 3);
					color.get(colorBytes, 0, 3);
			        byte alphaData = params.softMask.alphaData.get();
		            colorBytes[3] = alphaData;
		            WR.setDataElements(index3, index4, colorBytes);
		            // Wrapping at the width moves output to the next row independently of the byte
		            // loop.
		            if(++index3 == params.width) { index3 = 0; index4++; }
		            val2 = val1;
				}
			}
			// Skips padding / 2 bytes after each row, as in the CMYK 4-bit decoder.
			index_buffer.position(padding / 2 + index_buffer.position());
		}
		}
		catch(BufferUnderflowException e)
		{
			
		}
		catch(ArrayIndexOutOfBoundsException a)
		{
			
		}
		return bf;
	}
	
	/**
	 * Converts packed 4-bit CMYK, two bytes per pixel with C and M in the first byte and Y and K
	 * in the second, into TYPE_INT_RGB. Components are scaled by 1/15: bytes 0xF0, 0x08 give C=1,
	 * M=0, Y=0, K=8/15, which converts to RGB (0, 88, 130). maskArr2 is read by absolute index
	 * from 0, and only int-backed data is filled.
	 */
	protected BufferedImage convert4BPCCMYKtoRGB(ByteBuffer maskArr2, int width, int height) {			
		float C = -1,M = -1, Y = -1, K = -1;
		BufferedImage bf = null;
		int[] colorBytes = new int[3];
        float cyanTemp, magentaTemp, yellowTemp, blackTemp;
        int index2 = 0, index3 = 0;
        bf = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        DataBuffer db = bf.getRaster().getDataBuffer();
        if(db instanceof DataBufferInt)
        {
        	int[] data = ((DataBufferInt) db).getData();
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // two bytes per pixel, one nibble per component
                    cyanTemp = (maskArr2.get(index2) & 0xF0) >> 4;
                    magentaTemp = maskArr2.get(index2) & 0xF;
                    index2++;
                    yellowTemp = (maskArr2.get(index2) & 0xF0) >> 4;
                    blackTemp = maskArr2.get(index2) & 0xF;
                    index2++;	
                    if(cyanTemp != C || magentaTemp != M || yellowTemp != Y || blackTemp != K) {
                    	colorBytes = convertCMYK2RGB(cyanTemp / 15f, magentaTemp / 15f, yellowTemp / 15f, blackTemp / 15f);
                    	C = cyanTemp;	M = magentaTemp;	Y = yellowTemp;		K = blackTemp;
                    }                                
                    // Color.getRGB adds an opaque alpha byte; TYPE_INT_RGB ignores the top byte.
                    Color col = new Color(colorBytes[0], colorBytes[1], colorBytes[2]);
                    data[index3++] = col.getRGB();
                }
            }
        }
	    return bf;
    }
	
	protected BufferedImage getIndexedBufferedImageGray() {
		BufferedImage bf = null;
		if(params.bpc == 1) {
			return bf;
		}
		if(params.bpc == 4) {
			return bf;
		}
		if(params.bpc == 8) {
		}
		return bf;
	}
	
	/**
	 * Unpacks 4-bit indices, high nibble first and skipping detected row padding, into a
	 * byte-per-pixel raster and maps them through a 4-bit IndexColorModel. Short data leaves the
	 * remaining indices at 0.
	 */
	protected BufferedImage get4BPCIndexedRGBImage() {
		ByteBuffer index_buffer = stream.streamBuffer;
		int index3 = 0;
		int i2 = 2;
		int width_need = params.width;
		// look for a row width that accounts for padding bytes in the stream
		if(params.width * params.height < (index_buffer.limit() * 2))
		{
			while(width_need * params.height / 2 != index_buffer.limit()
					&& width_need * params.height < (index_buffer.limit() * 2))
			{
				width_need = params.width + (params.width % i2);
				i2 += 2;
			}
		}
		int padding = 0;
		// Padding is used only when the widened row accounts exactly for the stream length; see
		// get4BPCIndexedCMYKBufferedImage for a worked case.
		if(width_need >= params.width && width_need * params.height / 2 == index_buffer.limit())
		{
			padding = width_need - params.width;
		}
		byte[] index_buffer_array = new byte[params.width * params.height];
		try{
			index_buffer.position(0);
			for(int i = 0; i < params.height; i++)
			{
				for(int j = 0; j < params.width; j += 2)
				{
					int x = index_buffer.get() & 0xFF;
					index_buffer_array[index3++] = (byte) ((x & 0xF0) >> 4);
					if(j + 1 < params.width)
						index_buffer_array[index3++] = (byte) (x & 0xF);
				}
				// padding / 2 whole bytes are skipped after each row; for padding 1 that is none.
				index_buffer.position(padding / 2 + index_buffer.position());
			}
		}
		catch(BufferUnderflowException | ArrayIndexOutOfBoundsException e)
		{
		}
		DataBuffer db = new DataBufferByte(index_buffer_array, index_buffer_array.length);
		PixelInterleavedSampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 
				params.width, params.height, 1, params.width, new int[] {0}); 
		WritableRaster raster = Raster.createWritableRaster(sm, db, null);
		ByteBuffer color = ((PdfColorSpace) params.colorspace).colorspaceStream.streamBuffer;
		color.position(0);
		// The palette is sized for entries 0 to bitsPerComponent: three components with a value of
		// 15 give 48 bytes, or 16 entries. A shorter stream leaves the trailing entries black.
		int colorMapLength = params.colorspace.componentCount * (params.colorspace.bitsPerComponent + 1);
		byte[] color_byte_array = new byte[colorMapLength];
		if(color.limit() >= colorMapLength)
			color.get(color_byte_array, 0, color_byte_array.length);
		else
			color.get(color_byte_array, 0, color.limit());
		// The model reads packed R, G, B triples with 4-bit indices; the entry count is the
		// palette length divided by the component count.
		IndexColorModel cm = new IndexColorModel(4, color_byte_array.length / params.colorspace.componentCount, color_byte_array, 0, false);
		return new BufferedImage(cm, raster, false, null);
	}
	
	/**
	 * Builds an RGBA image from 8-bit palette indices, making a pixel transparent white when its
	 * capped index lies in maskInfo's inclusive colour key range and opaque with its palette
	 * colour otherwise. With range [0, 0], every index-0 pixel is transparent. Any exception,
	 * running out of data included, is reported to the device and the partly filled image is
	 * returned.
	 */
	protected BufferedImage get8BPCColorKeyMaskIndexedImage() {
		BufferedImage bf = null;
		try {
			bf = new BufferedImage(params.width, params.height, BufferedImage.TYPE_4BYTE_ABGR);
			byte[] colorBytes = new byte[4];
			ByteBuffer index_buffer = stream.streamBuffer, color = ((PdfColorSpace) params.colorspace).colorspaceStream.streamBuffer;
			index_buffer.position(0);
			color.position(0);
			int baseCompNum = params.colorspace.componentCount;
			for(int i = 0; i < params.height ; i++) {
				for(int j = 0 ; j < params.width ; j++) {
					int val = index_buffer.get() & 0xFF;
					if(val < 0) {
						val = 0;
					}
					else if(val > params.colorspace.bitsPerComponent) {
						val = params.colorspace.bitsPerComponent;
					}
					// The comparison uses the index after capping, so an index above
					// bitsPerComponent is tested as bitsPerComponent.
					if(val >= params.maskInfo.colorKeyRange[0] && val <= params.maskInfo.colorKeyRange[1]) {
						colorBytes = new byte[]{(byte)255, (byte)255, (byte)255, (byte)0};
						bf.getRaster().setDataElements(j, i, colorBytes);
					}
					else {
						// The first baseCompNum bytes take the palette entry, and slot 3 is then
						// forced opaque.
						color.position(val * baseCompNum);
						color.get(colorBytes, 0, baseCompNum);
						colorBytes[3] = (byte)255;
						bf.getRaster().setDataElements(j, i, colorBytes);
					}
				}
			}
		}
		catch (Exception e) {
			params.baseDevice.sendRenderError(e);
		}
		return bf;
	}
	}
