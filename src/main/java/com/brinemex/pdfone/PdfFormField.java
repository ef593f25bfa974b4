/*
 * Holds the common state of a form field together with its widget annotation, and moves it between
 * that state and a PDF dictionary. readValue fills the fields from a parsed dictionary, looking up
 * inheritable keys through Parent links. createField picks the subclass from FT and Ff before
 * calling readValue. For output, encode records the page, set fills dict for that page and numbers
 * the parent and appearance streams, and write emits the appearances and then the dictionary
 * through the base annotation. Subclasses hook in by overriding readValue, set, prepareMKDict,
 * onStateFound and prepareWrite.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A field of an interactive form with its widget annotation. Types: 1 push
 * button, 2 text field, 3 radio button, 4 check box, 5 list box, 6 combo
 * box, 7 signature field.
 * <p>
 * A field is written with set (the dictionary and the object numbers, for a
 * page) and write (the indirect objects); the page lists the widget in its
 * Annots and the document in the AcroForm's Fields.
 */
public class PdfFormField extends PdfAnnot {

	/** The Rect entry of the widget (PDF space). */
	PdfArray rect;
	/**
	 * One of the type codes listed above; fieldTypeName maps it to the FT name.
	 */
	int type;
	String fieldName;
	String alternateName;
	String mappingName;
	// -1 while not given
	int fieldFlags = -1;
	Color borderColor;
	Color backgroundColor;
	PdfFont font;
	int rotation;
	// 0 left, 1 center, 2 right
	int alignment;
	String defaultAppearance;
	/**
	 * When set, T and V (and choice items) are written as text strings instead of plain strings.
	 */
	boolean unicode;
	/**
	 * The value as a string, taken from V whether that is a string or a name; null when there is
	 * none.
	 */
	String currentValue;
	private boolean autoAdjustTextHeight;

	/**
	 * Set by addChild. A field with a parent leaves FT, T, Ff and V to the parent on writing and
	 * points to it with a Parent entry.
	 */
	PdfFormField parent;
	List kids = new ArrayList();
	int state;
	// 1 made by the program, 2 read from a document
	int formType = 1;
	/**
	 * AP dictionary entries keyed by PdfName. They are copied as they stand from a parsed field,
	 * and setAppearances overwrites them with references to the set appearances.
	 */
	HashMap apEntries = new HashMap();
	PdfAppearanceStream normalAppearance;
	PdfAppearanceStream rolloverAppearance;
	PdfAppearanceStream downAppearance;
	/**
	 * The appearance last given through setNormalAppearance, kept so a text field can put it back
	 * when its value changes.
	 */
	PdfAppearanceStream userAppearance;
	/**
	 * The page the widget belongs to, recorded by encode or readValue and used by set(format,
	 * doc).
	 */
	PdfPage pageAttributes;
	private boolean deleted;

	PdfFormField() {
		// Annotation flag 4 is the Print bit, so new widgets print by default.
		annotationFlags = 4;
	}

	PdfFormField(int type, int fieldFlags) {
		this();
		this.type = type;
		this.fieldFlags = fieldFlags;
	}

	PdfFormField(int type, String name, int fieldFlags) {
		this(type, fieldFlags);
		this.fieldName = name;
	}

	PdfFormField(int type, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		this(type, name, fieldFlags);
		this.borderColor = borderColor;
		this.backgroundColor = backgroundColor;
	}

	PdfFormField(int type, PdfRect r, String name, int fieldFlags) {
		this(type, name, fieldFlags);
		setRect(r);
	}

	PdfFormField(int type, PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		this(type, name, fieldFlags, borderColor, backgroundColor);
		setRect(r);
	}

	PdfFormField(int type, String name, String alternateName, String mappingName, int fieldFlags) {
		this(type, name, fieldFlags);
		this.alternateName = alternateName;
		this.mappingName = mappingName;
	}

	PdfFormField(int type, String name, String alternateName, String mappingName, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		this(type, name, alternateName, mappingName, fieldFlags);
		this.borderColor = borderColor;
		this.backgroundColor = backgroundColor;
	}

	PdfFormField(int type, PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		this(type, name, alternateName, mappingName, fieldFlags);
		setRect(r);
	}

	PdfFormField(int type, PdfRect r, String name, String alternateName, String mappingName, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		this(type, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
		setRect(r);
	}

	public synchronized int getType() {
		return type;
	}

	public synchronized String getName() {
		// Never returns null; an unnamed field reads as the empty string.
		return fieldName == null ? "" : fieldName;
	}

	public synchronized void setName(String fieldName) {
		this.fieldName = fieldName;
	}

	public synchronized String getAlternateName() {
		return alternateName;
	}

	public synchronized void setAlternateName(String alternateName) {
		this.alternateName = alternateName;
	}

	public synchronized String getMappingName() {
		return mappingName;
	}

	public synchronized void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public synchronized int getFieldFlags() {
		// Hides the -1 "not given" marker from callers.
		return Math.max(0, fieldFlags);
	}

	public synchronized void setFieldFlags(int fieldFlags) {
		this.fieldFlags = fieldFlags;
	}

	public synchronized String getValue() {
		return currentValue == null ? "" : currentValue;
	}

	public synchronized void setValue(String value) {
		currentValue = value;
	}

	public synchronized Color getBorderColor() {
		return borderColor;
	}

	public synchronized void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public synchronized Color getBackgroundColor() {
		return backgroundColor;
	}

	public synchronized void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public synchronized PdfFont getFont() {
		return font;
	}

	public synchronized void setFont(PdfFont font) {
		this.font = font;
	}

	public synchronized int getRotation() {
		return rotation;
	}

	/**
	 * @param rotation 0, 90, 180 or 270
	 */
	public synchronized void setRotation(int rotation) {
		// Brings any angle into 0..359, negatives included: -90 gives 270 and 450 gives 90. Angles
		// that are not quarter turns are kept as they are.
		this.rotation = ((rotation % 360) + 360) % 360;
	}

	public synchronized int getAlignment() {
		return alignment;
	}

	public synchronized void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public synchronized boolean isAutoAdjustTextHeight() {
		return autoAdjustTextHeight;
	}

	public synchronized void setAutoAdjustTextHeight(boolean autoAdjustTextHeight) {
		this.autoAdjustTextHeight = autoAdjustTextHeight;
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized void setState(int state) {
		this.state = state;
	}

	public synchronized boolean isDeleted() {
		return deleted;
	}

	synchronized void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public synchronized PdfFormField getParent() {
		return parent;
	}

	/**
	 * @return the widgets (kids) of this field, itself when it has none
	 */
	public synchronized List getChildList() {
		// A field without kids is its own single widget, so callers can always iterate over
		// widgets.
		if (kids == null || kids.isEmpty()) {
			ArrayList list = new ArrayList();
			list.add(this);
			return list;
		}
		return new ArrayList(kids);
	}

	public synchronized void addChild(PdfFormField field) {
		if (kids == null)
			kids = new ArrayList();
		// Setting parent here makes set number this field before the child writes its Parent
		// reference.
		field.parent = this;
		kids.add(field);
	}

	public PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}

	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
		this.normalAppearance = normalAppearance;
		// Also kept as the user appearance, so it survives a text field's value change.
		this.userAppearance = normalAppearance;
	}

	public PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance;
	}

	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}

	public PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}

	public void setDownAppearance(PdfAppearanceStream downAppearance) {
		this.downAppearance = downAppearance;
	}

	/**
	 * The rotation of the appearance: the field's own rotation on top of the
	 * page's.
	 */
	int getRotationForAppearance(PdfPage page) {
		// Sums the two rotations and normalises them. A field at 90 on a page at 270 gives 360,
		// stored as 0, so no R entry is written.
		int r = rotation + (page == null ? 0 : page.rotation);
		return ((r % 360) + 360) % 360;
	}

	/**
	 * The appearance characteristics (MK) of the widget.
	 */
	HashMap prepareMKDict(PdfPage page) {
		HashMap mk = new HashMap();
		if (borderColor != null)
			mk.put(new PdfName("BC"), colorArray(borderColor));
		if (backgroundColor != null)
			mk.put(new PdfName("BG"), colorArray(backgroundColor));
		int r = getRotationForAppearance(page);
		if (r != 0)
			mk.put(new PdfName("R"), new PdfInteger(r));
		return mk;
	}

	static PdfArray colorArray(Color c) {
		// Scales the components from 0..255 to the 0..1 range of a PDF RGB color; alpha is
		// dropped.
		return new PdfArray(new double[] {c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0});
	}

	/**
	 * The entries of the widget annotation: type, rectangle, flags, page,
	 * border.
	 */
	void completeWidgetDict(PdfPage page) throws PdfException {
		Map map = dict.getMap();
		map.put(new PdfName("Type"), new PdfName("Annot"));
		map.put(new PdfName("Subtype"), new PdfName("Widget"));
		// Rect is written only with both bounds and a page; otherwise any Rect already in dict
		// stays.
		if (bounds != null && page != null) {
			rect = toRectArray(bounds, page);
			map.put(new PdfName("Rect"), rect);
		}
		map.put(new PdfName("F"), new PdfInteger(annotationFlags));
		// P is written only once the page has an object number.
		if (page != null && page.dict != null && page.dict.getObjectNumber() > 0)
			map.put(new PdfName("P"), new PdfIndirectReference(page.dict.getObjectNumber(), 0));
		// A BS dictionary is written only when something differs from the default look: a border
		// color, a non-zero style or a width other than 1.
		if (borderColor != null || borderStyle != 0 || borderWidth != 1) {
			HashMap bs = new HashMap();
			bs.put(new PdfName("W"), new PdfFloat((float) borderWidth));
			String[] styles = {"S", "D", "B", "I", "U"};
			bs.put(new PdfName("S"), new PdfName(styles[Math.max(0, Math.min(4, borderStyle))]));
			if (borderStyle == 1 && dashPattern != null)
				bs.put(new PdfName("D"), new PdfArray(dashPattern));
			map.put(new PdfName("BS"), new PdfDict(bs));
		}
	}

	/**
	 * Puts the appearance to show for the given state name (N, R or D entry
	 * of AP) into effect; false when the entry is not there.
	 */
	boolean applyStateKey(PdfPage page, PdfName stateKey) throws IOException, PdfException {
		// Returns false when the AP entry for this key is missing, is not a dictionary, or holds
		// only Off.
		PdfObject o = (PdfObject) apEntries.get(stateKey);
		if (o == null)
			return false;
		PdfReader reader = page == null || page.originDoc == null ? null : page.originDoc.reader;
		if (reader != null)
			o = reader.dereference(o);
		if (!(o instanceof PdfDict))
			return false;
		String on = null;
		// Takes a key other than Off as the on state name. If several are present, the last one
		// met in the map's iteration order wins.
		for (Iterator it = ((PdfDict) o).getMap().keySet().iterator(); it.hasNext();) {
			String name = ((PdfName) it.next()).getString();
			if (!name.equals("Off"))
				on = name;
		}
		if (on == null)
			return false;
		onStateFound(on);
		PdfObject as = dict.getValue(new PdfName("AS"));
		if (reader != null)
			as = reader.dereference(as);
		// State is 1 when AS names the on state and 0 otherwise, including when AS is missing.
		state = (as instanceof PdfName && ((PdfName) as).getString().equals(on)) ? 1 : 0;
		return true;
	}

	/** Called with the on state name found in the appearances. */
	void onStateFound(String onState) {
	}

	/**
	 * Reads the properties of a field (and its widget) parsed from a page.
	 */
	void readValue(PdfDict fieldDict, PdfPage page) throws IOException, PdfException {
		// Marks the field as read from a document, so the subclasses' set keeps its appearances
		// instead of building new ones.
		formType = 2;
		pageAttributes = page;
		// The parsed dictionary becomes this field's dictionary, so set later edits it in place
		// and keeps the entries this class does not know.
		dict = fieldDict;
		PdfReader reader = page == null || page.originDoc == null ? null : page.originDoc.reader;
		PdfObject o;
		// T, Ff, V, DA and Q may sit on a parent and are searched upward. TU, TM, F, Rect, MK, BS
		// and AP come only from the widget's own dictionary.
		if ((o = inherited(fieldDict, "T", reader)) instanceof PdfString)
			fieldName = ((PdfString) o).getString();
		if ((o = value(fieldDict, "TU", reader)) instanceof PdfString)
			alternateName = ((PdfString) o).getString();
		if ((o = value(fieldDict, "TM", reader)) instanceof PdfString)
			mappingName = ((PdfString) o).getString();
		if ((o = inherited(fieldDict, "Ff", reader)) instanceof PdfNumber)
			fieldFlags = ((PdfNumber) o).getInt();
		if ((o = value(fieldDict, "F", reader)) instanceof PdfNumber)
			annotationFlags = ((PdfNumber) o).getInt();
		o = inherited(fieldDict, "V", reader);
		if (o instanceof PdfString)
			currentValue = ((PdfString) o).getString();
		else if (o instanceof PdfName)
			currentValue = ((PdfName) o).getString();
		if ((o = inherited(fieldDict, "DA", reader)) instanceof PdfString)
			defaultAppearance = ((PdfString) o).getString();
		if ((o = inherited(fieldDict, "Q", reader)) instanceof PdfNumber)
			alignment = ((PdfNumber) o).getInt();
		if ((o = value(fieldDict, "Rect", reader)) instanceof PdfArray) {
			rect = (PdfArray) o;
			if (page != null)
				bounds = readAnnotRect(rect, page);
		}
		if ((o = value(fieldDict, "MK", reader)) instanceof PdfDict) {
			PdfDict mk = (PdfDict) o;
			borderColor = readColor(value(mk, "BC", reader));
			backgroundColor = readColor(value(mk, "BG", reader));
			if ((o = value(mk, "R", reader)) instanceof PdfNumber)
				rotation = ((((PdfNumber) o).getInt() - (page == null ? 0 : page.rotation)) % 360 + 360) % 360;
		}
		if ((o = value(fieldDict, "BS", reader)) instanceof PdfDict) {
			PdfObject w = value((PdfDict) o, "W", reader);
			if (w instanceof PdfNumber)
				borderWidth = ((PdfNumber) w).getVal();
		}
		// The AP entries are copied unresolved, so their indirect references still point into the
		// source document.
		apEntries = new HashMap();
		if ((o = value(fieldDict, "AP", reader)) instanceof PdfDict)
			apEntries.putAll(((PdfDict) o).getMap());
	}

	private static PdfObject value(PdfDict d, String key, PdfReader reader) throws IOException, PdfException {
		PdfObject o = d.getValue(new PdfName(key));
		return (o != null && reader != null) ? reader.dereference(o) : o;
	}

	/** A value of the field or of one of its parents (inheritable keys). */
	private static PdfObject inherited(PdfDict d, String key, PdfReader reader) throws IOException, PdfException {
		// Climbs at most 32 Parent levels, so a looping Parent chain ends with null instead of
		// running forever. A PdfNull value counts as absent, and the search goes on upward.
		for (int depth = 0; d != null && depth < 32; depth++) {
			PdfObject o = value(d, key, reader);
			if (o != null && !(o instanceof PdfNull))
				return o;
			PdfObject p = value(d, "Parent", reader);
			d = p instanceof PdfDict ? (PdfDict) p : null;
		}
		return null;
	}

	/**
	 * Components are clamped to 0..1 and non-numbers become 0. One value is gray, three are RGB,
	 * and four are CMYK turned into RGB as (1-C)(1-K) and so on; C 0, M 1, Y 1, K 0 gives red (1,
	 * 0, 0). Other lengths, including an empty array, give no color.
	 */
	private static Color readColor(PdfObject o) {
		if (!(o instanceof PdfArray))
			return null;
		List l = ((PdfArray) o).getList();
		float[] c = new float[l.size()];
		for (int i = 0; i < c.length; i++)
			c[i] = l.get(i) instanceof PdfNumber ? (float) Math.max(0, Math.min(1, ((PdfNumber) l.get(i)).getVal())) : 0;
		switch (c.length) {
			case 1:
				return new Color(c[0], c[0], c[0]);
			case 3:
				return new Color(c[0], c[1], c[2]);
			case 4:
				return new Color((1 - c[0]) * (1 - c[3]), (1 - c[1]) * (1 - c[3]), (1 - c[2]) * (1 - c[3]));
			default:
				return null;
		}
	}

	/**
	 * Push button, radio button and check box share Btn and are told apart by Ff bits; list box
	 * and combo box share Ch. Unknown types give null and no FT entry.
	 */
	static String fieldTypeName(int type) {
		switch (type) {
			case 1:
			case 3:
			case 4:
				return "Btn";
			case 2:
				return "Tx";
			case 5:
			case 6:
				return "Ch";
			case 7:
				return "Sig";
			default:
				return null;
		}
	}

	/**
	 * Fills the field and widget dictionary for the page and gives it and its
	 * appearances their object numbers.
	 */
	protected void set(PdfPage page, PdfStdDocument doc) throws IOException, PdfException {
		pageAttributes = page;
		// Reset before the base set, so this field is numbered and written afresh for this page.
		numbered = false;
		written = false;
		super.set(page == null ? null : page.originDoc, doc);
		// A parent is numbered once, by whichever child is set first, taking the next object
		// number, so every child can refer to it with Parent.
		if (parent != null && !parent.numbered) {
			parent.dict.setObjectNumber(doc.objectRun++);
			parent.numbered = true;
			parent.written = false;
		}
		completeWidgetDict(page);
		Map map = dict.getMap();
		String ft = fieldTypeName(type);
		// FT, T, Ff and V go only on a field without a parent; a kid inherits them from its
		// parent.
		if (ft != null && parent == null)
			map.put(new PdfName("FT"), new PdfName(ft));
		if (fieldName != null && parent == null)
			map.put(new PdfName("T"), unicode ? new PdfTextString(fieldName) : new PdfString(fieldName));
		if (alternateName != null)
			map.put(new PdfName("TU"), new PdfTextString(alternateName));
		if (mappingName != null)
			map.put(new PdfName("TM"), new PdfTextString(mappingName));
		if (fieldFlags > 0 && parent == null)
			map.put(new PdfName("Ff"), new PdfInteger(fieldFlags));
		// a button's V is the name of its state, put by updateDocument
		Object v = map.get(new PdfName("V"));
		// Keeps a V already present when it is a name (a button state) or a string equal to
		// currentValue; any other V is replaced.
		if (currentValue != null && parent == null && !(v instanceof PdfName)
				&& !(v instanceof PdfString && currentValue.equals(((PdfString) v).getString())))
			map.put(new PdfName("V"), unicode ? new PdfTextString(currentValue) : new PdfString(currentValue));
		if (alignment != 0)
			map.put(new PdfName("Q"), new PdfInteger(alignment));
		// A set font replaces any DA read from the file. The color operator comes first, followed
		// by the font name and size.
		if (font != null) {
			Color c = font.getColor();
			String da = "/" + font.getPDFName() + " " + font.getSize() + " Tf";
			if (c != null)
				da = PdfWriter.formatNumber(c.getRed() / 255.0f) + " " + PdfWriter.formatNumber(c.getGreen() / 255.0f)
					+ " " + PdfWriter.formatNumber(c.getBlue() / 255.0f) + " rg " + da;
			defaultAppearance = da;
		}
		if (defaultAppearance != null)
			map.put(new PdfName("DA"), new PdfString(defaultAppearance));
		HashMap mk = prepareMKDict(page);
		if (!mk.isEmpty())
			map.put(new PdfName("MK"), new PdfDict(mk));
		if (parent != null)
			map.put(new PdfName("Parent"), new PdfIndirectReference(parent.dict.getObjectNumber(), 0));
		// Runs last so that the AP entry holds the object numbers just given to the appearance
		// streams.
		setAppearances(doc);
		if (!apEntries.isEmpty())
			map.put(new PdfName("AP"), new PdfDict(apEntries));
	}

	/** The AP entries of the appearances made or set for this field. */
	void setAppearances(PdfStdDocument doc) throws IOException, PdfException {
		// Only appearances that are set get listed. A stream without an object number is numbered
		// here through its own set, and one already numbered keeps its number.
		PdfName[] keys = {new PdfName("N"), new PdfName("R"), new PdfName("D")};
		PdfAppearanceStream[] streams = {normalAppearance, rolloverAppearance, downAppearance};
		for (int i = 0; i < keys.length; i++) {
			if (streams[i] == null)
				continue;
			if (streams[i].getObjectNumber() == 0)
				streams[i].set(doc);
			apEntries.put(keys[i], new PdfIndirectReference(streams[i].getObjectNumber(), 0));
		}
	}

	/**
	 * Called by the page: keeps the page of the widget; the entries are made
	 * by set.
	 */
	PdfAnnot encode(PdfPage page) throws PdfException {
		// Returns itself, since the field is its own widget annotation.
		pageAttributes = page;
		return this;
	}

	/**
	 * Called by the page with the documents: fills and numbers the field for
	 * the page given to encode.
	 */
	protected void set(PdfStdDocument format, PdfStdDocument doc) throws IOException, PdfException {
		set(pageAttributes, doc);
	}

	/** Called before the field is written. */
	void prepareWrite(PdfStdDocument doc) throws IOException, PdfException {
	}

	/**
	 * Writes the appearances and the dictionary of this field.
	 */
	void write(PdfStdDocument doc) throws IOException, PdfException {
		// Appearances go out before the dictionary, and each one records its byte offset in
		// doc.offset under its object number.
		prepareWrite(doc);
		PdfAppearanceStream[] streams = {normalAppearance, rolloverAppearance, downAppearance};
		for (int i = 0; i < streams.length; i++)
			writeStream(doc, streams[i]);
		super.write(doc);
	}

	static void writeStream(PdfStdDocument doc, PdfStream stream) throws IOException, PdfException {
		// Streams that set never numbered are skipped, since they have no slot in offset.
		if (stream == null || stream.getObjectNumber() == 0)
			return;
		int objectNumber = stream.getObjectNumber();
		doc.offset[objectNumber] = doc.bytesWritten;
		doc.bytesWritten += doc.writer.writeIndirectObject(stream);
	}

	/**
	 * Makes the field of a widget dictionary parsed from a page, of the class
	 * its FT entry and flags name.
	 */
	static PdfFormField createField(PdfDict widgetDict, PdfPage page) throws IOException, PdfException {
		PdfReader reader = page == null || page.originDoc == null ? null : page.originDoc.reader;
		PdfObject ft = inherited(widgetDict, "FT", reader);
		PdfObject ff = inherited(widgetDict, "Ff", reader);
		int flags = ff instanceof PdfNumber ? ((PdfNumber) ff).getInt() : 0;
		PdfFormField field;
		String name = ft instanceof PdfName ? ((PdfName) ft).getString() : "";
		// Ff bit 0x10000 (push button) is checked before 0x8000 (radio), and anything else is a
		// check box; for Ch, bit 0x20000 picks a combo box. A missing or unknown FT gives a plain
		// field.
		if (name.equals("Btn")) {
			if ((flags & 0x10000) != 0)
				field = new PdfFormPushButton();
			else if ((flags & 0x8000) != 0)
				field = new PdfFormRadioButton();
			else
				field = new PdfFormCheckBox();
		} else if (name.equals("Tx"))
			field = new PdfFormTextField();
		else if (name.equals("Ch"))
			field = (flags & 0x20000) != 0 ? (PdfFormField) new PdfFormComboBox() : new PdfFormListBox();
		else if (name.equals("Sig"))
			field = new PdfFormSignatureField();
		else
			field = new PdfFormField();
		field.readValue(widgetDict, page);
		return field;
	}

	public Object clone() {
		PdfFormField field = (PdfFormField) super.clone();
		// The clone starts with no kids and its own copies of the AP entries, Rect and appearance
		// streams.
		field.kids = new ArrayList();
		field.apEntries = (HashMap) apEntries.clone();
		if (rect != null)
			field.rect = (PdfArray) rect.clone();
		if (normalAppearance != null)
			field.normalAppearance = (PdfAppearanceStream) normalAppearance.clone();
		if (rolloverAppearance != null)
			field.rolloverAppearance = (PdfAppearanceStream) rolloverAppearance.clone();
		if (downAppearance != null)
			field.downAppearance = (PdfAppearanceStream) downAppearance.clone();
		return field;
	}
}
