/*
 * Drawable that intersects the current graphics clip with a fixed shape, limiting everything
 * painted afterwards.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;

class ClipPath extends PdfDrawable {
	private Shape clipShape;

	public ClipPath(Shape clipShape) {
		this.clipShape = clipShape;
	}

	public void render(Graphics2D g2d, PdfRenderContext viewerPageRenderer) {
		g2d.clip(clipShape);
	}
}
