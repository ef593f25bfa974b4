package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import net.sf.retrotranslator.runtime.java.lang.Enum_;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

public final class FontType extends Enum_<FontType>
{
	//Types of fonts supported by the XtremeFontEngine
	public static final FontType TrueType   =	new FontType("TrueType", 0);	/*!< A single TrueType font */
	public static final FontType TrueTypeCollection  =	new FontType(AbstractCollection.M(""), 1);	/*!< Collection of TrueType fonts */
	public static final FontType Type1      =	new FontType("Type1", 2);		/*!< PostScript(TM) Type 1 font */
	public static final FontType CFF        =	new FontType(IllegalFormatException_.M(""), 3);			/*!< OpenType font with PostScript(TM) outlines (.otf) */
	private static final FontType valuesArray[];
	static Class valueClass;

	static 
	{
		valuesArray = (new FontType[] {
			TrueType, TrueTypeCollection, Type1, CFF
		});
	}

	/**
	 * Returns an array containing the constants of this enum type, in the order they are declared.
	 * @return An array containing the constants of this enum type, in the order they are declared.
	 * @throws CloneNotSupportedException 
	 */
	public static FontType[] values() throws CloneNotSupportedException
	{
		return (FontType[])valuesArray.clone();
	}

	/**
	 * Returns the enum constant of this type with the specified name.
	 * @param name The name of the constant to return.
	 * @return The enum constant of this type with the specified name
	 */
	public static FontType valueOf(String name)
	{
		Class class1 = valueClass;
		if(class1 == null)
			valueClass = class1 = (new FontType[0]).getClass().getComponentType();
		return (FontType)Enum_.valueOf(class1, name);
	}

	private FontType(String s, int i)
	{
		super(s, i);
	}
}
