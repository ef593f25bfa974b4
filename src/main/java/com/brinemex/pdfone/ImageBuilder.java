/*
 * Decodes the raw sample bytes held in the device context's stream buffer into java.awt
 * BufferedImages, choosing a decoder from the colour space type, colour space id and bits per
 * component found in params. constructImage is the entry point: it runs the inherited
 * construction, lets selectImage pick and run a decoder, then applies a soft mask or a colour key
 * mask from the image state. selectImage also sets decodeCount, which getImage later reads to pick
 * a strip decoder for a given number of rows. Most decoders reset the shared buffer's position to
 * 0 first, while get8BPCRGBImage resumes from streamPosition so that successive strip calls
 * continue where the last one ended.
 */
package com.brinemex.pdfone;

import java.awt.Color;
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
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Image decoder built on ImageHandler, whose stream, params and decodeCount fields it reads and
 * writes.
 */
class ImageBuilder extends ImageHandler
{
    private static final long VERSION = 1;
    /**
     * Byte offset in the stream buffer where the next get8BPCRGBImage call starts. It is only read
     * and updated by that method and starts at 0.
     */
    private int streamPosition;

    ImageBuilder(DeviceContext stream)
    {
        super(stream);
    }

    /**
     * Unpacks a 1 bit per pixel image into one gray byte per pixel, 0x00 or 0xFF. The result is
     * then wrapped as a two colour mask image, drawn under an alpha mask, or returned as plain
     * gray.
     */
    private BufferedImage readBitmapImage()
    {
        BufferedImage img = null;
        // Decoding always starts at the first byte, whatever earlier reads left behind.
        stream.streamBuffer.position(0);
        // One output byte per pixel. Entries never reached stay 0, which is black in the gray
        // image.
        byte[] converted = new byte[params.width * params.height];
        byte[] row = new byte[8];
        boolean inverted = false;
        // If any decode pair runs high to low, the bit sense is reversed. params.inverted then
        // flips the result again, so both together cancel out.
        if (null != params.decode)
        {
            for (int i = 0; i < params.decode.length; i += 2)
            {
                if (params.decode[i] > params.decode[i + 1])
                {
                    inverted = true;
                    break;
                }
            }
        }
        if (params.inverted)
        {
            inverted = !inverted;
        }
        int x = 0;
        int origin = 0;
        try
        {
            for (int y = 0; y < params.height; y++)
            {
                // Each row starts on a fresh byte, so padding bits at the end of a row are
                // dropped. With width 10, the first byte gives pixels 0 to 7 and x becomes 8; for
                // the second byte 8 + 8 is not less than 10, so only 2 pixels are copied and the
                // loop breaks.
                for (x = 0; x < params.width; )
                {
                    // Bits are taken most significant first, so bit 7 becomes the leftmost pixel
                    // of the group of eight.
                    int buffer = (stream.streamBuffer.get() & 0x000000FF);
                    row[0] = (byte) ((buffer & 0x00000080) >> 7);
                    row[1] = (byte) ((buffer & 0x00000040) >> 6);
                    row[2] = (byte) ((buffer & 0x00000020) >> 5);
                    row[3] = (byte) ((buffer & 0x00000010) >> 4);
                    row[4] = (byte) ((buffer & 0x00000008) >> 3);
                    row[5] = (byte) ((buffer & 0x00000004) >> 2);
                    row[6] = (byte) ((buffer & 0x00000002) >> 1);
                    row[7] = (byte) (buffer & 0x00000001);
                    // Maps each bit to full black or white: 1 becomes 0xFF and 0 becomes 0x00, or
                    // the reverse when inverted.
                    for (int index = 0; index < 8; index++)
                    {
                        if (row[index] == 0)
                        {
                            if (inverted)
                            {
                                row[index] = (byte) 0xFF;
                            }
                            else
                            {
                                row[index] = 0x00;
                            }
                        }
                        else if (row[index] == 1)
                        {
                            if (inverted)
                            {
                                row[index] = 0x00;
                            }
                            else
                            {
                                row[index] = (byte) 0xFF;
                            }
                        }
                    }
                    // The test uses < and not <=, so when the row ends exactly on a byte boundary
                    // the else branch still copies all 8 pixels (delta is 8) and ends the row.
                    if (x + 8 < params.width)
                    {
                        x = x + 8;
                        System.arraycopy(row, 0, converted, origin, 8);
                        origin += 8;
                    }
                    else
                    {
                        int delta = params.width - x;
                        System.arraycopy(row, 0, converted, origin, delta);
                        origin += delta;
                        break;
                    }
                }
            }
        }
        catch (BufferUnderflowException e)
        {
        }
        // A short stream ends decoding through the silently caught underflow, leaving the
        // remaining pixels at 0.
        int w = params.width;
        int h = params.height;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        byte[] converted2 = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // Copies the unpacked pixels straight into the gray image's backing array, whose length is
        // width * height.
        System.arraycopy(converted, 0, converted2, 0, converted2.length);
        // For a stencil mask the gray raster is reused under a two entry palette with alpha. Index
        // 0 is the mask colour, fully opaque, and index 1 is white with alpha 0.
        if (params.imageMask)
        {
            byte r = (byte) params.maskColor.getRed();
            byte g = (byte) params.maskColor.getGreen();
            byte b = (byte) params.maskColor.getBlue();
            IndexColorModel colorModel = new IndexColorModel(1, 2, new byte[]{r, g, b,
                    (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0}, 0, true);
            img = new BufferedImage(colorModel, image.getRaster(), false, null);
        }
        else if (null != params.alphaMask)
        {
            // With an alpha mask, the gray image is scaled to the mask's size on an ABGR canvas.
            // Only the alpha byte of each pixel is then overwritten from the mask's bits.
            BufferedImage mask = new BufferedImage(params.alphaMask.width, params.alphaMask.height,
                    BufferedImage.TYPE_4BYTE_ABGR);
            img = mask;
            Graphics2D graphics = mask.createGraphics();
            graphics.drawImage(image, 0, 0, params.alphaMask.width, params.alphaMask.height, null);
            graphics.dispose();
            byte[] data = ((DataBufferByte) mask.getRaster().getDataBuffer()).getData();
            int index = 0;
            byte[] maskArray = new byte[params.alphaMask.buffer.limit()];
            int k = 0;
            params.alphaMask.buffer.position(0);
            params.alphaMask.buffer.get(maskArray);
            params.alphaMask.buffer.position(0);
            byte b2 = 0;
            for (int y = 0; y < params.alphaMask.height; y++)
            {
                for (x = 0; x < params.alphaMask.width; x++)
                {
                    // Mask rows are byte aligned too: x % 8 is 0 at the start of every row, so a
                    // new mask byte is fetched. A mask byte of 0xA0 gives alpha FF, 00, FF, 00,
                    // 00, 00, 00, 00 for the next eight pixels.
                    int pos = x % 8;
                    if (pos == 0)
                    {
                        b2 = maskArray[k];
                        k++;
                    }
                    // the alpha byte of each ABGR pixel takes the mask bit
                    if (((b2 & (int) Math.pow(2, 7 - pos)) >> 7 - pos) == 1)
                    {
                        data[index] = (byte) 0xFF;
                    }
                    else
                    {
                        data[index] = 0x00;
                    }
                    // Skips the blue, green and red bytes to reach the next pixel's alpha byte in
                    // the ABGR layout.
                    index = index + 4;
                }
            }
        }
        else
        {
            img = image;
        }
        return img;
    }


    /**
     * Decodes a strip of length rows with the decoder that matches the decodeCount set by the last
     * selectImage call. Only values 1 and 4 have a strip decoder; any other value returns null.
     */
    protected BufferedImage getImage(int length)
    {
        BufferedImage image = null;
        if (decodeCount == 1)
        {
            image = get1BPCImage(length);
        }
        else if (decodeCount == 4)
        {
            image = get8BPCRGBImage(length);
        }

        return image;
    }

    /**
     * Reads length rows of 3 byte samples into a width by length TYPE_3BYTE_BGR image. It resumes
     * at streamPosition and stores the new position afterwards, so calling it strip after strip
     * walks through the whole stream.
     */
    protected BufferedImage get8BPCRGBImage(int length)
    {
        ByteBuffer stream = this.stream.streamBuffer;
        stream.position(streamPosition);
        BufferedImage image = null;
        image = new BufferedImage(params.width, length,
                BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster r = image.getRaster();
        byte[] parsed = new byte[params.width * 3];
        int p = 0;
        int q = 0;
        try
        {
            for (q = 0; q < length; )
            {
                // Each row is passed to setDataElements in band order (red, green, blue), so the
                // stream's triples land in the right channels regardless of the raster's memory
                // order.
                stream.get(parsed, 0, parsed.length);
                r.setDataElements(p, q, params.width, 1, parsed);
                q++;
            }
        }
        catch (BufferUnderflowException e)
        {
            // A bulk get that asks for more than remains throws without moving the position, so
            // here the leftover bytes of the unfinished row are still available. They are read
            // into the start of parsed and written at row q.
            stream.get(parsed, 0, stream.limit() - stream.position());
            r.setDataElements(p, q, parsed);
        }
        // Saving the position is what lets the next strip continue where this one stopped.
        streamPosition = stream.position();
        return image;
    }

    /**
     * Decodes a strip of length rows of 1 bit samples into a palette image. Each pixel is stored
     * as a 0 or 1 byte and used as an index into a two entry IndexColorModel. Reading starts at
     * the buffer's current position.
     */
    protected BufferedImage get1BPCImage(int length)
    {
        ByteBuffer stream = this.stream.streamBuffer;
        IndexColorModel icm = null;
        // For a stencil mask, one palette entry is the opaque mask colour and the other is white
        // with alpha 0. A high to low decode pair puts the mask colour at index 1, otherwise at
        // index 0.
        if (params.imageMask)
        {
            byte r = (byte) params.maskColor.getRed();
            byte g = (byte) params.maskColor.getGreen();
            byte b = (byte) params.maskColor.getBlue();
            if (params.decode != null)
            {
                for (int i = 0; i < params.decode.length; i = 2)
                {
                    if (params.decode[i] > params.decode[i + 1])
                    {
                        icm = new IndexColorModel(1, 2, new byte[]{(byte) 0xFF,
                                (byte) 0xFF, (byte) 0xFF, 0, r, g, b,
                                (byte) 0xFF}, 0, true);
                    }
                    else
                    {
                        icm = new IndexColorModel(1, 2, new byte[]{r,
                                g, b, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                                (byte) 0xFF, 0}, 0, true);
                    }
                }
            }
            else
            {
                // Without a decode array the stencil uses the default order: bit 0 paints the mask
                // colour and bit 1 is transparent.
                icm = new IndexColorModel(1, 2, new byte[]{r, g, b,
                        (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0}, 0,
                        true);
            }
        }
        else if (params.decode != null)
        {
            // Plain 1 bit images get an opaque black and white palette. Index 0 is black unless
            // the decode pair runs high to low, which makes index 0 white.
            for (int i = 0; i < params.decode.length; i = 2)
            {
                if (params.decode[i] > params.decode[i + 1])
                {
                    icm = new IndexColorModel(1, 2, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0}, 0, false);
                }
                else
                {
                    icm = new IndexColorModel(1, 2, new byte[]{0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, 0, false);
                }
            }
        }
        else
        {
            icm = new IndexColorModel(1, 2, new byte[]{0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, 0, false);
        }
        int w = params.width;
        int h = length;
        int x = 0;
        int origin = 0;
        // One byte per pixel for width * length pixels. Bytes never reached after an underflow
        // stay 0, which means palette index 0.
        byte[] converted = new byte[w * h];
        byte[] row = new byte[8];
        try
        {
            for (int y = 0; y < h; y++)
            {
                for (x = 0; x < w; )
                {
                    // Unlike readBitmapImage, the bits are kept as 0 and 1 because they are
                    // palette indices, not gray levels.
                    int buffer = (stream.get() & 0x000000FF);
                    row[0] = (byte) ((buffer & 0x00000080) >> 7);
                    row[1] = (byte) ((buffer & 0x00000040) >> 6);
                    row[2] = (byte) ((buffer & 0x00000020) >> 5);
                    row[3] = (byte) ((buffer & 0x00000010) >> 4);
                    row[4] = (byte) ((buffer & 0x00000008) >> 3);
                    row[5] = (byte) ((buffer & 0x00000004) >> 2);
                    row[6] = (byte) ((buffer & 0x00000002) >> 1);
                    row[7] = (byte) (buffer & 0x00000001);
                    // Same byte aligned row rule as in readBitmapImage. The last byte of a row
                    // copies only width - x pixels and moves on to the next row.
                    if (x + 8 < w)
                    {
                        x = x + 8;
                        System.arraycopy(row, 0, converted, origin, 8);
                        origin += 8;
                    }
                    else
                    {
                        int delta = w - x;
                        System.arraycopy(row, 0, converted, origin, delta);
                        origin += delta;
                        break;
                    }
                }
            }
        }
        catch (BufferUnderflowException e)
        {

        }
        // A single band layout with pixel stride 1 and scanline stride w matches the converted
        // array, so it can back the raster directly without copying.
        SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, w, h, 1, w, new int[]{0});
        WritableRaster r = Raster.createWritableRaster(sm, new DataBufferByte(converted, converted.length), null);
        return new BufferedImage(icm, r, false, null);
    }

    /**
     * @return the decoded image, with the soft mask or colour key mask of the
     *         image state applied when present.
     */
    public BufferedImage constructImage()
    {
        BufferedImage img = null;
        try
        {
            // The inherited construction runs first; selectImage then reads the stream buffer and
            // params.
            super.constructImage();
            img = selectImage();
            // Without an image state there is no mask to apply, so the decoded image is returned
            // as it is.
            if (null == params.imageState)
            {
                return img;
            }
            if ((null != params.imageState.smask))
            {
                // The soft mask is decoded recursively into its own image. The base image is
                // scaled to the mask's size on an ARGB canvas, so both share one pixel grid.
                BufferedImage maskImg = params.imageState.smask.constructImage();
                BufferedImage temp = new BufferedImage(maskImg.getWidth(),
                        maskImg.getHeight(),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = temp.createGraphics();
                g.drawImage(img, 0, 0, maskImg.getWidth(), maskImg.getHeight(), null);
                g.dispose();
                DataBuffer base = temp.getRaster().getDataBuffer();
                DataBuffer mask = maskImg.getRaster().getDataBuffer();
                // The pixel loop only runs when the canvas is int backed and the mask holds one
                // byte per pixel. Otherwise the scaled copy is returned with the alpha that
                // drawing produced.
                if (base instanceof DataBufferInt && mask instanceof DataBufferByte)
                {
                    int[] baseData = ((DataBufferInt) base).getData();
                    byte[] maskData = ((DataBufferByte) mask).getData();
                    for (int i = 0; i < baseData.length; i++)
                    {
                        int alpha = baseData[i];
                        Color c;
                        // Any non-zero mask byte makes the pixel fully opaque. Only an exact 0
                        // makes it transparent, so the soft mask acts as a hard on or off mask.
                        if (maskData[i] == 0)
                        {
                            c = new Color(0, 0, 0, 0);
                        }
                        else
                        {
                            c = new Color(0, 0, 0, 255);
                        }
                        int rgba = c.getRGB();
                        // A zero mask byte gives getRGB() 0. This is widened to 0x00FFFFFF, so the
                        // OR below always yields transparent white, 0x00FFFFFF, for masked pixels.
                        if (rgba == 0)
                        {
                            rgba = 0xFFFFFF;
                        }
                        // Keeps the base pixel's RGB and takes alpha only from the mask. For
                        // example, 0xFF336699 under a non-zero mask byte stays 0xFF336699.
                        alpha = alpha & 0x00FFFFFF;
                        rgba = alpha | rgba;
                        baseData[i] = rgba;
                    }
                }
                // The stream field is only released on this soft mask path, when keepStream is off
                // and decoding produced an image.
                if (!params.keepStream && null != img)
                {
                    stream = null;
                }
                return temp;
            }
            else if (params.imageState.maskRanges != null && params.colorSpace.colorspaceType != 5)
            {
                // A colour key mask replaces the decoded image with an ABGR copy that has keyed
                // pixels transparent. Colour space type 5 is left out of this step.
                img = get2BPCIndexedMaskedImage();
            }
        }
        catch (Exception e)
        {
            // Any failure is reported to the base device instead of thrown. The caller then gets
            // whatever image was decoded before the failure, possibly null.
            params.baseDevice.sendRenderError(e);
        }
        return img;
    }

    /**
     * Picks a decoder from the colour space type and bits per component, setting decodeCount on
     * the way. Types that break out of the first switch are resolved by colour space id in the
     * second. Any combination it does not handle returns null.
     */
    private BufferedImage selectImage()
    {
        if (params.colorSpace != null)
        {
            PdfColorSpace colorspace = params.colorSpace;
            int isize = params.bitsPerComponent;
            int colorspaceId = colorspace.colorspaceId;
            switch (colorspace.colorspaceType)
            {
                case 1:
                case 16:
                    // Sets decodeCount to 2 for 8 bit gray, while the same decoder reached through
                    // ids 7 and 20 below sets 4. getImage only acts on 1 and 4.
                    if (isize == 8)
                    {
                        decodeCount = 2;
                        return readInvertedGrayImage();
                    }
                    if (isize == 1)
                    {
                        decodeCount = 1;
                        return readBitmapImage();
                    }
                    return null;
                case 2:
                case 17:
                    if (isize == 8)
                    {
                        decodeCount = 4;
                        return readDefaultImage();
                    }
                    if (isize == 4)
                    {
                        decodeCount = 3;
                        return read4BPCImage();
                    }
                    return null;
                case 3:
                    if (isize == 8)
                    {
                        decodeCount = 5;
                        return get4BPCMaskedIndexedRGBAImage();
                    }
                    if (isize == 4)
                    {
                        decodeCount = 6;
                        return get2BPCIndexedRGBImage();
                    }
                    return null;
                case 4:
                case 5:
                    // These types are decoded whatever their bits per component.
                    return getIndexedBufferedImage();
                case 6:
                    if (isize == 4)
                    {
                        // Only 4 bit samples take the 4 bit path; every other depth goes to the
                        // general indexed CMYK decoder.
                        return get4BPCIndexedCMYKBufferedImage();
                    }
                    return getIndexedCMYKBufferedImage();
                case 23:
                case 25:
                    if (colorspaceId == 10 && isize == 8)
                    {
                        decodeCount = 5;
                        return get4BPCMaskedIndexedRGBAImage();
                    }
                    return null;
                case 24:
                    break;
                case 61:
                case 62:
                    // Without an alternate colour space, types 61 and 62 fall through to the id
                    // based switch.
                    if (colorspace.alternateColorspace != null)
                    {
                        PdfColorSpace cs2 = colorspace;
                        // The colour space stream is translated through the alternate space only
                        // once. The indexedTranslated flag marks that its buffer already holds
                        // translated bytes. cs2 refers to the same object as colorspace.
                        if (!colorspace.indexedTranslated)
                        {
                            ByteBuffer buffer = colorspace.colorspaceStream.getBuffer();
                            byte[] data = new byte[buffer.limit()];
                            buffer.get(data, 0, data.length);
                            if (colorspace.alternateColorspace.validColors)
                            {
                                byte[] tempData = colorspace.alternateColorspace.translateValidColorsData(data);
                                if (null != tempData)
                                {
                                    colorspace.setIndexedTranslated(true);
                                    cs2.colorspaceStream.setBuffer(ByteBuffer.wrap(tempData, 0, tempData.length));
                                }
                            }
                            else
                            {
                                // When the alternate space cannot translate the data, the image
                                // cannot be decoded and null is returned.
                                data = colorspace.alternateColorspace.getAltImageBytes(data);
                                if (null == data)
                                {
                                    return null;
                                }
                                colorspace.setIndexedTranslated(true);
                                cs2.colorspaceStream.setBuffer(ByteBuffer.wrap(data, 0, data.length));
                            }
                        }
                        // The alternate space's id decides between the RGB style and the CMYK
                        // style indexed decoders. Any other id falls through to the second switch.
                        int alternateId = ((PdfColorSpace) cs2.alternateColorspace).colorspaceId;
                        if (alternateId == 12 || alternateId == 11 || alternateId == 14 || alternateId == 19
                                || alternateId == 13 || alternateId == 18)
                        {
                            return getIndexedBufferedImage();
                        }
                        if (alternateId == 10 || alternateId == 15)
                        {
                            return getIndexedCMYKBufferedImage();
                        }
                    }
                    break;
                default:
                    return null;
            }
            // types that leave the switch above are decided by the colour space id
            switch (colorspaceId)
            {
                // Ids 7 and 20 use the gray or bitmap decoder for 8 and 1 bit samples, and the
                // default colour decoder for other depths.
                case 7:
                case 20:
                    if (isize == 8)
                    {
                        decodeCount = 4;
                        return readInvertedGrayImage();
                    }
                    if (isize == 1)
                    {
                        decodeCount = 1;
                        return readBitmapImage();
                    }
                    return readDefaultImage();
                case 8:
                case 21:
                    break;
                case 9:
                case 22:
                    return get4BPCMaskedIndexedRGBAImage();
                default:
                    return null;
            }
            return readDefaultImage();
        }
        // With no colour space only a stencil mask can be decoded; anything else yields null.
        if (params.imageMask)
        {
            return readBitmapImage();
        }
        return null;
    }

    /**
     * Builds an ABGR image by pairing three colour bytes from the image stream with one byte from
     * the alpha mask buffer for each pixel. Samples are passed in band order, so the fourth byte
     * becomes alpha. It requires params.alphaMask to be non-null.
     */
    private BufferedImage readRgbaImage()
    {
        BufferedImage img = new BufferedImage(params.width, params.height, BufferedImage.TYPE_4BYTE_ABGR);
        WritableRaster r = img.getRaster();
        ByteBuffer stream = this.stream.streamBuffer;
        byte[] converted = new byte[4];
        int x = 0;
        int y = 0;
        try
        {
            // The alpha buffer is rewound, but the image stream is read from its current position.
            params.alphaMask.buffer.position(0);
            for (y = 0; y < params.height; y++)
            {
                for (x = 0; x < params.width; )
                {
                    // The bulk get throws before transferring anything when fewer than 3 bytes
                    // remain. The catch block can then read the leftover bytes.
                    stream.get(converted, 0, 3);
                    converted[3] = params.alphaMask.buffer.get();
                    r.setDataElements(x++, y, converted);
                }
            }
        }
        catch (BufferUnderflowException e)
        {
            // Slots that are not refilled keep the values of the previous pixel.
            stream.get(converted, 0, Math.min(3, stream.remaining()));
            converted[3] = params.alphaMask.buffer.get();
            r.setDataElements(x, y, converted);
        }
        // Leaves the stream at 0 for the next reader.
        stream.position(0);
        return img;
    }

    /**
     * Decodes 4 bit RGB samples. Every byte is split into two nibbles, and each run of three
     * nibbles becomes one pixel. Nibbles run on across row ends with no per row padding.
     */
    private BufferedImage read4BPCImage()
    {
        ByteBuffer stream = this.stream.streamBuffer;
        stream.position(0);
        // Two nibbles per byte, high nibble first. For example, 0x8F gives 8 then 15.
        byte[] converted = new byte[stream.limit() * 2];
        int index = 0;
        for (int i = 0; i < stream.limit(); i++)
        {
            int value = stream.get(i) & 0x000000FF;
            converted[index++] = (byte) ((value & 0x000000F0) >> 4);
            converted[index++] = (byte) (value & 0x0000000F);
        }
        BufferedImage image = new BufferedImage(params.width, params.height, BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster r = image.getRaster();
        int x = 0;
        int y = 0;
        // Nibbles are scaled by 255/15 with integer division, so 15 becomes 255 and 8 becomes 136.
        for (int i = 0; i + 3 < converted.length; i = i + 3)
        {
            // scale each 4 bit sample to the 0..255 range
            int[] pixel = new int[3];
            pixel[0] = (converted[i] & 0x000000FF) * 255 / 15;
            pixel[1] = (converted[i + 1] & 0x000000FF) * 255 / 15;
            pixel[2] = (converted[i + 2] & 0x000000FF) * 255 / 15;
            // Pixels fill each row left to right and wrap at the width. Decoding stops as soon as
            // the row index reaches the height, ignoring any extra data.
            if (x >= params.width)
            {
                y++;
                x = 0;
                if (y >= params.height)
                {
                    return image;
                }
            }
            r.setPixel(x++, y, pixel);
        }
        return image;
    }

    /**
     * Chooses the 8 bit colour decoder. An alpha mask takes precedence over the image state;
     * within the image state a soft mask takes precedence over colour key ranges; otherwise plain
     * RGB is decoded.
     */
    private BufferedImage readDefaultImage()
    {
        boolean rgba = false;
        boolean ms = false;
        if (params.alphaMask != null)
        {
            rgba = true;
        }
        else if (params.imageState != null)
        {
            ms = true;
        }
        BufferedImage image = null;
        if (rgba)
        {
            image = readRgbaImage();
        }
        else if (ms && params.imageState.smask != null)
        {
            image = readSmaskedImage();
        }
        else if (ms && params.imageState.maskRanges != null)
        {
            image = get2BPCIndexedMaskedImage();
        }
        else
        {
            image = readBgrImage();
        }
        return image;
    }

    /**
     * Copies 3 byte RGB samples into a TYPE_3BYTE_BGR image. The stream must hold at least width *
     * height * 3 bytes.
     */
    private BufferedImage readBgrImage()
    {
        ByteBuffer stream = this.stream.streamBuffer;
        stream.position(0);
        byte[] converted = new byte[stream.limit()];
        stream.get(converted);
        BufferedImage image = new BufferedImage(params.width, params.height, BufferedImage.TYPE_3BYTE_BGR);
        byte[] parsed = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int i = 0;
        // The backing array stores each pixel as blue, green, red, so each triple is reversed. A
        // stream triple 10 20 30 is stored as 30 20 10.
        while (i < parsed.length)
        {
            parsed[i] = converted[i + 2];
            parsed[i + 1] = converted[i + 1];
            parsed[i + 2] = converted[i];
            i = i + 3;
        }
        return image;
    }

    /**
     * Combines the 8 bit colour data with a decoded soft mask into an ARGB image at the mask's
     * size. As in constructImage, a zero mask byte gives transparent white and any other value
     * gives the opaque colour.
     */
    private BufferedImage readSmaskedImage()
    {
        BufferedImage img = null;
        BufferedImage maskImage = params.imageState.smask.constructImage();
        ByteBuffer stream = this.stream.streamBuffer;
        stream.position(0);
        // Despite its name, this array holds the image's colour samples, read from offset 0.
        byte[] mask = new byte[stream.remaining()];
        stream.get(mask);
        int i = 0;
        img = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
        DataBuffer base = img.getRaster().getDataBuffer();
        DataBuffer maskData = maskImage.getRaster().getDataBuffer();
        // Compares the colour bytes with bitsPerComponent times the mask's pixel count. For
        // example, 8 bits per component and a 100 by 100 mask give 80000. Shorter data is treated
        // as image resolution and scaled up; otherwise the data is read as triples already at the
        // mask's size.
        if (mask.length < params.bitsPerComponent * maskImage.getWidth() * maskImage.getHeight())
        {
            // The colour data is decoded at its own size and then scaled onto a canvas the size of
            // the mask, so the per pixel indices line up with the mask.
            BufferedImage temp = readBgrImage();
            BufferedImage baseImage = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(),
                    BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g2d = baseImage.createGraphics();
            g2d.drawImage(temp, 0, 0, maskImage.getWidth(), maskImage.getHeight(), null);
            g2d.dispose();
            if (base instanceof DataBufferInt)
            {
                DataBufferInt dbi = (DataBufferInt) base;
                int[] data = dbi.getData();
                if (maskData instanceof DataBufferByte)
                {
                    DataBufferByte dbmi = ((DataBufferByte) maskData);
                    byte[] maskImageData = dbmi.getData();
                    byte[] base1 = ((DataBufferByte) baseImage.getRaster().getDataBuffer()).getData();
                    int h = 0;
                    for (int j = 0; j < data.length; j++)
                    {
                        // The scaled canvas stores blue, green, red in memory. The local names are
                        // swapped, and new Color(b, g, r) therefore receives the true red, green
                        // and blue.
                        int r = base1[h++] & 0x000000FF;
                        int g = base1[h++] & 0x000000FF;
                        int b = base1[h++] & 0x000000FF;
                        int rgb = new Color(b, g, r).getRGB();
                        Color c;
                        // In this branch the counter i both selects the mask byte and advances the
                        // output index.
                        if (maskImageData[i] == 0)
                        {
                            c = new Color(0, 0, 0, 0);
                        }
                        else
                        {
                            c = new Color(0, 0, 0, 255);
                        }
                        int rgba = c.getRGB();
                        if (rgba == 0)
                        {
                            rgba = 0xFFFFFF;
                        }
                        rgb = rgb & 0x00FFFFFF;
                        rgba = rgb | rgba;
                        data[i++] = rgba;
                    }
                }
            }
        }
        else
        {
            if (base instanceof DataBufferInt)
            {
                DataBufferInt dbi = (DataBufferInt) base;
                int[] data = dbi.getData();
                if (maskData instanceof DataBufferByte)
                {
                    DataBufferByte dbmi = ((DataBufferByte) maskData);
                    byte[] maskImageData = dbmi.getData();
                    int h = 0;
                    for (int j = 0; j < data.length; j++)
                    {
                        // Raw triples are read in stream order as red, green, blue. This assumes
                        // three bytes per pixel at the mask's resolution.
                        int r = mask[h++] & 0x000000FF;
                        int g = mask[h++] & 0x000000FF;
                        int b = mask[h++] & 0x000000FF;
                        int rgb = new Color(r, g, b).getRGB();
                        Color c;
                        if (maskImageData[j] == 0)
                        {
                            c = new Color(0, 0, 0, 0);
                        }
                        else
                        {
                            c = new Color(0, 0, 0, 255);
                        }
                        int rgba = c.getRGB();
                        if (rgba == 0)
                        {
                            rgba = 0xFFFFFF;
                        }
                        rgb = rgb & 0x00FFFFFF;
                        rgba = rgb | rgba;
                        data[j] = rgba;
                    }
                }
            }
        }
        return img;
    }

    /**
     * Delegates to convert4BPCCMYKtoRGB with the shared buffer and the image size.
     */
    private BufferedImage get2BPCIndexedRGBImage()
    {
        return convert4BPCCMYKtoRGB(stream.streamBuffer, params.width, params.height);
    }

    /**
     * Applies a colour key mask. A pixel is made transparent when its first three components all
     * lie within the key ranges; otherwise it keeps full alpha. The output is an ABGR image of the
     * image's size.
     */
    private BufferedImage get2BPCIndexedMaskedImage()
    {
        BufferedImage image = null;
        ByteBuffer stream = this.stream.streamBuffer;
        image = new BufferedImage(params.width, params.height,
                BufferedImage.TYPE_4BYTE_ABGR);
        DataBuffer dataBuffer = image.getRaster().getDataBuffer();
        if (dataBuffer instanceof DataBufferByte)
        {
            byte[] data = ((DataBufferByte) dataBuffer).getData();
            int index = 0;
            byte[] fill = new byte[stream.limit()];
            // The buffer is rewound before and after reading, so the copy starts at 0 and later
            // readers also start at 0.
            stream.rewind();
            stream.get(fill, 0, fill.length);
            stream.rewind();
            for (int a = 0, z = 0; a < (params.height * params.width); a++)
            {
                // Pixels are componentCount bytes apart, and only the first three components are
                // tested. With 4 components the fourth byte is skipped.
                z = a * params.colorSpace.componentCount;
                int r = fill[z] & 0xFF;
                int g = fill[z + 1] & 0xFF;
                int b = fill[z + 2] & 0xFF;
                // pixels inside the colour key ranges become transparent
                if ((params.imageState.maskRanges[0] <= r && r <= params.imageState.maskRanges[1])
                        && (params.imageState.maskRanges[2] <= g && g <= params.imageState.maskRanges[3])
                        && (params.imageState.maskRanges[4] <= b && b <= params.imageState.maskRanges[5]))
                {
                    // For example, ranges {250, 255, 250, 255, 250, 255} and a pixel 255, 252, 251
                    // lie inside all three ranges, so this pixel gets alpha 0.
                    data[index++] = (byte) 0x00;
                }
                else
                {
                    data[index++] = (byte) 0xFF;
                }
                // The ABGR backing array stores alpha first, then blue, green and red, so the
                // components are written in reverse order.
                data[index++] = (byte) b;
                data[index++] = (byte) g;
                data[index++] = (byte) r;
            }
            stream.rewind();
        }
        return image;
    }

    /**
     * Copies 8 bit gray samples into a TYPE_BYTE_GRAY image. The samples are reversed only when
     * the decode array is a single high to low pair.
     */
    private BufferedImage readInvertedGrayImage()
    {
        ByteBuffer stream = this.stream.streamBuffer;
        stream.position(0);
        byte[] converted = new byte[stream.limit()];
        stream.get(converted, 0, stream.limit());
        BufferedImage image = null;
        boolean inverted = false;
        image = new BufferedImage(params.width, params.height,
                BufferedImage.TYPE_BYTE_GRAY);
        // Only a decode array of exactly two entries is checked; longer arrays never invert.
        if (null != params.decode && params.decode.length == 2)
        {
            if (params.decode[0] > params.decode[1])
            {
                inverted = true;
            }
        }
        byte[] parsed = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int i = 0;
        if (inverted)
        {
            while (i < parsed.length)
            {
                // Inverts each sample, so 0x30 becomes 0xCF.
                parsed[i] = (byte) (0xFF - (converted[i] & 0xFF));
                i++;
            }
        }
        else
        {
            while (i < parsed.length)
            {
                // The left index is evaluated before i++ runs, so this is a plain copy from index
                // i to index i.
                parsed[i] = converted[i++];
            }
        }
        return image;
    }

    /**
     * Rewinds the buffer and delegates to convertCMYKtoRGB with the image size.
     */
    private BufferedImage get4BPCMaskedIndexedRGBAImage()
    {
        ByteBuffer buffer = stream.streamBuffer;
        buffer.position(0);
        BufferedImage temp = convertCMYKtoRGB(buffer, params.width, params.height);
        return temp;
    }
}
