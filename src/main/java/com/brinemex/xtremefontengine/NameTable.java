/*
 * Holds a name table's format, record count and offset alongside a list of NameRecord objects,
 * which starts empty and is shared by reference through getNameRecords and setNameRecords.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class NameTable {
    int format;
    /**
     * Set independently of nameRecords, so it need not equal the list's size.
     */
    int numOfNameRecords;
    int offset;
    LinkedList<NameRecord> nameRecords = new LinkedList<NameRecord>();

    public int getFormat() {
        return format;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setNumOfNameRecords(int numOfNameRecords) {
        this.numOfNameRecords = numOfNameRecords;
    }

    public NameTable(){
    }

    public int getNumOfNameRecords() {
        return numOfNameRecords;
    }

    public void setNameRecords(LinkedList<NameRecord> nameRecords) {
        this.nameRecords = nameRecords;
    }

    public int getOffset() {
        return offset;
    }

    public LinkedList<NameRecord> getNameRecords(){
        return nameRecords;
    }

    public void setFormat(int format) {
        this.format = format;
    }
}
