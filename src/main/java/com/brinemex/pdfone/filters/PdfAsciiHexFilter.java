/*
 * Converts bytes to and from hexadecimal text ending in '>'. Encoding writes two lowercase hex
 * digits per byte plus the marker. Decoding reads digit pairs, skipping whitespace, until it meets
 * the marker. The String encoder stores each char as two big-endian bytes before hex-encoding
 * them, and the PdfStream overload replaces a stream's data with the hex form and adds the filter
 * name to its Filter entry. Nothing is kept between calls.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfSearchItem;
import com.brinemex.pdfone.PdfSignature;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public final class PdfAsciiHexFilter {

      /** Singleton instance of PdfAsciiHexFilter */
       private static PdfAsciiHexFilter instance = null;
      /** PdfName for Filter key in stream dictionary */

      private final static PdfName filterKey = new PdfName("");
      /** EOD marker */
      private final static char EOD_CHAR = '>';
      /** PdfName for ASCIIToHex decode filter */
      private final static PdfName asciiHexName = new PdfName("");


      /**
       * Lazily creates the one instance under the class lock; the static methods never use it.
       */
      synchronized static PdfAsciiHexFilter getInstance() {
            if(instance == null) {
                instance = new PdfAsciiHexFilter();
            }
            return instance;
      }

      private PdfAsciiHexFilter() {
            //prevents instantiation
      }

      public static ByteBuffer encode(String s) {
      
      // Null or empty strings give null, not a lone '>'.
      if(s == null || s.equals(""))
	   	return null;
	  // putChar writes each char as two bytes, high byte first, so "A" hex-encodes to "0041>".
	  ByteBuffer in = ByteBuffer.allocate(2*s.length());
	  for (int i = 0; i < s.length(); i++){	    
	     	in.putChar(s.charAt(i));
	     }
	    return encode(in);
      
      }
      
      /**
       * Reads the whole capacity regardless of position or limit.
       */
      public static ByteBuffer decode(ByteBuffer Buffer) throws PdfBadFileException {
            
            if(Buffer == null)
                    return null;

       CharBuffer inBuffer = CharBuffer.allocate(Buffer.capacity());
       try{
            for (int i = 0; i < Buffer.capacity(); i++){
            
                // The byte is sign-extended, so values 0x80 and above become chars that no case
                // below accepts, and they end in an exception.
                inBuffer.put((char) (int) Buffer.get(i));
            	}
        }
        catch(Exception e){
        	
				throw new PdfBadFileException(PdfMessages.getString(PdfSearchItem.decodeString("")));
			}
            inBuffer.position(0);

        int inputBufferSize = inBuffer.capacity() ;
        int i = inputBufferSize;
        // only whitespace may follow the EOD marker
        while(!(i <= 0)){
            // Tabs and form feeds after the marker are rejected here, even though the decoder
            // skips them between digits. The trimmed size is not used later; decoding ends at the
            // first marker found from the start.
            if(!(inBuffer.charAt(inputBufferSize - 1) == EOD_CHAR)){
                if(inBuffer.charAt(inputBufferSize - 1) != ' ' && inBuffer.charAt(inputBufferSize - 1) != '\n'
                        && inBuffer.charAt(inputBufferSize - 1) != '\r')
                    throw new PdfBadFileException(PdfMessages.getString(PdfSignature.decodeString("")));
                inputBufferSize--;
            }
            else
                break;
            i = inputBufferSize;
        }

        int c = 0, next = 0; 
        boolean eod = false;
        // Half the input length is enough, because each output byte consumes two digits, or one
        // digit and the marker.
        ByteBuffer out = ByteBuffer.allocate((inBuffer.capacity())/2);
        while(true) {
            // Reads the first digit of a pair; the other cases end decoding at a marker between
            // pairs and skip whitespace.
            switch (c = inBuffer.get()) {
                case '0'                        : case '1'                 : case '2' : case '3' : case '4' : case '5' : 
                case '6'                        : case '7'                 : case '8' : case '9' :
                case 'A' : case 'a' :  case 'B' : case 'b' : case 'C' : case 'c' : case 'D' : case 'd' :
                case 'E' : case 'e' :  case 'F' : case 'f' : 
                    eod = false;
                    // Searches for the second digit, skipping whitespace: a digit emits the byte,
                    // and the marker ends the search with eod set.
                    obtainNext : for(;;)
                        switch (next = inBuffer.get()) {
                            case '0'                        : case '1'                 : case '2' : case '3' : case '4' : 
                            case '5'                        : case '6'                 : case '7' : case '8' : case '9' :
                            case 'A' : case 'a' :  case 'B' : case 'b' : case 'C' : case 'c' : case 'D' : case 'd' :
                            case 'E' : case 'e' :  case 'F' : case 'f' : {
                                    // High nibble from c, low nibble from next; Character.digit
                                    // accepts both cases, so "7F" and "7f" both give 0x7f.
                                    out.put((byte) (((byte)Character.digit((char) c, 16) << 4) |
                                            ((byte) Character.digit((char) next, 16))));
                                    break obtainNext;
                            }
                            case EOD_CHAR: {
                                eod = true;
                                break obtainNext;
                            }
                            case '\n':
                            case '\r':
                            case '\t':
                            case ' ':
                            case '\f':
                                continue obtainNext;
                            default:
                                throw new  PdfBadFileException(PdfMessages.getString(PdfSearchItem.decodeString("")));
                        }
                    // An odd digit before the marker becomes the high nibble of a final byte, e.g.
                    // "ABC>" decodes to 0xAB 0xC0.
                    if (eod) {
                        // a missing last digit is taken as '0'
                        if (next == EOD_CHAR) next = '0';
                        
                        out.put((byte) (((byte)Character.digit((char) c, 16) << 4) |
                                ((byte) Character.digit((char) next, 16))));
                        // Flipping sets position 0 and the limit to the bytes written; capacity
                        // can exceed that, e.g. "A B>" has capacity 2 but holds one byte.
                        return (ByteBuffer) out.flip();
                    }
                    break;
                // A marker between pairs ends decoding; input with no digits gives an empty
                // buffer.
                case EOD_CHAR: {
                    return (ByteBuffer) out.flip();
                }
                // Octal escapes for newline, carriage return, tab and space; whitespace between
                // pairs is skipped.
                case '\012':
                case '\015':
                case '\011':
                case '\040':
                case '\f': {
                    break;
                }
                default : {
					throw new  PdfBadFileException(PdfMessages.getString(PdfSignature.decodeString("")));
                	}
            }
        }
    }

    /**
     * Hex-encodes the stream data in place, then puts the filter name ahead of any filters already
     * listed, since this encoding was applied last. An unsupported Filter type throws after the
     * data has already been replaced.
     */
    public static void encode(PdfStream stream) throws PdfException {
            ByteBuffer buf = stream.getBuffer();
            stream.setBuffer(encode(buf));
            PdfDict dict = stream.getDictionary();
            PdfObject filterObj = dict.getValue(filterKey);
            List<PdfObject> filterList;

            if(filterObj == null) {
                dict.getMap().put(filterKey, asciiHexName);
            } else if(filterObj instanceof PdfArray){
                filterList = ((PdfArray)filterObj).getList();
                filterList.add(0, asciiHexName);
            } else if(filterObj instanceof PdfName) {
                filterList = new ArrayList<PdfObject>();
                filterList.add(asciiHexName);
                filterList.add(filterObj);
                dict.getMap().put(filterKey, new PdfArray(filterList));
            } else {
                throw new  PdfBadFileException(PdfMessages.getString(PdfSearchItem.decodeString("")));
            }
    }

    public static ByteBuffer encode(ByteBuffer in) {
            if(in == null)
                    return null;
            // The size is exact: two digits per input byte, counted up to capacity, plus the
            // marker.
            ByteBuffer out = ByteBuffer.allocate(in.capacity()*2 + 1);
            int i = 0, value;
            for(i = 0; i < in.capacity(); i++) {
                // get returns a signed byte, but each shift is masked to four bits, so 0xAF still
                // yields "af"; Integer.toString gives lowercase digits.
                value = in.get(i);
                out.put((byte) (Integer.toString((value >> 4) & 0x0f, 16).charAt(0)));
                out.put((byte) (Integer.toString(value & 0x0f, 16).charAt(0)));
            }
            out.put((byte) (EOD_CHAR));
            // Returned without flipping: the position sits at the end, and the content spans the
            // full capacity.
            return out; 
    }
}
