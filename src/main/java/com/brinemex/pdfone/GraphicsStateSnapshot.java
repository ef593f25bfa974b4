/*
 * A plain holder with no methods and package-visible fields. Object fields such as matrix, pen and
 * brush hold only the references stored into them, and unset fields stay null or 0.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.geom.AffineTransform;

/**
 * The graphics state saved by the q operator and restored by Q.
 */
class GraphicsStateSnapshot {
	AffineTransform matrix;
	PdfPen pen;
	PdfBrush brush;
	String fontResourceName;
	float fontSize;
	float fillAlpha;
	float strokeAlpha;
	float charSpace;
	float wordSpace;
	float textLead;
	float textRise;
	int textRenderMode;
	float horizontalScale;
	PdfColorSpace fillColorSpace;
	PdfColorSpace strokeColorSpace;
	PdfTilingPattern patternCell;
	PdfPatternGraphicsState patternGraphicsState;
	ObjectShading shading;
}
