/*
 * Stores the URI of an action: prepareActionDict builds a new Type, S and URI dictionary from the
 * uri field, and applyActionPropertiesFrom reads uri back from a parsed dictionary.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * An action that opens a URI.
 */
public class PdfURIAction extends PdfAction {

	private String uri;

	PdfURIAction() {
		actionType = 3;
	}

	public PdfURIAction(String uri) {
		actionType = 3;
		this.uri = uri;
	}

	public synchronized String getUri() {
		return uri;
	}

	public synchronized void setUri(String uri) {
		this.uri = uri;
	}

	protected void prepareActionDict() throws PdfException {
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Action"));
		map.put(new PdfName("S"), new PdfName("URI"));
		// A null uri is written as an empty string, always in hex form.
		map.put(new PdfName("URI"), new PdfString(uri == null ? "" : uri, true));
		actionDict = new PdfDict(map);
	}

	protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict dict)
			throws IOException, PdfException {
		PdfObject o = dict.getValue(new PdfName("URI"));
		if (o != null && doc.reader != null)
			o = doc.reader.dereference(o);
		// A missing or non-string entry leaves uri empty rather than null.
		uri = (o instanceof PdfString) ? ((PdfString) o).getString() : "";
		actionType = 3;
		actionDict = dict;
	}
}
