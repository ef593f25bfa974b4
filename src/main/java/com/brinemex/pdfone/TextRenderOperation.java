/*
 * Records one text-drawing command and replays it onto a Graphics2D in render. The first and third
 * constructors supply a ready outline (freeTypeFont true), which is scaled by fontSize/50 below
 * size 50 and moved to position. The second supplies only text, whose outline createTextOutline
 * builds from g's current font before moving it to position. In both cases renderMode 0 to 6
 * decides whether the shape is filled with the brush color, stroked with the pen, or both, and
 * render leaves g's color and stroke as it last set them.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

class TextRenderOperation extends PdfDrawable {
    /**
     * Null when the third constructor is used; only the text branch of render reads it.
     */
    private String text;
    private double fontSize;
    private Shape textOutline;
    /**
     * Chooses the branch in render: true draws the stored textOutline, false builds an outline
     * from text at render time.
     */
    private boolean freeTypeFont;
    Point2D position;
    PdfBrush brush;
    PdfPen pen;
    String fontName;
    int fontStyle;
    int fontType;
    double unitsPerEM, fontAscent, fontDescent;
    /**
     * PDF text rendering mode; values outside 0 to 6 draw nothing except in the small-size and
     * empty-text shortcuts.
     */
    int renderMode;

    /**
     * Stores both text and outline; ascent, descent and units per em are set only by this
     * constructor.
     */
    public TextRenderOperation(String text,
                               Shape textOutline,
                               String fontName,
                               int fontType,
                               int fontStyle,
                               double fontSize,
                               double fontAscent,
                               double fontDescent,
                               double fontUnitsPerEM,
                               PdfBrush brush,
                               PdfPen pen,
                               Point2D position,
                               int renderMode) {
        this.text = text;
        this.textOutline = textOutline;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.fontAscent = fontAscent;
        this.fontDescent = fontDescent;
        this.unitsPerEM = fontUnitsPerEM;
        this.brush = brush;
        this.pen = pen;
        this.position = position;
        this.renderMode = renderMode;
        this.freeTypeFont = true;
    }

    /**
     * Text-only form: textOutline stays null and render builds the outline from g's font, so text
     * must not be null or getText().length() fails.
     */
    public TextRenderOperation(String text,
                               String fontName,
                               int fontType,
                               int fontStyle,
                               double fontSize,
                               PdfBrush brush,
                               PdfPen pen,
                               Point2D position,
                               int renderMode) {
        this.text = text;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.brush = brush;
        this.pen = pen;
        this.position = position;
        this.renderMode = renderMode;
        this.freeTypeFont = false;
    }

    /**
     * Outline-only form: text stays null, which the outline branch of render never reads.
     */
    public TextRenderOperation(Shape textOutline,
                               String fontName,
                               int fontType,
                               int fontStyle,
                               double fontSize,
                               PdfBrush brush,
                               PdfPen pen,
                               Point2D position,
                               int renderMode) {
        this.textOutline = textOutline;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.brush = brush;
        this.pen = pen;
        this.position = position;
        this.renderMode = renderMode;
        this.freeTypeFont = true;
    }

    @Override
    public void render(Graphics2D g, PdfRenderContext c) {

        // The BasicStroke is built before branching, so its argument checks apply even to
        // fill-only or invisible modes: a negative width, a miter limit below 1 with a miter join,
        // or a bad dash array raises IllegalArgumentException, and dashArray must be a float[] or
        // null.
        Color fillCol = brush.fillColor;
        Color penCol = pen.strokeColor;
        Stroke pointPen = new BasicStroke((float) pen.width, pen.capStyle,
                pen.joinStyle, (float) pen.miterLimit,
                (float[]) pen.dashArray, (float) pen.dashPhase);
        if (isFreeTypeFontText()) {
            // Gives g a default stroke, which stays in place when the mode only fills.
            g.setStroke(new BasicStroke());
            g.setColor(fillCol);
            double fontSize = getFontSize();
            Shape textOutline = getTextOutline();
            // Stored outlines are taken to be at size 50: size 12 scales by 12/50 = 0.24, while
            // sizes of 50 or more stay unscaled. The cast requires the stored outline to be a
            // GeneralPath.
            if (fontSize < 50) {
                AffineTransform scale = AffineTransform.getScaleInstance(
                        fontSize / 50, fontSize / 50);
                textOutline = ((GeneralPath) getTextOutline())
                        .createTransformedShape(scale);
            }
            // Translation is skipped only at the origin, where it would change nothing.
            if (position.getX() != 0 || position.getY() != 0) {
                AffineTransform translation = AffineTransform
                        .getTranslateInstance(position.getX(), position.getY());
                textOutline = ((GeneralPath) textOutline)
                        .createTransformedShape(translation);
            }
            // Below size 5 the shape is filled and the method returns without consulting
            // renderMode, so every mode paints a fill.
            if (fontSize < 5) {
                g.fill(textOutline);
                return;
            }
            // PDF text rendering modes 0 to 6
            switch (renderMode) {
                case 0: // fill
                    g.fill(textOutline);
                    break;

                case 1: // stroke
                    g.setColor(penCol);
                    g.setStroke(pointPen);
                    g.draw(textOutline);

                    break;

                // The fill comes first in the brush color, then the pen color and pointPen are set
                // and the same shape is outlined over it.
                case 2: // fill and stroke
                    g.fill(textOutline);
                    g.setColor(penCol);
                    g.setStroke(pointPen);
                    g.draw(textOutline);

                    break;

                case 3: // invisible

                    break;

                case 4: // fill and clip
                    g.fill(textOutline);

                    break;

                case 5: // stroke and clip
                    g.setColor(penCol);
                    g.setStroke(pointPen);
                    g.draw(textOutline);

                    break;

                case 6: // fill, stroke and clip
                    g.fill(textOutline);
                    g.setColor(penCol);
                    g.setStroke(pointPen);
                    g.draw(textOutline);

                    break;
            }
        } else {
            g.setColor(fillCol);

            // TextLayout rejects an empty string with IllegalArgumentException, so empty text goes
            // to drawString instead and createTextOutline is never reached with it.
            if (getText().length() == 0) {
                g.drawString(getText(), (float) position.getX(),
                        (float) position.getY());
                return;
            }

            // Sizes below 2 are drawn by drawString in g's current font and the fill color,
            // whatever the renderMode.
            if (getFontSize() < 2) {
                g.drawString(getText(), (float) position.getX(),
                        (float) position.getY());
                return;
            }

            switch (renderMode) {
                case 0: // fill
                    // The TextLayout outline is relative to the origin, so each case translates it
                    // to position; the cast needs the outline to be a GeneralPath.
                    Shape textOutline = createTextOutline(g);
                    textOutline = ((GeneralPath) textOutline)
                            .createTransformedShape(AffineTransform
                                    .getTranslateInstance(position.getX(),
                                            position.getY()));
                    g.fill(textOutline);

                    break;

                case 1: // stroke
                    textOutline = createTextOutline(g);
                    Shape clipText = ((GeneralPath) textOutline)
                            .createTransformedShape(AffineTransform
                                    .getTranslateInstance(position.getX(),
                                            position.getY()));
                    g.setColor(penCol);
                    g.setStroke(pointPen);
                    g.draw(clipText);
                    break;

                case 2: // fill and stroke
                    textOutline = createTextOutline(g);
                    clipText = ((GeneralPath) textOutline)
                            .createTransformedShape(AffineTransform
                                    .getTranslateInstance(position.getX(),
                                            position.getY()));
                    g.fill(clipText);
                    g.setColor(penCol);
                    g.setStroke(pointPen);
                    g.draw(clipText);
                    break;

                case 3: // invisible
                    break;

                case 4: // fill and clip
                    textOutline = createTextOutline(g);
                    textOutline = ((GeneralPath) textOutline)
                            .createTransformedShape(AffineTransform
                                    .getTranslateInstance(position.getX(),
                                            position.getY()));
                    g.fill(textOutline);

                    break;

                case 5: // stroke and clip
                    textOutline = createTextOutline(g);
                    clipText = ((GeneralPath) textOutline)
                            .createTransformedShape(AffineTransform
                                    .getTranslateInstance(position.getX(),
                                            position.getY()));
                    g.setColor(penCol);
                    g.setStroke(pointPen);
                    g.draw(clipText);

                    break;

                case 6: // fill, stroke and clip
                    textOutline = createTextOutline(g);
                    clipText = ((GeneralPath) textOutline)
                            .createTransformedShape(AffineTransform
                                    .getTranslateInstance(position.getX(),
                                            position.getY()));
                    g.fill(clipText);
                    g.setColor(penCol);
                    g.setStroke(pointPen);
                    g.draw(clipText);
                    break;
            }
        }
    }

    public String getText() {
        return text;
    }

    public double getFontSize() {
        return fontSize;
    }

    public boolean isFreeTypeFontText() {
        return freeTypeFont;
    }

    public Shape getTextOutline() {
        return textOutline;
    }

    /**
     * Lays out text in g's current font. Under size 20 it derives that font at 20 and shrinks the
     * outline by fontSize/20, so size 12 gives a scale of 0.6; at 20 or more it uses g's font at
     * its own size with an identity transform, so fontSize has no effect there.
     */
    private Shape createTextOutline(Graphics2D g) {
        Shape textOutline = null;
        TextLayout textLayout = null;
        Font newFont = null;
        double fontSize = getFontSize();
        if (fontSize < 20) {
            // small sizes are laid out at 20 and scaled down
            int defaultFontSize = 20;
            newFont = g.getFont().deriveFont((float) defaultFontSize);
            textLayout = new TextLayout(getText(), newFont,
                    g.getFontRenderContext());
            textOutline = textLayout.getOutline(AffineTransform
                    .getScaleInstance(fontSize / defaultFontSize, fontSize
                            / defaultFontSize));
        } else {
            textLayout = new TextLayout(getText(), g.getFont(),
                    g.getFontRenderContext());
            textOutline = textLayout.getOutline(new AffineTransform());
        }

        return textOutline;
    }
}
