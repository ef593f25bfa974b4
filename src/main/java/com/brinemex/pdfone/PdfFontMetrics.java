/*
 * Collects a page's text placement without painting anything: a ContentStreamProcessor drives this
 * context, and the path, image and clipping callbacks do nothing. startProcessing creates a small
 * offscreen Graphics2D and runs the processor. For each text-showing call, showText hands off to
 * renderText or renderType3Text, which measure every character into device-space rectangles and
 * wrap the result in a PdfPageTextElement. addTextElement files each element into a TreeMap of
 * PdfTextLine objects keyed by a rounded device y value. endOfPage then joins the lines in
 * ascending key order into a page string with per-line offsets.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sun.font.FontDesignMetrics;

class PdfFontMetrics extends PdfContext {
    private BufferedImage image;
    private Graphics2D graphics;
    /**
     * Maps a Double key (the rounded value set by setFontScale) to the PdfTextLine holding every
     * element with that key; being a TreeMap, iteration runs in ascending key order.
     */
    TreeMap elementsByY;
    StringBuffer text;
    StringBuffer lowerCaseText;
    /**
     * Filled by endOfPage: the index in text where each line begins, in the same order as
     * elementsByY.
     */
    int[] startOffsets;
    /**
     * Filled by endOfPage: the number of characters each line added to text, including the
     * appended separator, rather than an absolute end position.
     */
    int[] endOffsets;
    ArrayList yPositions; // the list of y positions corresponding to the start/end offsets
    ContentStreamProcessor contentReader;
    Object renderErrorContext;
    /**
     * Pixel advance of ' ' in an 8-point font, set once by the static block below; renderText
     * falls back to it when a font gives no usable space width.
     */
    static int spaceWidth=0;

    static {
        // Runs once at class load and measures on a throwaway 10x10 image, because an AWT
        // Graphics2D is needed to obtain FontMetrics.
        Font typeFont = new Font(PdfCCITT4DecodeFilter.decodeString(""), Font.PLAIN, 8);
        //compute spaceWidth
	    int type = BufferedImage.TYPE_INT_RGB;
        BufferedImage bImg =  new BufferedImage(10, 10, type);
        // Get Graphics2D
        Graphics2D g = bImg.createGraphics();
        g.setFont(typeFont);
        FontMetrics metrics = g.getFontMetrics();
        spaceWidth = metrics.charWidth(' ');
        g.dispose();
    }

    /**
     * Returns the integer pixel advance of ' ' at the given point size, measured the same way as
     * the static block; renderType3Text passes the device scale of the text, so a scale of 12
     * measures a 12-point font.
     */
    static int measureSpaceWidth(int size) {
        Font typeFont = new Font(MouseActivityEvent.decodeText(""), Font.PLAIN, size);
	    int type = BufferedImage.TYPE_INT_RGB;
        BufferedImage bImg =  new BufferedImage(10, 10, type);
        // Get Graphics2D
        Graphics2D g = bImg.createGraphics();
        g.setFont(typeFont);
        FontMetrics metrics = g.getFontMetrics();
        int charWidth = metrics.charWidth(' ');
        g.dispose();
        return charWidth;
    }

    /**
     * The error handler and its context object are only stored; sendRenderError passes that
     * context back on every error.
     */
    PdfFontMetrics(int pageNum, PdfDocument doc, PdfRenderErrorHandler listener, Object handler)
	throws PdfException, IOException {
        super(pageNum, doc);
        this.renderErrorHandler = listener;
        this.renderErrorContext = handler;
	
        contentReader = new ContentStreamProcessor(this, page);
        // Inline images add nothing to text extraction, so the processor is told to skip them.
        contentReader.skipInlineImages = true;
        elementsByY = new TreeMap();
        yPositions = new ArrayList();
    }

    /**
     * Path construction, painting and clipping callbacks are deliberately empty: this context
     * records only where text lands.
     */
    public void moveTo(float x,float y) {
    }

    public void lineTo(float x, float y) {
    }

    public void curveTo_y(float x1,float y1,float x3,float y3) {
    }

    public void curveTo_c(float x1,float y1,float x2,float y2,float x3,float y3) {
    }

    public void curveTo_v(float x2, float y2, float x3, float y3){
    }

    public void closePath() {
    }

    public void rectangleTo(double x, double y, double w,double h) {
    }

    public void strokePath(String s) {
    }

    public void fillPath() {
    }

    /**
     * Forwards a rendering failure along with the context object given to the constructor; when no
     * handler was supplied the error is dropped.
     */
    public void sendRenderError(Throwable e){
	if (renderErrorHandler != null)
	    renderErrorHandler.onRenderError(renderErrorContext, e);
    }

    public void fillPathUsingEvenOddRule() {
    }

    public void fillStrokePathUsingEvenOddRule() {
    }

    public void fillStrokePathUsingNonZeroWindingRule() {
    }

    public void drawImageXObject(PdfStream image, boolean flag)
	throws IOException, PdfException {
    }

    public void setGraphicsPattern(com.brinemex.pdfone.PdfDict dict, byte[] abyte0, PdfTilingPattern patternCell)
	throws IOException, PdfException {
    }

    public void drawInlineImage(byte[] imageBytes)
	throws IOException, PdfException {
    }

    protected void renderType3Text(String s, String s1, boolean isCallFromTJ)
	throws PdfException, IOException {
	// An empty string adds no element and leaves the text state untouched.
	if(s.equals(""))
	    return;
	int ascent = 0;
	int descent = 0;
	int fD=0;
	// Width lookups index the font's widths array relative to this first code.
	int firstCharCode = pdfViewerFont.firstCharCode;
	// Word and character spacing are used only when the caller marks the call as TJ-style;
	// otherwise both are zero.
	float wordSpace = isCallFromTJ ? this.wordSpace : 0.0f;
	float charSpace = isCallFromTJ ? TcCharSpace : 0.0f;
	Type3Font t3Font = (Type3Font) pdfViewerFont;
	textWidth = 0;
	double fontMatrix[] = t3Font.getFontMatrix();
	// The type 3 text state and the graphics state are both saved because the glyph-space
	// transforms below change matrix; both are restored after the loop.
	saveType3TextState();

	saveGraphicsState();

	// Rotated text is flipped by 180 degrees before the font matrix is applied.
	if(isRotatedText){
	    updateCM(-1, 0, 0, -1, 0, 0);
	}

	// Concatenating the font matrix and then a fontSize scale maps glyph-space units into text
	// space, so saveTransform below turns glyph-space rectangles straight into device space.
	updateCM((float)fontMatrix[0], (float)fontMatrix[1], (float)fontMatrix[2], 
		 (float)fontMatrix[3],(float)fontMatrix[4], (float)fontMatrix[5]);

	double[] ma = {(double)fontSize, 0.0, 0.0, (double)fontSize, 0.0, 0.0};
	updateCM((float)ma[0], (float)ma[1], (float)ma[2],(float)ma[3], (float)ma[4], (float)ma[5]);

	graphics.setTransform(matrix);
	int sLen=0;
	// Captured before the loop: every character rectangle is built at offset textWidth from this
	// one starting transform, not from the moving graphics transform.
	AffineTransform saveTransform = graphics.getTransform();
	ArrayList transforms = new ArrayList();
	sLen = s.length();

	String charAsString = t3Font.toUnicode(s);
	float charHeight = 0;
	float startX = 0f;

	for (int i=0; i < sLen; i++){

	    char c = s.charAt(i);
	    // The tallest glyph in the run sets the height used for the overall bounds.
	    float glyphBBoxHeight = t3Font.getGlyphHeight(c);
	    if (glyphBBoxHeight > charHeight) {
		charHeight = glyphBBoxHeight;
	    }
	    float twAdj=0;
	    if (isCallFromTJ) {
		// A TJ adjustment exists for character i only when the adjustment array is longer than the
		// string; slot 0 is not a per-character value, so character i reads slot i+1.
		if (s.length() < TJWidthArray.length){
		    twAdj = TJWidthArray[i+1];
		}
	    }
	    
	    int widthIndex;
	    // Codes below firstCharCode are mirrored instead of going negative, e.g. firstCharCode 32
	    // and code 30 give index 2.
	    if (c >= firstCharCode)
		widthIndex = c-firstCharCode;
	    else
		widthIndex = firstCharCode-c;

	    float charWdth=0;
	    // Falls back to missingWidth when there is no widths array or the index is past its end.
	    if (((ViewerFont) pdfViewerFont).widths != null && widthIndex < ((ViewerFont) pdfViewerFont).widths.length)
		charWdth = ((ViewerFont) pdfViewerFont).widths[widthIndex];
	    else
		charWdth = pdfViewerFont.missingWidth;
	    
	    float savedCharWdth = charWdth;
	    if ( isRotatedText ) { 
		// TJ adjustments and Tc are in thousandths of text space, so dividing by the glyph scale
		// brings them into glyph units; rotated text negates the glyph width so it advances
		// backwards.
		charWdth = -1*((charWdth - twAdj/t3Font.getGlyphScale())) + charSpace * 1000/t3Font.getGlyphScale();
	    } else {
		charWdth = (charWdth - twAdj/t3Font.getGlyphScale()) + charSpace * 1000/t3Font.getGlyphScale();
	    }

	    if (s.charAt(i) == ' ') {
		charWdth += wordSpace * 1000/t3Font.getGlyphScale();
	    }
	    // Example: width 500, no adjustments, Tz 1 gives an advance of 500 glyph units; two such
	    // glyphs give rectangles at x 0 and x 500.
	    charWdth *= TzHorizontalScale;

	    textWidth += charWdth;
	    // The advance is applied both to matrix (via updateCM) and to the Graphics2D, so both stay
	    // at the next glyph origin.
	    updateCM((float)1,(float)0, (float)0, (float)1,(float)(charWdth), 0);
	    AffineTransform transform = AffineTransform.getTranslateInstance(charWdth,0);

	    Rectangle2D.Double modTextBounds = null;
	    if(isRotatedText) {
		// For rotated text the rectangle starts two advances back from the running total and is
		// shifted by the gap between font and glyph box heights.
		modTextBounds = new Rectangle2D.Double(textWidth-charWdth-charWdth, 0-(t3Font.fontBBoxHeight - glyphBBoxHeight), charWdth, t3Font.fontBBoxHeight);
	    }else {
		modTextBounds = new Rectangle2D.Double(textWidth-charWdth, 0-(glyphBBoxHeight), charWdth, t3Font.fontBBoxHeight);
	    }

	    transforms.add(modTextBounds);

	    graphics.transform(transform);
	}

	// Restored in the reverse order of the saves above.
	restoreGraphicsState();
	restoreType3TextState(fontMatrix[0]);
	// Flags that a text position change took place.
	isTd_used = true;
	Rectangle2D.Double textBounds = null;
	if(isRotatedText) {
	    textBounds = new Rectangle2D.Double(0-textWidth, 0-(t3Font.fontBBoxHeight - charHeight), textWidth, t3Font.fontBBoxHeight);
	}
	else {
	    textBounds = new Rectangle2D.Double(0, 0-(charHeight), textWidth, t3Font.fontBBoxHeight);
	}
	// The overall run bounds run from the baseline up by the tallest glyph and span the full font
	// box height, then are mapped to device space.
	Shape boundingBox = saveTransform.createTransformedShape(textBounds);
	Rectangle2D deviceBounds = boundingBox.getBounds2D();
	

	// compute the font scale factor
	Shape aShape = saveTransform.createTransformedShape(new Rectangle2D.Double(0,0,1,1));
	// The y of the transformed unit square's bounds is stored as the element's font scale and is
	// also the key addTextElement uses to group elements into lines.
	Rectangle2D hr =  aShape.getBounds2D();
	double fontScale = hr.getY();

	// Convert char bounding Rects into device space Rects
	ArrayList tmpTransforms = new ArrayList();
	// Replaces each glyph-space rectangle by its device-space bounding box so the element keeps
	// one device rectangle per character.
	for (int i=0; i < transforms.size(); i++) {
	    Rectangle2D.Double r = (Rectangle2D.Double) transforms.get(i);
	    Shape s2 = saveTransform.createTransformedShape(r);
	    tmpTransforms.add(s2.getBounds2D());
	}
	transforms.clear();
	transforms.addAll(tmpTransforms);
	tmpTransforms.clear();
	
	s = null;
	PdfGraphicsState gs = new PdfGraphicsState(saveTransform, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);


	PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName, fontSize, ((ViewerFont) pdfViewerFont).ascent, pdfViewerFont.encodingName, ((ViewerFont) pdfViewerFont).descent, pdfViewerFont.writingMode, pdfViewerFont.fontFlags, ((ViewerFont) pdfViewerFont).capHeight, ((ViewerFont) pdfViewerFont).italicAngle);
	PdfTextState textState = new PdfTextState(TcCharSpace, this.wordSpace , TzHorizontalScale, textLead, textRise, textRenderMode);
	textState.applyFontInfo(fontInfo);
	// Extra graphics-state handling is marked needed when the text is rotated or the starting
	// transform has any shear.
	boolean textGraphicsStatedEnabled = isRotatedText || saveTransform.getShearX() !=0 || saveTransform.getShearY() !=0 ;
	PdfPageTextElement el = new PdfPageTextElement(pageNum, charAsString, deviceBounds, transforms, textState, textGraphicsStatedEnabled);
	el.setGraphicsState(gs);
	el.setFontScale(roundToHundredths(fontScale));
	// At least 1 so a degenerate transform still yields a valid font size.
	el.spaceWidth = measureSpaceWidth((int) Math.max(1, Math.abs(hr.getHeight())));
	addTextElement(el);
    }

    /**
     * Truncates rather than rounds to two decimals by cutting the decimal string, e.g. 712.3456
     * becomes "712.34" and then 712.34; values whose string has fewer than two decimals, such as
     * 712.5, come back unchanged.
     */
    private double roundToHundredths(double n)
    {
	// convert to a string, extract 2 decimal positions
	String str = String.valueOf(n);
	int decimalPos;
	if ((decimalPos = str.indexOf('.')) == -1)
	    return n;  // if no decimal point, return n
	if (decimalPos + 2 < str.length())
	    return Double.parseDouble(str.substring(0, decimalPos + 3));
	else
	    return n; 
    }

    public void showText(String text, String operator) throws PdfException, IOException {
	String rawText = text;
	// An operator equal to the empty literal first applies the single-quote line move.
	if (operator.equals("")) {
	    processTransformation_SingleQuote();
	}
	// Text is measured under the text rendering matrix FTRmMatrix. The user matrix is set aside
	// and restored afterwards, and the advanced matrix is written back to FTRmMatrix so the next
	// text call continues where this one ended.
	AffineTransform savedMatrix = (AffineTransform) matrix.clone();
	matrix = (AffineTransform) FTRmMatrix.clone();
	graphics.setTransform(matrix);
	text = getActualtext(rawText);
	if (pdfViewerFont.fontType == 3) {
	    boolean isCallFromTJ = false;
	    // isCallFromTJ stays false only when the operator is non-empty and both Tc and word
	    // spacing are zero; in every other case it is true.
	    if (!operator.equals("") && TcCharSpace == 0.0f && wordSpace == 0.0f) {
		if (operator.equals("") || operator.equals("")) {
		    isCallFromTJ = false;
		}
	    } else {
		isCallFromTJ = true;
	    }
	    renderType3Text(text, operator, isCallFromTJ);
	} else
	renderText(text, operator);
	FTRmMatrix = (AffineTransform) matrix.clone();
	matrix = (AffineTransform) savedMatrix.clone();
	graphics.setTransform(matrix);
    }

    /**
     * Measures one run for non-type-3 fonts. Each real character gets a device rectangle from
     * drawBaseLine or drawBaseLineUsingFontProcessorFont, and the loop moves matrix and graphics
     * by the character's advance. Afterwards the method derives a space width and the run bounds
     * and adds one PdfPageTextElement.
     */
    protected void renderText(String s,String s1) throws PdfException, IOException {
	int ascent = 0;
	float descent = 0f;
	float fD = 0f;
	int firstCharCode = pdfViewerFont.firstCharCode;
	float wordSpace = this.wordSpace;
	float charSpace = TcCharSpace;
	float twAdj=0;
		
	// Advance past the text width accumulated before the cm operator.
	if(is_cm_after_BT) {
	    // Runs only when s1 is not the empty literal, and is_cm_after_BT is cleared only then.
	    if(!s1.equals("")) {
		// Writing mode 5 advances along y; all other modes advance along x.
		if(pdfViewerFont.writingMode == 5) {
		    AffineTransform at = AffineTransform.getTranslateInstance(0.0,textWidth);
		    matrix.concatenate(at);
		    graphics.transform(at);
		}else {
		    AffineTransform at = AffineTransform.getTranslateInstance(textWidth,0.0);
		    matrix.concatenate(at);
		    graphics.transform(at);
		}
		is_cm_after_BT = false;
	    }
	}
	// textWidth is reset only after it has been used for the advance above.
	textWidth = 0.0f;
	int sLen=0;
	int charCode ;
	int i;
	float usedFontSize = fontSize;
		
	AffineTransform saveTransform = graphics.getTransform();
	ArrayList transforms = new ArrayList();
	ArrayList spaceOnlyTransforms = new ArrayList();
	StringBuffer actualString =  new StringBuffer();
	String charToMeasure ="";

	double fontScale = 0.0;

	double fontAscent = 0.0;
	double fontDescent =0.0;
	double fontHeight =0.0;
	
	// Ascent and descent for embedded fonts come from font units scaled by size, e.g. ascent 900
	// in a 1000-unit em at size 12 gives 10.8.
	if (pdfViewerFont.isEmbedded()){
	    FontFacade fPF = pdfViewerFont.getFontProcessorFont();
	    fontAscent = Math.abs((float)(fPF.getAscent())/fPF.getUnits_per_em())*fontSize;
	    fontDescent = Math.abs((float)(fPF.getDescent())/fPF.getUnits_per_em())*fontSize;
	    fontHeight =  fontAscent + fontDescent;
	}else{
	    // Other fonts are measured on jFont derived at a fixed 50.589 size and scaled back to
	    // jFont's size, which keeps integer metric rounding small.
	    graphics.setFont(jFont);
	    float jFontSize = jFont.getSize2D();
	    float fontBase = 50.589f;
	    FontMetrics fm = FontDesignMetrics.getMetrics(jFont.deriveFont(fontBase));
	    fontAscent = ((float)fm.getMaxAscent()/fontBase)*jFontSize;
	    fontDescent = ((float)fm.getMaxDescent()/fontBase)*jFontSize;
	    fontHeight = fontAscent + fontDescent;
	}

	sLen = s.length();
	float fOjWidth=0;
	float tempTf;
	float initialTz;

	// TJ slot 0 gives the offset before the first character, in thousandths of text space, with
	// its sign flipped: -250 at size 10 moves 2.5 units forward.
	tempTf = TJWidthArray[0];
	tempTf = -tempTf/1000;
	if (this.isRotatedText){
	    initialTz = tempTf*(-fontSize);
	}
	else{
	    initialTz = tempTf*(fontSize);
	}

	// Only matrix, not graphics, is moved by this offset, and this happens before the empty-string
	// return, so even an empty run shifts the position.
	if(pdfViewerFont.writingMode == 5) {
	    AffineTransform at = AffineTransform.getTranslateInstance(0.0,initialTz);
	    matrix.concatenate(at);
	}
	else {
	    AffineTransform at = AffineTransform.getTranslateInstance(initialTz,0.0);
	    matrix.concatenate(at);
	}
	if (s.equals("")) {
	    return;
	}

	for (i=0; i < sLen; i++){
	    charCode = s.charAt(i);
	    twAdj = 0;
	    String theString = String.valueOf(s.charAt(i));
	    charToMeasure = String.valueOf(s.charAt(i));
	    // A char value of 65535 is treated as a spacing-only slot. Its advance comes from the TJ
	    // adjustment alone, and it is still appended to actualString and gets a rectangle in both
	    // lists so indices stay aligned.
	    if (s.charAt(i) == 65535 ){
		if (s.length() < TJWidthArray.length){
		    twAdj = TJWidthArray[i+1];
		}		     	     
		float theTj;
		if(this.isRotatedText) {
		    theTj =(0f - twAdj)/1000*(-fontSize);
	    	} else {
	    	    theTj =(0f - twAdj)/1000*(fontSize);
	    	}
	
	    	// A horizontal scale of 0 is ignored rather than collapsing the advance.
	    	if(TzHorizontalScale != 0.0f) {
		    theTj *= TzHorizontalScale;
	    	}
		Rectangle2D.Double textBounds = null;
		Rectangle2D boundingBox = null;
		Shape dBounds = null;
	    	if(pdfViewerFont.writingMode == 5) {
		    AffineTransform at = AffineTransform.getTranslateInstance(0.0,theTj);
		    matrix.concatenate(at);
		    AffineTransform currentTransform = graphics.getTransform();
		    // This rectangle takes its origin from the graphics translation and its size from the
		    // adjustment and font height; it is not mapped through the transform.
		    textBounds = new Rectangle2D.Double(currentTransform.getTranslateX(), currentTransform.getTranslateY(), fontHeight, theTj);
		    transforms.add(textBounds);        
		    spaceOnlyTransforms.add(textBounds);        
		    graphics.transform(at);
	    	}else {
		    AffineTransform at = AffineTransform.getTranslateInstance(theTj,0.0);
		    matrix.concatenate(at);
		    AffineTransform currentTransform = graphics.getTransform();
		    textBounds = new Rectangle2D.Double(currentTransform.getTranslateX(), currentTransform.getTranslateY(), theTj, fontHeight);
	    	    transforms.add(textBounds); 
		    spaceOnlyTransforms.add(textBounds); 
	    	    graphics.transform(at);
	    	}
	
	    	textWidth = textWidth + theTj;
	    	actualString.append(s.charAt(i)); // append the char into the string buffer
	    }else{
		float tjWdth = 0f;
		if (s.length() < TJWidthArray.length){
        	    tjWdth = TJWidthArray[i+1];
	    	}

		float charWdth=0;
	    	int modded_ch;
	    	// Type 4 fonts index widths directly by char code; the Integer.MIN_VALUE entry and
	    	// out-of-range codes both fall back to defaultWidth.
	    	if(pdfViewerFont.fontType == 4) {
		    char cH = s.charAt(i);
		    if ( ((ViewerFont) pdfViewerFont).widths != null &&  0 <= cH && cH < ((ViewerFont) pdfViewerFont).widths.length){
			charWdth = ((ViewerFont) pdfViewerFont).widths[cH];
			if(charWdth == -2147483648) {
			    charWdth = ((ViewerFont) pdfViewerFont).defaultWidth;
			}	
		    }else{
			charWdth = ((ViewerFont) pdfViewerFont).defaultWidth;
		    }
	    	}
	    	else{
		    // A non-embedded type 1 font whose base name differs from both compared names, with
		    // firstCharCode 32 and a 315-entry widths table, asks the font for a per-character
		    // width first and uses the table only when that returns -1.
		    if(pdfViewerFont.fontType == 1) {
			if(!pdfViewerFont.isEmbedded() && !pdfViewerFont.baseFontName.equalsIgnoreCase(PdfCCITT4DecodeFilter.decodeString("")) && !pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol") 
			   && (pdfViewerFont.firstCharCode == 32) &&  ((ViewerFont) pdfViewerFont).widths.length == 315){
	
			    int id = ((NonEmbeddedFont) pdfViewerFont).getWidthForForNonEmbChar(s.charAt(i));
			    if(id != -1){
				charWdth = id;
			    }else{
				if (charCode < 0){
				    modded_ch = 129 - Math.abs(charCode)+127;
				}
				else{
				    modded_ch = charCode;
				}
				int widthIndex;
	  			if (modded_ch >= firstCharCode)
				    widthIndex = modded_ch-firstCharCode;
				else
				    widthIndex = firstCharCode-modded_ch;
				if (((ViewerFont) pdfViewerFont).widths != null && widthIndex < ((ViewerFont) pdfViewerFont).widths.length)
				    charWdth = ((ViewerFont) pdfViewerFont).widths[widthIndex];
				else
				    charWdth = pdfViewerFont.missingWidth;
			    }
			}else{

			    if (charCode < 0){
				modded_ch = 129 - Math.abs(charCode)+127;
			    }
			    else{
				modded_ch = charCode;
			    }

			    int widthIndex;
	  		    if (modded_ch >= firstCharCode)
				widthIndex = modded_ch-firstCharCode;
			    else
				widthIndex = firstCharCode-modded_ch;
			    if (((ViewerFont) pdfViewerFont).widths != null && widthIndex < ((ViewerFont) pdfViewerFont).widths.length) {
				charWdth = ((ViewerFont) pdfViewerFont).widths[widthIndex];
			    }
			    else{
				charWdth = pdfViewerFont.missingWidth;
			    }
			}
		    }	    
		    else{

			if (charCode < 0){
			    modded_ch = 129 - Math.abs(charCode)+127;
			}
			else{
			    modded_ch = charCode;
			}

			int widthIndex;
			if (modded_ch >= firstCharCode)
			    widthIndex = modded_ch-firstCharCode;
			else
			    widthIndex = firstCharCode-modded_ch;
			if(((ViewerFont) pdfViewerFont).widths != null && widthIndex < ((ViewerFont) pdfViewerFont).widths.length) {
			    charWdth = ((ViewerFont) pdfViewerFont).widths[widthIndex];
			}
			else {
			    charWdth = pdfViewerFont.missingWidth;
			}
	    	    }
		}

		// The helper appends the glyph text to actualString and its device rectangle to
		// transforms; when neither jFont nor fontProcessorFont exists, neither list grows for this
		// character.
		if(jFont != null){
	    	    drawBaseLine(charToMeasure, pdfBrush, actualString, transforms, fontAscent, fontDescent, fontHeight);
		}else if(fontProcessorFont != null ){
	    	    drawBaseLineUsingFontProcessorFont(charToMeasure,pdfBrush,actualString,transforms,fontAscent, fontDescent, fontHeight,charWdth);
		}
		float tempCW;

		// Advance in text space: for width 500, no adjustment, size 12 and Tc 0.5, this gives 6.5;
		// rotated text negates only the width part.
		if(this.isRotatedText)
		    tempCW = (charWdth - tjWdth)/1000*(-fontSize)+charSpace ;
		else
		    tempCW = (charWdth - tjWdth)/1000*(fontSize)+charSpace ;

		// When the character equals the string from decodeText, word spacing is added as well.
		if (theString.equals(MouseActivityEvent.decodeText(""))){
		    tempCW = tempCW + wordSpace; 
	    	}
		if(TzHorizontalScale != 0.0f) {
		    tempCW = tempCW *TzHorizontalScale;
		}
		Rectangle2D.Double textBounds = null;
		Rectangle2D boundingBox = null;
		Shape dBounds = null;
		if(pdfViewerFont.writingMode == 5) {
		    AffineTransform at = AffineTransform.getTranslateInstance(0.0,tempCW);
		    matrix.concatenate(at);
		    AffineTransform currentTransform = graphics.getTransform();

		    // The box height is fontSize scaled by the current y scale when that scale is
		    // positive, otherwise just |fontSize|.
		    double width =  Math.abs(usedFontSize);
		    if ( currentTransform.getScaleY() > 0){
			width = Math.abs(usedFontSize * currentTransform.getScaleY());
		    }
		    // Unlike transforms, spaceOnlyTransforms receives the full advance box including Tc
		    // and word spacing, mapped through the current transform.
		    textBounds = new Rectangle2D.Double(0, 0, width, tempCW);
		    Shape s2 = currentTransform.createTransformedShape(textBounds);
		    boundingBox = s2.getBounds2D(); 
		    spaceOnlyTransforms.add(boundingBox);        
		    graphics.transform(at);
		}else {
		    AffineTransform at = AffineTransform.getTranslateInstance(tempCW,0.0);
		    matrix.concatenate(at);
		    AffineTransform currentTransform = graphics.getTransform();
		    
		    double height =  Math.abs(usedFontSize);
		    if ( currentTransform.getScaleY() > 0){
			height = Math.abs(usedFontSize * currentTransform.getScaleY());
		    }
		    textBounds = new Rectangle2D.Double(0, 0, tempCW, height);
		    
		    Shape s2 = currentTransform.createTransformedShape(textBounds);
		    boundingBox = s2.getBounds2D(); 
		    spaceOnlyTransforms.add(boundingBox);    
		    graphics.transform(at);
		}
		textWidth = textWidth+ tempCW;
	    }
	}
	double theLastCharTJ = 0;
	double spaceWidth=0;
	// The run's space width: type 4 fonts measure a named glyph outline from embedded data and use
	// the static fallback if that fails or the font is not embedded.
	if (pdfViewerFont.fontType == 4){
	    if(pdfViewerFont.isEmbedded()){
		try{	
		    FontFacade fPF = pdfViewerFont.getFontProcessorFont();
		    Shape glyphSHape =  fPF.getShapeForGlyphName(fontSize, PdfCCITT4DecodeFilter.decodeString(""), false);
		    spaceWidth = glyphSHape.getBounds2D().getWidth()+glyphSHape.getBounds2D().getX();
		}catch (Exception e){
		    spaceWidth = (double)PdfFontMetrics.spaceWidth;
		}
	    }else {
		spaceWidth = (double)PdfFontMetrics.spaceWidth;
	    }
	}else {
	    double spcWdth =0;
	    int spaceChar = 32;
	    int modded_ch = -1;
	    // Other fonts read the width-table entry for code 32, or missingWidth if 32 is below
	    // firstCharCode or past the table end.
	    if (spaceChar >= firstCharCode) {
		int widthIndex = spaceChar - firstCharCode;
		if (((ViewerFont) pdfViewerFont).widths != null && widthIndex < ((ViewerFont) pdfViewerFont).widths.length){
		    spcWdth = ((ViewerFont) pdfViewerFont).widths[widthIndex];
		} else {
		    spcWdth = pdfViewerFont.missingWidth;
		}
	    } else {
		spcWdth = pdfViewerFont.missingWidth;
	    }
	    spaceWidth = spcWdth;
	    
	    // A positive table width is scaled to text space (e.g. 250 at size 12 gives 3.0). A
	    // non-positive width falls through to the glyph outline for embedded fonts; for
	    // non-embedded fonts the raw value is kept.
	    if(spcWdth > 0) {
		spaceWidth =spaceWidth/1000*usedFontSize;
	    } else 	if(pdfViewerFont.isEmbedded()) {
		try {
		    FontFacade fPF = pdfViewerFont.getFontProcessorFont();
		    Shape glyphShape =  fPF.getShapeForGlyphName(fontSize, MouseActivityEvent.decodeText(""), false);
		    spaceWidth = glyphShape.getBounds2D().getWidth()+glyphShape.getBounds2D().getX();
		}

		catch (Exception e){
		    spaceWidth = (double)PdfFontMetrics.spaceWidth;
		}
	    }

	}
	
	// The device width of a space-wide, ascent-tall box is stored as the element's character
	// spacing.
	Shape boundingBoxSpace = saveTransform.createTransformedShape(new Rectangle2D.Double(0,0,spaceWidth,fontAscent));
	Rectangle2D deviceBoundsSpace = boundingBoxSpace.getBounds2D();
	
	double someWid = deviceBoundsSpace.getWidth();
	Rectangle2D.Double textBounds = null;
	Rectangle2D boundingBox = null;
	Shape dBounds = null;

	// The run box spans from baseline minus rise minus ascent over fontHeight; rotated text
	// extends to negative x, and textWidth is made positive first.
	if(isRotatedText) {
	    textWidth =(float)Math.abs(textWidth);
	    textBounds = new Rectangle2D.Double(0-textWidth, 0-textRise-fontDescent, textWidth, fontHeight);
	    boundingBox = saveTransform.createTransformedShape(textBounds).getBounds2D();        
	}else {
	    textBounds = new Rectangle2D.Double(0, 0-textRise-fontAscent, textWidth, fontHeight);
	    boundingBox = saveTransform.createTransformedShape(textBounds).getBounds2D();        
	}

	// compute the font scale factor
	Shape aShape = saveTransform.createTransformedShape(new Rectangle2D.Double(0,0,1,1));
	Rectangle2D hr =  aShape.getBounds2D();
	fontScale = hr.getY();
		
	PdfGraphicsState gs = new PdfGraphicsState(saveTransform, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);    


	PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, pdfViewerFont.fontName, fontSize, ((ViewerFont) pdfViewerFont).ascent, pdfViewerFont.encodingName, ((ViewerFont) pdfViewerFont).descent, pdfViewerFont.writingMode, pdfViewerFont.fontFlags, ((ViewerFont) pdfViewerFont).capHeight, ((ViewerFont) pdfViewerFont).italicAngle);
	PdfTextState textState = new PdfTextState(TcCharSpace, wordSpace , TzHorizontalScale, textLead, textRise, textRenderMode);
	textState.applyFontInfo(fontInfo);
	boolean textGraphicsStatedEnabled = isRotatedText || saveTransform.getShearX() !=0 || saveTransform.getShearY() !=0 ;	
	PdfPageTextElement el = new PdfPageTextElement(pageNum, actualString.toString(), boundingBox, transforms, textState, textGraphicsStatedEnabled);
	// Both rectangle lists are stored: transforms holds glyph boxes, spaceOnlyTransforms holds
	// advance boxes that include spacing.
	el.setCharBoundingRectsWithCharSpaceList(spaceOnlyTransforms);
	el.setGraphicsState(gs);
	el.setFontScale(roundToHundredths(fontScale));
	el.setCharSpacing(someWid);
	el.spaceWidth = spaceWidth;
	addTextElement(el);
    }

    public void closeFillStrokePathUsingEvenOddRule(){
    }

    public void closeFillStrokePathUsingNonZeroWindingRule(){
    }

    public void clipPath() {
    }

    public void clipPathUsingNonZeroWindingRule(){
    }

    public void clipPathUsingEvenOddRule(){
    }

    /**
     * Groups elements into lines by exact equality of the rounded key, so elements whose values
     * differ in the second decimal go to separate lines.
     */
    private void addTextElement(PdfPageTextElement textElement) {
	Double elementY = new Double(textElement.getFontScale());
	PdfTextLine textLine = null;
	Object value = elementsByY.get(elementY);

	if(value == null) {
	    //create a new line
	    textLine = new PdfTextLine(pageNum, elementY.doubleValue());
	    textLine.addElement(textElement);
	    elementsByY.put(elementY, textLine);
	}else {
	    //add to existing line;
	    textLine = (PdfTextLine) value;
	    textLine.addElement(textElement);
	}
    }

    protected void drawBaseLineUsingFontProcessorFont(String charString, PdfBrush brush, StringBuffer baseLineTextBuf, ArrayList transforms, double fontAscent, double fontDescent, double fontHeight, double charWdth) throws PdfException, IOException{	

	Rectangle2D.Double textBounds = null;
	AffineTransform savedMatrix = null;
        // For rotated text, matrix is flipped for the measurement and restored from savedMatrix at
        // the end; both steps depend on isRotatedText staying unchanged in between.
        if(this.isRotatedText) {
	    savedMatrix =(AffineTransform) matrix.clone();
	
	    matrix.scale(-1,-1);
            graphics.setTransform(matrix);
	}
	AffineTransform savedTransform;
	Shape boundingBox1;

	float fJ =0f;
	fJ = textRise +fJ;

	if(dashPattern != null) {
	    setDashPattern(dashPattern, dashPhase);
	}
	brush = null;

	// Outlines are fetched at no less than 50 units and scaled down afterwards, e.g. size 10 uses
	// a factor of 0.2.
	double useFS = 50;
	if(fontSize > 50) {
	    useFS = fontSize;
	}
	double unitsPerEM = pdfViewerFont.fontProcessorFont.getUnits_per_em();
	boolean[] nonEmbSymbolic = new boolean[1];
	// nonEmbSymbolic is an out-parameter filled by the outline lookup.
	Shape outLineBounds = getOutlineUsingFontProcessorFont(charString, useFS, unitsPerEM, nonEmbSymbolic);
	boolean isSymbolicTrueType = nonEmbSymbolic[0];		
	boolean isSymbolicTrueTypeNonemb = !(nonEmbSymbolic[0]);
	if (outLineBounds != null) {
	    // Tz is applied to the outline's x axis before the size scaling.
	    if (TzHorizontalScale  != 1){
		outLineBounds = ((GeneralPath)outLineBounds).createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale, 1));
	    }
	    Shape scaledOutline = outLineBounds;
	    if (fontSize < 50) {
		double scaleFactorFSBy50 = fontSize/50.0;
		AffineTransform at = AffineTransform.getScaleInstance(scaleFactorFSBy50,scaleFactorFSBy50);
		scaledOutline = ((GeneralPath)outLineBounds).createTransformedShape(at);
	    }
	    // The encoded text may hold several characters; each one becomes part of actualString.
	    String charText = pdfViewerFont.getEncodedTextForNonEmbFont(charString) ;
	    baseLineTextBuf.append(charText);

	    savedTransform = graphics.getTransform();
	    
	    if(isRotatedText){
		textWidth =(float)Math.abs(textWidth);
		// Only the outline's width is used; height and vertical placement come from the shared
		// font metrics.
		textBounds = new Rectangle2D.Double(0-scaledOutline.getBounds2D().getWidth(), 0-textRise-fontDescent, scaledOutline.getBounds2D().getWidth(), fontHeight);
		boundingBox1 = savedTransform.createTransformedShape(textBounds);
	    }
	    else{
		textBounds = new Rectangle2D.Double(0, 0-textRise-fontAscent, scaledOutline.getBounds2D().getWidth(), fontHeight);
		boundingBox1 = savedTransform.createTransformedShape(textBounds);
	    }
	    Rectangle2D charBounds = boundingBox1.getBounds2D();
	    
	    transforms.add(charBounds);

	    // One zero-width rectangle at the right edge is added for each extra character, keeping
	    // transforms at one entry per character appended.
	    if (charText.length() > 1){
		Rectangle2D.Double emptyBound = new Rectangle2D.Double(charBounds.getX() + charBounds.getWidth() , charBounds.getY() , 0 , 0);
		for (int a = 0; a < charText.length()-1;a++)
		    transforms.add(emptyBound);	    
	    }		
	} 

	else if (isSymbolicTrueTypeNonemb) {
	    // no outline: use a rectangle of the glyph's advance width
	    double rectWidth = charWdth/1000.0*useFS;
	    // With no outline and the flag false, the glyph's advance width (thousandths of useFS)
	    // stands in as a rectangle.
	    GeneralPath rectPath = new GeneralPath();
	    rectPath.append(new Rectangle2D.Double(0, 0, rectWidth, useFS), false);

	    Shape scaledOutline = rectPath;
	    if (fontSize < 50) {
		double scaleFactorFSBy50 = fontSize/50.0;
		AffineTransform at = AffineTransform.getScaleInstance(scaleFactorFSBy50,scaleFactorFSBy50);
		scaledOutline = ((GeneralPath)rectPath).createTransformedShape(at);
	    }
	    String charText = pdfViewerFont.getEncodedTextForNonEmbFont(charString) ;
	    baseLineTextBuf.append(charText);
	    savedTransform = graphics.getTransform();

	    if(isRotatedText){
		textWidth =(float)Math.abs(textWidth);
		textBounds = new Rectangle2D.Double(0-scaledOutline.getBounds2D().getWidth(), 0-textRise-fontDescent, scaledOutline.getBounds2D().getWidth(), fontHeight);
		boundingBox1 = savedTransform.createTransformedShape(textBounds);
	    }
	    else{
		textBounds = new Rectangle2D.Double(0, 0-textRise-fontAscent, scaledOutline.getBounds2D().getWidth(), fontHeight);
		boundingBox1 = savedTransform.createTransformedShape(textBounds);
	    }
	    Rectangle2D charBounds = boundingBox1.getBounds2D();
	    
	    transforms.add(charBounds);
	    
	    if (charText.length() > 1){
		Rectangle2D.Double emptyBound = new Rectangle2D.Double(charBounds.getX() + charBounds.getWidth() , charBounds.getY() , 0 , 0);
		for (int a = 0; a < charText.length()-1;a++)
		    transforms.add(emptyBound);
		
	    }		
	}
	if (isSymbolicTrueType) {		
	    String fontFaceName = "";
	    String similarJavaFont = getSimilarFont(fontName);
	    if (similarJavaFont != null && !similarJavaFont.trim().equals(""))
		fontFaceName =  similarJavaFont;
	    else
		fontFaceName = MouseActivityEvent.decodeText("");	
	    Font useFont = new Font(fontFaceName, fontStyle, (int)fontSize);
	    String charAsString = new String(charString);
	    if ( useFont.getFamily().startsWith(PdfCCITT4DecodeFilter.decodeString("")) ){
		StringBuffer sb = new StringBuffer();
		for (int i =0; i < charAsString.length(); i++){
		    char newChar =charAsString.charAt(i);
		    char func = 61440; //F000
		    switch (newChar) {
			
		    case 56: 
			newChar = 79;
			break;
		    case 110:
			newChar = 162;
			break;
		    case 117:
			newChar = 174;
			break;

		    case 72:
			newChar = 234;
			break;
		    case 118:
			newChar = 228;
			break;
		    case 108:
			newChar = 151;
			break;
		    case 149:
			newChar = 151;
			break;
		    case 52:
			newChar = 80;
			break;
		    }

		    if(newChar > 255) {
			newChar = 151;    
			
		    }
		    
		    char newChar1 = (char)(func | newChar);
		    sb.append(newChar1);
		}
		charAsString  = sb.toString();
	    }
	}

	// Restores the unflipped matrix saved at the start.
	if(isRotatedText){
            matrix = (AffineTransform)savedMatrix.clone();
	    graphics.setTransform(matrix);
	}
    }

    public void drawFormXObject(PdfStream stream, String name,
		Map resources) throws IOException, PdfException {
	// A form's own Resources dictionary is pushed for the duration of its content and popped only
	// if it was pushed, keeping the stack balanced.
	PdfDict streamDict = stream.getDictionary();
	PdfObject formXObjectResources = getObject(streamDict.getValue(new PdfName("Resources")));
	boolean shouldPop = false;
	//check to see if the resources entry is a Dict
	if(formXObjectResources != null && (formXObjectResources instanceof PdfDict)) {
	    pushToMiscResourceStack(formXObjectResources);
	    shouldPop = true;
	}
	// The stream is decompressed before its buffer is read.
	decompressStream(stream);
	ByteBuffer buffer = stream.getBuffer();
	PdfObject matrix = getObject(streamDict.getValue(new PdfName("Matrix")));
	PdfObject bBox = getObject(streamDict.getValue(new PdfName("BBox")));
	byte[] xObjectBytes = null;
	// The form content is wrapped and fed to a nested ContentStreamProcessor that calls back into
	// this same context, so its text lands in the same page lines.
	xObjectBytes = getFormXObjectBytesForRendering(buffer, matrix, bBox);
	if(xObjectBytes != null)
	    renderContentBytes(xObjectBytes);
	if(shouldPop) 
	    popFromMiscResourceStack(); //we have to pop only if we have pushed it correspondingly.
    }

    private void renderContentBytes(byte[] contentBytes) throws IOException, PdfException {
	new ContentStreamProcessor(this, contentBytes).render();
    }

    protected void processTransformation_SingleQuote() {
	// Moves down one leading from the last Td position, or from the current matrix if none exists,
	// and makes the result both the new Td state and the new text rendering matrix.
	AffineTransform at = AffineTransform.getTranslateInstance(0.0, textLead);
	if (lastTd_GState != null) {
	    matrix = (AffineTransform) lastTd_GState.clone();
	}
	matrix.concatenate(at);
	lastTd_GState = (AffineTransform) matrix.clone();
	FTRmMatrix = (AffineTransform) matrix.clone();
    }

    protected void createImage(PdfStream xObjectStream, String resName, Map xObjMap) throws PdfException, IOException {
	// Only XObjects whose Subtype matches the decoded name are walked as forms; all other
	// XObjects, images included, add nothing.
	if (((PdfName) xObjectStream.getDictionary().getMap().get(new PdfName("Subtype"))).getName()
		.equalsIgnoreCase(PdfCCITT4DecodeFilter.decodeString(""))) {
	    drawFormXObject(xObjectStream, resName, xObjMap);
	}
    }

    protected byte[] getFormXObjectBytesForRendering(ByteBuffer buffer, PdfObject matrix, PdfObject bBox) {
	String cm = "";
	byte[] cmBytes = null;
	// Entries 4 and 5 are replaced in the array itself by PdfFloat copies, which changes the list
	// held by the stream dictionary.
	if(matrix != null && matrix instanceof PdfArray){
	    List matrixList = ((PdfArray)matrix).getList();
	    float xPos = ((PdfNumber) matrixList.get(4)).getFloat();
	    float yPos = ((PdfNumber) matrixList.get(5)).getFloat();
	    matrixList.set(4, new PdfFloat(xPos));
	    matrixList.set(5, new PdfFloat(yPos));
	    if(matrixList.size() > 0){
                Iterator itr = matrixList.iterator();
                while(itr.hasNext()) {
                    // The matrix entries are concatenated by their string form and followed by the
                    // text from decodeText.
                    cm += itr.next();
                }
                cm += MouseActivityEvent.decodeText("");
	    }
	    cmBytes = cm.trim().getBytes();
	}

	// Reads limit() bytes from the buffer's current position, so the position must be 0 or the
	// read underflows; the read also moves the position.
	byte[] xObjContents = new byte[buffer.limit()];
	buffer.get(xObjContents, 0, buffer.limit());
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	// The content is wrapped as "q " [ "q " matrix text, content, " Q " ] "Q ", so state changes
	// inside the form cannot leak out.
	baos.write('q');
	baos.write(' ');
	if(cmBytes != null) {
	    baos.write('q');

	    baos.write(' ');
            baos.write(cmBytes,0,cmBytes.length);
            baos.write(' ');

            baos.write(' ');
            baos.write(xObjContents,0,xObjContents.length);
            baos.write(' ');
	    baos.write('Q');
            baos.write(' ');
	}else {
	    baos.write(xObjContents,0,xObjContents.length);
            baos.write(' ');
        }
	baos.write('Q');
	baos.write(' ');
	byte[] returnBytes = baos.toByteArray();
	return returnBytes;
    }
 
    /**
     * Builds the page text. Lines are joined in ascending key order, lowerCaseText is kept in
     * step, and a separator is appended to any line not already ending with the compared string.
     * The count in endOffsets rises by one for that separator.
     */
    public void endOfPage() {
	text = new StringBuffer();
	lowerCaseText = new StringBuffer();
	startOffsets = new int[elementsByY.size()];
	endOffsets = new int[elementsByY.size()];
	int index = 0;
	int offset = 0;
	PdfTextLine line = null;
	if(!elementsByY.isEmpty()){
	    Iterator lineIter = elementsByY.values().iterator();
	    while(lineIter.hasNext()) {
		line = (PdfTextLine) lineIter.next();
		line.computeTextBounds();
		String lineText = line.text;
		offset = lineText.length();
		startOffsets[index] = text.length();
		if (lineText.endsWith(PdfCCITT4DecodeFilter.decodeString(""))) {
		    text.append(lineText);
		    lowerCaseText.append(lineText.toLowerCase());
		}
		else {
		    text.append(lineText + MouseActivityEvent.decodeText(""));
		    lowerCaseText.append(lineText.toLowerCase() + PdfCCITT4DecodeFilter.decodeString(""));	
		    offset++;
		}
		endOffsets[index++] = offset;
	    }
	}
	// yPositions is appended to, not cleared, so it lines up with the offsets only after the first
	// call.
	Iterator yIterator = elementsByY.keySet().iterator();
	while (yIterator.hasNext()) {
	    yPositions.add(yIterator.next());
	}
    }

    /**
     * Must run before any callback touches graphics; the 10x10 image only supplies a Graphics2D
     * for transforms and font render context, then the processor drives this context's callbacks.
     */
    public void startProcessing() {
	initRenderState();
	image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
	graphics = image.createGraphics();
	contentReader.render();
    }

    /**
     * Leaves graphics null, so startProcessing has to run again before further rendering.
     */
    public void dispose() {
	graphics.dispose();
	image.flush();
	graphics = null;
	image = null;
    }

    protected void drawBaseLine(String charString, PdfBrush brush, StringBuffer baseLineTextBuf, ArrayList transforms, double fontAscent, double fontDescent, double fontHeight) throws PdfException{	
	Rectangle2D.Double textBounds = null;
	Rectangle2D boundingBox1 = null;
	AffineTransform savedMatrix = null;
        if(this.isRotatedText) {
	    savedMatrix =(AffineTransform) matrix.clone();
	    matrix.scale(-1,-1);
            graphics.setTransform(matrix);
        }

        float fJ =0f;
	fJ = textRise +fJ;

	if(dashPattern != null) {
	    setDashPattern(dashPattern, dashPhase);
	}
	
	String charText = "";
	charText = pdfViewerFont.getEncodedTextForNonEmbFont(charString);
	String charToMeasure = new String(charText);
	// When the Java family name starts with the compared prefix, each character is moved into the
	// 0xF000 block for measuring, e.g. 65 becomes 0xF041; values above 255 are replaced by 151
	// first.
	if (pdfViewerFont.javaFontFamilyName.startsWith(MouseActivityEvent.decodeText(""))){
	    StringBuffer sb = new StringBuffer();
	    for (int i =0; i < charToMeasure.length(); i++){
		char newChar =charToMeasure.charAt(i);
		char func = 61440; //F000
		if(newChar > 255) {
		    newChar = 151;    
		}

		char newChar1 = (char)(func | newChar);
		sb.append(newChar1);
	    }
	    charToMeasure  = sb.toString();
	}

	baseLineTextBuf.append(charToMeasure);
	Font theFont = jFont;
	// The advance is measured with jFont at its own size under the current font render context.
	TextLayout layout1 = new TextLayout(charToMeasure, theFont, graphics.getFontRenderContext());
	double advance1 = layout1.getAdvance();
	AffineTransform tempTransform = graphics.getTransform();
	charToMeasure = null;
	
	if(isRotatedText){
	    textWidth =(float)Math.abs(textWidth);
            textBounds = new Rectangle2D.Double(0-advance1, 0-textRise-fontDescent,advance1, fontHeight);
	    boundingBox1 = tempTransform.createTransformedShape(textBounds).getBounds2D();
	}
	else {
            textBounds = new Rectangle2D.Double(0, 0-textRise-fontAscent, advance1, fontHeight);
	    boundingBox1 = tempTransform.createTransformedShape(textBounds).getBounds2D(); 
	}
	
	transforms.add(boundingBox1);
	// Zero-width rectangles at the right edge pad transforms to one entry per encoded character,
	// as in the font-processor path.
	if (charText.length() > 1){
	    Rectangle2D.Double emptyBound = new Rectangle2D.Double(boundingBox1.getX() + boundingBox1.getWidth() , boundingBox1.getY() , 0 , 0);
	    for (int a = 0; a < charText.length()-1;a++)
		transforms.add(emptyBound);
	}	
	
	if(isRotatedText){
            matrix = (AffineTransform)savedMatrix.clone();
	    graphics.setTransform(matrix);
	}
	
    }
}
