package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

/**
 * A pop-up annotation: the window that shows the text of its parent markup
 * annotation.
 */
public class PdfPopUpAnnot extends PdfAnnot {

	MarkupAnnotation parentAnnot;
	private boolean open;

	public PdfPopUpAnnot() {
		annotType = 512;
	}

	public PdfPopUpAnnot(PdfRect rect, boolean open) throws IOException, PdfException {
		super(rect, 0);
		annotType = 512;
		this.open = open;
	}

	public PdfPopUpAnnot(PdfRect rect, boolean open, Color color) throws IOException, PdfException {
		super(rect, color);
		annotType = 512;
		this.open = open;
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public synchronized void setOpen(boolean open) {
		this.open = open;
	}

	void loadProperties(PdfDict annotDict, PdfPage page) throws IOException, PdfException {
		super.loadProperties(annotDict, page);
		annotType = 512;
		// Open is taken out of the map and kept in the field, so encode writes it once from the
		// field. A missing or non-boolean value leaves open unchanged.
		Object o = objectMap.remove(new PdfName("Open"));
		if (o instanceof PdfBoolean)
			open = ((PdfBoolean) o).getBooleanValue();
		// the parent is linked again when the popup is written
		objectMap.remove(new PdfName("Parent"));
	}

	PdfAnnot encode(PdfPage page) throws PdfException {
		super.encode(page);
		Map map = dict.getMap();
		map.put(new PdfName("Open"), new PdfBoolean(open));
		return this;
	}

	protected void set(PdfStdDocument format, PdfStdDocument doc) throws IOException, PdfException {
		super.set(format, doc);
		// the parent markup annotation numbers itself before its popup
		if (parentAnnot != null && parentAnnot.dict.getObjectNumber() > 0) {
			// A parent without an object number yet (zero or less) gets no Parent entry. The
			// reference always uses generation 0.
			dict.getMap().put(new PdfName("Parent"),
				new PdfIndirectReference(parentAnnot.dict.getObjectNumber(), 0));
		}
	}

	protected Object clone() {
		return (PdfPopUpAnnot) super.clone();
	}
}
