/*
 * Builds the PDF objects for a Type 1 font used as a CIDFontType0 descendant under a Type0
 * composite font, on top of the inherited PFB font. Glyph entries are int arrays of cid, width and
 * Unicode value, kept in glyphMap. They are added either by updateGlyphList(String) for text being
 * written, or by getData from a ToUnicode stream and widths dictionary handed in earlier through
 * updateGlyphList(PdfStream, PdfDict). getDescendantDict copies the map into the sorted
 * glyphEntries array, which prepareWidths and getToUnicodeCMAP then read, so that sort must run
 * before either of them. CMap text is parsed line by line by parseCMapStream, which hands range
 * and single lines to helper parsers and can recurse into CMap resources bundled on the class
 * path.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.xtremefontengine.XFEException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PdfCIDType0Font extends PdfType1PFBFont {

    /**
     * ToUnicode stream supplied by updateGlyphList(PdfStream, PdfDict); getData parses it only
     * when widthsDict is also set.
     */
    private PdfStream toUnicodeStream;
    /**
     * Snapshot of glyphMap's values sorted by cid, replaced on every sortGlyphEntries call; it
     * stays null until the first call, and prepareWidths and getToUnicodeCMAP dereference it.
     */
    private Object[] glyphEntries;
    /**
     * Dictionary whose array entry getData reads as alternating start cid and width-list pairs.
     */
    private PdfDict widthsDict;
    /**
     * Maps a PdfInteger cid key to an int array {cid, width, Unicode value}; the first entry
     * stored for a key is kept and never overwritten.
     */
    private Hashtable glyphMap;

    /**
     * Rebuilds glyphEntries from the current map values in ascending order of element 0, the cid;
     * entries added to glyphMap afterwards are not seen until the next call.
     */
    private void sortGlyphEntries() {
        glyphEntries = glyphMap.values().toArray();
        Arrays.sort(glyphEntries, new Comparator() {
            public int compare(Object o1, Object o2) {
                int id1, id2;
                id1 = ((int []) o1)[0];
                id2 = ((int []) o2)[0];
                if (id1 < id2) return -1;
                else if (id1 == id2) return 0;
                else return 1;
            }

        });
    }

    /**
     * Reads CMap text line by line and fills cmap with code-to-value pairs, where a value is an
     * Integer or an int array. Lines that open a range block or a single-mapping block carry a
     * count as their first token, and that many following lines are parsed. A null stream returns
     * at once and leaves cmap untouched.
     */
    private void parseCMapStream(InputStream is, HashMap cmap) throws PdfException {
        if (is == null) return;
        BufferedReader reader;
        reader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringTokenizer st;
        try {
            line = reader.readLine();
            int nrange, i;
            String token;
            while (line != null) {
                // Lines that do not start with this marker are checked for block headers; lines
                // that do start with it are checked later for a resource reference.
                if (!line.startsWith(PdfRect.M(""))) {
                    if ((line.indexOf(PdfBoundingRect.M("")) != -1)
                            || (line.indexOf(PdfRect.M("")) != -1)
                            || (line.indexOf(PdfBoundingRect.M("")) != -1)) {
                        // "<cpcode_start> <cpcode_end> <char_string>"
                        st = new StringTokenizer(line);
                        // The block count comes from the header's first token; a non-numeric token
                        // fails here and lands in the catch below, which empties cmap.
                        nrange = Integer.parseInt(st.nextToken());
                        for (i = 0; i < nrange; i++) {
                            line = reader.readLine();
                            // The text ending before the announced number of lines is an error.
                            if (line == null) {
                                throw new PdfException(PdfMessages.getString(PdfRect.M("")));
                            }
                            if (!line.startsWith(PdfBoundingRect.M(""))) {
                                // Text from this marker to the end of the line is dropped before
                                // tokenizing.
                                int commentInd = line.indexOf(PdfRect.M(""));
                                if (commentInd != -1) {
                                    line = line.substring(0, commentInd);
                                }
                                // Range lines must have three tokens, so adjacent hex strings are
                                // split apart first.
                                line = separateHexTokens(line, 3);
                                parseRangeLine(line, cmap);
                            } else {
                                // A skipped line does not use up one of the block's slots; with a
                                // count of 2 and one skipped line, three lines are read.
                                nrange++;
                            }
                        } // for
                    } else if ((line.indexOf(PdfBoundingRect.M("")) != -1)
                            || (line.indexOf(PdfRect.M("")) != -1)
                            || (line.indexOf(PdfBoundingRect.M("")) != -1)) {
                        // "<cid> <char_string>"
                        st = new StringTokenizer(line);
                        // Same count handling as the range block, but each line holds a source
                        // code and one value.
                        nrange = Integer.parseInt(st.nextToken());
                        for (i = 0; i < nrange; i++) {
                            line = reader.readLine();
                            if (line == null) {
                                throw new PdfException(PdfMessages.getString(PdfRect.M("")));
                            }
                            if (!line.startsWith(PdfBoundingRect.M(""))) {
                                int commentInd = line.indexOf(PdfRect.M(""));
                                if (commentInd != -1) {
                                    line = line.substring(0, commentInd);
                                }
                                // Single lines must have two tokens.
                                line = separateHexTokens(line, 2);
                                parseSingleLine(line, cmap);
                            } else {
                                nrange++;
                            }
                        }
                    } else if (line.indexOf(PdfBoundingRect.M("")) != -1) {
                    }
                } else if ((line.indexOf(PdfRect.M("")) != -1) &&
                        (line.indexOf(PdfBoundingRect.M("")) != -1)) {
                    // Only a three-token line is used; the third token names a CMap resource, and
                    // its first and last characters are stripped when it starts with the marker.
                    st = new StringTokenizer(line);
                    if (st.countTokens() == 3) {
                        st.nextToken();
                        st.nextToken();
                        token = st.nextToken();
                        if (token.startsWith(PdfRect.M(""))) {
                            token = token.substring(1, token.length() - 1);
                        }
                        // The named resource is parsed into the same cmap, so its entries merge
                        // with those already read.
                        loadCMapResource(token, cmap);
                    }
                }
                line = reader.readLine();
            }
        } catch (Exception ioe) {
            cmap.clear();
            throw new PdfException(PdfMessages.getString(PdfBoundingRect.M("")));
        }
    }


    /**
     * Parses one range line of the form start, end and value(s). Codes and values written with the
     * hex marker are read as base 16, and the rest as decimal.
     */
    private void parseRangeLine(String line, HashMap cmap) throws PdfException {
        try {
            StringTokenizer st = new StringTokenizer(line);
            int cpStart, cpEnd, cidVal = 0, i, codeTemp;
            String token = st.nextToken();
            // First field is cpcode_start
            if (token.startsWith(PdfRect.M(""))) {
                cpStart = Integer.parseInt(token.substring(1, token.length() - 1), 16);
            } else {
                cpStart = Integer.parseInt(token);
            }
            // second field is cpcode_end
            cpEnd = 0;
            token = st.nextToken();
            if (token.startsWith(PdfBoundingRect.M(""))) {
                cpEnd = Integer.parseInt(token.substring(1, token.length() - 1), 16);
            } else {
                cpEnd = Integer.parseInt(token);
            }
            // Third field can be <char_string> or a list of char strings
            token = st.nextToken();
            int[] cidValArr = null;
            ArrayList list = null;
            // Array form: tokens are collected until the closing token; each entry becomes an
            // Integer or, for strings longer than four hex digits, an int array of 4-digit chunks.
            if (token.startsWith("")) {
                // array of char strings
                token = st.nextToken();
                list = new ArrayList();
                while (!token.startsWith("")) {
                    if (token.startsWith(PdfRect.M(""))) {
                        String chars = token.substring(1, token.length() - 1);
                        // For example, a 5- to 8-digit string becomes two ints, so one code can
                        // map to more than one value.
                        if (chars.length() > 4) {
                            ArrayList list1 = splitHexChunks(chars);
                            cidValArr = new int[list1.size()];
                            for (int j = 0; j < list1.size(); j++) {
                                cidValArr[j] = Integer.parseInt((String) list1.get(j), 16);
                            }
                            list.add(cidValArr);
                        } else {
                            cidVal = Integer.parseInt(chars, 16);
                            list.add(new Integer(cidVal));
                        }
                    } else {
                        cidVal = Integer.parseInt(token);
                        list.add(new Integer(cidVal));
                    }
                    token = st.nextToken();
                }
            } else {
                if (token.startsWith(PdfBoundingRect.M(""))) {
                    cidVal = Integer.parseInt(token.substring(1, token.length() - 1), 16);
                } else {
                    cidVal = Integer.parseInt(token);
                }
            }

            // With no array, the range maps consecutive codes to consecutive values from the given
            // starting value.
            if (list == null) {
                // Single entry
                if (cpStart == cpEnd) {
                    cmap.put(new Integer(cpStart), new Integer(cidVal));
                } else {
                    // The span is computed as a long so a wide start-to-end difference cannot
                    // overflow int; spans above 65535 are rejected.
                    long span = (long) cpEnd - cpStart;
                    if (span > Character.MAX_VALUE) {
                        throw new PdfException(PdfMessages.getString(PdfRect.M("")));
                    }
                    codeTemp = cpStart;
                    cidValArr = new int[]{cidVal};
                    // The loop is inclusive of cpEnd: start 0x20, end 0x22 and value 5 give
                    // 0x20→5, 0x21→6 and 0x22→7.
                    for (i = 0; i <= span; i++, codeTemp++, cidValArr[0]++) {
                        cmap.put(new Integer(codeTemp), new Integer(cidValArr[0]));
                    }
                }
            } else {
                // The array form assigns list elements to codes from cpStart upward; the count
                // comes from the list size, and cpEnd is not used.
                codeTemp = cpStart;
                for (i = 0; i < list.size(); i++, codeTemp++) {
                    cmap.put(new Integer(codeTemp), list.get(i));
                }
            }
        } catch (Exception ioe) {
            throw new PdfException(PdfMessages.getString(PdfRect.M("")));
        }
    }


    /**
     * Parses a single mapping of source code to value. Values longer than four hex digits are
     * split into 4-digit chunks and stored as an int array, and shorter ones are stored as an
     * Integer.
     */
    private void parseSingleLine(String line, HashMap cmap) throws PdfException {
        try {
            StringTokenizer st = new StringTokenizer(line);
            String token, chars;
            int fromCode, cidVal;
            token = st.nextToken();
            if (token.startsWith(PdfRect.M(""))) {
                fromCode = Integer.parseInt(token.substring(1, token.length() - 1), 16);
            } else {
                // Codes without the hex marker are read as decimal.
                fromCode = Integer.parseInt(token);
            }
            token = st.nextToken();
            if (token.startsWith(PdfBoundingRect.M(""))) {
                chars = token.substring(1, token.length() - 1);
                if (chars.length() > 4) {
                    ArrayList list1 = splitHexChunks(chars);
                    int[] cidValArr = new int[list1.size()];
                    for (int j = 0; j < list1.size(); j++) {
                        cidValArr[j] = Integer.parseInt((String) list1.get(j), 16);
                    }
                    cmap.put(new Integer(fromCode), cidValArr);
                    return;
                } else {
                    cidVal = Integer.parseInt(chars, 16);
                    cmap.put(new Integer(fromCode), new Integer(cidVal));
                }
            } else {
                // A value without the hex marker is a decimal Integer.
                cidVal = Integer.parseInt(token);
                cmap.put(new Integer(fromCode), new Integer(cidVal));
            }
        } catch (Exception ioe) {
            throw new PdfException(PdfMessages.getString(PdfRect.M("")));
        }
    }


    /**
     * Splits a hex string into 4-character pieces, left to right. Callers pass strings longer than
     * four characters; the first substring needs at least four. Example: "00410042" gives "0041"
     * and "0042". With seven characters, "0041004" gives "0041", and the 3-character tail "004"
     * then gets the marker string appended once.
     */
    private static ArrayList splitHexChunks(String chars) {
        int increment = 4;
        String subStr = "";
        int startInd = 0, endInd = increment;
        ArrayList result = new ArrayList();
        do {
            subStr = chars.substring(startInd, endInd);
            startInd += increment;
            result.add(subStr);
            endInd += increment;
        } while (startInd < chars.length() && endInd <= chars.length());
        if (startInd < chars.length()) {
            subStr = chars.substring(startInd);
            if (subStr.length() < increment) {
                int diff = increment - subStr.length();
                for (int k = 0; k < diff; k++) {
                    subStr = new StringBuffer().insert(0, subStr).append(PdfBoundingRect.M("")).toString();
                }
            }
            result.add(subStr);
        }
        return result;
    }


    /**
     * Builds the embedded font-file stream. An embed option of 0 means no embedding and returns
     * null; otherwise the bytes are read from the file named by the marker string.
     */
    public PdfStream createStream(byte embedOption) throws
            IOException,
            PdfException {

        if (embedOption == 0) {
            return null;
        }

        PdfStream fontFileStream = null;
        byte[] fontBytes = null;
        ArrayList glyphCodes = new ArrayList();

        glyphCodes.add("");
        glyphCodes.add(PdfRect.M(""));
        System.out.println(glyphMap);

        try (FileInputStream fos = new FileInputStream(PdfBoundingRect.M(""))) {
            fontBytes = new byte[fos.available()];
            // The buffer size comes from available() and is filled by one read call.
            fos.read(fontBytes);

        } catch (RuntimeException xfee) {
            xfee.printStackTrace();
        }

        if (embedOption != 0) {

            // ------------ Setting font file stream dict ----------

            HashMap fontFileDict = new HashMap();
            // Length2 and Length3 come from the inherited fontReader, while Length is the byte
            // count actually read.
            fontFileDict.put(new PdfName("Length2"), new PdfLong(fontReader.getEmbedStreamLength2()));
            fontFileDict.put(new PdfName("Length3"), new PdfLong(fontReader.getEmbedStreamLength3()));
            long length = fontBytes.length;
            fontFileDict.put(new PdfName("Length"), new PdfLong(length));
            fontFileDict.put(new PdfName("Length1"), new PdfLong(fontReader.getEmbedStreamLength1()));

            // Wrapping and then slicing gives a buffer whose position 0 is the first font byte and
            // whose capacity equals the byte count.
            ByteBuffer sb = (ByteBuffer) ByteBuffer.wrap(fontBytes).limit(fontBytes.length);
            ByteBuffer sBuffer = sb.slice();
            fontFileStream = new PdfStream(new PdfDict(fontFileDict),
                    sBuffer);
        }
        return fontFileStream;
    }

    /**
     * Cached class whose class loader is used to find CMap resources; loadCMapResource fills it
     * lazily on first use.
     */
    static Class documentClass;


    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * exception as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw
                    (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }


    public Object clone() {
        PdfCIDType0Font cidType0Font = (PdfCIDType0Font) super.clone();
        // Hashtable.clone is shallow, so the copy can gain or lose keys on its own, but both fonts
        // share the same int array entries.
        cidType0Font.glyphMap = (Hashtable) glyphMap.clone();
        return cidType0Font;
    }

    /**
     * Prefixes a marker string to the hex form of val, with a different marker for each length
     * from 1 to 3. Results of four or more digits are returned unchanged, and toHexString never
     * returns an empty string.
     */
    private String toHexDigits(int val) {
        String str = Integer.toHexString(val);
        switch (str.length()) {
            case 0:
                str = "";
                break;
            case 1:
                str = new StringBuffer().insert(0, PdfBoundingRect.M("")).append(str).toString();
                break;
            case 2:
                str = new StringBuffer().insert(0, PdfRect.M("")).append(str).toString();
                break;
            case 3:
                str = new StringBuffer().insert(0, PdfBoundingRect.M("")).append(str).toString();
                break;
        }
        return str;
    }


    /**
     * Loads a bundled CMap through the class loader of the document class and parses it into cmap.
     * The resource path is the marker prefix followed by the name. A missing resource raises a
     * PdfException that includes the name.
     */
    private void loadCMapResource(String predefined, HashMap cmap) throws PdfException {
        InputStream is = null;
        try {
            String resourcePath = new StringBuffer().insert(0, PdfRect.M("")).append(predefined).toString();
            Class cl = documentClass != null ? documentClass : (documentClass = loadClass("com.brinemex.pdfone.PdfDocument"));
            is =
                    cl.getClassLoader().getResourceAsStream(resourcePath);
            if (is == null) {
                throw new PdfException(new StringBuffer().insert(0, PdfMessages.getString(PdfBoundingRect.M(""))).append(PdfRect.M("")).append(predefined).toString());
            }
            parseCMapStream(is, cmap);
        } catch (PdfException e) {
            throw e;
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PdfBoundingRect.M("")));
        } finally {
            // The stream is closed whether or not parsing succeeded, and a failure to close is
            // ignored.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
    }


    PdfCIDType0Font(String fontFilePath, int fontIndex, int localeID, byte embedOption)
            throws IOException, PdfException, XFEException {

        super(fontFilePath, fontIndex, localeID, embedOption);
        // The inherited type field is set to 4 for this font kind, and the glyph map starts empty.
        type = 4;
        glyphMap = new Hashtable();
    }


    /**
     * Gets the buffer's bytes and parses them as CMap text.
     */
    private void parseCMapBuffer(HashMap cmap, ByteBuffer buffer) throws PdfException {
        byte[] cmapBuffer = null;
        if ((buffer.hasArray()) && (!buffer.isReadOnly())) {
            // A writable heap buffer is parsed from its whole backing array, regardless of
            // position or limit.
            cmapBuffer = buffer.array();
        } else {
            cmapBuffer = new byte[buffer.capacity()];
            int i = 0;
            // Other buffers are copied with absolute get calls, which leave the buffer's position
            // unchanged.
            while (i < buffer.capacity()) {
                cmapBuffer[i] = buffer.get(i++);
            }
        }
        parseCMapStream(new ByteArrayInputStream(cmapBuffer), cmap);
    }


    public void dispose() throws IOException {
        super.dispose();
    }


    /**
     * Formats a cid for the ToUnicode CMap. The hex digits get a prefix made of the first (5 −
     * length) characters of the marker string, and a closing marker is appended. For 0x41, "41"
     * has length 2, so 3 prefix characters are taken. More than five hex digits would make diff
     * negative and substring throw.
     */
    private static String formatCidHex(int cid) {
        String cidHex = Integer.toHexString(cid);
        int diff = 5 - cidHex.length();
        String zeros = PdfRect.M("");
        zeros = zeros.substring(0, diff);
        cidHex = new StringBuffer().insert(0, zeros).append(cidHex).append(PdfBoundingRect.M("")).toString();
        return cidHex;
    }

    // Creates and returns PdfDict object of CID type font
    public synchronized PdfDict getDescendantDict() {
        sortGlyphEntries();
        HashMap descDictMap = new HashMap();
        descDictMap.put(new PdfName("Type"), new PdfName("Font"));
        descDictMap.put(new PdfName("Subtype"), new PdfName("CIDFontType0"));
        descDictMap.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        descDictMap.put(new PdfName(""), new PdfName(PdfRect.M("")));
        // CID system info dict
        HashMap cidSysInfo = new HashMap();
        cidSysInfo.put(new PdfName(PdfBoundingRect.M("")), PdfInteger.DUMMY);
        cidSysInfo.put(new PdfName(PdfRect.M("")), new PdfString(PdfBoundingRect.M("")));
        cidSysInfo.put(new PdfName(PdfRect.M("")), new PdfString(PdfBoundingRect.M("")));
        descDictMap.put(new PdfName("CIDSystemInfo"), new PdfDict(cidSysInfo));
        descDictMap.put(new PdfName(""), new PdfInteger(1000));
        ArrayList widthArray = prepareWidths();
        if (widthArray.size() != 0)
            descDictMap.put(new PdfName(""), new PdfArray(widthArray));
        return new PdfDict(descDictMap);
    }

    // Registers the characters of the text in the glyph map and
    // returns the UTF-8 bytes of their hex CID string
    public synchronized byte[] updateGlyphList(String chars) throws IOException, PdfException {
        byte[] utf16;
        int clen = chars.length();
        char[] cids = new char[clen];
        int[] masterIds = null;
        StringBuffer cidBuff = new StringBuffer();
        int j = 0;
        int cidCount = 0;
        int i = 0;
        int nu;
        try {
            // i and j advance together, so each character of chars is visited exactly once.
            for (i = j = 0; i < clen; i = ++j) {
                int cd;
                cd = chars.charAt(j);
                masterIds = new int[]{65, 666};
                if (PdfNull.isNull(masterIds)) {
                } else {
                    nu = masterIds[0];
                    PdfInteger key = new PdfInteger(nu);
                    if (!glyphMap.containsKey(key)) {
                        glyphMap.put(key, new int[]{nu, masterIds[1], cd});
                    }
                    cids[cidCount++] = (char) nu;
                    // The returned bytes are the concatenated hex strings, one per character,
                    // encoded as UTF-8.
                    cidBuff.append(toHexDigits(nu));
                }
            }
            utf16 = cidBuff.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new PdfException(PdfMessages.getString(PdfRect.M("")));
        }
        return utf16;
    }


    /**
     * Fills attrTbl with the Type0 font entries, then adds the descendant font and the ToUnicode
     * stream. When both a ToUnicode stream and a widths dictionary have been supplied, their
     * glyphs are merged into glyphMap first, so they show up in the sorted entries built by
     * getDescendantDict.
     */
    public void getData(HashMap attrTbl) throws IOException, PdfException {
        attrTbl.put(new PdfName("Subtype"), new PdfName("Type0"));
        attrTbl.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        attrTbl.put(new PdfName("Encoding"), new PdfName(PdfBoundingRect.M("")));
        HashMap tUcodeMap;
        if ((toUnicodeStream != null) && (widthsDict != null)) {
            tUcodeMap = new HashMap();
            // The ToUnicode text is parsed into a map from cid to Unicode value, which is used
            // only for the glyphs added below.
            parseCMapBuffer(tUcodeMap, toUnicodeStream.getBuffer());
            PdfArray wArray = (PdfArray) widthsDict.getMap().get(new PdfName(""));
            PdfInteger cidInt;
            PdfArray subWArray = null;
            int cid;
            if (wArray != null) {
                int i = 0;
                // The width array is read as pairs of start cid and width list: [10 [500 600]]
                // gives cid 10 width 500 and cid 11 width 600.
                while (i < wArray.getList().size()) {
                    cidInt = (PdfInteger) wArray.getList().get(i++);
                    cid = cidInt.getInt();
                    subWArray = (PdfArray) wArray.getList().get(i++);
                    int[] widthValues = new int[subWArray.getList().size()];
                    int j = 0;
                    while (j < widthValues.length) {
                        widthValues[j] = ((PdfInteger) subWArray.getList().get(j)).getInt();
                        PdfInteger key = new PdfInteger(cid);
                        // Glyphs already in glyphMap keep their entry; a new glyph with no Unicode
                        // mapping gets 0.
                        if ((int[]) glyphMap.get(key) == null) {
                            Integer uci = (Integer) tUcodeMap.get(new Integer(cid));
                            glyphMap.put(key, new int[]{cid, widthValues[j], uci == null ? 0 : uci.intValue()});
                        }
                        cid++;
                        j++;
                    } // while
                }
            } // if widths.
        }

        PdfDict descFontsDict;
        {
            PdfStream embedStream;
            // getDescendantDict sorts glyphMap here, and getToUnicodeCMAP below depends on that
            // sort having run.
            if ((descFontsDict = getDescendantDict()) != null) {
                attrTbl.put(new PdfName("DescendantFonts"), descFontsDict);
                byte option = getEmbedType();
                // A non-null embed stream is stored in the descendant dictionary next to the font
                // descriptor; either way the descriptor's FontName is set to the base font name.
                embedStream = createStream(option);
                // Set Font File stream
                if (embedStream != null) {
                    PdfDict fontDescDict = getFontDescriptor();
                    fontDescDict.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                    descFontsDict.getMap().put(new PdfName("Rubicon_Embedded"), embedStream);
                    descFontsDict.getMap().put(new PdfName("FontDescriptor"), fontDescDict);
                } else {
                    PdfDict fontDescDict = getFontDescriptor();
                    fontDescDict.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                    descFontsDict.getMap().put(new PdfName("FontDescriptor"), fontDescDict);
                }
            } // if

            // When no glyphs are recorded, getToUnicodeCMAP returns null and no ToUnicode entry is
            // written.
            if ((embedStream = getToUnicodeCMAP()) != null) {
                attrTbl.put(new PdfName("ToUnicode"), embedStream);
            }
        }
    }

    /**
     * Only stores the stream and the dictionary; nothing is parsed until the next getData call.
     */
    public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict wDict) {
        toUnicodeStream = toUniCodeStream;
        widthsDict = wDict;
    }


    /**
     * Builds the CIDFont width array from the sorted glyphEntries, so sortGlyphEntries must have
     * run first. Runs of consecutive cids are written as a start cid followed by an array of
     * widths. Example: (3,500), (4,600), (7,1000), (8,700) give [3 [500 600] 8 [700]]; cid 7 is
     * skipped because its width equals the default.
     */
    public ArrayList prepareWidths() {
        int[] cidWArr;
        int prevCid, currCid;
        ArrayList widthArray = new ArrayList();
        ArrayList cidWArray = new ArrayList();
        prevCid = -1;
        cidWArr = null;
        int i = 0;
        while (i < glyphEntries.length) {
            if (PdfNull.isNull(glyphEntries[i])) {
                i++;
                continue;
            }
            cidWArr = (int[]) glyphEntries[i];
            // Widths of exactly 1000 match the default written in getDescendantDict and are left
            // out, which also breaks a run of consecutive cids.
            if (cidWArr[1] == 1000) {
                i++;
                continue;
            }

            currCid = cidWArr[0];
            // A cid one above the previous one extends the current width list; any other cid
            // flushes that list and starts a new run with its own start cid.
            if (currCid == (prevCid + 1)) {
                prevCid = currCid;
                cidWArray.add(new PdfInteger(cidWArr[1]));
            } else {
                if (cidWArray.size() != 0) {
                    PdfArray cidWPdArray = new PdfArray(cidWArray);
                    widthArray.add(cidWPdArray);
                    cidWArray = new ArrayList();
                }
                prevCid = currCid;
                widthArray.add(new PdfInteger(prevCid));
                cidWArray.add(new PdfInteger(cidWArr[1]));
            }
            i++;
        } // while

        // The last open run is flushed after the loop.
        if (cidWArray.size() != 0) {
            PdfArray cidWPdArray = new PdfArray(cidWArray);
            widthArray.add(cidWPdArray);
        }
        return widthArray;
    }

    // Creates and returns PdfStream object of ToUnicode mapped CMAP stream
    public synchronized PdfStream getToUnicodeCMAP() {
        if ((glyphEntries.length != 0)) {
            StringBuffer cmapBuff = new StringBuffer(new StringBuffer().insert(0, PdfRect.M("")).append(formatCidHex(((int[]) (int[]) glyphEntries[0])[0])).append(formatCidHex(((int[]) (int[]) glyphEntries[glyphEntries.length - 1])[0])).append(PdfBoundingRect.M("")).append(PdfRect.M("")).toString());

            // Entries are written in blocks of at most 100
            int j = 0;
            // Counts the entries left in the current block. Each block starts with its size, at
            // most 100, so 250 entries are written as blocks of 100, 100 and 50.
            int lunUsedLimit = 0;
            while (j < glyphEntries.length) {
                int[] intArr = null;
                if (lunUsedLimit == 0) {
                    // Before every block except the first, a marker closing the previous block is
                    // written.
                    if (j != 0)
                        cmapBuff.append(PdfBoundingRect.M(""));
                    lunUsedLimit = Math.min(100, glyphEntries.length - j);
                    cmapBuff.append(lunUsedLimit).append(PdfRect.M(""));
                }
                lunUsedLimit--;

                intArr = (int[]) (int[]) (glyphEntries[j]);
                String cid = formatCidHex(intArr[0]);
                cmapBuff.append(cid).append(cid);
                cmapBuff.append(formatCidHex(intArr[2])).append(PdfBoundingRect.M(""));
                j++;
            }
            cmapBuff.append(PdfRect.M(""));
            // The text is encoded with the platform default charset, and the stream gets an empty
            // dictionary.
            byte[] bufBytes = cmapBuff.toString().getBytes();
            PdfStream cmapStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(bufBytes));
            return cmapStream;
        }
        return null;
    }


    // Inserts separators before '<' and after '>' when the line does not
    // have the expected number of tokens.
    private static String separateHexTokens(String token, int count) {
        StringTokenizer st;
        st = new StringTokenizer(token);
        if (st.countTokens() != count) {
            StringBuffer buff = new StringBuffer();
            int lastNotedIndex = 0;
            int openDelim = token.indexOf('<');
            while (openDelim != -1) {
                if (openDelim != 0) {
                    buff.append(token.substring(lastNotedIndex, openDelim));
                    buff.append(PdfBoundingRect.M(""));
                    lastNotedIndex = openDelim;
                }
                openDelim = token.indexOf('<', openDelim + 1);
            }
            buff.append(token.substring(lastNotedIndex));
            token = buff.toString();
            // The end index passed to delete goes past the length, which StringBuffer limits to
            // the current length, so the buffer is emptied before the second pass.
            buff.delete(0, buff.capacity());
            lastNotedIndex = 0;
            int closeDelim = token.indexOf('>');
            while (closeDelim != -1) {
                if (closeDelim == token.length() - 1) {
                    buff.append(token.substring(lastNotedIndex));
                    lastNotedIndex = closeDelim + 1;
                    break;
                }
                buff.append(token.substring(lastNotedIndex, closeDelim + 1));
                buff.append(PdfRect.M(""));
                lastNotedIndex = closeDelim + 1;
                closeDelim = token.indexOf('>', closeDelim + 1);
            }
            // Any text after the last '>' is copied unchanged.
            if (lastNotedIndex < token.length())
                buff.append(token.substring(lastNotedIndex));
            token = buff.toString();
        } // if
        return token;
    }


}
