/*
 * Holds a group of values as mutable fields, each with a getter and a setter that only read or
 * write it: ints, a float, a long, two single chars and three char arrays. The arrays start at
 * fixed sizes of 16, 8 and 6 chars. The setters replace them by reference with no length check.
 * The getters return the stored array itself, so a caller that writes into it changes this
 * object's contents.
 */
package com.brinemex.xtremefontengine;

final class PclTable
{
    float version;
    int symbolSet;
    int serifStyle;
    char widthType;
    char strokeWeight;
    /**
     * Sized here rather than in the constructor; field initializers run before the constructor
     * body on every construction, so each new table starts with 16 zero chars.
     */
    char[] typeFace = new char[16];
    char[] fileName;

    int reserved;
    int typeFamily;
    int pitch;
    int xHeight;
    int capHeight;
    int style;

    long fontNumber;
    char[] characterComplement;

    public void setxHeight(int xHeight)
    {
        this.xHeight = xHeight;
    }

    public char getWidthType()
    {
        return widthType;
    }

    public int getReserved()
    {
        return reserved;
    }

    public int getTypeFamily()
    {
        return typeFamily;
    }

    public void setPitch(int pitch)
    {
        this.pitch = pitch;
    }

    /**
     * Stores the given array as it is, replacing the 16-char default; passing null makes
     * getTypeFace return null.
     */
    public void setTypeFace(char[] typeFace)
    {
        this.typeFace = typeFace;
    }

    public char[] getTypeFace()
    {
        return typeFace;
    }

    public void setTypeFamily(int typeFamily)
    {
        this.typeFamily = typeFamily;
    }

    public int getSerifStyle()
    {
        return serifStyle;
    }

    public char getStrokeWeight()
    {
        return strokeWeight;
    }

    public void setCharacterComplement(char[] characterComplement)
    {
        this.characterComplement = characterComplement;
    }

    public char[] getCharacterComplement()
    {
        return characterComplement;
    }

    public int getStyle()
    {
        return style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    /**
     * Allocates the other two arrays, 8 and 6 zero chars, so getCharacterComplement and
     * getFileName return non-null arrays unless a setter installs something else.
     */
    public PclTable()
    {
        characterComplement = new char[8];
        fileName = new char[6];
    }

    public void setWidthType(char widthType)
    {
        this.widthType = widthType;
    }

    public void setSerifStyle(int serifStyle)
    {
        this.serifStyle = serifStyle;
    }

    public void setVersion(float version)
    {
        this.version = version;
    }

    public int getSymbolSet()
    {
        return symbolSet;
    }

    public void setStrokeWeight(char strokeWeight)
    {
        this.strokeWeight = strokeWeight;
    }

    public void setFileName(char[] fileName)
    {
        this.fileName = fileName;
    }

    public void setReserved(int reserved)
    {
        this.reserved = reserved;
    }

    public long getFontNumber()
    {
        return fontNumber;
    }

    public void setFontNumber(long fontNumber)
    {
        this.fontNumber = fontNumber;
    }

    public void setCapHeight(int capHeight)
    {
        this.capHeight = capHeight;
    }

    public int getPitch()
    {
        return pitch;
    }

    public char[] getFileName()
    {
        return fileName;
    }

    public float getVersion()
    {
        return version;
    }

    public void setSymbolSet(int symbolSet)
    {
        this.symbolSet = symbolSet;
    }

    public int getCapHeight()
    {
        return capHeight;
    }

    public int getxHeight()
    {
        return xHeight;
    }
}
