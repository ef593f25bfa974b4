package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFM {

	public boolean isBaseFont();
	public String getEncodingScheme();
	public int getMappingScheme();
	public String getFullName();
	public String getFontName();
	public String getWeight();
	public int[] getFontBBox();
	public Double getItalicAngle();


	// This gives Characters
	public int getCharacters();

	// This gives CharIndex
	public int getCharIndex (String charName);

	// This gives CharName
	public String getCharName(String argType);

	public String getCharName(int index);

	// This gives the notice 
	public String getNotice();

	// This gives the  CharBounding
	public int[] getCharBounding(String charName);

	// This gives IsFixedPitch
	public boolean isFixedPitch();

	// This gives IsFixedVertical
	public boolean isFixedV();

	// This gives Character Width
	public int[] getCharWidth(String charName, int index);

	// This gives FamilyName
	public String getFamilyName();

	// This gives VVector
	public int[] getVVector();

	// This gives WeightVector
	public int[] getWeightVector();

	// Gives the value for StdVW
	public int getStdVW();

	// Gives the value for stdHW
	public int getStdHW();

	// Gives the values for CapHeight as float
	public float getCapHeight();

	// Gives the values for XHeigth  as float
	public float getXHeight();

	// Gives the values for Descender as float
	public float getDescender();

	// Gives the values for Ascender as float
	public float getAscender();

	//Gives the value for EscChar
	public int getEscChar();

	//This gives the version 
	public String getVersion();
	public int getUnderlineThickness();
	public int getUnderlinePosition();
	// integers for Direction
	public int getDirection();

	//This gives the String for Character sets
	public String getCharacterSet();



	//This gives BlendAxisTypes
	public String[] getBlendAxisTypes();


	//This gives BlendDesignMap
	public LinkedList<String> getBlendDesignMap();


	//This gives BlendDesignPositions
	public String[] getBlendDesignPositions();


	//This gives TrackKernData
	LinkedList<Double> getTrackKernData();
	String[] getCompositeData(String charName);

	public LinkedList<LinkedList<String>> getKernPairValue(String firstName, String secondName);

	public int getCharWidth_W1X(String charName);

	public int getCharWidth_W1Y(String charName);

	public int getCharWidth_W0X(String charName);
	
	public int getCharWidth_W0Y(String charName);
	
	public int getCharWidth_WX(String charName);
	
	public int getCharWidth_WY(String charName);
	
	public int[] getVVector(String charName);
	
	public int[] getCharWidth();
	
	public int[] getCharWidth_W(String charName);
	
	public int[] getCharWidth_W0(String charName);
	
	public int[] getCharWidth_W1(String charName);
}
