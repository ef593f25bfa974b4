/*
 * Parses one TrueType font, either a standalone file or a member of a collection located through
 * TtcReader, into metrics, names and a code-to-glyph map, then answers PDF font-descriptor and
 * width queries from them. The constructor reads the table directory and then each needed table
 * into fields, closing the file before it returns, so everything afterwards works from those
 * fields. Text reaches glyphs in two steps: a WinAnsiEncoding code becomes Unicode through
 * WIN_ANSI_80, and Unicode becomes a glyph id through the cmap subtable that readCmap picked.
 * Metric getters scale font units to 1000 per em with toGlyphSpace, and createStream hands the
 * collected glyph ids, the table directory and the glyph offsets to TrueTypeSubsetter.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Reads the metrics, names, character map and glyph locations of a TrueType font file (or of one
 * font in a TrueType collection) and builds the embedded font stream through TrueTypeSubsetter.
 * Metrics handed out are in glyph space, 1000 units per em.
 */
public class TtfReader {

    /** Tables written for a simple TrueType font (sorted by tag). */
    static final String[] defaultTableTags = new String[] { "OS/2", "cmap", "cvt ", "fpgm", "glyf", "head",
            "hhea", "hmtx", "loca", "maxp", "name", "post", "prep" };

    /** Tables written for a CID font, which needs no cmap (sorted by tag). */
    static final String[] altTableTags = new String[] { "cvt ", "fpgm", "glyf", "head", "hhea", "hmtx",
            "loca", "maxp", "prep" };

    // Unicode values of the WinAnsiEncoding codes 0x80..0x9F (0 where the code is unused)
    private static final int[] WIN_ANSI_80 = new int[] { 0x20AC, 0, 0x201A, 0x0192, 0x201E, 0x2026, 0x2020,
            0x2021, 0x02C6, 0x2030, 0x0160, 0x2039, 0x0152, 0, 0x017D, 0, 0, 0x2018, 0x2019, 0x201C, 0x201D,
            0x2022, 0x2013, 0x2014, 0x02DC, 0x2122, 0x0161, 0x203A, 0x0153, 0, 0x017E, 0x0178 };

    /**
     * Kept after construction for error messages, for the file-name fallback in getFontBaseName
     * and as the path given to TrueTypeSubsetter.
     */
    private String filePath;
    /**
     * Position of this font's table directory within the file, as TtcReader returns it for
     * fontIndex; readTableDirectory seeks here first.
     */
    private long fontOffset;
    // tag -> long[] { file offset, length, checksum }
    private Hashtable tables = new Hashtable();

    /**
     * Starts at 1000 and is replaced from head; readHead turns a stored 0 back into 1000, so
     * toGlyphSpace and getFontHeight never divide by zero.
     */
    private int unitsPerEm = 1000;
    private int macStyle;
    /**
     * xMin, yMin, xMax, yMax from head, in font units; getFontBBox scales them.
     */
    private int[] bbox = new int[4];
    /**
     * True when head's indexToLocFormat is 0, meaning loca entries are 16-bit halves of the real
     * offsets.
     */
    private boolean shortLoca;
    /**
     * From maxp; it stays 0 without a maxp table, and readLoca then reads a single entry.
     */
    private int numGlyphs;
    private int hheaAscender, hheaDescender, hheaLineGap, advanceWidthMax, numberOfHMetrics;
    /**
     * Empty until hmtx is read; while empty, getGlyphWidth reports 0 for every glyph.
     */
    private int[] advanceWidths = new int[0];
    /**
     * Byte offsets into glyf, numGlyphs + 1 of them, so glyph i spans glyphOffsets[i] up to
     * glyphOffsets[i + 1].
     */
    private int[] glyphOffsets = new int[0];
    /**
     * OS/2 values in font units; they stay 0 when the table is missing, and capHeight also stays 0
     * when the OS/2 version is below 2.
     */
    private int avgCharWidth, fsSelection, typoAscender, typoDescender, capHeight;
    /**
     * Lets the ascent and descent getters fall back to hhea when no OS/2 table was found.
     */
    private boolean hasOS2;
    /**
     * Degrees, converted from the post table's 16.16 fixed-point value and never scaled.
     */
    private double italicAngle;
    private int underlinePosition, underlineThickness;
    private boolean fixedPitch;
    private String familyName, subfamilyName, fullName, postscriptName;
    // unicode (or symbol code) -> glyph id
    private HashMap cmap = new HashMap();
    /**
     * True only when the font has no Unicode cmap subtable but has a platform 3, encoding 0 one;
     * getGlyphId then also tries codes in the 0xF000 range, and getFontFlags sets the symbolic
     * bit.
     */
    private boolean symbolic;

    /**
     * Full read of every table that the metric and glyph methods use.
     */
    private TtfReader(String filePath, long fontIndex) throws IOException, PdfException {
        this(filePath, fontIndex, false);
    }

    private TtfReader(String filePath, long fontIndex, boolean namesOnly) throws IOException, PdfException {
        this.filePath = filePath;
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        try {
            fontOffset = TtcReader.getFontOffset(file, fontIndex);
            readTableDirectory(file);
            readHead(file);
            // With namesOnly, only the directory, head, OS/2 and name tables are read, which is
            // enough for readNames and getFontStyle.
            if (namesOnly) {
                readOS2(file);
                readName(file);
                return;
            }
            // The order matters: loca needs numGlyphs from maxp and the loca format from head, and
            // hmtx needs numberOfHMetrics from hhea.
            readMaxp(file);
            readHhea(file);
            readHmtx(file);
            readLoca(file);
            readOS2(file);
            readPost(file);
            readName(file);
            readCmap(file);
        } finally {
            // Runs on the early namesOnly return as well as on any exception.
            file.close();
        }
    }

    /**
     * Opens the font at fontIndex (0 for a plain font file) of the TrueType or collection file.
     */
    public static TtfReader fileReader(String filePath, long fontIndex) throws IOException, PdfException {
        return new TtfReader(filePath, fontIndex);
    }

    /** Number of fonts in a font file: more than 1 for a collection. */
    public static int getFontCount(String filePath) throws IOException {
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        try {
            return TtcReader.getFontCount(file);
        } finally {
            file.close();
        }
    }

    /**
     * Reads the names of the font at fontIndex: { family, full name, PostScript name, subfamily,
     * style bits (2 bold, 4 italic) as a decimal string }.
     */
    public static String[] readNames(String filePath, long fontIndex) throws IOException, PdfException {
        // Uses the short constructor path; any name the font lacks comes back as an empty string
        // rather than null.
        TtfReader r = new TtfReader(filePath, fontIndex, true);
        return new String[] { r.familyName == null ? "" : r.familyName, r.fullName == null ? "" : r.fullName,
                r.postscriptName == null ? "" : r.postscriptName, r.subfamilyName == null ? "" : r.subfamilyName,
                Integer.toString(r.getFontStyle()) };
    }

    private void readTableDirectory(RandomAccessFile file) throws IOException, PdfException {
        // Only the directory is located through fontOffset; seekTable later uses the table offsets
        // read below as absolute file positions.
        file.seek(fontOffset);
        int version = file.readInt();
        // 0x00010000 or 'true'; 'OTTO' (CFF outlines) cannot be embedded as FontFile2
        if (version != 0x00010000 && version != 0x74727565) {
            throw new PdfException("not a TrueType font: " + filePath);
        }
        int numTables = file.readUnsignedShort();
        // Skips searchRange, entrySelector and rangeShift, which a linear scan does not need.
        file.skipBytes(6);
        for (int i = 0; i < numTables; i++) {
            byte[] tag = new byte[4];
            file.readFully(tag);
            // Masking keeps these 32-bit fields unsigned in a long.
            long checksum = file.readInt() & 0xFFFFFFFFL;
            long offset = file.readInt() & 0xFFFFFFFFL;
            long length = file.readInt() & 0xFFFFFFFFL;
            // ISO-8859-1 maps each tag byte to one char, so tags such as "cvt " keep their
            // trailing space and match the constants above; a repeated tag replaces the earlier
            // entry.
            tables.put(new String(tag, "ISO-8859-1"), new long[] { offset, length, checksum });
        }
    }

    /**
     * Positions the file at the start of a table and reports false when the font has no such
     * table, so optional tables can be skipped.
     */
    private boolean seekTable(RandomAccessFile file, String tag) throws IOException {
        long[] entry = (long[]) tables.get(tag);
        if (entry == null) {
            return false;
        }
        file.seek(entry[0]);
        return true;
    }

    private void readHead(RandomAccessFile file) throws IOException, PdfException {
        // head is the only table whose absence is fatal, since unitsPerEm and the loca format come
        // from it.
        if (!seekTable(file, "head")) {
            throw new PdfException("no head table: " + filePath);
        }
        // Skips version, fontRevision, checkSumAdjustment, magicNumber and flags to reach
        // unitsPerEm.
        file.skipBytes(18);
        unitsPerEm = file.readUnsignedShort();
        if (unitsPerEm == 0) {
            unitsPerEm = 1000;
        }
        // Skips the created and modified timestamps to reach the bounding box.
        file.skipBytes(16);
        for (int i = 0; i < 4; i++) {
            bbox[i] = file.readShort();
        }
        macStyle = file.readUnsignedShort();
        // Skips lowestRecPPEM and fontDirectionHint to reach indexToLocFormat.
        file.skipBytes(4);
        shortLoca = file.readShort() == 0;
    }

    private void readMaxp(RandomAccessFile file) throws IOException {
        if (seekTable(file, "maxp")) {
            // Skips the version to reach numGlyphs.
            file.skipBytes(4);
            numGlyphs = file.readUnsignedShort();
        }
    }

    private void readHhea(RandomAccessFile file) throws IOException {
        if (seekTable(file, "hhea")) {
            // Skips the version; ascender, descender, lineGap and advanceWidthMax follow.
            file.skipBytes(4);
            hheaAscender = file.readShort();
            hheaDescender = file.readShort();
            hheaLineGap = file.readShort();
            advanceWidthMax = file.readUnsignedShort();
            // Skips the side-bearing, extent, caret and reserved fields and metricDataFormat
            // before numberOfHMetrics.
            file.skipBytes(22);
            numberOfHMetrics = file.readUnsignedShort();
        }
    }

    private void readHmtx(RandomAccessFile file) throws IOException {
        // Only the first numberOfHMetrics glyphs carry their own advance; later glyphs reuse the
        // last one, as getGlyphWidth does.
        if (seekTable(file, "hmtx") && numberOfHMetrics > 0) {
            byte[] data = new byte[numberOfHMetrics * 4];
            file.readFully(data);
            advanceWidths = new int[numberOfHMetrics];
            for (int i = 0; i < numberOfHMetrics; i++) {
                // Each longHorMetric is 4 bytes; only the unsigned advance in the first two bytes
                // is kept, and the left side bearing is dropped.
                advanceWidths[i] = ((data[i * 4] & 0xFF) << 8) | (data[i * 4 + 1] & 0xFF);
            }
        }
    }

    private void readLoca(RandomAccessFile file) throws IOException {
        if (!seekTable(file, "loca")) {
            return;
        }
        // One extra entry marks the end of the last glyph.
        int count = numGlyphs + 1;
        byte[] data = new byte[count * (shortLoca ? 2 : 4)];
        file.readFully(data);
        glyphOffsets = new int[count];
        for (int i = 0; i < count; i++) {
            if (shortLoca) {
                // The short form stores offset / 2, so a stored 0x0010 becomes byte offset 32.
                glyphOffsets[i] = (((data[i * 2] & 0xFF) << 8) | (data[i * 2 + 1] & 0xFF)) * 2;
            } else {
                glyphOffsets[i] = ((data[i * 4] & 0xFF) << 24) | ((data[i * 4 + 1] & 0xFF) << 16)
                        | ((data[i * 4 + 2] & 0xFF) << 8) | (data[i * 4 + 3] & 0xFF);
            }
        }
    }

    private void readOS2(RandomAccessFile file) throws IOException {
        if (!seekTable(file, "OS/2")) {
            return;
        }
        hasOS2 = true;
        int version = file.readUnsignedShort();
        avgCharWidth = file.readShort();
        // Skips usWeightClass through achVendID, so fsSelection is read at byte 62 of the table.
        file.skipBytes(58);
        fsSelection = file.readUnsignedShort();
        // Skips usFirstCharIndex and usLastCharIndex.
        file.skipBytes(4);
        typoAscender = file.readShort();
        typoDescender = file.readShort();
        // Only version 2 and later carry sCapHeight; otherwise capHeight stays 0 and
        // getFontCapHeight estimates it.
        if (version >= 2) {
            // typoLineGap, winAscent, winDescent, codePageRange1/2, sxHeight
            file.skipBytes(2 + 4 + 8 + 2);
            capHeight = file.readShort();
        }
    }

    private void readPost(RandomAccessFile file) throws IOException {
        if (seekTable(file, "post")) {
            // Skips the version; the italic angle that follows is a signed 16.16 fixed value.
            file.skipBytes(4);
            // Dividing by 65536 yields degrees: 0xFFF40000 reads as -786432 and gives -12.0.
            italicAngle = file.readInt() / 65536.0;
            underlinePosition = file.readShort();
            underlineThickness = file.readShort();
            // Any non-zero isFixedPitch counts as monospaced.
            fixedPitch = file.readInt() != 0;
        }
    }

    private void readName(RandomAccessFile file) throws IOException {
        long[] entry = (long[]) tables.get("name");
        if (entry == null) {
            return;
        }
        file.seek(entry[0]);
        // Skips the format field.
        file.skipBytes(2);
        int count = file.readUnsignedShort();
        // The string offsets in the records are relative to this storage start.
        long storage = entry[0] + file.readUnsignedShort();
        // Slots indexed by name ID 0 to 6; only IDs 1, 2, 4 and 6 are used below.
        String[] windowsNames = new String[7];
        String[] macNames = new String[7];
        // All records are read before any string, because reading a string seeks into storage and
        // would lose the record position.
        int[][] records = new int[count][];
        for (int i = 0; i < count; i++) {
            records[i] = new int[] { file.readUnsignedShort(), file.readUnsignedShort(), file.readUnsignedShort(),
                    file.readUnsignedShort(), file.readUnsignedShort(), file.readUnsignedShort() };
        }
        for (int i = 0; i < count; i++) {
            int[] r = records[i];
            int platform = r[0], encoding = r[1], language = r[2], nameId = r[3];
            // Higher name IDs and empty strings are ignored.
            if (nameId > 6 || r[4] == 0) {
                continue;
            }
            byte[] data = new byte[r[4]];
            file.seek(storage + r[5]);
            file.readFully(data);
            // Windows Unicode strings are UTF-16BE; the first one found fills a slot, and a later
            // US English (0x409) record overrides it, even one filled from platform 0.
            if (platform == 3 && (encoding == 1 || encoding == 0)) {
                if (windowsNames[nameId] == null || language == 0x409) {
                    windowsNames[nameId] = new String(data, "UTF-16BE");
                }
            } else if (platform == 0) {
                // Unicode-platform strings only fill slots that are still empty.
                if (windowsNames[nameId] == null) {
                    windowsNames[nameId] = new String(data, "UTF-16BE");
                }
            } else if (platform == 1 && encoding == 0 && macNames[nameId] == null) {
                // Macintosh Roman strings are decoded byte for byte as ISO-8859-1 and kept apart,
                // as a fallback only.
                macNames[nameId] = new String(data, "ISO-8859-1");
            }
        }
        // Windows or Unicode names win over Macintosh ones; a name absent from both stays null.
        familyName = windowsNames[1] != null ? windowsNames[1] : macNames[1];
        subfamilyName = windowsNames[2] != null ? windowsNames[2] : macNames[2];
        fullName = windowsNames[4] != null ? windowsNames[4] : macNames[4];
        postscriptName = windowsNames[6] != null ? windowsNames[6] : macNames[6];
    }

    private void readCmap(RandomAccessFile file) throws IOException {
        long[] entry = (long[]) tables.get("cmap");
        if (entry == null) {
            return;
        }
        file.seek(entry[0]);
        // Skips the cmap version.
        file.skipBytes(2);
        int count = file.readUnsignedShort();
        long unicodeBmp = -1, unicodeFull = -1, symbol = -1, mac = -1;
        for (int i = 0; i < count; i++) {
            int platform = file.readUnsignedShort();
            int encoding = file.readUnsignedShort();
            // Subtable offsets are relative to the start of the cmap table.
            long offset = entry[0] + (file.readInt() & 0xFFFFFFFFL);
            // && binds tighter than ||: full-repertoire subtables are (3,10) or Unicode-platform
            // encodings 4 and up except 5; a later record of the same kind replaces an earlier
            // one.
            if (platform == 3 && encoding == 10 || platform == 0 && encoding >= 4 && encoding != 5) {
                unicodeFull = offset;
            } else if (platform == 3 && encoding == 1 || platform == 0 && encoding != 5) {
                // BMP subtables are (3,1) or Unicode-platform encodings 0 to 3.
                unicodeBmp = offset;
            } else if (platform == 3 && encoding == 0) {
                symbol = offset;
            } else if (platform == 1 && encoding == 0) {
                mac = offset;
            }
        }
        // Preference goes full Unicode, then BMP Unicode, then Windows symbol, then Macintosh
        // Roman; with none of them the cmap stays empty and every lookup yields glyph 0.
        long chosen = unicodeFull >= 0 ? unicodeFull : unicodeBmp >= 0 ? unicodeBmp : symbol >= 0 ? symbol : mac;
        symbolic = unicodeFull < 0 && unicodeBmp < 0 && symbol >= 0;
        if (chosen >= 0) {
            readCmapSubtable(file, chosen);
        }
    }

    private void readCmapSubtable(RandomAccessFile file, long offset) throws IOException {
        file.seek(offset);
        // Formats other than 0, 4 and 12 add nothing to cmap.
        int format = file.readUnsignedShort();
        if (format == 0) {
            // Skips length and language; 256 one-byte glyph ids follow, one for each code 0 to
            // 255.
            file.skipBytes(4);
            for (int code = 0; code < 256; code++) {
                cmap.put(new Integer(code), new Integer(file.readUnsignedByte()));
            }
        } else if (format == 4) {
            // The whole subtable is loaded by its length, so idRangeOffset targets can be read by
            // absolute index.
            int length = file.readUnsignedShort();
            byte[] data = new byte[length];
            // Seeks back because reading format and length moved the pointer past the subtable
            // start.
            file.seek(offset);
            file.readFully(data);
            ByteBuffer buf = ByteBuffer.wrap(data);
            // segCountX2 sits at byte 6.
            int segCount = (buf.getShort(6) & 0xFFFF) / 2;
            // endCode starts at byte 14, after the fixed header; startCode follows a 2-byte pad,
            // then come the idDelta and idRangeOffset arrays of segCount entries each.
            int endBase = 14, startBase = 16 + segCount * 2, deltaBase = startBase + segCount * 2,
                    rangeBase = deltaBase + segCount * 2;
            for (int s = 0; s < segCount; s++) {
                int end = buf.getShort(endBase + s * 2) & 0xFFFF;
                int start = buf.getShort(startBase + s * 2) & 0xFFFF;
                int delta = buf.getShort(deltaBase + s * 2);
                int rangeOffset = buf.getShort(rangeBase + s * 2) & 0xFFFF;
                // Code 0xFFFF is skipped, which drops the terminating segment.
                for (int c = start; c <= end && c != 0xFFFF; c++) {
                    int gid;
                    if (rangeOffset == 0) {
                        // Delta arithmetic wraps modulo 65536: code 0x41 with delta -29 gives
                        // glyph 36.
                        gid = (c + delta) & 0xFFFF;
                    } else {
                        // idRangeOffset counts from its own slot: with the slot at byte 40,
                        // rangeOffset 8 and c - start equal to 3, the glyph id is read at byte 54.
                        int pos = rangeBase + s * 2 + rangeOffset + (c - start) * 2;
                        // A target outside the loaded subtable skips that code.
                        if (pos + 1 >= data.length) {
                            continue;
                        }
                        gid = buf.getShort(pos) & 0xFFFF;
                        if (gid != 0) {
                            gid = (gid + delta) & 0xFFFF;
                        }
                    }
                    // Glyph 0 is not stored, so getGlyphId finds null and returns 0 for such a
                    // code.
                    if (gid != 0) {
                        cmap.put(new Integer(c), new Integer(gid));
                    }
                }
            }
        } else if (format == 12) {
            // Skips reserved, length and language to reach numGroups.
            file.skipBytes(10);
            long groups = file.readInt() & 0xFFFFFFFFL;
            for (long g = 0; g < groups; g++) {
                long start = file.readInt() & 0xFFFFFFFFL;
                long end = file.readInt() & 0xFFFFFFFFL;
                long gid = file.readInt() & 0xFFFFFFFFL;
                // Each group maps consecutive codes to consecutive glyph ids, starting at its
                // startGlyphID; codes above 0x10FFFF are dropped.
                for (long c = start; c <= end && c <= 0x10FFFF; c++, gid++) {
                    cmap.put(new Integer((int) c), new Integer((int) gid));
                }
            }
        }
    }

    private int toGlyphSpace(int value) {
        // Scales to 1000 units per em and rounds: a 1229-unit advance in a 2048-unit font becomes
        // 600.098, so 600.
        return (int) Math.round(value * 1000.0 / unitsPerEm);
    }

    /** Glyph id of a Unicode character; 0 (.notdef) when the font lacks it. */
    int getGlyphId(int unicode) {
        Integer gid = (Integer) cmap.get(new Integer(unicode));
        if (gid == null && symbolic) {
            // & binds before |, so the low byte is moved into the 0xF000 range: 'A' (0x41) is
            // retried as 0xF041.
            gid = (Integer) cmap.get(new Integer(0xF000 | unicode & 0xFF));
        }
        return gid == null ? 0 : gid.intValue();
    }

    /** Advance width of a glyph, in units of 1000 per em. */
    int getGlyphWidth(int gid) {
        if (advanceWidths.length == 0) {
            return 0;
        }
        // Glyph ids past the hmtx long entries take the last advance.
        int w = gid < advanceWidths.length ? advanceWidths[gid] : advanceWidths[advanceWidths.length - 1];
        return toGlyphSpace(w);
    }

    /** Unicode value of a WinAnsiEncoding code (0 for an unused code). */
    public static int winAnsiToUnicode(int code) {
        // Only 0x80 to 0x9F differ from Latin-1; all other codes, even those above 0xFF, come back
        // unchanged.
        if (code >= 0x80 && code <= 0x9F) {
            return WIN_ANSI_80[code - 0x80];
        }
        return code;
    }

    /** WinAnsiEncoding code of a Unicode character, or -1 when the encoding lacks it. */
    public static int unicodeToWinAnsi(char ch) {
        // Codes below 0x80 and from 0xA0 to 0xFF are identical in both; the rest are searched in
        // WIN_ANSI_80, skipping its 0 placeholders.
        if (ch < 0x80 || ch >= 0xA0 && ch <= 0xFF) {
            return ch;
        }
        for (int i = 0; i < WIN_ANSI_80.length; i++) {
            if (WIN_ANSI_80[i] == ch && ch != 0) {
                return 0x80 + i;
            }
        }
        return -1;
    }

    /**
     * The char is widened to its UTF-16 value, so only BMP characters can be looked up here; an
     * unmapped one gets the width of glyph 0.
     */
    public int getGlyphWidthFromCMAP(char ch) {
        return getGlyphWidth(getGlyphId(ch));
    }

    /** Widths of the WinAnsiEncoding codes first..last. */
    public int[] getFontWidths(int first, int last) {
        // An empty range gives an empty array instead of a negative array size.
        if (last < first) {
            return new int[0];
        }
        int[] widths = new int[last - first + 1];
        for (int code = first; code <= last; code++) {
            int unicode = winAnsiToUnicode(code);
            // Unused WinAnsi codes such as 0x81 map to Unicode 0 and get width 0; code 0 itself
            // still looks up its glyph.
            widths[code - first] = unicode == 0 && code != 0 ? 0 : getGlyphWidth(getGlyphId(unicode));
        }
        return widths;
    }

    /**
     * Glyph id and width of a Unicode character as { gid, width }, or null when the font has no
     * glyph for it.
     */
    public int[] getMacOrWinCharMetrics(int charCode) {
        int gid = getGlyphId(charCode);
        // Glyph 0 counts as missing, so .notdef is never reported.
        if (gid == 0) {
            return null;
        }
        return new int[] { gid, getGlyphWidth(gid) };
    }

    public int getFontStyle() {
        int style = 0;
        // Bold when head macStyle bit 0 or OS/2 fsSelection bit 5 is set.
        if ((macStyle & 1) != 0 || (fsSelection & 0x20) != 0) {
            style |= 2;
        }
        // Italic when macStyle bit 1 or fsSelection bit 0 is set; either table alone can mark the
        // style.
        if ((macStyle & 2) != 0 || (fsSelection & 1) != 0) {
            style |= 4;
        }
        return style;
    }

    /** The PostScript name of the font, as a PDF BaseFont wants it (no spaces). */
    public String getFontBaseName() {
        // Prefers the PostScript name, then the full name, then the family name, then the file
        // name without its extension.
        String name = postscriptName != null ? postscriptName : fullName != null ? fullName : familyName;
        if (name == null) {
            name = new java.io.File(filePath).getName();
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a file name that starts with a dot whole.
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Keeps printable ASCII except space and the PDF delimiters, so "Arial Bold" becomes
            // "ArialBold".
            if (c > 32 && c < 127 && "()<>[]{}/%#".indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public int getFontAscent() {
        // The OS/2 typo values win unless the table is absent or the value is zero; hhea is the
        // fallback.
        return toGlyphSpace(hasOS2 && typoAscender != 0 ? typoAscender : hheaAscender);
    }

    public int getFontDescent() {
        return toGlyphSpace(hasOS2 && typoDescender != 0 ? typoDescender : hheaDescender);
    }

    public int getFontCapHeight() {
        // Without sCapHeight, it estimates 70% of the ascent, truncated: an ascent of 905 gives
        // 633.
        return capHeight != 0 ? toGlyphSpace(capHeight) : (int) (getFontAscent() * 0.7);
    }

    public int getFontAvgWidth() {
        return toGlyphSpace(avgCharWidth);
    }

    public int getFontMaxwidth() {
        return toGlyphSpace(advanceWidthMax);
    }

    /** Font descriptor flags: fixed pitch, symbolic or nonsymbolic, italic. */
    public int getFontFlags() {
        // Value 4 marks a symbolic font and value 32 a nonsymbolic one; exactly one of them is
        // set.
        int flags = symbolic ? 4 : 32;
        if (fixedPitch) {
            flags |= 1;
        }
        // The italic flag (value 64) follows getFontStyle, so either macStyle or fsSelection can
        // set it.
        if ((getFontStyle() & 4) != 0) {
            flags |= 64;
        }
        return flags;
    }

    public int[] getFontBBox() {
        return new int[] { toGlyphSpace(bbox[0]), toGlyphSpace(bbox[1]), toGlyphSpace(bbox[2]), toGlyphSpace(bbox[3]) };
    }

    public double getFontItalicAngle() {
        // Returned in degrees as read, without the 1000-per-em scaling.
        return italicAngle;
    }

    /** Distance between lines as a fraction of the font size. */
    public double getFontHeight() {
        // Uses hhea values only and stays in em units: (1854 + 434 + 67) / 2048 gives about 1.15.
        return (hheaAscender - hheaDescender + hheaLineGap) / (double) unitsPerEm;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public int getFontUnderlineThickness() {
        return toGlyphSpace(underlineThickness);
    }

    public int getFontUnderlinePosition() {
        return toGlyphSpace(underlinePosition);
    }

    /**
     * Builds the FontFile2 stream of a simple font from the WinAnsiEncoding codes used between
     * first and last. subsetType 2 asks for a subset, any other non-zero value for the whole font.
     */
    public PdfStream createStream(byte subsetType, int[] charCodesUsed, int first, int last)
            throws IOException, PdfException {
        Hashtable usedGlyphs = new Hashtable();
        // charCodesUsed is indexed by code; a negative first is raised to 0, and codes past the
        // array end are ignored.
        for (int code = Math.max(first, 0); code <= last && code < charCodesUsed.length; code++) {
            if (charCodesUsed[code] != 0) {
                // Keys are glyph ids, so codes sharing a glyph collapse into one entry; a used
                // code the font lacks adds glyph 0.
                usedGlyphs.put(new PdfInteger(getGlyphId(winAnsiToUnicode(code))), PdfNull.DUMMY);
            }
        }
        return buildStream(subsetType, usedGlyphs, false);
    }

    /**
     * Builds the FontFile2 stream of a CID font from its glyph map (keys are glyph ids).
     */
    public PdfStream createStream(byte subsetType, Hashtable glyphMap) throws IOException, PdfException {
        Hashtable usedGlyphs = new Hashtable();
        // Only the keys of glyphMap matter; its values are not passed on.
        for (Iterator it = glyphMap.keySet().iterator(); it.hasNext();) {
            usedGlyphs.put(it.next(), PdfNull.DUMMY);
        }
        return buildStream(subsetType, usedGlyphs, true);
    }

    /**
     * Shared by both createStream forms; it passes the table directory, the glyph offsets and the
     * loca format read by the constructor, with a subset flag that is true only for subsetType 2.
     */
    private PdfStream buildStream(byte subsetType, Hashtable usedGlyphs, boolean cidFont)
            throws IOException, PdfException {
        // The subsetter's "longLoca" argument selects the 2-byte loca form (TrueTypeSubsetter:322).
        return TrueTypeSubsetter.createSubset(filePath, usedGlyphs, tables, glyphOffsets, shortLoca,
                subsetType == 2, cidFont);
    }

    /**
     * The font file is closed once read (and reopened only to build a stream), so nothing is held
     * here; clones of a font share this reader, so it keeps its tables.
     */
    public void dispose() throws IOException {
    }
}
