/*
 * Common base for shading drawables. The constructor accepts a shading dictionary or a stream's
 * dictionary and resolves its entries through the page's originating document reader. It stores
 * the colour space, optional background and bounding box arrays, the anti-alias flag and an
 * optional matrix as floats, and each subclass draws the result in render. When the object is
 * neither form, construction returns with every field at its default.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.readers.TtcReader;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.List;

abstract class ObjectShading extends PdfDrawable {

    /**
     * Shading type numbers 1 to 7 as used in PDF shading dictionaries.
     */
    public static final int SHADING_TYPE_1_FUNCTION_BASED = 1;
    public static final int SHADING_TYPE_2_AXIAL = 2;
    public static final int SHADING_TYPE_3_RADIAL = 3;
    public static final int SHADING_TYPE_4_FREE_FORM_GOURAUD_SHADED_TRIANGLE_MESH = 4;
    public static final int SHADING_TYPE_5_LATTICE_FORM_GOURAUD_SHADED_TRIANGLE_MESH = 5;
    public static final int SHADING_TYPE_6_COONS_PATCH_MESH = 6;
    public static final int SHADING_TYPE_7_TENSOR_PRODUCT_PATCH_MESH = 7;

    /**
     * Stays 0 unless a subclass assigns one of the constants above.
     */
    protected int shadingType = 0;

    protected PdfDict shadingDict;
    protected PdfArray backgroundColorArray = null;
    protected PdfArray bbox = null;
    protected boolean antiAlias = false;
    protected PdfObject colorSpaceObj = null;
    protected PdfPage page;
    protected boolean isShOperatorUsed;

    protected float[] matrixArray;
    protected AffineTransform currentTransformOnPage;

    public ObjectShading(PdfObject shadingObj, PdfPage page, boolean isShOperatorUsed,  AffineTransform currentTransformOnPage) throws IOException, PdfException {
        if (shadingObj instanceof PdfDict)
            shadingDict = (PdfDict) shadingObj;
        else if (shadingObj instanceof PdfStream)
            shadingDict = ((PdfStream) shadingObj).streamDict;

        if (shadingDict == null)
            return;

        this.page = page;
        this.isShOperatorUsed = isShOperatorUsed;
        this.currentTransformOnPage = currentTransformOnPage;

        PdfObject obj = null;
        obj = page.originDoc.reader.dereference(shadingDict.getValue(new PdfName("ColorSpace")));
        colorSpaceObj = obj;

        if ((obj = page.originDoc.reader.dereference(shadingDict.getValue(new PdfName(PdfCCITTDecodeFilter.decryptString(""))))) != null) {
            backgroundColorArray = (PdfArray) obj;
        }

        if ((obj = page.originDoc.reader.dereference(shadingDict.getValue(new PdfName("BBox")))) != null) {
            bbox = (PdfArray) obj;
        }

        if ((obj = page.originDoc.reader.dereference(shadingDict.getValue(new PdfName(TtcReader.decryptString(""))))) != null) {
            // Only a boolean value changes antiAlias; anything else leaves it false.
            if (obj instanceof PdfBoolean) {
                antiAlias = ((PdfBoolean) obj).getBooleanValue();
            }
        }

        if (shadingDict.map.containsKey(new PdfName("Matrix"))) {
            obj = (PdfObject) shadingDict.map.get(new PdfName(PdfCCITTDecodeFilter.decryptString("")));
            obj = page.originDoc.reader.dereference(obj);

            PdfArray matrixObject = null;
            // A value that still resolves to a reference is dereferenced once more before it is
            // used as an array.
            if (obj instanceof PdfIndirectReference)
                matrixObject = (PdfArray) page.originDoc.reader.dereference(obj);
            else if (obj instanceof PdfArray)
                matrixObject = (PdfArray) obj;

            if (matrixObject != null) {
                matrixArray = new float[matrixObject.getList().size()];
                // Every element is resolved and read as a number, so [1 0 0 1 10 20] becomes {1,
                // 0, 0, 1, 10, 20}.
                for (int i = 0, listSize = matrixObject.getList().size(); i < listSize; i++)
                    matrixArray[i] = ((PdfNumber) page.originDoc.reader.dereference((PdfObject) matrixObject.getList().get(i))).getFloat();
            }
        }
    }

    /**
     * Draws the shading onto g2d; subclasses supply the painting.
     */
    protected abstract void render(Graphics2D g2d, PdfRenderContext viewerPageRenderer);
}
