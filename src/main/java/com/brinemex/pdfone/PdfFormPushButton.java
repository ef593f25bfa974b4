/*
 * Builds a push button widget that carries only a caption. Each constructor sets Ff bit 0x10000.
 * The caption is written into MK as CA and read back from a parsed field. Before the base set
 * writes the dictionary, a new button gets a default face: a rectangle in the border and
 * background colors with the caption centred on one line. A button read from a file keeps its own
 * appearances.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * A push button: a caption on a face; it keeps no value.
 */
public class PdfFormPushButton extends PdfFormButton {

	PdfFormPushButton() {
		super(1, 0x10000);
	}

	public PdfFormPushButton(PdfRect rect) {
		super(1, 0x10000);
		setRect(rect);
	}

	public PdfFormPushButton(String name) {
		super(1, name, 0x10000);
	}

	public PdfFormPushButton(PdfRect r, String name) {
		super(1, r, name, 0x10000);
	}

	public PdfFormPushButton(PdfRect r, String name, String caption) {
		super(1, r, name, 0x10000);
		this.caption = caption;
	}

	public PdfFormPushButton(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		// The push button bit is OR-ed in, so caller flags cannot drop it.
		super(1, r, name, fieldFlags | 0x10000, borderColor, backgroundColor);
	}

	public synchronized String getNormalCaption() {
		return caption;
	}

	public synchronized void setNormalCaption(String caption) {
		this.caption = caption;
	}

	HashMap prepareMKDict(PdfPage page) {
		HashMap mk = super.prepareMKDict(page);
		if (caption != null)
			mk.put(new PdfName("CA"), new PdfTextString(caption));
		return mk;
	}

	/** A push button has no on and off states. */
	void updateDocument(PdfStdDocument doc) {
	}

	void readValue(PdfDict fieldDict, PdfPage page) throws IOException, PdfException {
		super.readValue(fieldDict, page);
		PdfObject mk = fieldDict.getValue(new PdfName("MK"));
		// MK is resolved only when the page has a source document.
		if (mk != null && page != null && page.originDoc != null)
			mk = page.originDoc.reader.dereference(mk);
		if (mk instanceof PdfDict) {
			PdfObject ca = ((PdfDict) mk).getValue(new PdfName("CA"));
			if (ca instanceof PdfString)
				caption = ((PdfString) ca).getString();
		}
	}

	/**
	 * The normal appearance: the face with the caption in its middle.
	 */
	void buildAppearance(PdfPage page, PdfRect aBounds) throws IOException, PdfException {
		// An appearance set by the caller or built before is kept.
		if (normalAppearance != null)
			return;
		PdfPen pen = new PdfPen();
		PdfBrush brush = new PdfBrush();
		pen.strokeColor = borderColor;
		// At least 1 unit, so the caption keeps a margin even without a border.
		pen.width = Math.max(1.0, borderWidth);
		brush.fillColor = backgroundColor;
		// For quarter turns the face is drawn in the widget's turned frame, so width and height
		// swap; the caller's rect is changed in place.
		if (rotation == 90 || rotation == 270) {
			double h = aBounds.width;
			aBounds.width = aBounds.height;
			aBounds.height = h;
		}
		if (font == null)
			font = PdfFont.create("Arial", 10, 0);
		normalAppearance = new PdfAppearanceStream(aBounds);
		normalAppearance.rotation = getRotationForAppearance(page);
		if (borderColor != null || backgroundColor != null)
			normalAppearance.drawRect(aBounds, borderColor == null ? null : pen, backgroundColor == null ? null : brush);
		if (caption != null && caption.length() > 0) {
			PdfTextFormatter formatter = new PdfTextFormatter();
			formatter.setWrap(false);
			// 4 is the formatter code the text field also uses for centred text.
			formatter.setAlignment(4);
			normalAppearance.fillText = true;
			double width = Math.max(0.0, aBounds.width - 2 * pen.width);
			// The one-line box is centred vertically: a button 20 units high with a font 10 units
			// high puts it at 5.
			normalAppearance.writeText(caption, font, new PdfRect(pen.width,
				(aBounds.height - font.getHeight()) / 2, width, font.getHeight()), formatter);
		}
	}

	protected void set(PdfPage page, PdfStdDocument doc) throws IOException, PdfException {
		// Fields read from a document (formType 2) keep their appearances. The bounds are
		// converted from the page's unit to PDF units before drawing.
		if (formType != 2 && bounds != null) {
			double w = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.width);
			double h = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.height);
			buildAppearance(page, new PdfRect(0, 0, w, h));
		}
		super.set(page, doc);
	}

	public Object clone() {
		return (PdfFormPushButton) super.clone();
	}
}
