package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * A cross-reference stream: its entries are written into byteOutput with
 * the field widths fieldWidths, then prepare() makes the stream of them.
 * 
 * @hide
 */
class CrossRefStream extends PdfStream
{
	int[] fieldWidths;
	PdfByteOutputStream byteOutput;

	CrossRefStream()
	{
		super(new PdfDict(new HashMap()), ByteBuffer.allocate(0));
		byteOutput = new PdfByteOutputStream();
	}

	/**
	 * Completes the stream dictionary (/Type, /W, /Filter) and compresses
	 * the entries into the stream buffer.
	 */
	void prepare()
	{
		if (streamDict == null)
			streamDict = new PdfDict(new HashMap());
		HashMap map = streamDict.getMap();
		map.put(new PdfName("Type"), new PdfName("XRef"));
		// /W is written only when fieldWidths is set; otherwise any /W already present stays.
		if (fieldWidths != null)
			map.put(XRefKeys.FIELD_WIDTHS, new PdfArray(fieldWidths));
		// Prev and DecodeParms are removed so the stream is read with plain FlateDecode and no
		// parameters.
		map.remove(new PdfName("Prev"));
		map.put(new PdfName("Filter"), new PdfName("FlateDecode"));
		map.remove(new PdfName("DecodeParms"));
		// Rebuilds the buffer from everything written to byteOutput so far, so call this after the
		// last entry.
		streamBuffer = ByteBuffer.wrap(PdfFlateFilter.deflate(byteOutput.toByteArray(), -1));
	}
}
