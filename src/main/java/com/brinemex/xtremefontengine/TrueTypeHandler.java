/*
 * Parses a TrueType (sfnt) font held in a RandomAccessSource and serves its metrics, names,
 * character mappings and glyph outlines. check reads the table directory and requires four table
 * entries to be present. It then has loadTables pass each wanted directory entry to a loader,
 * which seeks to the table and fills one table object; all loaders share the single fontReader
 * position, so each one seeks before it reads. Several loaders read tables loaded before them
 * (loca needs head, hmtx needs hhea and maxp, vmtx needs vhea, glyf needs maxp and loca), so the
 * order of tags in tableTags matters. Outlines are built on demand by getShapeForGlyphIndex from
 * glyf data located through loca and scaled by head's unitsPerEm, recursing into composite
 * components, while cmap subtables are flattened into code-to-glyph maps that getGlyphID searches.
 * Most getters return 0 or null when their table is absent, every setter throws XFEException, and
 * close releases the reader and drops the loaded state.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class TrueTypeHandler implements ITrueTypeFont {

	private int unusedCount;

	/**
	 * Source shared by check, every loader and both glyph readers; each of them seeks to an
	 * absolute position before reading, and close closes it.
	 */
	private RandomAccessSource fontReader;

	private RandomAccessFile fontFile;

	private DataInputStream dataStream;

	/**
	 * Tags that loadTables looks for, in this order; each is compared case-insensitively with the
	 * directory entries, so a loader that reads another table must come after that table's tag.
	 */
	private String[] tableTags = { "", "", "", "",
			TrueTypeHandler.primaryTableTag, TrueTypeHandler.secondaryTableTag,
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "" };

	/**
	 * Offset table and entry list read by check; it is rebuilt on every call to check and read by
	 * loadTables, getAvailableTables and getTableCount.
	 */
	private TableDirectory tableDirectory;

	/**
	 * Filled by loadCmap; each subtable carries a character-code-to-glyph map that getGlyphID,
	 * getGlyphIdDict and getSupportedEncodings read.
	 */
	private CmapTable cmapTable;

	/**
	 * Filled by loadHead; its unitsPerEm divides every glyph coordinate and advance width, and its
	 * indexToLocFormat chooses 16-bit or 32-bit loca entries.
	 */
	private FontHeaderTable headTable;

	/**
	 * Filled by loadHhea; numberOfHMetrics tells loadHmtx how many advance and bearing pairs come
	 * before the bare bearings.
	 */
	private HheaTable hheaTable;

	private HmtxTable hmtxTable;

	/**
	 * Per-glyph offsets into glyf plus one trailing end offset; loadLoca replaces the offset of
	 * each zero-length glyph with Long.MAX_VALUE, which both glyph readers treat as an empty
	 * glyph.
	 */
	private LocaTable locaTable;

	/**
	 * Filled by loadMaxp; numOfGlyphs bounds the per-glyph loops in loadGlyphTable, loadHmtx,
	 * loadVmtx, loadHdmx, the format 3 branch of loadPost and isUpperHalfGlyph.
	 */
	private MaxpTable maxpTable;

	private NameTable nameTable;

	/**
	 * Filled by loadPost; its glyph name array supplies the names that readGlyph stores in
	 * glyphInfos.
	 */
	private PostTable postTable;

	/**
	 * Filled by loadOs2; the typo metric getters read it without a null check, so they need it
	 * loaded.
	 */
	private OS2Table os2Table;

	private CvtTable cvtTable;

	private GlyphInstructions fpgmTable;

	private GaspTable gaspTable;

	private HdmxTable hdmxTable;

	private KernTable2 kernTable;

	private LtshTable ltshTable;

	private InstructionHolder prepTable;

	private PclTable pclTable;

	private VheaTable vheaTable;

	private VmtxTable vmtxTable;

	/**
	 * Working data for the simple glyph most recently decoded by getShapeForGlyphIndex; each call
	 * replaces it, so concurrent calls on one instance share it.
	 */
	private GlyphData glyphData;

	private GlyphPath glyphOutlineBuilder;

	/**
	 * composite glyphs whose components are currently being resolved
	 */
	private Set<Integer> compositeGlyphStack = new HashSet<Integer>();

	private Hashtable tableCache;

	/**
	 * Position of the font inside the source, passed to check; the offset table is read starting
	 * there.
	 */
	long fontOffset;

	private static final String blankA = "";

	private static final String blankB = "";

	private static final String blankG = "";

	private static final String blankH = "";

	private static final String blankI = "";

	private static final String blankK = "";

	private static final String blankN = "";

	private static final String blankS = "";

	private static final String blankW = "";

	private static final String blankLowerW = "";

	private static final String blankY = "";

	private static final String blankP = "";

	private static final String blankLowerV = "";

	private static final String blankF = "";

	private static final String blankBigG = "";

	private static final String blankE = "";

	private static final String blankJ = "";

	private static final String blankQ = "";

	private static final String blankLowerJ = "";

	private static final String blankDA = "";

	private static final String blankIA = "";

	private static final String blankV = "";

	/**
	 * Read into the tableTags array when an instance is created, so assigning it later does not
	 * change instances that already exist.
	 */
	private static String primaryTableTag = blankA;

	private static String secondaryTableTag = blankA;

	/**
	 * loadPost uses entries 0 to 257 for post format 2 name indexes below 258; close sets the
	 * array to null.
	 */
	private String[] glyphNameTable;

	/**
	 * glyph id => glyph name
	 */
	TreeMap<Integer, String> glyphIdNameMap;

	/**
	 * glyph id => glyph data
	 */
	TreeMap<Integer, GlyphInfo> glyphInfos;

	/**
	 * Every format 0 kerning pair from every kern subtable, in file order; getKern scans it from
	 * the front, so among duplicate pairs the first one read wins.
	 */
	LinkedList<KernPair> kernPairs;

	/**
	 * the list of encodings supported by this font, filled by
	 * getSupportedEncodings
	 */
	LinkedList<EncodingType> supportedEncodings;

	/**
	 * Absolute position of the glyf table, set by loadGlyphTable; a glyph's loca offset is added
	 * to it to find the glyph's header.
	 */
	private long glyphTableOffset;

	/**
	 * Methods chosen by getPropertyCount; getPropertyInfo indexes into it and builds it on first
	 * use while it is still null.
	 */
	private Method[] propertyMethods;

	/**
	 * The same sorted methods as propertyMethods, held in a second array; close drops it.
	 */
	private Method[] sortedPropertyMethods;

	/**
	 * Set to TrueType by the constructor and again by a successful check; close sets it to null,
	 * after which getFontType returns null.
	 */
	public FontType typeOfFont;

	/**
	 * "platform-specific ID" => EncodingType for Platform ID 0
	 */
	HashMap<Integer, EncodingType> unicodeEncodings;

	/**
	 * "platform-specific ID" => EncodingType for Platform ID 1
	 */
	HashMap<Integer, EncodingType> macintoshEncodings;

	/**
	 * "platform-specific ID" => EncodingType for Platform ID 3
	 */
	HashMap<Integer, EncodingType> windowsEncodings;

	/**
	 * Creates empty glyph, kerning and encoding collections; the three encoding maps, one each for
	 * platform IDs 0, 1 and 3, turn a platform-specific encoding ID into an EncodingType for
	 * loadName and loadCmap, and each is built with this instance.
	 */
	public TrueTypeHandler() {
		fontOffset = 0L;
		glyphIdNameMap = new TreeMap<Integer, String>();
		// standard glyph names, indexed by the post table glyph name index
		glyphNameTable = new String[] { IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""), "", "", "",
				IllegalFormatException_.M(""), "", "", "", "", "", "", "", "", "",
				IllegalFormatException_.M(""), IllegalFormatException_.M(""), "",
				IllegalFormatException_.M(""), "", IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), "", "", IllegalFormatException_.M(""), "",
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), "", IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""), IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M(""),
				IllegalFormatException_.M("") };
		unicodeEncodings = new UnicodeEncodingMap(this);
		macintoshEncodings = new MacintoshEncodingMap(this);
		windowsEncodings = new WindowsEncodingMap(this);
		// glyphInfos and kernPairs start empty and the loaders only add to them, so their contents
		// accumulate if check runs more than once on the same instance.
		glyphInfos = new TreeMap<Integer, GlyphInfo>();
		kernPairs = new LinkedList<KernPair>();
		supportedEncodings = new LinkedList<EncodingType>();
		typeOfFont = FontType.TrueType;
	}

	/**
	 * Returns true, after loading every wanted table, only when the directory lists all four
	 * required tables; an empty source or a missing table returns false and loads no table object.
	 * It must run before any getter that reads a table.
	 */
	public boolean check(RandomAccessSource gtStReader, long gtStOffset)
			throws IOException {

		boolean isTTF = false;
		fontOffset = gtStOffset;
		fontReader = null;
		fontReader = gtStReader;

		byte[] bytes;

		// A source of length zero returns false before anything is parsed.
		if ((null == (bytes = new byte[(int) fontReader.length()]))
				|| (bytes.length <= 0)) {
			return isTTF;
		}

		// Reading the whole source moves the position to its end, so the seek that follows is what
		// puts the reader back at the offset table.
		fontReader.read(bytes, 0, bytes.length);
		fontReader.seek(fontOffset);

		tableDirectory = new TableDirectory();
		// The 16.16 fixed version is a signed whole part plus an unsigned fraction over 65536;
		// 0x0001 followed by 0x0000 gives 1.0.
		tableDirectory.setSfntVersion((float) fontReader.readShort()
				+ (float) fontReader.readUnsignedShort() / 65536);
		tableDirectory.setNumTables(fontReader.readUnsignedShort());
		tableDirectory.setSearchRange(fontReader.readUnsignedShort());
		tableDirectory.setEntrySelector(fontReader.readUnsignedShort());
		tableDirectory.setRangeShift(fontReader.readUnsignedShort());

		// Each directory record is 16 bytes: a 4-byte tag, then checksum, offset and length as
		// unsigned 32-bit values, read in that order.
		int len = 4;
		byte[] bytestr = new byte[len];
		TableEntry tableEntry;

		for (int i = 0; i < tableDirectory.getNumTables(); i++) {
			fontReader.read(bytestr, 0, bytestr.length);
			// The four tag bytes are decoded with the platform default charset.
			String str1 = new String(bytestr);
			tableEntry = new TableEntry();
			tableEntry.setTag(str1);
			tableEntry.setCheckSum(fontReader.readUnsignedInt());
			tableEntry.setOffset(fontReader.readUnsignedInt());
			tableEntry.setLength(fontReader.readUnsignedInt());
			tableDirectory.getTableEntries().add(tableEntry);
		}
		// Picks out the four required entries by case-insensitive tag comparison; when a tag
		// appears more than once, the last entry with it is kept.
		List listOfTabels = tableDirectory.getTableEntries();
		TableEntry headTabEntry = null;
		TableEntry cmapTabEntry = null;
		TableEntry glyfTabEntry = null;
		TableEntry locaTabEntry = null;
		Iterator it = listOfTabels.iterator();
		while (it.hasNext()) {
			TableEntry te = (TableEntry) it.next();
			if (te.getTag().equalsIgnoreCase(IllegalFormatException_.M(""))) {
				headTabEntry = te;
			}
			if (te.getTag().equalsIgnoreCase(IllegalFormatException_.M(""))) {
				cmapTabEntry = te;
			}

			if (te.getTag().equalsIgnoreCase(IllegalFormatException_.M(""))) {
				glyfTabEntry = te;
			}
			if (te.getTag().equalsIgnoreCase(IllegalFormatException_.M(""))) {
				locaTabEntry = te;
			}
		}
		if (headTabEntry != null && cmapTabEntry != null
				&& glyfTabEntry != null && locaTabEntry != null) {
			typeOfFont = FontType.TrueType;
			isTTF = true;
			// Tables are loaded only after the whole directory has been read, because loadTables
			// looks the entries up in it.
			loadTables();
		}

		return isTTF;
	}

	/**
	 * Same as check with the font starting at position 0 of the source.
	 */
	public boolean check(RandomAccessSource fReader) throws IOException {

		return check(fReader, 0);
	}

	/**
	 * This method handles loading of the tables listed in tableTags
	 * 
	 * @throws IOException
	 */
	private void loadTables() throws IOException {
		// For each wanted tag, in tableTags order, every directory entry with that tag is sent to
		// its loader, so a tag repeated in the directory or in tableTags is loaded again and the
		// later load replaces the earlier table object.
		for (String tagName : tableTags) {
			for (TableEntry tEntry : tableDirectory.getTableEntries()) {
				for (Iterator iter = tableDirectory.getTableEntries()
						.iterator(); iter.hasNext();) {
					TableEntry item = (TableEntry) iter.next();

				}
				if (tEntry != null && tEntry.getTag().equalsIgnoreCase(tagName)) {
					// ~0L has all 64 bits set, so the mask leaves the directory offset unchanged;
					// the loaders seek to this value directly.
					long offset = tEntry.getOffset() & ~0L;

					if (fontOffset != 0) {

					}

					String strTag = tEntry.getTag();

					if (strTag.equals("")) {
						strTag = IllegalFormatException_.M("");
					}

					if (strTag.equals("")) {
						strTag = IllegalFormatException_.M("");
					}

					// TableTag.forLabel maps the tag text to a constant; tags with no case here
					// fall to the empty default and are not parsed.
					switch (TableTag.forLabel(strTag)) {

					case Cvt_:
						loadCvt(tEntry.getLength(), offset);
						break;

					// loadLoca reads headTable, so head must already be loaded when this entry is
					// reached.
					case Loca:
						loadLoca(tEntry.getLength(), offset);
						break;

					// Reads the header of every glyph, so maxp and loca must already be loaded;
					// post, when loaded earlier, supplies the glyph names.
					case Glyf:
						loadGlyphTable(tEntry.getLength(), offset);
						break;

					case Head:
						loadHead(tEntry.getLength(), offset);
						break;

					case Hhea:
						loadHhea(tEntry.getLength(), offset);
						break;

					case Cmap:
						loadCmap(tEntry.getLength(), offset);
						break;

					case Maxp:
						loadMaxp(tEntry.getLength(), offset);
						break;

					case Vhea:
						loadVhea(tEntry.getLength(), offset);
						break;

					// loadVmtx reads vheaTable in its first loop, so vhea must come before it.
					case Vmtx:
						loadVmtx(tEntry.getLength(), offset);
						break;

					case Name:
						loadName(tEntry.getLength(), offset);
						break;

					// A format 3 post table reads maxpTable, so in that case maxp must be loaded
					// first.
					case Post:
						loadPost(tEntry.getLength(), offset);
						break;

					case Os_2:
						loadOs2(tEntry.getLength(), offset);
						break;

					case Kern:
						loadKern(tEntry.getLength(), offset);
						break;

					// loadHmtx reads hheaTable in its first loop, so hhea must already be loaded.
					case Hmtx:
						loadHmtx(tEntry.getLength(), offset);
						break;

					case Gasp:
						loadGasp(tEntry.getLength(), offset);
						break;

					case Hdmx:
						loadHdmx(tEntry.getLength(), offset);
						break;

					case Fpgm:
						loadFpgm(tEntry.getLength(), offset);
						break;

					case Prep:
						loadPrep(tEntry.getLength(), offset);
						break;

					case Ltsh:
						loadLtsh(tEntry.getLength(), offset);
						break;

					case Pclt:
						loadPclt(tEntry.getLength(), offset);
						break;

					case Ebdt:
						loadEbdt(tEntry.getLength(), offset);
						break;

					case Eblc:
						loadEblc(tEntry.getLength(), offset);
						break;

					case Ebsc:
						loadEbsc(tEntry.getLength(), offset);
						break;

					case Vdmx:
						loadVdmx(tEntry.getLength(), offset);
						break;

					default:

					}
				}
			}
		}
	}

	/**
	 * Reads the 6-byte header (format, record count, string storage offset) and then each 12-byte
	 * record; after taking a record's string from storage it seeks back to the next record, so
	 * records are stored in file order.
	 */
	private void loadName(long tableLength, long offset) throws IOException {

		fontReader.seek(offset);
		nameTable = new NameTable();

		nameTable.setFormat(fontReader.readUnsignedShort());
		nameTable.setNumOfNameRecords(fontReader.readUnsignedShort());
		nameTable.setOffset(fontReader.readUnsignedShort());

		// Each pass reads platform and encoding IDs first, because the encoding lookup below needs
		// them before the rest of the record is read.
		for (int i = 0; i < nameTable.getNumOfNameRecords(); i++) {
			NameRecord nR = new NameRecord();
			nR.setPlatformID(fontReader.readUnsignedShort());
			nR.setSpecificEncodingID(fontReader.readUnsignedShort());

			// Platform 0, 1 and 3 records get an EncodingType from the matching map; records for
			// any other platform keep their encoding unset.
			switch (nR.getPlatformID()) {

			case 0:
				nR.setEncoding(this.unicodeEncodings.get(nR
						.getSpecificEncodingID()));
				break;

			case 1:
				nR.encoding = this.macintoshEncodings.get(nR
						.getSpecificEncodingID());
				break;

			case 3:
				nR.encoding = this.windowsEncodings
						.get(nR.getSpecificEncodingID());
				break;

			} // switch

			nR.setLanguageID(fontReader.readUnsignedShort());
			nR.setNameID(fontReader.readUnsignedShort());
			nR.setLength(fontReader.readUnsignedShort());
			nR.setOffset(fontReader.readUnsignedShort());

			// now, read the record's string from the string storage
			fontReader.seek(offset + nameTable.getOffset() + nR.getOffset());

			byte[] in = new byte[nR.getLength()];

			// readBytes takes exactly the record's length in bytes, which are then decoded with
			// the platform default charset one byte per char, whatever the record's own encoding.
			byte[] b1 = fontReader.readBytes(nR.getLength());

			String data = new String(b1);

			// The replace call and trim run on every record before it is stored, and the name
			// getters return the stored text unchanged.
			nR.setData(data.replace(IllegalFormatException_.M(""), "").trim());

			// finally, store this record in the name table
			nameTable.getNameRecords().add(nR);

			// Record i sits at offset + 6 + i × 12, so after record 0 the reader returns to offset
			// + 18 for record 1, and after record 1 to offset + 30.
			fontReader.seek(offset + 6 + (i + 1) * 12);
		}
	}

	/**
	 * Reads the fixed post header; only formats 2 and 3 fill glyph names, any other format leaves
	 * the name array unset, and readGlyph then falls back to numbered names.
	 */
	private void loadPost(long tableLength, long offset) throws IOException {

		fontReader.seek(offset);
		postTable = new PostTable();

		// Format and italic angle are 16.16 fixed values: 0x0002 0x0000 is 2.0, and 0xFFF4 0x8000
		// is −12 + 0.5 = −11.5 degrees.
		postTable.setFormat(fontReader.readShort()
				+ fontReader.readUnsignedShort() / 65536.0F);
		postTable.setItalicAngle(fontReader.readShort()
				+ fontReader.readUnsignedShort() / 65536.0F);

		postTable.setUnderlinePosition(fontReader.readShort());
		postTable.setUnderlineThickness(fontReader.readShort());
		postTable.setFixedPitch(fontReader.readUnsignedInt());
		postTable.setMinMemType42(fontReader.readUnsignedInt());
		postTable.setMaxMemType42(fontReader.readUnsignedInt());
		postTable.setMinMemType1(fontReader.readUnsignedInt());
		postTable.setMaxMemType1(fontReader.readUnsignedInt());

		// Format 2 stores one 16-bit name index per glyph; indexes 0 to 257 pick a name from
		// glyphNameTable and higher ones pick from the Pascal strings that follow the index array.
		if (postTable.getFormat() == 2.0D) {
			postTable.setNumOfGlyphs(fontReader.readUnsignedShort());

			postTable.setGlyphNameIndex(new int[postTable.getNumOfGlyphs()]);

			for (int i = 0; i < postTable.getNumOfGlyphs(); i++) {
				postTable.getGlyphNameIndex()[i] = fontReader
						.readUnsignedShort();
			}

			// Each index above 257 counts as one custom string, and exactly that many strings are
			// then read with readString.
			int numberOfNewGlyphNames = 0;

			for (int i = 0; i < postTable.getNumOfGlyphs(); i++) {
				if (postTable.getGlyphNameIndex()[i] > 257) {
					numberOfNewGlyphNames++;
				}
			}

			String[] newGlyfNames = null;

			if (numberOfNewGlyphNames > 0) {

				newGlyfNames = new String[numberOfNewGlyphNames];

				for (int i = 0; i < numberOfNewGlyphNames; i++) {
					newGlyfNames[i] = fontReader.readString();
				}
			}

			postTable.setGlyphNames(new String[postTable.getNumOfGlyphs()]);

			for (int i = 0; i < postTable.getNumOfGlyphs(); i++) {

				int nameIndex = postTable.getGlyphNameIndex()[i];

				// Index 3 takes glyphNameTable[3]; index 260 takes newGlyfNames[2] when at least
				// three strings were read, and otherwise that glyph's name stays null.
				if (nameIndex < 258) {

					postTable.getGlyphNames()[i] = glyphNameTable[nameIndex];

				} else if (nameIndex - 258 < numberOfNewGlyphNames) {

					postTable.getGlyphNames()[i] = newGlyfNames[nameIndex - 258];

				}
			}
		}

		// Format 3 carries no names, so one is made for each glyph from a fixed prefix and the
		// glyph number, with the name index array set to 0, 1, 2 and so on.
		if (postTable.getFormat() == 3) {

			postTable.setNumOfGlyphs(maxpTable.getNumOfGlyphs());
			postTable.setGlyphNameIndex(new int[postTable.getNumOfGlyphs()]);
			postTable.setGlyphNames(new String[postTable.getNumOfGlyphs()]);
			for (int i = 0; i < postTable.getNumOfGlyphs(); i++) {
				postTable.getGlyphNameIndex()[i] = i;
				postTable.getGlyphNames()[i] = IllegalFormatException_.M("") + i;
			}
		}
	}

	/**
	 * Reads the OS/2 fields in file order up to the second code page range; the stored version
	 * number does not change how many fields are read.
	 */
	private void loadOs2(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		os2Table = new OS2Table();

		os2Table.setVersion(fontReader.readUnsignedShort());
		os2Table.setAvgCharWidth(fontReader.readShort());
		os2Table.setWeightClass(fontReader.readShort());
		os2Table.setWidthClass(fontReader.readShort());
		os2Table.setType(fontReader.readShort());
		os2Table.setSubscriptXSize(fontReader.readShort());
		os2Table.setSubscriptYSize(fontReader.readShort());
		os2Table.setSubscriptXOffset(fontReader.readShort());
		os2Table.setSubscriptYOffset(fontReader.readShort());
		os2Table.setSuperscriptXSize(fontReader.readShort());
		os2Table.setSuperscriptYSize(fontReader.readShort());
		os2Table.setSuperscriptXOffset(fontReader.readShort());
		os2Table.setSuperscriptYOffset(fontReader.readShort());
		os2Table.setStrikeoutSize(fontReader.readShort());
		os2Table.setStrikeoutPosition(fontReader.readShort());
		os2Table.setFamilyClass(fontReader.readShort());
		// The PANOSE block is read as 10 unsigned bytes.
		os2Table.setPanose(fontReader.readUnsignedBytes(10));
		os2Table.setUnicodeRange1(fontReader.readUnsignedInt());
		os2Table.setUnicodeRange2(fontReader.readUnsignedInt());
		os2Table.setUnicodeRange3(fontReader.readUnsignedInt());
		os2Table.setUnicodeRange4(fontReader.readUnsignedInt());

		// The four vendor ID bytes are widened one by one to chars without charset decoding.
		char[] cTemp = new char[4];
		for (int i = 0; i < cTemp.length; i++) {
			cTemp[i] = (char) fontReader.read();
		}
		os2Table.setVendID(cTemp);
		os2Table.setSelection(fontReader.readUnsignedShort());
		os2Table.setFirstCharIndex(fontReader.readUnsignedShort());
		os2Table.setLastCharIndex(fontReader.readUnsignedShort());
		os2Table.setTypoAscender(fontReader.readShort());
		os2Table.setTypoDescender(fontReader.readShort());
		os2Table.setTypoLineGap(fontReader.readShort());
		// winAscent and winDescent are read unsigned, unlike the typo metrics above, which are
		// signed.
		os2Table.setWinAscent(fontReader.readUnsignedShort());
		os2Table.setWinDescent(fontReader.readUnsignedShort());
		os2Table.setCodePageRange1(fontReader.readUnsignedInt());
		os2Table.setCodePageRange2(fontReader.readUnsignedInt());
	}

	/**
	 * Reads the head fields in file order; the created and modified dates stay as raw 8-byte
	 * arrays.
	 */
	private void loadHead(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		headTable = new FontHeaderTable();

		headTable.setVersion(fontReader.readShort()
				+ fontReader.readUnsignedShort() / 65536.0F);
		headTable.setFontRevision(fontReader.readShort()
				+ fontReader.readUnsignedShort() / 65536.0F);

		headTable.setCheckSumAdjustment(fontReader.readUnsignedInt());
		headTable.setMagicNumber(fontReader.readUnsignedInt());
		headTable.setFlags(fontReader.readUnsignedShort());
		// unitsPerEm is the divisor for glyph scaling and advance widths; a zero here would make
		// those float divisions produce infinity or NaN.
		headTable.setUnitsPerEm(fontReader.readUnsignedShort());
		headTable.setCreated(fontReader.readUnsignedBytes(8));
		headTable.setModified(fontReader.readUnsignedBytes(8));
		headTable.setxMin(fontReader.readShort());
		headTable.setyMin(fontReader.readShort());
		headTable.setxMax(fontReader.readShort());
		headTable.setyMax(fontReader.readShort());
		headTable.setMacStyle(fontReader.readUnsignedShort());
		headTable.setLowestRecPPEM(fontReader.readUnsignedShort());
		headTable.setFontDirectionHint(fontReader.readShort());
		// 0 selects 16-bit loca entries holding half offsets; any other value selects 32-bit
		// entries.
		headTable.setIndexToLocFormat(fontReader.readShort());
		headTable.setGlyphDataFormat(fontReader.readShort());
	}

	/**
	 * Reads hhea in file order, including the five reserved words, so the reader reaches
	 * numberOfHMetrics at the right place.
	 */
	private void loadHhea(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);

		hheaTable = new HheaTable();
		hheaTable.setVersion(fontReader.readShort()
				+ fontReader.readUnsignedShort() / 65536.0F);
		hheaTable.setAscender(fontReader.readShort());
		hheaTable.setDescender(fontReader.readShort());
		hheaTable.setLineGap(fontReader.readShort());
		hheaTable.setAdvanceWidthMax(fontReader.readShort());
		hheaTable.setMinLeftSideBearing(fontReader.readShort());
		hheaTable.setMinRightSideBearing(fontReader.readShort());
		hheaTable.setxMaxExtent(fontReader.readShort());
		hheaTable.setCaretSlopeRise(fontReader.readShort());
		hheaTable.setCaretSlopeRun(fontReader.readShort());
		hheaTable.setReserved1(fontReader.readShort());
		hheaTable.setReserved2(fontReader.readShort());
		hheaTable.setReserved3(fontReader.readShort());
		hheaTable.setReserved4(fontReader.readShort());
		hheaTable.setReserved5(fontReader.readShort());
		hheaTable.setMetricDataFormat(fontReader.readShort());

		// Number of full advance and bearing pairs at the start of hmtx.
		hheaTable.setNumberOfHMetrics(fontReader.readUnsignedShort());

	}

	/**
	 * First reads every 8-byte encoding record while the reader moves sequentially, then seeks to
	 * each subtable, whose offset counts from the cmap start, and flattens it into its
	 * code-to-glyph map. Formats 0, 2, 4 and 6 are decoded; for other formats only the format
	 * number is stored.
	 */
	private void loadCmap(long tableLength, long offset) throws IOException {

		fontReader.seek(offset);

		cmapTable = new CmapTable();
		cmapTable.setVersion(fontReader.readUnsignedShort());
		cmapTable.setNumOfEncodingTables(fontReader.readUnsignedShort());

		// Each encoding record holds platform ID, encoding ID and a 32-bit subtable offset.
		for (int i = 0; i < cmapTable.getNumOfEncodingTables(); i++) {

			CmapSubtable cmapSubTable = new CmapSubtable();
			cmapSubTable.setPlatformID(fontReader.readUnsignedShort());
			cmapSubTable.setEncodingID(fontReader.readUnsignedShort());

			cmapSubTable.setOffset(fontReader.readUnsignedInt());

			// Platforms 0, 1 and 3 are resolved through the matching encoding map; other platforms
			// leave the encoding null, and getSupportedEncodings still lists that null.
			switch (cmapSubTable.getPlatformID()) {

			case 0:
				cmapSubTable.setEncoding(this.unicodeEncodings
						.get(cmapSubTable.getEncodingID()));
				break;

			case 1:
				cmapSubTable.setEncoding(this.macintoshEncodings
						.get(cmapSubTable.getEncodingID()));
				break;

			case 3:
				cmapSubTable.setEncoding(this.windowsEncodings
						.get(cmapSubTable.getEncodingID()));
				break;

			}

			cmapTable.getEncodingTables().add(cmapSubTable);
		}

		// loop thru all encoding tables, to determine its format
		for (CmapSubtable cmapSubTable : cmapTable.getEncodingTables()) {

			// An exception in one subtable is caught so the next subtable is still processed;
			// entries already added to the failing subtable's map remain there.
			try {

				// seek to the subtable
				fontReader.seek(offset + cmapSubTable.getOffset());

				// read its format
				cmapSubTable.setFormat(fontReader.readUnsignedShort());

				// --------------------------------------------------------
				// 0 - byte encoding table 'cmap' 0
				// --------------------------------------------------------
				if (cmapSubTable.getFormat() == 0) {
					// Format 0 maps each one-byte code 0 to 255 directly to a glyph ID stored in
					// one byte.
					CmapFormat0Subtable cmapfrmt = new CmapFormat0Subtable();
					cmapfrmt.setFormat(cmapSubTable.getFormat());
					cmapfrmt.setLength(fontReader.readUnsignedShort());
					cmapfrmt.setVersion(fontReader.readUnsignedShort());
					int glyphIdArrayL = 256;

					for (int i2 = 0; i2 < glyphIdArrayL; i2++) {
						cmapfrmt.getGlyphIdArray()[i2] = (byte) fontReader
								.readUnsignedByte();
					}

					cmapSubTable.setFormat0(cmapfrmt);

					for (int i1 = 0; i1 < cmapfrmt.getGlyphIdArray().length; i1++) {
						// The byte array makes IDs 128 to 255 negative; adding 256 and taking the
						// remainder recovers them: stored −56 gives 200, stored 5 gives 261 % 256
						// = 5.
						int temp = cmapfrmt.getGlyphIdArray()[i1] + 256;
						int value = temp % 256;
						cmapSubTable.getCharacterCodeToGlyphId().put(i1, value);
					}

				} // --------------------------------------------------------
					// 2 - high byte mapping through table 'cmap' 2
					// --------------------------------------------------------
				else if (cmapSubTable.getFormat() == 2) {

					// Format 2 maps one-byte codes and two-byte codes whose high byte selects a
					// subheader.
					CmapFormat2Table cmapf2Subtable = new CmapFormat2Table();
					cmapf2Subtable.setFormat(cmapSubTable.getFormat());

					cmapf2Subtable.setLength(fontReader.readUnsignedShort());
					cmapf2Subtable.setVersion(fontReader.readUnsignedShort());

					// Each of the 256 keys is a subheader index times 8, so the largest key gives
					// the subheader count: a maximum key of 24 means (24 >> 3) + 1 = 4 subheaders.
					int subHeaderKeysL = 256;
					int maxSubHeaderKey = 0;
					for (int i2 = 0; i2 < subHeaderKeysL; i2++) {
						cmapf2Subtable.getSubHeaderKeys()[i2] = fontReader
								.readUnsignedShort();

						if (cmapf2Subtable.getSubHeaderKeys()[i2] > maxSubHeaderKey) {
							maxSubHeaderKey = cmapf2Subtable.getSubHeaderKeys()[i2];
						}

					}

					int subHeaderL = (maxSubHeaderKey >> 3) + 1;
					// Each subheader is 8 bytes: first code, entry count, signed idDelta and
					// idRangeOffset.
					for (int i2 = 0; i2 < subHeaderL; i2++) {
						SubHeader subHeader = new SubHeader();

						subHeader.setFirstCode(fontReader.readUnsignedShort());
						subHeader.setEntryCount(fontReader.readUnsignedShort());
						subHeader.setIdDelta(fontReader.readShort());
						subHeader.setIdRangeOffset(fontReader
								.readUnsignedShort());

						cmapf2Subtable.getSubHeaders().add(subHeader);
					}

					// After the 6-byte header, 512 bytes of keys (518 bytes together) and 8 bytes
					// per subheader, the rest of the table is 16-bit glyph indexes: length 1000
					// with 4 subheaders leaves (1000 − 518 − 32) / 2 = 225 entries.
					int glyphIndexArrayL = (int) (cmapf2Subtable.getLength() - 518 - subHeaderL * 8) / 2;
					cmapf2Subtable.setGlyphIndexArray(new int[glyphIndexArrayL]);

					for (int i2 = 0; i2 < glyphIndexArrayL; i2++) {
						cmapf2Subtable.getGlyphIndexArray()[i2] = fontReader
								.readUnsignedShort();
					}

					cmapSubTable.setFormat2(cmapf2Subtable);

					// the subheaders follow the format, length, version and 256 keys
					long p = offset + cmapSubTable.getOffset() + 518;

					for (int i2 = 0; i2 < subHeaderL; i2++) {
						SubHeader sh = (SubHeader) cmapf2Subtable.getSubHeaders().get(i2);

						int firstCode = sh.getFirstCode();

						// the high byte whose key selects this subheader; subheader 0 maps one-byte codes
						int k = 0;
						// Looks for the high byte whose key equals this subheader's key; if
						// several share it, the highest such byte wins, and subheader 0 keeps k =
						// 0 for one-byte codes.
						for (int k1 = 1; k1 < subHeaderKeysL && i2 > 0; k1++) {
							if (cmapf2Subtable.getSubHeaderKeys()[k1] == i2 * 8) {
								k = k1;
							}
						}

						for (int i1 = 0; i1 < sh.getEntryCount(); i1++) {

							// The code combines high and low byte: k = 0x81, firstCode 0x40 and i1
							// = 2 give 0x8142.
							int key = (k << 8) + (firstCode + i1);
							// idRangeOffset counts from its own field, the last of the subheader's four
							fontReader.seek(p + i2 * 8 + 6 + (sh.getIdRangeOffset())
									+ (i1 * 2));
							// The raw glyph index is shifted by the signed idDelta and reduced by
							// the remainder: raw 100 with delta 5 gives 105.
							int value = (fontReader.readUnsignedShort()
									+ (sh.getIdDelta())) % 65536;
							cmapSubTable.getCharacterCodeToGlyphId()
									.put(key, value);
						}
					}

				} // --------------------------------------------------------
					// 4 - segment mapping to delta values 'cmap' 4
					// --------------------------------------------------------
				else if (cmapSubTable.getFormat() == 4) {
					// Format 4 splits the code space into segments, each mapped either by a delta
					// alone or through the glyph ID array.
					CmapFormat4Subtable cmap4Format = new CmapFormat4Subtable();

					cmap4Format.setFormat(cmapSubTable.format);
					cmap4Format.setLength(fontReader.readUnsignedShort());
					cmap4Format.setVersion(fontReader.readUnsignedShort());
					// The file stores twice the segment count, so it is halved here.
					cmap4Format.setSegCount(fontReader.readUnsignedShort() / 2);
					cmap4Format.setSearchRange(fontReader.readUnsignedShort());
					cmap4Format.setEntrySelector(fontReader
							.readUnsignedShort());
					cmap4Format.setRangeShift(fontReader.readUnsignedShort());

					cmap4Format.setEndCount(new int[cmap4Format.getSegCount()]);
					for (int i3 = 0; i3 < cmap4Format.getSegCount(); i3++) {
						cmap4Format.getEndCount()[i3] = fontReader
								.readUnsignedShort();
					}

					// The reserved pad word sits between the end and start code arrays and must be
					// consumed to keep the following reads aligned.
					cmap4Format.setReservePad(fontReader.readUnsignedShort());

					cmap4Format
							.setStartCount(new int[cmap4Format.getSegCount()]);
					for (int i4 = 0; i4 < cmap4Format.getSegCount(); i4++) {
						cmap4Format.getStartCount()[i4] = fontReader
								.readUnsignedShort();
					}

					cmap4Format.setIdDelta(new int[cmap4Format.getSegCount()]);
					for (int i2 = 0; i2 < cmap4Format.getSegCount(); i2++) {
						// Deltas are read unsigned, so a negative delta arrives as its 16-bit
						// complement and the remainder at mapping time restores it: delta 0xFFFD
						// (−3) with code 0x41 gives (65 + 65533) % 65536 = 62.
						cmap4Format.getIdDelta()[i2] = fontReader
								.readUnsignedShort();
					}

					cmap4Format.setIdRangeOffset(new int[cmap4Format
							.getSegCount()]);

					for (int i2 = 0; i2 < cmap4Format.getSegCount(); i2++) {
						cmap4Format.getIdRangeOffset()[i2] = fontReader
								.readUnsignedShort();
					}
					// position right after the idRangeOffset array
					long p = fontReader.getFilePointer();
					// The header and pad make 8 words and the four segment arrays make 4 ×
					// segCount words; whatever remains of the table length is the glyph ID array:
					// length 64 with 4 segments gives 32 − 24 = 8 entries.
					cmap4Format.setGlyphIdArray(new int[cmap4Format.length / 2
							- (8 + 4 * cmap4Format.getSegCount())]);
					for (int i2 = 0; i2 < cmap4Format.getGlyphIdArray().length; i2++) {
						cmap4Format.getGlyphIdArray()[i2] = fontReader
								.readUnsignedShort();
					}
					cmapSubTable.format4 = cmap4Format;

					for (int i2 = 0; i2 < cmap4Format.getSegCount(); i2++) {
						int startCount = cmap4Format.getStartCount()[i2];
						int endCount = cmap4Format.getEndCount()[i2];
						int iDelta = cmap4Format.getIdDelta()[i2];
						int idRangeOffst = cmap4Format.getIdRangeOffset()[i2];

						// Segments starting or ending at 0xFFFF are skipped, which drops the
						// terminating segment.
						if (startCount == 0xFFFF || endCount == 0xFFFF)
							continue;
						else {
							// Every code from start to end inclusive gets its own map entry.
							for (int i1 = startCount; i1 <= endCount; i1++) {
								int gId;
								// With no range offset the glyph is code plus delta modulo 65536:
								// code 0x20 with delta 0xFFE3 gives 3.
								if (idRangeOffst == 0) {
									gId = (i1 + iDelta) % 65536;
									cmapSubTable.getCharacterCodeToGlyphId()
											.put(i1, gId);
								} else {
									// p is the position just past the idRangeOffset array, so (i2
									// − segCount) × 2 steps back to this segment's own
									// idRangeOffset word, from which the offset counts: with 4
									// segments, segment 1, range offset 8 and code startCount + 2,
									// the read is at p + (4 + 2 − 3) × 2 = p + 6.
									long k = p + ((idRangeOffst / 2)
											+ (i1 - startCount)
											+ (i2 - cmap4Format.getSegCount())) * 2;
									fontReader.seek(k);
									gId = fontReader.readUnsignedShort();
									// A zero read from the array means no glyph, so the code is
									// left out of the map; non-zero values still get the delta
									// added.
									if (gId != 0) {
										gId = (gId + iDelta) % 65536;
										cmapSubTable.getCharacterCodeToGlyphId()
												.put(i1, gId);
									}
								}
							}
						}
					}
				} // table format 4
					// --------------------------------------------------------
					// 6 - trimmed table mapping 'cmap' 6
					// --------------------------------------------------------
				else if (cmapSubTable.getFormat() == 6) {

					// Format 6 maps the contiguous codes firstCode to firstCode + entryCount − 1
					// in order: firstCode 32 with 3 entries maps codes 32, 33 and 34.
					CmapFormat6Subtable cmapformat6 = new CmapFormat6Subtable();
					cmapformat6.setFormat(cmapSubTable.getFormat());
					cmapformat6.setLength(fontReader.readUnsignedShort());
					cmapformat6.setVersion(fontReader.readUnsignedShort());
					cmapformat6.setFirstCode(fontReader.readUnsignedShort());
					cmapformat6.setEntryCount(fontReader.readUnsignedShort());
					cmapformat6.setGlyphIdArray(new int[cmapformat6
							.getEntryCount()]);
					for (int i2 = 0; i2 < cmapformat6.getEntryCount(); i2++) {
						cmapformat6.getGlyphIdArray()[i2] = fontReader
								.readUnsignedShort();
					}
					cmapSubTable.setFormat6(cmapformat6);
					for (int i1 = 0; i1 < cmapformat6.getEntryCount(); i1++) {
						int charCode = cmapformat6.getFirstCode() + i1;
						int gI = cmapformat6.getGlyphIdArray()[i1];
						cmapSubTable.getCharacterCodeToGlyphId().put(charCode,
								gI);
					}

				} // format 6 of cmap

			} catch (Exception e) {

				// ignore and process the next encoding table
				continue;
			} // try-catch block
		}
	}

	/**
	 * Reads the version, the glyph count and the 13 limits that follow, all in file order.
	 */
	private void loadMaxp(long tableLength, long offset) throws IOException {

		fontReader.seek(offset);
		this.maxpTable = new MaxpTable();

		this.maxpTable.setVersion(fontReader.readShort()
				+ fontReader.readUnsignedShort() / 65536.0F);
		this.maxpTable.setNumOfGlyphs(fontReader.readUnsignedShort());
		this.maxpTable.setMaxPoints(fontReader.readUnsignedShort());
		this.maxpTable.setMaxContours(fontReader.readUnsignedShort());
		this.maxpTable.setMaxCompositePoints(fontReader.readUnsignedShort());
		this.maxpTable
				.setMaxCompositeContours(fontReader.readUnsignedShort());
		this.maxpTable.setMaxZones(fontReader.readUnsignedShort());
		this.maxpTable.setMaxTwilightPoints(fontReader.readUnsignedShort());
		this.maxpTable.setMaxStorage(fontReader.readUnsignedShort());
		this.maxpTable.setMaxFunctionDefs(fontReader.readUnsignedShort());
		this.maxpTable.setMaxInstructionDefs(fontReader.readUnsignedShort());
		this.maxpTable.setMaxStackElements(fontReader.readUnsignedShort());
		this.maxpTable.setMaxSizeOfInstructions(fontReader.readUnsignedShort());
		this.maxpTable.setMaxComponentElements(fontReader.readUnsignedShort());
		this.maxpTable.setMaxComponentDepth(fontReader.readUnsignedShort());

	}

	/**
	 * Reads numberOfHMetrics advance and bearing pairs, then one bearing for each remaining glyph:
	 * with 100 glyphs and 90 metrics, 10 bare bearings follow. hheaTable is read in the first
	 * loop, so hhea must be loaded first.
	 */
	private void loadHmtx(long tableLength, long offset) throws IOException {

		fontReader.seek(offset);
		hmtxTable = new HmtxTable();

		for (int i = 0; i < hheaTable.getNumberOfHMetrics(); i++) {
			HMetric hMetric = new HMetric();
			// Each pair is an unsigned advance width followed by a signed left side bearing.
			hMetric.setAdvanceWidth(fontReader.readUnsignedShort());
			hMetric.setLeftSideBearing(fontReader.readShort());
			hmtxTable.gethMetrics().add(hMetric);
		}

		// Without maxp or hhea the bare bearings are not read and only the pairs are kept.
		if (maxpTable == null || hheaTable == null) {
			return;
		}

		hmtxTable.setLeftSideBearing(new short[maxpTable.getNumOfGlyphs()
				- hheaTable.getNumberOfHMetrics()]);

		for (int i = 0; i < maxpTable.getNumOfGlyphs()
				- hheaTable.getNumberOfHMetrics(); i++) {
			hmtxTable.getLeftSideBearing()[i] = fontReader.readShort();
		}
	}

	/**
	 * Reads tableLength / 2 or tableLength / 4 entries depending on head's indexToLocFormat, so
	 * head must be loaded first; the final entry gives where the last glyph ends.
	 */
	private void loadLoca(long tableLength, long offset) throws IOException {

		this.fontReader.seek(offset);
		this.locaTable = new LocaTable();

		if (headTable.getIndexToLocFormat() == 0) {
			int n = (int) tableLength / 2;
			this.locaTable.setOffsets(new long[n]);
			long prevOffset = Long.MAX_VALUE;
			// Short entries hold half the offset, so a stored 0x0010 is byte offset 32. prevOffset
			// starts at Long.MAX_VALUE so the first entry never matches; offsets 0, 40, 40, 96
			// turn glyph 1's entry into Long.MAX_VALUE because glyph 2 starts where glyph 1 does.
			for (int i = 0; i < n; i++) {
				long offSet = fontReader.readUnsignedShort() * 2L;

				// an empty glyph is marked with Long.MAX_VALUE
				if (prevOffset == offSet) {
					this.locaTable.getOffsets()[i - 1] = Long.MAX_VALUE;
				}
				this.locaTable.getOffsets()[i] = offSet;
				prevOffset = this.locaTable.getOffsets()[i];
			}
		} else {

			// Long entries are byte offsets read as unsigned 32-bit values, and empty glyphs are
			// marked the same way.
			int n = (int) tableLength / 4;
			this.locaTable.setOffsets(new long[n]);
			long prevOffset = Long.MAX_VALUE;

			for (int i = 0; i < n; i++) {
				long offSet = fontReader.readUnsignedInt();

				if (prevOffset == offSet) {
					this.locaTable.offsets[i - 1] = Long.MAX_VALUE;
				}

				this.locaTable.getOffsets()[i] = offSet;
				prevOffset = this.locaTable.getOffsets()[i];
			}
		}
	}

	/**
	 * Reads tableLength / 2 signed 16-bit control values; an odd trailing byte is not read.
	 */
	private void loadCvt(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		this.cvtTable = new CvtTable();
		int n = (int) tableLength / 2;
		this.cvtTable.setControlValues(new short[n]);
		for (int i = 0; i < n; i++) {
			this.cvtTable.getControlValues()[i] = fontReader.readShort();
		}
	}

	/**
	 * Reads the kern header and each subtable header; only when a subtable's getFormat is 0 are
	 * its pairs read.
	 */
	private void loadKern(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		kernTable = new KernTable2();
		kernTable.setVersion(fontReader.readUnsignedShort());
		kernTable.setNumOfSubTables(fontReader.readUnsignedShort());
		for (int i = 0; i < kernTable.getNumOfSubTables(); i++) {
			SubTableHeader kernSubTable = new SubTableHeader();
			kernSubTable.setVersion(fontReader.readUnsignedShort());
			kernSubTable.setLength(fontReader.readUnsignedShort());
			kernSubTable.setCoverage(fontReader.readUnsignedShort());
			if (kernSubTable.getFormat() == 0) {
				kernSubTable.setSubTableFormat0(new KernTable());
				kernSubTable.getSubTableFormat0().setNumOfKerningPairs(
						fontReader.readUnsignedShort());
				kernSubTable.getSubTableFormat0().setSearchRange(
						fontReader.readUnsignedShort());
				kernSubTable.getSubTableFormat0().setEntrySelector(
						fontReader.readUnsignedShort());
				kernSubTable.getSubTableFormat0().setRangeShift(
						fontReader.readUnsignedShort());
				for (int j = 0; j < kernSubTable.getSubTableFormat0()
						.getNumOfKerningPairs(); j++) {
					// Each pair is 6 bytes (left index, right index, signed value) and is added
					// both to its subtable and to kernPairs.
					KernPair kernPairInfo = new KernPair();
					kernPairInfo.setLeftGlyphIndex(fontReader
							.readUnsignedShort());
					kernPairInfo.setRightGlyphIndex(fontReader
							.readUnsignedShort());
					kernPairInfo.setKernValue(fontReader.readShort());
					kernSubTable.getSubTableFormat0().getKernPairValues()
							.add(kernPairInfo);
					kernPairs.add(kernPairInfo);
				}
			}
			kernTable.getKernSubTables().add(kernSubTable);
		}
	}

	/**
	 * Each range is two 16-bit values, the upper ppem bound and the behaviour flags, read in file
	 * order.
	 */
	private void loadGasp(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		gaspTable = new GaspTable();
		gaspTable.setVersion(fontReader.readUnsignedShort());
		gaspTable.setNumRanges(fontReader.readUnsignedShort());
		for (int i = 0; i < gaspTable.getNumRanges(); i++) {
			GaspRange gR = new GaspRange();
			gR.setRangeMaxPPEM(fontReader.readUnsignedShort());
			gR.setRangeGaspBehavior(fontReader.readUnsignedShort());
			gaspTable.getGaspRange().add(gR);
		}
	}

	/**
	 * The record count is read signed and the record size as a signed 32-bit value.
	 */
	private void loadHdmx(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		hdmxTable = new HdmxTable();
		hdmxTable.setVersion(fontReader.readUnsignedShort());
		hdmxTable.setNumOfDeviceRecords(fontReader.readShort());
		hdmxTable.setSizeOfDeviceRecord(fontReader.readInt());
		for (int i = 0; i < hdmxTable.getNumOfDeviceRecords(); i++) {
			// Each record holds a pixel size, a maximum width and one width byte per glyph; the
			// widths are read only when maxp is loaded.
			InlineImageData dR = new InlineImageData();
			dR.setPixelSize(fontReader.readUnsignedByte());
			dR.setMaximumWidth(fontReader.readUnsignedByte());
			if (maxpTable != null) {
				dR.setWidths(new byte[maxpTable.getNumOfGlyphs()]);
				dR.setWidths(fontReader.readBytes(maxpTable.getNumOfGlyphs()));
			}
			hdmxTable.getDeviceRecords().add(dR);
		}
	}

	/**
	 * Reads one unsigned byte per glyph, using the glyph count given in the table's own header.
	 */
	private void loadLtsh(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		ltshTable = new LtshTable();
		ltshTable.setVersion(fontReader.readUnsignedShort());
		ltshTable.setNumOfGlyphs(fontReader.readUnsignedShort());
		ltshTable.setyPels(new int[ltshTable.getNumOfGlyphs()]);
		ltshTable.setyPels(fontReader.readUnsignedBytes(ltshTable.getNumOfGlyphs()));
	}

	/**
	 * Keeps the whole table as unsigned byte values, one per int.
	 */
	private void loadFpgm(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		fpgmTable = new GlyphInstructions();
		fpgmTable.setInstructions(new int[(int) tableLength]);
		for (int i = 0; i < (int) tableLength; i++) {
			fpgmTable.getInstructions()[i] = fontReader.readUnsignedByte();
		}
	}

	/**
	 * Keeps the whole table, one byte value per int, read with read().
	 */
	private void loadPrep(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		prepTable = new InstructionHolder();
		prepTable.setInstructions(new int[(int) tableLength]);
		for (int i = 0; i < (int) tableLength; i++) {
			prepTable.getInstructions()[i] = fontReader.read();
		}
	}

	/**
	 * Reads the fixed-size fields; the typeface, complement and file name fields are 16, 8 and 6
	 * bytes, each byte widened to a char.
	 */
	private void loadPclt(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		pclTable = new PclTable();
		pclTable.setVersion(fontReader.readShort()
				+ fontReader.readUnsignedShort() / 65536.0F);
		pclTable.setFontNumber(fontReader.readUnsignedInt());
		pclTable.setPitch(fontReader.readUnsignedShort());
		pclTable.setxHeight(fontReader.readUnsignedShort());
		pclTable.setStyle(fontReader.readUnsignedShort());
		pclTable.setTypeFamily(fontReader.readUnsignedShort());
		pclTable.setCapHeight(fontReader.readUnsignedShort());
		pclTable.setSymbolSet(fontReader.readUnsignedShort());
		char[] typeFace = new char[16];
		for (int i = 0; i < typeFace.length; i++) {
			typeFace[i] = (char) fontReader.read();
		}
		pclTable.setTypeFace(typeFace);
		char[] characterComplement = new char[8];
		for (int i = 0; i < characterComplement.length; i++) {
			characterComplement[i] = (char) fontReader.read();
		}
		pclTable.setCharacterComplement(characterComplement);
		char[] fileName = new char[6];
		for (int i = 0; i < fileName.length; i++) {
			fileName[i] = (char) fontReader.read();
		}
		pclTable.setFileName(fileName);
		pclTable.setStrokeWeight((char) fontReader.read());
		pclTable.setWidthType((char) fontReader.read());
		pclTable.setSerifStyle(fontReader.readUnsignedByte());
		pclTable.setReserved(fontReader.readUnsignedByte());
	}

	/**
	 * Reads vhea in file order, including the four reserved words; the last value sets how many
	 * full vertical metrics loadVmtx reads.
	 */
	private void loadVhea(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		vheaTable = new VheaTable();
		vheaTable.setVersion(fontReader.readShort() + fontReader.readUnsignedShort() / 65536.0F);
		vheaTable.setAscent(fontReader.readShort());
		vheaTable.setDescent(fontReader.readShort());
		vheaTable.setLineGap(fontReader.readShort());
		vheaTable.setAdvanceHeightMax(fontReader.readShort());
		vheaTable.setMinTopSideBearing(fontReader.readShort());
		vheaTable.setMinBottomSideBearing(fontReader.readShort());
		vheaTable.setYMaxExtent(fontReader.readShort());
		vheaTable.setCaretSlopeRise(fontReader.readShort());
		vheaTable.setCaretSlopeRun(fontReader.readShort());
		vheaTable.setCaretOffset(fontReader.readShort());
		vheaTable.setReserved1(fontReader.readShort());
		vheaTable.setReserved2(fontReader.readShort());
		vheaTable.setReserved3(fontReader.readShort());
		vheaTable.setReserved4(fontReader.readShort());
		vheaTable.setMetricDataFormat(fontReader.readShort());
		vheaTable.setNumOfLongVerMetrics(fontReader.readUnsignedShort());
	}

	/**
	 * Reads numOfLongVerMetrics advance and bearing pairs, then top bearings for the remaining
	 * glyphs when maxp is loaded; vhea must be loaded before this runs.
	 */
	private void loadVmtx(long tableLength, long offset) throws IOException {
		fontReader.seek(offset);
		vmtxTable = new VmtxTable();
		for (int i = 0; i < vheaTable.numOfLongVerMetrics; i++) {
			VerticalMetric vMetric = new VerticalMetric();
			vMetric.setAdvanceHeight(fontReader.readUnsignedShort());
			vMetric.setTopSideBearing(fontReader.readShort());
			vmtxTable.getvMetrics().add(vMetric);
		}
		if (maxpTable != null && vheaTable != null) {
			vmtxTable.setTopSideBearing(new short[maxpTable.getNumOfGlyphs()
					- vheaTable.getNumOfLongVerMetrics()]);
			for (int i = 0; i < maxpTable.getNumOfGlyphs()
					- vheaTable.getNumOfLongVerMetrics(); i++) {
				vmtxTable.getTopSideBearing()[i] = fontReader.readShort();
			}
		}
	}

	private void loadEbdt(long tableLength, long offset) {
	}

	private void loadEblc(long tableLength, long offset) {
	}

	private void loadEbsc(long tableLength, long offset) {
	}

	private void loadVdmx(long tableLength, long offset) {
	}

	/**
	 * Records where glyf starts and reads the header of each glyph from 0 to numOfGlyphs − 1
	 * through readGlyph, so maxp and loca must be loaded; outlines are not built here.
	 */
	private void loadGlyphTable(long tableLength, long offset) 
			throws IOException {

		this.glyphTableOffset = offset;

		for (int i = 0; i < maxpTable.getNumOfGlyphs(); i++) {
			GlyphInfo info = readGlyph(i);

			// Only the first GlyphInfo and name recorded for an ID are kept, so a later check on
			// the same instance does not replace them.
			if (!glyphInfos.containsKey(i)) {
				glyphInfos.put(i, info);
			}

			if (!glyphIdNameMap.containsKey(i)) {
				glyphIdNameMap.put(i, info.getName());
			}

		}
	}

	/**
	 * Builds a GlyphInfo with offset, name, contour count and bounding box but no outline; a
	 * glyphIndex outside loca throws ArrayIndexOutOfBoundsException.
	 */
	private GlyphInfo readGlyph(int glyphIndex) throws IOException {

		GlyphInfo glyphInfo = new GlyphInfo();
		glyphInfo.setId(glyphIndex);

		glyphInfo.setOffset(this.locaTable.offsets[glyphIndex]);

		long glyphOffset = glyphInfo.getOffset();

		// The post name is used when present; a null name array or a glyph past its end falls back
		// to a fixed prefix plus the glyph number.
		try {
			if (postTable != null) {
				glyphInfo
						.setName(postTable.getGlyphNames()[glyphIndex]);
			} else {
				glyphInfo.setName(IllegalFormatException_.M("") + glyphIndex);
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			glyphInfo.setName(IllegalFormatException_.M("") + glyphIndex);
		} catch (NullPointerException e) {
			glyphInfo.setName(IllegalFormatException_.M("") + glyphIndex);
		}

		// glyph length is zero
		if (glyphInfo.getOffset() == Long.MAX_VALUE) {
			return glyphInfo;
		}

		// now, reading the glyph header

		fontReader.seek(glyphTableOffset + glyphOffset);

		// The glyph header is five signed 16-bit values: contour count, then xMin, yMin, xMax and
		// yMax.
		glyphInfo.setNumberOfContours(fontReader.readShort());

		glyphInfo.setxMin(fontReader.readShort());
		glyphInfo.setyMin(fontReader.readShort());
		glyphInfo.setxMax(fontReader.readShort());
		glyphInfo.setyMax(fontReader.readShort());

		// numberOfContours
		if (glyphInfo.getNumberOfContours() >= 0) {
			// Zero or more contours means a simple glyph; a negative count marks a composite one.
			glyphInfo.setComposite(false);
		} else {
			// if its composite glyph
			glyphInfo.setComposite(true);
		}

		return glyphInfo;
	}

	/**
	 * Tests one bit of flags: flags 0x09 with bitIndex 3 gives 0x08 > 0, true; with bitIndex 1 it
	 * gives 0, false.
	 */
	public static boolean flagBit(int flags, int bitIndex) {
		
		if (((flags & (1 << bitIndex)) > 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when the bit is clear, the opposite of flagBit; the message argument does not
	 * affect the result.
	 */
	public static boolean checkZeroBit(int flags, int bitIndex, String msg) {

		if (!(flagBit(flags, bitIndex))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Decodes one glyph into a GeneralPath in device units with y pointing down, reading glyf
	 * again on each call instead of using glyphInfos. Simple glyphs are built from their points;
	 * composite glyphs recurse into each component and append its transformed outline. An empty
	 * glyph returns a GlyphInfo whose shape was never set.
	 */
	public GlyphInfo getShapeForGlyphIndex(int glyphIndex, float fontSize,
			int dpi) throws IOException, XFEException {

		GeneralPath localPath = null;

		GlyphPath gt = new GlyphPath();
		gt.setPath(new GeneralPath());

		// A dpi below 10 is rejected before anything is read.
		if (dpi < 10) {
			throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.M("")));
		}

		// Device units per em: 12 points at 96 dpi gives 12 × 96 / 72 = 16, so x = 1024 in a
		// 2048-unit em becomes 8 and y = 512 becomes −4 after the flip.
		float scalingFactor = fontSize * dpi / 72;

		GlyphInfo glyphInfo = new GlyphInfo();
		glyphInfo.setId(glyphIndex);

		// glyphIndex must lie within the loca array, otherwise this throws
		// ArrayIndexOutOfBoundsException.
		glyphInfo.setOffset(this.locaTable.getOffsets()[glyphIndex]);

		long glyphOffset = glyphInfo.getOffset();

		// The name falls back to a prefix plus the number on any exception, including a missing or
		// short post name array.
		try {
			if (postTable != null) {
				glyphInfo
						.setName(postTable.getGlyphNames()[glyphIndex]);
			} else {
				glyphInfo.setName(IllegalFormatException_.M("")+(Integer.toString(glyphIndex)));
			}

		} catch (Exception e) {
			glyphInfo.setName(IllegalFormatException_.M("")+(Integer.toString(glyphIndex)));
		}

		// glyph length is zero
		if (glyphInfo.getOffset() == Long.MAX_VALUE) {
			return glyphInfo;
		}

		// now, reading the glyph header

		fontReader.seek(glyphTableOffset + glyphOffset);

		glyphInfo.setNumberOfContours(fontReader.readShort());

		glyphInfo.setxMin(fontReader.readShort());
		glyphInfo.setyMin(fontReader.readShort());
		glyphInfo.setxMax(fontReader.readShort());
		glyphInfo.setyMax(fontReader.readShort());


		// numberOfContours
		if (glyphInfo.getNumberOfContours() >= 0)
		{
			glyphInfo.setComposite(false);
		} else {
			// if its composite glyph
			glyphInfo.setComposite(true);
		}

		if (glyphInfo.getNumberOfContours() >= 0) {

			glyphData = new GlyphData();

			// Flag bits: 0 on curve, 1 and 2 one-byte x and y, 3 repeat; bits 4 and 5 mean
			// positive when the matching one-byte bit is set and same-as-previous when it is not,
			// which is why xPositive and xRepeat share 4 and the y pair share 5.
			int onCurve = 0;
			int xByte = 1;
			int yByte = 2;
			int repeat = 3;
			int xRepeat = 4;
			int yRepeat = 5;
			int xPositive = 4;
			int yPositive = 5;


			// end point of each contour
			glyphData.setPointIndices(new int[glyphInfo
					.getNumberOfContours()]);
			// One 16-bit end-point index is read per contour.
			for (int i = 0; i < glyphData.getPointIndices().length; i++) {
				glyphData.getPointIndices()[i] = fontReader
						.readUnsignedShort();
			}

			// A 16-bit count is read and that many bytes go into the contour-ends array, which
			// moves the reader on to the flag bytes.
			glyphData.setPointCount(fontReader.readUnsignedShort());

			glyphData.setContourEnds(new int[glyphData.getPointCount()]);
			for (int i = 0; i < glyphData.getContourEnds().length; i++) {
				glyphData.getContourEnds()[i] = fontReader
						.readUnsignedByte();
			}

			// number of points is the last contour end point + 1
			int pointIndicesL = 0;
			if (glyphData.getPointIndices().length != 0) {
				pointIndicesL = glyphData.getPointIndices()[glyphData
						.getPointIndices().length - 1]
						+ 1;
			}

			// storing flag bits into pointflags[]
			glyphData.setPointFlags(new int[pointIndicesL]);
			// All per-point arrays share the point count derived from the last end point; x values
			// go into coordinates and y values into scale factors.
			glyphData.setCoordinates(new float[pointIndicesL]);
			glyphData.setScaleFactors(new float[pointIndicesL]);
			glyphData.setOnCurve(new boolean[pointIndicesL]);

			int repeatedC = 0;
			int repeatedByte = 0;

			// A flag with bit 3 set is followed by a count byte, and the same flag is reused for
			// that many further points: flag 0x09 followed by 2 gives three points with flag 0x09.
			for (int i = 0; i < pointIndicesL; i++) {

				if (repeatedC > 0) {
					repeatedC--;
					(glyphData.getPointFlags())[i] = (byte) repeatedByte;
				}

				else {
					(glyphData.getPointFlags())[i] = fontReader
							.readUnsignedByte();
					if (flagBit(glyphData.getPointFlags()[i], repeat)) {
						repeatedC = fontReader.readUnsignedByte();
						repeatedByte = glyphData.getPointFlags()[i];

					}

				}

				checkZeroBit(glyphData.getPointFlags()[i], 6, IllegalFormatException_.M(""));
				checkZeroBit((glyphData.getPointFlags()[i]), 7, IllegalFormatException_.M(""));

				(glyphData.getOnCurve())[i] = flagBit(glyphData.getPointFlags()[i],
						onCurve);

			}
			// x co-ordinates are read as a byte or a short depending on the
			// flag bits, relative to the previous point
			float offset = 0;

			// x values are deltas from the previous point starting at 0: a positive byte 10 gives
			// 10, then a word of −4 gives 6, then a same-as-previous flag keeps 6.
			for (int i = 0; i < pointIndicesL; i++) {

				if (flagBit(glyphData.getPointFlags()[i], xByte)) {

					if (flagBit(glyphData.getPointFlags()[i], xPositive)) {
						offset = (glyphData.getCoordinates())[i] = offset
								+ fontReader.readUnsignedByte();

					} else {
						offset = (glyphData.getCoordinates())[i] = offset
								- fontReader.readUnsignedByte();

					}

				}

				else if (!flagBit(glyphData.getPointFlags()[i], xRepeat)) {
					offset = (glyphData.getCoordinates())[i] = offset
							+ fontReader.readShort();
				}

				else {
					offset = (glyphData.getCoordinates())[i] = offset;
				}
			} // for loop -- x co-ordinates

			// The running value restarts at 0 because all y deltas follow all x deltas in the
			// file.
			offset = 0;
			for (int i = 0; i < pointIndicesL; i++) {

				if (flagBit(glyphData.getPointFlags()[i], yByte)) {

					if (flagBit(glyphData.getPointFlags()[i], yPositive)) {
						offset = (glyphData.getScaleFactors())[i] = offset
								+ fontReader.readUnsignedByte();
					} else {
						offset = (glyphData.getScaleFactors())[i] = offset
								- fontReader.readUnsignedByte();
					}

				}

				else if (!flagBit(glyphData.getPointFlags()[i], yRepeat)) {

					offset = (glyphData.getScaleFactors())[i] = offset
							+ fontReader.readShort();

				}

				else {

					offset = (glyphData.getScaleFactors())[i] = offset;
				}
			} // for loop -- y co-ordinates
			
			// scale the co-ordinates to the font size and flip the y axis
			for (int i = 0; i < pointIndicesL; i++) {

				(glyphData.getCoordinates())[i] = ((glyphData.getCoordinates())[i]
						* scalingFactor / (float) headTable.getUnitsPerEm());

				(glyphData.getScaleFactors())[i] = (-((glyphData.getScaleFactors())[i]
						* scalingFactor / (float) headTable.getUnitsPerEm()));
			}

			glyphData.setOutline(new GeneralPath());

			// The outline is built in a fresh path; each contour begins with moveTo at its first
			// point and runs to its end-point index.
			localPath = new GeneralPath();
			int index = 0;

			// index carries over between contours, so contour i starts right after the previous
			// end point; firstx and firsty hold where the next segment starts, either the last
			// on-curve point or an implied midpoint.
			for (int i = 0; i < glyphData.getPointIndices().length; i++) {
				int startIndex = index;
				float firstx = 0;
				float firsty = 0;

				index++;
				localPath.moveTo(glyphData.getCoordinates()[startIndex],
						glyphData.getScaleFactors()[startIndex]);
				firstx = glyphData.getCoordinates()[startIndex];
				firsty = glyphData.getScaleFactors()[startIndex];

				// whether the previous point was on the curve
				boolean previousOnCurve = true;

				while (index <= glyphData.getPointIndices()[i]) {

					if (glyphData.getOnCurve()[index]) {

						// Two on-curve points in a row are joined by a straight line.
						if (previousOnCurve) {

							localPath.lineTo(glyphData.getCoordinates()[index],
									glyphData.getScaleFactors()[index]);
							firstx = glyphData.getCoordinates()[index];
							firsty = glyphData.getScaleFactors()[index];

						} else {

							// An on-curve point after an off-curve one ends a curveTo whose two
							// control points are the current start point and the off-curve point.
							localPath.curveTo(firstx, firsty,
									glyphData.getCoordinates()[index - 1],
									glyphData.getScaleFactors()[index - 1],
									glyphData.getCoordinates()[index],
									glyphData.getScaleFactors()[index]);
							firstx = glyphData.getCoordinates()[index];
							firsty = glyphData.getScaleFactors()[index];

						}
						previousOnCurve = true;

					}

					else {

						// Two off-curve points in a row imply an on-curve point halfway between
						// them: off points at (0, 0) and (10, 4) end the curve at (5, 2), which
						// becomes the next start point.
						if (!previousOnCurve) {
							float pt1X = glyphData.getCoordinates()[index - 1];
							float pt2Y = glyphData.getScaleFactors()[index - 1];
							float pt3X = (float) ((pt1X + glyphData.getCoordinates()[index]) / 2.0);
							float pt4Y = (float) ((pt2Y + glyphData.getScaleFactors()[index]) / 2.0);
							localPath.curveTo(firstx, firsty, pt1X, pt2Y, pt3X, pt4Y);

							firstx = pt3X;
							firsty = pt4Y;
						}
						previousOnCurve = false;

					}
					index++;
				}

				// When the contour ends off-curve, a final curve through the midpoint of the last
				// two points and the last point returns to the contour's first point.
				if (!glyphData.getOnCurve()[index - 1]) {

					float ptX = (float) ((glyphData.getCoordinates()[index - 2] + glyphData
							.getCoordinates()[index - 1]) / 2.0);
					float ptY = (float) ((glyphData.getScaleFactors()[index - 2] + glyphData
							.getScaleFactors()[index - 1]) / 2.0);

					localPath.curveTo(ptX, ptY,
							glyphData.getCoordinates()[index - 1],
							glyphData.getScaleFactors()[index - 1],
							glyphData.getCoordinates()[startIndex],
							glyphData.getScaleFactors()[startIndex]);

				}

				else if (glyphData.getCoordinates()[index - 1] != glyphData
						.getCoordinates()[startIndex]
						|| glyphData.getScaleFactors()[index - 1] != glyphData
								.getScaleFactors()[startIndex]) {

					// An on-curve last point that differs from the first is closed with closePath;
					// when they coincide the contour is left as drawn.
					localPath.closePath();
				}
			}

			// For simple glyphs the shape is set only here, after every contour has been added.
			glyphInfo.setShape(localPath);

			return glyphInfo;

		} // if !composite

		else {
			// For a composite the reader goes back to the glyph start and skips the 10-byte header
			// to reach the first component record.
			long compositeOffset = glyphInfo.getOffset();

			fontReader.seek(glyphTableOffset + compositeOffset);
			fontReader.readBytes(10);
			glyphOutlineBuilder = new GlyphPath();
			// Component flag bits: 0 arguments are words, 1 arguments are x/y offsets, 3 one
			// scale, 5 more components follow, 6 separate x and y scales, 7 a 2×2 matrix.
			int argsAreWords = 0;
			int argsAreXy = 1;
			int we_haveScale = 3;
			int we_haveXyScale = 6;
			int we_haveTwoByTwo = 7;
			int more_components = 5, n = 0;
			Boolean moreComponentsLeft = true;

			glyphOutlineBuilder.setPath(new GeneralPath());

			while (moreComponentsLeft) {

				n++;
				// read flag
				int flags = fontReader.readUnsignedShort();

				// The loop runs once per component record and stops after the first one with bit 5
				// clear.
				moreComponentsLeft = flagBit(flags, more_components);

				int glyphIndexFromComponent = fontReader
						.readUnsignedShort();

				int arg1 = 0;
				int arg2 = 0;

				// Word arguments are signed 16-bit and byte arguments signed 8-bit: byte 0xF6 is
				// −10.
				if (flagBit(flags, argsAreWords)) {

					arg1 = fontReader.readShort();
					arg2 = fontReader.readShort(); // signed
				} else {
					arg1 = fontReader.readByte(); // signed
					arg2 = fontReader.readByte();
				}

				float M00 = 0, M01 = 0, M10 = 0, M11 = 0, L = 0, R = 0;

				// A single scale fills both diagonal entries; with no scale flag the matrix is the
				// identity.
				if (flagBit(flags, we_haveScale)) {
					M00 = M11 = fromF2Dot14(fontReader.readShort());
					M01 = 0;
					M10 = 0;

				} else if (flagBit(flags, we_haveXyScale)) {
					M00 = fromF2Dot14(fontReader.readShort());
					M11 = fromF2Dot14(fontReader.readShort());
					M01 = 0;
					M10 = 0;

				} else if (flagBit(flags, we_haveTwoByTwo)) {
					M00 = fromF2Dot14(fontReader.readShort());
					M01 = fromF2Dot14(fontReader.readShort());
					M10 = fromF2Dot14(fontReader.readShort());
					M11 = fromF2Dot14(fontReader.readShort());

				} else {
					M00 = M11 = 1;
					M01 = 0;
					M10 = 0;
				}

				// M0 and M1 scale the offsets by the largest entry of each matrix row, doubled
				// when the row's two entries are within 33/65536 in magnitude: the identity keeps
				// 1, while a 45 degree rotation with 0.7071 in both entries gives 1.4142.
				float M0 = Math.max(Math.abs(M00), Math.abs(M01));
				float M1 = Math.max(Math.abs(M10), Math.abs(M11));

				if (Math.abs(Math.abs(M00) - Math.abs(M01)) <= 33.0 / 65536) {
					M0 = M0 * 2;
				}
				if (Math.abs(Math.abs(M10) - Math.abs(M11)) <= 33.0 / 65536) {
					M1 = M1 * 2;
				}

				// Offsets are used only when bit 1 is set; otherwise the arguments are point
				// numbers and the component is placed with no offset.
				if (flagBit(flags, argsAreXy)) {
					L = M0 * arg1;
					R = M1 * arg2;

				} else {
					L = R = 0;
				}

				GeneralPath curComponentOutline = new GeneralPath();

				// The position after this component record is saved because the recursive call
				// below moves the reader.
				long cPOS = fontReader.getFilePointer();

				GlyphInfo glyphInfoData = new GlyphInfo();

				// A component index outside loca is rejected with an IOException before recursing.
				if (glyphIndexFromComponent < 0
						|| glyphIndexFromComponent >= this.locaTable.getOffsets().length) {
					throw new IOException("Invalid component glyph index "
							+ glyphIndexFromComponent + " in glyph " + glyphIndex);
				}

				// The parent glyph stays in compositeGlyphStack while its component is built, so a
				// component that leads back to any glyph still being resolved throws instead of
				// recursing without end; the finally removes the parent even when the call throws.
				compositeGlyphStack.add(glyphIndex);
				try {
					if (compositeGlyphStack.contains(glyphIndexFromComponent)) {
						throw new IOException("Circular component reference to glyph "
								+ glyphIndexFromComponent + " in glyph " + glyphIndex);
					}

					// The component comes back already scaled to the font size with y flipped, so
					// only the matrix and offset remain to be applied.
					glyphInfoData = getShapeForGlyphIndex(glyphIndexFromComponent,
							fontSize, dpi);
				} finally {
					compositeGlyphStack.remove(glyphIndex);
				}

				curComponentOutline = glyphInfoData.getShape();
				// The offset is truncated to whole font units, then scaled and y-negated like
				// point coordinates: L = 100 at 16 device units per 2048-unit em gives 0.78125.
				float transFormiedX = (int) L * scalingFactor
						/ (float) headTable.getUnitsPerEm();

				float transFormiedY = -((int) R * scalingFactor
						/ (float) headTable.getUnitsPerEm());

				// AffineTransform takes m00, m10, m01, m11 and then the translation, so M10 is the
				// y-from-x term and M01 the x-from-y term.
				AffineTransform af = new AffineTransform(M00, M10, M01, M11,
						transFormiedX, transFormiedY);

				curComponentOutline.transform(af);
				// Appending with connect set to false keeps each component's contours separate.
				gt.getPath().append(curComponentOutline, false);

				// Restores the saved position after the component record so the next flags word is
				// read from there.
				fontReader.seek(glyphTableOffset + compositeOffset);
				fontReader.setFilePointer(cPOS);
			}

			// The combined path of all components becomes the composite's shape.
			glyphInfo.setShape(gt.getPath());

			return glyphInfo;

		} // else part

	}

	// converts a 2.14 fixed point number to float
	private float fromF2Dot14(short fractionDotNumber) {

		// The high two bits are the signed whole part and the low 14 the fraction over 16384:
		// 0x4000 gives 1.0, 0x2000 gives 0.5, 0xC000 gives −1.0 and 0xF000 gives −1 + 12288/16384
		// = −0.25.
		return (float) ((fractionDotNumber >> 14) + (fractionDotNumber & 0x3fff) / 16384.0);
	}

	public byte[] getStreamforEmbedding(boolean getForFontTypeEmbedding,
			List listsOfGlyphs) throws IOException, XFEException {
		return null;
	}

	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment,
			boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS)
			throws XFEException, IOException {
		return null;
	}

	/**
	 * Returns tags in directory order; check must have run, since tableDirectory is null before it
	 * and after close.
	 */
	public String[] getAvailableTables() {
		String[] retArr = new String[tableDirectory.getTableEntries().size()];

		for (int i = 0; i < retArr.length; i++) {
			TableEntry tempTableEntry = new TableEntry();

			tempTableEntry = (TableEntry) tableDirectory.getTableEntries().get(i);
			retArr[i] = tempTableEntry.getTag();
		}

		return retArr;
	}

	/**
	 * Returns the text of the first name record, in file order, whose platform is 0 or 3 and whose
	 * name ID is 0; Macintosh records are never used, and null comes back when there is no name
	 * table or no such record. The name getters below search the same way for their own IDs.
	 */
	public String getCopyrightNotice() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.platformID == 0 || nRecord.platformID == 3)) {

					if (nRecord.nameID == 0) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 5 like getCopyrightNotice.
	 */
	public String getVersion() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {
					if (nRecord.getNameID() == 5) {
						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 7 like getCopyrightNotice.
	 */
	public String getTrademark() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 7) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 8 like getCopyrightNotice.
	 */
	public String getManufacturer() {
		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 8) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 9 like getCopyrightNotice.
	 */
	public String getDesigner() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 9) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 10 like getCopyrightNotice.
	 */
	public String getDescription() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 10) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 11 like getCopyrightNotice.
	 */
	public String getVendorURL() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 11) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 12 like getCopyrightNotice.
	 */
	public String getDesignerURL() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 12) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 13 like getCopyrightNotice.
	 */
	public String getLicenseDescription() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 13) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 14 like getCopyrightNotice.
	 */
	public String getLicenseInfoURL() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 14) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 19 like getCopyrightNotice.
	 */
	public String getSampleText() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.getNameID() == 19) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 6 like getCopyrightNotice.
	 */
	public String getPostscriptName() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& (nRecord.getPlatformID() == 0 || nRecord
								.getPlatformID() == 3)) {

					if (nRecord.nameID == 6) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 1; the first platform 0 or 3 record wins even if a later one differs.
	 */
	public String getFontFamilyName() {
		if (this.nameTable != null) {
			Iterator iter = this.nameTable.getNameRecords().iterator();
			while (iter.hasNext()) {
				NameRecord nRecord = (NameRecord) iter.next();
				if (nRecord != null
						&& ((nRecord.platformID == 0) || (nRecord.platformID == 3))) {
					if (nRecord.nameID == 1) {
						return nRecord.getData();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches for name ID 2 like getFontFamilyName.
	 */
	public String getFontSubFamilyName() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& ((nRecord.platformID == 0) || (nRecord.platformID == 3))) {

					if (nRecord.nameID == 2) {
						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 3 like getFontFamilyName.
	 */
	public String getUniqueFontIdentifier() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& ((nRecord.platformID == 0) || (nRecord.platformID == 3))) {

					if (nRecord.nameID == 3) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 4 like getFontFamilyName.
	 */
	public String getFullFontName() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& ((nRecord.getPlatformID() == 0) || (nRecord
								.getPlatformID() == 3))) {

					if (nRecord.getNameID() == 4) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;

	}

	/**
	 * Searches for name ID 18 like getFontFamilyName.
	 */
	public String getCompatibleFullName() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& ((nRecord.getPlatformID() == 0) || (nRecord
								.getPlatformID() == 3))) {

					if (nRecord.getNameID() == 18) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 16 like getFontFamilyName.
	 */
	public String getPreferredFamily() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& ((nRecord.getPlatformID() == 0) || (nRecord
								.getPlatformID() == 3))) {

					if (nRecord.getNameID() == 16) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Searches for name ID 17 like getFontFamilyName.
	 */
	public String getPreferredSubFamily() {

		if (nameTable != null) {

			Iterator iter = nameTable.getNameRecords().iterator();

			while (iter.hasNext()) {

				NameRecord nRecord = (NameRecord) iter.next();

				if (nRecord != null
						&& ((nRecord.getPlatformID() == 0) || (nRecord
								.getPlatformID() == 3))) {

					if (nRecord.getNameID() == 17) {

						return nRecord.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Every setter in this class throws XFEException with a message from ExceptionMessages, so
	 * loaded values cannot be changed through this interface.
	 */
	public void setCopyrightNotice(String copyRight) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setVersion(String version) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setTrademark(String trademark) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setManufacturer(String manufacturer) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setDesigner(String designer) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setDescription(String description) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setVendorURL(String vendorURL) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setDesignerURL(String designerURL) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setLicenseDescription(String licenseDescription)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setSampleText(String sampleText) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setPostscriptName(String postscriptName) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setFontFamilyName(String nameString) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setFontSubFamilyName(String subFamilyName) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setUniqueFontIdentifier(String uniqueFontIdentifier)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setFullFontName(String fullFontName) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));

	}

	public void setCompatibleFullName(String compatibleFullName)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setPreferredFamily(String preferredFamily) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setPreferredSubFamily(String preferredSubFamily)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * Returns null after close, since close clears this field.
	 */
	public FontType getFontType() {
		return typeOfFont;
	}

	public void setFontType(FontType typeOfFont) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * OS/2 fsType as read, or 0 when no OS/2 table was loaded.
	 */
	public short getType() {

		if (os2Table != null) {

			return os2Table.getType();
		}

		return 0;
	}

	public void setType(short type) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * post fixed-pitch value as read, or 0 when there is no post table.
	 */
	public long getFixedPitch() {

		if (postTable != null) {

			return postTable.getFixedPitch();
		}

		return 0;
	}

	public void setFixedPitch(long fixedPitch) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * The vhea getters return 0 when the font has no vhea table.
	 */
	public short getVerticalDescent() {

		if (vheaTable != null) {

			return vheaTable.getDescent();
		}

		return 0;
	}

	public void setVerticalDescent(short verticalDescent) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getVerticalAscent() {

		if (vheaTable != null) {

			return vheaTable.getAscent();
		}

		return 0;
	}

	public void setVerticalAscent(short verticalAscent) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * Reads the count from the directory header, so check must have run first.
	 */
	public int getTableCount() {

		return tableDirectory.getNumTables();
	}

	public void setTableCount(int tableCount) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * post underline thickness in font units, or 0 without post.
	 */
	public short getUnderlineThickness() {

		if (postTable != null) {
			return postTable.getUnderlineThickness();
		}

		return 0;
	}

	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * The post memory hints are returned as read, 0 when post is absent.
	 */
	public long getMinMemType1() {

		if (postTable != null) {

			return postTable.getMinMemType1();
		}

		return 0;
	}

	public void setMinMemType1(long minMemType1) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public long getMinMemType42() {

		if (postTable != null) {

			return postTable.getMinMemType42();
		}

		return 0;
	}

	public void setMinMemType42(long minMemType42) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public long getMaxMemType1() {

		if (postTable != null) {

			return postTable.getMaxMemType1();
		}

		return 0;
	}

	public void setMaxMemType1(long maxMemType1) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public long getMaxMemType42() {

		if (postTable != null) {

			return postTable.getMaxMemType42();
		}

		return 0;
	}

	public void setMaxMemType42(long maxMemType42) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * The OS/2 getters return values in font units, or 0 when no OS/2 table was loaded.
	 */
	public short getAvgCharWidth() {

		if (os2Table != null) {

			return os2Table.getAvgCharWidth();
		}
		return 0;
	}

	public void setAvgCharWidth(short avgCharWidth) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getWeightClass() {

		if (os2Table != null) {

			return os2Table.getWeightClass();
		}

		return 0;
	}

	public void setWeightClass(int weightClass) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getWidthClass() {

		if (os2Table != null) {

			return os2Table.getWidthClass();
		}

		return 0;
	}

	public void setWidthClass(int widthClass) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getSuperscriptXOffset() {

		if (os2Table != null) {

			return os2Table.getSuperscriptXOffset();
		}

		return 0;
	}

	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getSuperscriptYSize() {

		if (os2Table != null) {

			return os2Table.getSuperscriptYSize();
		}

		return 0;
	}

	public short setSuperscriptYSize(short superscriptYSize)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getSuperscriptYOffset() {

		if (os2Table != null) {

			return os2Table.getSuperscriptYOffset();
		}

		return 0;
	}

	public void setSuperscriptYOffset(short superscriptYOffset)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));

	}

	public short getSuperscriptXSize() {

		if (os2Table != null) {

			return os2Table.getSuperscriptXSize();
		}

		return 0;
	}

	public void setSuperscriptXSize(short superscriptXSize) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getSubscriptXOffset() {

		if (os2Table != null) {

			return os2Table.getSubscriptXOffset();
		}

		return 0;
	}

	public void setSubscriptXOffset(short subscriptXOffset)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getSubscriptXSize() {

		if (os2Table != null) {

			return os2Table.getSubscriptXSize();
		}

		return 0;
	}

	public void setSubscriptXSize(short subscriptXSize) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getSubscriptYOffset() {

		if (os2Table != null) {

			return os2Table.getSubscriptYOffset();
		}

		return 0;
	}

	public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getSubscriptYSize() {

		if (os2Table != null) {

			return os2Table.getSubscriptYSize();
		}

		return 0;
	}

	public void setSubscriptYSize(short subscriptYSize) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * Vertical caret slope rise from vhea, read from the field directly.
	 */
	public short getVerticalCaretSlopeRise() {

		if (vheaTable != null) {

			return vheaTable.caretSlopeRise;
		}

		return 0;
	}

	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getVerticalCaretSlopeRun() {

		if (vheaTable != null) {

			return vheaTable.getCaretSlopeRun();
		}

		return 0;
	}

	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getVerticalCaretOffset() {

		if (vheaTable != null) {

			return vheaTable.caretOffset;
		}

		return 0;
	}

	public void setVerticalCaretOffset(short verticalCaretOffset)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getStrikeoutSize() {

		if (os2Table != null) {

			return os2Table.getStrikeoutSize();
		}

		return 0;
	}

	public void setStrikeoutSize(short strikeoutSize) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getStrikeoutPosition() {

		if (os2Table != null) {

			return os2Table.getStrikeoutPosition();
		}

		return 0;
	}

	public void setStrikeoutPosition(short strikeoutPosition)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * Reads os2Table with no null check, so OS/2 must be loaded; the typo descender and line gap
	 * getters below behave the same.
	 */
	public int getTypoAscender() {

		return os2Table.getTypoAscender();

	}

	public void setTypoAscender(int typoAscender) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getTypoDescender() {

		return os2Table.getTypoDescender();

	}

	public void setTypoDescender(int typoDescender) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getTypoLineGap() {

		return os2Table.getTypoLineGap();
	}

	public void setTypoLineGap(int typoLineGap) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getWinAscent() {

		if (os2Table != null) {

			return os2Table.getWinAscent();
		}

		return 0;
	}

	public void setWinAscent(int winAscent) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getWinDescent() {

		if (os2Table != null) {

			return os2Table.getWinDescent();
		}

		return 0;
	}

	public void setWinDescent(int winDescent) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getFirstCharIndex() {

		if (os2Table != null) {

			return os2Table.getFirstCharIndex();
		}

		return 0;
	}

	public void setFirstCharIndex(int firstCharIndex) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getLastCharIndex() {

		if (os2Table != null) {

			return os2Table.getLastCharIndex();
		}

		return 0;
	}

	public void setLastCharIndex(int lastCharIndex) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * hhea ascender in font units; getAscent returns the same value.
	 */
	public short getHorizontalAscent() {

		if (hheaTable != null) {

			return hheaTable.getAscender();
		}

		return 0;
	}

	public void setHorizontalAscent(short horizontalAscent) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * hhea descender in font units, normally negative; getDescent returns the same value.
	 */
	public short getHorizontalDescent() {

		if (hheaTable != null) {

			return hheaTable.getDescender();
		}

		return 0;
	}

	public void setHorizontalDescent(short horizontalDescent) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getHorizontalLineGap() {

		if (hheaTable != null) {

			return hheaTable.getLineGap();
		}

		return 0;
	}

	public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * Caret slope rise and run together give the caret's slant; both are 0 when hhea is absent.
	 */
	public short getHorizontalCaretSlopeRise() {

		if (hheaTable != null) {

			return hheaTable.getCaretSlopeRise();
		}

		return 0;
	}

	public short getHorizontalCaretSlopeRun() {

		if (hheaTable != null) {

			return hheaTable.getCaretSlopeRun();
		}

		return 0;
	}

	public void setHorizontalCaretSlopeRise() throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * The hhea getters return 0 when no hhea table was loaded.
	 */
	public short getXMaxExtent() {

		if (hheaTable != null) {

			return hheaTable.getxMaxExtent();
		}

		return 0;
	}

	public void setXMaxExtent(short xMaxExtent) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getAdvanceWidthMax() {

		if (hheaTable != null) {

			return hheaTable.getAdvanceWidthMax();
		}

		return 0;
	}

	public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getMinLeftSideBearing() {

		if (hheaTable != null) {

			return hheaTable.getMinLeftSideBearing();
		}

		return 0;
	}

	public void setMinLeftSideBearing(short minLeftSideBearing)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getMinRightSideBearing() {

		if (hheaTable != null) {

			return hheaTable.getMinRightSideBearing();
		}

		return 0;
	}

	public void setMinRightSideBearing(short minRightSideBearing)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getAdvanceHeightMax() {

		if (vheaTable != null) {

			return vheaTable.getAdvanceHeightMax();
		}

		return 0;
	}

	public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getMinTopSideBearing() {

		if (vheaTable != null) {

			return vheaTable.getMinTopSideBearing();
		}

		return 0;
	}

	public void setMinTopSideBearing(short minTopSideBearing)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getMinBottomSideBearing() {

		if (vheaTable != null) {

			return vheaTable.getMinBottomSideBearing();
		}

		return 0;
	}

	public void setMinBottomSideBearing(short minBottomSideBearing)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getYMaxExtent() {

		if (vheaTable != null) {

			return vheaTable.getYMaxExtent();
		}

		return 0;
	}

	public void setYMaxExtent(short yMaxExtent) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getVerticalLineGap() {

		if (vheaTable != null) {

			return vheaTable.getLineGap();
		}

		return 0;
	}

	public void setVerticalLineGap(short verticalLineGap) throws XFEException {
		
		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/* methods for head table starts here */
	public int getUnits_per_em() {

		// Font units per em from head; 0 without head, which getAdvanceWidthX would then divide
		// by.
		if (headTable != null) {

			return headTable.getUnitsPerEm();
		}

		return 0;
	}

	public void setUnits_per_em(int units_per_em) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * The head bounding box getters return font units, 0 when head is absent.
	 */
	public short getBBox_xMin() {

		if (headTable != null) {

			return headTable.getxMin();
		}

		return 0;

	}

	public void setBBox_xMin(short bBox_xMin) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getBBox_yMin() {

		if (headTable != null) {

			return headTable.getyMin();
		}

		return 0;
	}

	public void setBBox_yMin(short bBox_yMin) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getBBox_xMax() {

		if (headTable != null) {

			return headTable.getxMax();
		}

		return 0;
	}

	public void setBBox_xMax(short bBox_xMax) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public short getBBox_yMax() {

		if (headTable != null) {

			return headTable.getyMax();
		}

		return 0;
	}

	public void setBBox_yMax(short bBox_yMax) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * The maxp limit getters return 0 when no maxp table was loaded.
	 */
	public int getMaxPoints() {

		if (maxpTable != null) {

			return maxpTable.getMaxPoints();
		}

		return 0;
	}

	public void setMaxPoints(int maxPoints) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxContours() {

		if (maxpTable != null) {

			return maxpTable.getMaxContours();
		}

		return 0;
	}

	public void setMaxContours(int maxContours) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxCompositePoints() {

		if (maxpTable != null) {

			return maxpTable.getMaxCompositePoints();
		}

		return 0;
	}

	public void setMaxCompositePoints(int maxCompositePoints)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxCompositeContours() {

		if (maxpTable != null) {

			return maxpTable.getMaxCompositeContours();
		}

		return 0;
	}

	public void setMaxCompositeContours(int maxCompositeContours)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxZones() {

		if (maxpTable != null) {

			return maxpTable.getMaxZones();
		}

		return 0;
	}

	public void setMaxZones(int maxZones) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxTwilightPoints() {

		if (maxpTable != null) {

			return maxpTable.getMaxTwilightPoints();
		}

		return 0;
	}

	public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxStorage() {

		if (maxpTable != null) {

			return maxpTable.getMaxStorage();
		}

		return 0;
	}

	public void setMaxStorage(int maxStorage) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxFunctionDefs() {

		if (maxpTable != null) {

			return maxpTable.getMaxFunctionDefs();
		}

		return 0;
	}

	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxInstructionDefs() {

		if (maxpTable != null) {

			return maxpTable.getMaxInstructionDefs();
		}

		return 0;
	}

	public void setMaxInstructionDefs(int maxInstructionDefs)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxStackElements() {

		if (maxpTable != null) {

			return maxpTable.getMaxStackElements();
		}

		return 0;
	}

	public void setMaxStackElements(int maxStackElements) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxSizeOfInstructions() {

		if (maxpTable != null) {

			return maxpTable.getMaxSizeOfInstructions();
		}

		return 0;
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxComponentElements() {

		if (maxpTable != null) {

			return maxpTable.getMaxComponentElements();
		}

		return 0;
	}

	public void setMaxComponentElements(int maxComponentElements)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public int getMaxComponentDepth() {

		if (maxpTable != null) {

			return maxpTable.getMaxComponentDepth();
		}

		return 0;
	}

	public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * Glyph count from maxp; isUpperHalfGlyph calls this on each step of its loop.
	 */
	public int getNumberOfGlyphs() {

		if (maxpTable != null) {

			return maxpTable.getNumOfGlyphs();
		}

		return 0;
	}

	public void setNumberOfGlyphs(int NumberOfGlyphs) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	public void setAvailableTables(String availableTables[])
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));

	}

	/**
	 * Rebuilds and returns the shared supportedEncodings list: one entry per cmap subtable in file
	 * order, including a null for each unresolved platform and repeats for repeated encodings; the
	 * caller gets the field itself, which the next call clears.
	 */
	public List<EncodingType> getSupportedEncodings() {
		
		supportedEncodings.clear();
		if (cmapTable != null) {
			Iterator iter = cmapTable.getEncodingTables().iterator();
			for (; iter.hasNext();) {
				CmapSubtable cstbl = (CmapSubtable) iter.next();
				supportedEncodings.add(cstbl.encoding);
			}
		}

		return supportedEncodings;

	}

	/**
	 * Returns the name of the glyph with the given id
	 * 
	 * @param glyphId
	 * @return Name of the corresponding Glyph id, or null if there is none
	 */
	public String getGlyphName(int glyphId) {

		// Looks the ID up in glyphInfos, which loadGlyphTable fills; IDs never loaded give null.
		GlyphInfo glyphInfo = glyphInfos.get(glyphId);

		if (glyphInfo != null) {
			return glyphInfo.getName();
		}
		return null;
	}

	/**
	 * Scans glyphInfos in ascending ID order and returns the first ID with an equal name; no match
	 * returns 0, which cannot be told apart from glyph 0.
	 */
	public int getGlyphID(String glyphName) {

		Iterator it = this.glyphInfos.entrySet().iterator();
		
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			
			if(((GlyphInfo)entry.getValue()).getName().equals(glyphName)){
				return (Integer)entry.getKey();
			}
		}
		
		return 0; // glyph name not found
	}

	/**
	 * Returns the live map, which close empties.
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		return glyphIdNameMap;
	}

	/**
	 * Returns the live map of the first subtable whose encoding is the same object as the
	 * argument, or null when none matches; cmapTable must be loaded.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {

		Iterator it = cmapTable.getEncodingTables().iterator();

		while (it.hasNext()) {
			CmapSubtable cSubtable = (CmapSubtable) it.next();
			if (cSubtable != null && cSubtable.getEncoding() == encoding) {
				return cSubtable.getCharacterCodeToGlyphId();
			}
		}

		return null;
	}

	/**
	 * Advance in font units divided by units per em times the point size: advance 1229 in a
	 * 2048-unit em at 12 points gives 1229 / 2048 × 12 ≈ 7.2.
	 */
	public float getAdvanceWidthX(int glyphId, int pointSize) {

		// glyphs past the last entry take its advance width
		return (float) ((HMetric) hmtxTable.gethMetrics().get(Math.min(glyphId, hmtxTable.gethMetrics().size() - 1)))
				.getAdvanceWidth() / getUnits_per_em() * pointSize;
	}

	/**
	 * The arguments are matched against the left and right glyph indexes stored in kernPairs; the
	 * first match's value is returned in font units, and 0 when none matches.
	 */
	public int getKern(int charCode1, int charCode2) {

		Iterator it = kernPairs.iterator();

		while (it.hasNext()) {
			KernPair kernPair = (KernPair) it.next();
			if (kernPair != null && kernPair.getLeftGlyphIndex() == charCode1
					&& kernPair.getRightGlyphIndex() == charCode2) {
				return kernPair.getKernValue();
			}
		}

		return 0;
	}

	/**
	 * EncodingType.None is replaced by the first supported encoding. Subtables with that encoding
	 * are tried in file order and the first one mapping the code wins; 0 is returned when none
	 * does.
	 */
	public int getGlyphID(int charCode, EncodingType encodingType)
		throws XFEException {
	
		if (encodingType == EncodingType.None) {
			encodingType = getSupportedEncodings().get(0);
		}

		if (cmapTable != null) {
			
			for (Iterator it = cmapTable.getEncodingTables().iterator(); it
			.hasNext();) {
		CmapSubtable cSubtable = (CmapSubtable) it.next();
		if (cSubtable != null) {

			if ((cSubtable.getEncoding() == encodingType)) {

				if (cSubtable.getCharacterCodeToGlyphId().containsKey(
						charCode)) {
					return (Integer) cSubtable.getCharacterCodeToGlyphId().get(
							charCode);
				} else if (encodingType == EncodingType.Microsoft_Symbol){
					// symbol fonts map single byte codes into the 0xF000 range
					if (charCode >= 0x000 && charCode <= 0x00FF){
						// For Microsoft_Symbol a code not found directly is retried in the 0xF000
						// range: 0x41 becomes 0xF041.
						charCode = charCode + 0xF000;
						if (cSubtable.getCharacterCodeToGlyphId().containsKey(
								charCode)) {
							return (Integer) cSubtable.getCharacterCodeToGlyphId().get(
									charCode);
						}
					}
				}
			}
		} else {
			continue;
		}
			}
		}

		return 0;

	}

	public GlyphInfo getGlyphInfo(int glyphId) {

		GlyphInfo glyphInfo = glyphInfos.get(glyphId);

		if (glyphInfo != null) {
			return glyphInfo;
		}

		return null;
	}

	/**
	 * Rebuilds the method arrays on every call: takes the declared methods of the class named in
	 * Class.forName, keeps those whose names start with the prefix string, sorts them with
	 * MethodNameComparator and copies the sorted list into both arrays; the count is the number
	 * kept.
	 */
	public int getPropertyCount() throws XFEException {
		
		List<Method> lstPropertyMethods = new ArrayList<Method>();

		try {
			propertyMethods = Class.forName("").getDeclaredMethods();
		} catch (SecurityException e) {
			throw new XFEException(ExceptionMessages.getString(
					IllegalFormatException_.M("")));

		} catch (ClassNotFoundException e) {
			throw new XFEException(ExceptionMessages.getString(
					IllegalFormatException_.M("")));

		}

		List<Method> propMethodsList = new ArrayList<Method>();
		List<Method> sortedPropMethodsList = new ArrayList<Method>();

		propMethodsList.addAll(Arrays.asList(propertyMethods));
		for (int i = 0; i < propMethodsList.size(); i++) {
			Method temp = propMethodsList.get(i);
			if (temp.getName().startsWith(IllegalFormatException_.M(""))) {
				sortedPropMethodsList.add(temp);
			}
		}

		Collections.sort(sortedPropMethodsList, new MethodNameComparator(this));

		sortedPropertyMethods = new Method[sortedPropMethodsList.size()];

		for (int i = 0; i < sortedPropertyMethods.length; i++) {
			sortedPropertyMethods[i] = sortedPropMethodsList.get(i);
		}

		propertyMethods = null;

		propertyMethods = new Method[sortedPropMethodsList.size()];

		int index = 0;

		for (Iterator iterator = sortedPropMethodsList.iterator(); iterator
				.hasNext();) {
			Method object = (Method) iterator.next();
			propertyMethods[index++] = object;

		}

		return propertyMethods.length;
	}

	/**
	 * Builds the property list on first use, then invokes the method at index on this instance
	 * with no arguments and pairs its result and return type with a display name and description
	 * looked up by method name. Reflection failures become XFEException; an index outside the list
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {

		if (propertyMethods == null) {
			getPropertyCount();
		}

		Method method = null;
		method = propertyMethods[index];

		try {

			return new FontPropertyInfo(PropertyNames
							.getString(method.getName().trim()), method
							.getReturnType(), method.invoke(this, (Object[]) null),
							PropertyDescriptions.getString(method.getName().trim()));

		} catch (IllegalArgumentException e) {
			throw new XFEException(ExceptionMessages.getString(
					IllegalFormatException_.M("")));

		} catch (IllegalAccessException e) {
			throw new XFEException(ExceptionMessages.getString(
					IllegalFormatException_.M("")));

		} catch (InvocationTargetException e) {
			throw new XFEException(ExceptionMessages.getString(
					IllegalFormatException_.M("")));

		}

	}

	/**
	 * Resolves the code to a glyph with getGlyphID, so an unmapped code draws glyph 0;
	 * EncodingType.None means the first supported encoding, and an encoding that no cmap subtable
	 * uses is rejected with XFEException.
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int dpi, EncodingType encoding) throws IOException, XFEException {

		if (encoding == EncodingType.None) {
			encoding = getSupportedEncodings().get(0);
		}

		if (!(getSupportedEncodings().contains(encoding))) {
			throw new XFEException(ExceptionMessages.getString(
					IllegalFormatException_.M("")));
		}

		GlyphInfo glyphInfo = new GlyphInfo();
		boolean isLayerEnabled = false;
		int glyphId = 0;
		glyphId = getGlyphID(charCode, encoding);
		isLayerEnabled = isUpperHalfGlyph(glyphId);
		// When XtremeFontEngine.isTrialVersion returns true and the glyph lies in the upper half
		// of the glyph range, the glyph's outline is replaced by the outline of a text string laid
		// out in an AWT font, scaled to 0.5 by 0.3 and rotated 270 degrees.
		if (XtremeFontEngine.isTrialVersion()) {
			if (isLayerEnabled) {
				String txt = IllegalFormatException_.M("");
				Font temp = new Font(IllegalFormatException_.M(""), Font.PLAIN,
						(int) fontSize);
				Font derivedFont = temp.deriveFont(AffineTransform
						.getScaleInstance(0.5, 0.3));
				TextLayout tl = new TextLayout(txt, derivedFont,
						new FontRenderContext(new AffineTransform(), true,
								true));
				GeneralPath gp = (GeneralPath) tl.getOutline(null);
				AffineTransform rotAf = AffineTransform.getRotateInstance(Math
						.toRadians(270));
				gp = (GeneralPath) gp.createTransformedShape(rotAf);
				return gp;
			}

		}

		// The outline comes from a fresh decode of the glyph, so an empty glyph gives a null
		// shape.
		glyphInfo = getShapeForGlyphIndex(glyphId, fontSize, dpi);

		if (glyphInfo != null) {
			return glyphInfo.getShape();
		}

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * Same path as getOutlineForCharcode but starting from a glyph ID, so no cmap lookup takes
	 * place.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int dpi, EncodingType encoding) throws IOException, XFEException {

		GlyphInfo glyphInfo = new GlyphInfo();

		boolean isLayerEnabled = isUpperHalfGlyph(glyphID);
		if (XtremeFontEngine.isTrialVersion()) {
			if (isLayerEnabled) {
				String txt = IllegalFormatException_.M("");
				Font temp = new Font(IllegalFormatException_.M(""), Font.PLAIN,
						(int) fontSize);
				Font derivedFont = temp.deriveFont(AffineTransform
						.getScaleInstance(0.5, 0.3));
				TextLayout tl = new TextLayout(txt, derivedFont,
						new FontRenderContext(new AffineTransform(), true,
								true));
				GeneralPath gp = (GeneralPath) tl.getOutline(null);
				AffineTransform rotAf = AffineTransform.getRotateInstance(Math
						.toRadians(270));
				gp = (GeneralPath) gp.createTransformedShape(rotAf);
				return gp;
			}
		}
		glyphInfo = getShapeForGlyphIndex(glyphID, fontSize, dpi);
		if (glyphInfo != null) {
			return glyphInfo.getShape();
		}

		return null;
	}

	/**
	 * Looks the name up with getGlyphID, so an unknown name draws glyph 0; the rest follows
	 * getOutlineForGlyphID.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int dpi, EncodingType encoding) throws IOException, XFEException {

		GlyphInfo glyphInfo = new GlyphInfo();

		int glyphId = getGlyphID(glyphName);
		boolean isLayerEnabled = isUpperHalfGlyph(glyphId);
		if (XtremeFontEngine.isTrialVersion()) {
			if (isLayerEnabled) {
				String txt = IllegalFormatException_.M("");
				Font temp = new Font(IllegalFormatException_.M(""), Font.PLAIN,
						(int) fontSize);
				Font derivedFont = temp.deriveFont(AffineTransform
						.getScaleInstance(0.5, 0.3));
				TextLayout tl = new TextLayout(txt, derivedFont,
						new FontRenderContext(new AffineTransform(), true,
								true));
				GeneralPath gp = (GeneralPath) tl.getOutline(null);
				AffineTransform rotAf = AffineTransform.getRotateInstance(Math
						.toRadians(270));
				gp = (GeneralPath) gp.createTransformedShape(rotAf);
				return gp;
			}
		}
		glyphInfo = getShapeForGlyphIndex(glyphId, fontSize, dpi);
		if (glyphInfo != null) {
			return glyphInfo.getShape();
		}
	
		return null;
	}

	/**
	 * True when glyphIndex is at least numGlyphs / 2 (integer division) and below numGlyphs: with
	 * 101 glyphs, 50 through 100 are upper; negative or larger indexes give false. Both lists are
	 * rebuilt on every call.
	 */
	boolean isUpperHalfGlyph(int glyphIndex) {

		List<Integer> upperGlyphs = new ArrayList<Integer>();
		List<Integer> lowerGlyphs = new ArrayList<Integer>();
		for (int i = 0; i < getNumberOfGlyphs(); i++) {
			if (i < getNumberOfGlyphs() / 2) {
				lowerGlyphs.add(i);
			} else {
				upperGlyphs.add(i);
			}

		}

		if (upperGlyphs.contains(glyphIndex)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * The 16.16 value converted by loadPost, in degrees; 0 without post.
	 */
	public double getItalicAngle() {

		if (postTable != null) {
			return postTable.getItalicAngle();
		}

		return 0;

	}

	public void setItalicAngle(double italicAngle) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * head bounding box as xMin, yMin, xMax, yMax in font units, or four zeros without head; a new
	 * array is returned each time.
	 */
	public int[] getBBox() {

		if (headTable != null) {
			int[] temp = { headTable.getxMin(), headTable.getyMin(),
					headTable.getxMax(), headTable.getyMax() };
			return temp;
		}

		return new int[] { 0, 0, 0, 0 };
	}

	public void setBBox(int[] bBox) throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * Same value as getHorizontalAscent.
	 */
	public int getAscent() {

		return getHorizontalAscent();
	}

	public int getDescent() {

		return getHorizontalDescent();
	}

	public void setUnderlinePosition(short underlinePosition)
			throws XFEException {

		throw new XFEException(ExceptionMessages.getString(
				IllegalFormatException_.M("")));
	}

	/**
	 * post underline position in font units, or 0 without post.
	 */
	public short getUnderlinePosition() {
		if (postTable != null) {
			return postTable.getUnderlinePosition();
		}

		return 0;
	}

	/**
	 * Clears caches and collections in place, closes whichever readers are open and sets table
	 * references to null; the map earlier handed out by getGlyphIDNameMap is emptied too. After
	 * close, tableTags and glyphNameTable are null and the encoding maps are empty, so the
	 * instance cannot load a font again.
	 */
	public void close() throws IOException{

		if(tableCache!=null){
			tableCache.clear();
		}

		if(sortedPropertyMethods!=null){
			sortedPropertyMethods = null;
		}

		if(fontFile!=null){
			this.fontFile.close();
		}

		if(dataStream!=null){
			this.dataStream.close();
		}

		if(this.fontReader!=null){
			// The source passed to check is closed here, so closing this instance also closes the
			// caller's source.
			this.fontReader.close();
		}

		if(this.tableTags!=null){
			tableTags = null;
		}

		if(this.tableDirectory!=null){
			tableDirectory = null;
		}

		if(this.tableDirectory!=null){
			tableDirectory = null;
		}

		if(this.cmapTable!=null){
			this.cmapTable = null;
		}

		if(this.headTable!=null){
			this.headTable = null;
		}

		if(this.hheaTable!=null){
			this.hheaTable = null;
		}

		if(this.hmtxTable!=null){
			this.hmtxTable = null;
		}

		if(this.locaTable!=null){
			this.locaTable = null;
		}

		if(this.maxpTable!=null){
			this.maxpTable = null;
		}

		if(this.nameTable!=null){
			this.nameTable = null;
		}

		if(this.postTable!=null){
			this.postTable = null;
		}

		if(this.os2Table!=null){
			this.os2Table = null;
		}

		if(this.cvtTable!=null){
			this.cvtTable = null;
		}

		if(fpgmTable!=null){
			this.fpgmTable = null;
		}

		if(this.gaspTable!=null){
			this.gaspTable = null;
		}

		if(hdmxTable!=null){
			this.hdmxTable = null;
		}

		if(this.kernTable!=null){
			this.kernTable = null;
		}

		if(this.ltshTable!=null){
			this.ltshTable = null;
		}

		if(this.prepTable!=null){
			this.prepTable = null;
		}

		if(pclTable!=null){
			this.pclTable = null;
		}

		if(this.vheaTable!=null){
			this.vheaTable = null;
		}

		if(this.vmtxTable!=null){
			this.vmtxTable = null;
		}

		if(this.glyphData!=null){
			this.glyphData = null;
		}

		if(glyphOutlineBuilder!=null){
			this.glyphOutlineBuilder = null;
		}

		if(typeOfFont!=null){
			this.typeOfFont = null;
		}

		if(propertyMethods!=null){
			propertyMethods = null;
		}

		if(glyphIdNameMap != null){
			glyphIdNameMap.clear();
		}

		if(glyphNameTable != null){
			glyphNameTable = null;
		}

		if(unicodeEncodings != null){
			unicodeEncodings.clear();
		}

		if(macintoshEncodings != null){
			macintoshEncodings.clear();
		}

		if(windowsEncodings != null){
			windowsEncodings.clear();
		}

		if(glyphInfos != null){
			glyphInfos.clear();
		}

		if(kernPairs != null){
			kernPairs.clear();
		}

		if(supportedEncodings != null){
			supportedEncodings.clear();
		}
	}

}
