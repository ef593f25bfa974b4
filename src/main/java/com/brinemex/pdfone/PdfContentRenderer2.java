/*
 * Collects a page's content as element objects with device-space bounds, rather than painting it.
 * The class extends PdfContext and overrides its operator callbacks, letting each one through only
 * when the matching bit of the render mode given at construction is set. Text, path and image
 * operations run through the base class and are then turned into text, path, image or composite
 * elements that carry a snapshot of the graphics state. Every element goes through addElement,
 * which appends it to elementList or passes it to an enumeration handler that can stop processing.
 * startProcessing must run first because it creates the scratch Graphics2D, which tracks
 * transforms and supplies font metrics; dispose releases it. Form XObjects push the current list
 * onto stateStack, render their content into a fresh list, and are added as a single composite
 * element.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Color;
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
import java.util.Stack;

import sun.font.FontDesignMetrics;

class PdfContentRenderer2 extends PdfContext
{
    /**
     * Taken from bit 8 of the render mode; when it is false the constructor also tells pageCanvas
     * to skip inline images.
     */
    private boolean inlineImagesEnabled;
    /**
     * Processor for the page's own content stream; startProcessing runs it and computeBoxes stops
     * it.
     */
    ContentStreamProcessor pageCanvas;
    /**
     * One-slot flag array handed to enumHandler so the handler can write false into slot 0 to end
     * enumeration; only the enumHandler constructor allocates it.
     */
    boolean continueEnumeration[];
    private boolean xObjectsEnabled;
    /**
     * Scratch 10x10 image created in startProcessing only to obtain graphics; dispose flushes it.
     */
    private BufferedImage scratchImage;
    /**
     * Holds the enclosing element lists while form XObjects are rendered. While it is non-empty,
     * addElement appends to elementList and never consults enumHandler.
     */
    private Stack stateStack;
    /**
     * Bit mask decoded in the constructor: 1 text, 2 images, 4 paths, 8 inline images, 16 form
     * XObjects. drawFormXObject stores 31 here (all five bits) while a form renders and then
     * restores the saved value.
     */
    private int renderMode;
    /**
     * Destination for collected elements; it is null in enumeration mode, where top-level elements
     * go to enumHandler instead.
     */
    private List elementList;
    /**
     * Receives each top-level element when elementList is null; it is null unless the enumeration
     * constructor was used.
     */
    private PdfEnumPageElementsHandler enumHandler;
    private Object renderErrorSender;
    private boolean textEnabled;
    /**
     * Mirrors matrix. Methods set it from matrix and then read back a CTM to transform bounds; it
     * also provides the font render context for text measurement.
     */
    private Graphics2D graphics;
    private boolean pathsEnabled;
    private boolean imagesEnabled;
    
    /**
     * Renders a form XObject's content into a nested element list and adds the result as one
     * composite element whose bounds are the form's BBox in device space. Does nothing unless the
     * form XObject bit was set at construction.
     */
    public void drawFormXObject(PdfStream pdfStream,String s, Map map) throws IOException, PdfException
    {
        if(xObjectsEnabled)
        {
            // Saves the mode so it can be restored once the nested content has been processed.
            int i=renderMode;
            renderMode = 31;
            // Parks the current list. Elements produced by the form's content land in the fresh
            // list, because addElement appends directly whenever the stack is non-empty.
            stateStack.push(elementList);
            elementList = new ArrayList();
            PdfDict dictionary = pdfStream.getDictionary();
            PdfObject pdfObjectXOBJ = getObject(dictionary.getValue(new PdfName("Resources")));
            boolean pushedMiscResourceStack = false;
            // A form's own Resources dictionary is pushed while its content runs.
            // pushedMiscResourceStack records whether a pop is owed afterwards, so the resource
            // stack stays balanced.
            if(pdfObjectXOBJ != null && (pdfObjectXOBJ instanceof PdfDict))
            {
                pushedMiscResourceStack = true;
                pushToMiscResourceStack(pdfObjectXOBJ);
            }
            // The stream is decompressed before its buffer is read.
            decompressStream(pdfStream);
            ByteBuffer buffer = pdfStream.getBuffer();
            PdfObject obj = getObject(dictionary.getValue(new PdfName("Matrix")));
            PdfObject obj2 = getObject(dictionary.getValue(new PdfName("BBox")));
            // Wraps the content in save/restore operators and puts the form Matrix in front when
            // it is present.
            byte[] bytes = getFormXObjectBytesForRendering(buffer,obj,obj2);
            if(bytes != null)
                renderContentBytes(bytes);
            if(pushedMiscResourceStack)
                popFromMiscResourceStack();
            // Takes the collected children and restores the outer list before the composite is
            // added, so the composite goes to the outer destination.
            List ovalList = elementList;
            elementList = (List)stateStack.pop();
            renderMode = i;
            // Resets graphics to the current matrix so that the BBox is mapped with the CTM in
            // effect after the form.
            graphics.setTransform(matrix);
            AffineTransform g1CTM = graphics.getTransform();
            // The form BBox, flipped into y-down coordinates by getBoundingBox, is mapped through
            // the CTM and reduced to its axis-aligned bounds.
            Shape shape = g1CTM.createTransformedShape(getBoundingBox(obj2));
            Rectangle2D formxobjectBBox = shape.getBounds2D();
            // Snapshot of fill and stroke colors, pen width, miter limit, cap, join, flatness and
            // dash settings, stored with the element.
            PdfGraphicsState state = new PdfGraphicsState(g1CTM,pdfBrush.fillColor,pdfPen.strokeColor,pdfPen.width,pdfPen.miterLimit,pdfPen.capStyle,pdfPen.joinStyle,flatness,pdfPen.dashPhase,pdfPen.dashArray);
            PdfPageCompositeElement pdfpagecompositeelement = new PdfPageCompositeElement(pageNum,state,formxobjectBBox);
            pdfpagecompositeelement.childElements = ovalList;

            addElement(pdfpagecompositeelement);
        }
    }

    /**
     * Releases the scratch graphics and image. It needs startProcessing to have run, since both
     * fields are null before that and after this call.
     */
    public void dispose()
    {
        graphics.dispose();
        scratchImage.flush();
        graphics = null;
        scratchImage = null;
    }

    /**
     * Handles a text-showing operator. It installs the text rendering matrix FTRmMatrix as matrix,
     * measures the string through the Type3 or the regular path, stores the advanced matrix back
     * into FTRmMatrix and restores the previous matrix.
     */
    public void showText(String s,String s1) throws PdfException, IOException {
        if(!textEnabled)
            return;
        String s2 = s;
        // An empty command string takes the single-quote route, moving down one line by textLead
        // before the text is shown.
        if(s1.equals(""))
            processTransformation_SingleQuote();
        AffineTransform affinetransform = (AffineTransform)matrix.clone();
        matrix = (AffineTransform)FTRmMatrix.clone();
        graphics.setTransform(matrix);
        s = getActualtext(s2);
        // Font type 3 is the branch handled as a Type3Font. The flag applies character and word
        // spacing when the command is empty or either spacing value is non-zero.
        if(pdfViewerFont.fontType == 3)
        {
            boolean flag = s1.equals("") || TcCharSpace != 0.0F || wordSpace != 0.0F;
            renderType3Text(s,s1,flag);
        } else
        {
            renderText(s,s1);
        }
        // The rendering path advances matrix glyph by glyph, so the new text position is captured
        // before matrix reverts.
        FTRmMatrix = (AffineTransform)matrix.clone();
        matrix = (AffineTransform)affinetransform.clone();
        graphics.setTransform(matrix);
    }

    /**
     * Must be called before any rendering callback, because graphics is created here. It then runs
     * the page content stream, which calls back into this object's operator methods.
     */
    public void startProcessing()
    {
        initRenderState();
        scratchImage = new BufferedImage(10,10,1);
        graphics = scratchImage.createGraphics();

            pageCanvas.render();
    }

    /**
     * Decodes the renderMode bits into enable flags once; later writes to the renderMode field do
     * not recompute them. For example, mode 5 (1|4) enables text and paths only.
     */
    private PdfContentRenderer2(int i,PdfDocument pdfdocument, PdfRenderErrorHandler errHandler, Object objectForError, int renderMode) throws PdfException, IOException
    {
        super(i,pdfdocument);
        renderErrorHandler = errHandler;
        renderErrorSender = objectForError;
        this.renderMode = renderMode;
        pathsEnabled = (this.renderMode & 4) == 4;
        textEnabled = (this.renderMode & 1) == 1;
        imagesEnabled = (this.renderMode & 2) == 2;
        inlineImagesEnabled = (this.renderMode & 8) == 8;
        xObjectsEnabled = (this.renderMode & 0x10) == 16;
        // Processor for this page's content.
        pageCanvas = new ContentStreamProcessor(this,page);
        if(!inlineImagesEnabled)
            pageCanvas.skipInlineImages = true;
        // Starts empty, which marks top-level (non-form) processing for addElement.
        stateStack = new Stack();
    }

    /**
     * Measures a string drawn in a Type3 font and emits one text element with one span per
     * character. It composes the font matrix and a fontSize scale onto the CTM, then advances
     * character by character by glyph width plus spacing. State is saved before the loop and
     * restored after it, so only textWidth and the restored text state remain.
     */
    protected void renderType3Text(String text,String command,boolean flag)
            throws PdfException, IOException
    {
        if(text.equals(""))
            return;
        float textStartXTmp = 0.0F;
        float textStartYTmp = 0.0F;
        float maxGlyphLlxTmp = 0.0F;
        int iFirstChar = pdfViewerFont.firstCharCode;
        Type3Font font = (Type3Font)pdfViewerFont;
        double FontMatrix[] = font.getFontMatrix();
        float fWSpace = 0.0F;
        float fCharSpace = 0.0F;
        // Spacing is applied only when showText judged it relevant; otherwise both values stay 0.
        if(flag)
        {
            fWSpace = wordSpace;
            fCharSpace = TcCharSpace;
        }
        textWidth = 0.0F;
        // Both saves are undone after the loop, in reverse order.
        saveType3TextState();
        saveGraphicsState();
        // Rotated text first gets a 180-degree cm, so the glyph frame is turned before the font
        // matrix is applied.
        if(isRotatedText)
            updateCM(-1F, 0.0F, 0.0F, -1F, 0.0F, 0.0F);
        updateCM((float)FontMatrix[0], (float)FontMatrix[1], (float)FontMatrix[2], (float)FontMatrix[3], (float)FontMatrix[4], (float)FontMatrix[5]);
        // Glyph space is then scaled uniformly by fontSize; for example, fontSize 12 adds a 12x
        // scale on top of the font matrix.
        FontMatrix = (new double[] {fontSize, 0.0D, 0.0D, fontSize, 0.0D, 0.0D});
        updateCM((float)FontMatrix[0], (float)FontMatrix[1], (float)FontMatrix[2], (float)FontMatrix[3], (float)FontMatrix[4], (float)FontMatrix[5]);
        graphics.setTransform(matrix);
        // CTM at the start of the string. All spans and the element box are built in this frame
        // and mapped through it at the end.
        AffineTransform g1CTM = graphics.getTransform();
        ArrayList spans = new ArrayList();
        String actualTextForPdfElement = font.toUnicode(text);
        int j = 0;
		float WxOfRotatedFontWx = 0.0F;
        float totalAdvance = 0.0F;
		float currentCharTransX=0.0F;
        float maxWidth = 0.0F;
 
        for(; j < text.length();)
        {
            char text_ch = text.charAt(j);
            // Tracks the largest glyph width, which the box code below uses as the vertical
            // offset.
            float WxOfFontWx = font.getGlyphWidthW(text_ch);
            if(WxOfFontWx > maxWidth)
            	maxWidth = WxOfFontWx;
            // Reads the TJ adjustment for this character from index j+1, since index 0 holds the
            // leading adjustment. It is read only when the array has more entries than the text
            // has characters; otherwise the adjustment is 0.
            if(flag && text.length() < TJWidthArray.length)
                WxOfRotatedFontWx = TJWidthArray[j + 1];
			else
				WxOfRotatedFontWx = 0;

            // The widths index is the distance from firstCharCode, and codes below it use the
            // absolute difference. For example, firstCharCode 32 and code 65 give index 33.
            int k2 = 0;
            if(text_ch >= iFirstChar)
            {
                k2 = text_ch - iFirstChar;
            } else
            {
                k2 = iFirstChar - text_ch;
            }
            float charWidth;
            // Falls back to missingWidth when widths is absent or the index is past its end.
            if(((ViewerFont)pdfViewerFont).widths != null && k2 < ((ViewerFont)pdfViewerFont).widths.length)
                charWidth = ((ViewerFont)pdfViewerFont).widths[k2];
            else
                charWidth = pdfViewerFont.missingWidth;
           
            if(isRotatedText)
            {
                // Advance = charWidth minus the TJ adjustment divided by the default width, plus
                // character spacing scaled by 1000 per default width. For example, charWidth 500,
                // TJ 0, spacing 2 and default width 1000 give 502 before the horizontal scale. The
                // width part is negated for rotated text.
                currentCharTransX = -1F*((charWidth - WxOfRotatedFontWx / (float)font.getDefaultWidth()));
                float fType3_tx = fCharSpace * 1000F / (float)font.getDefaultWidth();
                currentCharTransX += fType3_tx;
 
            }
            else
            {
                 currentCharTransX = 1*((charWidth - WxOfRotatedFontWx / (float)font.getDefaultWidth()));
                float fType3_tx = fCharSpace * 1000F / (float)font.getDefaultWidth();
                currentCharTransX += fType3_tx;
            }

            // A literal space also gets word spacing, scaled the same way as character spacing.
            if(text.charAt(j) == ' ')
            {
                float fType3_tx = fWSpace * 1000F / (float)font.getDefaultWidth();
                currentCharTransX += fType3_tx;
            }
      
            // The horizontal scale multiplies the whole advance, which then accumulates in
            // textWidth and shifts the cm by that amount.
            currentCharTransX *= TzHorizontalScale;
            textWidth += currentCharTransX;
            updateCM(1.0F, 0.0F, 0.0F, 1.0F, currentCharTransX, 0.0F);
         
            // The same shift is applied to graphics; the spans themselves are offsets by textWidth
            // within the starting frame g1CTM.
            AffineTransform tf = AffineTransform.getTranslateInstance(currentCharTransX, 0.0D);
			java.awt.geom.Rectangle2D.Double spanBounds=null;
            if(isRotatedText)
            {
                 // Span box in the starting glyph frame. For rotated text, x is taken from
                 // textWidth minus twice the advance, and y is offset by glyph height minus the
                 // widest glyph width so far; otherwise y is the negated glyph width. The height
                 // is glyphHeight in both cases.
                 spanBounds = new Rectangle2D.Double(textWidth - currentCharTransX - currentCharTransX, 0.0D - (font.glyphHeight - (double)WxOfFontWx), currentCharTransX, font.glyphHeight);
            }
            else
            {
                spanBounds = new Rectangle2D.Double(textWidth - currentCharTransX, 0.0F - WxOfFontWx, currentCharTransX, font.glyphHeight);		
            }
            spans.add(spanBounds);
            j++;
            graphics.transform(tf);
        }

        restoreGraphicsState();
        // Restores the Type3 text state using the first entry of the font matrix.
        restoreType3TextState(font.getFontMatrix()[0]);
        isTd_used = true;
        java.awt.geom.Rectangle2D.Double elmBounds;
        if(isRotatedText)
        {
            // Whole-string box in the glyph frame, as wide as the summed advances; rotated text
            // lies to the left of the origin.
            elmBounds = new Rectangle2D.Double(0.0F - textWidth, 0.0D - (font.glyphHeight - (double)maxWidth), textWidth, font.glyphHeight);
        } else
        {
            elmBounds = new Rectangle2D.Double(0.0F, 0.0F - maxWidth, textWidth, font.glyphHeight);
        }
       
        // The element bounds pass through the start-of-string CTM, giving axis-aligned device
        // bounds even for rotated or sheared text.
        Rectangle2D newElmBounds = g1CTM.createTransformedShape(elmBounds).getBounds2D();
        ArrayList tempSpanList = new ArrayList();

        // Each span is mapped the same way, and the span list is then refilled in place with the
        // mapped rectangles.
        for(int i4 = 0; i4 < spans.size(); i4++)
        {
            Rectangle2D sp = (Rectangle2D)spans.get(i4);
            Shape tmpShape = g1CTM.createTransformedShape(sp);
            tempSpanList.add(tmpShape.getBounds2D());
        }

        spans.clear();
        spans.addAll(tempSpanList);
        tempSpanList.clear();
        tempSpanList = null;

        PdfGraphicsState state = new PdfGraphicsState(g1CTM,pdfBrush.fillColor,pdfPen.strokeColor,pdfPen.width,pdfPen.miterLimit,pdfPen.capStyle,pdfPen.joinStyle,flatness,pdfPen.dashPhase,pdfPen.dashArray);
        PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType,pdfViewerFont.fontSubtype,fontSize,(((ViewerFont)pdfViewerFont).isEmbedded),pdfViewerFont.encodingName,((ViewerFont)pdfViewerFont).fontFileType,pdfViewerFont.writingMode,pdfViewerFont.fontFlags,((ViewerFont)pdfViewerFont).isBold,((ViewerFont)pdfViewerFont).isItalic);

        PdfTextState textState = new PdfTextState(TcCharSpace,wordSpace,TzHorizontalScale,textLead,textRise,textRenderMode);
        textState.setFontInfo(fontInfo);
        // Text counts as rotated when it is flagged as rotated or when the CTM has any shear
        // component.
        boolean tfRotated = isRotatedText || g1CTM.getShearX() != 0.0D || g1CTM.getShearY() != 0.0D;

        PdfPageTextElement pdfpagetextelement1 = new PdfPageTextElement(pageNum,actualTextForPdfElement,newElmBounds,spans,textState,tfRotated);
        pdfpagetextelement1.setGraphicsState(state);
        addElement(pdfpagetextelement1);
    }

    public void endText()
    {
        // Text-state and text-positioning operators are ignored entirely while the text bit is
        // off, so the base class never sees them and no text element can result.
        if(!textEnabled)
            return;
        else
        {
            super.endText();
            return;
        }
    }

    public void closePath()
    {
        // Path construction, clipping and painting callbacks reach the base class only when the
        // path bit is set.
        if(pathsEnabled)
            super.closePath();
    }

    public void updateTextCharSpace(float f)
    {
        if(textEnabled)
            super.updateTextCharSpace(f);
    }

    public void setChachedevice_d1(float f, float f1, float f2, 
            float f3, float f4, float f5)
    {
        // Type3 glyph metric operators are treated as text operators here.
        if(textEnabled)
            super.setChachedevice_d1(f, f1, f2, f3, f4, f5);
    }

    public void updateTextHorizontalScale(float f)
    {
        if(!textEnabled)
            return;
        else
        {
            super.updateTextHorizontalScale(f);
            return;
        }
    }

    /**
     * Builds a new content stream: the form content wrapped in save/restore, with the form Matrix
     * written as text in front of it when Matrix is an array. It copies buffer.limit() bytes, so
     * the buffer must be at position 0, or get throws BufferUnderflowException.
     */
    protected byte[] getFormXObjectBytesForRendering(ByteBuffer buffer, PdfObject obj, PdfObject bbox)
    {
        byte oldMtrix[] = null;
        String matrixDataStr = "";
        if(obj != null && (obj instanceof PdfArray))
        {
            PdfArray mtxArry = (PdfArray)obj;
            List mtxList = mtxArry.getList();
            // Needs at least six entries. Entries 4 and 5, the translation, are replaced in the
            // list returned by getList with PdfFloat values built from their float readings.
            float val = ((PdfNumber)mtxList.get(4)).getFloat();
            float val2 = ((PdfNumber)mtxList.get(5)).getFloat();
            mtxList.set(4, new PdfFloat(val));
            mtxList.set(5, new PdfFloat(val2));
            if(mtxList.size() > 0)
            {
                // Concatenates the string form of every entry, in order.
                for(Iterator iterator = mtxList.iterator(); iterator.hasNext();)
                {
                    Object obj1 = iterator.next();
                    matrixDataStr = matrixDataStr + obj1;
                }

                matrixDataStr = matrixDataStr + T1PFBReader.decode("");
            }
            // The trimmed text becomes the matrix bytes placed before the content.
            oldMtrix = matrixDataStr.trim().getBytes();
        }
        byte bufferBytes[] = new byte[buffer.limit()];
        buffer.get(bufferBytes, 0, buffer.limit());
        // wrap the content in q ... Q, with the form matrix applied first when present
        ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
        // With a matrix the result is "q q <matrix> <content> Q Q"; without one it is "q <content>
        // Q". 113 and 81 are the ASCII codes of q and Q, and 32 is a space separating the tokens.
        tmpStream.write(113);
        tmpStream.write(32);
        if(oldMtrix != null)
        {
            tmpStream.write(113);
            tmpStream.write(32);
            tmpStream.write(oldMtrix, 0, oldMtrix.length);
            tmpStream.write(32);
            tmpStream.write(32);
            tmpStream.write(bufferBytes, 0, bufferBytes.length);
            tmpStream.write(32);
            tmpStream.write(81);
            tmpStream.write(32);
        } else
        {
            tmpStream.write(bufferBytes, 0, bufferBytes.length);
            tmpStream.write(32);
        }
        tmpStream.write(81);
        tmpStream.write(32);
        return tmpStream.toByteArray();
    }

    public void updateTextPosition(float f, float f1)
    {
        if(!textEnabled)
            return;
        else
        {
            super.updateTextPosition(f, f1);
            return;
        }
    }

    /**
     * Stops the page processor. addElement calls this when the enumeration handler clears
     * continueEnumeration[0].
     */
    void computeBoxes()
    {
            pageCanvas.stop();
    }

    /**
     * Painting operators let the base class finish the path and then emit one path element. The
     * flag passed to emitPathElement is true only for the even-odd fills.
     */
    public void strokePath(String s)
    {
            if(!pathsEnabled)
                return;
            super.strokePath(s);
            emitPathElement(false);
    }

    /**
     * Routes an element. Inside a form XObject (non-empty stack) it always appends to elementList.
     * At top level it appends when a list was supplied, and otherwise hands the element to
     * enumHandler; with neither present the element is dropped.
     */
    private void addElement(PdfPageElement element)
    {
        if(stateStack.isEmpty())
        {
            if(elementList != null)
            {
                    elementList.add(element);
                return;
            }
            if(enumHandler != null)
            {
                // The handler may set continueEnumeration[0] to false, after which processing is
                // stopped via computeBoxes.
                enumHandler.onEnumPageElements(pageNum,element.getElementType(),element,continueEnumeration);
                if(!continueEnumeration[0]) {
                    computeBoxes();
                    return;
                }
            }
        } else
        {
            elementList.add(element);
        }
    }

    /**
     * Turns a PDF rectangle into a y-flipped rectangle, reading readRegionBox's result as x, y,
     * width, height. With a positive height, y becomes -y-height; for example, y 100 and height 50
     * give y -150, height 50. A negative height is made positive and y is only negated, so y 100
     * and height -50 give y -100, height 50.
     */
    private Rectangle2D getBoundingBox(PdfObject obj)
    {
        double data[] = page.readRegionBox((PdfArray)obj);
        double x = data[0];
        double y = data[1];
        double width = data[2];
        double height = data[3];
        if(height > 0.0D)
        	y = -y-height;
        else
        {
        	y = -y;
        	height = -height;
        }
        return new Rectangle2D.Double(x,y,width,height);
    }

    public void updateTextMatrix(float f, float f1, float f2, 
            float f3, float f4, float f5)
    {
        if(!textEnabled)
            return;
        else
        {
            super.updateTextMatrix(f, f1, f2, f3, f4, f5);
            return;
        }
    }

    /**
     * Runs a separate processor over the given bytes with this object as its target, so callbacks
     * from nested content share this object's state and element routing.
     */
    private void renderContentBytes(byte contentBytes[]) throws IOException, PdfException
    {
        ContentStreamProcessor pageCanvas = new ContentStreamProcessor(this,contentBytes);
        pageCanvas.render();
    }

    /**
     * Emits a path element. The shape's own bounding box is mapped by the CTM and then bounded
     * again, so a rotated path gets the bounds of its rotated box rather than of the exact
     * outline.
     */
    private void emitPathElement(boolean flag)
    {
        if(pathsEnabled)
        {
            graphics.setTransform(matrix);
            AffineTransform g1CTM = graphics.getTransform();
            Shape shape = currPdfViewerShape.shape;
            Shape finalShape = g1CTM.createTransformedShape(shape.getBounds2D());
            Rectangle2D pathBBox = finalShape.getBounds2D();
            PdfGraphicsState state = new PdfGraphicsState(g1CTM,pdfBrush.fillColor,pdfPen.strokeColor,pdfPen.width,pdfPen.miterLimit,pdfPen.capStyle,pdfPen.joinStyle,flatness,pdfPen.dashPhase,pdfPen.dashArray);
            // The element keeps the untransformed shape plus the current shape's fill and stroke
            // flags; flag marks even-odd filling.
            PdfPagePathElement pdfpagepath = new PdfPagePathElement(pageNum,shape,pathBBox,currPdfViewerShape.fill,currPdfViewerShape.stroke,flag);
            pdfpagepath.setGraphicsState(state);
            addElement(pdfpagepath);
        }
    }

    /**
     * Inside a Type3 glyph stream, inline images are cached on the font per glyph code.
     * numOfBI_InsideType3CharStream is incremented for each image, and that value minus one is the
     * index looked up, so a repeated glyph reuses the decoded handler. Outside glyph streams, the
     * image is parsed and passed to drawImageXObject as inline.
     */
    public void drawInlineImage(byte contentBytes[]) throws IOException, PdfException
    {
        if(!inlineImagesEnabled)
            return;
        if(numOfType3StreamsOccurred > 0)
        {
            numOfBI_InsideType3CharStream++;
            // Images inside a glyph stream are used only when the current font is a Type3Font,
            // since the cache lives on it.
            if(!(pdfViewerFont instanceof Type3Font))
                return;
            Type3Font font = (Type3Font)pdfViewerFont;
            Object obj = font.getValue(currentType3CharCode, numOfBI_InsideType3CharStream - 1);
            if(obj != null)
            {
                ImageHandler imageHandler = (ImageHandler)obj;
                if(imageHandler != null)
                {
                    // Image masks are painted in the current fill color, so a copy of that color,
                    // alpha included, goes with the element; other images carry no color.
                    if(imageHandler.params.imageMask)
                    {
                        Color color = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(), pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
                        emitImageElement(imageHandler, color);
                    } else
                    {
                        emitImageElement(imageHandler, null);
                    }
                }
            } else
            if(contentBytes != null)
            {
                InlineImageReader inlineImageReader = new InlineImageReader();
                PdfStream pdfStream = (PdfStream)inlineImageReader.readInlineImage(contentBytes);
                ImageHandler imageHandler = processInlineImageStream(pdfStream);
                if(imageHandler != null)
                {
                    // Stored so later occurrences of this glyph find it through getValue.
                    font.addValue(currentType3CharCode, imageHandler);
                    if(imageHandler.params.imageMask)
                    {
                        Color color = new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(), pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha());
                        emitImageElement(imageHandler, color);
                    } else
                    {
                        emitImageElement(imageHandler, null);
                    }
                }
            }
        } else
        if(contentBytes != null)
        {
            InlineImageReader inlineImageReader = new InlineImageReader();
            PdfStream pdfStream = (PdfStream)inlineImageReader.readInlineImage(contentBytes);
            drawImageXObject(pdfStream, true);
        }
    }

    public void updateTextLead(float f)
    {
        if(textEnabled)
            super.updateTextLead(f);
    }

    /**
     * Moves to the next line. It starts from the matrix saved at the last line move, translates by
     * (0, textLead) — for example (0, 14) for leading 14 — and records the result as both the new
     * line start and the text rendering matrix.
     */
    protected void processTransformation_SingleQuote()
    {
        float tx = 0.0F;
        float ty = textLead;
        AffineTransform tf = AffineTransform.getTranslateInstance(tx, ty);
        if(lastTd_GState != null)
            matrix = (AffineTransform)lastTd_GState.clone();
        matrix.concatenate(tf);
        lastTd_GState = (AffineTransform)matrix.clone();
        FTRmMatrix = (AffineTransform)matrix.clone();
    }

    public void drawXObject(String resName) throws IOException, PdfException
    {
        // Proceeds when either the image bit or the form XObject bit is set.
        if(!imagesEnabled && !xObjectsEnabled)
            return;
        else
        {
            super.drawXObject(resName);
            return;
        }
    }

    /**
     * Adds the span for one character when glyph outlines come from the font processor. It builds
     * the outline at a working size of at least 50, scales it down to fontSize when that is
     * smaller, and takes the span width from the scaled outline. The encoded text is appended to
     * sb, followed by one extra zero-size span for each additional encoded character, so the spans
     * stay aligned with the characters in sb.
     */
    protected void drawBaseLineUsingFontProcessorFont(String drawOnlyText, PdfBrush pdfbrush,
                                                      StringBuffer sb, ArrayList spans, double ascent, double leading, double maxGlyphHt, double k2)
			throws PdfException, IOException
	{
    	float tx = 0.0f;
    	float ty = textRise;

        AffineTransform saveMatrix = null;
    	// Rotated text is measured under a 180-degree flip; matrix and graphics are restored at
    	// the end.
    	if(isRotatedText) {
    		saveMatrix = (AffineTransform)matrix.clone();
            matrix.scale(-1,-1);
            graphics.setTransform(matrix);
    	}
		if(dashPattern != null) setDashPattern(dashPattern, dashPhase);

		pdfbrush =null;
		// Outlines are fetched at max(50, fontSize). For example, fontSize 10 gets a size-50
		// outline that is later scaled by 0.2, while fontSize 72 needs no scaling.
		double PSAutoHintingForUnsizedFont = 50;
		if(fontSize > PSAutoHintingForUnsizedFont) {
			PSAutoHintingForUnsizedFont = fontSize;
		}

		double fontUnits = pdfViewerFont.fontProcessorFont.getUnits_per_em();
		boolean fakeBoldFont[] = new boolean[1];
		Shape shapeCurrentChar = getOutlineUsingFontProcessorFont(drawOnlyText, PSAutoHintingForUnsizedFont, fontUnits, fakeBoldFont);
		// One out-flag decides both cases: when set, a substitute font is looked up below; when
		// clear and no outline came back, the box fallback is used.
		boolean isFakeSyntheticFont = fakeBoldFont[0];
		boolean isFakeItalicFont = !fakeBoldFont[0];
		if( shapeCurrentChar != null) {
			if(TzHorizontalScale != 1) 	{
				AffineTransform HorizontalScaletf = AffineTransform.getScaleInstance(TzHorizontalScale, 1);
				// The outline must be a GeneralPath for these casts; the horizontal scale
				// stretches it along x only.
				shapeCurrentChar = ((GeneralPath)shapeCurrentChar).createTransformedShape(HorizontalScaletf);
			}
			Shape scaledShape = shapeCurrentChar;
			if(fontSize < PSAutoHintingForUnsizedFont){
				AffineTransform afScale = AffineTransform.getScaleInstance(fontSize / (double)PSAutoHintingForUnsizedFont,
						fontSize / (double)PSAutoHintingForUnsizedFont);
				scaledShape = ((GeneralPath)shapeCurrentChar).createTransformedShape(afScale);
			}
			String actualStr = pdfViewerFont.getEncodedTextForNonEmbFont(drawOnlyText);
			sb.append(actualStr);
			AffineTransform currentMatrix = graphics.getTransform();
			Rectangle2D newBounds = null;
			if(isRotatedText)  {
				textWidth = Math.abs(textWidth);
				newBounds = new Rectangle2D.Double(0 - scaledShape.getBounds2D().getWidth() , 0f - textRise - leading,
							scaledShape.getBounds2D().getWidth(), maxGlyphHt);
			}
			 else {
			 	// Span box running from the baseline minus rise and ascent, as wide as the scaled
			 	// outline and maxGlyphHt tall, then mapped through the current transform.
			 	newBounds = new Rectangle2D.Double(0, 0f - textRise -  ascent, scaledShape.getBounds2D().getWidth(), maxGlyphHt);
			 }
			Shape b = currentMatrix.createTransformedShape(newBounds);
			newBounds = b.getBounds2D();
			spans.add(newBounds);
			if(actualStr.length() > 1) {
				// create many spans if the string is >1.
				Rectangle2D newEntry = new Rectangle2D.Double(
						newBounds.getX()+newBounds.getWidth(), newBounds.getY(), 0, 0);
				for(int i = 0; i < actualStr.length() - 1; i++) {
					spans.add(newEntry);
				}
			}
		} else if(isFakeItalicFont)	{
			// no outline: use a box as wide as the glyph advance
			double italicShapeWidth = k2 / 1000.0 * PSAutoHintingForUnsizedFont;
			GeneralPath rectForFFVH = new GeneralPath();
			// The box width is the advance k2 in thousandths of the working size; for example, k2
			// 500 at size 50 gives 25 before scaling to fontSize.
			rectForFFVH.append(new Rectangle2D.Double(0,0,italicShapeWidth, PSAutoHintingForUnsizedFont), false);
			Shape scaledShape = rectForFFVH;
			Shape shape = rectForFFVH;
			if(fontSize < PSAutoHintingForUnsizedFont){
				AffineTransform afScale = AffineTransform.getScaleInstance(fontSize / (double)PSAutoHintingForUnsizedFont,
						fontSize / (double)PSAutoHintingForUnsizedFont);
				scaledShape = ((GeneralPath)shape).createTransformedShape(afScale);
			}
			
			String actualStr = pdfViewerFont.getEncodedTextForNonEmbFont(drawOnlyText);
			sb.append(actualStr);
			AffineTransform currentMatrix = graphics.getTransform();
			Rectangle2D newBounds = null;
			if(isRotatedText)  {
				textWidth = Math.abs(textWidth);
				newBounds = new Rectangle2D.Double(0 - scaledShape.getBounds2D().getWidth() , 0f - textRise - leading,
							scaledShape.getBounds2D().getWidth(), maxGlyphHt);
			}
			 else {
			 	newBounds = new Rectangle2D.Double(0, 0f - textRise -  ascent, scaledShape.getBounds2D().getWidth(), maxGlyphHt);
			 }
			Shape b = currentMatrix.createTransformedShape(newBounds);
			newBounds = b.getBounds2D();
			spans.add(newBounds);
			if(actualStr.length() > 1) {
				// create many spans if the string is >1.
				Rectangle2D newEntry = new Rectangle2D.Double(
						newBounds.getX()+newBounds.getWidth(), newBounds.getY(), 0, 0);
				for(int i = 0; i < actualStr.length() - 1; i++) {
					spans.add(newEntry);
				}
			}
			
		}
		if(isFakeSyntheticFont) {
			// Builds a java.awt.Font from a similar font name, or from a fixed fallback name when
			// none is found; its family name decides whether the characters are remapped.
			String fontAlias = getSimilarFont(fontName);
			if(fontAlias == null || fontAlias.trim().equals(""))
				fontAlias = PdfExtGraphicState.decode("");
			Font tmpFont = new Font(fontAlias, fontStyle, (int)fontSize);
			StringBuffer sb2= new StringBuffer();
			String actualText = new String(drawOnlyText);
			if(tmpFont.getFamily().startsWith(T1PFBReader.decode(""))) {
			 	for(int jj = 0; jj<actualText.length();) {
					char ch = actualText.charAt(jj);
					switch(ch ) {
						case 149 : ch = 0x97; break;
						case 56  : ch = 'O'; break;
						case 72  : ch = 0xea; break;
						case 110 : ch = 0xa2; break;
						case 118 : ch = 0xe4; break;
						case 117 : ch = 0xae; break;
						case 108 : ch = 0x97; break;
						case 52  : ch = 'P'; break;
					}
					if(ch > 255)
						ch = 0x97;
					ch = (char)(ch | 0xf000);
			 		sb2.append(ch);
			 		jj++;
			 	}
			 	actualText = sb2.toString();
			}
		}
		// Puts back the matrix saved before the 180-degree flip.
		if(isRotatedText)  {
			matrix = (AffineTransform)saveMatrix.clone();
			graphics.setTransform(matrix);
		}
	}
        

    public void clipPathUsingNonZeroWindingRule()
    {
        if(pathsEnabled)
            super.clipPathUsingNonZeroWindingRule();
    }

    public void fillStrokePathUsingNonZeroWindingRule()
    {
        if(!pathsEnabled)
        	return;
        super.fillStrokePathUsingNonZeroWindingRule();
        emitPathElement(false);
    }

    public void updateTextWordSpace(float f)
    {
        if(textEnabled)
            super.updateTextWordSpace(f);
    }

    public void rectangleTo(double d, double d1, double d2, 
            double d3)
    {
        if(pathsEnabled)
            super.rectangleTo(d, d1, d2, d3);
    }

    public void clipPath()
    {
        // Clipping is also skipped when the path has no current point, meaning no segments have
        // been added yet.
        if(!pathsEnabled)
            return;
        if(generalPath.getCurrentPoint() == null) {
            return;
        } else {
            super.clipPath();
            return;
        }
    }

    protected void readFontAfterGraphicsRestore(String s, float f)
        throws IOException, PdfException
    {
        if(!textEnabled)
            return;
        else
        {
            super.readFontAfterGraphicsRestore(s, f);
            return;
        }
    }

    /**
     * Emits an image element. An image fills the unit square in user space, so its bounds are the
     * y-flipped unit square (0,-1,1,1) mapped through the CTM, with each matrix entry first
     * rounded to two decimals. For example, scales 200.004 and 100 with translation 50, 60 round
     * to 200 and give bounds x 50..250, y -40..60.
     */
    private void emitImageElement(ImageHandler handler, Color color)
    {
        // Skipped only when both image bits are off.
        if(!imagesEnabled && !inlineImagesEnabled)
            return;
        graphics.setTransform(matrix);
        AffineTransform g1CTM = graphics.getTransform();
        double dMatrix[] = new double[6];
        g1CTM.getMatrix(dMatrix);
        int i = 0;
        // round the matrix entries to two decimals
        do
        {
            // Rounds each of the six matrix entries in place.
            if(i >= dMatrix.length)
                break;
            dMatrix[i] = (double)Math.round(dMatrix[i] * 100D) / 100D;

            i++;
        } while(true);
        g1CTM =new AffineTransform(dMatrix);
        Rectangle2D imageBounds = g1CTM.createTransformedShape(new Rectangle2D.Double(0.0D,-1.0D,1.0D,1.0D)).getBounds2D();
        PdfGraphicsState state = new PdfGraphicsState(g1CTM,pdfBrush.fillColor,pdfPen.strokeColor,pdfPen.width,pdfPen.miterLimit,pdfPen.capStyle,pdfPen.joinStyle,flatness,pdfPen.dashPhase,pdfPen.dashArray);
        PdfPageImageElement pdfpageimageelement = new PdfPageImageElement(pageNum,handler,imageBounds,color);
        pdfpageimageelement.setGraphicsState(state);
        if(handler.params.softMask != null)
            pdfpageimageelement.elementType = 8;
        addElement(pdfpageimageelement);
    }

    public void fillStrokePathUsingEvenOddRule()
    {
        if(!pathsEnabled)
        	return;
        super.fillStrokePathUsingEvenOddRule();
        emitPathElement(true);
    }

    /**
     * Left empty, so pattern content streams are not processed and produce no elements.
     */
    public void setGraphicsPattern(PdfDict pdfdict, byte content[], PdfTilingPattern pattern) throws IOException, PdfException
    {
    }

    public void fillPath()
    {
        if(!pathsEnabled)
            return;
        else
        {
            super.fillPath();
            emitPathElement(false);
            return;
        }
    }

    /**
     * Enumeration mode. elementList stays null, so top-level elements go to the handler one at a
     * time; continueEnumeration starts true.
     */
    public PdfContentRenderer2(int i,PdfDocument document, PdfRenderErrorHandler errHandler, Object objectForError, int renderMode, PdfEnumPageElementsHandler enumHandler)
        throws PdfException, IOException
    {
        this(i,document, errHandler, objectForError, renderMode);
        this.enumHandler = enumHandler;
        continueEnumeration = (new boolean[] {
            true
        });
    }

    public void closeFillStrokePathUsingNonZeroWindingRule()
    {
        if(pathsEnabled)
            super.closeFillStrokePathUsingNonZeroWindingRule();
    }

    public void clipPathUsingEvenOddRule()
    {
        if(pathsEnabled)
            super.clipPathUsingEvenOddRule();
    }

    public void fillPathUsingEvenOddRule()
    {
        if(!pathsEnabled)
            return;
        else
        {
            super.fillPathUsingEvenOddRule();
            emitPathElement(true);
            return;
        }
    }

    public void curveTo_c(float f, float f1, float f2, 
            float f3, float f4, float f5)
    {
        if(pathsEnabled)
            super.curveTo_c(f, f1, f2, f3, f4, f5);
    }

    /**
     * Adds the span for one character drawn with a Java font. The width is the TextLayout advance
     * of the encoded text in jFont and the height is maxGlyphHeight. The box is placed from the
     * baseline minus rise and ascent, or, for rotated text, at negative x using leading.
     */
    protected void drawBaseLine(String drawOnlyText, PdfBrush pdfbrush, 
            StringBuffer actualStrBuffer, ArrayList spans, double ascent, double leading, double maxGlyphHeight)
        throws PdfException
    {
    	float tx = 0.0f;
    	float ty = textRise;

        AffineTransform saveMatrix = null;
    	if(isRotatedText) {
    		saveMatrix = (AffineTransform)matrix.clone();
            matrix.scale(-1,-1);
            graphics.setTransform(matrix);
    	}
		if(dashPattern != null)
			setDashPattern(dashPattern, dashPhase);
		String actualText = "";
		String encodedText = pdfViewerFont.getEncodedTextForNonEmbFont(drawOnlyText);
		actualText = new String(encodedText);
		// For Java font families matching the prefix checked here, each character above 255
		// becomes 0x97 and every character is ORed with 0xF000 before measuring.
		if(pdfViewerFont.javaFontFamilyName.startsWith(PdfExtGraphicState.decode(""))) {
		 	StringBuffer sb = new StringBuffer();
		 	for (int i =0; i < actualText.length();) {
				char ch = actualText.charAt(i);
				if(ch > 255)
					ch = 0x97;
				ch = (char)(ch | 0xf000);
		 		sb.append(ch);
		 		i++;
		 	}
		 	actualText = sb.toString();
		}
		actualStrBuffer.append(actualText);

	    // The advance is measured with the scratch graphics' font render context.
	    TextLayout tLayout = new TextLayout(actualText, jFont, graphics.getFontRenderContext());
	    double scaledWidth   = tLayout.getAdvance();

		AffineTransform currentMatrix = graphics.getTransform();
		Rectangle2D newBounds = null;
		if(isRotatedText)  {
			textWidth = Math.abs(textWidth);
			newBounds = new Rectangle2D.Double(0 - scaledWidth, 0f - textRise - leading,
						scaledWidth, maxGlyphHeight);
		}
		 else {
		 	newBounds = new Rectangle2D.Double(0, 0f - textRise -  ascent, scaledWidth, maxGlyphHeight);
		 }
		Shape b = currentMatrix.createTransformedShape(newBounds);
		newBounds = b.getBounds2D();
		spans.add(newBounds);
		if(encodedText.length() > 1) {
			// create many spans if the string is >1.
			Rectangle2D newEntry = new Rectangle2D.Double(
					newBounds.getX()+newBounds.getWidth(), newBounds.getY(), 0, 0);
			for(int i = 0; i < encodedText.length() - 1; i++) {
				spans.add(newEntry);
			}
		}
		if(isRotatedText)  {
			matrix = (AffineTransform)saveMatrix.clone();
			graphics.setTransform(matrix);
		}
	}

    public void lineTo(float f, float f1)
    {
        if(pathsEnabled)
            super.lineTo(f, f1);
    }

    public void setCharWidth_d0(float f, float f1)
    {
        if(textEnabled)
            super.setCharWidth_d0(f, f1);
    }

    public void updateTextRenderMode(int i)
    {
        if(textEnabled)
            super.updateTextRenderMode(i);
    }

    public void updateTextRise(float f)
    {
        if(textEnabled)
            super.updateTextRise(f);
    }

    public void updateTextFont(String s, float f) throws IOException, PdfException
    {
        if(!textEnabled)
            return;
        else
        {
            super.updateTextFont(s, f);
            return;
        }
    }

    /**
     * Builds an image handler chosen by the last entry of filterTypes and emits it as an image
     * element. Codes 0 to 5 share ImageBuilder, codes 6 to 9 each have their own decoder class,
     * and any other code emits nothing.
     */
    public void drawImageXObject(PdfStream pdfstream, boolean inlineImg) throws IOException, PdfException
    {
        // Returns early only for inline images when both image bits are off; non-inline images
        // always pass this check.
        if(!imagesEnabled && inlineImg && !inlineImagesEnabled)
            return;
        ImageBuilder imageBuilder = null;
        ImageHandler imageHandler = null;
        DeviceContext imageData = new DeviceContext(pdfstream,inlineImg,this);
        switch(imageData.filterTypes[imageData.filterTypes.length - 1])
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            imageBuilder = new ImageBuilder(imageData);
            if(imageBuilder != null)
                emitImageElement(imageBuilder, null);
            break;

        case 6:
            imageHandler = new CcittImageDecoder(imageData);
            if(imageHandler != null)
                emitImageElement(imageHandler, null);
            break;

        case 7:
            imageHandler = new ImageDecoder(imageData);
            if(imageHandler != null)
                emitImageElement(imageHandler, null);
            break;

        case 8:
            imageHandler = new ImageIoImageDecoder(imageData);
            if(imageHandler != null)
                emitImageElement(imageHandler, null);
            break;

        case 9:
            imageHandler = new PdfImageDecoder(imageData);
            if(imageHandler != null)
                emitImageElement(imageHandler, null);
            break;

        default:
            break;
        }
    }

	/**
	 * List mode: every element, whether top-level or nested, is appended to e; enumHandler stays
	 * null.
	 */
	public PdfContentRenderer2(int i, PdfDocument pdfdocument, PdfRenderErrorHandler errHandler, Object objectForError, int renderMode, List e) throws PdfException, IOException
    {
        this(i,pdfdocument, errHandler, objectForError, renderMode);
        elementList = e;
    }

    public void updateTextPositionAndSetLeading(float f, float f1)
    {
        if(!textEnabled)
            return;
        else
        {
            super.updateTextPositionAndSetLeading(f, f1);
            return;
        }
    }

    public void curveTo_y(float f, float f1, float f2, float f3)
    {
        if(pathsEnabled)
            super.curveTo_y(f, f1, f2, f3);
    }

    public void moveTo(float f, float f1)
    {
        if(pathsEnabled)
        super.moveTo(f, f1);
    }

    /**
     * Forwards a failure to the handler together with the object given at construction; when no
     * handler was set, the error is dropped.
     */
    public void sendRenderError(Throwable t)
    {
        if(renderErrorHandler != null)
            renderErrorHandler.onRenderError(renderErrorSender, t);
    }

    /**
     * Nothing to flush, since elements are delivered as they are produced.
     */
    public void endOfPage()
    {
    }

    public void closeFillStrokePathUsingEvenOddRule()
    {
        if(pathsEnabled)
            super.closeFillStrokePathUsingEvenOddRule();
    }

    public void beginText()
    {
        if(textEnabled)
            super.beginText();
    }

    public void moveToStartOfNextLine()
    {
        if(!textEnabled)
            return;
        else
        {
            super.moveToStartOfNextLine();
            return;
        }
    }

    public void curveTo_v(float f, float f1, float f2, float f3)
    {
        if(pathsEnabled)
            super.curveTo_v(f, f1, f2, f3);
    }

    /**
     * Measures a string in a non-Type3 font and emits one text element. It applies any pending
     * translation from a cm after BT and the leading TJ adjustment, then walks the characters.
     * Each character gets a span from drawBaseLine or its font-processor variant, and matrix and
     * graphics advance by (width - TJ adjustment)/1000 * fontSize plus spacing. The element box
     * covers textWidth in the start-of-string frame.
     */
    protected void renderText(String drawOnlyText, String command) throws PdfException, IOException
    {
        float textStartXTmp = 0;
        float textStartYTmp = 0;
        int iFirstChar = pdfViewerFont.firstCharCode;
        float fWSpace = wordSpace;
        float fCharSpace = TcCharSpace;
        
		// A cm after BT leaves the previous string's width pending. It is applied once when the
		// command is non-empty — along y for writing mode 5, along x otherwise — and the flag is
		// then cleared.
		if(is_cm_after_BT && !command.equals("")) {
			if(pdfViewerFont.writingMode == 5) {
				AffineTransform tf_cm = AffineTransform.getTranslateInstance(0, textWidth);
				matrix.concatenate(tf_cm);
			  	graphics.transform(tf_cm);
			} else
			{
				AffineTransform tf_cm = AffineTransform.getTranslateInstance(textWidth, 0);
				matrix.concatenate(tf_cm);
			  	graphics.transform(tf_cm);
			  	}
			is_cm_after_BT = false;
		}

        textWidth = 0f;
		float cw = 0.0F;
		// Index 0 of TJWidthArray holds the adjustment before the first character and moves the
		// start by -adj/1000*fontSize, with the sign flipped for rotated text. For example,
		// adjustment 100 at fontSize 12 shifts by -1.2, or by 1.2 when rotated.
		float TJarrNo = TJWidthArray[0];
		float TJarrTranslationValue = 0.0F;

		if(isRotatedText) {
			TJarrTranslationValue = -(float)TJarrNo/1000f* (-fontSize);
		}else {
			TJarrTranslationValue = -(float)TJarrNo/1000f*fontSize;
		}
		if(pdfViewerFont.writingMode == 5) {
		  	AffineTransform tf2 = AffineTransform.getTranslateInstance(0, TJarrTranslationValue);
		  	matrix.concatenate(tf2);
		} 
		else
		{
		  	AffineTransform tf2 = AffineTransform.getTranslateInstance(TJarrTranslationValue, 0);
		  	matrix.concatenate(tf2);
		}
		
        // An empty string still applies the leading adjustment but emits no element.
        if(drawOnlyText.equals("")) {
            return;
        }
        
        AffineTransform g1CTM = graphics.getTransform();
        ArrayList spans = new ArrayList();
        StringBuffer actualStrBuffer = new StringBuffer();
        int len = drawOnlyText.length();
        double ascent = 0;
        double leading = 0;
        // Ascent and descent come from the font processor as font units divided by units per em,
        // or from AWT metrics at a fixed reference size scaled to the Java font size; both end up
        // in text-space units. For example, ascent 800 with 1000 units per em at fontSize 12 gives
        // 9.6.
        if(pdfViewerFont.hasFontProcessorFont()) {
		    FontFacade newFontFacade = pdfViewerFont.getFontProcessorFont();
		    float ascent1 = ((float)newFontFacade.getAscent()) / newFontFacade.getUnits_per_em();
			ascent = Math.abs(ascent1)*fontSize;
			leading = Math.abs((float)newFontFacade.getDescent()) / newFontFacade.getUnits_per_em();
        	leading = Math.abs(leading)*fontSize;
        	
        } else {
        	this.graphics.setFont(jFont);
        	float size_2D = (float)jFont.getSize2D();
      		float mfontSize = 50.589f;
              
        	FontMetrics m = FontDesignMetrics.getMetrics(jFont.deriveFont(mfontSize)); 
        	ascent = m.getMaxAscent()/mfontSize*size_2D;
			leading = m.getMaxDescent()/mfontSize*size_2D;
		}
		// Each span's height is ascent plus descent.
		double maxGlyphHt = ascent+leading;
        for(int i = 0; i < len; i++)
        {
            char curr_char_code = 0;
			
			float currentCharTransX = 0;
            String drawOnlyText2 = "";
        	String drawOnlyText1= String.valueOf(drawOnlyText.charAt(i));
			drawOnlyText2 = String.valueOf(drawOnlyText.charAt(i));
			curr_char_code = drawOnlyText2.charAt(0);
            // 0xFFFF draws nothing, it only advances the position
            if(drawOnlyText.charAt(i) == ((char)0xFFFF)) {
                // This character's advance is only its TJ adjustment, -cw/1000*fontSize. cw
                // carries over from the previous character when TJWidthArray is not longer than
                // the text.
                if(drawOnlyText.length() < TJWidthArray.length) {
                    cw = TJWidthArray[i+1];
                }
                if(isRotatedText) {
                    currentCharTransX = -(cw/1000)* (-fontSize);
                } else {
                    currentCharTransX = -(cw/1000)* (fontSize);
                }
                
                // A zero horizontal scale is skipped rather than collapsing the advance to
                // nothing.
                if(TzHorizontalScale != 0) {
                    currentCharTransX = currentCharTransX * TzHorizontalScale;
                }

                if(pdfViewerFont.writingMode == 5) {
                    AffineTransform tfType3Space = AffineTransform.getTranslateInstance(0, currentCharTransX);
                    matrix.concatenate(tfType3Space);
		            AffineTransform actTransform = graphics.getTransform();
                    double actLength = Math.abs(fontSize);
                    if(actTransform.getScaleY() > 0)
                    	actLength = Math.abs(actTransform.getScaleY()*fontSize 
                    			);
                	// Span for the skipped position at the current translation: one side is the
                	// advance, the other is fontSize times the y scale when that scale is
                	// positive, and plain fontSize otherwise.
                	Rectangle2D.Double type3Bounds = new Rectangle2D.Double(
                		actTransform.getTranslateX(),actTransform.getTranslateY(),
                		actLength,
                		currentCharTransX);                	
                    spans.add(type3Bounds);
				  	graphics.transform(tfType3Space);
                } else {
                    AffineTransform tfType3Space = AffineTransform.getTranslateInstance(currentCharTransX, 0);
                    matrix.concatenate(tfType3Space);
		            AffineTransform actTransform = graphics.getTransform();
                    double actLength = Math.abs(fontSize);
                	if(actTransform.getScaleY() > 0) {
                		actLength = Math.abs(actTransform.getScaleY()*fontSize);
                	}
                	Rectangle2D.Double type3Bounds = new Rectangle2D.Double(actTransform.getTranslateX(),actTransform.getTranslateY(),currentCharTransX,
                			actLength
                		);                	
                    spans.add(type3Bounds);
				  	graphics.transform(tfType3Space);
                }
                textWidth += currentCharTransX;
                actualStrBuffer.append(drawOnlyText.charAt(i));
                continue; 
            }

            // Same carry-over rule for cw as above.
            if(drawOnlyText.length() < TJWidthArray.length) {
                cw = TJWidthArray[i+1];
            }
            

                float Wx = 0;   
               
                int charCode = curr_char_code;
                // Width lookup. Font type 4 indexes widths directly by character code, using
                // defaultWidth for missing entries or Integer.MIN_VALUE. A type-1 font with no
                // font processor, first char 32, exactly 315 widths and neither excluded base name
                // asks NonEmbeddedFont first, with -1 meaning no width. Every other case indexes
                // widths by distance from firstCharCode and falls back to missingWidth.
                if(pdfViewerFont.fontType == 4) {
					char char_str = drawOnlyText.charAt(i);
					if(((ViewerFont)pdfViewerFont).widths == null || char_str < 0 || char_str >= ((ViewerFont)pdfViewerFont).widths.length)
					{
						Wx = ((ViewerFont)pdfViewerFont).defaultWidth;
					} else
					{	
						Wx = ((ViewerFont)pdfViewerFont).widths[char_str];
						if(Wx == -2147483648)
							Wx = ((ViewerFont)pdfViewerFont).defaultWidth;
					}
                }else if(pdfViewerFont.fontType == 1 
                        && ! pdfViewerFont.hasFontProcessorFont()
                        && !pdfViewerFont.baseFontName.equalsIgnoreCase(T1PFBReader.decode("")) 
                        && !pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol")
                        && pdfViewerFont.firstCharCode == 32 && ((ViewerFont)pdfViewerFont).widths.length == 315
                        ) {
					
				    int charNameWidth= ((NonEmbeddedFont)pdfViewerFont).getWidthForForNonEmbChar(drawOnlyText.charAt(i));
				    if(charNameWidth != -1) {
				    	Wx = charNameWidth;
				    } else {
						
						if(charCode < 0){
							charCode = (129-Math.abs(charCode))+127;
						}
						

						int cidIndex = 0;
						if(charCode >= iFirstChar) {
							cidIndex = (charCode - iFirstChar);
						}else
							cidIndex = (iFirstChar - charCode);
								
						if(((ViewerFont)pdfViewerFont).widths != null && cidIndex < ((ViewerFont)pdfViewerFont).widths.length) {
							Wx = ((ViewerFont)pdfViewerFont).widths[cidIndex]; 
						}
						else {
							Wx = pdfViewerFont.missingWidth;
						}
				    }
							
                } else {
					
					if(charCode < 0){
						charCode = (129-Math.abs(charCode))+127;
					}
					

					int cidIndex = 0;
					if(charCode >= iFirstChar) {
						cidIndex = (charCode - iFirstChar);
					}else
						cidIndex = (iFirstChar - charCode);
							
					if(((ViewerFont)pdfViewerFont).widths != null && cidIndex < ((ViewerFont)pdfViewerFont).widths.length) {
						Wx = ((ViewerFont)pdfViewerFont).widths[cidIndex]; 
					}
					else {
						Wx = pdfViewerFont.missingWidth;
					}
                }                
	    	// The span helper is chosen by which font is present, jFont first and then
	    	// fontProcessorFont. With neither, no span is added for this character, but its
	    	// advance still applies.
	    	if(this.jFont != null) 
		    	drawBaseLine(drawOnlyText1, pdfBrush, actualStrBuffer, spans, ascent, leading, maxGlyphHt);   
	    	else if(fontProcessorFont != null)
	        	drawBaseLineUsingFontProcessorFont(drawOnlyText1, pdfBrush, actualStrBuffer, spans, ascent, leading, maxGlyphHt, Wx);

	    	
            if(isRotatedText) {
                // Advance in text space: (Wx - cw)/1000 * fontSize plus character spacing, with
                // fontSize negated for rotated text. For example, Wx 500, cw 0, fontSize 12 and Tc
                // 1 give 7, which is then multiplied by the horizontal scale.
                currentCharTransX = ((Wx- cw)/1000)* (-fontSize) + fCharSpace;
            } else {
                currentCharTransX = ((Wx - cw)/1000)* fontSize + fCharSpace;
            }
            
            if(drawOnlyText1.equals(PdfExtGraphicState.decode(""))) {
                    currentCharTransX += fWSpace;
            }
            
            if(TzHorizontalScale != 0) {
                currentCharTransX = currentCharTransX * TzHorizontalScale;
            }

            // Writing mode 5 advances along y; every other mode advances along x. matrix and
            // graphics move together so the next span starts at the new position.
            if(pdfViewerFont.writingMode == 5) {
                AffineTransform tf = AffineTransform.getTranslateInstance(0, currentCharTransX);
                matrix.concatenate(tf);
                graphics.transform(tf);  
            } else {
                AffineTransform tf = AffineTransform.getTranslateInstance(currentCharTransX, 0);
                matrix.concatenate(tf);
                graphics.transform(tf);  
            }

            textWidth += currentCharTransX;
        }
        
        Rectangle2D.Double newElmBounds;
        // The element box is built in the start-of-string frame g1CTM. Rotated text extends to the
        // left of the origin and uses leading for its top offset.
        if(isRotatedText)  {
            textWidth = Math.abs(textWidth);
            newElmBounds = new Rectangle2D.Double(0 - textWidth , 0f - textRise - leading,
            			textWidth, maxGlyphHt);
        } else {
         	newElmBounds = new Rectangle2D.Double(0, 0f - textRise -  ascent, textWidth, maxGlyphHt);
        }
        
        Rectangle2D newBounds = g1CTM.createTransformedShape(newElmBounds).getBounds2D();
    
            PdfGraphicsState state = new PdfGraphicsState(g1CTM,pdfBrush.fillColor,pdfPen.strokeColor,pdfPen.width,pdfPen.miterLimit,pdfPen.capStyle,pdfPen.joinStyle,flatness,pdfPen.dashPhase,pdfPen.dashArray);
            PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType,pdfViewerFont.fontSubtype,fontSize,(((ViewerFont)pdfViewerFont).isEmbedded),pdfViewerFont.encodingName,((ViewerFont)pdfViewerFont).fontFileType,pdfViewerFont.writingMode,pdfViewerFont.fontFlags,((ViewerFont)pdfViewerFont).isBold,((ViewerFont)pdfViewerFont).isItalic);
    
            PdfTextState textState = new PdfTextState(TcCharSpace,wordSpace,TzHorizontalScale,textLead,textRise,textRenderMode);
            textState.setFontInfo(fontInfo);
            boolean tfRotated = isRotatedText || g1CTM.getShearX() != 0.0D || g1CTM.getShearY() != 0.0D;

        // The element text is the concatenation of the encoded strings appended by the span
        // helpers, including 0xFFFF positions as they stand.
        PdfPageTextElement pdfpagetextelement1 = new PdfPageTextElement(pageNum,actualStrBuffer.toString(),newBounds,spans,textState,tfRotated);
        pdfpagetextelement1.setGraphicsState(state);
        addElement(pdfpagetextelement1);
    }

}
