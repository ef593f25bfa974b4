/*
 * Converts a RenderedImage into the pixel stream, color space, bit depth and optional soft mask of
 * a PDF image, storing them in fields inherited from PdfImage. The constructor passes the image to
 * encodeByRuntime, which reads the Java version string and picks encodeLegacy or encodeRendered.
 * Both encoders first make sure the samples sit in a byte-backed raster, converting other layouts
 * to three-byte BGR. They then take one of three paths: indexed color with a lookup table, color
 * with alpha split into two byte arrays, or plain samples with BGR reordered to RGB. Each path
 * ends by setting streamBuffer.
 */
package com.brinemex.pdfone;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * This class is the PDF implementation of any image that is <code>RenderedImage</code>. After accepting this image through its
 * constructor, it stores it in a format that is compatible to the PDF specification.
 */
final class RenderedImagePdfImage extends PdfImage {
    /**
     * Picks the encoder from the runtime version: "1.6.0_17" gives s = 1.6 and m = 17 and uses
     * encodeLegacy, "1.6.0_18" or any s above 1.6 uses encodeRendered, and any s below 1.6 uses
     * encodeLegacy.
     */
    private void encodeByRuntime(RenderedImage imageSource) throws IOException, PdfException {
        String javaVersion = getJavaVersion();

        // Only the first three characters are parsed, so "1.5.0" yields 1.5 and "1.6.0_17" yields
        // 1.6.
        double s = Double.parseDouble(javaVersion.substring(0, 3));
        int m = 0;
        int n;

        // update number follows the underscore, e.g. 1.6.0_17
        if ((n = javaVersion.indexOf('_')) != -1) {
            // Everything after the first underscore must parse as an int; with no underscore m
            // stays 0, so a bare 1.6 counts as update 0 and takes the legacy path.
            m = Integer.parseInt(javaVersion.substring(n + 1));
        }

        // Exact double comparison holds here because 1.6 parsed from text equals the literal 1.6.
        if (s == 1.6) {
            if (m <= 17) {
                encodeLegacy(imageSource);
            } else {
                encodeRendered(imageSource);
            }
        } else if (s < 1.6) {
            encodeLegacy(imageSource);
        } else {
            encodeRendered(imageSource);
        }
    }

    /**
     * Fills width, height, colorSpace, bitsPerComp and streamBuffer, and for transparent images
     * also builds a soft mask through createSMaskDict; it differs from encodeLegacy only in how
     * four-byte alpha pixels are split.
     */
    private void encodeRendered(RenderedImage imageSource) throws IOException, PdfException {
        // When the lower-cased class name of the image contains the decoded marker, the image is
        // written with ImageIO to memory and read back, so the steps below work on the raster
        // ImageIO produces.
        if (imageSource.getClass().getName().toLowerCase().indexOf(PdfTextFontInfo.decodeString("")) != -1) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ImageIO.write(imageSource, PdfPrinter.decodeString(""), baos);
            } catch (IOException ioe) {
                throw ioe;
            }
            ByteArrayInputStream imageByteArray = new ByteArrayInputStream(baos.toByteArray());
            imageSource = ImageIO.read(imageByteArray);
        }
        DataBuffer dataBuffer = imageSource.getData().getDataBuffer();
        RenderedImage rgbImage = imageSource;

        // The casts below need a DataBufferByte; any other buffer, such as int-packed pixels, is
        // color-converted into a new TYPE_3BYTE_BGR image, and that type later triggers the
        // BGR-to-RGB swap.
        if (!(dataBuffer instanceof DataBufferByte)) {
            try {
                BufferedImage t = new BufferedImage(imageSource.getWidth(), imageSource.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                ColorConvertOp op = new ColorConvertOp(null);
                // The cast requires a BufferedImage; any other RenderedImage, or a conversion that
                // fails, ends in the catch and becomes a PdfException.
                op.filter((BufferedImage) imageSource, t);
                imageSource = t;
                rgbImage = t;
                dataBuffer = rgbImage.getData().getDataBuffer();
            } catch (Exception e) {
                throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")));
            }
        }

        ColorModel cmodel = rgbImage.getColorModel();
        ColorSpace cspace = cmodel.getColorSpace();

        // Holds every bank of the buffer; the indexed mask and alpha paths read only bank 0, while
        // the other paths write all banks in order.
        byte[][] imageData = ((DataBufferByte) dataBuffer).getBankData();
        width = imageSource.getWidth();
        height = imageSource.getHeight();

        // Indexed images keep palette indices as samples and describe colors through a four-entry
        // array: a name, the base color space, the highest index and the lookup stream.
        if (cmodel instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cmodel;
            int mapSize = icm.getMapSize();
            int numColorComponent = icm.getNumColorComponents();
            // Palette entry j fills bytes j*numColorComponent up to (j+1)*numColorComponent, so a
            // 256-entry RGB palette takes 768 bytes; only the color components are copied, so any
            // alpha value from getComponents is dropped.
            byte[] lookUpBuffer = new byte[mapSize * numColorComponent];
            int lutIndex = 0;

            // get the lookup buffer from the color model of the image
            int[] numComponents = new int[icm.getNumComponents()];
            for (int j = 0; j < mapSize; j++) {
                icm.getComponents(j, numComponents, 0);
                for (int c = 0; c < numColorComponent; c++) {
                    lookUpBuffer[lutIndex++] = (byte) numComponents[c];
                }
            }

            // base color space
            ArrayList tempBaseCS = new ArrayList();
            tempBaseCS.add(0, new PdfName(""));
            switch (cspace.getType()) {
            case ColorSpace.TYPE_RGB:
                tempBaseCS.add(1, CS_DEVICE_RGB);
                // 2^8 - 1 = 255 is declared as the highest palette index for an RGB base, whatever
                // mapSize is.
                tempBaseCS.add(2, new PdfInteger((int) Math.pow(2, 8) - 1));
                break;
            case ColorSpace.TYPE_GRAY:
                tempBaseCS.add(1, CS_DEVICE_GRAY);
                // A gray base declares 1 as its highest index.
                tempBaseCS.add(2, new PdfInteger(1));
                break;
            default:
                // Any other color space family cannot be expressed here and aborts with a message
                // naming its type.
                throw new PdfException(PdfMessages.getString(PdfPrinter.decodeString("")) + cspace.getName(cspace.getType()) + PdfMessages.getString(PdfTextFontInfo.decodeString("")));
            }

            // The lookup stream has an empty dictionary and wraps lookUpBuffer without copying it;
            // it is kept in the lookUpStream field as well as in the array.
            lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(lookUpBuffer));
            tempBaseCS.add(3, lookUpStream);
            colorSpace = new PdfArray(tempBaseCS);

            // For indexed images the whole pixel size is one component, e.g. 8 for a 256-color
            // palette or 1 for a two-color image.
            bitsPerComp = icm.getPixelSize();
            //create SMask if required
            if (icm.hasAlpha() && icm.getTransparency() == Transparency.BITMASK) {
                // One mask byte per pixel, 0x00 where the pixel's index equals the transparent
                // index and 0xff elsewhere, so a 4x2 image gives 8 bytes; pixel i is compared
                // through byte i of bank 0, which relies on one byte per pixel.
                byte[] imageDataSMask = new byte[(int) width * (int) height];
                int index = 0;
                int alphaPixelVal = icm.getTransparentPixel();
                for (int i = 0; i < imageDataSMask.length; i++) {
                    if ((imageData[0][index] & 0xff) == alphaPixelVal) {
                        imageDataSMask[index] = (byte) 0x00;
                    } else {
                        imageDataSMask[index] = (byte) 0xff;
                    }
                    index++;
                }
                createSMaskDict((int) width, (int) height, imageDataSMask);
            }

            PdfByteOutputStream baos = new PdfByteOutputStream();
            for (int i = 0; i < imageData.length; i++) {
                baos.write(imageData[i]);
            }
            // PdfByteOutputStream's backing array can be longer than what was written, so the view
            // is limited to size() and sliced to start at zero; the cast keeps the result a
            // ByteBuffer on runtimes where limit returns Buffer.
            streamBuffer = ((ByteBuffer) ByteBuffer.wrap(baos.getBuffer()).limit(baos.size())).slice();
            return;
        }

        /** set ColorSpace */
        switch (cspace.getType()) {
        case ColorSpace.TYPE_RGB:
            colorSpace = CS_DEVICE_RGB;
            break;
        case ColorSpace.TYPE_GRAY:
            colorSpace = CS_DEVICE_GRAY;
            break;
        default:
            throw new PdfException(PdfMessages.getString(PdfPrinter.decodeString("")) + cspace.getName(cspace.getType()) + PdfMessages.getString(PdfTextFontInfo.decodeString("")));
        }

        // Alpha images are read as four bytes per pixel in bank 0, so bitsPerComp is the pixel
        // size over color components plus alpha, e.g. 32 / (3 + 1) = 8, and the bank length minus
        // width*height leaves three color bytes per pixel.
        if (cmodel.hasAlpha()) {
            bitsPerComp = cmodel.getPixelSize() / (cmodel.getNumColorComponents() + 1);
            byte[] pixelData = new byte[(int) (width * height)];
            int pixIdx = 0, mIdx = 0;
            // The byte at each offset divisible by 4 goes to pixelData, which createSMaskDict
            // receives; the other three go to maskData, which becomes the image stream.
            byte[] maskData = new byte[(int) (imageData[0].length - width * height)];

            for (int j = 0; j < imageData[0].length; j++) {
                if (j % 4 == 0) {
                    pixelData[pixIdx++] = imageData[0][j];
                } else {
                    if (mIdx >= maskData.length) {
                        break;
                    }
                    // For the first pixel, bytes 1, 2 and 3 land at maskData 2, 1 and 0 (mIdx+2,
                    // mIdx, mIdx-2 with mIdx 0, 1, 2), so each group of three is stored in reverse
                    // order.
                    switch (j % 4) {
                    case 3:
                        maskData[mIdx - 2] = imageData[0][j];
                        break;
                    case 2:
                        maskData[mIdx] = imageData[0][j];
                        break;
                    case 1:
                        maskData[mIdx + 2] = imageData[0][j];
                        break;
                    }
                    mIdx++;
                }
            }

            //create SMask dictionary
            createSMaskDict((int) width, (int) height, pixelData);

            PdfByteOutputStream baos = new PdfByteOutputStream();
            baos.write(maskData);
            streamBuffer = ((ByteBuffer) ByteBuffer.wrap(baos.getBuffer()).limit(baos.size())).slice();
            return;
        }

        // Without alpha each component gets an equal share of the pixel size, e.g. 24 / 3 = 8 for
        // BGR or 8 / 1 = 8 for gray.
        bitsPerComp = cmodel.getPixelSize() / cmodel.getNumColorComponents();

        PdfByteOutputStream baos = new PdfByteOutputStream();
        // TYPE_3BYTE_BGR stores blue, green, red per pixel, so each run of three bytes is buffered
        // and written in reverse to give the red, green, blue order DeviceRGB uses.
        if (imageSource instanceof BufferedImage && ((BufferedImage) imageSource).getType() == BufferedImage.TYPE_3BYTE_BGR) {
            byte[] colorComponent = new byte[3];
            int componentIdx = 0;

            //converting BGR to RGB while encoding
            for (int j = 0; j < imageData.length; j++) {
                for (int k = 0; k < imageData[j].length; k++) {
                    colorComponent[componentIdx] = imageData[j][k];
                    // After B, G, R fill slots 0 to 2, writing slots 2, 1, 0 emits R, G, B;
                    // trailing bytes that do not complete a triple are not written.
                    if (componentIdx == 2) {
                        componentIdx = 0;
                        for (int i = colorComponent.length - 1; i >= 0; i--) {
                            baos.write(colorComponent[i]);
                        }
                    } else {
                        componentIdx++;
                    }
                }
            }
        } else {
            // Other byte layouts, such as gray, are copied unchanged, bank after bank.
            for (int i = 0; i < imageData.length; i++) {
                baos.write(imageData[i]);
            }
        }
        streamBuffer = ((ByteBuffer) ByteBuffer.wrap(baos.getBuffer()).limit(baos.size())).slice();
    }

    final static PdfName emptyName = new PdfName("");

    final static PdfName emptyNameAlt = new PdfName("");

    /**
     * Constructs a <code>PdfImage</code> object from a <code>RenderedImage</code>.
     * 
     * @param imageSource
     *            the <code>RenderedImage</code> that has to be encoded in PDF
     */
    RenderedImagePdfImage(RenderedImage imageSource) throws IOException, PdfException {
        // All encoding happens here, so a failure throws before the caller gets an object.
        encodeByRuntime(imageSource);
    }

    /**
     * Follows the same steps as encodeRendered; only the alpha path differs, copying color bytes
     * in stored order instead of reversing them in threes.
     */
    private void encodeLegacy(RenderedImage imageSource) throws IOException, PdfException {
        if (imageSource.getClass().getName().toLowerCase().indexOf(PdfPrinter.decodeString("")) != -1) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ImageIO.write(imageSource, PdfTextFontInfo.decodeString(""), baos);
            } catch (IOException ioe) {
                throw ioe;
            }
            ByteArrayInputStream imageByteArray = new ByteArrayInputStream(baos.toByteArray());
            imageSource = ImageIO.read(imageByteArray);
        }
        DataBuffer dataBuffer = imageSource.getData().getDataBuffer();
        RenderedImage rgbImage = imageSource;

        if (!(dataBuffer instanceof DataBufferByte)) {
            try {
                BufferedImage t = new BufferedImage(imageSource.getWidth(), imageSource.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                ColorConvertOp op = new ColorConvertOp(null);
                op.filter((BufferedImage) imageSource, t);
                imageSource = t;
                rgbImage = t;
                dataBuffer = rgbImage.getData().getDataBuffer();
            } catch (Exception e) {
                throw new PdfException(PdfMessages.getString(PdfPrinter.decodeString("")));
            }
        }

        ColorModel cmodel = rgbImage.getColorModel();
        ColorSpace cspace = cmodel.getColorSpace();

        byte[][] imageData = ((DataBufferByte) dataBuffer).getBankData();
        width = imageSource.getWidth();
        height = imageSource.getHeight();

        if (cmodel instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cmodel;
            int mapSize = icm.getMapSize();
            int numColorComponent = icm.getNumColorComponents();
            byte[] lookUpBuffer = new byte[mapSize * numColorComponent];
            int lutIndex = 0;

            // get the lookup buffer from the color model of the image
            int[] numComponents = new int[icm.getNumComponents()];
            for (int j = 0; j < mapSize; j++) {
                icm.getComponents(j, numComponents, 0);
                for (int c = 0; c < numColorComponent; c++) {
                    lookUpBuffer[lutIndex++] = (byte) numComponents[c];
                }
            }

            // base color space
            ArrayList tempBaseCS = new ArrayList();
            tempBaseCS.add(0, new PdfName(""));
            switch (cspace.getType()) {
            case ColorSpace.TYPE_RGB:
                tempBaseCS.add(1, CS_DEVICE_RGB);
                tempBaseCS.add(2, new PdfInteger((int) Math.pow(2, 8) - 1));
                break;
            case ColorSpace.TYPE_GRAY:
                tempBaseCS.add(1, CS_DEVICE_GRAY);
                tempBaseCS.add(2, new PdfInteger(1));
                break;
            default:
                throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")) + cspace.getName(cspace.getType()) + PdfMessages.getString(PdfPrinter.decodeString("")));
            }

            lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(lookUpBuffer));
            tempBaseCS.add(3, lookUpStream);
            colorSpace = new PdfArray(tempBaseCS);

            bitsPerComp = icm.getPixelSize();
            //create SMask if required
            if (icm.hasAlpha() && icm.getTransparency() == Transparency.BITMASK) {
                byte[] imageDataSMask = new byte[(int) width * (int) height];
                int index = 0;
                int alphaPixelVal = icm.getTransparentPixel();
                for (int i = 0; i < imageDataSMask.length; i++) {
                    if ((imageData[0][index] & 0xff) == alphaPixelVal) {
                        imageDataSMask[index] = 0;
                    } else {
                        imageDataSMask[index] = (byte) 0xff;
                    }
                    index++;
                }
                createSMaskDict((int) width, (int) height, imageDataSMask);
            }

            PdfByteOutputStream baos = new PdfByteOutputStream();
            for (int i = 0; i < imageData.length; i++) {
                baos.write(imageData[i]);
            }
            streamBuffer = ((ByteBuffer) ByteBuffer.wrap(baos.getBuffer()).limit(baos.size())).slice();
            return;
        }

        /** set ColorSpace */
        switch (cspace.getType()) {
        case ColorSpace.TYPE_RGB:
            colorSpace = CS_DEVICE_RGB;
            break;
        case ColorSpace.TYPE_GRAY:
            colorSpace = CS_DEVICE_GRAY;
            break;
        default:
            throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")) + cspace.getName(cspace.getType()) + PdfMessages.getString(PdfPrinter.decodeString("")));
        }

        if (cmodel.hasAlpha()) {
            bitsPerComp = cmodel.getPixelSize() / (cmodel.getNumColorComponents() + 1);
            byte[] pixelData = new byte[(int) (width * height)];
            int pixIdx = 0, mIdx = 0;
            byte[] maskData = new byte[(int) (imageData[0].length - width * height)];
            // multiplier counts 1 to 4 across each pixel: bytes 0, 1 and 2 go to maskData
            // unchanged and byte 3 goes to pixelData, whereas encodeRendered sends byte 0 to
            // pixelData.
            int multiplier = 1;

            for (int j = 0; j < imageData[0].length; j++) {
                if (multiplier == 4) {
                    pixelData[pixIdx++] = imageData[0][j];
                    multiplier = 1;
                } else {
                    if (mIdx >= maskData.length) {
                        break;
                    }
                    maskData[mIdx++] = imageData[0][j];
                    multiplier++;
                }
            }
            //create SMask dictionary
            createSMaskDict((int) width, (int) height, pixelData);
            PdfByteOutputStream baos = new PdfByteOutputStream();
            baos.write(maskData);
            streamBuffer = ((ByteBuffer) ByteBuffer.wrap(baos.getBuffer()).limit(baos.size())).slice();
            return;
        }

        bitsPerComp = cmodel.getPixelSize() / cmodel.getNumColorComponents();

        PdfByteOutputStream baos = new PdfByteOutputStream();
        // Same BGR-to-RGB reversal as in encodeRendered, with the index carried across banks.
        if (imageSource instanceof BufferedImage && ((BufferedImage) imageSource).getType() == BufferedImage.TYPE_3BYTE_BGR) {
            byte[] colorComponent = new byte[3];
            int componentIdx = 0;

            //converting BGR to RGB while encoding
            for (int j = 0; j < imageData.length; j++) {
                for (int k = 0; k < imageData[j].length; k++) {
                    colorComponent[componentIdx] = imageData[j][k];
                    if (componentIdx == 2) {
                        componentIdx = 0;
                        for (int i = colorComponent.length - 1; i >= 0; i--) {
                            baos.write(colorComponent[i]);
                        }
                    } else {
                        componentIdx++;
                    }
                }
            }
        } else {
            for (int i = 0; i < imageData.length; i++) {
                baos.write(imageData[i]);
            }
        }
        streamBuffer = ((ByteBuffer) ByteBuffer.wrap(baos.getBuffer()).limit(baos.size())).slice();
    }
}
