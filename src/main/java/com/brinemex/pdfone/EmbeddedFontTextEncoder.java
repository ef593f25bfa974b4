/*
 * Turns a string into per-glyph strings for an embedded font, with the inherited encodingMode
 * choosing the mapping. When getGlyphNameFromDifferences names a character, the name loses its
 * first character and is looked up in glyphNames. That index then picks a code from symbolicCodes,
 * codeTable2 or codeTable5, so these tables must stay index-aligned with glyphNames. The general
 * method passes codes to encodeGlyphByCode or encodeGlyphByIndex, while the symbolic method casts
 * the converted code straight to a char.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Encodes text for fonts embedded in a PDF document.
 */
class EmbeddedFontTextEncoder extends ViewerFont {
    /**
     * Read only in encodeGlyphByCode: when true, a code found in symbolicCodes becomes the glyph
     * name at the same index for getAdoebGlypeMappedText; when false, the input character is kept.
     */
    boolean useEncodingTable = false;
    /**
     * Read only by getEncodedTextForEmbSymbolicFont; when true, every character is copied
     * unchanged, even one that the differences name.
     */
    boolean skipSymbolicLookup = false;

    /**
     * Each constructor fills one font field, sets isFontProcessorFont to match, and sets leading
     * to 2.
     */
    public EmbeddedFontTextEncoder(FontFacade f) {
        fontProcessorFont = f;
        isFontProcessorFont = true;
        leading = 2;
    }

    public EmbeddedFontTextEncoder(Font f) {
        font = f;
        isFontProcessorFont = false;
        leading = 2;
    }

    /**
     * Encodes the given text for an embedded font. Glyph names found in the
     * font's differences are mapped through the encoding tables of the
     * current encoding mode. Multi-character results are split into single
     * characters.
     */
    protected String[] getEncodedTexForEmbFont(String normalText) {
        ArrayList glyphsTealist = new ArrayList();
        String unicodeGlyphMappedText;
        String currentGlyphName = "";
        String currentGlyph;
        int currentChar;
        int currentCode;
        int i = 0;
        char curCharDec;
        while (i < normalText.length()) {
            curCharDec = normalText.charAt(i);
            // Both forms are kept because modes 1 and 2 dispatch on currentCode, and
            // encodeGlyphByCode also range-checks currentChar.
            currentCode = decToOctal(curCharDec);
            currentChar = (int) curCharDec;
            currentGlyph = this.getGlyphNameFromDifferences(curCharDec);
            if (currentGlyph != null) {
                // The full name is saved before stripping because the default mode returns it
                // unstripped.
                currentGlyphName = new String(currentGlyph);
                currentGlyph = currentGlyph.substring(1);
                switch (encodingMode) {
                    case 1:
                        int j = 0;
                        for (j = 0; j < glyphNames.length; j++) {
                            if (glyphNames[j].equals(currentGlyph)) {
                                break;
                            }
                        }
                        // The table code replaces the character's own code and octToDec derives
                        // the char from it, so both helper arguments describe the mapped glyph,
                        // not the input character.
                        currentCode = ViewerFont.symbolicCodes[j];
                        currentChar = octToDec(currentCode);
                        unicodeGlyphMappedText = encodeGlyphByCode(normalText,
                                currentChar, currentCode, i);
                        break;
                    case 2:
                        j = 0;
                        for (j = 0; j < glyphNames.length; j++) {
                            if (glyphNames[j].equals(currentGlyph)) {
                                break;
                            }
                        }
                        currentCode = EmbeddedFontTextEncoder.codeTable2[j];
                        currentChar = octToDec(currentCode);
                        unicodeGlyphMappedText = encodeGlyphByIndex(normalText,
                                currentChar, currentCode, i);
                        break;
                    default:
                        unicodeGlyphMappedText = currentGlyphName;
                        break;
                }
            } else {
                // No differences name: modes 1 and 2 still run the helpers on the character's own
                // code, and other modes copy the character.
                switch (encodingMode) {
                    case 1:
                        unicodeGlyphMappedText = encodeGlyphByCode(normalText,
                                currentChar, currentCode, i);
                        break;
                    case 2:
                        unicodeGlyphMappedText = encodeGlyphByIndex(normalText,
                                currentChar, currentCode, i);
                        break;
                    default:
                        unicodeGlyphMappedText = String.valueOf(normalText
                                .charAt(i));
                        break;
                }
            }
            // A result of two or more characters is split into one entry per character unless it
            // starts with the decodeString prefix; a result "ab" becomes "a" and "b", so the array
            // can be longer than normalText.
            if (unicodeGlyphMappedText.length() > 1 && !unicodeGlyphMappedText.startsWith(PdfPageElement.decodeString(""))) {
                for (int k = 0; k < unicodeGlyphMappedText.length(); k++) {
                    glyphsTealist.add(String.valueOf(unicodeGlyphMappedText
                            .charAt(k)));
                }
            } else {
                glyphsTealist.add(unicodeGlyphMappedText);
            }
            i++;
        }
        String[] glyphs = new String[glyphsTealist.size()];
        int p = 0;
        for (int j = 0; j < glyphs.length; j++) {
            glyphs[j] = (String) glyphsTealist.get(p++);
        }
        return glyphs;
    }

    /**
     * Encodes the given text for an embedded font with symbolic encoding.
     * Glyph names found in the font's differences are mapped through the
     * encoding tables of the current encoding mode; other characters are
     * kept as they are.
     */
    protected String[] getEncodedTextForEmbSymbolicFont(String normalText) {
        // One slot per input character, so the result always has normalText.length() entries, and
        // empty input gives an empty array.
        String[] glyphs = new String[normalText.length()];
        String currentGlyphName;
        int currentChar;
        int currentCode;
        int i = 0;
        char curCharDec;
        while (i < normalText.length()) {
            curCharDec = normalText.charAt(i);

            if ((currentGlyphName = this.getGlyphNameFromDifferences(curCharDec)) != null && skipSymbolicLookup == false) {
                currentGlyphName = currentGlyphName.substring(1, currentGlyphName.length());
                // indexOf gives -1 for a name not in glyphNames, and that character is then copied
                // unchanged.
                int j = Arrays.asList(glyphNames).indexOf(currentGlyphName);
                if (j == -1) {
                    glyphs[i] = String.valueOf(normalText.charAt(i));
                    i++;
                    continue;
                }
                // Only modes 1 and 2 have their own tables; all other modes, including 6 and 7,
                // read codeTable5 at the same index.
                switch (encodingMode) {
                    case 1:
                        currentCode = ViewerFont.symbolicCodes[j];
                        break;
                    case 2:
                        currentCode = EmbeddedFontTextEncoder.codeTable2[j];
                        break;
                    case 6:
                        currentCode = ViewerFont.codeTable5[j];
                        break;
                    case 7:
                        currentCode = ViewerFont.codeTable5[j];
                        break;
                    default:
                        currentCode = ViewerFont.codeTable5[j];
                        break;
                }
                currentChar = octToDec(currentCode);
                glyphs[i] = String.valueOf((char) currentChar);
            } else {
                glyphs[i] = String.valueOf(normalText.charAt(i));
            }
            i++;
        }
        return glyphs;
    }

    /**
     * Resolves a code for mode 1. Codes 255 and 240 go to fixed names through
     * getAdoebGlypeMappedText; any other code is searched in symbolicCodes, and j ends equal to
     * the table length when nothing matches.
     */
    private String encodeGlyphByCode(String normalText, int currentChar,
                                     int currentCode, int i) {
        String unicodeGlyphMappedText;
        String currentUnicodeName;
        int j;
        switch (currentCode) {
            case 255:
                currentUnicodeName = PdfPageElement.decodeString("");
                unicodeGlyphMappedText = getAdoebGlypeMappedText(currentUnicodeName);
                break;
            case 240:
                currentUnicodeName = PdfPageElement.decodeString("");
                unicodeGlyphMappedText = getAdoebGlypeMappedText(currentUnicodeName);
                break;
            default:
                for (j = 0; j < ViewerFont.symbolicCodes.length; j++) {
                    if (ViewerFont.symbolicCodes[j] == currentCode) {
                        break;
                    }
                }
                if (j < ViewerFont.symbolicCodes.length) {
                    if (useEncodingTable) {
                        currentUnicodeName = glyphNames[j];
                        unicodeGlyphMappedText = getAdoebGlypeMappedText(currentUnicodeName);
                    } else {
                        unicodeGlyphMappedText = String.valueOf(normalText
                                .charAt(i));
                    }
                } else {
                    // Not in the table: a currentChar from 33 to 255 goes to a fixed name lookup
                    // and anything else keeps the input character, so 32 is copied as is and 33 is
                    // looked up.
                    if (currentChar > 32 && currentChar <= 255) {
                        currentUnicodeName = PdfPageElement.decodeString("");
                        unicodeGlyphMappedText = getAdoebGlypeMappedText(currentUnicodeName);
                    } else {
                        unicodeGlyphMappedText = String.valueOf(normalText
                                .charAt(i));
                    }
                }
        }
        return unicodeGlyphMappedText;
    }

    /**
     * Mode 2 counterpart with one special case: code 312 maps to a fixed name, and every other
     * code returns the input character at i.
     */
    private String encodeGlyphByIndex(String normalText, int currentChar,
                                      int currentCode, int i) {
        String unicodeGlyphMappedText;
        String currentUnicodeName;
        switch (currentCode) {
            case 312:
                currentUnicodeName = PdfPageElement.decodeString("");
                unicodeGlyphMappedText = getAdoebGlypeMappedText(currentUnicodeName);
                break;
            default:
                unicodeGlyphMappedText = String.valueOf(normalText.charAt(i));
        }
        return unicodeGlyphMappedText;
    }
}
