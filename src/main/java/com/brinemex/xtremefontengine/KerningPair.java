/*
 * Holds one kerning pair: the first and second characters as strings plus two integer amounts, X
 * and Y. The fields are public, so the getters and setters are only one way to reach them, and
 * neither path checks values.
 */
package com.brinemex.xtremefontengine;

/**
 * Kerning Pair - A Value Object Class
 */
class KerningPair
{
    public String FirstChar;

    public String SecondChar;

    /**
     * NumberX and NumberY start at 0 until set, as int fields do in Java.
     */
    public int NumberX;

    public int NumberY;

    public void setSecondChar ( String secondChar )
    {
        this.SecondChar = secondChar;
    }

    public void setNumberX ( int numberX )
    {
        this.NumberX = numberX;
    }

    public void setFirstChar ( String firstChar )
    {
        this.FirstChar = firstChar;
    }

    public int getNumberY ()
    {
        return NumberY;
    }

    public String getFirstChar ()
    {
        return FirstChar;
    }

    public String getSecondChar ()
    {
        return SecondChar;
    }

    public int getNumberX ()
    {
        return NumberX;
    }

    public void setNumberY ( int numberY )
    {
        this.NumberY = numberY;
    }

}
