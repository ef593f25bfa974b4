/*
 * Undoes the latest SaveStateOp by popping the array it pushed and restoring the transform, clip,
 * paint, composite, stroke, font and both alpha values.
 */
package com.brinemex.pdfone;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Restores the state of the Graphics2D (Q operator) saved by the matching SaveStateOp.
 */
class RestoreStateOp extends PdfDrawable {

	protected void render(Graphics2D g2, PdfRenderContext context) {
		// A restore with nothing saved is ignored rather than failing.
		if (context.graphicsStack == null || context.graphicsStack.isEmpty())
			return;
		// The indices must match the order in which SaveStateOp pushes the values.
		Object[] state = (Object[]) context.graphicsStack.pop();
		g2.setTransform((AffineTransform) state[0]);
		g2.setClip((Shape) state[1]);
		g2.setPaint((Paint) state[2]);
		g2.setComposite((Composite) state[3]);
		g2.setStroke((Stroke) state[4]);
		g2.setFont((Font) state[5]);
		context.alpha = ((Float) state[6]).floatValue();
		context.strokeAlpha = ((Float) state[7]).floatValue();
	}
}
