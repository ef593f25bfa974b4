/*
 * Builds a PDF font-file stream for a TrueType font, either copying its tables unchanged or
 * cutting the glyph data down to the glyphs in use. In the subsetting path, the subsetter reads
 * the loca length and adds every component referenced by composite glyphs to the used-glyph set.
 * It then copies only those glyph outlines into a new buffer with new offsets, encodes the
 * offsets, and writes an sfnt header, table directory and padded table bodies into one output
 * buffer. The tables map gives each tag a long[] of file offset, length and checksum, and
 * glyphOffsets gives each glyph's start, with the next entry marking its end.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfGraphicsState;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.PdfStream;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * class representation of TrueType subsetter.
 */
final class TrueTypeSubsetter {

    /**
     * Unpadded byte count of the copied glyph outlines; the directory records this as that table's
     * length.
     */
    private int glyfLength;

    /**
     * Rebuilt glyph data, sized up to a multiple of 4 so the trailing bytes stay zero as padding.
     */
    private byte[] glyfData;

    private PdfByteOutputStream output;

    /**
     * PdfInteger glyph ids in discovery order; collectGlyphs appends component glyphs to it while
     * walking it.
     */
    private ArrayList glyphIdList;

    /**
     * The caller's own table of used glyph ids, keyed by PdfInteger; it is changed in place, so
     * components added here are visible to the caller.
     */
    private Hashtable usedGlyphs;

    /**
     * One entry per glyphOffsets entry: each glyph's start in glyfData, with an unused glyph
     * sharing the next glyph's offset so its length is zero.
     */
    private int[] newLocaOffsets;

    /**
     * Offsets relative to the glyph table start; glyph g spans glyphOffsets[g] to
     * glyphOffsets[g+1], so the highest usable id is length - 2.
     */
    private int[] glyphOffsets;

    private int locaLength;

    private String[] tableTags;

    private RandomAccessFile fontFile;

    /**
     * Maps a table tag to long[]{absolute file offset, length, checksum}.
     */
    private Hashtable tables;

    private boolean longLoca;

    /**
     * Absolute file position of the glyph table, added to every glyphOffsets value before a seek.
     */
    private long tableOffset;

    private boolean useAltNames;

    /**
     * Encoded new loca table; writeLoca fills it before writeFont checksums and copies it.
     */
    private PdfByteOutputStream locaOutput;

    private static final int GLYPH_BLOCK = 64;

    private static final int FORMAT_VERSION = 1;

    private static final int MIN_TABLE_COUNT = 32;

    private static final int STREAM_BLOCK_SIZE = 128;

    private static final int DIRECTORY_ENTRY_SIZE = 8;

    // floor(log2(n)) for table counts 0..20, used for the table directory search fields
    static final int[] LOG2_TABLE = new int[] { 0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4 };

    /**
     * Copies the outlines of the listed glyphs, in ascending id order, into glyfData and records
     * each glyph's new start in newLocaOffsets. The ids are sorted so a single cursor (nextGlyph)
     * can advance alongside glyph1. Ids that are negative or lack an end offset are skipped both
     * when sizing and when copying, and negative spans add nothing.
     */
    private void buildGlyfTable() throws IOException {
        int[] nextGlyphs = new int[this.glyphIdList.size()];
        this.newLocaOffsets = new int[this.glyphOffsets.length];

        for (int i = 0; i < nextGlyphs.length; i++) {
            nextGlyphs[i] = ((PdfInteger) this.glyphIdList.get(i)).getInt();
        }

        Arrays.sort(nextGlyphs);
        int nextGlyph = 0;
        int glyphSize = 0;

        for (int i = 0; i < nextGlyphs.length; i++) {
            int glyph = nextGlyphs[i];
            if (glyph < 0 || glyph + 1 >= this.glyphOffsets.length) {
                continue;
            }
            glyphSize += Math.max(0, this.glyphOffsets[glyph + 1] - this.glyphOffsets[glyph]);
        }
        this.glyfLength = glyphSize;
        // (glyfLength + 3) & ~3 rounds up to a multiple of 4, e.g. 30 becomes 32.
        int glyfSize = this.glyfLength + 3 & ~3;
        this.glyfData = new byte[glyfSize];
        int newOffset = 0;
        int glyph1 = 0;
        int blockStart = 0;

        // Every slot, used or not, first gets the running offset, so a skipped glyph ends up with
        // zero length; the last slot has no end offset and only records the total. Example:
        // glyphOffsets {0,10,10,30} with ids {0,2} yields newLocaOffsets {0,10,10,30} and 30
        // copied bytes.
        while (glyph1 < this.newLocaOffsets.length) {
            this.newLocaOffsets[glyph1] = newOffset;
            // Moves the cursor past ids below glyph1, including negative ones.
            while (nextGlyph < nextGlyphs.length && nextGlyphs[nextGlyph] < glyph1) {
                nextGlyph++;
            }
            if (nextGlyph < nextGlyphs.length && glyph1 + 1 < this.glyphOffsets.length) {
                if (nextGlyphs[nextGlyph] == glyph1) {
                    nextGlyph++;
                    this.newLocaOffsets[glyph1] = newOffset;

                    blockStart = this.glyphOffsets[glyph1];
                    int blockSize = this.glyphOffsets[glyph1 + 1] - blockStart;
                    if (blockSize > 0) {
                        // Offsets are relative to the glyph table, so tableOffset turns them into
                        // file positions.
                        this.fontFile.seek(this.tableOffset + blockStart);
                        this.fontFile.readFully(this.glyfData, newOffset, blockSize);
                        newOffset += blockSize;
                    }
                }
            }
            glyph1++;
        }
    }

    /**
     * Takes the loca length from the tables map; without a loca entry it throws PdfException
     * before any glyph work starts.
     */
    private void readLocaLength() throws IOException, PdfException {
        long[] loca = (long[]) this.tables.get("loca");
        if (loca == null) {
            throw new PdfException(PdfMessages.getString(PdfGraphicsState.descrambleString("")));
        }
        this.locaLength = (int) loca[1];
    }

    /**
     * Writes the subset font: header, one 16-byte directory entry per present tag, then the bodies
     * in the same tag order. The two rebuilt tables get checksums computed here, and every other
     * table reuses its stored checksum and is copied from the font file. It needs buildGlyfTable
     * and writeLoca to have run first.
     */
    private void writeFont() throws IOException {
        // Starts at 2 for the two rebuilt tables, which the loop leaves out, and adds each other
        // tag present in the map.
        int tableCount = 2;

        for (int i = 0; i < this.tableTags.length; i++) {
            String tag = this.tableTags[i];
            if ((!tag.equals("")) && (!tag.equals("loca")) && (((long[]) this.tables.get(tag)) != null)) {
                tableCount++;
            }
        }

        // A 12-byte header plus 16 bytes per directory entry; the first table body starts right
        // after.
        int dirStart = 12 + 16 * tableCount;

        // 65536 is the sfnt version 1.0 (0x00010000).
        this.output.writeInt(65536);
        this.output.writeShort(tableCount);
        // searchRange, entrySelector and rangeShift derive from the largest power of two not above
        // tableCount; e.g. 9 tables give exponent 3, then 128, 3 and 16. tableCount must stay
        // within 0..20 to index LOG2_TABLE.
        int fieldExponent = LOG2_TABLE[tableCount];
        this.output.writeShort((1 << fieldExponent) * 16);
        this.output.writeShort(fieldExponent);
        this.output.writeShort((tableCount - (1 << fieldExponent)) * 16);
        int offset = dirStart;

        for (int i = 0; i < this.tableTags.length; i++) {
            String tag = this.tableTags[i];
            long[] details = (long[]) this.tables.get(tag);
            if (details != null) {
                int length = 0;
                this.output.writeString(tag, 0);
                if (tag.equals("")) {
                    this.output.writeInt(checksum(this.glyfData));
                    length = this.glyfLength;
                } else if (tag.equals("loca")) {
                    this.output.writeInt(checksum(this.locaOutput.getBuffer()));
                    length = this.locaLength;
                } else {
                    this.output.writeInt((int) details[2]);
                    length = (int) details[1];
                }
                this.output.writeInt(offset);
                this.output.writeInt(length);
                // Offsets advance by the length rounded up to a multiple of 4, matching the zero
                // padding written after each body; e.g. a 13-byte table moves the next offset by
                // 16.
                length += 3;
                length &= -4;
                offset += length;
            }
        }

        for (int i = 0; i < this.tableTags.length; i++) {
            String tag = this.tableTags[i];
            long[] details = (long[]) this.tables.get(tag);
            if (details != null) {
                if (tag.equals("")) {
                    // glyfData already ends in its zero padding.
                    this.output.write(this.glyfData, 0, this.glyfData.length);
                } else if (tag.equals("loca")) {
                    // locaOutput already carries the padding added by writeLoca.
                    this.output.write(this.locaOutput.getBuffer(), 0, this.locaOutput.size());
                } else {
                    int length = (int) details[1];
                    this.fontFile.seek(details[0]);

                    byte[] dataBytes = new byte[length];
                    this.fontFile.readFully(dataBytes, 0, dataBytes.length);
                    this.output.write(dataBytes);
                    // Pads with zeros to the next 4-byte boundary, e.g. 1 byte after a 7-byte
                    // table.
                    for (int count = (length + 3 & -4) - length, padCount = 0; padCount < count; padCount++) {
                        this.output.write(0);
                    }
                }
            }
        }
    }

    /**
     * isFullyEmbedded true takes the subsetting path; false copies every listed table unchanged.
     * Composite components are added to usedGlyphs in place. The font file is opened by the
     * constructor and closed by buildStream, whether it returns or throws.
     */
    static PdfStream createSubset(String fontFilePath, Hashtable usedGlyphs, Hashtable tables, int[] glyphOffsets, boolean longLoca, boolean isFullyEmbedded, boolean useAltNames) throws IOException, PdfException {

        TrueTypeSubsetter subsetter = new TrueTypeSubsetter(fontFilePath, usedGlyphs, tables, glyphOffsets, longLoca, useAltNames);
        return subsetter.buildStream(isFullyEmbedded);
    }

    /**
     * Adds the component glyphs of a composite glyph to usedGlyphs and glyphIdList; simple glyphs,
     * empty glyphs and ids without an end offset add nothing. It reads the glyph header at
     * tableOffset + start and skips the 8-byte bounding box. It then walks component records, each
     * a flags word and a glyph id followed by arguments and an optional transform.
     */
    protected void readCompositeGlyph(int glyphNumber) throws IOException {
        if (glyphNumber < 0 || glyphNumber + 1 >= this.glyphOffsets.length) {
            return;
        }
        int start = this.glyphOffsets[glyphNumber];

        if (start == this.glyphOffsets[(glyphNumber + 1)]) {
            return;
        }
        this.fontFile.seek(this.tableOffset + start);
        int numberOfContours = this.fontFile.readShort();

        // a negative contour count marks a composite glyph
        if (numberOfContours >= 0) {
            return;
        }
        this.fontFile.skipBytes(8);
        while (true) {
            int flags = this.fontFile.readUnsignedShort();
            int componentGlyph = this.fontFile.readUnsignedShort();
            PdfInteger key = new PdfInteger(componentGlyph);
            // A component is added only once and only if it has an end offset, which keeps the
            // walk in collectGlyphs finite.
            if (componentGlyph + 1 < this.glyphOffsets.length && !this.usedGlyphs.containsKey(key)) {
                this.usedGlyphs.put(key, PdfNull.DUMMY);
                this.glyphIdList.add(key);
            }
            // 0x20: more components follow
            if ((flags & 0x20) == 0) {
                return;
            }
            // Arguments take 4 bytes as words (flag 0x1) or 2 as bytes, plus 2 for one scale
            // (0x8), 4 for x/y scales (0x40) or 8 for a 2x2 matrix (0x80); e.g. flags 0x0021 skip
            // 4.
            int skip = (flags & 0x1) != 0 ? 4 : 2;
            if ((flags & 0x8) != 0) {
                skip += 2;
            } else if ((flags & 0x40) != 0) {
                skip += 4;
            }
            if ((flags & 0x80) != 0) {
                skip += 8;
            }
            this.fontFile.skipBytes(skip);
        }
    }

    /**
     * The TtfReader tag list chosen by useAltNames sets both which tables are written and their
     * order.
     */
    private void selectTableTags() {
        this.tableTags = this.useAltNames ? TtfReader.altTableTags : TtfReader.defaultTableTags;
    }

    /**
     * Requires the entry whose offset starts the glyph data and throws PdfException without it. It
     * then makes sure PdfInteger.DUMMY is among the used glyphs and expands the list with
     * composite components.
     */
    private void collectGlyphs() throws IOException, PdfException {
        long[] glyf = (long[]) this.tables.get("");
        if (glyf == null) {
            throw new PdfException(PdfMessages.getString(PdfRect.decryptString("")));
        }

        if (!this.usedGlyphs.containsKey(PdfInteger.DUMMY)) {
            this.usedGlyphs.put(PdfInteger.DUMMY, PdfNull.DUMMY);
            this.glyphIdList.add(PdfInteger.DUMMY);
        }

        // Must be set before readCompositeGlyph and buildGlyfTable, which both seek relative to
        // it.
        this.tableOffset = glyf[0];

        int i = 0;
        // size() is re-read on every pass, so components appended by readCompositeGlyph are
        // scanned too, which covers nested composites.
        for (; i < this.glyphIdList.size(); i++) {
            PdfInteger intgr = (PdfInteger) this.glyphIdList.get(i);
            readCompositeGlyph(intgr.getInt());
        }
    }

    /**
     * Order matters: readLocaLength supplies the padding size used by writeLoca. collectGlyphs
     * sets tableOffset and completes the glyph list before buildGlyfTable, which produces the
     * offsets writeLoca encodes. writeLoca must finish before writeFont checksums loca. The
     * finally closes the font file even when a step throws.
     */
    private PdfStream buildStream(boolean isFullyEmbedded) throws IOException, PdfException {
        selectTableTags();
        try {
            if (isFullyEmbedded) {
                this.locaOutput = new PdfByteOutputStream();
                readLocaLength();
                collectGlyphs();
                buildGlyfTable();
                writeLoca();
                writeFont();
            } else {
                writeSimpleTables();
            }

            HashMap map = new HashMap();
            map.put(new PdfName("Length1"), new PdfLong(this.output.size()));
            PdfDict dict = new PdfDict(map);
            // The backing buffer can be longer than the data, so the wrap is limited to
            // output.size() and sliced; the cast is needed where limit returns Buffer.
            return new PdfStream(dict, ((ByteBuffer) ByteBuffer.wrap(this.output.getBuffer()).limit(this.output.size())).slice());
        } finally {
            this.fontFile.close();
        }
    }

    // sums the data as big-endian 32-bit words, ignoring a trailing partial word
    private int checksum(byte[] data) {
        int sum4 = 0;
        int sum3 = 0;
        int sum2 = 0;
        int sum1 = 0;
        int index = 0;
        int i = 0;
        int end = data.length / 4;

        for (i = 0; i < end; i++) {
            sum1 += (data[(index++)] & 0xFF);
            sum2 += (data[(index++)] & 0xFF);
            sum3 += (data[(index++)] & 0xFF);
            sum4 += (data[(index++)] & 0xFF);
        }

        // Each byte column is summed separately and shifted into place, and int overflow wraps the
        // same as adding whole words; e.g. words 0x00000102 and 0x00000003 give sum3 1, sum4 5 and
        // a result of 261.
        return sum4 + (sum3 << 8) + (sum2 << 16) + (sum1 << 24);
    }

    /**
     * Copies the used-glyph keys into glyphIdList, keeps the caller's usedGlyphs table itself, and
     * opens the font file that buildStream later closes.
     */
    private TrueTypeSubsetter(String fontFilePath, Hashtable usedGlyphs, Hashtable tables, int[] glyphOffsets, boolean longLoca, boolean valueOfUseAltNames) throws IOException {
        this.usedGlyphs = usedGlyphs;
        this.tables = tables;
        this.glyphOffsets = glyphOffsets;
        this.longLoca = longLoca;
        this.useAltNames = valueOfUseAltNames;

        this.glyphIdList = new ArrayList(usedGlyphs.keySet());
        this.fontFile = new RandomAccessFile(fontFilePath, PdfGraphicsState.descrambleString(""));
        this.output = new PdfByteOutputStream();
    }

    /**
     * Encodes newLocaOffsets into locaOutput, with the entry width chosen by longLoca, then pads
     * to a 4-byte boundary.
     */
    private void writeLoca() {
        if (this.longLoca) {
            for (int i = 0; i < this.newLocaOffsets.length; i++) {
                this.locaOutput.writeShort(this.newLocaOffsets[i] / 2);
            }
        } else {
            for (int i = 0; i < this.newLocaOffsets.length; i++) {
                this.locaOutput.writeInt(this.newLocaOffsets[i]);
            }
        }
        // Padding derives from locaLength; e.g. locaLength 6 adds 2 zero bytes.
        int count = (this.locaLength + 3 & -4) - this.locaLength;
        for (int i = 0; i < count; i++)
            this.locaOutput.write(0);
    }

    /**
     * Copies every table that is in tableTags and present in the map, unchanged and with its
     * stored checksum, behind a header and directory laid out as in writeFont; the glyph data is
     * copied whole.
     */
    private void writeSimpleTables() throws IOException {
        int tableCount = 0;

        for (int i = 0; i < this.tableTags.length; i++) {
            String tag = this.tableTags[i];
            long[] details = (long[]) this.tables.get(tag);
            if (details != null) {
                tableCount++;
            }
        }

        int dirStart = 12 + 16 * tableCount;

        this.output.writeInt(65536);
        this.output.writeShort(tableCount);
        int fieldExponent = LOG2_TABLE[tableCount];
        this.output.writeShort((1 << fieldExponent) * 16);
        this.output.writeShort(fieldExponent);
        this.output.writeShort((tableCount - (1 << fieldExponent)) * 16);

        int offset = dirStart;
        for (int i = 0; i < this.tableTags.length; i++) {
            String tag = this.tableTags[i];
            long[] details = (long[]) this.tables.get(tag);
            if (details != null) {
                this.output.writeString(tag, 0);
                this.output.writeInt((int) details[2]);
                int length = (int) details[1];
                this.output.writeInt(offset);
                this.output.writeInt(length);
                length += 3;
                length &= -4;
                offset += length;
            }
        }

        // Bodies follow in the directory's tag order, so the accumulated offsets match.
        for (int i = 0; i < this.tableTags.length; i++) {
            String tag = this.tableTags[i];
            long[] details = (long[]) this.tables.get(tag);
            if (details != null) {
                int length = (int) details[1];
                this.fontFile.seek(details[0]);

                byte[] dataBytes = new byte[length];
                this.fontFile.readFully(dataBytes, 0, dataBytes.length);
                this.output.write(dataBytes);

                for (int count = (length + 3 & -4) - length, padCount = 0; padCount < count; padCount++)
                    this.output.write(0);
            }
        }
    }
}
