/*
 * Works out the visible size and origin of one PDF page and paints that page's drawable objects
 * onto a Graphics2D. A constructor reads the page's MediaBox, CropBox and rotation. renderAt or
 * renderScaled then picks a rotation center and calls renderWithTransform, which builds the base
 * and page transforms and calls renderContent. Objects come either from the viewer's per-page
 * cache or from a queue that a worker thread fills. Each object is cast to PdfDrawable and given
 * this context. Errors go to the error handler along with the viewer, document or printer that
 * built the context.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

class PdfRenderContext {

	Stack graphicsStack, pendingStack, contentStack, layerStack;
	private Stack graphicsStack2, transformHistory;
	boolean rendering;
	/**
	 * baseTransform maps page units to device space after the view rotation, translation and
	 * scale; pageTransform adds the page's own rotation and is the transform the markers are drawn
	 * with.
	 */
	AffineTransform baseTransform, pageTransform;
	GeneralPath clipPath;
	Graphics2D graphics;
	int renderWidth, renderHeight, pageWidth, pageHeight,
			rotationDegrees;
	private int pageNumber;
	double pageScaleExtra = 1.0;
	Composite composite;
	private double pageScale = 1.0;
	float scale, zoomLevel;
	private double originX, originY; // origin of the visible page area
	int viewRotation, renderFlags;
	Color backgroundColor;
	Stack transformStack = new Stack(), parentPatternMatrixStack = new Stack();
	float alpha = 1.0f, strokeAlpha = 1.0f;
	boolean scaleRequested;
	Object pendingTarget;
	PdfRenderingOptions options;

	private PdfRenderErrorHandler errorHandler;
	/**
	 * The viewer, document or printer given to the constructor, handed to the error handler as the
	 * source of each error.
	 */
	private Object renderSource;
	private PdfDocument document;
	private PdfViewer viewer;
	private PdfPrinter printer;
	private BlockingQueue objectQueue;
	protected Vector pageObjectsList;
	PdfPage page;
	boolean fromDocument;
	
	double scaleX = 1.0;
	
	double pageOffset; 
	
	double extraOffset;

	/**
	 * Picks a rotation center from the view rotation and delegates. The division is done on ints
	 * before widening, so a page 613 points wide at 0 degrees gives x = 306, not 306.5. At 90
	 * degrees both coordinates come from the width and at 270 both from the height. Other angles
	 * keep the center at (0, 0).
	 */
	void renderAt (Graphics g, Point2D point, double xScale, double yScale) {
		double x = 0, y = 0;

		if (rotationDegrees == 0 || rotationDegrees == 180) {
			x = getPageWidth() / 2;
			y = getPageHeight() / 2;
		}
		else if (rotationDegrees == 90) {
			x = getPageWidth() / 2;
			y = getPageWidth() / 2;
		}
		else if (rotationDegrees == 270) {
			x = getPageHeight() / 2;
			y = getPageHeight() / 2;
		}
		renderWithTransform(g, point, xScale, yScale, rotationDegrees, x, y);
	}
	
	/**
	 * The font size is tuned against text1 only; text2 is drawn two points smaller and one font
	 * size further in from each edge.
	 */
	private void drawPageMarkers(Graphics2D g2, AffineTransform tr) {
		// Draws the marker text rotated along the left and right edges of the page
		AffineTransform savedTransform = g2.getTransform();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		
		int nFontSize = 25;
		PdfFont markerFont1 = null, markerFont2 = null;
		float p = 0, p2 = 0;
		String text1 = PdfViewerPageDisplaySettings.unscramble("");
		String text2 = "";
		
		try {
			markerFont1 = PdfFont.create("Arial", (int) nFontSize, (int) 0);	
			markerFont2 = PdfFont.create("Arial", (int) nFontSize, (int) 0);						
		} catch (Exception e) {
		}
		p = (float) markerFont1.getWidth(text1, 1);
		p2 = (float) markerFont2.getWidth(text2, 1);
		int pWidth = nFontSize;
		// rConstPage is the length the text runs along, wConstPage the distance between the two
		// edges, and hConstPage the far end used to center the text.
		double rConstPage = getPageHeight();
		double wConstPage = getPageWidth();
		double hConstPage = rConstPage;
		// An unrotated page viewed at 90 or 270 degrees swaps the roles: a 612 x 792 page gives
		// rConstPage 612 and wConstPage 792.
		if (page.rotation != 90 && page.rotation != 270) {
			if (viewRotation % 360 == 90 || viewRotation % 360 == 270) {
				rConstPage = getPageWidth();
				wConstPage = getPageHeight();
				hConstPage = rConstPage;
			}
		}
		else {
			if (viewRotation % 360 != 90 && viewRotation % 360 != 270) {
				rConstPage = getPageWidth();
				wConstPage = getPageHeight();
			}
			else {
				wConstPage = getPageWidth();
				rConstPage = getPageHeight();
			}
			if (page.rotation == 270) {
				hConstPage = rConstPage;
			}
			else {
				hConstPage = wConstPage;
			}
		}
		double wConst = rConstPage * 0.75; // Max 3/4 of page width to write text
		
		// The first loop grows the size in steps of 3 until the scaled text1 width reaches the
		// limit. The second shrinks it in steps of 3 until the width falls below, so it ends on
		// the largest size tried that stays under.
		while(p * pageScale < wConst) {
			pWidth = pWidth + 3;
			markerFont1.setSize(pWidth);
			markerFont2.setSize(pWidth);
			p = (float) markerFont1.getWidth(text1, 1);
			p2 = (float) markerFont2.getWidth(text2, 1);
		}
		while(p * pageScale >= wConst) {
			pWidth = pWidth - 3;
			markerFont1.setSize(pWidth);
			markerFont2.setSize(pWidth);
			p = (float) markerFont1.getWidth(text1, 1);
			p2 = (float) markerFont2.getWidth(text2, 1);
		}
		
		// One more step down leaves a margin under the limit, and the size is then held at 3 or
		// more.
		pWidth = pWidth - 3;
		markerFont1.setSize(pWidth);
		markerFont2.setSize(pWidth);
		p = (float) markerFont1.getWidth(text1, 1);
		p2 = (float) markerFont2.getWidth(text2, 1);
		
		if(pWidth < 3) {
			pWidth = 3;
			markerFont1.setSize(pWidth);
			markerFont2.setSize(pWidth);
			p = (float) markerFont1.getWidth(text1, 1);
			p2 = (float) markerFont2.getWidth(text2, 1);
		}
		
		Font awtFont1 = new Font("Arial", Font.PLAIN, pWidth);						
		Font awtFont2 = new Font("Arial", Font.PLAIN, pWidth-2);
		
		// Left edge: the baseline starts hConstPage minus half the unused length, so after the -90
		// degree turn the text reads upward and is centered. Example with pageScale 1, pWidth 40,
		// rConstPage = hConstPage = 792 and p = 500: x = 50 and y = 792 - 146 = 646.
		float wText1 = (float)(pWidth + 10) * (float)pageScale;
		float hText1 = (float)hConstPage - (((float)rConstPage - p * (float)pageScale) / 2);
		float wText2 = wText1 + (float)pWidth * (float)pageScale;
		float hText2 = (float)hConstPage - (((float)rConstPage - p2 * (float)pageScale) / 2);
		
		// Each string starts again from tr, so the translate and rotate of one string do not
		// compound into the next.
		g2.setTransform(tr);
		
		g2.transform(AffineTransform.getTranslateInstance(wText1/pageScale, hText1/pageScale));
		double angleRot1 = Math.toRadians(-90);
		g2.transform(AffineTransform.getRotateInstance(angleRot1));
		g2.setFont(awtFont1);
		g2.setColor(Color.red);
		g2.drawString(text1, 0, 0);		
		
		g2.setTransform(tr);
		g2.transform(AffineTransform.getTranslateInstance(wText2/pageScale, hText2/pageScale));
		double angleRot2 = Math.toRadians(-90);
		g2.transform(AffineTransform.getRotateInstance(angleRot2));
		g2.setFont(awtFont2);
		g2.setColor(Color.blue);
		g2.drawString(text2, 0, 0);		
								
		// Right edge mirrors the left. x is measured back from wConstPage, and y moves up by the
		// text length because the +90 degree turn makes the text run downward. With the same
		// numbers and wConstPage 612, x = 562 and y = 146.
		wText1 = (float)wConstPage - ((float)(pWidth + 10) * (float)pageScale);
		hText1 = (float)hConstPage - (((float)rConstPage - p * (float)pageScale) / 2) - ((float)p * (float)pageScale);
		wText2 = wText1 - (float)pWidth * (float)pageScale;
		hText2 = (float)hConstPage - (((float)rConstPage - p2 * (float)pageScale) / 2)- ((float)p2 * (float)pageScale);
		
		g2.setTransform(tr);
		g2.transform(AffineTransform.getTranslateInstance(wText1/pageScale, hText1/pageScale));
		double angleRot3 = Math.toRadians(90);
		g2.transform(AffineTransform.getRotateInstance(angleRot3));
		g2.setFont(awtFont1);
		g2.setColor(Color.red);
		g2.drawString(text1, 0, 0);		
		
		g2.setTransform(tr);
		g2.transform(AffineTransform.getTranslateInstance(wText2/pageScale, hText2/pageScale));
		double angleRot4 = Math.toRadians(90);
		g2.transform(AffineTransform.getRotateInstance(angleRot4));
		g2.setFont(awtFont2);
		g2.setColor(Color.blue);
		g2.drawString(text2, 0, 0);		
				
		g2.setTransform(savedTransform);
	}

	/**
	 * Pushes a copy, so later changes to baseTransform leave the saved entry intact; baseTransform
	 * must already be set, which renderWithTransform does.
	 */
	void saveTransform () {
		if (transformHistory == null)
			transformHistory = new Stack();
		transformHistory.push(baseTransform.clone());
	}

	/**
	 * Does nothing if nothing was ever saved, but once the stack exists, popping more often than
	 * saving throws EmptyStackException.
	 */
	void restoreTransform () {
		if (transformHistory != null) {
			baseTransform = (AffineTransform)transformHistory.pop();
		}
	}

	void pushGraphics (Graphics2D g2) {
		if (graphicsStack2 == null)
			graphicsStack2 = new Stack();
		graphicsStack2.push(g2);
	}

	Graphics2D popGraphics () {
		if (graphicsStack2 != null)
			return (Graphics2D)graphicsStack2.pop();
		else
			return null;
	}

	private int getRenderWidth () {
		return renderWidth;
	}

	private int getRenderHeight () {
		return renderHeight;
	}

	AffineTransform getBaseTransform () {
		return baseTransform;
	}

	public PdfRenderContext (int pageNumber, PdfViewer viewer)
			throws IOException, PdfException {
		this.viewer = viewer;
		this.pageNumber = pageNumber;
		document = this.viewer.document;
		renderingOptions = viewer.getDocument().getRenderingOptions();
		this.renderSource = this.viewer;
		errorHandler = this.viewer.getRenderErrorHandler();
		initPageGeometry();
	}

	public PdfRenderContext (int pageNumber, PdfDocument document)
			throws IOException, PdfException {
		this.pageNumber = pageNumber;
		this.document = document;
		fromDocument = true;
		renderingOptions = document.getRenderingOptions();
		this.renderSource = this.document;
		errorHandler = this.document.getRenderErrorHandler();
		initPageGeometry();
	}

	public PdfRenderContext (int pageNumber, PdfPrinter printer)
		throws IOException, PdfException
	{
		this.printer = printer;
		this.pageNumber = pageNumber;
		document = this.printer.document;
		renderingOptions = printer.getDocument().getRenderingOptions();
		this.renderSource = this.printer;
		errorHandler = this.printer.getRenderErrorHandler();
		initPageGeometry();
	}
	
	/**
	 * Sets pageWidth, pageHeight and the origin of the visible area, then copies the size into the
	 * render size and creates the queue and stacks; it must run before any render call.
	 */
	private void initPageGeometry () 
		throws IOException, PdfException
	{
		page = document.getPage(pageNumber);
		options = renderingOptions;
	
		// A CropBox that differs from the MediaBox defines the visible area
		
		PdfArray crop = null;
		PdfArray media = null;
		double mediaBoxCoordinates[] = null;
		double cropBoxCoordinates[] = null;
		
		// Both entries go through dereference; a null crop below is treated as having no CropBox.
		media = (PdfArray)document.reader.dereference((PdfObject)page.dict.map.get(new PdfName("MediaBox")));
		crop = (PdfArray)document.reader.dereference((PdfObject)page.dict.map.get(new PdfName("CropBox")));

		mediaBoxCoordinates = page.readRegionBox(media);
		if(crop != null){
			cropBoxCoordinates = page.readRegionBox(crop);
		}
		// Only a CropBox that differs from the MediaBox takes this branch, and the width and
		// height swap for rotated pages happens only inside it.
		if(crop != null && !page.isArraysEqual(mediaBoxCoordinates, cropBoxCoordinates)){
			int boxH, boxW;
			
			Rectangle2D.Double mediaBox = new Rectangle2D.Double();
			Rectangle2D.Double cropBox1 = new Rectangle2D.Double();
			Rectangle2D.Double viewerRect = new Rectangle2D.Double();
			viewerRect.setRect(mediaBoxCoordinates[0], mediaBoxCoordinates[1], (Math
					.abs(mediaBoxCoordinates[0] - mediaBoxCoordinates[2])), (Math
					.abs(mediaBoxCoordinates[1] - mediaBoxCoordinates[3])));
			mediaBox.setRect(mediaBoxCoordinates[0], mediaBoxCoordinates[1], (Math
					.abs(mediaBoxCoordinates[0] - mediaBoxCoordinates[2])), (Math
					.abs(mediaBoxCoordinates[1] - mediaBoxCoordinates[3])));
			
			// The four corner coordinates are stored in the x, y, width and height slots, so
			// getWidth holds the right x and getHeight the top y, and the differences give the
			// real size. Example: CropBox [36 36 576 756] gives 540 by 720 with origin (36, 36).
			cropBox1.setRect(cropBoxCoordinates[0], cropBoxCoordinates[1], cropBoxCoordinates[2], cropBoxCoordinates[3]);
				
			boxW = (int) Math.abs(cropBox1.getWidth() - cropBox1.getX());
			boxH = (int) Math.abs(cropBox1.getHeight() - cropBox1.getY());
			int intPageWidth, intPageHeight;
			intPageWidth = (int) Math.ceil(page.getWidth());
			intPageHeight = (int) Math.ceil(page.getHeight());
			
			// The crop size is used unless it exceeds the rounded-up page size in both dimensions;
			// in that case the page size and the MediaBox corner are used.
			if (!(boxW > intPageWidth && boxH > intPageHeight)) {
				this.pageWidth = boxW;
				this.pageHeight = boxH;
				originX = Math.min(cropBox1.getX(), cropBox1.getWidth());
				originY = Math.min(cropBox1.getY(), cropBox1.getHeight());
			}
			else{
				this.pageWidth = intPageWidth;
				this.pageHeight = intPageHeight;
				Rectangle2D.Double viewerRect1 = new Rectangle2D.Double();
				Rectangle2D.Double mediaBox1 = new Rectangle2D.Double();
				double mediaBoxCoord[] = page.readRegionBox(media);
				viewerRect1.setRect(mediaBoxCoord[0], mediaBoxCoord[1], (Math
						.abs(mediaBoxCoord[0] - mediaBoxCoord[2])), (Math
						.abs(mediaBoxCoord[1] - mediaBoxCoord[3])));
				mediaBox1.setRect(mediaBoxCoord[0], mediaBoxCoord[1], (Math
						.abs(mediaBoxCoord[0] - mediaBoxCoord[2])), (Math
						.abs(mediaBoxCoord[1] - mediaBoxCoord[3])));
				originX = viewerRect1.getX();
				originY = viewerRect1.getY();
			}
			
			
			Rectangle2D.Double mediaBox1 = new Rectangle2D.Double(); 
			mediaBox1.setRect(originX, originY, Math
					.abs(cropBox1.getWidth() - cropBox1.getX()), Math
					.abs(cropBox1.getHeight() - cropBox1.getY()));
		int pageRotationTotal = (360 + page.rotation) % 360;
		// At 90 degrees width and height swap and the origin comes from the page's crop left and
		// top plus its negative offsets; at 270 degrees only the size swaps.
		if (pageRotationTotal == 90) {
			
			int temp;
			double tempDouble;
			
			temp = this.pageHeight;
			this.pageHeight = this.pageWidth;
			this.pageWidth = temp;
			
			tempDouble = originX;
			originX = originY;
			originY = tempDouble;
			
			originX = page.pageCropLeft + page.negOffsetY;
			originY = page.pageCropTop + page.negOffsetX;
		}
		else if (pageRotationTotal == 270) {
			
			int temp;
			
			temp = this.pageHeight;
			this.pageHeight = this.pageWidth;
			this.pageWidth = temp;
			
		}
		}
		else{
			this.pageWidth = ((int)Math.ceil(page.getWidth()));
			this.pageHeight = ((int)Math.ceil(page.getHeight()));
			Rectangle2D.Double viewerRect = new Rectangle2D.Double();
			Rectangle2D.Double mediaBox = new Rectangle2D.Double();
			viewerRect.setRect(mediaBoxCoordinates[0], mediaBoxCoordinates[1], (Math
					.abs(mediaBoxCoordinates[0] - mediaBoxCoordinates[2])), (Math
					.abs(mediaBoxCoordinates[1] - mediaBoxCoordinates[3])));
			mediaBox.setRect(mediaBoxCoordinates[0], mediaBoxCoordinates[1], (Math
					.abs(mediaBoxCoordinates[0] - mediaBoxCoordinates[2])), (Math
					.abs(mediaBoxCoordinates[1] - mediaBoxCoordinates[3])));
			originX = viewerRect.getX();
			originY = viewerRect.getY();
			// A box written with its far corner first, such as [612 792 0 0], has x equal to its
			// width, so the origin is reset to 0.
			if (mediaBoxCoordinates[2] == 0 && viewerRect.getX() == viewerRect.getWidth()) {
				originX = 0;
			}
			if (mediaBoxCoordinates[3] == 0 && viewerRect.getY() == viewerRect.getHeight()) {
				originY = 0;
			}
		}
		
		renderWidth = pageWidth;
		renderHeight = pageHeight;
		objectQueue = new BlockingQueue();
		contentStack = new Stack();
		layerStack = new Stack();
	}

	/**
	 * Cached objects are painted when the viewer holds them for this page; otherwise a worker
	 * thread supplies them. Markers are drawn after the content so they lie on top, and they use
	 * pageTransform so they follow the page rotation. The registration check adds a second pass.
	 */
	private void renderContent () {
		rendering = false;
		if (viewer != null) {
			pageObjectsList = (Vector)viewer.pageObjectsCache.get(new Integer(pageNumber));
			if (pageObjectsList != null)
				renderObjects();
			else {
				renderWithWorkerThread();
			}
		}
		else {
			renderWithWorkerThread();
		}
		drawPageMarkers(graphics, pageTransform);
		
		if(!PDFOne.isRegistered() || PDFOne.isEvaluation())
			drawPageMarkers(graphics, pageTransform);
	}

	/**
	 * Stops early when the viewer cancels rendering, when an element is not a PdfDrawable, or on
	 * OutOfMemoryError, which is reported. count advances only after a successful render. This
	 * method is reached only when viewer is set.
	 */
	private void renderObjects () {
		Object obj;
		int count = 0;
		while (count < pageObjectsList.size()) {
			if(viewer.renderingCancelled) 
				return;
			obj =  pageObjectsList.get(count);
			try {
				renderElement(obj);
				count++;
			}
			catch (ClassCastException ce) {
				return;
			}
			catch (OutOfMemoryError oome) {
				reportRenderError(new PdfException(PdfMessages.getString(PdfPageElement.unscramble(""))));
				return;
			}
		}
	}

	/**
	 * Any object that is not a PdfDrawable throws ClassCastException, which both rendering loops
	 * take as the end of the objects.
	 */
	private void renderElement (Object obj) {
		((PdfDrawable)obj).render(graphics, this);
	}

	/**
	 * The worker job builds the page's objects and puts them in objectQueue while this thread
	 * takes them and paints them in order.
	 */
	private void renderWithWorkerThread () {
		// Clears items left from an earlier pass so they are not painted again.
		objectQueue.items.clear();
		PdfPageViewerRenderer job = null;
		try {
			job = new PdfPageViewerRenderer(pageNumber, document,
					errorHandler, renderSource, objectQueue);
	} catch (Exception e) {
		reportRenderError(e);
	}
		if (job == null)
			return;
		Thread t = new Thread(job, PdfViewerPageDisplaySettings.unscramble(""));
		t.start();
		Object obj;
		// Exits only when the document reports rendering stopped, after flushing the job, or when
		// an item that is not a PdfDrawable arrives, so the producer must end its output with such
		// an item.
		while (true) {
			
			if(document.renderingStopped) {
				job.flushViewerObjects();
				break;
			}
			
			obj = objectQueue.get();
			try {
				renderElement(obj);
			}
		catch (ClassCastException ce) {
			break;
			}
		}

		job.dispose();
	}

	//get width of the page. This in essence is the width of the CropBox of the page.
	public int getPageWidth () {
		return this.pageWidth;
	}

	//get Height of the page. This in essence is the height of the CropBox of the page.
	public int getPageHeight () {
		return this.pageHeight;
	}
	
	//RENDERING
	
	void renderScaled (Graphics g, Point2D point,
		double xScale, double yScale, int dpi) {
		double x = 0, y = 0;

		if (rotationDegrees == 0 || rotationDegrees == 180) {
			x = getPageWidth() / 2;
			y = getPageHeight() / 2;
		}
		else if (rotationDegrees == 90) {
			x = getPageWidth() / 2;
			y = getPageWidth() / 2;
		}
		else if (rotationDegrees == 270) {
			x = getPageHeight() / 2;
			y = getPageHeight() / 2;
		}
		// convert the scale from 72 points per inch to the given dpi
		xScale = xScale * (dpi / 72.0); 
		// Example: at 144 dpi a scale of 1.5 becomes 3.0; at 72 dpi it is unchanged.
		yScale = yScale * (dpi / 72.0);
		renderWithTransform(g, point, xScale, yScale, rotationDegrees, x, y);
	}
	
	void renderWithTransform (Graphics g, Point2D point,
			double xScale, double yScale, double angle, double centerX, double centerY) {
		graphics = (Graphics2D) g;
		// Rendering hints are applied only when the options hold a non-empty map.
		if (renderingOptions.getRenderingHints() != null) {	
			if ((renderingOptions.getRenderingHints()).size() > 0) {
				graphics.setRenderingHints(renderingOptions
						.getRenderingHints());
			}
		}
		// Order matters: rotate about the center, then translate to the target point, then scale,
		// so the scale stretches only page coordinates and not the offset or the rotation center.
		graphics.rotate(Math.toRadians(angle), centerX, centerY);
		
		graphics.translate(point.getX(), point.getY());
		graphics.scale(xScale, yScale); // Final scaling to normal sized page coords
		baseTransform = graphics.getTransform();

		int width = getRenderWidth();
		int height = getRenderHeight();
		double offsetX = originX;
		double offsetY = originY;
		
		pageTransform = (AffineTransform) baseTransform.clone();
		int pageRotationTotal = (360 + page.rotation) % 360;
		
		// The page's own rotation changes pageTransform only. 90 and 270 turn about (height / 2,
		// height / 2) and 180 about the page center, while other angles leave it unrotated.
		// Example: a 612 x 792 page at 180 degrees turns about (306, 396).
		if (pageRotationTotal == 90) {

			double tempDouble;
			pageTransform.rotate(Math.toRadians(90), height / 2, height / 2);

			tempDouble = offsetX;
			offsetX = offsetY;
			offsetY = tempDouble;
			
		}
		else if (pageRotationTotal == 180) {
			pageTransform.rotate(Math.toRadians(180), width / 2, height / 2);
		}
		else if (pageRotationTotal == 270){
			pageTransform.rotate(Math.toRadians(270), height / 2, height / 2);
		}
		else if (pageRotationTotal % 360 != 0) {
			pageTransform.rotate(Math.toRadians(0), width / 2, height / 2);
		}

		if (viewer != null
				&& viewer.getViewerPageHandler() != null) {
			viewer.getViewerPageHandler()
					.beforeRenderingOnGraphics(g, pageNumber, page,
							viewer.getDocument());
		}
		pendingStack = new Stack();
		graphicsStack = new Stack();
		// Saved and restored around the content so transforms left by drawables do not reach the
		// after-rendering callback.
		AffineTransform at = graphics.getTransform();
		renderContent();
		graphics.setTransform(at);

		if (viewer != null
				&& viewer.getViewerPageHandler() != null) {
			viewer.getViewerPageHandler().afterRenderingOnGraphics(g,
					pageNumber, page, viewer.getDocument());
		}
	}
	
	//ERROR HANDLING
	
	void reportRenderError (Throwable t) {
		// Errors are dropped when the viewer, document or printer supplied no handler.
		if (errorHandler != null) {
			errorHandler.onRenderError(renderSource, t);
		}
	}

	PdfRenderingOptions renderingOptions;

}
