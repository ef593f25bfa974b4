/*
 * Base class for the viewer's PDF fonts. It holds a font's metrics and encoding state and turns
 * the character codes of a PDF string into Unicode text or glyph names. A shared map from glyph
 * name to Unicode is built once by loadGlyphMap from a class-path resource.
 * getEncodedTextForNonEmbFont first checks the font's encoding differences and then falls back to
 * the code tables picked by encodingMode. getResolvedCharCode works the other way, from a code
 * through its differences glyph name back to a code, using the same parallel tables. loadGlyphMap
 * must have succeeded before any translation runs, and subclasses supply the embedded-font
 * encoder.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds per-font state filled in by subclasses and readers; the static glyph map and code tables
 * are shared by every instance.
 */
abstract class ViewerFont extends PdfDrawable {
    String baseFontName;
    int fontFlags;
    float fontWeight;
    int firstCharCode;
    boolean isSymbolic;
    float ascent;
    boolean isFixedPitch;
    int leading;
    boolean isBold;
    boolean isItalic;
    // Maps character codes to the glyph names given by the encoding differences
    HashMap glyphDifferences;
    /**
     * Picks which code table the encoders use; only modes 1, 2, 6 and 7 are handled, and any other
     * value leaves characters without a table lookup.
     */
    int encodingMode;
    static final int SPACE_CODE = 32;
    boolean hasWidths;
    int fontStructureType;
    protected String fontResourceName;
    protected Font font = null;
    protected String javaFontFamilyName = "";
    protected HashMap charCodeToUnicodeMap;
    boolean hasEncodingDiffs, usesStandardEncoding, hasCustomEncoding;
    String encodingName;
    /**
     * Position n in this array names the glyph whose code sits at position n of symbolicCodes,
     * codeTable2 or codeTable5, so the array and those tables must stay aligned; lookups use
     * indexOf here and then read the same index in a table.
     */
    static final String glyphNames[] =
            { "", PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""), "", "",
                    PdfPen.decryptString(""), "", "", PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), "", "", "", "", PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), "", "", "",
                    PdfSignature.decryptString(""), "", "", PdfPen.decryptString(""), "", "",
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), "", "", "", "",
                    PdfSignature.decryptString(""), "", PdfPen.decryptString(""), "", PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""), "",
                    "", "", PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    "", PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), "",
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), "", PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), "", PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), "", PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), "", PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), "", PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), "", "", "", PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), "",
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), "", PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), "",
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""), "", PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString(""),
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), "", "", PdfSignature.decryptString(""), "",
                    PdfPen.decryptString(""), PdfSignature.decryptString(""), PdfPen.decryptString(""),
                    PdfSignature.decryptString(""), PdfPen.decryptString(""), PdfSignature.decryptString("") };
    /**
     * Several of these constants share a value (ENCODING_MODE_2 and ENCODING_MODE_2B are both 2,
     * ENCODING_TYPE_4 and ENCODING_TYPE_4B both 4), so they cannot be told apart in a switch.
     */
    static final int ENCODING_MODE_0 = 0;
    static final int ENCODING_MODE_1 = 1;
    static final int ENCODING_TYPE_1 = 1;
    static final int ENCODING_MODE_2 = 2;
    static final int ENCODING_TYPE_2 = 2;
    static final int ENCODING_MODE_2B = 2;
    static final int ENCODING_MODE_3 = 3;
    static final int ENCODING_TYPE_3 = 3;
    static final int ENCODING_MODE_4 = 4;
    static final int ENCODING_TYPE_4 = 4;
    static final int ENCODING_TYPE_4B = 4;
    static final int ENCODING_MODE_5 = 5;
    static final int ENCODING_TYPE_5 = 5;
    static final int ENCODING_MODE_6 = 6;
    static final int ENCODING_MODE_7 = 7;
    /**
     * Codes in these tables are octal digits read as a decimal int, matching what decToOctal
     * produces and what octToDec reverses.
     */
    static final int[] symbolicCodes = {};
    static final int[] codeTable2 = {};
    static final int[] codeTable3 = {};
    static final int[] codeTable5 = {};
    /**
     * Keyed by glyph name; each value is an Integer for a single Unicode character or an int[] for
     * a sequence. It stays null until loadGlyphMap succeeds and is reset to null if loading fails.
     */
    static HashMap adobeGlyphMap;
    /* This holds true when glyph to codes
     * map needs to be laoded
     */
    static volatile boolean glyphMapPending = true;
    boolean isEmbedded;
    int glyphWidth;
    int lastCharCode;
    float[] widths;
    int[] glyphCodes;
    HashMap attributeMap;
    double scale;
    /**
     * Cached on first use by loadGlyphMap so that its class loader can locate the glyph list
     * resource.
     */
    static Class loadingClass;
    protected FontFacade fontProcessorFont = null;
    protected boolean isFontProcessorFont;
    /**
     * Stored by setToUnicodeStream; no method of this class reads it.
     */
    protected ByteBuffer ToUnicodeStream;
    // font type (1 Type1, 3 Type3, 4 Type0...), subtype, font file type, writing mode and encoder, set by the font's reader
    int fontType, fontSubtype, fontFileType, writingMode, encoderType, encoding, missingGlyphCode;
    float missingWidth, defaultWidth, mWidthsValue, descent, capHeight, italicAngle;
    String fontName, standardFontName;
    HashMap verticalMetrics;
    boolean isComposite;

    /**
     * Reads the decimal digits of decVal as an octal number, e.g. 312 becomes 202. A value with an
     * 8 or 9 digit makes parseInt throw NumberFormatException.
     */
    protected int octToDec(int decVal) {
        return Integer.parseInt(String.valueOf(decVal), 8);
    }

    void setScale(double value) {
        scale = value;
    }

    FontFacade getFontProcessorFont() {
        return fontProcessorFont;
    }

    boolean isEmbedded() {
        return isEmbedded;
    }

    /**
     * Only releases the processor font when this font was marked as using one; otherwise nothing
     * is freed.
     */
    protected void dispose() throws IOException {
        if (isFontProcessorFont && fontProcessorFont != null) {
            fontProcessorFont.dispose();
        }
    }

    /**
     * Builds the Unicode text of a non-embedded font one character at a time. A glyph name from
     * the encoding differences wins; otherwise the current encodingMode decides how the code is
     * translated. In any mode not handled below, that character adds nothing to the result.
     */
    protected String getEncodedTextForNonEmbFont(String text) throws PdfException {

        StringBuffer sb = new StringBuffer();
        String gName = "";
        int code = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // For example, char 160 gives octal "240", which is read back as the int 240 and
            // compared with the octal-style case labels below.
            code = decToOctal(ch);
            gName = getGlyphNameFromDifferences(ch);
            if (gName != null) {
                // Drops the first character of the stored name before the lookup; if the map has
                // no entry, the raw character is kept instead.
                gName = getAdoebGlypeMappedText(gName.substring(1));
                if (gName != null)
                    sb.append(gName);
                else
                    sb.append(text.charAt(i));
                continue;
            }
            switch (encodingMode) {
                case ENCODING_MODE_1: {
                    // codes are the decimal reading of the octal digits
                    switch (code) {
                        // Octal 240 is character 160.
                        case 240:
                            gName = getAdoebGlypeMappedText(PdfSignature.decryptString(""));
                            sb.append(gName);
                            break;
                        // Octal 255 is character 173.
                        case 255:
                            gName = getAdoebGlypeMappedText(PdfPen.decryptString(""));
                            sb.append(gName);
                            break;
                        default: {
                            int cnt = 0;
                            // Linear search: cnt stops at the matching index, or ends equal to the
                            // table length when nothing matches.
                            for (int i1 = 0; i1 < symbolicCodes.length; i1++) {
                                if (symbolicCodes[cnt] == code)
                                    break;
                                cnt++;
                            }
                            if (cnt < symbolicCodes.length) {
                                gName = getAdoebGlypeMappedText(glyphNames[cnt]);
                                sb.append(gName);
                            } else if (ch > 32 && ch <= 255) {
                                gName = getAdoebGlypeMappedText(PdfPen.decryptString(""));
                                sb.append(gName);
                            }
                        }
                    }
                    break;
                }
                case ENCODING_MODE_2: {
                    switch (code) {
                        // Octal 312 is character 202.
                        case 312:
                            gName = getAdoebGlypeMappedText(PdfSignature.decryptString(""));
                            sb.append(gName);
                            break;
                        default: {
                            int cnt = 0;
                            for (int i2 = 0; i2 < codeTable2.length; i2++) {
                                if (codeTable2[cnt] == code)
                                    break;
                                cnt++;
                            }
                            // In this mode a code missing from codeTable2 adds nothing to the
                            // output.
                            if (cnt < codeTable2.length) {
                                gName = getAdoebGlypeMappedText(glyphNames[cnt]);
                                sb.append(gName);
                            }
                        }
                    }
                    break;
                }
                case ENCODING_MODE_6:
                case ENCODING_MODE_7: {
                    // Without standard encoding, codeTable5 is used; with it, the font's
                    // ToUnicode-style map is read instead.
                    if (!usesStandardEncoding) {
                        int cnt = 0;
                        for (int i23 = 0; i23 < codeTable5.length; i23++) {
                            if (codeTable5[cnt] == code)
                                break;
                            cnt++;
                        }
                        if (cnt < codeTable5.length) {
                            gName = getAdoebGlypeMappedText(glyphNames[cnt]);
                            sb.append(gName);
                        }
                    } else {
                        // If no character map was set, this character adds nothing.
                        if (charCodeToUnicodeMap != null) {
                            int unicode;
                            StringBuffer resultBuffer = new StringBuffer();
                            Object value;
                            // Every path through the body ends in break, so at most one lookup
                            // happens per character, and a character of 0 skips the body entirely.
                            while ((code = text.charAt(i)) != 0) {
                                //Lets check the code value in the map
                                value = charCodeToUnicodeMap.get(new Integer(code));
                                //If code not found then keep the character itself
                                if (value == null) {
                                    resultBuffer.append(text.charAt(i));
                                    break;
                                }
                                //If code found and its value is an Integer then the unicode contains just one character
                                if (value instanceof Integer) {
                                    unicode = ((Integer) value).intValue();
                                    //join the string
                                    resultBuffer.append((char) unicode);
                                    break;
                                }
                                //else unicode contains array of chars
                                int[] intArray = (int[]) value;

                                //Iterate over the int array and create the string
                                for (int j = 0; j < intArray.length; j++) {
                                    unicode = intArray[j];
                                    resultBuffer.append((char) unicode);
                                }
                                break;
                            }
                            sb.append(resultBuffer.toString());
                        }
                    }
                    break;
                }
            }
        }
        return sb.toString();

    }

    /**
     * Turns a missing class into NoClassDefFoundError, keeping the original exception as the
     * cause, so callers need not handle a checked exception.
     */
    static Class loadClass(String param) {
        try {
            return Class.forName(param);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Returns the name only when the differences entry is a PdfName; an absent entry, an entry of
     * any other type, or no differences map at all gives null.
     */
    protected String getGlyphNameFromDifferences(int char_code) {
        if (glyphDifferences != null) {
            Object entry = glyphDifferences.get(new Integer(char_code));
            if (entry instanceof PdfName) {
                String entryString = ((PdfName) entry).getName();
                return entryString;
            }
        }
        return null;
    }

    /**
     * Being synchronized, together with the pending flag and null check, makes the list load once
     * even when many threads race here. On failure, the map is reset to null and the flag stays
     * true, so a later call tries again.
     */
    static synchronized void loadGlyphMap() throws PdfException {

        if (glyphMapPending && adobeGlyphMap == null) {
            BufferedReader br = null;
            try {
                String line = null;
                String glyphListName = PdfPen.decryptString("");
                String AdoebGlypeMapFile = PdfSignature.decryptString("");
                br = new BufferedReader(new InputStreamReader(
                        (loadingClass == null ? (loadingClass = loadClass(""))
                                : loadingClass).getClassLoader().getResourceAsStream(
                        AdoebGlypeMapFile)));
                if (br == null) {
                    throw new IOException(PdfPen.decryptString("") + glyphListName
                            + PdfSignature.decryptString(""));
                }
                adobeGlyphMap = new HashMap();
                String str = null;
                line = br.readLine();
                while (line != null) {
                    // Lines starting with the prefix are skipped as comments, and lines without a
                    // ';' are ignored.
                    if (!line.startsWith(PdfPen.decryptString(""))) {
                        int index = line.indexOf(';');
                        if (index != -1) {
                            // The first token is the glyph name and the second holds one or more
                            // hex code points.
                            StringTokenizer tokenizer = new StringTokenizer(line, PdfSignature.decryptString(""));
                            str = tokenizer.nextToken().trim();
                            String charcode = tokenizer.nextToken().trim();
                            // Several space-separated codes, e.g. "0041 030A", become the int[]
                            // {0x41, 0x30A}.
                            if (charcode.indexOf(' ') != -1) {
                                // one-to-many mapping
                                int[] intArray = new int[(tokenizer = new StringTokenizer(charcode))
                                        .countTokens()];
                                for (int i = 0; i < intArray.length; i++) {
                                    intArray[i] = Integer.parseInt(tokenizer
                                            .nextToken(), 16);
                                }
                                adobeGlyphMap.put(str, intArray);
                            } else {
                                // one-to-one mapping
                                int intValue = Integer.parseInt(charcode, 16);
                                Integer integer = new Integer(intValue);
                                adobeGlyphMap.put(str, integer);
                            }
                        }
                    }
                    line = br.readLine();
                }
                // Cleared only after the whole resource has been read, so a partial read never
                // counts as loaded.
                glyphMapPending = false;
            } catch (Exception e) {
                // Any parse or I/O error discards the partial map, so callers never see half of
                // it.
                adobeGlyphMap = null;
                throw new PdfException(PdfPen.decryptString(""));
            } finally {
                try {
                    // Closes the reader even on failure; an error during close is ignored so it
                    // cannot hide the original exception.
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Returns null when the name is unknown, so callers must check it. A multi-code entry becomes
     * a string of several chars. The map must already be loaded, since it is read with no null
     * check.
     */
    protected String getAdoebGlypeMappedText(String gName) {
        String gTrans = null;
        Object o = adobeGlyphMap.get(gName);
        if (o != null) {
            if (o instanceof Integer) {
                gTrans = String.valueOf((char) ((Integer) o).intValue());
            } else {
                int[] translation = (int[]) o;
                gTrans = "";
                for (int i = 0; i < translation.length; i++) {
                    int intValue = translation[i];
                    char ch = (char) intValue;
                    gTrans = gTrans + ch;
                }
            }
        }
        return gTrans;
    }

    double getScale() {
        return scale;
    }

    ViewerFont() {
    }

    /**
     * Maps a code to the code of the glyph that the encoding differences name for it, by finding
     * that name in a glyph-name table and reading the code at the same index. The original code is
     * returned whenever there is no differences entry, the name is not found, or the mode is not
     * handled.
     */
    protected int getResolvedCharCode(int char_code) throws PdfException {
        String gName = getGlyphNameFromDifferences(char_code);
        if (gName != null) {
            // Strips the first character of the name, as the text encoder does, so the names match
            // the table entries.
            gName = gName.substring(1);
            int octVal = 0;
            // Two named encodings use NonEmbeddedFont's own parallel name and code arrays instead
            // of this class's tables.
            if (encodingName.equalsIgnoreCase(PdfSignature.decryptString(""))) {
                List entryList = Arrays.asList(NonEmbeddedFont.encodingGlyphNames);
                int cnt = entryList.indexOf(gName);
                if (cnt != -1)
                    octVal = NonEmbeddedFont.encodingCodes[cnt];
                else
                    return char_code;
            } else if (encodingName.equalsIgnoreCase("")) {
                List entryList = Arrays.asList(NonEmbeddedFont.secondEncodingGlyphNames);
                int cnt = entryList.indexOf(gName);
                if (cnt != -1)
                    octVal = NonEmbeddedFont.secondEncodingCodes[cnt];
                else
                    return char_code;
            } else {
                // For any other encoding, the index in glyphNames selects the code from the table
                // chosen by encodingMode.
                List entryList = Arrays.asList(glyphNames);
                int cnt = entryList.indexOf(gName);
                if (cnt == -1) {
                    return char_code;
                }
                switch (encodingMode) {
                    case ENCODING_MODE_1: {
                        octVal = symbolicCodes[cnt];
                        break;
                    }
                    case ENCODING_MODE_2: {
                        octVal = codeTable2[cnt];
                        break;
                    }
                    case ENCODING_MODE_6:
                    case ENCODING_MODE_7: {
                        if (!usesStandardEncoding) {
                            octVal = codeTable5[cnt];
                        } else {
                            // With standard encoding set, modes 6 and 7 read codeTable2 rather
                            // than codeTable5.
                            octVal = codeTable2[cnt];
                        }
                        break;
                    }
                    default: {
                        return char_code;
                    }
                }
            }
            // Integer.MIN_VALUE in a table marks a glyph with no code, so the input code is kept.
            if (octVal == Integer.MIN_VALUE)
                return char_code;
            // Table codes are octal-style, so a stored 101 resolves to 65.
            return octToDec(octVal);
        }

        return char_code;
    }

    void setEmbedded(boolean isEmbedded) {
        this.isEmbedded = isEmbedded;
    }

    /**
     * Gives the octal form of intVal as a decimal-looking int, e.g. 65 becomes 101 and 160 becomes
     * 240.
     */
    protected int decToOctal(int intVal) {
        return Integer.parseInt(Integer.toOctalString(intVal));
    }

    /**
     * Returns one element per input character: the differences glyph name when one exists, else
     * the character itself as a one-character string.
     */
    protected String[] getEncodedTextForEmbSymbolicFont(String text) {
        String[] encodedText = new String[text.length()];
        char ch;
        String gName;
        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            gName = getGlyphNameFromDifferences(ch);
            if (gName != null) {
                encodedText[i] = new String(gName);
                continue;
            }
            encodedText[i] = new String(String.valueOf(text.charAt(i)));
        }
        return encodedText;
    }

    /**
     * Implemented by each subclass to encode text for its own embedded font program.
     */
    abstract String[] getEncodedTexForEmbFont(String text);

    boolean hasFontProcessorFont() {
        return isFontProcessorFont;
    }

    /**
     * Fonts draw nothing by themselves; this empty body meets the PdfDrawable contract.
     */
    public void render(Graphics2D g2, PdfRenderContext renderContext) {
    }

    void setToUnicodeStream(ByteBuffer toUnicodeStream) {
        ToUnicodeStream = toUnicodeStream;
    }
}
