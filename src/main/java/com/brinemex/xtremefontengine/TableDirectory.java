/*
 * Holds an sfnt table directory header and its list of table entries as mutable fields; the list
 * starts empty and is passed by reference through its getter and setter.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class TableDirectory {
    float sfntVersion;
    int numTables;
    /**
     * Nothing here derives these from numTables; by the sfnt definition, searchRange is 16 times
     * the largest power of two not above numTables, entrySelector is that power's base-2 log, and
     * rangeShift is numTables*16 minus searchRange, so 10 tables give 128, 3 and 32.
     */
    int searchRange;
    int entrySelector;
    int rangeShift;
    LinkedList<TableEntry> tableEntries = new LinkedList<TableEntry>();

    public int getEntrySelector() {
        return entrySelector;
    }

    public void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }

    public int getRangeShift() {
        return rangeShift;
    }

    public void setTableEntries(LinkedList<TableEntry> tableEntries) {
        this.tableEntries = tableEntries;
    }

    public int getNumTables() {
        return numTables;
    }

    public void setNumTables(int numTables) {
        this.numTables = numTables;
    }

    public void setEntrySelector(int entrySelector) {
        this.entrySelector = entrySelector;
    }

    public void setRangeShift(int rangeShift) {
        this.rangeShift = rangeShift;
    }

    public LinkedList<TableEntry> getTableEntries() {
        return tableEntries;
    }

    public float getSfntVersion() {
        return sfntVersion;
    }

    public void setSfntVersion(float sfntVersion) {
        this.sfntVersion = sfntVersion;
    }

    public int getSearchRange() {
        return searchRange;
    }

    public TableDirectory() {
    }


}
