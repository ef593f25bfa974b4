/*
 * Holds either an AWT Font or a FontFacade; render sets only a non-null AWT font on the graphics
 * and does nothing for a facade.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;

class FontElement extends ViewerFont
{
	public FontElement (Font font)
	{
		this.font = font;
		isFontProcessorFont = false;
		leading = 0;
	}

	public FontElement (FontFacade fp)
	{
		fontProcessorFont = fp;
		isFontProcessorFont = true;
		leading = 0;
	}

	public void render (Graphics2D g2, PdfRenderContext context)
	{
		if (!isFontProcessorFont)
		{
			if (font != null)
			{
				g2.setFont(font);
			}
		}
	}
	/**
	 * Returns one string per char, so a surrogate pair yields two entries.
	 */
	protected String[] getEncodedTexForEmbFont(String textString){
		String[] encodedText = new String[textString.length()];
		for(int m = 0; m < textString.length(); m++){
			encodedText[m] = String.valueOf(textString.charAt(m));
		}
		return encodedText;
	}
}
