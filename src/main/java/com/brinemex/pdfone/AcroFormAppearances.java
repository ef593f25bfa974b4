/*
 * Generates form XObject appearance streams for text fields, list boxes, combo boxes and push
 * buttons, and getAppearance picks the builder by the field's type code. The constructor resolves
 * a dictionary from the document's AcroForm entry into acroForm. Each builder reads the field
 * rect, swaps width and height for a 90 or 270 rotation, parses font name, size and color from the
 * default appearance, and computes a size when none is given. Text is measured through a
 * ViewerFont built from acroForm's Font entry (extractText, charWidths, sumScaled) or, when
 * acroForm or the font is missing, through a Helvetica PdfFont. Each builder puts a BBox, an
 * optional rotation Matrix, acroForm as Resources when set, and its content bytes into a PdfStream
 * whose Length is the byte count. Builders write the clamped borderWidth back into the field, and
 * the text field also writes back its cut or masked text.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.levigo.jbig2.decoder.arithmetic.CX;
import com.levigo.jbig2.decoder.huffman.HuffmanTable;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Builds the appearance streams of AcroForm fields (push buttons, text fields, list boxes and combo boxes).
 */
class AcroFormAppearances {
    /**
     * Dictionary resolved by the constructor from an entry of the document's AcroForm dictionary;
     * null when the catalog has no AcroForm entry or it resolves to null. When set, it becomes the
     * Resources of every generated stream, and its Font entry is searched by computeFontSize and
     * createFont. When null, sizing and measuring fall back to Helvetica.
     */
    PdfDict acroForm;

    /**
     * Measures text in the same three ways the builders do. For a ViewerFont, the per-character
     * unit widths of the extracted text are summed and scaled by fontSize. A PdfFont is measured
     * at that size, and any other object, including null, is measured as Helvetica. wrapText calls
     * this once for every prefix it tries, so its cost grows with the square of the line length.
     */
    float textWidth(String text, Object font, float fontSize) throws PdfException, IOException {
        float width = 0f;
        if (font instanceof ViewerFont) {
            ViewerFont viewerFont = (ViewerFont) font;
            // extractText first turns the raw text into the string that the font's width table is
            // indexed by, so text taking the getTextFromAngle route is measured by its decoded
            // characters.
            float[] fWidths = charWidths(extractText(text, viewerFont), viewerFont);
            width = sumScaled(fontSize, fWidths);
        } else if (font instanceof PdfFont) {
            width = fontTextWidth((PdfFont) font, fontSize, text);
        } else {
            // Helvetica is created at the size truncated to an int, so a size of 10.7 is measured
            // as 10; fontTextWidth then applies the same truncation.
            PdfFont fontObj = PdfFont.create("Helvetica", (int) (fontSize), 0);
            width = fontTextWidth(fontObj, fontSize, text);
        }
        return width;
    }

    /**
     * Sets the font to fontSize truncated to an int, measures the text, then restores the earlier
     * size so the caller's font object keeps its own size afterwards. The restored size is also
     * truncated, so an earlier size of 9.5 comes back as 9.
     */
    private float fontTextWidth(PdfFont fontObj, float fontSize, String text) {
        float oldSize = fontObj.getSize();
        fontObj.setSize((int) (fontSize));
        float width = (float) fontObj.getWidth(text, 1);
        fontObj.setSize((int) oldSize);
        return width;
    }

    /**
     * Splits text into trimmed lines for the text field's multiline drawing, measuring every
     * prefix with textWidth. Each pass finds the shortest prefix whose width reaches widthLimit
     * and moves the cut back to the nearest earlier space when there is one. It then emits the
     * part before the cut and continues with the rest. Example: for "aa bb" where the 4-character
     * prefix reaches the limit, the cut moves from index 4 back to the space at index 2, giving
     * "aa". The remainder " bb" then fits and becomes "bb" after trimming.
     */
    String[] wrapText(String text, Object font, float fontSize, float widthLimit) throws
                                                                                 PdfException,
                                                                                 IOException {
        // a single character cannot be wrapped
        if (text.length() <= 1) {
            // An empty text also lands here and comes back as a one-element array holding that
            // empty string.
            return new String[]{text};
        }
        ArrayList lines = null;
        lines = new ArrayList();
        float width = 0f;
        int index = 0;
        // Each pass removes at least one character from the front of text, because every cut index
        // is at least 1, so the loop ends once text is empty.
        for (String line = text; line.length() > 0; line = text) {
            // find the first prefix that reaches the width limit; a line holds one character at least
            int i = 1;
            for (; i <= text.length(); i++) {
                width = textWidth(text.substring(0, i), font, fontSize);
                if (width >= widthLimit) {
                    break;
                }
            }
            // If no prefix reaches the limit, i ends at length + 1 and is clamped to the length,
            // so the whole remainder becomes the last line.
            index = i > text.length() ? text.length() : i;
            // textIndex keeps the cut placed just after the character that reached the limit; it
            // is used when the space search below finds nothing.
            int textIndex = index;
            // in case index is out of bounds and exceeding the text length
            if (index >= text.length() && width >= widthLimit) {
                // This case arises only when the full remainder is the first prefix to reach the
                // limit; the space search then starts at the last character instead of one past
                // the end.
                index = text.length() - 1;
            }
            // step back to the last space so that words are not split
            int spaceIndex = 0;
            // index moves down in step with k, and the loop stops before position 0. A space at
            // position 0 is therefore not used, and spaceIndex stays 0 when no space is met.
            for (int k = index; k > spaceIndex && index < text.length(); k--) {
                char letter = text.charAt(index);
                if (letter == 32) {
                    spaceIndex = index;
                    break;
                }
                --index;
            }
            // When a space was found, index points at it, so the line ends before the space and
            // the space starts the remainder. When none was found, the cut after the
            // limit-reaching character is kept.
            index = spaceIndex > 0 ? index : textIndex;
            String sub = text.substring(0, index);
            lines.add(sub);
            text = text.substring(index);
        }
        String[] wrappedLines = new String[lines.size()];
        // Trimming removes the leading space that a cut at a space leaves at the start of the
        // following line.
        for (int i = 0; i < lines.size(); ++i) {
            wrappedLines[i] = ((String) lines.get(i)).trim();
        }
        return wrappedLines;
    }

    /**
     * Prepares field text for charWidths. Text whose trimmed form starts with the CX.M string and
     * ends with the HuffmanTable.M string goes to getTextFromAngle. Other text is wrapped, with
     * the HuffmanTable.M string in front and the CX.M string behind, unless it already starts with
     * the CX.M string. It then goes to getTextFromCurly, which strips the first and last character
     * again.
     */
    private String extractText(String text, ViewerFont fontObj) throws PdfException {
        if (text.trim().startsWith(CX.M("")) && text.trim().endsWith(HuffmanTable.M(""))) {
            text = getTextFromAngle(text, fontObj);
        } else {
            if (!text.startsWith(CX.M(""))) {
                text = new StringBuffer().insert(0, HuffmanTable.M("")).append(text)
                                         .append(CX.M("")).toString();
            }
            text = getTextFromCurly(text, fontObj);
        }
        return text;
    }

    /**
     * Reads font name and size from a default appearance string into the two out-parameters. The
     * string is split on whitespace, and the position of the last token that matches the marker
     * compared on the next lines is kept. The two tokens before that marker become the name and
     * the size. Example: with tokens name, 12 and the marker at positions 0 to 2, fontName gets
     * the name and size[0] gets 12.0. A null or blank string leaves both outputs untouched.
     */
    private void parseFontAndSize(String appearanceString, StringBuffer fontName, float[] size) {
        if (appearanceString != null && !appearanceString.trim().equals("")) {
            StringTokenizer tokenizer = new StringTokenizer(appearanceString);
            String[] tokens = new String[tokenizer.countTokens()];
            int fontPosn = -1;
            int i = 0;
            while (tokenizer.hasMoreTokens()) {
                tokens[i] = tokenizer.nextToken();
                if (tokens[i].trim().equals("")) {
                    fontPosn = i;
                }
                ++i;
            }
            // A missing marker, or one at position 0 or 1, leaves no room for both tokens, so the
            // out-parameters stay as the caller created them: an empty name and size 0.
            if (fontPosn == -1 || fontPosn - 2 <= -1) {
                return;
            }
            fontName.append(tokens[fontPosn - 2]);
            try {
                // A non-numeric size token writes 0 while the name is still appended; callers
                // treat a size of 0 as a request to compute one.
                size[0] = Float.parseFloat(tokens[fontPosn - 1]);
            } catch (NumberFormatException nfe) {
                size[0] = 0f;
            }
        } else {
            return;
        }
    }

    /**
     * Drops the first and last character of inString, so it needs at least two characters or
     * substring throws. The inner text is returned as is, except for a composite font with
     * fontType 4. That text is converted by the CidFontEncoder method for embedded or non-embedded
     * fonts, with false as the second argument, where getTextFromAngle passes true.
     */
    protected String getTextFromCurly(String inString, ViewerFont font2) throws PdfException {
        String string = "";
        int j = inString.length() - 1;
        String cIDTextForEmbFont = "";
        inString = inString.substring(1, j);
        if (font2.isComposite && font2.fontType == 4) {
            if (font2.isEmbedded()) {
                cIDTextForEmbFont = ((CidFontEncoder) font2).getCIDTextForEmbFont(inString, false,
                                                                                  null);
            } else {
                cIDTextForEmbFont = ((CidFontEncoder) font2).getCIDTextForNonEmbFont(inString, false,
                                                                                     null);
            }
            return cIDTextForEmbFont;
        } else {
            String ret = inString;
            return ret;
        }
    }

    /**
     * Chooses a size at which text fits the width left inside the border gaps. Null or empty text
     * gives 10. Without acroForm, or when its Font dictionary or the named font is not found, the
     * Helvetica-based shrinkToFit decides. Otherwise the size starts at height − 1 and drops by 1
     * until the summed ViewerFont widths fit. The size is then divided by n when n > 0 and raised
     * to 5 if lower. Example: height 20, unit widths summing to 10, width 100: 19 gives 190, the
     * loop stops at 10, and n = 2 gives 5.
     */
    private float computeFontSize(String text, int n, String fontName, float width, float height,
                                  PdfFormField field, PdfPage page) throws IOException, PdfException {
        float gapFactor = 2;
        float biggestFontSize = 10f;
        if (text == null || text.equals("")) {
            return biggestFontSize;
        }
        // left and right border gaps are not available for the text
        width -= field.borderWidth * gapFactor;
        // without resources a crude font size is determined to fit the text into the widget's width
        if (acroForm == null) {
            return shrinkToFit(text, n, fontName, biggestFontSize, width, height, field, page);
        }
        PdfDict dict = (PdfDict) page.originDoc.reader.dereference(acroForm.getValue(new PdfName("Font")));
        PdfDict fontDict = null;
        if (dict != null) {
            // The first character of fontName is dropped to form the key looked up in the Font
            // dictionary; createFont builds its key the same way.
            fontDict = (PdfDict) page.originDoc.reader.dereference(dict.getValue(new PdfName(
                    fontName.substring(1))));
            if (fontDict == null) {
                // if font not found crude font size is determined to fit the text into widgets' widths.
                return shrinkToFit(text, n, fontName, biggestFontSize, width, height, field, page);
            }
        } else {
            // if font not found crude font size is determined to fit the text into widgets' widths.
            return shrinkToFit(text, n, fontName, biggestFontSize, width, height, field, page);
        }
        // The ViewerFont is built at size 10 only to obtain unit widths; charWidths divides by
        // 1000, so sumScaled can try any candidate size without rebuilding the font.
        ViewerFont viewerFont = new ViewerFontBuilder(fontName, biggestFontSize, fontDict, page).createViewerFont();
        // widths of the characters of the text at unit font size
        float[] fWidths = charWidths(text, viewerFont);
        // If the text already fits at height − 1, that size is kept and the loop below does not
        // run.
        float fontSize = height - 1f;
        float addedWidth = sumScaled(fontSize, fWidths);
        // shrink the font size until the text fits into the width
        while (addedWidth > width) {
            fontSize -= 1;
            addedWidth = sumScaled(fontSize, fWidths);
        }
        // for fields with more than one line of text, fontSize is divided by the number of lines
        if (n > 0) {
            fontSize /= n;
        }
        // fontSize can't get any smaller than 5
        if (fontSize < 5) {
            fontSize = 5;
        }
        return fontSize;
    }

    /**
     * Generates the AcroFormAppearance for a combobox field. If acroForm holds a resource dictionary for this
     * document, it is set as the Resources dictionary of the stream.
     *
     * @param field the PdfFormComboBox for which the appearance is to be created
     * @param page  the page on which the field exists.
     * @return the stream
     * @throws IOException  IOException
     * @throws PdfException PdfException
     */
    private PdfStream comboBoxAppearance(PdfFormComboBox field, PdfPage page) throws IOException,
                                                                                     PdfException {
        StringBuffer buffer1 = new StringBuffer();
        PdfArray matrix = null;
        PdfArray BBox = null;
        // Negative border widths become 0 and fractional ones are floored. The result is written
        // back into the field, so later calls and the other builders see the adjusted value.
        if (field.borderWidth < 0) {
            field.borderWidth = 0;
        }
        field.borderWidth = Math.floor(field.borderWidth);
        // Width is the gap between rect entries 2 and 0, and height the gap between entries 3 and
        // 1. Both are taken as absolute values, so either corner order gives positive sizes.
        // Example: [10 20 110 50] gives width 100 and height 30.
        float llx = ((PdfNumber) field.rect.getList().get(2)).getFloat();
        float lly = ((PdfNumber) field.rect.getList().get(0)).getFloat();
        float width = llx - lly;
        width = Math.abs(width);
        float urx = ((PdfNumber) field.rect.getList().get(3)).getFloat();
        float ury = ((PdfNumber) field.rect.getList().get(1)).getFloat();
        float height = urx - ury;
        height = Math.abs(height);
        // For a field rotated by 90 or 270, width and height are swapped, so the example rect is
        // laid out as 30 wide and 100 high before the Matrix below maps it back.
        if (field.rotation == 270 || field.rotation == 90) {
            float temp = width;
            width = height;
            height = temp;
        }
        String cmbbxDA = field.defaultAppearance;
        HuffmanTable.M("");
        float fontSize = 0;
        StringBuffer tfFontName_tmp = new StringBuffer();
        float[] fontsize_tmp = new float[1];
        // The name and size come from the default appearance. A missing name is replaced by the
        // CX.M string, and a missing size stays 0, which triggers computeFontSize below.
        parseFontAndSize(cmbbxDA, tfFontName_tmp, fontsize_tmp);
        String tfFontName = tfFontName_tmp.toString();
        if (tfFontName == null || tfFontName.trim().equals("")) {
            tfFontName = CX.M("");
        }
        fontSize = fontsize_tmp[0];
        // parseNumericOperator yields the text color part of the default appearance, or null when
        // none parses; a fixed HuffmanTable.M string is used in that case.
        String colorOperator = parseNumericOperator(field.defaultAppearance);
        if (colorOperator == null) {
            colorOperator = HuffmanTable.M("");
        }
        String textValue = "";
        int index = -1;
        // The shown text is the display value of the first selected index when the selection is
        // non-empty and smaller than the option list; otherwise it is the field value. A display
        // entry that is a list contributes its element 1, and a list shorter than two elements
        // leaves the text empty. Example: with 3 options, selection [2] shows option 2, while
        // selecting all 3 falls back to getValue.
        if (field.getDisplayValues() != null && field.getDisplayValues().size() > 0) {
            if (field.selectedIndexes().size() > 0
                    && field.selectedIndexes().size() < field.getDisplayValues().size()) {
                index = ((PdfInteger) field.selectedIndexes().get(0)).getInt();
            } else {
                textValue = field.getValue();
            }
            if (index != -1) {
                if (field.getDisplayValues().get(index) instanceof String) {
                    textValue = (String) field.getDisplayValues().get(index);
                } else {
                    ArrayList m = (ArrayList) field.getDisplayValues().get(index);
                    if (m != null && m.size() > 1) {
                        textValue = (String) m.get(1);
                    }
                }
            }
        } else {
            textValue = field.getValue();
        }
        // checks whether the fontSize is zero or not, if zero compute the font size to fit text perfectly
        if (fontSize == 0) {
            // n is 1 here, so the computed size is not divided by a line count.
            fontSize = computeFontSize(textValue, 1, tfFontName, width, height, field, page);
        }
        // BBox runs from the origin to the possibly swapped width and height, in the same frame
        // the content below is drawn in.
        ArrayList coords = new ArrayList();
        coords.add(new PdfInteger(0));
        coords.add(new PdfInteger(0));
        coords.add(new PdfFloat(width));
        coords.add(new PdfFloat(height));
        BBox = new PdfArray(coords);
        Hashtable streamObjects = new Hashtable();
        streamObjects.put(new PdfName("BBox"), BBox);
        // The Matrix turns the form by the rotation the field reports for this page, and its
        // translations keep the turned box at positive coordinates. For 90, a point (x, y) maps to
        // (height − y, x). For 180 it maps to (width − x, height − y), and for 270 to (y, width −
        // x). Any other value writes no Matrix.
        switch (field.getRotationForAppearance(page)) {
            case 0:
                matrix = new PdfArray(new double[]{1, 0, 0, 1, 0, 0});
                break;
            case 90:
                matrix = new PdfArray(
                        new double[]{0, 1, -1, 0, height, 0});
                break;
            case 180:
                matrix = new PdfArray(
                        new double[]{-1, 0, 0, -1, width, height});
                break;
            case 270:
                matrix = new PdfArray(
                        new double[]{0, -1, 1, 0, 0, width});
                break;
            default:
                break;
        }
        if (matrix != null) {
            streamObjects.put(new PdfName("Matrix"), matrix);
        }
        // acroForm itself becomes the Resources, so the font name written into the content is
        // resolved in the same dictionary that computeFontSize and createFont search.
        if (acroForm != null) {
            streamObjects.put(new PdfName("Resources"), acroForm);
        }
        streamObjects.put(new PdfName("Type"), new PdfName("XObject"));
        streamObjects.put(new PdfName("Subtype"), new PdfName("Form"));
        // text is left aligned
        double x = field.borderWidth + 1;
        // The baseline is the middle of the inner height lowered by a quarter of the font size;
        // for example, height 30, border 1 and size 12 give 14 − 3 = 11.
        double y = ((height - field.borderWidth * 2) / 2) - (fontSize / 4);
        buffer1.append("");
        // adding background color
        if (field.backgroundColor != null) {
            buffer1.append(
                    ' ' + colorOperator(field.backgroundColor) + CX.M(""));
        } else {
            buffer1.append(
                    ' ' + colorOperator(Color.WHITE) + HuffmanTable.M(""));
        }
        // adding border color
        if (field.borderColor != null) {
            buffer1.append(
                    ' ' + colorOperator(field.borderColor) + CX.M(""));
        }
        // Borders of 0 and 1 keep their width, and larger ones map to 2 × border − 2, so 2 stays 2
        // and 3 becomes 4. The int-cast value is written as the line width, while the rectangle
        // uses the float value.
        float strokeLineWidth = (float) field.borderWidth;
        if (strokeLineWidth > 1) {
            strokeLineWidth = (float) field.borderWidth * 2 - 2;
        }
        buffer1.append((int) strokeLineWidth + HuffmanTable.M(""));
        // The rectangle is inset by the stroke width on every side; with width 100, height 30 and
        // stroke 4 it is written as 4.0 4.0 92.0 22.0.
        buffer1.append(strokeLineWidth + " " + strokeLineWidth + " " +
                       (width - (strokeLineWidth * 2)) +
                       " " +
                       (height - (strokeLineWidth * 2)) +
                       CX.M(""));
        // One of four painting strings is chosen from the combination of background color and
        // border color being null or set.
        if (field.backgroundColor == null && field.borderColor == null) {
            buffer1.append(HuffmanTable.M(""));
        } else if (field.backgroundColor == null) {
            buffer1.append(CX.M(""));
        } else if (field.borderColor == null) {
            buffer1.append(HuffmanTable.M(""));
        } else {
            buffer1.append(CX.M(""));
        }
        // The line width and the same inset rectangle are written a second time after the painting
        // choice, followed by the string on the next step.
        buffer1.append((int) strokeLineWidth + HuffmanTable.M(""));
        buffer1.append(strokeLineWidth + " " + strokeLineWidth + " " +
                       (width - (strokeLineWidth * 2)) +
                       " " +
                       (height - (strokeLineWidth * 2)) +
                       CX.M(""));
        buffer1.append(HuffmanTable.M(""));

        // Text is drawn only for a non-null textValue; the position written below uses the
        // left-aligned x and the centered baseline y.
        if (textValue != null) {
            buffer1.append(CX.M(""));
            buffer1.append(HuffmanTable.M(""));
            // font name/size
            buffer1.append(' ' + tfFontName);
            buffer1.append(" " + fontSize + " " + "");
            // font color
            buffer1.append(' ' + colorOperator);
            buffer1.append(" " + fontSize + " " + "");
            buffer1.append(
                    " " + x + " " + y + " " + "");
            // replace '\r' with a single whitespace to effectively display generated appearance
            String tmp = textValue;
            tmp = tmp.replace('\r', ' ');
            buffer1.append(
                    ' ' + PdfString.toLiteral(PdfString.escape(tmp)));
            buffer1.append(CX.M(""));
            buffer1.append(HuffmanTable.M(""));
        }

        // The content is encoded with the charset named by the CX.M string; an unknown name throws
        // UnsupportedEncodingException, which is an IOException. Length is the byte count of that
        // encoding, which may differ from the character count.
        ByteBuffer bb = ByteBuffer.wrap(buffer1.toString().getBytes(CX.M("")));
        streamObjects.put(new PdfName("Length"), new PdfInteger(bb.array().length));
        return new PdfStream(new PdfDict(streamObjects), bb);
    }

    /**
     * Scales each 0–255 component of a Color to 0–1 and joins the three with the CX.M and
     * HuffmanTable.M strings; for example, (255, 128, 0) gives 1.0, 0.5019608 and 0.0. A null
     * color yields a fixed HuffmanTable.M string instead.
     */
    private String colorOperator(Color color) {
        if (color != null && !color.equals("")) {
            // normalizing color vector values between 1 and 0
            return String.valueOf((float) color.getRed() / 255) + CX.M("") +
                    String.valueOf((float) color.getGreen() / 255) +
                    HuffmanTable.M("") +
                    String.valueOf((float) color.getBlue() / 255);
        } else {
            return HuffmanTable.M("");
        }
    }


    /**
     * Generates the AcroFormAppearance for a PushButton field. If acroForm holds a resource dictionary for this
     * document, it is set as the Resources dictionary of the stream.
     *
     * @param field the PdfFormPushButton for which the appearance is to be created
     * @param page  the page on which the field exists.
     * @return the stream
     * @throws IOException  IOException
     * @throws PdfException PdfException
     */
    private PdfStream pushButtonAppearance(PdfFormPushButton field, PdfPage page) throws IOException,
                                                                                         PdfException {
        StringBuffer buffer = new StringBuffer();
        PdfArray matrix = null;
        PdfArray BBox = null;
        // Border clamping, rect sizes and the rotation swap follow comboBoxAppearance, including
        // writing the clamped border width back into the field.
        if (field.borderWidth < 0) {
            field.borderWidth = 0;
        }
        field.borderWidth = Math.floor(field.borderWidth);
        float llx = ((PdfNumber) field.rect.getList().get(2)).getFloat();
        float lly = ((PdfNumber) field.rect.getList().get(0)).getFloat();
        float width = llx - lly;
        width = Math.abs(width);
        float urx = ((PdfNumber) field.rect.getList().get(3)).getFloat();
        float ury = ((PdfNumber) field.rect.getList().get(1)).getFloat();
        float height = urx - ury;
        height = Math.abs(height);
        if (field.rotation == 270 || field.rotation == 90) {
            float temp = width;
            width = height;
            height = temp;
        }
        String pushBtnDA = field.defaultAppearance;
        CX.M("");
        float fontSize = 0;
        StringBuffer tfFontName_tmp = new StringBuffer();
        float[] fontsize_tmp = new float[1];
        parseFontAndSize(pushBtnDA, tfFontName_tmp, fontsize_tmp);
        String tfFontName = tfFontName_tmp.toString();
        if (tfFontName == null || tfFontName.trim().equals("")) {
            tfFontName = HuffmanTable.M("");
        }
        fontSize = (float) fontsize_tmp[0];
        String colorOperator = parseNumericOperator(field.defaultAppearance);
        if (colorOperator == null) {
            colorOperator = CX.M("");
        }
        // if there are multiple lines, find the index of the longest line
        String[] lines = splitLines(field.caption);
        // The longest line by character count stands in for the whole caption in sizing and
        // centering, and n divides the size among the lines. splitLines returns one empty line for
        // a null caption, so lines[index] exists.
        int index = indexOfLongest(lines);
        int n = lines.length;
        // computeFontSize - considers the height of the widget against the number of lines of text in value
        if (fontSize == 0) {
            fontSize = computeFontSize(lines[index], n, tfFontName, width, height, field, page);
        }
        Object font = null;
        String diWdgVal = "";
        float buttonTxtWidth = 0;
        String appValueToCalcWidth = lines[index];
        // createFont returns a ViewerFont when acroForm holds the named font, otherwise a
        // Helvetica PdfFont. With a ViewerFont the caption width is the scaled sum of the decoded
        // character widths. On the other path, computeFontSize runs again and replaces any size
        // taken from the default appearance before the PdfFont measures the caption.
        if ((font = createFont(tfFontName, fontSize, page)) instanceof ViewerFont) {
            ViewerFont viewerFont = (ViewerFont) font;
            String text = extractText(appValueToCalcWidth, viewerFont);
            float[] fWidths = charWidths(text, viewerFont);
            buttonTxtWidth = sumScaled(fontSize, fWidths);
        } else {
            fontSize = computeFontSize(lines[index], n, tfFontName, width, height, field, page);
            if (font instanceof PdfFont) {
                buttonTxtWidth = fontTextWidth((PdfFont) font, (int) fontSize, appValueToCalcWidth);
            } else {
                PdfFont fontObj = PdfFont.create("Helvetica", (int) (fontSize), 0);
                buttonTxtWidth = fontTextWidth(fontObj, fontSize, appValueToCalcWidth);
            }
        }
        ArrayList coords = new ArrayList();
        coords.add(new PdfInteger(0));
        coords.add(new PdfInteger(0));
        coords.add(new PdfFloat(width));
        coords.add(new PdfFloat(height));
        BBox = new PdfArray(coords);
        Hashtable streamObjects = new Hashtable();
        streamObjects.put(new PdfName("BBox"), BBox);
        int rotationOption = field.getRotationForAppearance(page);
        switch (rotationOption) {
            case 0:
                matrix = new PdfArray(new double[]{1, 0, 0, 1, 0, 0});
                break;
            case 90:
                matrix = new PdfArray(
                        new double[]{0, 1, -1, 0, height, 0});
                break;
            case 180:
                matrix = new PdfArray(
                        new double[]{-1, 0, 0, -1, width, height});
                break;
            case 270:
                matrix = new PdfArray(
                        new double[]{0, -1, 1, 0, 0, width});
                break;
            default:
                break;
        }
        if (matrix != null) {
            streamObjects.put(new PdfName("Matrix"), matrix);
        }
        if (acroForm != null) {
            streamObjects.put(new PdfName("Resources"), acroForm);
        }
        streamObjects.put(new PdfName("Type"), new PdfName("XObject"));
        streamObjects.put(new PdfName("Subtype"), new PdfName("Form"));
        // the caption is centered horizontally and vertically
        double x = ((width - field.borderWidth * 2) / 2) - (buttonTxtWidth / 2);
        double y = ((height - field.borderWidth * 2) / 2) - (fontSize / 4);
        buffer.append("");
        // adding background color
        if (field.backgroundColor != null) {
            buffer.append(
                    ' ' + colorOperator(field.backgroundColor) + HuffmanTable.M(""));
        } else {
            buffer.append(
                    ' ' + colorOperator(Color.WHITE) + CX.M(""));
        }
        // adding border color
        if (field.borderColor != null) {
            buffer.append(
                    ' ' + colorOperator(field.borderColor) + HuffmanTable.M(""));
        }
        float strokeLineWidth = (float) field.borderWidth;
        if (strokeLineWidth > 1) {
            strokeLineWidth = (float) field.borderWidth * 2 - 2;
        }
        buffer.append((int) strokeLineWidth + CX.M(""));
        buffer.append(strokeLineWidth + " " + strokeLineWidth + " " +
                       (width - (strokeLineWidth * 2)) +
                       " " +
                       (height - (strokeLineWidth * 2)) +
                       HuffmanTable.M(""));
        if (field.backgroundColor == null && field.borderColor == null) {
            buffer.append(CX.M(""));
        } else if (field.backgroundColor == null) {
            buffer.append(HuffmanTable.M(""));
        } else if (field.borderColor == null) {
            buffer.append(CX.M(""));
        } else {
            buffer.append(HuffmanTable.M(""));
        }
        buffer.append((int) strokeLineWidth + CX.M(""));
        buffer.append(strokeLineWidth + " " + strokeLineWidth + " " +
                       (width - (strokeLineWidth * 2)) +
                       " " +
                       (height - (strokeLineWidth * 2)) +
                       HuffmanTable.M(""));
        buffer.append(CX.M(""));
        if (field.caption != null) {
            buffer.append(HuffmanTable.M(""));
            buffer.append(CX.M(""));
            // font name/size
            buffer.append(' ' + tfFontName);
            buffer.append(" " + fontSize + " " + "");
            // font color
            buffer.append(' ' + colorOperator);
            buffer.append(" " + fontSize + " " + "");
            buffer.append(
                    " " + x + " " + y + " " + "");
            int start = 0;
            // each line of the caption is written separately
            if (lines.length > 1) {
                for (; start < lines.length; start++) {
                    String tmp = lines[start];
                    buffer.append(
                            ' ' + PdfString.toLiteral(PdfString.escape(tmp)));
                    buffer.append(HuffmanTable.M(""));
                    if (start + 1 < lines.length) {
                        buffer.append(CX.M(""));
                    }
                }
            } else {
                // A single-line caption is written as field.caption itself, without the
                // carriage-return replacement the text fields apply.
                String tmp = field.caption;
                buffer.append(
                        ' ' + PdfString.toLiteral(PdfString.escape(tmp)));
                buffer.append(HuffmanTable.M(""));
            }
            buffer.append(CX.M(""));
        }
        // The ViewerFont created for measuring is disposed once the content is built; a PdfFont is
        // left alone.
        if (font instanceof ViewerFont) {
            ViewerFont viewerFont = (ViewerFont) font;
            viewerFont.dispose();
        }
        ByteBuffer bb = ByteBuffer.wrap(buffer.toString().getBytes(HuffmanTable.M("")));
        streamObjects.put(new PdfName("Length"), new PdfInteger(bb.array().length));
        return new PdfStream(new PdfDict(streamObjects), bb);
    }

    /**
     * Decodes delimited text. Spaces, tabs and newlines are removed first. A composite fontType 4
     * font converts the stripped string through its CidFontEncoder method with true as the second
     * argument. Other fonts read hex digit pairs from position 1 until the closing '>', and each
     * pair becomes one char. Example: "<4142>" gives "AB", and "<414>" gives "A" followed by char
     * 0x40, because the lone last digit is padded with '0'.
     */
    protected String getTextFromAngle(String inString, ViewerFont font2) throws PdfException {
        String string = "";
        String tmp = "";
        String cIDTextForEmbFont;
        int j = inString.length() - 1;
        String cIDTextForNonEmbFont = "";
        int loop = 0;
        String ret = "";
        // skip the opening delimiter
        ++loop;
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        // remove whitespace between the hex digits
        while (i < inString.length()) {
            char ch = inString.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\n') {
                buffer.append(ch);
            }
            ++i;
        }
        inString = buffer.toString();
        // The CID conversion receives the whole stripped string, delimiters included.
        if (font2.isComposite && font2.fontType == 4) {
            if (font2.isEmbedded()) {
                cIDTextForEmbFont = ((CidFontEncoder) font2).getCIDTextForEmbFont(inString, true,
                                                                                  null);
            } else {
                cIDTextForEmbFont = ((CidFontEncoder) font2).getCIDTextForNonEmbFont(inString, true,
                                                                                     null);
            }
            ret = cIDTextForEmbFont;
            return ret;
        } else {
            // decode pairs of hex digits, a missing last digit counts as '0'
            int k = loop;
            while (k < j) {
                // The closing '>' ends decoding before a new pair is started, so text after it is
                // ignored.
                if (inString.charAt(loop) == '>') {
                    break;
                }
                tmp = new StringBuffer().insert(0, tmp).append(inString.charAt(loop)).toString();
                ++loop;
                if (inString.charAt(loop) != '>') {
                    tmp = new StringBuffer().insert(0, tmp).append(inString.charAt(loop)).toString();
                } else {
                    tmp = new StringBuffer().insert(0, tmp).append('0').toString();
                }
                // Each pair is parsed in base 16; a non-hex character throws NumberFormatException
                // out of this method and out of the builder that called extractText.
                int ascii = Integer.parseInt(tmp, 16);
                string = new StringBuffer().insert(0, string).append((char) ascii).toString();
                ++loop;
                k = loop;
                tmp = "";
            }
        }
        ret = string;
        return ret;
    }


    /**
     * Total width of a run at fontSize from unit widths; for example, widths 0.5 and 0.25 at size
     * 12 sum to 6 + 3 = 9.
     */
    private float sumScaled(float fontSize, float[] fWidths) {
        float sum = 0;
        for (int i = 0; i < fWidths.length; i++) {
            sum += fWidths[i] * fontSize;
        }
        return sum;
    }

    /**
     * Generates the AcroFormAppearance for a textfield. If acroForm holds a resource dictionary for this
     * document, it is set as the Resources dictionary of the stream.
     * The fontSize is computed to fit the text perfectly within text-field.
     *
     * @param field the PdfFormTextField for which the appearance is to be created
     * @param page  the page on which the field exists.
     * @return the stream
     * @throws IOException  IOException
     * @throws PdfException PdfException
     */

    private PdfStream textFieldAppearance(PdfFormTextField field, PdfPage page) throws IOException,
                                                                                       PdfException {
        StringBuffer buffer = new StringBuffer();
        PdfArray matrix = null;
        PdfArray BBox = null;
        String value = "";
        double[] tm_values = null;
        if (field.borderWidth < 0) {
            field.borderWidth = 0;
        }
        field.borderWidth = Math.floor(field.borderWidth);
        // When the field has a value, text longer than a positive maxLength is cut to maxLength
        // characters, and the cut text is stored back into field.text. A maxLength of 0 or less
        // means no limit.
        if (field.getValue() != null) {
            if (field.maxLength >= 1 && field.text.length() > field.maxLength) {
                field.text = field.text.substring(0, field.maxLength);
            }
            value = field.text;
            // password fields show one mask string per character
            if (field.isPasswordField()) {
                // field.text is overwritten with the mask, so after this call the field itself
                // holds the masked text; a 4-character password becomes four copies of the mask
                // string.
                field.text = "";
                for (int i = 0; i < value.length(); i++) {
                    field.text += CX.M("");
                }
            }
        }
        float llx = ((PdfNumber) field.rect.getList().get(2)).getFloat();
        float lly = ((PdfNumber) field.rect.getList().get(0)).getFloat();
        float width = llx - lly;
        width = Math.abs(width);
        float urx = ((PdfNumber) field.rect.getList().get(3)).getFloat();
        float ury = ((PdfNumber) field.rect.getList().get(1)).getFloat();
        float height = urx - ury;
        height = Math.abs(height);
        if (field.rotation == 270 || field.rotation == 90) {
            float temp = width;
            width = height;
            height = temp;
        }
        String tfDA = field.defaultAppearance;
        HuffmanTable.M("");
        float fontSize = 0;
        StringBuffer tfFontName_tmp = new StringBuffer();
        float[] fontsize_tmp = new float[1];
        parseFontAndSize(tfDA, tfFontName_tmp, fontsize_tmp);
        String tfFontName = tfFontName_tmp.toString();
        if (tfFontName == null || tfFontName.trim().equals("")) {
            tfFontName = CX.M("");
        }
        fontSize = fontsize_tmp[0];
        String colorOperator = parseNumericOperator(field.defaultAppearance);
        if (colorOperator == null) {
            colorOperator = HuffmanTable.M("");
        }
        // A null text is replaced by an empty string on the field, so splitLines, the replace
        // calls and the drawing check below all get a string.
        if (field.text == null) {
            field.text = "";
        }
        // if there are multiple lines, find the index of the longest line
        String[] lines = splitLines(field.text);
        // Only a multiline field uses the longest line and the line count. A single-line field is
        // sized and measured on its whole text with carriage returns turned into spaces, and uses
        // n = 1.
        int index = field.isMultiline() ? indexOfLongest(lines) : 0;
        int n = field.isMultiline() ? lines.length : 1;
        // computeFontSize - considers the height of the widget against the number of lines of text in value
        if (fontSize == 0) {
            if (field.isMultiline()) {
                fontSize = computeFontSize(lines[index], n, tfFontName, width, height, field, page);
            } else {
                fontSize = computeFontSize(field.text.replace('\r', ' '), 1, tfFontName, width, height, field, page);
            }
        }
        Object font = null;
        String diWdgVal = "";
        float tf_textWidth = 0;
        String appValueToCalcWidth = "";
        if (field.isMultiline()) {
            appValueToCalcWidth = lines[index];
        } else {
            appValueToCalcWidth = field.text.replace('\r', ' ');
        }
        // The same two measuring paths as in pushButtonAppearance: on the non-ViewerFont path the
        // size is recomputed even when the default appearance supplied one.
        if ((font = createFont(tfFontName, fontSize, page)) instanceof ViewerFont) {
            ViewerFont viewerFont = (ViewerFont) font;
            String text = extractText(appValueToCalcWidth, viewerFont);
            float[] fWidths = charWidths(text, viewerFont);
            tf_textWidth = sumScaled(fontSize, fWidths);
        } else {
            if (field.isMultiline()) {
                fontSize = computeFontSize(lines[index], n, tfFontName, width, height, field, page);
            } else {
                String tmp = field.text.replace('\r', ' ');
                fontSize = computeFontSize(tmp, 1, tfFontName, width, height, field, page);
            }
            if (font instanceof PdfFont) {
                tf_textWidth = fontTextWidth((PdfFont) font, fontSize, appValueToCalcWidth);
            } else {
                PdfFont fontObj = PdfFont.create("Helvetica", (int) (fontSize), 0);
                tf_textWidth = fontTextWidth(fontObj, fontSize, appValueToCalcWidth);
            }
        }
        // default appearance string of the text
        String da4tm = tfFontName + ' ' + fontSize + CX.M("");
        da4tm += ' ' + colorOperator;
        ArrayList coords = new ArrayList();
        coords.add(new PdfInteger(0));
        coords.add(new PdfInteger(0));
        coords.add(new PdfFloat(width));
        coords.add(new PdfFloat(height));
        BBox = new PdfArray(coords);
        Hashtable streamObjects = new Hashtable();
        streamObjects.put(new PdfName("BBox"), BBox);
        switch (field.getRotationForAppearance(page)) {
            case 0:
                matrix = new PdfArray(new double[]{1, 0, 0, 1, 0, 0});
                break;
            case 90:
                matrix = new PdfArray(
                        new double[]{0, 1, -1, 0, height, 0});
                break;
            case 180:
                matrix = new PdfArray(
                        new double[]{-1, 0, 0, -1, width, height});
                break;
            case 270:
                matrix = new PdfArray(
                        new double[]{0, -1, 1, 0, 0, width});
                break;
            default:
                break;
        }
        if (matrix != null) {
            streamObjects.put(new PdfName("Matrix"), matrix);
        }
        if (acroForm != null) {
            streamObjects.put(new PdfName("Resources"), acroForm);
        }
        streamObjects.put(new PdfName("Type"), new PdfName("XObject"));
        streamObjects.put(new PdfName("Subtype"), new PdfName("Form"));
        double x = 0;
        // Alignment 1 centers, 2 right-aligns, and any other value left-aligns one unit inside the
        // border. With width 100, border 1 and text width 40, that gives 29, 59 and 2.
        if (field.alignment == 1) {
            // centered
            x = ((width - field.borderWidth * 2) / 2) - (tf_textWidth / 2);
        } else if (field.alignment == 2) {
            // right aligned
            x = width - tf_textWidth - field.borderWidth;
        } else {
            x = field.borderWidth + 1;
        }

        // Single-line text uses the centered baseline of the other builders. Multiline text starts
        // one font size below the inner top, so height 60, border 1 and size 10 give 60 − 2 − 10 =
        // 48.
        double y = ((height - field.borderWidth * 2) / 2) - (fontSize / 4);
        if (field.isMultiline()) {
            y = height - (field.borderWidth * 2) - fontSize;
        }
        buffer.append("");
        // adding background color
        if (field.backgroundColor != null) {
            buffer.append(
                    ' ' + colorOperator(field.backgroundColor) + HuffmanTable.M(""));
        } else {
            buffer.append(
                    ' ' + colorOperator(Color.WHITE) + CX.M(""));
        }
        // adding border color
        if (field.borderColor != null) {
            buffer.append(
                    ' ' + colorOperator(field.borderColor) + HuffmanTable.M(""));
        }
        float strokeLineWidth = (float) field.borderWidth;
        if (strokeLineWidth > 1) {
            strokeLineWidth = (float) field.borderWidth * 2 - 2;
        }
        buffer.append((int) strokeLineWidth + CX.M(""));
        buffer.append(strokeLineWidth + " " + strokeLineWidth + " " +
                       (width - (strokeLineWidth * 2)) +
                       " " +
                       (height - (strokeLineWidth * 2)) +
                       HuffmanTable.M(""));
        if (field.backgroundColor == null && field.borderColor == null) {
            buffer.append(CX.M(""));
        } else if (field.backgroundColor == null) {
            buffer.append(HuffmanTable.M(""));
        } else if (field.borderColor == null) {
            buffer.append(CX.M(""));
        } else {
            buffer.append(HuffmanTable.M(""));
        }
        buffer.append((int) strokeLineWidth + CX.M(""));
        buffer.append(strokeLineWidth + " " + strokeLineWidth + " " +
                       (width - (strokeLineWidth * 2)) +
                       " " +
                       (height - (strokeLineWidth * 2)) +
                       HuffmanTable.M(""));
        buffer.append(CX.M(""));
        if (field.text != null) {
            buffer.append(HuffmanTable.M(""));
            buffer.append(CX.M(""));
            // font name/size
            buffer.append(' ' + tfFontName);
            buffer.append(" " + fontSize + " " + "");
            // font color
            buffer.append(' ' + colorOperator);
            buffer.append(" " + fontSize + " " + "");
            // The start position is written as x 0 and the computed y, so the x of each line is
            // written separately below, relative to it.
            buffer.append(
                    " " + 0 + " " + y + " " + "");
            int start = 0;
            // Each line from splitLines is wrapped to the inner width, width minus both borders,
            // using the same font object that measured the text. A long line therefore turns into
            // several drawn parts.
            if (field.isMultiline()) {
                for (; start < lines.length; start++) {
                    // each line is wrapped to the field's width and every wrapped part is written separately
                    String[] strings = wrapText(lines[start], font, fontSize,
                                                (float) (width - field.borderWidth * 2));
                    for (int i = 0; i < strings.length; i++) {
                        // Every wrapped part gets its own x from its measured width. With
                        // alignment 1, a part of width 30 in a 100-wide field with border 1 starts
                        // at 49 − 15 = 34.
                        float wordWidth = textWidth(strings[i], font, fontSize);
                        // the alignment is applied to each wrapped part
                        if (field.alignment == 1) {
                            x = ((width - field.borderWidth * 2) / 2) - (wordWidth / 2);
                        } else if (field.alignment == 2) {
                            x = width - field.borderWidth - wordWidth;
                        } else {
                            x = field.borderWidth + 1;
                        }
                        // The part's x is written before it, and −x is written after it (see
                        // below), so the horizontal offset of one part does not carry over to the
                        // next.
                        buffer.append(" " + x + " " + 0 + " " + "");
                        buffer.append(' ' + PdfString.toLiteral(PdfString.escape(strings[i].trim())));
                        buffer.append(HuffmanTable.M(""));
                        buffer.append(CX.M(""));
                        // move back to the start of the line
                        buffer.append(" " + -x + " " + 0 + " " + "");
                    }
                }
            } else {
                // Single-line text uses the x computed from the whole text earlier and is drawn
                // with carriage returns replaced by spaces, matching the string it was measured
                // on.
                buffer.append(" " + x + " " + 0 + " " + "");
                String tmp = field.text.replace('\r', ' ');
                buffer.append(
                        ' ' + PdfString.toLiteral(PdfString.escape(tmp)));
                buffer.append(HuffmanTable.M(""));
            }
            buffer.append(CX.M(""));
        }
        // The measuring ViewerFont is disposed only after wrapText and textWidth, which still use
        // it in the loop above, have finished.
        if (font instanceof ViewerFont) {
            ViewerFont viewerFont = (ViewerFont) font;
            viewerFont.dispose();
        }
        // Encoded with the charset named by the HuffmanTable.M string; Length holds the resulting
        // byte count.
        ByteBuffer bb = ByteBuffer.wrap(buffer.toString().getBytes(HuffmanTable.M("")));
        streamObjects.put(new PdfName("Length"), new PdfInteger(bb.array().length));
        return new PdfStream(new PdfDict(streamObjects), bb);
    }


    /**
     * AcroFormAppearances constructor
     *
     * @param document the PdfDocument object of the AcroFormFields
     * @throws IOException  IOException
     * @throws PdfException PdfException
     */

    public AcroFormAppearances(PdfDocument document) throws IOException, PdfException {
        // Reads AcroForm from the document catalog and resolves it through the reader. One of its
        // entries is then taken and resolved too, and the result is cast into acroForm. With no
        // AcroForm entry, or when it resolves to null, acroForm stays null, and later builders
        // fall back to Helvetica and leave out Resources.
        PdfObject acroReference = document.catalog.dict.getValue(new PdfName("AcroForm"));
        PdfDict temp = null;
        if (acroReference != null) {
            temp = (PdfDict) document.reader.dereference(acroReference);
            if (temp != null) {
                acroReference = temp.getValue(new PdfName(""));
                acroReference = document.reader.dereference(acroReference);
                acroForm = (PdfDict) acroReference;
            }
        }
    }

    /**
     * Collects display strings for a list box. String entries are used directly, and list entries
     * contribute their element 1. A null entry list, or one with fewer than two elements, leaves
     * its slot null. With no display values a single empty string is returned, so the result has
     * at least one element.
     */
    private String[] listItems(PdfFormListBox field) {
        String[] items;
        if (field.getDisplayValues() != null && field.getDisplayValues().size() != 0) {
            items = new String[field.getDisplayValues().size()];
            int i = 0;
            for (int ll = i; ll < field.getDisplayValues().size(); ll = i) {
                if (field.getDisplayValues().get(i) instanceof String) {
                    items[i] = (String) field.getDisplayValues().get(i);
                } else {
                    ArrayList m = (ArrayList) field.getDisplayValues().get(i);
                    if (m != null && m.size() > 1) {
                        items[i] = (String) m.get(1);
                    }
                }
                ++i;
            }
        } else {
            items = new String[1];
            items[0] = "";
        }
        return items;
    }

    /**
     * Extracts the text color from a default appearance. Tokens are scanned for three marker
     * tokens, and the numbers before the last position of the first marker found, in priority
     * order, become the color: three numbers, then four, then one. The numbers are kept as written
     * and joined by the CX.M and HuffmanTable.M strings. Null is returned when no marker fits or a
     * number does not parse, and callers then substitute a fixed string.
     */
    private String parseNumericOperator(String appearance) {
        if (appearance == null || appearance.trim().equals("")) {
            return null;
        }
        StringTokenizer tokenizer = new StringTokenizer(appearance);
        String[] tokens = new String[tokenizer.countTokens()];
        int index = 0;
        int rgFontPosn = -1;
        int RGPosn = -1;
        int gFontPosn = -1;
        while (tokenizer.hasMoreTokens()) {
            tokens[index] = tokenizer.nextToken();
            if (tokens[index].equals("")) {
                rgFontPosn = index;
            } else {
                if (tokens[index].equals("")) {
                    RGPosn = index;
                } else if (tokens[index].equals("")) {
                    gFontPosn = index;
                }
            }
            ++index;
        }
        StringBuffer colorOperation = new StringBuffer();
        String RedString = null;
        String GreenString = null;
        String BlueString = null;
        String fontColorOperation = null;
        // The three-number form needs three tokens before the marker. If any fails to parse, null
        // is returned without trying the other two forms; for example, 0 0.5 1 is copied in that
        // order.
        if (rgFontPosn != -1 && rgFontPosn - 3 > -1) {
            RedString = tokens[rgFontPosn - 3];
            GreenString = tokens[rgFontPosn - 2];
            BlueString = tokens[rgFontPosn - 1];
            try {
                float redValue = Float.parseFloat(RedString);
                float greenValue = Float.parseFloat(GreenString);
                float blueValue = Float.parseFloat(BlueString);
                colorOperation.append(RedString + CX.M("") +
                                       GreenString + HuffmanTable.M("") + BlueString);
                colorOperation.append(CX.M(""));
                fontColorOperation = colorOperation.toString();
            } catch (NumberFormatException nfe) {
            }
        } else {
            // The four-number form takes the four tokens before its marker and also requires each
            // to parse as a float.
            if (RGPosn != -1 && RGPosn - 4 > -1) {
                RedString = tokens[RGPosn - 4];
                GreenString = tokens[RGPosn - 3];
                BlueString = tokens[RGPosn - 2];
                String KeyColorString = tokens[RGPosn - 1];
                try {
                    float redValue = Float.parseFloat(RedString);
                    float greenValue = Float.parseFloat(GreenString);
                    float blueValue = Float.parseFloat(BlueString);
                    float keyColorValue = Float.parseFloat(KeyColorString);
                    colorOperation.append(RedString + HuffmanTable.M("") +
                                           GreenString + CX.M("") + BlueString + HuffmanTable.M("") + KeyColorString);
                    colorOperation.append(CX.M(""));
                    fontColorOperation = colorOperation.toString();
                } catch (NumberFormatException nfe) {
                }
            } else {
                // The one-number form uses the single token before its marker as the gray value.
                if (gFontPosn != -1 && gFontPosn > -1) {
                    String greyString = tokens[gFontPosn - 1];
                    try {
                        float greyScale = Float.parseFloat(greyString);
                        colorOperation.append(greyString);
                        colorOperation.append(HuffmanTable.M(""));
                        fontColorOperation = colorOperation.toString();
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
        }
        return fontColorOperation;
    }


    /**
     * Returns the font used for measuring. A Helvetica PdfFont at the size truncated to an int is
     * returned when acroForm is null, when it has no Font dictionary, or when the name without its
     * first character is not in it. Otherwise ViewerFontBuilder builds a font from that dictionary
     * at the given size. The builders dispose a returned ViewerFont after use.
     */
    private Object createFont(String fontName, float fontSize, PdfPage pdfPage) throws IOException,
                                                                                       PdfException {

        if (acroForm == null) {
            PdfFont viewerFont = PdfFont.create("Helvetica", (int) fontSize, 0);
            return viewerFont;
        }
        PdfObject fontObj = acroForm.getValue(new PdfName("Font"));
        PdfDict dict = (PdfDict) pdfPage.originDoc.reader.dereference(fontObj);
        PdfDict fontDict = null;
        if (dict != null) {
            fontDict = (PdfDict) pdfPage.originDoc.reader.dereference(
                    dict.getValue(new PdfName(fontName.substring(1))));
            if (fontDict == null) {
                PdfFont xformsFont = PdfFont.create("Helvetica", (int) fontSize, 0);
                return xformsFont;
            }
        } else {
            PdfFont xformsFont = PdfFont.create("Helvetica", (int) fontSize, 0);
            return xformsFont;
        }
        ViewerFontBuilder viewerFontFactory =
            new ViewerFontBuilder(fontName, fontSize, fontDict, pdfPage);
        return viewerFontFactory.createViewerFont();

    }

    /**
     * Generates the AcroFormAppearance for a listbox field. If acroForm holds a resource dictionary for this
     * document, it is set as the Resources dictionary of the stream.
     *
     * @param field the PdfFormListBox for which the appearance is to be created
     * @param page  the page on which the field exists.
     * @return the stream
     * @throws IOException  IOException
     * @throws PdfException PdfException
     */
    private PdfStream listBoxAppearance(PdfFormListBox field, PdfPage page) throws IOException,
                                                                                   PdfException {
        StringBuffer buffer = new StringBuffer();
        PdfArray matrix = null;
        PdfArray BBox = null;
        if (field.borderWidth < 0) {
            field.borderWidth = 0;
        }
        field.borderWidth = Math.floor(field.borderWidth);
        float llx = ((PdfNumber) field.rect.getList().get(2)).getFloat();
        float lly = ((PdfNumber) field.rect.getList().get(0)).getFloat();
        float width = llx - lly;
        width = Math.abs(width);
        float urx = ((PdfNumber) field.rect.getList().get(3)).getFloat();
        float ury = ((PdfNumber) field.rect.getList().get(1)).getFloat();
        float height = urx - ury;
        height = Math.abs(height);
        if (field.rotation == 270 || field.rotation == 90) {
            float temp = width;
            width = height;
            height = temp;
        }
        String listDA = field.defaultAppearance;
        CX.M("");
        float fontSize = 0;
        StringBuffer tfFontName_tmp = new StringBuffer();
        float[] fontsize_tmp = new float[1];
        parseFontAndSize(listDA, tfFontName_tmp, fontsize_tmp);
        String tfFontName = tfFontName_tmp.toString();
        if (tfFontName == null || tfFontName.trim().equals("")) {
            tfFontName = HuffmanTable.M("");
        }
        fontSize = fontsize_tmp[0];
        String colorOperator = parseNumericOperator(field.defaultAppearance);
        if (colorOperator == null) {
            colorOperator = CX.M("");
        }
        // The clone holds the same strings as items; sizing, scrolling and drawing read the clone,
        // while the first-line y test below reads items.
        String[] items = listItems(field);
        String[] previousItems = items.clone();
        // find the index of the longest item
        int index = indexOfLongest(previousItems);
        // n is the item count, so computeFontSize divides the fitted size among all items.
        int n = previousItems.length;
        // computeFontSize - considers the height of the widget against the number of items
        if (fontSize == 0) {
            fontSize = computeFontSize(previousItems[index], n, tfFontName, width, height, field, page);
        }
        // Sizes above 12 are capped at 12, whether they come from the default appearance or from
        // computeFontSize.
        if (fontSize > 12) {
            fontSize = 12;
        }
        // Selected items are highlighted in RGB (173, 216, 230), or in light gray when the
        // background already has that exact color, so the highlight differs from the background.
        Color selectedItemsColor = new Color(173, 216, 230);
        if (field.backgroundColor != null && selectedItemsColor.getRGB() == field.backgroundColor.getRGB()) {
            selectedItemsColor = Color.lightGray;
        }
        int top = 0;
        int[] selectedIndexes = null;
        // Selection indexes are read only when there are some. If the items need more room than
        // the height, the visible row count is height / fontSize truncated. The first selected
        // item is scrolled to the top when enough items follow it to fill the box; otherwise the
        // last full page is shown. Example: 10 items, size 12, height 50 give 4 rows; a first
        // selection of 3 gives top 3, and one of 8 gives top 6.
        if (field.selectedIndexes().size() > 0) {
            if (previousItems.length * fontSize > height) {
                int noOfVisibleIndexes = (int) (height / fontSize);
                int[] visibleIndexes = null;
                if (field.selectedIndexes() != null && field.selectedIndexes().size() > 0) {
                    int[] sel = new int[field.selectedIndexes().size()];
                    int p = 0;
                    for (int lll = p; lll < field.selectedIndexes().size(); lll = p) {
                        sel[p] = ((PdfNumber) field.selectedIndexes().get(p)).getInt();
                        ++p;
                    }
                    selectedIndexes = sel;
                } else {
                    selectedIndexes = new int[0];
                }
                // Sorting puts the smallest selected index first, and that index decides the
                // scroll position.
                Arrays.sort(selectedIndexes);
                // scroll so that the first selected item is the top item if the remaining items fill the box
                if (selectedIndexes[0] + noOfVisibleIndexes - 1 < previousItems.length) {
                    top = selectedIndexes[0];
                } else {
                    if (previousItems.length - noOfVisibleIndexes < 0) {
                        top = 0;
                    } else {
                        top = previousItems.length - noOfVisibleIndexes;
                    }
                }
            } else {
                // When all items fit, top stays 0 and the indexes are only collected for the
                // highlights.
                if (field.selectedIndexes() != null && field.selectedIndexes().size() > 0) {
                    int[] sel = new int[field.selectedIndexes().size()];
                    int p = 0;
                    for (int lll = p; lll < field.selectedIndexes().size(); lll = p) {
                        sel[p] = ((PdfNumber) field.selectedIndexes().get(p)).getInt();
                        ++p;
                    }
                    selectedIndexes = sel;
                } else {
                    selectedIndexes = new int[0];
                }
            }
        }
        ArrayList coords = new ArrayList();
        coords.add(new PdfInteger(0));
        coords.add(new PdfInteger(0));
        coords.add(new PdfFloat(width));
        coords.add(new PdfFloat(height));
        BBox = new PdfArray(coords);
        Hashtable streamObjects = new Hashtable();
        streamObjects.put(new PdfName("BBox"), BBox);
        switch (field.getRotationForAppearance(page)) {
            case 0:
                matrix = new PdfArray(new double[]{1, 0, 0, 1, 0, 0});
                break;
            case 90:
                matrix = new PdfArray(
                        new double[]{0, 1, -1, 0, height, 0});
                break;
            case 180:
                matrix = new PdfArray(
                        new double[]{-1, 0, 0, -1, width, height});
                break;
            case 270:
                matrix = new PdfArray(
                        new double[]{0, -1, 1, 0, 0, width});
                break;
            default:
                break;
        }
        if (matrix != null) {
            streamObjects.put(new PdfName("Matrix"), matrix);
        }
        if (acroForm != null) {
            streamObjects.put(new PdfName("Resources"), acroForm);
        }
        streamObjects.put(new PdfName("Type"), new PdfName("XObject"));
        streamObjects.put(new PdfName("Subtype"), new PdfName("Form"));
        // items are left aligned
        double x = field.borderWidth + 1;
        double y = ((height - field.borderWidth * 2) / 2) - (fontSize / 4);
        // With more than one item, the first item's baseline is one font size below the inner top.
        // Scrolling raises it by fontSize × top so the top item lands there: height 50, border 1,
        // size 12 and top 6 give 36 + 72 = 108.
        if (items.length > 1) {
            y = height - (field.borderWidth * 2) - fontSize;
            if (top > 0) {
                // move the items up so that the top item is the first visible one
                y += (double) (fontSize * top);
            }
        }
        buffer.append("");
        // adding background color
        if (field.backgroundColor != null) {
            buffer.append(
                    ' ' + colorOperator(field.backgroundColor) + HuffmanTable.M(""));
        } else {
            buffer.append(
                    ' ' + colorOperator(Color.WHITE) + CX.M(""));
        }
        // adding border color
        if (field.borderColor != null) {
            buffer.append(
                    ' ' + colorOperator(field.borderColor) + HuffmanTable.M(""));
        }
        float strokeLineWidth = (float) field.borderWidth;
        if (strokeLineWidth > 1) {
            strokeLineWidth = (float) field.borderWidth * 2 - 2;
        }
        buffer.append((int) strokeLineWidth + CX.M(""));
        buffer.append(strokeLineWidth + " " + strokeLineWidth + " " +
                       (width - (strokeLineWidth * 2)) +
                       " " +
                       (height - (strokeLineWidth * 2)) +
                       HuffmanTable.M(""));
        if (field.backgroundColor == null && field.borderColor == null) {
            buffer.append(CX.M(""));
        } else if (field.backgroundColor == null) {
            buffer.append(HuffmanTable.M(""));
        } else if (field.borderColor == null) {
            buffer.append(CX.M(""));
        } else {
            buffer.append(HuffmanTable.M(""));
        }
        buffer.append((int) strokeLineWidth + CX.M(""));
        buffer.append(strokeLineWidth + " " + strokeLineWidth + " " +
                       (width - (strokeLineWidth * 2)) +
                       " " +
                       (height - (strokeLineWidth * 2)) +
                       HuffmanTable.M(""));
        buffer.append(CX.M(""));
        if (selectedIndexes != null && selectedIndexes.length > 0) {
            Arrays.sort(selectedIndexes);
            String selectionString = "";
            selectionString += HuffmanTable.M("");
            // add the color to be drawn for a selected item
            selectionString += ' ' + colorOperator(selectedItemsColor) + CX.M("");
            // x for the selected items is left side along with a gap for the border
            double selX = field.borderWidth + 1;
            // width for the selected items is the field's width without the borders
            double selW = width - (field.borderWidth * 2);
            // the highlight of each selected item is as high as the font size
            double selH = fontSize;
            // one highlight rectangle per selected item
            for (int i = 0; i < selectedIndexes.length; i++) {
                // Highlights step down by one font size per index from the first item's y; with y
                // 36 and size 12, index 2 is placed at 12.
                double selY = (double) (y - (fontSize * selectedIndexes[i]));
                selectionString +=
                " " + selX + " " + selY + " " + selW + " " +
                selH + HuffmanTable.M("");
            }
            selectionString += CX.M("");
            buffer.append(selectionString);
        }
        // Items are drawn only when field.getValue() is non-null, although the drawn strings come
        // from the display values.
        if (field.getValue() != null) {
            buffer.append(HuffmanTable.M(""));
            buffer.append(CX.M(""));
            // font name/size
            buffer.append(' ' + tfFontName);
            buffer.append(" " + fontSize + " " + "");
            // font color
            buffer.append(' ' + colorOperator);
            buffer.append(" " + fontSize + " " + "");
            buffer.append(
                    " " + x + " " + y + " " + "");
            if (previousItems.length > 1) {
                for (int i = 0; i < previousItems.length; i++) {
                    String tmp = previousItems[i];
                    buffer.append(
                            ' ' + PdfString.toLiteral(PdfString.escape(tmp)));
                    buffer.append(HuffmanTable.M(""));
                    if (i + 1 < previousItems.length) {
                        buffer.append(CX.M(""));
                    }
                }
            } else if (previousItems.length == 1) {
                String temp = previousItems[0];
                String tmp = temp;
                buffer.append(
                        ' ' + PdfString.toLiteral(PdfString.escape(tmp)));
                buffer.append(HuffmanTable.M(""));
            } else {
                String tmp = field.getValue();
                tmp = tmp.replace('\r', ' ');
                buffer.append(
                        ' ' + PdfString.toLiteral(PdfString.escape(tmp)));
                buffer.append(CX.M(""));
            }
            buffer.append(HuffmanTable.M(""));
        }
        ByteBuffer bb = ByteBuffer.wrap(buffer.toString().getBytes(CX.M("")));
        streamObjects.put(new PdfName("Length"), new PdfInteger(bb.array().length));
        return new PdfStream(new PdfDict(streamObjects), bb);
    }

    /**
     * Generates the appearance of a push button, text field, list box or combo box.
     *
     * @param formField the field for which the appearance is to be created
     * @param page      the page on which the field exists
     * @return the appearance stream, or null for other field types
     * @throws IOException  IOException
     * @throws PdfException PdfException
     */
    protected synchronized PdfStream getAppearance(PdfFormField formField, PdfPage page) throws IOException,
                                                                                       PdfException {
        // Synchronized on this instance, so concurrent calls on one AcroFormAppearances run one at
        // a time while the builders write border widths and text back into fields.
        PdfStream stream = null;
        switch (formField.getType()) {
            case 2: // text field
                stream = textFieldAppearance((PdfFormTextField) formField, page);
                break;
            case 5: // list box
                stream = listBoxAppearance((PdfFormListBox) formField, page);
                break;
            case 6: // combo box
                stream = comboBoxAppearance((PdfFormComboBox) formField, page);
                break;
            case 1: // push button
                stream = pushButtonAppearance((PdfFormPushButton) formField, page);
                return stream;
        }
        return stream;
    }

    /**
     * Returns the index of the first longest string; ties keep the earlier index, and an empty
     * array or all-empty strings give 0. Example: ["ab", "cde", "fgh"] gives 1.
     */
    private int indexOfLongest(String[] lines) {
        int maxLen = 0;
        int index = 0;
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            if (maxLen < line.length()) {
                maxLen = line.length();
                index = i;
            }
        }
        return index;
    }

    /**
     * Null or blank input becomes empty, and newlines become carriage returns before splitting on
     * the HuffmanTable.M pattern. An empty input yields one empty element.
     */
    private String[] splitLines(String val) {
        if (val == null || val.trim().equals("")) {
            val = "";
        }
        val = val.replace('\n', '\r');
        String[] retArray = val.split(HuffmanTable.M(""));
        return retArray;
    }

    /**
     * Helvetica fallback for computeFontSize. The passed biggestFontSize is replaced by height − 1
     * and lowered by 1 until the text fits the widget width minus both borders. The result is then
     * divided by n when n > 0 and raised to 5 if lower. Example: height 21 and text measuring 3
     * units per size point in a 62-wide area: 20 gives 60, which fits, and n = 2 gives 10. A
     * fractional height keeps its fraction in the result, while the font measures at the truncated
     * size.
     */
    private float shrinkToFit(String text, int n, String fontName, float biggestFontSize,
                               float widgetWidth, float height, PdfFormField htmlObject,
                               PdfPage pdfPage) throws IOException, PdfException {
        // left and right border gaps are not available for the text
        widgetWidth -= htmlObject.borderWidth * 2;
        // start just below the widget's height
        biggestFontSize = height - 1f;
        PdfFont fontObj = PdfFont.create("Helvetica", (int) biggestFontSize, 0);
        double temp = fontObj.getWidth(text, 1);
        double desiredWidth = temp;
        while (desiredWidth > widgetWidth) {
            biggestFontSize -= 1;
            fontObj.setSize((int) biggestFontSize);
            desiredWidth = fontObj.getWidth(text, 1);
        }
        // for fields with more than one line of text, fontSize is divided by the number of lines
        if (n > 0) {
            biggestFontSize /= n;
        }
        // fontSize can't get any smaller than 5
        if (biggestFontSize < 5) {
            biggestFontSize = 5;
        }
        return biggestFontSize;
    }

    /**
     * Returns one width per character in units of the font size. fontType 4 indexes widths by the
     * char itself and uses defaultWidth when there is no table, the char is outside it, or the
     * entry equals the constant compared on that line. Other fonts index by the distance between
     * the char code and firstCharCode, using missingWidth past the table. Example: with
     * firstCharCode 32, 'A' (65) reads widths[33], and a char 30 reads widths[2].
     */
    private float[] charWidths(String inString, ViewerFont font2) throws PdfException {
        int i = 0;
        float ref1;
        float ref2 = ref1 = 0;
        int first = font2.firstCharCode;
        float[] widths = new float[inString.length()];
        for (int j = i; j < inString.length(); j = i) {
            int ch1 = String.valueOf(inString.charAt(i)).charAt(0);
            char ch = inString.charAt(i);
            if (font2.fontType == 4) {
                ch = inString.charAt(i);
                if (font2.widths == null || ch < 0 || ch >= font2.widths.length || (ref1 = font2.widths[
                        ch]) == -2.1474836E09F) {
                    ref1 = font2.defaultWidth;
                }
            } else {
                // A fontType 1 font that is not embedded, whose name matches neither the CX.M
                // string nor Symbol, with firstCharCode 32 and exactly 315 widths, first asks
                // getWidthForForNonEmbChar. Its answer is used unless it is −1.
                if (font2.fontType == 1 &&
                    !font2.isEmbedded() &&
                    !font2.fontName.equalsIgnoreCase(CX.M("")) &&
                    !font2.fontName.equalsIgnoreCase("Symbol") && font2.firstCharCode == 32 &&
                    font2.widths.length == 315) {
                    ref2 = ((NonEmbeddedFont) font2).getWidthForForNonEmbChar(inString.charAt(
                            i));
                    if (ref2 != -1) {
                        ref1 = ref2;
                    } else {
                        if (ch1 < 0) {
                            ch1 = 0x81 - Math.abs(ch1) + 0x7f;
                        }
                        int widthIndex = ch1 >= first ? ch1 - first : first - ch1;
                        if (font2.widths != null && widthIndex < font2.widths.length) {
                            ref1 = font2.widths[widthIndex];
                        } else {
                            ref1 = font2.missingWidth;
                        }
                    }
                } else {
                    if (ch1 < 0) {
                        ch1 = 0x81 - Math.abs(ch1) + 0x7f;
                    }
                    int widthIndex = ch1 >= first ? ch1 - first : first - ch1;
                    if (font2.widths != null && widthIndex < font2.widths.length) {
                        ref1 = font2.widths[widthIndex];
                    } else {
                        ref1 = font2.missingWidth;
                    }
                }
            }
            // Dividing by 1000 turns a table width of 722 into 0.722, so sumScaled only has to
            // multiply by the font size.
            widths[i++] = ref1 / 1000;
        }
        return widths;
    }
}
