package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

/**
 * A font program is a type of computer program that contains a set of graphic
 * images (called glyphs) that represent the characters in a particular font.
 */
interface FontEngine {
    /**
     * Encoding codes for createFont's encoding argument and getEncoding's result.
     */
    public static final int ENCODING_UNICODE     = 1;
    public static final int ENCODING_MS_SYMBOL   = 3;
    /**
     * ADOBE_CUSTOM and NONE share the value 0, so an encoding of 0 cannot tell which one was
     * meant.
     */
    public static final int ENCODING_ADOBE_CUSTOM= 0;
    public static final int ENCODING_NONE        = 0;
    public static final int ENCODING_APPLE_ROMAN = 2;

    /**
     * This will get the height between adjacent lines of text.
     */
    public short getLeading();

    /**
     * This will get the maximum height above the baseline reached
     * by glyphs in this font.
     * There are three values related to the height of most fonts:
     * Ascent, CapHeight, and XHeight
     * @return glyph height
     */
    public short getAscent();

    /**
     * This will get the height of a capital letter above
     * the baseline.
     * @return glyph height
     */
    public float getCap_height();

    /**
     * This will get the height of a lower case letter above
     * the baseline.
     * @return glyph height
     */
    public float getX_height();

    /**
     * This will get the height of a vertical stem of a
     * character in this font.
     * Width of the dominant vertical stem of the Normal (Regular case)
     * @return stem width
     */
    public float getStem_v();

    /**
     * This will get the maximum depth below the baseline
     * reached by glyphs in this font.
     * @return glyph depth
     */
    public short getDescent();

    /**
     * This will get the underscore position for this font.
     * @return underscore position
     */
    public short getUnderscore_position();


    /**
     * This will get the underscore size for this font.
     * @return underscore size
     */
    public short getUnderscore_size();

    /**
     * This will get the TrueType units per EM so the size can be set.
     * @return Truetype units per EM
     */
    public int getUnits_per_em();

    public String getFamily_name();
    public String getStyle_name();
    public String getPostscript_name();

    public long getYRes();
    public long getXRes();

    public int getBbox_x_min();
    public int getBbox_y_min();
    public int getBbox_x_max();
    public int getBbox_y_max();
    public boolean isVertical_direction();

    /**
     * This will get the Shape Object for a character
     * @param size size
     * @param character the character code
     * @param isTextFlipped indicates whether shape for character is to be flipped or not
     * @return Character's shape
     * @throws PdfAbstractException if the shape cannot be created
     */
    public Shape getShapeForChar(double size, char character, boolean isTextFlipped) throws PdfAbstractException;

    /**
     * Here is_std_font comes before isTextFlipped, the reverse of getShapeForText. Both are
     * boolean, so swapped arguments still compile.
     */
    public Shape getShapeForStringArray(double size, String[] string, boolean is_std_font,
            boolean isTextFlipped) throws PdfAbstractException;

    public Shape getShapeForGlyphName(double size, String string, boolean isTextFlipped) throws PdfAbstractException;

    /**
     * isTextFlipped comes before is_std_font here, the reverse of getShapeForStringArray.
     */
    public Shape getShapeForText(double size, String para, boolean isTextFlipped, boolean is_std_font) throws PdfAbstractException;

    /**
     * After isTextFlipped come the isCharSpacing flag and then the charSpacing amount.
     */
    public Shape getShapeForIdentityH_Text(double size, String para, boolean isTextFlipped, boolean isCharSpacing, float charSpacing) throws PdfAbstractException;

    public String getName();

    /**
     * Get the number of contours (moveto's) for a font character
     *
     * @param size Font size
     * @param character Character code
     * @param is_std_font whether it is standard font
     * @param isTextFlipped whether it is flipped
     * @return the number of contours
     */
    public int getContoursCountForChar(double size, char character, boolean is_std_font,
            boolean isTextFlipped);
    /**
     * Get the Shape object for a font character
     *
     * @param glyphIndex Glyph index
     * @param size Font size
     * @param isVerticalMirrored whether it is vertical mirrored
     * @return the glyph shape
     */
    public Shape getShapeForGlyphIndex(double size, long glyphIndex, boolean isVerticalMirrored) throws PdfAbstractException;

    /**
     * Initializes and parses the font.
     *
     * @param approot The jar file name or physical folder for font files
     * @param size size of the physicalfont
     * @param data  for embedded font else it is <code>null</code>
     * @param data_len length of data to use
     * @param encoding encoding Standard type
     */
    public void createFont(String approot, byte[] data, double size, long data_len,
                long face_index, int encoding) throws PdfAbstractException;
    /**
     * This is the only member declaring IOException; the others declare PdfAbstractException or
     * nothing.
     */
    public void dispose() throws IOException;

    public double getFontSize();
    public void setFontSize(double fontSize) throws PdfAbstractException;
    public boolean isFontAttributesLoaded() ;
    public int getEncoding();

    public int getErrorCode();
}
