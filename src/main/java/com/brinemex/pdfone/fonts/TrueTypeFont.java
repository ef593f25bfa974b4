/*
 * Loads a TrueType font file through TtfReader, copies its metrics into inherited PdfFont fields,
 * and turns them into the PDF objects for a simple TrueType font. Every constructor runs the same
 * steps: open the reader, read style, name and metrics, then build the stored font descriptor with
 * initFontDescriptor. getData is the output path: setWidths first works out the used character
 * range from charCodesUsed, and that range feeds the FirstChar, LastChar and Widths entries and
 * the optional embedded stream. Clones share one reader, and the readerRefs counter decides which
 * finalize call disposes it.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfRenderingOptions;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.readers.TtfReader;

import java.io.IOException;
import java.util.HashMap;

class TrueTypeFont
  extends PdfFont
{
  private static final PdfName KEY_FLAGS = new PdfName("Flags");

  private static final PdfName KEY_ASCENT = new PdfName("Ascent");

  private static final PdfName KEY_DESCENT = new PdfName("Descent");

  private static final PdfName KEY_CAP_HEIGHT = new PdfName("CapHeight");

  private static final PdfName KEY_AVG_WIDTH = new PdfName("AvgWidth");

  private static final PdfName KEY_MAX_WIDTH = new PdfName("MaxWidth");

  private static final PdfName KEY_FONT_BBOX = new PdfName("FontBBox");

  private static final PdfName KEY_STEM_H = new PdfName("StemH");

  private static final PdfName KEY_STEM_V = new PdfName("StemV");

  private static final PdfName KEY_ITALIC_ANGLE = new PdfName("ItalicAngle");

  private static final String BOLD_STYLE = "Bold";

  private static final String ITALIC_STYLE = "Italic";

  private static final String SEPARATOR = ",";

  /**
   * Opens the first font in the file (index 0) and keeps the font's own style, so the style
   * argument reaches only the superclass constructor before this.style is replaced.
   */
  TrueTypeFont(String fontName,
               int style,
               int size) throws PdfException, IOException
  {
    super( null, style, size );
    
    reader = TtfReader.fileReader(fontName, 0);
    type = 2;
    this.style = reader.getFontStyle(); // default style
    this.name = reader.getFontBaseName();
    ascent = reader.getFontAscent();
    avgWidth = reader.getFontAvgWidth();
    capHeight = reader.getFontCapHeight();
    descent = reader.getFontDescent();
    flags = reader.getFontFlags();
    fontBBox = new PdfArray(reader.getFontBBox());
    italicangle = (int) reader.getFontItalicAngle();
    maxWidth = reader.getFontMaxwidth();
    
    initFontDescriptor();
  }

  TrueTypeFont(String fontName,
               int style,
               int size,
               byte embedType) throws PdfException, IOException
  {
    // Same as the plain constructor, but also passes embedType to the superclass.
    super(null, style, size, embedType);

    reader = TtfReader.fileReader(fontName, 0);
    type = 2;
    this.style = reader.getFontStyle(); // default style
    this.name = reader.getFontBaseName();
    ascent = reader.getFontAscent();
    avgWidth = reader.getFontAvgWidth();
    capHeight = reader.getFontCapHeight();
    descent = reader.getFontDescent();
    flags = reader.getFontFlags();
    fontBBox = new PdfArray(reader.getFontBBox());
    italicangle = (int) reader.getFontItalicAngle();
    maxWidth = reader.getFontMaxwidth();
    
    initFontDescriptor();

    // An embed type of 2 is the only case that adds a subset prefix, which getBaseFontName later
    // puts in front of the name.
    if( embedType == 2 ) {
      applySubsetPrefix();
    }
  }

  TrueTypeFont(String fontName,
               int style,
               int size,
               long fontIndexInCollection) throws PdfException, IOException
  {
    super( null, style, size);
    
    // The index picks one font inside a font collection file; the other constructors use index 0.
    reader = TtfReader.fileReader(fontName, fontIndexInCollection);
    type = 2;
    this.style = reader.getFontStyle(); // default style
    this.name = reader.getFontBaseName();
    ascent = reader.getFontAscent();
    avgWidth = reader.getFontAvgWidth();
    capHeight = reader.getFontCapHeight();
    descent = reader.getFontDescent();
    flags = reader.getFontFlags();
    fontBBox = new PdfArray(reader.getFontBBox());
    italicangle = (int) reader.getFontItalicAngle();
    maxWidth = reader.getFontMaxwidth();
    
    initFontDescriptor();
  }

  TrueTypeFont(String fontName,
               int style,
               int size,
               byte embedType,
               long fontIndexInCollection) throws PdfException, IOException
  {
    super(null, style, size,  embedType);
    
    reader = TtfReader.fileReader(fontName, fontIndexInCollection);
    type = 2;
    this.style = reader.getFontStyle(); // default style
    this.name = reader.getFontBaseName();
    ascent = reader.getFontAscent();
    avgWidth = reader.getFontAvgWidth();
    capHeight = reader.getFontCapHeight();
    descent = reader.getFontDescent();
    flags = reader.getFontFlags();
    fontBBox = new PdfArray(reader.getFontBBox());
    italicangle = (int) reader.getFontItalicAngle();
    maxWidth = reader.getFontMaxwidth();
    
    initFontDescriptor();

    if( embedType == 2 ) {
      applySubsetPrefix();
    }
  }

  TrueTypeFont(String fontName,
               int style,
               int size,
               int encoding) throws PdfException, IOException
  {
    // The requested style is merged with the font's own style rather than discarded, for example
    // font style 2 with requested 0x14 gives 0x14 & ~6 = 0x10, then 0x10 | 2 = 0x12.
    super(null, style, size, encoding);
    reader = TtfReader.fileReader(fontName, 0);
    type = 2;
    // font's own style plus the requested bits other than bold/italic
    this.style = reader.getFontStyle() | style & ~6;
    this.name = reader.getFontBaseName();
    ascent = reader.getFontAscent();
    avgWidth = reader.getFontAvgWidth();
    capHeight = reader.getFontCapHeight();
    descent = reader.getFontDescent();
    flags = reader.getFontFlags();
    fontBBox = new PdfArray(reader.getFontBBox());
    italicangle = (int) reader.getFontItalicAngle();
    maxWidth = reader.getFontMaxwidth();
    
    initFontDescriptor();
  }

  TrueTypeFont(String fontName,
               int style,
               int size,
               int encoding,
               byte embedType) throws PdfException, IOException
  {
    super(null, style, size, encoding, embedType);
    reader = TtfReader.fileReader(fontName, 0);
    type = 2;
    // Same style merge as the encoding-only constructor above.
    this.style = reader.getFontStyle() | style & ~6;
    this.name = reader.getFontBaseName();
    ascent = reader.getFontAscent();
    avgWidth = reader.getFontAvgWidth();
    capHeight = reader.getFontCapHeight();
    descent = reader.getFontDescent();
    flags = reader.getFontFlags();
    fontBBox = new PdfArray(reader.getFontBBox());
    italicangle = (int) reader.getFontItalicAngle();
    maxWidth = reader.getFontMaxwidth();
    
    initFontDescriptor();

    if( embedType == 2 ) {
      applySubsetPrefix();
    }
  }

  TrueTypeFont(String fontName,
               int style,
               int size,
               int encoding,
               long fontIndexInCollection) throws PdfException, IOException
  {
    super(null, style, size, encoding);
    reader = TtfReader.fileReader(fontName, fontIndexInCollection);
    type = 2;
    // Same style merge, reading the chosen font of a collection instead of index 0.
    this.style = reader.getFontStyle() | style & ~6;
    this.name = reader.getFontBaseName();
    ascent = reader.getFontAscent();
    avgWidth = reader.getFontAvgWidth();
    capHeight = reader.getFontCapHeight();
    descent = reader.getFontDescent();
    flags = reader.getFontFlags();
    fontBBox = new PdfArray(reader.getFontBBox());
    italicangle = (int) reader.getFontItalicAngle();
    maxWidth = reader.getFontMaxwidth();
    
    initFontDescriptor();
  }

  TrueTypeFont(String fontName,
               int style,
               int size,
               int encoding,
               byte embedType,
               long fontIndexInCollection) throws PdfException, IOException
  {
    super(null, style, size, encoding, embedType);
    reader = TtfReader.fileReader(fontName, fontIndexInCollection);
    type = 2;
    // Combines encoding, embedding and collection index; the style merge and subset prefix rule
    // match the other overloads.
    this.style = reader.getFontStyle() | style & ~6;
    this.name = reader.getFontBaseName();
    ascent = reader.getFontAscent();
    avgWidth = reader.getFontAvgWidth();
    capHeight = reader.getFontCapHeight();
    descent = reader.getFontDescent();
    flags = reader.getFontFlags();
    fontBBox = new PdfArray(reader.getFontBBox());
    italicangle = (int) reader.getFontItalicAngle();
    maxWidth = reader.getFontMaxwidth();
    
    initFontDescriptor();

    if( embedType == 2 ) {
      applySubsetPrefix();
    }
  }

  /**
   * Releases the reader when the last object sharing it is collected. dispose releases it on
   * request.
   */
  protected void finalize() throws Throwable
  {
    // The counter is shared by all objects holding this array, so decrement and test happen under
    // its lock; any result above zero means another holder still uses the reader.
    synchronized( readerRefs ) {
      if( --readerRefs[ 0 ] > 0 ) {
        return;
      }
    }
    // Reached only by the holder whose decrement brings the count to zero.
    reader.dispose();
  }
  
  public Object clone()
  {
    TrueTypeFont copy = ( TrueTypeFont ) super.clone();
    synchronized( readerRefs ) {
      // Counts the new holder so that finalizing either object alone does not dispose the reader.
      readerRefs[ 0 ]++;
    }
    return copy;
  }

  public double getWidth( char ch,
                          int measurementUnit )
  {
    // Glyph widths are in thousandths of the font size: a width of 500 at size 12 gives 500 *
    // 0.001 * 12 = 6 before conversion to the requested unit.
    return PdfMeasurement.convertToMeasurementUnit(
        measurementUnit, ( float ) getWidth( ch ) * 0.001f * size );
  }

  public double getWidth( String text, int measurementUnit )
  {
    // Converts each character separately and adds the results; an empty string gives 0.
    double width = 0;
    int i = 0;
    for( int textLength = text.length(); i < textLength; ) {
      width += getWidth( text.charAt( i++ ), measurementUnit );
    }

    return width;
  }
  
  public int getWidth(char ch)
  {
    // Space characters such as ' ' are measured through the cmap, while other whitespace such as
    // '\n' or '\t' counts as zero width.
    if (Character.isSpaceChar(ch) || !Character.isWhitespace(ch))
    {
      return reader.getGlyphWidthFromCMAP(ch);
    } else {
      return 0;
    }
  }
  
  public int getWidth( String text )
  {
    // Sums raw per-character widths in thousandths of the size; an empty string gives 0.
    int width = 0;
    int i = 0;
    for( int textLength = text.length(); i < textLength; ) {
      width += getWidth( text.charAt( i++ ) );
    }

    return width;
  }

  public synchronized void setStyle(int style)
  {
    // style bits 0x20 and 0x10 exclude each other
    if ((this.style & 0x20) == 32 &&
        (style & 0x10) == 16) {
      this.style &= ~0x20;
    }
    
    if ((this.style & 0x10) == 16 &&
        (style & 0x20) == 32) {
      this.style &= ~0x10;
    }
    
    // The final style is the argument with bits 2 and 4 cleared, for example 0x16 becomes 0x10.
    this.style = style & ~6;
  }

  public int getFirstChar()
  {
    return firstChar;
  }

  public int[] getWidths()
  {
    return widths;
  }

  public double getHeight()
  {
    // A height of zero from the reader falls back to the font size itself; otherwise the height is
    // treated as a factor of the size, then converted with unit 0.
    double height = reader.getFontHeight();
    if( height == 0 ) {
      height = size;
    } else {
      height *= size;
    }
    return PdfMeasurement.convertToMeasurementUnit( 0, height );
  }

  public int getUnitsPerEm()
  {
    return reader.getUnitsPerEm();
  }
  
  public int getUnderlineThickness()
  {
    return reader.getFontUnderlineThickness();
  }
  
  public int getUnderlinePosition()
  {
    return reader.getFontUnderlinePosition();
  }

  public String getBaseFontName()
  {
    String fontName = name;
    // Matches the whole style value, so only exactly 2, 4 or 6 add a suffix; a value with other
    // bits set, such as 0x12, keeps the plain name.
    switch(style)
    {
      case(2):
        fontName += PdfBrush.decodeString(" Ocah");
        break;
      case(4):
        fontName += PdfRenderingOptions.decodeString("\u0010xHPPX_");
        break;
      case(6):
        fontName += PdfRenderingOptions.decodeString("\u0010sS]XxHPPX_");
        break;
    }
    // The prefix, set only for embed type 2, goes in front of the name including any style suffix.
    if( subsetPrefix != null ) {
      fontName = subsetPrefix + fontName;
    }
    return fontName;
  }

  public int getLastChar()
  {
    return lastChar;
  }

  public void getData( HashMap data ) throws IOException,
                                             PdfException
  {
    // Getting widths again
    setWidths();

    // Setting the font name in a copy of the font descriptor
    PdfDict fontDescriptor = getFontDescriptor();
    fontDescriptor.getMap().put( new PdfName( "FontName" ), 
                                 new PdfName( getBaseFontName() ) );

    // getBaseFontName is called again here, so BaseFont and the descriptor's FontName carry the
    // same string.
    data.put( new PdfName( "Subtype" ), new PdfName( "TrueType" ) );
    data.put( new PdfName( "BaseFont" ), new PdfName( getBaseFontName() ) );
    data.put( new PdfName( "FirstChar" ),
              new PdfInteger( getFirstChar() ) );
    data.put( new PdfName( "LastChar" ),
              new PdfInteger( getLastChar() ) );
    data.put( new PdfName( "Encoding" ),
              new PdfName( "WinAnsiEncoding" ) );
    data.put( new PdfName( "FontDescriptor" ), fontDescriptor );
    data.put( new PdfName( "Widths" ),
              new PdfArray( getWidths() ) );
    
    // Check if embeding is not disabled for the font
    PdfStream trueTypeStream = createStream(getEmbedType());
    // createStream returns null for embed type 0, and then no stream entry is written.
    if(trueTypeStream != null)
    {
      data.put( new PdfName("Rubicon_Embedded" ),  trueTypeStream );
    }  
  }

  public void setWidths()
  {
    // Scans up for the lowest used code; with no code used the loop ends at 256.
    for( firstChar = 0; firstChar < 256; firstChar++ ) {
      if( charCodesUsed[ firstChar ] != 0 ) {
        break;
      }
    }
    lastChar = 255;
    // Scans down for the highest used code but not below firstChar; with nothing used, 255 >= 256
    // fails at once and lastChar stays 255.
    for( ; lastChar >= firstChar; lastChar-- ) {
      if( charCodesUsed[ lastChar ] != 0 ) {
        break;
      }
    }
    // The empty case: firstChar is 256 here, so both ends are set to 255, which the next check
    // then widens.
    if( firstChar > 255 ) {
      firstChar = 255;
      lastChar = 255;
    }
    // A single code falls back to the full 0..255 range
    if (firstChar == lastChar)
    {
      firstChar = 0;
      lastChar = 255;
    }
    // Widths has lastChar - firstChar + 1 entries as supplied by the reader for that range.
    widths = reader.getFontWidths(firstChar, lastChar);
  }

  public PdfStream createStream(byte subsetType) throws IOException,
                                                 PdfException
  {
    // Type 0 means no embedding; any other value asks the reader for a stream covering the used
    // codes in firstChar..lastChar, so setWidths should run first.
    if( subsetType != 0 ) {
      return reader.createStream( subsetType,
                                  charCodesUsed,
                                  firstChar,
                                  lastChar );
    }
    return null;
  }

  public PdfDict getFontDescriptor()
  {
    // getData puts FontName into the dictionary returned here, not into the stored fontDescriptor
    // field.
    PdfDict dict = ( PdfDict ) fontDescriptor.clone();
    return dict;
  }

  public void dispose() throws IOException
  {
    // Disposes at once and leaves readerRefs unchanged, so other holders of the same reader are
    // not counted.
    reader.dispose();
  }

  private void applySubsetPrefix()
  {
    subsetPrefix = "RBCNJV+";
  }
  
  private void initFontDescriptor()
  {
    // Built once per constructor call from the metrics read there, so later changes to those
    // fields do not reach the stored descriptor.
    HashMap fd = new HashMap();
    fd.put( new PdfName( "Type" ), new PdfName( "FontDescriptor" ) );
    
    fd.put( KEY_FLAGS, new PdfInteger( flags ) );
    fd.put( KEY_FONT_BBOX, fontBBox );
    fd.put( KEY_ASCENT, new PdfInteger( ascent ) );
    fd.put( KEY_DESCENT, new PdfInteger( descent ) );
    fd.put( KEY_CAP_HEIGHT, new PdfInteger( capHeight ) );
    fd.put( KEY_AVG_WIDTH, new PdfInteger( avgWidth ) );
    fd.put( KEY_MAX_WIDTH, new PdfInteger( maxWidth ) );
    // StemH and StemV are fixed at 78 and not read from the font.
    fd.put( KEY_STEM_H, new PdfInteger( 78 ) );
    fd.put( KEY_STEM_V, new PdfInteger( 78 ) );
    // italicangle is already an int, so rounding changes nothing; the fraction was dropped by the
    // cast at construction, for example -12.7 became -12.
    fd.put( KEY_ITALIC_ANGLE, new PdfInteger(
        Math.round( italicangle ) ) );

    fontDescriptor = new PdfDict( fd );
  }

  /**
   * Opened in every constructor; shared by clones and released by dispose or by the last finalize.
   */
  TtfReader reader;

  /**
   * A one-element array so that holders referring to the same array see one counter; it starts at
   * 1 for the constructing object.
   */
  private int[] readerRefs = { 1 };
}
