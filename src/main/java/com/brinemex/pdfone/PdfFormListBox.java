/*
 * Models a list box form field and draws every display value as a row, shading the selected rows.
 * Constructors default the field flags to 0 and force no bit. Several choice-field methods are
 * overridden only to add synchronized, so they lock this object like the top-index accessors do.
 * set converts the bounds, calls buildAppearance, runs the superclass set, and then writes
 * topIndex into the dictionary.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.decoder.arithmetic.CX;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

public class PdfFormListBox extends PdfFormChoiceField {

	PdfFormListBox() {
		super(0);
	}

	public PdfFormListBox(PdfRect rect) {
		super(0);
		setRect(rect);
	}

	public PdfFormListBox(String name) {
		super(name,0);
	}

	public PdfFormListBox(String name, int fieldFlags) {
		super(name,fieldFlags);
	}

	public PdfFormListBox(String name, Color borderColor, Color backgroundColor) {
		super(name,0, borderColor, backgroundColor);
	}

	public PdfFormListBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(name,fieldFlags, borderColor, backgroundColor);
	}

	public PdfFormListBox(PdfRect r, String name) {
		super(r,name,0);
	}

	public PdfFormListBox(PdfRect r, String name, int fieldFlags) {
		super(r,name,fieldFlags);
	}

	public PdfFormListBox(PdfRect r, String name, Color borderColor, Color backgroundColor) {
		super(r,name,0, borderColor, backgroundColor);
	}

	public PdfFormListBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(r,name,fieldFlags, borderColor, backgroundColor);
	}

	public PdfFormListBox(String name, String alternateName, String mappingName) {
		super(name,alternateName,mappingName,0);
	}

	public PdfFormListBox(String name, String alternateName, String mappingName, int fieldFlags) {
		super(name,alternateName,mappingName,fieldFlags);
	}

	public PdfFormListBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(name,alternateName,mappingName,0, borderColor, backgroundColor);
	}

	public PdfFormListBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(name,alternateName,mappingName,fieldFlags, borderColor, backgroundColor);
	}

	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName) {
		super(r,name,alternateName,mappingName,0);
	}

	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(r,name,alternateName,mappingName,fieldFlags);
	}

	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(r,name,alternateName,mappingName,0, borderColor, backgroundColor);
	}

	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(r,name,alternateName,mappingName,fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * These four overrides only add synchronized around the superclass call.
	 */
	public synchronized void setValues(java.util.List values){
		super.setValues(values);
	}

	public synchronized void setMultiselect(boolean multiselect){
		super.setMultiselect(multiselect);
	}

	public synchronized void removeItems(String[] items){
		super.removeItems(items);
	}

	public synchronized List getSelectedValues() {
		return super.getSelectedValues();
	}

	/**
	 * set the first visible index of the list
	 * @param topIndex index of the first visible item
	 */
	public synchronized void setTopIndex(int topIndex) {
		// The value is stored without a range check and is written out unchanged in set.
		this.topIndex =topIndex;
	}


	/**
	 * get the first visible index of the list
	 * @return top index
	 */
	public synchronized int getTopIndex() {
		return topIndex;
	}

	/**
	 * Returns a clone of this field.
	 *
	 * @return clone of this field.
	 */
	@Override
	public Object clone(){
		return (PdfFormListBox) super.clone();
	}

	void buildAppearance(PdfPage aContext, PdfRect aBounds)
		throws IOException, PdfException {
		// An existing normal appearance is kept and never rebuilt here.
		if (normalAppearance != null)
			return;
		// Draw appearance
		PdfPen pen = new PdfPen();
		PdfBrush brush = new PdfBrush();

		pen.strokeColor = borderColor;
		pen.width = Math.max(1.0, borderWidth);
		if (borderStyle == 1) {
			int[] dash = getDashPattern();
			if (dash == null)
				dash = new int[]{3, 2, 0};
			pen.dashLength = dash[0];
			pen.dashGap = dash[1];
			pen.dashPhase = dash.length < 3 ? 0.0 : dash[2];
		}

		if(rotation == 90 || rotation == 270) {
			double height = aBounds.width;
			aBounds.width = aBounds.height;
			aBounds.height = height;
		}

		brush.fillColor = backgroundColor;

		double width = Math.max(0.0, aBounds.width - 2 * pen.width);
		double height = Math.max(0.0, aBounds.height - 2 * pen.width);

		java.util.List values  = getDisplayValues();
		java.util.List selected = selectedIndexes();

		// The inner height is split evenly over the values, with at least 1 as the divisor so an
		// empty list does not divide by zero. This is used only as the default font size;
		// afterwards the font height becomes the row height. Example: 58 inner height and 4 values
		// give 14.5, so Arial is created at size 14.
		double lineHeight = height / Math.max(values.size(), 1);
		PdfFont font;

		if(this.font==null)
			font = PdfFont.create("Arial", (int)lineHeight, 0);
		else
			font = this.font;

		this.font = font;
		lineHeight = font.getHeight();

		normalAppearance = new PdfAppearanceStream(aBounds);
		normalAppearance.rotation = getRotationForAppearance(aContext);
		// The inset rect is drawn even when both colours are null, with a null pen and a null
		// brush.
		normalAppearance.drawInsetRect(aBounds, (borderColor == null) ? null : pen, (backgroundColor == null) ? null : brush);

		PdfTextFormatter formatter = new PdfTextFormatter();
		formatter.setWrap(false);
		switch (alignment)	{
			case 1:
				formatter.setAlignment(4);
				break;
			case 2:
				formatter.setAlignment(2);
				break;
			default:
				formatter.setAlignment(1);
				break;
		}
		normalAppearance.fillText = true;
		double dy = pen.width;
		// Row i starts at y = pen width + i * lineHeight. Example: a 1-unit pen and 12-unit rows
		// put row 2 at y = 25.
		for (int i = 0, length = values.size(); i < length; i++) {
			String strVal = (String)values.get(i);
			PdfPoint pt = new PdfPoint(pen.width, dy + (i * lineHeight));
			// Selection is matched by comparing PdfInteger objects from selectedIndexes. A
			// selected row gets a gray rect drawn before its text, so the text sits on top.
			if(selected.contains(new PdfInteger(i))) {
				PdfBrush backBrush = new PdfBrush();
				backBrush.fillColor = Color.GRAY;
				normalAppearance.drawRect(new PdfRect(pt.x,pt.y,width,lineHeight), null, backBrush);
			}
			normalAppearance.writeText(strVal, font, pt, formatter);
		}
		// Appends trailing content after the list entries
		if(normalAppearance.pageContext.contentStream!=null)
			normalAppearance.pageContext.contentStream.write(CX.M("").getBytes());
	}

	@Override
	protected void set(PdfPage aContext, PdfStdDocument aDocument)
			throws IOException, PdfException {
		double x = PdfMeasurement.convertToPdfUnit(aContext.measurementUnit, bounds.width);
		double y = PdfMeasurement.convertToPdfUnit(aContext.measurementUnit, bounds.height);
		PdfRect appearanceBounds = new PdfRect(0, 0, x, y);
		buildAppearance(aContext, appearanceBounds);
		super.set(aContext, aDocument);
		// topIndex is written after the superclass set, so it is set on the dictionary as it
		// stands after that call.
		dict.map.put(new PdfName(""), new PdfInteger(topIndex));
	}

}
