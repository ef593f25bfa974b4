package com.brinemex.pdfone;

import java.awt.Graphics2D;

/**
 * Saves the state of the Graphics2D (q operator) on the render context's graphics stack.
 */
class SaveStateOp extends PdfDrawable {

	/**
	 * Slot order fixes the indexes RestoreStateOp reads. Both alphas are boxed to fit the Object
	 * array.
	 */
	protected void render(Graphics2D g2, PdfRenderContext context) {
		context.graphicsStack.push(new Object[] { g2.getTransform(), g2.getClip(), g2.getPaint(),
				g2.getComposite(), g2.getStroke(), g2.getFont(), new Float(context.alpha),
				new Float(context.strokeAlpha) });
	}
}
