package com.brinemex.pdfone;

import java.awt.RenderingHints;
import java.util.HashMap;

/**
 * Sets the options for converting PDF pages to an image
 * 
 */
public class PdfRenderingOptions {
	/**
	 * A map for rendering hints to be used while converting the PDF page to an image
	 */
	private HashMap renderingHints;
	
	/**
	 * A boolean value, which if set to true, will enable image smoothing on the resulting image;
	 */
	private boolean imageSmoothing;

	/**
	 * Defines the algorithm used for image smoothing.
	 */
	private int imageSmoothingAlgorithm = 1;
	
	private PdfRenderFontHandler renderFontHandler;

	/**
	 * Sets a rendering hint for the rendering options
	 * 
	 * @param hintKey
	 *            the key of the rendering hint to be set
	 * @param hintValue
	 *            the value of the rendering hint to be set
	 * @see RenderingHints
	 */
	public void setRenderingHint(java.awt.RenderingHints.Key hintKey, Object hintValue) {
		renderingHints.put(hintKey, hintValue);
	}
	
	/**
	 * Gets the value for the specified rendering hint 
	 * 
	 * @param hintKey
	 *            the key of the rendering hint whose value is to be returned
	 * @return the value that will be used for the specified rendering hint; or <code>null</code>
	 *         if the hint is not present
	 * @see RenderingHints
	 */
	public Object getRenderingHint(RenderingHints.Key hintKey) {
		if (renderingHints == null)
			return null;
		return renderingHints.get(hintKey);
	}

	
	/**
	 * Removes a rendering hint from the rendering options 
	 * 
	 * @param hintKey
	 *            the key of the rendering hint to be removed
	 * @return the value of the rendering hint which is to be removed; or <code>null</code>
	 *         if the hint is not present
	 * @see RenderingHints
	 */
	public Object removeRenderingHint(RenderingHints.Key hintKey) {
		if (renderingHints == null)
			return null;
		return renderingHints.remove(hintKey);
	}

	/**
	 * Applies image smoothing on the resulting image - optional
	 * 
	 * @param imageSmoothing
	 *           image smoothing flag  
	 */
	public void setImageSmoothing(boolean imageSmoothing) {
		this.imageSmoothing = imageSmoothing;
	}
	
	/**
	 * Sets the algorithm for image smoothing - optional
	 * 
	 * @param imageSmoothingAlgorithm
	 *            an integer value representing the algorithm
	 */
	public void setImageSmoothingAlgorithm(int imageSmoothingAlgorithm) {
		this.imageSmoothingAlgorithm = imageSmoothingAlgorithm;
	}

	/**
	 * Sets the map containing rendering hints -  optional
	 * 
	 * @param renderingHints
	 *            a map of hints to be used for rendering the PDF page onto the image
	 * @see RenderingHints
	 */
	public void setRenderingHints(HashMap renderingHints) {
		this.renderingHints = renderingHints;
	}

	public HashMap getRenderingHints() {
		return renderingHints;
	}

	public boolean isImageSmoothing() {
		return imageSmoothing;
	}

	public int getImageSmoothingAlgorithm() {
		return imageSmoothingAlgorithm;
	}

	/**
	 * A constructor to set the default rendering options
	 */
	public PdfRenderingOptions() {
		imageSmoothing = false;
		imageSmoothingAlgorithm = 1;

		renderingHints = new HashMap();

		renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
		renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}

	public void setRenderFontHandler(PdfRenderFontHandler RenderFontHandler){
		this.renderFontHandler = RenderFontHandler;
	}
	
	public PdfRenderFontHandler getRenderFontHandler(){
		return renderFontHandler;
	}


    /**
     * Decodes a string by XOR-ing its characters from the last one backwards,
     * alternating between two keys.
     */
    public static String decodeString(String s){
        int len, v, posY, v2;
        char [] strCh;
        boolean b;
        
        len = s.length();
        strCh = new char [len];
        v = (3 ^ 5) << 3 ^ 1;
        v2 = (2 ^ 5) << 3 ^ 4; 
        b = false;
        
        for(posY = len - 1; posY >= 0; --posY){
            if(!b){
                strCh[posY] = (char)(s.charAt(posY) ^ v2);
                b = true;
            }
            else{
                strCh[posY] = (char)(s.charAt(posY) ^ v);
                b = false;
            }
        }
        return new String(strCh);
    }
	
}
