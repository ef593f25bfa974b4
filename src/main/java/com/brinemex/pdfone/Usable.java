/*
 * Declares what a drawing target offers: placing a rotated image at a point, and writing text at
 * coordinates, optionally with a font.
 */
package com.brinemex.pdfone;

import java.io.IOException;

import com.brinemex.pdfone.fonts.PdfFont;

interface Usable {

	void drawImage(PdfImage img, PdfPoint pt, double rotation) throws IOException, PdfException;

	void writeText(String text, double x, double y) throws PdfException, IOException;

	void writeText(String text, PdfFont f, double x, double y, boolean autoPaginate) throws IOException, PdfException;
}
