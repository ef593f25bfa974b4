/*
 * Holds one composite character as mutable data: a list of CompositePart pieces plus a number, a
 * name and an integer value, reachable through public fields or accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class AfmCompositeChar {

	/**
	 * Starts as an empty list, so getPCC returns null only after setPCC or a direct field write
	 * stores null.
	 */
	public LinkedList<CompositePart> PCC = new LinkedList<CompositePart>();
	public int Number;
	public String Name;
	public int ValueOfComposite;

	public AfmCompositeChar() {}
	
	public void setPCC(LinkedList<CompositePart> pcc) {
		this.PCC=pcc;
	}
	
	public LinkedList<CompositePart> getPCC() {
		return PCC;
	}
	
	public void setNumber(int n) {
		this.Number=n;
	}
	
	public int getNumber() {
		return Number;
	}
	
	
	public void setName(String str) {
		this.Name=str;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setValueOfComposite(int i) {
		this.ValueOfComposite=i;
	}
	
	public int getValueOfComposite() {
		return ValueOfComposite;
	}
	
}
