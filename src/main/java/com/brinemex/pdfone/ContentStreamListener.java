package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Map;

/**
 * Listener for processing various content streams - page contents, pattern contents,
 * form XObject's contents, type-3 font glyph description contents.
 */
interface ContentStreamListener {

	/**
	 * Tells the underlying rendering device to dispose of itself as it is no longer required. 
	 */
	public void dispose();
	
	/**
	 * Tells the underlying rendering device that the next set of painting operations are for
	 * processing a new page.
	 */
	public void endOfPage();	
	public void updateCM(float a,float b, float c, float d, float e, float f);
	public void updateShadingPattern(String shadingName);
	public void strokePath(String oper);
	public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx,float ury);
	public void setCharWidth_d0(float wx, float wy);
	public void restoreGraphicsState() throws IOException, PdfException;
	public void saveGraphicsState();
	public void updateColorSpaceForFill_sc(String colors[]);
	public void updateColorSpaceForStroke_SC(String colors[]);
	public void updateFromExtGraphicsStateDict(String stateName) throws IOException, PdfException;
	public void updateDashPattern(String dashArray,String phase);
	public void startProcessing();
	public void updatePenWidth(double width);
	public void updateLineCapStyle(int style);
	public void updateLineJoinStyle(int style);
	public void updateMiterLimit(double limit);
	public void updateFlatness(float flatness);
	public void rectangleTo(double x, double y,double width, double height);
	public void moveTo(float x, float y);
	public void moveToStartOfNextLine();
	public void lineTo(float x, float y);
	public void clipPath();
	public void clipPathUsingEvenOddRule();
	public void clipPathUsingNonZeroWindingRule();
	public void closePath();
	public void fillPathUsingEvenOddRule();
	public void fillPath();
	public void fillStrokePathUsingNonZeroWindingRule();
	public void fillStrokePathUsingEvenOddRule();
	public void closeFillStrokePathUsingEvenOddRule();
	public void closeFillStrokePathUsingNonZeroWindingRule();
	public void curveTo_v(float x2, float y2, float x3, float y3);
	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3);
	public void  curveTo_y(float x1, float y1, float x3, float y3);
	public void updateColorSpaceForFill(String label) throws IOException, PdfException;
	public void updateColorSpaceForStroke(String label)throws IOException, PdfException;
	public void updateFillColor_gray(float grayLevel);
	public void updateStrokeColor_GRAY(float grayLevel);
	public void updateFillColor_rgb(float red, float green, float blue);
	public void updateStrokeColor_RGB(float red, float green, float blue);
	public void updateFillColor_cmyk(float cyan, float magenta, float yellow,float black); 
	public void updateStrokeColor_CMYK(float cyan, float magenta, float yellow,float black); 
	public void drawXObject(String objName) throws IOException, PdfException;
	public void beginText();
	public void endText();
	public void updateTextWordSpace(float wordSpace);
	public void updateTextHorizontalScale(float horizontalScale);
	public void updateTextLead(float lead);
	public void updateTextFont(String font, float fontSize) throws IOException, PdfException;
	public void updateTextRenderMode(int renderMode);
	public void updateTextRise(float rise);
	public void updateTextPositionAndSetLeading(float tx, float ty);
	public void updateTextPosition(float tx, float ty);
	public void updateTextCharSpace(float charSpacing);
	public void updateTextMatrix(float a, float b, float c, float d, float e, float f);
	public void showText(String text, String encoding) throws PdfException, IOException; 
	public void sendRenderError(Throwable ex);
	public void drawInlineImage(byte[] inlineImageData) throws IOException, PdfException ;

	/**
	 * Draws an image XObject on to the underlying graphics context. 
	 * 
	 * @param pdfIS                 Content stream containing the image XObject to draw.
	 * @param isAnnotationInternal  A flag specifying if the method is called from within an internal 
	 *                              (non-API) implementation of annotation rendering code or not.
	 */
	public void drawImageXObject(PdfStream pdfIS, boolean isAnnotationInternal) throws IOException, PdfException;
	
	/**
	 * Draws a form XObject on to the underlying graphics context.
	 * 
	 * @param pdfFS                Content stream containing the form XObject to draw.
	 * @param annotNameToPaint     Name of the annotation to be painted, or <code>null</code> when called due to any reason 
	 *                             other than painting an annotation.
	 * @param annotAP              Appearance dictionary containing the Appearance stream to paint.
	 */
	public void drawFormXObject(PdfStream pdfFS, String annotNameToPaint, Map annotAP) throws IOException, PdfException;
}
