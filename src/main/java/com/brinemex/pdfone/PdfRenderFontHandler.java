package com.brinemex.pdfone;

/**
 * A handler set on PdfRenderingOptions for the fonts met while a page renders. The library keeps
 * it (setRenderFontHandler / getRenderFontHandler) and calls nothing on it.
 */
public interface PdfRenderFontHandler {
}
