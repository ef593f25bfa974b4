/*
 * Base for PDF function objects that map input values to output values, which shadings read as
 * color components. The constructor keeps the reader and copies two numeric arrays from the
 * dictionary into domain and range. Subclasses supply getAlternateColorValues, and the helpers
 * below give them shared comparisons, clamping and linear mapping.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.Bitmap;
import com.levigo.jbig2.util.JBIG2Exception;

abstract class PdfFunction
{
    /**
     * Each stays null when the dictionary lacks the corresponding entry.
     */
    float[] domain, range;
    int functionType;  
    protected PdfReader reader; 
    public  final static int TYPE_0_SAMPLED = 1;
    public final static int TYPE_2_EXPONENTIAL = 2;
    public final static int TYPE_3_STITCHING = 3;
    public final static int TYPE_4_POSTSCRIPT_CALCULATOR = 4;
    
    public PdfFunction(PdfReader reader, PdfDict dict)
    {
        this.reader = reader;
        // Entries are read straight from the map without dereferencing, so they must be direct
        // arrays of direct numbers or the casts throw.
        if(dict.map.containsKey(new PdfName(JBIG2Exception.M(""))))
        {
            PdfArray domainArray = (PdfArray)dict.map.get(new PdfName(Bitmap.M("")));
            domain = new float[domainArray.getList().size()];
            for(int i = 0; i < domainArray.getList().size(); i++)
            {
                domain[i] = ((PdfNumber)domainArray.getList().get(i)).getFloat();
            }
        }
        if(dict.map.containsKey(new PdfName(JBIG2Exception.M("")))) 
        {
            PdfArray rangeArray = null;
            rangeArray = (PdfArray)dict.map.get(new PdfName(Bitmap.M("")));
            range = new float[rangeArray.getList().size()];
            for(int i = 0; i < rangeArray.getList().size(); i++)
            {
                range[i] = ((PdfNumber)rangeArray.getList().get(i)).getFloat();
            }
        }
    }
    
     /**
      * AxialShading passes a one-element array holding the parameter t and reads the result as
      * color components.
      */
     abstract float[] getAlternateColorValues(float[] s);
   
    float min(float a, float b)
    {
        // Unlike Math.min, a NaN in b returns a.
        return (a > b)? b : a;
    }
    
     float max(float a, float b) {
        return (a < b)? b : a;
    }

     // clips x to be at least lo / at most hi
     float clipMin(float x, float lo) {
        return max(x, lo);
    }

     /**
      * E.g. clipMax(1.3, 1) gives 1 and clipMin(-0.2, 0) gives 0.
      */
     float clipMax(float x, float hi) {
        return min(x, hi);
    }
    
     float interpolate(float x, float xmin, float xmax, float ymin, float ymax)
     {
          // Maps x linearly from xmin..xmax onto ymin..ymax: x 0.25 on 0..1 onto 10..20 gives
          // 12.5. Equal xmin and xmax divide by zero and yield infinity or NaN, not an exception.
          return (((x-xmin) * (ymax-ymin)/(xmax-xmin))+ ymin);
     }

}
