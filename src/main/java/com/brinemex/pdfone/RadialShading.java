/*
 * Draws a radial (type 3) shading between two circles. The constructor reads the circles, the
 * domain, the extend flags and the function from the shading dictionary. It builds the function
 * according to its type and then calls computeStops, which samples the segment between the two
 * centers about one device pixel apart. For each sample, computeStops stores the position, the
 * projected parameter and the function's color at that parameter. render paints a single
 * RadialGradientPaint when both centers coincide; otherwise it paints one filled circle per
 * sample, with radii growing from r0 toward r1.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.io.IOException;
import java.util.ArrayList;

class RadialShading extends ObjectShading
{
    /**
     * Both flags stay false unless the dictionary supplies a two-boolean array for them.
     */
    private boolean extendStart, extendEnd;
    
    /**
     * The start circle is (x0, y0, r0) and the end circle is (x1, y1, r1); the parameter domain
     * t0..t1 stays 0..1 unless a domain array is read.
     */
    private float x0, y0, r0, x1, y1, r1, t0 = 0.0F, t1 = 1.0F;

    private PdfArray  coordsArray, domainArray, extendArray;
    
    private PdfFunction pdfFunction;
    
    /**
     * stopColors[i] and stopOffsets[i] belong to samplePoints.get(i); computeStops fills all three
     * together, so they share one length.
     */
    private Color stopColors[];
    
    private float stopOffsets[];
    
    private PdfObject  function;
    
    /**
     * Each element is a float[2] holding a sample center in shading space.
     */
    private ArrayList samplePoints;
    
    /**
     * Projects (x, y) onto the line from the start center to the end center: s is the dot product
     * with the center-to-center vector divided by its squared length, so the start center gives 0
     * and the end center gives 1. Example: centers (0,0) and (10,0) and point (5,0) give s = 50 /
     * 100 = 0.5, and the domain 0..1 maps this to 0.5.
     */
    private float projectParameter(float x, float y) {
      float s =  (((x1 - x0) * (x - x0) + (y1-y0)*(y-y0))/(float)(Math.pow((x1-x0),2) + Math.pow((y1-y0),2)));
     float t = t0 + (t1-t0)*s;
      // With extension on, an s below t0 makes the result t0, and an s above t1 makes it t1.
      if(s < t0 && extendStart)
          return t = t0;
      if(s > t1 && extendEnd)
          t = t1;
        return t;       
    }
    
    protected void render(Graphics2D g2, PdfRenderContext context) {

        // Two zero radii describe no area, so nothing is drawn.
        if(r0 == 0 && r1 == 0)
        {
            return;
        }
        
        // The fill covers the current clip. Without a clip, the device bounds mapped back through
        // the inverse of the current transform are used, and a transform that cannot be inverted
        // ends the drawing.
        Shape s = g2.getClip();
        
        if(s == null)
        {
            try {
                s = g2.getTransform().createInverse().createTransformedShape(g2.getDeviceConfiguration().getBounds());
            } catch (NoninvertibleTransformException e) {
                return;
            }
        }
        
         // Coincident centers: computeStops added no samples for this case, so one gradient runs
         // from the function's color at 0 to its color at 1, using the larger radius as its
         // extent.
         if(x0 == x1 && y0 == y1)
         {
            float fractions[] ={0, 1};
            float result[] = pdfFunction.getAlternateColorValues(new float []{0.0f});
            Color startColor = new Color(result[0], result[1], result[2]);
            result = pdfFunction.getAlternateColorValues(new float []{1.0f});        
            Color stopColor = new Color(result[0], result[1], result[2]);
            Color [] colors = {startColor, stopColor};
            
            // y is negated for the centers here, as it is for the sample circles below. The clip
            // shape is filled only when the sh operator was used; otherwise the paint is just left
            // set on g2.
            g2.setPaint(new RadialGradientPaint(x0, -y0, Math.max(r0, r1), x1, -y1, fractions, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE));
            if(isShOperatorUsed)
                g2.fill(s);
         }
        else 
         {
             System.out.println(samplePoints.size());
             // Each circle is larger than the previous one by an equal share of r1 - r0. Example:
             // r0 = 0, r1 = 10 and 5 samples give radii 0, 2, 4, 6 and 8, each drawn at its own
             // center over the circles before it.
             float gradientHeight = (r1 - r0) / (samplePoints.size());
             float previousRadius = r0;
             float for_current_radius = previousRadius;
             for(int i = 0; i < samplePoints.size(); i++)
             {
                 float point[] = (float[])samplePoints.get(i);
                 float x = point[0], _x = x;
                 float y = point[1], _y = y;
                   
                 // The color at index i was computed for this same sample point, so each circle
                 // keeps its matching color.
                 Color color = stopColors[i];
                 if(i == samplePoints.size()-1) System.out.println(color);
                 g2.setColor(color);
                
                x = _x;
                y = -_y;
                // Bezier approximation of a circle
                double kappa = 0.5522847498;    
                // Each quarter of the circle is one cubic curve whose control points sit kappa
                // times the radius from the quarter's end points, along the tangents.
                double controlPointOffsetX = kappa * for_current_radius;
                double controlPointOffsetY = kappa * for_current_radius;

                GeneralPath circle = new GeneralPath();

                // The path starts at the top of the circle and passes through the right, bottom
                // and left points back to the start.
                circle.moveTo(x, y - for_current_radius);

                circle.curveTo(x + controlPointOffsetX, y - for_current_radius, x + for_current_radius,    y - controlPointOffsetY,   x + for_current_radius,  y); 

                circle.curveTo(x + for_current_radius,   y + controlPointOffsetY,   x + controlPointOffsetX, y + for_current_radius,  x, y + for_current_radius);

                circle.curveTo(x - controlPointOffsetX, y + for_current_radius,  x - for_current_radius,    y + controlPointOffsetY,   x - for_current_radius,  y);

                circle.curveTo(x - for_current_radius,   y - controlPointOffsetY,   x - controlPointOffsetX, y - for_current_radius, x, y - for_current_radius);

                circle.closePath();

                g2.fill(circle);
                for_current_radius += gradientHeight;
             }
         }
    }

    /**
     * Walks the segment from the start center to the end center in steps of 1 / scaleX of the page
     * transform, giving about one sample per device pixel, and records each sample's position and
     * projected parameter. Example: scaleX 2 with x0 = 0 and x1 = 3 on a horizontal segment gives
     * steps of 0.5 and seven samples at 0, 0.5, ..., 3. When the centers coincide, no branch adds
     * a sample and every array ends empty.
     */
    private void computeStops() {
       samplePoints = new ArrayList();
       ArrayList t = new ArrayList(); 
       float x1Copy = x0;
       float y1Copy = y0;
       float scalingFactorX = 1;
       float scalingFactorY = 1;
       // Without a page transform both scales stay 1, giving one sample per unit.
       if(currentTransformOnPage != null)
       {
           scalingFactorX = Math.abs((float)currentTransformOnPage.getScaleX());
           scalingFactorY = Math.abs((float)currentTransformOnPage.getScaleY());
           
       }
      // Vertical segment: x stays at x0 while y moves up or down toward y1.
      if( x0 == x1)
      {
          if (y0 < y1)
          {
             for(; y1Copy <= y1; y1Copy+=1f/scalingFactorX)
             {
                 float val = projectParameter(x1Copy, y1Copy);
                 samplePoints.add(new float[]{x1Copy, y1Copy});
                 t.add(new Float(val));
             } 
          }
          else if(y0 > y1)
          {
              for(; y1Copy >= y1; y1Copy-=1f/scalingFactorX)
             {
                 float val = projectParameter(x1Copy, y1Copy);
                 samplePoints.add(new float[]{x1Copy, y1Copy});
                 t.add(new Float(val));
             } 
          }   
      }
      else if( y0 == y1)
      {
            // Horizontal segment: y stays at y0 while x moves toward x1 in either direction.
            if (x0 < x1)
            {
                for(; x1Copy <= x1; x1Copy+=1f/scalingFactorX)
                {
                    float val = projectParameter(x1Copy, y1Copy);
                    samplePoints.add(new float[]{x1Copy, y1Copy});
                    t.add(new Float(val));
                } 
            }
            else if(x0 > x1)
            {
                for(; x1Copy >= x1; x1Copy-=1f/scalingFactorX)
                {
                    float val = projectParameter(x1Copy, y1Copy);
                    samplePoints.add(new float[]{x1Copy, y1Copy});
                    t.add(new Float(val));
                } 
            }
      }
      else        {
                      // Any other direction: the line y = m x + c through both centers is walked
                      // in x, and each y comes from the line.
                      float m = ((y1-y0)/(x1-x0));
                      float c = y0 - m*x0;

                      ArrayList pointList = new ArrayList();

                      // The loop test and the step sign both follow the direction from x0 to x1,
                      // so the walk moves from x0 toward x1 and stops once past it.
                      for(; x0 < x1 ? x1Copy<=x1 : x1Copy>=x1; x1Copy+=(x0 < x1 ? 1f : -1f)/scalingFactorX)
                      {
                            pointList.add(new float[]{x1Copy, (m*x1Copy + c)});            
                      }

                      float[] point = null;
                      for(int i = 0; i<pointList.size(); i++)
                       {
                          point = (float[])pointList.get(i);
                          x1Copy = point[0];
                          y1Copy = point[1];

                            float val = projectParameter(x1Copy, y1Copy);
                            samplePoints.add(new float[]{x1Copy, y1Copy});
                            t.add(new Float(val));
                      }
                }
       // Each parameter becomes a stop offset, and the function evaluated at that parameter gives
       // the stop color from its first three values.
       stopOffsets = new float[t.size()]; 
       stopColors = new Color [t.size()]; 
       for(int i =0; i < t.size(); i++)
       {
          float [] result = null;
          float val = ((Float)t.get(i)).floatValue();
          stopOffsets[i] = val;
          result = pdfFunction.getAlternateColorValues(new float []{val});
          stopColors[i]  = new Color(result[0], result[1], result[2]); 
       }
   }
    /**
     * Every dictionary value is dereferenced through the page's document reader, so indirect
     * references are read the same as direct ones.
     */
    public RadialShading(PdfObject dictrefObj, PdfPage page, boolean isShOperatorUsed, AffineTransform currentTransformOnPage) throws IOException, PdfException {
        
        super(dictrefObj, page, isShOperatorUsed, currentTransformOnPage);
        extendEnd = false;
        shadingType = 3;
        
        PdfObject obj = null;
        
        // When this entry is absent, all six circle values stay 0, and render then draws nothing
        // because both radii are 0.
        if((obj = page.originDoc.reader.dereference(shadingDict.getValue(new PdfName(PdfObject.decodeString(""))))) != null)
        {
            coordsArray = (PdfArray)obj;
            x0 = ((PdfNumber)coordsArray.getList().get(0)).getFloat();//x0 of the initial circle
            y0 = ((PdfNumber)coordsArray.getList().get(1)).getFloat(); //y0 of the initial circle
            r0 = ((PdfNumber)coordsArray.getList().get(2)).getFloat();//r0 of the initial circle
            
            x1 = ((PdfNumber)coordsArray.getList().get(3)).getFloat();//x1 of the end circle
            y1 = ((PdfNumber)coordsArray.getList().get(4)).getFloat();//y1 of the end circle
            r1 = ((PdfNumber)coordsArray.getList().get(5)).getFloat(); //r1 of the end circle
        }
       
        if((obj = page.originDoc.reader.dereference(shadingDict.getValue(new PdfName(PdfBrush.decodeString(""))))) != null)
        {
            // Two numbers replace the default domain of 0..1.
            domainArray = (PdfArray)obj;
            t0 = ((PdfNumber)domainArray.getList().get(0)).getFloat();
            t1 = ((PdfNumber)domainArray.getList().get(1)).getFloat();
             
        }
        
        if((obj = page.originDoc.reader.dereference(shadingDict.getValue(new PdfName(PdfObject.decodeString(""))))) != null)
        {
            // The first boolean extends the shading before the start circle; the second extends it
            // past the end circle.
            extendArray = (PdfArray)obj;
            extendStart = ((PdfBoolean)extendArray.getList().get(0)).getBooleanValue();
            extendEnd = ((PdfBoolean)extendArray.getList().get(1)).getBooleanValue();   
        }
        
        // The function may be a dictionary or a stream; for a stream, its stream dictionary
        // carries the function type.
        function = page.originDoc.reader.dereference(shadingDict.getValue(new PdfName(PdfBrush.decodeString(""))));
        PdfDict fd = null;
            if(function instanceof PdfDict)
                { 
                     fd = (PdfDict)function;
                }
            else if(function instanceof PdfStream)
            {
                     fd = ((PdfStream)function).streamDict;
            }
                                            
        PdfObject functionTypeObj;
                    
        // The type chooses the evaluator: type 0 needs the stream itself, while types 2 and 3 are
        // read as dictionaries. computeStops runs only after pdfFunction is set because it
        // evaluates the function; any other type leaves both the function and the stops unset.
        if (!PdfNull.isNull(functionTypeObj = page.originDoc.reader.dereference(fd.getValue(new PdfName(PdfObject.decodeString("")))))) {
            
                     switch (((PdfNumber) functionTypeObj).getInt())
                    {
                            case 0:
                                    pdfFunction = new PdfSampledFunction(page.originDoc.reader, (PdfStream)function);
                                    computeStops();
                                    break;
                            case 2: 
                                    pdfFunction = new ExponentialFunction(page.originDoc.reader, (PdfDict)function);
                                    computeStops();
                                    break;
                            case 3:
                                    pdfFunction = new StitchingFunction(page.originDoc.reader, (PdfDict)function);
                                    computeStops();
                                    break;
                            default:
                                    break;
                    }
        }
    }
}
