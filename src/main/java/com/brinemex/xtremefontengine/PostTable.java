package com.brinemex.xtremefontengine;

final class PostTable
{

	long fixedPitch;
	short underlineThickness;
	int numOfGlyphs;
	float italicAngle;
	float format;
	long maxMemType42;
	long maxMemType1;
	long minMemType42;
	long minMemType1;
	short underlinePosition;
	int[] glyphNameIndex;
	String[] glyphNames;

	/**
	 * @return Returns the glyphNames.
	 */
	public String[] getGlyphNames()
	{
		return glyphNames;
	}

	/**
	 * @return Returns the minMemType42.
	 */
	public long getMinMemType42()
	{
		return minMemType42;
	}

	public PostTable()
	{
	}

	/**
	 * @param fixedPitch The fixedPitch to set.
	 */
	public void setFixedPitch(long fixedPitch)
	{
		this.fixedPitch = fixedPitch;
	}

	public void setUnderlinePosition(short underlinePosition)
	{
		this.underlinePosition = underlinePosition;
	}

	public short getUnderlinePosition()
	{
		return underlinePosition;
	}

	/**
	 * @return Returns the numOfGlyphs.
	 */
	public int getNumOfGlyphs()
	{
		return numOfGlyphs;
	}

	/**
	 * @param numOfGlyphs The numOfGlyphs to set.
	 */
	public void setNumOfGlyphs(int numOfGlyphs)
	{
		this.numOfGlyphs = numOfGlyphs;
	}

	/**
	 * @return Returns the italicAngle.
	 */
	public float getItalicAngle()
	{
		return italicAngle;
	}

	/**
	 * @return Returns the format.
	 */
	public float getFormat()
	{
		return format;
	}

	/**
	 * @param glyphNameIndex The glyphNameIndex to set.
	 */
	public void setGlyphNameIndex(int[] glyphNameIndex)
	{
		this.glyphNameIndex = glyphNameIndex;
	}

	/**
	 * @param italicAngle The italicAngle to set.
	 */
	public void setItalicAngle(float italicAngle)
	{
		this.italicAngle = italicAngle;
	}

	/**
	 * @return Returns the underlineThickness.
	 */
	public short getUnderlineThickness()
	{
		return underlineThickness;
	}

	/**
	 * @param underlineThickness The underlineThickness to set.
	 */
	public void setUnderlineThickness(short underlineThickness)
	{
		this.underlineThickness = underlineThickness;
	}

	/**
	 * @param format The format to set.
	 */
	public void setFormat(float format)
	{
		this.format = format;
	}

	/**
	 * @return Returns the glyphNameIndex.
	 */
	public int[] getGlyphNameIndex()
	{
		return glyphNameIndex;
	}

	/**
	 * @return Returns the minMemType1.
	 */
	public long getMinMemType1()
	{
		return minMemType1;
	}

	/**
	 * @return Returns the maxMemType1.
	 */
	public long getMaxMemType1()
	{
		return maxMemType1;
	}

	/**
	 * @param minMemType1 The minMemType1 to set.
	 */
	public void setMinMemType1(long minMemType1)
	{
		this.minMemType1 = minMemType1;
	}

	/**
	 * @param glyphNames The glyphNames to set.
	 */
	public void setGlyphNames(String[] glyphNames)
	{
		this.glyphNames = glyphNames;
	}
	/**
	 * @param maxMemType1 The maxMemType1 to set.
	 */
	public void setMaxMemType1(long maxMemType1)
	{
		this.maxMemType1 = maxMemType1;
	}

	/**
	 * @return Returns the maxMemType42.
	 */
	public long getMaxMemType42()
	{
		return maxMemType42;
	}

	/**
	 * @return Returns the fixedPitch.
	 */
	public long getFixedPitch()
	{
		return fixedPitch;
	}

	/**
	 * @param minMemType42 The minMemType42 to set.
	 */
	public void setMinMemType42(long minMemType42)
	{
		this.minMemType42 = minMemType42;
	}

	/**
	 * @param maxMemType42 The maxMemType42 to set.
	 */
	public void setMaxMemType42(long maxMemType42)
	{
		this.maxMemType42 = maxMemType42;
	}
}
