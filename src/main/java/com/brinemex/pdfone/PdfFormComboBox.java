/*
 * Models a single-value combo box form field and draws its appearance as a one-line text box.
 * Constructors without flags pass 131072, and those with flags OR in 0x20000, the same bit, so
 * that bit is set at construction; each constructor sets type to 6 after super. isEditable and
 * setEditable manage the FLAG_EDITABLE bit, and a fieldFlags of -1 means unspecified. set converts
 * the bounds to PDF units and calls buildAppearance, which first writes the value into the field
 * dictionary, then draws unless an appearance already exists.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

public class PdfFormComboBox extends PdfFormChoiceField {

	/**
	 * The bit tested and changed by isEditable and setEditable; the other flag bits are left as
	 * they are.
	 */
	public final static int FLAG_EDITABLE = 0x40000;

	PdfFormComboBox() {
		super(131072);
		type = 6;
	}

	public PdfFormComboBox(PdfRect rect) {
		super(131072);
		type = 6;
		setRect(rect);
	}

	public PdfFormComboBox(String name) {
		super(name, 131072);
		type = 6;
	}

	public PdfFormComboBox(String name, int fieldFlags) {
		super(name, fieldFlags | 0x20000);
		type = 6;
	}

	public PdfFormComboBox(String name, Color borderColor, Color backgroundColor) {
		super(name, 131072, borderColor, backgroundColor);
		type = 6;
	}

	public PdfFormComboBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(name, fieldFlags | 0x20000, borderColor, backgroundColor);
		type = 6;
	}

	public PdfFormComboBox(PdfRect r, String name) {
		super(r, name, 131072);
		type = 6;
	}

	public PdfFormComboBox(PdfRect r, String name, int fieldFlags) {
		super(r, name, fieldFlags | 0x20000);
		type = 6;
	}

	public PdfFormComboBox(PdfRect r, String name, Color borderColor, Color backgroundColor) {
		super(r, name, 131072, borderColor, backgroundColor);
		type = 6;
	}

	public PdfFormComboBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(r, name, fieldFlags | 0x20000, borderColor, backgroundColor);
		type = 6;
	}

	public PdfFormComboBox(String name, String alternateName, String mappingName) {
		super(name, alternateName, mappingName, 131072);
		type = 6;
	}

	public PdfFormComboBox(String name, String alternateName, String mappingName, int fieldFlags) {
		super(name, alternateName, mappingName, fieldFlags | 0x20000);
		type = 6;
	}

	public PdfFormComboBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, 131072, borderColor, backgroundColor);
		type = 6;
	}

	public PdfFormComboBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, fieldFlags | 0x20000, borderColor, backgroundColor);
		type = 6;
	}

	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName) {
		super(r, name, alternateName, mappingName, 131072);
		type = 6;
	}

	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(r, name, alternateName, mappingName, fieldFlags | 0x20000);
		type = 6;
	}

	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(r, name, alternateName, mappingName, 131072, borderColor, backgroundColor);
		type = 6;
	}

	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(r, name, alternateName, mappingName, fieldFlags | 0x20000, borderColor, backgroundColor);
		type = 6;
	}

	/**
	 * Returns true if the combo box is editable.
	 *
	 * @return	true if editable
	 */
	synchronized public boolean isEditable() {
		// Unspecified flags (-1) report not editable instead of being tested, because every bit of
		// -1 is set.
		if(fieldFlags == -1)
			return false;
		if((fieldFlags & PdfFormComboBox.FLAG_EDITABLE) == PdfFormComboBox.FLAG_EDITABLE)
			return true;
		else return false;
	}

	/**
	 * Sets if the combo box is editable
	 * @param editable true/false
	 */
	synchronized public void setEditable(boolean editable) {
		// Enabling on -1 replaces the flags with only the editable bit. Disabling first turns -1
		// into 0, because -1 & ~0x40000 would still leave all the other bits set.
		if(editable) {
			if(fieldFlags == -1) {
				fieldFlags = PdfFormComboBox.FLAG_EDITABLE;
			} else {
				fieldFlags = fieldFlags | PdfFormComboBox.FLAG_EDITABLE;
			}
		} else {
			fieldFlags = Math.max(0, fieldFlags);// to make fieldFlags 0 if it is not specified (-1)
			fieldFlags = fieldFlags & ~PdfFormComboBox.FLAG_EDITABLE;
		}
	}

	/**
	 * Returns a clone of this field.
	 *
	 * @return clone of this field.
	 */
	@Override
	public Object clone(){
		return (PdfFormComboBox) super.clone();
	}

	void buildAppearance(PdfPage aContext, PdfRect aBounds)
			throws IOException, PdfException {
		// The value is stored in the parent's dictionary when the widget has a parent, otherwise
		// in this field's own. It is stored as a text string when unicode is set. This happens
		// before the early return, so it runs even when an appearance already exists.
		String strVal = getValue();
		if (parent == null) {
			if (unicode) dict.map.put(new PdfName(""), new PdfTextString(strVal));
			else dict.map.put(new PdfName(""), new PdfString(strVal));
		} else {
			if (unicode) parent.dict.map.put(new PdfName(""), new PdfTextString(strVal));
			else parent.dict.map.put(new PdfName(""), new PdfString(strVal));
		}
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

		// The text area is inset by the pen on both sides and clamped at 0. Example: 100 x 20
		// bounds with a 1-unit pen give 98 x 18.
		double width = Math.max(0.0, aBounds.width - 2 * pen.width);
		double height = Math.max(0.0, aBounds.height - 2 * pen.width);

		PdfFont font;

		// Without a font, Arial at size 10 is used and stored back in the field.
		if(this.font==null)
			font = PdfFont.create("Arial", 10, 0);
		else
			font = this.font;

		this.font = font;

		// An empty value displays the first display value, or nothing when there are none. The
		// dictionary keeps the empty string written above.
		if(strVal.equals("")) {
			List values = getDisplayValues();
			strVal = values.size() == 0 ? "" : (String)values.get(0);
		}
		// This resizes the field's own font object to the inner height minus 1 (18 gives 17)
		// before adjustFontSize fits it to the bounds and text.
		if(isAutoAdjustTextHeight()) {
			font.setSize((int)height-1);
			PdfFont.adjustFontSize(font, aBounds, strVal);
		}

		normalAppearance = new PdfAppearanceStream(aBounds);
		normalAppearance.rotation = getRotationForAppearance(aContext);
		if(borderColor != null || backgroundColor != null)
			normalAppearance.drawRect(aBounds, (borderColor == null) ? null : pen, (backgroundColor == null) ? null : brush);

		PdfTextFormatter formatter = new PdfTextFormatter();
		formatter.setWrap(false);
		// Alignment 1 maps to formatter alignment 4, 2 maps to 2, and any other value maps to 1.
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
		// The text is placed at x equal to the pen width and vertically centred by font height.
		// Example: 20 tall bounds with a 12-unit font give y = 4.
		normalAppearance.writeText(strVal, font, new PdfRect(pen.width,(aBounds.height-font.getHeight())/2,width,height), formatter);
	}

	@Override
	protected void set(PdfPage aContext, PdfStdDocument aDocument)
		throws IOException, PdfException {
		// The bounds are converted from the page's measurement unit before building, and the
		// superclass set runs afterwards.
		double x = PdfMeasurement.convertToPdfUnit(aContext.measurementUnit, bounds.width);
		double y = PdfMeasurement.convertToPdfUnit(aContext.measurementUnit, bounds.height);
		PdfRect appearanceBounds = new PdfRect(0, 0, x, y);
		buildAppearance(aContext, appearanceBounds);
		super.set(aContext, aDocument);
	}
}
