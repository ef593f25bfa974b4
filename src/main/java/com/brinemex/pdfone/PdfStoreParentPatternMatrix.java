/*
 * Rendering pushes the current Graphics2D transform onto the context's parentPatternMatrixStack
 * and draws nothing.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfStoreParentPatternMatrix extends PdfDrawable {
	
	protected void render(Graphics2D handle,  PdfRenderContext context) {
		context.parentPatternMatrixStack.push(handle.getTransform());
	}
}
