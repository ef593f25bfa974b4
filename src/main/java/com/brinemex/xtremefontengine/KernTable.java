package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable {
    /**
     * @uml.property name="numOfKerningPairs"
     */
    int numOfKerningPairs;
    /**
     * @uml.property name="searchRange"
     */
    int searchRange;
    /**
     * @uml.property name="entrySelector"
     */
    int entrySelector;
    /**
     * @uml.property name="rangeShift"
     */
    int rangeShift;
    /**
     * @uml.property name="kernPairValues"
     */
    List<KernPair> kernPairValues = new LinkedList<KernPair>();

    /**
     * Gets the kernPairValues.
     * <p>
     * Adding a new entry to this typed list will not be reflected in the
     * <code>numOfKerningPairs</code> attribute.
     * <code>numOfKerningPairs</code> must be separately set.
     * </p>
     * 
     * @return kernPairValues
     * @uml.property name="kernPairValues"
     */
    public List<KernPair> getKernPairValues() {
        return kernPairValues;
    }

    /**
     * Gets the numOfKerningPairs.
     * 
     * @return numOfKerningPairs
     * @uml.property name="numOfKerningPairs"
     */
    public int getNumOfKerningPairs() {
        return numOfKerningPairs;
    }

    /**
     * Gets the searchRange.
     * 
     * @return searchRange
     * @uml.property name="searchRange"
     */
    public int getSearchRange() {
        return searchRange;
    }

    public KernTable() {}

    /**
     * Sets the numOfKerningPairs.
     * 
     * @param numOfKerningPairs
     *            The numOfKerningPairs to set
     * @uml.property name="numOfKerningPairs"
     */
    public void setNumOfKerningPairs(int numOfKerningPairs) {
        this.numOfKerningPairs = numOfKerningPairs;
    }

    /**
     * Sets the rangeShift.
     * 
     * @param rangeShift
     *            The rangeShift to set
     * @uml.property name="rangeShift"
     */
    public void setRangeShift(int rangeShift) {
        this.rangeShift = rangeShift;
    }

    /**
     * Sets the searchRange.
     * 
     * @param searchRange
     *            The searchRange to set
     * @uml.property name="searchRange"
     */
    public void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }

    /**
     * Sets the kernPairValues.
     * <p>
     * <code>numOfKerningPairs</code> must be separately set.
     * <code>searchRange</code>, <code>entrySelector</code> and
     * <code>rangeShift</code> must also be separately set.
     * </p>
     * 
     * @param kernPairValues
     *            The kernPairValues to set
     * @uml.property name="kernPairValues"
     */
    public void setKernPairValues(List<KernPair> kernPairValues) {
        this.kernPairValues = kernPairValues;
    }

    /**
     * Gets the entrySelector.
     * 
     * @return entrySelector
     * @uml.property name="entrySelector"
     */
    public int getEntrySelector() {
        return entrySelector;
    }

    /**
     * Gets the rangeShift.
     * 
     * @return rangeShift
     * @uml.property name="rangeShift"
     */
    public int getRangeShift() {
        return rangeShift;
    }

    /**
     * Sets the entrySelector.
     * 
     * @param entrySelector
     *            The entrySelector to set
     * @uml.property name="entrySelector"
     */
    public void setEntrySelector(int entrySelector) {
        this.entrySelector = entrySelector;
    }

}
