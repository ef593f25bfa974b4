package com.brinemex.pdfone;

import java.util.Arrays;
import java.util.Vector;

/**
 * The cross-reference table of a document being read.
 */
class XRefTable
{
	/** Offsets by object number, -1 where the object is absent. */
	long[] offsets;
	/** All offsets, sorted. */
	long[] xrefOffsets;

	/**
	 * A null list gives empty arrays. Each entry must be null or a Number. Null entries, and a 0
	 * at any index but 0, become -1, since no object starts at byte 0.
	 */
	XRefTable(Vector entries)
	{
		int size = (entries == null) ? 0 : entries.size();
		offsets = new long[size];
		for (int i = 0; i < size; i++)
		{
			Object entry = entries.get(i);
			offsets[i] = (entry == null) ? -1L : ((Number) entry).longValue();
			// no object of a file starts at its first byte: 0 marks an absent object
			if (offsets[i] == 0L && i > 0)
				offsets[i] = -1L;
		}
		// The sorted copy keeps the -1 entries, and they come first: offsets {0, 15, -1} sort to
		// {-1, 0, 15}.
		xrefOffsets = (long[]) offsets.clone();
		Arrays.sort(xrefOffsets);
	}
}
