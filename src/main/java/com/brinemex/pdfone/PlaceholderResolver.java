/*
 * Expands placeholders in text and splits text at inline style tags. replacePlaceholders scans for
 * placeholder matches and resolves each one through formatDate or resolvePlaceholder.
 * resolvePlaceholder reads page numbers and sizes, an info dictionary entry, and input or output
 * file names from the document; a custom handler is asked when the result is empty.
 * resolvePlaceholderOnPage wraps replacePlaceholders to pin the page number. splitByStyleTags
 * turns style tag matches into alternating plain and font-bearing segments, and the style values
 * it sets are static, so they persist between calls.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * package-private class; not made accessible directly to product users
 */

class PlaceholderResolver
{
    /**
     * Both patterns are compiled once and are case-insensitive; splitByStyleTags relies on the
     * style tag pattern's group numbers 3/6, 9/12, 15/18, 21/24 and 26.
     */
    private  static final Pattern 

                                 placeholderPattern, 
                                 styleTagPattern;
                                
    /**
     * Current style settings, starting as an empty font name, black color, empty size and empty
     * style; only setTagValue changes them afterwards.
     */
    private static String fontName, colorHex, fontSize, fontStyle;
        
    /**
     * Page number used by page placeholders; 0 means use pageTree.pageCnt.
     */
    private static int pageOverride;

    static {
          
          styleTagPattern = Pattern.compile(PdfSearchElement.decodeString(""), Pattern.CASE_INSENSITIVE);
          
          placeholderPattern= Pattern.compile(PdfAction.decodeString(""), Pattern.CASE_INSENSITIVE);

          fontName = "";
          colorHex = "000000";
          fontSize = ""; 
          fontStyle = "";
          
          pageOverride = 0;

    }
 
    
    
    /**
     * True if the pattern occurs anywhere in text, not only when the whole text matches.
     */
    static  boolean hasPlaceholder(String text) {
       
        if((placeholderPattern.matcher(text)).find())
             return true;
        else return false;
        
    }
    
    /**
     * Compares the name case-insensitively against each known name in turn and returns the first
     * matching branch's value. An unknown name returns the empty string, which replacePlaceholders
     * treats as the cue to ask the custom handler; null means a known name with no value.
     */
    static  String resolvePlaceholder(String placeholder, PdfStdDocument pdfDocument) throws PdfException, IOException {

        
        int pageNo = pdfDocument.pageTree.pageCnt;
        // resolvePlaceholderOnPage sets the override, so page placeholders then refer to that page
        // instead of pageTree.pageCnt.
        if (pageOverride != 0) {
            pageNo = pageOverride;
        }
                
        //GET PAGE NUMBER
         if (placeholder.equalsIgnoreCase(PdfSearchElement.decodeString("")) || placeholder.trim().equalsIgnoreCase(PdfAction.decodeString(""))) {
             
             return (new Integer(pageNo)).toString();
             
         }
         //GET PAGE COUNT
         else if (placeholder.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {

             return (new Integer(pdfDocument.getPageCount())).toString();
             
         }
         
         //GET PAGE WIDTH
         else if (placeholder.equalsIgnoreCase(PdfAction.decodeString(""))) {

              // Width and height come from the page chosen above, so they follow the override too.
              return String.valueOf((pdfDocument.getPage(pageNo)).getWidth());
           
         }
         
         //GET PAGE HEIGHT
         else if (placeholder.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {

              return String.valueOf((pdfDocument.getPage(pageNo)).getHeight());
          
         }
         
         //GET INFO DICTIONARY ENTRY
         else if (placeholder.equalsIgnoreCase("")) {
             
             PdfString title;
             // Returns null when the entry is absent; the cast assumes that a present entry is a
             // PdfString.
             if((title = (PdfString)pdfDocument.infoDict.getMap().get(new PdfName(""))) == null)
                 return null;
             else return title.getString();

         }  
         
         else if (placeholder.equalsIgnoreCase(PdfAction.decodeString("")) || placeholder.equalsIgnoreCase(PdfSearchElement.decodeString("")) || placeholder.equalsIgnoreCase(PdfAction.decodeString("")) ) {

            File outFile = null;
             // Mode 1 takes the output file from the writer and mode 2 from the reader's output
             // path. Any other mode, or a missing writer or reader, leaves outFile null and
             // returns null.
             if(pdfDocument.mode == 1 && pdfDocument.writer != null) {
                 
                 outFile = pdfDocument.writer.getOutFile();
             } 
             else if(pdfDocument.mode == 2 && pdfDocument.reader != null) {
                 outFile = new File(pdfDocument.reader.getOutFilePath());
             }
             
             if ( outFile != null) {
                
                 if (placeholder.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                   
                     return outFile.getName();    
                 } 
                 else if (placeholder.equalsIgnoreCase(PdfAction.decodeString("")))   { 
                     
                     // Paths pass through PdfString.escape, unlike the bare file name above.
                     return PdfString.escape(outFile.getPath()); 
                 }
                 else if (placeholder.equalsIgnoreCase(PdfSearchElement.decodeString("")))  {
                     
                     // A relative name with no directory part has no parent, so null is returned.
                     if(outFile.getParentFile() == null) 
                     { return null; }
                     else {
                           return PdfString.escape(outFile.getParentFile().getPath());
                         } 
                 }
                    else  { return null; }   
             }    
             else  { return null; }
            
         }   
         
         else if (placeholder.equalsIgnoreCase(PdfAction.decodeString("")) || placeholder.equalsIgnoreCase(PdfSearchElement.decodeString(""))) { 

             File inputFile = null;    
                 
             if(placeholder.equalsIgnoreCase(PdfAction.decodeString(""))) {
                 
                 // Null when there is no reader or the reader has no input file.
                 if(pdfDocument.reader == null || (inputFile = pdfDocument.reader.inputFile) == null) {
                     
                     return null;
                 }
                 // input file name without its extension
                 String name;
                 // Cuts at the first dot, so report.v2.pdf gives report; a name without a dot is
                 // kept whole.
                 if((name = inputFile.getName()) != null && name.indexOf('.') >= 0) {
                     name = name.substring(0, name.indexOf('.'));
                 }
                 return name;
             } 
             else if (placeholder.equalsIgnoreCase(PdfSearchElement.decodeString("")))   {
                 
                 // As in the name branch, a missing reader gives null.
                 inputFile = pdfDocument.reader == null ? null : pdfDocument.reader.inputFile;
                     
                 if(inputFile == null || inputFile.getAbsoluteFile() == null) 
                 { return null; }
                 else {
                      return inputFile.getAbsoluteFile().getParentFile().getAbsolutePath();
                }                     
             }
             else return null;
                
         } 
         
         else if (placeholder.equalsIgnoreCase(PdfAction.decodeString("")) || placeholder.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {

             // a document in writer mode has no reader: its output file is the writer's
             File outFile = pdfDocument.reader != null ? new File(pdfDocument.reader.getOutFilePath())
                     : pdfDocument.writer != null ? pdfDocument.writer.getOutFile() : null;
             // Null when the document has neither a reader nor a writer.
             if (outFile == null)
                 return null;
             if(placeholder.equalsIgnoreCase(PdfAction.decodeString(""))) {

                 // output file name without its extension
                 String name;
                 // As with the input file, the name is cut at its first dot.
                 if((name = outFile.getName()) != null && name.indexOf('.') >= 0) {
                     name = name.substring(0, name.indexOf('.'));
                 }
                 return name;
             }
             else if (placeholder.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {

                 return outFile.getAbsoluteFile().getParentFile().getAbsolutePath();
             }
         }
         
        // Reached for an unknown name, or when the last branch matches neither of its inner names.
        return "";
            
    }
    
    
    
    /**
     * True only for a zero-length string; a null argument throws.
     */
    private static boolean isEmpty(String text) {
        
         if(text.length() - 1 >= 0)    {  return false;   }
         else                          {  return true;    }
    }
    
    
    /**
     * Assigns tagValue to whichever style field the tag names, ignoring case; an unrecognized tag
     * changes nothing. Because the fields are static, the value carries into every later segment
     * and later call.
     */
    private static void setTagValue(String tag, String tagValue)
    {       
            if(tag.equalsIgnoreCase(PdfAction.decodeString(""))) {
                
                fontName = tagValue;
                    
            }  
            else if(tag.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                
                colorHex = tagValue;
                    
            }
            else if(tag.equalsIgnoreCase(PdfAction.decodeString(""))) {
                
                 fontSize =  tagValue;
                
            }
            else if(tag.equalsIgnoreCase(PdfSearchElement.decodeString(""))) {
                
                fontStyle =  tagValue;
                   
            } 
                    
    }
    
   
    /**
     * Runs replacePlaceholders with pageOverride set to pageNo, then sets it back to 0; passing 0
     * leaves the default page in use.
     */
    static String resolvePlaceholderOnPage(String text, PdfStdDocument pdfDocument, int pageNo, PdfCustomPlaceholderHandler customHandler) throws IOException, PdfException {
        
        String   resolvedPageNoPlaceholdersAndMacros;
        pageOverride = pageNo;
        resolvedPageNoPlaceholdersAndMacros = replacePlaceholders(text, pdfDocument, customHandler);
        pageOverride = 0;
               
        return resolvedPageNoPlaceholdersAndMacros;
        
    }

    /**
     * Copies the characters from start to the end, as a.substring(start) would: (abcd, 1) gives
     * bcd. A start at or past the length gives an empty string rather than an exception.
     */
    private static String substringFrom(String a, int start)
    
{
   StringBuffer buffer = new StringBuffer();
   
    for (int i = start; i < a.length(); i++) 
     {
         buffer.append(a.charAt(i));
     }
    return buffer.toString();
}
    
    /**
     * Returns two-element arrays: the text before each tag match paired with null, then that
     * match's group 26 text paired with a PdfFont built from the current style state. The list
     * ends with the text after the last match paired with null, so with no match it holds only the
     * whole text.
     */
    static ArrayList splitByStyleTags(String text) throws IOException, PdfException
    {
        Pattern fontStyleTagPattern;
        Matcher fontStyleTagMatcher;
        
        ArrayList<Object[]> list;
        
        fontStyleTagPattern = styleTagPattern;
        
        fontStyleTagMatcher = fontStyleTagPattern.matcher(text);
        
        list = new ArrayList<Object[]>();
        
        while(fontStyleTagMatcher.find())
        {
                
                // Each of the four tag/value group pairs updates the style only when both groups
                // matched and are non-empty. A tag can therefore change one setting and leave the
                // rest as earlier tags or calls set them.
                if(fontStyleTagMatcher.group(3) != null && fontStyleTagMatcher.group(6) != null )
                {
                    if(!fontStyleTagMatcher.group(3).equals("") && !fontStyleTagMatcher.group(6).equals("")){
                        setTagValue(fontStyleTagMatcher.group(3), fontStyleTagMatcher.group(6));
                    }                        
                }
                if(fontStyleTagMatcher.group(9) != null && fontStyleTagMatcher.group(12) != null)
                {
                    if(!fontStyleTagMatcher.group(9).equals("") && !fontStyleTagMatcher.group(12).equals("")){
                        setTagValue(fontStyleTagMatcher.group(9), fontStyleTagMatcher.group(12));
                    }
                }
                if(fontStyleTagMatcher.group(15) != null && fontStyleTagMatcher.group(18) != null)
                {
                    if(!fontStyleTagMatcher.group(15).equals("") && !fontStyleTagMatcher.group(18).equals("")){
                        setTagValue(fontStyleTagMatcher.group(15), fontStyleTagMatcher.group(18));
                    }
                }
                if(fontStyleTagMatcher.group(21) != null && fontStyleTagMatcher.group(24) != null)
                {
                    if(!fontStyleTagMatcher.group(21).equals("") && !fontStyleTagMatcher.group(24).equals("")){
                        setTagValue(fontStyleTagMatcher.group(21), fontStyleTagMatcher.group(24));
                    }
                }
                StringBuffer sb = new StringBuffer();
                // An empty replacement makes appendReplacement copy just the text between the
                // previous match and this one into sb.
                fontStyleTagMatcher.appendReplacement(sb, "");
                list.add(new Object[]{sb.toString(), null});
                // family defaults to 10 and otherwise takes fontSize; a non-numeric size makes
                // Integer.valueOf throw NumberFormatException.
                int family = 10;
                if(!fontSize.equals("") && Integer.valueOf(fontSize) != null) {
                    family = Integer.valueOf(fontSize);
                } 
                // Style 1 only when fontStyle equals one particular name, ignoring case; any other
                // value gives 0.
                int style = (fontStyle.equalsIgnoreCase(PdfAction.decodeString(""))) ? 1 : 0;
                // The local variable shadows the static fontName, hence the qualified name in the
                // call.
                PdfFont fontName = PdfFont.create(PlaceholderResolver.fontName, family, style);
                StringBuffer color = new StringBuffer(colorHex);
                // colorHex is read as three pairs of hex digits: FF8000 gives red 255, green 128,
                // blue 0. Fewer than six characters throw StringIndexOutOfBoundsException, and
                // non-hex digits throw NumberFormatException.
                int red = Integer.valueOf((String)color.subSequence(0, 2), 16).intValue();
                int green = Integer.valueOf((String)color.subSequence(2, 4), 16).intValue();
                int blue = Integer.valueOf((String)color.subSequence(4, 6), 16).intValue();
                fontName.setColor(new Color(red, green, blue));
                list.add(new Object[]{fontStyleTagMatcher.group(26), fontName});
        }
        StringBuffer sb = new StringBuffer();
        fontStyleTagMatcher.appendTail(sb);
        list.add(new Object[]{sb.toString(), null} );
        return list;
    }
    
    /**
     * Like hasPlaceholder, true for a match anywhere in text.
     */
    static boolean hasStyleTag(String text) {
        
        if((styleTagPattern.matcher(text)).find() == true)
          return true;
        else return false;
       
    }
    
    /**
     * Builds the result in sb through appendReplacement and appendTail, so text outside matches is
     * kept as it is. Group 2 holds the placeholder name and group 5 the date format.
     */
    static  String replacePlaceholders(String text, PdfStdDocument pdfDocument, PdfCustomPlaceholderHandler customHandler) throws IOException, PdfException {
        
        String   resolvedPageNoPlaceholdersAndMacros, placeholder, resolvedPlaceholder; 
        
        StringBuffer sb;

        Pattern macroPattern;
        
        Matcher macroMatcher;

        
        resolvedPlaceholder = null;
        
        macroPattern = placeholderPattern;

        sb = new StringBuffer();
        
        macroMatcher = macroPattern.matcher(text);
        
        while (macroMatcher.find())
        {
            placeholder = macroMatcher.group(2);
               
                // The date placeholder goes to formatDate with group 5 as its pattern; every other
                // name goes to resolvePlaceholder.
                if(placeholder.equalsIgnoreCase(PdfSearchElement.decodeString("")))    {
                    
                    String dateFormat = macroMatcher.group(5);
                    
                    resolvedPlaceholder = formatDate(placeholder, dateFormat, pdfDocument); 
                }
                else {
                         resolvedPlaceholder = resolvePlaceholder(placeholder, pdfDocument); 
                     }
                                
                // The custom handler runs only for an empty result, not for null, so known
                // placeholders with no value are not passed on. It receives the same page number
                // resolvePlaceholder used.
                if(customHandler != null && resolvedPlaceholder != null && resolvedPlaceholder.equals("") ) {
                    resolvedPlaceholder = customHandler.onCustomPlaceHolder(placeholder, (PdfDocument) pdfDocument, pageOverride != 0 ? pageOverride : pdfDocument.pageTree.pageCnt);
                    
                }
                
                // Null from either source becomes empty text.
                if(resolvedPlaceholder == null) 
                    resolvedPlaceholder = "";
                
                // With a non-empty group 1, the resolved value is not inserted. The output gets
                // group(1).length() - 1 tildes, followed by the matched text after its first
                // group(1).length() characters; e.g. a three-character group 1 gives two tildes.
                if(macroMatcher.group(1) == null || macroMatcher.group(1).equals(""))
                {    
                   // Runs a pattern replacement over the resolved value before splicing it in;
                   // appendReplacement itself reads $ and backslash in its argument as group
                   // references and escapes.
                   String rep = resolvedPlaceholder.replaceAll(PdfAction.decodeString(""), PdfSearchElement.decodeString(""));
                   macroMatcher.appendReplacement(sb, rep);
                }
                else {
                         
                        if(isEmpty(macroMatcher.group(1)))
                        {
                          StringBuffer buffer = new StringBuffer();
                          macroMatcher.appendReplacement(sb, buffer.append(tildeRun(macroMatcher.group(1))).append(resolvedPlaceholder).toString());
                        }
                        else macroMatcher.appendReplacement(sb, new StringBuffer().insert(0,tildeRun(macroMatcher.group(1))).append(PlaceholderResolver.substringFrom(macroMatcher.group(0),macroMatcher.group(1).length())).toString());

                }
            
                  
        }
       
        // Copies the text after the last match; with no match, sb ends up equal to the input.
        macroMatcher.appendTail(sb);   
        resolvedPageNoPlaceholdersAndMacros = sb.toString();
        
        return resolvedPageNoPlaceholdersAndMacros;
        
    }
    
    /**
     * Formats the current time at the moment of the call. A null or empty pattern uses
     * SimpleDateFormat's default pattern for the locale, and an invalid pattern makes the
     * constructor throw IllegalArgumentException.
     */
    private static String formatDate(String placeholder, String auxiliary1, PdfStdDocument pdfDocument) {
    String s;
   
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat formatter;      
    if(auxiliary1 == null || auxiliary1.equals(""))
        formatter = new SimpleDateFormat();
    else formatter = new SimpleDateFormat(auxiliary1);   
    s = formatter.format(calendar.getTime());    
    return s;   
    }
    
    /**
     * Returns a.length() - 1 tildes: length 3 gives two, and length 1 or 0 gives none.
     */
    private static  String tildeRun(String a)  {  
     
        StringBuffer buffer = new StringBuffer();
        
         for (int i = 0; i < (double)(a.length() -1); i++) 
         {
             buffer.append('~');
         }
          
        return buffer.toString();
        
    }
    
    
}
