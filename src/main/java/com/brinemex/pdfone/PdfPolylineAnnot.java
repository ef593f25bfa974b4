/*
 * Polyline annotation that keeps its vertices as a flat list of Double x, y pairs in the page's
 * measurement unit. Constructors taking a point array first compute the enclosing rectangle with
 * boundsOf, pass it to the matching rectangle constructor, then call setVertices. loadProperties
 * reads /Vertices from the annotation dictionary, flipping y against the page height and
 * converting to the page's unit. encode reverses that conversion when it writes /Vertices back.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A polyline annotation: lines through a list of vertices, given as x, y
 * pairs in the page's measurement unit from the top left corner.
 */
public class PdfPolylineAnnot extends MarkupAnnotation {

	public PdfPolylineAnnot() {
		// Type code 128 marks a polyline, and the vertex list starts empty.
		annotType = 128;
		vertexList = new ArrayList();
	}

	public PdfPolylineAnnot(PdfRect rect, String content, String author, String name, int flags, Color color)
			throws IOException, PdfException {
		super(rect, author, null, content, flags, color);
		init(name);
	}

	public PdfPolylineAnnot(PdfRect rect, String content, String author, String name, int flags)
			throws IOException, PdfException {
		super(rect, author, null, content, flags);
		init(name);
	}

	public PdfPolylineAnnot(PdfRect rect, String content, String author, String name, Color color)
			throws IOException, PdfException {
		super(rect, author, null, content, color);
		init(name);
	}

	public PdfPolylineAnnot(PdfRect rect, String content, String author, String name)
			throws IOException, PdfException {
		super(rect, author, null, content);
		init(name);
	}

	public PdfPolylineAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException {
		super(rect, flags, color);
		init(null);
	}

	public PdfPolylineAnnot(PdfRect rect, int flags) throws IOException, PdfException {
		super(rect, flags);
		init(null);
	}

	public PdfPolylineAnnot(PdfRect rect, Color color) throws IOException, PdfException {
		super(rect, color);
		init(null);
	}

	public PdfPolylineAnnot(double[] points, String content, String author, String name, int flags, Color color)
			throws IOException, PdfException {
		// boundsOf runs as an argument because this() must come first; setVertices then fills the
		// list and sets the rect again from the same points.
		this(boundsOf(points), content, author, name, flags, color);
		setVertices(points);
	}

	public PdfPolylineAnnot(double[] points, String content, String author, String name, int flags)
			throws IOException, PdfException {
		this(boundsOf(points), content, author, name, flags);
		setVertices(points);
	}

	public PdfPolylineAnnot(double[] points, String content, String author, String name, Color color)
			throws IOException, PdfException {
		this(boundsOf(points), content, author, name, color);
		setVertices(points);
	}

	public PdfPolylineAnnot(double[] points, String content, String author, String name)
			throws IOException, PdfException {
		this(boundsOf(points), content, author, name);
		setVertices(points);
	}

	public PdfPolylineAnnot(double[] points, int flags, Color color) throws IOException, PdfException {
		this(boundsOf(points), flags, color);
		setVertices(points);
	}

	public PdfPolylineAnnot(double[] points, int flags) throws IOException, PdfException {
		this(boundsOf(points), flags);
		setVertices(points);
	}

	public PdfPolylineAnnot(double[] points, Color color) throws IOException, PdfException {
		this(boundsOf(points), color);
		setVertices(points);
	}

	/**
	 * Shared by the rectangle constructors; the name is set only when one is given.
	 */
	private void init(String name) {
		annotType = 128;
		vertexList = new ArrayList();
		if (name != null)
			setAnnotName(name);
	}

	private static PdfRect boundsOf(double[] points) {
		// A null array or fewer than two values gives an empty rect at the origin.
		if (points == null || points.length < 2)
			return new PdfRect(0, 0, 0, 0);
		double minX = points[0], maxX = points[0], minY = points[1], maxY = points[1];
		// A trailing odd value is ignored. Example: {1,5, 4,2} gives min x 1, max x 4, min y 2,
		// max y 5, so the rect is (1, 2, 3, 3).
		for (int i = 0; i + 1 < points.length; i += 2) {
			minX = Math.min(minX, points[i]);
			maxX = Math.max(maxX, points[i]);
			minY = Math.min(minY, points[i + 1]);
			maxY = Math.max(maxY, points[i + 1]);
		}
		return new PdfRect(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * @param points x, y pairs of the vertices
	 */
	public synchronized void setVertices(double[] points) {
		vertexList = new ArrayList();
		// A null array leaves the list empty and the rect unchanged.
		if (points == null)
			return;
		for (int i = 0; i + 1 < points.length; i += 2) {
			vertexList.add(new Double(points[i]));
			vertexList.add(new Double(points[i + 1]));
		}
		setRect(boundsOf(points));
	}

	public synchronized double[] getVertices() {
		if (vertexList == null)
			return new double[0];
		// A new array is built on each call, so changing it does not touch the stored vertices.
		double[] points = new double[vertexList.size()];
		for (int i = 0; i < points.length; i++)
			points[i] = ((Double) vertexList.get(i)).doubleValue();
		return points;
	}

	void loadProperties(PdfDict annotDict, PdfPage context) throws IOException, PdfException {
		super.loadProperties(annotDict, context);
		// Code 64 is kept if the superclass loaded it; any other type becomes 128.
		if (annotType != 64)
			annotType = 128;
		vertexList = new ArrayList();
		// The value may be an indirect reference, so it is dereferenced first; anything other than
		// an array leaves the list empty.
		PdfObject v = context.originDoc.reader.dereference(annotDict.getValue(new PdfName("Vertices")));
		if (v instanceof PdfArray) {
			List list = ((PdfArray) v).getList();
			int unit = context.measurementUnit;
			for (int i = 0; i + 1 < list.size(); i += 2) {
				// A pair with a non-number member is skipped whole, which keeps x and y values
				// aligned.
				if (!(list.get(i) instanceof PdfNumber) || !(list.get(i + 1) instanceof PdfNumber))
					continue;
				double x = ((PdfNumber) list.get(i)).getVal();
				// Subtracting from the page height measures y from the top; for example, y 700 on
				// a page 792 high becomes 92.
				double y = context.pageHeight - ((PdfNumber) list.get(i + 1)).getVal();
				vertexList.add(new Double(PdfMeasurement.convertToMeasurementUnit(unit, x)));
				vertexList.add(new Double(PdfMeasurement.convertToMeasurementUnit(unit, y)));
			}
		}
	}

	protected PdfAnnot encode(PdfPage context) throws PdfException {
		super.encode(context);
		Map map = dict.getMap();
		// With no vertices, no /Vertices key is written here.
		if (vertexList != null && !vertexList.isEmpty()) {
			// Because getVertices returns a fresh array, converting it in place leaves the stored
			// vertices in the page's unit.
			double[] points = getVertices();
			int unit = context.measurementUnit;
			for (int i = 0; i + 1 < points.length; i += 2) {
				points[i] = PdfMeasurement.convertToPdfUnit(unit, points[i]);
				// This reverses loadProperties: y is converted to PDF units first, then subtracted
				// from the page height.
				points[i + 1] = context.pageHeight - PdfMeasurement.convertToPdfUnit(unit, points[i + 1]);
			}
			map.put(new PdfName("Vertices"), new PdfArray(points));
		}
		return this;
	}

	public Object clone() {
		return (PdfPolylineAnnot) super.clone();
	}
}
