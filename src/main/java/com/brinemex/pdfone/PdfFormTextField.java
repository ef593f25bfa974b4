/*
 * Holds the text, length limit and multiline and password flags of a text field, and reads them
 * from a parsed field. For a new field it draws a normal appearance showing the text. The base set
 * then writes the dictionary, after which MaxLen and V are added. setValue and readValue keep text
 * and currentValue equal. setValue also puts back the caller's appearance, so a built one is
 * redrawn for the new text on the next set unless the caller set one.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;

/**
 * A text field: one line or several, plain or a password, with an optional
 * largest number of characters.
 */
public class PdfFormTextField extends PdfFormField {

	/**
	 * Field flag bits for a multiline field and a password field.
	 */
	public final static int FLAG_MULTILINE = 0x1000;
	public final static int FLAG_PASSWORD = 0x2000;

	String text;
	int maxLength;

	PdfFormTextField() {
		// -1 marks the flags as not given, so Ff is left out on writing.
		super(2, -1);
	}

	public PdfFormTextField(PdfRect rect) {
		super(2, -1);
		setRect(rect);
	}

	public PdfFormTextField(String name) {
		super(2, name, -1);
	}

	public PdfFormTextField(PdfRect r, String name) {
		super(2, r, name, -1);
	}

	public PdfFormTextField(PdfRect r, String name, int fieldFlags) {
		super(2, r, name, fieldFlags);
	}

	public PdfFormTextField(PdfRect r, String name, Color borderColor, Color backgroundColor) {
		super(2, r, name, -1, borderColor, backgroundColor);
	}

	public PdfFormTextField(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(2, r, name, fieldFlags, borderColor, backgroundColor);
	}

	public synchronized String getValue() {
		return text == null ? "" : text;
	}

	public synchronized void setValue(String value) {
		text = value;
		currentValue = value;
		normalAppearance = userAppearance;
	}

	public synchronized int getMaxLength() {
		return maxLength;
	}

	public synchronized void setMaxLength(int maxLength) {
		// Negative limits become 0, which means no limit.
		this.maxLength = Math.max(0, maxLength);
	}

	public synchronized boolean isMultiline() {
		// An unset -1 counts as no flags, not as all of them.
		return fieldFlags != -1 && (fieldFlags & FLAG_MULTILINE) != 0;
	}

	public synchronized void setMultiline(boolean multiline) {
		// Turns an unset -1 into 0 first, so its other bits are not kept as real flags.
		fieldFlags = Math.max(0, fieldFlags);
		if (multiline)
			fieldFlags |= FLAG_MULTILINE;
		else
			fieldFlags &= ~FLAG_MULTILINE;
	}

	public synchronized boolean isPasswordField() {
		return fieldFlags != -1 && (fieldFlags & FLAG_PASSWORD) != 0;
	}

	public synchronized void setPasswordField(boolean password) {
		fieldFlags = Math.max(0, fieldFlags);
		if (password)
			fieldFlags |= FLAG_PASSWORD;
		else
			fieldFlags &= ~FLAG_PASSWORD;
	}

	void readValue(PdfDict fieldDict, PdfPage page) throws IOException, PdfException {
		super.readValue(fieldDict, page);
		// The text starts as the value V read by the base class.
		text = currentValue;
		PdfObject o = fieldDict.getValue(new PdfName("MaxLen"));
		if (o != null && page != null && page.originDoc != null)
			o = page.originDoc.reader.dereference(o);
		if (o instanceof PdfNumber)
			maxLength = ((PdfNumber) o).getInt();
	}

	/**
	 * The normal appearance: border, background and the text (dots for a
	 * password).
	 */
	void buildAppearance(PdfPage page, PdfRect aBounds) throws IOException, PdfException {
		if (normalAppearance != null)
			return;
		String value = getValue();
		// The shown text is cut to maxLength: a limit of 5 and the value "abcdefg" shows "abcde".
		// The V written keeps the full text.
		if (maxLength > 0 && value.length() > maxLength)
			value = value.substring(0, maxLength);
		// A password shows one '*' per character, counted after the cut.
		if (isPasswordField()) {
			StringBuffer dots = new StringBuffer();
			for (int i = 0; i < value.length(); i++)
				dots.append('*');
			value = dots.toString();
		}
		PdfPen pen = new PdfPen();
		PdfBrush brush = new PdfBrush();
		pen.strokeColor = borderColor;
		pen.width = Math.max(1.0, borderWidth);
		brush.fillColor = backgroundColor;
		if (rotation == 90 || rotation == 270) {
			double h = aBounds.width;
			aBounds.width = aBounds.height;
			aBounds.height = h;
		}
		double width = Math.max(0.0, aBounds.width - 2 * pen.width);
		double height = Math.max(0.0, aBounds.height - 2 * pen.width);
		if (font == null)
			font = PdfFont.create("Arial", 10, 0);
		// Only a single line is fitted. The size starts one below the inner height (a 20-high box
		// with border 1 gives height 18 and size 17), and adjustFontSize may then change it for
		// the text.
		if (isAutoAdjustTextHeight() && !isMultiline()) {
			font.setSize(Math.max(1, (int) height - 1));
			PdfFont.adjustFontSize(font, aBounds, value);
		}
		normalAppearance = new PdfAppearanceStream(aBounds);
		normalAppearance.rotation = getRotationForAppearance(page);
		if (borderColor != null || backgroundColor != null)
			normalAppearance.drawRect(aBounds, borderColor == null ? null : pen, backgroundColor == null ? null : brush);
		PdfTextFormatter formatter = new PdfTextFormatter();
		formatter.setWrap(isMultiline());
		// Q values 0/1/2 (left, center, right) map to formatter codes 1, 4 and 2; unknown Q values
		// fall back to left.
		switch (alignment) {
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
		// A single line is centred vertically, while several lines start at the top inside the
		// border.
		double top = isMultiline() ? pen.width : (aBounds.height - font.getHeight()) / 2;
		// The text box starts one unit past the border and is two units narrower than the inner
		// width, so the text does not touch the border.
		normalAppearance.writeText(value, font, new PdfRect(pen.width + 1, top, Math.max(0, width - 2), height), formatter);
	}

	protected void set(PdfPage page, PdfStdDocument doc) throws IOException, PdfException {
		if (formType != 2 && bounds != null) {
			double w = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.width);
			double h = PdfMeasurement.convertToPdfUnit(page.measurementUnit, bounds.height);
			buildAppearance(page, new PdfRect(0, 0, w, h));
		}
		super.set(page, doc);
		// Written after the base set, so these entries land in the dictionary it filled.
		if (maxLength > 0)
			dict.getMap().put(new PdfName("MaxLen"), new PdfInteger(maxLength));
		// V is the text, replacing what the base put from currentValue.
		if (text != null)
			dict.getMap().put(new PdfName("V"), unicode ? new PdfTextString(text) : new PdfString(text));
	}

	public Object clone() {
		return (PdfFormTextField) super.clone();
	}
}
