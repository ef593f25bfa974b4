/*
 * Turns the character codes of a CID-keyed font's text strings into Unicode or glyph-id text,
 * using code maps loaded on first use. The package-private setters fill the source fields first:
 * the CMap resource name or buffer, extra CMap data, the predefined CMap name, the CID-to-GID
 * table and the embedded and parse flags. loadCMaps or loadToUnicodeMap then fills cmapMap,
 * wideMap, reverseMap or the inherited charCodeToUnicodeMap, and the text methods choose a decoder
 * from whichever of those maps ended up non-empty. Map values are either an Integer, giving one
 * char, or an int[], giving several chars. The decoders can also record each produced char against
 * the hex code it came from in a map the caller supplies.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

class CidFontEncoder extends ViewerFont {

    static final int MODE_SINGLE = 1;

    /**
     * Target digit count when the decoders left-pad a code that was found in wideMap during hex
     * decoding.
     */
    static final int BYTES_PER_CODE = 2;

    private String fontName;

    private boolean embedded;

    private String predefinedCMap;

    /**
     * Either a String, loaded as a named resource, or a ByteBuffer, parsed directly; the loaders
     * ignore any other type.
     */
    private Object cmapSource;

    /**
     * When true, the loaders build their maps from cmapSource and cmapData instead of from
     * predefinedCMap.
     */
    private boolean parseCMap;

    /**
     * Keys are Integer codes, read as four hex digits in hex mode or as two chars combined; values
     * are an Integer or an int[].
     */
    private HashMap cmapMap;

    /**
     * Filled from a named resource next to cmapMap; getEncodedTextForNonEmbFont maps text through
     * it when cmapMap is non-empty.
     */
    private HashMap reverseMap;

    /**
     * Holds the shorter codes: two hex digits in hex mode, or a single char in char mode. The
     * decoders try it before or after cmapMap, depending on the mode.
     */
    private HashMap wideMap;

    private int codeLength;

    private ByteBuffer cmapData;

    private String cmapName = "";

    /**
     * Two bytes per CID, high byte first; lookupGid reads the pair at offset 2 * cid.
     */
    private ByteBuffer cidToGidMap;

    private int mode;

    int index;

    /**
     * With a CID-to-GID table, mixed decoding is chosen whenever either map object exists, even if
     * it is empty. Without one, mixed decoding needs at least one map to be non-empty; otherwise
     * the codes are decoded as they stand.
     */
    protected String getCIDTextForEmbFont(String _cidStr, boolean hex, HashMap charMap) throws PdfException {
        loadCMaps();
        if (cidToGidMap != null) {
            if ((cmapMap != null) || (wideMap != null)) {
                return decodeMixedText(_cidStr, hex, charMap);
            }
            return decodeRawText(_cidStr, hex, charMap);
        } else if (((cmapMap != null) && (cmapMap.size() > 0)) || ((wideMap != null) && (wideMap.size() > 0))) {
            return decodeMixedText(_cidStr, hex, charMap);
        } else
            return decodeRawText(_cidStr, hex, charMap);
    }

    /**
     * Loads the CMaps first, which may set the map fields. The text passes through unchanged
     * unless a CID-to-GID table was set.
     */
    public String getCIDToGIDMappedText(String cidStr) throws PdfException {
        loadCMaps();
        if (cidToGidMap != null) {
            return mapCharsToGids(cidStr);
        } else
            return cidStr;
    }

    /**
     * The ToUnicode map takes priority. The reverse map is used only when loadToUnicodeMap left a
     * non-empty cmapMap. Otherwise the string is returned as it is.
     */
    protected String getEncodedTextForNonEmbFont(String _str) throws PdfException {
        loadToUnicodeMap();
        if ((charCodeToUnicodeMap != null) && (!charCodeToUnicodeMap.isEmpty())) {
            return mapThroughMap(charCodeToUnicodeMap, _str);
        }
        // With a CMap loaded, use the reverse map for the codes
        else if ((cmapMap != null) && (!cmapMap.isEmpty()))
            return mapThroughMap(reverseMap, _str);
        else
            return _str;
    }

    protected String[] getEncodedTexForEmbFont(String _gidStr) {
        return null;
    }

    /**
     * Both constructors set fontType to 4 and record whether the glyph source is a FontFacade or
     * an AWT Font, through isFontProcessorFont.
     */
    public CidFontEncoder(FontFacade fontProcessorFont, int index) {
        super();
        fontName = "";
        codeLength = 0;
        this.fontProcessorFont = fontProcessorFont;
        isFontProcessorFont = true;
        fontType = 4;
        this.index = index;
    }

    public CidFontEncoder(Font font, int index) {
        super();
        fontName = "";
        codeLength = 0;
        this.font = font;
        isFontProcessorFont = false;
        fontType = 4;
        this.index = index;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Treats each char as a CID and replaces it with the glyph id from the table. Example: a
     * four-byte table covers CIDs 0 and 1. CID 2 needs offsets 4 and 5, so ByteBuffer.get throws
     * IndexOutOfBoundsException and the CID itself is appended.
     */
    private String mapCharsToGids(String _str) {
        StringBuffer buf = new StringBuffer();
        char gid = ' ';
        for (int i = 0; i < _str.length(); i++) {
            char cid = (char) _str.charAt(i);
            try {
                gid = lookupGid(cid);
            } catch (IndexOutOfBoundsException e) {
                gid = (char) cid;
            }
            buf.append(gid);
        }
        return buf.toString();
    }

    void setCmapSource(Object cmapSource) {
        this.cmapSource = cmapSource;
    }

    /**
     * Clears the maps in place but leaves the fields non-null. Both loaders return early on a
     * non-null cmapMap, so a disposed encoder does not reload its maps.
     */
    protected void dispose() throws IOException {
        if (cmapMap != null)
            cmapMap.clear();
        if (wideMap != null)
            wideMap.clear();
        if (reverseMap != null)
            reverseMap.clear();
        if (charCodeToUnicodeMap != null)
            charCodeToUnicodeMap.clear();
        super.dispose();
    }

    void setFontName(String fontName) {
        this.fontName = fontName;
    }

    int getCodeLength() {
        return codeLength;
    }

    boolean isEmbedded() {
        return embedded;
    }

    void setCmapData(ByteBuffer cmapData) {
        this.cmapData = cmapData;
    }

    void setPredefinedCMap(String name) {
        predefinedCMap = name;
    }

    void setParseCMap(boolean parseCMap) {
        this.parseCMap = parseCMap;
    }

    /**
     * Runs at most once in practice: the early return fires as soon as either map exists. Both
     * loaders share that check on cmapMap, so maps built here also stop loadToUnicodeMap from
     * loading CMap data, and the reverse holds as well. For fontSubtype 4 or 5 nothing is loaded,
     * both maps stay null, and the check is repeated on every call.
     */
    private synchronized void loadCMaps() throws PdfException {
        if (cmapMap != null || wideMap != null)
            return;
        if ((fontSubtype != 4) && (fontSubtype != 5)) {
            CMapParser parser = new CMapParser();
            if (parseCMap) {
                cmapMap = new HashMap();
                wideMap = new HashMap();
                // cmapSource and cmapData are parsed into the same two maps, with cmapSource
                // first.
                if (cmapSource != null) {
                    if (cmapSource instanceof String) {
                        String name = (String) cmapSource;
                        parser.loadResource(name, cmapMap, wideMap, true);
                    } else if (cmapSource instanceof ByteBuffer) {
                        ByteBuffer cmapBuf = (ByteBuffer) cmapSource;
                        parser.parseBufferWithMaps(cmapBuf, cmapMap, wideMap, true);
                    }
                }
                if (cmapData != null)
                    parser.parseBufferWithMaps(cmapData, cmapMap, wideMap, true);
            } else {
                // A predefined CMap is loaded only when its lowercased name does not start with
                // the prefix returned by PdfException.decodeString. Otherwise both maps stay null.
                if ((predefinedCMap != null) && (!predefinedCMap.toLowerCase().startsWith(PdfException.decodeString("")))) {
                    cmapMap = new HashMap();
                    wideMap = new HashMap();
                    parser.loadResource(predefinedCMap, cmapMap, wideMap, true);
                }
            }
        }
    }

    /**
     * If a non-empty ToUnicode map was loaded, the codes are only decoded to chars and not mapped
     * here. Otherwise the CMap maps are used when either one has entries.
     */
    protected String getCIDTextForNonEmbFont(String _cidStr, boolean hex, HashMap charMap) throws PdfException {
        loadToUnicodeMap();
        if ((charCodeToUnicodeMap != null) && (!charCodeToUnicodeMap.isEmpty()))
            return decodeRawText(_cidStr, hex, charMap);
        else if (((cmapMap != null) && (cmapMap.size() != 0))
                || ((wideMap != null) && (wideMap.size() > 0)))
            return decodeMixedText(_cidStr, hex, charMap);
        else
            return decodeRawText(_cidStr, hex, charMap);
    }

    /**
     * Decodes codes to chars without any lookup, and records each char against its hex code in
     * mapCidUsed when that map is given.
     */
    private String decodeRawText(String _cidStr, boolean hex, HashMap mapCidUsed) {
        String strCode = "";
        StringBuffer result = new StringBuffer();
        StringBuffer pad = null;
        char ch = ' ';
        int index = 0;
        String buf = "";
        int i = _cidStr.length() - 1;
        // Hex mode expects the string to be wrapped in '<' and '>' and reads up to four hex digits
        // per code. Example "<00410042>": i is 9, the first pass reads "0041" to give 'A' and
        // leaves index at 5, the second reads "0042" to give 'B', and index reaches 9, which ends
        // the loop.
        if (hex == true) {
            index++; // For skipping the initial '<'
            while (index < i) {
                if (_cidStr.charAt(index) == '>')
                    break;
                buf = buf + _cidStr.charAt(index++);
                if (_cidStr.charAt(index) != '>') {
                    buf = buf + _cidStr.charAt(index++);
                    // A group cut short by '>' is completed before parsing. With two digits left,
                    // a fixed suffix is appended and index skips past the '>'. With three digits,
                    // '0' is appended, so "<041>" parses "0410", which is 0x410.
                    if (_cidStr.charAt(index) == '>') {
                        buf = buf + PdfPageTextCache.decodeString("");
                        index += 2;
                    } else {
                        buf = buf + _cidStr.charAt(index++);
                        if (_cidStr.charAt(index) == '>') {
                            buf = buf + '0';
                            index++;
                        } else
                            buf = buf + _cidStr.charAt(index++);
                    }
                } else {
                    buf = buf + PdfException.decodeString("");
                    index += 3;
                }
                strCode = buf;
                ch = (char) Integer.parseInt(strCode, 16);
                result.append(ch);
                if (mapCidUsed != null) {
                    mapCidUsed.put(new String(String.valueOf(ch)), new String(strCode));
                }
                buf = "";
            }
        } else {
            i = 0;
            int charCount = _cidStr.length();
            // Each pair of chars is combined into one two-byte code
            while (i < charCount) {
                strCode = PdfPageTextCache.decodeString("");
                buf = PdfException.decodeString("");
                strCode = Integer.toHexString(_cidStr.charAt(i));
                if ((i + 1) < charCount)
                    buf = Integer.toHexString(_cidStr.charAt(i + 1));
                if (buf.length() == 1) {
                    pad = new StringBuffer().append(PdfPageTextCache.decodeString(""));
                    pad.append(buf);
                    buf = pad.toString();
                }
                buf = strCode + buf;
                char lhs = (char) Integer.parseInt(buf, 16);
                result.append(lhs);
                // Only the copy recorded in mapCidUsed is left-padded toward four digits; the char
                // appended to result was already parsed.
                int length = 4 - buf.length();
                pad = null;
                for (int k = 0; k < length; k++) {
                    pad = new StringBuffer().append(PdfException.decodeString("")).append(buf);
                    buf = pad.toString();
                }
                if (mapCidUsed != null) {
                    mapCidUsed.put(new String(String.valueOf(lhs)), new String(buf));
                }
                i += 2;
            }
        }
        buf = null;
        pad = null;
        return result.toString();
    }

    /**
     * Decodes codes by looking them up in wideMap and cmapMap. For an int[] value, the first
     * output char is recorded with the code and each later char with an empty string, so a caller
     * can tell which chars begin a code.
     */
    private String decodeMixedText(String _cidStr, boolean hex, HashMap mapCidUsed) {
        int intCode = 0;
        String strCode = "";
        String buf = "";
        StringBuffer result = new StringBuffer();
        StringBuffer pad = null;
        char ch = ' ';
        char lhs = ' ';
        int index = 0;
        int i = _cidStr.length() - 1;
        Object obj = null;
        // Hex mode reads two digits and tries them in wideMap. If they are not there, it reads two
        // more and tries the four-digit code in cmapMap. Example "<3042>": 0x30 is looked up
        // first, and if it is missing, 0x3042 is looked up. A code found in neither map adds
        // nothing to the result.
        if (hex == true) {
            index++;
            while (index < i) {
                if (_cidStr.charAt(index) == '>')
                    break;
                buf = buf + _cidStr.charAt(index++);
                if (_cidStr.charAt(index) != '>')
                    buf = buf + _cidStr.charAt(index++);
                else {
                    buf = buf + PdfException.decodeString("");
                    index += 3;
                }
                strCode = buf;
                //check in wideMap
                intCode = Integer.parseInt(strCode, 16);
                // Two-digit codes are found here only if the CMap parser put them in wideMap.
                obj = wideMap.get(new Integer(intCode));
                if (obj != null) {
                    int len = BYTES_PER_CODE - strCode.length();
                    pad = null;
                    for (int k = 0; k < len; k++) {
                        pad = new StringBuffer().append(PdfPageTextCache.decodeString(""));
                        pad.append(strCode);
                        strCode = pad.toString();
                    }
                    if (obj instanceof Integer) {
                        lhs = (char) ((Integer) obj).intValue();
                        result.append(lhs);
                        if (mapCidUsed != null) {
                            mapCidUsed.put(new String(String.valueOf(lhs)), new String(strCode));
                        }
                    } else {
                        int[] arr = (int[]) obj;
                        for (int j = 0; j < arr.length; j++) {
                            result.append((char) arr[j]);
                            if (mapCidUsed != null) {
                                if (j == 0) {
                                    mapCidUsed.put(new String(String.valueOf((char) arr[j])), new String(strCode));
                                } else {
                                    mapCidUsed.put(new String(String.valueOf((char) arr[j])), "");
                                }
                            }
                        }
                    }
                } else {
                    // Not in wideMap: extend to a four-digit code and check cmapMap
                    if (_cidStr.charAt(index) == '>') {
                        strCode = strCode + PdfException.decodeString("");
                        index += 2;
                    } else {
                        strCode = strCode + _cidStr.charAt(index++);
                        if (_cidStr.charAt(index) == '>') {
                            strCode = strCode + '0';
                            index++;
                        } else
                            strCode = strCode + _cidStr.charAt(index++);
                    }
                    intCode = Integer.parseInt(strCode, 16);
                    obj = cmapMap.get(new Integer(intCode));
                    if (obj != null) {
                        int len = 4 - strCode.length();
                        pad = null;
                        for (int k = 0; k < len; k++) {
                            pad = new StringBuffer().append(PdfPageTextCache.decodeString(""));
                            pad.append(strCode);
                            strCode = pad.toString();
                        }
                        if (obj instanceof Integer) {
                            lhs = (char) ((Integer) obj).intValue();
                            result.append(lhs);
                            if (mapCidUsed != null) {
                                mapCidUsed.put(new String(String.valueOf(lhs)), new String(strCode));
                            }
                        } else {
                            int[] arr = (int[]) obj;
                            for (int j = 0; j < arr.length; j++) {
                                result.append((char) arr[j]);
                                if (mapCidUsed != null) {
                                    if (j == 0) {
                                        mapCidUsed.put(new String(String.valueOf((char) arr[j])), new String(strCode));
                                    } else {
                                        mapCidUsed.put(new String(String.valueOf((char) arr[j])), "");
                                    }
                                }
                            }
                        }
                    }

                }
                ch = lhs = ' ';
                buf = "";
            }
        } else {
            // Char mode pairs char i with char i + 1 and tries the combined code in cmapMap; a hit
            // consumes both chars. On a miss, only char i is retried in wideMap, and the loop
            // continues with i on the second char, so that char starts the next code. A char found
            // in neither map is appended unchanged.
            i = 0;
            int charCount = _cidStr.length();
            while (i < charCount) {
                pad = null;
                strCode = PdfException.decodeString("");
                buf = PdfPageTextCache.decodeString("");
                strCode = Integer.toHexString(_cidStr.charAt(i));
                buf = strCode + buf;
                if ((i + 1) < charCount) {
                    i++;
                    // A low char below 16 gets a leading "0" so it always fills two hex digits;
                    // 0x05, for example, contributes "05".
                    buf = buf + (_cidStr.charAt(i) < 16 ? "0" : "") + Integer.toHexString(_cidStr.charAt(i));
                    // The cast to char keeps only the low 16 bits of the parsed code before the
                    // map lookup.
                    intCode = (char) Integer.parseInt(buf, 16);
                    obj = cmapMap.get(new Integer(intCode));
                    if (obj != null) {
                        if (obj instanceof Integer) {
                            lhs = (char) ((Integer) obj).intValue();
                            result.append(lhs);
                            int length = 4 - buf.length();
                            pad = null;
                            for (int k = 0; k < length; k++) {
                                pad = new StringBuffer().append(PdfException.decodeString(""));
                                pad.append(buf);
                                buf = pad.toString();
                            }
                            if (mapCidUsed != null) {
                                mapCidUsed.put(new String(String.valueOf(lhs)), new String(buf));
                            }
                        } else {
                            int[] arr = (int[]) obj;
                            for (int j = 0; j < arr.length; j++) {
                                result.append((char) arr[j]);
                                if (mapCidUsed != null) {
                                    if (j == 0) {
                                        mapCidUsed.put(new String(String.valueOf((char) arr[j])), new String(buf));
                                    } else {
                                        mapCidUsed.put(new String(String.valueOf((char) arr[j])), "");
                                    }
                                }
                            }
                        }
                        ch = lhs = ' ';
                        i++;
                        continue;
                    }
                    // Not found in cmapMap; look into wideMap for the single code
                    ch = (char) Integer.parseInt(strCode, 16);
                    obj = wideMap.get(new Integer(ch));
                    if (obj != null) {
                        if (obj instanceof Integer) {
                            lhs = (char) ((Integer) obj).intValue();
                            result.append(lhs);
                            int length = 4 - strCode.length();
                            pad = null;
                            for (int k = 0; k < length; k++) {
                                pad = new StringBuffer().append(PdfPageTextCache.decodeString(""));
                                pad.append(strCode);
                                strCode = pad.toString();
                            }
                            if (mapCidUsed != null) {
                                mapCidUsed.put(new String(String.valueOf(lhs)), new String(strCode));
                            }
                        } else {
                            int[] arr = (int[]) obj;
                            for (int j = 0; j < arr.length; j++) {
                                result.append((char) arr[j]);
                                if (mapCidUsed != null) {
                                    if (j == 0)
                                        mapCidUsed.put(new String(String.valueOf((char) arr[j])), new String(strCode));
                                    else
                                        mapCidUsed.put(new String(String.valueOf((char) arr[j])), "");
                                }
                            }
                        }
                    } else {
                        result.append(ch);
                        if (mapCidUsed != null) {
                            mapCidUsed.put(new String(String.valueOf(ch)), new String(strCode));
                        }
                    }
                    ch = lhs = ' ';
                    continue;
                }
                // Reached only for a final unpaired char: its code is tried in cmapMap, then in
                // wideMap, and otherwise the char itself is kept.
                intCode = (char) Integer.parseInt(buf, 16);
                obj = cmapMap.get(new Integer(intCode));
                if (obj != null) {
                    if (obj instanceof Integer) {
                        lhs = (char) ((Integer) obj).intValue();
                        result.append(lhs);
                        int length = 4 - buf.length();
                        pad = null;
                        for (int k = 0; k < length; k++) {
                            pad = new StringBuffer().append(PdfException.decodeString(""));
                            pad.append(buf);
                            buf = pad.toString();
                        }
                        if (mapCidUsed != null) {
                            mapCidUsed.put(new String(String.valueOf(lhs)), new String(buf));
                        }
                    } else {
                        int[] arr = (int[]) obj;
                        for (int j = 0; j < arr.length; j++) {
                            result.append((char) arr[j]);
                            if (mapCidUsed != null) {
                                if (j == 0) {
                                    mapCidUsed.put(new String(String.valueOf((char) arr[j])), new String(buf));
                                } else {
                                    mapCidUsed.put(new String(String.valueOf((char) arr[j])), "");
                                }
                            }
                        }
                    }
                    ch = lhs = ' ';
                    i++;
                    continue;
                }
                // Not found in cmapMap; look into wideMap for the single code
                ch = (char) Integer.parseInt(strCode, 16);
                obj = wideMap.get(new Integer(ch));
                if (obj != null) {
                    if (obj instanceof Integer) {
                        lhs = (char) ((Integer) obj).intValue();
                        result.append(lhs);
                        int length = 4 - strCode.length();
                        pad = null;
                        for (int k = 0; k < length; k++) {
                            pad = new StringBuffer().append(PdfPageTextCache.decodeString(""));
                            pad.append(strCode);
                            strCode = pad.toString();
                        }
                        if (mapCidUsed != null) {
                            mapCidUsed.put(new String(String.valueOf(lhs)), new String(strCode));
                        }
                    } else {
                        int[] arr = (int[]) obj;
                        for (int j = 0; j < arr.length; j++) {
                            result.append((char) arr[j]);
                            if (mapCidUsed != null) {
                                if (j == 0)
                                    mapCidUsed.put(new String(String.valueOf((char) arr[j])), new String(strCode));
                                else
                                    mapCidUsed.put(new String(String.valueOf((char) arr[j])), "");
                            }
                        }
                    }
                } else {
                    result.append(ch);
                    if (mapCidUsed != null) {
                        mapCidUsed.put(new String(String.valueOf(ch)), new String(strCode));
                    }
                }
                ch = lhs = ' ';
                i++;
            }
        }
        buf = null;
        pad = null;
        return result.toString();
    }

    private String mapThroughMap(HashMap map, String _str) {
        StringBuffer result = new StringBuffer();
        int code = 0;
        int arr[] = null;
        Object obj = null;
        char lhs = ' ';
        for (int i = 0; i < _str.length(); i++) {
            code = _str.charAt(i);
            if (code != 0) {
                if ((obj = map.get(new Integer(code))) != null) {
                    if (obj instanceof Integer) {
                        lhs = (char) ((Integer) obj).intValue();
                        result.append(lhs);
                    } else {
                        arr = (int[]) obj;
                        for (int j = 0; j < arr.length; j++) {
                            lhs = (char) arr[j];
                            result.append(lhs);
                        }
                    }
                } else {
                    result.append(_str.charAt(i));
                }
                lhs = ' ';
            }
        }
        return result.toString();
    }

    void setCidToGidMap(ByteBuffer cidToGidMap) {
        this.cidToGidMap = cidToGidMap;
    }

    void setEmbedded(boolean isEmbedded) {
        embedded = isEmbedded;
    }

    void setCmapName(String cmapName) {
        this.cmapName = cmapName;
    }

    String getFontName() {
        return this.fontName;
    }

    void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    String getCmapName() {
        return cmapName;
    }

    int getMode() {
        return this.mode;
    }

    /**
     * Builds the maps used for text of non-embedded fonts. It returns early once
     * charCodeToUnicodeMap or cmapMap exists, so the first call decides the result. A ToUnicode
     * stream, when present, is the only source.
     */
    private synchronized void loadToUnicodeMap() throws PdfException {
        if (charCodeToUnicodeMap != null)
            return;
        if (cmapMap != null)
            return;
        CMapParser parser = new CMapParser();
        if (ToUnicodeStream != null) {
            if (charCodeToUnicodeMap == null) {
                charCodeToUnicodeMap = new HashMap();
            }
            parser.parseBuffer(ToUnicodeStream, charCodeToUnicodeMap);
        } else if (((fontSubtype != 4) && (fontSubtype != 5)) || (!embedded)) {
            if (parseCMap && embedded) {
                cmapMap = new HashMap();
                wideMap = new HashMap();
                if (cmapSource != null) {
                    if (cmapSource instanceof String) {
                        String name = (String) cmapSource;
                        parser.loadResource(name, cmapMap, wideMap, true);
                    } else if (cmapSource instanceof ByteBuffer) {
                        ByteBuffer cmapBuf = (ByteBuffer) cmapSource;
                        parser.parseBufferWithMaps(cmapBuf, cmapMap, wideMap, true);
                    }
                }
                if (cmapData != null) {
                    parser.parseBufferWithMaps(cmapData, cmapMap, wideMap, true);
                }
                if (reverseMap == null) {
                    reverseMap = new HashMap();
                }
                // The reverse map's resource name is built from cmapName and fontName joined with
                // fixed pieces. It is loaded without a wide map.
                String name = cmapName + PdfException.decodeString("") + fontName + PdfPageTextCache.decodeString("") + PdfException.decodeString("");
                parser.loadResource(name, reverseMap, null, false);
            } else if ((predefinedCMap != null) && (!predefinedCMap.toLowerCase().startsWith(PdfPageTextCache.decodeString(""))) && (embedded)) {
                if (cmapMap == null) {
                    cmapMap = new HashMap();
                    wideMap = new HashMap();
                }
                parser.loadResource(predefinedCMap, cmapMap, wideMap, true);
                if (reverseMap == null) {
                    reverseMap = new HashMap();
                }
                String name = cmapName + PdfException.decodeString("") + fontName + PdfPageTextCache.decodeString("") + PdfException.decodeString("");
                parser.loadResource(name, reverseMap, null, false);
            }
        } else {
            if (charCodeToUnicodeMap == null) {
                charCodeToUnicodeMap = new HashMap();
            }
            String name = cmapName + PdfPageTextCache.decodeString("") + fontName + PdfException.decodeString("") + PdfPageTextCache.decodeString("");
            // Names that start with a fixed prefix are replaced by a single fixed resource name.
            if (name.toLowerCase().startsWith(PdfException.decodeString("")))
                name = PdfPageTextCache.decodeString("");
            parser.loadResource(name, charCodeToUnicodeMap, null, false);
        }
        // All-or-nothing rule: if there is no ToUnicode data and any of cmapMap, wideMap or
        // reverseMap is missing or empty, every map is cleared. The cleared maps stay non-null, so
        // this method and loadCMaps both skip loading on later calls.
        if (((charCodeToUnicodeMap == null) || (charCodeToUnicodeMap.isEmpty()))
                && ((cmapMap == null) || (cmapMap.isEmpty()) || (wideMap == null) || (wideMap.size() == 0)
                        || (reverseMap == null) || (reverseMap.isEmpty()))) {
            if (charCodeToUnicodeMap != null) {
                charCodeToUnicodeMap.clear();
            }
            if (cmapMap != null) {
                cmapMap.clear();
            }
            if (wideMap != null) {
                wideMap.clear();
            }
            if (reverseMap != null) {
                reverseMap.clear();
            }
        }
    }

    // The CIDToGIDMap holds two bytes per CID
    private char lookupGid(int cid) {
        // Joins the two bytes as hex text. Example: bytes 0x12 and 0x34 at offsets 6 and 7 give
        // "12" + "34", which is glyph 0x1234 for CID 3. A second byte with a one-digit hex form is
        // prefixed first. Offsets past the buffer throw IndexOutOfBoundsException, which
        // mapCharsToGids catches.
        int indexedOffset = 2 * cid;
        String firstHexByte = Integer.toHexString(0xff & (cidToGidMap.get(indexedOffset)));
        String secondHexByte = Integer.toHexString(0xff & (cidToGidMap.get(indexedOffset + 1)));
        if (secondHexByte.length() == 1) {
            StringBuffer pad = new StringBuffer().append(PdfPageTextCache.decodeString(""));
            pad.append(secondHexByte);
            secondHexByte = pad.toString();
        }
        String concatedHexString = firstHexByte + secondHexByte;
        return (char) Integer.parseInt(concatedHexString, 16);
    }
}
