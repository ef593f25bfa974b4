package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * The cross-reference table of a document being written: the offsets of its
 * objects by object number and the trailer dictionary.
 * 
 * @hide
 */
class CrossRefTable
{
	long[] offsets;
	PdfDict trailerDict;

	CrossRefTable(long[] offsets)
	{
		this.offsets = offsets;
		trailerDict = new PdfDict(new HashMap());
	}

	/**
	 * Sets the trailer entries.
	 * 
	 * @param encrypt object number of the encryption dictionary, -1 for none
	 */
	void set(int size, int root, int info, int encrypt, PdfArray id)
	{
		HashMap map = trailerDict.getMap();
		map.put(new PdfName("Size"), new PdfInteger(size));
		// Root and Info are written only for positive object numbers; zero or less keeps any
		// existing entry. Encrypt is removed by -1.
		if (root > 0)
			map.put(new PdfName("Root"), new PdfIndirectReference(root, 0));
		if (info > 0)
			map.put(new PdfName("Info"), new PdfIndirectReference(info, 0));
		if (encrypt != -1)
			map.put(new PdfName("Encrypt"), new PdfIndirectReference(encrypt, 0));
		else
			map.remove(new PdfName("Encrypt"));
		// A null id keeps the previous /ID entry.
		if (id != null)
			map.put(new PdfName("ID"), id);
	}
}
