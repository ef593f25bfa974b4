package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Concatenates a transform to the current transform of the Graphics2D.
 */
class TransformOp extends PdfDrawable {

	private AffineTransform transform;

	TransformOp(AffineTransform transform) {
		this.transform = transform;
	}

	/**
	 * Concatenates onto the current transform, so its effect stacks on every earlier transform
	 * still applied.
	 */
	protected void render(Graphics2D g2, PdfRenderContext context) {
		g2.transform(transform);
	}
}
