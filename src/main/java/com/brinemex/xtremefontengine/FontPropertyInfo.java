package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang._String;

public class FontPropertyInfo
{
	public String propertyName;	//This will store the Name of the property
	public Class<?> propertyType;	//This will store the class of the propertyValue
	public Object propertyValue;	//This will store the value of the property. Data type varies for each property.
	public String propertyDescription;
	
	/**
	 * This Method is used to get the name of the property, that is used to get the current details.
	 * @return String propertyName
	 */
	public String getPropertyName()
	{
		return propertyName;
	}

	/**
	 * This Method is used to get the object that contains the current value of the property.
	 * The schema of the object depends on the type of property that is being queried.
	 * @return The propertyValue of the requested property is returned.
	 */	
	public Object getPropertyValue()
	{
		return propertyValue;
	}
	
	void setPropertyDescription(String propertyDescription) {
		this.propertyDescription = propertyDescription;
	}

	public String getPropertyDescription() {
		return propertyDescription;
	}

	void setPropertyName(String name)
	{
		this.propertyName = name;
	}
	
	void setPropertyType(final Class<?> propertyType)
	{
		this.propertyType = propertyType;
	}
	
	void setPropertyValue(Object value)
	{
		propertyValue = value;
	}

	public String toString()
	{
		return  _String.M("") +  propertyName + FontPropertyInfo.decodeString("") + propertyType + _String.M("") +  propertyValue + FontPropertyInfo.decodeString("") + propertyDescription;
	}

	public Class<?> getPropertyType() {
		return propertyType;
	}

	// Decodes from the last character backwards, alternating between two XOR keys
    public static String decodeString(String encoded) {
		int i, j, k;
		j = (2 ^ 5) << 3 ^ (3 ^ 5);
		k = encoded.length();
		char out[] = new char[k];
		k = (2 ^ 5) << 3 ^ 5;
		i = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
		for(int ctr=out.length-1; ctr>=0;) {
			out[ctr] = (char)(encoded.charAt(ctr) ^ k);
			ctr--;
			if(ctr<0)
				break;
			out[ctr] = (char)(encoded.charAt(ctr) ^ i);
			ctr--;
		}
		return new String(out);
	}

    static String M(String s) { return s; }

    static String unscramble(String s) { return s; }

    static String decode(String s) { return s; }

    public FontPropertyInfo( String name , Class<?> type , Object value , String propertyDescription )
	{
		propertyName = name;
		propertyType = type;
		propertyValue = value;
		this.propertyDescription = propertyDescription;
	}
}
