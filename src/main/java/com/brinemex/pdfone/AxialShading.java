/*
 * Turns an axial shading dictionary into a Java2D fill. The constructor reads the axis endpoints,
 * the parameter domain, the two extend flags and a color function. render then samples that
 * function at evenly spaced parameters and builds a LinearGradientPaint along the axis in the
 * page's flipped y space. It fills either the whole current clip or only the part of the clip
 * inside the band the axis covers, then restores the Graphics2D transform and paint.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.List;

/**
 * Axial (type 2) shading: the color varies along the line from (x0, y0) to (x1, y1)
 * as given by the shading's function over its domain; Extend continues the end colors.
 */
class AxialShading extends ObjectShading
{
    /**
     * Number of gradient intervals; render builds STOPS + 1 = 65 color stops at fractions 0, 1/64,
     * ..., 1.
     */
    private static final int STOPS = 64;

    /**
     * The coordinates stay 0 when Coords is missing or has fewer than four numbers, which makes
     * render draw nothing; t0 and t1 default to the 0..1 domain.
     */
    private float x0, y0, x1, y1, t0 = 0.0F, t1 = 1.0F;
    private boolean extendStart, extendEnd;
    private PdfFunction pdfFunction;

    public AxialShading(PdfObject dictrefObj, PdfPage page, boolean isShOperatorUsed, AffineTransform currentTransformOnPage) throws IOException, PdfException {
        super(dictrefObj, page, isShOperatorUsed, currentTransformOnPage);
        shadingType = 2;
        // Without a dictionary, pdfFunction stays null, so render returns at once.
        if (shadingDict == null)
            return;
        PdfReader reader = page.originDoc.reader;
        float[] coords = readNumbers(reader, shadingDict.getValue(new PdfName("Coords")));
        if (coords != null && coords.length >= 4) {
            x0 = coords[0];
            y0 = coords[1];
            x1 = coords[2];
            y1 = coords[3];
        }
        float[] domain = readNumbers(reader, shadingDict.getValue(new PdfName("Domain")));
        if (domain != null && domain.length >= 2) {
            t0 = domain[0];
            t1 = domain[1];
        }
        PdfObject obj = reader.dereference(shadingDict.getValue(new PdfName("Extend")));
        // Both entries must be PdfBoolean or the casts throw; a missing or shorter array leaves
        // both flags false.
        if (obj instanceof PdfArray && ((PdfArray) obj).getList().size() >= 2) {
            extendStart = ((PdfBoolean) ((PdfArray) obj).getList().get(0)).getBooleanValue();
            extendEnd = ((PdfBoolean) ((PdfArray) obj).getList().get(1)).getBooleanValue();
        }
        PdfObject function = reader.dereference(shadingDict.getValue(new PdfName("Function")));
        // A stream is read as a sampled function. A dictionary picks stitching for type 3 and
        // exponential for any other type or when the type is absent. Any other object, such as an
        // array, leaves pdfFunction null and the shading unpainted.
        if (function instanceof PdfStream)
            pdfFunction = new PdfSampledFunction(reader, (PdfStream) function);
        else if (function instanceof PdfDict) {
            PdfObject type = reader.dereference(((PdfDict) function).getValue(new PdfName("FunctionType")));
            int fType = type instanceof PdfNumber ? ((PdfNumber) type).getInt() : 2;
            if (fType == 3)
                pdfFunction = new StitchingFunction(reader, (PdfDict) function);
            else
                pdfFunction = new ExponentialFunction(reader, (PdfDict) function);
        }
    }

    /**
     * Dereferences obj and then each element; returns null when obj is not an array, and throws
     * ClassCastException if an element is not a number.
     */
    private float[] readNumbers(PdfReader reader, PdfObject obj) throws IOException, PdfException {
        obj = reader.dereference(obj);
        if (!(obj instanceof PdfArray))
            return null;
        List list = ((PdfArray) obj).getList();
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = ((PdfNumber) reader.dereference((PdfObject) list.get(i))).getFloat();
        return values;
    }

    /**
     * Clamps each output to 0..1 so the float Color constructor never rejects it, then maps by
     * count. Four or more are CMYK, e.g. C 0.2 with K 0.5 gives red (1-0.2)*(1-0.5) = 0.4. Three
     * are RGB, one or two give gray from the first, and none gives black.
     */
    private Color colorAt(float t) {
        float[] c = pdfFunction.getAlternateColorValues(new float[] { t });
        for (int i = 0; i < c.length; i++)
            c[i] = Math.max(0f, Math.min(1f, c[i]));
        if (c.length >= 4) {
            float k = c[3];
            return new Color((1 - c[0]) * (1 - k), (1 - c[1]) * (1 - k), (1 - c[2]) * (1 - k));
        }
        if (c.length >= 3)
            return new Color(c[0], c[1], c[2]);
        if (c.length >= 1)
            return new Color(c[0], c[0], c[0]);
        return Color.black;
    }

    protected void render(Graphics2D g2, PdfRenderContext context) {
        // LinearGradientPaint rejects equal start and end points, so a zero-length axis is skipped
        // along with a missing function.
        if (pdfFunction == null || (x0 == x1 && y0 == y1))
            return;
        float[] fractions = new float[STOPS + 1];
        Color[] colors = new Color[STOPS + 1];
        for (int i = 0; i <= STOPS; i++) {
            fractions[i] = (float) i / STOPS;
            // Stop i samples the domain linearly: with Domain [0 2], stop 32 has fraction 0.5 and
            // t = 1.
            colors[i] = colorAt(t0 + (t1 - t0) * fractions[i]);
        }
        AffineTransform saved = g2.getTransform();
        java.awt.Paint savedPaint = g2.getPaint();
        // The shading matrix is applied on top of the current transform, so the clip read below is
        // in the same space as the gradient and the strip.
        if (matrixArray != null && matrixArray.length >= 6) // y flipped as updateCM does
            g2.transform(new AffineTransform(matrixArray[0], -matrixArray[1], -matrixArray[2],
                    matrixArray[3], matrixArray[4], -matrixArray[5]));
        // y is negated to match the flipped matrix. NO_CYCLE paints the end colors beyond the
        // endpoints, which is why ends that are not extended are cut off by the strip below.
        g2.setPaint(new LinearGradientPaint(x0, -y0, x1, -y1, fractions, colors,
                MultipleGradientPaint.CycleMethod.NO_CYCLE));
        Shape area = g2.getClip();
        if (area == null)
            area = new Rectangle(-100000, -100000, 200000, 200000);
        if (extendStart && extendEnd)
            g2.fill(area);
        else {
            double dx = x1 - x0, dy = -y1 + y0;
            double len = Math.sqrt(dx * dx + dy * dy);
            AffineTransform band = new AffineTransform();
            // Band space puts the origin at the start point with x along the axis, so the axis
            // runs from 0 to len there.
            band.translate(x0, -y0);
            band.rotate(Math.atan2(dy, dx));
            // Each end that is not extended stops the strip at that endpoint; e.g. only extendEnd
            // set gives from 0 and to 100000.
            double from = extendStart ? -100000 : 0, to = extendEnd ? 100000 : len;
            Shape strip = band.createTransformedShape(new java.awt.geom.Rectangle2D.Double(from, -100000, to - from, 200000));
            // Only the part of the clip inside the strip is filled.
            java.awt.geom.Area a = new java.awt.geom.Area(area);
            a.intersect(new java.awt.geom.Area(strip));
            g2.fill(a);
        }
        g2.setPaint(savedPaint);
        g2.setTransform(saved);
    }
}
