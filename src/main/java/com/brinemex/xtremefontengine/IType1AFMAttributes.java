package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFMAttributes {

	//Returns CharacterSet as specified by CharacterSet attribute in AFM for Type 1 and CFF fonts
	public String getCharacterSet();

	//Returns Ascender as specified by Ascender attribute in AFM for Type 1 and CFF fonts
	public float getAscender();

	//Returns Descender as specified by Descender attribute in AFM for Type 1 and CFF fonts
	public float getDescender();

	//Returns BlendDesignPositions as specified by BlendDesignPositions attribute in AFM for Type 1 and CFF fonts
	public String[] getBlendDesignPositions();

	//Returns BlendDesignMap as specified by BlendDesignMap attribute in AFM for Type 1 and CFF fonts
	public LinkedList<String> getBlendDesignMap();

	//Returns BlendAxisTypes as specified by BlendAxisTypes attribute in AFM for Type 1 and CFF fonts
	public String[] getBlendAxisTypes();

	//Returns Direction as specified by Direction attribute in AFM for Type 1 and CFF fonts
	public int getDirection();

	//Returns EscChar as specified by EscChar attribute in AFM for Type 1 and CFF fonts
	public int getEscChar();

	//Returns StdHW as specified by StdHW attribute in AFM for Type 1 and CFF fonts
	public int getStdHW();

	//Returns StdVW as specified by StdVW attribute in AFM for Type 1 and CFF fonts
	public int getStdVW();

	//Returns IsFixedPitch as specified by IsFixedPitch attribute in AFM for Type 1 and CFF fonts
	public boolean isFixedPitch();

	//Returns IsFixedV as specified by IsFixedV attribute in AFM for Type 1 and CFF fonts
	public boolean isFixedV();

	//Returns Notice as specified by Notice attribute in AFM for Type 1 and CFF fonts
	public String getNotice();

	//Returns VVector as specified by VVector attribute in AFM for Type 1 and CFF fonts
	public int[] getVVector();

	//Returns WeightVector as specified by WeightVector attribute in AFM for Type 1 and CFF fonts
	public int[] getWeightVector();

	//Returns FamilyName as specified by FamilyName attribute in AFM for Type 1 and CFF fonts
	public String getFamilyName();

	//Returns Characters as specified by Characters attribute in AFM for Type 1 and CFF fonts
	public int getCharacters();

	//Returns ItalicAngle as specified by ItalicAngle attribute in AFM for Type 1 and CFF fonts
	public Double getItalicAngle();

	//Returns FontBBox as specified by FontBBox attribute in AFM for Type 1 and CFF fonts
	public int[] getFontBBox();

	//Returns FontName as specified by FontName attribute in AFM for Type 1 and CFF fonts
	public String getFontName();

	//Returns Weight as specified by Weight attribute in AFM for Type 1 and CFF fonts
	public String getWeight();

	//Returns Version as specified by Version attribute in AFM for Type 1 and CFF fonts
	public String getVersion();

	//Returns UnderlinePosition as specified by UnderlinePosition attribute in AFM for Type 1 and CFF fonts
	public int getUnderlinePosition();

	//Returns UnderlineThickness as specified by UnderlineThickness attribute in AFM for Type 1 and CFF fonts
	public int getUnderlineThickness();

	//Returns FullName as specified by FullName attribute in AFM for Type 1 and CFF fonts
	public String getFullName();

	//Returns CapHeight as specified by CapHeight attribute in AFM for Type 1 and CFF fonts
	public float getCapHeight();

	//Returns XHeight as specified by XHeight attribute in AFM for Type 1 and CFF fonts
	public float getXHeight();

	//Returns EncodingScheme as specified by EncodingScheme attribute in AFM for Type 1 and CFF fonts
	public String getEncodingScheme();

	//Returns MappingScheme as specified by MappingScheme attribute in AFM for Type 1 and CFF fonts
	public int getMappingScheme();

	//Returns IsBaseFont as specified by IsBaseFont attribute in AFM for Type 1 and CFF fonts
	public boolean isBaseFont();

	//Returns the character widths for Type 1 and CFF fonts
	public int[] getCharWidth();

}
