/*
 * Shows one PDF page as a Swing panel. The constructor reads the page's MediaBox and CropBox to
 * fix its unscaled size. Painting first adds the link annotations once as child panels. It then
 * renders the page through PdfRenderContext with the current zoom, rotation and centre
 * translation, and draws page borders and the viewer's selection rectangle. getPreferredSize pulls
 * dpi, rotation and zoom from the viewer on every layout pass, swaps width and height for sideways
 * rotations, and moves the annotation panels when zoom or rotation has changed.
 */
package com.brinemex.pdfone;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.swing.JPanel;

class PageView extends JPanel {

	PdfDocument document;		 
	PdfViewer viewer;	
	Graphics graphics;
	private PdfPage page = null;
	BufferedImage image = null;

	int rotation;
	private double zoom = 1.0;
	private double dpiScale = 1.0;
	
	int pageWidth;
	int pageHeight;

	/**
	 * Keep the size as computed in the constructor, while pageWidth and pageHeight are swapped
	 * later by applyRotation.
	 */
	int actualPageWidth;
	int actualPageHeight;

	int pageNumber;
	private static final long serialVersionUID = 1L;


	boolean annotationsLoaded = false;
	LinkAnnotationPanel[] linkAnnotations;

	public PageView(int pageNumber, PdfViewer viewer)
			throws IOException, PdfException {

		this.viewer = viewer;
		this.document = viewer.document;		 
		rotation = 0;
		
		this.pageNumber = pageNumber;				
		page = this.document.getPage(pageNumber);		

		PdfArray mediaBoxArray = (PdfArray) this.document.reader
				.dereference((PdfObject) page.dict.map
						.get(new PdfName("MediaBox")));
		PdfArray cropBoxArray = (PdfArray) this.document.reader
				.dereference((PdfObject) page.dict.map
						.get(new PdfName("CropBox")));

		double negOffSetX = 0.0, negOffSetY = 0.0;

		// Without a CropBox, the size comes from page.getWidth/getHeight rounded up.
		if (cropBoxArray == null) {
			pageWidth = (int) Math.ceil(page.getWidth());
			pageHeight = (int) Math.ceil(page.getHeight());		

			Rectangle2D.Double mdRect = new Rectangle2D.Double();
			Rectangle2D.Double clpRect = new Rectangle2D.Double();

			/*
			 * The mediabox is the region used to describe the size of
			 * any page for various other purposes like precision
			 * printing, display etc. A document might contain a
			 * smaller cropBox.
			 */
			double regBox[] = page.readRegionBox(mediaBoxArray);
			mdRect
					.setRect(regBox[0], regBox[1], Math
							.abs(regBox[0] - regBox[2]), Math
							.abs(regBox[1] - regBox[3]));
			clpRect
					.setRect(regBox[0], regBox[1], Math
							.abs(regBox[0] - regBox[2]), Math
							.abs(regBox[1] - regBox[3]));
			if (mdRect.getX() < 0)
				negOffSetX = mdRect.getX();
			if (mdRect.getY() < 0)
				negOffSetY = mdRect.getY();

		} else {

			double[] mdBx = page.readRegionBox(mediaBoxArray);
			double[] cdBx = page.readRegionBox(cropBoxArray);
			/*
			 * Now we make those arrays to get into
			 * java.awt.geom.Rectangles for finding intersections
			 * etc.,
			 */
			Rectangle2D.Double mediaBoxRect = new Rectangle2D.Double(
					mdBx[0], mdBx[1], mdBx[2] - mdBx[0], mdBx[3]
							- mdBx[1]);
			Rectangle2D.Double cropBoxRect = new Rectangle2D.Double(
					cdBx[0], cdBx[1], cdBx[2] - cdBx[0], cdBx[3]
							- cdBx[1]);
			// Clips the crop box to the media box, so a crop box larger than the page cannot
			// enlarge it.
			Rectangle2D.Double smallerRect = (Rectangle2D.Double) mediaBoxRect
					.createIntersection(cropBoxRect);
			// Clip the crop box to the media box
			cdBx[0] = smallerRect.getX();
			cdBx[1] = smallerRect.getY();
			cdBx[2] = smallerRect.getX() + smallerRect.width;
			cdBx[3] = smallerRect.getY() + smallerRect.height;

			// And now make those arrays once again into
			// rectangles
			Rectangle2D.Double mdRect = new Rectangle2D.Double();
			mdRect = new Rectangle2D.Double();
			mdRect
					.setRect(mdBx[0], mdBx[1], Math.abs(mdBx[0]
							- mdBx[2]), Math.abs(mdBx[1] - mdBx[3]));
			mdRect
					.setRect(mdBx[0], mdBx[1], Math.abs(mdBx[0]
							- mdBx[2]), Math.abs(mdBx[1] - mdBx[3]));

			Rectangle2D.Double clpRect = new Rectangle2D.Double();
			// Width and height here receive the right and top edges, not extents, which is why the
			// lines below subtract getX/getY. For a clipped box (10,20)-(600,800), pageWidth is
			// 590 and pageHeight is 780.
			clpRect.setRect(cdBx[0], cdBx[1], cdBx[2], cdBx[3]);

			pageWidth = (int) (Math.abs((clpRect.getWidth() - clpRect
					.getX())));
			pageHeight = (int) (Math.abs((clpRect.getHeight() - clpRect
					.getY())));

			negOffSetX = Math.min(clpRect.getX(), clpRect.getWidth());
			negOffSetY = Math.min(clpRect.getY(), clpRect.getHeight());

			Rectangle2D.Double bgRect = new Rectangle2D.Double();

			bgRect.setRect(negOffSetX, negOffSetY, Math.abs((clpRect
					.getWidth() - clpRect.getX())), Math
					.abs((clpRect.getHeight() - clpRect.getY())));

			// Swap the page dimensions for pages rotated by 90 or 270
			// degrees
			int pageRotation = (page.rotation + 360) % 360;
			if (pageRotation == 90) {
				int tempWidth = pageWidth;
				pageWidth = pageHeight;
				pageHeight = tempWidth;
				double temp = negOffSetX;
				negOffSetX = negOffSetY;
				negOffSetY = temp;
				// 90 and 270 flipping X and Y's
				negOffSetX = page.pageCropLeft + page.negOffsetY;
				negOffSetY = page.pageCropTop + page.negOffsetX;
			} else if (pageRotation == 270) {
				int tempWidth = pageWidth;
				pageWidth = pageHeight;
				pageHeight = tempWidth;
				// 90 and 270 flipping X and Y's
				negOffSetX = -(page.pageCropTop + page.negOffsetY);
				negOffSetY = (page.pageCropRight + page.negOffsetX);			
			}
		}
		actualPageWidth = pageWidth;
		actualPageHeight = pageHeight;
		this.setSize(pageWidth, pageHeight);
		// zoom is still 1.0 here, so the first preferred size is the unscaled page size.
		this.setPreferredSize(new java.awt.Dimension((int) (pageWidth
				* zoom), (int) (pageHeight * zoom)));

		this.setFocusable(true);
		this.setDoubleBuffered(true);
		this.setBackground(Color.white);
		this.setFocusable(true);

	}

	public void upddate(Graphics g) {     
		paint(g);
	}
		

	protected void drawPage(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform saveAT = g2d.getTransform();
		
		double translateX = 0;
		double translateY = 0;
		
		try {
			// The translation is half the panel size for upright pages. For 90 both values use the
			// width and for 270 both use the height, so a 400x600 panel at 90 translates by
			// (200,200). Any other rotation value keeps (0,0).
			if(rotation == 0 || rotation == 180){
				translateX = getWidth()/2;
				translateY = getHeight()/2;
				
			}else if(rotation == 90){				
				translateX = getWidth()/2;
				translateY = getWidth()/2;
				
			}else if(rotation == 270){
				translateX = getHeight()/2;
				translateY = getHeight()/2;
				
			}
			
			PdfRenderContext pr = new PdfRenderContext(pageNumber,viewer);
				pr.renderWithTransform(g, new Point2D.Double(0.0, 0.0), zoom, zoom, rotation, translateX, translateY);			
			
		}
		catch (IOException pe) {
			// Render failures go to the viewer's error handler instead of propagating, and the
			// border drawing below still runs.
			viewer.sendErrorToRenderErrorHandler(pe);
		}
		catch (PdfException pe) {
			viewer.sendErrorToRenderErrorHandler(pe);
		}
		
		
		// 1 is the single page layout
		if ((viewer.getPageLayout() != 1)
				&& (viewer.isShowGapsBetweenPages() == false)
				&& (viewer.isShowPageBordersWhenNoPageGaps())) {
			
			
			
			Graphics2D borderg2d = (Graphics2D) g;
			Graphics2D g2dc = borderg2d;
			borderg2d.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			borderg2d.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
			borderg2d
					.setRenderingHint(
							RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			borderg2d.setRenderingHint(
					RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			borderg2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
			

			// Restores the transform saved before rendering, so the borders are drawn in plain
			// panel coordinates.
			g2d.setTransform(saveAT);
			BasicStroke dashedStroke = new BasicStroke(
					(float) 0.5,
					BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_MITER, 10,
					new float[] { (float) 5 }, 0);
			g2dc.setStroke(dashedStroke);
			g.setColor(Color.black);
			// Facing pages get only top and bottom edges, leaving the edge shared by the two pages
			// undrawn, while other layouts get all four edges.
			if (viewer.getPageLayout() == 2) {
				// FACING PAGES
				g2dc.drawLine(0, 0, (this.getSize()).width, 0);
				g2dc.drawLine(0, (this.getSize()).height, (this
						.getSize()).width, (this.getSize()).height);
			} else {
				g2dc.drawLine(0, 0, (this.getSize()).width, 0);
				g2dc.drawLine(0, (this.getSize()).height, (this.getSize()).width, (this.getSize()).height);
				g2dc.drawLine(0, 0, 0, (this.getSize()).height);
				g2dc.drawLine((this.getSize()).width, 0, (this.getSize()).width, (this.getSize()).height);
			}

		}
	}


	public void paint(Graphics g){
		// Runs before super.paint so the link panels are already children when the component
		// paints its children.
		loadAnnotations();
		super.paint(g);
		// When rendering is suspended, the panel background and the child panels are still
		// painted, but the page and the selection are not.
		if(viewer.isRenderingSuspended())
			return;
		drawPage(g);
		// The selection rectangle is drawn only on the page the viewer records as holding the
		// selection, and only in interactivity mode 0.
		if(viewer.selectionPageNumber == pageNumber)
			if(viewer.mouseInteractivityMode == 0){				
				
				Graphics2D g2d = (Graphics2D)g;				
				Stroke prevStroke = g2d.getStroke();
				g2d.setStroke( new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.CAP_SQUARE, 0.0f, new float[] {4}, 0.0f) );
				g2d.setColor(Color.BLACK);

				g2d.drawRect(viewer.selectionRect.x,viewer.selectionRect.y,viewer.selectionRect.width,viewer.selectionRect.height);
				g2d.setStroke(prevStroke);
				
			}
	}

	protected int getPageWidth() {
		return pageWidth;
	}

	protected int getActualPageWidth() {
		return actualPageWidth;
	}

	protected int getActualPageHeight() {
		return actualPageHeight;
	}

	protected int getPageHeight() {
		return pageHeight;
	}

	protected int getRotation() {
		return rotation;
	}

	protected double getZoom() {
		return zoom;
	}

	private void applyRotation(int rotationAngle) {
		// Swaps width and height only when moving between upright (0/180) and sideways (90/270). A
		// 600x800 page going from 0 to 90 becomes 800x600, while going from 90 to 270 keeps its
		// size.
		if (rotationAngle == 90 || rotationAngle == 270) {
			if (rotation == 0 || rotation == 180) {
				int temp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = temp;
			}
		} else if (rotation == 90 || rotation == 270) {
			int temp = pageWidth;
			pageWidth = pageHeight;
			pageHeight = temp;
		}
		// Uses the zoom held before this call, because getPreferredSize applies rotation before
		// setZoom and then recomputes the returned size with the new zoom.
		setSize(new Dimension((int) (pageWidth * zoom),
				(int) (pageHeight * zoom)));
		setPreferredSize(new Dimension((int) (pageWidth * zoom),
				(int) (pageHeight * zoom)));
		rotation = rotationAngle;
	}

	private void loadAnnotations() {

		if(annotationsLoaded)
			return;


		// Set before the try, so a failed load is reported once and not retried on each paint.
		annotationsLoaded = true;
		// A null layout leaves each link panel at the bounds it is given, not at bounds chosen by
		// a layout manager.
		setLayout(null);
		try {
			// 1024 selects the link annotations
			List links = page.getAllAnnotations(1024);
			if (links != null) {
				linkAnnotations = new LinkAnnotationPanel[links.size()];
				for (int i = 0; i < links.size(); i++) {
					PdfLinkAnnot annot = (PdfLinkAnnot) links.get(i);
					linkAnnotations[i] = new LinkAnnotationPanel(viewer, this, annot);
					add(linkAnnotations[i]);
				}
			}
		}
		catch (PdfException ex) {
			viewer.sendErrorToRenderErrorHandler(ex);
		}
		catch (IOException ex) {
			viewer.sendErrorToRenderErrorHandler(ex);
		}
	}
	
	
	private void setDpi(int dpi) {
		// 72 dpi gives a scale of 1.0 and 144 dpi gives 2.0.
		this.dpiScale = dpi / 72.0;
	}

	protected void setZoom(double zoom) {
		// Takes a percentage. At 150 percent and 96 dpi, zoom becomes 1.5 * (96/72) = 2.0.
		this.zoom = zoom / 100.0 * this.dpiScale;
	}
	
	
	private void resetAnnotationBounds(Dimension size) {
		if(!annotationsLoaded)
			return;
		if (linkAnnotations != null) {
			for (int i = 0; i < linkAnnotations.length; i++) {
				linkAnnotations[i].resetBounds(getZoom(),
						getRotation(), size);
			}
			// Marks the layout invalid so the moved child panels are laid out again.
			invalidate();
		}
	}

	public Dimension getPreferredSize() {              
		double prevZoom = zoom;
		int prevRot = rotation;
		if (viewer != null) {
			setDpi(viewer.getDpi());
			applyRotation(viewer.getRotationAngle());
			this.setZoom(viewer.getZoom());
		}

		// A 600x800 page at zoom 2.0 reports 1200x1600, rounded up so fractional pixels are not
		// cut off.
		Dimension size = new Dimension((int) Math.ceil(pageWidth * zoom),(int) Math.ceil(pageHeight* zoom));
		// Annotation bounds are recomputed only when zoom or rotation differs from its value
		// before this call.
		if (prevZoom != zoom || prevRot != rotation) {
			resetAnnotationBounds(size);
		}
		return size;
	}
}
