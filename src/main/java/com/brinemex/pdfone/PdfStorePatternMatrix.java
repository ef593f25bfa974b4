/*
 * Rendering pushes the current Graphics2D transform onto the context's transformStack and draws
 * nothing.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfStorePatternMatrix extends PdfDrawable {
	protected void render(Graphics2D handle,  PdfRenderContext context) {
		context.transformStack.push(handle.getTransform());
	}
}
