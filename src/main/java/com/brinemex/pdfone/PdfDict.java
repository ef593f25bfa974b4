/*
 * Wraps a HashMap of PDF entries with get and set by PdfName. clone copies the map and clones each
 * PdfObject value, and write emits the entries between << and >> and returns the byte count.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents a dictionary object as used in PDF files.
 * 
 * @hide
 */
public class PdfDict extends PdfObject
{
	public HashMap map;

	public PdfDict(Map map)
	{
		// A HashMap argument is kept, not copied, so the caller and this dictionary share it; null
		// gives an empty map, and any other Map is copied.
		if (map instanceof HashMap)
			this.map = (HashMap) map;
		else if (map == null)
			this.map = new HashMap();
		else
			this.map = new HashMap(map);
		objType = 3;
	}

	public HashMap getMap()
	{
		return map;
	}

	public PdfObject getValue(PdfName key)
	{
		return (PdfObject) map.get(key);
	}

	public void setValue(PdfName key, PdfObject value)
	{
		map.put(key, value);
	}

	public Object clone()
	{
		PdfDict dict = (PdfDict) super.clone();
		HashMap entries = new HashMap();
		// Keys are shared with the original; values that are not PdfObject are copied by
		// reference.
		for (Iterator i = map.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			Object value = entry.getValue();
			if (value instanceof PdfObject)
				value = ((PdfObject) value).clone();
			entries.put(entry.getKey(), value);
		}
		dict.map = entries;
		return dict;
	}

	protected int write(PdfWriter out) throws IOException, PdfException
	{
		DataOutputStream stream = out.getDataOutputStream();
		int bytesWritten = 0;
		stream.writeBytes("<<");
		bytesWritten += 2;
		// Entries are written in HashMap iteration order.
		for (Iterator i = map.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Null keys and values that are not PdfObject are skipped without writing anything.
			if (key == null || !(value instanceof PdfObject))
				continue;
			if (key instanceof PdfObject)
				bytesWritten += ((PdfObject) key).write(out);
			else
				bytesWritten += new PdfName(key.toString()).write(out);
			bytesWritten += ((PdfObject) value).write(out);
		}
		stream.writeBytes(">>");
		bytesWritten += 2;
		// The count is the two bracket pairs plus what each key and value write reported.
		return bytesWritten;
	}
}
