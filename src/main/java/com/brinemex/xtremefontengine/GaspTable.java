/*
 * Holds a version, a range count and a list of GaspRange items; the count is set on its own and
 * never derived from the list.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class GaspTable {
	int version, numRanges;
	/**
	 * Starts as an empty list; setGaspRange swaps in the caller's list reference without copying
	 * it.
	 */
	List<GaspRange> gaspRange = new LinkedList<GaspRange>();

	public int getNumRanges() {
		return numRanges;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public List<GaspRange> getGaspRange() {
		return gaspRange;
	}

	public GaspTable() {

	}

	public int getVersion() {
		return version;
	}

	public void setGaspRange(List<GaspRange> gaspRange) {
		this.gaspRange = gaspRange;
	}

	public void setNumRanges(int numRanges) {
		this.numRanges = numRanges;
	}

}
