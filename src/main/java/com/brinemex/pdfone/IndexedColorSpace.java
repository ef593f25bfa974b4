/*
 * Reads an Indexed colour space array into the fields inherited from PdfColorSpace. The
 * constructor runs the superclass setup first and then readIndexedArray. That method loads the
 * lookup data from element 3 into colorspaceStream, stores the integer at element 2 in
 * bitsPerComponent, and passes element 1 to the base colour space handlers.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.nio.ByteBuffer;

class IndexedColorSpace extends PdfColorSpace {

    void readIndexedArray(PdfArray indexedArr, PdfContext context) throws PdfException,
            IOException {
        // Element 3 may be a reference to a stream or an inline string. Any other type leaves
        // colorspaceStream as it was, and elements 1 to 3 must exist or the list lookup throws.
        if (indexedArr.getList().get(3) instanceof PdfIndirectReference) {
            colorspaceStream = (PdfStream) (context
                    .getObject((PdfIndirectReference) indexedArr.getList().get(3)));

            PdfObject filter = (PdfObject) colorspaceStream.streamDict.map.get(new PdfName("Filter"));
            // Filters are applied only when the stream dictionary has a Filter entry, so
            // unfiltered lookup data is used as stored.
            if (filter != null) {
                int[] filtExistCode = context.getDecompFilterType(filter);
                context.decompByFilters(filtExistCode, colorspaceStream);
            }
        } else if (indexedArr.getList().get(3) instanceof PdfString) {
            PdfString lookUpStr = (PdfString) indexedArr.getList().get(3);

            byte[] lutBytes = null;
            // Strings with objType 12 are cast to PdfTextString and converted through their
            // normal-string form; all others go through getString.
            if (lookUpStr.objType == 12) {
                lutBytes = PdfString.toBytes(((PdfTextString) lookUpStr).getAsNoramlString());
            } else {
                lutBytes = PdfString.toBytes(lookUpStr.getString());
            }
            ByteBuffer buff = ByteBuffer.wrap(lutBytes);

            // Inline bytes are wrapped in a new stream, so both branches leave the lookup data in
            // colorspaceStream's buffer.
            colorspaceStream = new PdfStream();
            colorspaceStream.setBuffer(buff);
        }

        bitsPerComponent = ((PdfNumber) indexedArr.getList().get(2)).getInt();

        PdfObject obj = (PdfObject) indexedArr.getList().get(1);
        // A name sets the base colour space directly. A reference is resolved and an array is used
        // as is, both through processCIEbasedColorspace; any other type sets nothing.
        if (obj instanceof PdfName) {
            this.setBaseColorspaceName(((PdfName) obj).getString(), true);
        } else if (obj instanceof PdfIndirectReference) {
            processCIEbasedColorspace(context.getObject(obj), true);
        } else if (obj instanceof PdfArray) {
            processCIEbasedColorspace(obj, true);
        }
    }

    public IndexedColorSpace(Object obj, PdfContext context) throws IOException, PdfException {
        super(obj, context);
        // The cast throws ClassCastException when obj is not a PdfArray.
        this.readIndexedArray((PdfArray) obj, context);
    }
}
