/*
 * Wraps parsed CFF font data and answers metric, naming and outline questions from it. check
 * records the source, skips leading text lines when the first line carries a marker, and validates
 * the CFF header found there; readCIDData then parses the source into a list of CffFont objects,
 * and every lookup uses only the first of them. Properties come from that font's top and private
 * dictionaries. Outlines come from decoding a glyph's charstring into coordinate and command
 * lists, which a decoder turns into a GeneralPath scaled by size, resolution and units per em.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * Objects of this class represents a Type1 CID-keyed font that is present in a
 * font file. This font can be used to create an outline of a character after
 * scaling it to the given point size and the resolution of the display
 * device on which it is to appear.
 * 
 */
class Type1CidKeyedFont implements IType1CIDKeyed {

	/**
	 * readCIDData must run before any lookup, since the lookups index element 0 of this list.
	 */
	List<CffFont> fonts;
	/**
	 * Cache for getUnits_per_em: the flag shows unitsPerEm already holds the computed value, so
	 * the dictionary is parsed only once.
	 */
	private boolean unitsPerEmComputed;
	private int unitsPerEm;
	List<String> charStringNames = new ArrayList<String>();
	ArrayList<String> glyphNames = new ArrayList<String>();
	private RandomAccessSource reader;
	/**
	 * Position where the CFF header starts: 0 when the first line lacks the marker, otherwise the
	 * pointer just after the skipped lines.
	 */
	long dataOffset = 0;
	private FontType fontType;
	

	/**
	 * Gets the name's SID from the charset, but returns it only when the charstrings dictionary
	 * holds that name; otherwise -1.
	 */
	public int getGlyphID(String glyphName) throws IOException {
		Map<String, byte[]> CharStrings = this.fonts.get(0).getCharStringsDict();
		int sid = this.fonts.get(0).getCharset().getSID(glyphName);
		if (CharStrings.containsKey(glyphName)) {
			return sid;
		} else {
			return -1;
		}
	}

	/**
	 * Truncates each number of a top-dictionary array to int, keeping its order, so 12.7 becomes
	 * 12.
	 */
	public int[] getBBox() {
		List<Object> arr;
		arr = (List<Object>) this.fonts.get(0).getTopDict().get("");
		int fontMatrix[] = new int[arr.size()];
		int i = 0;
		for (i = 0; i < arr.size(); i++) {
			fontMatrix[(int) i] = ((Number) arr.get((int) i)).intValue();
		}
		return fontMatrix;
	}

	public Double getUniqueID() {
		return (Double) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));

	}

	/**
	 * Each step checks for null, so close works even if check or readCIDData never ran.
	 */
	public void close() throws IOException {
		if (reader != null) {
			reader.close();
		}
		if (this.fontType != null) {
			this.fontType = null;
		}

		if (fonts != null) {
			fonts.clear();
		}
		if (charStringNames != null) {
			charStringNames.clear();
		}
		if (glyphNames != null) {
			glyphNames.clear();
		}

	}

	public String getNotice() {
		return (String) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	/**
	 * The code maps to an SID through the encoding, the SID to a glyph name through the charset,
	 * and that name is drawn.
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encodingLocal)
			throws IOException, XFEException {
		String glyphName;
		int sid;
		sid = this.fonts.get(0).getEncoding().getSID(charCode);
		glyphName = this.fonts.get(0).getCharset().getName(sid);
		return this.getOutlineForGlyphName(glyphName, fontSize, dpi, encodingLocal);
	}

	Type1CidKeyedFont() {
		super();
	}

	public Double getItalicAngle() {
		return _Double.valueOf(((Number) this.fonts.get(0).getTopDict().get("")).doubleValue());
	}

	public Double getCharstringType() {
		return (Double) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public Map<String, byte[]> getCharStringsDict() {
		return this.fonts.get(0).getCharStringsDict();
	}

	public Double getUnderlinePosition() {
		return (Double) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public int getUnits_per_em() {
		if (this.unitsPerEmComputed) {
			return this.unitsPerEm;
		}

		int unitsPerEm = 0;

		try {
			List<Double> arr = (List<Double>) this.fonts.get(0).getTopDict()
					.get(WeakIdentityTable.M(""));
			// Units per em is the rounded reciprocal of the array's fourth element, read through
			// BigDecimal's plain string and Float parsing: 0.001 gives 1/0.001 = 1000.
			double a = arr.get(3).floatValue();
			double b = 1 / Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(a)));
			unitsPerEm = (int) (Math.round(b));
		} catch (NullPointerException e) {
			unitsPerEm = 1000;
		} catch (Exception e) {
			unitsPerEm = 1000;
		}

		this.unitsPerEm = unitsPerEm;
		this.unitsPerEmComputed = true;
		return this.unitsPerEm;
	}

	public String getWeight() {
		return (String) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public Double getPaintType() {
		return (Double) this.fonts.get(0).getTopDict().get("");
	}

	public int getDescent() {
		return ((Number) ((List<Object>) this.fonts.get(0).getTopDict().get("")).get(1)).intValue();
	}

	public List<Double> getXUID() {
		return (List<Double>) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public boolean check(RandomAccessSource ra) throws IOException {
		String line = "";
		reader = ra;
		// With the marker on the first line, lines are read until one starts with one marker and
		// contains another, and data begins right after that line.
		if (ra.readLine().indexOf(WeakIdentityTable.M("")) == -1) {
			dataOffset = 0;
		} else {
			while (!(line.startsWith(WeakIdentityTable.M(""))
					&& line.indexOf(WeakIdentityTable.M("")) != -1)) {
				line = ra.readLine();
			}
			dataOffset = ra.getFilePointer();
		}
		// Moves to dataOffset, so the header is read there whatever lines were consumed before.
		ra.setFilePointer(dataOffset);
		// CFF header: major, minor, hdrSize, offSize
		int majorVersion = ra.readCard8();
		ra.readCard8();
		int hdrSize = ra.readCard8();
		int offSize = ra.readOffSize();
		// Accepts major version 1, a header size of at least 4 and an offset size of at most 4;
		// the minor version byte is read only to step past it.
		boolean rc = (majorVersion == 1) && (hdrSize >= 4) && (offSize <= 4);
		return rc;
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encodingLocal)
			throws IOException, XFEException {
		String glyphName = this.fonts.get(0).getCharset().getName(glyphID);
		return this.getOutlineForGlyphName(glyphName, fontSize, dpi, encodingLocal);
	}

	public String getCopyright() {
		return (String) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encodingForTT)
			throws IOException, XFEException {
		// In restricted mode a listed glyph name yields a fixed text outline instead, scaled by
		// 0.5 and 0.3 and rotated 270 degrees.
		if (XtremeFontEngine.isRestrictedMode() && this.fonts.get(0).getRestrictedGlyphNames().contains((glyphName))) {
			String text = WeakIdentityTable.M("");
			Font font = new Font(WeakIdentityTable.M(""), Font.PLAIN, (int) fontSize);
			font = font.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
			TextLayout tl = new TextLayout(text, font, new FontRenderContext(new AffineTransform(), true, true));
			final GeneralPath shape = (GeneralPath) tl.getOutline(null);
			AffineTransform matrix = AffineTransform.getRotateInstance(Math.toRadians(270));
			return (GeneralPath) shape.createTransformedShape(matrix);
		} else {
			CharStringDecoder charStringDecoder = new CharStringDecoder();
			ArrayList lstcoordinates = new ArrayList();
			ArrayList lstcommands = new ArrayList();
			this.getTwoArrLists(lstcoordinates, lstcommands, glyphName);
			// Converts points to device pixels: 12 pt at 96 dpi gives 12 * 96 / 72 = 16.
			fontSize = fontSize * dpi / 72.0f;
			Double italicAngle = this.getItalicAngle();
			// A nonzero angle, in radians, is used directly as the x shear factor, so -12 degrees
			// shears by about -0.209.
			if (italicAngle != 0.0) {
				GeneralPath gp = charStringDecoder.getGeneralPath(glyphName, fontSize, lstcoordinates, lstcommands,
						this.getUnits_per_em());
				AffineTransform matrix = AffineTransform.getShearInstance((Math.toRadians(italicAngle)), 0);
				return (GeneralPath) gp.createTransformedShape(matrix);
			}
			return charStringDecoder.getGeneralPath(glyphName, fontSize, lstcoordinates, lstcommands,
					this.getUnits_per_em());
		}
	}

	/**
	 * Resolves the ID to a name through the charset and returns it only if the charstrings
	 * dictionary holds that name, else null.
	 */
	public String getGlyphName(int glyphId) throws IOException {
		Map<String, byte[]> CharStrings = this.fonts.get(0).getCharStringsDict();
		String glyphName = this.fonts.get(0).getCharset().getName(glyphId);
		if (CharStrings.containsKey(glyphName)) {
			return glyphName;
		} else {
			return null;
		}

	}

	/**
	 * Flags the handler as CID-keyed before parsing, then keeps the handler's returned list in
	 * place of the one made just before.
	 */
	public List<CffFont> readCIDData(RandomAccessSource reader) throws IOException {
		CFFHandler obj = new CFFHandler();
		fonts = new ArrayList<CffFont>();
		this.fontType = FontType.Type1;
		obj.cidKeyed = true;
		this.fonts = obj.readCFFData(reader);
		return fonts;
	}

	public int getPropertyCount() throws XFEException {
		int count = 0;
		Map<String, Object> topDict = this.fonts.get(0).getTopDict();
		Map<String, Object> privateDict = this.fonts.get(0).getPrivateDict();
		// Adds the sizes of both dictionaries as stored.
		count = topDict.size() + privateDict.size();
		return count;
	}

	public int getAscent() {
		return ((Number) ((List<Object>) this.fonts.get(0).getTopDict().get("")).get(3)).intValue();
	}

	public String getVersion() {
		return (String) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public Boolean isFixedPitch() {
		return (Boolean) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public Double getUnderlineThickness() {
		return (Double) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public List<Double> getFontMatrix() {
		return (List<Double>) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public Double getStrokeWidth() {
		return (Double) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	public FontPropertyInfo getPropertyInfo(int propertyIndex) throws XFEException {
		// Top entries go in first and private ones after into an insertion-ordered map, so a key
		// in both keeps its top position but takes the private value; propertyIndex picks a key in
		// that order.
		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		properties.putAll(this.fonts.get(0).getTopDict());
		properties.putAll(this.fonts.get(0).getPrivateDict());
		Iterator<String> iterator;
		ArrayList<Object> al = new ArrayList<Object>();

		iterator = properties.keySet().iterator();
		while (iterator.hasNext())
			al.add(iterator.next());

		String key = (String) al.get(propertyIndex);
		Object dictValue = properties.get(key);
		// The key serves as both the name and the last argument, and the value's runtime class is
		// passed as its type.
		FontPropertyInfo info = new FontPropertyInfo(key, dictValue.getClass(), dictValue, key);

		return info;
	}

	public List<EncodingType> getSupportedEncodings() {
		List<EncodingType> result = new ArrayList<EncodingType>();
		IntPairTable t = this.fonts.get(0).getEncoding();
		// A ByteCodeTable encoding adds Standard and a StandardEncodingTable adds Expert; Standard
		// is then appended in every case, so the list always has at least one entry.
		if (t instanceof ByteCodeTable) {
			result.add(EncodingType.Standard);
		} else if (t instanceof StandardEncodingTable) {
			result.add(EncodingType.Expert);
		}
		result.add(EncodingType.Standard);
		return result;
	}

	public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands,
			String character) throws IOException, XFEException {
		Map<String, byte[]> CharStrings = this.fonts.get(0).getCharStringsDict();
		CharStringDecoder csd = new CharStringDecoder();
		// Decodes the named glyph's charstring with the first font's local and global subroutine
		// indexes, filling both caller lists in place, and passes on the decoder's int result.
		return csd.getTwoArrLists(arrListCoordinates, arrListCommands, character, CharStrings, null, true, null,
				this.fonts.get(0).getLocalSubrIndex(), this.fonts.get(0).getGlobalSubrIndex());
	}

	public int getNumberOfGlyphs() {
		return this.fonts.get(0).getCharStringsDict().size();
	}

	public String getFontName() {
		return this.fonts.get(0).getFontname();
	}

	public String getFamilyName() {
		return (String) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));
	}

	/**
	 * Keys each charstring name by its charset SID, so the map iterates in SID order; names
	 * sharing an SID keep only the last one visited.
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		Map<String, byte[]> CharStrings = this.fonts.get(0).getCharStringsDict();
		StringIdTable charset = this.fonts.get(0).getCharset();
		TreeMap<Integer, String> glyphIDCmap = new TreeMap<Integer, String>();
		Iterator<String> it = CharStrings.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			int glyphId = charset.getSID(key);
			glyphIDCmap.put(_Integer.valueOf(glyphId), key);
		}
		return glyphIDCmap;
	}

	public String getFullName() {
		return (String) this.fonts.get(0).getTopDict().get(WeakIdentityTable.M(""));

	}
}
