/*
 * Builds the PDF objects for a composite Type0 font backed by a TrueType font: top-level font
 * dictionary entries, a CIDFontType2 descendant dictionary with a widths array, an optional
 * embedded font stream and a ToUnicode CMap stream. The shared state is glyphMap, whose int[]
 * values are {code, width, unicode}. updateGlyphList(String) fills it as text is encoded, and
 * getData fills it from a ToUnicode stream and font dictionary passed in through
 * updateGlyphList(PdfStream, PdfDict). getDescendantDict sorts the map into sortedGlyphs, and
 * prepareWidths and getToUnicodeCMAP read that array, so getDescendantDict must run before either.
 * CMap text is parsed line by line, and named resource CMaps are parsed recursively into the same
 * map.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfSearchElement;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.filters.PdfFilter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 * Type0 font backed by a TrueType font.
 *
 */
final class Type0Font extends TrueTypeFont {

    /**
     * Snapshot of glyphMap's values sorted by element 0; it stays null until getDescendantDict
     * runs initFontDescriptor, and it is replaced on each such call.
     */
    private Object[] sortedGlyphs;
    /**
     * Keyed by PdfInteger holding the glyph or code; each value is int[3] of {code, width,
     * unicode}, where element 1 is what prepareWidths writes as the width.
     */
    private Hashtable glyphMap;
    /**
     * Only used by getData, which parses it when fontDict is also set.
     */
    private PdfStream toUnicodeStream;
    /**
     * Lazily cached class whose class loader parseResource uses to find CMap resources.
     */
    static Class documentClass;
    private PdfDict fontDict;

    /**
     * Rebuilds sortedGlyphs from whatever glyphMap holds at this moment, so glyphs added after the
     * previous call are included.
     */
    private void initFontDescriptor() {
        sortedGlyphs = glyphMap.values().toArray();
        Arrays.sort(sortedGlyphs, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // The values are compared explicitly rather than by subtraction, so the order
                // stays correct even when the codes are far enough apart for c1 - c2 to overflow.
                int c1 = ((int[]) o1)[0];
                int c2 = ((int[]) o2)[0];
                if (c1 < c2) {
                    return -1;
                } else if (c1 == c2) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Puts the Type0 entries into hm, merges glyphs from a previously stored ToUnicode stream and
     * width array into glyphMap, then adds the descendant font and ToUnicode entries that are
     * built from the merged map.
     */
    public void getData(HashMap hm) throws IOException, PdfException {
        PdfName subTypeName = new PdfName("Subtype");
        PdfName type0Name = new PdfName("Type0");
        PdfName baseFontName =
                new PdfName("BaseFont");
        PdfName baseFontValue = new PdfName(getBaseFontName());
        PdfName encodingName =
                new PdfName("Encoding");
        PdfName encodingValue =
                new PdfName(PdfSearchElement.decodeString(""));
        PdfArray valueArray;
        int resPos;
        PdfInteger pdfIntCode;
        PdfArray codeArray;
        PdfInteger pdfIntGlyph;
        int[] metrics;
        int code;
        int glyph;
        int unicode;
        PdfDict descendantValue;
        PdfStream embedStream;
        PdfDict fontDescriptor;
        PdfStream toUnicode;

        // Existing keys in hm are overwritten, so calling this on a map that already holds a font
        // dictionary replaces these three entries.
        hm.put(subTypeName, type0Name);
        hm.put(baseFontName, baseFontValue);
        hm.put(encodingName, encodingValue);
        if (toUnicodeStream != null && fontDict != null) {
            HashMap fontBuffer = new HashMap();
            // fontBuffer maps an Integer code to either an Integer unicode value or an int[] of
            // UTF-16 units, as produced by parseCharLine and parseRangeLine.
            parseCMapBuffer(fontBuffer, toUnicodeStream.getBuffer());
            HashMap dictionary = fontDict.getMap();
            // The array alternates a start code with either an array of values, one per successive
            // code, or a last code followed by one shared value.
            valueArray = (PdfArray)dictionary.get(new PdfName(""));
            if (valueArray != null) {
                resPos = 0;
                while (resPos < valueArray.getList().size()) {
                    pdfIntCode = (PdfInteger)valueArray.getList().get(resPos);
                    resPos++;
                    code = pdfIntCode.getInt();
                    // The element after the start code decides the form: an integer means the
                    // triple form, anything else is cast to PdfArray.
                    if (valueArray.getList().get(resPos) instanceof PdfInteger) {
                        // first last width: one width for each code of the range
                        int last = ((PdfInteger)valueArray.getList().get(resPos++)).getInt();
                        // For example, 20 22 700 expands to a three-element list of 700 for codes
                        // 20, 21 and 22, so both forms share the loop below.
                        codeArray = new PdfArray(Collections.nCopies(last - code + 1, valueArray.getList().get(resPos)));
                    } else
                        codeArray = (PdfArray)valueArray.getList().get(resPos);
                    // Moves past the value array or shared value so that resPos points at the next
                    // start code.
                    resPos++;
                    glyph = 0;
                    int[] glyphArray = new int[codeArray.getList().size()];
                    while (glyph < glyphArray.length) {
                        pdfIntGlyph = (PdfInteger)codeArray.getList().get(glyph);
                        glyphArray[glyph] = pdfIntGlyph.getInt();
                        // Only codes missing from glyphMap are added, so glyphs already recorded
                        // by updateGlyphList keep their own width and unicode.
                        metrics = (int[])
                                glyphMap.get(new PdfInteger(code));
                        if (metrics == null) {
                            Object mapped = fontBuffer.get(new Integer(code));
                            // A multi-unit mapping keeps only its first UTF-16 unit, and a code
                            // missing from the parsed CMap gets unicode 0.
                            unicode = mapped instanceof int[] ? ((int[])mapped)[0] : mapped != null ? ((Integer)mapped).intValue() : 0;
                            glyphMap.put(new PdfInteger(code), new int[]{code, 
                                                                         glyphArray[glyph], unicode});
                        }
                        glyph++;
                        code++;
                    }
                }
            }
        }

        // Besides building the dictionary, this call refreshes sortedGlyphs, which
        // getToUnicodeCMAP reads at the end of this method.
        descendantValue = getDescendantDict();
        if (descendantValue != null) {
            hm.put(new PdfName("DescendantFonts"), 
                   descendantValue);
            // createStream returns null for embed type 0, which selects the branch that adds a
            // font descriptor without a font file.
            embedStream = createStream(getEmbedType());
            if (embedStream != null) {
                fontDescriptor = getFontDescriptor();
                // Both branches set FontName to the base font name before attaching the
                // descriptor; only the embedded branch also stores the stream in the descendant
                // dictionary.
                fontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                descendantValue.getMap().put(new PdfName("Rubicon_Embedded"), embedStream);
                descendantValue.getMap().put(new PdfName("FontDescriptor"), 
                                             fontDescriptor);
            } else {
                fontDescriptor = getFontDescriptor();
                fontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                descendantValue.getMap().put(new PdfName("FontDescriptor"), 
                                             fontDescriptor);
            }
        }
        // No ToUnicode entry is written when no glyphs are recorded, because getToUnicodeCMAP then
        // returns null.
        toUnicode = getToUnicodeCMAP();
        if (toUnicode != null) {
            hm.put(new PdfName("ToUnicode"), 
                   toUnicode);
        }
    }

    /**
     * Adds no cleanup of its own; the glyph map and parsed state are left for the garbage
     * collector.
     */
    public void dispose() throws IOException {
        super.dispose();
    }

    /**
     * Each constructor passes its arguments unchanged to the matching TrueTypeFont constructor and
     * then calls init, so glyphMap exists before any glyph can be recorded.
     */
    Type0Font(String pn,
                       int width,
                       int height,
                       int flags,
                       byte enc) throws IOException, PdfException {
        super(pn, width, height, flags, enc);
        init();
    }

    Type0Font(String pn,
                       int width,
                       int height,
                       int flags,
                       long pos) throws IOException, PdfException {
        super(pn, width, height, flags, pos);
        init();
    }

    Type0Font(String pn,
                       int width,
                       int height,
                       int flags) throws IOException, PdfException {
        super(pn, width, height, flags);
        init();
    }

    Type0Font(String fn,
                       int width,
                       int height) throws IOException, PdfException {
        super(fn, width, height);
        init();
    }

    Type0Font(String file,
                       int width,
                       int height,
                       int flags,
                       byte enc,
                       long pos) throws IOException, PdfException {
        super(file, width, height, flags, enc, pos);
        init();
    }

    /**
     * Sets the inherited type field and gives the instance its own empty glyph map.
     */
    private void init() {
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Splits a hex string into 4-character UTF-16 units, and pads a short tail to four characters.
     * For example, "0041004" gives "0041" and then "004" with one pad added. The first substring
     * requires s to have at least four characters; both callers only pass strings longer than
     * four.
     */
    private static ArrayList splitIntoQuads(String s) {
        ArrayList l = new ArrayList();
        int startOffset = 0;
        int endOffset = 4;
        String quad = "";
        do {
            quad = s.substring(startOffset, endOffset);
            startOffset += 4;
            l.add(quad);
            endOffset += 4;
        } while ((startOffset < s.length()) &&
                 (endOffset <= s.length()));
        if (startOffset < s.length()) {
            quad = s.substring(startOffset);
            if (quad.length() < 4) {
                int size = 4 - quad.length();
                for (int i = 0; i < size; i++) {
                    quad = quad + PdfFilter.decodeText("");
                }
            }
            l.add(quad);
        }
        return l;
    }


    /**
     * Type 0 means no embedding; any other type asks the inherited reader for a stream built from
     * the glyphs recorded so far in glyphMap.
     */
    public PdfStream createStream(byte type) throws IOException,
                                          PdfException {
        if (type == 0) {
            return null;
        } else {
            PdfStream stream =
                reader.createStream(type, 
                                    glyphMap);
            return stream;
        }
    }

    /**
     * Parses one range line of low, high and a destination into glyphToCodeMap. A token starting
     * with the delimiter prefix is read as hex after its first and last characters are stripped;
     * any other token is read as decimal.
     */
    private void parseRangeLine(String line, 
                                HashMap glyphToCodeMap) throws PdfException {
        try {
            StringTokenizer st = new StringTokenizer(line);
            int low;
            int high;
            String valueStr = null;
            ArrayList codes = null;
            String token = st.nextToken();
            if (token.startsWith(PdfSearchElement.decodeString(""))) {
                String sub = token.substring(1, token.length() - 1);
                low = Integer.parseInt(sub,
                                                                16);
            } else {
                low = Integer.parseInt(token);
            }
            token = st.nextToken();
            if (token.startsWith(PdfFilter.decodeText(""))) {
                String sub = token.substring(1, token.length() - 1);
                high = Integer.parseInt(sub,
                                                                 16);
            } else {
                high = Integer.parseInt(token);
            }
            token = st.nextToken();
            if (token.startsWith("")) {
                // In the list form, every token up to the closing token is collected in order, and
                // hex values longer than four digits are kept as int[] UTF-16 units.
                token = st.nextToken();
                codes = new ArrayList();
                while (!token.startsWith("")) {
                    if (token.startsWith(PdfSearchElement.decodeString(""))) {
                        String sub = token.substring(1, token.length() - 1);
                        if (sub.length() > 4) {
                            // try unicode UTF-16
                            ArrayList codeList = splitIntoQuads(sub);
                            int[] utf16 = new int[codeList.size()];
                            for (int i = 0; i < codeList.size(); i++) {
                                utf16[i] =
                                        Integer.parseInt((String)codeList.get(i),
                                                                           16);
                            }
                            codes.add(utf16);
                        } else {
                            int codeVal = Integer.parseInt(sub, 16);
                            codes.add(new Integer(codeVal));
                        }
                    } else {
                        int code = Integer.parseInt(token);
                        codes.add(new Integer(code));
                    }
                    token = st.nextToken();
                }
            } else {
                valueStr = token;
            }

            if (codes == null) {
                int code;
                if (valueStr.startsWith(PdfFilter.decodeText(""))) {
                    String sub = valueStr.substring(1, valueStr.length() - 1);
                    code = Integer.parseInt(sub,
                                                                 16);
                } else {
                    code = Integer.parseInt(valueStr);
                }
                // Long arithmetic keeps the span check from overflowing. For example, low 0 and
                // high 0x10000 gives 65536, which is over 0xFFFF and rejected.
                if ((long) high - (long) low > 0xFFFF) {
                    throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));
                }
                // A single value is incremented across the range. For example, low 0x20, high 0x22
                // and value 0x41 map 0x20, 0x21 and 0x22 to 0x41, 0x42 and 0x43.
                if (low == high) {
                    glyphToCodeMap.put(new Integer(low), new Integer(code));
                } else {
                    int codeVal = code;
                    // The long counter lets i <= high end even when high is Integer.MAX_VALUE.
                    for (long i = low; i <= high; i++) {
                        glyphToCodeMap.put(new Integer((int) i), new Integer(codeVal));
                        codeVal++;
                    }
                }
            } else {
                // List entries are assigned to low, low + 1 and so on by position; high is not
                // consulted, so a longer list maps codes past it.
                int key = low;
                for (int i = 0; i < codes.size(); i++) {
                    glyphToCodeMap.put(new Integer(key), codes.get(i));
                    key++;
                } 
            }
        } catch (Exception e) {
            // Any tokenizer, number-format or cast failure is reported as one PdfException, and so
            // is the span exception above, which this catch wraps again.
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));
        }
    }

    //this method will help the sortedGlyphs array be recreated every time this dict is fetched
    public synchronized PdfDict getDescendantDict(){
        //Create and return descendent dict
        this.initFontDescriptor();
        // Builds a fresh dictionary on every call. The widths entry is omitted when every recorded
        // glyph has width 1000, the same value stored just above, because prepareWidths skips
        // those glyphs.
        HashMap dsc = new HashMap();
        dsc.put(new PdfName("Type"), new PdfName("Font"));
        dsc.put(new PdfName("Subtype"), new PdfName("CIDFontType2"));
        dsc.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        dsc.put(new PdfName(""), new PdfName(PdfFilter.decodeText("")));
        HashMap systemInfo = new HashMap();
        systemInfo.put(new PdfName(PdfSearchElement.decodeString("")), PdfInteger.DUMMY);
        systemInfo.put(new PdfName(PdfFilter.decodeText("")), new PdfString(PdfSearchElement.decodeString("")));
        systemInfo.put(new PdfName(PdfFilter.decodeText("")), new PdfString(PdfSearchElement.decodeString("")));
        dsc.put(new PdfName("CIDSystemInfo"), new PdfDict(systemInfo));
        dsc.put(new PdfName(""),
                new PdfInteger(1000));
        ArrayList wl = prepareWidths();
        if (wl.size() != 0) {
            dsc.put(new PdfName(""), new PdfArray(wl));
        }
        PdfDict retval = new PdfDict(dsc);
        return retval;
    }

    public synchronized PdfStream getToUnicodeCMAP(){
        //Create and return cmap stream
        if (sortedGlyphs.length != 0) {
            // Runs on the sortedGlyphs built by the last getDescendantDict call; calling this
            // first finds the field still null.
            StringBuffer cmapBuff = new StringBuffer(PdfFilter.decodeText(""));
            // sortedGlyphs is ascending, so element 0 and the last element give the lowest and
            // highest codes for the header range.
            cmapBuff.append(hexCode(((int[])sortedGlyphs[0])[0]));
            cmapBuff.append(hexCode(((int[])sortedGlyphs[sortedGlyphs.length-1])[0]));
            cmapBuff.append(PdfSearchElement.decodeString(""));
            cmapBuff.append(PdfFilter.decodeText(""));
            int remMaps = 0;
            int cr = 0;
            while (cr < sortedGlyphs.length){
                if (remMaps == 0){
                    if (cr != 0) {
                        cmapBuff.append(PdfSearchElement.decodeString(""));
                    }
                    // Mappings are written in blocks of at most 100, each headed by its count. For
                    // example, 250 glyphs give blocks of 100, 100 and 50, and the separator is
                    // written before each block after the first.
                    remMaps = Math.min(100, sortedGlyphs.length - cr);
                    cmapBuff.append(remMaps).append(PdfFilter.decodeText(""));
                }
                remMaps --;
                int[] sgArr = (int[])sortedGlyphs[cr];
                // Each glyph is written as a one-code range from its code to element 2, so codes
                // merged from getData with no known unicode are written with unicode 0.
                cmapBuff.append(hexCode(sgArr[0])).append(hexCode(sgArr[0])).append(hexCode(sgArr[2])).append(PdfSearchElement.decodeString(""));
                cr++;
            }
            cmapBuff.append(PdfFilter.decodeText(""));
            byte[] bytes = cmapBuff.toString().getBytes();
            PdfStream cmapStream = new PdfStream(new PdfDict(new HashMap()),ByteBuffer.wrap(bytes));
            return cmapStream;
        } else {
            return null;
        }
    }

    /**
     * Reads CMap text line by line into fontBuff. A qualifying resource line names another CMap,
     * which is parsed recursively into the same map. A count header line is followed by that many
     * entry lines: the first header kind passes each entry to parseRangeLine with three tokens
     * expected, the second to parseCharLine with two.
     */
    private void parseCMapStream(InputStream is, HashMap fontBuff) throws PdfException {
        if (is == null) {
            return;
        }
        try {
            BufferedReader reader =
                new BufferedReader(
                        new InputStreamReader(is));
            String content = reader.readLine();
            StringTokenizer st;
            String token;
            int field;
            while (content != null) {
                if(content.startsWith(PdfSearchElement.decodeString(""))) {
                    if (content.indexOf(PdfSearchElement.decodeString("")) != -1 &&
                        content.indexOf(PdfFilter.decodeText("")) != -1) {
                        st = new StringTokenizer(content);
                        // Only a three-token line is used; its third token is the resource name,
                        // with its enclosing characters stripped when it starts with the
                        // delimiter.
                        if(st.countTokens() == 3) {
                            token = st.nextToken();
                            token = st.nextToken();
                            token = st.nextToken();
                            if (token.startsWith(PdfSearchElement.decodeString(""))) {
                                //get rid of enclosing brackets.
                                token = token.substring(1,token.length()-1);
                            }
                            parseResource(token, fontBuff);
                        }
                    }
                } else if((content.indexOf(PdfFilter.decodeText("")) != -1)||
                           (content.indexOf(PdfSearchElement.decodeString("")) != -1) ||
                           (content.indexOf(PdfFilter.decodeText("")) != -1)) {
                    st = new StringTokenizer(content);
                    token = st.nextToken();
                    // field is the count from the header; a line starting with the skip prefix
                    // increments it, so skipped lines don't use up the count. For example, a count
                    // of 2 with one skipped line still parses two entries.
                    field = Integer.parseInt(token);
                    for (int i = 0; i < field; i++) {
                        content = reader.readLine();
                        if(content != null) {
                            if (!content.startsWith(PdfFilter.decodeText(""))) {
                                // Text from the cut marker onward is dropped before the line is
                                // tokenized.
                                int cut =
                                    content.indexOf(PdfSearchElement.decodeString(""));
                                if(cut != -1){
                                    content =
                                            content.substring(0, cut);
                                }
                                // space the < > so parser doesnt hurt himself
                                content = spaceDelimiters(content, 3);
                                parseRangeLine(content,
                                               fontBuff);
                            } else {
                                field ++;
                            }
                        } else {
                            // The stream ending before the announced number of entries counts as a
                            // parse failure.
                            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));
                        }
                    }
                } else if ((content.indexOf(PdfFilter.decodeText("")) != -1)
                           || (content.indexOf(PdfSearchElement.decodeString("")) != -1) ||
                           (content.indexOf(PdfFilter.decodeText("")) != -1)) {
                    st = new StringTokenizer(content);
                    token = st.nextToken();
                    field = Integer.parseInt(token);
                    for (int i = 0; i < field; i++) {
                        content = reader.readLine();
                        if(content != null) {
                            if (!content.startsWith(PdfFilter.decodeText(""))) {
                                int cut =
                                    content.indexOf(PdfSearchElement.decodeString(""));
                                if(cut != -1){
                                    content =
                                            content.substring(0,
                                                              cut);
                                }
                                content = spaceDelimiters(content, 2);
                                parseCharLine(content, fontBuff);
                            } else {
                                field ++;
                            }
                        } else {
                            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));
                        }
                    }
                }
                content = reader.readLine();
            }
        } catch (Exception e) {
            // Any failure, including those from nested resources sharing this map, empties
            // fontBuff, so callers never see a partly filled map.
            fontBuff.clear();
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeText("")));
        }
    }

    /**
     * Left-pads the hex form of val with a prefix chosen for lengths 1 to 3; values with four or
     * more hex digits are returned unchanged.
     */
    private String padHexName(int val) {
        String hexVal = Integer.toHexString(val);
        String retval = "";
        int len = hexVal.length();
        switch(len) {
        case 0 : retval = "";
            break;
        case 1 : retval = PdfSearchElement.decodeString("") + hexVal;
            break;
        case 2 : retval = PdfFilter.decodeText("") + hexVal;
            break;
        case 3 : retval = PdfSearchElement.decodeString("") + hexVal;
            break;
        default : retval = hexVal;
        }
        return retval;
    }

    /**
     * Builds the widths array in the form start [w1 w2 ...] from sortedGlyphs. Consecutive codes
     * share one group, and glyphs of width 1000 are skipped. For example, codes 3, 4, 7 and 8 with
     * widths 500, 600, 1000 and 700 give [3 [500 600] 8 [700]], because skipping 7 breaks the run
     * and 8 is not 4 + 1.
     */
    public ArrayList prepareWidths() {
        ArrayList wl = new ArrayList();
        ArrayList ctwl = new ArrayList();
        int start;
        int code;
        int width;
        int end = -1;
        int[] className = null;
        for (int i = 0; i < sortedGlyphs.length; i++) {
            if(PdfNull.isNull(sortedGlyphs[i]))
            {
                continue;
            }
            className = (int[])sortedGlyphs[i];
            if (className[1] == 1000)
            {
                continue;
            }
            start = className[0];
            // end holds the last code written, so a code one past it extends the current group
            // instead of starting a new one.
            if (start == end+1) {
                end = start;
            } else {
                // The finished group's width array is flushed before the next start code, which
                // keeps each start code followed by its own widths.
                if(ctwl.size() != 0) {
                    PdfArray ctwla =
                        new PdfArray(ctwl);
                    wl.add(ctwla);
                    ctwl = new ArrayList();
                }
                PdfInteger startInt = new PdfInteger(start);
                end = start;
                wl.add(startInt);
            }
            code = className[1];
            width = code;
            PdfInteger newStartInt = new PdfInteger(width);
            ctwl.add(newStartInt);
        }
        if(ctwl.size() != 0) {
            PdfArray ctwla = new PdfArray(ctwl);
            wl.add(ctwla);
        }
        return wl;
    }

    /**
     * Only stores the two objects; getData reads them later and merges their glyphs only when both
     * are non-null.
     */
    public synchronized void updateGlyphList(PdfStream toUnicodeStream,
                                 PdfDict fontDict) {
        this.toUnicodeStream = toUnicodeStream;
        this.fontDict = fontDict;
    }

    /**
     * Hex form of index with a fixed-width lead: it takes the first 5 - s.length() characters of
     * the lead text and appends a suffix. A value with more than five hex digits makes that length
     * negative, and substring throws.
     */
    private static String hexCode (int index){
        String s = Integer.toHexString(index);
        String lead = PdfFilter.decodeText("").substring(0, 5 - s.length());
        s = lead + s + PdfSearchElement.decodeString("");
        return s;
    }

    /**
     * A writable heap buffer's backing array is used directly. Any other buffer is copied with
     * absolute get calls up to its capacity, which leaves its position untouched.
     */
    private void parseCMapBuffer(HashMap fontBuff, ByteBuffer buff) throws PdfException {
        byte[] bytes = null;
        if ((buff.hasArray()) && (!buff.isReadOnly())) {
            bytes = buff.array();
        } else {
            bytes = new byte[buff.capacity()];
            for (int i = 0; i < buff.capacity(); i++) {
                byte b = buff.get(i);
                bytes[i] = b;
            }

        }
        ByteArrayInputStream bais =
            new ByteArrayInputStream(bytes);
        parseCMapStream(bais, fontBuff);
    }

    /**
     * The clone gets its own shallow copy of glyphMap, so glyphs added to one font don't appear in
     * the other; the int[] values are still shared, and every other field is as super.clone leaves
     * it.
     */
    public Object clone() {
        Type0Font obj = (Type0Font)super.clone();
        Hashtable localGlyphMap = (Hashtable)glyphMap.clone();
        obj.glyphMap = localGlyphMap;
        return obj;
    }

    Type0Font(String pn,
                       int width,
                       int height,
                       long pos) throws IOException, PdfException {
        super(pn, width, height, pos);
        init();
    }

    Type0Font(String pn,
                       int width,
                       int height,
                       byte enc,
                       long pos) throws IOException, PdfException {
        super(pn, width, height, enc, pos);
        init();
    }

    Type0Font(String fn,
                       int width,
                       int height,
                       byte enc) throws IOException, PdfException {
        super(fn, width, height, enc);
        init();
    }

    /**
     * Parses one code-to-value line into glyphToCodeMap. For example, a hex value of "00410042" is
     * stored as int[]{0x41, 0x42}, while "0041" is stored as Integer 0x41. A decimal token stays a
     * single Integer.
     */
    private void parseCharLine(String line, 
                               HashMap glyphToCodeMap) throws PdfException {
        try {
            StringTokenizer st = new StringTokenizer(line);
            int code;
            int val;
            String valueStr = "";
            String token = st.nextToken();
            if (token.startsWith(PdfFilter.decodeText(""))) {
                String sub = token.substring(1, token.length() - 1);
                code = Integer.parseInt(sub, 16);
            } else {
                code = Integer.parseInt(token);
            }
            valueStr = st.nextToken();
            if (valueStr.startsWith(PdfSearchElement.decodeString(""))) {
                token = valueStr.substring(1, valueStr.length() - 1);
                if (token.length() > 4) {
                    // try unicode UTF-16
                    ArrayList codeList = splitIntoQuads(token);
                    int[] utf16 = new int[codeList.size()];
                    for (int i = 0; i < codeList.size(); i++) {
                        utf16[i] =
                                Integer.parseInt((String)codeList.get(i), 16);
                    }
                    // The early return keeps the int[] form from being overwritten by the
                    // single-value put below.
                    glyphToCodeMap.put(new Integer(code), utf16);
                    return;
                } else {
                    val = Integer.parseInt(token, 16);
                }
            } else {
                val = Integer.parseInt(valueStr);
            }
            glyphToCodeMap.put(new Integer(code), new Integer(val));
        } catch (Exception e) {
            // Missing tokens and bad numbers are both reported as one PdfException.
            throw new PdfException(PdfMessages.getString(PdfFilter.decodeText("")));
        }
    }
    
    /**
     * Encodes params as glyph codes. Each character with metrics from the reader is recorded in
     * glyphMap and its glyph code is appended as padded hex, and characters without metrics are
     * dropped from the output. The hex text is returned as UTF-8 bytes.
     */
    public synchronized byte[] updateGlyphList(String params) throws IOException, PdfException {
        PdfInteger pdfIntGlyphCode;
        int codesLength = params.length();
        int index = 0;
        int glyphIndex = index;
        int[] metrics = null;
        char[] codes = new char[codesLength];
        byte[] mBytes = null;
        StringBuffer message = new StringBuffer();
        int glyphCode = 0;
        int charCode;
        int[] charCodeArr = null;
        try {
            while (index < codesLength) {
                charCode = params.charAt(index);
                metrics = 
                        reader.getMacOrWinCharMetrics(charCode);
                if(PdfNull.isNull(metrics) == false){
                    glyphCode = metrics[0];
                    pdfIntGlyphCode = new PdfInteger(glyphCode);
                    // Only the first character seen for a glyph sets its unicode, so a later
                    // character with the same glyph keeps the earlier mapping in the ToUnicode
                    // CMap.
                    if (glyphMap.containsKey(pdfIntGlyphCode) == false) {
                        // metrics[1] goes into the slot that prepareWidths writes as the glyph
                        // width.
                        charCodeArr = new int[]{glyphCode, metrics[1], charCode};
                        glyphMap.put(pdfIntGlyphCode, charCodeArr);
                    } 
                    codes[glyphIndex] = (char)glyphCode;
                    glyphIndex++;
                    message.append(padHexName(glyphCode));
                }
                index++;
            } 
            // The returned bytes hold the concatenated hex text, not the raw glyph codes.
            params = message.toString();
            mBytes = params.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));
        }
        return mBytes;
    }

    /**
     * Leaves the line unchanged if it already splits into count tokens. Otherwise it inserts a
     * separator before each '<' not at position 0 and after each '>' not at the end. For example,
     * two adjacent bracketed values that read as one token become two tokens.
     */
    private static String spaceDelimiters(String line, int count) {
        StringTokenizer st = new StringTokenizer(line);
        if (st.countTokens() != count) {
            StringBuffer strBuff = new StringBuffer();
            int start = 0;
            int end = -1;
            end = line.indexOf('<');
            while (end != -1) {
                if(end != 0) {
                    strBuff.append(line.substring(start, end));
                    strBuff.append(PdfFilter.decodeText(""));
                    start = end;               
                }
                end = line.indexOf('<', end+1);
            }
            strBuff.append(line.substring(start));
            line = strBuff.toString();
            // delete clamps its end index to the current length, so passing the capacity clears
            // the whole buffer for the '>' pass.
            strBuff.delete(0, strBuff.capacity());
            start = 0;
            end = -1;
            end = line.indexOf('>');
            while (end != -1) { 
                // A '>' at the very end gets no separator after it; the rest of the line is
                // appended and the loop stops.
                if (end == line.length() - 1) {
                    strBuff.append(line.substring(start));
                    start = end + 1;
                    break;
                }
                strBuff.append(line.substring(start, end + 1));
                strBuff.append(PdfSearchElement.decodeString(""));
                start = end + 1;
                end = line.indexOf('>', end+1);
            }
            if (start < line.length()) {
                strBuff.append(line.substring(start));
            }
            line = strBuff.toString();
        }
        return line;
    }

    /**
     * Resolves resName under a fixed prefix with the class loader of PdfDocument and parses the
     * CMap it finds into the same fontBuff, so nested resources add to one map.
     */
    private void parseResource(String resName,
                               HashMap fontBuff) throws PdfException {
        InputStream inputStream = null;
        String resourceName = PdfFilter.decodeText("") + resName;
        try {
            ClassLoader cl =
                (documentClass == null ? (documentClass = loadClass("com.brinemex.pdfone.PdfDocument")) :
                 documentClass).getClassLoader();
            inputStream = cl.getResourceAsStream(resourceName);
            if(inputStream == null)
            {
                // A missing resource is reported with its name, and this PdfException passes
                // through the catch below unwrapped.
                throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")) + PdfFilter.decodeText("")+resName);
            }
            parseCMapStream(inputStream, fontBuff);
        } catch (PdfException pe) {
            throw pe;
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                // Ignore close exception
                catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError with the original
     * exception as its cause, so callers need not declare it.
     */
    static Class loadClass(String fullName) {

        try {
            return Class.forName(fullName);
        } catch (ClassNotFoundException cnfe) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            ncdfe.initCause(cnfe);
            throw ncdfe;
        }
    }
}
