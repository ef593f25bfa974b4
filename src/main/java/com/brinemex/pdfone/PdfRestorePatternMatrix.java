/*
 * Rendering step that restores the graphics transform by popping the context's transform stack.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class PdfRestorePatternMatrix extends PdfDrawable {
	protected void render(Graphics2D handle,  PdfRenderContext context) {
		handle.setTransform((AffineTransform) context.transformStack.pop());
	}
}
