package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HdmxTable {
    /**
     * @uml.property name="deviceRecords"
     */
    List<InlineImageData> deviceRecords = new LinkedList<InlineImageData>();
    /**
     * @uml.property name="version"
     */
    int version;
    /**
     * @uml.property name="numOfDeviceRecords"
     */
    short numOfDeviceRecords;
    /**
     * @uml.property name="sizeOfDeviceRecord"
     */
    int sizeOfDeviceRecord;

    public HdmxTable() {}

    /**
     * Gets the sizeOfDeviceRecord.
     * 
     * @return sizeOfDeviceRecord
     * @uml.property name="sizeOfDeviceRecord"
     */
    public int getSizeOfDeviceRecord() {
        return sizeOfDeviceRecord;
    }

    /**
     * Gets the deviceRecords.
     * <p>
     * Adding a new entry to this typed list will not be reflected in the
     * <code>numOfDeviceRecords</code> attribute.
     * <code>numOfDeviceRecords</code> must be separately set.
     * </p>
     * 
     * @return deviceRecords
     * @uml.property name="deviceRecords"
     */
    public List<InlineImageData> getDeviceRecords() {
        return deviceRecords;
    }

    /**
     * Sets the numOfDeviceRecords.
     * 
     * @param numOfDeviceRecords
     *            The numOfDeviceRecords to set
     * @uml.property name="numOfDeviceRecords"
     */
    public void setNumOfDeviceRecords(short numOfDeviceRecords) {
        this.numOfDeviceRecords = numOfDeviceRecords;
    }

    /**
     * Sets the deviceRecords.
     * <p>
     * <code>numOfDeviceRecords</code> must be separately set.
     * </p>
     * 
     * @param deviceRecords
     *            The deviceRecords to set
     * @uml.property name="deviceRecords"
     */
    public void setDeviceRecords(List<InlineImageData> deviceRecords) {
        this.deviceRecords = deviceRecords;
    }

    /**
     * Gets the numOfDeviceRecords.
     * 
     * @return numOfDeviceRecords
     * @uml.property name="numOfDeviceRecords"
     */
    public short getNumOfDeviceRecords() {
        return numOfDeviceRecords;
    }

    /**
     * Sets the version.
     * 
     * @param version
     *            The version to set
     * @uml.property name="version"
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Gets the version.
     * 
     * @return version
     * @uml.property name="version"
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets the sizeOfDeviceRecord.
     * 
     * @param sizeOfDeviceRecord
     *            The sizeOfDeviceRecord to set
     * @uml.property name="sizeOfDeviceRecord"
     */
    public void setSizeOfDeviceRecord(int sizeOfDeviceRecord) {
        this.sizeOfDeviceRecord = sizeOfDeviceRecord;
    }
}
