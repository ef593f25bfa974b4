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

class Type3Font extends PdfFont2 {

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
      if(valueLists == null) {
         valueLists= new HashMap();
      }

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
         if(c != 0){
            val = hash.get(new Integer(c));             
            if(val != null)
            {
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

      if((i < 0) || (i >= valueList.size())) {
         return null;
      }

      return (valueList.get(i));

   }

   PdfDict getCharProcs()
   {
      return charProcs;
   }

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
   }

   byte[] getFontMatrixBytes() {
          String fontMatrixString = "";
      if((fontMatrix == null) || (fontMatrix.length != 6))
      {
        fontMatrixString += TtcReader.decodeString("");
      }
      else {
       for( int i =0 ; i< fontMatrix.length; i++){
        fontMatrixString += String.valueOf(fontMatrix[i])+PdfPoint.decodeText("");
       }
      }
      byte[] fontMatBytes = fontMatrixString.getBytes();
      return fontMatBytes;
   }

   private PdfObject resolve(PdfObject object) throws IOException, PdfException
   {
      return page.originDoc.reader.resolveObject(object);
   }

   float getGlyphWidth(int glyphNo) throws IOException, PdfException
   {
      byte[] code = null;

      Object obj = glyphCache.get(String.valueOf(glyphNo));
      if(obj != null) {
         code = (byte[])obj;
      }
      else {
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
      str =  in.readLine();
      in.close();

      String[] arr = str.split(PdfPoint.decodeText(""));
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
