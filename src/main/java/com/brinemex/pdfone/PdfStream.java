/*
 * Models a PDF stream object as a dictionary plus a ByteBuffer of its data, and writes it out as
 * the dictionary, the stream keyword, the bytes and endstream. On write, data without a Filter
 * entry may be deflated and the writer may encrypt it, and Length is set from the bytes actually
 * written. getBytes reads the buffer from 0 to its limit without moving the buffer's own position,
 * and clone relies on it for an independent copy.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * This class represents a stream object as used in PDF files: a dictionary
 * and the bytes of the stream.
 * 
 * @hide
 */
public class PdfStream extends PdfObject
{
	private static final PdfName LENGTH_KEY = new PdfName("Length");
	private static final PdfName FILTER_KEY = new PdfName("Filter");

	public PdfDict streamDict;
	public ByteBuffer streamBuffer;
	public PdfObject filters;
	public PdfObject decodeParms;
	public boolean clip;

	public PdfStream(PdfDict streamDict, ByteBuffer streamBuffer)
	{
		this.streamDict = streamDict;
		this.streamBuffer = streamBuffer;
		objType = 10;
	}

	public PdfStream()
	{
		// An empty dictionary and a zero-length buffer, so write emits Length 0 and never
		// deflates.
		this(new PdfDict(new HashMap()), ByteBuffer.allocate(0));
	}

	public ByteBuffer getBuffer()
	{
		return streamBuffer;
	}

	public void setBuffer(ByteBuffer buffer)
	{
		streamBuffer = buffer;
	}

	public PdfDict getDictionary()
	{
		return streamDict;
	}

	public PdfObject getDecodeParms()
	{
		return decodeParms;
	}

	public void decompress() throws IOException, PdfException
	{
		PdfFilter.decompress(this);
	}

	/** Returns the bytes of the stream, from 0 to its limit. */
	public byte[] getBytes()
	{
		if (streamBuffer == null)
			return new byte[0];
		// The duplicate shares the bytes but has its own position, so rewinding and reading here
		// leave streamBuffer's position as it was, and a buffer already read to its limit still
		// yields every byte.
		ByteBuffer buffer = streamBuffer.duplicate();
		buffer.rewind();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	public Object clone()
	{
		PdfStream stream = (PdfStream) super.clone();
		if (streamDict != null)
			stream.streamDict = (PdfDict) streamDict.clone();
		// A fresh array is wrapped, so the clone's buffer shares no bytes with this stream.
		if (streamBuffer != null)
			stream.streamBuffer = ByteBuffer.wrap(getBytes());
		return stream;
	}

	protected int write(PdfWriter out) throws IOException, PdfException
	{
		DataOutputStream stream = out.getDataOutputStream();
		byte[] bytes = getBytes();
		if (streamDict == null)
			streamDict = new PdfDict(new HashMap());
		PdfDict dict = streamDict;
		// Only non-empty data without a Filter entry is deflated, so already encoded data is not
		// compressed again; the dictionary is copied so streamDict itself keeps no Flate entry.
		if (out.encodeStreams && !out.decompressed && bytes.length > 0 && streamDict.getValue(FILTER_KEY) == null)
		{
			// written deflated; the stream itself keeps its data
			bytes = PdfFlateFilter.deflate(bytes, -1);
			dict = new PdfDict(new HashMap(streamDict.map));
			dict.map.put(FILTER_KEY, new PdfName("FlateDecode"));
			dict.map.remove(new PdfName("DecodeParms"));
		}
		if (out.encryptDocument && out.encryptor != null)
			bytes = out.encrypt(bytes);
		// Without deflation dict is streamDict itself, so Length is stored in the stream's own
		// dictionary; it counts the final bytes, e.g. 100 bytes deflated to 40 give Length 40.
		dict.map.put(LENGTH_KEY, new PdfInteger(bytes.length));
		int bytesWritten = dict.write(out);
		// The keyword bytes are counted by hand: newline, stream, CR LF make 9, and newline plus
		// endstream make 10.
		stream.writeBytes("\nstream\r\n");
		bytesWritten += 9;
		stream.write(bytes);
		bytesWritten += bytes.length;
		stream.writeBytes("\nendstream");
		bytesWritten += 10;
		return bytesWritten;
	}
}
