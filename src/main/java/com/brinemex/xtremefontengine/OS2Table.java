package com.brinemex.xtremefontengine;

final class OS2Table {
    /**
     * @uml.property name="version"
     */
    int version;
    /**
     * @uml.property name="avgCharWidth"
     */
    short avgCharWidth;
    /**
     * @uml.property name="weightClass"
     */
    int weightClass;
    /**
     * @uml.property name="widthClass"
     */
    int widthClass;
    /**
     * @uml.property name="type"
     */
    short type;
    /**
     * @uml.property name="subscriptXSize"
     */
    short subscriptXSize;
    /**
     * @uml.property name="subscriptYSize"
     */
    short subscriptYSize;
    /**
     * @uml.property name="subscriptXOffset"
     */
    short subscriptXOffset;
    /**
     * @uml.property name="subscriptYOffset"
     */
    short subscriptYOffset;
    /**
     * @uml.property name="superscriptXSize"
     */
    short superscriptXSize;
    /**
     * @uml.property name="superscriptYSize"
     */
    short superscriptYSize;
    /**
     * @uml.property name="superscriptXOffset"
     */
    short superscriptXOffset;
    /**
     * @uml.property name="superscriptYOffset"
     */
    short superscriptYOffset;
    /**
     * @uml.property name="strikeoutSize"
     */
    short strikeoutSize;
    /**
     * @uml.property name="strikeoutPosition"
     */
    short strikeoutPosition;
    /**
     * @uml.property name="familyClass"
     */
    short familyClass;
    /**
     * @uml.property name="panose"
     */
    int panose[] = new int[10];
    /**
     * @uml.property name="unicodeRange1"
     */
    long unicodeRange1;
    /**
     * @uml.property name="unicodeRange2"
     */
    long unicodeRange2;
    /**
     * @uml.property name="unicodeRange3"
     */
    long unicodeRange3;
    /**
     * @uml.property name="unicodeRange4"
     */
    long unicodeRange4;
    /**
     * @uml.property name="vendID"
     */
    char vendID[];
    /**
     * @uml.property name="selection"
     */
    int selection;
    /**
     * @uml.property name="firstCharIndex"
     */
    int firstCharIndex;
    /**
     * @uml.property name="lastCharIndex"
     */
    int lastCharIndex;
    /**
     * @uml.property name="typoAscender"
     */
    int typoAscender;
    /**
     * @uml.property name="typoDescender"
     */
    int typoDescender;
    /**
     * @uml.property name="typoLineGap"
     */
    int typoLineGap;
    /**
     * @uml.property name="winAscent"
     */
    int winAscent;
    /**
     * @uml.property name="winDescent"
     */
    int winDescent;
    /**
     * @uml.property name="codePageRange1"
     */
    long codePageRange1;
    /**
     * @uml.property name="codePageRange2"
     */
    long codePageRange2;

    /**
     * Gets the vendID.
     * 
     * @return vendID
     * @uml.property name="vendID"
     */
    public char[] getVendID() {
        return vendID;
    }

    /**
     * Sets the typoDescender.
     * 
     * @param typoDescender
     *            The typoDescender to set
     * @uml.property name="typoDescender"
     */
    public void setTypoDescender(int typoDescender) {
        this.typoDescender = typoDescender;
    }

    /**
     * Gets the strikeoutSize.
     * 
     * @return strikeoutSize
     * @uml.property name="strikeoutSize"
     */
    public short getStrikeoutSize() {
        return strikeoutSize;
    }

    /**
     * Sets the unicodeRange1.
     * 
     * @param unicodeRange1
     *            The unicodeRange1 to set
     * @uml.property name="unicodeRange1"
     */
    public void setUnicodeRange1(long unicodeRange1) {
        this.unicodeRange1 = unicodeRange1;
    }

    /**
     * Gets the firstCharIndex.
     * 
     * @return firstCharIndex
     * @uml.property name="firstCharIndex"
     */
    public int getFirstCharIndex() {
        return firstCharIndex;
    }

    /**
     * Sets the superscriptXOffset.
     * 
     * @param superscriptXOffset
     *            The superscriptXOffset to set
     * @uml.property name="superscriptXOffset"
     */
    public void setSuperscriptXOffset(short superscriptXOffset) {
        this.superscriptXOffset = superscriptXOffset;
    }

    /**
     * Sets the typoAscender.
     * 
     * @param typoAscender
     *            The typoAscender to set
     * @uml.property name="typoAscender"
     */
    public void setTypoAscender(int typoAscender) {
        this.typoAscender = typoAscender;
    }

    /**
     * Gets the codePageRange1.
     * 
     * @return codePageRange1
     * @uml.property name="codePageRange1"
     */
    public long getCodePageRange1() {
        return codePageRange1;
    }

    /**
     * Sets the unicodeRange3.
     * 
     * @param unicodeRange3
     *            The unicodeRange3 to set
     * @uml.property name="unicodeRange3"
     */
    public void setUnicodeRange3(long unicodeRange3) {
        this.unicodeRange3 = unicodeRange3;
    }

    /**
     * Sets the subscriptYSize.
     * 
     * @param subscriptYSize
     *            The subscriptYSize to set
     * @uml.property name="subscriptYSize"
     */
    public void setSubscriptYSize(short subscriptYSize) {
        this.subscriptYSize = subscriptYSize;
    }

    /**
     * Sets the subscriptXSize.
     * 
     * @param subscriptXSize
     *            The subscriptXSize to set
     * @uml.property name="subscriptXSize"
     */
    public void setSubscriptXSize(short subscriptXSize) {
        this.subscriptXSize = subscriptXSize;
    }

    /**
     * Sets the superscriptXSize.
     * 
     * @param superscriptXSize
     *            The superscriptXSize to set
     * @uml.property name="superscriptXSize"
     */
    public void setSuperscriptXSize(short superscriptXSize) {
        this.superscriptXSize = superscriptXSize;
    }

    /**
     * Sets the superscriptYOffset.
     * 
     * @param superscriptYOffset
     *            The superscriptYOffset to set
     * @uml.property name="superscriptYOffset"
     */
    public void setSuperscriptYOffset(short superscriptYOffset) {
        this.superscriptYOffset = superscriptYOffset;
    }

    /**
     * Sets the familyClass.
     * 
     * @param familyClass
     *            The familyClass to set
     * @uml.property name="familyClass"
     */
    public void setFamilyClass(short familyClass) {
        this.familyClass = familyClass;
    }

    /**
     * Gets the lastCharIndex.
     * 
     * @return lastCharIndex
     * @uml.property name="lastCharIndex"
     */
    public int getLastCharIndex() {
        return lastCharIndex;
    }

    /**
     * Sets the vendID.
     * 
     * @param vendID
     *            The vendID to set
     * @uml.property name="vendID"
     */
    public void setVendID(char[] vendID) {
        this.vendID = vendID;
    }

    /**
     * Sets the strikeoutPosition.
     * 
     * @param strikeoutPosition
     *            The strikeoutPosition to set
     * @uml.property name="strikeoutPosition"
     */
    public void setStrikeoutPosition(short strikeoutPosition) {
        this.strikeoutPosition = strikeoutPosition;
    }

    /**
     * Sets the panose.
     * 
     * @param panose
     *            The panose to set
     * @uml.property name="panose"
     */
    public void setPanose(int[] panose) {
        this.panose = panose;
    }

    /**
     * Sets the winAscent.
     * 
     * @param winAscent
     *            The winAscent to set
     * @uml.property name="winAscent"
     */
    public void setWinAscent(int winAscent) {
        this.winAscent = winAscent;
    }

    /**
     * Sets the firstCharIndex.
     * 
     * @param firstCharIndex
     *            The firstCharIndex to set
     * @uml.property name="firstCharIndex"
     */
    public void setFirstCharIndex(int firstCharIndex) {
        this.firstCharIndex = firstCharIndex;
    }

    /**
     * Gets the subscriptYOffset.
     * 
     * @return subscriptYOffset
     * @uml.property name="subscriptYOffset"
     */
    public short getSubscriptYOffset() {
        return subscriptYOffset;
    }

    /**
     * Gets the weightClass.
     * 
     * @return weightClass
     * @uml.property name="weightClass"
     */
    public int getWeightClass() {
        return weightClass;
    }

    /**
     * Gets the widthClass.
     * 
     * @return widthClass
     * @uml.property name="widthClass"
     */
    public int getWidthClass() {
        return widthClass;
    }

    /**
     * Gets the strikeoutPosition.
     * 
     * @return strikeoutPosition
     * @uml.property name="strikeoutPosition"
     */
    public short getStrikeoutPosition() {
        return strikeoutPosition;
    }

    /**
     * Sets the type.
     * 
     * @param type
     *            The type to set
     * @uml.property name="type"
     */
    public void setType(short type) {
        this.type = type;
    }

    /**
     * Gets the panose.
     * 
     * @return panose
     * @uml.property name="panose"
     */
    public int[] getPanose() {
        return panose;
    }

    /**
     * Sets the codePageRange1.
     * 
     * @param codePageRange1
     *            The codePageRange1 to set
     * @uml.property name="codePageRange1"
     */
    public void setCodePageRange1(long codePageRange1) {
        this.codePageRange1 = codePageRange1;
    }

    /**
     * Gets the avgCharWidth.
     * 
     * @return avgCharWidth
     * @uml.property name="avgCharWidth"
     */
    public short getAvgCharWidth() {
        return avgCharWidth;
    }

    /**
     * Sets the weightClass.
     * 
     * @param weightClass
     *            The weightClass to set
     * @uml.property name="weightClass"
     */
    public void setWeightClass(int weightClass) {
        this.weightClass = weightClass;
    }

    /**
     * Sets the selection.
     * 
     * @param selection
     *            The selection to set
     * @uml.property name="selection"
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * Gets the unicodeRange2.
     * 
     * @return unicodeRange2
     * @uml.property name="unicodeRange2"
     */
    public long getUnicodeRange2() {
        return unicodeRange2;
    }

    /**
     * Gets the superscriptXSize.
     * 
     * @return superscriptXSize
     * @uml.property name="superscriptXSize"
     */
    public short getSuperscriptXSize() {
        return superscriptXSize;
    }

    /**
     * Gets the selection.
     * 
     * @return selection
     * @uml.property name="selection"
     */
    public int getSelection() {
        return selection;
    }

    /**
     * Gets the superscriptXOffset.
     * 
     * @return superscriptXOffset
     * @uml.property name="superscriptXOffset"
     */
    public short getSuperscriptXOffset() {
        return superscriptXOffset;
    }

    /**
     * Gets the subscriptXSize.
     * 
     * @return subscriptXSize
     * @uml.property name="subscriptXSize"
     */
    public short getSubscriptXSize() {
        return subscriptXSize;
    }

    /**
     * Sets the widthClass.
     * 
     * @param widthClass
     *            The widthClass to set
     * @uml.property name="widthClass"
     */
    public void setWidthClass(int widthClass) {
        this.widthClass = widthClass;
    }

    /**
     * Sets the typoLineGap.
     * 
     * @param typoLineGap
     *            The typoLineGap to set
     * @uml.property name="typoLineGap"
     */
    public void setTypoLineGap(int typoLineGap) {
        this.typoLineGap = typoLineGap;
    }

    /**
     * Gets the unicodeRange1.
     * 
     * @return unicodeRange1
     * @uml.property name="unicodeRange1"
     */
    public long getUnicodeRange1() {
        return unicodeRange1;
    }

    /**
     * Gets the winAscent.
     * 
     * @return winAscent
     * @uml.property name="winAscent"
     */
    public int getWinAscent() {
        return winAscent;
    }

    /**
     * Sets the subscriptYOffset.
     * 
     * @param subscriptYOffset
     *            The subscriptYOffset to set
     * @uml.property name="subscriptYOffset"
     */
    public void setSubscriptYOffset(short subscriptYOffset) {
        this.subscriptYOffset = subscriptYOffset;
    }

    /**
     * Sets the lastCharIndex.
     * 
     * @param lastCharIndex
     *            The lastCharIndex to set
     * @uml.property name="lastCharIndex"
     */
    public void setLastCharIndex(int lastCharIndex) {
        this.lastCharIndex = lastCharIndex;
    }

    /**
     * Gets the subscriptYSize.
     * 
     * @return subscriptYSize
     * @uml.property name="subscriptYSize"
     */
    public short getSubscriptYSize() {
        return subscriptYSize;
    }

    /**
     * Gets the superscriptYSize.
     * 
     * @return superscriptYSize
     * @uml.property name="superscriptYSize"
     */
    public short getSuperscriptYSize() {
        return superscriptYSize;
    }

    /**
     * Gets the subscriptXOffset.
     * 
     * @return subscriptXOffset
     * @uml.property name="subscriptXOffset"
     */
    public short getSubscriptXOffset() {
        return subscriptXOffset;
    }

    /**
     * Sets the winDescent.
     * 
     * @param winDescent
     *            The winDescent to set
     * @uml.property name="winDescent"
     */
    public void setWinDescent(int winDescent) {
        this.winDescent = winDescent;
    }

    /**
     * Gets the winDescent.
     * 
     * @return winDescent
     * @uml.property name="winDescent"
     */
    public int getWinDescent() {
        return winDescent;
    }

    /**
     * Gets the unicodeRange4.
     * 
     * @return unicodeRange4
     * @uml.property name="unicodeRange4"
     */
    public long getUnicodeRange4() {
        return unicodeRange4;
    }

    /**
     * Gets the superscriptYOffset.
     * 
     * @return superscriptYOffset
     * @uml.property name="superscriptYOffset"
     */
    public short getSuperscriptYOffset() {
        return superscriptYOffset;
    }

    /**
     * Gets the familyClass.
     * 
     * @return familyClass
     * @uml.property name="familyClass"
     */
    public short getFamilyClass() {
        return familyClass;
    }

    /**
     * Sets the codePageRange2.
     * 
     * @param codePageRange2
     *            The codePageRange2 to set
     * @uml.property name="codePageRange2"
     */
    public void setCodePageRange2(long codePageRange2) {
        this.codePageRange2 = codePageRange2;
    }

    public OS2Table() {
        vendID = new char[4];
    }

    /**
     * Gets the typoLineGap.
     * 
     * @return typoLineGap
     * @uml.property name="typoLineGap"
     */
    public int getTypoLineGap() {
        return typoLineGap;
    }

    /**
     * Sets the subscriptXOffset.
     * 
     * @param subscriptXOffset
     *            The subscriptXOffset to set
     * @uml.property name="subscriptXOffset"
     */
    public void setSubscriptXOffset(short subscriptXOffset) {
        this.subscriptXOffset = subscriptXOffset;
    }

    /**
     * Sets the unicodeRange4.
     * 
     * @param unicodeRange4
     *            The unicodeRange4 to set
     * @uml.property name="unicodeRange4"
     */
    public void setUnicodeRange4(long unicodeRange4) {
        this.unicodeRange4 = unicodeRange4;
    }

    /**
     * Sets the unicodeRange2.
     * 
     * @param unicodeRange2
     *            The unicodeRange2 to set
     * @uml.property name="unicodeRange2"
     */
    public void setUnicodeRange2(long unicodeRange2) {
        this.unicodeRange2 = unicodeRange2;
    }

    /**
     * Sets the strikeoutSize.
     * 
     * @param strikeoutSize
     *            The strikeoutSize to set
     * @uml.property name="strikeoutSize"
     */
    public void setStrikeoutSize(short strikeoutSize) {
        this.strikeoutSize = strikeoutSize;
    }

    /**
     * Gets the type.
     * 
     * @return type
     * @uml.property name="type"
     */
    public short getType() {
        return type;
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
     * Sets the superscriptYSize.
     * 
     * @param superscriptYSize
     *            The superscriptYSize to set
     * @uml.property name="superscriptYSize"
     */
    public void setSuperscriptYSize(short superscriptYSize) {
        this.superscriptYSize = superscriptYSize;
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
     * Gets the typoDescender.
     * 
     * @return typoDescender
     * @uml.property name="typoDescender"
     */
    public int getTypoDescender() {
        return typoDescender;
    }

    /**
     * Gets the typoAscender.
     * 
     * @return typoAscender
     * @uml.property name="typoAscender"
     */
    public int getTypoAscender() {
        return typoAscender;
    }

    /**
     * Gets the codePageRange2.
     * 
     * @return codePageRange2
     * @uml.property name="codePageRange2"
     */
    public long getCodePageRange2() {
        return codePageRange2;
    }

    /**
     * Gets the unicodeRange3.
     * 
     * @return unicodeRange3
     * @uml.property name="unicodeRange3"
     */
    public long getUnicodeRange3() {
        return unicodeRange3;
    }

    /**
     * Sets the avgCharWidth.
     * 
     * @param avgCharWidth
     *            The avgCharWidth to set
     * @uml.property name="avgCharWidth"
     */
    public void setAvgCharWidth(short avgCharWidth) {
        this.avgCharWidth = avgCharWidth;
    }

}
