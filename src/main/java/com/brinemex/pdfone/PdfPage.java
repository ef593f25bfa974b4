package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A page of a document: its size, margins, header and footer heights and crop
 * (all in PDF points), the pen, brush and text formatter it draws with, and
 * the content stream it writes PDF operators to.
 * <p>
 * Positions that callers give are in the page's measurement unit, from the top
 * left corner of the area inside the margins; the page turns them into PDF
 * space (points, origin at the bottom left). A page read from a file
 * (nodeType 2) keeps its dictionary and takes its size from its MediaBox.
 */
public class PdfPage extends PdfNode implements Cloneable {

	// page attributes a page inherits from the page tree nodes above it
	static final ArrayList INHERITABLE_KEYS = new ArrayList(Arrays.asList(new PdfName[] {
		new PdfName("Resources"), new PdfName("MediaBox"), new PdfName("CropBox"),
		new PdfName("Rotate")}));

	// page sizes by number, in points (0 Letter, 1 A3, 2 A4, 3 A5, 7 Legal ...)
	private static final double[] PAGE_WIDTHS = {612.0, 841.89, 595.44, 419.76, 684.0, 623.52, 649.44,
		612.0, 612.0, 1190.55, 912.75, 912.76, 1190.55, 841.89, 668.98, 595.28, 841.89, 595.27, 595.28,
		493.23, 595.28, 419.53, 297.64, 419.53, 643.46, 708.66, 708.66, 1031.81, 498.9, 498.9, 569.76,
		728.5, 515.91, 498.9, 362.83, 515.91, 864.57, 918.42, 649.13, 612.0, 323.14, 323.14, 1224.0,
		1584.0, 2448.0, 522.0, 612.0, 612.0, 612.0};
	private static final double[] PAGE_HEIGHTS = {792.0, 1190.55, 841.68, 595.44, 296.64, 311.76, 459.36,
		1008.0, 792.0, 1683.78, 1261.41, 1261.42, 841.89, 1190.55, 912.76, 935.43, 595.28, 841.89,
		841.89, 666.14, 419.53, 595.28, 419.53, 297.64, 1009.13, 1000.63, 1000.63, 728.5, 708.66,
		708.66, 782.36, 515.91, 728.5, 354.33, 515.91, 362.83, 1380.47, 1298.26, 918.42, 792.0, 649.13,
		459.21, 1584.0, 2448.0, 3168.0, 756.0, 936.0, 936.0, 864.0};

	// the part of a line's height above the baseline
	private static final double ASCENT_RATIO = 0.8;
	/**
	 * Tolerance in points when widths and heights are compared.
	 */
	private static final double EPSILON = 0.01;

	// 1 a page made here, 2 a page read from a file
	int nodeType = 1;

	public PdfPen pen = new PdfPen();
	public PdfBrush brush = new PdfBrush();
	// the brush the current fill pattern was made for
	PdfBrush prevBrush;
	// the pattern kind and color the current fill pattern was made with
	private int prevPattern;
	private Color prevColor;
	int measurementUnit = 1;

	// size, margins, header and footer, crop: points
	double pageWidth = 612.0;
	double pageHeight = 792.0;
	double pageLeftMargin, pageTopMargin, pageRightMargin, pageBottomMargin;
	double pageHeaderHeight, pageFooterHeight;
	double pageCropLeft, pageCropTop, pageCropRight, pageCropBottom;
	// height of the visible (cropped) page
	double cropBoxHeight = 792.0;
	int rotation;
	// MediaBox origin of a read page: x is added, y subtracted in PDF space
	double negOffsetX, negOffsetY;

	// where text goes on: points from the top left of the area inside the margins
	double cursorPosX, cursorPosY;
	boolean moveCursor;
	// the end of the last path segment drawn, in the page's unit
	double currentX, currentY;

	// fill text with the brush color instead of the font color
	boolean fillTextEnabled;
	int formMode;
	private boolean marginsEnabled = true;
	private PdfTextFormatter textFormatter = new PdfTextFormatter();

	// operators of the page; header, footer and watermark go under or over them
	PdfByteOutputStream contentStream;
	private PdfByteOutputStream underlayStream;
	private PdfByteOutputStream overlayStream;
	// text whose placeholders are resolved when the page is written
	private ArrayList placeholderItems;
	PdfCustomPlaceholderHandler cph;

	// resources: PdfName -> PdfFont, PdfImage, PdfExtGraphicState, pattern PdfStream
	HashMap fontDict;
	HashMap xObjDict;
	private HashMap extGStateDict;
	private HashMap patternDict;
	private String currentPattern;
	private HashMap fontRefs;

	// annotations made for this page (PdfAnnot)
	ArrayList annotList = new ArrayList();
	// of a read page: its Annots entries, the ones taken from another document,
	// its Resources entries and its content streams
	ArrayList rAnnotList;
	ArrayList importedAnnotList;
	HashMap rResources;
	ArrayList rContentList;

	private PdfStream contentObject;
	// of a read page: a stream that saves the graphics state before its own content
	private PdfStream prefixObject;
	// the Contents and Annots a read page came with
	private PdfObject readContents, readAnnots;
	private boolean readEntriesKept;
	private boolean attributesRead;

	public PdfPage() {
		super();
		dict.getMap().put(TYPE, new PdfName("Page"));
	}

	public PdfPage(double width, double height, int unit) {
		this();
		measurementUnit = unit;
		pageWidth = PdfMeasurement.convertToPdfUnit(unit, width);
		pageHeight = PdfMeasurement.convertToPdfUnit(unit, height);
		cropBoxHeight = pageHeight;
	}

	public PdfPage(double width, double height, double header, double footer, double left, double top,
			double right, double bottom, int unit) {
		this(width, height, unit);
		setMargins(header, footer, left, top, right, bottom, unit);
	}

	public PdfPage(int pageSize, double header, double footer, double left, double top, double right,
			double bottom, int unit) {
		this();
		measurementUnit = unit;
		// A size number outside the table keeps 612 by 792.
		if (pageSize >= 0 && pageSize < PAGE_WIDTHS.length) {
			pageWidth = PAGE_WIDTHS[pageSize];
			pageHeight = PAGE_HEIGHTS[pageSize];
		}
		cropBoxHeight = pageHeight;
		setMargins(header, footer, left, top, right, bottom, unit);
	}

	private void setMargins(double header, double footer, double left, double top, double right,
			double bottom, int unit) {
		pageHeaderHeight = PdfMeasurement.convertToPdfUnit(unit, header);
		pageFooterHeight = PdfMeasurement.convertToPdfUnit(unit, footer);
		pageLeftMargin = PdfMeasurement.convertToPdfUnit(unit, left);
		pageTopMargin = PdfMeasurement.convertToPdfUnit(unit, top);
		pageRightMargin = PdfMeasurement.convertToPdfUnit(unit, right);
		pageBottomMargin = PdfMeasurement.convertToPdfUnit(unit, bottom);
	}

	/* ---------------------------------------------------------------- geometry */

	public double getWidth() {
		return pageWidth;
	}

	public double getHeight() {
		return pageHeight;
	}

	public int getRotation() {
		return rotation;
	}

	public synchronized void setMeasurementUnit(int unit) {
		measurementUnit = unit;
	}

	public synchronized void enableAllMargins() {
		marginsEnabled = true;
	}

	public synchronized void disableAllMargins() {
		marginsEnabled = false;
	}

	// the area inside margins, header, footer and crop, in points
	private double contentLeft() {
		// marginsEnabled also covers the header and footer heights; the crop always applies.
		return pageCropLeft + (marginsEnabled ? pageLeftMargin : 0);
	}

	private double contentTop() {
		return pageCropTop + (marginsEnabled ? pageTopMargin + pageHeaderHeight : 0);
	}

	private double contentRight() {
		return pageWidth - pageCropRight - (marginsEnabled ? pageRightMargin : 0);
	}

	private double contentBottom() {
		return pageHeight - pageCropBottom - (marginsEnabled ? pageBottomMargin + pageFooterHeight : 0);
	}

	private double toPt(double v) {
		return PdfMeasurement.convertToPdfUnit(measurementUnit, v);
	}

	// PDF space of a point given in points from the top left of the page
	private double pdfX(double x) {
		return x + negOffsetX;
	}

	/**
	 * With height 792 and no offset, 0 from the top is 792 in PDF space.
	 */
	private double pdfY(double y) {
		return pageHeight - y - negOffsetY;
	}

	// PDF space of a point given in the page's unit inside the margins
	private double userX(double x) {
		return pdfX(contentLeft() + toPt(x));
	}

	private double userY(double y) {
		return pdfY(contentTop() + toPt(y));
	}

	/**
	 * Moves a rectangle given in unit inside the margins to the page (still in
	 * unit); unless keepSize, it is cut to the area inside the margins. Returns
	 * null for a rectangle that lies outside that area.
	 */
	public synchronized PdfRect updatePageSettings(PdfRect rect, int unit, boolean keepSize) {
		if (rect == null)
			return null;
		double x = contentLeft() + PdfMeasurement.convertToPdfUnit(unit, rect.x);
		double y = contentTop() + PdfMeasurement.convertToPdfUnit(unit, rect.y);
		double w = PdfMeasurement.convertToPdfUnit(unit, rect.width);
		double h = PdfMeasurement.convertToPdfUnit(unit, rect.height);
		if (!keepSize) {
			// The cut is clamped at 0 where the rectangle starts past the area.
			w = Math.max(0, Math.min(w, contentRight() - x));
			h = Math.max(0, Math.min(h, contentBottom() - y));
		}
		return new PdfRect(PdfMeasurement.convertToMeasurementUnit(unit, x),
			PdfMeasurement.convertToMeasurementUnit(unit, y),
			PdfMeasurement.convertToMeasurementUnit(unit, w),
			PdfMeasurement.convertToMeasurementUnit(unit, h));
	}

	public synchronized PdfRect updatePageSettings(PdfRect rect, boolean keepSize) {
		PdfRect r = updatePageSettings(rect, measurementUnit, keepSize);
		// null when the cut leaves nothing of a non-empty rectangle; a rectangle given with no
		// size comes back as it is.
		if (r != null && (r.width <= 0 || r.height <= 0) && (rect.width > 0 && rect.height > 0))
			return null;
		return r;
	}

	public synchronized PdfPoint updatePageSettings(PdfPoint point) {
		return new PdfPoint(point.x + PdfMeasurement.convertToMeasurementUnit(measurementUnit, contentLeft()),
			point.y + PdfMeasurement.convertToMeasurementUnit(measurementUnit, contentTop()));
	}

	public synchronized void setCropBox(double left, double top, double right, double bottom, int unit) {
		pageCropLeft = PdfMeasurement.convertToPdfUnit(unit, left);
		pageCropTop = PdfMeasurement.convertToPdfUnit(unit, top);
		pageCropRight = PdfMeasurement.convertToPdfUnit(unit, right);
		pageCropBottom = PdfMeasurement.convertToPdfUnit(unit, bottom);
		putCropBox();
	}

	public synchronized void setCropBox(double left, double top, double right, double bottom) {
		setCropBox(left, top, right, bottom, measurementUnit);
	}

	/**
	 * Crops the page to the rectangle (from the top left of the page).
	 */
	public synchronized void setCropBox(PdfRect rect, int unit) {
		double x = PdfMeasurement.convertToPdfUnit(unit, rect.x);
		double y = PdfMeasurement.convertToPdfUnit(unit, rect.y);
		pageCropLeft = x;
		pageCropTop = y;
		// 0 where the rectangle runs past the page.
		pageCropRight = Math.max(0, pageWidth - x - PdfMeasurement.convertToPdfUnit(unit, rect.width));
		pageCropBottom = Math.max(0, pageHeight - y - PdfMeasurement.convertToPdfUnit(unit, rect.height));
		putCropBox();
	}

	public synchronized void setCropBox(PdfRect rect) {
		setCropBox(rect, measurementUnit);
	}

	private void putCropBox() {
		cropBoxHeight = pageHeight - pageCropTop - pageCropBottom;
		// Written in PDF space as left, bottom, right, top. On a page 792 high, a crop bottom of
		// 50 gives bottom 50.
		dict.getMap().put(new PdfName("CropBox"), new PdfArray(new double[] {
			pdfX(pageCropLeft), pdfY(pageHeight - pageCropBottom),
			pdfX(pageWidth - pageCropRight), pdfY(pageCropTop)}));
	}

	/* ------------------------------------------------------------ pen, brush */

	public synchronized void setPen(PdfPen pen) {
		this.pen = pen;
	}

	public synchronized PdfBrush getBrush() {
		return brush;
	}

	public synchronized void setPenColor(Color color) {
		if (pen == null)
			pen = new PdfPen();
		pen.strokeColor = color;
	}

	public synchronized void setBrushColor(Color color) {
		if (brush == null)
			brush = new PdfBrush();
		brush.fillColor = color;
	}

	public synchronized PdfTextFormatter getTextFormatter() {
		return textFormatter;
	}

	public synchronized void setTextFormatter(PdfTextFormatter tf) {
		// textFormatter is never null.
		textFormatter = tf != null ? tf : new PdfTextFormatter();
	}

	private static String color(Color c, boolean stroke) {
		// Channels run 0..255 and are scaled to 0..1: green 128 gives 128/255, about 0.502. RG
		// sets the stroke color, rg the fill.
		return PdfWriter.formatNumber(c.getRed() / 255.0) + ' ' + PdfWriter.formatNumber(c.getGreen() / 255.0)
			+ ' ' + PdfWriter.formatNumber(c.getBlue() / 255.0) + (stroke ? " RG\n" : " rg\n");
	}

	/**
	 * The operators that set the pen (stroke) and the brush (fill) of this page.
	 */
	public synchronized String setPenBrush(boolean fill, boolean stroke) {
		StringBuffer b = new StringBuffer();
		int alphaPen = 255, alphaBrush = 255;
		if (stroke && pen != null) {
			b.append(color(pen.strokeColor, true));
			b.append(PdfWriter.formatNumber(pen.width)).append(" w\n");
			b.append(pen.capStyle).append(" J\n");
			b.append(pen.joinStyle).append(" j\n");
			b.append(PdfWriter.formatNumber(pen.miterLimit)).append(" M\n");
			b.append(dash(pen));
			alphaPen = pen.strokeColor.getAlpha();
		}
		if (fill && brush != null) {
			b.append(color(brush.fillColor, false));
			alphaBrush = brush.fillColor.getAlpha();
		}
		// A graphics state is referenced only below alpha 255. The pen's alpha counts only when
		// stroking, the brush's only when filling.
		if (alphaPen < 255 || alphaBrush < 255)
			b.append('/').append(extGState(alphaPen, alphaBrush)).append(" gs\n");
		return b.toString();
	}

	private static String dash(PdfPen pen) {
		StringBuffer b = new StringBuffer("[");
		// dashArray wins. Otherwise a dash length uses a gap equal to the length when none is set,
		// so length 3 gives [3 3]. With neither, the empty array draws a solid line.
		if (pen.dashArray != null) {
			for (int i = 0; i < pen.dashArray.length; i++)
				b.append(i > 0 ? " " : "").append(PdfWriter.formatNumber(pen.dashArray[i]));
		} else if (pen.dashLength > 0) {
			b.append(PdfWriter.formatNumber(pen.dashLength)).append(' ')
				.append(PdfWriter.formatNumber(pen.dashGap > 0 ? pen.dashGap : pen.dashLength));
		}
		return b.append("] ").append(PdfWriter.formatNumber(pen.dashPhase)).append(" d\n").toString();
	}

	private String extGState(int alphaPen, int alphaBrush) {
		if (extGStateDict == null)
			extGStateDict = new HashMap();
		// A state with the same pair of alphas is reused, so each pair gets one name.
		for (Iterator it = extGStateDict.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			PdfExtGraphicState gs = (PdfExtGraphicState) e.getValue();
			if (gs.getAlphaPen() == alphaPen && gs.getAlphaBrush() == alphaBrush)
				return ((PdfName) e.getKey()).getString();
		}
		String name = "GS" + (extGStateDict.size() + 1);
		extGStateDict.put(new PdfName(name), new PdfExtGraphicState(alphaPen, alphaBrush));
		return name;
	}

	/**
	 * Makes the hatch pattern of the brush a resource of the page; setFillPattern
	 * then selects it.
	 */
	public synchronized void setPattern() {
		prevBrush = brush;
		currentPattern = null;
		// No brush, or kind 7, leaves no pattern, and setFillPattern then gives the plain color.
		if (brush == null || brush.brushPattern == 7)
			return;
		if (patternDict == null)
			patternDict = new HashMap();
		// Entries are never removed from patternDict, so names counted from its size do not
		// repeat. Each rebuild adds a pattern, even one equal to an earlier one.
		String name = "P" + (patternDict.size() + 1);
		patternDict.put(new PdfName(name), hatch(brush.brushPattern, brush.fillColor));
		currentPattern = name;
		prevPattern = brush.brushPattern;
		prevColor = brush.fillColor;
	}

	/**
	 * The operators that fill with the current pattern (a solid fill when there is none).
	 */
	public synchronized String setFillPattern() {
		if (currentPattern == null)
			return brush != null ? color(brush.fillColor, false) : "";
		return "/Pattern cs /" + currentPattern + " scn\n";
	}

	// an 8 by 8 point tiling cell of the hatch in the color
	private static PdfStream hatch(int kind, Color c) {
		StringBuffer b = new StringBuffer(color(c, true)).append("0.5 w\n");
		switch (kind) {
		case 0:
			b.append("0 4 m 8 4 l S\n");
			break;
		case 1:
			b.append("4 0 m 4 8 l S\n");
			break;
		case 2:
			b.append("0 0 m 8 8 l S\n");
			break;
		case 3:
			b.append("0 8 m 8 0 l S\n");
			break;
		case 4:
			b.append("0 4 m 8 4 l S\n4 0 m 4 8 l S\n");
			break;
		case 5:
			b.append("0 0 m 8 8 l S\n0 8 m 8 0 l S\n");
			break;
		default:
			b.append(color(c, false)).append("3 3 2 2 re f\n");
			break;
		}
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Pattern"));
		map.put(new PdfName("PatternType"), new PdfInteger(1));
		map.put(new PdfName("PaintType"), new PdfInteger(1));
		map.put(new PdfName("TilingType"), new PdfInteger(1));
		map.put(new PdfName("BBox"), new PdfArray(new double[] {0, 0, 8, 8}));
		map.put(new PdfName("XStep"), new PdfInteger(8));
		map.put(new PdfName("YStep"), new PdfInteger(8));
		map.put(new PdfName("Resources"), new PdfDict(new HashMap()));
		return new PdfStream(new PdfDict(map), ByteBuffer.wrap(b.toString().getBytes()));
	}

	/* ------------------------------------------------------------- drawing */

	private void append(PdfByteOutputStream out, String s) {
		byte[] bytes = s.getBytes();
		out.write(bytes, 0, bytes.length);
	}

	private void appendContent(String s) {
		if (contentStream == null)
			contentStream = new PdfByteOutputStream();
		append(contentStream, s);
	}

	// the paint operator of a path
	private static String paint(boolean fill, boolean stroke, boolean close) {
		// b and s close the subpath before painting, while f fills it as closed anyway. n ends the
		// path unpainted.
		if (fill && stroke)
			return close ? "b\n" : "B\n";
		if (fill)
			return "f\n";
		if (stroke)
			return close ? "s\n" : "S\n";
		return "n\n";
	}

	// wraps a path in the graphics state of the pen and the brush; a hatch
	// fills the path first, then the path is stroked
	private void drawPath(String path, boolean fill, boolean stroke, boolean close) {
		// A missing pen or brush turns stroking or filling off.
		fill = fill && brush != null;
		stroke = stroke && pen != null;
		StringBuffer b = new StringBuffer("q\n").append(setPenBrush(fill, stroke));
		// Kind 7 is a plain fill in the brush color; every other kind fills with a hatch pattern.
		if (fill && brush.brushPattern != 7) {
			// The pattern is built again only when the brush object, its kind or its color
			// changed. prevColor is null on first use, so equals is false.
			if (prevBrush != brush || prevPattern != brush.brushPattern || !brush.fillColor.equals(prevColor))
				setPattern();
			b.append(setFillPattern()).append(path).append("f\n");
			// The hatch was filled with its own f, so the final operator only strokes, or ends the
			// path with n.
			fill = false;
		}
		b.append(path).append(paint(fill, stroke, close)).append("Q\n");
		appendContent(b.toString());
	}

	private static String num(double d) {
		return PdfWriter.formatNumber(d);
	}

	private static String move(double x, double y) {
		return num(x) + ' ' + num(y) + " m\n";
	}

	private static String line(double x, double y) {
		return num(x) + ' ' + num(y) + " l\n";
	}

	private static String curve(double x1, double y1, double x2, double y2, double x3, double y3) {
		return num(x1) + ' ' + num(y1) + ' ' + num(x2) + ' ' + num(y2) + ' ' + num(x3) + ' ' + num(y3) + " c\n";
	}

	public synchronized void drawRect(double x, double y, double width, double height, boolean fill,
			boolean stroke) {
		double h = toPt(height);
		// userY is the top edge in PDF space, and re takes the bottom. A top at 700 with height 50
		// gives y 650.
		String path = num(userX(x)) + ' ' + num(userY(y) - h) + ' ' + num(toPt(width)) + ' ' + num(h) + " re\n";
		drawPath(path, fill, stroke, false);
	}

	public synchronized void drawLine(PdfPoint p1, PdfPoint p2) {
		drawPath(move(userX(p1.x), userY(p1.y)) + line(userX(p2.x), userY(p2.y)), false, true, false);
		currentX = p2.x;
		currentY = p2.y;
	}

	/**
	 * The line operator to the point (in the page's unit inside the margins).
	 */
	public synchronized String drawInternalLine(double x, double y) {
		// Only the operator is returned; the caller places it in a path. currentX and currentY
		// stay in the page's unit.
		currentX = x;
		currentY = y;
		return line(userX(x), userY(y));
	}

	/**
	 * The curve operator with two control points and the end point.
	 */
	public synchronized String drawInternalBezier(double x1, double y1, double x2, double y2, double x3,
			double y3) {
		// currentX and currentY are left as they are.
		return curve(userX(x1), userY(y1), userX(x2), userY(y2), userX(x3), userY(y3));
	}

	public synchronized void drawPolyline(double[] xPoints, double[] yPoints, int nPoints) {
		// Fewer than two points draw nothing.
		if (nPoints < 2)
			return;
		StringBuffer b = new StringBuffer(move(userX(xPoints[0]), userY(yPoints[0])));
		for (int i = 1; i < nPoints; i++)
			b.append(line(userX(xPoints[i]), userY(yPoints[i])));
		drawPath(b.toString(), false, true, false);
	}

	public synchronized void drawPolygon(double[] xPoints, double[] yPoints, int nPoints, boolean fill,
			boolean stroke) {
		if (nPoints < 2)
			return;
		StringBuffer b = new StringBuffer(move(userX(xPoints[0]), userY(yPoints[0])));
		for (int i = 1; i < nPoints; i++)
			b.append(line(userX(xPoints[i]), userY(yPoints[i])));
		b.append("h\n");
		drawPath(b.toString(), fill, stroke, true);
	}

	// an ellipse in the box (PDF space) as four curves
	private static String ellipse(double left, double bottom, double right, double top) {
		// 4(√2−1)/3 is the control point distance, per radius, of a quarter circle drawn as one
		// Bézier curve. The path starts at 3 o'clock and runs counterclockwise in PDF space.
		double k = 0.5522847498;
		double cx = (left + right) / 2, cy = (bottom + top) / 2;
		double rx = (right - left) / 2, ry = (top - bottom) / 2;
		return move(cx + rx, cy)
			+ curve(cx + rx, cy + k * ry, cx + k * rx, cy + ry, cx, cy + ry)
			+ curve(cx - k * rx, cy + ry, cx - rx, cy + k * ry, cx - rx, cy)
			+ curve(cx - rx, cy - k * ry, cx - k * rx, cy - ry, cx, cy - ry)
			+ curve(cx + k * rx, cy - ry, cx + rx, cy - k * ry, cx + rx, cy) + "h\n";
	}

	public synchronized void drawEllipse(double x1, double y1, double x2, double y2, boolean fill,
			boolean stroke) {
		// The corners may come in any order.
		double l = Math.min(userX(x1), userX(x2)), r = Math.max(userX(x1), userX(x2));
		double b = Math.min(userY(y1), userY(y2)), t = Math.max(userY(y1), userY(y2));
		drawPath(ellipse(l, b, r, t), fill, stroke, true);
	}

	public synchronized void drawEllipse(PdfPoint corner1, PdfPoint corner2, boolean fill, boolean stroke) {
		drawEllipse(corner1.x, corner1.y, corner2.x, corner2.y, fill, stroke);
	}

	public synchronized void drawCircle(PdfPoint center, double radius, boolean fill, boolean stroke) {
		drawEllipse(center.x - radius, center.y - radius, center.x + radius, center.y + radius, fill, stroke);
	}

	public synchronized void drawRoundRect(double x, double y, double width, double height, double arcWidth,
			double arcHeight, boolean fill, boolean stroke) {
		double l = userX(x), t = userY(y);
		double w = toPt(width), h = toPt(height);
		double r = l + w, b = t - h;
		// The arc sizes are diameters, halved to radii and capped at half the box. A 40 wide arc
		// on a 30 wide box gives rx 15.
		double rx = Math.min(toPt(arcWidth) / 2, w / 2), ry = Math.min(toPt(arcHeight) / 2, h / 2);
		double k = 0.5522847498;
		String path = move(l + rx, t) + line(r - rx, t)
			+ curve(r - rx + k * rx, t, r, t - ry + k * ry, r, t - ry) + line(r, b + ry)
			+ curve(r, b + ry - k * ry, r - rx + k * rx, b, r - rx, b) + line(l + rx, b)
			+ curve(l + rx - k * rx, b, l, b + ry - k * ry, l, b + ry) + line(l, t - ry)
			+ curve(l, t - ry + k * ry, l + rx - k * rx, t, l + rx, t) + "h\n";
		drawPath(path, fill, stroke, true);
	}

	// the curves of an elliptic arc (PDF space, angles in degrees counterclockwise)
	private static String arc(double cx, double cy, double rx, double ry, double start, double extent,
			boolean moveFirst) {
		StringBuffer b = new StringBuffer();
		// Each curve covers at most 90 degrees, so an extent of 270 takes 3 curves; 0 still makes
		// one, of no length. A negative extent runs clockwise.
		int parts = Math.max(1, (int) Math.ceil(Math.abs(extent) / 90.0));
		double step = Math.toRadians(extent) / parts;
		double a = Math.toRadians(start);
		// For 90 degrees this gives about 0.5523, the ellipse constant.
		double k = 4.0 / 3.0 * Math.tan(step / 4);
		double x0 = cx + rx * Math.cos(a), y0 = cy + ry * Math.sin(a);
		// A pie goes on from the center with a line; an arc starts with a move.
		b.append(moveFirst ? move(x0, y0) : line(x0, y0));
		for (int i = 0; i < parts; i++) {
			double a1 = a + step;
			b.append(curve(cx + rx * (Math.cos(a) - k * Math.sin(a)), cy + ry * (Math.sin(a) + k * Math.cos(a)),
				cx + rx * (Math.cos(a1) + k * Math.sin(a1)), cy + ry * (Math.sin(a1) - k * Math.cos(a1)),
				cx + rx * Math.cos(a1), cy + ry * Math.sin(a1)));
			a = a1;
		}
		return b.toString();
	}

	/**
	 * Strokes the arc of the ellipse in the rectangle from the start angle over
	 * the extent (degrees, counterclockwise from 3 o'clock).
	 */
	public synchronized void drawArc(PdfRect rect, double startAngle, double arcAngle) {
		double w = toPt(rect.width), h = toPt(rect.height);
		double cx = userX(rect.x) + w / 2, cy = userY(rect.y) - h / 2;
		drawPath(arc(cx, cy, w / 2, h / 2, startAngle, arcAngle, true), false, true, false);
	}

	public synchronized void drawPie(double x, double y, double width, double height, double startAngle,
			double arcAngle, boolean fill, boolean stroke) {
		double w = toPt(width), h = toPt(height);
		double cx = userX(x) + w / 2, cy = userY(y) - h / 2;
		drawPath(move(cx, cy) + arc(cx, cy, w / 2, h / 2, startAngle, arcAngle, false) + "h\n", fill, stroke,
			true);
	}

	/* ------------------------------------------------------------- images */

	private String imageName(PdfImage img) {
		if (xObjDict == null)
			xObjDict = new HashMap();
		for (Iterator it = xObjDict.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Images are matched by identity, so the same object keeps one name.
			if (e.getValue() == img)
				return ((PdfName) e.getKey()).getString();
		}
		String name = "Im" + (xObjDict.size() + 1);
		xObjDict.put(new PdfName(name), img);
		return name;
	}

	// the point a box (top down: left, top, width, height) turns about:
	// 0 its center, 1 top left, 2 top right, 3 bottom left, 4 bottom right
	private static double[] pivot(int position, double l, double t, double w, double h) {
		switch (position) {
		case 1:
			return new double[] {l, t};
		case 2:
			return new double[] {l + w, t};
		case 3:
			return new double[] {l, t + h};
		case 4:
			return new double[] {l + w, t + h};
		default:
			return new double[] {l + w / 2, t + h / 2};
		}
	}

	// draws the image in the box (PDF space: left, bottom, width, height),
	// turned by angle about the pivot its positionOfRotation names
	private String imageOps(PdfImage img, double l, double b, double w, double h, double angle, boolean flip) {
		StringBuffer s = new StringBuffer();
		if (angle != 0) {
			// pivot works top down. The box is passed with its top as -(b+h), and the y of the
			// result is negated back. For l 100, b 200, w 50, h 40 and position 1, the pivot is
			// (100, 240), the top left corner in PDF space.
			double[] p = pivot(img.positionOfRotation, l, -(b + h), w, h);
			double px = p[0], py = -p[1];
			double a = Math.toRadians(angle);
			double cos = Math.cos(a), sin = Math.sin(a);
			// The origin moves to the pivot and the axes turn about it. Then l and b are made
			// relative to the pivot to match.
			s.append("1 0 0 1 ").append(num(px)).append(' ').append(num(py)).append(" cm\n");
			s.append(num(cos)).append(' ').append(num(sin)).append(' ').append(num(-sin)).append(' ')
				.append(num(cos)).append(" 0 0 cm\n");
			l -= px;
			b -= py;
		}
		// The image fills the unit square, so cm scales it to w by h at (l, b). A flip scales by
		// -h from the top edge b+h, mirroring it top to bottom.
		if (flip)
			s.append(num(w)).append(" 0 0 ").append(num(-h)).append(' ').append(num(l)).append(' ')
				.append(num(b + h)).append(" cm\n");
		else
			s.append(num(w)).append(" 0 0 ").append(num(h)).append(' ').append(num(l)).append(' ')
				.append(num(b)).append(" cm\n");
		return s.append('/').append(imageName(img)).append(" Do\n").toString();
	}

	/**
	 * Draws the image in rect (in unit, from the top left of the page), cut to
	 * clip when it is given.
	 */
	public synchronized void drawImage(PdfImage img, PdfRect rect, PdfRect clip, int unit) {
		if (img == null || rect == null)
			return;
		StringBuffer b = new StringBuffer("q\n");
		// The clip is set with W n inside q, so it ends with the Q below.
		if (clip != null) {
			double ch = PdfMeasurement.convertToPdfUnit(unit, clip.height);
			b.append(num(pdfX(PdfMeasurement.convertToPdfUnit(unit, clip.x)))).append(' ')
				.append(num(pdfY(PdfMeasurement.convertToPdfUnit(unit, clip.y)) - ch)).append(' ')
				.append(num(PdfMeasurement.convertToPdfUnit(unit, clip.width))).append(' ')
				.append(num(ch)).append(" re W n\n");
		}
		double w = PdfMeasurement.convertToPdfUnit(unit, rect.width);
		double h = PdfMeasurement.convertToPdfUnit(unit, rect.height);
		double l = pdfX(PdfMeasurement.convertToPdfUnit(unit, rect.x));
		double t = pdfY(PdfMeasurement.convertToPdfUnit(unit, rect.y));
		b.append(imageOps(img, l, t - h, w, h, img.rotation, false)).append("Q\n");
		appendContent(b.toString());
	}

	/**
	 * Draws the image at its scaled size at (x, y) in the page's unit inside the
	 * margins; flip mirrors it top to bottom.
	 */
	public synchronized void drawImage(PdfImage img, double x, double y, boolean overrideAutoPaginate,
			boolean flip) {
		if (img == null)
			return;
		double w = toPt(img.scaledWidth), h = toPt(img.scaledHeight);
		double l = userX(x), t = userY(y);
		appendContent("q\n" + imageOps(img, l, t - h, w, h, img.rotation, flip) + "Q\n");
	}

	/* --------------------------------------------------------------- text */

	// one laid out line: its text, its start offset, whether a paragraph ends with it
	private static final class Line {
		String text;
		double offset;
		boolean paragraphEnd;

		Line(String text, double offset, boolean paragraphEnd) {
			this.text = text;
			this.offset = offset;
			this.paragraphEnd = paragraphEnd;
		}
	}

	private static double textWidth(PdfFont font, String s) {
		return s.length() == 0 ? 0 : font.getWidth(s, 1);
	}

	/**
	 * Lays out text in lines no wider than width (the first line starts at
	 * firstOffset) while they fit in maxHeight; at least one line when
	 * forceOne, so that writing text page by page always gets on. Returns the
	 * number of characters used.
	 */
	private int layout(String text, double width, double firstOffset, double maxHeight, PdfFont font,
			boolean wrap, boolean forceOne, ArrayList lines) {
		// Text that is empty makes no line and returns 0.
		int len = text.length();
		int pos = 0;
		double lineHeight = font.getHeight();
		double y = 0;
		boolean first = true;
		while (pos < len) {
			if (y + lineHeight > maxHeight + EPSILON && !(forceOne && lines.isEmpty()))
				break;
			double offset = first ? firstOffset : 0;
			double avail = width - offset;
			int nl = text.indexOf('\n', pos);
			int end = nl < 0 ? len : nl;
			int lineEnd = end;
			boolean atSpace = false;
			if (wrap) {
				double w = 0;
				int lastSpace = -1;
				// Widths add up character by character. A space never starts a break itself, so
				// trailing spaces may pass the width; the break comes at the next character that
				// overflows.
				for (int i = pos; i < end; i++) {
					char c = text.charAt(i);
					if (c == ' ')
						lastSpace = i;
					w += font.getWidth(c, 1);
					if (w > avail + EPSILON && c != ' ') {
						// The break goes after the last space past the line start. A space at pos
						// itself would leave an empty line.
						if (lastSpace > pos) {
							lineEnd = lastSpace;
							atSpace = true;
						} else if (i > pos) {
							// No space to break at: the line ends before the character that
							// overflows.
							lineEnd = i;
						} else {
							// nothing fits: an empty first line after an offset, else one character
							lineEnd = (first && offset > 0) ? pos : pos + 1;
						}
						break;
					}
				}
			}
			String s = text.substring(pos, lineEnd);
			// A line that ended in \r\n loses the \r.
			if (s.endsWith("\r"))
				s = s.substring(0, s.length() - 1);
			if (atSpace)
				s = rtrim(s);
			// paragraphEnd marks a line ending at a newline or at the end of the text, and
			// justification leaves such lines unstretched. After an empty first line, the next
			// pass starts at the same character without the offset.
			lines.add(new Line(s, offset, lineEnd == end));
			pos = lineEnd;
			// Spaces at a break are skipped so the next line does not start with them. A newline
			// that is reached is passed over once.
			if (atSpace)
				while (pos < end && text.charAt(pos) == ' ')
					pos++;
			if (pos == end && end < len)
				pos++;
			y += lineHeight;
			first = false;
		}
		// The count may include a consumed newline, so text.substring(used) starts at the next
		// line.
		return pos;
	}

	private static String rtrim(String s) {
		int n = s.length();
		while (n > 0 && s.charAt(n - 1) == ' ')
			n--;
		return s.substring(0, n);
	}

	/**
	 * Returns the part of the text that does not fit in rect when it is written
	 * there (the first line starting firstLinePosition points to the right);
	 * the empty string "" when all of it fits.
	 */
	public synchronized String wrapText(String text, PdfRect rect, double firstLinePosition, PdfFont font,
			int unit, PdfTextFormatter tf) {
		if (text == null || font == null || rect == null)
			return "";
		ArrayList lines = new ArrayList();
		int used = layout(text, PdfMeasurement.convertToPdfUnit(unit, rect.width), firstLinePosition,
			PdfMeasurement.convertToPdfUnit(unit, rect.height), font, tf == null || tf.wrap, true, lines);
		if (used >= text.length())
			return "";
		return text.substring(used);
	}

	/**
	 * Writes the text in rect (in unit, from the top left of the page) with the
	 * font and the formatter: as many lines as fit. With moveCursor set, the
	 * cursor goes to the end of the text.
	 */
	public synchronized void writeText(String text, PdfRect rect, PdfFont font, PdfTextFormatter tf, int unit,
			boolean fromDocument) throws IOException, PdfException {
		if (text == null || font == null || rect == null)
			return;
		if (contentStream == null)
			contentStream = new PdfByteOutputStream();
		writeText(contentStream, text, rect, font, tf, unit);
	}

	private void writeText(PdfByteOutputStream out, String text, PdfRect rect, PdfFont font, PdfTextFormatter tf,
			int unit) throws IOException, PdfException {
		if (tf == null)
			tf = textFormatter;
		// rect is measured from the top left of the page, not of the area inside the margins. Only
		// the cursor is kept relative to that area.
		double rx = PdfMeasurement.convertToPdfUnit(unit, rect.x);
		double ry = PdfMeasurement.convertToPdfUnit(unit, rect.y);
		double rw = PdfMeasurement.convertToPdfUnit(unit, rect.width);
		double rh = PdfMeasurement.convertToPdfUnit(unit, rect.height);
		double firstOffset = PdfMeasurement.convertToPdfUnit(unit, tf.firstLinePosition);
		ArrayList lines = new ArrayList();
		// forceOne always yields one line, even when it is taller than rect.
		int used = layout(text, rw, firstOffset, rh, font, tf.wrap, true, lines);
		if (lines.isEmpty())
			return;
		double lineHeight = font.getHeight();
		PdfName fontName = new PdfName(font.getPDFName());
		if (fontDict == null)
			fontDict = new HashMap();
		fontDict.put(fontName, font);
		Color textColor = fillTextEnabled && brush != null ? brush.fillColor : font.getColor();
		StringBuffer b = new StringBuffer("q\n");
		// Only the fill alpha is set, as text is filled.
		if (textColor.getAlpha() < 255)
			b.append('/').append(extGState(255, textColor.getAlpha())).append(" gs\n");
		// rotation about the pivot of the rectangle the formatter names
		double ax = 0, ay = 0;
		// The rotation goes into cm with the pivot as origin, so each line's Tm position below is
		// taken relative to (ax, ay). Unrotated, both stay 0.
		boolean rotated = tf.rotation != 0;
		if (rotated) {
			double[] p = pivot(tf.positionOfRotation, rx, ry, rw, rh);
			ax = pdfX(p[0]);
			ay = pdfY(p[1]);
			double a = Math.toRadians(tf.rotation);
			double cos = Math.cos(a), sin = Math.sin(a);
			b.append(num(cos)).append(' ').append(num(sin)).append(' ').append(num(-sin)).append(' ')
				.append(num(cos)).append(' ').append(num(ax)).append(' ').append(num(ay)).append(" cm\n");
		}
		double endX = rx;
		for (int i = 0; i < lines.size(); i++) {
			Line line = (Line) lines.get(i);
			double lw = textWidth(font, line.text);
			double avail = rw - line.offset;
			double x = rx + line.offset;
			double wordSpace = 0;
			// Alignment 2 sets the line flush right and ignores the first line offset. 4 centers
			// it in the width left after the offset, 8 justifies it, and other values set it left.
			switch (tf.alignment) {
			case 2:
				x = rx + rw - lw;
				break;
			case 4:
				x = rx + line.offset + (avail - lw) / 2;
				break;
			case 8:
				int spaces = 0;
				for (int k = 0; k < line.text.length(); k++)
					if (line.text.charAt(k) == ' ')
						spaces++;
				// The room left over is spread over the spaces as word spacing. With avail 200, lw
				// 170 and 3 spaces, Tw is 10.
				if (!line.paragraphEnd && spaces > 0)
					wordSpace = (avail - lw) / spaces;
				break;
			default:
				break;
			}
			// endX includes the word spacing, so the cursor lands after a stretched line. It is
			// set before empty lines are skipped so the cursor follows them too.
			endX = x + lw + wordSpace * countSpaces(line.text);
			if (line.text.length() == 0)
				continue;
			// Points from the top of the page. With ry 100 and lineHeight 12, the second line's
			// baseline is 100 + 12 + 9.6 = 121.6.
			double baseline = ry + i * lineHeight + lineHeight * ASCENT_RATIO;
			double tx = pdfX(x) - ax, ty = pdfY(baseline) - ay;
			b.append("BT\n").append(color(textColor, false));
			b.append('/').append(fontName.getString()).append(' ').append(font.getSize()).append(" Tf\n");
			if (wordSpace != 0)
				b.append(num(wordSpace)).append(" Tw\n");
			b.append("1 0 0 1 ").append(num(tx)).append(' ').append(num(ty)).append(" Tm\n");
			// A line is held back only when a placeholder handler is set. Without cph,
			// placeholders are shown as written.
			if (cph != null && PlaceholderResolver.hasPlaceholder(line.text)) {
				// the text is shown when the page is written and its number is known
				append(out, b.toString());
				b.setLength(0);
				if (placeholderItems == null)
					placeholderItems = new ArrayList();
				// The digits and the line's characters go into the font's glyph list now, because
				// the text a placeholder turns into is only known when the page is written.
				font.updateGlyphList("0123456789");
				font.updateGlyphList(line.text);
				// The offset is the stream size right after Tm, so the show-text operator resolved
				// later lands between Tm and ET.
				placeholderItems.add(new Object[] {out, new Integer(out.size()), font, line.text});
			} else {
				b.append(showText(font, line.text));
			}
			b.append("ET\n");
		}
		b.append("Q\n");
		append(out, b.toString());
		if (moveCursor) {
			Line last = (Line) lines.get(lines.size() - 1);
			double lastTop = ry + (lines.size() - 1) * lineHeight;
			// Text that fits and ends in a newline puts the cursor at the left edge of the line
			// after the last.
			if (used >= text.length() && text.endsWith("\n")) {
				cursorPosX = 0;
				cursorPosY = lastTop + lineHeight - contentTop();
			} else {
				cursorPosX = endX - contentLeft();
				cursorPosY = lastTop - contentTop();
			}
			// An empty last line not made by a newline comes from a first line offset that left no
			// room, so the cursor stays at that offset.
			if (last.text.length() == 0 && !text.endsWith("\n"))
				cursorPosX = last.offset + rx - contentLeft();
		}
	}

	private static int countSpaces(String s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == ' ')
				n++;
		return n;
	}

	// the show-text operator of the text in the font: a hexadecimal string for
	// composite fonts (type 4), else a literal string of the font's codes
	private static String showText(PdfFont font, String text) throws IOException, PdfException {
		byte[] codes = font.updateGlyphList(text);
		StringBuffer b = new StringBuffer();
		// The codes go between the angle brackets unchanged, so they must already be hexadecimal
		// digits.
		if (font.getType() == 4) {
			b.append('<');
			for (int i = 0; i < codes.length; i++)
				b.append((char) codes[i]);
			b.append('>');
		} else {
			b.append('(');
			for (int i = 0; i < codes.length; i++) {
				int c = codes[i] & 0xff;
				// In a literal string, (, ) and \ are escaped, and bytes outside 32..126 become
				// three octal digits; byte 10 becomes \012.
				if (c == '(' || c == ')' || c == '\\')
					b.append('\\').append((char) c);
				else if (c < 32 || c > 126) {
					String oct = Integer.toOctalString(c);
					b.append('\\');
					for (int k = oct.length(); k < 3; k++)
						b.append('0');
					b.append(oct);
				} else
					b.append((char) c);
			}
			b.append(')');
		}
		return b.append(" Tj\n").toString();
	}

	/* ------------------------------------------------ header, footer, watermark */

	private PdfByteOutputStream layer(boolean underlay) {
		if (underlay) {
			if (underlayStream == null)
				underlayStream = new PdfByteOutputStream();
			return underlayStream;
		}
		if (overlayStream == null)
			overlayStream = new PdfByteOutputStream();
		return overlayStream;
	}

	// the header (or footer) area in points: left, top, width, height
	private double[] band(boolean header) {
		// The margins apply whether or not they are disabled. The header sits below the top
		// margin, the footer above the bottom margin.
		double left = pageCropLeft + pageLeftMargin;
		double width = pageWidth - pageCropRight - pageRightMargin - left;
		if (header)
			return new double[] {left, pageCropTop + pageTopMargin, width, pageHeaderHeight};
		return new double[] {left, pageHeight - pageCropBottom - pageBottomMargin - pageFooterHeight, width,
			pageFooterHeight};
	}

	private static PdfTextFormatter formatter(int alignment, double firstLinePosition, double angle) {
		PdfTextFormatter tf = new PdfTextFormatter();
		// An alignment other than 1, 2, 4 or 8 becomes 4.
		tf.setAlignment(alignment == 1 || alignment == 2 || alignment == 4 || alignment == 8 ? alignment : 4);
		tf.setFirstLinePosition(firstLinePosition);
		tf.setRotation(angle);
		return tf;
	}

	// writes text in the area (points), its lines placed vertically by
	// vertical (1 top, 2 bottom, other values the middle)
	private void writeInArea(String text, PdfFont font, double[] area, PdfTextFormatter tf, int vertical,
			boolean underlay) throws IOException, PdfException {
		ArrayList lines = new ArrayList();
		// This layout only measures the height for vertical placement; writeText lays the text out
		// again.
		layout(text, area[2], tf.firstLinePosition, area[3], font, tf.wrap, true, lines);
		double textHeight = lines.size() * font.getHeight();
		double y = area[1];
		if (vertical == 2)
			y = area[1] + area[3] - textHeight;
		else if (vertical != 1)
			y = area[1] + (area[3] - textHeight) / 2;
		// Header, footer and watermark leave the body cursor alone.
		boolean saved = moveCursor;
		moveCursor = false;
		// The area is in points, so it goes in with unit 1. The height is at least the text
		// height, so every measured line is written.
		writeText(layer(underlay), text, new PdfRect(area[0], y, area[2], Math.max(area[3], textHeight)), font,
			tf, 1);
		moveCursor = saved;
	}

	private void writeInBand(boolean header, String text, PdfFont font, int alignment, boolean underlay)
			throws IOException, PdfException {
		writeInArea(text, font, band(header), formatter(alignment, 0, 0), 0, underlay);
	}

	private void writeInBand(boolean header, String text, PdfFont font, PdfRect rect, int alignment,
			int firstLinePosition, int vertical, boolean underlay) throws IOException, PdfException {
		double[] area = band(header);
		double[] r = {area[0] + toPt(rect.x), area[1] + toPt(rect.y), toPt(rect.width), toPt(rect.height)};
		writeInArea(text, font, r, formatter(alignment, toPt(firstLinePosition), 0), vertical, underlay);
	}

	public synchronized void addHeaderText(String text, PdfFont font, int alignment, boolean underlay)
			throws IOException, PdfException {
		writeInBand(true, text, font, alignment, underlay);
	}

	public synchronized void addHeaderText(String text, PdfFont font, PdfRect rect, int alignment,
			int firstLinePosition, int vertical, boolean underlay) throws IOException, PdfException {
		writeInBand(true, text, font, rect, alignment, firstLinePosition, vertical, underlay);
	}

	public synchronized void addFooterText(String text, PdfFont font, int alignment, boolean underlay)
			throws IOException, PdfException {
		writeInBand(false, text, font, alignment, underlay);
	}

	public synchronized void addFooterText(String text, PdfFont font, PdfRect rect, int alignment,
			int firstLinePosition, int vertical, boolean underlay) throws IOException, PdfException {
		writeInBand(false, text, font, rect, alignment, firstLinePosition, vertical, underlay);
	}

	// places a w by h box in the area (points) by position: 1 left, 2 right,
	// other values the center; 16 top, 32 bottom, other values the middle
	private static double[] place(double[] area, double w, double h, int position) {
		// In an area 0, 0, 500, 40, a box 120 wide with position 2 | 32 lands at x 380, y 40 - h.
		int horizontal = position & 15;
		double x = horizontal == 1 ? area[0] : horizontal == 2 ? area[0] + area[2] - w : area[0] + (area[2] - w) / 2;
		double y = (position & 16) != 0 ? area[1]
			: (position & 32) != 0 ? area[1] + area[3] - h : area[1] + (area[3] - h) / 2;
		return new double[] {x, y};
	}

	// an image in the header or footer: as high as the band, its width in proportion
	private void imageInBand(boolean header, PdfImage img, int position, boolean underlay) {
		double[] area = band(header);
		double h = area[3];
		// Images are sized to the band height. A 300 by 100 image in a band 40 high is 120 wide.
		// With no height, it takes the band width.
		double w = img.height > 0 ? img.width * h / img.height : area[2];
		// An image too wide is scaled down to the band width: 800 wide becomes 500, and 40 high
		// becomes 25.
		if (w > area[2] && w > 0) {
			h = h * area[2] / w;
			w = area[2];
		}
		// & 15 drops the vertical bits, so the image is always in the vertical middle of the band.
		double[] at = place(area, w, h, position & 15);
		append(layer(underlay), "q\n" + imageOps(img, pdfX(at[0]), pdfY(at[1] + h), w, h, 0, false) + "Q\n");
	}

	public synchronized void addHeaderImage(PdfImage img, int position, boolean underlay) {
		imageInBand(true, img, position, underlay);
	}

	public synchronized void addFooterImage(PdfImage img, int position, boolean underlay) {
		imageInBand(false, img, position, underlay);
	}

	/**
	 * Writes text across the page turned by angle (degrees) about its center,
	 * placed by position, under or over the content.
	 */
	public synchronized void addWatermarkText(String text, PdfFont font, int position, double angle,
			boolean underlay) throws IOException, PdfException {
		double[] page = {pageCropLeft, pageCropTop, pageWidth - pageCropLeft - pageCropRight,
			pageHeight - pageCropTop - pageCropBottom};
		// Capped at the visible width. The text is not wrapped, so it stays on one line.
		double w = Math.min(textWidth(font, text), page[2]);
		double h = font.getHeight();
		double[] at = place(page, w, h, position);
		PdfTextFormatter tf = formatter(4, 0, angle);
		tf.setWrap(false);
		boolean saved = moveCursor;
		moveCursor = false;
		writeText(layer(underlay), text, new PdfRect(at[0], at[1], w, h), font, tf, 1);
		moveCursor = saved;
	}

	public synchronized void addWatermarkText(String text, PdfFont font, PdfRect rect, int alignment,
			int firstLinePosition, int position, double angle, boolean underlay) throws IOException, PdfException {
		double[] r = {pageCropLeft + toPt(rect.x), pageCropTop + toPt(rect.y), toPt(rect.width),
			toPt(rect.height)};
		PdfTextFormatter tf = formatter(alignment, toPt(firstLinePosition), angle);
		writeInArea(text, font, r, tf, position, underlay);
	}

	public synchronized void addWatermarkImage(PdfImage img, int position, boolean applyPageMargins,
			double angle, boolean underlay) {
		double[] area = applyPageMargins
			? new double[] {contentLeft(), contentTop(), contentRight() - contentLeft(), contentBottom() - contentTop()}
			: new double[] {pageCropLeft, pageCropTop, pageWidth - pageCropLeft - pageCropRight,
				pageHeight - pageCropTop - pageCropBottom};
		double w = toPt(img.scaledWidth), h = toPt(img.scaledHeight);
		// Without a positive scaled size, the image's own width and height are used as points.
		if (w <= 0 || h <= 0) {
			w = img.width;
			h = img.height;
		}
		double[] at = place(area, w, h, position);
		int savedPosition = img.positionOfRotation;
		// The pivot is set to the center for this drawing only and restored after.
		img.positionOfRotation = 0;
		append(layer(underlay), "q\n" + imageOps(img, pdfX(at[0]), pdfY(at[1] + h), w, h, angle, false) + "Q\n");
		img.positionOfRotation = savedPosition;
	}

	public synchronized void addWatermarkImage(PdfImage img, int position, double angle, boolean underlay) {
		addWatermarkImage(img, position, false, angle, underlay);
	}

	/* ------------------------------------------------------------ read page */

	/**
	 * Takes size, crop, rotation, resources, contents and annotations of a page
	 * read from a file from its dictionary and the page tree nodes above it.
	 */
	synchronized void readAttributes() throws IOException, PdfException {
		// Runs once. Calling it marks the page as read from a file.
		if (attributesRead || dict == null)
			return;
		attributesRead = true;
		nodeType = 2;
		// Without a usable MediaBox, the size stays as it was and CropBox is not read.
		double[] media = box(inherited(new PdfName("MediaBox")));
		if (media != null) {
			pageWidth = media[2] - media[0];
			pageHeight = media[3] - media[1];
			// For MediaBox [0 100 612 892], the page is 792 high and negOffsetY is -100, so
			// pdfY(0) is 892, the top.
			negOffsetX = media[0];
			negOffsetY = -media[1];
			double[] crop = box(inherited(new PdfName("CropBox")));
			if (crop != null) {
				// Crop margins are distances from the media edges, 0 where CropBox reaches past
				// MediaBox.
				pageCropLeft = Math.max(0, crop[0] - media[0]);
				pageCropBottom = Math.max(0, crop[1] - media[1]);
				pageCropRight = Math.max(0, media[2] - crop[2]);
				pageCropTop = Math.max(0, media[3] - crop[3]);
			}
			cropBoxHeight = pageHeight - pageCropTop - pageCropBottom;
		}
		PdfObject rotate = inherited(new PdfName("Rotate"));
		// A Rotate that is not a number is ignored.
		if (rotate instanceof PdfNumber)
			rotation = ((PdfNumber) rotate).getInt();
		PdfObject resources = inherited(new PdfName("Resources"));
		if (resources instanceof PdfDict)
			rResources = new HashMap(((PdfDict) resources).getMap());
		PdfObject contents = resolve(dict.getValue(new PdfName("Contents")));
		rContentList = new ArrayList();
		// Contents may be one stream or an array of them. Null or PdfNull gives an empty list.
		if (contents instanceof PdfArray) {
			List list = ((PdfArray) contents).getList();
			for (int i = 0; i < list.size(); i++)
				rContentList.add(resolve((PdfObject) list.get(i)));
		} else if (contents != null && !(contents instanceof PdfNull))
			rContentList.add(contents);
		PdfObject annots = resolve(dict.getValue(new PdfName("Annots")));
		// Entries are kept as read, possibly indirect, and resolved on use.
		if (annots instanceof PdfArray)
			rAnnotList = new ArrayList(((PdfArray) annots).getList());
	}

	// the corners of a box array whose numbers may be indirect
	private double[] box(PdfObject box) throws IOException, PdfException {
		if (!(box instanceof PdfArray))
			return null;
		List list = ((PdfArray) box).getList();
		ArrayList values = new ArrayList();
		// The numbers may be indirect, and readRegionBox takes only PdfNumber values.
		for (int i = 0; i < list.size(); i++)
			values.add(resolve((PdfObject) list.get(i)));
		return readRegionBox(new PdfArray(values));
	}

	private PdfObject resolve(PdfObject obj) throws IOException, PdfException {
		// Without a reader of the origin document, the object comes back unchanged.
		if (obj == null || originDoc == null || originDoc.reader == null)
			return obj;
		return originDoc.reader.dereference(obj);
	}

	// the value of the key in this page's dictionary or the nearest node above
	private PdfObject inherited(PdfName key) throws IOException, PdfException {
		for (PdfNode node = this; node != null; node = node.parent) {
			if (node.dict == null)
				continue;
			PdfObject value = resolve(node.dict.getValue(key));
			// A PdfNull value counts as absent, and the search goes on to the parent.
			if (value != null && !(value instanceof PdfNull))
				return value;
		}
		return null;
	}

	/**
	 * The corners of a box array as {left, bottom, right, top}; null for
	 * anything but an array of four numbers.
	 */
	double[] readRegionBox(PdfArray box) {
		if (box == null)
			return null;
		List list = box.getList();
		if (list.size() < 4)
			return null;
		double[] v = new double[4];
		for (int i = 0; i < 4; i++) {
			if (!(list.get(i) instanceof PdfNumber))
				return null;
			v[i] = ((PdfNumber) list.get(i)).getVal();
		}
		// Corners are put in order, and elements after the fourth are ignored: [612 792 0 0] gives
		// {0, 0, 612, 792}.
		return new double[] {Math.min(v[0], v[2]), Math.min(v[1], v[3]), Math.max(v[0], v[2]),
			Math.max(v[1], v[3])};
	}

	boolean isArraysEqual(double[] a, double[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * The annotations of the page of the type (1024 links): those read from the
	 * file and those made for the page.
	 */
	public synchronized List getAllAnnotations(int type) throws IOException, PdfException {
		ArrayList result = new ArrayList();
		if (nodeType == 2)
			readAttributes();
		// Read annotations are returned only for type 1024, and only Link ones, as new objects on
		// each call.
		if (rAnnotList != null && type == 1024) {
			for (int i = 0; i < rAnnotList.size(); i++) {
				PdfObject o = resolve((PdfObject) rAnnotList.get(i));
				if (!(o instanceof PdfDict))
					continue;
				PdfObject subtype = resolve(((PdfDict) o).getValue(new PdfName("Subtype")));
				if (subtype instanceof PdfName && ((PdfName) subtype).getString().equals("Link")) {
					PdfLinkAnnot link = new PdfLinkAnnot();
					link.loadProperties((PdfDict) o, this);
					result.add(link);
				}
			}
		}
		for (int i = 0; i < annotList.size(); i++) {
			PdfAnnot a = (PdfAnnot) annotList.get(i);
			if (a.getType() == type)
				result.add(a);
		}
		return result;
	}

	/**
	 * The form fields of the page: its widget annotations read from the file
	 * and the fields added to it.
	 */
	public synchronized List getAllFormFields() throws IOException, PdfException {
		ArrayList result = new ArrayList();
		if (nodeType == 2)
			readAttributes();
		if (rAnnotList != null) {
			for (int i = 0; i < rAnnotList.size(); i++) {
				PdfObject o = resolve((PdfObject) rAnnotList.get(i));
				if (!(o instanceof PdfDict))
					continue;
				PdfObject subtype = resolve(((PdfDict) o).getValue(new PdfName("Subtype")));
				// Each call makes a new field object for every widget.
				if (subtype instanceof PdfName && ((PdfName) subtype).getString().equals("Widget"))
					result.add(PdfFormField.createField((PdfDict) o, this));
			}
		}
		for (int i = 0; i < annotList.size(); i++)
			if (annotList.get(i) instanceof PdfFormField)
				result.add(annotList.get(i));
		return result;
	}

	/* ------------------------------------------------------------- resources */

	/**
	 * Embeds the fonts of the page in the document (once per font) and keeps
	 * their references.
	 */
	synchronized void setFontDict(PdfStdDocument pdf) throws IOException, PdfException {
		// fontRefs is rebuilt on each call. A font the document already maps reuses its reference
		// instead of being embedded again.
		fontRefs = new HashMap();
		if (fontDict == null)
			return;
		for (Iterator it = fontDict.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			PdfFont font = (PdfFont) e.getValue();
			Object ref = pdf.baseFontNamesMap == null ? null : pdf.baseFontNamesMap.get(font);
			if (ref != null)
				fontRefs.put(e.getKey(), ref);
			else
				pdf.embedFont(pdf, fontRefs, (PdfName) e.getKey(), font);
		}
	}

	/**
	 * Gives the images of the page their object numbers and hands them to the
	 * document (once per image).
	 */
	synchronized void setXObjDict(PdfStdDocument pdf) {
		if (xObjDict == null)
			return;
		for (Iterator it = xObjDict.values().iterator(); it.hasNext();) {
			PdfImage img = (PdfImage) it.next();
			// Images already in the document keep their object number.
			if (pdf.xObjMap != null && pdf.xObjMap.containsValue(img))
				continue;
			img.setImageDict();
			// Numbers go in this order: the image, its soft mask, then the stream at index 3 of an
			// array color space.
			img.setObjectNumber(pdf.objectRun++);
			if (img.smask != null)
				img.smask.setObjectNumber(pdf.objectRun++);
			if (img.colorSpace instanceof PdfArray) {
				List cs = ((PdfArray) img.colorSpace).getList();
				if (cs.size() > 3 && cs.get(3) instanceof PdfStream)
					((PdfStream) cs.get(3)).setObjectNumber(pdf.objectRun++);
			}
			pdf.addImage(new PdfInteger(img.getObjectNumber()), img);
		}
	}

	/**
	 * Hands the transparency states of the page to the document; equal ones are shared.
	 */
	synchronized void setTransparentObjs(PdfStdDocument pdf) throws IOException, PdfException {
		if (extGStateDict == null)
			return;
		if (pdf.transparentObjs == null)
			pdf.transparentObjs = new ArrayList();
		for (Iterator it = extGStateDict.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			PdfExtGraphicState gs = (PdfExtGraphicState) e.getValue();
			PdfExtGraphicState same = null;
			for (int i = 0; i < pdf.transparentObjs.size() && same == null; i++) {
				PdfExtGraphicState o = (PdfExtGraphicState) pdf.transparentObjs.get(i);
				if (o == gs || o.equals(gs))
					same = o;
			}
			if (same == null) {
				gs.set(pdf);
				pdf.transparentObjs.add(gs);
				same = gs;
			}
			// The page's entry is replaced by the shared state, so addResources refers to that
			// object's number.
			e.setValue(same);
		}
	}

	private static PdfIndirectReference ref(PdfObject o) {
		return new PdfIndirectReference(o.getObjectNumber(), 0);
	}

	/**
	 * Puts the resource dictionaries of the page (fonts, images, transparency,
	 * patterns, procedure sets) in items.
	 */
	synchronized void addResources(PdfStdDocument pdf, HashMap items) {
		if (fontRefs != null && !fontRefs.isEmpty())
			items.put(new PdfName("Font"), new PdfDict(new HashMap(fontRefs)));
		if (xObjDict != null && !xObjDict.isEmpty()) {
			HashMap x = new HashMap();
			for (Iterator it = xObjDict.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				x.put(e.getKey(), ref((PdfObject) e.getValue()));
			}
			items.put(new PdfName("XObject"), new PdfDict(x));
		}
		if (extGStateDict != null && !extGStateDict.isEmpty()) {
			HashMap g = new HashMap();
			for (Iterator it = extGStateDict.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				g.put(e.getKey(), new PdfIndirectReference(((PdfExtGraphicState) e.getValue()).dict.getObjectNumber(), 0));
			}
			items.put(new PdfName("ExtGState"), new PdfDict(g));
		}
		if (patternDict != null && !patternDict.isEmpty()) {
			HashMap p = new HashMap();
			for (Iterator it = patternDict.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				p.put(e.getKey(), ref((PdfObject) e.getValue()));
			}
			items.put(new PdfName("Pattern"), new PdfDict(p));
		}
		// ProcSet is added only once the document's procSet has an object number.
		if (pdf.procSet != null && pdf.procSet.getObjectNumber() > 0)
			items.put(new PdfName("ProcSet"), ref(pdf.procSet));
	}

	/* ---------------------------------------------------------------- write */

	/**
	 * Gives the page, its content stream, patterns and annotations their object
	 * numbers and embeds its fonts and images in the document.
	 */
	protected synchronized void set(PdfStdDocument doc) throws IOException, PdfException {
		if (nodeType == 2)
			readAttributes();
		// This runs on the first set of a read page only. Parent is dropped, and write puts the
		// new one back. Annots becomes a new array over a new list, so annotations added here do
		// not reach the list the source document holds. Indirect references are then turned into
		// ones of this document, and Contents and Annots are kept as they are after that.
		if (nodeType == 2 && originDoc != null && !readEntriesKept) {
			dict.getMap().remove(PARENT);
			PdfObject annots = resolve(dict.getValue(new PdfName("Annots")));
			if (annots instanceof PdfArray)
				dict.getMap().put(new PdfName("Annots"), new PdfArray(new ArrayList(((PdfArray) annots).getList())));
			doc.updateIndirectRefs(originDoc, dict);
			readContents = (PdfObject) dict.getMap().get(new PdfName("Contents"));
			readAnnots = (PdfObject) dict.getMap().get(new PdfName("Annots"));
			readEntriesKept = true;
		}
		// The page takes its object number before its fonts, images, states, patterns and streams.
		// All of them draw from doc.objectRun in this order.
		dict.setObjectNumber(doc.objectRun++);
		setFontDict(doc);
		setXObjDict(doc);
		setTransparentObjs(doc);
		if (patternDict != null)
			for (Iterator it = patternDict.values().iterator(); it.hasNext();)
				((PdfStream) it.next()).setObjectNumber(doc.objectRun++);
		contentObject = null;
		prefixObject = null;
		// A content stream is made only when something was drawn on this page, so a read page with
		// nothing new keeps its Contents as read. The prefix is needed only when the page came
		// with contents to run between the two.
		if (contentStream != null || underlayStream != null || overlayStream != null) {
			contentObject = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.allocate(0));
			contentObject.setObjectNumber(doc.objectRun++);
			if (readContents != null) {
				prefixObject = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.allocate(0));
				prefixObject.setObjectNumber(doc.objectRun++);
			}
		}
		// Annotations are encoded against this page and numbered here, before write lists their
		// references.
		for (int i = 0; i < annotList.size(); i++) {
			PdfAnnot a = (PdfAnnot) annotList.get(i);
			a.encode(this);
			a.set(originDoc, doc);
		}
	}

	// the bytes of the page's operators, placeholders resolved
	private byte[] contentBytes(PdfStdDocument doc) throws IOException, PdfException {
		// The streams join in this order: the underlay, the page's own content between q and Q so
		// its state changes end there, then the overlay on top. A read page's prefix stream has
		// already drawn the underlay and saved the state before the read content. So in that case
		// this stream opens with Q to restore that state, and the underlay is not written twice.
		PdfByteOutputStream all = new PdfByteOutputStream();
		// the content read with the page ran after the prefix (underlay and q)
		if (prefixObject != null)
			append(all, "Q\n");
		else if (underlayStream != null)
			all.write(resolved(underlayStream, doc));
		if (contentStream != null) {
			append(all, "q\n");
			all.write(resolved(contentStream, doc));
			append(all, "Q\n");
		}
		if (overlayStream != null)
			all.write(resolved(overlayStream, doc));
		return all.toByteArray();
	}

	/**
	 * Splices the held-back show-text operators into the bytes of out at the offsets recorded when
	 * the text was written, skipping items of other streams. The offsets of one stream only grow
	 * in list order, since each is the stream size at that moment, so copying from 'from' to 'at'
	 * never goes backwards.
	 */
	private byte[] resolved(PdfByteOutputStream out, PdfStdDocument doc) throws IOException, PdfException {
		byte[] bytes = out.toByteArray();
		if (placeholderItems == null)
			return bytes;
		PdfByteOutputStream result = new PdfByteOutputStream();
		int from = 0;
		for (int i = 0; i < placeholderItems.size(); i++) {
			Object[] item = (Object[]) placeholderItems.get(i);
			if (item[0] != out)
				continue;
			int at = ((Integer) item[1]).intValue();
			result.write(bytes, from, at - from);
			// Placeholders are resolved here, with the whole document at hand, so each write can
			// show different numbers.
			String text = PlaceholderResolver.replacePlaceholders((String) item[3], doc, cph);
			append(result, showText((PdfFont) item[2], text));
			from = at;
		}
		result.write(bytes, from, bytes.length - from);
		return result.toByteArray();
	}

	/**
	 * Writes the content stream, the patterns, the page dictionary and the
	 * annotations of the page.
	 */
	protected synchronized void write(PdfStdDocument doc) throws IOException, PdfException {
		Map map = dict.getMap();
		map.put(TYPE, new PdfName("Page"));
		if (parent != null)
			map.put(PARENT, new PdfIndirectReference(parent.getDict().getObjectNumber(), 0));
		if (nodeType != 2) {
			map.put(new PdfName("MediaBox"), new PdfArray(new double[] {0, 0, pageWidth, pageHeight}));
			if (rotation != 0)
				map.put(new PdfName("Rotate"), new PdfInteger(rotation));
		}
		HashMap items = new HashMap();
		setResources(doc, items);
		if (contentObject != null) {
			// The stream dictionary is emptied before each encoding, so entries from an earlier
			// write do not carry over.
			contentObject.getDictionary().getMap().clear();
			contentObject.setBuffer(ByteBuffer.wrap(contentBytes(doc)));
			doc.filterBuffer = PdfFilter.encode(contentObject, doc.filterBuffer, doc.autoPaginate3,
				doc.compressionLevel);
			// The byte offset of each object goes in doc.offset under its object number, for the
			// cross-reference table. Objects numbered in set are written here.
			doc.offset[contentObject.getObjectNumber()] = doc.bytesWritten;
			doc.bytesWritten += doc.writer.writeIndirectObject(contentObject);
			PdfObject old = readContents;
			// A read page's Contents becomes [prefix, its old contents..., new stream]. The prefix
			// holds the resolved underlay and a q, so the underlay lies under the old content. The
			// Q that opens the new stream undoes any state the old content left. A single old
			// reference goes in as one entry.
			if (prefixObject != null && old != null) {
				PdfByteOutputStream prefix = new PdfByteOutputStream();
				if (underlayStream != null)
					prefix.write(resolved(underlayStream, doc));
				append(prefix, "q\n");
				prefixObject.getDictionary().getMap().clear();
				prefixObject.setBuffer(ByteBuffer.wrap(prefix.toByteArray()));
				doc.filterBuffer = PdfFilter.encode(prefixObject, doc.filterBuffer, doc.autoPaginate3,
					doc.compressionLevel);
				doc.offset[prefixObject.getObjectNumber()] = doc.bytesWritten;
				doc.bytesWritten += doc.writer.writeIndirectObject(prefixObject);
				ArrayList list = new ArrayList();
				list.add(ref(prefixObject));
				if (old instanceof PdfArray)
					list.addAll(((PdfArray) old).getList());
				else
					list.add(old);
				list.add(ref(contentObject));
				map.put(new PdfName("Contents"), new PdfArray(list));
			} else
				map.put(new PdfName("Contents"), ref(contentObject));
		}
		if (patternDict != null) {
			for (Iterator it = patternDict.values().iterator(); it.hasNext();) {
				PdfStream p = (PdfStream) it.next();
				doc.offset[p.getObjectNumber()] = doc.bytesWritten;
				doc.bytesWritten += doc.writer.writeIndirectObject(p);
			}
		}
		if (!annotList.isEmpty()) {
			ArrayList refs = new ArrayList();
			PdfObject old = readAnnots;
			if (old instanceof PdfArray)
				refs.addAll(((PdfArray) old).getList());
			for (int i = 0; i < annotList.size(); i++) {
				PdfAnnot a = (PdfAnnot) annotList.get(i);
				refs.add(new PdfIndirectReference(a.dict.getObjectNumber(), 0));
				if (!a.written)
					a.write(doc);
			}
			map.put(new PdfName("Annots"), new PdfArray(refs));
		}
		super.write(doc);
	}

	// the Resources entry: the page's own resources, merged into those of a read page
	private void setResources(PdfStdDocument doc, HashMap items) {
		addResources(doc, items);
		Map map = dict.getMap();
		PdfName key = new PdfName("Resources");
		// A read page whose Resources is a direct dictionary gets a merge. Inside sub-dictionaries
		// present on both sides, the page's own entry wins on an equal name; other entries keep
		// their read value. Otherwise items replace Resources, but a read page with nothing new
		// keeps its entry as it is.
		if (nodeType == 2 && map.get(key) instanceof PdfDict) {
			HashMap merged = new HashMap(((PdfDict) map.get(key)).getMap());
			for (Iterator it = items.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Object have = merged.get(e.getKey());
				if (have instanceof PdfDict && e.getValue() instanceof PdfDict) {
					HashMap both = new HashMap(((PdfDict) have).getMap());
					both.putAll(((PdfDict) e.getValue()).getMap());
					merged.put(e.getKey(), new PdfDict(both));
				} else if (have == null)
					merged.put(e.getKey(), e.getValue());
			}
			map.put(key, new PdfDict(merged));
		} else if (nodeType != 2 || !items.isEmpty())
			map.put(key, new PdfDict(items));
	}

	public synchronized Object clone() {
		try {
			PdfPage page = (PdfPage) super.clone();
			// The content streams are copied below, so drawing on either page does not reach the
			// other.
			page.dict = (PdfDict) dict.clone();
			page.parent = null;
			page.childList = null;
			page.pen = pen != null ? (PdfPen) pen.clone() : null;
			page.brush = brush != null ? (PdfBrush) brush.clone() : null;
			// Cleared so the clone's first hatch builds its own pattern.
			page.prevBrush = null;
			page.textFormatter = (PdfTextFormatter) textFormatter.clone();
			page.contentStream = copy(contentStream);
			page.underlayStream = copy(underlayStream);
			page.overlayStream = copy(overlayStream);
			page.placeholderItems = null;
			if (placeholderItems != null) {
				page.placeholderItems = new ArrayList();
				for (int i = 0; i < placeholderItems.size(); i++) {
					Object[] item = (Object[]) ((Object[]) placeholderItems.get(i)).clone();
					// Placeholder items of the copy point at the copy's streams, with the same
					// offsets.
					item[0] = item[0] == contentStream ? page.contentStream
						: item[0] == underlayStream ? page.underlayStream : page.overlayStream;
					page.placeholderItems.add(item);
				}
			}
			// New maps that share their fonts, images, states and patterns with this page.
			page.fontDict = fontDict != null ? (HashMap) fontDict.clone() : null;
			page.xObjDict = xObjDict != null ? (HashMap) xObjDict.clone() : null;
			page.extGStateDict = extGStateDict != null ? (HashMap) extGStateDict.clone() : null;
			page.patternDict = patternDict != null ? (HashMap) patternDict.clone() : null;
			// Write-time state is cleared, so set numbers the clone afresh and, for a read page,
			// imports its entries again.
			page.fontRefs = null;
			page.contentObject = null;
			page.prefixObject = null;
			page.readContents = null;
			page.readAnnots = null;
			page.readEntriesKept = false;
			page.annotList = new ArrayList();
			for (int i = 0; i < annotList.size(); i++)
				page.annotList.add(((PdfAnnot) annotList.get(i)).clone());
			page.rAnnotList = rAnnotList != null ? new ArrayList(rAnnotList) : null;
			page.importedAnnotList = importedAnnotList != null ? new ArrayList(importedAnnotList) : null;
			page.rResources = rResources != null ? (HashMap) rResources.clone() : null;
			page.rContentList = rContentList != null ? new ArrayList(rContentList) : null;
			return page;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	private static PdfByteOutputStream copy(PdfByteOutputStream s) {
		if (s == null)
			return null;
		PdfByteOutputStream c = new PdfByteOutputStream();
		// Only the first size() bytes of the buffer hold data.
		c.write(s.getBuffer(), 0, s.size());
		return c;
	}
}
