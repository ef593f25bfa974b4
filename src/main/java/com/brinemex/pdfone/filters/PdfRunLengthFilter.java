/*
 * Implements the PDF RunLengthDecode format. A length byte from 0 to 127 is followed by that many
 * plus one literal bytes; a byte from 129 to 255 is followed by one byte repeated 257 minus that
 * value times; and 128 ends the data. encode(ByteBuffer) asks countRun how long the next stretch
 * of equal or differing bytes is, writes it as literal or repeat blocks, and appends 128. decode
 * finds the last 128 and expands the blocks before it. The PdfStream overload encodes the stream's
 * buffer and records the filter, and the String overload encodes each char as two bytes.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfPatternGraphicsState;
import com.brinemex.pdfone.PdfStream;
import com.levigo.jbig2.Bitmap;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PdfRunLengthFilter {

    private static PdfRunLengthFilter instance = null;
    private final static PdfName FILTER_KEY = new PdfName("Filter");
    private final static PdfName RUN_LENGTH_DECODE = new PdfName(
            "RunLengthDecode");

    /**
     * Returns null for null input; otherwise encodes all bytes from index 0 up to capacity.
     */
    public static ByteBuffer encode(final ByteBuffer bb) {
        if (bb == null) {
            return null;
        }
        long runLength, distinct;
        long position = 0;
        boolean printDistinct = false;
        PdfByteOutputStream outStream = new PdfByteOutputStream();

        bb.position(0);
        // The condition sees the position from before the last block, so one extra pass runs where
        // countRun returns 0 and nothing is written.
        while (position != bb.capacity()) {

            position = bb.position();

            // Find run length
            runLength = countRun(position, bb, printDistinct ? true : false); // position gets
                                                                            // reset to
                                                                            // start of
                                                                            // the run
                                                                            // after
                                                                            // completion
                                                                            // of
                                                                            // countRun
                                                                            // call
            // a run that starts with two equal bytes is a repeated one
            printDistinct = runLength > 1 && bb.get((int) position) == bb.get((int) position + 1);

            if (printDistinct == false) {
                distinct = runLength;
                // Literal stretches longer than 128 are split into 128-byte blocks with header
                // 0x7F; 130 bytes give 0x7F plus 128 bytes, then header 1 plus 2 bytes.
                while (distinct > 128) {
                    byte[] temp = new byte[128];
                    bb.get(temp, 0, 128);
                    outStream.write(0x7F);
                    for (int j = 0; j < 128; j++) {
                        outStream.write(temp[j]);
                    }
                    distinct -= 128;
                }
                if (distinct != 0) {
                    outStream.write((int) ((distinct - 1) & 0xFF));
                    byte[] temp = new byte[(int) distinct];
                    bb.get(temp, 0, (int) (distinct & 0xFF));
                    for (int j = 0; j < (int) (distinct & 0xFF); j++)
                        outStream.write(temp[j]);
                }
            } else { // repeated run
                distinct = runLength;
                byte[] temp = new byte[1];
                bb.get(temp, 0, 1);
                // Each 0x81 header stands for 128 copies, and the remainder n is written as header
                // 257 - n, so a run of 3 gives 254. A remainder of 1 gives header 0, a one-byte
                // literal block that decodes to the same byte.
                while (distinct >= 128) {
                    outStream.write(0x81);
                    outStream.write(temp[0]);
                    distinct -= 128;
                }
                if (distinct != 0) {
                    outStream.write((int) ((257 - distinct) & 0xFF));
                    outStream.write(temp[0]);
                }
                // The run's byte was read once, so the position skips the remaining runLength - 1
                // copies.
                bb.position(bb.position() + (int) runLength - 1); // To move past
                                                                // the last read
                                                                // character
            }
        }
        // End-of-data marker that decode searches for.
        outStream.write(0x80);
        ByteBuffer encodedDataBB = ByteBuffer.wrap(outStream.getBuffer());
        encodedDataBB.limit(outStream.size());
        return encodedDataBB.slice();
    }

    /**
     * Leaves the position at startPos and returns the length of the stretch there. If the first
     * two bytes are equal it counts equal bytes, so A A A B gives 3. Otherwise it counts differing
     * neighbours and stops before a byte that begins a pair, so A B C C gives 2 and the next block
     * starts at C C.
     */
    private static long countRun(long startPos, ByteBuffer bb, boolean distinct) {
        long maxPos = bb.capacity();
        if (startPos == maxPos) {
            return 0;
        }
        long length = 0;
        boolean run = false;
        boolean equal = false;
        long pos;
        bb.position((int) startPos);
        byte[] t1 = new byte[1];
        byte[] t2 = new byte[1];
        while (run == false) {
            pos = bb.position();
            if (pos == maxPos) {
                break;

            }
            if (length == 0) {
                bb.get(t1, 0, 1);
                length++;
            } else if (length == 1) {
                bb.get(t2, 0, 1);
                length++;
                equal = (t2[0] == t1[0] ? true : false); // same character
            } else {
                if (equal) {
                    t1[0] = t2[0];
                    bb.get(t2, 0, 1);
                    if (t2[0] == t1[0]) {
                        length++;
                    } else {
                        run = true;
                    }
                } else {
                    t1[0] = t2[0];
                    bb.get(t2, 0, 1);
                    if (t2[0] != t1[0]) {
                        length++;
                    } else {
                        // Drops the byte that starts the equal pair so it begins the next block.
                        length -= 1;
                        run = true;
                    }

                }
            }

        }
        bb.position((int) startPos);
        return length;

    }

    public static ByteBuffer decode(final ByteBuffer bb)
            throws PdfBadFileException {
        if (bb == null) {
            return null;
        }
        int end = 1;
        // Searches backward for the last 0x80, which is -128 as a signed byte; end is its distance
        // from the buffer end, and a buffer with no marker raises PdfBadFileException.
        while (bb.get(bb.limit() - end) != -128) {
            end++;
            if (end >= bb.limit()) {
                throw new PdfBadFileException(PdfMessages.getString(
                        Bitmap.M("")));
            }
        }

        long streamLength = bb.capacity();
        byte[] repeatingData = new byte[1];
        byte[] header = new byte[1];
        PdfByteOutputStream outStream = new PdfByteOutputStream();
        bb.position(0);
        // Stops at the marker's index, so for a 6-byte buffer ending in 0x80 only bytes 0 to 4 are
        // decoded.
        while (bb.position() != streamLength - end) {
            bb.get(header, 0, 1);
            // Header 254 repeats the next byte 257 - 254 = 3 times.
            if ((header[0] & 0xFF) > 128) { // Repeating data
                bb.get(repeatingData, 0, 1);
                for (int i = 0; i < 257 - (header[0] & 0xFF); i++) {
                    outStream.write(repeatingData[0]);
                }
            } else if ((header[0] & 0xFF) < 128) { // Non-repeating data
                // Header 2 copies the next 3 bytes.
                byte[] nonRepeatingData = new byte[(header[0] & 0xFF) + 1];
                bb.get(nonRepeatingData, 0, (header[0] & 0xFF) + 1);
                for (int i = 0; i < (header[0] & 0xFF) + 1; i++) {
                    outStream.write(nonRepeatingData[i]);
                }
            } else {
                // A 128 header before the final marker cannot be decoded.
                throw new PdfBadFileException(PdfMessages
                        .getString(PdfPatternGraphicsState.decrypt("")));
            }

        }

        ByteBuffer decodedDataBB = ByteBuffer.wrap(outStream.getBuffer());
        decodedDataBB.limit(outStream.size());
        return decodedDataBB.slice();
    }

    /**
     * Creates the single instance lazily; synchronized so concurrent first calls share one
     * instance.
     */
    static synchronized PdfRunLengthFilter getInstance() {
        if (instance == null) {
            instance = new PdfRunLengthFilter();
        }
        return instance;
    }

    public static void encode(PdfStream obj) throws PdfException {
        obj.setBuffer(encode(obj.getBuffer()));
        PdfDict dict = obj.getDictionary();

        // Filters in an array are decoded in order, so RunLengthDecode is placed first because it
        // has to be undone first; a single name is wrapped into such an array, and any other value
        // type raises PdfBadFileException.
        PdfObject filter = dict.getValue(FILTER_KEY);
        if (filter == null) {
            (dict.getMap()).put(FILTER_KEY, RUN_LENGTH_DECODE);
        } else if (filter instanceof PdfArray) {
            ((PdfArray) filter).getList().add(0, RUN_LENGTH_DECODE);
        }
        else if (filter instanceof PdfName) {
            ArrayList temp = new ArrayList<PdfObject>();
            temp.add(RUN_LENGTH_DECODE);
            temp.add(filter);
            (dict.getMap()).put(FILTER_KEY, new PdfArray(temp));
        }
        else{
            throw new PdfBadFileException(PdfMessages
                    .getString(Bitmap.M("")));
        }
    }

    public static ByteBuffer encode(final String data) {
        // Null or empty text gives null instead of an encoded buffer.
        if ((data == null) || (data.equals(""))) {
            return null;
        }

        // Each char is written as two big-endian bytes, and the capacity fits exactly because
        // encode reads up to capacity; "A" becomes 0x00 0x41 and encodes to 01 00 41 80.
        ByteBuffer bb = ByteBuffer.allocate(2 * data.length());
        for (int i = 0; i < data.length(); i++) {
            bb.putChar(data.charAt(i));
        }
        return encode(bb);
    }

    private PdfRunLengthFilter() {}
}
