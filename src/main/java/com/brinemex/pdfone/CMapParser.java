/*
 * Parses CMap text into caller-supplied HashMaps that map integer character codes to Integer
 * values or to int arrays of 16-bit values. Input arrives as a stream or a ByteBuffer. parseStream
 * reads it line by line and follows a three-token reference line through loadResource, which
 * parses the named resource recursively into the same maps. Each counted block of entries goes
 * first through normalizeTags and then to parseRangeLine or parseCodeMapping. When useMap2 is set,
 * entries whose codes were written as tagged text of at most two characters go into map2 instead
 * of map, and the two hex helpers at the end turn chars or ints back into padded upper-case hex.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.decoder.arithmetic.CX;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

class CMapParser { 
  /**
   * Set on first use by loadResource, and its class loader resolves CMap resource paths; being
   * static, the cached value is shared by every parser instance.
   */
  static Class ownerClass;

  public CMapParser() { 
  }

  /**
   * Each recognised block header carries a count, and that many entry lines are pulled from the
   * same reader, so the outer loop never sees entry lines. loadResource calls back into this
   * method on the same instance, which works because Java monitors are reentrant for nested
   * synchronized calls. A null stream is a no-op.
   */
  synchronized void parseStream(InputStream inputStream, HashMap map,
                                HashMap map2, boolean useMap2) throws PdfException {
    if (inputStream == null) {
      return;
    }

    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

    try {
      String line = bufferedReader.readLine();
      String token = null;

      while (line != null) {
        // A reference line names another CMap: its third token, with first and last characters
        // stripped when tagged, is the resource name, and that CMap's mappings are merged into the
        // same maps before this loop moves on.
        if (line.startsWith(PdfFileAttachment.M(""))) {
          StringTokenizer stringTokenizer = new StringTokenizer(line);
          if (line.indexOf(PdfFileAttachment.M("")) != -1 &&
              line.indexOf(CX.M("")) != -1) {
            // Reference lines with any other token count are skipped without error.
            if (stringTokenizer.countTokens() != 3) {
              line = bufferedReader.readLine();
              continue;
            }
            token = stringTokenizer.nextToken();
            token = stringTokenizer.nextToken();
            token = stringTokenizer.nextToken();

            if (token.startsWith(PdfFileAttachment.M(""))) {
              token = token.substring(1, token.length() - 1);
            }

            // Referenced CMap is loaded from the bundled resources
            loadResource(token, map, map2, useMap2);
          }
        } else if (line.indexOf(CX.M("")) != -1 ||
                   line.indexOf(PdfFileAttachment.M("")) != -1 ||
                   line.indexOf(CX.M("")) != -1) {

          StringTokenizer stringTokenizer = new StringTokenizer(line); 
          // The first token is the entry count; a non-numeric token throws NumberFormatException,
          // which the outer catch turns into PdfException.
          int range = Integer.parseInt(stringTokenizer.nextToken());
          for (int i = 0; i < range; i++) {

            String buf = bufferedReader.readLine();
            // The stream ended before the announced number of entries had been read.
            if (buf == null) {
              throw new PdfException(PdfMessages.getString(PdfFileAttachment.M("")));
            }

            if (!buf.startsWith(CX.M(""))) {
               // Everything from the first occurrence of the marker onward is dropped before the
               // entry is parsed.
               int index = buf.indexOf(PdfFileAttachment.M(""));
               if (index != -1) {
                 buf = buf.substring(0, index);
               }

              parseRangeLine(normalizeTags(buf, 3), map, map2, useMap2);
            }
            else {
              // Skipped lines do not count towards the entry total
              range++;
            }
         }
       } else if (line.indexOf(CX.M("")) != -1 ||
                  line.indexOf(PdfFileAttachment.M("")) != -1 ||
                  line.indexOf(CX.M("")) != -1) {  
          // Same counted-block layout as the range block above, but each entry is a single code
          // mapping.
          StringTokenizer stringTokenizer = new StringTokenizer(line);
          int range = Integer.parseInt(stringTokenizer.nextToken());
          for (int i = 0; i < range; i++) {

            String buf = bufferedReader.readLine();
            if (buf == null) {
              throw new PdfException(PdfMessages.getString(PdfFileAttachment.M("")));
            }

            if (!buf.startsWith(CX.M(""))) {
               int index = buf.indexOf(PdfFileAttachment.M(""));
               if (index != -1) {
                 buf = buf.substring(0, index);
               }

              parseCodeMapping(normalizeTags(buf, 2), map, map2, useMap2);
            }
            else {
              // As in the range block, a skipped line extends the loop by one so the full count of
              // real entries is still read.
              range++;
            }
          }
       } else if (line.indexOf(CX.M("")) != -1) {
       }

        line = bufferedReader.readLine();
      }
    } catch (Exception exception3) {
      // Every failure lands here, including the PdfExceptions raised above and those from a nested
      // loadResource: map is emptied, map2 keeps what was already stored, and one generic
      // PdfException replaces the original message.
      map.clear();
      throw new PdfException(PdfMessages.getString(CX.M("")));
    }
  }

  // Splits a hex string into 4-digit groups, padding the last one
  private ArrayList splitHexChunks(String pureString) {
    ArrayList chunks = new ArrayList();
    int startIndex = 0;
    int endIndex = 4;
    String chunk = "";
    // Example: 9 hex digits give chunks at 0 and 4, then the loop stops because the next end index
    // 12 exceeds 9, and the leftover digit becomes the padded last chunk. The do-while always
    // takes the first substring, so text shorter than four characters would throw; both callers
    // only pass text longer than four.
    do {
      chunk = pureString.substring(startIndex, endIndex);
      startIndex = startIndex + 4;
      chunks.add(chunk);
      endIndex = endIndex + 4;
    } while ((startIndex < pureString.length()) && (endIndex <= pureString.length()));
    if (startIndex < pureString.length()) {
      chunk = pureString.substring(startIndex);
      if (chunk.length() < 4) {
        int padCount = 4 - chunk.length();
        for (int i = 0; i < padCount; i++) {
          // The pad string is appended after the leftover digits once per missing digit, three
          // times for a single leftover digit.
          chunk = new StringBuffer().insert(0, chunk).append(CX.M("")).toString();
        }
      }
      chunks.add(chunk);
    }
    return chunks;
  }

  /**
   * Wraps the checked ClassNotFoundException in a NoClassDefFoundError carrying the original as
   * its cause, so callers need no throws clause.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
  
  /**
   * Resolves the named CMap as a class-path resource and parses it into the given maps through
   * parseStream. A missing resource raises a PdfException whose message ends with the requested
   * name. PdfExceptions from parsing pass through unchanged, and other exceptions become a generic
   * PdfException. The finally block closes the stream in every case and ignores a failure to
   * close.
   */
  synchronized void loadResource(String string, HashMap map, HashMap map2,
                                 boolean useMap2) throws PdfException {
    InputStream inputStream = null;

    try {
      // The path is a fixed prefix followed by the name exactly as it appeared in the reference
      // line.
      String path = new StringBuffer().insert(0, CX.M("")).append(string).toString();
      inputStream = (ownerClass == null ? (ownerClass = loadClass(""))
                     : ownerClass).getClassLoader().getResourceAsStream(path);
      if (inputStream == null) {
        throw new PdfException(new StringBuffer().insert(0, PdfMessages
                                        .getString(PdfFileAttachment.M("")))
                                        .append(CX.M("")).append(string).toString());
      }

      parseStream(inputStream, map, map2, useMap2);
      return;
    } catch (PdfException pdfException) {
      throw pdfException;
    } catch (Exception exception3) {
      throw new PdfException(PdfMessages.getString(PdfFileAttachment.M("")));
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException iOException4) {
      }
    }
  }

  /**
   * Parses a CMap held in a ByteBuffer into map alone, with no second map. A writable array-backed
   * buffer is read through its whole backing array, regardless of position and limit. Any other
   * buffer is copied byte by byte up to its capacity with absolute get calls, which leave its
   * position unchanged.
   */
  synchronized void parseBuffer(ByteBuffer buffer, HashMap map) throws PdfException {
    byte[] byteBuffer = null;

    if (buffer.hasArray() && !buffer.isReadOnly()) {
      byteBuffer = buffer.array();
    } else {
      byteBuffer = new byte[buffer.capacity()];
      for (int i = 0; i < buffer.capacity(); i++) {
        byteBuffer[i] = buffer.get(i);
      }
    }

    parseStream(new ByteArrayInputStream(byteBuffer), map, null, false);
  }

  /**
   * Same buffer handling as parseBuffer, but passes map2 and useMap2 through so short codes can be
   * split off.
   */
  synchronized void parseBufferWithMaps(ByteBuffer buffer, HashMap map, HashMap map2,
                                        boolean useMap2) throws PdfException {
    byte[] byteBuffer = null;

    if (buffer.hasArray() && !buffer.isReadOnly()) {
      byteBuffer = buffer.array();
    } else {
      byteBuffer = new byte[buffer.capacity()];
      for (int i = 0; i < buffer.capacity(); i++) {
        byteBuffer[i] = buffer.get(i);
      }
    }

    parseStream(new ByteArrayInputStream(byteBuffer), map, map2, useMap2);
  }

  /**
   * Parses one single-code entry, a source code followed by its value. The code is hex when tagged
   * and decimal otherwise. The value is a tagged hex number, a tagged run of more than four digits
   * split into an int array, or a plain decimal. Example: inner texts 41 and 0041 store key 65
   * with Integer 65, in map2 when useMap2 is set; inner texts 0041 and 00660069 store key 65 with
   * {0x66, 0x69} in map. A repeated code overwrites the earlier value.
   */
  private void parseCodeMapping(String string, HashMap map, HashMap map2,
                                boolean useMap2) throws PdfException {
    try {
      boolean useSecondMap = false;
      String remaining = null;
      StringTokenizer stringTokenizer = new StringTokenizer(string);

      String charCode = stringTokenizer.nextToken();
      int code = 0;
      if (charCode.startsWith(PdfFileAttachment.M(""))) {
        charCode = charCode.substring(1, charCode.length() - 1);
        // One-byte codes go to the second map when it is in use
        if (charCode.trim().length() <= 2) {
            useSecondMap = true;
        }
        code = Integer.parseInt(charCode, 16);
      } else { 
        code = Integer.parseInt(charCode);
      }

      remaining = stringTokenizer.nextToken();
      if (remaining.startsWith(CX.M(""))) {
        remaining = remaining.substring(1, remaining.length() - 1);

        if (remaining.length() > 4) {
            ArrayList chunks = splitHexChunks(remaining);
            int[] nums = new int[chunks.size()];
            String chunk;
            // The update clause parses the chunk fetched in the body, so nums[i] holds chunk i
            // read as hex.
            for (int i = 0; i < chunks.size(); nums[i++] = Integer.parseInt(chunk, 16)) {
              chunk = (String) chunks.get(i);
            }

           if (useMap2 && useSecondMap) {
             map2.put(new Integer(code), nums);
           } else { 
             map.put(new Integer(code), nums);
           }
           return;
        } else {
          int value = Integer.parseInt(remaining, 16);
          if (useMap2 && useSecondMap) {
            map2.put(new Integer(code), new Integer(value));
          } else { 
            map.put(new Integer(code), new Integer(value));
          } 
          return;
        }
      }

      // An untagged value is parsed as decimal.
      int value = Integer.parseInt(remaining);
      if (useMap2 && useSecondMap) {
        map2.put(new Integer(code), new Integer(value));
      } else { 
        map.put(new Integer(code), new Integer(value));
      } 
    } catch (Exception e) {
      throw new PdfException(PdfMessages.getString(PdfFileAttachment.M("")));
    }
  }

  // Separates adjacent tagged tokens so they can be tokenized on whitespace
  private String normalizeTags(String string, int type) {
    StringBuffer buffer = new StringBuffer();
    int index = -1;
    int lastAppendIndex = 0;
    index = string.indexOf('<');

    while (index != -1) {
       // A '<' at index 0 appends nothing and leaves lastAppendIndex at 0, so the leading tag is
       // copied later with the rest.
       if (index == 0) {
        buffer.append(string.substring(lastAppendIndex, index));
       } else {
         buffer.append(string.substring(lastAppendIndex, index));
         buffer.append(CX.M(""));
         lastAppendIndex = index;
       }
       index = string.indexOf('<', index + 1);
    }

    buffer.append(string.substring(lastAppendIndex));
    string = buffer.toString();

    // StringBuffer.delete clamps the end to the current length, so passing the capacity empties
    // the buffer for the second pass.
    buffer.delete(0, buffer.capacity());
    // replaceAll treats its first argument as a regular expression, not a literal.
    string = string.replaceAll(PdfFileAttachment.M(""),
                               CX.M(""));
    string = string.replaceAll(PdfFileAttachment.M(""),
                               CX.M(""));
    index = -1;
    lastAppendIndex = 0;

    index = string.indexOf('>');

    while (index != -1) {
      // A '>' as the last character gets no trailing separator: the rest of the string is copied
      // and the loop ends.
      if (index == string.length() - 1) {
        buffer.append(string.substring(lastAppendIndex));
        lastAppendIndex = index + 1;
        break;
      }
      buffer.append(string.substring(lastAppendIndex, index + 1));
      buffer.append(PdfFileAttachment.M(""));
      lastAppendIndex = index + 1;
      index = string.indexOf('>', index + 1);
    }

    if (lastAppendIndex < string.length()) {
      buffer.append(string.substring(lastAppendIndex));
    }
    return buffer.toString();
  }

  /**
   * Parses one range entry: low code, high code, then the value data. Bounds are hex when tagged
   * and decimal otherwise. If either bound is tagged text of at most two characters, the whole
   * range goes to map2 when useMap2 is set. Any exception, including running out of tokens,
   * becomes PdfException.
   */
  private void parseRangeLine(String bfRangeLine, HashMap map, HashMap map2,
                              boolean useMap2) throws PdfException {
    try {
      boolean useSecondMap = false;
      String remaining = null;
      StringTokenizer stringTokenizer = new StringTokenizer(bfRangeLine);
      int rangeLow = 0;
      int rangeHigh = 0;
      int entry = 0;

      String buf = stringTokenizer.nextToken();
      if (buf.startsWith(CX.M(""))) {
        buf = buf.substring(1, buf.length() - 1);
        if (buf.trim().length() <= 2) {
              useSecondMap = true;
        }
        rangeLow = Integer.parseInt(buf, 16);
      } else {  
          rangeLow = Integer.parseInt(buf);
      }

      buf = stringTokenizer.nextToken();
      if (buf.startsWith(PdfFileAttachment.M(""))) {
        buf = buf.substring(1, buf.length() - 1);
        if (buf.trim().length() <= 2) {
          useSecondMap = true;
        }
        rangeHigh = Integer.parseInt(buf, 16);
      } else {  
          rangeHigh = Integer.parseInt(buf);
      }

      buf = stringTokenizer.nextToken();
      remaining = buf;

      // Either a single start value or a list of explicit values follows
      ArrayList rangeList = null;
      if (remaining.startsWith("")) {
        remaining = stringTokenizer.nextToken();
        rangeList = new ArrayList();

        while (!remaining.startsWith("")) {
          if (remaining.startsWith(CX.M(""))) {
            remaining = remaining.substring(1, remaining.length() - 1);
            if (remaining.length() > 4) {
              ArrayList chunks = splitHexChunks(remaining);
              int[] nums = new int[chunks.size()];
              String chunk;
              for (int i = 0; i < chunks.size(); nums[i++] = Integer.parseInt(chunk, 16)) {
                chunk = (String) chunks.get(i);
              }

              rangeList.add(nums);
              remaining = stringTokenizer.nextToken();
              continue;
            } else {
              entry = Integer.parseInt(remaining, 16);
            }
          } else { 
            entry = Integer.parseInt(remaining);
          }
          rangeList.add(new Integer(entry));
          remaining = stringTokenizer.nextToken();
        }
      }

      HashMap selectedMap = null;
      selectedMap = map;
      if (useMap2 && useSecondMap) {
            selectedMap = map2;
      }

      // With a single start value, codes rangeLow through rangeHigh get consecutive values.
      // Example: low 0x20, high 0x22 and start 0x41 store 0x20 to 0x41, 0x21 to 0x42 and 0x22 to
      // 0x43. A rangeHigh below rangeLow stores nothing.
      if (rangeList == null) {
        boolean identical = false;
        identical = buf.startsWith(PdfFileAttachment.M(""));

        if (identical) {
            buf = buf.substring(1, buf.length() - 1);
            entry = Integer.parseInt(buf, 16);
        } else {
          entry = Integer.parseInt(buf);
        } 

        if (rangeLow == rangeHigh) {
          if (useMap2 && useSecondMap) {
            map2.put(new Integer(rangeLow), new Integer(entry));
          } else {
            map.put(new Integer(rangeLow), new Integer(entry));
          } 
        } else {
          if (useMap2 && useSecondMap) {
            for (int c = rangeLow; c <= rangeHigh; c++, entry++) {
                map2.put(new Integer(c), new Integer(entry));
            }
          } else {
            for (int c = rangeLow; c <= rangeHigh; c++, entry++) {
              map.put(new Integer(c), new Integer(entry));
            }
          }
        } 

      } else {  
        // With an explicit list, element i goes to code rangeLow + i, and as many codes are filled
        // as the list has elements, whatever rangeHigh is. Elements are stored as built, either
        // Integer or int[].
        if (useMap2 && useSecondMap) {
          int c = rangeLow;
          for (int i = 0; i < rangeList.size(); selectedMap.put(new Integer(c++), rangeList.get(i++))) {
          }
        } else {
          int c = rangeLow;
          for (int i = 0; i < rangeList.size(); selectedMap.put(new Integer(c++), rangeList.get(i++))) {
          }
        }
      }
    } catch (Exception e) {
      throw new PdfException(PdfMessages.getString(CX.M("")));
    }
  }

  /**
   * Turns each char into upper-case hex and joins the results. Two- and four-digit forms are kept
   * as they are; a one-digit form gets one prefix string in front, and a three-digit form one pad
   * string. Example: 'A' gives 41 and U+4E00 gives 4E00. A char never needs more than four hex
   * digits, so these branches cover every char.
   */
  protected String convertCIDStringToHex(String string) {
    StringBuffer buffer = new StringBuffer();
    int start = 0;
    String hexString = "";

    while (start < string.length()) {

      hexString = (Integer.toHexString((int) string.charAt(start))); 
      if (!(hexString.length() == 2 || hexString.length() == 4)) {
        if (hexString.length() < 2) {
          hexString = new StringBuffer().insert(0, PdfFileAttachment.M("")).append(hexString).toString();
        } else if (hexString.length() < 4) {
          int hexStringLength = hexString.length();
          String padding = "";
          for (int i = 0; i < 4 - hexStringLength; ++i) {
            padding = new StringBuffer().insert(0, padding).append(CX.M("")).toString();
          }
          hexString = new StringBuffer().insert(0, padding).append(hexString).toString();

        }
      }

      buffer.append(hexString.toUpperCase());
      start++;
    }
    return buffer.toString();
  }

  /**
   * Applies the same padding as convertCIDStringToHex to one int. Values above 0xFFFF give five to
   * eight digits, which come back unpadded, and a negative int gives the eight digits of its
   * two's-complement form. Example: 255 gives FF, while 4095 gives fff with a pad in front and is
   * then upper-cased.
   */
  protected static String getHexNum(int num) {
    String hexNum = Integer.toHexString(num);

    if (!(hexNum.length() == 2 || hexNum.length() == 4)) {
      if (hexNum.length() < 2) {
        hexNum = new StringBuffer().insert(0, CX.M("")).append(hexNum).toString();
      } else if (hexNum.length() < 4) {
        int hexNumLength = hexNum.length();
        String temp = "";
        for (int i = 0; i < 4 - hexNumLength; ++i) {
          temp = new StringBuffer().insert(0, temp).append(PdfFileAttachment.M("")).toString();
        }
        hexNum = new StringBuffer().insert(0, temp).append(hexNum).toString();
      }
    }

    return hexNum.toUpperCase();

  }
}
