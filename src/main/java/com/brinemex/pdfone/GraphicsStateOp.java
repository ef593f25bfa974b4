package com.brinemex.pdfone;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

/**
 * Sets the constant fill (ca) and stroke (CA) alpha of the graphics state.
 * The kind tells where it comes from: 0 after q, 1 after Q, 2 from an ExtGState (gs).
 */
class GraphicsStateOp extends PdfDrawable {

	int kind;
	float fillAlpha;
	float strokeAlpha;

	GraphicsStateOp(int kind, float fillAlpha, float strokeAlpha) {
		this.kind = kind;
		this.fillAlpha = clamp(fillAlpha);
		this.strokeAlpha = clamp(strokeAlpha);
	}

	/**
	 * Keeps alpha inside 0..1, because AlphaComposite.getInstance rejects values outside that
	 * range.
	 */
	private static float clamp(float f) {
		if (f < 0)
			return 0;
		if (f > 1)
			return 1;
		return f;
	}

	protected void render(Graphics2D g2, PdfRenderContext context) {
		context.alpha = fillAlpha;
		context.strokeAlpha = strokeAlpha;
		// Only the fill alpha goes into the composite. The stroke alpha is only stored in the
		// context.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
	}
}
