/*
 * Wraps a short array of control values, set and returned by reference through its accessors.
 */
package com.brinemex.xtremefontengine;

final class CvtTable {

	short[] controlValues;

	CvtTable(){}

	public void setControlValues(short[] controlValues) {
		this.controlValues = controlValues;
	}

	public short[] getControlValues() {
		return controlValues;
	}

}
