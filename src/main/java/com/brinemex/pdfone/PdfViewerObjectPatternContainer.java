package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Paints one cell of a tiling pattern; the cell's objects are placed relative to the
 * transform stored last by PdfStoreParentPatternMatrix.
 */
class PdfViewerObjectPatternContainer extends PdfDrawable {

	private PdfPatternGraphicsState graphicsState;
	private PdfTilingPattern patternCell;

	PdfViewerObjectPatternContainer(PdfPatternGraphicsState graphicsState, PdfTilingPattern patternCell) {
		this.graphicsState = graphicsState;
		this.patternCell = patternCell;
	}

	protected void render(Graphics2D g2, PdfRenderContext context) {
		if (patternCell == null || patternCell.patternObjects == null)
			return;
		// The caller's base transform is saved and restored in finally, so a failing cell cannot
		// leave its placement on later drawables.
		AffineTransform savedBase = context.baseTransform;
		// With an empty stack, the cell is drawn on the current base transform.
		if (!context.parentPatternMatrixStack.isEmpty())
			context.baseTransform = (AffineTransform) context.parentPatternMatrixStack.peek();
		// The cell takes this container's graphics state, and the assignment is not undone
		// afterwards.
		patternCell.graphicsState = graphicsState;
		try {
			patternCell.render(g2, context);
		} finally {
			context.baseTransform = savedBase;
		}
	}
}
