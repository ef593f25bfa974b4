/*
 * Base of button form fields that keeps an on-state name and the off and on normal appearances.
 * setAppearances numbers these appearances and points the N appearance dictionary at them under
 * the on-state name and Off. updateDocument writes the current state to AS and V.
 * prepareButtonWrite writes the appearance streams and also the shared parent field dictionary,
 * which is written only once thanks to the parent's written flag. The type, state, dict, parent
 * and flags used here come from PdfFormField.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A button field (check box, radio button, push button): its on state name,
 * caption and the appearances of its two states.
 */
public abstract class PdfFormButton extends PdfFormField {

	String caption;
	PdfName onStateName;
	// appearances of state 0 (off) and 1 (on)
	PdfAppearanceStream[] stateAppearances = new PdfAppearanceStream[2];

	/**
	 * Sets type directly and leaves the rest of the setup to the implicit no-argument PdfFormField
	 * constructor.
	 */
	PdfFormButton(int type) {
		this.type = type;
	}

	PdfFormButton(int type, int fieldFlags) {
		super(type, fieldFlags);
	}

	PdfFormButton(int type, String name, int fieldFlags) {
		super(type, name, fieldFlags);
	}

	PdfFormButton(int type, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(type, name, fieldFlags, borderColor, backgroundColor);
	}

	PdfFormButton(int type, PdfRect r, String name, int fieldFlags) {
		super(type, r, name, fieldFlags);
	}

	PdfFormButton(int type, PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(type, r, name, fieldFlags, borderColor, backgroundColor);
	}

	PdfFormButton(int type, String name, String alternateName, String mappingName, int fieldFlags) {
		super(type, name, alternateName, mappingName, fieldFlags);
	}

	PdfFormButton(int type, String name, String alternateName, String mappingName, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		super(type, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	PdfFormButton(int type, PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(type, r, name, alternateName, mappingName, fieldFlags);
	}

	PdfFormButton(int type, PdfRect r, String name, String alternateName, String mappingName, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		super(type, r, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * Sets the normal appearance shown in the given state (0 off, 1 on).
	 */
	void addNormalAppearance(PdfAppearanceStream appearance, int state) {
		// Any state other than 0 goes to slot 1, so the index always stays in range.
		stateAppearances[state == 0 ? 0 : 1] = appearance;
	}

	void onStateFound(String onState) {
		// Kept as read, so onState uses it instead of a derived name.
		onStateName = new PdfName(onState);
	}

	/** The name of the on state: the one read, or the field name for a radio button. */
	PdfName onState() {
		if (onStateName != null)
			return onStateName;
		// A type 3 field with a non-empty name uses that name; every other case falls back to Yes.
		if (type == 3 && fieldName != null && fieldName.length() > 0)
			return new PdfName(fieldName);
		return new PdfName("Yes");
	}

	/**
	 * Puts the state of the button into its dictionaries: AS of the widget,
	 * V of the field (the parent of radio buttons).
	 */
	void updateDocument(PdfStdDocument doc) throws IOException, PdfException {
		PdfName on = onState();
		// Any state other than 1 writes Off.
		PdfName current = state == 1 ? on : new PdfName("Off");
		dict.getMap().put(new PdfName("AS"), current);
		PdfFormField field = parent != null ? parent : this;
		// V goes on the parent when there is one, but only when this button is on. Turning one kid
		// off therefore leaves the parent's V as another kid set it. A button without a parent
		// always gets V.
		if (state == 1 || parent == null)
			field.dict.getMap().put(new PdfName("V"), current);
	}

	void setAppearances(PdfStdDocument doc) throws IOException, PdfException {
		// Superclass appearances are set first; with no state appearances they are left untouched.
		super.setAppearances(doc);
		if (stateAppearances[0] == null && stateAppearances[1] == null)
			return;
		HashMap states = new HashMap();
		if (stateAppearances[1] != null) {
			// Object number 0 means the stream is not numbered yet; set(doc) runs first so the
			// reference points at a numbered object.
			if (stateAppearances[1].getObjectNumber() == 0)
				stateAppearances[1].set(doc);
			states.put(onState(), new PdfIndirectReference(stateAppearances[1].getObjectNumber(), 0));
		}
		if (stateAppearances[0] != null) {
			if (stateAppearances[0].getObjectNumber() == 0)
				stateAppearances[0].set(doc);
			states.put(new PdfName("Off"), new PdfIndirectReference(stateAppearances[0].getObjectNumber(), 0));
		}
		// Example: with on state Yes this gives N << /Yes ref /Off ref >>, replacing any N the
		// superclass put in apEntries.
		apEntries.put(new PdfName("N"), new PdfDict(states));
	}

	/**
	 * Writes the state appearances and, once, the dictionary of the parent
	 * field of the button.
	 */
	void prepareButtonWrite(PdfStdDocument doc) throws IOException, PdfException {
		for (int i = 0; i < stateAppearances.length; i++)
			writeStream(doc, stateAppearances[i]);
		// The written flag and a positive object number limit the parent dictionary to one write,
		// whichever kid reaches it first.
		if (parent != null && !parent.written && parent.dict.getObjectNumber() > 0) {
			Map map = parent.dict.getMap();
			String ft = fieldTypeName(type);
			if (ft != null)
				map.put(new PdfName("FT"), new PdfName(ft));
			if (parent.fieldName != null)
				map.put(new PdfName("T"), new PdfTextString(parent.fieldName));
			// Ff takes the larger of the parent's and this button's flags, and is left out when
			// that value is 0 or less.
			int flags = Math.max(parent.fieldFlags, fieldFlags);
			if (flags > 0)
				map.put(new PdfName("Ff"), new PdfInteger(flags));
			ArrayList refs = new ArrayList();
			// Only kids that already have object numbers are listed in Kids.
			for (int i = 0; i < parent.kids.size(); i++) {
				PdfFormField kid = (PdfFormField) parent.kids.get(i);
				if (kid.dict.getObjectNumber() > 0)
					refs.add(new PdfIndirectReference(kid.dict.getObjectNumber(), 0));
			}
			map.put(new PdfName("Kids"), new PdfArray(refs));
			parent.written = true;
			int objNo = parent.dict.getObjectNumber();
			// The offset is recorded before writing so that it marks where the object starts.
			doc.offset[objNo] = doc.bytesWritten;
			doc.bytesWritten += doc.writer.writeIndirectObject(parent.dict);
		}
	}

	void prepareWrite(PdfStdDocument doc) throws IOException, PdfException {
		prepareButtonWrite(doc);
	}

	public Object clone() {
		PdfFormButton button = (PdfFormButton) super.clone();
		// A new array of cloned streams keeps the copy from sharing appearances with the original.
		button.stateAppearances = new PdfAppearanceStream[2];
		for (int i = 0; i < 2; i++)
			if (stateAppearances[i] != null)
				button.stateAppearances[i] = (PdfAppearanceStream) stateAppearances[i].clone();
		return button;
	}
}
