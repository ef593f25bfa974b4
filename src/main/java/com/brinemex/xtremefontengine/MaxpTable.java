/*
 * Mutable record of fifteen values: a glyph count, a float version and thirteen maximum counts.
 * Each field has one getter and one setter that store and return the value with no range check, so
 * negative or oversized values are kept as given. The fields are package-private, so code in this
 * package may also read or write them directly. Every field reads 0 until its setter runs.
 */
package com.brinemex.xtremefontengine;

final class MaxpTable {

	int maxZones;
	int numOfGlyphs;
	/**
	 * The only non-integer field. A version such as 1.5 is kept exactly, but a value with no exact
	 * binary form, like 0.1, is rounded to the nearest float.
	 */
	float version;
	int maxCompositePoints;
	int maxInstructionDefs;
	int maxCompositeContours;
	int maxPoints;
	int maxContours;
	int maxComponentElements;
	int maxSizeOfInstructions;
	int maxStorage;
	int maxTwilightPoints;
	int maxFunctionDefs;
	int maxComponentDepth;
	int maxStackElements;


	public int getMaxZones()
	{
		return maxZones;
	}

	public int getNumOfGlyphs()
	{
		return numOfGlyphs;
	}

	/**
	 * Returns the float as stored, so comparing versions with == works only for values that a
	 * float represents exactly.
	 */
	public float getVersion()
	{
		return version;
	}

	public int getMaxCompositePoints()
	{
		return maxCompositePoints;
	}

	public int getMaxInstructionDefs()
	{
		return maxInstructionDefs;
	}

	public int getMaxCompositeContours()
	{
		return maxCompositeContours;
	}

	public int getMaxPoints()
	{
		return maxPoints;
	}

	public int getMaxContours()
	{
		return maxContours;
	}

	public int getMaxComponentElements()
	{
		return maxComponentElements;
	}

	public int getMaxSizeOfInstructions()
	{
		return maxSizeOfInstructions;
	}

	public int getMaxStorage()
	{
		return maxStorage;
	}

	public int getMaxTwilightPoints()
	{
		return maxTwilightPoints;
	}

	public int getMaxFunctionDefs()
	{
		return maxFunctionDefs;
	}

	public int getMaxComponentDepth()
	{
		return maxComponentDepth;
	}

	public int getMaxStackElements()
	{
		return maxStackElements;
	}

	/**
	 * Setters return nothing and never validate, so calling one twice simply overwrites the
	 * earlier value.
	 */
	public void setMaxZones(int maxZones)
	{
		this.maxZones = maxZones;
	}

	public void setNumOfGlyphs(int numOfGlyphs)
	{
		this.numOfGlyphs = numOfGlyphs;
	}

	public void setVersion(float version)
	{
		this.version = version;
	}

	public void setMaxCompositePoints(int maxCompositePoints)
	{
		this.maxCompositePoints = maxCompositePoints;
	}

	public void setMaxInstructionDefs(int maxInstructionDefs)
	{
		this.maxInstructionDefs = maxInstructionDefs;
	}

	public void setMaxCompositeContours(int maxCompositeContours)
	{
		this.maxCompositeContours = maxCompositeContours;
	}

	public void setMaxPoints(int maxPoints)
	{
		this.maxPoints = maxPoints;
	}

	public void setMaxContours(int maxContours)
	{
		this.maxContours = maxContours;
	}

	public void setMaxComponentElements(int maxComponentElements)
	{
		this.maxComponentElements = maxComponentElements;
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
	{
		this.maxSizeOfInstructions = maxSizeOfInstructions;
	}

	public void setMaxStorage(int maxStorage)
	{
		this.maxStorage = maxStorage;
	}

	public void setMaxTwilightPoints(int maxTwilightPoints)
	{
		this.maxTwilightPoints = maxTwilightPoints;
	}

	public void setMaxFunctionDefs(int maxFunctionDefs)
	{
		this.maxFunctionDefs = maxFunctionDefs;
	}

	public void setMaxComponentDepth(int maxComponentDepth)
	{
		this.maxComponentDepth = maxComponentDepth;
	}

	public void setMaxStackElements(int maxStackElements)
	{
		this.maxStackElements = maxStackElements;
	}
}
