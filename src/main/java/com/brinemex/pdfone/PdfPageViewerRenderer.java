/*
 * Turns one page's content into a stream of drawable objects instead of painting it directly. Each
 * path, text, clip, image, transform and graphics-state callback adds an object to the shared
 * blocking queue, or, while a tiling pattern cell is being recorded, to the list on top of
 * patternObjectsListStack. run calls startProcessing, which enqueues the starting transform and
 * lets the page's ContentStreamProcessor drive the callbacks. Appearance streams, form XObjects,
 * Type3 glyph procedures and pattern cells are fed back through writeContentBytes, which re-enters
 * the same callbacks and shares all state. endOfPage renders form fields and non-widget
 * annotations, then always enqueues an end marker so the consumer knows the page is finished.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PdfPageViewerRenderer extends PdfContext implements Runnable {

    /**
     * Bit masks tested against annotation and field flag integers. HIDDEN_FLAG always suppresses
     * drawing, NO_VIEW_FLAG suppresses it only on screen, and when printing PRINT_FLAG must be
     * set.
     */
    static final int  INVISIBLE_FLAG = 1;
    static final int  HIDDEN_FLAG = 2;
    static final int  PRINT_FLAG = 4;
    static final int  NO_VIEW_FLAG = 32;
    
    /**
     * Bit masks for button field flags. A field counts as a radio button here only when RADIO_FLAG
     * is set and PUSHBUTTON_FLAG is clear.
     */
    static final int  NO_TOGGLE_TO_OFF_FLAG = 16384;
    static final int  RADIO_FLAG = 32768;
    static final int  PUSHBUTTON_FLAG = 65536;
    static final int  RADIO_IN_UNISON_FLAG = 33554432;
    /**
     * Parses the page's own content. flushViewerObjects stops it, while nested content gets a
     * fresh processor in writeContentBytes.
     */
    ContentStreamProcessor objectWriter;
    /**
     * Set once in the constructor when the pending object is a PdfPrinter. It switches the
     * visibility checks from the screen rules to the print rule.
     */
    private boolean isPrinting;
    /**
     * Receives every drawable made outside pattern recording, and finally the end-of-page marker.
     */
    private BlockingQueue viewerObjects;
    /**
     * Passed back to the error handler with every reported error, so the handler can tell which
     * request failed.
     */
    private Object pendingObject;

    // graphics state saved before rendering a Type3 glyph
    private AffineTransform savedCtm;
    private AffineTransform savedTdState;
    private AffineTransform savedCtmAfterBT;
    private AffineTransform savedTextMatrix;
    private AffineTransform savedTmTransform;
    // translation applied to the text matrix after the Type3 text is drawn
    private AffineTransform pendingTranslation;
    
 
	/**
	 * Draws the field's appearance stream found under the name built here. If that stream is
	 * missing, processAppearanceByName returns and nothing is drawn.
	 */
	protected void processTextField(PdfDict fieldDict)
			throws IOException, PdfException {
	    processAppearanceByName(fieldDict, new PdfName(""));		
	}

	/**
	 * Picks an appearance for a field without a field type. It first draws a stream found
	 * directly; otherwise it takes an appearance-state name from the field, or else from its
	 * Parent dictionary, and draws the stream for that state.
	 */
	protected void processNonTerminalField(PdfDict fieldDict)
			throws IOException, PdfException {
        PdfObject name;
        PdfObject o;
        // o is only a presence test; processAppearanceByName looks the stream up again itself.
        if((o = getAppearanceStreamByName(fieldDict, new PdfName(""))) != null) {
            processAppearanceByName(fieldDict, new PdfName(""));
        } else {
            // A null lookup falls through to the Parent dictionary; any other result is used as
            // the appearance-state name in the else branch.
            if((name = getObject(fieldDict.getValue(new PdfName("")))) == null 
                                            && !(name instanceof PdfName)) {
                PdfObject pnameObj;
                if((pnameObj = getObject(fieldDict.getValue(new PdfName("Parent")))) != null 
                                                && pnameObj instanceof PdfDict) {
                    PdfDict pnameDict = (PdfDict)pnameObj;
                    PdfObject flagsObj, pnameObj1;
                    PdfName pname;
                    int ff;
                    // When the parent has no flags entry, the parent's own name entry picks the
                    // state. Otherwise the parent's flags must describe a radio button.
                    if((flagsObj = getObject(pnameDict.getValue
                                    (new PdfName("")))) == null 
                                    && !(flagsObj instanceof PdfInteger)) {
                        if((name = getObject(pnameDict.getValue(
                                    new PdfName("")))) != null 
                                    && name instanceof PdfName) {
                            pname = (PdfName)name;
                            processAppearanceByName(fieldDict, pname);
                        }
                    } else {
                        ff = ((PdfInteger)flagsObj).getInt();
                        // For example ff = 32768 has the radio bit set and the push-button bit
                        // clear, so the state is drawn. ff = 98304 (32768 + 65536) is skipped.
                        if((ff & RADIO_FLAG) == RADIO_FLAG 
                                           && (ff & PUSHBUTTON_FLAG ) == 0) {
                            if((pnameObj1 = getObject(pnameDict.getValue(
                                      new PdfName("")))) != null 
                                      && pnameObj1 instanceof PdfName) {
                                pname = (PdfName)pnameObj1;
                                processAppearanceByName(fieldDict, pname);
                            }
                        }
                    }
                }
            } else {
                PdfName pname = (PdfName)name;
                processAppearanceByName(fieldDict, pname);
            }
        }		
	}

	/**
	 * Chooses which appearance state of a button to draw. Non-zero flags classify it as push
	 * button, check box or radio button; zero or missing flags fall back to the same state-name
	 * search as processNonTerminalField.
	 */
	protected void processButtonField(PdfDict fieldDict)
			throws IOException, PdfException {
	    PdfObject ffObj;
	    PdfObject name;
	    
	    int ff;
	    boolean isPushButton;
	    boolean isCheckBox;
	    boolean isRadioButton;
	    
	    // Only a non-zero integer flag reaches the classification. A flag of 0 is treated like a
	    // missing one and goes to the else branch.
	    if((ffObj = getObject(fieldDict.getValue(
	               new PdfName("") ))) != null 
	               && ffObj instanceof PdfInteger && 
	              (((PdfInteger)ffObj).getInt() != 0)){
	        ff = ((PdfInteger)ffObj).getInt();
	        // The three tests can overlap, so the if-else order decides. With ff = 16384 both
	        // isCheckBox and isRadioButton are true, because the push-button and radio bits are
	        // clear, and the check-box branch wins.
	        isPushButton = ((ff & PUSHBUTTON_FLAG) == PUSHBUTTON_FLAG); 
	        isCheckBox = (((ff & PUSHBUTTON_FLAG) == 0) && 
	                            ((ff & RADIO_FLAG) == 0));
	        isRadioButton = (((ff & RADIO_FLAG) == RADIO_FLAG) || 
	                         ((ff & RADIO_IN_UNISON_FLAG) == RADIO_IN_UNISON_FLAG) || 
	                         ((ff & NO_TOGGLE_TO_OFF_FLAG) == NO_TOGGLE_TO_OFF_FLAG));
	        if(isPushButton) {
                processAppearanceByName(fieldDict, new PdfName(""));
	        } else if(isCheckBox) {
	            // The looked-up value is cast and used as the appearance-state name.
	            if((name = getObject(fieldDict.getValue(
	                      new PdfName(""))) )!= null || name instanceof PdfName) {
                    processAppearanceByName(fieldDict, (PdfName)name);
	            }
	        } else if(isRadioButton) {
	            if((name = getObject(fieldDict.getValue(
	                    new PdfName("") ))) != null || name instanceof PdfName) {
                    processAppearanceByName(fieldDict, (PdfName)name);
	            }
	        } else {
                processAppearanceByName(fieldDict, new PdfName(""));
	        }
	    } else {
            // Flags absent or zero: the state name comes from the field itself or from its Parent,
            // with the same parent radio-button test as in processNonTerminalField.
            PdfObject pnameObj;
            PdfObject flagsObj;
            PdfObject pnameObj1;
            PdfName apstateName;
            
            if((name = getObject(fieldDict.getValue(
                    new PdfName("") ))) == null 
                    && !(name instanceof PdfName)) {
                if((pnameObj = getObject(fieldDict.getValue(
                        new PdfName("Parent")))) != null 
                        && pnameObj instanceof PdfDict) {
                    PdfDict pnameDict = (PdfDict)pnameObj;
                    
                    if((flagsObj = getObject(pnameDict.getValue
                                    (new PdfName("")))) == null 
                        && !(flagsObj instanceof PdfInteger)) {
                        if((name = getObject(pnameDict.getValue
                                    (new PdfName("")))) != null 
                                && name instanceof PdfName) {
                            apstateName = (PdfName)name;
                            processAppearanceByName(fieldDict, (PdfName)apstateName);
                        }
                    } else {
                        ff = ((PdfInteger)flagsObj).getInt();
                        // Example: parent flags 32768 lead to the parent's state name being drawn,
                        // while 65536 or 0 draw nothing.
                        if((ff & RADIO_FLAG) == RADIO_FLAG && (ff & PUSHBUTTON_FLAG ) 
                                                    == 0) {
                            if((pnameObj1 = getObject(pnameDict.getValue(
                                              new PdfName("")))) != null 
                                          && pnameObj1 instanceof PdfName) {
                                PdfName pname = (PdfName)pnameObj1;
                                processAppearanceByName(fieldDict, (PdfName)pname);
                            }
                        }
                    }
                }
            } else {
                apstateName = (PdfName)name;
                processAppearanceByName(fieldDict, (PdfName)apstateName);
            }
	    }		
	}

	/**
	 * Draws a choice field's appearance from the stream named here; a missing stream draws
	 * nothing.
	 */
	protected void processChoiceField(PdfDict fieldDict)
			throws IOException, PdfException {
		processAppearanceByName(fieldDict, new PdfName(""));	
	}

    /**
     * After a graphics-state restore brings the previous font back, a FontElement is enqueued so
     * the consumer's font follows the restored state rather than the last font set inside the
     * saved block.
     */
    protected void readFontAfterGraphicsRestore(String resFontName,float fontSize) throws 
                                            IOException, PdfException {
        super.readFontAfterGraphicsRestore(resFontName,fontSize);
        if(jFont != null) {
            addViewerObject(new FontElement(jFont.deriveFont(jFont.getSize2D())));
        }
    }

	 /**
	  * Runs after the form content in endOfPage. It wraps non-widget annotations between the
	  * default start and end content so their state changes stay inside that bracket.
	  */
	 private void computeBoxes() throws IOException, PdfException {
	        createAndAddDefaultContentStreamStart();
	        //process the non widget annotations 
	        processNonWidgetAnnotations();  
	        createAndAddDefaultContentStreamEnd();
	    }
	 
	 /**
	  * The start content is built from a decoded option string and run through writeContentBytes,
	  * so it takes effect on this renderer's state before any annotation content.
	  */
	 protected void createAndAddDefaultContentStreamStart() throws IOException, PdfException {
	        String contentString = PdfRenderingOptions.decodeString("");
	        ByteArrayOutputStream defaultContentStreamStart = new ByteArrayOutputStream();
	        defaultContentStreamStart.write(
	                contentString.getBytes(PdfRenderingOptions.decodeString("")));
	        defaultContentStreamStart.flush();
	        writeContentBytes(defaultContentStreamStart.toByteArray());
	}
	 
	 /**
	  * Stores the total Type3 advance as an x translation for endType3State to apply to the text
	  * matrix. For example, width 500 and fmOne 0.012 (0.001 × 12) give tx = 6.
	  */
	 private void setPendingTranslation(double width, double fmOne) {
	        double tx = width * fmOne;
	         pendingTranslation = AffineTransform.getTranslateInstance(tx, 0);
	    }
	 
	    /**
	     * Records the glyph being run so drawInlineImage can cache its inline images per character
	     * code. The per-glyph image counter restarts at zero for each glyph.
	     */
	    private void setType3CharCode(int charCode) {
	        currentType3CharCode = charCode;
	        numOfBI_InsideType3CharStream = 0;
	    }
	 
		/**
		 * Draws Type3 text by running each glyph's procedure under the font matrix and font size,
		 * advancing by the glyph width after each one. The text matrices are saved before the
		 * glyphs run and restored afterwards; the total advance is then applied to the text matrix
		 * once, in endType3State.
		 */
		protected void renderType3Text(String dStr, String op,boolean isTJ) 
	                                       throws PdfException, IOException {
	        
	        // An empty string returns before any state is saved, so no save is left without its
	        // matching restore.
	        if(dStr.equals("")) 
	            return;
	        
	        int counter,firstCharCode;
	        double[] fM;
	        float tx = 0.0f,ty = 0.0f, gxd = 0.0f;
	        float wordSp = 0.0f, charSp = 0.0f;
	        
	        firstCharCode = pdfViewerFont.firstCharCode;
	        Type3Font type3Font = (Type3Font)pdfViewerFont;
	        fM = type3Font.getFontMatrix();
	        // Word and character spacing only take part when isTJ is true; otherwise both stay 0.
	        if(isTJ) {
	            wordSp = wordSpace;
	            charSp = TcCharSpace;
	        }
	        textWidth = 0.0f;
	        // saveType3State must run before the outer saveGraphicsState, and endType3State after
	        // the matching restore. Otherwise the text matrices changed by the glyph procedures
	        // would not be put back.
	        saveType3State();
            saveGraphicsState();
            
	        //Type3 spec uses PDF coordinates so flip the y axis
	        if(isRotatedText) {
	            updateCM(-1.0f, 0.0f, 0.0f,-1.0f,0.0f, 0.0f);
	        }
            // The font matrix and then the font-size scale are concatenated, so glyph procedure
            // coordinates are mapped into text space before drawing.
            updateCM((float)fM[0], (float)fM[1], (float)fM[2], 
                     (float)fM[3], (float)fM[4], (float)fM[5]);
            double[] fds = new double[]{ fontSize, 0.0f, 0.0f, 
                                fontSize, 0.0f, 0.0f};
            // Pushed only when the font has resources; the matching pop after the loop uses the
            // same test.
            if(type3Font.getResources() != null)//resources 
                pushToMiscResourceStack(type3Font.getResources());
        
            updateCM((float)fds[0], (float)fds[1], (float)fds[2], 
                    (float)fds[3], (float)fds[4], (float)fds[5]);
        
	        //draw the characters with cm
	        for (int i=0; i < dStr.length(); i++) {
	            char ch = dStr.charAt(i);
                byte[] charProc;
                setType3CharCode(ch);
                saveGraphicsState();
                charProc = type3Font.getGlyphBytes(ch);
                writeContentBytes(charProc);
                restoreGraphicsState();
                float gWxi = 0f;
                // TJ adjustments are used only when the array is longer than the string. Index i+1
                // is used because entry 0 belongs before the first glyph.
                if(isTJ && dStr.length() < TJWidthArray.length)
                    gWxi = TJWidthArray[i+1];
                // counter is the glyph's distance from firstCharCode. For example, firstCharCode
                // 32 and 'A' (65) give 33.
                if(ch >= firstCharCode)
                    counter = ch - firstCharCode;
                else
                    counter = firstCharCode - ch;
                   
                // Width comes from codeTable3 when the index fits; otherwise the font's
                // mWidthsValue is used.
                if(((ViewerFont)pdfViewerFont).codeTable3 != null
                        && counter < ((ViewerFont)pdfViewerFont).codeTable3.length) {
                    gxd = ((ViewerFont)pdfViewerFont).codeTable3[counter];
                } else {
                    gxd = pdfViewerFont.mWidthsValue;
                }
                if(isRotatedText) {
                    // With gWxi 0 and charSp 0, tx is just gxd. For rotated text only the glyph
                    // part is negated, and character spacing is converted with factor 1000 over
                    // the default width.
                    tx= (gxd - gWxi/type3Font.getDefaultWidth()) * -1.0f +(charSp*1000f/type3Font.getDefaultWidth());
                } else {
                    tx= (gxd - gWxi/type3Font.getDefaultWidth()) * 1f +(charSp*1000f/type3Font.getDefaultWidth());
                }
                // A space also adds word spacing, converted like character spacing. The horizontal
                // scale then multiplies the whole advance.
                if(dStr.charAt(i) == ' ') {
                    tx += ((wordSp * 1000f)/type3Font.getDefaultWidth()) ;
                }
                tx *= TzHorizontalScale;
                textWidth += tx;
                //translate by tx and ty
                float[] fTsp = new float[]{1.0f,0.0f,0.0f,1.0f,(float)tx,(float)ty};
                updateCM((float)fTsp[0], (float)fTsp[1], (float)fTsp[2], 
                        (float)fTsp[3], (float)fTsp[4], (float)fTsp[5]);
            }
	        // textWidth is summed in glyph units. Multiplying by font matrix entry 0 and the font
	        // size converts it to text space before it becomes the pending translation.
	        setPendingTranslation(textWidth,type3Font.getFontMatrix()[0] * fontSize);
	        // Undoes the saveGraphicsState made before the loop, dropping the font matrix, the
	        // size scale and all per-glyph translations together.
	        restoreGraphicsState();
	        if(type3Font.getResources() != null)
                popFromMiscResourceStack();
	        endType3State();
	        isTd_used = true;
	    }

	 
    /**
     * Only the outermost Type3 stream takes copies of the text-related matrices; nested glyph
     * streams only raise the depth counter. Clones are stored so later changes to the live
     * matrices cannot alter the saved values.
     */
    private void saveType3State()
    {
        currentType3CharCode = -1;
        numOfBI_InsideType3CharStream = 0;
        if(numOfType3StreamsOccurred == 0)
        {
            //these are for restoring gState after a Type3 char
            savedCtm = null;
            savedTdState = null;
            savedCtmAfterBT = null;
            savedTextMatrix = null;
            savedTmTransform = null;
            
            if (lastCM_GState != null)
                savedCtm = ((AffineTransform) lastCM_GState.clone());
            if (lastTd_GState != null)
                savedTdState = ((AffineTransform) lastTd_GState.clone());
            if(lastCM_GState_After_BT != null)
                savedCtmAfterBT = ((AffineTransform) lastCM_GState_After_BT.clone());
            if(transformForTm != null)
                savedTmTransform = ((AffineTransform) transformForTm.clone());
            if(FTRmMatrix != null)
                savedTextMatrix = ((AffineTransform) FTRmMatrix.clone());
        }
        
        numOfType3StreamsOccurred++;
    }

    /**
     * Lowers the Type3 depth, and only at depth 0 puts the saved matrices back. The pending
     * advance is concatenated onto the text matrix so the next text starts after the Type3 string.
     */
    private void endType3State()
    {
        numOfType3StreamsOccurred--;
        if(numOfType3StreamsOccurred == 0)
        {
            lastCM_GState = savedCtm;
            lastTd_GState = savedTdState;
            lastCM_GState_After_BT = savedCtmAfterBT;
            transformForTm = savedTmTransform;
            FTRmMatrix = savedTextMatrix;
            if(pendingTranslation != null) {
                FTRmMatrix.concatenate(pendingTranslation);
                pendingTranslation = null;
            }
        }
        currentType3CharCode = -1;
        numOfBI_InsideType3CharStream = 0;
    }

    /**
     * Inside a Type3 glyph, inline images are cached on the font by character code and by their
     * order within the glyph. The second image of a glyph is looked up at index 1 on every later
     * use of that glyph. Outside glyphs, the image is parsed and drawn as an inline image XObject.
     */
    public void drawInlineImage(byte[] imageData) throws IOException, PdfException {
        
        InlineImageReader imgReader;
        ImageHandler imgXObject;
        if(numOfType3StreamsOccurred > 0) {
            
            // The counter rises before the lookup, so the lookup index is counter minus one.
            numOfBI_InsideType3CharStream++;
            
            // Only a Type3 font has the image cache, so other fonts stop after counting.
            if(!(pdfViewerFont instanceof Type3Font))
                return;
            
            Type3Font t3F = (Type3Font)pdfViewerFont;
            Object imgObj;
            if((imgObj = t3F.getValue(currentType3CharCode, 
                                 numOfBI_InsideType3CharStream-1)) != null){   
                imgXObject = (ImageHandler)imgObj;
            } else { 
                if(imageData != null) {
                    imgReader = new InlineImageReader();
                    PdfObject pdfObj = imgReader.readInlineImage(imageData);
                    imgXObject = processInlineImageStream((PdfStream)pdfObj);
                    if(imgXObject != null) {
                        // Cached on the first decode, so later draws of the same glyph reuse the
                        // decoded image. An image that fails to decode is not drawn.
                        t3F.addValue(currentType3CharCode, imgXObject);
                    } else {
                        return;
                    }
                }
                else
                    return;
            } 
            if(imgXObject != null) {
                // An image mask paints with the current fill color, so that color is enqueued
                // first as its own operation.
                if(imgXObject.params.imageMask) {
                    //use the current fill color
                    Color pc = new Color(pdfBrush.fillColor.getRed(), 
                            pdfBrush.fillColor.getGreen(), pdfBrush.fillColor.getBlue()
                            ,pdfBrush.fillColor.getAlpha());
                    addViewerObject(new FillColorOp(pc));
                }
                addViewerObject(imgXObject);
            }
        } else {
            if(imageData != null) {
                imgReader = new InlineImageReader();
                PdfObject pdfObj = imgReader.readInlineImage(imageData);
                drawImageXObject((PdfStream)pdfObj, true);
            }
        }
    }

    /**
     * Covers the current shape with copies of the pattern cell. The shape's bounds are mapped back
     * into pattern space with the inverse cell matrix, and the steps are counted with ceil. The
     * start is snapped down to the step grid, and each cell is enqueued inside its own save,
     * transform and restore, all under a clip to the shape.
     */
    private void tilePattern() {
        try {
        // More than one entry on patternCtmStack means this fill happens inside another pattern's
        // cell.
        if (patternCtmStack.size() > 1) {
            Rectangle2D sBounds = currPdfViewerShape.shape.getBounds2D();
            
            double xMin = sBounds.getMinX();
            // y is negated to turn the shape bounds into y-up coordinates before they are mapped
            // into pattern space.
            double yMin = - sBounds.getMaxY();
            double width = sBounds.getWidth();
            double height = sBounds.getHeight();

            AffineTransform cellMatrix = new AffineTransform(patternCell.matrix);

            AffineTransform matrixTransform  = flipYMatrix(cellMatrix);
            double xStep = patternCell.xStep;
            double yStep = patternCell.yStep;

            Rectangle2D r2d = new Rectangle2D.Double(xMin, yMin, width, height);
            GeneralPath g2d = new GeneralPath();
            AffineTransform inMat = cellMatrix;
            // A non-invertible cell matrix throws here; the catch at the end of the method reports
            // it through sendRenderError.
            AffineTransform inv = inMat.createInverse();
            Shape s2 = inv.createTransformedShape(r2d);

            xMin = s2.getBounds2D().getX();
            yMin = s2.getBounds2D().getY();
            width = s2.getBounds2D().getWidth();
            height = s2.getBounds2D().getHeight();

            // Example: width 95 and xStep 20 give xSteps 5. The inclusive loop below then places 6
            // columns, so a partly covered last column is still drawn.
            int xSteps = (int) Math.ceil(width / xStep);
            int ySteps = (int) Math.ceil(height / yStep);

            // Snapping keeps tiles on the pattern's own grid. For example, xMin -13 with step 20
            // becomes floor(-0.65) × 20 = -20.
            xMin = Math.floor(xMin / xStep) * xStep;
            yMin = Math.floor(yMin / yStep) * yStep;
            addViewerObject(new SaveStateOp());
            addViewerObject(new ClipPath(currPdfViewerShape.shape));
            
            // One container is shared by all tiles, so the recorded cell objects are replayed once
            // per tile rather than copied.
            PdfViewerObjectPatternContainer pvOPC = new PdfViewerObjectPatternContainer(patternGraphicsState,patternCell);
            
            for (int i = 0; i <= xSteps; i++) {
                for (int j = 0; j <= ySteps; j++) {
                    addViewerObject(new SaveStateOp());
                    double x, y;
                    x= i * xStep;
                    y= j * yStep;
                    AffineTransform af = new AffineTransform();
                    af.translate(xMin, yMin);
                    af.translate(x, y);
                    
                    // In the nested case each tile also stores and restores the pattern matrix
                    // around the parent-matrix pair, so nested cells start from the right
                    // transform.
                    PdfStorePatternMatrix pSPM = new PdfStorePatternMatrix();
                    addViewerObject(pSPM);
                    af = flipYMatrix(af);
                    AffineTransform v = new AffineTransform(matrixTransform);
                    v.concatenate(af);
                    addViewerObject(new TransformOp(v));
                    PdfStoreParentPatternMatrix pSPPM = new  PdfStoreParentPatternMatrix(); 
                    addViewerObject(pSPPM);
                    addViewerObject(pvOPC);
                    PdfRestoreParentPatternMatrix pRPPM = new PdfRestoreParentPatternMatrix();
                    addViewerObject(pRPPM);
                    PdfRestorePatternMatrix pRPM = new PdfRestorePatternMatrix();
                    addViewerObject(pRPM);
                    addViewerObject(new RestoreStateOp());
                }
            }
            addViewerObject(new RestoreStateOp());
        } else {
            // Top-level pattern: the current matrix is saved and re-sent as a TransformRenderer
            // after the last tile, so later objects get the page matrix back.
            AffineTransform savedMat = (AffineTransform)matrix.clone();
            Rectangle2D sBounds = currPdfViewerShape.shape.getBounds2D();
            
            double xMin = sBounds.getMinX();
            double yMin = - sBounds.getMaxY();
            double width = sBounds.getWidth();
            double height = sBounds.getHeight();
            addViewerObject(new SaveStateOp());
            addViewerObject(new ClipPath(currPdfViewerShape.shape));
            
            addViewerObject(new TransformRenderer((AffineTransform)patternCell.matrixTransform.clone()));
            AffineTransform pMatrixTransform = new AffineTransform((AffineTransform)patternCell.patternTransform.clone());
            pMatrixTransform  = flipYMatrix(pMatrixTransform);
            AffineTransform cellMatrix = new AffineTransform(patternCell.matrix);
            cellMatrix  = flipYMatrix(cellMatrix);
            // matrixTransform is the same object as pMatrixTransform, so the concatenation changes
            // both. It is the flipped pattern transform followed by the flipped cell matrix.
            AffineTransform matrixTransform = pMatrixTransform;
            matrixTransform.concatenate(cellMatrix);
            // The unflipped version of the same product is the one inverted below to map device
            // bounds back into pattern space.
            AffineTransform matrixTransform2 = new AffineTransform(patternCell.patternTransform);
            matrixTransform2.concatenate(new AffineTransform(patternCell.matrix));
            addViewerObject(new TransformOp(matrixTransform));
            
            double xStep = patternCell.xStep;
            double yStep = patternCell.yStep;
            
            Shape s3 = savedMat.createTransformedShape(currPdfViewerShape.shape);
            xMin = s3.getBounds2D().getMinX();
            yMin = s3.getBounds2D().getMaxY();
            width = s3.getBounds2D().getWidth();
            height = s3.getBounds2D().getHeight();
            // Converts to y-up using the crop box height. For example, cropBoxHeight 792 and maxY
            // 700 give yMin 92.
            yMin = page.cropBoxHeight - yMin;
            Rectangle2D r2d = new Rectangle2D.Double(xMin, yMin, width, height);
            GeneralPath g2d = new GeneralPath();
            
            AffineTransform inMat = matrixTransform2;
            AffineTransform inv = inMat.createInverse();
            Shape s2 = inv.createTransformedShape(r2d);
            xMin = s2.getBounds2D().getX();
            yMin = s2.getBounds2D().getY();
            width = s2.getBounds2D().getWidth();
            height = s2.getBounds2D().getHeight();
            
            int xSteps = (int) Math.ceil(width / xStep);
            int ySteps = (int) Math.ceil(height / yStep);
            
            xMin = Math.floor(xMin / xStep) * xStep;
            yMin = Math.floor(yMin / yStep) * yStep;
            PdfViewerObjectPatternContainer pvOPC = new PdfViewerObjectPatternContainer(patternGraphicsState,patternCell);
            // Here each tile only gets its own translation, because the combined pattern transform
            // was enqueued once before the loop.
            for (int i = 0; i <= xSteps; i++) {
                for (int j = 0; j <= ySteps; j++) {
                    addViewerObject(new SaveStateOp());
                    double x, y;
                    x= i * xStep;
                    y= j * yStep;
                    AffineTransform af = new AffineTransform();
                    af.translate(xMin, yMin);
                    af.translate(x, y);
                    af = flipYMatrix(af);
                    addViewerObject(new TransformOp(af));
                    PdfStoreParentPatternMatrix pSPPM = new  PdfStoreParentPatternMatrix(); 
                    addViewerObject(pSPPM);
                    addViewerObject(pvOPC);
                    PdfRestoreParentPatternMatrix pRPPM = new PdfRestoreParentPatternMatrix();
                    addViewerObject(pRPPM);
                    addViewerObject(new RestoreStateOp());
                }
            }
            addViewerObject(new RestoreStateOp());
            addViewerObject(new TransformRenderer(savedMat));
        }
        } catch(Exception ex) {
            sendRenderError(ex);
        }
    }

    // negates the shear and y translation components to flip the y axis
    private AffineTransform flipYMatrix(AffineTransform transform) {
        // Example: a translation by (10, 20) becomes a translation by (10, -20); a pure scale is
        // returned unchanged.
        double[] m = new double[6];
        transform.getMatrix(m);
        m[0] = m[0];
        m[1] = -m[1];
        m[2] = -m[2];
        m[3] = m[3];
        m[4] = m[4];
        m[5] = -m[5];
        return new AffineTransform(m);
    }

    
    /**
     * Resolves indirect references through getObject. Returns null when the entry is missing or is
     * not an array, so callers treat both the same way.
     */
    protected PdfArray getArrayByName(PdfDict dict, PdfName name) throws IOException, PdfException {
        PdfArray array;
        PdfObject temp = getObject(dict.getValue(name));
        if(temp != null && temp instanceof PdfArray) {
            array = (PdfArray)temp;
            return array;
        } else
            return null;
        
    }

    /**
     * Runs only while a tiling pattern fill is active. On first use, the cell's content is
     * recorded into a new list on patternObjectsListStack, which addViewerObject uses instead of
     * the queue, and the list is kept in patternObjects for later fills. Every call then tiles the
     * shape with the recorded objects.
     */
    private void renderPatternCell() {
        if (patternCell != null && patternGraphicsState.isPatternFill) {
            // A cell already recorded is not run again; only tilePattern runs.
            if (patternCell.patternObjects == null) {
                try {
                    //for nested patterns
                    patternObjectsListStack.push(new ArrayList());
                    miscResourceStack.push(patternCell.resources);
                    saveGraphicsState();
                    //1. Find out the pattern transform
                    AffineTransform m = (AffineTransform) ((AffineTransform)patternCtmStack.peek()).clone();
                    patternCell.patternTransform = (AffineTransform) m.clone();
                    patternCell.matrixTransform = (AffineTransform) pageOriginMatrixJava.clone();
                    AffineTransform cellMatrix = new AffineTransform(patternCell.matrix);
                    m.concatenate(cellMatrix);
                    patternCtmStack.push(m);
                    byte[] patternStream = patternCell.contentStream.toByteArray();
                    //Objects to push on stack for later restore
                    pushToPatternCellStack(patternCell);
                    pushToPatternGraphicsStateStack(patternGraphicsState);
                    //2. Clear the current pattern graphics state
                    patternCell = null;
                    patternGraphicsState = null;
                    
                    //3. Render the stream
                    PaintedShape pshape = currPdfViewerShape;
                    AffineTransform firstMatrix = (AffineTransform) matrix.clone();
                    AffineTransform firstLastCMGState = null;
                    if (lastCM_GState != null)
                        firstLastCMGState = (AffineTransform) lastCM_GState.clone();
                    // The cell content starts from an identity matrix and no last cm state. The
                    // page values are put back right after.
                    matrix = new AffineTransform();
                    lastCM_GState = null;
                    // a cell that fails part way keeps what was drawn, and the state is restored below
                    try {
                        writeContentBytes(patternStream);
                    } catch(IOException ex) {
                        sendRenderError(ex);
                    } catch(PdfException ex) {
                        sendRenderError(ex);
                    }
                    
                    // Restores what the cell stream may have changed, including the current shape
                    // that tilePattern will clip and measure.
                    matrix = firstMatrix;
                    lastCM_GState = firstLastCMGState;
                    currPdfViewerShape = pshape;
                    
                   
                    //4. Restore the saved state
                    patternCell = (PdfTilingPattern)popFromPatternCellStack();
                    patternGraphicsState = (PdfPatternGraphicsState)popFromPatternGraphicsStateStack();
                    patternCtmStack.pop();
                    restoreGraphicsState();
                    
                } catch(IOException ex) {
                    sendRenderError(ex);
                } catch(PdfException ex) {
                    sendRenderError(ex);
                }
                // Taking the recorded list off the stack ends the diversion in addViewerObject, so
                // the tiles and the shape go to the queue or the enclosing cell.
                patternCell.patternObjects = (ArrayList)patternObjectsListStack.pop();
                if(!miscResourceStack.empty()) {
                    miscResourceStack.pop();
                }
            }
            
            tilePattern();
            
        }
    }

	 /**
	  * Draws each annotation whose Subtype is not Widget if its flags allow it. Widgets are
	  * handled separately by processFormFieldsList.
	  */
	 protected synchronized void processNonWidgetAnnotList(List annotsList) throws
	 								IOException, PdfException {
	     PdfObject pobj;
	     PdfName subtype;
	     PdfObject ffObj;

	     int ff;
	     boolean hasParentFF;

	     PdfDict annot;

	     int lengthF = 0;

	     // process annotations other than widgets
	     for (lengthF=0; lengthF < annotsList.size(); lengthF++) {
	         try {
	             if( (pobj = getObject((PdfObject)annotsList.get(lengthF) )) instanceof PdfDict) {
	                 annot = (PdfDict)pobj;
	                 if ((subtype = (PdfName)( getObject (annot.getValue( 
                                         new PdfName( "Subtype") )))) != null) {
	                     if (!subtype.getString().equals("Widget")) {
                            hasParentFF = false;
                            if ((ffObj = getObject(annot.getValue(
                                              new PdfName("") ))) 
                                              != null && !(ffObj instanceof PdfNull)) {
                                // hasParentFF records that a flags entry existed. Without one, ff
                                // stays 0 and the no-view flag is not applied.
                                ff = ((PdfInteger)ffObj).getInt();
                                hasParentFF = true;
                            } else {
                                ff = 0;
                            }
                            // Example: ff = 32 is skipped on screen, while printing needs bit 4,
                            // so only ff = 36 is printed. ff = 2 is never drawn.
                            if ( ((ff & HIDDEN_FLAG) != HIDDEN_FLAG) && 
                            		( (!hasParentFF || (ff & NO_VIEW_FLAG) != 
                            		NO_VIEW_FLAG ) || isPrinting)) {
                                if(!isPrinting || (ff & PRINT_FLAG) == PRINT_FLAG) {
                                    if(getAppearanceStreamByName(annot, new PdfName("")) != null)
                                        processAppearanceByName(annot, new PdfName(""));
                                }
                            }
                        }	                     
	                 }
	             }
	         } catch(PdfException e){
	             sendRenderError(e);
	         }
	     }	
	 }
	     
	 /**
	  * Draws the page's widget annotations when Annots is a non-empty array; a missing, empty or
	  * non-array Annots draws nothing.
	  */
	 private  synchronized void processWidgetAnnotations() throws
	 IOException, PdfException {
	PdfObject annotsObj;
		List annotsList;
		
		if( (annotsObj = getObject(page.dict.getValue
		                         (new PdfName("Annots")) )) != null && annotsObj instanceof PdfArray ) {
			annotsList = ((PdfArray)annotsObj).getList();
			if(annotsList.size() == 0)
				return;
			processFormFieldsList(annotsList);
		}
	}
    
     /**
      * Same lookup as processWidgetAnnotations, but hands the list to the non-widget pass.
      */
     private  synchronized void processNonWidgetAnnotations() throws
                                 IOException, PdfException {
         PdfObject annotsObj;
         List annotsList;
         
         if( (annotsObj = getObject(page.dict.getValue
                                  (new PdfName("Annots")) )) != null && annotsObj 
                                  instanceof PdfArray ) {
             annotsList = ((PdfArray)annotsObj).getList();
             if(annotsList.size() == 0)
                 return;
             processNonWidgetAnnotList(annotsList);
         }
    }

	/**
	 * Draws an appearance stream fitted into the annotation rectangle. It decompresses the stream,
	 * pushes its Resources, and computes scale factors from Rect over BBox and an origin from
	 * Rect. It then runs the stream wrapped in generated q ... Q content through
	 * writeContentBytes.
	 */
	protected synchronized void processAppearanceByName(PdfDict fieldDict,
			PdfName name) throws IOException, PdfException {

		PdfStream stream;

		if( (stream = getAppearanceStreamByName(fieldDict, name)) == null)
		    return;

		PdfFilter.decompress(stream);
		PdfDict sDict = stream.getDictionary();
		
		PdfObject fmaResDictObj = sDict.getValue(new PdfName("Resources"));
		if(!PdfNull.isNull(fmaResDictObj)) {
		    pushToMiscResourceStack( fmaResDictObj);
		}
			
		byte[] bytes = null;
		ByteBuffer buffer = stream.getBuffer();
		// The stream content is copied from the buffer's current position up to its limit.
		bytes = new byte[buffer.limit()];
		buffer.get(bytes, 0, buffer.limit());
		
		PdfArray rectArray = null;
		if( (rectArray = getArrayByName(fieldDict, new PdfName("Rect"))) == null)
		    return;
		PdfArray bboxArray = null;
		if( (bboxArray = getArrayByName(sDict, new PdfName("BBox"))) == null)
		    return;
		
		double bboxLx = Double.parseDouble(bboxArray.getList().
                get(0).toString().trim());
		double bboxLy = Double.parseDouble(bboxArray.getList().
                get(1).toString().trim());
		double bboxUx = Double.parseDouble(bboxArray.getList().
		                          get(2).toString().trim());
		double bboxUy = Double.parseDouble(bboxArray.getList().
		                          get(3).toString().trim());
		
		// Absolute values keep the size positive even when the box corners are given in reverse
		// order.
		double bboxwd = Math.abs(bboxUx- bboxLx);
		double bboxht = Math.abs(bboxUy- bboxLy);
		
		PdfArray stmMatrixArray = null;
		stmMatrixArray = getArrayByName(sDict, new PdfName("Matrix"));
		
		double x0 = Double.parseDouble(rectArray.getList().
                get(0).toString().trim());
		double y0 = Double.parseDouble(rectArray.getList().
                get(1).toString().trim());
		double x1 = Double.parseDouble(rectArray.getList().
		                           get(2).toString().trim());
		double y1 = Double.parseDouble(rectArray.getList().
		                           get(3).toString().trim());
		
		// Example: BBox [0 0 100 20] and Rect [50 700 250 740] give xdiff 200, ydiff 40, xscale 2,
		// yscale 2, xmin 50 and ymin 700.
		double xdiff = Math.abs(x1 - x0);
		double ydiff = Math.abs(y1 - y0);
		
		double xmin = 0.0d, ymin = 0.0d;
		// A negative upper box corner picks the larger rectangle coordinate as origin, so a
		// reversed box still lands inside the rectangle.
		if(bboxUx < 0) {
		    xmin = Math.max (x0,x1);
		} else {
		    xmin = Math.min (x0,x1);
		}
		if(bboxUy < 0) {
		    ymin = Math.max (y0,y1);
		} else {
		    ymin = Math.min (y0,y1);
		}
		double xscale, yscale;
		xscale = xdiff/bboxwd;
		yscale = ydiff/bboxht;
		
		// Both strings join the computed numbers with decoded option strings; their text is then
		// written as content operators.
		String bboxString = String.valueOf(xscale) + PdfRenderingOptions.decodeString("")
		        + String.valueOf(yscale) + PdfRenderingOptions.decodeString("") + xmin
		        + PdfRenderingOptions.decodeString("") + ymin + PdfRenderingOptions.decodeString("");
		String matrixString = String.valueOf(xmin) + PdfRenderingOptions.decodeString("")
		        + String.valueOf(ymin) + PdfRenderingOptions.decodeString("") + String.valueOf(xdiff)
		        + PdfRenderingOptions.decodeString("") + String.valueOf(ydiff)
		        + PdfRenderingOptions.decodeString("");
		
		byte[] matrixBytes = null;
		// The Matrix entries are joined through toString, then a decoded string is added and the
		// result is trimmed before it becomes content bytes.
		if(stmMatrixArray != null && stmMatrixArray instanceof PdfArray) {
		        String matrixResourcesString = "";
		        if( ( stmMatrixArray.getList() ).size() > 0 ) {
		            for(Object o : stmMatrixArray.getList()) {
		                matrixResourcesString += o;
		            }
		            matrixResourcesString += PdfRenderingOptions.decodeString("");
		        }
		        
		        matrixResourcesString = matrixResourcesString.trim();
		        matrixBytes = matrixResourcesString.getBytes(PdfRenderingOptions.decodeString(""));
		}
		
		// Layout: q, the placement string, the scale string, then an optional q with the stream
		// matrix, the appearance bytes, the matching optional Q, and the final Q. The pairs stay
		// balanced so state set by the appearance is dropped.
		ByteArrayOutputStream defaultContentStreamStart = new ByteArrayOutputStream();
		defaultContentStreamStart.write('q');defaultContentStreamStart.write(' ');
		defaultContentStreamStart.write(matrixString.getBytes(PdfRenderingOptions.decodeString("")));
		defaultContentStreamStart.write(' ');
		defaultContentStreamStart.write(bboxString.getBytes(PdfRenderingOptions.decodeString("")));
		defaultContentStreamStart.write(' ');
		
		if(matrixBytes != null) {
            defaultContentStreamStart.write('q');defaultContentStreamStart.write(' ');
            defaultContentStreamStart.write(matrixBytes);
            defaultContentStreamStart.write(' ');
		}
		defaultContentStreamStart.write(bytes);
		defaultContentStreamStart.write(' ');
		
		if(matrixBytes != null) {
		    defaultContentStreamStart.write('Q');defaultContentStreamStart.write(' ');
		}
		defaultContentStreamStart.write('Q');
		
		defaultContentStreamStart.flush();
		writeContentBytes(defaultContentStreamStart.toByteArray());
		// Pops only when Resources was pushed above, matching the earlier test.
		if(!PdfNull.isNull(fmaResDictObj)) {
		    popFromMiscResourceStack();
		}
		
	}

    /**
     * Mirrors the start content. The string here is a literal, encoded with a decoded charset name
     * and run through writeContentBytes.
     */
    protected void createAndAddDefaultContentStreamEnd()
            throws IOException, PdfException {
        String contentString = "";
        ByteArrayOutputStream defaultContentStreamEnd = new ByteArrayOutputStream();
        defaultContentStreamEnd.write(
                contentString.getBytes(PdfRenderingOptions.decodeString("")));
        defaultContentStreamEnd.flush();
        writeContentBytes(defaultContentStreamEnd.toByteArray());
    }

    /**
     * Starts from the last Td state, when there is one, and translates y by textLead. Both the Td
     * state and the text matrix are updated, so showText draws the new line from there.
     */
    protected void processTransformation_SingleQuote() {
        
        AffineTransform newMatrix = AffineTransform.getTranslateInstance(0.0f,textLead);
        
        if(lastTd_GState != null)
            matrix = (AffineTransform)lastTd_GState.clone();
        
        matrix.concatenate(newMatrix);
        
        lastTd_GState = (AffineTransform)matrix.clone();
        FTRmMatrix = (AffineTransform)matrix.clone();
        
        addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
    }

    /**
     * isPrinting depends on the pending object's type. The page processor is created last, after
     * all fields it may call back into are set.
     */
    public PdfPageViewerRenderer(
            int pageNumberStartingFromZero,
            PdfDocument doc, 
            PdfRenderErrorHandler renderErrorHandler,
            Object pendingObject,
            BlockingQueue buffer
    ) throws PdfException, IOException  {

        super(pageNumberStartingFromZero, doc);
        this.renderErrorHandler = renderErrorHandler;
        this.pendingObject = pendingObject;
        this.viewerObjects = buffer;
        isPrinting = this.pendingObject instanceof PdfPrinter;
        objectWriter = new ContentStreamProcessor(this, page);
    }

    /**
     * Once super has built the stroked shape, it is enqueued as a drawable.
     */
    public void strokePath(String op) {
        super.strokePath(op);
        addViewerObject(currPdfViewerShape);
    }

    /**
     * The pattern cell is tiled before the shape is enqueued, so tile objects come before the
     * shape in the output.
     */
    public void fillStrokePathUsingEvenOddRule() {
        super.fillStrokePathUsingEvenOddRule();
        renderPatternCell();
        addViewerObject(currPdfViewerShape);
    }

    public void fillStrokePathUsingNonZeroWindingRule() {
        super.fillStrokePathUsingNonZeroWindingRule();
        renderPatternCell();
        addViewerObject(currPdfViewerShape);
    }

    public void fillPathUsingEvenOddRule()  {
        super.fillPathUsingEvenOddRule();
        renderPatternCell();
        addViewerObject(currPdfViewerShape);
    }

    public void fillPath()  {
        super.fillPath();
        renderPatternCell();
        addViewerObject(currPdfViewerShape);
    }

    /**
     * A FontElement is sent only when super produced a Java font. deriveFont at the same size
     * gives the element its own Font object.
     */
    public void updateTextFont(String name, float size) throws IOException, PdfException {
        super.updateTextFont(name, size);
        if(jFont != null) {
            Font f = jFont.deriveFont(jFont.getSize2D());
            addViewerObject(new FontElement(f));
        }
    }

    /**
     * The whole current matrix is enqueued after each cm: as a TransformOp while a pattern cell is
     * recorded, and as a TransformRenderer otherwise.
     */
    public void updateCM(float a, float b, float c, float d, float e, float f) {
        super.updateCM(a, b, c, d, e, f);
        if(!patternObjectsListStack.isEmpty()) {
            addViewerObject(new TransformOp((AffineTransform)matrix.clone()));
        } else {
            addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
        }
    }

    /**
     * A path with no current point makes no clip, so super is not called and nothing is enqueued.
     */
    public void clipPath() {
        if(generalPath.getCurrentPoint() == null) {
            return;
        }
        super.clipPath();
        if(currPdfViewerClip != null) {
            addViewerObject(currPdfViewerClip);
        }
    }
    
    /**
     * Example: a horizontal scale of 0.5 enqueues a transform that halves glyph widths and leaves
     * heights unchanged.
     */
    public void updateTextHorizontalScale(float scale) {
        super.updateTextHorizontalScale(scale);
        AffineTransform tff = AffineTransform.getScaleInstance(TzHorizontalScale, 1);
        addViewerObject(new FontTransformer(tff));
    }

    /**
     * Stops the page processor. Nested processors made in writeContentBytes are separate objects.
     */
    void flushViewerObjects() {
        objectWriter.stop();
    }

	public void run() {
	    startProcessing();
	}

    /**
     * While a pattern cell is recorded, objects go into its list instead of the queue. Nested
     * cells each use the list on top of the stack.
     */
    private void addViewerObject(PdfDrawable value) {
        if (!patternObjectsListStack.isEmpty()) {
            ((ArrayList)patternObjectsListStack.peek()).add(value);
        } else
            viewerObjects.put(value);
    }

	/**
	 * The restore marker goes out before super restores, and the restored alpha values are then
	 * re-sent with code 1, so the consumer applies the restored transparency.
	 */
	public void restoreGraphicsState() throws IOException, PdfException {
		addViewerObject(new RestoreStateOp());
		super.restoreGraphicsState();
        addViewerObject(new GraphicsStateOp(1,caBrushValue,CAPenValue));
	}

	/**
	 * Finds the field's appearance dictionary, then the stream for name. One branch reads name
	 * from that dictionary directly, the other first goes into a sub-dictionary and reads name
	 * there. Any missing or wrongly typed step returns null.
	 */
	protected PdfStream getAppearanceStreamByName(PdfDict fieldDict, PdfName name) throws IOException, PdfException {
		
		PdfObject pobj = null, pobj1 = null;
		PdfStream stream;
		
		PdfObject damnObj;
		
		if((pobj = getObject(fieldDict.getValue( new PdfName("")) )) != null 
		        && pobj instanceof PdfDict) {
			if(name.getString().equals("")) {
				damnObj = getObject(
		                           ((PdfDict)pobj).getValue(name));
				if( damnObj != null && damnObj instanceof PdfStream) {
				    stream = (PdfStream)damnObj;					
				} else
					return null;
			} else {
				if( (pobj1 = getObject( ((PdfDict)pobj).
				           getValue(new PdfName(""))) )==null 
				           || !(pobj1 instanceof PdfDict)) {
				    return null;
				}
                damnObj = getObject(
                          ((PdfDict)pobj1).getValue(name));
				if(damnObj  != null && damnObj instanceof PdfStream) {
				    stream = (PdfStream)damnObj;					
				} else  {
				    return null;
				}
			}			
		} else
			return null;
		
		return stream;				
	}

    /**
     * Draws a form field appearance at the field's rectangle. Unlike processAppearanceByName, it
     * only translates to the rectangle origin and applies no scaling; strings are encoded with the
     * platform default charset.
     */
    private synchronized void drawFormFieldAppearance(PdfFormField fieldDict, PdfStream stream) throws
                             IOException, PdfException {

        if( (stream) == null)
            return;
        
        PdfDict sDict = stream.streamDict;
        
        PdfObject fmaResDictObj = sDict.getValue(new PdfName("Resources"));
        if(!PdfNull.isNull(fmaResDictObj)) {
            pushToMiscResourceStack( fmaResDictObj);
        }
            
        byte[] bytes = null;
        ByteBuffer buffer = stream.getBuffer();
        bytes = new byte[buffer.limit()];
        buffer.get(bytes, 0, buffer.limit());
        
        PdfArray rectArray = null;
        
        if( (rectArray = fieldDict.rect) == null)
            return;
        PdfArray bboxArray = null;
        if( (bboxArray = getArrayByName(sDict, new PdfName("BBox"))) == null)
            return;
        
        // BBox entries 2 and 3 are read as width and height; their signs decide which rectangle
        // corner is the origin.
        float bboxwd = ((PdfNumber)bboxArray.getList().get(2)).getFloat();
        float bboxht = ((PdfNumber)bboxArray.getList().get(3)).getFloat();
        
        PdfArray stmMatrixArray = null;
        stmMatrixArray = getArrayByName(sDict, new PdfName("Matrix"));
        
        float x0 = ((PdfNumber)rectArray.getList().
                get(0)).getFloat();
        float y0 = ((PdfNumber)rectArray.getList().
                get(1)).getFloat();
        float x1 = ((PdfNumber)rectArray.getList().
                get(2)).getFloat();
        float y1 = ((PdfNumber)rectArray.getList().
                get(3)).getFloat();
            
        // Example: Rect [300 100 200 150] with a positive box width and height gives xmin 200 and
        // ymin 100.
        float xmin = 0.0f, ymin = 0.0f;
        if(bboxwd < 0) {
            xmin = Math.max (x0,x1);
        } else {
            xmin = Math.min (x0,x1);
        }
        if(bboxht < 0) {
            ymin = Math.max (y0,y1);
        } else {
            ymin = Math.min (y0,y1);
        }
        
        String matrixString = PdfRenderingOptions.decodeString("") + xmin
                + PdfRenderingOptions.decodeString("") + ymin + PdfRenderingOptions.decodeString("");
        byte[] matrixBytes = null;
        if(stmMatrixArray != null && stmMatrixArray instanceof PdfArray) {
            String matrixResourcesString = "";
            if((stmMatrixArray.getList()).size() > 0) {
                for(Object o : stmMatrixArray.getList()) {
                    matrixResourcesString += o;
                }
                matrixResourcesString += PdfRenderingOptions.decodeString("");
            }
            
            matrixResourcesString = matrixResourcesString.trim();
            matrixBytes = matrixResourcesString.getBytes();
        }
        
        
        // Same nesting as processAppearanceByName: q, the placement string, an optional q with the
        // matrix, the bytes, the optional Q, then the final Q.
        ByteArrayOutputStream defaultContentStreamStart = new ByteArrayOutputStream();
        defaultContentStreamStart.write('q');
        defaultContentStreamStart.write(' ');
        defaultContentStreamStart.write(matrixString.getBytes());
        defaultContentStreamStart.write(' ');
        
        if(matrixBytes != null) {
            defaultContentStreamStart.write('q');
            defaultContentStreamStart.write(' ');
            defaultContentStreamStart.write(matrixBytes);
            defaultContentStreamStart.write(' ');
        }
        defaultContentStreamStart.write(bytes);
        defaultContentStreamStart.write(' ');
        
        if(matrixBytes != null) {
            defaultContentStreamStart.write('Q');
            defaultContentStreamStart.write(' ');
        }
        defaultContentStreamStart.write('Q');
        
        defaultContentStreamStart.flush();
        writeContentBytes(defaultContentStreamStart.toByteArray());
        if(!PdfNull.isNull(fmaResDictObj)) {
            popFromMiscResourceStack();
        }
        
    }

    public void dispose() {
    }

    /**
     * With no handler, errors are dropped and rendering carries on.
     */
    public void sendRenderError(Throwable throwable) {
        if (renderErrorHandler != null) {
            renderErrorHandler.onRenderError(pendingObject, throwable);
        }
    }

	/**
	 * Each text positioning operator re-sends the full matrix after super updates it, so the
	 * consumer stays in step.
	 */
	public void updateTextPosition(float transX, float transY) {
		super.updateTextPosition(transX, transY);
		addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	}

	public void updateTextPositionAndSetLeading(float transX, float transY) {
		super.updateTextPositionAndSetLeading(transX, transY);
		addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	}

	public void updateTextMatrix(float a, float b, float c, float d, float e, float f) {
		super.updateTextMatrix(a, b, c, d, e, f);
        addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	}

	public void moveToStartOfNextLine() {
		super.moveToStartOfNextLine();
        addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	}

	public void endText() {
		super.endText();
        addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	}

	/**
	 * Draws text with glyph outlines from the font processor. The outline is made at a size of at
	 * least 50 and scaled by the horizontal scale. Vertical writing gets an extra offset, and the
	 * out-flag may ask for a second drawing with a Java font. Rotated text is drawn under a matrix
	 * scaled by -1 on both axes, which is undone at the end.
	 */
	protected void drawBaseLineUsingFontProcessorFont(String text, PdfBrush brush, float textLength) 
	                                            throws PdfException, IOException {
	    
	    float yOffset = 0.0f;
	    AffineTransform tM = null;
	    if(isRotatedText) {
	        tM = (AffineTransform)matrix.clone();
	        matrix.scale(-1.0,-1.0);
            addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	    }
	     yOffset += textRise;
	     
	     // The brush and pen are cloned, so the queued operation keeps the values in force now
	     // even if later operators change them.
	     brush = (PdfBrush)brush.clone();
	     if(dashPattern != null) {
	         setDashPattern(dashPattern,dashPhase);
	     }
	     PdfPen pen = (PdfPen) pdfPen.clone();
	     //get transformed shape from font_processor_Font
	     double testFontSize = 50.0;
	     if(fontSize > testFontSize)			//To overcome biger font loss!
	         testFontSize = fontSize;
	     
	     double ascent = pdfViewerFont.fontProcessorFont.getAscent(), descent = 
	         pdfViewerFont.fontProcessorFont.getDescent();
	     double unitsPerEm = pdfViewerFont.fontProcessorFont.getUnits_per_em();
	     // A one-element array serves as an output flag from the outline call. True means the text
	     // is also drawn with a Java font below.
	     boolean[] useNew = new boolean[1];
	     
	     Shape glyphOutline = getOutlineUsingFontProcessorFont
	     							(text, testFontSize, unitsPerEm, useNew);
	     
	     boolean drawUsingNormalFont = useNew[0];
	     
	     if(glyphOutline != null) {
	         //apply TzHorizontal Scale
	         if(TzHorizontalScale != 1f) {
	             AffineTransform tf = AffineTransform.getScaleInstance(
	                                             TzHorizontalScale, 1f);
	             glyphOutline = ((GeneralPath)glyphOutline).createTransformedShape(tf);
	         }
	         String fontBaseName = pdfViewerFont.baseFontName;
	         int fontType = ((ViewerFont)pdfViewerFont).lastCharCode;
	         int subtype = pdfViewerFont.fontSubtype;
	         TextRenderOperation pdfText = new TextRenderOperation
                            (text, glyphOutline, fontBaseName, subtype, 
                             fontType,fontSize, ascent, descent, unitsPerEm, brush, pen, 
                             new Point2D.Float(0f, -yOffset),textRenderMode);
	         // Writing mode 5 gets an offset from the vertical metrics before drawing, and the
	         // matrix is restored right after.
	         if(pdfViewerFont.writingMode == 5) {
                //change the matrix for drawing verticalmode
                AffineTransform saved = (AffineTransform)matrix.clone();
                float adjWidth = 0f, adjHeight = 0f;
                AffineTransform t = null;
                float f[] = null;
                
                if(pdfViewerFont.verticalMetrics != null) {
                    // Vertical metrics are keyed by the first character and scaled by
                    // fontSize/1000. Example: [500, 880] at size 10 gives a translation of (-8.8,
                    // -5).
                    if((f = (float[])pdfViewerFont.verticalMetrics.get(new Integer(text.charAt(0)))) != null) {
                        adjWidth = (f[0]/1000.0f)*fontSize;
                        adjHeight = (f[1]/1000.0f)*fontSize;
                        t = AffineTransform.getTranslateInstance(-adjHeight,-adjWidth);
                    } else if(((ViewerFont)pdfViewerFont).widths != null) {
                        adjHeight = ((ViewerFont)pdfViewerFont).widths[1];
                        // Without a metrics entry, the text is centred by half its length, using
                        // widths[1] as the vertical offset when widths exist.
                        t = AffineTransform.getTranslateInstance(-textLength/2
                                ,-adjHeight);
                    } else
                        t = AffineTransform.getTranslateInstance(-textLength/2
                                ,fontSize);
                } else
                    t = AffineTransform.getTranslateInstance(-textLength/2
                            ,fontSize);
                
                addViewerObject(new TransformOp((AffineTransform)t.clone()));
                addViewerObject(pdfText);
                matrix = (AffineTransform)saved.clone();
                addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	         } else {
	             addViewerObject(pdfText);
             }
	     }
	     if(drawUsingNormalFont) {
	         Font font;
	         
	         String fontFamily = getSimilarFont(fontName);
	         if(fontFamily == null || fontFamily.trim().equals(""))
	             fontFamily = PdfRenderingOptions.decodeString("");
	         
	         
	         // The size is cast to int, so 10.5 becomes 10 for this fallback font.
	         font = new Font(fontFamily,fontStyle,(int)fontSize);
	         addViewerObject(new FontElement(font));
	         
	         String enc = new String(text);
	         //map characters into the 0xf000-0xf0ff range 
              if (font.getFamily().startsWith(PdfRenderingOptions.decodeString(""))) {
                  StringBuffer buff = new StringBuffer();
                  for(int i = 0; i < enc.length(); i++) {
                      char c = enc.charAt(i);
                      switch (c) {
                      case 'H':
                          c = '\u00ea';
                          break;
                      case '8':
                          c = 'O';
                          break;
                      case '4':
                          c = 'P';
                          break;
                      case 'u':
                          c = '\u00ae';
                          break;
                      case 'v':
                          c = '\u00e4';
                          break;
                      case 'l':
                          c = '\u0097';
                          break;
                      case 149:
                          c = '\u0097';
                          break;
                      case 'n':
                          c = '\u00a2';
                          break;
                      default:
                          break;
                      }
          
                      // Characters above 0xff become one fixed character, then every character is
                      // moved into the 0xf000 block. For example, 'A' (0x41) becomes 0xf041.
                      if (c > 0x00ff)
                          c = '\u0097';
                      c = (char) (c | 0xf000);
          
                      buff.append(c);
                  }
                  enc = buff.toString();
              }
	         
	         String fontBaseName = pdfViewerFont.baseFontName;
	         int fontType = ((ViewerFont)pdfViewerFont).lastCharCode;
	         int subtype = pdfViewerFont.fontSubtype;
	         TextRenderOperation pdfText = new TextRenderOperation
                        (enc, fontBaseName, subtype, fontType,fontSize, 
                                  brush, pen, new Point2D.Float(0f, -yOffset),textRenderMode);
	         addViewerObject(pdfText);
	     }
	     
	     // Puts back the matrix saved before the -1 scale and re-sends it.
	     if(isRotatedText) {
	         matrix = (AffineTransform)tM.clone();
	         addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	     }
	     
	     
	}

	/**
	 * Draws text with the current Java font. The text is first encoded for non-embedded fonts, and
	 * characters are moved into the 0xf000 block for symbol font families. Rotated text uses the
	 * same -1 scale and restore as drawBaseLineUsingFontProcessorFont.
	 */
	protected void drawBaseLine(String text, PdfBrush brush) throws PdfException {
	    
	    float yOffset = 0.0f;
	    AffineTransform tM = null;
	    if(isRotatedText) {
	        tM = (AffineTransform)matrix.clone();
	        matrix.scale(-1.0,-1.0);
            addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	    }
	     yOffset += textRise;
	     
	     brush = (PdfBrush)brush.clone();
	     if(dashPattern != null) {
	         setDashPattern(dashPattern,dashPhase);
	     }
	     PdfPen pen = (PdfPen) pdfPen.clone();
	     //handling Type1/TrueType symbolic Non-Embedded symbolic fonts
	     //first apply encoding scheme if BaseFont is specified
	     text = pdfViewerFont.getEncodedTextForNonEmbFont(text);
	     String enc = new String(text);
	     if (pdfViewerFont.javaFontFamilyName.startsWith(PdfRenderingOptions.decodeString("")) 
	             || pdfViewerFont.javaFontFamilyName.startsWith("Symbol")) {
	         StringBuffer buff = new StringBuffer();
	         for(int i = 0; i < enc.length(); i++) {
	             char c = enc.charAt(i);
	             if (c > 0x00ff)
	                 c = '\u0097';
	             c = (char) (c | 0xf000);
	             buff.append(c);
	         }
	         enc = buff.toString();
	     }
	    String fontBaseName = pdfViewerFont.baseFontName;
	    int fontType = ((ViewerFont)pdfViewerFont).lastCharCode;
	    int subtype = pdfViewerFont.fontSubtype;
	    TextRenderOperation pdfText = new TextRenderOperation
	   (enc, fontBaseName, subtype, fontType,fontSize, brush, pen, 
	    		new Point2D.Float(0f, -yOffset),textRenderMode);
	    addViewerObject(pdfText);
	    
	     
	     if(isRotatedText) {
	         matrix = (AffineTransform)tM.clone();
	         addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	     }
	     
	}

	/**
	 * Builds the bytes that run a form XObject. The stream content is wrapped in an outer q ... Q
	 * and, when Matrix is an array, an inner q with the matrix text. Matrix entries 4 and 5 are
	 * replaced with PdfFloat values so the translation is written as float text.
	 */
	protected byte[] getFormXObjectBytesForRendering(ByteBuffer buffer,
			PdfObject matrixObj, PdfObject bboxObj) {
        String matrixResourcesString = "";
        byte[] matrixBytes = null;
        if(matrixObj != null && matrixObj instanceof PdfArray) {
                List matrixArray = ((PdfArray)matrixObj).getList();
                
                //store the translation as float values
                float tx = 0f, ty = 0f;
                tx = ((PdfNumber)matrixArray.get(4)).getFloat();
                ty = ((PdfNumber)matrixArray.get(5)).getFloat();
                
                matrixArray.set(4,new PdfFloat(tx));
                matrixArray.set(5,new PdfFloat(ty));
                
                if( ( matrixArray ).size() > 0 ) {
                    for(Object o : matrixArray) {
                        matrixResourcesString += o;
                    }
                    matrixResourcesString += PdfRenderingOptions.decodeString("");
                }
                
                matrixResourcesString = matrixResourcesString.trim();
                matrixBytes = matrixResourcesString.getBytes();
        }
        
		// Reads from the buffer's current position up to its limit, as in the appearance methods.
		byte[] bytes = new byte[buffer.limit()];
		buffer.get(bytes, 0, buffer.limit());
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write('q');
		stream.write(' ');
		
		 if(matrixBytes != null) {
		        stream.write('q');
		        stream.write(' ');
		        stream.write(matrixBytes, 0 , matrixBytes.length );
		        stream.write(' ');
		        stream.write(' ');
		        stream.write(bytes, 0, bytes.length);
		        stream.write(' ');
		        stream.write('Q');
		        stream.write(' ');
		}
		 else {
		        stream.write(bytes, 0 , bytes.length );
		        stream.write(' ');
		 }
		
		stream.write('Q');
		stream.write(' ');
		return stream.toByteArray();
	} // end of getFormXObjectBytesForRendering()

	/**
	 * Form content is drawn before the other annotations. Any exception is reported, and the end
	 * marker is put on the queue even after an error, so a consumer waiting for it is not left
	 * blocked.
	 */
	public void endOfPage() {
	    
	    try {
            writeFormContent();
            computeBoxes();
	    } catch(Exception e) {
            sendRenderError(e);
	    }
	    viewerObjects.put(new BlockingQueue.PdfEndOfViewerObjects());
	}

    /**
     * Draws each Widget in the list after its visibility checks. It dispatches by field type to
     * the button, text or choice handlers, and sends fields without a type to
     * processNonTerminalField.
     */
    protected synchronized void processFormFieldsList(List fieldslist) throws IOException, PdfException {

        PdfObject pobj;
        PdfName subtype;
        PdfName name;
        PdfObject ffObj;
        
        int ff;
        boolean hasParentFF;
        
        PdfDict field;
        
        int lengthF = 0;
        
        // process the widget annotations
        for (lengthF=0; lengthF<fieldslist.size(); lengthF++) {
            try {
                // A PdfException in one field is reported and the rest of the list is still
                // processed.
                if ( (pobj = getObject((PdfObject)fieldslist.get(lengthF) )) 
                                                            instanceof PdfDict) {
                    field = (PdfDict)pobj;
                    if ((subtype = (PdfName)getObject(field.getValue(
                            new PdfName("Subtype") ) )) != null && 
                            subtype.getString().equals("Widget")) {
                        ff = 0;
                        hasParentFF = false;
                        
                        if((ffObj = getObject(field
                                .getValue(new PdfName(""))))
                                != null && !(ffObj instanceof PdfNull)) {
                            ff= ((PdfInteger)ffObj).getInt();
                            hasParentFF = true;
                        }
                        // Example: ff = 2 is always skipped, and ff = 32 only on screen. When
                        // printing, ff must contain 4, so ff = 0 is skipped.
                        if( (ff & HIDDEN_FLAG) == HIDDEN_FLAG) {
                            continue;
                        }				
                        else if ((hasParentFF && (ff & NO_VIEW_FLAG)
                                            == NO_VIEW_FLAG)
                                        && !isPrinting) {
                            continue;
                        } else if(isPrinting && !((ff & PRINT_FLAG)
                                                        == PRINT_FLAG) ) {
                            continue;
                        }
                        
                        if ( (name = (PdfName) (getObject (field.getValue(new PdfName(""))))
                        ) == null ) {
                            processNonTerminalField(field);
                        } else {
                            if(name.getString().equals("Btn") ) {
                                processButtonField(field);
                            } else if(name.getString().equals("") ) {
                                processTextField(field);
                            } else if ( name.getString().equals("") ) {
                                processChoiceField(field);
                            } else if ( name.getString().equals("") ) {
                            	processAppearanceByName(field, new PdfName(""));
                            }
                        }
                    }
                }
            } catch(PdfException e){
                sendRenderError(e);
            }
        }
    }

	/**
	 * Cleared first so an object is enqueued only when super sets a new shading for this call.
	 */
	public void updateShadingPattern(String pname) {
		currPdfViewerObjectShading = null;
		super.updateShadingPattern(pname);
		if (currPdfViewerObjectShading != null)
			addViewerObject(currPdfViewerObjectShading);
	}

    /**
     * When the document asks to override appearance streams, appearances are generated from the
     * field data; otherwise the page's widget annotations are drawn as stored.
     */
    private void writeFormContent() throws IOException, PdfException {
		
		createAndAddDefaultContentStreamStart();
		if (document.isOverrideFieldAppearanceStreams()) {
		    addVisibleFormFields();
		} else {		
		    processWidgetAnnotations();
		}
		createAndAddDefaultContentStreamEnd();
	}

    /**
     * Uses a generated appearance for each visible field. For field types 3 and 4 without one, it
     * collects the original widgets instead: the Kids list for type 3, and a reference to the
     * field's own object for type 4. These are drawn after the loop through processFormFieldsList.
     */
    private void addVisibleFormFields() throws PdfException, IOException {
        PdfFormField field;
        PdfStream ap;
        int ff;
        ArrayList objRefKids = new ArrayList<PdfIndirectReference>();
        List formFields = page.getAllFormFields();
        AcroFormAppearances formAppearances = new AcroFormAppearances(((PdfDocument)page.originDoc));
        
        ArrayList fds = null;
        
        for (Iterator i1 = formFields.iterator(); i1.hasNext();) {
            field = (PdfFormField)i1.next();
            ff = field.getFlags();
            if((ff & HIDDEN_FLAG) == HIDDEN_FLAG) {
                continue;
            }				
            else if (((ff & NO_VIEW_FLAG) == NO_VIEW_FLAG) && !isPrinting) {
                continue;
            } else if(isPrinting && !((ff & PRINT_FLAG) == PRINT_FLAG) ) {
                continue;
            }
            ap = formAppearances.getAppearance(field, page);
            if( ap == null && 
                    ( field.getType() == 4 || 
                            field.getType() == 3 )) {
                if (field.getType() == 3) {
                    fds = (ArrayList)(((PdfArray) field.dict.getValue(
                            new PdfName("Kids"))).getList());
                    if(fds != null && fds.size() > 0)
                        objRefKids.addAll(fds);
                } else
                    objRefKids.add(new PdfIndirectReference(field.dict.originalObjNo,
                                                                field.dict.genNumber));
            } else {
                drawFormFieldAppearance(field, ap);
            }
        }// end of for
        processFormFieldsList(objRefKids);
    }

	/**
	 * Resources are pushed only when they resolve to a dictionary, and popped after the bytes run.
	 * The stream is decompressed before its buffer is read.
	 */
	public void drawFormXObject(PdfStream stream, String name, Map resourcesMap) throws 
	                                        IOException, PdfException {
	    //render the bytes
        byte[] bytes = null;
        PdfDict sDict = stream.getDictionary();
        boolean popResourcesLater = false;
        
        PdfObject fmaResDictObj = getObject(sDict.getValue(new PdfName("Resources")));
        if(fmaResDictObj != null && fmaResDictObj instanceof PdfDict) {
            popResourcesLater = true;
            pushToMiscResourceStack(  fmaResDictObj);
        }
        
        decompressStream(stream);
        ByteBuffer buffer = stream.getBuffer();

        PdfObject matrixObj = getObject(sDict.getValue(new PdfName("Matrix")));
        PdfObject bboxObj = getObject(sDict.getValue(new PdfName("BBox")));
        
        bytes = getFormXObjectBytesForRendering(buffer, matrixObj, bboxObj);
        
        if(bytes != null)
            writeContentBytes(bytes);
        
        if(popResourcesLater) {
            popFromMiscResourceStack();
        }
	}    // end of drawFormXobject

	/**
	 * The decoder is chosen by the last filter code in the image's filter chain. Codes 0 to 5
	 * share ImageBuilder, and a code outside 0 to 9 enqueues nothing.
	 */
	public void drawImageXObject(final PdfStream stream, final boolean isInline) throws
	                                      IOException, PdfException {

		ImageHandler i = null;
        DeviceContext imageData = 
            new DeviceContext(stream, isInline, this);
        int[] filters = imageData.filterTypes;

        switch (filters[filters.length - 1]) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            i = new ImageBuilder (imageData);
            if(i!= null)
                addViewerObject(i);
            break;
        case 6:
            i = new PdfImageDecoder(imageData);
            if(i!= null)
                addViewerObject(i);
            break;
        case 7:
            i = new CcittImageDecoder(imageData);
            if(i!= null)
                addViewerObject(i);
            break;
        case 8:
            i = new ImageDecoder(imageData);
            if(i!= null)
                addViewerObject(i);
            break;
        case 9:
            i = new ImageIoImageDecoder(imageData);
            if(i!= null)
                addViewerObject(i);
            break;
        }
        
    } // end of drawImageXObject()
    
    /**
     * Draws non-Type3 text one character at a time. It applies any pending advance from before a
     * cm after BT and the TJ adjustment before the first glyph. For each character it looks up its
     * width, draws it, and moves the matrix by the advance along y for writing mode 5 or along x
     * otherwise.
     */
    protected void renderTextWithCharSpace(String dToBeRenderStr, String op) 
                                   throws PdfException, IOException {

        int counter,firstCharCode;
        float tx = 0.0f;
        float wordBreakSp= 0.0f, charSp = 0.0f;
    
        firstCharCode = pdfViewerFont.firstCharCode;

        wordBreakSp = wordSpace;
        charSp = TcCharSpace;
        
        // When a cm came after BT, the width of the previous text is applied once, unless the
        // operator is a single quote, which has already moved to a new line. The flag is then
        // cleared.
        if(is_cm_after_BT && !op.equals("'")) {
            //this apft should be applied always 
            if(pdfViewerFont.writingMode == 5) {
                AffineTransform translateOp = AffineTransform.getTranslateInstance
                		(0, textWidth);
                matrix.concatenate(translateOp);
                addViewerObject(new TransformOp((AffineTransform)translateOp.clone()));
            } else {
                AffineTransform translateOp = AffineTransform.getTranslateInstance
                		(textWidth, 0);
                matrix.concatenate(translateOp);
                addViewerObject(new TransformOp((AffineTransform)translateOp.clone()));
            }
            is_cm_after_BT = false;
        }

        //apply gWx[0] before processing the first glyph
        textWidth = 0f;
        // Example: gWx0 -200 at fontSize 10 gives ts 2. This runs even for an empty string, so a
        // TJ adjustment alone still moves the text.
        float gWx0 = TJWidthArray[0];
        float ts;
        if(isRotatedText)
            ts = -gWx0/1000.0f*(-fontSize);
        else
            ts = -gWx0/1000.0f*fontSize;
        if(pdfViewerFont.writingMode == 5) {
            AffineTransform translateOp = AffineTransform.getTranslateInstance
            				(0, ts);
            matrix.concatenate(translateOp);
            addViewerObject(new TransformOp((AffineTransform)translateOp.clone()));
        } else {
            AffineTransform translateOp = AffineTransform.getTranslateInstance
            				(ts, 0);
            matrix.concatenate(translateOp);
            addViewerObject(new TransformOp((AffineTransform)translateOp.clone()));
        }
        
        if (dToBeRenderStr.equals("")) 
            return;
        
        int i = 0;
        while(i < dToBeRenderStr.length()) {
            float nextW = 0.0f;//glyph width for next glyph
            float w = 0f;
            String character = 
                String.valueOf(dToBeRenderStr.charAt(i));
            char c ;
            // 0xffff marks a spacing-only entry. w stays 0, so the shift is -nextW/1000 × fontSize
            // and nothing is drawn.
            if(dToBeRenderStr.charAt(i) == 0xffff) {
                if(TJWidthArray.length > dToBeRenderStr.length() )
                    nextW = TJWidthArray[i+1];
                
                if(isRotatedText)
                    ts = (float)(w - nextW)/1000.0f*(-fontSize);
                else
                    ts = (float)(w - nextW)/1000.0f*fontSize;
                
                if (TzHorizontalScale != 0)
                    ts = ts * TzHorizontalScale;
                
                if(pdfViewerFont.writingMode == 5) {
                    AffineTransform translateOp = AffineTransform.getTranslateInstance
                    					(0, ts);
                    matrix.concatenate(translateOp);
                    addViewerObject(new TransformOp((AffineTransform)translateOp.clone()));
                } else {
                    AffineTransform translateOp = AffineTransform.getTranslateInstance
                    					(ts, 0);
                    matrix.concatenate(translateOp);
                    addViewerObject(new TransformOp((AffineTransform)translateOp.clone()));
                }
                textWidth += ts;
                i++;
                continue;
            } else if(textRenderMode == 3) {
                    i++;//invisible mode 
                    continue;
                } else {
                // TJ adjustments are only read when the array has more entries than the string has
                // characters.
                if(TJWidthArray.length > dToBeRenderStr.length()) 
                    nextW = TJWidthArray[i+1];
                
                int charCode = (int)dToBeRenderStr.charAt(i); 
                // For subtype 4 fonts, the width is indexed by the character code itself.
                // Integer.MIN_VALUE in the table, or a code outside it, falls back to glyphWidth.
                if(pdfViewerFont.fontSubtype == 4) {
                    //for type 0 check for non identity coded fonts
                    c = dToBeRenderStr.charAt(i);//w.r.t to codes of values >16
                    if(((ViewerFont)pdfViewerFont).codeTable3 != null) {
                        if(c >= 0 && c < ((ViewerFont)pdfViewerFont).codeTable3.length) {
                            w = ((ViewerFont)pdfViewerFont).codeTable3[c];
                            if(w == Integer.MIN_VALUE)
                                w = ((ViewerFont)pdfViewerFont).glyphWidth;
                        } else {
                            w = ((ViewerFont)pdfViewerFont).glyphWidth;
                        }
                    } else {
                        w = ((ViewerFont)pdfViewerFont).glyphWidth;
                    }
                } else {
                    //for type1 and type3 fonts
                    if(pdfViewerFont.fontSubtype == 1 && !pdfViewerFont.isEmbedded()
                            && !pdfViewerFont.standardFontName.equalsIgnoreCase(PdfRenderingOptions.decodeString(""))
                            && !pdfViewerFont.standardFontName.equalsIgnoreCase("Symbol") 
                            && pdfViewerFont.firstCharCode == 32 
                            && ((ViewerFont)pdfViewerFont).codeTable3.length == 315) {
                        int tempTextWidth;
                        if ((tempTextWidth = 
                            ((NonEmbeddedFont) 
                                pdfViewerFont).getWidthForForNonEmbChar(
                                dToBeRenderStr.charAt(i)))!=-1) {
                            w = tempTextWidth;
                        } else {
                            if(charCode < 0) {
                                //if charcode is less than 0 than treat as larger value
                                charCode = (129 - Math.abs(charCode)) + 127;
                            }
                            // Example: firstCharCode 32 and char code 65 give index 33. An index
                            // past the table uses mWidthsValue.
                            if(charCode >= firstCharCode)
                                counter = charCode - firstCharCode;
                            else
                                counter = firstCharCode - charCode;
                               
                            if(((ViewerFont)pdfViewerFont).codeTable3 != null) {
                                if(counter < ((ViewerFont)pdfViewerFont).codeTable3.length)
                                    w = ((ViewerFont)pdfViewerFont).codeTable3[counter];
                                else 
                                    w = pdfViewerFont.mWidthsValue;
                            } else {
                                w = pdfViewerFont.mWidthsValue;
                            }
                        }
                    }
                    else {
                        if(charCode < 0) {
                            //if charcode is less than 0 than treat as larger value
                            charCode = (129 - Math.abs(charCode)) + 127;
                        }
                        if(charCode >= firstCharCode)
                            counter = charCode - firstCharCode;
                        else
                            counter = firstCharCode - charCode;
                           
                        if(((ViewerFont)pdfViewerFont).codeTable3 != null) {
                            if(counter < ((ViewerFont)pdfViewerFont).codeTable3.length)
                                w = ((ViewerFont)pdfViewerFont).codeTable3[counter];
                            else 
                                w = pdfViewerFont.mWidthsValue;
                        } else {
                            w = pdfViewerFont.mWidthsValue;
                        }
                    }
                }
                    
                // Example: w 500, nextW 0, fontSize 12 and charSp 0 give tx 6; with nextW 100 it
                // gives 4.8. Rotated text negates only the glyph part.
                if(isRotatedText)
                    tx = (float)(w - nextW)/1000.0f*(-fontSize) + charSp;
                else
                    tx = (float)(w - nextW)/1000.0f*fontSize+charSp;
                if(character.equals(PdfRenderingOptions.decodeString(""))){
                    tx += wordBreakSp;
                }
                if(TzHorizontalScale != 0)
                    tx *= TzHorizontalScale;
                //render baseline
                if(jFont != null) {
                    drawBaseLine(character, pdfBrush);
                } else if(fontProcessorFont != null) {//use fontProcessorFont
                        drawBaseLineUsingFontProcessorFont(character, 
                                pdfBrush, tx);
                }
                
                if(pdfViewerFont.writingMode == 5) {
                    AffineTransform translateOp = AffineTransform.getTranslateInstance
                    				(0, tx);
                    matrix.concatenate(translateOp);
                    addViewerObject(new TransformOp((AffineTransform)translateOp.clone()));
                } else {
                    AffineTransform translateOp = AffineTransform.getTranslateInstance
                    				(tx, 0);
                    matrix.concatenate(translateOp);
                    addViewerObject(new TransformOp((AffineTransform)translateOp.clone()));
                }
                textWidth += tx;
            }
                i++;
        }
    }//end of renderTextWithCharSpace


	/**
	 * Sets the text matrix as the current matrix while drawing and restores the old matrix
	 * afterwards. Type3 text goes to renderType3Text, which updates the text matrix through
	 * endType3State. Other text copies the advanced matrix back into FTRmMatrix here.
	 */
	public void showText(String dStr, String op) throws PdfException,
			IOException {
	    if(pdfViewerFont == null)
            return;
        String dToBeRenderStr = dStr;
	    if(op.equals("'")) {
            processTransformation_SingleQuote();
        }
	    AffineTransform backupMatrixTransform = (AffineTransform)matrix.clone();
	    matrix = (AffineTransform)FTRmMatrix.clone();
	    addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	    
	    dToBeRenderStr = getActualtext(dToBeRenderStr);
	    if(pdfViewerFont.fontSubtype == 3) {
            boolean isTJorSingleQ = false;

            // The flag is true when op equals the literal compared here or when either spacing is
            // non-zero; otherwise it stays false.
            if(!op.equals("") 
                    && TcCharSpace == 0
                    && wordSpace == 0) {
                if((op.equals("")) || (op.equals("'"))) 
                    isTJorSingleQ = false;
            } else {
                isTJorSingleQ = true;
            }

            renderType3Text(dToBeRenderStr, op, isTJorSingleQ);
	   } else {
	       renderTextWithCharSpace(dToBeRenderStr, op);
	       FTRmMatrix = (AffineTransform)matrix.clone();
	   }
	   matrix = (AffineTransform)backupMatrixTransform.clone();
	   addViewerObject(new TransformRenderer((AffineTransform)matrix.clone()));
	}

	/**
	 * An object is enqueued only when one of the alpha values changed, using code 2.
	 */
	public void updateFromExtGraphicsStateDict(String extGSName) throws 
	                                     IOException, PdfException {
	    super.updateFromExtGraphicsStateDict(extGSName);
	    if(isCAPenValueChanged || iscaBrushValueChanged) {
	        addViewerObject(new GraphicsStateOp(2,caBrushValue,CAPenValue));
	    }
	}

    /**
     * The save marker goes out before super saves, followed by the current alpha values with code
     * 0. This mirrors restoreGraphicsState.
     */
    public void saveGraphicsState() {
        addViewerObject(new SaveStateOp());
        super.saveGraphicsState();
        addViewerObject(new GraphicsStateOp(0,caBrushValue,CAPenValue));
    }

	/**
	 * The initial matrix is enqueued before parsing starts, so the consumer has a base transform
	 * before the first object.
	 */
	public void startProcessing() {
		initRenderState();
		addViewerObject(new TransformOp((AffineTransform)matrix.clone()));
		objectWriter.render();
	}

    /**
     * Each byte array gets its own processor and runs at once on this thread. Its callbacks change
     * this renderer's shared state just as page content does.
     */
    void writeContentBytes(byte[] renderBs) throws IOException, PdfException {
        ContentStreamProcessor proc = new ContentStreamProcessor(this, renderBs);
        proc.render();
    }
}
