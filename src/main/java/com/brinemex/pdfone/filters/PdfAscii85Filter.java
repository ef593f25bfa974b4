/*
 * Converts bytes to and from ASCII base-85 text. Each group of four bytes becomes five characters
 * from '!' to 'u', an all-zero group becomes 'z', and the text ends with "~>". The String encoder
 * packs each char into two big-endian bytes and passes them to the ByteBuffer encoder, and decode
 * reverses the ByteBuffer form. The PdfStream overload encodes a stream's data in place and
 * records the filter in its dictionary. All working state is local to each call; the singleton
 * holds none.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.MouseActivityEvent;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.levigo.jbig2.decoder.huffman.HuffmanTable;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public final class PdfAscii85Filter {

    /** Singleton instance of PdfAscii85Filter */
    private static PdfAscii85Filter instance = null;
    /** PdfName for ASCII85 decode filter */
    private final static PdfName ascii85Name = new PdfName("");
    /** PdfName for Filter key in stream dictionary */
    private final static PdfName filterKey = new PdfName("");
    
    /**
     * Gets the singleton instance of this class
     * @return instance of this class
     */
    static synchronized PdfAscii85Filter getInstance() {
        // Created lazily under the class lock; every other member is static, so the instance
        // carries no state.
        if (instance == null) {
            instance = new PdfAscii85Filter();
        }
        return instance;
    }
    
    private PdfAscii85Filter() {
    }
    
    public static ByteBuffer encode(String s) {
        // Null or empty input yields null rather than a lone "~>" buffer.
        if(s == null || s.equals("") )
            return null;
        // putChar stores each char as two bytes, high byte first, so the encoder sees UTF-16 code
        // units.
        ByteBuffer in = ByteBuffer.allocate(2*s.length());
        for (int i = 0; i < s.length(); i++)
            in.putChar(s.charAt(i));
        return encode(in);
    }
    
    /**
     * Reads by absolute index up to the capacity, so position and limit are ignored and every byte
     * up to capacity is encoded.
     */
    public static ByteBuffer encode(ByteBuffer inBuffer) {
        if (inBuffer == null)
            return null;

        ByteBuffer inputBuffer = inBuffer;
        int inputBufferSize = inputBuffer.capacity();

        int index = 0;
        int rawLength = 0;

        long decimal = 0;

        byte[] encodedAscii85Bytes = new byte[5];

        PdfByteOutputStream out = new PdfByteOutputStream();

        // Each pass packs up to four bytes big-endian into decimal, and rawLength counts how many
        // were present (1 to 4).
        while(index < inputBufferSize){
            rawLength = 0;
            decimal = 0;
            decimal += (long) (inputBuffer.get(index) & 0xff) * Math.pow(256, 3);
            rawLength++;
            index++;
            if(index < inputBufferSize){
                decimal += (inputBuffer.get(index) & 0xff) * 256 * 256;
                rawLength++;
                index++;
                if(index < inputBufferSize){
                    decimal += (inputBuffer.get(index) & 0xff) * 256;
                    rawLength++;
                    index++;
                    if(index < inputBufferSize){
                        decimal += inputBuffer.get(index) & 0xff;
                        rawLength++;
                    }
                }
            }

            // Only a complete group of four zero bytes is shortened to 'z'; a short trailing group
            // of zeros is written as '!' digits.
            if(decimal == 0 && rawLength == 4){
                out.write((byte)'z');
            }
            else{
                //EncodedAscii85Bytes is initialized to '!'
                for(int i = 0; i < encodedAscii85Bytes.length; i++)
                    encodedAscii85Bytes[i] = (byte)'!';

                // For a short group the missing low bytes count as zero, and dividing once per
                // missing byte drops the digits that are not written. For one byte 0x41, decimal
                // is 1090519040; three divisions leave 1775, which is written as digits 20 and 75,
                // i.e. "5l".
                if(rawLength != 4){
                    for(int i = 1;i <= 4-rawLength; i++){
                        decimal /= 85;
                    }
                }
                // Fills digits right to left, least significant first, adding each one to the '!'
                // base; a group of n bytes yields n+1 characters.
                for(int i = rawLength; i >= 0; i--){
                    encodedAscii85Bytes[i] += (byte) (decimal % 85);
                    decimal /= 85;
                }
                for(int i = 0; i <= rawLength; i++){
                    out.write(encodedAscii85Bytes[i]);
                }
            }
            // Steps past the fourth byte, which the nested branches read without advancing; for a
            // short group it only moves index further past the end.
            index++;
        }
        //Write trailing '~'
        out.write((byte) '~');
        //Write trailing '>'
        out.write((byte) '>');
 
        // The slice starts at the first written byte and its capacity equals the written length,
        // which matters because decode sizes its work by capacity.
        return ((ByteBuffer) ByteBuffer.wrap(out.getBuffer()).limit(out.size())).slice();
    }

    public static ByteBuffer decode(ByteBuffer Buffer) throws PdfBadFileException {
        if(Buffer == null)
            return null;
        // Every byte becomes a char from 0 to 255 so it can be compared with ASCII characters; the
        // whole capacity is copied.
        CharBuffer inBuffer = CharBuffer.allocate(Buffer.capacity());
        try {
            for (int i = 0; i < Buffer.capacity(); i++) {
                inBuffer.put((char) (((int) Buffer.get(i)) & 0xff));
            }
        }  catch (Exception e) {
            throw new PdfBadFileException(PdfMessages.getString(HuffmanTable.M("")));
        }
            inBuffer.position(0);
        int inputBufferSize = inBuffer.capacity() ;
        
        int pos = inputBufferSize;
        // Drops trailing characters while the last is not '>' and the one before it is not '~',
        // never shrinking below two characters.
        while(pos > 2 && inBuffer.charAt(inputBufferSize - 1) != '>' && inBuffer.charAt(inputBufferSize - 2) != '~'){
            inputBufferSize--;
            pos = inputBufferSize;
        }
        // Throws only when neither end character matches after trimming.
        if(!(inBuffer.charAt(inputBufferSize - 1) == '>') && !(inBuffer.charAt(inputBufferSize - 2) == '~')){
            throw new  PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
        }


        //Input buffer trailing position is the position of the trailing '~'
        int inputBufferTrailing = (inBuffer.capacity()- (inBuffer.capacity()-(inputBufferSize - 2)));

        long decimal = 0;
        // Positional weights for the five digits of a group, most significant first.
        long[] power85 = new long[]{ (long) Math.pow(85.0, 4), (long) Math.pow(85.0, 3),
                                   (long) Math.pow(85.0, 2), 85, 1 };
        byte c = 0;
        int numDigits = 0;

        PdfByteOutputStream out = new PdfByteOutputStream();
        byte[] decodedAscii85Byte = new byte[4];
        
        while(inBuffer.position() + 1 <= inputBufferTrailing){
            
            switch(c = (byte) inBuffer.get()){
                case 'z':
                    // 'z' stands for four zero bytes and is accepted only between groups; inside a
                    // partial group it is rejected.
                    if(numDigits != 0)
                        throw new PdfBadFileException(PdfMessages.getString(HuffmanTable.M("")));
                    for(int j = 0; j < decodedAscii85Byte.length; j++)
                        out.write((byte) 0);
                    break;
                // Whitespace may appear anywhere and does not change the digit count.
                case ' ':
                case '\n':
                case '\r':
                case '\t':
                case '\f':
                    break;
                default:        
                    if(!(c >= '!' && c <= 'u'))
                        throw new  PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
                    else{
                        // Adds the digit at its positional weight, and numDigits selects the
                        // weight for the next digit.
                        decimal += (c - '!') * power85[numDigits++];

                        if(numDigits == 5){
                            for(int i = 0; i < decodedAscii85Byte.length; i++)
                                decodedAscii85Byte[i] = 0;

                            // Splits the group value into four bytes, least significant into the
                            // last slot, so the output is big-endian.
                            int index = decodedAscii85Byte.length - 1;
                            while(decimal != 0){
                                decodedAscii85Byte[index] += decimal % 256;
                                decimal /= 256;
                                index--;
                            }

                            for(int i = 0; i < decodedAscii85Byte.length; i++)
                                out.write(decodedAscii85Byte[i]);

                            decimal = 0;
                            numDigits = 0;
                        }
                    }//End of else
            }//End of switch
        }//End of while
 
        // A single leftover digit cannot encode a byte, so it is rejected.
        if(numDigits == 1)
            throw new PdfBadFileException(PdfMessages.getString(HuffmanTable.M("")));
        int decimalIndex;
        // A final group of n digits (2 to 4) is decoded as if the missing digits were zero and
        // yields n-1 bytes.
        if(numDigits > 1){
            for(int i = 0; i < decodedAscii85Byte.length; i++)
                decodedAscii85Byte[i] = 0;

            int index = decodedAscii85Byte.length - 1;
            while(decimal != 0){
                decodedAscii85Byte[index] += decimal % 256;
                decimal /= 256;
                index--;
            }

            // Round up the last kept byte if any dropped byte is non-zero
            decimalIndex = numDigits - 1;
            // Encoding truncated the low digits, so the value rebuilt with zeros can fall just
            // below the original. For example, "5l" gives 20·85^4 + 75·85^3 = 1090071875, which
            // splits into bytes 0x40 and 249. Because 249 is non-zero, 0x40 is bumped to 0x41 and
            // the output is "A".
            for(int i = decimalIndex; i <= 3; i++){
                if(decodedAscii85Byte[i] != 0){
                    decodedAscii85Byte[numDigits - 2] += 1;
                    break;
                }
            }
            for(int i = 0; i < numDigits - 1; i++)
                out.write(decodedAscii85Byte[i]);
        }
        
        return ((ByteBuffer) ByteBuffer.wrap(out.getBuffer()).limit(out.size())).slice();
    }

    public static void encode(PdfStream stream) throws PdfException {
        ByteBuffer buf = stream.getBuffer();

        stream.setBuffer(encode(buf));
        PdfDict dict = stream.getDictionary();
        PdfObject filterObj = dict.getValue(filterKey);
        List<PdfObject> filterList;

        // Without a Filter entry, the name alone becomes the value.
        if(filterObj == null) {
            dict.getMap().put(filterKey, ascii85Name);
        } else if(filterObj instanceof PdfArray){
            filterList = ((PdfArray)filterObj).getList();
            filterList.add(0, ascii85Name);
        } else if(filterObj instanceof PdfName) {
            filterList = new ArrayList<PdfObject>();
            filterList.add(ascii85Name);
            filterList.add(filterObj);
            dict.getMap().put(filterKey, new PdfArray(filterList));
        } else {
            throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
        }
    }
}
