/*
 * Decodes an image held in a ByteBuffer through ImageIO into an ARGB BufferedImage, then applies
 * PDF color and mask handling. constructImage drives the work: it calls the base class setup, then
 * get4BPCMaskedIndexedRGBAImage, which reads the bytes and converts CMYK samples to RGB through a
 * fixed per-corner blend when the color space matches. That method then passes the image to
 * getSoftMaskedImage when a soft mask is set, copies it into TYPE_INT_ARGB, and applies a stencil
 * mask through getMaskedImage. Sizes and flags come from the inherited params object, and failures
 * are reported to params.baseDevice rather than thrown.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

class ImageDecoder extends ImageHandler {
    private static final long BASE_FLAG = 1;

// -----------------------------------------------------------------------

    protected BufferedImage convertCMYK2RGB(WritableRaster raster) {
        // The output is sized from params.width and params.height, not from the raster, so the
        // raster must cover at least that area or getDataElements fails.
        return cmykRasterWithAlphaMask(raster);
    }


// -----------------------------------------------------------------------

    private BufferedImage cmykRasterWithAlphaMask(WritableRaster raster) {

        // Converts each 4-byte CMYK sample of the raster into a
        // 3-byte RGB pixel.

        byte[] cmyk = new byte[4],
                rgb = new byte[3];

        // cached values
        float c = -1, m = -1, yl = -1, k = -1;

        // TYPE_3BYTE_BGR takes a 3-byte data element per pixel, matching the array returned by
        // cmykToRgbBytes.
        BufferedImage img
                = new BufferedImage(params.width, params.height,
                BufferedImage.TYPE_3BYTE_BGR);
        int x, y;

        // x is reset to 0 in the step clause so each row starts at the left edge, which is why the
        // inner loop has no initializer.
        for (x = y = 0; y < params.height; y++, x = 0) {
            for (; x < params.width; x++) {
                // The raster's data elements must be bytes; indices 0 to 3 are read as C, M, Y, K.
                raster.getDataElements(x, y, cmyk);

                // & 0xFF undoes Java's signed bytes, so a stored 0xFF becomes 255 and scales to
                // 1.0 instead of a negative value.
                float cyan = (cmyk[0] & 0xFF) / 255.0f;
                float magenta = (cmyk[1] & 0xFF) / 255.0f;
                float yellow = (cmyk[2] & 0xFF) / 255.0f;
                float black = (cmyk[3] & 0xFF) / 255.0f;

                // recompute only when the sample differs from the last one
                if ((cyan != c) || (magenta != m) || (yellow != yl) || (black != k)) {
                    // The -1 start values lie outside the 0 to 1 range of a scaled sample, so the
                    // first pixel always computes; later runs of equal samples reuse the previous
                    // rgb.
                    c = cyan;
                    m = magenta;
                    yl = yellow;
                    k = black;
                    rgb = cmykToRgbBytes(cyan, magenta, yellow, black);
                }
                // setDataElements copies the array into the raster, so handing the same rgb to
                // many pixels is sound.
                img.getRaster().setDataElements(x, y, rgb);
            }
        }

        return img;
    }

// -----------------------------------------------------------------------

    /**
     * constructs object to work on a PDF inline-image
     *
     * @param bid the data structure carrying inline-image data
     */
    ImageDecoder(DeviceContext bid) {
        super(bid);
    }

// -----------------------------------------------------------------------

    public BufferedImage getMaskedImage(BufferedImage bufImage) {
        BufferedImage maskedImage = null;

        // The mask image's size decides the output size; bufImage is scaled to it so each pixel
        // lines up index by index with the mask data.
        BufferedImage imageMask = params.mask.maskDecoder.constructImage();

        maskedImage = new BufferedImage(imageMask.getWidth(),
                imageMask.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D imaggr = maskedImage.createGraphics();
        imaggr.drawImage(bufImage, 0, 0,
                imageMask.getWidth(),
                imageMask.getHeight(),
                null);
        imaggr.dispose();

        DataBuffer db1 = maskedImage.getRaster()
                .getDataBuffer();
        DataBuffer db2 = imageMask.getRaster()
                .getDataBuffer();
        // Masking happens only when the output has int pixels and the mask has byte samples;
        // otherwise the scaled image is returned unmasked. maskData is read at the same index as
        // imgData, one byte per pixel.
        if (db1 instanceof DataBufferInt) {
            int imgData[] = ((DataBufferInt) db1).getData();
            if (db2 instanceof DataBufferByte) {
                byte maskData[] = ((DataBufferByte) db2).getData();

                Color transparentColor = null;
                for (int ii = 0; ii < imgData.length; ii++) {
                    int pix = imgData[ii];
                    // a zero mask byte makes the pixel transparent
                    if (maskData[ii] == 0) {
                        transparentColor = new Color(0, 0, 0, 0);
                    } else {
                        transparentColor = new Color(0, 0, 0, 255);
                    }
                    int xparent = transparentColor.getRGB();
                    // Color(0,0,0,0).getRGB() is 0, so a zero mask byte gives 0x00FFFFFF, and
                    // OR-ing that with the pixel's RGB yields fully transparent white. A nonzero
                    // mask byte gives 0xFF000000, which keeps the pixel's RGB and makes it opaque.
                    if (xparent == 0) {
                        xparent = 255 | 255 << 8 | 255 << 16;
                    }
                    // The pixel's own alpha is cleared first so only the mask decides the final
                    // alpha.
                    int color = pix & 0x00ffffff;
                    color = color | xparent;
                    imgData[ii] = color;
                }
            }
        }
        return maskedImage;
    }

    // -----------------------------------------------------------------------

    private byte[] cmykToRgbBytes(float cyan,
                                  float magenta,
                                  float yellow,
                                  float black) {
        // For each ink, exactly one of the value or its complement enters every product below, so
        // the 16 corner weights always sum to 1.
        float c = 1 - cyan;
        float m = 1 - magenta;
        float y = 1 - yellow;
        float k = 1 - black;

        // Weighted sum over the corners of the CMYK cube: each product
        // is the share of one corner, each factor that corner's RGB value.

        float dr, dg, db;

        dr = dg = db = c * m * y * k;

        dr += 0.1373f * (c * m * y * black);
        dg += 0.1216f * (c * m * y * black);
        db += 0.1255f * (c * m * y * black);

        dr += (c * m * yellow * k);
        dg += 0.9490f * (c * m * yellow * k);

        dr += 0.1098f * (c * m * yellow * black);
        dg += 0.1020f * (c * m * yellow * black);

        dr += 0.9255f * (c * magenta * y * k);
        db += 0.5490f * (c * magenta * y * k);

        dr += 0.1412f * (c * magenta * y * black);

        dr += 0.9294f * (c * magenta * yellow * k);
        dg += 0.1098f * (c * magenta * yellow * k);
        db += 0.1412f * (c * magenta * yellow * k);

        dr += 0.1333f * (c * magenta * yellow * black);

        dg += 0.6784f * (cyan * m * y * k);
        db += 0.9373f * (cyan * m * y * k);

        dg += 0.0588f * (cyan * m * y * black);
        db += 0.1412f * (cyan * m * y * black);

        dg += 0.6510f * (cyan * m * yellow * k);
        db += 0.3137f * (cyan * m * yellow * k);

        dg += 0.0745f * (cyan * m * yellow * black);

        dr += 0.1804f * (cyan * magenta * y * k);
        dg += 0.1922f * (cyan * magenta * y * k);
        db += 0.5725f * (cyan * magenta * y * k);

        db += 0.0078f * (cyan * magenta * y * black);

        dr += 0.2118f * (cyan * magenta * yellow * k);
        dg += 0.2119f * (cyan * magenta * yellow * k);
        db += 0.2235f * (cyan * magenta * yellow * k);

        // All coefficients are at most 1 and the weights sum to 1, so each channel stays within 0
        // to 255. Example: black=1 alone gives k=0, leaving only the c*m*y*black term, so dr =
        // 0.1373 * 255 = 35.01; zero ink gives 1 * 255 = 255.
        dr *= 255;
        dg *= 255;
        db *= 255;

        // The int cast truncates (35.01 becomes 35), and the byte cast keeps the low 8 bits, so
        // 255 is stored as -1, which reads back as 0xFF unsigned.
        byte r = (byte) (int) dr,
                g = (byte) (int) dg,
                b = (byte) (int) db;

        byte[] rgbArray = new byte[]{r, g, b};

        return rgbArray;
    }

// -----------------------------------------------------------------------

    private BufferedImage get2BPCIndexedMaskedImage()
            throws IOException, PdfException {
        // Delegates directly; no handling specific to a bit depth happens here.
        return get4BPCMaskedIndexedRGBAImage();
    }

// -----------------------------------------------------------------------

    public BufferedImage constructImage() {

        BufferedImage result = null;

        try {
            // The base preparation runs before the stream buffer is read below.
            super.constructImage();

            result = get2BPCIndexedMaskedImage();

            // Drops the stream reference after a successful decode unless params.keepStream asks
            // to retain it; this is skipped when an exception occurs.
            if (!params.keepStream) stream = null;
        } catch (Exception e) {
            // Any failure goes to the base device instead of propagating, and null is returned.
            params.baseDevice.sendRenderError(e);

        }
        return result;
    }

    /**
     * Converts using the ICC profile as the source space and the sRGB space of TYPE_INT_RGB as the
     * target; for ColorConvertOp to accept the raster, its band count must match the profile's
     * component count.
     */
    public BufferedImage convertCmykToRgb(Raster cmykRaster, ICC_Profile cmykProfile)
            throws IOException {
        // create a CMYK ColorSpace
        ICC_ColorSpace cmykCS = new ICC_ColorSpace(cmykProfile);

        // Create BufferedImage with RGB color model
        BufferedImage img = new BufferedImage(cmykRaster.getWidth(),
                cmykRaster.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        // transfer to RGB buffered image
        WritableRaster rgbRaster = img.getRaster();
        ColorSpace displayCS = img.getColorModel().getColorSpace();

        ColorConvertOp ccop = new ColorConvertOp(cmykCS, displayCS, null);
        ccop.filter(cmykRaster, rgbRaster);

        return img;
    }

    private BufferedImage get4BPCMaskedIndexedRGBAImage()
            throws IOException {
        // Returns image in RGBA format where the soft-mask
        // and stencil-mask are blended at once.
        BufferedImage image = null;
        ImageInputStream iis = null;
        ByteArrayInputStream bais = null;
        ImageReader imageReader = null;

        // Without a stream buffer nothing is decoded, and a blank image is produced further down.
        if (stream.streamBuffer != null) {
            byte[] bytes = null;
            ByteBuffer byteBuffer = stream.streamBuffer;
            // Rewinds to 0 and copies up to the limit, so the whole buffer is read whatever its
            // earlier position; afterwards its position sits at the limit.
            byteBuffer.position(0);
            bytes = new byte[byteBuffer.limit()];
            byteBuffer.get(bytes, 0, byteBuffer.limit());
            bais = new ByteArrayInputStream(bytes);
            iis = ImageIO.createImageInputStream(bais);
            try {
                // The first reader ImageIO offers for the detected format is used; if none
                // matches, image stays null.
                Iterator readers = ImageIO.getImageReaders(iis);
                if (readers != null && readers.hasNext()) {
                    imageReader = (ImageReader) readers.next();
                    // The input is set to seek forward only and to ignore metadata; only the first
                    // image, index 0, is read.
                    imageReader.setInput(iis, true, true);
                    BufferedImage img1 = null;
                    try {
                        img1 = imageReader.read(0);
                        if (img1 != null) {
                            image = img1;
                        }
                    } catch (RuntimeException e) {
                        if (img1 != null) {
                            image = img1;
                        }
                    }
                    if (params.colorSpace != null
                            && (params.colorSpace.colorspaceType == 3
                            || ((PdfColorSpace) (params.colorSpace)).colorspaceId == 22)) {
                        // Runs for a type-3 color space or an alternate of 22; the cast assumes
                        // every other non-null color space is a PdfColorSpace, otherwise a
                        // ClassCastException reaches constructImage.
                        image = convertCMYK2RGB(image.getRaster());
                    }
                    if (params.softMask != null) {
                        // A grayscale result is redrawn into 3-byte BGR before the soft mask is
                        // applied, while other types go in unchanged.
                        if (image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
                            BufferedImage img2 = new BufferedImage(
                                    image.getWidth(), image.getHeight(),
                                    BufferedImage.TYPE_3BYTE_BGR);

                            Graphics2D gr = img2.createGraphics();
                            gr.drawImage(image, 0, 0, image.getWidth(),
                                    image.getHeight(), null);
                            gr.dispose();
                            image = getSoftMaskedImage(img2);
                        } else {
                            image = getSoftMaskedImage(image);
                        }
                    }
                }
            } finally {
                // Both streams are closed whether or not decoding threw; any exception still
                // reaches constructImage.
                if (bais != null) {
                    bais.close();
                }
                if (iis != null) {
                    iis.close();
                }
            }
        }
        BufferedImage bufImg = null;

        // Falls back to a fully transparent image of params.width by params.height when nothing
        // was decoded.
        if (image == null)
            image = new BufferedImage(params.width, params.height,
                    BufferedImage.TYPE_INT_ARGB);

        // Redraws into TYPE_INT_ARGB so the result has an alpha channel and int pixels, whatever
        // type the reader produced.
        bufImg = new BufferedImage(image.getWidth(), image.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics g = bufImg.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        // The stencil mask is applied last, after any soft mask.
        if (params.mask != null) {
            bufImg = getMaskedImage(bufImg);
        }
        return bufImg;
    }
}
