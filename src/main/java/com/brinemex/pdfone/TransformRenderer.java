/*
 * A drawing step that resets the graphics to the render context's base transform and then applies
 * its own transform, so successive steps do not compound.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformRenderer extends PdfDrawable{

	private AffineTransform transform;

	public TransformRenderer(AffineTransform trans) {
		this.transform = trans;   
	}

	public void render(Graphics2D g2, PdfRenderContext pr) {   
		
		g2.setTransform(pr.baseTransform);
		g2.transform(this.transform); 
		
	}



}
