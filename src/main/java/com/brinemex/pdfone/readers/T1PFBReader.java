/*
 * Wraps a Type 1 font loaded by the font engine and hands out its metrics scaled to 1000 units per
 * em, per-code widths from its PFM file, glyph names and the font program bytes for embedding.
 * Instances are made only through fileReader, which accepts nothing but an IType1Font. Each metric
 * goes through toGlyphSpace, which divides by getUnitsPerEm. dispose closes the wrapped font.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.IType1Font;
import com.brinemex.xtremefontengine.IType1PFM;
import com.brinemex.xtremefontengine.XFEException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

/**
 * A Type 1 font (.pfb, with its .pfm metrics beside it) read through the font engine's IType1Font.
 * Metrics handed out are in glyph space, 1000 units per em.
 */
public class T1PFBReader {

    private IType1Font font;

    private T1PFBReader(IType1Font font) {
        this.font = font;
    }

    public static T1PFBReader fileReader(String filePath, long fontIndex) throws IOException, XFEException,
            PdfException {
        // A loaded font of another kind is closed before the exception, and a null result fails
        // the same check.
        IFont loaded = FontFactory.load(filePath);
        if (!(loaded instanceof IType1Font)) {
            if (loaded != null) {
                loaded.close();
            }
            throw new PdfException("not a Type 1 font: " + filePath);
        }
        return new T1PFBReader((IType1Font) loaded);
    }

    /**
     * Example: with 2048 units per em, 1434 becomes round(700.195) = 700.
     */
    private int toGlyphSpace(double value) {
        int unitsPerEm = getUnitsPerEm();
        return (int) Math.round(value * 1000.0 / unitsPerEm);
    }

    public int getUnitsPerEm() {
        int unitsPerEm = font.getUnits_per_em();
        // A zero or negative value falls back to 1000, so toGlyphSpace and getFontHeight never
        // divide by zero.
        return unitsPerEm <= 0 ? 1000 : unitsPerEm;
    }

    /** 2 bold, 4 italic. */
    public int getFontStyle() {
        int style = 0;
        String fontName = font.getFontName();
        // Bold comes from the ForceBold flag or a case-sensitive "Bold" in the font name.
        if (font.isForceBold() || fontName != null && fontName.indexOf("Bold") >= 0) {
            style |= 2;
        }
        // The angle is truncated first, so -0.5 counts as upright.
        if (getItalicAngle() != 0) {
            style |= 4;
        }
        return style;
    }

    public String getFontBaseName() {
        String fontName = font.getFontName();
        if (fontName == null) {
            fontName = font.getFullName();
        }
        // Falls back to the full name, then to an empty string; spaces become hyphens.
        return fontName == null ? "" : fontName.replace(' ', '-');
    }

    public int getFontAscent() {
        return toGlyphSpace(font.getAscent());
    }

    public int getFontDescent() {
        return toGlyphSpace(font.getDescent());
    }

    public int[] getFontBBox() {
        // The FontBBox entry is preferred, then the engine's other box.
        int[] bbox = font.getFontBBox();
        if (bbox == null) {
            bbox = font.getBBox();
        }
        if (bbox == null || bbox.length < 4) {
            // Without a usable box, a 1000-wide box spans descent to ascent.
            return new int[] { 0, getFontDescent(), 1000, getFontAscent() };
        }
        return new int[] { toGlyphSpace(bbox[0]), toGlyphSpace(bbox[1]), toGlyphSpace(bbox[2]),
                toGlyphSpace(bbox[3]) };
    }

    public int getItalicAngle() {
        Double angle = font.getItalicAngle();
        // intValue truncates toward zero: -12.5 gives -12.
        return angle == null ? 0 : angle.intValue();
    }

    /** Distance between lines as a fraction of the font size. */
    public double getFontHeight() {
        // Unrounded raw units: ascent 800, descent -200 at 1000 per em gives 1.0.
        return (font.getAscent() - font.getDescent()) / (double) getUnitsPerEm();
    }

    /** Widths of the character codes (Short keys) from the font's PFM file; empty without one. */
    public Hashtable getCharWidthTable() {
        IType1PFM pfm = font.isPFMFound() ? font.getPFM() : null;
        // A missing PFM or width table yields a fresh empty table, so every lookup then finds
        // nothing.
        Hashtable table = pfm == null ? null : pfm.getCharWidthTable();
        return table == null ? new Hashtable() : table;
    }

    /** Widths of the codes first..last (0 for a code the font lacks). */
    public int[] getFontWidths(int first, int last) {
        // A reversed range gives an empty array.
        if (last < first) {
            return new int[0];
        }
        Hashtable table = getCharWidthTable();
        int[] widths = new int[last - first + 1];
        for (int code = first; code <= last; code++) {
            // The table's keys are Short objects, so the code is boxed as one.
            Object width = table.get(new Short((short) code));
            if (width instanceof Number) {
                widths[code - first] = ((Number) width).intValue();
            } else if (width != null) {
                // A non-Number width is parsed from its text and truncated.
                widths[code - first] = (int) Double.parseDouble(width.toString());
            }
        }
        return widths;
    }

    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException {
        return font.getGlyphNameForCharcode(charcode);
    }

    /** The font program for a FontFile stream, whole or with only the glyphs named in glyphList. */
    public byte[] getStreamforEmbedding(boolean subset, List glyphList) throws IOException, XFEException {
        return font.getStreamforEmbedding(subset, glyphList);
    }

    /**
     * These three give the Length1, Length2 and Length3 values of the embedded Type 1 program.
     */
    public long getEmbedStreamLength1() {
        return font.getEmbedStreamLength1();
    }

    public long getEmbedStreamLength2() {
        return font.getEmbedStreamLength2();
    }

    public long getEmbedStreamLength3() {
        return font.getEmbedStreamLength3();
    }

    public void dispose() throws IOException {
        font.close();
    }

    /**
     * These four static helpers each return their argument unchanged.
     */
    public static String M(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
