/*
 * Groups the cmap header values with a list of subtables; the list starts empty and can be filled
 * through the live reference getEncodingTables returns, or replaced whole by setEncodingTables.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapTable {
    List<CmapSubtable> encodingTables = new LinkedList<CmapSubtable>();
    int version;
    /**
     * Stored apart from the list, so it need not match encodingTables.size().
     */
    int numOfEncodingTables;

    public CmapTable() {
    }

    public void setNumOfEncodingTables(int numTables){
        this.numOfEncodingTables = numTables;
    }

    public int getNumOfEncodingTables() {
        return numOfEncodingTables;
    }

    public void setVersion(int version){
        this.version = version;
    }

    public List<CmapSubtable> getEncodingTables() {
        return encodingTables;
    }

    public void setEncodingTables(List<CmapSubtable> tables) {
        this.encodingTables = tables;
    }

    public int getVersion() {
        return version;
    }
}
