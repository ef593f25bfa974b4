/*
 * Maps a named action between its number and the name in the N entry of a Named action dictionary,
 * numbers 5 to 12 indexing NAMES from its start. prepareActionDict builds the dictionary to write;
 * applyActionPropertiesFrom reads one back.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * A named action: 5 next page, 6 previous page, 7 first page, 8 last page,
 * 9 open, 10 print, 11 find, 12 search.
 */
public class PdfNamedAction extends PdfAction {

	private static final String[] NAMES = {"NextPage", "PrevPage", "FirstPage", "LastPage",
		"Open", "Print", "Find", "AcroSrch:Query"};

	private int namedAction;

	PdfNamedAction() {
		actionType = 13;
	}

	public PdfNamedAction(int namedAction) {
		actionType = 13;
		this.namedAction = namedAction;
	}

	public synchronized int getNamedAction() {
		return namedAction;
	}

	public synchronized void setNamedAction(int namedAction) {
		this.namedAction = namedAction;
	}

	protected void prepareActionDict() throws PdfException {
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Action"));
		map.put(new PdfName("S"), new PdfName("Named"));
		// Numbers outside 5 to 12 leave the N entry out.
		if (namedAction >= 5 && namedAction <= 12)
			map.put(new PdfName("N"), new PdfName(NAMES[namedAction - 5]));
		actionDict = new PdfDict(map);
	}

	protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict dict)
			throws IOException, PdfException {
		PdfObject o = dict.getValue(new PdfName("N"));
		if (o != null && doc.reader != null)
			o = doc.reader.dereference(o);
		// Reset first, so a missing or unknown name gives 0; Print, at index 5, gives 10.
		namedAction = 0;
		if (o instanceof PdfName) {
			String name = ((PdfName) o).getString();
			for (int i = 0; i < NAMES.length; i++)
				if (NAMES[i].equals(name))
					namedAction = i + 5;
		}
		actionType = 13;
		actionDict = dict;
	}
}
