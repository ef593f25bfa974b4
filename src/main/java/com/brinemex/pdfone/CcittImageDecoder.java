/*
 * Decoding happens in stages. The constructor reads K, the column count, byte alignment and the
 * black-is-1 flag from the decode parameters, and an inverted Decode array can flip that flag.
 * constructImage, through get4BPCMaskedIndexedRGBAImage, resolves and decompresses the stream. It
 * then builds a PdfCCITTDecodeFilter from those fields and a two-entry IndexColorModel. getImage
 * passes each decoded byte through applyDecodePredictor and spreads it into eight one-byte pixels.
 * When the memory check fails on a repeat render, patch decoding is set up instead and no image is
 * returned.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.HashMap;

/**
 * Decodes CCITT fax encoded image data into a BufferedImage, reading the
 * decode parameters from the image's stream dictionary.
 */
class CcittImageDecoder
       extends IndexedImage
{
   /**
    * Created afresh by each get4BPCMaskedIndexedRGBAImage call; getImage reads from it, so that
    * method must run first.
    */
   private PdfCCITTDecodeFilter decodeFilter;
   private static final long serialVersionUID2 = 1L;
   /**
    * readDecodeParms overwrites these, and a stencil image forces encodedByteAlign on whatever the
    * dictionary says.
    */
   boolean blackIs1 = false, encodedByteAlign = false;
   /**
    * K 0 and 1728 columns are what the filter receives when the decode parameters leave them out;
    * a Columns value of 0 also falls back to 1728.
    */
   int kValue = 0, columns = 1728; 
   /**
    * Rebuilt on every decode so a changed fill colour takes effect; getImage uses it for every
    * image except inline 1-bit ones without fill.
    */
   private IndexColorModel colorModel;
   
   /**
    * True only when the table length equals componentCount × (bitsPerComponent + 1); for 3
    * components at 1 bit that is 6 bytes, two RGB entries for sample values 0 and 1.
    */
   private boolean hasExpectedLength(byte[] colorTable, IndexedColorSpace icsImg)
   {
      return (colorTable != null
           && colorTable.length == (icsImg.componentCount * (icsImg.bitsPerComponent + 1))) ? true : false;
   }
   
   /**
    * Errors from setup or decoding go to the device's render-error handler, and the method then
    * returns null; null is also returned when decoding was handed to patches.
    */
   public BufferedImage constructImage()
   {
      BufferedImage img = null;
      try {
         super.constructImage();
         img = get4BPCMaskedIndexedRGBAImage();
         // Non-inline images let go of the stream after decoding; inline data is kept, since it is
         // decompressed only once under the decompressed flag.
         if(!params.inline)
            stream = null;
       }catch(Exception ex) {
          params.baseDevice.sendRenderError(ex);
       }
       return img;
    }

   private BufferedImage get4BPCMaskedIndexedRGBAImage() throws PdfException, IOException
   {
      // streamReady, set by the memory check of an earlier call, skips resolving and decompressing
      // the stream again.
      if(!streamReady)
      {
         PdfIndirectReference indirect = params.reference;
         PdfContext device = params.baseDevice;
         
         if(indirect!=null)
         {
            // decompByFilters replaces the buffer with the filtered result, leaving the fax-coded
            // data for the decoder.
            this.stream = (PdfStream)device.page.originDoc.reader.dereference(indirect);
            device.decompByFilters(params.filterTypes, this.stream);
         }
         else if(params.inline && !decompressed)
         {
            // The flag stops a second pass from running the filters over bytes that are already
            // decoded.
            this.stream = params.stream;
            decompressed = true;
            device.decompByFilters(params.filterTypes, this.stream);
         }
      }
      if(params.stencil)
         encodedByteAlign = true;
         
      // Rewinds the buffer, which an earlier decode may have consumed, so decoding starts at its
      // first byte.
      stream.streamBuffer.position(0);
      decodeFilter = new PdfCCITTDecodeFilter(stream.streamBuffer, kValue, false,
                                               blackIs1, columns, params.height, true,
                                               encodedByteAlign);
      colorModel = null;
      if(params.hasFill)
      {
         byte r = (byte)params.fillColor.getRed();
         byte g = (byte)params.fillColor.getGreen();
         byte b = (byte)params.fillColor.getBlue();
         // Entry 0 is the fill colour, fully opaque; entry 1 is white with alpha 0, so pixels
         // whose sample is 1 are transparent and only 0 samples paint the fill colour.
         byte []cmap2 = {r, g, b, (byte)255, (byte)255, (byte)255, (byte)255, 0};
          colorModel = new IndexColorModel(8, 2, cmap2, 0, true);
      } 
      else
      {
         // Without a fill, sample 0 is black and 1 is white, both opaque.
         byte []cmap = {0, 0, 0, (byte)255, (byte)255, (byte)255};
         colorModel = new IndexColorModel(8, 2, cmap, 0, false);
      }
      BufferedImage image = null;
      long freeMem = Runtime.getRuntime().freeMemory();
      
      // One byte per pixel is needed, so width × height is compared with free heap; 1728 × 2200
      // needs 3,801,600 bytes.
      streamReady =  (freeMem > ((long)params.width * params.height));
       
      // A first render always decodes the whole image; later renders do so only when the memory
      // check passed.
      if(!rendered || streamReady)
      {
         image = getImage(params.height);
         
      }
      else if(patches==null)
      {
         // not enough memory for the whole image: decode it in patches
         int patchHeight = (int)((freeMem/(3))/params.width);
        
         // The patch height is a third of free memory divided by the row width; with 3,000,000
         // free bytes and width 1728 that is 578 rows. Half is tried only when that rounds to
         // zero, and finally a single row.
         if(patchHeight <= 0)
            patchHeight = (int)((freeMem/(2))/params.width);
            
         if(patchHeight <= 0)
            patchHeight = 1;
           
         // Patches are set up only while patches is still null; image stays null on this path.
         createImageHeightToPatches(patchHeight);
      }
      return image;
   }    
   
   /**
    * Decode parameters are read here, so the fields are set before any constructImage call builds
    * the filter.
    */
   CcittImageDecoder(DeviceContext params)
   {
      super(params);
      readDecodeParms(params.streamDict);
   }
   
    protected BufferedImage getImage(int height)
   {
      // Computed in long so the check below sees overflow: 50000 × 50000 is 2.5e9, above
      // Integer.MAX_VALUE, and is rejected instead of wrapping.
      long bufSize = (long)params.width * height;
      if(params.width <= 0 || height <= 0 || bufSize > Integer.MAX_VALUE)
         throw new IllegalArgumentException("Invalid image dimensions: "
                                            + params.width + " x " + height);
      byte buf[] = new byte[(int)bufSize];
      byte temp[] = new byte[8];
      int bufoff = 0;
      // A -1 from the decoder ends every row at once; rows not reached stay 0 in buf and show as
      // the colour model's first entry.
      loop2:
      {
         for(int j = 0;j < height;j++)
         {
            // i counts pixels in the row and advances by 8 per decoded byte, since each byte holds
            // eight 1-bit samples.
            for(int i = 0;i < params.width;)
            {
               int ch = decodeFilter.getChar();
               int pch = applyDecodePredictor(ch);
               if(pch == -1)
                  break loop2;
               // Unpacks most significant bit first, so bit 7 is the leftmost pixel.
               temp[0] = (byte)((pch & 128) >> 7);
               temp[1] = (byte)((pch & 64) >> 6);
               temp[2] = (byte)((pch & 32) >> 5);
               temp[3] = (byte)((pch & 16) >> 4);
               temp[4] = (byte)((pch & 8) >> 3);
               temp[5] = (byte)((pch & 4) >> 2);
               temp[6] = (byte)((pch & 2) >> 1);
               temp[7] = (byte)(pch & 1);
               // The final byte of a row carries padding, so only width - i samples are copied.
               // With width 10 the second byte arrives at i = 8 and copies 2 pixels, dropping 6
               // bits, and the next byte starts the next row.
               if(i + 8 >= params.width)
               {
                  System.arraycopy(temp, 0, buf, bufoff, params.width - i);
                  bufoff += params.width - i;
                  break;
               }
               System.arraycopy(temp, 0, buf, bufoff, 8);
               i += 8;
               bufoff += 8;
            }

         }

      }

      // A single-band byte raster whose scanline stride equals the width, matching the
      // one-byte-per-pixel layout of buf; mask 255 keeps the whole byte as the sample.
      WritableRaster raster = Raster.createWritableRaster(
                      new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, params.width,
                                              height, params.width, new int[] {
                                                      255
                                              }), new DataBufferByte(buf, buf.length), null);
      BufferedImage image = null;
      // Inline 1-bit images without fill use the binary image type with its default
      // black-and-white palette, and setData copies the samples in; all others wrap the raster
      // with colorModel.
      if(params.inline && params.bitsPerComponent == 1 && !params.hasFill)
	  {
	  	// We have Black and White colors
         image = new BufferedImage(params.width, height, BufferedImage.TYPE_BYTE_BINARY);
      	image.setData(raster);
      }else {   
          image = new BufferedImage(colorModel, raster, false, null);
      }
      return image;     
   }
   
   /**
    * Returns the byte unchanged unless the colour space has type 4, 5 or 6 and a colour table of
    * the expected length; without such a table the end marker -1 also passes through.
    */
   private int applyDecodePredictor(int pixel)
   {
      if(params.colorSpace != null)
      {
         int colorspace = params.colorSpace.colorspaceType;
         byte []byteVals = null;
         IndexedColorSpace indexedColorSpace = null; 
         boolean tableValid = false;

         int newPixel = 0;

         if(params.colorSpace.colorspaceStream != null)
         {
            PdfColorSpace colorSpace = params.colorSpace;
            PdfStream colorspaceStream = colorSpace.colorspaceStream;

            // Copies the whole table and rewinds the buffer so later readers also start at
            // position 0.
            byteVals = new byte[colorspaceStream.streamBuffer.capacity()];
            colorspaceStream.streamBuffer.get(byteVals);
            colorspaceStream.streamBuffer.position(0);
            if(colorSpace instanceof IndexedColorSpace)
            {
               indexedColorSpace = (IndexedColorSpace)colorSpace;
               tableValid = hasExpectedLength(byteVals, indexedColorSpace);
            }
         }
         switch(colorspace)
         {
         case 4:
         case 5:
         case 6:
            if(tableValid)
            {
               // map each bit through the color table
               for(int i = 7;i >=0 ;i--)
               {
                  // Each bit, most significant first, selects table entry 0 or 1, and the absolute
                  // value of that entry's first byte is ORed in before the shift. With first bytes
                  // 0 and 1 the byte comes out unchanged; with 1 and 0 every bit is inverted.
                  newPixel |= Math.abs(byteVals[((pixel >> i) & 1) * indexedColorSpace.componentCount]);
                  if(i != 0)
                     newPixel <<= 1;
               }

               return newPixel;
            }
            break;
         }
      }
      return pixel;
   }
    

   /**
    * Resolves the decode parameters (a dictionary, an array of them or a reference) to one
    * dictionary and reads the filter settings from it; a reference that fails to resolve is
    * printed and the defaults stay.
    */
   private void readDecodeParms(PdfDict dict)
   {
      HashMap dictmap = (HashMap)dict.map;
      Object decodeParams = null;
      PdfDict decodeDict = null;
      // DecodeParms is tried first, and a second key only when it is absent.
      if(dictmap.containsKey(new PdfName("DecodeParms")))
         decodeParams = dictmap.get(new PdfName("DecodeParms"));
      else if(dictmap.containsKey(new PdfName("")))
         decodeParams = dictmap.get(new PdfName(""));
         
      if(decodeParams != null)
      {
         if(decodeParams instanceof PdfArray)
         {
            // the last dictionary in the array is used
            PdfArray parmsarray = (PdfArray)decodeParams;
            // Every dictionary in the array overwrites decodeDict, so the last one wins; other
            // elements are skipped.
            for(int i = 0;i < parmsarray.getList().size();i++)
            {
               if(parmsarray.getList().get(i) instanceof PdfDict)
               {
                  decodeDict = (PdfDict)parmsarray.getList().get(i);
               }
            }
         } else if(decodeParams instanceof PdfDict)
         {
            decodeDict = (PdfDict)decodeParams;
         } else if(decodeParams instanceof PdfIndirectReference)
         {
            PdfIndirectReference temp = (PdfIndirectReference)decodeParams;
            try{
               decodeDict = (PdfDict)params.baseDevice.getObject(temp);
            } catch(IOException ex) {
              ex.printStackTrace();
            } catch(PdfException ex) {
              ex.printStackTrace();
            }
         }
         if(decodeDict != null)
         {
            // K is read only when present and non-null, either directly or through one indirect
            // reference.
            if(decodeDict.map.containsKey(new PdfName(""))
                               && decodeDict.getMap().get(new PdfName("")) != null)
            {
               PdfObject obj = (PdfObject)decodeDict.getMap().get(new PdfName(""));
               if(obj instanceof PdfIndirectReference)
               {
                  try {
                     kValue = (((PdfInteger)params.baseDevice.getObject(obj)).getInt());
                  } catch(IOException ex) {
                    ex.printStackTrace();
                  }catch(PdfException ex) {
                    ex.printStackTrace();
                  }
               }
               else
                  kValue = ((PdfInteger)obj).getInt();
            }

            if(decodeDict.map.containsKey(new PdfName(PdfObject.decodeString("")))) {
             encodedByteAlign = (((PdfBoolean)decodeDict.map.get(new PdfName(PdfFilter.decodeString("")))).getBooleanValue());
            }
            
            if(decodeDict.map.containsKey(new PdfName("Columns"))) {
             PdfObject obj = (PdfObject)decodeDict.map.get(new PdfName("Columns"));
             // Columns, like K, may be stored directly or behind one indirect reference.
             if(obj instanceof PdfIndirectReference)
               {
                  try {
                     columns = (((PdfInteger)params.baseDevice.getObject(obj)).getInt());
                  } catch(IOException ex) {
                    ex.printStackTrace();
                  }catch(PdfException ex) {
                    ex.printStackTrace();
                  }
               }
               else
                  columns = ((PdfInteger)obj).getInt();
              }
            if(columns == 0)
               columns = 1728;
               
            if(decodeDict.map.containsKey(new PdfName(PdfObject.decodeString(""))))
               blackIs1 = ((PdfBoolean)decodeDict.map.get(new PdfName(PdfFilter.decodeString("")))).getBooleanValue();
         }
      } 

      // Each inverted Decode pair, such as [1 0], toggles blackIs1, so two inverted pairs cancel
      // out; the index advances twice per pair inside the comparison.
      if(params.decode != null)
      {
         for(int i = 0;i < params.decode.length;)
         {
            if(params.decode[i++] > params.decode[i++])
            {
               if(blackIs1)
                  blackIs1 = false;
               else
                  blackIs1 = true;
            }
         }
      }           
   }
}
