package com.brinemex.pdfone;

import java.io.IOException;

/**
 * An action of a document, a bookmark or a link: go to a page (1), go to a
 * page of another file (2), open a URI (3) or a named action (13).
 */
public abstract class PdfAction implements Cloneable {

	int actionType;
	PdfDict actionDict;

	PdfAction() {
	}

	public synchronized int getActionType() {
		return actionType;
	}

	/**
	 * Builds the action dictionary (actionDict) from the properties of this
	 * action.
	 */
	protected abstract void prepareActionDict() throws PdfException;

	/**
	 * Sets the properties of this action from an action dictionary read from
	 * a document.
	 */
	protected abstract void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict dict)
			throws IOException, PdfException;

	/**
	 * Makes the action object of a parsed action dictionary, or returns null
	 * when the action is of a kind that is kept as a dictionary.
	 */
	static PdfAction createActionObject(PdfStdDocument doc, PdfDict dict)
			throws IOException, PdfException {
		// A missing dictionary, and one whose S entry is not a name, both give null, so the caller
		// keeps the raw entry.
		if (dict == null)
			return null;
		PdfObject s = dict.getValue(new PdfName("S"));
		// S may be an indirect reference. It is resolved only when the document has a reader.
		if (s != null && doc.reader != null)
			s = doc.reader.dereference(s);
		if (!(s instanceof PdfName))
			return null;
		String type = ((PdfName) s).getString();
		PdfAction action;
		if (type.equals("GoTo"))
			action = new PdfGotoAction();
		else if (type.equals("GoToR"))
			action = new PdfRemoteGotoAction();
		else if (type.equals("URI"))
			action = new PdfURIAction();
		else if (type.equals("Named"))
			action = new PdfNamedAction();
		else
			return null;
		// Only runtime exceptions are caught here. IOException and PdfException still reach the
		// caller.
		try {
			action.applyActionPropertiesFrom(doc, dict);
		} catch (RuntimeException e) {
			// an action dictionary with missing or odd entries stays a dictionary
			return null;
		}
		return action;
	}

	public Object clone() {
		try {
			PdfAction action = (PdfAction) super.clone();
			// The dictionary is copied, so rebuilding it on the clone leaves this action's entries
			// untouched.
			if (actionDict != null)
				action.actionDict = (PdfDict) actionDict.clone();
			return action;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public static String decodeString(String s) {
		return s;
	}

	static String decryptString(String s) {
		return s;
	}
}
