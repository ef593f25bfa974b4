/*
 * Models a check box form field, builds its on and off appearances, and restores its value when
 * read back from a dictionary. Every constructor passes 4 as the first argument to PdfFormButton
 * and uses 0 as the field flags when none are given. set converts the bounds to PDF units, calls
 * buildAppearance unless formType is 2, then calls updateDocument before handing off to the
 * superclass. buildAppearance registers two normal appearance streams, one under state 1 with a
 * glyph and one under state 0 with only the box. setState pushes a new state to matching siblings
 * under the same parent.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfFormCheckBox extends PdfFormButton{

	PdfFormCheckBox(){
		super(4);
	}

	public PdfFormCheckBox(PdfRect rect) {
		super(4, 0);
		setRect(rect);
	}

	public PdfFormCheckBox(String name){
		super(4, name, 0);
	}

	public PdfFormCheckBox(String name, int fieldFlags){
		super(4, name, fieldFlags);
	}

	public PdfFormCheckBox(String name, Color borderColor, Color backgroundColor) {
		super(4, name, 0, borderColor, backgroundColor);
	}

	public PdfFormCheckBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(4, name, fieldFlags, borderColor, backgroundColor);
	}

	public PdfFormCheckBox(PdfRect r, String name) {
		super(4, r, name, 0);
	}

	public PdfFormCheckBox(PdfRect r, String name, int fieldFlags) {
		super(4, r, name, fieldFlags);
	}

	public PdfFormCheckBox(PdfRect r, String name, Color borderColor, Color backgroundColor) {
		super(4, r, name, 0, borderColor, backgroundColor);
	}

	public PdfFormCheckBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(4, r, name, fieldFlags, borderColor, backgroundColor);
	}

	public PdfFormCheckBox(String name, String alternateName, String mappingName) {
		super(4, name, alternateName, mappingName, 0);
	}

	public PdfFormCheckBox(String name, String alternateName, String mappingName, int fieldFlags) {
		super(4, name, alternateName, mappingName, fieldFlags);
	}

	public PdfFormCheckBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(4, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}

	public PdfFormCheckBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(4, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName) {
		super(4, r, name, alternateName, mappingName, 0);
	}

	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(4, r, name, alternateName, mappingName, fieldFlags);
	}

	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(4, r, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}

	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(4, r, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	@Override
	public Object clone(){
		// The cast only narrows the superclass result; how deep the copy goes is decided by
		// super.clone().
		return (PdfFormCheckBox) super.clone();
	}

	@Override
	synchronized public List getChildList() {
		// A fresh list is built on every call, so a caller may change the returned list without
		// affecting this field.
		ArrayList list = new ArrayList();
		list.add(this);
		return list;
	}

	@Override
	public PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}

	@Override
	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
	}

	@Override
	public PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance;
	}

	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}

	@Override
	public PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}

	@Override
	public void setDownAppearance(PdfAppearanceStream downAppearance) {
	}

	/**
	 * The normal caption has no separate field; it reads and writes the inherited caption.
	 */
	public String getNormalCaption() {		
		return caption;
	}

	public void setNormalCaption(String normalCaption) {
		this.caption=normalCaption;		
	}

	@Override
	synchronized public void setState(int appearanceState) {
		if(parent!=null && this instanceof PdfFormCheckBox) {
			// Apply the state to every sibling check box sharing this value (or name)
			for(int i=0, count=((PdfFormField)parent).kids.size(); i<count; i++){
				PdfFormField f = (PdfFormField)((PdfFormField)parent).kids.get(i);
				if (f instanceof PdfFormCheckBox){
					PdfFormCheckBox t=(PdfFormCheckBox)f;
					String valueToRadioGroup = t.getValue();
					String selfInnerValue = getValue();
					if(valueToRadioGroup!=null){
						if (valueToRadioGroup.equals(selfInnerValue))
							t.state = appearanceState;
					}
					else{
						if(t.getName().equals(this.getName()))
							t.state = appearanceState;
					}
				}
			}
			// Returning here skips the direct assignment below, so with a parent this box changes
			// only if it is one of the matching kids.
			return;
		}
		state = appearanceState;
	}

	/**
	 * Does nothing when userAppearance is set. Otherwise it draws both normal states from the
	 * current border, background, dash and rotation settings and replaces this.font.
	 */
	void buildAppearance(PdfPage aContext, PdfRect aBounds) throws IOException, PdfException{
		if (userAppearance == null) {
			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();
			if(borderColor != null)
				pen.strokeColor = new Color(borderColor.getRed(), borderColor.getGreen(), borderColor.getBlue(), borderColor.getAlpha());
			// The pen is at least 1 unit wide, even when borderWidth is 0 or negative.
			pen.width = Math.max(1.0, borderWidth);
			// For border style 1, a missing dash pattern becomes {3, 2, 0}, and a two-element
			// pattern gets phase 0.
			if (borderStyle == 1) {
				int[] dash = getDashPattern();
				if (dash == null)
					dash = new int[]{3, 2, 0};
				pen.dashLength = dash[0];
				pen.dashGap = dash[1];
				pen.dashPhase = dash.length < 3 ? 0.0 : dash[2];
			}
			// For 90 and 270 degree rotation, width and height are swapped in the caller's rect
			// itself. set passes a newly made rect, so only that copy changes.
			if(rotation == 90 || rotation == 270) {
				double height = aBounds.width;
				aBounds.width = aBounds.height;
				aBounds.height = height;
			}
			if(backgroundColor != null)
				brush.fillColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), backgroundColor.getAlpha());
			// Example: with 20 x 12 bounds and a 1-unit pen, the center is (10, 6) and the radius
			// is min(20, 12)/2 - 1 = 5, so the font is created at size 5.
			PdfPoint center = new PdfPoint((aBounds.width/2), (aBounds.height/2));
			double radius = (Math.min(aBounds.width, aBounds.height)/2) - pen.width;
			PdfFont f = PdfFont.create(PdfTextState.decode(""), (int)radius, 0);
			this.font = f;

			PdfAppearanceStream normalAppearance = new PdfAppearanceStream(aBounds);
			normalAppearance.rotation = getRotationForAppearance(aContext);
			normalAppearance.fillText = true;
			if(borderColor != null || backgroundColor != null)
				normalAppearance.drawRect(aBounds, (borderColor == null) ? null : pen, (backgroundColor == null) ? null : brush);
			PdfTextFormatter formatter = new PdfTextFormatter();
			//Draw the checked state with the check mark glyph
			double dx = f.getWidth('4', 1);
			double dy = f.getHeight();
			// The unchecked stream gets its own brush object with the same fill as the checked
			// one.
			PdfBrush blackBrush = (PdfBrush)brush.clone();
			normalAppearance.writeText(PdfTextFontInfo.decode(""), f, new PdfRect(center.x - (dx/2), center.y - (dy/1.6), dx, dy), formatter);
			// The checked drawing goes under state 1; the border-only stream below goes under
			// state 0.
			addNormalAppearance(normalAppearance, 1);
			//Draw the unchecked state with border and background only
			PdfAppearanceStream normalAppearance1 = new PdfAppearanceStream(aBounds);
			normalAppearance1.rotation = getRotationForAppearance(aContext);
			normalAppearance1.fillText = true;
			if(borderColor != null || backgroundColor != null)
				normalAppearance1.drawRect(aBounds, (borderColor == null) ? null : pen, (backgroundColor == null) ? null : blackBrush);
			addNormalAppearance(normalAppearance1, 0);
		}
	}

	@Override
	void prepareWrite(PdfStdDocument aDocument) throws IOException, PdfException {
		// Writing preparation is entirely the shared button logic.
		prepareButtonWrite(aDocument);
	}

	@Override
	void readValue(PdfDict dict, PdfPage aContext) throws IOException, PdfException {
		// After the superclass read, the entry read here must be a name when present, since it is
		// cast to PdfName. An empty name, or "Off" in any case, becomes "Off"; any other name is
		// kept as the current value.
		super.readValue(dict, aContext);
		PdfName stateValues[] = {new PdfName(""), new PdfName(""), new PdfName("")};
		PdfObject v = dict.getValue(new PdfName(""));
		if (!PdfNull.isNull(v)) {
			String stateValue = ((PdfName)v).getString();
			if(stateValue.isEmpty() || stateValue.equalsIgnoreCase("Off"))
				currentValue = "Off";
			else
				currentValue = stateValue;
		}
		// Up to three state keys are tried in order, stopping at the first one applyStateKey
		// accepts. The check runs after i is incremented, so i takes 0, 1 and 2. Nothing is tried
		// when there are no appearance entries.
		if (!apEntries.isEmpty()) {
			int i = 0;
			do {
				if (applyStateKey(aContext, stateValues[i++]))
					break;
			} while (i<=2);
		}
	}

	/**
	 * Builds the appearance unless appearance building is turned off,
	 * prepares the document and passes on to the superclass.
	 */
	@Override
	protected void set(PdfPage aContext, PdfStdDocument aDocument)
			throws IOException, PdfException {
		// Form type 2 skips appearance building. The bounds are converted from the page's
		// measurement unit into a rect at origin 0, 0.
		if (formType != 2) {
			double x = PdfMeasurement.convertToPdfUnit(aContext.measurementUnit, bounds.width);
			double y = PdfMeasurement.convertToPdfUnit(aContext.measurementUnit, bounds.height);
			PdfRect appearanceBounds = new PdfRect(0, 0, x, y);
			buildAppearance(aContext, appearanceBounds);
		}
		// The document is updated before the superclass set runs.
		updateDocument(aDocument);
		super.set(aContext, aDocument);
	}
}
