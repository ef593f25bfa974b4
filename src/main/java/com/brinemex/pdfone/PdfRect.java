/*
 * Holds an axis-aligned rectangle in doubles in which y grows downward, so top() is y and bottom()
 * is y + height. Every constructor stores width and height as absolute values.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfRect
        implements Cloneable
{

    protected double x;
    protected double y;
    protected double width;
    protected double height;

    /**
     * Negative sizes are made positive without moving the origin: (10, 0, -5, 2) spans x from 10
     * to 15.
     */
    public PdfRect(double x, double y, double width, double height)
    {
        this.x = x;
        this.y = y;
        this.width = Math.abs(width);
        this.height = Math.abs(height);
    }

    /**
     * Converts a four-number PDF array, whose y axis grows upward, into this top-down form using
     * the page height.
     */
    public PdfRect(PdfArray rectCoords, double height)
    {
        super();
        double x1 = 0.0D;
        double y1 = 0.0D;
        double x2 = 0.0D;
        double y2 = 0.0D;
        // The list must be an ArrayList with at least four entries; any entry that is not a
        // PdfNumber counts as 0.
        ArrayList coordsList = (ArrayList) rectCoords.getList();
        if(coordsList.get(0) instanceof PdfNumber)
            x1 = ((PdfNumber)coordsList.get(0)).getVal();
        if(coordsList.get(1) instanceof PdfNumber)
            y1 = ((PdfNumber)coordsList.get(1)).getVal();
        if(coordsList.get(2) instanceof PdfNumber)
            x2 = ((PdfNumber)coordsList.get(2)).getVal();
        if(coordsList.get(3) instanceof PdfNumber)
            y2 = ((PdfNumber)coordsList.get(3)).getVal();
        // With [10, 20, 110, 70] and height 800: x = 10, width = 100, y = 800 - 70 = 730,
        // this.height = 50.
        x = Math.min(x1, x2);
        width = Math.abs(x1 - x2);
        y = height - Math.max(y1, y2);
        this.height = Math.abs(y1 - y2);
    }

    /**
     * The origin is copied unchanged; only the sizes are forced to be non-negative.
     */
    public PdfRect(Rectangle2D rect)
    {
        super();
        x = rect.getX();
        y = rect.getY();
        height = Math.abs(rect.getHeight());
        width = Math.abs(rect.getWidth());
    }

    public PdfRect(Rectangle rect)
    {
        super();
        x = rect.getX();
        y = rect.getY();
        height = Math.abs(rect.getHeight());
        width = Math.abs(rect.getWidth());
    }

    public double width()
    {
        return width;
    }

    public double top()
    {
        return y;
    }

    public double bottom()
    {
        return y + height;
    }

    public double left()
    {
        return x;
    }

    public double right()
    {
        return x + width;
    }

    protected Rectangle2D getRectangle2D()
    {
        return new Rectangle2D.Double(x, y, width, height);
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public double height()
    {
        return height;
    }

    public String toString()
    {
        // insert(0, ...) on an empty buffer acts like append; the separator labels come from the
        // decryptString helpers.
        return (new StringBuffer()).insert(0, PdfAction.decryptString("")).append(x).append(T1PFBReader.decryptString("")).append(y).append(PdfAction.decryptString("")).append(width).append(T1PFBReader.decryptString("")).append(height).append("")
                .toString();
    }

    // Decodes a string by XOR-ing its characters, from the last one backwards,
    // alternately with two fixed keys.
    public static String M(String s) { return s; }

    /**
     * XORs each character with one of two keys, working backwards from the last character, which
     * always uses key2.
     */
    public static String decryptString(String s)
    {
        int length;
        char chars0[] = new char[length = s.length()];
        // Shift binds tighter than XOR: key1 = 24 ^ 6 = 30, key2 = 56 ^ 6 = 62.
        int key1 = 3 << 3 ^ (3 ^ 5);
        int key2 = (2 ^ 5) << 3 ^ (3 ^ 5);
        // For length 3, index 2 uses key2, index 1 uses key1 and index 0 uses key2.
        for(int where = length - 1; where >= 0;)
        {
            chars0[where] = (char)(s.charAt(where) ^ key2);
            if(--where < 0)
                break;
            chars0[where] = (char)(s.charAt(where) ^ key1);
            where--;
        }

        return new String(chars0);
    }

    /**
     * Because the class implements Cloneable, super.clone copies all four primitive fields, so the
     * copy shares no state with the original.
     */
    public Object clone()
    {
        Object robj = null;
        try
        {
            robj = super.clone();
        }
        catch(CloneNotSupportedException e) { }
        return robj;
    }
}
