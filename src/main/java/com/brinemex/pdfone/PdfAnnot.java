package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An annotation of a page: its rectangle (in the page's measurement unit,
 * from the top left corner), flags, contents, color and border.
 * <p>
 * A page writes an annotation with encode (the dictionary), set (object
 * numbers) and write (the indirect objects).
 */
public abstract class PdfAnnot implements Cloneable {

	// keys read into the properties of an annotation; the other keys of a
	// parsed dictionary are kept in objectMap and written back
	static HashMap reservedKeys = new HashMap();

	static {
		// Here only containsKey is used, so the value put for each key is never read.
		String[] keys = {"Type", "Subtype", "Rect", "Contents", "NM", "F", "C", "T", "Subj",
			"Border", "BS", "M", "P"};
		for (int i = 0; i < keys.length; i++)
			reservedKeys.put(keys[i], PdfNull.DUMMY);
	}

	PdfDict dict = new PdfDict(new HashMap());
	HashMap objectMap;
	int annotType;
	int annotationFlags;
	PdfRect bounds;
	boolean written;
	boolean numbered;

	private String title;
	private String subject;
	private String contents;
	private String annotName;
	private Color color;
	int borderStyle;
	double borderWidth = 1;
	int[] dashPattern;

	PdfAnnot() {
	}

	PdfAnnot(PdfRect rect, String title, String subject, String contents, int flags, Color color)
			throws IOException, PdfException {
		if (rect != null)
			setRect(rect);
		this.title = title;
		this.subject = subject;
		this.contents = contents;
		this.annotationFlags = flags;
		this.color = color;
	}

	PdfAnnot(PdfRect rect, String title, String subject, String contents, Color color)
			throws IOException, PdfException {
		this(rect, title, subject, contents, 0, color);
	}

	PdfAnnot(PdfRect rect, String title, String subject, String contents, int flags)
			throws IOException, PdfException {
		this(rect, title, subject, contents, flags, null);
	}

	PdfAnnot(PdfRect rect, String title, String subject, String contents)
			throws IOException, PdfException {
		this(rect, title, subject, contents, 0, null);
	}

	PdfAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException {
		this(rect, null, null, null, flags, color);
	}

	PdfAnnot(PdfRect rect, Color color) throws IOException, PdfException {
		this(rect, null, null, null, 0, color);
	}

	PdfAnnot(PdfRect rect, int flags) throws IOException, PdfException {
		this(rect, null, null, null, flags, null);
	}

	public synchronized void setRect(PdfRect rect) {
		// A copy is kept, so later changes to the caller's rectangle do not move the annotation.
		// getRect hands out this stored copy itself.
		this.bounds = rect == null ? null : (PdfRect) rect.clone();
	}

	public synchronized PdfRect getRect() {
		return bounds;
	}

	public synchronized void setFlags(int flags) {
		annotationFlags = flags;
	}

	public synchronized int getFlags() {
		return annotationFlags;
	}

	public synchronized void setTitle(String title) {
		this.title = title;
	}

	public synchronized String getTitle() {
		return title;
	}

	public synchronized void setSubject(String subject) {
		this.subject = subject;
	}

	public synchronized String getSubject() {
		return subject;
	}

	public synchronized void setContents(String contents) {
		this.contents = contents;
	}

	public synchronized String getContents() {
		return contents;
	}

	public synchronized void setAnnotName(String annotName) {
		this.annotName = annotName;
	}

	public synchronized String getAnnotName() {
		return annotName;
	}

	public synchronized void setColor(Color color) {
		this.color = color;
	}

	public synchronized Color getColor() {
		return color;
	}

	/**
	 * @param borderStyle 0 solid, 1 dashed, 2 beveled, 3 inset, 4 underline
	 */
	public synchronized void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public synchronized int getBorderStyle() {
		return borderStyle;
	}

	public synchronized void setBorderWidth(double borderWidth) {
		this.borderWidth = borderWidth;
	}

	public synchronized double getBorderWidth() {
		return borderWidth;
	}

	public synchronized void setDashPattern(int[] dashPattern) {
		this.dashPattern = dashPattern;
	}

	public synchronized int[] getDashPattern() {
		return dashPattern;
	}

	/**
	 * @return the type of this annotation (a bit, as the page selects
	 *         annotations by type)
	 */
	public synchronized int getType() {
		return annotType;
	}

	/**
	 * The rectangle of a Rect array in the unit of the page, from the page's
	 * top left corner.
	 */
	static PdfRect readAnnotRect(PdfArray rectArray, PdfPage page) {
		PdfRect r = new PdfRect(rectArray, page.pageHeight);
		int unit = page.measurementUnit;
		// Each of x, y, width and height is converted separately from PDF units to the page's
		// unit.
		return new PdfRect(PdfMeasurement.convertToMeasurementUnit(unit, r.x),
			PdfMeasurement.convertToMeasurementUnit(unit, r.y),
			PdfMeasurement.convertToMeasurementUnit(unit, r.width),
			PdfMeasurement.convertToMeasurementUnit(unit, r.height));
	}

	/**
	 * The Rect array (in PDF space) of a rectangle given in the page's unit
	 * from its top left corner.
	 */
	static PdfArray toRectArray(PdfRect r, PdfPage page) {
		int unit = page.measurementUnit;
		double x = PdfMeasurement.convertToPdfUnit(unit, r.x);
		double y = PdfMeasurement.convertToPdfUnit(unit, r.y);
		double w = PdfMeasurement.convertToPdfUnit(unit, r.width);
		double h = PdfMeasurement.convertToPdfUnit(unit, r.height);
		// This flips y. With a page height of 792 and x 72, y 72, width 100, height 50 in PDF
		// units, the array is [72 670 172 720]: lower left corner, then upper right.
		return new PdfArray(new double[] {x, page.pageHeight - y - h, x + w, page.pageHeight - y});
	}

	static String subtypeName(int annotType) {
		// Only these four types get a Subtype from encode. Any other type gives null, and the
		// dictionary keeps whatever Subtype it already has.
		switch (annotType) {
			case 64:
				return "Polygon";
			case 128:
				return "PolyLine";
			case 512:
				return "Popup";
			case 1024:
				return "Link";
			default:
				return null;
		}
	}

	/**
	 * Makes the annotation object of an annotation dictionary parsed from a
	 * page, or null for a kind that stays a dictionary (widgets are form
	 * fields: PdfFormField.createField).
	 */
	static PdfAnnot createAnnot(PdfDict annotDict, PdfPage page) throws IOException, PdfException {
		PdfObject subtype = annotDict.getValue(new PdfName("Subtype"));
		// Subtype may be an indirect reference. It is resolved only when the page came from a
		// document with a reader.
		if (subtype != null && page.originDoc != null && page.originDoc.reader != null)
			subtype = page.originDoc.reader.dereference(subtype);
		if (!(subtype instanceof PdfName))
			return null;
		String name = ((PdfName) subtype).getString();
		PdfAnnot annot;
		if (name.equals("Link"))
			annot = new PdfLinkAnnot();
		else if (name.equals("Polygon"))
			annot = new PdfPolygonAnnot();
		else if (name.equals("PolyLine"))
			annot = new PdfPolylineAnnot();
		else if (name.equals("Popup"))
			annot = new PdfPopUpAnnot();
		else if (name.equals("Watermark"))
			annot = new PdfWatermarkAnnot();
		else
			return null;
		annot.loadProperties(annotDict, page);
		return annot;
	}

	/**
	 * Reads the properties of a parsed annotation dictionary; entries that
	 * are not properties are kept and written back.
	 */
	void loadProperties(PdfDict annotDict, PdfPage page) throws IOException, PdfException {
		// Each call starts a fresh map, so entries from an earlier load are not carried over.
		objectMap = new HashMap();
		PdfReader reader = page.originDoc == null ? null : page.originDoc.reader;
		Map entries = annotDict.getMap();
		for (Iterator it = entries.keySet().iterator(); it.hasNext();) {
			PdfName key = (PdfName) it.next();
			PdfObject value = (PdfObject) entries.get(key);
			PdfObject resolved = reader == null ? value : reader.dereference(value);
			// Null values and explicit nulls are skipped, so their keys are neither read nor kept.
			if (resolved == null || resolved instanceof PdfNull)
				continue;
			String name = key.getString();
			// Other keys go to objectMap. A direct value is stored resolved, while a value that
			// was an indirect object keeps its reference, so it is written as a reference again. A
			// reserved key whose value has an unexpected type is neither read nor kept.
			if (name.equals("Rect") && resolved instanceof PdfArray)
				setRect(readAnnotRect((PdfArray) resolved, page));
			else if (name.equals("Contents") && resolved instanceof PdfString)
				contents = ((PdfString) resolved).getString();
			else if (name.equals("NM") && resolved instanceof PdfString)
				annotName = ((PdfString) resolved).getString();
			else if (name.equals("T") && resolved instanceof PdfString)
				title = ((PdfString) resolved).getString();
			else if (name.equals("Subj") && resolved instanceof PdfString)
				subject = ((PdfString) resolved).getString();
			else if (name.equals("F") && resolved instanceof PdfNumber)
				annotationFlags = ((PdfNumber) resolved).getInt();
			else if (name.equals("C") && resolved instanceof PdfArray) {
				List rgb = ((PdfArray) resolved).getList();
				// At least three numbers are needed; otherwise the color stays as it was.
				// Components are clamped to 0..1, so 1.2 becomes 1 and -0.5 becomes 0.
				if (rgb.size() >= 3 && rgb.get(0) instanceof PdfNumber && rgb.get(1) instanceof PdfNumber
						&& rgb.get(2) instanceof PdfNumber)
					color = new Color(clamp(((PdfNumber) rgb.get(0)).getVal()),
						clamp(((PdfNumber) rgb.get(1)).getVal()), clamp(((PdfNumber) rgb.get(2)).getVal()));
			} else if (name.equals("Border") && resolved instanceof PdfArray) {
				List border = ((PdfArray) resolved).getList();
				// The third entry is the width: [0 0 2] gives 2. A shorter array leaves the width
				// unchanged.
				if (border.size() >= 3 && border.get(2) instanceof PdfNumber)
					borderWidth = ((PdfNumber) border.get(2)).getVal();
			} else if (!reservedKeys.containsKey(name))
				objectMap.put(key, resolved.objNumber == 0 ? resolved : value);
		}
		dict = annotDict;
		// The parsed dictionary's object number is cleared so that set gives it a number in the
		// document being written.
		dict.setObjectNumber(0);
	}

	private static float clamp(double v) {
		return (float) Math.max(0, Math.min(1, v));
	}

	/**
	 * Fills the dictionary of this annotation for the given page.
	 */
	PdfAnnot encode(PdfPage page) throws PdfException {
		// a popup is encoded by its markup annotation and again by the page:
		// it keeps its number until it has been written
		if (written)
			numbered = false;
		written = false;
		Map map = dict.getMap();
		map.put(new PdfName("Type"), new PdfName("Annot"));
		String subtype = subtypeName(annotType);
		if (subtype != null)
			map.put(new PdfName("Subtype"), new PdfName(subtype));
		if (bounds != null)
			map.put(new PdfName("Rect"), toRectArray(bounds, page));
		// F is always written, even when it is 0.
		map.put(new PdfName("F"), new PdfInteger(annotationFlags));
		if (contents != null)
			map.put(new PdfName("Contents"), new PdfTextString(contents));
		if (title != null)
			map.put(new PdfName("T"), new PdfTextString(title));
		if (subject != null)
			map.put(new PdfName("Subj"), new PdfTextString(subject));
		if (annotName != null)
			map.put(new PdfName("NM"), new PdfTextString(annotName));
		if (color != null)
			map.put(new PdfName("C"), new PdfArray(new double[] {color.getRed() / 255.0,
				color.getGreen() / 255.0, color.getBlue() / 255.0}));
		HashMap bs = new HashMap();
		bs.put(new PdfName("W"), new PdfFloat((float) borderWidth));
		String[] styles = {"S", "D", "B", "I", "U"};
		// Out-of-range styles are clamped: 7 gives U and -1 gives S.
		bs.put(new PdfName("S"), new PdfName(styles[Math.max(0, Math.min(4, borderStyle))]));
		// A dash array is written only for the dashed style.
		if (borderStyle == 1 && dashPattern != null)
			bs.put(new PdfName("D"), new PdfArray(dashPattern));
		map.put(new PdfName("BS"), new PdfDict(bs));
		// P is added only once the page dictionary has an object number.
		if (page.dict != null && page.dict.getObjectNumber() > 0)
			map.put(new PdfName("P"), new PdfIndirectReference(page.dict.getObjectNumber(), 0));
		if (objectMap != null) {
			for (Iterator it = objectMap.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				// Kept entries never override the values computed above.
				if (!map.containsKey(key))
					map.put(key, objectMap.get(key));
			}
		}
		return this;
	}

	/**
	 * Gives the dictionary of this annotation its object number in the
	 * document being written (once per save).
	 *
	 * @param format the document the annotation was read from
	 * @param doc the document being written
	 */
	protected void set(PdfStdDocument format, PdfStdDocument doc) throws IOException, PdfException {
		// numbered stops a second call in the same save from taking another number. objectRun is
		// read, then incremented.
		if (!numbered) {
			dict.setObjectNumber(doc.objectRun++);
			numbered = true;
		}
	}

	/**
	 * Writes the dictionary of this annotation as an indirect object.
	 */
	void write(PdfStdDocument doc) throws IOException, PdfException {
		written = true;
		int objNo = dict.getObjectNumber();
		// The offset table is indexed by the object number, so set must run before write.
		doc.offset[objNo] = doc.bytesWritten;
		doc.bytesWritten += doc.writer.writeIndirectObject(dict);
	}

	protected Object clone() {
		try {
			PdfAnnot annot = (PdfAnnot) super.clone();
			annot.dict = (PdfDict) dict.clone();
			// The copy starts without a number, so set gives it its own object instead of sharing
			// this one's.
			annot.dict.setObjectNumber(0);
			annot.numbered = false;
			if (bounds != null)
				annot.bounds = (PdfRect) bounds.clone();
			if (objectMap != null)
				annot.objectMap = (HashMap) objectMap.clone();
			if (dashPattern != null)
				annot.dashPattern = (int[]) dashPattern.clone();
			return annot;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
