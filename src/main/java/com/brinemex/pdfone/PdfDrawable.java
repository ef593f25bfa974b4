/*
 * Base for page objects that paint onto a Graphics2D with a render context.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

abstract class PdfDrawable
{
	protected abstract void render (Graphics2D g2, PdfRenderContext context);
}
