package com.brinemex.xtremefontengine;

final class FontHeaderTable {

	float version;
	float fontRevision;
	long checkSumAdjustment;
	long magicNumber;
	int flags;
	int unitsPerEm;
	int[] created = new int[8];
	int[] modified = new int[8];
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	int macStyle;
	int lowestRecPPEM;
	short fontDirectionHint;
	short indexToLocFormat;
	short glyphDataFormat;

	/**
	 * @return the xMin
	 */
	public short getxMin() {
		return xMin;
	}
	/**
	 * @param checkSumAdjustment the checkSumAdjustment to set
	 */
	public void setCheckSumAdjustment(long checkSumAdjustment) {
		this.checkSumAdjustment = checkSumAdjustment;
	}
	/**
	 * @param magicNumber the magicNumber to set
	 */
	public void setMagicNumber(long magicNumber) {
		this.magicNumber = magicNumber;
	}
	/**
	 * @param flags the flags to set
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}
	/**
	 * @param unitsPerEm the unitsPerEm to set
	 */
	public void setUnitsPerEm(int unitsPerEm) {
		this.unitsPerEm = unitsPerEm;
	}
	/**
	 * @return the yMax
	 */
	public short getyMax() {
		return yMax;
	}
	/**
	 * @return the xMax
	 */
	public short getxMax() {
		return xMax;
	}
	/**
	 * @return the lowestRecPPEM
	 */
	public int getLowestRecPPEM() {
		return lowestRecPPEM;
	}
	/**
	 * @return the indexToLocFormat
	 */
	public short getIndexToLocFormat() {
		return indexToLocFormat;
	}
	/**
	 * @return the glyphDataFormat
	 */
	public short getGlyphDataFormat() {
		return glyphDataFormat;
	}
	/**
	 * @param xMax the xMax to set
	 */
	public void setxMax(short xMax) {
		this.xMax = xMax;
	}
	/**
	 * @param lowestRecPPEM the lowestRecPPEM to set
	 */
	public void setLowestRecPPEM(int lowestRecPPEM) {
		this.lowestRecPPEM = lowestRecPPEM;
	}
	/**
	 * @param indexToLocFormat the indexToLocFormat to set
	 */
	public void setIndexToLocFormat(short indexToLocFormat) {
		this.indexToLocFormat = indexToLocFormat;
	}
	/**
	 * @return the yMin
	 */
	public short getyMin() {
		return yMin;
	}
	/**
	 * @param xMin the xMin to set
	 */
	public void setxMin(short xMin) {
		this.xMin = xMin;
	}
	/**
	 * @param fontDirectionHint the fontDirectionHint to set
	 */
	public void setFontDirectionHint(short fontDirectionHint) {
		this.fontDirectionHint = fontDirectionHint;
	}
	/**
	 * @param fontRevision the fontRevision to set
	 */
	public void setFontRevision(float fontRevision) {
		this.fontRevision = fontRevision;
	}
	/**
	 * @return the checkSumAdjustment
	 */
	public long getCheckSumAdjustment() {
		return checkSumAdjustment;
	}
	/**
	 * @param yMin the yMin to set
	 */
	public void setyMin(short yMin) {
		this.yMin = yMin;
	}
	/**
	 * @return the magicNumber
	 */
	public long getMagicNumber() {
		return magicNumber;
	}
	/**
	 * @param yMax the yMax to set
	 */
	public void setyMax(short yMax) {
		this.yMax = yMax;
	}
	/**
	 * @param glyphDataFormat the glyphDataFormat to set
	 */
	public void setGlyphDataFormat(short glyphDataFormat) {
		this.glyphDataFormat = glyphDataFormat;
	}
	/**
	 * @param modified the modified to set
	 */
	public void setModified(int[] modified) {
		this.modified = modified;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(float version) {
		this.version = version;
	}
	/**
	 * @return the fontRevision
	 */
	public float getFontRevision() {
		return fontRevision;
	}
	/**
	 * @return the unitsPerEm
	 */
	public int getUnitsPerEm() {
		return unitsPerEm;
	}
	/**
	 * @return the modified
	 */
	public int[] getModified() {
		return modified;
	}
	/**
	 * @return the version
	 */
	public float getVersion() {
		return version;
	}
	/**
	 * @return the fontDirectionHint
	 */
	public short getFontDirectionHint() {
		return fontDirectionHint;
	}
	/**
	 * @return the created
	 */
	public int[] getCreated() {
		return created;
	}
	/**
	 * @param created the created to set
	 */
	public void setCreated(int[] created) {
		this.created = created;
	}
	/**
	 * @return the flags
	 */
	public int getFlags() {
		return flags;
	}
	/**
	 * @param macStyle the macStyle to set
	 */
	public void setMacStyle(int macStyle) {
		this.macStyle = macStyle;
	}
	/**
	 * @return the macStyle
	 */
	public int getMacStyle() {
		return macStyle;
	}
}
