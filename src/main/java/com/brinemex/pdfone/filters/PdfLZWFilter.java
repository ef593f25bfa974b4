/*
 * Encodes and decodes LZW data using code tables kept as lists of strings, where each char of a
 * string stands for one byte. encode walks the input greedily: it emits the code of the longest
 * known prefix through writeCode, and checkCodeWidth widens codes as the table grows. decode reads
 * codes most-significant-bit first from an int bit buffer and rebuilds strings from its own table.
 * Both tables and the encoder's code width are static fields shared by all calls, and each public
 * method reinitialises the ones it uses at its start.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfString;
import com.levigo.jbig2.util.log.LoggerFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Utility class for encoding / decoding data using the LZW Filter.
 */

public final class PdfLZWFilter {

        private static ArrayList decodeTable;
        private static ArrayList encodeTable;
        /**
         * Encoder width only; encode sets it back to 9 and decode keeps its own local width.
         */
        private static int codeWidth = 9;
        private static int CLEAR_CODE = 256;
        private static int EOD_CODE = 257;
        /**
         * decode tops its bit buffer up to at least this many bits, which is enough for any 12-bit
         * code plus leftovers.
         */
        private static int fillLimit = 16;

        /**
         * Initializes the decode table with the single-character entries 0 - 256
         */
        private static void initDecodeTable() {
                if (decodeTable == null)
                        decodeTable = new ArrayList();
                else
                        decodeTable.clear();
                // Entry 256 fills the clear code's slot, so the first string decode adds lands at
                // index 257.
                for (int i = 0; i <= 256; i++)
                        decodeTable.add(String.valueOf((char) i));
        }


         /**
         * writes the given code to the output using the current code width
         *
         * @param code int to write
         * @param bitBuffer pending bits not yet written to the output
         * @param output encoded bytes so far, one char each
         */
        private static void writeCode(int code, StringBuffer bitBuffer, StringBuffer output) {
                // Builds the bits most significant first; code 256 at width 9 gives "100000000",
                // which emits byte 128 and leaves one "0" pending.
                String codeBits = "";
                for (int i = 0; i < codeWidth; i++) {
                        codeBits = (code % 2) + codeBits;
                        code = code >> 1;
                }

                bitBuffer.append(codeBits);
                // Only whole bytes leave the buffer, so fewer than eight bits stay pending after
                // each call.
                while (bitBuffer.length() >= 8) {
                        output.append((char) Integer.parseInt(bitBuffer.substring(0, 8), 2));
                        bitBuffer.delete(0, 8);
                }

        }

        /**
         * to initialize the encoding table to the default entries
         *
         */
        private static void initEncodeTable() {
                if (encodeTable == null)
                        encodeTable = new ArrayList();
                else
                        encodeTable.clear();
                for (int i = 0; i <= 256; i++)
                        encodeTable.add(String.valueOf((char) i));
                // Codes 256 and 257 hold chars that no byte input can form, so they never match a
                // prefix, and added strings start at code 258.
                encodeTable.add(String.valueOf((char) EOD_CODE));
        }

        /**
         * To adjust codeWidth.
         *
         * @param bitBuffer pending bits
         */
        private static void checkCodeWidth(final StringBuffer bitBuffer) {
                // Thresholds apply after an entry is added: at 512 entries the next code is
                // written with 10 bits; at 4095 entries the method appends further bits, returns
                // to 9-bit codes and resets the table.
                if (encodeTable.size() >= 512)
                        codeWidth = 10;
                if (encodeTable.size() >= 1024)
                        codeWidth = 11;
                if (encodeTable.size() >= 2048)
                        codeWidth = 12;
                if (encodeTable.size() == 4095) {
                        bitBuffer.append(LoggerFactory.j(""));
                        codeWidth = 9;
                        initEncodeTable();
                }
        }

        /**
         * Encodes the given bytes with LZW.
         *
         * @param bb data to encode
         * @return LZW-encoded data
         */
         public static ByteBuffer encode(ByteBuffer bb) {
                int pos = 0;
                // The whole backing capacity is read from position 0, regardless of the buffer's
                // current position or limit.
                byte[] buffer = new byte[bb.capacity()];

                bb.position(0);
                bb.get(buffer);

                StringBuffer output = new StringBuffer();
                String prefix = "";

                codeWidth = 9;
                initEncodeTable();
                StringBuffer bitBuffer = new StringBuffer();

               bitBuffer.append(LoggerFactory.j(""));

                // For "ABAB": "AB" is unknown, so 65 is emitted and AB becomes 258; "BA" is
                // unknown, so 66 is emitted and BA becomes 259; "AB" is then known and is emitted
                // at the end as 258. Table lookups scan the list linearly.
                for (pos = 0; pos < buffer.length; pos++) {
                        int suffix = buffer[pos] & 0xFF;
                        if (encodeTable.contains(prefix + (char) suffix)) {
                                prefix = prefix + (char) suffix;
                        } else {
                                writeCode(encodeTable.indexOf(prefix), bitBuffer, output);

                                encodeTable.add(prefix + (char) suffix);

                                checkCodeWidth(bitBuffer);
                                prefix = String.valueOf((char) suffix);
                        }
                }

                // Flushes the last pending prefix, then the end-of-data code.
                writeCode(encodeTable.indexOf(prefix), bitBuffer, output);
                writeCode(EOD_CODE, bitBuffer, output);

                // pad the pending bits to a whole byte
                while (bitBuffer.length() % 8 != 0)
                        bitBuffer.append(PdfObject.decrypt(""));

                // writeCode leaves fewer than eight pending bits, and after padding the remainder
                // is emitted as a final byte.
                if (bitBuffer.length() > 0)
                        output.append((char) Integer.parseInt(bitBuffer.toString(), 2));

                byte[] bytes = PdfString.toBytes(output.toString());

                ByteBuffer encodedBuf = ByteBuffer.wrap(bytes);
                encodedBuf.limit(bytes.length);
                return encodedBuf.slice();
        }


        /**
         * To decode the PDFStream data
         *
         * @param bb LZW-encoded data from the PDFStream
         * @return decoded data
         */
        public static ByteBuffer decode(ByteBuffer bb) {
                int pos = 0;

                byte[] input = new byte[bb.capacity()];
                bb.position(0);
                bb.get(input);

                int codeW = 9;
                int masksIndex = 0;
                int[] masks = { 0x1FF, 0x3FF, 0x7FF, 0xFFF };

                // Marks that no code has been read yet.
                int prevCode = Integer.MAX_VALUE;
                int readCode=0;

                String suffix = "";
                int lastChar = (int) 'A';
                int bitCount = 0;
                int bitBuffer = 0;

                StringBuffer output = new StringBuffer();

                initDecodeTable();

                while (pos < input.length) {
                        // Refills byte by byte; the buffer then holds at most 23 live bits, so
                        // older bits shifted past the int are never needed.
                        while ((bitCount < fillLimit) && (pos < input.length)) {
                                bitBuffer = (bitBuffer << 8) | (input[pos++] & 0xff);
                                bitCount += 8;
                        }
                        while (bitCount >= codeW) {
                        	// The shift drops bits not yet consumed below the code, and the mask
                        	// drops consumed bits above it.
                        	readCode = (bitBuffer >> (bitCount - codeW)) & masks[masksIndex];
                                bitCount -= codeW;

                                // Table back to 257 entries and 9-bit codes; prevCode is kept, but
                                // whatever is added next still lands at index 257.
                                if (readCode == CLEAR_CODE) {
                                        initDecodeTable();
                                        codeW = 9;
                                        masksIndex = 0;
                                        continue;
                                } else if (readCode == EOD_CODE) {
                                    // Setting pos to the end also ends the outer loop after the
                                    // break.
                                    pos = input.length;
                                    break;                                                
                                }
                                
                                // The code is not in the table yet, so it must be the previous
                                // string plus that string's first char; a previous "AB" gives
                                // "ABA".
                                if (readCode >= decodeTable.size()) {                                   
                                        suffix = (String) decodeTable.get(prevCode);
                                        suffix = suffix + ((char)lastChar);
                                        output.append(suffix);
                                } else {                                     
                                        suffix = (String) decodeTable.get(readCode);
                                        output.append(suffix);
                                }

                               // lastChar becomes the first char of the current string, and the
                               // new entry is the previous string plus that char.
                               suffix = String.valueOf( (char) (lastChar = suffix.charAt(0)) );
                               
                                // On the first code prevCode is Integer.MAX_VALUE, so the entry is
                                // the lone char at index 257, keeping later entries aligned with
                                // the encoder's codes from 258.
                                if (prevCode < decodeTable.size()) {
                                       suffix = ((String) decodeTable.get(prevCode)) + suffix;
                                }
                                decodeTable.add(suffix);
                                prevCode = readCode;
                                
                                // After the same code this table has one entry fewer than the
                                // encoder's, so sizes 511, 1023 and 2047 here match
                                // checkCodeWidth's 512, 1024 and 2048.
                                switch(decodeTable.size()){                                    
                                    case 4095:  initDecodeTable();
                                                masksIndex = 0;
                                                break;
                                    case 1023:  
                                    case 511:
                                    case 2047:  codeW++;
                                                masksIndex ++;
                                                break;
                                    
                                }
                        }

                }

                byte[] bytes = PdfString.toBytes(output.toString());

                ByteBuffer encodedBuf = ByteBuffer.wrap(bytes);
                encodedBuf.limit(bytes.length);
                return encodedBuf.slice();
        }
}
