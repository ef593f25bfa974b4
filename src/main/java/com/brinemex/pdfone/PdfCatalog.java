package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The document catalog: the root dictionary of a PDF file.
 * 
 * @hide
 */
class PdfCatalog extends PdfObject
{
	/** Catalog keys that the document builds itself; other keys read are kept in extraEntries. */
	static final Hashtable knownKeys = new Hashtable();

	static
	{
		String[] keys = { "Type", "Version", "Pages", "PageLabels", "Names", "Dests", "ViewerPreferences",
				"PageLayout", "PageMode", "Outlines", "OpenAction", "AA", "AcroForm", "Metadata" };
		for (int i = 0; i < keys.length; i++)
		{
			knownKeys.put(keys[i], keys[i]);
		}
	}

	PdfDict dict;
	PdfObject acroForm;
	PdfDict openActionDict;
	HashMap extraEntries = new HashMap();
	/** Keys that leave the catalog when a document is registered. */
	HashSet pendingRemovals = new HashSet();
	PdfStdDocument document;

	PdfCatalog(PdfDict dict)
	{
		this.dict = dict;
		// The catalog copies the dictionary's numbers so both objects keep one identity.
		objNumber = dict.objNumber;
		genNumber = dict.genNumber;
		originalObjNo = dict.originalObjNo;
		acroForm = dict.getValue(new PdfName("AcroForm"));
	}

	public int getObjectNumber()
	{
		return dict.getObjectNumber();
	}

	public void setObjectNumber(int objNumber)
	{
		super.setObjectNumber(objNumber);
		// getObjectNumber reads from dict, so both numbers must change together.
		dict.setObjectNumber(objNumber);
	}

	/**
	 * Ties the catalog to the document that writes it: the entries read but not
	 * built by the document are added, the pending removals are applied.
	 */
	void registerDocument(PdfStdDocument document)
	{
		this.document = document;
		Map map = dict.getMap();
		for (Iterator i = extraEntries.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			// An entry the dictionary already holds wins over the extra entry.
			if (!map.containsKey(entry.getKey()))
				map.put(entry.getKey(), entry.getValue());
		}
		// Removals run after the additions, so a key in both sets ends up absent.
		for (Iterator i = pendingRemovals.iterator(); i.hasNext(); )
		{
			map.remove(i.next());
		}
		// Cleared so each removal is applied only once.
		pendingRemovals.clear();
	}

	public Object clone()
	{
		PdfCatalog catalog = (PdfCatalog) super.clone();
		catalog.dict = (PdfDict) dict.clone();
		// The collections are new, so changes to the clone's entries or removals leave the
		// original's containers unchanged.
		catalog.extraEntries = new HashMap(extraEntries);
		catalog.pendingRemovals = new HashSet(pendingRemovals);
		return catalog;
	}

	protected int write(PdfWriter out) throws IOException, PdfException
	{
		return dict.write(out);
	}
}
