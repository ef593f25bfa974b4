package com.brinemex.pdfone.readers;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the header of a TrueType collection and finds where one of its fonts starts.
 */
public final class TtcReader {

    // 'ttcf'
    static final int TTC_TAG = 0x74746366;

    private TtcReader() {
    }

    /**
     * Returns the file offset of the table directory of the font at the given index.
     * A file that is not a collection holds one font, at offset 0.
     */
    static long getFontOffset(RandomAccessFile file, long fontIndex) throws IOException {
        // A file that does not start with the collection tag is taken as one plain font, so any
        // index gives offset 0 there.
        file.seek(0);
        if (file.readInt() != TTC_TAG) {
            return 0;
        }
        file.readInt(); // version
        // Read as unsigned so a count with the top bit set stays positive.
        long numFonts = file.readInt() & 0xFFFFFFFFL;
        if (fontIndex < 0 || fontIndex >= numFonts) {
            throw new IOException("font index " + fontIndex + " outside collection of " + numFonts);
        }
        // Offsets follow the 12-byte header (tag, version, count) at 4 bytes each, so index 2 is
        // read at byte 20.
        file.seek(12 + 4 * fontIndex);
        return file.readInt() & 0xFFFFFFFFL;
    }

    /**
     * Returns the number of fonts in the file: 1 for a single font.
     */
    static int getFontCount(RandomAccessFile file) throws IOException {
        file.seek(0);
        if (file.readInt() != TTC_TAG) {
            return 1;
        }
        file.readInt();
        return file.readInt();
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
