/*
 * Collects the text of the lines held in elementsByY, skipping any line whose width is negative,
 * and produces it in three forms: a list of plain line strings, a list of wrapped entries, or text
 * written straight to a Writer. getNames and writeNames only delegate to collectNames and
 * writeEntries. The wrapped forms pass each kept line the position of the previously kept line.
 * When includeCDATA is set, each form appends one extra character parsed from a hexadecimal
 * decoded string, and the two wrapped forms put a decoded separator before it if the map holds any
 * lines.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PdfCharMap extends PdfFontMetrics {
    
    List getNames(boolean includeCDATA) throws PdfException, IOException{
        return collectNames(includeCDATA);
    }
    
    List collectNames(boolean includeCDATA) throws PdfException, IOException{
        List names = new ArrayList();
        // Lines come out in the values() iteration order of elementsByY, so the list order matches
        // the map's key order.
        for (Iterator it = elementsByY.values().iterator(); it.hasNext();) {
            PdfTextLine tl = (PdfTextLine) it.next();
            if(tl.width < 0){
                continue;
            }
            String trName = tl.buildText();
            names.add(trName);
        }
        if(includeCDATA){
            // The extra entry is the single char whose code is the hexadecimal number in the
            // decoded string; a non-hex string makes parseInt throw NumberFormatException.
            names.add(String.valueOf((char)Integer.parseInt(PdfPoint.decode(""), 16)));
        }
        return names;
    }
    
    void writeNames(Writer writer, boolean includeCDATA, boolean writeAsUnicode) throws IOException{
          writeEntries(writer, includeCDATA, writeAsUnicode);
    }
    
    List buildEntryList(boolean includeCDATA)throws IOException{
        ArrayList entryList = new ArrayList();
        
        double prevVer = 0d, prevHor;
        double currVer = 0d, currHor = 0d;
        for (Iterator it = elementsByY.keySet().iterator(); it.hasNext();) {
            // prev is copied from curr at the top of every pass, but curr only changes for kept
            // lines, so a skipped line leaves prev pointing at the last kept line; the first kept
            // line sees 0, 0.
            prevVer = currVer;
            prevHor = currHor;
            Double yPos = (Double) it.next();
            PdfTextLine tl = (PdfTextLine) elementsByY.get(yPos);
            if(tl.width < 0){
                continue;
            }
            currVer = yPos.doubleValue();
            currHor = tl.originX;
            tl.appendWrappedText(entryList, prevVer, prevHor);
            
        }
        
        if(includeCDATA){
            char sc = (char)Integer.parseInt(PdfBoundingRect.decode(""), 16);
            // The check is on the map, not on kept lines, so the separator is still added when
            // every line was skipped for negative width.
            if (!elementsByY.isEmpty()) {
                entryList.add(PdfPoint.decode(""));
            }
            entryList.add(String.valueOf(sc));
        }
        return entryList;
    }
    
    PdfCharMap(int offsetX, PdfDocument document,
     PdfRenderErrorHandler errorHandler,
            Object userDataObject) throws PdfException, IOException {
        super(offsetX, document, errorHandler, userDataObject);
    }
    /**
     * Mirrors buildEntryList step for step but streams each wrapped line to the writer instead of
     * collecting entries.
     */
    void writeEntries(Writer writer, boolean includeCDATA, boolean writeAsUnicode) throws IOException {
        double prevVer = 0d, prevHor;
        double currVer = 0d, currHor = 0d;
        for (Iterator it = elementsByY.keySet().iterator(); it.hasNext();) {
            prevVer = currVer;
            prevHor = currHor;
            Double yPos = (Double) it.next();
            PdfTextLine tl = (PdfTextLine) elementsByY.get(yPos);
            if(tl.width < 0){
                continue;
            }
            currVer = yPos.doubleValue();
            currHor = tl.originX;
            tl.writeWrapped(writer, prevVer, prevHor, writeAsUnicode);
        }
        if(includeCDATA){
            char sc = (char)Integer.parseInt(PdfBoundingRect.decode(""), 16);
            if (!elementsByY.isEmpty()) {
                writer.write(PdfPoint.decode(""));
            }
            writer.write(sc);
        }
    }
}
