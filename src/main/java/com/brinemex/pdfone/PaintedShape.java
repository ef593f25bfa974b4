/*
 * Holds one path together with its pen, brush and paint flags, and draws it onto a Graphics2D
 * using the renderer's alpha. It fills and strokes only where no pattern is in use.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Stores path information to draw shape, path
 */
class PaintedShape extends PdfDrawable {

	Shape shape;
	PdfBrush brush;
	AffineTransform transform;
	PdfPen pen;
	boolean fill, stroke, patternFill, patternStroke, fillPatternEnabled;
	
	/**
	 * The composite and transform are saved first and restored at the end, so the alpha set here
	 * does not carry over into later drawing.
	 */
	public void render(Graphics2D g2, PdfRenderContext viewerPageRenderer) {
		Composite composite = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				viewerPageRenderer.alpha));
		AffineTransform transformCopy = g2.getTransform();
		if (fill && !patternFill) {
			g2.setColor(brush.fillColor);
			g2.fill(shape);
		}
		if (stroke && !patternStroke) {
			g2.setColor(pen.strokeColor);
			// Out-of-range values are clamped on the shared pen itself, because BasicStroke
			// rejects a negative width, a miter limit below 1 with mitered joins, and a negative
			// dash phase when a dash array is present.
			if (pen.width < 0)
				pen.width = 0;
			if (pen.miterLimit < 1 && pen.joinStyle == BasicStroke.JOIN_MITER)
				pen.miterLimit = 1;
			if (pen.dashPhase < 0 && pen.dashArray != null)
				pen.dashPhase = 1;
			Stroke stroke = new BasicStroke((float) pen.width, pen.capStyle,
					pen.joinStyle, (float) pen.miterLimit,
					(float[]) pen.dashArray, (float) pen.dashPhase);
			g2.setStroke(stroke);
			g2.draw(shape);
		}
		g2.setTransform(transformCopy);
		g2.setComposite(composite);
	}

	public PaintedShape(Shape Shape, AffineTransform transform, PdfPen pen,
			PdfBrush brush, boolean fill, boolean stroke, boolean patternFill,
			boolean patternStroke) {
		this.shape = Shape;
		this.transform = transform;
		this.pen = pen;
		this.brush = brush;
		this.fill = fill;
		this.stroke = stroke;
		this.patternStroke = patternStroke;
		this.patternFill = patternFill;
	}
}
