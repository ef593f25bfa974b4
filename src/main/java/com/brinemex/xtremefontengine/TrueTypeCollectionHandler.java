/*
 * Presents a TrueType collection file as one font: it parses the collection header into a list of
 * member fonts and forwards most metric, name and outline queries to whichever member is currently
 * selected. check must run first. It validates the tag, reads the member count and the per-member
 * offsets, and gives each offset to a fresh TrueTypeHandler, keeping only the members that handler
 * accepts. Delegating getters read the shared fonts list and selectedFontIndex, and
 * setSelectedFontIndex moves the selection within that list. Every property setter other than
 * setSelectedFontIndex throws XFEException. getPropertyCount builds a sorted reflective method
 * table that getPropertyInfo then indexes by id.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class TrueTypeCollectionHandler implements IOpenTypeFont{
	/**
	 * Member count read from the collection header by check. It is reset to 0 when that count
	 * cannot fit in the file. It can exceed fonts.size(), because members rejected by
	 * TrueTypeHandler.check are counted here but not stored.
	 */
	long numOfFonts = 0;
	/**
	 * Member fonts accepted by check, in header order. The constructor creates the list empty, so
	 * check must add at least one member before the delegating getters run; on an empty list
	 * fonts.get(selectedFontIndex) throws IndexOutOfBoundsException despite the null test.
	 */
	List<ITrueTypeFont> fonts;
	/**
	 * Position in fonts, not in the header's offset table, of the member that the delegating
	 * getters read. It starts at 0 and changes only through the range check in
	 * setSelectedFontIndex.
	 */
	int selectedFontIndex = 0;
	/**
	 * Returned by getFontType. check assigns the same collection value again when the tag matches,
	 * and setFontType refuses any change.
	 */
	public FontType typeOfFont = FontType.TrueTypeCollection;
	
	//added for property retrievals
	private Method[] 		propertyMethods,
							sortedPropertyMethods;
	
	/**
	 * Source given to check and kept after parsing. Every member TrueTypeHandler is handed this
	 * same object together with its own offset, so all members read from one shared source.
	 */
	private RandomAccessSource stream;
	
	/**
	 * Start offset of each member in the file, one unsigned 32-bit value per font, in header
	 * order. The index here is the collection position, which differs from the fonts index once a
	 * member is rejected.
	 */
	long[] tableOffsets;
	
	/**
	 * Widens the selected member's short horizontal ascent to int. It returns 0 only when fonts is
	 * null.
	 */
	public int getAscent() {
		return getHorizontalAscent();
	}
	/**
	 * Forwards to the selected member, and the getters below follow the same pattern. The null
	 * branch yields 0, but an empty list still throws from fonts.get, so these getters assume
	 * check accepted a member.
	 */
	public int getMaxPoints() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxPoints();
		}
		else{
			return 0;
		}
	}
	public int getMaxFunctionDefs() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxFunctionDefs();
		}
		else{
			return 0;
		}
	}
	/**
	 * Rejects the change by always throwing XFEException with a message looked up in
	 * ExceptionMessages. A collection's properties come from its members and cannot be edited
	 * through this handler; the other property setters behave the same way.
	 */
	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public long getFixedPitch() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getFixedPitch();
		}
		else{
			return 0;
		}
	}
	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setMinMemType1(long minMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public int getMaxComponentElements() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxComponentElements();
		}
		else{
			return 0;
		}
	}
	/**
	 * The glyph id is interpreted by the selected member alone, so changing the selection changes
	 * which font's glyph data answers the call.
	 */
	public GlyphInfo getGlyphInfo(int glyphID) {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getGlyphInfo(glyphID);
		}
		else{
			return null;
		}
	}
	public void setManufacturer(String manufacturer) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	/**
	 * The table list is not writable here; the readable list comes from the selected member
	 * through getAvailableTables.
	 */
	public void setAvailableTables(String[] availableTables) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setItalicAngle(double italicAngle) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public short getSubscriptYOffset() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSubscriptYOffset();
		}
		else{
			return 0;
		}
	}
	public short getHorizontalLineGap() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getHorizontalLineGap();
		}
		else{
			return 0;
		}
	}
	public void setTypoLineGap(int typoLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setMaxCompositePoints(int maxCompositePoints) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public void setMaxContours(int maxContours) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public int getTypoLineGap() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getTypoLineGap();
		}
		else{
			return 0;
		}
	}
	public void setCompatibleFullName(String compatibleFullName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public int getMaxInstructionDefs() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxInstructionDefs();
		}
		else{
			return 0;
		}
	}
	public void setMaxZones(int maxZones) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public short getUnderlinePosition() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getUnderlinePosition();
		}
		else{
			return 0;
		}
	}
	public int getMaxSizeOfInstructions() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxSizeOfInstructions();
		}
		else{
			return 0;
		}
	}
	public short getSuperscriptYSize() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSuperscriptYSize();
		}
		else{
			return 0;
		}
	}
	public short getVerticalDescent() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getVerticalDescent();
		}
		else{
			return 0;
		}
	}
	public int getUnits_per_em() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getUnits_per_em();
		}
		else{
			return 0;
		}
	}
	public void setHorizontalCaretSlopeRun(short horizontalCaretSlopeRun) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public void setWidthClass(int widthClass) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public short getUnderlineThickness() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getUnderlineThickness();
		}
		else{
			return 0;
		}
	}
	public void setTypoDescender(int typoDescender) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	/**
	 * Returns null for a collection whatever the flags are. Neither the two booleans nor the
	 * isFontInstalledInOS array is read or written.
	 */
	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS) {
		return null;
	}
	public short getBBox_xMin() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getBBox_xMin();
		}
		else{
			return 0;
		}
	}
	public void setVerticalDescent(short verticalDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setMinRightSideBearing(short minRightSideBearing) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	/**
	 * Looks up the kerning pair in the selected member only; the other members' kerning is never
	 * consulted. It returns 0 when fonts is null.
	 */
	public int getKern(int charCode1, int charCode2) {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getKern(charCode1, charCode2);
		}
		else{
			return 0;
		}
	}
	/**
	 * Index within the accepted fonts list. It can differ from the member's position in the
	 * collection header.
	 */
	public int getSelectedFontIndex() {
		return this.selectedFontIndex;
	}
	public String getCompatibleFullName() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getCompatibleFullName();
		}
		else{
			return null;
		}
	}
	public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	/**
	 * The bounding box is read-only here; getBBox and the four per-edge getters read it from the
	 * selected member.
	 */
	public void setBBox(int[] bBox) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public short getBBox_yMax() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getBBox_yMax();
		}
		else{
			return 0;
		}
	}
	public void setMaxStackElements(int maxStackElements) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public String getSampleText() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSampleText();
		}
		else{
			return null;
		}
	}
	public void setWinDescent(int winDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public String getGlyphName(int glyphID) {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getGlyphName(glyphID);
		}
		else{
			return null;
		}
	}
	public String getLicenseInfoURL() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getLicenseInfoURL();
		}
		else{
			return null;
		}
	}
	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public String getVendorURL() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getVendorURL();
		}
		else{
			return null;
		}
	}
	public void setWinAscent(int winAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public short getSuperscriptXSize() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSuperscriptXSize();
		}
		else{
			return 0;
		}
	}
	public void setUnderlinePosition(short underlinePosition) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	/**
	 * Header count, which can be larger than getAllFonts().size() when some members failed their
	 * check, and which is 0 after a header whose count did not fit the file.
	 */
	public long getNumOfFontsInCollection() {
		return this.numOfFonts;
	}
	public void setVerticalLineGap(short verticalLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public String getFontFamilyName() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getFontFamilyName();
		}
		else{
			return null;
		}
	}
	public short getBBox_yMin() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getBBox_yMin();
		}
		else{
			return 0;
		}
	}
	public int getFirstCharIndex() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getFirstCharIndex();
		}
		else{
			return 0;
		}
	}
	/**
	 * Builds the property table and returns its size. It takes a class's declared methods, keeps
	 * those whose names start with a fixed prefix, and sorts them by trimmed name. Sorting matters
	 * because getDeclaredMethods returns methods in no particular order; without it, property ids
	 * would not be stable between runs. getPropertyInfo depends on this table, so this method must
	 * be called first.
	 */
	public int getPropertyCount() throws XFEException {
		Class				fte = null;
		
		try {
			// A SecurityException from reflection or a missing class is reported as XFEException,
			// and both arrays keep their previous contents in that case.
			fte = Class.forName(""); 	//$NON-NLS-1$
			propertyMethods = fte.getDeclaredMethods();
		} catch (SecurityException e) {
			throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		}
		
		// baseList is a modifiable copy of the raw methods. sortedPropList collects only the
		// methods that pass the name-prefix filter below.
		List sortedPropList = new ArrayList();
		List baseList = new ArrayList();
		
		baseList.addAll(Arrays.asList(propertyMethods));
		for(int i=0;i<baseList.size();i++){
			if(((Method)baseList.get(i)).getName().startsWith(IllegalFormatException_.M(""))){ //$NON-NLS-1$
				sortedPropList.add((Method)baseList.get(i));
			}
		}
		
		// Orders the methods by trimmed name using String.compareTo, which compares character
		// codes, so uppercase letters sort before lowercase. Two methods with the same name, for
		// example overloads, keep their relative order because Collections.sort is stable.
		Collections.sort(sortedPropList,new Comparator(){

			public int compare(Object first, Object second) {
				return ((Method)first).getName().trim().compareTo(((Method)second).getName().trim());
			}});
		
		// Copies the sorted order into sortedPropertyMethods.
		sortedPropertyMethods = new Method[sortedPropList.size()];
		for(int i=0;i<sortedPropertyMethods.length;i++){
			sortedPropertyMethods[i] = (Method)sortedPropList.get(i);
		}
		
		// propertyMethods, which held every declared method, is replaced by the same filtered,
		// sorted list. Id n in getPropertyInfo therefore means the nth method in name order.
		propertyMethods = null;
		propertyMethods = new Method[sortedPropList.size()];
		for(int i=0;i<sortedPropList.size();i++){
			propertyMethods[i] = (Method)sortedPropList.get(i);
		}
		// The count equals the number of methods that matched the prefix. For example, five
		// matching methods give ids 0 to 4.
		return propertyMethods.length;
	}
	public long getMinMemType1() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMinMemType1();
		}
		else{
			return 0;
		}
	}
	public short getHorizontalDescent() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getHorizontalDescent();
		}
		else{
			return 0;
		}
	}
	public int getNumberOfGlyphs() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getNumberOfGlyphs();
		}
		else{
			return 0;
		}
	}
	public int getWinDescent() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getWinDescent();
		}
		else{
			return 0;
		}
	}
	public short getSuperscriptYOffset() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSuperscriptYOffset();
		}
		else{
			return 0;
		}
	}
	public int[] getBBox() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getBBox();
		}
		else{
			return null;
		}
	}
	/**
	 * Also tests fonts.size(), so an empty list gives null here instead of throwing.
	 * selectedFontIndex is still assumed to lie within the list.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphIndex,float fontSize, int charAdvance, EncodingType enType) throws XFEException, IOException {
		if(fonts!=null && 0 < fonts.size()){
			return fonts.get(selectedFontIndex).getOutlineForGlyphID(glyphIndex, fontSize, charAdvance, enType);
		}
		else{
			return null;
		}
	}
	public void setType(short type) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public double getItalicAngle() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getItalicAngle();
		}
		else{
			return 0;
		}
	}
	public short getVerticalCaretSlopeRun() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRun();
		}
		else{
			return 0;
		}
	}
	public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public short getSubscriptYSize() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSubscriptYSize();
		}
		else{
			return 0;
		}
	}
	public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public short getXMaxExtent() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getXMaxExtent();
		}
		else{
			return 0;
		}
	}
	public short getStrikeoutPosition() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getStrikeoutPosition();
		}
		else{
			return 0;
		}
	}
	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public TreeMap<Integer,String> getGlyphIDNameMap() throws IOException {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getGlyphIDNameMap();
		}
		else{
			return null;
		}
	}
	public String getLicenseDescription() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getLicenseDescription();
		}
		else{
			return null;
		}
	}
	public void setFixedPitch(long fixedPitch) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public short getAdvanceHeightMax() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getAdvanceHeightMax();
		}
		else{
			return 0;
		}
	}
	public void setMaxPoints(int maxPoints) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setLicenseDescription(String licenseDescription) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public String getDesigner() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getDesigner();
		}
		else{
			return null;
		}
	}
	public short getVerticalAscent() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getVerticalAscent();
		}
		else{
			return 0;
		}
	}
	public short getHorizontalCaretSlopeRise() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRise();
		}
		else{
			return 0;
		}
	}
	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	/**
	 * Resolves the character code through the selected member for the given encoding. The null
	 * branch returns 0, the TrueType missing-glyph index, so a caller cannot tell it apart from an
	 * unmapped code.
	 */
	public int getGlyphID(int charCode, EncodingType enType) throws XFEException {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getGlyphID(charCode, enType);
		}
		else{
			return 0;
		}
	}
	public String getDesignerURL() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getDesignerURL();
		}
		else{
			return null;
		}
	}
	public void setSuperscriptYOffset(short superscriptYOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public String getFullFontName() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getFullFontName();
		}
		else{
			return null;
		}
	}
	/**
	 * Out-of-range values are ignored without an error and the previous selection is kept. For
	 * example, with three accepted members, 2 is stored while 3 or -1 leaves the selection
	 * unchanged. The bound is the accepted list, not numOfFonts.
	 */
	public void setSelectedFontIndex(int selectedFontIndex) {
		if(selectedFontIndex>=0 && selectedFontIndex < fonts.size()){
			this.selectedFontIndex = selectedFontIndex;
		}
	}
	/**
	 * Returns the collection type set at construction and reassigned by check, never the type of a
	 * member.
	 */
	public FontType getFontType() {
		return this.typeOfFont;
	}
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getGlyphIdDict(encoding);
		}
		else{
			return null;
		}
	}
	public void setPreferredSubFamily(String preferredSubFamily) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public String getTrademark() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getTrademark();
		}
		else{
			return null;
		}
	}
	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public short getVerticalCaretSlopeRise() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getVerticalCaretSlopeRise();
		}
		else{
			return 0;
		}
	}
	public String getPostscriptName() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getPostscriptName();
		}
		else{
			return null;
		}
	}
	public void setTableCount(int tableCount) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public short getMinBottomSideBearing() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMinBottomSideBearing();
		}
		else{
			return 0;
		}
	}
	/**
	 * Starts with an empty member list and selection 0. Nothing is read until check runs.
	 */
	public TrueTypeCollectionHandler(){
		fonts = new ArrayList<ITrueTypeFont>();
	}
	public short getAdvanceWidthMax() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getAdvanceWidthMax();
		}
		else{
			return 0;
		}
	}
	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public void setCopyrightNotice(String copyrightNotice) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setDesignerURL(String designerURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	/**
	 * Returns null for every name without consulting the members. The name-to-id map from
	 * getGlyphIDNameMap belongs to the selected member.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName,float fontSize, int charAdvance, EncodingType enType) throws XFEException, IOException{
		return null;
	}
	public short getMinLeftSideBearing() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMinLeftSideBearing();
		}
		else{
			return 0;
		}
	}
	public List<EncodingType> getSupportedEncodings() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSupportedEncodings();
		}
		else{
			return null;
		}
	}
	public String getManufacturer() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getManufacturer();
		}
		else{
			return null;
		}
	}
	public void setVendorURL(String vendorURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public short getBBox_xMax() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getBBox_xMax();
		}
		else{
			return 0;
		}
	}
	public int getWidthClass() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getWidthClass();
		}
		else{
			return 0;
		}
	}
	public void setMaxStorage(int maxStorage) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public void setPostscriptName(String postscriptName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	public void setStrikeoutPosition(short strikeoutPosition) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M(""))); //$NON-NLS-1$
		
	}
	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M(""))); //$NON-NLS-1$
		
	}
	/**
	 * Returns the live list rather than a copy. Adding or removing entries changes what the
	 * getters see and the range setSelectedFontIndex accepts.
	 */
	public List<ITrueTypeFont> getAllFonts() {
		return this.fonts;
	}
	public String getDescription() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getDescription();
		}
		else{
			return null;
		}
	}
	public String getUniqueFontIdentifier() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getUniqueFontIdentifier();
		}
		else{
			return null;
		}
	}
	public int getMaxStorage() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxStorage();
		}
		else{
			return 0;
		}
	}
	public int getTypoAscender() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getTypoAscender();
		}
		else{
			return 0;
		}
	}
	/**
	 * Returns 0 for every glyph id and size; no member is consulted.
	 */
	public float getAdvanceWidthX(int glyphId, int fontSize) {
		return 0;
	}
	public String getPreferredSubFamily() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getPreferredSubFamily();
		}
		else{
			return null;
		}
	}
	/**
	 * Always throws, so a collection cannot be exported through this call. The subset flag and the
	 * list are not read.
	 */
	public byte[] getStreamforEmbedding(boolean subset, List list)throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setSuperscriptYSize(short superscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setWeightClass(int weightClass) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setBBox_xMax(short bbox_xMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));		
	}
	public int getMaxZones() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxZones();
		}
		else{
			return 0;
		}
	}
	/**
	 * Parses the collection header from in and fills fonts. It returns true whenever the tag
	 * matches, even if every member is then rejected and fonts stays empty. It returns false for
	 * an empty source, a different tag, or a member count too large for the file.
	 */
	public boolean check(RandomAccessSource in) throws IOException {
		stream = in;
		boolean result = false;
		// The whole source is read into memory first. A zero-length source gives an empty buffer,
		// and the method returns false without reading the tag.
		byte[] buffer = new byte[(int)stream.length()];
			if (buffer != null && buffer.length > 0) {
				stream.read(buffer, 0, buffer.length);
				// The full read moves the position, so it is reset to 0 before the 4-byte tag is
				// read from the start of the file.
				stream.seek(0);
				byte[] tag = stream.readBytes(4);
				if (tag != null && tag.length > 0) {
					// "ttcf" collection header tag
					boolean testFont = tag[0] == 0x74 && tag[1] == 0x74
							&& tag[2] == 0x63 && tag[3] == 0x66;
					if (testFont) {
						this.typeOfFont = FontType.TrueTypeCollection;
						result = true;
						// The 4-byte version field is skipped and never stored. getVersion reports
						// the selected member's version instead.
						stream.readBytes(4); //version
						// The member count is read as an unsigned 32-bit value into a long, so
						// values up to 4294967295 arrive before the bound check.
						this.numOfFonts = stream.readUnsignedInt();
						// header (tag, version, count) is 12 bytes, each offset 4 bytes
						if (this.numOfFonts > (stream.length() - 12) / 4) {
							// The count is cleared so that getNumOfFontsInCollection reports 0 for
							// the rejected header; any fonts already in the list are left as they
							// were.
							this.numOfFonts = 0;
							return false;
						}
						// The offsets follow the count directly, at byte 12 onward, and are read
						// in header order.
						tableOffsets = new long[(int)this.numOfFonts];
						for(int i=0;i<tableOffsets.length;i++){
							tableOffsets[i] = stream.readUnsignedInt();
						}
						// Each offset gets its own TrueTypeHandler, and a member whose check fails
						// is dropped. Later members shift down: if member 1 of 3 fails, header
						// member 2 becomes fonts index 1.
						for(int i=0;i<this.numOfFonts;i++){
							ITrueTypeFont fontObject = null;
							TrueTypeHandler opTypeTemp = null;
							opTypeTemp = new TrueTypeHandler();
							buffer = null;
							// On every pass the whole source is read again from position 0 before
							// the member parses from its offset.
							buffer = new byte[(int)stream.length()];
							stream.seek(0);
							stream.read(buffer, 0, buffer.length);
							if(opTypeTemp.check(stream,(tableOffsets[i] & 0xFFFFFFFF))){
								fontObject = opTypeTemp;
								this.fonts.add(fontObject);
							}
						}
					}
					else {
						// A different tag leaves fonts and numOfFonts unchanged and returns false.
						result = false;
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		return result;		
	}
	public void setFontType(FontType typeOfFont) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setMinTopSideBearing(short minTopSideBearing) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	/**
	 * Reports the selected member's version string, not the collection header version that check
	 * skips.
	 */
	public String getVersion() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getVersion();
		}
		else{
			return null;
		}
	}
	public short getHorizontalCaretSlopeRun() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getHorizontalCaretSlopeRun();
		}
		else{
			return 0;
		}
	}
	public int getMaxContours() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxContours();
		}
		else{
			return 0;
		}
	}
	public short getSubscriptXSize() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSubscriptXSize();
		}
		else{
			return 0;
		}
	}
	public int getMaxComponentDepth() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxComponentDepth();
		}
		else{
			return 0;
		}
	}
	/**
	 * Widens the selected member's short horizontal descent to int.
	 */
	public int getDescent() {
		return getHorizontalDescent();
	}
	public void setNumOfFontsInCollection(long numOfFontsInCollection) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public int getLastCharIndex() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getLastCharIndex();
		}
		else{
			return 0;
		}
	}
	public short getYMaxExtent() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getYMaxExtent();
		}
		else{
			return 0;
		}
	}
	public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public short getMinTopSideBearing() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMinTopSideBearing();
		}
		else{
			return 0;
		}
	}
	public short getType() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getType();
		}
		else{
			return 0;
		}
	}
	public int getMaxStackElements() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxStackElements();
		}
		else{
			return 0;
		}
	}
	public int getMaxCompositeContours() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxCompositeContours();
		}
		else{
			return 0;
		}
	}
	public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	/**
	 * The index refers to the accepted list and ignores the current selection. It has no range
	 * check, so an index outside 0 to fonts.size() - 1 throws IndexOutOfBoundsException.
	 */
	public ITrueTypeFont getFontAtIndex(int index) {
		return this.fonts.get(index);
	}
	public long getMaxMemType1() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxMemType1();
		}
		else{
			return 0;
		}
	}
	/**
	 * The table names belong to the selected member's own table directory, not to the collection
	 * header.
	 */
	public String[] getAvailableTables() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getAvailableTables();
		}
		else{
			return null;
		}
	}
	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public short getSuperscriptXOffset() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSuperscriptXOffset();
		}
		else{
			return 0;
		}
	}
	public void setDescription(String description) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setBBox_yMax(short bBox_yMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setBBox_yMin(short bBox_yMin) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public int getWeightClass() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getWeightClass();
		}
		else{
			return 0;
		}
	}
	public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setHorizontalDescent(short horizontalDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setUnits_per_em(int units_per_em) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	/**
	 * The character code is mapped by the selected member using enType, and the outline comes from
	 * that member alone.
	 */
	public GeneralPath getOutlineForCharcode(int charCode,float fontSize, int charAdvance, EncodingType enType) throws XFEException, IOException {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getOutlineForCharcode(charCode, fontSize, charAdvance, enType);
		}
		else{
			return null;
		}
	}
	
	public void setSuperscriptXOffset(short superscriptXOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setPreferredFamily(String preferredFamily) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setMaxCompositeContours(int maxCompositeContours) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public short getSubscriptXOffset() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getSubscriptXOffset();
		}
		else{
			return 0;
		}
	}
	public int getWinAscent() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getWinAscent();
		}
		else{
			return 0;
		}
	}
	public short getVerticalLineGap() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getVerticalLineGap();
		}
		else{
			return 0;
		}
	}
	public short getStrikeoutSize() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getStrikeoutSize();
		}
		else{
			return 0;
		}
	}
	/**
	 * Source of the value returned by getAscent.
	 */
	public short getHorizontalAscent() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getHorizontalAscent();
		}
		else{
			return 0;
		}
	}
	public void setTypoAscender(int typoAscender) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	/**
	 * Counts the tables of the selected member; the collection header itself has no table count in
	 * this class.
	 */
	public int getTableCount() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getTableCount();
		}
		else{
			return 0;
		}
	}
	public short getVerticalCaretOffset() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getVerticalCaretOffset();
		}
		else{
			return 0;
		}
	}
	public void setVersion(String version) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public String getFontSubFamilyName() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getFontSubFamilyName();
		}
		else{
			return null;
		}
	}
	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	/**
	 * Closes only the currently selected member. The other members and the stream field are not
	 * closed here, and an empty list throws IndexOutOfBoundsException.
	 */
	public void close() throws IOException {
		fonts.get(selectedFontIndex).close();
	}
	public int getTypoDescender() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getTypoDescender();
		}
		else{
			return 0;
		}
	}
	public void setMaxComponentElements(int maxComponentElements) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public void setHorizontalAscent(short horizontalAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public String getCopyrightNotice() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getCopyrightNotice();
		}
		else{
			return null;
		}
	}
	public void setFullFontName(String fullFontName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public short getMinRightSideBearing() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMinRightSideBearing();
		}
		else{
			return 0;
		}
	}
	public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public long getMaxMemType42() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxMemType42();
		}
		else{
			return 0;
		}
	}
	public void setHorizontalCaretSlopeRise(short horizontalCaretSlopeRise) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public void setVerticalAscent(short verticalAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	public String getPreferredFamily() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getPreferredFamily();
		}
		else{
			return null;
		}
	}
	public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
	public int getMaxTwilightPoints() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxTwilightPoints();
		}
		else{
			return 0;
		}
	}
	public void setUnderlineThickness(short underlineThickness) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	/**
	 * Requires getPropertyCount to have run, and propertyId must lie in 0 to count - 1. The method
	 * is invoked on this object with no arguments. Its display name and description are looked up
	 * by trimmed method name, and its return type and current value are packed into a
	 * FontPropertyInfo.
	 */
	public FontPropertyInfo getPropertyInfo(int propertyId) throws XFEException {
		Method 			method;
		
		// An id outside the table throws ArrayIndexOutOfBoundsException, which is not converted to
		// XFEException.
		method = propertyMethods[propertyId];
		try {
			// An exception thrown inside the invoked getter arrives wrapped in
			// InvocationTargetException. For example, an IndexOutOfBoundsException from an empty
			// fonts list is reported as XFEException.
			return new FontPropertyInfo(PropertyNames.getString(method.getName().trim()),method.getReturnType(),method.invoke(this, null),PropertyDescriptions.getString(method.getName().trim()));
		} catch (IllegalArgumentException e) {
			throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
		} catch (IllegalAccessException e) {
			throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
		} catch (InvocationTargetException e) {
			throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
		}
	}
	/**
	 * Like the other delegating getters, this reads only the selected member. Callers that need
	 * the value for every member must move the selection with setSelectedFontIndex and query
	 * again.
	 */
	public int getMaxCompositePoints() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getMaxCompositePoints();
		}
		else{
			return 0;
		}
	}
	public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(FontPropertyInfo.M("")));
	}
	/**
	 * Returns the selected member's average character width. It returns 0 when fonts is null.
	 */
	public short getAvgCharWidth() {
		if(fonts!=null){
			return fonts.get(selectedFontIndex).getAvgCharWidth();
		}
		else{
			return 0;
		}
	}
	/**
	 * Always throws; the box edge comes from the selected member through getBBox_xMin.
	 */
	public void setBBox_xMin(short bBox_xMin) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
	}
}
