/*
 * Turns an image stream's bytes into a BufferedImage, picking a decode path from the colour
 * space's type and id and then applying any colour-key or image mask; constructImage is the entry
 * point. Several paths first give ImageIO a fresh copy of the stream bytes and fall back to an
 * image reader reached purely by reflection when ImageIO returns null or fails. The CMYK paths
 * decode a raw raster with the com.sun JPEG codec and may invert it or convert YCC samples first.
 * A scan of the first JPEG marker segment sets the colorTransform field, which the YCC step reads
 * afterwards, and the stream buffer is rewound before every copy.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Decodes image streams, including CMYK, YCCK, indexed and alternate
 * colour space images.
 */
class PdfImageDecoder extends IndexedImage {

    private static final long FORMAT_VERSION = 1L;
    /**
     * Reads expectedBytes.length bytes one at a time and throws IOException at end of stream or at
     * the first byte that differs; on success the stream sits just past the matched bytes.
     */
    private void expectMarker(InputStream decodeStream, byte[] expectedBytes,
            String exceptionMessage) throws java.io.IOException {
        for (int j = 0; j < expectedBytes.length; j++) {
            int i = decodeStream.read();
            byte b = (byte) (i & 255);
            if (i < 0) {
                throw new java.io.IOException();
            }
            if (b != expectedBytes[j]) {
                throw new java.io.IOException();
            }
        }
    }
    /**
     * Every class and method name here comes from a decoded string. The whole stream buffer
     * becomes a constructor argument for a data object, which is handed to a new input object
     * through a one-argument setter. A static two-argument factory on a third class then takes a
     * decoded string plus the input object, and a no-argument method on its result yields the
     * image. Any Exception is printed and rethrown as PdfException with a localised message. A
     * NoClassDefFoundError from loadClass is an Error, so it escapes this catch.
     */
    private BufferedImage decodeWithExternalReader() throws PdfException {
    try {
        // Reads the image through decoder classes loaded by reflection
        Class factoryClass = Class.forName(JBIG2Exception.M(""));
        
        Class dataClass = Class.forName(PdfSignature.decode(""));
        
        Class inputClass = Class.forName(JBIG2Exception.M(""));
        
               Class[] paramTypeBuffer = new Class[1];
               // Each parameter class is looked up once and then reused from its static field, so
               // later calls skip Class.forName.
               paramTypeBuffer[0] = (ctorParamClass == null ? 
                                      (ctorParamClass = loadClass(PdfSignature.decode(""))) : ctorParamClass);
               Constructor dataCtor = dataClass.getConstructor(paramTypeBuffer);
                     
               Object[] paramBuffer = new Object[1];
               // Rewinding before and after the bulk get leaves the shared buffer at position 0
               // for whichever reader comes next.
               stream.streamBuffer.position(0);
               byte[] data = new byte[stream.streamBuffer.limit()];
               stream.streamBuffer.get(data,0,stream.streamBuffer.limit());
               stream.streamBuffer.position(0);
               paramBuffer[0] = data;
               Object dataObject = dataCtor.newInstance(paramBuffer);
               
               Object inputObject = inputClass.newInstance();
               
               Class[] paramTypes = new Class[1];
               paramTypes[0] = (setterParamClass == null ?
                 (setterParamClass = loadClass(JBIG2Exception.M(""))) : setterParamClass);
               Method setterMethod = inputClass.getMethod(PdfSignature.decode(""), paramTypes);
               
               Object[] arguments = new Object[1];
               arguments[0] = dataObject;
               setterMethod.invoke(inputObject,arguments);
               
               Class[] cArg = new Class[2];
               cArg[0] = (factoryParamClass == null ?
                 (factoryParamClass = loadClass(JBIG2Exception.M(""))) : factoryParamClass);
               cArg[1] = inputClass;
               Method m = factoryClass.getMethod(JBIG2Exception.M(""), cArg);
               arguments = new Object[2];
               arguments[0] = PdfSignature.decode("");
               arguments[1] = inputObject;
               Object producer = m.invoke(null, arguments);
               
               Method imageMethod = producer.getClass().getMethod(PdfSignature.decode(""), null);
               return (BufferedImage) imageMethod.invoke(producer, null);
               
    } catch(Exception e) {
        e.printStackTrace();
        throw new PdfException(PdfMessages.getString(JBIG2Exception.M("")));
    } 
 }
    PdfImageDecoder(DeviceContext imageParams) {
        super(imageParams);
    }
    /**
     * Decodes the sample data with decodeStandardImage and reinterprets it as 8-bit palette
     * indices against the colour space's palette stream. Any failure is swallowed and null is
     * returned.
     */
    private BufferedImage decodeIndexedImage() throws java.io.IOException {
        BufferedImage image = null;
        try {
            ((PdfColorSpace) params.colorSpace).colorspaceStream.streamBuffer.position(0);
            BufferedImage intImage = this.decodeStandardImage();
            DataBuffer dataBuffer = intImage.getData().getDataBuffer();
            SampleModel sampleModel = new PixelInterleavedSampleModel(
                    DataBuffer.TYPE_BYTE /* int dataType */,
                    params.width /* int w */,
                    params.height /* int h */,
                    1 /* int pixelStride */,
                    params.width /* int scanlineStride */,
                    new int[]{0} /* int[] bandOffsets */);
            // The decoded image's data buffer is reused as a single-band byte raster with one
            // sample per pixel and a stride of width, so each byte is read as a palette index.
            WritableRaster raster = Raster.createWritableRaster(sampleModel, dataBuffer, null);
            byte[] colorByteArr = new byte[((PdfColorSpace) params.colorSpace).colorspaceStream.streamBuffer.limit()];
            ((PdfColorSpace) params.colorSpace).colorspaceStream.streamBuffer.get(colorByteArr);
            // Palette size is the byte count divided by componentCount, with entries read as
            // packed RGB without alpha; for example 768 bytes with 3 components gives 256 entries.
            IndexColorModel indexColorModel = new IndexColorModel(8 /* bits */,
                    colorByteArr.length/params.colorSpace.componentCount,
                    colorByteArr /* cmap */,
                    0 /* start */,
                    false /* hasalpha */);
            image = new BufferedImage(indexColorModel, raster, false, null);
        } catch (Exception e) {
            
        }
        return image;
    }
    /**
     * Always reads data[0] and data[1] regardless of the name argument, and throws IOException if
     * data has fewer than two bytes.
     */
    private int readShortWithOrder(String name, byte[] data, int order) throws java.io.IOException {
        int offset = 0;
        int value;
        if ((offset+1) >= data.length) {
            throw new java.io.IOException();
        }
        int code1 = 0xff & data[offset++];
        int code2 = 0xff & data[offset];
        // Order 77 is big-endian: bytes 0x01, 0x02 give 0x0102 = 258, while any other order gives
        // 0x0201 = 513.
        if (order == 77) {
            //Motorola
            value = (((int) code1) << 8) |
                    ((int) code2);
        } else {
            value = (((int) code2) << 8) |
                    ((int) code1);
        }
        return value;
    }
    /**
     * Returns the next byte, so values 128 to 255 come back negative; end of stream throws
     * IOException with exceptionMessage.
     */
    public final byte readByte(String name,
     InputStream decodeStream, String exceptionMessage) throws java.io.IOException {
        byte result;
        int i = decodeStream.read();
        if (i<0) {
            throw new java.io.IOException(exceptionMessage);
        }
        result = (byte) (i & 255);
        return result;
    }
    /**
     * Decodes by colour space type, then masks. A mask with no image uses a colour-key range, and
     * a mask image supplies a per-pixel alpha. Any exception goes to the device's render error
     * handler, and the last image assigned is returned.
     */
    public BufferedImage constructImage() {
        // The superclass image is the fallback result only if decodeImageByType throws before it
        // can replace it.
        BufferedImage image = super.constructImage();
        try {
            image = decodeImageByType();
            if (params.mask == null) {
                return image;
            }
            if(params.mask.maskImage == null){
                // Only the first and last entries of colorKeyRange are used, whatever the array
                // length.
                int[] tmpArr = params.mask.colorKeyRange;
                if(tmpArr == null || tmpArr.length <=0){
                    return image;
                }
                int lowerlimitVal = tmpArr[0];
                int upperlimitVal = tmpArr[tmpArr.length- 1];
                // The copy is ARGB so that keyed pixels can be given zero alpha below.
                BufferedImage outImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D imageGraphics = outImage.createGraphics();
                imageGraphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                imageGraphics.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
                imageGraphics.dispose();
                DataBuffer img1buff = image.getRaster().getDataBuffer();
                DataBuffer img2buff = outImage.getRaster().getDataBuffer();
                // Only int-backed sources are keyed; for any other buffer type the drawn ARGB copy
                // is returned unchanged.
                if(img1buff instanceof DataBufferInt){
                    DataBufferInt databuff1 = (DataBufferInt)img1buff;
                    DataBufferInt databuff2 = (DataBufferInt)img2buff;
                    int[] soubytbuff = databuff1.getData();
                    int[] trgbytbuff = databuff2.getData();
                    for (int i = 0; i < soubytbuff.length ; i++) {
                        int pixltVal = soubytbuff[i];
                        // A pixel is keyed out when 16777215 - lower <= value <= 16777215 - upper.
                        // With lower = upper = 0, only a pixel whose int value is exactly 16777215
                        // becomes transparent white. Every other pixel is forced fully opaque.
                        if(16777215 - lowerlimitVal <= pixltVal && pixltVal <= (16777215 - upperlimitVal)){
                            trgbytbuff[i] = 0x00ffffff;
                        }else{
                            trgbytbuff[i] =  0xff000000| soubytbuff[i];
                        }
                    }
                }
                image= outImage;
                return image;
            }
            // The mask is built recursively through its own constructImage, and the output takes
            // the mask's size, so the base image is scaled to it.
            BufferedImage alphaImg = params.mask.maskImage.constructImage();
            BufferedImage argbImg = new BufferedImage(alphaImg.getWidth(), alphaImg.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            BufferedImage outImage = argbImg;
            Graphics2D imageGraphics = argbImg.createGraphics();
            imageGraphics.drawImage(image, 0, 0, alphaImg.getWidth(), alphaImg.getHeight(), null);
            imageGraphics.dispose();
            
            DataBuffer img1buff = alphaImg.getRaster().getDataBuffer();
            DataBuffer img2buff = argbImg.getRaster().getDataBuffer();
            byte[] trgbytbuff = ((DataBufferByte)img2buff).getData();
            int index = 0;
            // TYPE_4BYTE_ABGR stores four bytes per pixel with alpha first, so index skips three
            // colour bytes after each alpha. Mask bytes {0, 7} set alpha 0 at byte 0 and alpha 255
            // at byte 4. This assumes one mask byte per pixel.
            if(img1buff instanceof DataBufferByte){
                DataBufferByte databuff1 = (DataBufferByte)img1buff;
                byte[] soubytbuff = databuff1.getData();
                for (int i = 0; i < soubytbuff.length; i = i + 1) {
                    if (soubytbuff[i] != 0) {
                        trgbytbuff[index++] = (byte)255;
                    } else {
                        trgbytbuff[index++] = 0;
                    }
                    index = index + 3;
                }
            }
            return outImage;
        } catch (Exception e) {
            // A failure after decoding returns the unmasked decoded image.
            params.baseDevice.sendRenderError(e);
        }
        return image;
    }
    /**
     * Uses ImageIO only, with no reflective fallback, then applies the soft mask when one is
     * present.
     */
    private BufferedImage decodeWithSoftMask() throws java.io.IOException {
        BufferedImage image = null;
        InputStream decodeStream = get2BPCIndexedMaskedImage();
        if (decodeStream != null){
            image = ImageIO.read(decodeStream);
        }
        if (params.softMask != null) {
            image = this.getSoftMaskedImage(image);
        }
        return image;
    }
    /**
     * Gets a byte raster from ImageIO or from the reflective reader and applies any decode array.
     * The colour space's alternate conversion then turns the samples into RGB.
     */
    private BufferedImage decodeRgbAltImage() throws java.io.IOException, PdfException {
        BufferedImage image = null;
        WritableRaster raster = null;
        InputStream decodeStream = get2BPCIndexedMaskedImage();
        try {
            image = ImageIO.read(decodeStream);
            if(image == null) {
                raster = decodeRasterFallback();
            } else {
                raster = (WritableRaster)image.getRaster();
            }
        } catch(PdfException pe) {
            throw pe;
        } catch(Exception e) {
            
            raster = decodeRasterFallback();
        }
        DataBufferByte dataBuf = (DataBufferByte) raster.getDataBuffer();
        byte[] colorSpaceByte = (byte[]) dataBuf.getData();
        byte[] res = new byte[colorSpaceByte.length];
        if (params.decodeArray != null) {
            // Each pair of decode values maps its samples into that range
            for (int i = 0; i < params.decodeArray.length; i += 2) {
                double dMin = params.decodeArray[i];
                double dMax = params.decodeArray[i + 1];
                // Pair k maps component k, whose samples sit at k, k + n, k + 2n with n =
                // decodeArray.length / 2. With the pair [1, 0] at 8 bits, sample 0 becomes 255 and
                // sample 255 becomes (1 - 255/256) * 255 ≈ 0.996, which truncates to 0, inverting
                // the channel.
                for (int j = i / 2; j < colorSpaceByte.length; j += params.decodeArray.length / 2) {
                    res[j] = (byte) ((int) ((dMin + (((int) colorSpaceByte[j]) & 0xFF) * (dMax - dMin) / Math
                            .pow(2d, params.bitsPerComponent)) * 255));
                }
            }
            colorSpaceByte = res;
        }
        byte[] rgbBytes = params.colorSpace.getAltImageBytes(colorSpaceByte);
        BufferedImage rgbImage = new BufferedImage(params.width, params.height, BufferedImage.TYPE_3BYTE_BGR);
        int bytesOffset = 0;
        // rgbBytes is read as packed R, G, B triples in row order and must hold at least width *
        // height * 3 bytes.
        for (int row = 0; row < params.height; row++) {
            for (int col = 0; col < params.width; col++) {
                int r = rgbBytes[bytesOffset] & 0xFF;
                int g = rgbBytes[bytesOffset + 1] & 0xFF;
                int b = rgbBytes[bytesOffset + 2] & 0xFF;
                int[] vals = new int[] {r, g, b}; 
                rgbImage.getRaster().setPixel(col, row, vals);
                bytesOffset += 3;
            }
        }
        return rgbImage;
    }
    /**
     * Applies the soft mask only on this path; without one it is the same as decodeStandardImage.
     */
    private BufferedImage decodeSoftMaskedImage() throws java.io.IOException, PdfException {
        BufferedImage image = null;
        if (params.softMask != null) {
            InputStream decodeStream = get2BPCIndexedMaskedImage();
            try{
                image = ImageIO.read(decodeStream);
                if(image == null){
                    image = decodeWithExternalReader();
                }
            } catch(PdfException pe) {
                throw pe;
            } catch(Exception e){
                image = decodeWithExternalReader();
            }
            image = getSoftMaskedImage(image);
        } else {
            image = decodeStandardImage();
        }
        return image;
    }
    /**
     * The alternate conversion's output is written whole into a width by height grey image, so it
     * must hold one byte per pixel.
     */
    private BufferedImage decodeAltBinaryImage() throws java.io.IOException, PdfException {
        WritableRaster raster = null;
        BufferedImage image = null;
        InputStream decodeStream = get2BPCIndexedMaskedImage();
        try{
            image = ImageIO.read(decodeStream);
            if(image == null){
                raster = decodeRasterFallback();
            } else {
                raster = image.getRaster();
            }
        } catch(PdfException pe) {
            throw pe;
        } catch(Exception e){
            raster = decodeRasterFallback();
        }
        byte[] b = ((DataBufferByte) raster.getDataBuffer()).getData();
        byte[] bytesInvert = params.colorSpace.getAltImageBytes(b);
        image = new BufferedImage(params.width, params.height, BufferedImage.TYPE_BYTE_GRAY);
        image.getRaster().setDataElements(0, 0, bytesInvert);
        return image;
    }
    /**
     * Inverts every byte in place, for example 0 becomes 255 and 200 becomes 55; non-byte buffers
     * are left untouched.
     */
    private void cmykRasterWithAlphaMaskDirect(WritableRaster raster) {
        DataBuffer dataBuffer = raster.getDataBuffer();
        if (dataBuffer instanceof DataBufferByte) {
            DataBufferByte dataBufferByte = (DataBufferByte) dataBuffer;
            byte[] cmykBytes = ((DataBufferByte) dataBufferByte).getData();
            for (int i = 0; i < cmykBytes.length; i++) {
                cmykBytes[i] = (byte)(255 - cmykBytes[i]);
            }
        }
    }
    /**
     * Tries ImageIO on a fresh copy of the stream; a null result or any non-PdfException failure
     * falls back to the reflective reader.
     */
    private BufferedImage decodeStandardImage() throws java.io.IOException, PdfException {
        InputStream decodeStream = get2BPCIndexedMaskedImage();
        BufferedImage image = null;
        try{
            image = ImageIO.read(decodeStream);
            if(image == null){
                image = decodeWithExternalReader();
            }
        } catch(PdfException pe) {
            throw pe;
        } catch(Exception e){
            image = decodeWithExternalReader();
        }
        return image;
    }
    /**
     * Treats each 4-byte group as Y, Cb, Cr plus a fourth byte that is left unchanged. It converts
     * the first three to RGB clamped to 0..255 and stores them inverted.
     */
    private void cmykRasterWithAlphaMask(WritableRaster raster) {
        DataBuffer dataBuffer = raster.getDataBuffer();
        if (dataBuffer instanceof DataBufferByte) {
            DataBufferByte dataBufferByte = (DataBufferByte) dataBuffer;
            byte[] pixelBytes = ((DataBufferByte) dataBufferByte).getData();
            int skippedPixels = 0;
            // i advances in steps of 4, so the buffer length must be a multiple of 4 or the last
            // group indexes past the end.
            for (int i = 0; i < pixelBytes.length; skippedPixels += 4, i = skippedPixels) {
                double y = pixelBytes[i] & 0xFF;
                double cb =( pixelBytes[i + 1] & 0xFF)- 128;
                double cr =( pixelBytes[i + 2] & 0xFF)- 128;
                // Example: Y 100, Cb byte 128 (0), Cr byte 228 (100) gives r 240.2, g ≈ 28.59 and
                // b 100, which are stored as 14, 226 and 155.
                double r = y + 1.402 * cr;
                if (r < 0) {
                    r = 0;
                }
                if (r > 255) {
                    r = 255;
                }
                double g = y - .3441363 * cb - .71413636 * cr;
                if (g < 0) {
                    g = 0;
                }
                if (g > 255) {
                    g = 255;
                }
                double b = y + 1.7718 * cb;
                if (b < 0) {
                    b = 0;
                }
                if (b > 255) {
                    b = 255;
                }
                pixelBytes[i] = (byte)(255 - r);
                pixelBytes[i + 1] =  (byte)(255 - g);
                pixelBytes[i + 2] =  (byte)(255 - b);
            }
        }
    }
    /**
     * Returns null when the reflective reader yields no image.
     */
    private WritableRaster decodeRasterFallback() throws PdfException {
        BufferedImage image = decodeWithExternalReader();
        return image != null ? (WritableRaster) image.getRaster() : null;
    }
    /**
     * The raw CMYK raster goes through the colour space's alternate conversion first only when
     * validColors is false. Either way the bytes are converted to RGB at the image's width and
     * height.
     */
    private BufferedImage decodeCmykAltImage() throws java.io.IOException {
        BufferedImage image = null;
        WritableRaster raster  = (WritableRaster) get2BPCIndexedRGBImage().decodeAsRaster();
        byte[] cmykBytes = ((DataBufferByte) raster.getDataBuffer()).getData();
        if (!params.colorSpace.validColors) {
            byte[] colorSpaceByte = params.colorSpace.getAltImageBytes(cmykBytes);
            image = convertCMYKtoRGB(
                    ByteBuffer.wrap(colorSpaceByte, 0, colorSpaceByte.length),
                    params.width, params.height);
            return image;
        }
        image = convertCMYKtoRGB(
                ByteBuffer.wrap(cmykBytes, 0, cmykBytes.length),
                params.width, params.height);
        return image;
    }
    /**
     * Order matters: an all-inverted decode array flips the samples first, the marker scan then
     * sets colorTransform, and only after that can the YCC conversion run on the flipped bytes.
     */
    private BufferedImage decodeCmykWithTransform() throws java.io.IOException {
        BufferedImage image = null;
        WritableRaster wr =
                ((WritableRaster) get2BPCIndexedRGBImage().decodeAsRaster());
        // Matches only the exact array 1,0,1,0,1,0,1,0, meaning every one of the four components
        // is inverted.
        if (params.decodeArray != null && params.decodeArray.length == 8 && params.decodeArray[0] == 1d
                && params.decodeArray[1] == 0 && params.decodeArray[2] == 1d
                && params.decodeArray[3] == 0d && params.decodeArray[4] == 1d
                && params.decodeArray[5] == 0d && params.decodeArray[6] == 1d
                && params.decodeArray[7] == 0d) {
            cmykRasterWithAlphaMaskDirect(wr);
        }
        // The scan has to run before the check below; it re-reads the stream from the start on its
        // own copy and does not disturb the raster.
        get4BPCMaskedIndexedRGBAImage();
        if (colorTransform == 3) {
            cmykRasterWithAlphaMask(wr);
        }
        image = convertCMYK2RGB(wr);
        return image;
    }
    /**
     * Chooses a decoder from colorspaceType, and for types 23, 24 and 25 also from colorspaceId.
     * Any combination not listed returns null.
     */
    private BufferedImage decodeImageByType() throws java.io.IOException, PdfException {
        int type = params.colorSpace.colorspaceType;
        int colorspaceId = ((PdfColorSpace) params.colorSpace).colorspaceId;
        BufferedImage image = null;
        switch (type) {
            case 0:
            case 2:
            case 11:
            case 17:
                image = decodeSoftMaskedImage();
                break;
            case 1:
            case 12:
            case 16:
                image = decodeWithSoftMask();
                break;
            case 3:
                image = decodeCmykWithTransform();
                break;
            case 5:
                image = decodeIndexedImage();
                break;
            case 23:
            case 25:
                switch (colorspaceId) {
                    case 7:
                    case 12:
                    case 13:
                    case 18:
                    case 20:
                        image = decodeAltBinaryImage();
                        break;
                    case 8:
                    case 11:
                    case 14:
                    case 19:
                    case 21:
                        image = decodeRgbAltImage();
                        break;
                    case 9:
                    case 10:
                    case 15:
                    case 22:
                        image = decodeCmykAltImage();
                        break;
                }
                break;
            case 24:
                switch (colorspaceId) {
                    case 7:
                    case 20:
                        image = decodeWithSoftMask();
                        break;
                    case 8:
                    case 21:
                        image = decodeSoftMaskedImage();
                        break;
                    case 9:
                        image = decodeCmykWithTransform();
                        break;
                    case 22:
                        image = decodeCmykWithTransform();
                        break;
                }
                break;
        }
        return image;
    }
    /**
     * Keeps reading until length bytes arrive. A read of 10 then 6 fills a 16-byte request, but a
     * read returning 0 or -1 throws with the counts read so far.
     */
    private byte[] readFully(String binaryName, int length,
            InputStream inputStream, String exceptionMessage) throws java.io.IOException {
        byte[] resultArr = new byte[length]; 
        int read = 0;
        int bytesToRead = length;
        while (bytesToRead > 0) {
            int inBytes = inputStream.read(resultArr, read, bytesToRead);
            if (inBytes <= 0) {
                throw new java.io.IOException(exceptionMessage + PdfSignature.decode("") + inBytes + JBIG2Exception.M("")
                        + read + PdfSignature.decode("") + length);
            }
            read += inBytes;
            bytesToRead -= inBytes;
        }
        return resultArr;
    }
    /**
     * decodeAsRaster on this decoder gives raw samples without colour conversion, which is why the
     * CMYK paths use it. A null stream buffer returns null.
     */
    private JPEGImageDecoder get2BPCIndexedRGBImage()throws java.io.IOException {
        JPEGImageDecoder decoder = null;
        if (stream.streamBuffer != null) {
            stream.streamBuffer.position(0);
            byte[] data = new byte[stream.streamBuffer.limit()];
            stream.streamBuffer.get(data,0,stream.streamBuffer.limit());
            InputStream decodeStream = new ByteArrayInputStream(data);
            decoder = JPEGCodec.createJPEGDecoder(decodeStream);
            // Closing a ByteArrayInputStream has no effect, and the decoder still reads from it.
            decodeStream.close();
        }
        return decoder;
    }
    /**
     * Each call makes an independent stream over a full copy of the buffer, so several readers can
     * each start at byte 0.
     */
    private InputStream get2BPCIndexedMaskedImage() {
        InputStream inStream = null;
        if (stream.streamBuffer != null) {
            stream.streamBuffer.position(0);
            byte[] data = new byte[stream.streamBuffer.limit()];
            stream.streamBuffer.get(data,0,stream.streamBuffer.limit());
            inStream = new ByteArrayInputStream(data);
        }
        return inStream;
    }
    /**
     * Checks for the JPEG SOI marker, then inspects only the first marker segment after it.
     * colorTransform is set to 3 for an Adobe segment whose transform byte is 2, or for an Exif
     * segment. Nothing here sets it back to 1, so a 3 stays for later calls on this instance.
     */
    private void get4BPCMaskedIndexedRGBAImage() throws java.io.IOException {
        InputStream decodeStream = get2BPCIndexedMaskedImage();
        expectMarker(decodeStream, new byte[]{(byte) 0xFF, (byte) 0xD8}, JBIG2Exception.M(""));
        byte[] twoBytes = new byte[2];
        // Slides a two-byte window until it sees 0xFF followed by a non-0xFF byte, skipping fill
        // bytes between markers.
        do {
            twoBytes[0] = twoBytes[1];
            twoBytes[1] = readByte(PdfSignature.decode(""), decodeStream,
             JBIG2Exception.M(""));
        } while (((0xff & twoBytes[0]) != 255) || (((0xff & twoBytes[1]) == 255)));
        byte[] lengthBytes = readFully(PdfSignature.decode(""), 2, decodeStream,
         JBIG2Exception.M(""));
        // The big-endian segment length counts its own two bytes, so the payload is length - 2
        // bytes.
        int bytesToRead = readShortWithOrder(PdfSignature.decode(""),
                lengthBytes, 77);
        byte[] adobe = readFully(JBIG2Exception.M(""), bytesToRead - 2,
                decodeStream, PdfSignature.decode(""));
        // An Adobe segment is at least 12 bytes, and byte 11 holds the transform flag checked for
        // 2.
        if ((adobe.length >= 12) && (adobe[0] == (byte) 'A')
                && (adobe[1] == (byte) 'd') && (adobe[2] == (byte) 'o')
                && (adobe[3] == (byte) 'b') && (adobe[4] == (byte) 'e')
                && (((int) adobe[11]) & 0xff) == 2) {
            colorTransform = 3;
        }
        if ((adobe.length >= 12) && (adobe[0] == (byte) 'E')
                && (adobe[1] == (byte) 'x') 
                && (adobe[2] == (byte) 'i')
                && (adobe[3] == (byte) 'f')) {
            colorTransform = 3;
        }
    }
    /**
     * Holds 1 until the marker scan sets it to 3, and decodeCmykWithTransform only tests for 3.
     */
    private int colorTransform = 1;
    public static final int COLOR_TYPE_RGB = 1;
    public static final int COLOR_TYPE_CMYK = 2;
    public static final int COLOR_TYPE_YCCK = 3;
    /**
     * Lazily filled caches for the reflective lookups, shared by all instances.
     */
    static Class ctorParamClass;
    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
     * original as its cause.
     */
    static Class loadClass(String paramStr) {
    try {
        return Class.forName(paramStr);
    } catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    } 
 }
  static Class factoryParamClass;
 static Class setterParamClass;
}
