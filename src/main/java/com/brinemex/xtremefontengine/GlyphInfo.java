/*
 * Stores one glyph's values as plain mutable fields: a bounding box of four ints, an id, a contour
 * count, a composite flag, an outline as a GeneralPath, a name and a long offset. Each field has a
 * getter and a setter that only read or write it, with no checks or derived values. The fields are
 * package-private, so code in the same package can also read and write them directly.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphInfo
{
    int xMin;
    int xMax;
    int yMin;
    int yMax;
    int id;
    int numberOfContours;
    boolean composite;
    /**
     * Held by reference, so later edits to the path passed to setShape show through getShape; it
     * stays null until set.
     */
    GeneralPath shape;
    String name;
    long offset;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setComposite(boolean isComposite)
    {
        this.composite = isComposite;
    }

    public long getOffset()
    {
        return offset;
    }

    public int getyMax()
    {
        return yMax;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOffset(long offset)
    {
        this.offset = offset;
    }

    public int getxMin()
    {
        return xMin;
    }

    public int getxMax()
    {
        return xMax;
    }

    public int getyMin()
    {
        return yMin;
    }

    public void setxMin(int xMin)
    {
        this.xMin = xMin;
    }

    public int getNumberOfContours()
    {
        return numberOfContours;
    }

    public int getId()
    {
        return id;
    }

    public void setNumberOfContours(int numberOfContours)
    {
        this.numberOfContours = numberOfContours;
    }

    public String getName()
    {
        return name;
    }

    public void setyMax(int yMax)
    {
        this.yMax = yMax;
    }

    public GeneralPath getShape()
    {
        return shape;
    }

    public boolean isComposite()
    {
        return composite;
    }

    public void setxMax(int xMax)
    {
        this.xMax = xMax;
    }

    public void setyMin(int yMin)
    {
        this.yMin = yMin;
    }

    public void setShape(GeneralPath shape)
    {
        this.shape = shape;
    }

}
