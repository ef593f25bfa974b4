/*
 * Implements a stitching function of type 3: a one-input function that splits its domain at the
 * bounds values and sends each input to one sub-function after remapping it into that
 * sub-function's encode range. One constructor takes sub-functions already built; the other reads
 * bounds, encode values and the function list from a dictionary, building each sub-function
 * through getFunction and getFunctionType. getAlternateColorValues finds the interval holding the
 * input, interpolates it, and forwards the result.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.decoder.arithmetic.CX;

import java.io.IOException;

/**
 * Function used to create StichingFunction function for shading
 */
class StitchingFunction extends PdfFunction {
    /**
     * boundsValues and encodeValues stay null here, and getAlternateColorValues reads them
     * whenever there are two or more sub-functions.
     */
    StitchingFunction(PdfReader reader, PdfDict streamDict, PdfFunction[] functions) {
        super(reader, streamDict);
        functionType = 3;
        this.functions = functions;
    }

    /**
     * A stream of type 0 becomes a sampled function, a dictionary of type 2 an exponential one and
     * of type 3 a nested stitching function; any other object or type yields null.
     */
    protected PdfFunction getFunction(final PdfObject obj) throws PdfException, IOException {
        PdfObject ref = reader.dereference(obj);
        PdfFunction function = null;
        if (ref instanceof PdfStream) {
            PdfStream pdfStream = (PdfStream) ref;
            int fType = getFunctionType(pdfStream.streamDict);
            if (fType == 0) {
                function = new PdfSampledFunction(reader, pdfStream);
            }
        } else if (ref instanceof PdfDict) {
            PdfDict pdfDict = (PdfDict) ref;
            int fType = getFunctionType(pdfDict);
            if (fType == 2) {
                function = new ExponentialFunction(reader, pdfDict);
            } else if (fType == 3) {
                function = new StitchingFunction(reader, pdfDict);
            }
        }
        return function;
    }

    /**
     * Interior split points of the domain in increasing order; k sub-functions use k - 1 bounds.
     */
    float[] boundsValues;

    /**
     * Sub-function i maps its interval onto the range given by entries 2i and 2i+1.
     */
    float[] encodeValues;

    PdfFunction[] functions;

    StitchingFunction(PdfReader reader, PdfDict pdfDict) throws IOException, PdfException {
        super(reader, pdfDict);
        functionType = 3;
        // Each of the three blocks takes its array either directly or through an indirect
        // reference; elements are dereferenced and must be PdfNumber, or the cast throws
        // ClassCastException.
        if (pdfDict.map.containsKey(new PdfName(PdfFileAttachment.decodeString("")))) {
            PdfObject obj = reader.dereference((PdfObject) pdfDict.map.get(new PdfName(CX.M(""))));
            PdfArray arr = null;
            if (obj instanceof PdfIndirectReference) {
                arr = (PdfArray) reader.dereference(obj);
            } else if (obj instanceof PdfArray) {
                arr = (PdfArray) obj;
            }
            if (arr != null) {
                boundsValues = new float[arr.getList().size()];
                for (int i = 0; i < arr.getList().size(); i++) {
                    boundsValues[i] = ((PdfNumber) reader.dereference((PdfObject) arr.getList().get(i))).getFloat();
                }
            }
        }
        if (pdfDict.map.containsKey(new PdfName(PdfFileAttachment.decodeString("")))) {
            PdfObject obj = reader.dereference((PdfObject) pdfDict.map.get(new PdfName(CX.M(""))));
            PdfArray arr = null;
            if (obj instanceof PdfIndirectReference) {
                arr = (PdfArray) reader.dereference(obj);
            } else if (obj instanceof PdfArray) {
                arr = (PdfArray) obj;
            }
            if (arr != null) {
                encodeValues = new float[arr.getList().size()];
                for (int i = 0; i < arr.getList().size(); i++) {
                    encodeValues[i] = ((PdfNumber) reader.dereference((PdfObject) arr.getList().get(i))).getFloat();
                }
            }
        }
        if (pdfDict.map.containsKey(new PdfName(PdfFileAttachment.decodeString("")))) {
            PdfObject obj = reader.dereference((PdfObject) pdfDict.map.get(new PdfName(CX.M(""))));
            PdfArray arr = null;
            if (obj instanceof PdfIndirectReference) {
                arr = (PdfArray) reader.dereference(obj);
            } else if (obj instanceof PdfArray) {
                arr = (PdfArray) obj;
            }
            if (arr != null) {
                functions = new PdfFunction[arr.getList().size()];
                for (int i = 0; i < arr.getList().size(); i++) {
                    // Each element is resolved by getFunction, so unsupported entries leave null
                    // slots.
                    functions[i] = getFunction((PdfObject) arr.getList().get(i));
                }
            }
        }
        if (boundsValues.length != functions.length - 1) {
        }
    }

    /**
     * Returns -1 when the key is absent, which matches no case in getFunction; a present value
     * must be a PdfInteger.
     */
    protected int getFunctionType(PdfDict d) {
        int fType = -1;
        if (d.map.containsKey(new PdfName(PdfFileAttachment.decodeString("")))) {
            PdfInteger i = (PdfInteger) d.map.get(new PdfName(CX.M("")));
            fType = i.getInt();
        }
        return fType;
    }

    /**
     * Zero sub-functions yield null, and a single one is called directly with no remapping.
     */
    float[] getAlternateColorValues(float[] inputValues) {
        if (functions.length == 0) {
            return null;
        } else if (functions.length == 1) {
            return functions[0].getAlternateColorValues(inputValues);
        } else {
            // find the sub-function whose interval contains the input
            int idx = 0;
            // idx stops at the first bound not below the input, or at boundsValues.length past
            // every bound: with bounds {0.5}, input 0.3 gives idx 0, 0.7 gives idx 1, and 0.5
            // itself stays in the lower interval.
            for (int i = 0; i < boundsValues.length && inputValues[0] > boundsValues[idx]; i++, idx++) {
            }
            float xValue = 0;
            float Xlast = domain[0];
            float Xnext = domain[1];
            // The encode pair sits at 2*idx and 2*idx+1, so encodeValues needs twice as many
            // entries as there are sub-functions.
            float Ylast = encodeValues[2 * idx];
            float Ynext = encodeValues[2 * idx + 1];
            // With domain [0, 1], bounds {0.5}, encode {0, 1, 0, 1} and input 0.75, idx is 1 and
            // the last branch calls interpolate(0.75, 0.5, 1, 0, 1).
            if (idx == 0) {
                xValue = interpolate(inputValues[0], Xlast, boundsValues[idx], Ylast, Ynext);
            } else if (idx == boundsValues.length) {
                Xlast = boundsValues[idx - 1];
                Xnext = domain[1];
                xValue = interpolate(inputValues[0], Xlast, Xnext, Ylast, Ynext);
            } else {
                Xlast = boundsValues[idx - 1];
                Xnext = boundsValues[idx];
                xValue = interpolate(inputValues[0], Xlast, Xnext, Ylast, Ynext);
            }
            // Only the single remapped value is passed on; other input entries are dropped.
            return functions[idx].getAlternateColorValues(new float[] { xValue });
        }
    }
}
