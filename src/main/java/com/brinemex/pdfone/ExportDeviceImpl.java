/*
 * Walks a page's content stream, and any form XObjects it uses, without painting anything. It
 * measures each text-showing operation against a list of redact regions and rewrites that
 * operation's bytes so that covered glyphs become position offsets of the same width. Path, clip
 * and image callbacks do nothing, so only text affects the output. startProcessing creates a
 * scratch Graphics2D whose transform mirrors the text matrix, then runs the page processor.
 * showText parses the operand into characters plus TJWidthArray, and renderText or renderType3Text
 * advances per glyph, tests its device bounds and hands replacement bytes to the reader on top of
 * contentStack. drawFormXObject runs a form's stream through a nested processor and swaps in the
 * rewritten bytes.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Reads and changes text state inherited from PdfContext, such as matrix, FTRmMatrix,
 * TJWidthArray, textWidth and the spacing values, so these methods pass much of their data through
 * those fields rather than through parameters.
 */
class ExportDeviceImpl extends PdfContext{

    /**
     * RedactRegion entries from the caller, scanned in list order by both isInsideRedactRegions
     * overloads; their bounds are compared against glyph bounds already mapped through the
     * graphics transform.
     */
    private ArrayList redactRegions;
    /**
     * Graphics of scratchImage; its transform is kept in step with matrix so that text outlines
     * can be mapped into the same space as the redact regions; null before startProcessing and
     * after dispose.
     */
    private Graphics2D graphics;
    /**
     * Readers of the form streams currently being processed, innermost on top; when it is empty,
     * text rewrites go to the page processor's reader instead.
     */
    Stack contentStack;
    /**
     * Processor for the page's own content; its contentReader receives rewrites for text that is
     * not inside a form.
     */
    ContentStreamProcessor pageState;
    /**
     * Values are cast to PdfTextLine in endOfPage; the shown code only reads this map.
     */
    TreeMap formStates;
    private BufferedImage scratchImage;
    /**
     * Passed back unchanged as the first argument of every onRenderError call.
     */
    private Object pendingObject;

    /**
     * Only stores its collaborators and builds the page processor; nothing is parsed until
     * startProcessing, which must run before any drawing callback.
     */
    ExportDeviceImpl(int pageno, ArrayList redactRegions, PdfDocument document,
                     PdfRenderErrorHandler errorListener, Object errorData)
            throws PdfException, IOException {
        super(pageno, document);
        this.redactRegions = redactRegions;
        this.renderErrorHandler = errorListener;
        this.pendingObject = errorData;
        this.pageState = new ContentStreamProcessor(this, this.page);
        // Inline image data is skipped by the page processor, which matches drawInlineImage doing
        // nothing here.
        this.pageState.skipInlineImages = true;
        formStates = new TreeMap();
        contentStack = new Stack();
    }

    /**
     * Must be called once, before anything else: it creates the Graphics2D that showText,
     * renderText and the redaction tests dereference, and only then starts the page render that
     * drives every other callback.
     */
    public void startProcessing() {
         initRenderState();
         // The image only carries a Graphics2D for transforms and font metrics; nothing is drawn
         // into it, so a 10 by 10 RGB buffer is enough.
         scratchImage = new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
         graphics=scratchImage.createGraphics();
         pageState.render();
    }

    /**
     * Releases the scratch graphics and image; calling it before startProcessing would dereference
     * the null graphics field.
     */
    public void dispose() {
         graphics.dispose();
         scratchImage.flush();
         graphics = null;
         scratchImage = null;
    }

    /**
     * Called at page end; asks each PdfTextLine stored in formStates to compute its text bounds,
     * and does nothing when the map is empty.
     */
    public void endOfPage(){
        if (formStates.isEmpty() == false){
            Iterator iterator = formStates.values().iterator();
            PdfTextLine pdfTextLine = null;
            while(iterator.hasNext()){
                pdfTextLine = (PdfTextLine) iterator.next();
                pdfTextLine.computeTextBounds();
            }
        }
    }

    /**
     * Clipping, path construction and path painting are accepted and ignored, because the
     * redaction pass only measures text.
     */
    public void clipPath() {}
    public void clipPathUsingNonZeroWindingRule() {}
    public void clipPathUsingEvenOddRule() {}

    public void strokePath(String operator) {}
    public void fillPath() {}
    public void closePath() {}
    public void fillPathUsingEvenOddRule() {}

    public void fillStrokePathUsingNonZeroWindingRule() {}
    public void fillStrokePathUsingEvenOddRule() {}
    public void closeFillStrokePathUsingNonZeroWindingRule() {}
    public void closeFillStrokePathUsingEvenOddRule() {}
    public void moveTo(float x, float y) {}
    public void lineTo(float x, float y) {}
    public void curveTo_v(float x2, float y2, float x3, float y3) {}
    public void curveTo_y(float x1, float y1, float x3, float y3) {}
    public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3) {}
    public void rectangleTo(double x, double y, double w, double h) {}

    /**
     * Pattern, inline image and image XObject callbacks are no-ops as well, so images pass through
     * the content unchanged.
     */
    public void setGraphicsPattern(PdfDict resources, byte[] patternStream, PdfTilingPattern patternCell) throws IOException, PdfException {}

    public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {}

    /**
     * Errors are dropped silently when no handler was supplied; otherwise the handler receives the
     * pendingObject given to the constructor.
     */
    public void sendRenderError(Throwable renderError) {
        if(this.renderErrorHandler != null) {
            this.renderErrorHandler.onRenderError(this.pendingObject, renderError);
        }
    }

    public void drawImageXObject(PdfStream imageStream, boolean isInline) throws IOException, PdfException {}

    /**
     * Lays out one text-showing operand: it parses the string into characters and offsets, runs
     * the Type 3 or the general glyph loop, and leaves FTRmMatrix advanced past the shown text
     * while matrix and graphics return to their earlier transform.
     */
    public void showText(String text, String operator) throws PdfException, IOException{
        // For the operator matched here, the text line is first moved by the leading, before
        // anything is shown.
        if(operator.equals(""))
            processTransformation_SingleQuote();
        // matrix is swapped for the text rendering matrix during layout; the per-glyph
        // translations land on that copy, which is stored back into FTRmMatrix at the end.
        AffineTransform lastM = (AffineTransform)this.matrix.clone();
        // render text in the frame of the text rendering matrix
        this.matrix = (AffineTransform)FTRmMatrix.clone();

        graphics.setTransform(this.matrix);

        // A character map is built only for bold type 4 fonts; the CID encoder fills it while
        // decoding, and renderText later uses it to re-encode the characters that survive
        // redaction.
        HashMap charMap = null;
        if(((ViewerFont)pdfViewerFont).isBold && pdfViewerFont.fontType == 4){
            charMap = new HashMap();
            text=getActualtext(text,charMap);

        }else
            text=getActualtext(text,null);

        // Type 3 glyphs are measured in glyph space by renderType3Text; every other font type uses
        // renderText.
        if(pdfViewerFont.fontType == 3) {
            // Offsets and spacing are applied to Type 3 text when the operator matches the
            // compared constant or when character or word spacing is non-zero; otherwise
            // renderType3Text treats every offset and spacing as zero.
            boolean doPreTransformation = operator.equals("") || TcCharSpace != 0 || wordSpace != 0;
            if(!doPreTransformation && (operator.equals("") || operator.equals("")))
                doPreTransformation = false;
            renderType3Text(text, operator, doPreTransformation);
        } else
            renderText(text, operator, charMap);

        // Keeping the advanced matrix in FTRmMatrix lets the next show operation continue where
        // this one ended.
        this.FTRmMatrix = (AffineTransform)this.matrix.clone();
        this.matrix = (AffineTransform)lastM.clone();

        graphics.setTransform(this.matrix);

    }


    /**
     * Chooses the parser from the first character: '[' for an array, '(' for a literal string, '<'
     * for a hex string; any other first character gives an empty result. Every branch also resets
     * TJWidthArray. An empty text throws from charAt(0).
     */
    protected String getActualtext(String text, HashMap charMap) throws PdfException{
       String result = "";
       String pdfString = text;
       if(pdfString.charAt(0) == '['){
            for(int i=0;i<pdfString.length() && pdfString.charAt(i)!='(' && pdfString.charAt(i)!='<';i++);
            result = getTextFromSqrCurly(pdfString,charMap);
       } else
           if (pdfString.charAt(0) == '(')
                result = getTextFromCurly(pdfString, true,charMap);
           else
                if (pdfString.charAt(0) == '<')
                   result = getTextFromAngle(pdfString,true,charMap);

        return result;
    }

    /**
     * Scans an array operand between its outer brackets (index 1 up to length minus 2), gathering
     * literal strings with nested-parenthesis counting and escapes, hex strings, and the numbers
     * between them. It returns all the characters joined together and fills TJWidthArray so that
     * slot k+1 holds the offset for character k. When the strings decode to AB and C, [(AB) -120
     * (C)] yields the list 10,0,-120,0 and the array 10,0,-120,0,0, so B carries the -120.
     */
    protected  String getTextFromSqrCurly(String text,HashMap charMap) throws PdfException {
        String temp = "";
        String pdfString = text;
        String TJarrayStr = "";
        boolean stringFound = false;
        int openBrackets = 0;
        int temp2Length = 0;
        ArrayList widthList = new ArrayList();
        // Slot 0 is a leading entry; renderText turns TJWidthArray[0] into an initial shift of
        // -value/1000 times fontSize, which is -0.12 for this 10 at size 12.
        widthList.add(new Float(10));
        int i = 1;
        int num = pdfString.length() - 1;
        while (i < num) {
            if(pdfString.charAt(i) == '('){
                stringFound = true;
                openBrackets++;
                // Only the outermost '(' opens a string; any deeper '(' is kept as a literal
                // character and counted.
                if(openBrackets>1){
                    temp = temp+pdfString.charAt(i);
                    temp2Length++;
                }
                i++;
                continue;
            }
            // A backslash consumes the next character: f, b, r and n become control characters, a
            // digit starts an octal code, and any other character is appended as itself.
            if (pdfString.charAt(i)== '\\') {
                //Print the value after escape character
                i++;
                if(pdfString.charAt(i)=='f'){
                    temp = temp+'\f';
                }else if(pdfString.charAt(i)=='b'){
                    temp = temp+'\b';
                }else if(pdfString.charAt(i)=='r'){
                    temp = temp+'\r';
                }else if(pdfString.charAt(i)=='n'){
                    temp = temp+'\n';
                }else if(Character.isDigit(pdfString.charAt(i))){
                    //Read up to 3 digits in octal format
                    int j = i + 1;
                    // Reads at most three digits starting at i; for \101 the digits 101 in base 8
                    // give 65, which is 'A', and i is left on the last digit so that the shared
                    // i++ below moves past it.
                    while (j < pdfString.length() && j - i < 3 && Character.isDigit(pdfString.charAt(j)))
                        j++;
                    String octalChar = String.valueOf((char)Integer.parseInt(pdfString.substring(i, j), 8));
                    i = j - 1;
                    temp = temp+octalChar;
                } else{
                    temp = temp+pdfString.charAt(i);
                }
                i++;
                temp2Length++;
                continue;
            }
            if(pdfString.charAt(i) == ')'){
                openBrackets--;
                i++;
                // Only when the outermost ')' closes is the gathered text decoded; a ')' at a
                // deeper level is appended literally further down.
                if(openBrackets == 0){
                    //Render the string
                    String stringText = getTextFromCurly(PdfTextFontInfo.decode("")+temp+PdfGraphicsState.decode(""), false,charMap);
                    if(stringText.equals(""))
                        stringText = String.valueOf('\uFFFF');
                    temp2Length = stringText.length();
                    TJarrayStr = TJarrayStr+stringText;
                    temp = "";
                    stringFound = false;
                    //So this check of closing ']' is required to process index
                    if (pdfString.charAt(i) != ']'){
                        //Make entries corresponding to this string
                        for(int j=0;j<temp2Length;j++)
                           widthList.add(new Float(0));
                        String temp2 ="";

                        //get the relative offset that follows the string
                        while (pdfString.charAt(i) != '(' && pdfString.charAt(i) != '<' && i<num) {
                            temp2 = temp2 + pdfString.charAt(i);
                            i++;
                        }
                        // A number replaces the zero of the string's last character, so the offset
                        // applies after that character; with no number, an extra zero is inserted
                        // before the last entry instead.
                        if (!temp2.trim().equals("") && !temp2.trim().equals(PdfTextFontInfo.decode(""))) {
                            //the offset replaces the last entry added for this string
                            widthList.remove(widthList.size() - 1);
                            widthList.add(new Float(Float.parseFloat(temp2)));
                        } else {
                            // add a '0' to the width list at current index
                            widthList.add(widthList.size() - 1, new Float(0));
                        }
                        temp2Length = 0;
                    }
                    continue;
                }
                temp = temp+pdfString.charAt(i-1);
                temp2Length++;
                continue;
            }
            // A hex string inside the array is copied through its closing '>' and decoded without
            // touching TJWidthArray; i is left on the '>'.
            if((pdfString.charAt(i) == '<') && !stringFound){
                StringBuffer hexStrBuff = new StringBuffer();
                hexStrBuff.append(pdfString.charAt(i++));
                while (pdfString.charAt(i) != '>') {
                    hexStrBuff.append(pdfString.charAt(i++));
                }
                hexStrBuff.append(pdfString.charAt(i));
                //convert the hex string
                String hexText = getTextFromAngle(hexStrBuff.toString(), false,charMap);
                temp2Length = hexText.length();
                TJarrayStr = TJarrayStr+hexText;

                // Same width handling as for literal strings, except that the scan for the offset
                // also stops at ']'.
                if (pdfString.charAt(i) != ']') {
                    i++;
                    //Make entries corresponding to this string
                    for (int k = 0; k < temp2Length; k++) {
                        widthList.add(new Float(0));
                    }
                    String temp2 = "";

                    //get the relative offset that follows the string
                    while (pdfString.charAt(i) != '(' && pdfString.charAt(i) != '<' && pdfString.charAt(i) != ']') {
                        temp2 = temp2 + pdfString.charAt(i);
                        i++;
                    }
                    if (!temp2.trim().equals("")) {
                        //the offset replaces the last entry added for this string
                        widthList.remove(widthList.size() - 1);
                        widthList.add(new Float(Float.parseFloat(temp2)));
                    }
                    else
                    {
                        widthList.add(widthList.size() - 1, new Float(0));
                    }
                    temp2Length = 0;
                }
                continue;
            }
            // Characters outside any string, such as spaces, are skipped here; inside a string
            // they are gathered into temp.
            if (stringFound) {
                //Add the character to the temp string
                temp = temp + pdfString.charAt(i);
                temp2Length++;
            }
            i++;
        }

        // Adds the zeros for the final string, whose entries were not added because ']' followed
        // it directly.
        if(temp2Length > 0 ){
            for(int j=0; j<temp2Length; j++)
               widthList.add(new Float(0));
        }

        if(widthList!=null){
           // The array is one slot longer than the list, and that last slot stays 0.
           TJWidthArray = new float [widthList.size()+1];
           for(int k=0,size=widthList.size();k<size;)
              TJWidthArray[k] = ((Float) widthList.get(k++)).floatValue();
        }
        else
            TJWidthArray = new float [TJarrayStr.length()];
        return TJarrayStr;

    }

    /**
     * Returns the content between the first and last character as it stands, escapes included,
     * unless the font is bold and of type 4, in which case the CID encoder maps it and fills
     * charMap. With createWidthArray set, TJWidthArray becomes length+1 zeros, so a plain string
     * gets no offsets. Input shorter than two characters makes substring throw.
     */
    protected String getTextFromCurly(String text, boolean createWidthArray,HashMap charMap) throws PdfException {
        String pdfString = text;
        String result = "";
        String cidEncodedText = "";

        cidEncodedText = pdfString.substring(1, pdfString.length()-1);

        if(((ViewerFont)pdfViewerFont).isBold && pdfViewerFont.fontType == 4) {
            if(pdfViewerFont.hasFontProcessorFont())
                result = ((CidFontEncoder)pdfViewerFont).getCIDTextForEmbFont(cidEncodedText, false, charMap);
            else
                result = ((CidFontEncoder)pdfViewerFont).getCIDTextForNonEmbFont(cidEncodedText, false, charMap);
        }else result = cidEncodedText;

        if(createWidthArray)
            TJWidthArray = new float[result.length()+1];
        return result;
    }

    /**
     * Removes spaces, tabs and newlines from the whole operand. Bold type 4 fonts pass the hex
     * text to the CID encoder; otherwise each pair of hex digits after the '<' becomes one
     * character from 0 to 255. A non-hex digit makes Integer.parseInt throw NumberFormatException.
     */
    protected String getTextFromAngle(String text,boolean createWidthArray,HashMap charMap)	throws PdfException {
        String pdfString = text;
        String cidEncodedText = "";
        char stringField;

        // num comes from the length before whitespace is removed, so the loop below also stops at
        // the first '>' in the stripped text.
        int num=pdfString.length() - 1;
        int i=1;
        //strip white space from the hex string
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < pdfString.length(); k++) {
            if (((stringField = pdfString.charAt(k)) != ' ') && (stringField != '\t') && (stringField != '\n'))
                sb.append(stringField);
        }
        String stringHex = sb.toString();
        if(((ViewerFont)pdfViewerFont).isBold && pdfViewerFont.fontType == 4) {
            if(pdfViewerFont.hasFontProcessorFont())
              cidEncodedText = ((CidFontEncoder)pdfViewerFont).getCIDTextForEmbFont(stringHex, true, charMap);
            else
              cidEncodedText = ((CidFontEncoder)pdfViewerFont).getCIDTextForNonEmbFont(stringHex, true, charMap);
        }else{
            while(i<num && stringHex.charAt(i) != '>'){
                    String hexPair = "" + stringHex.charAt(i);
                    i++;
                    //if we encounter a '>' the last hex digit is padded with a '0'
                    if (stringHex.charAt(i) != '>')
                        hexPair = hexPair + stringHex.charAt(i);
                    else
                        hexPair = hexPair + '0';
                    int tempValue =  Integer.parseInt(hexPair, 16);
                    i++;
                    cidEncodedText = cidEncodedText + (char) tempValue;
            }
       }

        if(createWidthArray)
            TJWidthArray = new float[cidEncodedText.length()+1];
        return cidEncodedText;
    }

    /**
     * Moves to the start of the next line: it starts from lastTd_GState when one is recorded,
     * otherwise from the current matrix, and translates y by textLead as stored (with -14, y goes
     * to y - 14). The result becomes both the new line start and the text rendering matrix.
     */
    protected void processTransformation_SingleQuote (){
        AffineTransform tmpM = AffineTransform.getTranslateInstance(0.0f,textLead);
        if(lastTd_GState != null)
            this.matrix = (AffineTransform)lastTd_GState.clone();
        this.matrix.concatenate(tmpM);
        lastTd_GState = (AffineTransform)this.matrix.clone();
        FTRmMatrix = (AffineTransform)this.matrix.clone();
    }

/**
 * Advances the text matrix glyph by glyph. Each advance is delta = (width - offset) / 1000 times
 * fontSize, plus character spacing, then times the horizontal scale when that is non-zero. Each
 * glyph is tested for redaction before the advance. If any glyph is covered, the current operation
 * is rewritten in the active reader. For example, width 500, offset -120, size 12, spacing 0 and
 * scale 1 give 620/1000 × 12 = 7.44.
 */
protected void renderText(String pdfString, String newlineOp, HashMap charMap) throws PdfException, IOException {

    int abscd = pdfViewerFont.firstCharCode;
    float curwordSpace = wordSpace;
    float curCharSpace = this.TcCharSpace;

    //Translate matrix by the width of the text shown before the cm operator
   if (this.is_cm_after_BT && !newlineOp.equals("")) {
       AffineTransform tmp = null;
       if(pdfViewerFont.encodingMode == 5){ // vertical writing mode
           tmp = AffineTransform.getTranslateInstance(0.0, (double)(this.textWidth));
           this.matrix.concatenate(tmp);
           graphics.transform(tmp);
       }else{
           tmp = AffineTransform.getTranslateInstance((double)(this.textWidth), 0.0);
           this.matrix.concatenate(tmp);
           graphics.transform(tmp);
       }
       is_cm_after_BT = false;
   }

   // textWidth is reset here and then totals this call's advances, so the next call can use it as
   // the width of the text shown before.
   this.textWidth = 0;
   float xAxis=TJWidthArray[0];
   float shift;
   // For rotated text the size is negated, so the shift and every later advance run in the
   // opposite direction.
   if(this.isRotatedText){ // text_render_matrix for rotated text draws -0toN of string
       shift = -xAxis / 1000f * -fontSize;
   } else { //horizontal
       shift = -xAxis / 1000f * fontSize;
   }

   // This initial shift is applied to matrix only; graphics is not transformed by it.
   AffineTransform tmp = null;
   if(pdfViewerFont.encodingMode == 5){
       tmp = AffineTransform.getTranslateInstance(0.0, (double)(shift));
       matrix.concatenate(tmp);
   }else{
       tmp = AffineTransform.getTranslateInstance(shift, 0.0);
       matrix.concatenate(tmp);
   }

   // An empty string still applies the shift above but produces no rewrite.
   if(pdfString.equals(""))
        return ;

    ArrayList widthList = new ArrayList();
    ArrayList redactedList = new ArrayList();
    boolean isRedaction = false;
    float redactedWidth = 0;
    // Non-embedded fonts are measured with jFont; createTextOutline later reads the font back from
    // graphics.
    if (!pdfViewerFont.hasFontProcessorFont()) {
        graphics.setFont(jFont);
    }
    for (int currentIndex=0; currentIndex < pdfString.length(); currentIndex++) {
        float tIndex = 0;
        float glyphWidth = 0;
        float delta;
        String temp = String.valueOf(pdfString.charAt(currentIndex));
        String encodedChar = String.valueOf(pdfString.charAt(currentIndex));
        if(pdfString.charAt(currentIndex) == '\uFFFF'){
            //empty string - only the relative offset is applied
            if(pdfString.length() < TJWidthArray.length)
                tIndex = TJWidthArray[currentIndex+1];
            if(this.isRotatedText){
               delta = (glyphWidth-tIndex )/1000f * -fontSize;
            } else { //horizontal
               delta = (glyphWidth-tIndex )/1000f * fontSize;
            }

            if(this.TzHorizontalScale != 0)
                delta = delta*this.TzHorizontalScale;

            if(pdfViewerFont.encodingMode == 5){
                tmp = AffineTransform.getTranslateInstance(0.0, delta);
               matrix.concatenate(tmp);
            }else{
               tmp = AffineTransform.getTranslateInstance(delta, 0.0);
               matrix.concatenate(tmp);
            }

            graphics.transform(tmp);

            this.textWidth += delta;
           continue;
        }

        if(pdfString.length() < TJWidthArray.length)
            tIndex = TJWidthArray[currentIndex+1];
        int ascval = encodedChar.charAt(0);
        // Type 4 widths come from codeTable3 indexed by the character code. The font's default
        // glyphWidth is used when the table is missing, the code is out of range, or the entry
        // holds the Integer.MIN_VALUE marker.
        if(this.pdfViewerFont.fontType == 4){
               char codechr = pdfString.charAt(currentIndex);
               if(((ViewerFont)pdfViewerFont).codeTable3 == null || codechr < 0 || codechr >= ((ViewerFont)pdfViewerFont).codeTable3.length ){
                    glyphWidth = ((ViewerFont)pdfViewerFont).glyphWidth;
               }else if((glyphWidth = ((ViewerFont)pdfViewerFont).codeTable3[codechr]) == Integer.MIN_VALUE){
                    glyphWidth = ((ViewerFont)pdfViewerFont).glyphWidth;
               }
       }else
           if(pdfViewerFont.fontType == 1 && !pdfViewerFont.hasFontProcessorFont()
              && !pdfViewerFont.baseFontName.equalsIgnoreCase(PdfGraphicsState.decode("")) && !pdfViewerFont.baseFontName.equalsIgnoreCase("")
              && pdfViewerFont.firstCharCode == 32 && ((ViewerFont)pdfViewerFont).codeTable3.length == 315)
           {
                  int nonEmbWidth;
                  if((nonEmbWidth = ((NonEmbeddedFont)(pdfViewerFont)).getWidthForForNonEmbChar(pdfString.charAt(currentIndex))) != -1){
                      glyphWidth = nonEmbWidth;
                  }else{
                      if(ascval < 0){
                            ascval = 129 - Math.abs(ascval) + 127;
                      }
                      // The table index is the distance between the code and firstCharCode: code
                      // 65 with first code 32 gives 33, and code 30 gives 2. An index past the
                      // table uses fontFlags as the width.
                      int num;
                      if(ascval >= abscd){
                          num = ascval - abscd;
                      }else{
                          num = abscd - ascval;
                      }
                     if(((ViewerFont)pdfViewerFont).codeTable3 != null && num < ((ViewerFont)pdfViewerFont).codeTable3.length)
                         glyphWidth = ((ViewerFont)pdfViewerFont).codeTable3[ num ];
                     else{
                         glyphWidth = pdfViewerFont.fontFlags;
                     }
                  }
           }else
            {
                if(ascval < 0 ){
                    ascval = 129 - Math.abs(ascval) + 127;
                }
                int num;
                if(ascval >= abscd){
                      num = ascval - abscd;
                }else{
                      num = abscd - ascval;
                }

               if(((ViewerFont)pdfViewerFont).codeTable3 != null && num < ((ViewerFont)pdfViewerFont).codeTable3.length)
                    glyphWidth = ((ViewerFont)pdfViewerFont).codeTable3[ num ];
               else
            	   glyphWidth = pdfViewerFont.fontFlags;
            }

         // The same advance formula as for the placeholder, plus character spacing, which is added
         // after scaling by the size.
         if(this.isRotatedText){
             delta = ((glyphWidth-tIndex)/1000f) * -fontSize +  curCharSpace;
         }else{
             delta = ((glyphWidth-tIndex)/1000f) * fontSize +  curCharSpace;
         }

        // Word spacing is added only when the character equals the fixed string compared here.
        if(temp.equals(PdfTextFontInfo.decode("")))
            delta += curwordSpace;

        if(this.TzHorizontalScale != 0)
            delta = delta*this.TzHorizontalScale;
        // jFont is tried first; fontProcessorFont is used only when there is no jFont. Both tests
        // see delta as the glyph's advance.
        if(jFont != null)
            isRedaction = drawBaseLine(temp,delta);
        else
            if(fontProcessorFont != null)
                isRedaction = drawBaseLineUsingFontProcessorFont(temp,delta);

        // matrix and graphics are both moved by delta, so the next glyph's outline is tested at
        // its own position.
        if(this.pdfViewerFont.encodingMode == 5){
              tmp = AffineTransform.getTranslateInstance(0.0, delta);
             matrix.concatenate(tmp);
              graphics.transform(tmp);
        }else{
               tmp = AffineTransform.getTranslateInstance(delta, 0.0);
               matrix.concatenate(tmp);
              graphics.transform(tmp);
        }
        this.textWidth += delta;
        // A covered glyph records its full advance in thousandths of an em: width minus offset
        // plus character spacing, plus word spacing for ' '. A glyph that is not covered keeps its
        // original offset.
        if(isRedaction){
            redactedList.add(new Integer(currentIndex));
            float replacementDelta = glyphWidth-tIndex+ curCharSpace;
            if(pdfString.charAt(currentIndex) == ' ')
                replacementDelta += curwordSpace;
            redactedWidth    =   redactedWidth + replacementDelta;
            widthList.add(new Float(replacementDelta));
        }else widthList.add(new Float(tIndex));
      }

    // Rewrites go to the reader of the innermost form stream when one is active, otherwise to the
    // page's reader.
    BufferedContentReader br;
    if(contentStack.isEmpty()){
        br = (BufferedContentReader)pageState.contentReader;//page content
    }else
        br = (BufferedContentReader)contentStack.peek();//form stream currently being processed
    if(redactedList.size() > 0){
      // When every character is covered, the whole operation becomes one negative offset: two
      // glyphs of width 500 with no offset or spacing give -1000.0 placed between the fixed
      // strings.
      if(redactedList.size() == pdfString.length()){
              //the whole string is redacted - only its width is kept
              if(!newlineOp.equals("") && !newlineOp.equals("")){
                 br.replaceCurrentTextWithRedactedBytes((PdfGraphicsState.decode("")+String.valueOf(-redactedWidth)+PdfTextFontInfo.decode("")).getBytes());
                 return;
              }
              br.replaceCurrentTextWithRedactedBytes((PdfGraphicsState.decode("")+String.valueOf(-redactedWidth)+PdfTextFontInfo.decode("")).getBytes());
              return;
      }
      // With a character map (bold type 4 fonts), each surviving character is written back through
      // the map. A run of covered characters is summed and written as one negative offset just
      // before the next surviving character: for ABC with B covered at 600, the output has A, then
      // -600.0, then C.
      if(charMap != null){
        StringBuffer sb = new StringBuffer();
        if(!newlineOp.equals("") && !newlineOp.equals(""))
            sb.append(PdfTextFontInfo.decode(""));
        else
            sb.append(PdfGraphicsState.decode(""));
        float redactedWidthComp = 0;
        float delta = 0;
        for(int len = 0;len<pdfString.length();len++){
              delta = ((Float) widthList.get(len)).floatValue();
              if(redactedList.contains(new Integer(len))){
                  redactedWidthComp += delta; //keeps track of the width of redacted characters
                  delta = 0;
              }else{
                  if(redactedWidthComp != 0){ // append previous offset value
                      sb.append(PdfGraphicsState.decode(""));
                      sb.append(String.valueOf(redactedWidthComp *-1));
                      redactedWidthComp = 0;
                      sb.append(PdfTextFontInfo.decode(""));
                  }
                  String mapped;
                  // A character whose mapped string is empty adds nothing but still passes on its
                  // offset.
                  if(!(mapped = (String) charMap.get(String.valueOf(pdfString.charAt(len)))).equals(""))
                      sb.append(mapped);
                  // A surviving character's non-zero offset follows it, and a separator is added
                  // unless it is the last character.
                  if(delta != 0){
                     sb.append(PdfGraphicsState.decode(""));
                     sb.append(String.valueOf(delta));
                     if(len+1 != pdfString.length())
                         sb.append(PdfTextFontInfo.decode(""));
                  }
              }
        }
        // How the output is closed depends on its last character and on whether the last offset
        // was zero; a trailing run of covered characters is written as the final offset.
        if(sb.toString().charAt(sb.length()-1) != '>' && delta == 0)
            sb.append(PdfGraphicsState.decode(""));
        if(redactedWidthComp != 0){
            sb.append(String.valueOf(redactedWidthComp *-1));
            redactedWidthComp = 0;
        }
        sb.append(PdfTextFontInfo.decode(""));
        try{
          // The bytes are produced with a fixed charset name; UnsupportedEncodingException is
          // turned into a PdfException.
          br.replaceCurrentTextWithRedactedBytes( sb.toString().getBytes(PdfGraphicsState.decode("")) );
          return;
         }catch(UnsupportedEncodingException e){
             throw new PdfException(PdfTextFontInfo.decode(""));
         }
      }
        StringBuffer sb = new StringBuffer();
        if(!newlineOp.equals("") && !newlineOp.equals(""))
            sb.append(PdfTextFontInfo.decode(""));
        else
            sb.append(PdfGraphicsState.decode(""));
        float redactedWidthComp = 0;
        float delta = 0;
        for(int len = 0;len<pdfString.length();len++){
              delta = ((Float) widthList.get(len)).floatValue();
              if(redactedList.contains(new Integer(len))){
                  redactedWidthComp += delta; //keeps track of the width of redacted characters
                  delta = 0;
              }else{
                  if(redactedWidthComp != 0){ // append previous offset value
                      sb.append(PdfGraphicsState.decode(""));
                      sb.append(String.valueOf(redactedWidthComp *-1));
                      redactedWidthComp = 0;
                      sb.append(PdfTextFontInfo.decode(""));
                  }
                  char chr = pdfString.charAt(len);
                  switch (chr) {// encode special chars in PDF string
                      case '\b' : sb.append(PdfTextFontInfo.decode(""));break;
                      case '\n' : sb.append(PdfGraphicsState.decode(""));break;
                      case '\r' : sb.append(PdfTextFontInfo.decode(""));break;
                      case '(' : sb.append(PdfTextFontInfo.decode(""));break;
                      case ')' : sb.append(PdfGraphicsState.decode(""));break;
                      case '\\' : sb.append(PdfGraphicsState.decode(""));break;
                      case '\uFFFF' : break;
                      default    :  sb.append(chr);
                  }
                  if(delta != 0){
                     sb.append(PdfGraphicsState.decode(""));
                     sb.append(String.valueOf(delta));
                     if(len+1 != pdfString.length())
                         sb.append(PdfTextFontInfo.decode(""));
                  }
              }
        }
        // The closing text is added when the output does not end in ')' or ends with the fixed
        // string checked here, and only when the last offset was zero.
        if((sb.toString().charAt(sb.length()-1) != ')' || sb.toString().endsWith(PdfGraphicsState.decode(""))) && delta == 0)
            sb.append(PdfTextFontInfo.decode(""));
        if(redactedWidthComp != 0){
            sb.append(String.valueOf(redactedWidthComp *-1));
            redactedWidthComp = 0;
        }
        sb.append(PdfGraphicsState.decode(""));

        try{
          br.replaceCurrentTextWithRedactedBytes( sb.toString().getBytes(PdfTextFontInfo.decode("")) );
          return;
         }catch(UnsupportedEncodingException e){
             throw new PdfException(PdfGraphicsState.decode(""));
         }
    }

    }

    /**
     * Measures Type 3 glyphs in glyph space. The transform is built from an optional 180-degree
     * flip, then the font matrix, then fontSize, and is captured once as glyphSpace. Each glyph's
     * box is placed by the running textWidth within that fixed frame. Text and graphics state are
     * saved before and restored after, so the caller's matrix is unchanged. The rewrite then
     * follows the same rules as renderText.
     */
    protected void renderType3Text(String pdfString, String newlineOp, boolean applySpacing) throws PdfException, IOException {
        if(pdfString.equals(""))
            return;
        int abscd = this.pdfViewerFont.firstCharCode;
        Type3Font type3Font = (Type3Font) this.pdfViewerFont;
        double[] fontMatrix = type3Font.getFontMatrix();
        float curwordSpace;
        float curCharSpace;
        if(applySpacing){
            curwordSpace = this.wordSpace;
            curCharSpace = TcCharSpace;
        }else{
            curwordSpace = 0;
            curCharSpace = 0;
        }
        this.textWidth = 0;
        saveType3TextState();
        saveGraphicsState();
        if(this.isRotatedText)
            updateCM(-1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f);
        updateCM((float) fontMatrix[0], (float) fontMatrix[1], (float) fontMatrix[2], (float) fontMatrix[3], (float) fontMatrix[4], (float) fontMatrix[5]);
        updateCM(fontSize, 0.0f, 0.0f, fontSize, 0.0f, 0.0f);
        graphics.setTransform(this.matrix);
        AffineTransform glyphSpace = graphics.getTransform();
        float maxGlyphAscent = 0;
        ArrayList widthList = new ArrayList();
        ArrayList redactedList = new ArrayList();
        float redactedWidth = 0;
        for(int currentIndex = 0; currentIndex < pdfString.length(); currentIndex++){
            char codechr = pdfString.charAt(currentIndex);
            // The tallest glyph ascent in the string is tracked in maxGlyphAscent.
            float glyphAscent = type3Font.getGlyphAscent(codechr);
            if(glyphAscent > maxGlyphAscent)
                maxGlyphAscent = glyphAscent;
            float tIndex;
            // Offsets are used only when spacing applies, and the offset is divided by the font's
            // scale factor to bring it into glyph units.
            if(applySpacing && pdfString.length() < TJWidthArray.length)
                tIndex = TJWidthArray[currentIndex+1];
            else
                tIndex = 0;
            int num;
            if(codechr >= abscd)
                num = codechr - abscd;
            else
                num = abscd - codechr;
            float glyphWidth;
            if(((ViewerFont)this.pdfViewerFont).codeTable3 != null && num < ((ViewerFont)this.pdfViewerFont).codeTable3.length)
                glyphWidth = ((ViewerFont)this.pdfViewerFont).codeTable3[num];
            else
                glyphWidth = this.pdfViewerFont.fontFlags;
            float delta;
            // Character and word spacing are converted to glyph units as value × 1000 / scale
            // factor; for rotated text the glyph width and offset term is negated.
            if(this.isRotatedText)
                delta = (glyphWidth - tIndex / type3Font.getScaleFactor()) * -1.0f + curCharSpace * 1000.0f / type3Font.getScaleFactor();
            else
                delta = (glyphWidth - tIndex / type3Font.getScaleFactor()) * 1.0f + curCharSpace * 1000.0f / type3Font.getScaleFactor();
            if(pdfString.charAt(currentIndex) == ' ')
                delta += curwordSpace * 1000.0f / type3Font.getScaleFactor();
            // The horizontal scale multiplies the advance with no zero check here, so a scale of 0
            // gives no advance at all.
            float advance = delta * TzHorizontalScale;
            this.textWidth += advance;
            updateCM(1.0f, 0.0f, 0.0f, 1.0f, advance, 0.0f);
            AffineTransform tmp = AffineTransform.getTranslateInstance(advance, 0.0);
            //glyph box in glyph space
            Rectangle2D.Double glyphBox;
            // The box spans from the glyph's start to its advance and reaches up by its ascent,
            // with height maxGlyphHeight. For rotated text it sits one more advance back, with its
            // top placed using maxGlyphHeight minus the ascent.
            if(this.isRotatedText)
                glyphBox = new Rectangle2D.Double(textWidth - advance - advance, 0.0 - (type3Font.maxGlyphHeight - glyphAscent), advance, type3Font.maxGlyphHeight);
            else
                glyphBox = new Rectangle2D.Double(textWidth - advance, 0.0f - glyphAscent, advance, type3Font.maxGlyphHeight);
            // glyphSpace maps the box to device space before the rectangle test against the
            // regions.
            if(isInsideRedactRegions(glyphSpace.createTransformedShape(glyphBox).getBounds2D())){
                redactedList.add(new Integer(currentIndex));
                // The replacement width multiplies the glyph width by the scale factor, so it is
                // expressed in the same units as the operand's offsets.
                float replacementDelta = glyphWidth * type3Font.getScaleFactor() - tIndex + curCharSpace * 1000.0f / type3Font.getScaleFactor();
                if(pdfString.charAt(currentIndex) == ' ')
                    replacementDelta += curwordSpace * 1000.0f / type3Font.getScaleFactor();
                redactedWidth += replacementDelta;
                widthList.add(new Float(replacementDelta));
            }else
                widthList.add(new Float(tIndex));
            graphics.transform(tmp);
        }
        // Restores in the reverse order of the saves above; restoreType3TextState receives the
        // font matrix's first entry.
        restoreGraphicsState();
        restoreType3TextState(fontMatrix[0]);
        BufferedContentReader br = (BufferedContentReader) (contentStack.isEmpty() ? pageState.contentReader : contentStack.peek());
        if(redactedList.size() > 0){
            if(redactedList.size() == pdfString.length()){
                if(!newlineOp.equals("") && !newlineOp.equals("")){
                    br.replaceCurrentTextWithRedactedBytes((PdfGraphicsState.decode("")+String.valueOf(-redactedWidth)+PdfTextFontInfo.decode("")).getBytes());
                }else{
                    br.replaceCurrentTextWithRedactedBytes((PdfGraphicsState.decode("")+String.valueOf(-redactedWidth)+PdfTextFontInfo.decode("")).getBytes());
                }
            }else{
                StringBuffer sb = new StringBuffer();
                if(!newlineOp.equals("") && !newlineOp.equals(""))
                    sb.append(PdfTextFontInfo.decode(""));
                else
                    sb.append(PdfGraphicsState.decode(""));
                float redactedWidthComp = 0;
                float delta = 0;
                for(int len = 0; len < pdfString.length(); len++){
                    delta = ((Float) widthList.get(len)).floatValue();
                    if(redactedList.contains(new Integer(len))){
                        redactedWidthComp += delta;
                        delta = 0;
                    }else{
                        if(redactedWidthComp != 0){ // append previous offset value
                            sb.append(PdfGraphicsState.decode(""));
                            sb.append(String.valueOf(redactedWidthComp * -1));
                            redactedWidthComp = 0;
                            sb.append(PdfTextFontInfo.decode(""));
                        }
                        char chr = pdfString.charAt(len);
                        switch (chr) {// encode special chars in PDF string
                            case '\b' : sb.append(PdfTextFontInfo.decode(""));break;
                            case '\n' : sb.append(PdfGraphicsState.decode(""));break;
                            case '\r' : sb.append(PdfTextFontInfo.decode(""));break;
                            case '(' : sb.append(PdfTextFontInfo.decode(""));break;
                            case ')' : sb.append(PdfGraphicsState.decode(""));break;
                            case '\\' : sb.append(PdfGraphicsState.decode(""));break;
                            case '\uFFFF' : break;
                            default : sb.append(chr);
                        }
                        if(delta != 0){
                            sb.append(PdfGraphicsState.decode(""));
                            sb.append(String.valueOf(delta));
                            if(len + 1 != pdfString.length())
                                sb.append(PdfTextFontInfo.decode(""));
                        }
                    }
                }
                if((sb.toString().charAt(sb.length()-1) != ')' || sb.toString().endsWith(PdfGraphicsState.decode(""))) && delta == 0)
                    sb.append(PdfTextFontInfo.decode(""));
                if(redactedWidthComp != 0){
                    sb.append(String.valueOf(redactedWidthComp * -1));
                    redactedWidthComp = 0;
                }
                sb.append(PdfGraphicsState.decode(""));
                try{
                    br.replaceCurrentTextWithRedactedBytes(sb.toString().getBytes(PdfTextFontInfo.decode("")));
                }catch(UnsupportedEncodingException e){
                    throw new PdfException(PdfGraphicsState.decode(""));
                }
            }
        }
        // isTd_used is set after every non-empty Type 3 show, whether or not anything was covered.
        this.isTd_used = true;
    }

    /**
     * Tests one glyph of an embedded font against the regions. Its outline is built at size 50, or
     * at fontSize when that is larger, then scaled by the horizontal scale and, below 50, by
     * fontSize / 50: a 12-point glyph is built at 50 and scaled by 0.24. For rotated text, matrix
     * and graphics are flipped by -1, -1 during the test and restored at the end.
     */
    protected boolean drawBaseLineUsingFontProcessorFont(String obj,float xOffset) throws PdfException, IOException{
        boolean isRedaction = false;
        float yOffset = 0;
        AffineTransform savedMatrix=null;
        if(this.isRotatedText){
            savedMatrix = (AffineTransform)this.matrix.clone();
            matrix.scale(-1,-1);
            graphics.setTransform(this.matrix);
        }

        // Text rise moves the glyph vertically; it becomes the position (0, -rise) of the render
        // operation.
        yOffset = yOffset + textRise;
        if(dashPattern != null)
           setDashPattern(dashPattern, dashPhase);
        Shape str_outline;
        // This local size shadows the fontSize field, which still drives the later scaling.
        double fontSize = 50.0;
        if(this.fontSize > 50.0f){
            fontSize = this.fontSize;
        }
        double ascent = pdfViewerFont.fontProcessorFont.getAscent();
        double descent = pdfViewerFont.fontProcessorFont.getDescent();
        double units_per_em = pdfViewerFont.fontProcessorFont.getUnits_per_em();
        boolean outOfMemToLoadFont[]=new boolean[1];
        str_outline =  getOutlineUsingFontProcessorFont(obj, fontSize,units_per_em,outOfMemToLoadFont);

        if( str_outline != null){
            Shape str_outline_to_draw = str_outline;
            if(this.TzHorizontalScale != 1)
                str_outline_to_draw = ((GeneralPath)str_outline_to_draw).createTransformedShape(AffineTransform.getScaleInstance (this.TzHorizontalScale,1));
            if(this.fontSize < 50){
                AffineTransform shapeAt = AffineTransform.getScaleInstance(this.fontSize / 50.0, this.fontSize / 50.0);
                str_outline_to_draw= ((GeneralPath)str_outline_to_draw).createTransformedShape(shapeAt);
            }
            TextRenderOperation renderOp = new TextRenderOperation(obj, str_outline_to_draw, pdfViewerFont.fontName, pdfViewerFont.fontType, ((ViewerFont)pdfViewerFont).lastCharCode, this.fontSize, ascent, descent, units_per_em, (PdfBrush)pdfBrush.clone(), (PdfPen)pdfPen.clone(),new Point2D.Float(0,-yOffset),textRenderMode);
            isRedaction = isInsideRedactRegions(renderOp,xOffset);
        }

         // When the embedded font could not be loaded, a similar system font is used instead,
         // falling back to a fixed name when none is found. For a family whose name starts with
         // the fixed prefix, characters are remapped into the 0xF000 range, and any code above
         // 0xFF becomes 0xF097.
         if(outOfMemToLoadFont[0]){  //out of memory to load the emb font - so use a similar font
            String fontname = null;
             if(( fontname = getSimilarFont(fontName)) == null || fontname.trim().equals(""))
                 fontname = PdfTextFontInfo.decode("");
            Font jaFont = new Font(fontname, fontStyle , (int)this.fontSize );
            String obj1 = new String(obj);
                if (jaFont.getFamily().startsWith(PdfGraphicsState.decode(""))) {

                    StringBuffer str = new StringBuffer();
                    char c;
                    char newC;
                    char maxC = 0xFF;
                    for (int i = 0; i < obj1.length(); i++) {
                        c = obj1.charAt(i);
                        switch (c) {
                            case '8':
                                newC = 'O';
                                break;
                            case '4':
                                newC = 'P';
                                break;
                            case 'H':
                                newC = '\u00ea';
                                break;
                            case 'l':
                                newC = '\u0097';
                                break;
                            case 'n':
                                newC = '\u00a2';
                                break;
                            case 'u':
                                newC = '\u00ae';
                                break;
                            case 'v':
                                newC = '\u00e4';
                                break;
                            case '\u0095':
                                newC = '\u0097';
                                break;
                            default:
                                newC = c;
                        }
                        if (newC > maxC) {
                            newC = '\u0097';
                        }
                        newC = (char) (newC | 0xF000);
                        str.append(newC);
                    }
                    obj1 = str.toString();
                }
                TextRenderOperation renderOp = new TextRenderOperation(obj1, pdfViewerFont.fontName, pdfViewerFont.fontType, ((ViewerFont)pdfViewerFont).lastCharCode, this.fontSize, (PdfBrush)pdfBrush.clone(), (PdfPen)pdfPen.clone(),new Point2D.Float(0,-yOffset),textRenderMode );
                renderOp.fontAscent = pdfViewerFont.ascent;
                isRedaction = isInsideRedactRegions(renderOp,xOffset);
        }

        if(this.isRotatedText){
            this.matrix = (AffineTransform)savedMatrix.clone();
            graphics.setTransform(this.matrix);
        }
        return isRedaction;
    }

    /**
     * Returns true for the first region whose bounds equal or contain the box, or that overlaps it
     * and is exclusive; an empty region list gives false.
     */
    protected boolean isInsideRedactRegions(Rectangle2D bounds) {
        // the bounds are in device space already
        Rectangle2D transformedD2D = bounds;
        for(int i = 0; i < this.redactRegions.size(); i++){
            RedactRegion redactRegion = (RedactRegion) this.redactRegions.get(i);
            if (redactRegion.getBounds().equals(transformedD2D) ||
                redactRegion.getBounds().contains(transformedD2D)) {
                return true;
            }
            if(redactRegion.getBounds().intersects(transformedD2D) &&
                    redactRegion.isExclusive()){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the glyph's shape from the stored outline or from graphics' font, maps it through the
     * graphics transform, and tests it against each region. A non-exclusive region that overlaps
     * counts only if the overlap misses less than a quarter of the glyph's height: for height 10,
     * an overlap of 8 counts (2 < 2.5) and 7 does not; the overlap's width is not checked.
     */
    protected boolean isInsideRedactRegions(TextRenderOperation  textRenderingOp, float glyph_adv_x ) {
        Rectangle2D transformedD2D;
        boolean contains = false;
        FontRenderContext frc = graphics.getFontRenderContext();
        Shape obj;
        if(textRenderingOp.isFreeTypeFontText()){
            obj = textRenderingOp.getTextOutline();
            // A zero-size outline, for example a blank glyph, is replaced by a box as wide as the
            // advance and as tall as the ascent, so that it can still be covered.
            if(obj.getBounds2D().getWidth() == 0.0 && obj.getBounds2D().getHeight() == 0.0){
                obj = new GeneralPath(new Rectangle2D.Double(obj.getBounds2D().getX(), obj.getBounds2D().getY(),
                        glyph_adv_x,
                        textRenderingOp.fontAscent / 1000.0 * textRenderingOp.getFontSize()));
             }
        }else{
          // Empty text is never covered.
          if(textRenderingOp.getText().length() == 0) return false;
          Shape g_obj =  createTextOutline(graphics, graphics.getFont(), frc, textRenderingOp);
          obj = ((GeneralPath)g_obj).createTransformedShape(AffineTransform.getTranslateInstance(textRenderingOp.position.getX(),textRenderingOp.position.getY()));
                if(obj.getBounds2D().getWidth() == 0.0 && obj.getBounds2D().getHeight() == 0.0){
                        //use the string bounds with the advance width instead
                        Rectangle2D  sb = graphics.getFont().getStringBounds(textRenderingOp.getText(), frc);
                        Rectangle2D.Double s1 = new Rectangle2D.Double(sb.getX(), sb.getY(), glyph_adv_x, sb.getHeight());
                        obj = new GeneralPath(s1);
                }
        }

        transformedD2D = this.graphics.getTransform().createTransformedShape(obj).getBounds2D();
            for(int i = 0; i < this.redactRegions.size(); i++){
                RedactRegion redactRegion = (RedactRegion) this.redactRegions.get(i);
                if (redactRegion.getBounds().equals(transformedD2D) ||
                    redactRegion.getBounds().contains(transformedD2D)) {
                    return true;
                }
                else if(redactRegion.getBounds().intersects(transformedD2D) &&
                        redactRegion.isExclusive()){
                    return true;
                }
                else if (redactRegion.getBounds().intersects(transformedD2D) &&
                         !redactRegion.isExclusive()) {
                           Rectangle2D intersected = redactRegion.getBounds()
                              .createIntersection(transformedD2D);
                              if(intersected.getHeight() >= transformedD2D.getHeight() || (transformedD2D.getHeight()-intersected.getHeight()) < (transformedD2D.getHeight()/4) ){
                                  return true;
                               }
                               else{
                                  contains = false;
                               }
                           }
               }
        return contains;
    }

  /**
   * Tests a glyph of a non-embedded font. The text is first re-encoded by the font. For a family
   * starting with the fixed prefix, characters are moved into the 0xF000 range and codes above
   * 0xFF become 0xF097. No outline is passed, so isInsideRedactRegions lays the text out with
   * graphics' current font. Brush and pen are cloned, so the operation holds its own copies.
   */
  protected boolean drawBaseLine(String obj,float xOffset) throws PdfException{

      float yOffset = 0;
        boolean isRedaction = false;
        AffineTransform savedMatrix=null;
        if(this.isRotatedText){
            savedMatrix = (AffineTransform)this.matrix.clone();
            matrix.scale(-1,-1);
            graphics.setTransform(this.matrix);
        }
        yOffset = yOffset + (textRise);
        if(dashPattern != null)
           setDashPattern(dashPattern, dashPhase);
        PdfBrush localPdfBrush = (PdfBrush)pdfBrush.clone();
        PdfPen localPdfPen = (PdfPen)pdfPen.clone();
        String desString = pdfViewerFont.getEncodedTextForNonEmbFont(obj);
        obj = new String(desString);
        if(pdfViewerFont.javaFontFamilyName.startsWith(PdfTextFontInfo.decode("")) ){
               StringBuffer str = new StringBuffer();
               char c;
               char cnew;
               char maxC = 0xFF;
               for(int i=0;i<obj.length();i++){
                 c=obj.charAt(i);
                 if(c > maxC){
                     cnew = 0xF097;
                 }else cnew = c;
                 cnew = (char) (cnew | 0xF000);
                 str.append(cnew);
               }
               obj = str.toString();
        }
      TextRenderOperation  renderOp = new TextRenderOperation(obj, pdfViewerFont.fontName, pdfViewerFont.fontType, ((ViewerFont)pdfViewerFont).lastCharCode, fontSize, localPdfBrush, localPdfPen,new Point2D.Float(0,-yOffset),textRenderMode );
      renderOp.fontAscent = pdfViewerFont.ascent;
      isRedaction = isInsideRedactRegions(renderOp,xOffset);
      if(this.isRotatedText){
        this.matrix = (AffineTransform)savedMatrix.clone();
        graphics.setTransform(this.matrix);
      }
      return isRedaction;
    }

    /**
     * Runs a byte stream through a nested processor that uses this device, with its reader on top
     * of contentStack while it renders, so that any text rewrite inside it goes to that reader. It
     * returns the reader's text buffer, or null when the reader is not buffered or the buffer is
     * missing or empty.
     */
    private byte[] renderStreamBytes(byte[] streamBytes) throws IOException, PdfException{
        ContentStreamProcessor processor = new ContentStreamProcessor(this, streamBytes);
        this.contentStack.push(processor.contentReader);
        processor.render();
        this.contentStack.pop();
        ByteArrayOutputStream stream = null;
          if (processor.contentReader instanceof BufferedContentReader
                  && (stream = ((BufferedContentReader) processor.contentReader).textBuffer) != null
                  && stream.size() > 0){
              return stream.toByteArray();
          }
        return null;
    }

    /**
     * Sizes below 20 are laid out at 20 and scaled by size / 20 (size 10 gives 0.5), without
     * applying the position. At 20 and above, the font is used as passed and the outline is
     * translated by the operation's position.
     */
    private Shape createTextOutline(Graphics2D g2d, Font font, FontRenderContext frc, TextRenderOperation renderOp) {
          TextLayout textLayout = null;
		  Shape outline = null;
          double size = renderOp.getFontSize();
          if (size < 20.0D){
              //small sizes are laid out at 20 and scaled down
              Font largerFont = font.deriveFont(20.0F);
              textLayout = new TextLayout(renderOp.getText(), largerFont, frc);
              AffineTransform scale = AffineTransform.getScaleInstance(size / 20.0D, size / 20.0D);
              outline = textLayout.getOutline(scale);
          }else{
              textLayout = new TextLayout(renderOp.getText(), font, frc);
              AffineTransform translate = AffineTransform.getTranslateInstance(renderOp.position.getX(), renderOp.position.getY());
              outline = textLayout.getOutline(translate);
          }
          return outline;
    }

    /**
     * Pushes the form's resource dictionary when the looked-up value is a PdfDict, and pops it at
     * the end. It decompresses the stream and renders prefix bytes built from the form matrix so
     * that later text sees the form's transform. It then renders the body, and renders fixed
     * closing bytes at the end.
     */
    public void drawFormXObject(PdfStream formXObjectStream, String imageResName, Map xObjMap) throws IOException, PdfException {
        PdfDict formDict = formXObjectStream.getDictionary();
        boolean addedFormDict = false ;

        PdfObject formResMapObj = getObject(formDict.getValue(new PdfName("")));
        if(formResMapObj != null && formResMapObj instanceof PdfDict){
            addedFormDict = true;
            pushToMiscResourceStack(formResMapObj);
        }
       decompressStream(formXObjectStream);
       ByteBuffer formStreamData = formXObjectStream.getBuffer();

       PdfObject matrixObj = getObject(formDict.getValue(new PdfName("")));
       PdfObject objectBBox = getObject(formDict.getValue(new PdfName("")));
       byte[] initFormBytes = getBytesToRenderBeforeFormXObject(matrixObj,objectBBox);
       if(initFormBytes != null)renderStreamBytes(initFormBytes);

       byte[] renderReplBytes = null;
       byte[] formBody       = new byte[formStreamData.limit()];
       formStreamData.get(formBody,0,formStreamData.limit());
       // A non-null result means the body's text was rewritten: the stream takes the new bytes and
       // drops one dictionary entry. It gets a new object number from the document, the resource
       // name is rebound to that object, and the stream is queued in pendingStreams.
       if(formBody != null && (   (renderReplBytes = renderStreamBytes(formBody) ) != null   )  ){
           //replace original stream bytes with content after redaction
              formXObjectStream.streamDict.map.remove(new PdfName(""));
              formXObjectStream.streamBuffer = ByteBuffer.wrap(renderReplBytes);
              // originalObjNo is reset to 0 before it is passed to getNewObjNo.
              formXObjectStream.originalObjNo = 0;
              formXObjectStream.objNumber = document.getNewObjNo(document, formXObjectStream.originalObjNo);

              PdfIndirectReference ref = new PdfIndirectReference(formXObjectStream.objNumber,0);
              xObjMap.put(new PdfName(imageResName), ref);
              if(document.pendingStreams == null)
                  document.pendingStreams = new ArrayList();
              document.pendingStreams.add(formXObjectStream);
       }
       formBody = PdfTextFontInfo.decode("").getBytes();
      renderStreamBytes(formBody);
      if(addedFormDict)
          popFromMiscResourceStack();
    }

    /**
     * Builds "q " followed by the six matrix entries and a fixed suffix when the matrix is a
     * PdfArray; any other value gives "q " alone. Entries 4 and 5 are stored back into the list as
     * PdfFloat values before the entries are joined as text.
     */
    protected byte[] getBytesToRenderBeforeFormXObject(PdfObject matrixObj,PdfObject objectBBox){

        byte tmpBytes[] = null;
        String val = "";

        if(matrixObj != null && matrixObj instanceof PdfArray){
            List arrayList = ((PdfArray)matrixObj).getList(); // 6 entries
            float x = ((PdfNumber)arrayList.get(4)).getFloat();
            float y = ((PdfNumber)arrayList.get(5)).getFloat();
            arrayList.set(4, new PdfFloat(x));
            arrayList.set(5, new PdfFloat(y));
            if (arrayList.size() > 0){
                for(Iterator it = arrayList.iterator(); it.hasNext();){
                    val = val + it.next();
                }
                val = val + PdfGraphicsState.decode("");
            }
           tmpBytes = val.trim().getBytes();
        }

         //save the graphics state, then apply the form matrix
         ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
         // 'q' comes first so that the graphics state is saved before the form matrix is applied.
         byteArr.write('q');
         byteArr.write(' ');
         if(tmpBytes != null){
             byteArr.write(tmpBytes,0,tmpBytes.length );
             byteArr.write(' ');
         }
         return byteArr.toByteArray() ;
    }
}
