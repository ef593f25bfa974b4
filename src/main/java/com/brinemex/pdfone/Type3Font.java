/*
 * Represents a PDF Type 3 font, whose glyphs are content-stream procedures looked up by name in a
 * CharProcs dictionary. Glyph bytes are resolved through the owning page's document reader,
 * decompressed and cached by character code. getGlyphMetrics scans those bytes for the d0/d1
 * operands to give per-glyph height and ascent, falling back to the font bounding box. toUnicode
 * lazily parses a ToUnicode CMap into a code-to-text map, and addValue/getValue hold per-page
 * lists of arbitrary values.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.readers.TtcReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

class Type3Font extends ViewerFont {

   private PdfDict resources;
   private HashMap valueLists;
   private PdfDict charProcs;
   private HashMap glyphCache;
   private double[] fontMatrix;
   private PdfPage page;
   private double[] fontBBox;
   private float defaultWidth;
   HashMap charCodeToUnicodeMap ;
   ByteBuffer ToUnicodeStream;

   void addValue(int pageNo, Object value)
   {
      // The map is created lazily, so getValue must treat a null map as "nothing stored".
      if(valueLists == null) {
         valueLists= new HashMap();
      }

      // Pages are keyed by the decimal string of the page number, so getValue must build the key
      // the same way.
      String pageNoStr = String.valueOf(pageNo);
      Object obj = valueLists.get(pageNoStr);
      if(obj != null) {
         ArrayList valueList = (ArrayList)obj;
         valueList.add(value);
         return;
      }

      ArrayList valueList = new ArrayList();
      valueList.add(value);
      valueLists.put(pageNoStr,valueList);

   }

   private String applyCharMap(HashMap hash, String str)
   {
      int i = 0, j = 0;
      Object val = null;
      char c;
      StringBuffer ret = new StringBuffer();
      for(i=0; i<str.length(); i++) {
         c = str.charAt(i);
         // Zero characters are dropped entirely rather than copied through.
         if(c != 0){
            val = hash.get(new Integer(c));             
            if(val != null)
            {
               // A map value is either a single code point (Integer) or a sequence (int[]) that
               // expands one code into several characters, as for ligatures.
               if(val instanceof Integer)
               {
                  ret.append((char)( ((Integer)val).intValue()) );
               }
               else {
                  int[] valArr = (int[])val;
                  for(j=0; j<valArr.length; j++)
                  {
                     ret.append((char)(valArr[j]));
                  }
               }
            }
            // unmapped codes are kept as they are
            else
            {
                ret.append(str.charAt(i));
            }

         }
      }
      String decodedString = ret.toString();
      return decodedString;
   }

   /**
    * Type 3 glyphs come from CharProcs rather than a backing font program, so font is null and
    * fontType is fixed at 3.
    */
   public Type3Font(PdfPage page) {

      font = null;
      isFontProcessorFont = false;
      this.page = page;
      glyphCache = new HashMap();
      this.fontType = 3;
   }

   Object getValue(int pageNo, int i)
   {
      if(valueLists == null) {
         return null;
      }

      String pageNoStr = String.valueOf(pageNo);
      Object obj = valueLists.get(pageNoStr);
      if(obj == null) {
         return null;
      }

      ArrayList valueList = (ArrayList)obj;

      // An index outside the page's list yields null rather than throwing.
      if((i < 0) || (i >= valueList.size())) {
         return null;
      }

      return (valueList.get(i));

   }

   PdfDict getCharProcs()
   {
      return charProcs;
   }

   /**
    * Only the glyph byte cache and per-page values are cleared here before the superclass releases
    * its own state.
    */
   protected void dispose() throws IOException {
      if (glyphCache != null)
         glyphCache.clear();
      if(valueLists != null)
         valueLists.clear();
      super.dispose();
   }

   protected String[] getEncodedTexForEmbFont(String origText) {
      return null;
   }

   void setResources(PdfDict resources) {
      this.resources = resources;
   }

   void setFontBBox(double[] fontBBox) {
      this.fontBBox = fontBBox;
      // All three heights take the box's vertical extent; for a box of [0 -200 1000 800] each
      // becomes |800 - (-200)| = 1000.
      if(fontBBox != null && fontBBox.length >= 4)
         glyphHeight = fontBBoxHeight = maxGlyphHeight = Math.abs(fontBBox[3] - fontBBox[1]);
   }

   // height of the font's bounding box in glyph space
   double glyphHeight, fontBBoxHeight, maxGlyphHeight;
   // d0/d1 operands of each glyph procedure, by character code
   private HashMap glyphMetrics = new HashMap();

   /** Scale from thousandths of text space to glyph space: 1000 * FontMatrix[0]. */
   float getGlyphScale() {
      // With the common FontMatrix [0.001 0 0 0.001 0 0] the scale is 1; with the identity default
      // it is 1000, and a zero entry falls back to 1.
      double scale = getFontMatrix()[0] * 1000;
      return scale == 0 ? 1f : (float) scale;
   }

   float getScaleFactor() {
      return getGlyphScale();
   }

   // operands of the d0 (wx wy) or d1 (wx wy llx lly urx ury) operator that starts the glyph procedure
   private double[] getGlyphMetrics(char c) {
      // Null results are cached too, via containsKey, so a glyph without d0/d1 is scanned only
      // once.
      Integer key = new Integer(c);
      if(glyphMetrics.containsKey(key))
         return (double[]) glyphMetrics.get(key);
      double[] metrics = null;
      try {
         byte[] code = getGlyphBytes(c);
         if(code != null) {
            ArrayList operands = new ArrayList();
            StringBuffer token = new StringBuffer();
            // Looping one past the end feeds a trailing space, which flushes a final token. The
            // loop stops as soon as d0 or d1 is seen.
            for(int i = 0; i <= code.length && metrics == null; i++) {
               char ch = i < code.length ? (char) (code[i] & 0xFF) : ' ';
               // Whitespace, control bytes and '%' all end a token.
               if(ch > ' ' && ch != '%') {
                  token.append(ch);
                  continue;
               }
               if(token.length() > 0) {
                  String t = token.toString();
                  token.setLength(0);
                  // For "500 0 0 -10 480 700 d1" the metrics become [500, 0, 0, -10, 480, 700]. A
                  // d0 line yields two values.
                  if(t.equals("d0") || t.equals("d1")) {
                     metrics = new double[operands.size()];
                     for(int j = 0; j < metrics.length; j++)
                        metrics[j] = ((Double) operands.get(j)).doubleValue();
                  }
                  else {
                     try {
                        operands.add(Double.valueOf(t));
                     } catch(NumberFormatException e) {
                        // A non-numeric token discards the operands gathered so far, so only the
                        // numbers directly before d0/d1 are kept.
                        operands.clear();
                     }
                  }
               }
            }
         }
      } catch(Exception e) {
      }
      glyphMetrics.put(key, metrics);
      return metrics;
   }

   /** Height of the glyph (d1 bounding box), else of the font's bounding box. */
   float getGlyphHeight(char c) {
      double[] m = getGlyphMetrics(c);
      // Six values mean d1, whose bounding box runs from m[3] to m[5]. For the example above the
      // height is |700 - (-10)| = 710.
      if(m != null && m.length >= 6)
         return (float) Math.abs(m[5] - m[3]);
      return (float) fontBBoxHeight;
   }

   /** Top of the glyph above the baseline (d1 bounding box), else of the font's bounding box. */
   float getGlyphAscent(char c) {
      double[] m = getGlyphMetrics(c);
      if(m != null && m.length >= 6)
         return (float) m[5];
      if(fontBBox != null && fontBBox.length >= 4)
         return (float) fontBBox[3];
      return 0f;
   }

   /** The glyph's extent the text bounds are raised by: its height. */
   float getGlyphWidthW(char c) {
      return getGlyphHeight(c);
   }

   byte[] getFontMatrixBytes() {
          String fontMatrixString = "";
      // Without a six-entry matrix a fixed string is returned instead of the values.
      if((fontMatrix == null) || (fontMatrix.length != 6))
      {
        fontMatrixString += TtcReader.decodeString("");
      }
      else {
       for( int i =0 ; i< fontMatrix.length; i++){
        // Each of the six values is followed by the same decoded separator.
        fontMatrixString += String.valueOf(fontMatrix[i])+PdfPoint.decodeText("");
       }
      }
      // The string is encoded with the platform default charset.
      byte[] fontMatBytes = fontMatrixString.getBytes();
      return fontMatBytes;
   }

   private PdfObject resolve(PdfObject object) throws IOException, PdfException
   {
      // Requires a page whose document reader is set, since every CharProcs entry may be an
      // indirect reference.
      return page.originDoc.reader.dereference(object);
   }

   float getGlyphWidth(int glyphNo) throws IOException, PdfException
   {
      byte[] code = null;

      Object obj = glyphCache.get(String.valueOf(glyphNo));
      if(obj != null) {
         code = (byte[])obj;
      }
      else {
         // The code is mapped to a glyph name through the encoding's Differences. The name's first
         // character is dropped before the CharProcs lookup.
         String glyphName = getGlyphNameFromDifferences(glyphNo);
         if(glyphName == null)  {
            return 0;
         }
         obj = resolve(charProcs.getValue(new PdfName(glyphName.substring(1))));
         if((obj == null) || !(obj instanceof PdfStream)) {
            return 0;
         }

         PdfStream ps = (PdfStream)obj;
         PdfFilter.decompress(ps);
         // The whole decompressed buffer, up to its capacity, is copied with absolute gets,
         // leaving the buffer position unchanged.
         code = new byte[ps.streamBuffer.capacity()];

         for(int i = 0; i< code.length; i++) {
            code[i] = ps.streamBuffer.get(i);
         }

         glyphCache.put(String.valueOf(glyphNo),code);

      }

      if (code == null)
         return 0;

      BufferedReader in = new BufferedReader(
           new InputStreamReader(
                new ByteArrayInputStream(code)));

      String str = null;
      // Only the first line of the procedure is read, where the d0/d1 operator is expected.
      str =  in.readLine();
      in.close();
      if (str == null)
         return 0;

      String[] arr = str.split(PdfPoint.decodeText(""));
      // a d0 glyph has no bounding box
      if (arr.length < 6)
         return 0;
      // The result is the fourth token subtracted from the sixth on that line.
      return (Float.parseFloat(arr[5]) -
              Float.parseFloat(arr[3]));

   }

   void setCharProcs(PdfDict charProcs)
   {
      this.charProcs = charProcs;
   }

   float getDefaultWidth()
   {
    return defaultWidth;
   }

   String toUnicode(String str) throws PdfException
   {
      // The CMap is parsed once, on first use. Without a ToUnicode stream the map stays null, and
      // text is returned unchanged on every call.
      if(charCodeToUnicodeMap ==null) {
         CMapParser CMreader = new CMapParser();
         if(ToUnicodeStream != null) {
            if(charCodeToUnicodeMap == null) {
               charCodeToUnicodeMap = new HashMap();
            }
            CMreader.parseBuffer(ToUnicodeStream, charCodeToUnicodeMap);
         }
      }
      if((charCodeToUnicodeMap == null)||(charCodeToUnicodeMap.isEmpty()))
         return str;
      return applyCharMap(charCodeToUnicodeMap, str);
   }

   double[] getFontMatrix(){
      if((fontMatrix == null) || (fontMatrix.length != 6))
      {
         // When FontMatrix is absent or malformed, a fresh identity matrix is returned. Otherwise
         // the stored array itself is handed out, so callers share it.
         double[] returnFontMatrix = {1, 0, 0, 1, 0 ,0};
         return returnFontMatrix;

      }
      else
        return fontMatrix;
   }

   void setDefaultWidth(float value)
   {
    defaultWidth = value;
   }

   double[] getFontBBox()
   {
    return fontBBox;
   }

   byte[] getGlyphBytes(int glyphNo) throws IOException, PdfException
   {
      byte[] code = null;
      // A cache hit returns the stored array itself. Failed lookups are not cached, so they are
      // repeated on each call.
      Object obj = glyphCache.get(String.valueOf(glyphNo));
      if(obj != null) {
         code = (byte[])obj;
         return code;
      }
      String glyphName = getGlyphNameFromDifferences(glyphNo);
      if(glyphName == null)  {
         return null;
      }
      obj = resolve(charProcs.getValue(new PdfName(glyphName.substring(1))));
      if((obj == null) || !(obj instanceof PdfStream)) {
         return null;
      }

      PdfStream ps = (PdfStream)obj;
      // The stream is decompressed in place before its bytes are copied.
      PdfFilter.decompress(ps);
      code = new byte[ps.streamBuffer.capacity()];

      for(int i = 0; i< code.length; i++)
        code[i] = ps.streamBuffer.get(i);
      glyphCache.put(String.valueOf(glyphNo),code);
      return code;

   }
   void setFontMatrix(double[] fontMatrix)
   {
      this.fontMatrix = fontMatrix;
   }

   PdfDict getResources() {
      return resources;
   }
}
