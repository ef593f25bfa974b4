/*
 * Wraps a Type 1 font read from a PFB file by a T1PFBReader and turns it into PDF font objects.
 * The constructor copies metrics from the reader into inherited fields and builds a FontDescriptor
 * dictionary from them once. Later, getData works out which character codes were used from
 * charCodesUsed. It then fills the caller's font dictionary map with the base font name, that code
 * range, the encoding, a copy of the descriptor and the widths, plus an embedded font stream built
 * from the glyph names of the used codes. Width and height queries scale the reader's
 * per-character metrics by size. The same reader serves all of these methods until dispose
 * releases it.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.MouseActivityEvent;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.xtremefontengine.XFEException;
import com.levigo.jbig2.util.cache.CacheFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class PdfType1PFBFont extends PdfFont {
    /**
     * Shared name keys for the descriptor dictionary, created once rather than on every build.
     */
    private static final PdfName FLAGS = new PdfName("Flags"),
            FONT_BBOX = new PdfName("FontBBox"),
            ASCENT = new PdfName("Ascent"),
            DESCENT = new PdfName("Descent"),
            CAP_HEIGHT = new PdfName("CapHeight"),
            AVG_WIDTH = new PdfName("AvgWidth"),
            MAX_WIDTH = new PdfName("MaxWidth"),
            STEM_H = new PdfName("StemH"),
            STEM_V = new PdfName("StemV"),
            ITALIC_ANGLE = new PdfName("ItalicAngle");

    /**
     * Reads a text resource line by line into a map from key to width. A line is skipped when it
     * starts with the comment prefix or has no ';'. Each other line is split into a key and a
     * value, both trimmed. A value containing a space becomes an int array and any other value
     * becomes a single Integer, parsed as hexadecimal in both cases.
     */
    static HashMap loadWidthTable() throws PdfException {
        HashMap widthTable = null;
        BufferedReader reader = null;
        String tableFileName = "";
        String line = null;
        try {
            String widthFileName = CacheFactory.j("");
            tableFileName = MouseActivityEvent.decodeText("");
            // The class object is looked up once and kept in cachedClass, then its class loader
            // opens the resource.
            reader = new BufferedReader(new InputStreamReader((cachedClass != null ? cachedClass
                    : (cachedClass = loadClass("com.brinemex.pdfone.fonts.PdfType1PFBFont")))
                    .getClassLoader().getResourceAsStream(tableFileName)));
            if (reader == null) {
                throw new IOException(CacheFactory.j("") + widthFileName
                        + MouseActivityEvent.decodeText(""));
            }

            widthTable = new HashMap();
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(CacheFactory.j(""))
                        || (line.indexOf(';') == -1)) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(line, MouseActivityEvent.decodeText(""));
                String key = (st.nextToken()).trim();
                String value = (st.nextToken()).trim();
                // For example, the value "1F 2A" is stored as {31, 42}, while "3E8" is stored as
                // 1000.
                if (value.indexOf(' ') != -1) {   //width as int array
                    st = new StringTokenizer(value);
                    int[] intArray = new int[st.countTokens()];
                    for (int indx = 0; indx < intArray.length; indx++)
                        intArray[indx] = Integer.parseInt(st.nextToken(), 16);
                    widthTable.put(key, intArray);
                } else {                //width as int
                    widthTable.put(key, new Integer(Integer.parseInt(value, 16)));
                }
            }
        } catch (Exception ioe) {
            // Every failure, including a line with only one token or a non-hex value, is reported
            // as this one PdfException without the original cause.
            throw new PdfException(CacheFactory.j(""));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe1) {
                }
            }
        }
        return widthTable;
    }

    /**
     * Must run after the constructor has set flags, fontBBox and the other metric fields, because
     * it reads them directly. StemH and StemV are fixed at 78. The italic angle is rounded, so
     * 11.6 becomes 12.
     */
    private void buildFontDescriptor() {
        HashMap fontDescriptorMap = new HashMap();
        fontDescriptorMap.put(new PdfName("Type"), new PdfName("FontDescriptor"));
        fontDescriptorMap.put(FLAGS, new PdfInteger(flags));
        fontDescriptorMap.put(FONT_BBOX, fontBBox);
        fontDescriptorMap.put(ASCENT, new PdfInteger(ascent));
        fontDescriptorMap.put(DESCENT, new PdfInteger(descent));
        fontDescriptorMap.put(CAP_HEIGHT, new PdfInteger(capHeight));
        fontDescriptorMap.put(AVG_WIDTH, new PdfInteger(avgWidth));
        fontDescriptorMap.put(MAX_WIDTH, new PdfInteger(maxWidth));
        fontDescriptorMap.put(STEM_H, new PdfInteger(78));
        fontDescriptorMap.put(STEM_V, new PdfInteger(78));
        fontDescriptorMap.put(ITALIC_ANGLE, new PdfInteger(Math.round(italicangle)));

        fontDescriptor = new PdfDict(fontDescriptorMap);
    }

    public int getUnderlinePosition() {
        return 100;
    }

    public int[] getWidths() {
        return widths;
    }

    public int getUnderlineThickness() {
        return 50;
    }

    /**
     * Codes above 0xFF get the fixed width 800. Codes 0 to 255 are looked up in the reader's width
     * table keyed by Short, so the code must be present there.
     */
    public int getWidth(char ch) {
        if (ch > 0xFF) {
            try {
                loadWidthTable();
            } catch (PdfException e) {
                e.printStackTrace();
            }
            // fixed default width for characters outside the single-byte range
            return 800;
        } else {
            // The table value is converted through its string form into a short.
            short width = Short.parseShort(fontReader.getCharWidthTable().get(new Short((short) ch)).toString());
            return width;
        }
    }

    /**
     * A reader height of 0 falls back to the point size itself. Otherwise the height is a factor
     * of size, so 1.2 at size 10 gives 12 before unit conversion with unit 0.
     */
    public double getHeight() {
        double height = fontReader.getFontHeight();
        if (height == 0) height = size;
        else height *= size;
        return PdfMeasurement.
                convertToMeasurementUnit(0, height);
    }

    /**
     * The name argument is used as the font file path. After the superclass call, the style and
     * name are replaced by the values the reader reports.
     */
    PdfType1PFBFont(String name, int style, int size, byte embedType)
            throws IOException, PdfException, XFEException {
        super(name, style, size, embedType);
        String fileName = name;
        fontReader = T1PFBReader.fileReader(fileName, 0L);

        this.type = 1;
        this.style = this.fontReader.getFontStyle();
        this.name = this.fontReader.getFontBaseName();
        this.ascent = this.fontReader.getFontAscent();
        this.avgWidth = 229;
        this.capHeight = 699;
        this.descent = this.fontReader.getFontDescent();
        this.flags = 0x20;
        this.fontBBox = new PdfArray(this.fontReader.getFontBBox());
        this.italicangle = this.fontReader.getItalicAngle();
        this.maxWidth = 1093;
        buildFontDescriptor();
        // For embed type 2 the subset prefix becomes an empty string, so getBaseFontName prepends
        // nothing.
        if (embedType == 2) {
            clearSubsetPrefix();
        }
    }

    /**
     * Returns a clone so that getData can add FontName without changing the stored descriptor.
     */
    public PdfDict getFontDescriptor() {
        return (PdfDict) fontDescriptor.clone();
    }

    public void dispose() throws IOException {
        fontReader.dispose();
    }

    /**
     * Collects, in code order, the glyph name of each used code between firstChar and lastChar.
     * When a lookup fails, the stack trace is printed and null is added in that code's place. A
     * fixed final entry is appended, and the reader then produces the bytes to embed from this
     * list. Embed type 0 yields null, meaning no font file is embedded.
     */
    private PdfStream buildEmbeddedFontFile(byte embedType) {
        byte[] buffer = null;
        List charList = new ArrayList();
        Hashtable indexTbl = new Hashtable();
        for (int i = this.firstChar; i <= this.lastChar; i++)
            if (charCodesUsed[i] != 0) {
                String glyphName = null;
                try {
                    glyphName = fontReader.getGlyphNameForCharcode(i);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XFEException e) {
                    e.printStackTrace();
                }
                charList.add(glyphName);
            }
        charList.add(CacheFactory.j(""));
        try {
            buffer = fontReader.getStreamforEmbedding(true, charList);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XFEException e) {
            e.printStackTrace();
        }
        HashMap fontFileMap;
        if (embedType != 0) {
            fontFileMap = new HashMap();
            fontFileMap.put(new PdfName("Length2"), new PdfLong(fontReader.getEmbedStreamLength2()));
            fontFileMap.put(new PdfName("Length3"), new PdfLong(fontReader.getEmbedStreamLength3()));
            fontFileMap.put(new PdfName("Length"), new PdfLong(buffer.length));
            fontFileMap.put(new PdfName("Length1"), new PdfLong(fontReader.getEmbedStreamLength1()));
            // Wrapping, limiting to the full length and slicing gives a buffer that spans the
            // whole array from position 0.
            ByteBuffer byteBuf = ByteBuffer.wrap(buffer);
            byteBuf.limit(buffer.length);
            byteBuf = byteBuf.slice();
            return new PdfStream(new PdfDict(fontFileMap), byteBuf);
        }
        return null;
    }

    /**
     * computeCharRange must come first, because firstChar, lastChar and widths, and also the range
     * that buildEmbeddedFontFile scans, all depend on it.
     */
    public void getData(HashMap embeddedObjectMap) throws IOException, PdfException {
        computeCharRange();
        PdfDict myFontDescriptor = getFontDescriptor();
        myFontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        embeddedObjectMap.put(new PdfName("Subtype"), new PdfName("Type1"));
        embeddedObjectMap.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        embeddedObjectMap.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
        embeddedObjectMap.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
        embeddedObjectMap.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        embeddedObjectMap.put(new PdfName("FontDescriptor"), myFontDescriptor);
        embeddedObjectMap.put(new PdfName("Widths"), new PdfArray(getWidths()));
        PdfStream fontFileStream = buildEmbeddedFontFile(getEmbedType());
        if (fontFileStream != null)
            embeddedObjectMap.put(new PdfName("Rubicon_Embedded"), fontFileStream);
    }

    public int getFirstChar() {
        return this.firstChar;
    }

    /**
     * For example, if only codes 65 and 90 are used, the range is 65 to 90. If no code is used,
     * the first loop ends at 256 and the second loop does not run, leaving lastChar at 255. Both
     * are then clamped to 255, so the range is never empty.
     */
    private void computeCharRange() {
        for (this.firstChar = 0; this.firstChar < 0x100; this.firstChar++)
            if (charCodesUsed[this.firstChar] != 0)
                break;
        this.lastChar = 0xFF;
        for (; this.lastChar >= firstChar; this.lastChar--)
            if (charCodesUsed[this.lastChar] != 0)
                break;
        if (firstChar > 255) {
            this.firstChar = 255;
            this.lastChar = 255;
        }
        // The widths cover the inclusive range from firstChar to lastChar.
        this.widths = fontReader.getFontWidths(this.firstChar, this.lastChar);
    }

    public int getLastChar() {
        return this.lastChar;
    }

    public int getUnitsPerEm() {
        return (this.fontReader.getUnitsPerEm());
    }

    private static final String SEPARATOR = ",";
    private static final String ITALIC_STYLE = "Italic";
    private static final String BOLD_STYLE = "Bold";
    /**
     * The single reader used for metrics, glyph names and embedding bytes, and closed by dispose.
     */
    T1PFBReader fontReader;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps it as the cause.
     */
    static Class loadClass(String x) {
        try {
            return Class.forName(x);
        } catch (ClassNotFoundException nx) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(nx);
        }
    }

    static Class cachedClass;

    /**
     * Styles 2, 4 and 6 each append their own suffix, and any other style appends none. The subset
     * prefix is prepended whenever it is not null.
     */
    public String getBaseFontName() {

        String baseFontName = name;
        switch (style) {
            case 2:
                baseFontName += CacheFactory.j("");
                break;
            case 4:
                baseFontName += MouseActivityEvent.decodeText("");
                break;
            case 6:
                baseFontName += MouseActivityEvent.decodeText("");
                break;
        }
        if (subsetPrefix != null)
            baseFontName = subsetPrefix + baseFontName;

        return baseFontName;
    }

    private void clearSubsetPrefix() {
        subsetPrefix = "";
    }

    public void setStyle(int mask) {
        int style = mask;
        if (((this.style & (0x20)) == (0x20)) && ((style & (0x10)) == (0x10)))
            this.style &= ~(0x20);
        if (((this.style & (0x10)) == (0x10)) && ((style & (0x20)) == (0x20)))
            this.style &= ~(0x10);
        // The stored style ends up as the mask with bits 0x2 and 0x4 cleared. For example, a mask
        // of 0x17 gives 0x11 and a mask of 6 gives 0.
        this.style = style & ~(0x6);
    }

    /**
     * Adds up the widths of the characters, each already converted to unit mu.
     */
    public double getWidth(String str, int mu) {
        double width = 0;
        for (int i = 0, len = str.length(); i < len; i++) {
            char ch = str.charAt(i);
            width += getWidth(ch, mu);
        }
        return width;
    }

    /**
     * Adds up the raw per-character widths in font units, with no scaling by size.
     */
    public int getWidth(String str) {
        int width = 0;
        for (int i = 0, len = str.length(); i < len; i++) {
            char ch = str.charAt(i);
            width += getWidth(ch);
        }
        return width;
    }

    public double getWidth(char ch, int mu) {
        // The font units are per thousand of the point size, so a width of 500 at size 12 gives
        // 6.0 before conversion to unit mu.
        return PdfMeasurement.convertToMeasurementUnit(mu, getWidth(ch) * 0.001f * size);
    }
}
