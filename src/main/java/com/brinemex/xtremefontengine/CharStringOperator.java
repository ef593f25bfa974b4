/*
 * Keeps a fixed registry of charstring operators, each pairing a CharStringOperatorKey with a name
 * string, built once by the static block and read through the two getOperator lookups. register
 * creates each instance and stores it in two LinkedHashMaps, one indexed by key and one by name,
 * so both lookups hand back the same object. Equality and hashing use only the key, so the name
 * plays no part when operators are compared or used as map keys.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

class CharStringOperator {

	/**
	 * Within this class only the private constructor sets it, through setName.
	 */
	String name = null;
	
	/**
	 * @return Returns the key.
	 */
	public CharStringOperatorKey getKey() {
		return key;
	}
	
	/**
	 * @param key The key to set.
	 */
	private void setKey(CharStringOperatorKey key) {
		this.key = key;
	}
	
	CharStringOperatorKey key = null ;
	
	
	/**
	 * Returns null when no operator was registered under an equal key; key equality is decided by
	 * CharStringOperatorKey's own equals and hashCode.
	 */
	public static CharStringOperator getOperator (CharStringOperatorKey operatorKey)
	{
		return operatorsByKey.get(operatorKey);
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param operatorName The name to set.
	 */
	private void setName(String operatorName) {
		name = operatorName;
	}

	/**
	 * Private, so instances come only from register in the static block and callers obtain them
	 * through getOperator.
	 */
	private CharStringOperator (CharStringOperatorKey operatorKey, String operatorName)
	{
		setKey(operatorKey);
		setName(operatorName);
	}
	
	/**
	 * Both maps are filled only by register. They must stay declared above the static block: Java
	 * runs static initializers in source order, so below it the maps would still be null when
	 * register is called.
	 */
	private static Map<CharStringOperatorKey, CharStringOperator> operatorsByKey = new LinkedHashMap<CharStringOperatorKey, CharStringOperator>();
	/**
	 * Name index of the same instances; if two registrations share a name, the later one replaces
	 * the earlier here while both remain in operatorsByKey.
	 */
	private static Map<String, CharStringOperator> operatorsByName = new LinkedHashMap<String, CharStringOperator>();

	/**
	 * Returns null for a name that was never registered.
	 */
	public static CharStringOperator getOperator (String operatorName)
	{
		return operatorsByName.get(operatorName);
	}
	
	/**
	 * Putting the one instance into both maps keeps the key and name lookups in agreement; a
	 * repeated key replaces the earlier entry in operatorsByKey.
	 */
	private static void register (CharStringOperatorKey operatorKey, String operatorName)
	{
		CharStringOperator operator = new CharStringOperator(operatorKey, operatorName);
		
		operatorsByKey.put(operatorKey, operator);
		operatorsByName.put(operatorName, operator);
	}	

	/**
	 * Returns the string representation of this object
	 */
	public String toString()
	{
		// Prints the registered name, not the key.
		return getName();
	}

	/**
	 * Returns a hash code for this object
	 */
	public int hashCode ()
	{
		// Consistent with equals: both depend only on the key, so two operators with equal keys
		// hash alike whatever their names.
		return getKey().hashCode();
	}

	/**
	 * Compares CharStringOperator object with this CharStringOperator object
	 */
	public boolean equals (Object object)
	{
		// Any other type, and null, for which instanceof is false, compares unequal.
		if (object instanceof CharStringOperator)
		{
			CharStringOperator other = (CharStringOperator)object;
			return getKey().equals (other.getKey());
		}
		else
		{
			return false;
		}
	}

	/**
	 * Runs once when the class is initialized, so both maps are full before any getOperator call
	 * can return. Keys are built from one number or from two, and the LinkedHashMaps keep them in
	 * this registration order.
	 */
	static
	{
		register (new CharStringOperatorKey (0), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (1), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 0), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (2), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (3), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (4), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 1), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 2), "");

		register (new CharStringOperatorKey (12, 3), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 4), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 5), "");
		register (new CharStringOperatorKey (12, 6), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 7), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (13), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (5), "");
		register (new CharStringOperatorKey (12, 8), FormatterClosedException_.M(""));

		register (new CharStringOperatorKey (14), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (15), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (16), "");
		register (new CharStringOperatorKey (17), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (18), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 20), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 21), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 22), WeakIdentityTable.M(""));

		register (new CharStringOperatorKey (12, 23), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 30), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 31), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 32), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 33), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 34), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 35), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 36), WeakIdentityTable.M(""));

		register (new CharStringOperatorKey (12, 37), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 38), "");
		register (new CharStringOperatorKey (6), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (7), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (8), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (9), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 9), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 10), FormatterClosedException_.M(""));

		register (new CharStringOperatorKey (12, 11), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (10), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (11), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 12), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 13), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 14), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 15), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (12, 16), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (12, 17), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (19), FormatterClosedException_.M(""));
		register (new CharStringOperatorKey (20), WeakIdentityTable.M(""));
		register (new CharStringOperatorKey (21), FormatterClosedException_.M(""));
	}
}
