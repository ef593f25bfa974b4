/*
 * Reads and rewrites a stream's filter chain, which is held both in the stream's
 * filters/decodeParms fields and in its dictionary's /Filter and /DecodeParms entries;
 * setFilters() updates both together. decompress() loops over the first filter of the chain,
 * decoding the buffer by it and taking it off through takeFilter(), except Flate, which goes to
 * PdfFlateFilter. It stops at the first name it does not handle. encode() may deflate first and
 * then applies numbered filters, each of which addFilter() puts at the front of the chain.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes and encodes the data of streams by the filters named in their
 * dictionaries.
 */
public final class PdfFilter
{
	static final PdfName FILTER_KEY = new PdfName("Filter");
	static final PdfName DECODE_PARMS_KEY = new PdfName("DecodeParms");

	private PdfFilter()
	{
	}

	/**
	 * Returns its argument unchanged, as decodeString below also does.
	 */
	public static String decodeText(String s)
	{
		return s;
	}

	public static String decodeString(String s)
	{
		return s;
	}

	/** Returns the bytes of the stream, from 0 to its limit. */
	static byte[] getBytes(PdfStream stream)
	{
		ByteBuffer buffer = stream.getBuffer();
		if (buffer == null)
			return new byte[0];
		// Duplicating and rewinding leaves the stream's own buffer position untouched and takes
		// the bytes from 0 to the limit wherever the position stood.
		buffer = buffer.duplicate();
		buffer.rewind();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	private static PdfObject getFilters(PdfStream stream)
	{
		// A value set in the stream's field takes precedence; the dictionary is consulted only
		// when that field is null.
		if (stream.filters != null)
			return stream.filters;
		return (stream.streamDict == null) ? null : stream.streamDict.getValue(FILTER_KEY);
	}

	private static PdfObject getParms(PdfStream stream)
	{
		if (stream.decodeParms != null)
			return stream.decodeParms;
		return (stream.streamDict == null) ? null : stream.streamDict.getValue(DECODE_PARMS_KEY);
	}

	private static boolean isFilter(Object filter, PdfName name, PdfName abbreviation)
	{
		return name.equals(filter) || (abbreviation != null && abbreviation.equals(filter));
	}

	private static void setFilters(PdfStream stream, PdfObject filters, PdfObject parms)
	{
		// A null value removes the key from the dictionary instead of storing it, and the fields
		// are set even when the stream has no dictionary.
		stream.filters = filters;
		stream.decodeParms = parms;
		if (stream.streamDict == null)
			return;
		if (filters == null)
			stream.streamDict.getMap().remove(FILTER_KEY);
		else
			stream.streamDict.getMap().put(FILTER_KEY, filters);
		if (parms == null)
			stream.streamDict.getMap().remove(DECODE_PARMS_KEY);
		else
			stream.streamDict.getMap().put(DECODE_PARMS_KEY, parms);
	}

	/**
	 * Removes the named filter (the first one of that name) from the stream's
	 * filters and returns its decode parameters.
	 */
	static PdfObject takeFilter(PdfStream stream, PdfName name, PdfName abbreviation)
	{
		PdfObject filters = getFilters(stream);
		PdfObject parms = getParms(stream);
		if (filters instanceof PdfArray)
		{
			List list = ((PdfArray) filters).getList();
			for (int i = 0; i < list.size(); i++)
			{
				if (!isFilter(list.get(i), name, abbreviation))
					continue;
				// The first matching name is dropped from a copy of the list, and its parameters
				// are taken from a parameter array at the same index; a lone parameter object only
				// belongs to index 0. Example: [/A85 /Fl] with [null <<...>>], taking /A85, leaves
				// /Fl with [<<...>>].
				ArrayList rest = new ArrayList(list);
				rest.remove(i);
				PdfObject filterParms = null;
				ArrayList restParms = null;
				if (parms instanceof PdfArray)
				{
					List parmList = ((PdfArray) parms).getList();
					if (i < parmList.size())
						filterParms = (PdfObject) parmList.get(i);
					restParms = new ArrayList(parmList);
					if (i < restParms.size())
						restParms.remove(i);
				}
				else if (i == 0)
					filterParms = parms;
				// The remaining parameters are kept only if at least one of them is a dictionary,
				// so a list of placeholders leaves no /DecodeParms at all.
				boolean hasParms = false;
				for (int j = 0; restParms != null && j < restParms.size(); j++)
				{
					if (restParms.get(j) instanceof PdfDict)
						hasParms = true;
				}
				setFilters(stream, rest.isEmpty() ? null : new PdfArray(rest), hasParms ? new PdfArray(restParms) : null);
				return filterParms instanceof PdfDict ? filterParms : null;
			}
			// A name that is not in the array leaves the stream unchanged.
			return null;
		}
		if (isFilter(filters, name, abbreviation))
		{
			// With a single filter, both keys are cleared, and a parameter array yields its first
			// entry.
			setFilters(stream, null, null);
			return parms instanceof PdfArray ? (((PdfArray) parms).getList().isEmpty() ? null
					: (PdfObject) ((PdfArray) parms).getList().get(0)) : parms;
		}
		return null;
	}

	/** Puts the name in front of the stream's /Filter. */
	static void addFilter(PdfStream stream, PdfName name)
	{
		PdfObject filters = getFilters(stream);
		PdfObject parms = getParms(stream);
		// When the stream has no filter yet, the name becomes a plain /Filter value.
		if (filters == null)
		{
			setFilters(stream, name, null);
			return;
		}
		ArrayList list = new ArrayList();
		list.add(name);
		if (filters instanceof PdfArray)
			list.addAll(((PdfArray) filters).getList());
		else
			list.add(filters);
		// A PdfNull is put in front of the parameters so each one stays at the index of its
		// filter. Example: /Fl with <<P>>, adding /A85, gives [/A85 /Fl] and [null <<P>>].
		if (parms != null)
		{
			ArrayList parmList = new ArrayList();
			parmList.add(new com.brinemex.pdfone.PdfNull());
			if (parms instanceof PdfArray)
				parmList.addAll(((PdfArray) parms).getList());
			else
				parmList.add(parms);
			parms = new PdfArray(parmList);
		}
		setFilters(stream, new PdfArray(list), parms);
	}

	/**
	 * Decodes the stream in place by its filters, up to the first one that
	 * decodes images (DCT, CCITT, JBIG2, JPX), which is left to the image
	 * decoders.
	 */
	public static void decompress(PdfStream stream) throws IOException, PdfException
	{
		if (stream == null)
			return;
		while (true)
		{
			PdfObject filters = getFilters(stream);
			Object first = filters;
			if (filters instanceof PdfArray)
			{
				List list = ((PdfArray) filters).getList();
				// An empty filter array is cleared and decoding ends.
				if (list.isEmpty())
				{
					setFilters(stream, null, null);
					return;
				}
				first = list.get(0);
			}
			// A first entry that is not a name ends decoding and leaves the stream as it is.
			if (!(first instanceof PdfName))
				return;
			String name = ((PdfName) first).getString();
			if (name.equals("FlateDecode") || name.equals("Fl"))
			{
				PdfFlateFilter.decompress(stream);
			}
			else if (name.equals("LZWDecode") || name.equals("LZW"))
			{
				// The rest of the chain is saved, and decodeParms is set to LZW's own parameters
				// for the decoder to read; the saved chain is put back afterwards.
				PdfObject parms = takeFilter(stream, (PdfName) first, null);
				PdfObject restFilters = stream.filters;
				PdfObject restParms = stream.decodeParms;
				stream.decodeParms = parms;
				stream.setBuffer(ByteBuffer.wrap(getBytes(stream)));
				new PdfLZWDecoder(stream).decompress();
				setFilters(stream, restFilters, restParms);
			}
			else if (name.equals("ASCII85Decode") || name.equals("A85"))
			{
				// These decoders only take the bytes, so the parameters returned are not used.
				takeFilter(stream, (PdfName) first, null);
				stream.setBuffer(PdfAscii85Filter.decode(ByteBuffer.wrap(getBytes(stream))));
			}
			else if (name.equals("ASCIIHexDecode") || name.equals("AHx"))
			{
				takeFilter(stream, (PdfName) first, null);
				stream.setBuffer(PdfAsciiHexFilter.decode(ByteBuffer.wrap(getBytes(stream))));
			}
			else if (name.equals("RunLengthDecode") || name.equals("RL"))
			{
				takeFilter(stream, (PdfName) first, null);
				stream.setBuffer(PdfRunLengthFilter.decode(ByteBuffer.wrap(getBytes(stream))));
			}
			else if (name.equals("Crypt"))
			{
				// Crypt is removed from the chain, and the bytes are left as they are.
				takeFilter(stream, (PdfName) first, null);
			}
			else
				return;
		}
	}

	/**
	 * Encodes the stream: deflates it when compress is set and it has no
	 * filter yet, then applies the filters listed (as PdfIntegers: 1 Flate,
	 * 2 ASCII85, 3 LZW, 4 RunLength, 5 ASCIIHex) in filterBuffer.
	 * 
	 * @return filterBuffer
	 */
	public static ArrayList encode(PdfStream stream, ArrayList filterBuffer, boolean compress, int level)
			throws PdfException
	{
		if (stream == null)
			return filterBuffer;
		boolean deflated = false;
		// Deflates first only when the stream has no filter yet; deflated stops code 1 from
		// deflating a second time.
		if (compress && getFilters(stream) == null)
		{
			PdfFlateFilter.encode(stream, level);
			deflated = true;
		}
		for (int i = 0; filterBuffer != null && i < filterBuffer.size(); i++)
		{
			Object code = filterBuffer.get(i);
			// Entries that are not PdfIntegers are skipped, as are unknown codes.
			if (!(code instanceof PdfInteger))
				continue;
			switch (((PdfInteger) code).getInt())
			{
			case 1:
				if (!deflated)
				{
					PdfFlateFilter.encode(stream, level);
					deflated = true;
				}
				break;
			// Each code encodes the current bytes and then puts its name first in the chain, so
			// the filter applied last is decoded first. Example: codes 4 then 2 on a stream with
			// no filter give /Filter [/ASCII85Decode /RunLengthDecode].
			case 2:
				stream.setBuffer(PdfAscii85Filter.encode(ByteBuffer.wrap(getBytes(stream))));
				addFilter(stream, new PdfName("ASCII85Decode"));
				break;
			case 3:
				stream.setBuffer(PdfLZWFilter.encode(ByteBuffer.wrap(getBytes(stream))));
				addFilter(stream, new PdfName("LZWDecode"));
				break;
			case 4:
				stream.setBuffer(PdfRunLengthFilter.encode(ByteBuffer.wrap(getBytes(stream))));
				addFilter(stream, new PdfName("RunLengthDecode"));
				break;
			case 5:
				stream.setBuffer(PdfAsciiHexFilter.encode(ByteBuffer.wrap(getBytes(stream))));
				addFilter(stream, new PdfName("ASCIIHexDecode"));
				break;
			default:
				break;
			}
		}
		return filterBuffer;
	}
}
