package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Allows creation of custom appearance stream in forms 
 * 
 * @hide
 */
public class PdfAppearanceStream extends PdfStream 
	implements Usable
{
	boolean isExisting;
	PdfPage pageContext;
	int rotation = 0; 
	PdfRect bounds;
	
	PdfAppearanceStream(PdfDict streamDict, ByteBuffer data)
	{
		super(streamDict, data);
		pageContext = new PdfPage();
	}

	/**
	 * @hide
	 */
	public PdfAppearanceStream(PdfRect rect, int measurementUnit)
	{
		pageContext = new PdfPage(rect.width, rect.height, measurementUnit);
		bounds = (PdfRect)rect.clone();
	}

	/**
	 * @hide
	 */
	public PdfAppearanceStream(PdfRect rect)
	{
		this(rect, 1);
	}


	/**
     * Renders a rectangle on this PdfAppearanceStream
     * 
     * @param rect a rectangle specifying the (x,y) location and the width
     *             and height of the rectangle.
     * @param pen The pen that controls the attributes such as color, 
     *            line style of the border of the rectangle.
     * @param brush The brush that controls the attributes such as color 
     *              and pattern of the rectangle.
     * 
     * @see PdfPen
     * @see PdfBrush
     * 
     * @hide
	 */	
	synchronized public void drawRect(PdfRect rect, PdfPen pen, PdfBrush brush)
			throws IOException
	{
		pageContext.pen = pen;
		pageContext.brush = brush;
		pageContext.drawRect(rect.x, rect.y, rect.width, rect.height,
							 brush != null, pen != null);
	}

	/**
     * Renders an ellipse enclosed in a bounding rectangle specified by two
     * opposite corners on this PdfAppearanceStream.
     * 
     * @param corner1 One corner of the rectangle.
     * @param corner2 The opposite corner of the rectangle.
     * @param pen     The pen that controls the attributes such as color, 
     *                line style of the border of the ellipse. 
     * @param brush   The brush that controls the attributes such as color 
     *                and pattern of the ellipse.
     * 
     * @see PdfPen
     * @see PdfBrush
     * 
     * @hide
	 */	
	synchronized public void drawEllipse(PdfPoint corner1, PdfPoint corner2, 
									 	 PdfPen pen, PdfBrush brush)
			throws IOException
	{
		pageContext.setPen(pen);
		pageContext.brush = brush;
		pageContext.drawEllipse(corner1, corner2, brush != null, pen != null);
	}

	/**
     * Renders a circle on this PdfAppearanceStream.
     * 
     * @param center The center of the circle.
     * @param radius The radius of the circle.
     * @param pen    The pen that controls the attributes such as color,  
     *               line style of the border of the circle.	 
     * @param brush  The brush that controls the attributes such as color 
     *               and pattern of the circle.
     * 
     * @see PdfPen
     * @see PdfBrush
     * 
     * @hide
	 */	
	synchronized public void drawCircle(PdfPoint center, double radius, 
									PdfPen pen, PdfBrush brush)
			throws IOException
	{
		pageContext.pen = pen;
		pageContext.brush = brush;
		pageContext.drawCircle(center, radius, brush != null, pen != null);
	}

	/**
     * Renders a line between two points on this PdfAppearanceStream.
     * 
     * @param p1  Starting point of the line.
     * @param p2  Ending point of the line.
     * @param pen The pen that controls the attributes such as color, 
     *            line style of the line.
     *
     * @see PdfPen
     *      
     * @hide
	 */
	synchronized public void drawLine(PdfPoint p1, PdfPoint p2, PdfPen pen)
			throws IOException
	{
		pageContext.setPen(pen);
		pageContext.drawLine(p1, p2);
	}
	
	/**
     * Renders a polyline on this PdfAppearanceStream.
     * 
     * @param xPoints	Array of x-coordinates of the points representing 
     *                  the polyline.
     * @param yPoints	Array of y-coordinates of the points representing 
     *                  the polyline.
     * @param nPoints	Number of points forming the polyline.
     * @param pen		The pen that controls the attributes such as color,
     *                  line style of the polyline.
     *
     * @see PdfPen
     * 
     * @hide
	 */
	synchronized public void drawPolyline(double[] xPoints, double[] yPoints, 
											int nPoints, PdfPen pen)
			throws IOException, PdfException
	{
		pageContext.pen = pen;
		pageContext.drawPolyline(xPoints, yPoints, nPoints);
	}

	/**
     * Renders a polygon on this PdfAppearanceStream.
     * 
     * @param xPoints	Array of x-coordinates of the points representing 
     *                  the polygon.
     * @param yPoints	Array of y-coordinates of the points representing 
     *                  the polygon.
     * @param nPoints	Number of points forming the polygon.
     * @param pen 		The pen that controls the attributes such as color, 
     *                  line style of the line.
     * @param brush		The brush that controls the attributes such as color 
     *                  and pattern of the polygon.
     *
     * @see PdfPen
     * @see PdfBrush
     * 
     * @hide
	 */
	synchronized public void drawPolygon(double[] xPoints, double[] yPoints, 
									int nPoints, PdfPen pen, PdfBrush brush)
			throws IOException, PdfException
	{
		pageContext.pen = pen;
		pageContext.brush = brush;
		pageContext.drawPolygon(xPoints, yPoints, nPoints, 
								brush != null, pen != null);
	}
    /**
     * Renders the specified image on this PdfAppearanceStream 
     * within the specified rectangle.
     * 
     * @param img 	The PdfImage to be drawn.
     * @param rect	A rectangle that specifies the (X,Y) location and the 
     *              size of the image.
     *
     * @see PdfImage
     * 
     * @hide
     */
	synchronized public void drawImage(PdfImage img, PdfRect rect)
			throws IOException, PdfException
	{
		pageContext.drawImage(img, rect, null, pageContext.measurementUnit);
	}
	
	/**
     * @hide
     */	
	synchronized public void drawImage(PdfImage img)
			throws IOException, PdfException
	{
		pageContext.drawImage(img, new PdfRect(0, 0, bounds.width, bounds.height), 
							  null, pageContext.measurementUnit);
	}

	/**
	 * Writes a rectangle to the content stream with the given pen and 
	 * brush, followed by a second rectangle inset by the pen width.
	 */
	synchronized void drawInsetRect(PdfRect rect, PdfPen pen, PdfBrush brush)
			throws IOException
	{
		pageContext.pen = pen;
		pageContext.brush = brush;
		boolean fill = brush != null;
		boolean stroke = pen != null;
		PdfRect pageRect = pageContext.updatePageSettings(
			new PdfRect(rect.x, rect.y, rect.width, rect.height), true);
		if (pageRect == null)
			return;
		double x = PdfMeasurement.convertToPdfUnit(
			pageContext.measurementUnit, pageRect.x) + pageContext.negOffsetX;
		double y = PdfMeasurement.convertToPdfUnit(
			pageContext.measurementUnit, pageRect.y) + pageContext.negOffsetY;
		double width = PdfMeasurement.convertToPdfUnit(
			pageContext.measurementUnit, pageRect.width);
		double height = PdfMeasurement.convertToPdfUnit(
			pageContext.measurementUnit, pageRect.height);
		// PDF coordinates start at the bottom of the page
		double bottom = pageContext.pageHeight - y - height;
		StringBuffer buffer = new StringBuffer();
		buffer.append(PdfPen.decodeText(""));
		buffer.append(pageContext.setPenBrush(fill, stroke));
		if (pageContext.prevBrush != brush && fill)
			pageContext.setPattern();
		if (fill && brush.brushPattern != 7)
		{
			buffer.append(pageContext.setFillPattern());
			buffer.append(new StringBuffer()
				.append(PdfWriter.formatNumber(x)).append(' ')
				.append(PdfWriter.formatNumber(bottom)).append(' ')
				.append(PdfWriter.formatNumber(width)).append(' ')
				.append(PdfWriter.formatNumber(height))
				.append(PdfTextFormatter.decodeText("")).toString());
			fill = false;
		}
		buffer.append(new StringBuffer()
			.append(PdfWriter.formatNumber(x)).append(' ')
			.append(PdfWriter.formatNumber(bottom)).append(' ')
			.append(PdfWriter.formatNumber(width)).append(' ')
			.append(PdfWriter.formatNumber(height))
			.append(PdfPen.decodeText("")).toString());
		if (fill && !stroke)
			buffer.append(PdfTextFormatter.decodeText(""));
		else if (!fill && stroke)
			buffer.append(PdfPen.decodeText(""));
		else if (fill && stroke)
			buffer.append(PdfTextFormatter.decodeText(""));
		else
			buffer.append(PdfPen.decodeText(""));
		double inset = 0.0;
		if (pen != null)
			inset = pen.width;
		buffer.append(new StringBuffer()
			.append(PdfWriter.formatNumber(x + inset)).append(' ')
			.append(PdfWriter.formatNumber(bottom + inset)).append(' ')
			.append(PdfWriter.formatNumber(width - 2.0 * inset)).append(' ')
			.append(PdfWriter.formatNumber(height - 2.0 * inset))
			.append(PdfTextFormatter.decodeText("")).toString());
		if (pageContext.contentStream == null)
			pageContext.contentStream = new PdfByteOutputStream();
		pageContext.contentStream.write(buffer.toString().getBytes());
	}

	/**
     * Writes the text, by applying the character, word, color and 
     * transformation matrix encoded in the specified font and applies 
     * text formatting options specified by text formatter.
     * 
     * @param text The string of text to be drawn to the document.
     * @param font A font defining a particular color, size and style for text.
     * @param rect A rectangle specifying the maximum bounding rectangle 
     *             within which text must be fitted. 
     * @param tf Text formatting style to be applied while writing text.
     * 
     * @see PdfRect
     * @see PdfFont 
     * @see PdfTextFormatter
     * 
     * @hide
	 */	
	synchronized public void writeText(String text, PdfFont font, PdfRect rect, 
			PdfTextFormatter tf)
			throws IOException, PdfException
	{
		PdfBrush prevBrush = pageContext.getBrush();
		pageContext.setBrushColor(font.getColor());
		PdfTextFormatter prevTextFormatter = pageContext.getTextFormatter();
		pageContext.setTextFormatter(tf);
		
		((PdfPage)pageContext).fillTextEnabled = fillText;
		pageContext.writeText(text, rect, font, tf, 
				pageContext.measurementUnit, true);
		pageContext.fillTextEnabled = false;
		pageContext.setTextFormatter(prevTextFormatter);
		
		pageContext.brush = prevBrush;
	}

	/**
     * Writes the text, by applying the character, word, color and 
     * transformation matrix encoded in the specified font and applies 
     * text formatting options specified by text formatter.
     * 
     * @param text The string of text to be drawn to the document.
     * @param font A font defining a particular color, size and style for text.
     * @param rect A rectangle specifying the maximum bounding rectangle 
     *             within which text must be fitted. 
     * @param tf Text formatting style to be applied while writing text.
     * @param measurementUnit measurement unit to be used for interpreting 
     *        the parameters
     *  
     * @see PdfRect
     * @see PdfFont 
     * @see PdfTextFormatter
     * 
     * @hide
	 */	
	synchronized public void writeText(String text, PdfFont font, PdfRect rect, 
			PdfTextFormatter tf, int measurementUnit)
			throws IOException, PdfException
	{
		PdfBrush prevBrush = pageContext.getBrush();
		pageContext.setBrushColor(font.getColor());
		
		pageContext.fillTextEnabled = fillText;
		pageContext.writeText(text, rect, font, tf, measurementUnit, true);
		pageContext.fillTextEnabled = false;
		pageContext.brush = prevBrush;
	}
	
	/**
     * Writes the text, by applying the character, word, color and 
     * transformation matrix encoded in the specified font and applies 
     * text formatting options specified by text formatter.
     * 
     * @param text The string of text to be drawn to the document.
     * @param font A font defining a particular color, size and style for text.
     * @param position The position where the text has to be written
     * @param tf Text formatting style to be applied while writing text.
     * 
     * @see PdfRect
     * @see PdfFont 
     * @see PdfTextFormatter
     * 
     * @hide
	 */	
	synchronized public void writeText(String text, PdfFont font, 
			PdfPoint position, PdfTextFormatter tf)
			throws IOException, PdfException
	{
		PdfBrush prevBrush = pageContext.getBrush();
		pageContext.setBrushColor(font.getColor());
		PdfTextFormatter prevTextFormatter = pageContext.getTextFormatter();
		pageContext.setTextFormatter(tf);
		
		((PdfPage)pageContext).fillTextEnabled = fillText;
		PdfRect bounds = new PdfRect(0.0, 
									 position.y, 
									 PdfMeasurement.convertToMeasurementUnit(
										pageContext.measurementUnit, 
										pageContext.pageWidth),
									 PdfMeasurement.convertToMeasurementUnit(
										pageContext.measurementUnit,
										pageContext.pageHeight - 
										PdfMeasurement.convertToPdfUnit(
										pageContext.measurementUnit, 
										position.y))
									);
		pageContext.writeText(text, bounds, font, tf, 
				pageContext.measurementUnit, true);
		pageContext.fillTextEnabled = false;
		pageContext.setTextFormatter(prevTextFormatter); 
		
		pageContext.brush = prevBrush;
	}
	
	boolean fillText;

	/**
	 * Writes text at the given position with a 10 point Arial font.
	 * 
	 * @hide
	 */
	synchronized public void writeText(String text, double x, double y)
			throws IOException, PdfException
	{
		writeText(text, PdfFont.create("Arial", 10, 0), x, y, false);
	}

	/**
	 * Writes text from the given position to the right and bottom edges.
	 * 
	 * @hide
	 */
	synchronized public void writeText(String text, PdfFont font, double x, double y,
			boolean autoPaginate)
			throws IOException, PdfException
	{
		double width = PdfMeasurement.convertToMeasurementUnit(
			pageContext.measurementUnit, pageContext.pageWidth) - x;
		double height = PdfMeasurement.convertToMeasurementUnit(
			pageContext.measurementUnit, pageContext.pageHeight) - y;
		writeText(text, font, new PdfRect(x, y, Math.max(0, width), Math.max(0, height)),
			new PdfTextFormatter());
	}

	/**
	 * Draws an image in its own size at the given position.
	 * 
	 * @hide
	 */
	synchronized public void drawImage(PdfImage img, PdfPoint pt, double rotation)
			throws IOException, PdfException
	{
		double width = img.scaledWidth > 0 ? img.scaledWidth : PdfMeasurement
			.convertToMeasurementUnit(pageContext.measurementUnit, img.width);
		double height = img.scaledHeight > 0 ? img.scaledHeight : PdfMeasurement
			.convertToMeasurementUnit(pageContext.measurementUnit, img.height);
		pageContext.drawImage(img, new PdfRect(pt.x, pt.y, width, height), null,
			pageContext.measurementUnit);
	}
	
	/**
	 * @hide
	 */
	protected void set(PdfStdDocument pdf) 
			throws IOException, PdfException
	{
		if (isExisting)
		{
			int objNo = pdf.getNewObjNo(pdf, originalObjNo);
			setObjectNumber(objNo);
			pdf.updateIndirectRefs(pdf, getDictionary());
			return;
		}
		if (pageContext.fontDict != null)
			pageContext.setFontDict(pdf);
		if (pageContext.xObjDict != null)
			pageContext.setXObjDict(pdf);
		setObjectNumber(pdf.objectRun++);
		HashMap streamItems = new HashMap();
		streamItems.put(new PdfName("Type"), new PdfName("XObject"));
		streamItems.put(new PdfName("Subtype"), new PdfName("Form"));
		if (bounds != null) {
			double width = PdfMeasurement.convertToPdfUnit(pageContext.measurementUnit, bounds.width);
			double height = PdfMeasurement.convertToPdfUnit(pageContext.measurementUnit, bounds.height);
			streamItems.put(new PdfName("BBox"), 
				new PdfArray(new double[] {0, 0, width, height}));
			switch (rotation)
			{
			case 0:
				streamItems.put(new PdfName("Matrix"), 
					new PdfArray(new double[] {1, 0, 0, 1, 0, 0}));	
				break;
			case 90:
				streamItems.put(new PdfName("Matrix"), 
					new PdfArray(new double[] {0, 1, -1, 0, height, 0}));
				break;
			case 180:
				streamItems.put(new PdfName("Matrix"), 
					new PdfArray(new double[] {-1, 0, 0, -1, width, height}));
				break;
			case 270:
				streamItems.put(new PdfName("Matrix"), 
					new PdfArray(new double[] {0, -1, 1, 0, 0, width}));
				break;
			}

		}
		byte[] streamBuffer = new byte[0];
		if (pageContext.contentStream != null) 
		{
			byte[] actualBuffer = pageContext.contentStream.getBuffer();
			int actualSize = pageContext.contentStream.size();
			ByteBuffer bb = (ByteBuffer) ByteBuffer.wrap(actualBuffer).
							limit(actualSize);
			setBuffer(bb.slice());
		}
		else
			setBuffer(ByteBuffer.allocate(streamBuffer.length));
		HashMap resourceItems = new HashMap();
		pageContext.setTransparentObjs(pdf);
		pageContext.addResources(pdf, resourceItems);
		streamItems.put(new PdfName("Resources"), new PdfDict(resourceItems));
		PdfDict streamDict = new PdfDict(streamItems);
		setStreamDict(streamDict);
	}
	
	/**
	 * @hide
	 */
	void setStreamDict(PdfDict sDict)
	{
		streamDict = sDict;
	}
	
	/**
	 * @hide
	 */
	public Object clone()
	{
		PdfAppearanceStream apStream = (PdfAppearanceStream)super.clone();
		apStream.pageContext = (PdfPage)pageContext.clone();
		if (bounds != null)
			apStream.bounds = (PdfRect)bounds.clone();
		return apStream;
	}
}
