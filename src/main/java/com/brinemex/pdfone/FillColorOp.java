package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Sets the current fill color, used to paint image masks.
 */
class FillColorOp extends PdfDrawable {

	private Color color;

	FillColorOp(Color color) {
		this.color = color;
	}

	/**
	 * Only changes graphics state; later mask painting picks this color up.
	 */
	protected void render(Graphics2D g2, PdfRenderContext context) {
		g2.setColor(color);
	}
}
