/*
 * Holds a version, a declared subtable count and a list of SubTableHeader objects. The count and
 * the list are set separately, so nothing here keeps numOfSubTables equal to the list size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

/** Class to hold data pertaining to a font's 'kern' table.
 */
final class KernTable2 {

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	int version;
	int numOfSubTables;
	
	public int getNumOfSubTables() {
		return numOfSubTables;
	}
	public void setNumOfSubTables(int numOfSubTables) {
		this.numOfSubTables = numOfSubTables;
	}
	/**
	 * Starts as an empty LinkedList. The getter hands out this live list, so callers that append
	 * to it change the table.
	 */
	List<SubTableHeader> kernSubTables = new LinkedList<SubTableHeader>();
	public List<SubTableHeader> getKernSubTables() {
		return kernSubTables;
	}
	public void setKernSubTables(List<SubTableHeader> kernSubTables) {
		this.kernSubTables = kernSubTables;
	}
	
}
