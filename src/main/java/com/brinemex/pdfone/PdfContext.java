/*
 * Holds the graphics state that content-stream operator callbacks update: transform, pen, brush,
 * path, text state, colour spaces and patterns, which subclasses turn into output. Coordinates are
 * y-down: path and matrix operators negate their y terms. initRenderState must run first, since it
 * creates the path, pen, brush and stacks and builds a matrix that puts the origin at the top of
 * the visible box with page rotation applied. q and Q push and pop snapshots. Resources are found
 * through miscResourceStack, innermost first, then the page. Paint operators package the path into
 * currPdfViewerShape.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.filters.PdfAscii85Filter;
import com.brinemex.pdfone.filters.PdfAsciiHexFilter;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;
import com.brinemex.pdfone.filters.PdfLZWDecoder;
import com.brinemex.pdfone.filters.PdfRunLengthFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileGray;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.StringTokenizer;

abstract class PdfContext implements ContentStreamListener {

	protected PdfDocument document;
	protected ViewerFont pdfViewerFont;
	protected Font jFont;
	/**
	 * Set only for embedded fonts, which draw through it; other fonts use jFont, and both are null
	 * for encoder type 3.
	 */
	protected FontFacade fontProcessorFont;
	protected HashMap pageResources;
	protected PdfDict pageFontDict;
	protected PdfPage page;
	protected PdfBrush pdfBrush;
	protected PdfPen pdfPen;
	/**
	 * Overwritten by every paint operator, so it holds only the most recently painted shape.
	 */
	protected PaintedShape currPdfViewerShape;
	/**
	 * Current path in flipped coordinates; replaced by an empty path after each paint or clip.
	 */
	protected GeneralPath generalPath;
	/**
	 * True right after a paint or clip, when the close operators skip closing; moveTo sets it
	 * false again.
	 */
	protected boolean isPathReset;
	/**
	 * True between beginText and endText; updateTextMatrix begins text itself when it is false.
	 */
	protected boolean isTextBegun;
	/**
	 * Report whether the last extended graphics state call set fill or stroke alpha; both are
	 * cleared at the start of each such call.
	 */
	protected boolean iscaBrushValueChanged;
	protected boolean isCAPenValueChanged;

	/**
	 * Cleared by every text positioning operator; nothing in this class sets it back to true.
	 */
	protected boolean isTd_used = true;

	protected boolean patternProcessing;
	/**
	 * Non-null while a tiling pattern is the current colour; setting a plain colour for the same
	 * kind of paint clears it together with patternGraphicsState.
	 */
	protected PdfTilingPattern patternCell;
	protected ClipPath currPdfViewerClip;
	protected boolean isClippingNonZero;
	protected boolean isClippingEvenOdd;
	protected boolean isRotatedText;
	/**
	 * The shading set by updateShadingPattern; it is saved and restored with the graphics state.
	 */
	protected ObjectShading currPdfViewerObjectShading;
	protected int textRenderMode;
	protected int fontStyle;
	protected double flatness;
	protected float textLead;
	/**
	 * Snapshots pushed by saveGraphicsState and popped by restoreGraphicsState; created by
	 * initRenderState.
	 */
	protected Stack graphicalState;
	protected Stack patternGraphicsStateStack;
	protected Stack patternCellStack;
	protected Stack patternObjectsListStack;
	protected Stack patternCtmStack;
	/**
	 * Matrix at each beginText, popped by endText so text positioning does not outlast its text
	 * block.
	 */
	protected Stack FGStateBT_stack;
	/**
	 * Resource dictionaries of nested content, searched from the top by getResourceDict. While the
	 * stack is non-empty, font lookups bypass the cached pageFontDict.
	 */
	protected Stack miscResourceStack;
	Stack pendingStack;
	PdfColorSpace fillColorSpace;
	PdfColorSpace strokeColorSpace;
	/**
	 * Array colour spaces keyed by object number; created on the first array lookup in
	 * getViewerColorspace.
	 */
	Map colorSpaceCache;
	Object renderTarget;
	/**
	 * Current transform from flipped user space to device space; cm, text positioning, q/Q and
	 * BT/ET replace it or concatenate onto it.
	 */
	protected AffineTransform matrix;
	/**
	 * The page origin translation alone, without rotation, saved by initRenderState.
	 */
	protected AffineTransform pageOriginMatrixJava;
	/**
	 * A copy of matrix taken after each cm and text positioning operator.
	 */
	protected AffineTransform FTRmMatrix;
	/**
	 * Matrix after the latest cm since the last q or Q; null means the next cm concatenates onto
	 * matrix itself. Paint operators pass a copy of it as the shape's transform.
	 */
	protected AffineTransform lastCM_GState = null;
	/**
	 * Base for the next Td, TD or T*; set by those operators, cm and Tm, and cleared by q, Q, BT
	 * and ET.
	 */
	protected AffineTransform lastTd_GState = null;
	/**
	 * Matrix after a cm inside a text block; when set, Tm starts from it instead of
	 * transformForTm.
	 */
	protected AffineTransform lastCM_GState_After_BT = null;
	/**
	 * Matrix at the latest BT or q; Tm builds on it rather than on the current matrix.
	 */
	protected AffineTransform transformForTm;
	protected PdfPatternGraphicsState patternGraphicsState;
	protected String dashPhase;
	protected String dashPattern;
	protected float TcCharSpace;
	/**
	 * A fraction rather than a percentage: Tz 100 is stored as 1.0.
	 */
	protected float TzHorizontalScale = 1.0f;
	protected float wordSpace;
	protected float caBrushValue;
	protected float CAPenValue;
	protected float textRise;
	protected boolean is_cm_after_BT;
	/**
	 * Advance of the text shown so far in the block; reset at BT and ET and used by
	 * restoreType3TextState to move past Type 3 glyphs.
	 */
	protected float textWidth = 0;
	protected float TJWidthArray[]; //contains widths of the characters in the last string written with the TJ op
	protected int pageNum;
	private double offsetX;
	private double offsetY;
	private int pageWidth;
	private int pageHeight;
	protected float fontSize;
	protected String fontResourceName;
	protected boolean firstTJCharWidthBeforeParan;

	/**
	 * Installed font family names, fetched once by getSimilarFont and then reused.
	 */
	protected String[] availableFontFamilyNames;

	protected int numOfType3StreamsOccurred = 0;
	protected int numOfBI_InsideType3CharStream = 0;
	protected int currentType3CharCode = -1;

	/**
	 * 72 per inch, the same as the PDF default user-space unit of 1/72 inch.
	 */
	public static final int JAVA_DPI = 72;
	PdfRenderErrorHandler renderErrorHandler;
	protected String fontName;

	/**
	 * Clones the page's resource map so this context has its own top-level map; HashMap.clone is
	 * shallow, so the resource objects inside are shared. The document-wide ResourceCache is
	 * created if missing, so fonts and patterns cached by one context are reused by later ones.
	 * initPageBox runs last because it needs both page and document.
	 */
	public PdfContext(PdfPage page, PdfDocument document) throws PdfException, IOException {
		pendingStack = null;
		this.document = document;
		this.page = page;
		if (page.rResources != null)
			pageResources = (HashMap) page.rResources.clone();
		miscResourceStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();
		if (this.document.renderResources == null)
			this.document.renderResources = new ResourceCache();
		initPageBox();
	}

	/**
	 * Works like the other constructor, but fetches the page by number and keeps that number in
	 * pageNum.
	 */
	public PdfContext(int pageNum, PdfDocument document) throws PdfException, IOException {
		pendingStack = null;
		this.pageNum = pageNum;
		this.document = document;
		page = document.getPage(pageNum);
		if (page.rResources != null)
			pageResources = (HashMap) page.rResources.clone();
		miscResourceStack = new Stack();
		patternObjectsListStack = new Stack();
		patternCtmStack = new Stack();
		patternCellStack = new Stack();
		patternGraphicsStateStack = new Stack();
		if (this.document.renderResources == null)
			this.document.renderResources = new ResourceCache();
		initPageBox();
	}

	/* Works out the page size and the origin offsets from the media box and the crop box. */
	private void initPageBox() throws IOException, PdfException {
		// Either box may be stored by reference; when cropBox comes back null, the media-box
		// branch below is taken.
		PdfArray mediaBox = (PdfArray) document.reader.dereference((PdfObject) page.dict.map.get(new PdfName("MediaBox")));
		PdfArray cropBox = (PdfArray) document.reader.dereference((PdfObject) page.dict.map.get(new PdfName("CropBox")));
		double[] mediaRect = page.readRegionBox(mediaBox);
		double[] cropRect = null;
		if (cropBox != null) {
			cropRect = page.readRegionBox(cropBox);
			// only the part of the crop box inside the media box is visible
			Rectangle2D.Double visible = (Rectangle2D.Double) new Rectangle2D.Double(mediaRect[0], mediaRect[1],
					mediaRect[2] - mediaRect[0], mediaRect[3] - mediaRect[1])
					.createIntersection(new Rectangle2D.Double(cropRect[0], cropRect[1], cropRect[2] - cropRect[0],
							cropRect[3] - cropRect[1]));
			// Written back as corner coordinates, so cropRect keeps the same x1, y1, x2, y2 form
			// as mediaRect for the comparison below.
			cropRect[0] = visible.x;
			cropRect[1] = visible.y;
			cropRect[2] = visible.x + visible.width;
			cropRect[3] = visible.y + visible.height;
		}
		// A crop box equal to the media box is handled like no crop box at all.
		if (cropBox != null && !page.isArraysEqual(mediaRect, cropRect)) {
			Rectangle2D.Double mediaRect2D = new Rectangle2D.Double();
			new Rectangle2D.Double().setRect(mediaRect[0], mediaRect[1], Math.abs(mediaRect[0] - mediaRect[2]),
					Math.abs(mediaRect[1] - mediaRect[3]));
			mediaRect2D.setRect(mediaRect[0], mediaRect[1], Math.abs(mediaRect[0] - mediaRect[2]),
					Math.abs(mediaRect[1] - mediaRect[3]));
			Rectangle2D cropRect2D = new Rectangle2D.Double();
			// The corner coordinates go into the width and height slots, so getWidth() - getX()
			// below recovers the real size: a crop of [50 50 550 750] gives width 500 and height
			// 700.
			cropRect2D.setRect(cropRect[0], cropRect[1], cropRect[2], cropRect[3]);
			int cropWidth = (int) Math.abs(cropRect2D.getWidth() - cropRect2D.getX());
			int cropHeight = (int) Math.abs(cropRect2D.getHeight() - cropRect2D.getY());
			int width = (int) Math.ceil(page.getWidth());
			int height = (int) Math.ceil(page.getHeight());
			// A crop larger than the page in both directions gives way to the page size and the
			// media box origin.
			if (cropWidth > width && cropHeight > height) {
				pageWidth = width;
				pageHeight = height;
				Rectangle2D.Double boxRect = new Rectangle2D.Double();
				Rectangle2D.Double boxRect2 = new Rectangle2D.Double();
				double[] box = page.readRegionBox(mediaBox);
				boxRect.setRect(box[0], box[1], Math.abs(box[0] - box[2]), Math.abs(box[1] - box[3]));
				boxRect2.setRect(box[0], box[1], Math.abs(box[0] - box[2]), Math.abs(box[1] - box[3]));
				offsetX = boxRect.getX();
				offsetY = boxRect.getY();
			} else {
				// Otherwise the crop size is used with its lower-left corner as offset; the min
				// works because the width and height slots hold the upper corner.
				pageWidth = cropWidth;
				pageHeight = cropHeight;
				page.negOffsetX = 0.0;
				page.negOffsetY = 0.0;
				offsetX = Math.min(cropRect2D.getX(), cropRect2D.getWidth());
				offsetY = Math.min(cropRect2D.getY(), cropRect2D.getHeight());
			}
			new Rectangle2D.Double().setRect(offsetX, offsetY, Math.abs(cropRect2D.getWidth() - cropRect2D.getX()),
					Math.abs(cropRect2D.getHeight() - cropRect2D.getY()));
			// Normalises the rotation to 0-359, so -90 becomes 270.
			int rotation = (360 + page.rotation) % 360;
			// At 90 degrees width and height swap, and the offsets come from the page's crop left
			// and top plus its negative offsets. The method returns before the 270 case.
			if (rotation == 90) {
				int w = pageWidth;
				pageWidth = pageHeight;
				pageHeight = w;
				double x = offsetX;
				offsetX = offsetY;
				offsetY = x;
				offsetX = page.pageCropLeft + page.negOffsetY;
				offsetY = page.pageCropTop + page.negOffsetX;
				return;
			}
			// At 270 degrees only width and height swap; the offsets stay as computed.
			if (rotation == 270) {
				int w = pageWidth;
				pageWidth = pageHeight;
				pageHeight = w;
			}
		} else {
			// Without an effective crop box the page size is rounded up, and the offset is the
			// media box's lower-left corner; [0 0 612 792] gives 612 × 792 with offset 0, 0.
			pageWidth = (int) Math.ceil(page.getWidth());
			pageHeight = (int) Math.ceil(page.getHeight());
			Rectangle2D.Double mediaRect2D = new Rectangle2D.Double();
			Rectangle2D.Double mediaRect2D2 = new Rectangle2D.Double();
			mediaRect2D.setRect(mediaRect[0], mediaRect[1], Math.abs(mediaRect[0] - mediaRect[2]),
					Math.abs(mediaRect[1] - mediaRect[3]));
			mediaRect2D2.setRect(mediaRect[0], mediaRect[1], Math.abs(mediaRect[0] - mediaRect[2]),
					Math.abs(mediaRect[1] - mediaRect[3]));
			offsetX = mediaRect2D.getX();
			offsetY = mediaRect2D.getY();
			// Resets offsetX when the box's second x is 0 and its first x equals the width, as in
			// [612 0 0 792]; offsetY is reset the same way for y.
			if (mediaRect[2] == 0.0 && mediaRect2D.getX() == mediaRect2D.getWidth())
				offsetX = 0.0;
			if (mediaRect[3] == 0.0 && mediaRect2D.getY() == mediaRect2D.getHeight()) {
				offsetY = 0.0;
				return;
			}
		}
	}

	/**
	 * Resets state for a new render. It creates empty stacks and path, a 1-unit black pen with cap
	 * and join 0, a black brush and alphas of 1. It also builds a matrix that maps flipped PDF
	 * coordinates onto the page. Must be called before any operator callback, since those use the
	 * objects created here.
	 */
	void initRenderState() {
		graphicalState = new Stack();
		FGStateBT_stack = new Stack();
		generalPath = new GeneralPath();

		pdfPen = new PdfPen();
		pdfPen.width = 1.0d;
		pdfPen.strokeColor = Color.black;
		pdfPen.capStyle = 0;
		pdfPen.joinStyle = 0;
		pdfBrush = new PdfBrush();
		pdfBrush.fillColor = Color.black;
		caBrushValue = 1.0f;
		CAPenValue =   1.0f;
		matrix = new AffineTransform();
		FTRmMatrix = new AffineTransform();

		int pageH = pageHeight;
		int pageW = pageHeight;
		int pageYMax = pageWidth;
		double dbx1 = offsetX;
		double dby1 = offsetY;
		AffineTransform matrixLocal = new AffineTransform();
		// Translating by (-offsetX, pageHeight + offsetY) puts the top of the box at y = 0. With y
		// negated by every operator, PDF point (100, 100) on a 612 × 792 page at offset 0 lands at
		// (100, 692). The page's negative offsets shift the translation when they do not already
		// equal the offsets.
		AffineTransform matrixLocal_ForPageOriginOnly = new AffineTransform();
		// moves the page origin to the top-left corner of the visible box
		if(dbx1 == page.negOffsetX && dby1 == -page.negOffsetY)
			matrixLocal_ForPageOriginOnly.concatenate(AffineTransform.getTranslateInstance(0 - dbx1, pageH + dby1));
		else
			matrixLocal_ForPageOriginOnly.concatenate(AffineTransform.getTranslateInstance(0 - dbx1 + page.negOffsetX , pageH + dby1 + (-page.negOffsetY)));
		// Kept before any rotation, for code that needs the origin without rotation.
		pageOriginMatrixJava = (AffineTransform) matrixLocal_ForPageOriginOnly.clone();

		int rotation = (360 + page.rotation) % 360;
		// Rotations turn about a pivot built from the sizes above; at 90 degrees the two offsets
		// swap for the translation that follows.
		if(rotation == 90) {
			matrixLocal.rotate(Math.toRadians(90.0), pageW/2, pageW/2);
			dbx1 = offsetY;
			dby1 = offsetX;
		} else if(rotation == 180) {
			matrixLocal.rotate(Math.toRadians(180.0), pageYMax/2, pageW/2);
		} else if(rotation == 270) {
			matrixLocal.rotate(Math.toRadians(270.0), pageW/2, pageW/2);
			// At 270 degrees the translation uses the page width as its height.
			pageH = pageWidth;
		} else if(rotation % 360 != 0) {
			// Angles that are not multiples of 90 rotate by 0 but still use the width as height.
			matrixLocal.rotate(Math.toRadians(0.0), pageYMax/2, pageW/2);
			pageH = pageWidth;
		}
		// concatenate appends, so points are first moved by this origin translation and then
		// rotated.
		if(dbx1 == page.negOffsetX && dby1 == -page.negOffsetY)
			matrixLocal.concatenate(AffineTransform.getTranslateInstance(0 - dbx1, pageH + dby1));
		else
			matrixLocal.concatenate(AffineTransform.getTranslateInstance(0 - dbx1 + page.negOffsetX , pageH + dby1 + (-page.negOffsetY)));
		matrix = matrixLocal;

		// Identity as the base transform for patterns.
		patternCtmStack.push(new AffineTransform());
	}

	public void curveTo_c(float param1, float param2, float param3,
			float param4, float param5, float param6) {
		// Negates every y operand; the curve is dropped when the path has no current point yet.
		param2 = -param2;
		param4 = -param4;
		param6 = -param6;
		if(generalPath.getCurrentPoint() != null)
			generalPath.curveTo(param1,param2, param3, param4, param5, param6);
	}

	public void curveTo_v(float param1, float param2, float param3, float param4) {
		param2 = -param2;
		param4 = -param4;
		if(generalPath.getCurrentPoint() != null){
			// v uses the current point as its first control point.
			float x1 = (float)generalPath.getCurrentPoint().getX();
			float y1 = (float)generalPath.getCurrentPoint().getY();
			generalPath.curveTo(x1,y1,param1,param2, param3, param4);
		}
	}

	public void curveTo_y(float param1, float param2, float param3, float param4) {
		param2 = -param2;
		param4 = -param4;
		// y repeats the end point as its second control point.
		if(generalPath.getCurrentPoint() != null)
			generalPath.curveTo(param1, param2, param3, param4, param3, param4);
	}

	public void updateCM(float elmt11, float elmt12, float elmt21, float elmt22,
			float xCoord, float yCoord) {
		// Negating b, c and f wraps the operand in a y-flip on both sides, so a y-up matrix acts
		// correctly in the flipped space; cm 1 0 0 1 10 20 becomes a translation by (10, -20).
		elmt21 = -elmt21;
		elmt12 = -elmt12;
		yCoord = -yCoord;

		AffineTransform translate = new AffineTransform(elmt11, elmt12, elmt21, elmt22, xCoord, yCoord);
		// Once a cm has run, the next one restarts from the matrix it left, so text positioning
		// done in between is not carried into it; q and Q clear this base.
		if(lastCM_GState != null)
			matrix = (AffineTransform)lastCM_GState.clone();
		matrix.concatenate(translate);
		lastCM_GState = (AffineTransform)matrix.clone();
		// The next Td also starts from this matrix.
		lastTd_GState = (AffineTransform)matrix.clone();
		// Inside a text block the result is remembered for Tm, which otherwise starts from
		// transformForTm.
		if(isTextBegun) {
			lastCM_GState_After_BT = (AffineTransform)matrix.clone();
			is_cm_after_BT = true;
		}

		FTRmMatrix = (AffineTransform)matrix.clone();

	}

	public void updateFlatness(float flatness) {
		// Flattens the existing path into line segments within the given tolerance; the flatness
		// field is not updated.
		flattenGeneralPath(flatness);
	}

	public void updateLineCapStyle(int param1) {
		// Codes outside 0-2 fall back to 0.
		switch(param1){
		case 0:
			pdfPen.capStyle = 0;
			break;
		case 1:
			pdfPen.capStyle = 1;
			break;
		case 2:
			pdfPen.capStyle = 2;
			break;
		default:
			pdfPen.capStyle = 0;
			break;
		}
	}

	public void updateLineJoinStyle(int param) {
		// Codes outside 0-2 fall back to 0.
		switch(param){
		case 0:
			pdfPen.joinStyle = 0;
			break;
		case 1:
			pdfPen.joinStyle = 1;
			break;
		case 2:
			pdfPen.joinStyle = 2;
			break;
		default:
			pdfPen.joinStyle = 0;
			break;
		}
	}

	public void updatePenWidth(double param) {
		pdfPen.width = param;
	}

	public void updateMiterLimit(double param) {
		pdfPen.miterLimit = param;
	}

	public void updateDashPattern(String param1, String param2) {
		// The strings are kept so later strokes and restores can reapply or rebuild the dash.
		dashPattern = param1;
		dashPhase = param2;
		setDashPattern(param1, param2);
	}

	protected void setDashPattern(String pattern, String phase) {
		// Parses the array, and unparsable entries become 0. An empty array, or one of only zeros
		// such as [0 0], clears the dash and both stored strings, giving a solid line. The phase
		// string is parsed as a double, and null gives 0.
		float[] dashes = stringToFloatArray(pattern);
		int zeroCount = 0;
		for (int i = 0; i < dashes.length; i++) {
			if (dashes[i] == 0.0f)
				zeroCount++;
		}
		if (dashes.length > 0) {
			// a pattern made only of zeros means a solid line
			if (zeroCount == dashes.length) {
				pdfPen.dashArray = null;
				dashPhase = null;
				dashPattern = null;
			} else
				pdfPen.dashArray = dashes;
		} else {
			pdfPen.dashArray = null;
			dashPhase = null;
			dashPattern = null;
		}
		if (phase != null)
			pdfPen.dashPhase = Double.parseDouble(phase);
		else
			pdfPen.dashPhase = 0.0;
	}

	public void updateFromExtGraphicsStateDict(String param) throws IOException, PdfException {
		PdfDict extGState = null,dict = null;
		// The resource dictionary that holds the named state is looked up by the name without its
		// leading slash.
		if(page.dict!=null)
			dict = getResourceDict(new PdfName(""), new PdfName(param.substring(1)));
		if(dict!=null){
			extGState = (PdfDict)getObject(dict.getValue(new PdfName("")));
		}
		// Both flags are cleared first, so after the call they report only what this state set.
		isCAPenValueChanged = false;
		iscaBrushValueChanged = false;
		if(extGState!=null)
		{
			PdfDict extGSValueDict = (PdfDict)getObject(extGState.getValue(new PdfName(param.substring(1))));
			// A name missing from the state dictionary leaves both alphas unchanged.
			if(extGSValueDict == null)
				return;
			PdfNumber penVal = (PdfNumber)extGSValueDict.getValue(new PdfName(""));
			if(penVal != null) {
				CAPenValue = (float)penVal.getVal();
				// Clamped to 0-1, so 1.5 is stored as 1 and -0.2 as 0; the brush value below is
				// clamped the same way.
				if(CAPenValue>1)
					CAPenValue  = 1;
				if(CAPenValue<0)
					CAPenValue = 0;
				isCAPenValueChanged = true;
			}

			PdfNumber brushVal = (PdfNumber)extGSValueDict.getValue(new PdfName(""));
			if(brushVal != null) {
				caBrushValue  = (float)brushVal.getVal();
				if(caBrushValue>1)
					caBrushValue  = 1;
				if(caBrushValue<0)
					caBrushValue  = 0;
				iscaBrushValueChanged = true;
			}

		}
	}

	// the text state that the cm of Type 3 glyphs change and a restore leaves alone
	private AffineTransform type3TmBase, type3CmAfterBT;
	private boolean type3IsCmAfterBT;

	/**
	 * Keeps the text state that the glyph procedures of a Type 3 font change;
	 * restoreType3TextState puts it back, so the two calls are paired around the glyphs.
	 */
	protected void saveType3TextState() {
		type3TmBase = transformForTm;
		type3CmAfterBT = lastCM_GState_After_BT;
		type3IsCmAfterBT = is_cm_after_BT;
	}

	/** Puts that text state back after the glyphs and moves the text matrix on by their advance, in text space. */
	protected void restoreType3TextState(double fontMatrixScale) {
		transformForTm = type3TmBase;
		lastCM_GState_After_BT = type3CmAfterBT;
		is_cm_after_BT = type3IsCmAfterBT;
		// The advance is in text space: textWidth 500 with scale 0.001 and size 12 moves the
		// matrix 6 units along x.
		matrix.translate(textWidth * fontMatrixScale * fontSize, 0);
	}

	public void saveGraphicsState() {
		// Matrix, pen and brush are cloned, so later changes do not reach the snapshot; colour
		// spaces, pattern state and shading are kept by reference.
		GraphicsStateSnapshot snapshot = new GraphicsStateSnapshot();
		snapshot.matrix = (AffineTransform)matrix.clone();
		snapshot.pen = (PdfPen)pdfPen.clone();
		snapshot.brush = (PdfBrush)pdfBrush.clone();
		if (fontResourceName != null )
		{
			snapshot.fontResourceName = new String(fontResourceName);
		}

		snapshot.fontSize = fontSize;
		snapshot.fillAlpha = caBrushValue;
		snapshot.strokeAlpha = CAPenValue;
		snapshot.charSpace = TcCharSpace;
		snapshot.wordSpace = wordSpace;
		snapshot.textLead = textLead;
		snapshot.textRise = textRise;
		snapshot.textRenderMode = textRenderMode;
		snapshot.horizontalScale = TzHorizontalScale;
		snapshot.fillColorSpace = fillColorSpace;
		snapshot.strokeColorSpace = strokeColorSpace;
		snapshot.patternCell = patternCell;
		snapshot.patternGraphicsState = patternGraphicsState;
		snapshot.shading = currPdfViewerObjectShading;

		graphicalState.push(snapshot);

		// A Tm inside the new state builds on the matrix as it is now. Clearing the cm and Td
		// bases makes the next cm concatenate onto the saved matrix.
		transformForTm = (AffineTransform)matrix.clone();
		lastCM_GState = null;
		lastTd_GState = null;
	}

	public void restoreGraphicsState() throws IOException, PdfException {
		// A restore without a matching save is ignored.
		if (graphicalState.isEmpty())
			return;

		GraphicsStateSnapshot snapshot = (GraphicsStateSnapshot)graphicalState.pop();
		matrix = snapshot.matrix;
		pdfBrush = (PdfBrush )snapshot.brush;
		pdfPen = (PdfPen )snapshot.pen;

		fontResourceName = snapshot.fontResourceName;
		fontSize = snapshot.fontSize;
		// Reloads the restored font so the viewer font and the Java font match the restored name
		// and size.
		if (fontResourceName != null)
			readFontAfterGraphicsRestore(fontResourceName,fontSize);

		TcCharSpace = snapshot.charSpace;
		wordSpace = snapshot.wordSpace;
		textLead = snapshot.textLead;
		textRise = snapshot.textRise;
		caBrushValue = snapshot.fillAlpha;
		CAPenValue = snapshot.strokeAlpha;
		TzHorizontalScale = snapshot.horizontalScale;
		textRenderMode = snapshot.textRenderMode;
		fillColorSpace = snapshot.fillColorSpace;
		strokeColorSpace = snapshot.strokeColorSpace;
		patternCell = snapshot.patternCell;
		patternGraphicsState = snapshot.patternGraphicsState;
		currPdfViewerObjectShading = snapshot.shading;

		// Rebuilds the dash strings from the restored pen, since strokes reapply the dash from
		// those strings.
		if(pdfPen.dashArray != null)
			dashPattern = floatArrayToString(pdfPen.dashArray);
		else
			dashPattern = null;
		dashPhase = String.valueOf(pdfPen.dashPhase);

		lastCM_GState = null;
		lastTd_GState = null;
	}

	public void beginText() {
		// A missing ET is tolerated by closing the open block first.
		if(isTextBegun)
			endText();
		// Saved so endText can bring back the matrix the text block started from.
		FGStateBT_stack.push((AffineTransform)matrix.clone());
		transformForTm = (AffineTransform)matrix.clone();
		lastTd_GState = null;
		textWidth = 0;
		isTextBegun = true;
		is_cm_after_BT = false;
	}

	public void endText() {
		lastTd_GState = null;
		// Text positioning inside the block is discarded when the saved matrix comes back; an ET
		// with nothing saved keeps the current matrix.
		if(FGStateBT_stack!= null && !(FGStateBT_stack.isEmpty()))
			matrix = (AffineTransform)FGStateBT_stack.pop();
		textWidth = 0;
		isTextBegun = false;
		is_cm_after_BT = false;
		lastCM_GState_After_BT = null;
	}

	public void updateTextCharSpace(float param) {
		TcCharSpace = param;
	}

	public void updateTextWordSpace(float param) {
		wordSpace = param;
	}

	public void updateTextHorizontalScale(float param) {
		TzHorizontalScale = param;
		// Percentage to fraction: Tz 50 is stored as 0.5.
		TzHorizontalScale = TzHorizontalScale/100;
	}


	public void updateTextFont(String param1, float param2) throws IOException, PdfException {
		// A negative size marks rotated text, and its absolute value is used.
		if (param2<0) {
			isRotatedText = true;
			param2 = -param2;
		}
		else
			isRotatedText = false;

		fontSize = param2;
		fontResourceName = param1;
		pdfViewerFont = null; //refresh
		pdfViewerFont = readFont(fontResourceName,fontSize);

		// A font that cannot be found falls back to a plain Java font at the requested size with
		// built-in fallback widths. fontName is set before setTypeOneFontWidth because that method
		// reads it.
		if (pdfViewerFont == null) {
			fontProcessorFont = null;
			jFont = new Font("Arial", Font.PLAIN, (int)param2);
			pdfViewerFont = new NonEmbeddedFont(jFont);

			fontName = "Helvetica";
			pdfViewerFont.baseFontName = "Helvetica";
			pdfViewerFont.encoding = 32;
			pdfViewerFont.fontType = 1;
			pdfViewerFont.widths = toFloatWidths(setTypeOneFontWidth(false, false));
			pdfViewerFont.javaFontFamilyName = jFont.getFamily();
			return;
		}

		// Embedded fonts draw through the font processor, encoder type 3 through neither font
		// object, and the rest through a Java font derived from the viewer font.
		if (pdfViewerFont.isEmbedded())
		{
			jFont = null;
			fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			fontName = fontProcessorFont.getName();

		} else if (pdfViewerFont.encoderType == 3)
		{
			fontProcessorFont = null;
			jFont = null;
		}
		else {
			fontProcessorFont = null;
			fontName = pdfViewerFont.font.getFontName();

			// The missing-glyph code is taken from the Java font only when none is set yet.
			if(pdfViewerFont.missingGlyphCode <= 0 )
				pdfViewerFont.missingGlyphCode = pdfViewerFont.font.getMissingGlyphCode();

			// Style comes from the font's bold and italic flags, except for one font name that is
			// always italic.
			if (fontName.equals(FdfParser.M("")))
				fontStyle = Font.ITALIC;
			else if (pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold())
				fontStyle = Font.BOLD | Font.ITALIC;
			else if (pdfViewerFont.font.isItalic())
				fontStyle = Font.ITALIC;
			else if (pdfViewerFont.font.isBold())
				fontStyle = Font.BOLD;
			else
				fontStyle = Font.PLAIN;
			jFont = pdfViewerFont.font.deriveFont(fontStyle, param2);
			pdfViewerFont.font = jFont;
			// Horizontal scaling goes into jFont only; pdfViewerFont.font keeps the unscaled font.
			if (TzHorizontalScale != 1.0)
				jFont = jFont.deriveFont(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0));
		}
	}

	/**
	 * Mirrors updateTextFont for a restore. It leaves fontResourceName as restored, always
	 * refreshes the missing-glyph code, and its fallback leaves javaFontFamilyName unset.
	 */
	protected void readFontAfterGraphicsRestore(String param1, float param2) throws IOException, PdfException {
		if (param2<0) {
			isRotatedText = true;
			param2 = -param2;
		}
		else
			isRotatedText = false;

		fontSize = param2;
		pdfViewerFont = null; //refresh
		pdfViewerFont = readFont(param1,param2);

		if (pdfViewerFont == null) {
			fontProcessorFont = null;
			jFont = new Font("Arial", Font.PLAIN, (int)param2);
			pdfViewerFont = new NonEmbeddedFont(jFont);

			fontName = "Helvetica";
			pdfViewerFont.baseFontName = "Helvetica";
			pdfViewerFont.encoding = 32;
			pdfViewerFont.fontType = 1;
			pdfViewerFont.widths = toFloatWidths(setTypeOneFontWidth(false, false));
			return;
		}

		if (pdfViewerFont.isEmbedded())
		{
			jFont = null;
			fontProcessorFont = pdfViewerFont.getFontProcessorFont();
			fontName = fontProcessorFont.getName();
		} else if (pdfViewerFont.encoderType == 3)
		{
			fontProcessorFont = null;
			jFont = null;
		}
		else {
			fontProcessorFont = null;
			fontName = pdfViewerFont.font.getFontName();
			pdfViewerFont.missingGlyphCode = pdfViewerFont.font.getMissingGlyphCode();

			if (fontName.equals(FdfParser.M("")))
				fontStyle = Font.ITALIC;
			else if (pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold())
				fontStyle = Font.BOLD | Font.ITALIC;
			else if (pdfViewerFont.font.isItalic())
				fontStyle = Font.ITALIC;
			else if (pdfViewerFont.font.isBold())
				fontStyle = Font.BOLD;
			else
				fontStyle = Font.PLAIN;
			jFont = pdfViewerFont.font.deriveFont(fontStyle, param2);
			pdfViewerFont.font = jFont;
			if (TzHorizontalScale != 1.0)
				jFont = jFont.deriveFont(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0));
		}
	}

	protected ViewerFont readFont(String fontResName, float size) throws IOException, PdfException {
		// The page's Font dictionary is resolved once and cached, and is used only while no nested
		// resources are on miscResourceStack.
		if (this.pageFontDict == null) {
			PdfDict resourceDict = new PdfDict(pageResources);
			PdfObject fontObject = resourceDict.getValue(new PdfName("Font"));
			if (fontObject != null)
				this.pageFontDict = (PdfDict) getObject(fontObject);
		}
		PdfDict fontDict;
		if (this.pageFontDict != null && miscResourceStack.isEmpty()) {
			fontDict = this.pageFontDict;
		} else {
			// With nested resources, the innermost dictionary defining the name supplies the Font
			// entry; the name is looked up without its leading slash.
			PdfDict resourceDict = getResourceDict(new PdfName("Font"), new PdfName(fontResName.substring(1)));
			if (resourceDict == null)
				return null;
			PdfObject fontObject = resourceDict.getValue(new PdfName("Font"));
			if (fontObject == null)
				return null;
			PdfDict resolvedDict = (PdfDict) getObject(fontObject);
			if (resolvedDict == null)
				return null;
			fontDict = resolvedDict;
		}
		PdfObject fontRef = fontDict.getValue(new PdfName(fontResName.substring(1)));
		if (fontRef == null)
			return null;
		// Fonts are cached per document under their reference. An embedded cached font is resized
		// to the requested size; if that fails, a new font is built and cached again.
		ViewerFont cachedFont = getFontFromPdfResources(fontRef);
		if (cachedFont != null) {
			if (cachedFont.isEmbedded()) {
				FontFacade processorFont = cachedFont.getFontProcessorFont();
				try {
					if (processorFont != null && processorFont.getFontSize() != size)
						processorFont.setFontSize(size);
				} catch (PdfAbstractException ex) {
					cachedFont = null;
				}
			}
			if (cachedFont != null)
				return cachedFont;
		}
		ViewerFont viewerFont = new ViewerFontBuilder(fontResourceName, size, fontRef, page).createViewerFont();
		addFontToPdfResources(fontRef, viewerFont);
		return viewerFont;
	}

	/**
	 * Looks the font up like readFont. It takes the descriptor from the first descendant of a
	 * composite font, or from the font itself, and builds a processor font at 72 by 72 with the
	 * given encoding from the embedded program. Returns null when any step finds nothing or
	 * creation fails.
	 */
	protected FontFacade createFontProcessorFont(String fontResName, double size, int encoding) throws IOException, PdfException {
		if (this.pageFontDict == null) {
			PdfDict resourceDict = new PdfDict(pageResources);
			PdfObject fontObject = resourceDict.getValue(new PdfName("Font"));
			if (fontObject != null)
				this.pageFontDict = (PdfDict) getObject(fontObject);
		}
		PdfDict fontDict;
		if (this.pageFontDict != null && miscResourceStack.isEmpty()) {
			fontDict = this.pageFontDict;
		} else {
			PdfDict resourceDict = getResourceDict(new PdfName("Font"), new PdfName(fontResName.substring(1)));
			if (resourceDict == null)
				return null;
			PdfObject fontObject = resourceDict.getValue(new PdfName("Font"));
			if (fontObject == null)
				return null;
			PdfDict resolvedDict = (PdfDict) getObject(fontObject);
			if (resolvedDict == null)
				return null;
			fontDict = resolvedDict;
		}
		PdfObject fontRef = fontDict.getValue(new PdfName(fontResName.substring(1)));
		if (fontRef == null)
			return null;
		PdfObject fontObject = getObject(fontRef);
		if (fontObject != null && fontObject instanceof PdfDict) {
			PdfDict fontObjectDict = (PdfDict) fontObject;
			PdfArray descendantFonts = (PdfArray) getObject(fontObjectDict.getValue(new PdfName("DescendantFonts")));
			PdfDict fontDescriptor;
			if (descendantFonts != null && descendantFonts.getList().size() > 0)
				fontDescriptor = (PdfDict) getObject(((PdfDict) getObject((PdfObject) descendantFonts.getList().get(0)))
						.getValue(new PdfName("FontDescriptor")));
			else
				fontDescriptor = (PdfDict) getObject(fontObjectDict.getValue(new PdfName("FontDescriptor")));
			FontFacade result = null;
			byte[] fontStream = getFontStream(fontDescriptor, new boolean[2]);
			if (fontStream != null) {
				try {
					FontFacade processorFont = new FontFacade(getFontProcessorStrategy());
					processorFont.createFont(pdfViewerFont.baseFontName, fontStream, size, 72L, 72L, encoding);
					return processorFont;
				} catch (PdfAbstractException ex) {
					return null;
				}
			}
			return result;
		}
		return null;
	}

	protected void changeEncodingForFontProcessorFont(int encoding) throws PdfException, IOException {
		// The size is read before the old processor font is disposed, and a new one is built with
		// the new encoding; fontProcessorFont stays null when that fails.
		double currentSize = pdfViewerFont.getFontProcessorFont().getFontSize();
		fontProcessorFont = null;
		pdfViewerFont.getFontProcessorFont().dispose();
		FontFacade newFont = null;
		try {
			newFont = createFontProcessorFont(pdfViewerFont.fontResourceName, currentSize, encoding);
		} catch (IOException ex) {
			sendRenderError(ex);
		}
		if (newFont != null) {
			pdfViewerFont.fontProcessorFont = newFont;
			fontProcessorFont = pdfViewerFont.fontProcessorFont;
		}
	}

	protected FontEngine getFontProcessorStrategy() {
		return new PDFViewerXFEFont();
	}

	/**
	 * A document-wide cache shared by every context of the document, keyed by the font's reference
	 * object.
	 */
	protected ViewerFont getFontFromPdfResources(PdfObject fontRef) {
		return document.renderResources.getFont(fontRef);
	}

	protected void addFontToPdfResources(PdfObject fontRef, ViewerFont font) {
		document.renderResources.addFont(fontRef, font);
	}

	/**
	 * Builds a glyph outline with the font processor. isFailed[0] reports a processor failure, in
	 * which case the returned shape may be null. A single character and longer text take separate
	 * routes by encoder type.
	 */
	protected Shape getOutlineUsingFontProcessorFont(String text, double size, double glyphSpaceScale, boolean[] isFailed)
			throws PdfException, IOException {
		Shape shape = null;
		isFailed[0] = false;
		if (text.length() == 1) {
			try {
				fontProcessorFont.setFontSize(size);
				if (pdfViewerFont.encoderType == 4) {
					if (text.charAt(0) == '\0') {
						// a null CID only advances the pen
						float width = pdfViewerFont.defaultWidth;
						char ch = text.charAt(0);
						if (pdfViewerFont.widths != null && ch < pdfViewerFont.widths.length
								&& (width = pdfViewerFont.widths[ch]) == -2.1474836E09F)
							width = pdfViewerFont.defaultWidth;
						float advance = (float) (width / glyphSpaceScale * size);
						GeneralPath path = new GeneralPath();
						path.moveTo(advance, 0.0F);
						path.closePath();
						shape = path;
					} else if (pdfViewerFont instanceof CidFontEncoder) {
						// With a CID-to-GID map, the glyph is drawn by its mapped index.
						String mappedText = ((CidFontEncoder) pdfViewerFont).getCIDToGIDMappedText(text);
						shape = fontProcessorFont.getShapeForGlyphIndex(size, mappedText.charAt(0), false);
					} else {
						shape = fontProcessorFont.getShapeForGlyphIndex(size, text.charAt(0), false);
					}
				} else if (pdfViewerFont.fontType != 1 && pdfViewerFont.fontType != 2 && !pdfViewerFont.isSymbolic
						|| pdfViewerFont.hasCustomEncoding) {
					// This branch takes fonts whose fontType is neither 1 nor 2 and that are not
					// symbolic, or that have a custom encoding; the rest use encoded glyph names
					// below.
					if (pdfViewerFont.hasCustomEncoding && pdfViewerFont.isSymbolic) {
						String[] encodedText = pdfViewerFont.getEncodedTextForEmbSymbolicFont(text);
						shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
					} else if (pdfViewerFont.encoderType == 2 && pdfViewerFont.hasCustomEncoding) {
						shape = fontProcessorFont.getShapeForChar(size, text.charAt(0), false);
					} else if (pdfViewerFont.encoderType == 1 && pdfViewerFont.hasCustomEncoding
							&& (pdfViewerFont.fontType == 1 || pdfViewerFont.fontType == 2)) {
						String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
						shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
					} else {
						shape = fontProcessorFont.getShapeForChar(size, text.charAt(0), false);
					}
				} else {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
					try {
						shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
					} catch (PdfAbstractException ex) {
						// When the encoded names fail, encoder type 2 retries with the raw text
						// unless encoding left it unchanged. Encoder type 1 falls back to a fixed
						// glyph name for a control character. Any other case rethrows, which ends
						// in isFailed.
						if (pdfViewerFont.encoderType == 2) {
							StringBuffer joined = new StringBuffer();
							for (int i = 0; i < encodedText.length; i++)
								joined.append(encodedText[i]);
							if (joined.toString().equals(text))
								throw ex;
							shape = fontProcessorFont.getShapeForStringArray(size, new String[]{text}, false, true);
						} else {
							if (pdfViewerFont.encoderType != 1)
								throw ex;
							if (encodedText[0].charAt(0) >= ' ')
								throw ex;
							shape = fontProcessorFont.getShapeForGlyphName(size, FdfParser.M(""), true);
						}
					}
				}
			} catch (PdfAbstractException ex) {
				isFailed[0] = true;
				return shape;
			}
		} else {
			try {
				fontProcessorFont.setFontSize(size);
				if (pdfViewerFont.encoderType == 4) {
					// For multi-character text under encoder type 4 the advance comes from the
					// width at index 0, or from defaultWidth when there is no width table.
					float width = pdfViewerFont.defaultWidth;
					int index = 0;
					if (pdfViewerFont.widths != null && index < pdfViewerFont.widths.length)
						width = pdfViewerFont.widths[index];
					float advance = (float) (width / glyphSpaceScale * size);
					if (pdfViewerFont instanceof CidFontEncoder) {
						String mappedText = ((CidFontEncoder) pdfViewerFont).getCIDToGIDMappedText(text);
						shape = fontProcessorFont.getShapeForIdentityH_Text(size, mappedText, false, false, advance);
					} else {
						shape = fontProcessorFont.getShapeForIdentityH_Text(size, text, false, false, advance);
					}
				} else if (pdfViewerFont.fontType != 1 && pdfViewerFont.fontType != 2 && !pdfViewerFont.isSymbolic
						|| pdfViewerFont.hasCustomEncoding) {
					if (pdfViewerFont.hasCustomEncoding && pdfViewerFont.isSymbolic) {
						String[] encodedText = pdfViewerFont.getEncodedTextForEmbSymbolicFont(text);
						shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
					} else if (pdfViewerFont.encoderType == 1 && pdfViewerFont.hasCustomEncoding
							&& (pdfViewerFont.fontType == 1 || pdfViewerFont.fontType == 2)) {
						String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
						shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
					} else {
						shape = fontProcessorFont.getShapeForText(size, text, false, false);
					}
				} else {
					String[] encodedText = pdfViewerFont.getEncodedTexForEmbFont(text);
					shape = fontProcessorFont.getShapeForStringArray(size, encodedText, false, true);
				}
			} catch (PdfAbstractException ex) {
				isFailed[0] = true;
			}
		}
		return shape;
	}

	/* Picks the built-in glyph width table that matches the current font name and style. */
	private static float[] toFloatWidths(int[] widths) {
		// A null table stays null; otherwise each integer width is copied as a float of the same
		// value.
		if (widths == null)
			return null;
		float[] f = new float[widths.length];
		for (int i = 0; i < widths.length; i++)
			f[i] = widths[i];
		return f;
	}

	/**
	 * Chooses a built-in width table from this.fontName, so callers set fontName first. The name
	 * is cut at its first comma or else at another separator, stripped of a prefix and a pattern,
	 * then sorted into name groups. Names in no group get the Helvetica tables. Each table is
	 * cloned, so callers may change their copy.
	 */
	protected int[] setTypeOneFontWidth(boolean isBold, boolean isItalic) {
		String fontName = this.fontName;
		int[] widths = null;
		int commaPos = fontName.indexOf(",");
		if (commaPos > 0) {
			fontName = fontName.substring(0, commaPos);
		} else {
			int separatorPos = fontName.indexOf(PdfPrinter.M(""));
			if (separatorPos > 0)
				fontName = fontName.substring(0, separatorPos);
		}
		int prefixPos = fontName.indexOf(FdfParser.M(""));
		if (prefixPos > 0)
			fontName = fontName.substring(prefixPos + 1);
		String baseName = fontName.replaceAll(PdfPrinter.M(""), "");
		if (!baseName.equalsIgnoreCase("Helvetica")
				&& !baseName.equalsIgnoreCase(FdfParser.M(""))
				&& !baseName.equalsIgnoreCase(PdfPrinter.M(""))
				&& baseName.toLowerCase().indexOf(FdfParser.M("")) == -1) {
			if (!baseName.equalsIgnoreCase(PdfPrinter.M(""))
					&& !baseName.equalsIgnoreCase(FdfParser.M(""))
					&& !baseName.equalsIgnoreCase(PdfPrinter.M(""))
					&& !baseName.equalsIgnoreCase(FdfParser.M(""))
					&& !baseName.equalsIgnoreCase(PdfPrinter.M(""))
					&& !baseName.equalsIgnoreCase(FdfParser.M(""))
					&& baseName.toLowerCase().indexOf(PdfPrinter.M("")) == -1) {
				if (!baseName.equalsIgnoreCase(FdfParser.M(""))
						&& !baseName.equalsIgnoreCase(PdfPrinter.M(""))
						&& !baseName.equalsIgnoreCase(FdfParser.M(""))
						&& !baseName.equalsIgnoreCase(PdfPrinter.M(""))) {
					if (!baseName.equalsIgnoreCase(FdfParser.M(""))
							&& !baseName.equalsIgnoreCase(PdfPrinter.M(""))
							&& !baseName.equalsIgnoreCase(FdfParser.M(""))) {
						// One name here gets the special table; the rest of this group use the
						// Helvetica tables by bold and italic.
						if (baseName.equalsIgnoreCase(PdfPrinter.M("")))
							widths = (int[]) NonEmbeddedFont.specialFontWidths.clone();
						else if (isBold && !isItalic)
							widths = (int[]) NonEmbeddedFont.helveticaBoldWidths.clone();
						else if (isBold && isItalic)
							widths = (int[]) NonEmbeddedFont.helveticaBoldItalicWidths.clone();
						else if (!isBold && isItalic)
							widths = (int[]) NonEmbeddedFont.helveticaItalicWidths.clone();
						else
							widths = (int[]) NonEmbeddedFont.helveticaWidths.clone();
					} else {
						widths = (int[]) NonEmbeddedFont.otherSpecialFontWidths.clone();
					}
				} else {
					// fixed-pitch font: every glyph has the same width
					widths = new int[315];
					for (int i = 0; i < 315; i++)
						widths[i] = 600;
				}
			} else if (isBold && !isItalic) {
				// This group uses the alternative tables; the four bold and italic branches cover
				// every combination, so widths is always set.
				widths = (int[]) NonEmbeddedFont.altBoldWidths.clone();
			} else if (isBold && isItalic) {
				widths = (int[]) NonEmbeddedFont.altBoldItalicWidths.clone();
			} else if (!isBold && isItalic) {
				widths = (int[]) NonEmbeddedFont.altItalicWidths.clone();
			} else if (!isBold && !isItalic) {
				widths = (int[]) NonEmbeddedFont.altWidths.clone();
			}
		} else if (isBold && !isItalic) {
			widths = (int[]) NonEmbeddedFont.helveticaBoldWidths.clone();
		} else if (isBold && isItalic) {
			widths = (int[]) NonEmbeddedFont.helveticaBoldItalicWidths.clone();
		} else if (!isBold && isItalic) {
			widths = (int[]) NonEmbeddedFont.helveticaItalicWidths.clone();
		} else if (!isBold && !isItalic) {
			widths = (int[]) NonEmbeddedFont.helveticaWidths.clone();
		}
		return widths;
	}

	protected String getSimilarFont(String name) {
		// A null or blank name is replaced by a default name before matching.
		if (name == null || name.trim().equals(""))
			name = PdfPrinter.M("");
		String result = "";
		int commaPos = name.indexOf(",");
		if (commaPos > 0) {
			name = name.substring(0, commaPos);
		} else {
			int separatorPos = name.indexOf(FdfParser.M(""));
			if (separatorPos > 0)
				name = name.substring(0, separatorPos);
		}
		int prefixPos = name.indexOf(PdfPrinter.M(""));
		if (prefixPos > 0)
			name = name.substring(prefixPos + 1);
		name = name.replaceAll(FdfParser.M(""), "");
		// The family list is fetched from the graphics environment once and reused.
		if (availableFontFamilyNames == null)
			availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < availableFontFamilyNames.length; i++) {
			String family = availableFontFamilyNames[i];
			// An exact, case-sensitive match after both sides are normalised the same way; no
			// match returns an empty string.
			if (name.compareTo(family.replaceAll(PdfPrinter.M(""), "")) == 0)
				return family;
		}
		return result;
	}

	public void updateTextPosition(float xCoord, float yCoord) {
		// Td moves from the start of the current line because it restarts from lastTd_GState; two
		// Td 0 -14 calls move 28 units down in total.
		yCoord = -yCoord;
		AffineTransform translate = AffineTransform.getTranslateInstance(xCoord, yCoord);
		if(lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();
		matrix.concatenate(translate);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}


	public void updateTextPositionAndSetLeading(float xCoord, float yCoord) {
		// TD also sets the leading to the negated y offset: TD 0 -14 leaves textLead 14 and moves
		// 14 down.
		textLead    = -yCoord;
		yCoord   =  textLead;
		AffineTransform translate = AffineTransform.getTranslateInstance(xCoord, yCoord);
		if(lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();
		matrix.concatenate(translate);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}


	public void updateTextMatrix(float elm11, float elm12, float elm21,
			float elm22, float xCoord, float yCoord) {
		// A Tm outside a text block starts one.
		if(!isTextBegun)
			beginText();
		elm21 = -elm21;
		elm12 = -elm12;
		// Tm replaces rather than concatenates. It starts from the matrix at BT or q, or from a cm
		// made inside the text block, and negates b, c and f like updateCM; Tm 1 0 0 1 72 720
		// becomes a translation by (72, -720) from that base.
		matrix = (AffineTransform)transformForTm.clone();
		if(lastCM_GState_After_BT != null)
			matrix = (AffineTransform)lastCM_GState_After_BT.clone();
		is_cm_after_BT = false;
		AffineTransform tfm = new AffineTransform(elm11, elm12, elm21, elm22, xCoord, -yCoord);
		matrix.concatenate(tfm);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;

		FTRmMatrix = (AffineTransform)matrix.clone();
	}


	public void updateTextLead(float param) {
		textLead = param;
	}

	public void updateTextRise(float param) {
		textRise = param;
	}

	public void updateTextRenderMode(int textRenderMode) {
		this.textRenderMode = textRenderMode;
	}

	public void moveToStartOfNextLine() {
		float tx =  0;
		// T* moves down by textLead, which is positive downward in the flipped space: textLead 14
		// moves 14 down.
		float ty =  textLead;

		AffineTransform translate = AffineTransform.getTranslateInstance(tx, ty);
		if(lastTd_GState != null)
			matrix = (AffineTransform)lastTd_GState.clone();
		matrix.concatenate(translate);
		lastTd_GState = (AffineTransform)matrix.clone();
		isTd_used = false;
		FTRmMatrix = (AffineTransform)matrix.clone();
	}

	public void moveTo(float param1, float param2) {
		param2 = - param2;  //Flipping
		generalPath.moveTo(param1, param2);
		// A new subpath reopens the path for the close operators.
		isPathReset = false;
	}

	public void lineTo(float param1, float param2) {
		param2   = - param2;  //Flipping
		// A lineTo before any moveTo is ignored.
		if(generalPath.getCurrentPoint() != null)
			generalPath.lineTo(param1, param2);
	}

	public void rectangleTo(double param1, double param2, double param3, double param4) {
		// A negative height draws the rectangle below y; the subpath is closed after the four
		// corners.
		moveTo((float)param1, (float)(param2));
		lineTo((float)(param1+param3), (float)(param2));
		lineTo((float)(param1+param3), (float)(param2+param4));
		lineTo((float)param1, (float)(param2+param4));

	    generalPath.closePath();
	}

	protected void flattenGeneralPath(double flatness) {
		// The flattened path keeps the winding rule of the original.
		PathIterator pathIterator = generalPath.getPathIterator(null, flatness);
		GeneralPath flattened = new GeneralPath(generalPath.getWindingRule());
		flattened.append(pathIterator, false);
		generalPath = flattened;
	}

	public void clipPath() {
		// W and W* only set flags; the clip is built here from the current path. Non-zero is
		// applied first and even-odd second, so even-odd wins when both flags are set. The path is
		// then emptied.
		if(generalPath.getCurrentPoint()!=null) {
			currPdfViewerClip = null;
			if(isClippingNonZero)
			{
				generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
				currPdfViewerClip = new ClipPath(generalPath);
				isClippingNonZero = false;
			}

			if(isClippingEvenOdd)
			{
				generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				currPdfViewerClip = new ClipPath(generalPath);
				isClippingEvenOdd = false;
			}
			generalPath = new GeneralPath();
			isPathReset = true;
		}else {
			// With no current path, a pattern cell in progress is marked as clipping instead.
			if(patternCell!=null)
				patternCell.clipShape=true;
		}
	}

	public void strokePath(String param) {
		// When param equals the compared operator name and the path is still open, the subpath is
		// closed before stroking.
		if(param.equals("") && !isPathReset) {
		    generalPath.closePath();
			isPathReset = false;
		}

		// Reapplies the dash from its strings so the pen matches after restores.
		if (dashPattern!=null)
			setDashPattern(dashPattern, dashPhase);

		AffineTransform ctm = null;

		// The shape's transform is the last cm matrix, or null when no cm has followed the last q
		// or Q.
		if(lastCM_GState != null) {
			ctm = (AffineTransform)lastCM_GState.clone();
		}
		boolean isFill = false;
		boolean isStroke = true;
		boolean isPattern  = false;
		boolean isPatternStroke = false;
		if(patternGraphicsState != null) {
			isPattern  = patternGraphicsState.isPatternFill;
			isPatternStroke = patternGraphicsState.isPatternStroke;
		}
		// Pen and brush are cloned so colour changes after this call do not alter the shape.
		currPdfViewerShape = new PaintedShape(generalPath,ctm,(PdfPen)pdfPen.clone(),(PdfBrush)pdfBrush.clone(),isFill,isStroke,isPattern,isPatternStroke);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	public void fillPath() {
		// f fills with the non-zero rule and does not touch the dash.
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);
		AffineTransform ctm = null;
		if(lastCM_GState != null) {
			ctm = (AffineTransform)lastCM_GState.clone();
		}
		boolean isFill = true;
		boolean isStroke = false;
		boolean isPattern = false;
		boolean isPatternShadingFill = false;
		if(patternGraphicsState != null) {
			isPattern = patternGraphicsState.isPatternFill;
			// The pattern-stroke flag goes into the last argument slot.
			isPatternShadingFill = patternGraphicsState.isPatternStroke;
		}

		currPdfViewerShape = new PaintedShape(generalPath,ctm,(PdfPen)pdfPen.clone(),(PdfBrush)pdfBrush.clone(),isFill,isStroke,isPattern,isPatternShadingFill);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	public void fillPathUsingEvenOddRule() {

		// f* fills with the even-odd rule.
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		AffineTransform ctm = null;
		if(lastCM_GState != null) {
			ctm = (AffineTransform)lastCM_GState.clone();
		}
		boolean isFill = true;
		boolean isStroke = false;
		boolean isPattern = false;
		boolean isPatternShadingFill=false;
		if(patternGraphicsState != null) {
			isPattern = patternGraphicsState.isPatternFill;
			isPatternShadingFill = patternGraphicsState.isPatternStroke;
		}
		currPdfViewerShape = new PaintedShape(generalPath,ctm,(PdfPen)pdfPen.clone(),(PdfBrush)pdfBrush.clone(),isFill,isStroke,isPattern,isPatternShadingFill);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	public void fillStrokePathUsingNonZeroWindingRule() {

		// B fills with non-zero and strokes, reapplying the dash first.
		generalPath.setWindingRule(GeneralPath.WIND_NON_ZERO);

		if (dashPattern!=null)
			setDashPattern(dashPattern, dashPhase);

		AffineTransform ctm = null;
		if(lastCM_GState != null) {
			ctm = (AffineTransform)lastCM_GState.clone();
		}
		boolean isFill = true;
		boolean isStroke = true;
		boolean isPattern = false;
		boolean isPatternShadingFill = false;
		if(patternGraphicsState != null) {
			isPattern = patternGraphicsState.isPatternFill;
			isPatternShadingFill = patternGraphicsState.isPatternStroke;
		}
		currPdfViewerShape = new PaintedShape(generalPath,ctm,(PdfPen)pdfPen.clone(),(PdfBrush)pdfBrush.clone(),isFill,isStroke,isPattern,isPatternShadingFill);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	public void fillStrokePathUsingEvenOddRule() {

		// B* works like B with the even-odd rule.
		generalPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);

		if (dashPattern!=null)
			setDashPattern(dashPattern, dashPhase);

		AffineTransform ctm = null;
		if(lastCM_GState != null) {
			ctm = (AffineTransform)lastCM_GState.clone();
		}
		boolean isFill = true;
		boolean isStroke = true;
		boolean isPattern = false;
		boolean isPatternShadingFill = false;
		if(patternGraphicsState != null) {
			isPattern = patternGraphicsState.isPatternFill;
			isPatternShadingFill = patternGraphicsState.isPatternStroke;
		}
		currPdfViewerShape = new PaintedShape(generalPath,ctm,(PdfPen)pdfPen.clone(),(PdfBrush)pdfBrush.clone(),isFill,isStroke,isPattern,isPatternShadingFill);
		generalPath = new GeneralPath();
		isPathReset = true;
	}

	public void clipPathUsingNonZeroWindingRule() {
		// Takes effect at the next clipPath call.
		isClippingNonZero = true;
	}

	public void clipPathUsingEvenOddRule() {
		isClippingEvenOdd = true;
	}

	public void closePath() {
		// Closing is skipped right after a paint or clip; an exception from closing leaves the
		// path unchanged.
		if(!isPathReset) {
			try {
				generalPath.closePath();
			} catch (Exception e) {
				// ignored, the path stays as it is
			}
			isPathReset = false;
		}
	}

	public void closeFillStrokePathUsingNonZeroWindingRule() {
		// b closes only an open path, then fills and strokes.
		if(!isPathReset) {
		    generalPath.closePath();
			isPathReset = false;
		}
 		fillStrokePathUsingNonZeroWindingRule();
	}

	public void closeFillStrokePathUsingEvenOddRule() {
		// b* closes unconditionally before filling and stroking.
		generalPath.closePath();
		fillStrokePathUsingEvenOddRule();
	}

	public void drawXObject(String param) throws IOException, PdfException{
		// The name, without its leading slash, is looked up in the innermost resource dictionary
		// that defines it.
		Map map = getResourceDict(new PdfName("XObject"), new PdfName(param.substring(1))).getMap();
		Object ref = null;

		Object obj1 = map.get(new PdfName("XObject"));
		if(obj1 != null) {
			Map xObjectDict2 = null;
			if(obj1 instanceof PdfDict) {
				xObjectDict2 = ((PdfDict)obj1).map;
				ref = xObjectDict2.get(new PdfName(param.substring(1)));

			} else if (obj1 instanceof PdfIndirectReference) {
				// A referenced XObject dictionary is resolved and written back into the resource
				// map, so the next lookup finds it directly.
				PdfObject xObjectDict = page.originDoc.reader.dereference((PdfIndirectReference)obj1);
				xObjectDict2 = ((PdfDict)xObjectDict).map;
				map.put(new PdfName("XObject"),(PdfDict) xObjectDict);
				ref = ((PdfDict) xObjectDict).getValue(new PdfName(param.substring(1)));

			}

			// Only a referenced stream is drawn; any failure while building it is rethrown as a
			// PdfException with a fixed message.
			if(ref instanceof PdfIndirectReference) {
				try {
					PdfStream xObjectStream = (PdfStream)page.originDoc.reader.dereference((PdfIndirectReference)ref);
					createImage(xObjectStream,param.substring(1),xObjectDict2);
				}catch(Exception ex) {
					throw new PdfException(PdfMessages.getString(PdfPrinter.M("")));
				}
			}
		}
	}

	/**
	 * d0 is accepted and has no effect here.
	 */
	public void setCharWidth_d0(float param1, float param2) {

	}

	/**
	 * d1 is accepted and has no effect here.
	 */
	public void setChachedevice_d1(float param1, float param2, float param3,
			float param4, float param5, float param6) {

	}


	public void updateColorSpaceForStroke(String param) throws IOException, PdfException {
		// Strips the leading slash before looking the colour space up.
		String str = param.substring(1);
		strokeColorSpace = readColorSpace(str);
	}

	public void updateColorSpaceForFill(String param) throws IOException, PdfException {
		String str = param.substring(1);
		fillColorSpace = readColorSpace(str);
	}

	public void updateColorSpaceForStroke_SC(String[] param) {
		// A plain stroke colour ends a stroke pattern; a fill pattern is left alone.
		if(patternCell!=null && (patternGraphicsState.isPatternStroke)){
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(param, false, true);
	}

	public void updateColorSpaceForFill_sc(String[] param) {
		// A plain fill colour ends a fill pattern; a stroke pattern is left alone.
		if(patternCell!=null && (patternGraphicsState.isPatternFill)){
			patternCell = null;
			patternGraphicsState = null;
		}
		processFillandStroke(param, true, false);
	}

	public void updateStrokeColor_GRAY(float param) {
		if(patternCell!=null && (patternGraphicsState.isPatternStroke)){
			patternCell = null;
			patternGraphicsState = null;
		}
		if(param>1) // clamp the component to the range 0..1
			param = 1;
		if(param<0)
			param = 0;
		// Gray stroke ignores stroke alpha, while RGB stroke below passes CAPenValue.
		pdfPen.strokeColor = new Color(param, param, param);
	}

	public void updateStrokeColor_RGB(float param1, float param2, float param3) {
		if(patternCell!=null && (patternGraphicsState.isPatternStroke)){
			patternCell = null;
			patternGraphicsState = null;
		}
		if(param1>1) // clamp the components to the range 0..1
			param1 = 1;
		if(param1<0)
			param1 = 0;
		if(param2>1)
			param2 = 1;
		if(param2<0)
			param2 = 0;
		if(param3>1)
			param3 = 1;
		if(param3<0)
			param3 = 0;
		pdfPen.strokeColor = new Color(param1, param2, param3, CAPenValue);
	}

	public void updateStrokeColor_CMYK(float param1, float param2,float param3, float param4) {
		if(patternCell!=null && (patternGraphicsState.isPatternStroke)){
			patternCell = null;
			patternGraphicsState = null;
		}
		// CMYK stroke ignores alpha.
		pdfPen.strokeColor = convertCMYK2RGB(param1,param2,param3,param4);
	}

	public void updateFillColor_rgb(float param1, float param2, float param3) {
		if(patternCell!=null && (patternGraphicsState.isPatternFill)){
			patternCell = null;
			patternGraphicsState = null;
		}
		if(param1>1) // clamp the components to the range 0..1
			param1 = 1;
		if(param1<0)
			param1 = 0;
		if(param2>1)
			param2 = 1;
		if(param2<0)
			param2 = 0;
		if(param3>1)
			param3 = 1;
		if(param3<0)
			param3 = 0;
		// Fill alpha comes from caBrushValue; gray and CMYK fills below ignore it.
		pdfBrush.fillColor = new Color(param1, param2, param3,caBrushValue);

	}

	public void updateFillColor_gray(float param) {
		if(patternCell!=null && (patternGraphicsState.isPatternFill)){
			patternCell = null;
			patternGraphicsState = null;
		}
		if(param>1) // clamp the component to the range 0..1
			param = 1;
		if(param<0)
			param = 0;
		pdfBrush.fillColor = new Color(param, param, param);
	}

	public void updateFillColor_cmyk(float param1, float param2,float param3, float param4) {
		if(patternCell!=null && (patternGraphicsState.isPatternFill)){
			patternCell = null;
			patternGraphicsState = null;
		}
		pdfBrush.fillColor = convertCMYK2RGB(param1,param2,param3,param4);
	}

	/**
	 * Looks up a Shading resource by name and builds an axial (type 2) or radial (type 3) shading
	 * with the current matrix. Other types and entries that are not references are ignored. Errors
	 * are reported through sendRenderError rather than thrown.
	 */
	public void updateShadingPattern(String param) {
		try {
			String shadingName = param;
			shadingName = param.substring(1);
			PdfDict sDict = getResourceDict(new PdfName("Shading"), new PdfName(shadingName));
			PdfObject sObject = null;
			if(sDict!=null)
				sObject = (PdfDict)getObject(sDict.getValue(new PdfName("Shading")));
			if(sObject != null)
				while(!(sObject instanceof PdfDict))
					sObject = page.originDoc.reader.dereference(sObject);

			if(sObject instanceof PdfDict) {
				PdfDict shadingDict = (PdfDict)sObject;
				if(shadingDict.map.get(new PdfName(shadingName)) == null)
					return;
				PdfObject shadingObject = (PdfObject)shadingDict.map.get(new PdfName(shadingName));

				if(shadingObject instanceof PdfIndirectReference ) {
					shadingObject=page.originDoc.reader.dereference(shadingObject);
					PdfDict patShDict = null;
					if(shadingObject instanceof PdfDict)
						patShDict = (PdfDict) shadingObject;
					else if(shadingObject instanceof PdfStream)
						patShDict = ((PdfStream) shadingObject).streamDict;

					// A missing type leaves 0, which matches no case.
					int type =0;
					PdfObject typeNum = page.originDoc.reader.dereference(patShDict.getValue(new PdfName(FdfParser.M(""))));
					if(typeNum!=null)
						type = ((PdfNumber)typeNum).getInt();

					boolean isShadingPattern = true;
					ObjectShading objShading = null;
					switch(type)
					{
					case 2:
						objShading = new AxialShading(shadingObject, page, isShadingPattern, matrix);
						break;
					case 3:
						objShading = new RadialShading(shadingObject, page, isShadingPattern, matrix);
						break;
					}
					if(objShading ==null)
						return;
					currPdfViewerObjectShading = objShading;
				}
			 }
		} catch(Exception e) {
			sendRenderError(e);
		}
	}

	/**
	 * Picks the decoder from the last filter in the chain: code 6 (DCTDecode) goes to
	 * PdfImageDecoder, code 7 to CcittImageDecoder, and everything else to ImageBuilder.
	 */
	protected ImageHandler processInlineImageStream(PdfStream strm)  throws IOException, PdfException{
		DeviceContext context = new DeviceContext(strm, true, this);
		int[] filters = context.filterTypes;
		if(filters[filters.length - 1] == 6 ) {
			return new PdfImageDecoder(context);
		}else if(filters[filters.length - 1] == 7)
			return new CcittImageDecoder(context);
		else
			return new ImageBuilder(context);

	}

	/**
	 * Sets a tiling pattern as fill or stroke colour. The last operand names the pattern, which is
	 * resolved and cached per document. For PatternType 1 it is combined with an underlying colour
	 * read from the leading operands according to colorSpacetype. Other pattern types, or a name
	 * that is not found, fall back to a light gray fill or black stroke.
	 */
	protected void processPattern(String[] param1, boolean isFill, boolean isStroke, PdfColorSpace currentColorSpace, int colorSpacetype, Queue operandQueue){
		float cyan =0;
		float magenta=0;
		float yellow =0;
		float black=0;
		float red=0;
		float green=0;
		float blue=0;
		PdfObject patternSObject = null;
		try{
			String props;
			String pattName;
			props = param1[param1.length-1];
			pattName = props.substring(1);
			PdfDict patDict = getResourceDict(new PdfName("Pattern"), new PdfName(pattName));
			if(patDict!=null)
				patternSObject = (PdfDict)getObject(patDict.getValue(new PdfName("Pattern")));
			if(patternSObject != null)
				while(!(patternSObject instanceof PdfDict))
					patternSObject=page.originDoc.reader.dereference(patternSObject);

			if(patternSObject instanceof PdfDict && ((PdfDict)patternSObject).map.get(new PdfName(pattName)) != null) {
				PdfDict patDict2=(PdfDict)patternSObject;
				PdfObject patObject2 = (PdfObject)patDict2.map.get(new PdfName(pattName));

				if(patObject2 instanceof PdfIndirectReference) {
					PdfObject pattStream = page.originDoc.reader.dereference(patObject2);
					// The cache key is rebuilt from the resolved object's own number and
					// generation.
					PdfIndirectReference patIndRef = new PdfIndirectReference(pattStream.originalObjNo,pattStream.genNumber);
					if(document.renderResources.containsPattern(patIndRef))
						patternCell = document.renderResources.getPattern(patIndRef);
					else {
						patternCell = new PdfTilingPattern(pattStream, page);
						document.renderResources.addPattern(patIndRef, patternCell);
					}
					int patternType = 0;
					if(pattStream instanceof PdfStream)
						patternType = ((PdfInteger)((PdfStream)pattStream).streamDict.getValue(new PdfName("PatternType"))).getInt();
					else if(pattStream instanceof PdfDict)
						patternType = ((PdfInteger)((PdfDict)pattStream).getValue(new PdfName("PatternType"))).getInt();

					// A tiling pattern marks the fill or the stroke as patterned, whichever this
					// call is for.
					if(patternType == 1) {
						boolean isPattern = false;
						boolean isPatternShadingFill = false;
						if(isFill)
							isPattern  = true;
						else
							isPatternShadingFill = true;

						Color fillColor = null;
						Color strokeColor = null;
						// Types 28, 29 and 30 read 1, 3 or 4 numbers from operandQueue. The length
						// tests count the pattern name too, so 0.2 0.4 0.6 /P1 has length 4 and
						// passes the test for 3.
						switch(colorSpacetype){
						case 28:
							if(param1.length>=2){
								red = Float.parseFloat((String)operandQueue.poll());
								if(isFill)
									fillColor = new Color(red,red,red);
								else
									strokeColor = new Color(red,red,red);
							}
							else{
								if(isFill)
									fillColor = Color.LIGHT_GRAY;
								else
									strokeColor = Color.BLACK;
							}
							break;

						case 29:
							if(param1.length>=3){
								red = Float.parseFloat((String)operandQueue.poll());
								green = Float.parseFloat((String)operandQueue.poll());
								blue = Float.parseFloat((String)operandQueue.poll());
								if(isFill)
									fillColor = new Color(red,green,blue);
								else
									strokeColor = new Color(red,green,blue);
							}
							else{
								if(isFill)
									fillColor = Color.LIGHT_GRAY;
								else
									strokeColor = Color.BLACK;
							}
							break;

						case 30:
							if(param1.length>=4){
								cyan = Float.parseFloat((String)operandQueue.poll());
								magenta = Float.parseFloat((String)operandQueue.poll());
								yellow = Float.parseFloat((String)operandQueue.poll());
								black = Float.parseFloat((String)operandQueue.poll());
								Color pdfColor = convertCMYK2RGB(cyan,magenta, yellow, black);
								if(isFill)
									fillColor = pdfColor;
								else
									strokeColor = pdfColor;
							}
							else{
								if(isFill)
									fillColor = Color.LIGHT_GRAY;
								else
									strokeColor = Color.BLACK;
							}
							break;

						default:
							if(isFill)
								fillColor = Color.LIGHT_GRAY;
							else
								strokeColor = Color.BLACK;
							break;
						}
						patternGraphicsState = new PdfPatternGraphicsState(isPattern,isPatternShadingFill, fillColor,strokeColor);

					}else
						patternCell = null;
				}
			}

			// Also reached when the name is not found or the pattern is not tiling.
			if(patternCell == null) {
				if(isFill)
					pdfBrush.fillColor = Color.LIGHT_GRAY;
				else
					pdfPen.strokeColor = Color.BLACK;
			}
		}catch(Exception e){
			sendRenderError(e);
		}
	}

	/* Approximates CMYK to RGB by interpolating between the colours of the sixteen CMYK corners. */
	protected Color convertCMYK2RGB(float Cyan,float Magenta, float Yellow,float Black){
		// Each corner weight is a product of c or 1-c per channel, and the weights sum to 1. All
		// zero puts weight 1 on white, giving (1, 1, 1). K = 1 alone gives (0.1373, 0.1216,
		// 0.1255), and C = 1 alone gives (0, 0.6784, 0.9373).
		double notCyan = 1.0f - Cyan;
		double notMagenta = 1.0f - Magenta;
		double notYellow = 1.0f - Yellow;
		double notBlack = 1.0f - Black;
		double red, green, blue;
		double F_Amount;
		float rgb[] = new float[3];

		F_Amount = notCyan * notMagenta * notYellow * notBlack;
		red = F_Amount;
		green = F_Amount;
		blue = F_Amount;

		F_Amount = notCyan * notMagenta * notYellow * Black;
		red = red + 0.1373 * F_Amount;
		green = green + 0.1216 * F_Amount;
		blue = blue + 0.1255 * F_Amount;

		F_Amount = notCyan * notMagenta * Yellow * notBlack;
		red = red + F_Amount;
		green = green + 0.949 * F_Amount;

		F_Amount = notCyan * notMagenta * Yellow * Black;
		red = red + 0.1098 * F_Amount;
		green = green + 0.102 * F_Amount;

		F_Amount = notCyan * Magenta * notYellow * notBlack;
		red = red + 0.9255 * F_Amount;
		blue = blue + 0.549 * F_Amount;

		F_Amount = notCyan * Magenta * notYellow * Black;
		red = red + 0.1412 * F_Amount;

		F_Amount = notCyan * Magenta * Yellow * notBlack;
		red = red + 0.9294 * F_Amount;
		green = green + 0.1098 * F_Amount;
		blue = blue + 0.1412 * F_Amount;

		F_Amount = notCyan * Magenta * Yellow * Black;
		red = red + 0.1333 * F_Amount;

		F_Amount = Cyan * notMagenta * notYellow * notBlack;
		green = green + 0.6784 * F_Amount;
		blue = blue + 0.9373 * F_Amount;

		F_Amount = Cyan * notMagenta * notYellow * Black;
		green = green + 0.0588 * F_Amount;
		blue = blue + 0.1412 * F_Amount;

		F_Amount = Cyan * notMagenta * Yellow * notBlack;
		green = green + 0.651 * F_Amount;
		blue = blue + 0.3137 * F_Amount;

		F_Amount = Cyan * notMagenta * Yellow * Black;
		green = green + 0.0745 * F_Amount;

		F_Amount = Cyan * Magenta * notYellow * notBlack;
		red = red + 0.1804 * F_Amount;
		green = green + 0.1922 * F_Amount;
		blue = blue + 0.5725 * F_Amount;

		F_Amount = Cyan * Magenta * notYellow * Black;
		blue = blue + 0.0078 * F_Amount;

		F_Amount = Cyan * Magenta * Yellow * notBlack;
		red = red + 0.2118 * F_Amount;
		green = green + 0.2119 * F_Amount;
		blue = blue + 0.2235 * F_Amount;

		rgb[0]=Clip01(red);
		rgb[1]=Clip01(green);
		rgb[2]=Clip01(blue);
		return new Color(rgb[0],rgb[1],rgb[2]);

	}

	/**
	 * Clamps to 0-1; NaN is neither below 0 nor above 1 and passes through.
	 */
	protected float Clip01(double param){
		if(param < 0)
			return 0.0f;
		if(param > 1)
			return 1.0f;
		else
			return (float)param;
	}

	protected String getActualtext(String tempStr)throws PdfException {
		String str1 = "";
		int i = 0;
		int initPos = 0;
		// The trimmed operand's first character picks the reader: '[' the TJ array parser, '(' the
		// literal reader and '<' the hex reader; anything else gives an empty string. An empty
		// operand makes charAt throw.
		tempStr = tempStr.trim();
		if(tempStr.charAt(initPos) == 91)//[
		{
			// Both outcomes of this scan call getTextFromSqrCurly.
			while(i<tempStr.length())
			{
				if(tempStr.charAt(initPos) == 40 || tempStr.charAt(initPos) == 60)
				{
					return getTextFromSqrCurly(tempStr);
				}
				i++;
				initPos = i;

			}
			return getTextFromSqrCurly(tempStr);

		}
		else if(tempStr.charAt(initPos) == 40)//(
		{
			str1 = getTextFromCurly(tempStr,true);
		}
		else if(tempStr.charAt(initPos) == 60)//<
		{
			str1 = getTextFromAngle(tempStr,true);
		}
		return str1;
	}

	/**
	 * Drops the first and last characters of the operand and maps the text through the CID encoder
	 * for composite fonts with encoder type 4. With isTJForms, TJWidthArray is reset to one slot
	 * more than the text length.
	 */
	protected String getTextFromCurly(String text, boolean isTJForms) throws PdfException {
		String tempStr = "";
		int endPos = text.length()-1;
		String str = "";
		text = text.substring(1, endPos);
		if((pdfViewerFont).isComposite && (pdfViewerFont.encoderType == 4)){
			if(this.pdfViewerFont.isEmbedded())
				str = ((CidFontEncoder)pdfViewerFont).getCIDTextForEmbFont(text, false, null);
			else
				str = ((CidFontEncoder)pdfViewerFont).getCIDTextForNonEmbFont(text, false, null);
		} else
			str = text;
		if(isTJForms){
			TJWidthArray = new float[str.length()+1];
		}
		tempStr = str;
		return tempStr;
	}



	/**
	 * Reads a hex string two digits per character, from index 1 up to '>'. <48656C> gives
	 * characters 0x48, 0x65 and 0x6C, and a lone final digit is padded with 0, so <4> gives 0x40.
	 * Composite CID fonts with encoder type 4 decode the whole string through the encoder instead.
	 */
	protected String getTextFromAngle(String text,boolean isTJForms) throws PdfException {
		String tempStr = "";
		String tempStr1 = "";
		String str1 = text;
		int endPos = str1.length()-1;
		String str = "";
		int i=0;
		String str2="";
		int charCode=0;
		i++;
		// drop the white space inside the hex string
		StringBuffer sb1=new StringBuffer();
		for(int k=0;k<str1.length();k++) {
			char ch1=str1.charAt(k);
			if((ch1!=' ')&&(ch1!='\t')&&(ch1!='\n'))
				sb1.append(ch1);
		}
		str1 = sb1.toString();
		if((pdfViewerFont).isComposite && (pdfViewerFont.encoderType == 4)){
			if(this.pdfViewerFont.isEmbedded()) {
				str = ((CidFontEncoder)pdfViewerFont).getCIDTextForEmbFont(str1, true, null);
				str2 = str;
			} else {
				str = ((CidFontEncoder)pdfViewerFont).getCIDTextForNonEmbFont(str1, true, null);
				str2 = str;
			}
		} else {
			while(i<endPos && str1.charAt(i) != 62) {
				tempStr = tempStr + str1.charAt(i++);

				// an odd final digit is padded with '0'
				if(str1.charAt(i) == 62)
					tempStr = tempStr + '0';
				else
					tempStr = tempStr + str1.charAt(i);
				// Each pair is parsed in base 16; a digit that is not hex makes parseInt throw.
				charCode = Integer.parseInt(tempStr,16);


				// tempStr1 is empty here, so this clears the pair buffer for the next character.
				tempStr = tempStr1;
				str2 = str2+(char)charCode;
				i++;
			}
			str = str2;
		}
		int length = str.length();
		if(isTJForms){
			TJWidthArray = new float[length+1];
		}
		tempStr = str2;
		return tempStr;
	}

	/**
	 * Parses a TJ array into the shown text and TJWidthArray. Literal strings, with nesting and
	 * escapes, and hex strings are appended; numbers between them are summed into width
	 * adjustments. Entry 0 holds the adjustment before the first character and entry k + 1 the one
	 * after character k; other slots get 0. A leading -50, a string decoding to two characters,
	 * then 120 give {-50, 0, 120}.
	 */
	protected String getTextFromSqrCurly(String str2) throws PdfException {
		String str ="", tempStr = "";
		String tempStr1 = "";
		String str1 = str2;
		String numStr = "";
		int strLevelCheck = 0;
		int chCl = 0;
		int j =0,i;
		ArrayList<Float> widthList = new ArrayList<Float>();
		boolean isEntryInWidhList = false; //check if width value was added to the width array
		firstTJCharWidthBeforeParan = false;
		StringBuilder sbNumbers = new StringBuilder();

		int endPos = str1.length();
		endPos=endPos-1;
		i = 0;
		i++;
		while(i<endPos){
			String nums=sbNumbers.toString().trim();
			// Reaching a string flushes the numbers gathered since the last one into a single
			// adjustment.
			if(str1.charAt(i) == 40 || (str1.charAt(i) == 60 && nums.length() > 0)) //check for '(' or '<' after numbers
			{
				//add the preceding number as the width before the next string
				if (nums.length() > 0) {
					float floatValue = sumFloatTokens(nums);
					widthList.add(new Float(floatValue));
					isEntryInWidhList = true;
					firstTJCharWidthBeforeParan = true;
					sbNumbers.delete(0, sbNumbers.length()); //clear
				}

				// A '<' after numbers only flushes them; the next pass reads it as a hex string.
				if(str1.charAt(i) != 40)
					continue;
				strLevelCheck = 1;  //found '('
				// j tracks parenthesis depth; only parentheses inside the outermost pair become
				// text.
				j++;

				if(j>1){
					tempStr = tempStr+str1.charAt(i);
					chCl++;
				}
				i++;
				continue;
			}
			// \f, \b, \r and \n give control characters, and up to three digits are read as octal
			// (\101 gives 'A', 65). Any other escaped character, such as \( or \\, is taken
			// literally.
			if(str1.charAt(i) == '\\'){  //escape sequence
				i++;
				if(str1.charAt(i) == 'f')
					tempStr = tempStr + '\f';
				else if(str1.charAt(i) == 'b')
					tempStr = tempStr + '\b';
				else if(str1.charAt(i) == 'r')
					tempStr = tempStr + '\r';
				else if(str1.charAt(i) == 'n')
					tempStr = tempStr + '\n';
				else if(Character.isDigit(str1.charAt(i))) {
					// up to three octal digits
					int octalEnd = i + 1;
					while(octalEnd < str1.length() && octalEnd - i < 3 && Character.isDigit(str1.charAt(octalEnd)))
						octalEnd++;
					tempStr = tempStr + String.valueOf((char)Integer.parseInt(str1.substring(i, octalEnd), 8));
					i = octalEnd - 1;
				}
				else
					tempStr = tempStr + str1.charAt(i);
				i++;
				tempStr1 = "";
				chCl++;
				continue;
			}
			// A closing parenthesis that brings the depth to 0 ends the string; at greater depth
			// it is kept as text.
			if(str1.charAt(i) == 41){  //found ')'
				j--;
				i++;
				if(j==0){
					String str3 = getTextFromCurly(PdfPrinter.M("")+tempStr+FdfParser.M(""), false);
					// An empty string still contributes one character, U+FFFF, so it keeps a width
					// slot.
					if(str3.equals(""))
						str3 = String.valueOf('\uffff');
					int len = str3.length();
					str =str+str3;
					tempStr1 = "";
					tempStr = "";
					strLevelCheck = 0;
					// At ']' the string's slots are added and no number follows.
					if(str1.charAt(i) == 93){
						if (!isEntryInWidhList) {
							len += 1; //no of widths should be len+1
							isEntryInWidhList = true;
						}
						for (int k = 0; k < len; k++) {
							widthList.add(new Float(0.0f));
						}
						chCl = 0;
						continue;
					}
					if (!isEntryInWidhList) {
						len += 1; //no of widths should be len+1
					}
					isEntryInWidhList = true;

					for(int k = 0; k < len; k++){
						widthList.add(new Float(0.0f));
					}

					numStr = "";
					// Collects the text up to the next string as the following number or numbers.
					while (str1.charAt(i) != 40 && str1.charAt(i) != 60 && i < endPos){
						numStr = numStr+str1.charAt(i);
						i++;
					}

					if(!numStr.trim().equals("") && !numStr.trim().equals(PdfPrinter.M("")))
					{
						// A following number replaces the zero slot after the string's last
						// character.
						widthList.remove(widthList.size() - 1); //contains extra empty entry, therefore remove it
						float floatValue = sumFloatTokens(numStr);
						widthList.add(new Float(floatValue));
						isEntryInWidhList = true;
					}
					numStr = "";
					chCl = 0;
					continue;
				}
				tempStr = tempStr + str1.charAt(i - 1);
				chCl++;
				continue;

			}
			// Hex strings are read only outside literal strings.
			if(str1.charAt(i) == 60 && strLevelCheck == 0){ // '<' is found

				final StringBuffer sb = new StringBuffer();
				sb.append(str1.charAt(i++));
				while (str1.charAt(i) != 62) {
					sb.append(str1.charAt(i++));
				}
				sb.append(str1.charAt(i));

				String str3 = getTextFromAngle(sb.toString(), false);

				int len;
				if(str3.equals("")){
					str3 = String.valueOf('\uffff');
				}
				len = str3.length();
				str =str+str3;
				tempStr1 = "";

				if(str1.charAt(i) != 93){
					i++;
					if (!isEntryInWidhList) {
						len += 1; //no of widths should be len+1
					}
					isEntryInWidhList = true;

					for (int k = 0; k < len; k++) {
						widthList.add(new Float(0.0f));
					}
					numStr = "";

					while (str1.charAt(i) != 40 && str1.charAt(i) != 60 && str1.charAt(i) != 93){
						numStr = numStr+str1.charAt(i);
						i++;
					}

					if(!numStr.trim().equals("") && !numStr.trim().equals(FdfParser.M(""))){
						widthList.remove(widthList.size() - 1); //contains extra empty entry
						float floatValue = sumFloatTokens(numStr);
						widthList.add(new Float(floatValue));
						isEntryInWidhList = true;
					}else{
						// With no number after the hex string, an extra zero is inserted before
						// the last slot.
						widthList.add(widthList.size() - 1 ,new Float(0.0f));
					}

					numStr = "";
					chCl = 0;
					continue;


				} else {  //found ']'
					if (!isEntryInWidhList) {
						len += 1; //no of widths should be len+1
						isEntryInWidhList = true;
					}

					for (int k = 0; k < len; k++) {
						widthList.add(new Float(0.0f));
					}
					chCl = 0;
					continue;
				}
			}

			// Inside a literal the character becomes text; outside, it is gathered as part of a
			// number.
			if(strLevelCheck != 0){
				tempStr = tempStr + (tempStr1 + str1.charAt(i));
				chCl++;
				tempStr1 = "";
			}
			else
				sbNumbers.append(str1.charAt(i)); //digits between [ and (
			i++;
		}

		// Characters of a string that was never closed still get zero widths.
		if (chCl > 0) { //enter width values for the remaining characters
			for (int k = 0; k < chCl; k++) {
				widthList.add(new Float(0.0f));
			}
		}

		//we can have numbers alone, and no string
		if(str.isEmpty() && sbNumbers.length() > 0) {
			float floatValue = sumFloatTokens(sbNumbers.toString().trim());
			widthList.add(new Float(floatValue));
			sbNumbers.delete(0, sbNumbers.length()); //clear
		}

		if (widthList != null) {
			// One slot per shown character plus one, filled from widthList in order.
			TJWidthArray = new float[str.length() + 1];
			for (int k = 0; k < TJWidthArray.length; k++) {
				TJWidthArray[k] = ((Float) widthList.get(k)).floatValue();
			}
		}
		tempStr = str;
		return tempStr;
	}

	/*To find simple sum of all float numbers in the string */
	private float sumFloatTokens(String word) {
		// Sums the tokens split by the tokenizer's delimiters. A token that does not parse adds
		// its leading digits, taking a leading minus sign and skipping any other first character.
		// "12.5.3" adds 12 and "-5x" adds -5, while a one-character token that does not parse adds
		// nothing.
		float tokenFloat;
		StringTokenizer qTokens = new StringTokenizer(word, PdfPrinter.M(""));

		tokenFloat = 0.0f;
		while (qTokens.hasMoreTokens()) {
			String tokenFloatStr = qTokens.nextToken();
			try {
				tokenFloat += (Float.parseFloat(tokenFloatStr.trim()));
			} catch (Exception e) {
				// use the leading numeric part of a malformed token
				String str = tokenFloatStr.trim();
				String strNumber="";
				char ch= str.charAt(0);
				if(Character.isDigit(ch)||ch=='-')
				strNumber=strNumber+ch;
				if(str.length()>1) {
					for(int k=1;k<str.length()&&Character.isDigit((ch=str.charAt(k)));k++)
						strNumber=strNumber+ch;
					if(strNumber.length()>0)
						tokenFloat += (Float.parseFloat(strNumber));
				}
			}
		}
		return tokenFloat;
	}

	protected void iccRGBFillandStroke(boolean isFill, String[] param1){
		float red = 0;
		float green = 0;
		float blue = 0;
		float rgb[] = null;

		// One operand becomes a gray triple and three or more use the first three, without
		// clamping; any other count leaves rgb null, and the exception reaches the caller's
		// handler.
		if(param1.length == 1) {
			red= Float.parseFloat(param1[0]);
			rgb = new float[3];
			rgb[0]=red;
			rgb[1]=red;
			rgb[2]=red;

		} else	if(param1.length >= 3){
			red = Float.parseFloat(param1[0]);
			green = Float.parseFloat(param1[1]);
			blue = Float.parseFloat(param1[2]);
			rgb = new float[3];
			rgb[0] = red;
			rgb[1] = green;
			rgb[2] = blue;
		}
		if(isFill)
			pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
		else
			 pdfPen.strokeColor = new Color(rgb[0],rgb[1], rgb[2]);
	}

	protected void iccGrayFillandStroke(boolean isFill, String[] param1){
		float red = 0;
		ICC_Profile prof = null;
		byte[] iccData = null;
		float rgb[] = new float[3];
		ICC_ColorSpace grayIccColrSpace;

		red = Float.parseFloat(param1[0]);
		// With id 7 the gray value is converted through the ICC profile bytes held by the fill
		// colour space; otherwise it is clamped and used as a plain gray.
		if(fillColorSpace != null && fillColorSpace.colorspaceId == 7){
			final ByteBuffer iccDataBuf = fillColorSpace.colorspaceStream.streamBuffer;
			iccData = new byte[iccDataBuf.limit()];
			// The profile buffer is rewound and copied up to its limit.
			iccDataBuf.position(0);
			iccDataBuf.get(iccData, 0, iccDataBuf.limit());
			prof = ICC_ProfileGray.getInstance(iccData);
			grayIccColrSpace = new ICC_ColorSpace(prof);
			rgb = grayIccColrSpace.toRGB(new float[]{red});
			if(isFill)
				pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
			else
				 pdfPen.strokeColor = new Color(rgb[0],rgb[1],rgb[2]);
		}
		else {
			grayFillandStroke(isFill,red);
		}
	}

	protected void grayFillandStroke(boolean isFill, float param1){
		float red= -1.0f;
		boolean fillFlag = isFill;
		red= (float) param1;
		// Clamped to 0-1, so 1.2 becomes 1 instead of making the Color constructor throw.
		if(red<0)
		{
			red=0;
		}else if(red>1)
		{
			red=1;
		}


		if(fillFlag)
		{
			pdfBrush.fillColor = new Color(red,red,red);
		}
		else
		{
			 pdfPen.strokeColor = new Color(red,red,red);
		}
	}

	protected void rgbFillnStroke(boolean isFill, String[] param1){
		float red = Float.parseFloat(param1[0]);
		float green = Float.parseFloat(param1[1]);
		float blue = Float.parseFloat(param1[2]);
		boolean fillFlag = isFill;
		// Each component is clamped to 0-1 in the same way.
		if(red>1)
		{
			red=1;
		}else if(red<0)
		{
			red=0;
		}
		if(green>1)
		{
			green=1;
		}else if(green<0)
		{
			green=0;
		}
		if(blue>1)
		{
			blue=1;
		}
		else if(blue<0)
		{
			blue=0;
		}

		if(fillFlag)
		{
			pdfBrush.fillColor = new Color(red,green,blue);
		}
		else
		{
			 pdfPen.strokeColor = new Color(red,green,blue);
		}
	}

	/**
	 * This method process ColorSpace.
	 * @param param1 The String param which conating the value of color.
	 * @param isFill boolean value to check Fill or Stroke.
	 */
	protected void processFillandStroke(String[] param1, boolean isFill, boolean isStroke) {

		// Sets the fill or stroke colour from operator operands, dispatching on the current colour
		// space's type code and, for colorant and ICC spaces, on its id. Without a colour space,
		// the operand count picks gray, RGB or CMYK. Numbers that do not parse give a light gray
		// fill or black stroke; other exceptions are reported through sendRenderError.
		float cyan =0;
		float magenta=0;
		float yellow =0;
		float black=0;
		float red=0;
		float green=0;
		float blue=0;
		// Operands are consumed in order by poll; param1 stays whole for helpers that index it.
		Queue operandQueue = new LinkedList(Arrays.asList(param1));

		try{
			PdfColorSpace currentColorSpace = null;
			if(isFill)
				currentColorSpace = fillColorSpace;
			else
				currentColorSpace = strokeColorSpace;

			if(currentColorSpace!=null){
				int colorSpacetype = currentColorSpace.colorspaceType;
				int subTypeColSpace = currentColorSpace.colorspaceId;
				switch(colorSpacetype){

				case 1: { //DeviceGray
					// Device gray values are not clamped here.
					float c = Float.parseFloat((String)operandQueue.poll());
					if(isFill)
						pdfBrush.fillColor = new Color(c, c, c);
					else
						 pdfPen.strokeColor = new Color(c, c, c);
					break;
				}
				case 2:	//DeviceRGB
					// A single RGB operand is used as gray.
					if(param1.length ==1){
						float c = Float.parseFloat((String)operandQueue.poll());
						if(isFill)
							pdfBrush.fillColor = new Color(c, c, c);
						else
							 pdfPen.strokeColor = new Color(c, c, c);
					}
					else if(param1.length == 3){
						rgbFillnStroke(isFill, param1);
					}
					break;
				case 3: //DeviceCMYK
					// A single CMYK operand is used for all four components.
					if(param1.length == 1){
						float c = Float.parseFloat((String)operandQueue.poll());
						if(isFill)
							pdfBrush.fillColor = convertCMYK2RGB(c,c,c,c);
						else
							pdfPen.strokeColor = convertCMYK2RGB(c,c,c,c);
					}
					else if(param1.length == 4){
						cyan = Float.parseFloat((String)operandQueue.poll());
						magenta = Float.parseFloat((String)operandQueue.poll());
						yellow = Float.parseFloat((String)operandQueue.poll());
						black = Float.parseFloat((String)operandQueue.poll());
						if(isFill)
							pdfBrush.fillColor = convertCMYK2RGB(cyan,magenta,yellow,black);
						else
							pdfPen.strokeColor = convertCMYK2RGB(cyan,magenta,yellow,black);
					}
					break;
				case 4:
				case 5:
				case 6: //indexed: the operand selects an entry of the lookup table
					// The operand is an index into the lookup table: with 3 components, index 2
					// reads bytes 6, 7 and 8, each divided by 255; four-component entries go
					// through convertCMYK2RGB.
					if(param1.length == 1) {
						int index = (int)Float.parseFloat((String)operandQueue.poll());
						IndexedColorSpace indxdCol = (IndexedColorSpace)currentColorSpace;
						ByteBuffer byteBuf = indxdCol.colorspaceStream.streamBuffer;
						byteBuf.position(0);
						int[] bytesArray = new int[byteBuf.capacity()];
						int j = 0;
						while(j<byteBuf.limit()){
							// Bytes are read as unsigned values, 0-255.
							bytesArray[j] = byteBuf.get()& 0xFF;
							j++;
						}

						int indxData = (indxdCol.componentCount)*index;
						int[] colrVal = new int[indxdCol.componentCount];
						j=0;
						while(j < colrVal.length){
							colrVal[j] = bytesArray[(indxData + j)];
							j++;
						}
						if(colrVal.length == 1){
							red = colrVal[0]/255.0f;
							green = red;
							blue = red;
						}
						else if(colrVal.length == 3){
							red = colrVal[0]/255.0f;
							green = colrVal[1]/255.0f;
							blue = colrVal[2]/255.0f;
						}
						else if(colrVal.length == 4){
							Color colr = convertCMYK2RGB(colrVal[0]/255.0f, colrVal[1]/255.0f, colrVal[2]/255.0f, colrVal[3]/255.0f);
							red = colr.getRed()/255.0f;
							green = colr.getGreen()/255.0f;
							blue = colr.getBlue()/255.0f;
						}
						if(isFill)
							pdfBrush.fillColor = new Color(red, green, blue);
						else
							 pdfPen.strokeColor = new Color(red, green, blue);
					}
					break;
				// Types 16 and 17 are handled as plain gray and RGB.
				case 16:
					grayFillandStroke(isFill, Float.parseFloat((String)operandQueue.poll()));
					break;
				case 17:
					rgbFillnStroke(isFill, param1);
					break;
				case 23:
				case 25:
					// For colorant spaces the id picks the family: gray-like and RGB-like ids read
					// rgbList, and CMYK-like ids read cmykList.
					switch(subTypeColSpace){
					case 7:
					case 12:
					case 13:
					case 18:
					case 20: {
						// With validated colorants, each listed name takes the next operand in
						// list order, and unlisted components stay 0.
						if(currentColorSpace.validColors) {
							ArrayList list1 = currentColorSpace.rgbList;
							for(int l= 0;l<list1.size();l++){
								if(list1.get(l).equals(FdfParser.M("")))
									red = Float.parseFloat((String)operandQueue.poll());
								else if(list1.get(l).equals(PdfPrinter.M("")))
									green = Float.parseFloat((String)operandQueue.poll());
								else if(list1.get(l).equals(FdfParser.M("")))
									blue = Float.parseFloat((String)operandQueue.poll());
							}
							if(isFill)
								pdfBrush.fillColor = new Color(red, green, blue);
							else
								 pdfPen.strokeColor = new Color(red,green, blue);
							break;
						}
						// Otherwise the tint function maps the operands and its first output
						// becomes a gray. A null result gives a white fill or black stroke, and no
						// function leaves the colour as it was.
						if(param1.length > 0){
							float[] colorValues = new float[param1.length];
							for(int l=0; l< param1.length; l++)
								colorValues[l] = Float.parseFloat(param1[l]);

							if(currentColorSpace.altImageFunction != null){
								float[] alternateValue = null;
								if(currentColorSpace.altImageFunction instanceof PdfSampledFunction)
									alternateValue = ((PdfSampledFunction)currentColorSpace.altImageFunction).getAlternateColorValues(colorValues);
								else if(currentColorSpace.altImageFunction instanceof ExponentialFunction)
									alternateValue = ((ExponentialFunction)currentColorSpace.altImageFunction).getAlternateColorValues(colorValues);
								Color c;
								if(alternateValue != null)
									c = new Color(alternateValue[0], alternateValue[0], alternateValue[0]);
								else
									c = isFill ? Color.WHITE : Color.BLACK;
								if(isFill)
									pdfBrush.fillColor = c;
								else
									 pdfPen.strokeColor = c;
							}
						}
						break;
					}
					case 8:
					case 11:
					case 14:
					case 19:
					case 21: {
						if(currentColorSpace.validColors) {
							ArrayList list = currentColorSpace.rgbList;
							for(int l= 0;l<list.size();l++){
								if(list.get(l).equals(PdfPrinter.M("")))
									red = Float.parseFloat((String)operandQueue.poll());
								else if(list.get(l).equals(FdfParser.M("")))
									green = Float.parseFloat((String)operandQueue.poll());
								else if(list.get(l).equals(PdfPrinter.M("")))
									blue = Float.parseFloat((String)operandQueue.poll());
							}
							if(isFill)
								pdfBrush.fillColor = new Color(red, green, blue);
							else
								 pdfPen.strokeColor = new Color(red,green, blue);
							break;
						}
						// For RGB-like ids the tint function's first three outputs are the colour;
						// without a function the fill turns gray and the stroke black.
						if(param1.length > 0){
							float[] colorValues = new float[param1.length];
							if(currentColorSpace.altImageFunction != null){
								for(int l=0; l< param1.length; l++)
									colorValues[l] = Float.parseFloat(param1[l]);
								float[] alternateValue = null;
								if(currentColorSpace.altImageFunction instanceof PdfSampledFunction)
									alternateValue = ((PdfSampledFunction)currentColorSpace.altImageFunction).getAlternateColorValues(colorValues);
								else if(currentColorSpace.altImageFunction instanceof ExponentialFunction)
									alternateValue = ((ExponentialFunction)currentColorSpace.altImageFunction).getAlternateColorValues(colorValues);
								if(isFill)
									pdfBrush.fillColor = new Color(alternateValue[0], alternateValue[1], alternateValue[2]);
								else
									 pdfPen.strokeColor = new Color(alternateValue[0], alternateValue[1], alternateValue[2]);
								break;
							}
							for(int l=0; l< param1.length; l++)
								colorValues[l] = Float.parseFloat(param1[l]);
							if(isFill)
								pdfBrush.fillColor = Color.GRAY;
							else
								 pdfPen.strokeColor = Color.BLACK;
						}
						break;
					}
					case 9:
					case 10:
					case 15:
					case 22: {
						if(currentColorSpace.validColors) {
							ArrayList list = currentColorSpace.cmykList;
							Object[] operands = operandQueue.toArray();
							// With more operands than listed colorants, each colorant takes the
							// operand at its fixed CMYK position, 0 to 3, so the input is read as
							// a full four-value set.
							if(operandQueue.size() > list.size()) {
								// keep only the operands of the listed colorants
								Queue orderedQueue = new LinkedList();
								for(int k =0;k<list.size();k++){
									if(list.get(k).equals(FdfParser.M("")))
										orderedQueue.add(operands[0]);
									else if(list.get(k).equals(PdfPrinter.M("")))
										orderedQueue.add(operands[1]);
									else if(list.get(k).equals(FdfParser.M("")))
										orderedQueue.add(operands[2]);
									else if(list.get(k).equals(PdfPrinter.M("")))
										orderedQueue.add(operands[3]);
								}
								operandQueue = orderedQueue;
							}
							for(int l= 0;l<list.size();l++){
								if(list.get(l).equals(FdfParser.M("")))
									cyan = Float.parseFloat((String)operandQueue.poll());
								else if(list.get(l).equals(PdfPrinter.M("")))
									magenta = Float.parseFloat((String)operandQueue.poll());
								else if(list.get(l).equals(FdfParser.M("")))
									yellow = Float.parseFloat((String)operandQueue.poll());
								else if(list.get(l).equals(PdfPrinter.M("")))
									black = Float.parseFloat((String)operandQueue.poll());
							}
							if(isFill)
								pdfBrush.fillColor = convertCMYK2RGB(cyan,magenta,yellow,black);
							else
								 pdfPen.strokeColor = convertCMYK2RGB(cyan,magenta,yellow,black);
							break;
						}
						// Otherwise the tint function's four outputs go through convertCMYK2RGB; a
						// null result gives a white fill or black stroke.
						if(param1.length > 0){
							float[] colorValues = new float[param1.length];
							for(int l=0; l< param1.length; l++)
								colorValues[l] = Float.parseFloat(param1[l]);
							float[] alternateValue = null;
							if(currentColorSpace.altImageFunction instanceof PdfSampledFunction)
								alternateValue = ((PdfSampledFunction)currentColorSpace.altImageFunction).getAlternateColorValues(colorValues);
							else if(currentColorSpace.altImageFunction instanceof ExponentialFunction)
								alternateValue = ((ExponentialFunction)currentColorSpace.altImageFunction).getAlternateColorValues(colorValues);
							Color c;
							if(alternateValue != null)
								c = convertCMYK2RGB(alternateValue[0], alternateValue[1], alternateValue[2], alternateValue[3]);
							else
								c = isFill ? Color.WHITE : Color.BLACK;
							if(isFill)
								pdfBrush.fillColor = c;
							else
								 pdfPen.strokeColor = c;
						}
						break;
					}
					// Tint function output is converted through the base space's labToRGB.
					case 26: {
						if(param1.length > 0){
							float[] colorValues = new float[param1.length];
							for(int l=0; l< param1.length; l++)
								colorValues[l] = Float.parseFloat(param1[l]);
							float[] alternateValue = null;
							if(currentColorSpace.altImageFunction != null){
								if(currentColorSpace.altImageFunction instanceof PdfSampledFunction)
									alternateValue = ((PdfSampledFunction)currentColorSpace.altImageFunction).getAlternateColorValues(colorValues);
								else if(currentColorSpace.altImageFunction instanceof ExponentialFunction)
									alternateValue = ((ExponentialFunction)currentColorSpace.altImageFunction).getAlternateColorValues(colorValues);
							}
							TintTransform tintTrans = (TintTransform)currentColorSpace.baseColorspace;
							float rgb[] = tintTrans.labToRGB(alternateValue);
							if(isFill)
								pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
							else
								 pdfPen.strokeColor = new Color(rgb[0],rgb[1], rgb[2]);
						}
						break;
					}
					default:
						if(isFill)
							pdfBrush.fillColor = Color.LIGHT_GRAY;
						else
							 pdfPen.strokeColor = Color.BLACK;
						break;
					}
					break;
				// ICC spaces by id: 7 and 20 are gray, 8 and 21 RGB, and 9, 10 and 22 CMYK; other
				// ids get the default colours.
				case 24:
					switch(subTypeColSpace){
					case 7:
					case 20:
						iccGrayFillandStroke(isFill, param1);
						break;
					case 8:
					case 21:
						iccRGBFillandStroke(isFill, param1);
						break;
					case 9:
					case 10:
					case 22:
						if(param1.length == 1){
							float c = Float.parseFloat((String)operandQueue.poll());
							if(isFill)
								pdfBrush.fillColor = convertCMYK2RGB(c,c,c,c);
							else
								pdfPen.strokeColor = convertCMYK2RGB(c,c,c,c);
						}
						else if(param1.length == 4){
							cyan = Float.parseFloat((String)operandQueue.poll());
							magenta = Float.parseFloat((String)operandQueue.poll());
							yellow = Float.parseFloat((String)operandQueue.poll());
							black = Float.parseFloat((String)operandQueue.poll());
							if(isFill)
								pdfBrush.fillColor = convertCMYK2RGB(cyan,magenta,yellow,black);
							else
								pdfPen.strokeColor = convertCMYK2RGB(cyan,magenta,yellow,black);
						}
						break;
					default:
						if(isFill)
							pdfBrush.fillColor = Color.LIGHT_GRAY;
						else
							 pdfPen.strokeColor = Color.BLACK;
						break;
					}
					break;
				case 26: {
					float[] alternateValue = null;
					// One Lab operand is repeated three times; three or more use the first three.
					if(param1.length == 1) {
						red = Float.parseFloat((String)operandQueue.poll());
						alternateValue = new float[3];
						alternateValue[0] = red;
						alternateValue[1] = red;
						alternateValue[2] = red;
					}
					else if(param1.length >= 3){
						alternateValue = new float[3];
						alternateValue[0] = Float.parseFloat((String)operandQueue.poll());
						alternateValue[1] = Float.parseFloat((String)operandQueue.poll());
						alternateValue[2] = Float.parseFloat((String)operandQueue.poll());
					}
					if(currentColorSpace.colorspaceType == 26) {
						float rgb[] = ((TintTransform)currentColorSpace).labToRGB(alternateValue);
						if(isFill)
							pdfBrush.fillColor = new Color(rgb[0], rgb[1], rgb[2]);
						else
							 pdfPen.strokeColor = new Color(rgb[0],rgb[1], rgb[2]);
					}
					break;
				}
				case 27: //Pattern
					// Patterns receive the colour space id as their underlying colour type.
					processPattern(param1, isFill, isStroke, currentColorSpace, subTypeColSpace, operandQueue);
					break;
				default:
					if(isFill)
						pdfBrush.fillColor = Color.LIGHT_GRAY;
					else
						 pdfPen.strokeColor = Color.BLACK;
					break;
				}
			}else if(param1.length == 3){
				rgbFillnStroke(isFill, param1);
			}
			else if(param1.length == 4){
				cyan = Float.parseFloat((String)operandQueue.poll());
				magenta = Float.parseFloat((String)operandQueue.poll());
				yellow = Float.parseFloat((String)operandQueue.poll());
				black = Float.parseFloat ((String)operandQueue.poll());
				if(isFill)
					pdfBrush.fillColor = convertCMYK2RGB(cyan,magenta,yellow,black);
				else
					pdfPen.strokeColor = convertCMYK2RGB(cyan,magenta,yellow,black);
			}
			else if((param1.length == 1))
			{
				grayFillandStroke(isFill,Float.parseFloat((String)operandQueue.poll()));
			}
			else {
				if(isFill)
					pdfBrush.fillColor = Color.LIGHT_GRAY;
				else
					 pdfPen.strokeColor = Color.BLACK;
			}

		}catch(NumberFormatException e){
			// Operands that do not parse as numbers give the default colours.
			if(isFill)
				pdfBrush.fillColor = Color.LIGHT_GRAY;
			else
				 pdfPen.strokeColor = Color.BLACK;

		}catch(Exception e){
			sendRenderError(e);
		}
	}

	protected float[] stringToFloatArray(String param) {
		// Strips one leading '[' and trailing ']' and splits the rest; a piece that does not parse
		// becomes 0. "[]" yields one empty piece and so {0}, which setDashPattern treats as a
		// solid line.
		String str = param;
		float value[];
		int strPos;
		strPos = str.indexOf('[');
		if(strPos != -1)
			str = str.substring(strPos+1);

		strPos = str.lastIndexOf(']');
		if(strPos != -1)
			str = str.substring(0,strPos);

		str = str.trim();

		String pStrArray[] = str.split(PdfPrinter.M(""));
		value = new float[pStrArray.length];
		for (int i = 0; i < pStrArray.length; i++) {
			try {
				value[i] = Float.parseFloat(pStrArray[i]);
			}catch(NumberFormatException e) {
				value[i] = 0.0f;
			}
		}
		return value;
	}

	protected String floatArrayToString(float[] values) {
		// Joins the values between brackets with a separator string; null gives null, and an empty
		// array gives "[]". restoreGraphicsState uses it to rebuild dashPattern.
		if (values == null)
			return null;
		if (values.length > 0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			for (int i = 0; i < values.length; i++) {
				if (i == values.length - 1)
					buffer.append(String.valueOf(values[i]));
				else
					buffer.append(String.valueOf(values[i]) + FdfParser.M(""));
			}
			buffer.append("]");
			return buffer.toString();
		}
		return "[]";
	}

	protected void decompressStream(PdfStream stream) throws IOException, PdfException {
		// Streams without a Filter entry are left as they are.
		PdfObject filter = (PdfObject) stream.streamDict.map.get(new PdfName("Filter"));
		if (filter != null)
			decompByFilters(getDecompFilterType(filter), stream);
	}

	protected void decompByFilters(int[] filters, PdfStream stream) throws IOException, PdfException {
		// Filters run in array order, each replacing the stream's buffer, and code 0 stops the
		// chain. Codes 6 and above leave the data as it is, so [1, 6] inflates and then leaves the
		// DCT data encoded.
		for (int i = 0; i < filters.length; i++) {
			switch (filters[i]) {
			case 0:
				return;
			case 1:
				PdfFlateFilter.decompress(stream);
				break;
			case 2:
				stream.setBuffer(PdfAscii85Filter.decode(stream.getBuffer()));
				break;
			case 3:
				new PdfLZWDecoder(stream).decompress();
				break;
			case 4:
				stream.setBuffer(PdfRunLengthFilter.decode(stream.streamBuffer));
				break;
			case 5:
				stream.setBuffer(PdfAsciiHexFilter.decode(stream.getBuffer()));
				break;
			default:
				break;
			}
		}
	}

	protected int[] getDecompFilterType(Object filter) throws IOException, PdfException {
		// A single name gives a one-element array, and an unknown name gives {0}. In an array each
		// name maps separately and unknown ones become 0, so decompByFilters stops at them.
		int[] types = {0};
		if (filter instanceof PdfName) {
			String name = ((PdfName) filter).getString();
			if (name.equals("FlateDecode") || name.equals(""))
				return new int[]{1};
			if (name.equals("DCTDecode") || name.equals(""))
				return new int[]{6};
			if (name.equals("") || name.equals(""))
				return new int[]{2};
			if (name.equals("LZWDecode") || name.equals(FdfParser.M("")))
				return new int[]{3};
			if (name.equals("RunLengthDecode") || name.equals(""))
				return new int[]{4};
			if (name.equals("ASCIIHexDecode") || name.equals(""))
				return new int[]{5};
			if (name.equals(PdfPrinter.M("")) || name.equals(FdfParser.M("")))
				return new int[]{7};
			if (name.equals(PdfPrinter.M("")))
				return new int[]{9};
			if (name.equals(FdfParser.M("")))
				return new int[]{8};
			return types;
		}
		if (filter instanceof PdfArray) {
			List list = ((PdfArray) filter).getList();
			types = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// Every array element is cast to a name.
				String name = ((PdfName) list.get(i)).getString();
				if (name.equals("FlateDecode") || name.equals(""))
					types[i] = 1;
				else if (name.equals("LZWDecode") || name.equals(PdfPrinter.M("")))
					types[i] = 3;
				else if (name.equals("RunLengthDecode") || name.equals(""))
					types[i] = 4;
				else if (name.equals("DCTDecode") || name.equals(""))
					types[i] = 6;
				else if (name.equals("") || name.equals(""))
					types[i] = 2;
				else if (name.equals("ASCIIHexDecode") || name.equals(""))
					types[i] = 5;
				else if (name.equals(FdfParser.M("")) || name.equals(PdfPrinter.M("")))
					types[i] = 7;
				else if (name.equals(FdfParser.M("")))
					types[i] = 9;
				else if (name.equals(PdfPrinter.M("")))
					types[i] = 8;
				else
					types[i] = 0;
			}
		}
		return types;
	}

	protected byte[] getFontStream(PdfDict fontDesc, boolean[] isFontEmbedded) throws IOException, PdfException  {
		// Returns the decompressed bytes of the first font program present, checking FontFile,
		// FontFile2 and FontFile3 in that order. isFontEmbedded[0] is true when any of the three
		// entries exists, even if its stream cannot be read. isFontEmbedded[1] is true for a
		// six-character prefix with no lowercase letters before '+', as in ABCDEF+Name.
		if(fontDesc == null){
			isFontEmbedded[0] = false;
			isFontEmbedded[1] = false;
			return null;
		}

		ByteBuffer fontStream = null;
		final PdfName fontFileKey =new PdfName("FontFile");
		final PdfName fontFile2Key =new PdfName("FontFile2");
		final PdfName fontFile3Key =new PdfName("FontFile3");
		PdfObject fontFile =(PdfObject)fontDesc.map.get(fontFileKey);
		PdfObject fontFile2 =(PdfObject)fontDesc.map.get(fontFile2Key);
		PdfObject fontFile3 =(PdfObject)fontDesc.map.get(fontFile3Key);

		try {
			// A PdfNull entry is skipped here but still counts as present for isFontEmbedded
			// below.
			if((fontFile!=null)&&(!(fontFile instanceof PdfNull))) {
				PdfObject fontFileO=(PdfObject) getObject(fontFile);
				if(fontFileO instanceof PdfStream) {
					PdfStream pdfStream = (PdfStream)fontFileO;
					PdfStream bObj=pdfStream;
					pdfStream=bObj;
					PdfFilter.decompress(pdfStream);
					fontStream =  pdfStream.streamBuffer;
				}
			} else if((fontFile2!=null)&&(!(fontFile2 instanceof PdfNull))) {
				PdfObject fontFileO2=(PdfObject) getObject(fontFile2);
				if(fontFileO2 instanceof PdfStream) {
					PdfStream pdfStream = (PdfStream)fontFileO2;
					PdfStream bObj=pdfStream;
					pdfStream=bObj;
					PdfFilter.decompress(pdfStream);
					fontStream =  pdfStream.streamBuffer;
				}
			} else if((fontFile3!=null)&&(!(fontFile3 instanceof PdfNull))) {
				PdfObject fontFileO3=(PdfObject) getObject(fontFile3);
				if(fontFileO3 instanceof PdfStream) {
					PdfStream pdfStream = (PdfStream)fontFileO3;
					PdfStream bObj=pdfStream;
					pdfStream=bObj;
					PdfFilter.decompress(pdfStream);
					fontStream =  pdfStream.streamBuffer;
				}
			}
		} catch(PdfException pex){
			// A decompression failure leaves no bytes to return.
			fontStream =  null;
		}

		if(fontFile == null && fontFile2 == null && fontFile3 == null){
			isFontEmbedded[0] = false;
			isFontEmbedded[1] = false;
		}else{
			isFontEmbedded[0] = true;
			PdfName fontFontNameObj = (PdfName)getObject(fontDesc.getValue(new PdfName("FontName")));
			if(fontFontNameObj != null){
				String fontFontName = fontFontNameObj.getString();
				int plusPos = fontFontName.indexOf('+');
				String subsetFlag = "";
				if(plusPos != -1)
					subsetFlag = fontFontName.substring(0,plusPos);

				if(!(plusPos == 6  && subsetFlag.equals(subsetFlag.toUpperCase())))//if font is not subset
					isFontEmbedded[1] = false;
				else
					isFontEmbedded[1] = true;
			}
		}
		if(fontStream != null){
			// The copy has the buffer's capacity, but only the bytes up to its limit are filled.
			byte val[] = new byte[fontStream.capacity()];
			fontStream.position(0);
			fontStream.get(val,0,fontStream.limit());
			return val;
		}else
			return null;
	}

	protected PdfColorSpace readColorSpace(String param) throws PdfException, IOException {
		PdfColorSpace colorSpace = null;

		// Device names and Pattern build a new colour space each time. Other names are looked up
		// in the innermost ColorSpace resource that defines them, chasing references, and give
		// null when not found.
		if(param.equals("DeviceRGB") || param.equals(FdfParser.M("")) || param.equals(PdfPrinter.M("")))
			return new PdfColorSpace(2);
		if(param.equals("DeviceGray") || param.equals(FdfParser.M("")) || param.equals(""))
			return new PdfColorSpace(1);
		if(param.equals("DeviceCMYK") || param.equals(PdfPrinter.M("")) || param.equals(FdfParser.M("")))
			return new PdfColorSpace(3);
		if(param.equals("Pattern"))
			return new PdfColorSpace(27);

		HashMap resourceMap = (HashMap)getResourceDict(new PdfName("ColorSpace"), new PdfName(param)).getMap();

		if(resourceMap.containsKey(new PdfName("ColorSpace"))) {
			PdfObject sObject = (PdfObject)resourceMap.get(new PdfName("ColorSpace"));
			while(sObject instanceof PdfIndirectReference)
				sObject = page.originDoc.reader.dereference(sObject);
			if(sObject instanceof PdfDict) {
				PdfDict sDict = (PdfDict)sObject;
				if(sDict.map.containsKey(new PdfName(param))) {
					PdfObject csObject = (PdfObject)sDict.map.get(new PdfName(param));
					while(csObject instanceof PdfIndirectReference)
						csObject = page.originDoc.reader.dereference(csObject);
					colorSpace = getViewerColorspace(csObject);
				}
			}
		}
		return colorSpace;
	}

	protected PdfColorSpace getViewerColorspace(Object param) throws IOException, PdfException {
		PdfColorSpace colorSpace = null;
		// Names build a device colour space, and arrays are built by family name and cached by
		// object number; any other object gives null.
		if(param instanceof PdfName)
			return new PdfColorSpace(param, this);
		if(param instanceof PdfArray) {
			// array colour spaces are cached by object number
			if(colorSpaceCache != null) {
				if(colorSpaceCache.containsKey(new Integer(((PdfObject)param).objNumber)))
					return (PdfColorSpace)colorSpaceCache.get(new Integer(((PdfObject)param).objNumber));
			} else
				colorSpaceCache = new HashMap();
			PdfArray array = (PdfArray)param;
			String csName = ((PdfName)array.getList().get(0)).getString();
			if(csName.equals("DeviceGray") || csName.equals(""))
				colorSpace = new PdfColorSpace((PdfName)array.getList().get(0), this);
			else if(csName.equals("DeviceRGB") || csName.equals(PdfPrinter.M("")))
				colorSpace = new PdfColorSpace((PdfName)array.getList().get(0), this);
			else if(csName.equals("DeviceCMYK") || csName.equals(FdfParser.M("")))
				colorSpace = new PdfColorSpace((PdfName)array.getList().get(0), this);
			else if(csName.equals("Indexed") || csName.equals(""))
				colorSpace = new IndexedColorSpace(param, this);
			else if(csName.equals("ICCBased"))
				colorSpace = new IccBasedColorSpace(param, this);
			else if(csName.equals("DeviceN"))
				colorSpace = new DeviceNColorSpace(param, this);
			else if(csName.equals("Separation"))
				colorSpace = new SeparationColorSpace(param, this);
			else if(csName.equals(""))
				colorSpace = new CalGrayColorSpace(param, this);
			else if(csName.equals(""))
				colorSpace = new CalRgbColorSpace(param, this);
			else if(csName.equals(""))
				colorSpace = new TintTransform(param, this);
			else if(csName.equals("Pattern"))
				colorSpace = new PatternColorSpace(param, this);
			// Only arrays with a non-zero object number go into the cache, so direct arrays are
			// rebuilt on each lookup.
			if(array.getObjectNumber() != 0)
				colorSpaceCache.put(new Integer(array.getObjectNumber()), colorSpace);
		}
		return colorSpace;
	}

	protected PdfDict getResourceDict(PdfName resourceType, PdfName resourceName) throws IOException, PdfException {
		// Returns the whole resource dictionary that defines the name, not the entry, and callers
		// then read the type entry and the name from it. A font used inside a form is found in the
		// form's resources on miscResourceStack before the page's. With nothing pushed or no
		// match, the page resources come back even if the name is absent there.
		if (miscResourceStack.isEmpty()) {
			if (pageResources != null)
				return new PdfDict(pageResources);
			return null;
		}
		// the innermost resource dictionary that defines the name wins
		for (int i = miscResourceStack.size() - 1; i >= 0; i--) {
			PdfDict dict = (PdfDict) miscResourceStack.get(i);
			PdfObject object = getObject(dict.getValue(resourceType));
			if (object != null && object instanceof PdfDict && ((PdfDict) object).getMap().containsKey(resourceName))
				return dict;
		}
		if (pageResources != null)
			return new PdfDict(pageResources);
		return null;
	}

	protected PdfObject getObject(PdfObject object) throws IOException, PdfException {
		// Every lookup goes through the reader of the page's document.
		return page.originDoc.reader.dereference(object);
	}

	protected void pushToMiscResourceStack(Object object) {
		miscResourceStack.push(object);
	}

	protected Object popFromMiscResourceStack() {
		// A pop on an empty stack returns null instead of throwing; the pattern stacks below
		// behave the same.
		if (!miscResourceStack.isEmpty())
			return miscResourceStack.pop();
		return null;
	}

	protected void pushToPatternObjectsListStack(Object object) {
		patternObjectsListStack.push(object);
	}

	protected Object popFromPatternObjectsListStack() {
		if (!patternObjectsListStack.isEmpty())
			return patternObjectsListStack.pop();
		return null;
	}

	protected void pushToPatternCellStack(Object object) {
		patternCellStack.push(object);
	}

	protected Object popFromPatternCellStack() {
		if (!patternCellStack.isEmpty())
			return patternCellStack.pop();
		return null;
	}

	protected void pushToPatternGraphicsStateStack(Object object) {
		patternGraphicsStateStack.push(object);
	}

	protected Object popFromPatternGraphicsStateStack() {
		if (!patternGraphicsStateStack.isEmpty())
			return patternGraphicsStateStack.pop();
		return null;
	}

	protected void createImage(PdfStream imgData, String param1, Map map) throws PdfException, IOException {
		// The Subtype name chooses the drawing: one name goes to drawFormXObject with the resource
		// name and XObject map, another to drawImageXObject, and any other subtype draws nothing.
		final PdfName s = (PdfName)imgData.getDictionary().getMap().get(new PdfName("Subtype"));
		String str = s.getName();

		if(str.equalsIgnoreCase(PdfPrinter.M("")))
			drawFormXObject(imgData,param1,map);
		else if(str.equalsIgnoreCase(FdfParser.M("")))
			drawImageXObject(imgData, false);
	}

}
