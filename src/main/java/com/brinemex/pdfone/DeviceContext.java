/*
 * Copies the image parameters read by InlineImageData into the fields the handlers use, then
 * decides which masks apply. A /Mask stream or color-key array from the dictionary comes first,
 * then the soft mask. alphaMask is set only for a soft mask that carries alpha data.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;

/**
 * The parameters an image handler draws with: the image's dictionary entries read by
 * InlineImageData, where the stream is found, and its masks.
 */
class DeviceContext extends InlineImageData
{
	int bpc;
	PdfColorSpace colorspace;
	double[] decodeArray;
	int[] filters;
	PdfIndirectReference indirectRef;
	PdfStream inlineStream;
	boolean deferred;
	boolean inverted;
	boolean keepStream = true;
	boolean skipColorKey;
	Color maskColor;
	Object renderTarget;
	PdfImageState mask;
	PdfImageState maskInfo;
	PdfImageState imageState;
	PdfImageState alphaMask;

	DeviceContext(PdfObject streamObject, boolean isInline, PdfContext baseDevice) throws IOException, PdfException
	{
		super(streamObject, isInline, baseDevice);
		bpc = bitsPerComponent;
		colorspace = colorSpace;
		decodeArray = decode;
		filters = filterTypes;
		indirectRef = reference;
		inlineStream = stream;
		deferred = inline;
		// Only a Decode array starting 1, 0 marks the samples as inverted. For example {1,0,...}
		// sets it, {0,1} does not, and a null or one-element array leaves it false.
		inverted = decode != null && decode.length >= 2 && decode[0] == 1 && decode[1] == 0;
		// The fill color of the current brush takes precedence over the fillColor read from the
		// image, and black is the last fallback.
		if (baseDevice != null && baseDevice.pdfBrush != null)
			maskColor = baseDevice.pdfBrush.fillColor;
		if (maskColor == null)
			maskColor = fillColor != null ? fillColor : Color.black;
		// Without a stream dictionary, no mask lookup happens and mask, maskInfo, imageState and
		// alphaMask all stay null.
		if (streamDict == null)
			return;
		Object maskEntry = streamDict.map.get(new PdfName("Mask"));
		// /Mask may be an indirect reference, so it is resolved through baseDevice. A stream is
		// read as an image and an array as a color-key range.
		PdfObject maskObj = maskEntry == null ? null : baseDevice.getObject((PdfObject) maskEntry);
		if (maskObj instanceof PdfStream)
			mask = new PdfImageState(maskObj, baseDevice);
		else if (maskObj instanceof PdfArray)
			mask = new PdfImageState(maskObj);
		// After this step alphaMask can only ever hold a soft mask whose alphaData is set.
		if (softMask != null && softMask.alphaData == null) {
			// a color key array is no soft mask: the handlers read it from mask/maskInfo
			if (mask == null)
				mask = softMask;
			softMask = null;
		}
		// Example: with no /Mask and a soft mask that has alpha data, mask, maskInfo, imageState
		// and alphaMask all end up as that same soft mask.
		if (mask == null)
			mask = softMask;
		maskInfo = mask;
		imageState = softMask != null ? softMask : mask;
		if (softMask != null && softMask.alphaData != null)
			alphaMask = softMask;
	}
}
