/*
 * Keeps the item list, the selected indexes and the first visible index of a list box or combo
 * box, reads them from a parsed field dictionary and writes them back as Opt, I, V and TI entries.
 * The item strings in values and the PdfInteger indexes in selected depend on each other.
 * setValues clears the selection, removeItems shifts higher indexes down, and setSelectedIndex
 * ignores indexes outside the items. getValue and setValue go through the selection and fall back
 * to the base field's current value.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A choice field (list box, combo box): its items, the selected ones and the
 * first visible one.
 */
public abstract class PdfFormChoiceField extends PdfFormField {

	/**
	 * Bit of the field flags (Ff) that allows several selected items; isMultiselect tests it and
	 * setMultiselect sets it.
	 */
	static final int FLAG_MULTISELECT = 0x200000;

	// the display values of the items (String)
	List values = new ArrayList();
	// the indexes (PdfInteger) of the selected items
	List selected = new ArrayList();
	/**
	 * Index of the first item shown. It is read from TI and written only when above zero.
	 */
	int topIndex;

	/**
	 * Every constructor passes type 5 to the base class; fieldFlags carries the other choice
	 * settings.
	 */
	PdfFormChoiceField(int fieldFlags) {
		super(5, fieldFlags);
	}

	PdfFormChoiceField(String name, int fieldFlags) {
		super(5, name, fieldFlags);
	}

	PdfFormChoiceField(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(5, name, fieldFlags, borderColor, backgroundColor);
	}

	PdfFormChoiceField(PdfRect r, String name, int fieldFlags) {
		super(5, r, name, fieldFlags);
	}

	PdfFormChoiceField(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(5, r, name, fieldFlags, borderColor, backgroundColor);
	}

	PdfFormChoiceField(String name, String alternateName, String mappingName, int fieldFlags) {
		super(5, name, alternateName, mappingName, fieldFlags);
	}

	PdfFormChoiceField(String name, String alternateName, String mappingName, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		super(5, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	PdfFormChoiceField(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(5, r, name, alternateName, mappingName, fieldFlags);
	}

	PdfFormChoiceField(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		super(5, r, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * @param values the items (String) of the field
	 */
	public synchronized void setValues(List values) {
		// Copies the given list, so later changes to the caller's list do not reach the field;
		// null gives an empty list. The selection is dropped because its indexes would point at
		// the old items.
		this.values = values == null ? new ArrayList() : new ArrayList(values);
		selected = new ArrayList();
	}

	public synchronized void addItem(String item) {
		// Appends without touching the selection, since existing indexes stay valid. Duplicates
		// are allowed, and indexOf-based lookups then find only the first one.
		values.add(item);
	}

	public synchronized void removeItems(String[] items) {
		if (items == null)
			return;
		for (int i = 0; i < items.length; i++) {
			// Only the first item equal to each name is removed, so a name held twice must be
			// listed twice.
			int index = values.indexOf(items[i]);
			if (index < 0)
				continue;
			values.remove(index);
			// Rebuilds the selection after each removal: lower indexes stay, the removed one is
			// dropped, and higher ones move down by one. Example: items a,b,c,d with b and d
			// selected (1,3); removing b gives a,c,d with only index 2 (d) selected.
			List kept = new ArrayList();
			for (int j = 0; j < selected.size(); j++) {
				int s = ((PdfInteger) selected.get(j)).getInt();
				if (s < index)
					kept.add(new PdfInteger(s));
				else if (s > index)
					kept.add(new PdfInteger(s - 1));
			}
			selected = kept;
		}
	}

	public synchronized boolean isMultiselect() {
		// -1 means the flags were never given, and it counts as no multiselect even though all of
		// its bits are set.
		return fieldFlags != -1 && (fieldFlags & FLAG_MULTISELECT) != 0;
	}

	public synchronized void setMultiselect(boolean multiselect) {
		// Turns an unset -1 into 0 first, so the other bits of -1 are not kept as real flags.
		fieldFlags = Math.max(0, fieldFlags);
		if (multiselect)
			fieldFlags |= FLAG_MULTISELECT;
		else
			fieldFlags &= ~FLAG_MULTISELECT;
	}

	/**
	 * @return the display values of the items
	 */
	public synchronized List getDisplayValues() {
		// Returns the field's own list, so changes made by the caller alter the items directly.
		return values;
	}

	/**
	 * @return the indexes (PdfInteger) of the selected items
	 */
	synchronized List selectedIndexes() {
		return selected;
	}

	public synchronized void setSelectedIndex(int index) {
		// Out-of-range indexes are ignored, so the selection only names existing items.
		if (index < 0 || index >= values.size())
			return;
		PdfInteger i = new PdfInteger(index);
		// Single select replaces the selection. Multiselect adds the index unless contains already
		// finds it there.
		if (!isMultiselect())
			selected = new ArrayList();
		if (!selected.contains(i))
			selected.add(i);
	}

	public synchronized List getSelectedValues() {
		List list = new ArrayList();
		for (int i = 0; i < selected.size(); i++) {
			int s = ((PdfInteger) selected.get(i)).getInt();
			if (s >= 0 && s < values.size())
				list.add(values.get(s));
		}
		return list;
	}

	public synchronized String getValue() {
		List list = getSelectedValues();
		// With several selected items, only the first in selection order is returned. With none,
		// the result is the plain current value, which a combo box may hold without it being an
		// item.
		if (!list.isEmpty())
			return (String) list.get(0);
		return super.getValue();
	}

	/**
	 * Selects the item of the given value (a combo box may hold a value that
	 * is no item).
	 */
	public synchronized void setValue(String value) {
		// The base value is kept even when it matches no item. The selection is reset to at most
		// that one index, also for a multiselect field.
		super.setValue(value);
		int index = values.indexOf(value);
		selected = new ArrayList();
		if (index >= 0)
			selected.add(new PdfInteger(index));
	}

	void readValue(PdfDict fieldDict, PdfPage page) throws IOException, PdfException {
		super.readValue(fieldDict, page);
		// A null reader (no page or no source document) means objects are taken as they stand,
		// without resolving indirect references.
		PdfReader reader = page == null || page.originDoc == null ? null : page.originDoc.reader;
		values = new ArrayList();
		selected = new ArrayList();
		PdfObject opt = fieldDict.getValue(new PdfName("Opt"));
		if (opt != null && reader != null)
			opt = reader.dereference(opt);
		if (opt instanceof PdfArray) {
			List list = ((PdfArray) opt).getList();
			for (int i = 0; i < list.size(); i++) {
				PdfObject item = (PdfObject) list.get(i);
				if (reader != null)
					item = reader.dereference(item);
				if (item instanceof PdfArray && ((PdfArray) item).getList().size() > 1)
					item = (PdfObject) ((PdfArray) item).getList().get(1);
				if (reader != null)
					item = reader.dereference(item);
				values.add(item instanceof PdfString ? ((PdfString) item).getString() : "");
			}
		}
		PdfObject indexes = fieldDict.getValue(new PdfName("I"));
		if (indexes != null && reader != null)
			indexes = reader.dereference(indexes);
		if (indexes instanceof PdfArray) {
			List list = ((PdfArray) indexes).getList();
			for (int i = 0; i < list.size(); i++)
				if (list.get(i) instanceof PdfNumber)
					selected.add(new PdfInteger(((PdfNumber) list.get(i)).getInt()));
		} else if (currentValue != null && values.indexOf(currentValue) >= 0)
			selected.add(new PdfInteger(values.indexOf(currentValue)));
		// TI is taken only when it is a direct number.
		PdfObject ti = fieldDict.getValue(new PdfName("TI"));
		if (ti instanceof PdfNumber)
			topIndex = ((PdfNumber) ti).getInt();
	}

	/**
	 * Runs after the base set, so these entries overwrite what it put in the same dictionary, in
	 * particular the single-string V.
	 */
	protected void set(PdfPage page, PdfStdDocument doc) throws IOException, PdfException {
		super.set(page, doc);
		Map map = dict.getMap();
		ArrayList opt = new ArrayList();
		for (int i = 0; i < values.size(); i++)
			opt.add(unicode ? new PdfTextString((String) values.get(i)) : new PdfString((String) values.get(i)));
		map.put(new PdfName("Opt"), new PdfArray(opt));
		if (!selected.isEmpty()) {
			// A copy, so later selection changes do not alter the written array.
			map.put(new PdfName("I"), new PdfArray(new ArrayList(selected)));
			List chosen = getSelectedValues();
			if (chosen.size() == 1)
				map.put(new PdfName("V"), new PdfTextString((String) chosen.get(0)));
			else {
				ArrayList v = new ArrayList();
				for (int i = 0; i < chosen.size(); i++)
					v.add(new PdfTextString((String) chosen.get(i)));
				map.put(new PdfName("V"), new PdfArray(v));
			}
		}
		// Zero is the default top index, so it is left out.
		if (topIndex > 0)
			map.put(new PdfName("TI"), new PdfInteger(topIndex));
	}

	public Object clone() {
		// Gives the clone its own item and selection lists; the String and PdfInteger elements
		// themselves are shared.
		PdfFormChoiceField field = (PdfFormChoiceField) super.clone();
		field.values = new ArrayList(values);
		field.selected = new ArrayList(selected);
		return field;
	}
}
