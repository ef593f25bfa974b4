package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * This class derives the Java Graphics2D font with the provided
 * transform and sets it on the Graphics2D.
 */
class FontTransformer extends PdfDrawable {

	private AffineTransform transform;

	public FontTransformer(AffineTransform transform) {
		this.transform = transform;
	}

	public void render(Graphics2D g2d, PdfRenderContext context) {
		g2d.setFont(g2d.getFont().deriveFont(transform));
	}		
}
