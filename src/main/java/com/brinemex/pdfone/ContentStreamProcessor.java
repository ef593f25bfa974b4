/*
 * Interprets a content stream in postfix order: render reads tokens one at a time, keeps each
 * non-operator token on an operand stack, and when OperatorTable maps a token to a handled code,
 * dispatchOperator runs a handler that pops that operator's operands and forwards them to the
 * ContentStreamListener. The two constructors pick a BufferedContentReader when the listener is an
 * ExportDeviceImpl and a ContentStreamReader otherwise, reading either a page or raw bytes. render
 * brackets the whole stream in one save/restore graphics-state pair and reports failures to the
 * listener instead of throwing them. stop can be called from another thread to end the loop
 * between tokens.
 */
package com.brinemex.pdfone;

import static java.lang.Double.parseDouble;
import static java.lang.Float.parseFloat;
import static java.lang.Integer.parseInt;

import java.io.IOException;
import java.util.Stack;

class ContentStreamProcessor {
	
	/**
	 * Raw Stack of String tokens, created in render, so render must run before any handler pushes
	 * or pops.
	 */
	private Stack operands;
	ContentStreamReader contentReader;
	ContentStreamListener device;
	boolean skipInlineImages;
	/**
	 * Set only by the byte-array constructor; when true, render never calls endOfPage.
	 */
	boolean fromBytes;
	/**
	 * Volatile so that a stop call from another thread is seen by the render loop; render sets it
	 * back to true on entry, so a stop made before render has no effect.
	 */
	volatile boolean running = true;
	
	/**
	 * Operands come off the stack in reverse, so y is popped first: for "10 20 l" y is 20 and x is
	 * 10.
	 */
	public void processLineTo() {
		float y = parseFloat(popToken());
		float x = parseFloat(popToken());
		device.lineTo(x,y);
	}

	/**
	 * Four operands in stream order c m y k; k is popped first.
	 */
	public void processPenColor_K() {
		float k = parseFloat(popToken());
		float y = parseFloat(popToken());
		float m = parseFloat(popToken());
		float c = parseFloat(popToken());
		device.updateStrokeColor_CMYK(c,m,y,k);
	}

	/**
	 * For "/F1 12 Tf" the size 12 is popped first, then the name token is passed on as a string
	 * without parsing.
	 */
	public void processTextFont_Tf() throws IOException, PdfException {
		float fontSize = parseFloat(popToken());
		String fontName = popToken();
		device.updateTextFont(fontName, fontSize);
	}

	public void processMiterLimit() {
		double miterLimit = parseDouble(popToken());
		device.updateMiterLimit(miterLimit);		
	}

	public void processColorSpace_CS_Stroke() throws IOException, PdfException {
		String colorSpace = popToken();
		device.updateColorSpaceForStroke(colorSpace);			
	}

	public void processWordSpace() {
		float wordSpace = parseFloat(popToken());
		device.updateTextWordSpace(wordSpace);
	}

	public void processMoveTo() {
		float y = parseFloat(popToken());
		float x = parseFloat(popToken());	
		device.moveTo(x, y);
	}

	/**
	 * Six operands are popped from f down to a, so the listener receives them in stream order.
	 */
	public void processCurveTo_c() {
		float f = parseFloat(popToken());
		float e = parseFloat(popToken());
		float d = parseFloat(popToken());
		float c = parseFloat(popToken());
		float b = parseFloat(popToken());
		float a = parseFloat(popToken());	
		device.curveTo_c(a,b,c,d,e,f);
	}

	public void processLineJoinStyle() {
		int lineJoinStyle = parseInt(popToken());
		device.updateLineJoinStyle(lineJoinStyle);		
	}

	public void processFillStrokePath_Even() {
		device.closeFillStrokePathUsingEvenOddRule();
	}

	public void processTextRise_Ts() {
		float textRise = parseFloat(popToken());
		device.updateTextRise(textRise);		
	}
	
	public void processTextLead_TL() {
		float leading = parseFloat(popToken());
		device.updateTextLead(leading);					
	}

	public void processCurveTo_y() {
		float d = parseFloat(popToken());
		float c = parseFloat(popToken());
		float b = parseFloat(popToken());
		float a = parseFloat(popToken());
		device.curveTo_y(a,b,c,d);
	}

	public void processTextRenderMode_Tr() {
		int renderMode = parseInt(popToken());
		device.updateTextRenderMode(renderMode);
	}

	public void processBrushColor_k() {
		float k = parseFloat(popToken());
		float y = parseFloat(popToken());
		float m = parseFloat(popToken());
		float c = parseFloat(popToken());
		device.updateFillColor_cmyk(c,m,y,k);
	}

	/**
	 * Discards every pending operand of an operator that is recognized but not rendered, so those
	 * operands cannot be taken by the next operator.
	 */
	public void processOther() {
       operands.clear();
	}

	/**
	 * Takes all operands left on the stack, whatever their count, and empties it; filling the
	 * array from the top index down keeps stream order, e.g. a stack holding 0.1, 0.2, /P0 gives
	 * the array [0.1, 0.2, /P0].
	 */
	public void processColorSpace_sc_Fill() {
		String[] colorSpaceArray = new String[operands.size()];
		for(int i=operands.size()-1;!operands.isEmpty();i--)
			colorSpaceArray[i] = popToken();
		device.updateColorSpaceForFill_sc(colorSpaceArray);		
	}

	public void processBeginText() {
		device.beginText();
	}

	public void processShadingPattern_sh() {
		String shadingPattern = popToken();
		device.updateShadingPattern(shadingPattern);
	}

	public void processSetChachedevice_d1() {
		float f = parseFloat(popToken());
		float e = parseFloat(popToken());
		float d = parseFloat(popToken());
		float c = parseFloat(popToken());
		float b = parseFloat(popToken());
		float a = parseFloat(popToken());
		device.setChachedevice_d1(a, b, c, d, e, f);		
	}

	/**
	 * The six matrix values a to f arrive in stream order after being popped f first.
	 */
	public void processTransformationMatrix() {
		float f = parseFloat(popToken());
		float e = parseFloat(popToken());
		float d = parseFloat(popToken());
		float c = parseFloat(popToken());
		float b = parseFloat(popToken());
		float a = parseFloat(popToken());
		device.updateCM(a, b, c, d, e, f);
	}

	public void processTransformation_TAsterix() {
		device.moveToStartOfNextLine();
	}

	public void processFillStrokePathWinding() {
		device.fillStrokePathUsingNonZeroWindingRule();		
	}

	public void processPath_n() {
		device.clipPath();		
	}

	public void processEndText() {
		device.endText();
	}

	public void processPath_h() {
		device.closePath();
	}

	public void processFillStrokePath_b() {
		device.closeFillStrokePathUsingNonZeroWindingRule();		
	}

	/**
	 * The phase is on top, so it is popped first; the array is whatever single token the reader
	 * produced for it, passed as a string.
	 */
	public void processDashPattern() {
		String phase = popToken();
		String array = popToken();
		device.updateDashPattern(array, phase);		
	}
		
	void render(){
		running = true;
		// With no reader or empty contents, no graphics state is saved, but a page-backed stream
		// still gets its endOfPage.
		if(contentReader==null || contentReader.isContentsEmpty()){
			if(!fromBytes)
				device.endOfPage();
			return;
		}

		// Reuses the stack across render calls; clearing drops operands left by an earlier run,
		// such as one ended by stop.
		if(operands == null)operands = new Stack();
		else operands.clear();
		
		// The listener always sees this save matched by the restore after the loop, whatever the
		// stream itself does with its own save and restore operators.
		processSaveGraphicsState();
		String inputToken = "";
		String nextToken = null;
		try {
			// A failure on the first read is reported and render returns before the loop, without
			// the restore and without resetting the reader.
			nextToken = contentReader.readToken();
			inputToken = nextToken;
		}catch(Exception e) {
			device.sendRenderError(e);
			if(!fromBytes)
				device.endOfPage();
			return;
		}
		// An empty token ends the loop, as does a stop call; an operator being handled when stop
		// is called still finishes.
		while(!inputToken.equals("") && running){
			try {
				// an error in one operator is reported and the next token is still read
				try {
					// Tokens that OperatorTable does not map to a handled code reach the default
					// branch and become operands.
					int tokenType = OperatorTable.getOperatorVal(inputToken);
					dispatchOperator(tokenType, inputToken);
				} catch (Exception e) {
					device.sendRenderError(e);
				}
				nextToken = contentReader.readToken();		
				inputToken = nextToken;
			} catch(OutOfMemoryError e) {
				device.sendRenderError(e);
			} catch(Throwable e) {
				device.sendRenderError(e);
			}
		}
		try {
			processRestoreGraphicsState();
		} catch (Exception e) {
			device.sendRenderError(e);
		}
		if(!fromBytes)
			device.endOfPage();
		// The reader is reset only after a full pass, after endOfPage has been sent.
		contentReader.reset();
	}

	public void processStroke(String inputToken) {
		device.strokePath(inputToken);			
	}

	/**
	 * Codes 22, 23 and 24 share this handler; only one operand is popped, and the operator token
	 * itself tells the listener which form was used.
	 */
	public void processShowText(String inputToken) throws PdfException, IOException {
		String text = popToken();
		device.showText(text, inputToken);
	}

	public void processGraphicalState_gs() throws IOException, PdfException {
		String name = popToken();
		device.updateFromExtGraphicsStateDict(name);
	}
	
	/**
	 * fromBytes stays false here, so render sends endOfPage for this page.
	 */
	public ContentStreamProcessor(ContentStreamListener exportDevice, PdfPage page) throws IOException, PdfException {
		this.device = exportDevice;
		if(device instanceof ExportDeviceImpl)
			contentReader = new BufferedContentReader(page, exportDevice);
		else contentReader = new ContentStreamReader(page, exportDevice);
	}

	/**
	 * Only clears the flag; render notices it at its next loop test.
	 */
	void stop() {
		running = false;
	}
	
	/**
	 * Codes 5 and 25 have no case and fall to the default, like unknown tokens. Codes 40 and 41,
	 * 51 and 52, 22 to 24, 33 and 59, and 34 and 60 each share one handler.
	 */
	private void dispatchOperator(int tokenType, String inputToken) throws Exception {
		switch(tokenType){
		// Recognized operators that draw nothing only discard their operands.
		case 1:
		case 3:
		case 4:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 73:
			processOther();
			break;
		case 2:
			processInlineImage_BI();
			break;
		case 6:
			processSetCharWidth_d0();
			break;
		case 7:
			processSetChachedevice_d1();
			break;
		case 13:
			processBeginText();
			break;
		case 14:
			processEndText();
			break;
		case 15:
			processTransformation_Td();
			break;
		case 16:
			processTransformation_TLeadTD();
			break;
		case 17:
			processTextMatrix();
			break;
		case 18:
			processTextLead_TL();
			break;
		case 19:
			processTransformationMatrix();
			break;
		case 20:
			processTextRenderMode_Tr();
			break;
		case 21:
			processTextFont_Tf();
			break;
		case 22:
			processShowText(inputToken);
			break;
		case 23:
			processShowText(inputToken);
			break;
		case 24:
			processShowText(inputToken);
			break;
		case 26:
			processBrushColor_rg();
			break;
		case 27:
			processPenColor_RG();
			break;
		case 28:
			processBrushColor_g();
			break;
		case 29:
			processPenColor_G();
			break;
		case 30:
			processPenWidth();
			break;
		case 31:
			processColorSpace_CS_Stroke();
			break;
		case 32:
			processColorSpace_cs();
			break;
		case 33:
			processColorSpace_SC();
			break;
		case 34:
			processColorSpace_sc_Fill();
			break;
		case 35:
			processSaveGraphicsState();
			break;
		case 36:
			processRestoreGraphicsState();
			break;
		case 37:
			processRectangleTo();
			break;
		case 38:
			processPath_n();
			break;
		case 39:
			processPath_h();
			break;
		case 40:
			processFill();
			break;
		case 41:
			processFill();
			break;
		case 42:
			processFillWithEvenOdd();
			break;
		case 43:
			processMoveTo();
			break;
		case 44:
			processLineTo();
			break;
		case 45:
			processXObject();
			break;
		case 46:
			processFillStrokePathWinding();
			break;
		case 47:
			processFillStrokePath_b();
			break;
		case 48:
			processFillStrokePath_Even();
			break;
		case 49:
			processFillAndStrokeEven();
			break;
		case 50:
			processTextCharSpace_Tc();
			break;
		case 51:
			processStroke(inputToken);			
			break;
		case 52:
			processStroke(inputToken);
			break;
		case 53:
			processCurveTo_c();
			break;
		case 54:
			processCurveTo_y();
			break;
		case 55:
			processCurveTo_v();
			break;
		case 56:
			processHorzScaling_Tz();
			break;
		case 57:
			processPenColor_K();
			break;
		case 58:
			processBrushColor_k();
			break;
		case 59:
			processColorSpace_SC();
			break;
		case 60:
			processColorSpace_sc_Fill();
			break;
		case 61:
			processTransformation_TAsterix();
			break;
		case 62:
			processWordSpace();
			break;
		case 63:
			processLineJoinStyle();
			break;
		case 64:
			processLineCapStyle();
			break;
		case 65:
			processClippingWinding();
			break;
		case 66:
			processClippingAlternate();
			break;
		case 67:
			processDashPattern();
			break;
		case 68:
			processMiterLimit();
			break;
		case 69:
			processPathFlatness();
			break;
		case 70:
			processGraphicalState_gs();
			break;
		case 71:
			processTextRise_Ts();
			break;
		case 72:
			processShadingPattern_sh();
			break;
		default:
			// not an operator: keep it as an operand for the next operator
			pushToken(inputToken);
		}
	}

	public void processBrushColor_rg() {
		float b = parseFloat(popToken());
		float g = parseFloat(popToken());
		float r = parseFloat(popToken());
		device.updateFillColor_rgb(r,g,b);
	}

	/**
	 * Same popping order as Td: ty first, then tx.
	 */
	public void processTransformation_TLeadTD() {
		float ty = parseFloat(popToken());
		float tx = parseFloat(popToken());
		device.updateTextPositionAndSetLeading(tx, ty);
		
	}

	public void processPenColor_G() {
		float gray = parseFloat(popToken());
		device.updateStrokeColor_GRAY(gray);
	}

	/**
	 * Marks the processor as byte-backed, which keeps render from sending endOfPage.
	 */
	public ContentStreamProcessor(ContentStreamListener exportDevice, byte[]contentBytes) throws IOException, PdfException {
		this.device = exportDevice;
		fromBytes = true;
		if(device instanceof ExportDeviceImpl)
			contentReader = new BufferedContentReader(contentBytes, exportDevice);
		else contentReader = new ContentStreamReader(contentBytes, exportDevice);
	}

	public void processFillWithEvenOdd() {
		device.fillPathUsingEvenOddRule();
		
	}

	/**
	 * Like processColorSpace_sc_Fill, it takes every pending operand in stream order and leaves
	 * the stack empty.
	 */
	public void processColorSpace_SC() {
		String[] colorSpaceArray = new String[operands.size()];
		for(int i=operands.size()-1;!operands.isEmpty();i--)
			colorSpaceArray[i] = popToken();
		device.updateColorSpaceForStroke_SC(colorSpaceArray);	
		
	}

	public void processLineCapStyle() {
		int lineCapStyle = parseInt(popToken());
		device.updateLineCapStyle(lineCapStyle);		
		
	}

	public void processFill() {
		device.fillPath();		
	}

	public void processTransformation_Td() {
		float ty = parseFloat(popToken());
		float tx = parseFloat(popToken());
		device.updateTextPosition(tx, ty);	
		
	}

	public void processCurveTo_v() {
		float d = parseFloat(popToken());
		float c = parseFloat(popToken());
		float b = parseFloat(popToken());
		float a = parseFloat(popToken());
		device.curveTo_v(a,b,c,d);
		
	}

	public void processPenWidth() {
		double width = parseDouble(popToken());
		device.updatePenWidth(width);		
		
	}

	public void processClippingAlternate() {
		device.clipPathUsingEvenOddRule();
		
	}

	public void processColorSpace_cs() throws IOException, PdfException {
		String colorSpace = popToken();
		device.updateColorSpaceForFill(colorSpace);			
		
	}

	public void processTextCharSpace_Tc() {
		float charSpace = parseFloat(popToken());
		device.updateTextCharSpace(charSpace);
		
	}

	public void processSaveGraphicsState() {
		device.saveGraphicsState();
		
	}

	public void processHorzScaling_Tz() {
		float horzScaling = parseFloat(popToken());
		device.updateTextHorizontalScale(horzScaling);		
		
	}

	public void processBrushColor_g() {
		float gray = parseFloat(popToken());
		device.updateFillColor_gray(gray);	
		
	}
	
	/**
	 * Operands stay on the stack until an operator pops them or processOther clears them.
	 */
	public void pushToken(String token){
		operands.push(token);
	}

	/**
	 * With skipInlineImages set, the image bytes are read past in the reader and the listener is
	 * not called; otherwise the reader returns them and the listener draws them.
	 */
	public void processInlineImage_BI() throws IOException, PdfException {
		if(skipInlineImages)contentReader.skipInlineImageBytes();
		else {
			byte[] imageBytes = contentReader.getInlineImageBytes();
			device.drawInlineImage(imageBytes);
		}
	}
	/**
	 * Stack.pop throws EmptyStackException when an operator has too few operands; like a
	 * NumberFormatException from parsing, it is caught per token in render and reported.
	 */
	public String popToken(){
		return (String)operands.pop();
	}

	public void processPenColor_RG() {
		float b = parseFloat(popToken());
		float g = parseFloat(popToken());
		float r = parseFloat(popToken());
		device.updateStrokeColor_RGB(r,g,b);
		
	}

	public void processSetCharWidth_d0() {
		float wy = parseFloat(popToken());
		float wx = parseFloat(popToken());		
		device.setCharWidth_d0(wx, wy);
	}

	/**
	 * Operands x y width height in stream order; height is popped first, e.g. "0 0 100 50 re"
	 * gives x 0, y 0, width 100, height 50.
	 */
	public void processRectangleTo() {
		double height = parseDouble(popToken());
		double width = parseDouble(popToken());
		double y = parseDouble(popToken());
		double x = parseDouble(popToken());
		device.rectangleTo(x,y,width,height);		
		
	}

	/**
	 * Text matrix values are popped f first so a to f reach the listener in stream order.
	 */
	public void processTextMatrix() {
		float f = parseFloat(popToken());
		float e = parseFloat(popToken());
		float d = parseFloat(popToken());
		float c = parseFloat(popToken());
		float b = parseFloat(popToken());
		float a = parseFloat(popToken());
		device.updateTextMatrix(a, b, c, d, e, f);
		
	}

	/**
	 * Called both for the stream's own restore operator and once at the end of render to match the
	 * opening save.
	 */
	public void processRestoreGraphicsState() throws IOException, PdfException {
		device.restoreGraphicsState();
		
	}

	/**
	 * Passes the single name operand of the XObject operator on as a string without lookup.
	 */
	public void processXObject() throws IOException, PdfException {
		String xobject = popToken();
		device.drawXObject(xobject);
		
	}
			
	/**
	 * Pops one operand, parsed as a float, and passes it on unchanged.
	 */
	public void processPathFlatness() {
		float flatness = parseFloat(popToken());
		device.updateFlatness(flatness);		
		
	}

	public void processFillAndStrokeEven() {
		device.fillStrokePathUsingEvenOddRule();
		
	}

	public void processClippingWinding() {
		device.clipPathUsingNonZeroWindingRule();		
	}

}
