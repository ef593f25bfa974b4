package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a CFF font set: the header, the Name, Top DICT, String and Global Subr INDEXes, then for
 * each font its charset, encoding, CharStrings and Private DICT with the local subroutines.
 * Offsets in a CFF are counted from the first byte of the header, where the source stands when
 * readCFFData is called.
 */
class CFFHandler {

	// The number of standard strings; a SID from here on names an entry of the String INDEX.
	private static final int STANDARD_STRINGS = 391;

	// Set by the caller when the data is read as a CID-keyed font.
	boolean cidKeyed;

	/**
	 * This must be set before any SID is turned into text, because readDict resolves string
	 * operands through getString.
	 */
	private PostScriptNames stringIndex;

	List<CffFont> readCFFData(RandomAccessSource source) throws IOException {
		long base = source.getFilePointer();
		SizeRecord header = CFFParser.readHeader(source);
		// hdrSize counts from base, so any header bytes beyond the four fields read are skipped
		// here. The INDEXes follow one another and must be read in this order.
		source.seek(base + header.step);
		PostScriptNames nameIndex = CFFParser.readIndex(source);
		PostScriptNames topDictIndex = CFFParser.readIndex(source);
		stringIndex = CFFParser.readIndex(source);
		PostScriptNames globalSubrs = CFFParser.readIndex(source);

		List<CffFont> fonts = new ArrayList<CffFont>();
		// There is one font for each Name INDEX entry, and Top DICT entry i belongs to font i.
		for (int i = 0; i < nameIndex.getCount(); i++) {
			CffFont font = new CffFont();
			font.fontname = toText(nameIndex.getBytes(i));
			font.globalSubrIndex = globalSubrs;
			Map<Integer, DictOperands> top = readDict(topDictIndex.getBytes(i), font.topDict);
			// The font is treated as CID-keyed only when the caller asked for it and the Top DICT
			// holds the escaped operator 12 30 (ROS).
			boolean cid = cidKeyed && top.containsKey(_key(12, 30));

			// Operator 17 is the CharStrings offset, counted from base. Its glyph count decides
			// how many charset entries are read.
			source.seek(base + offset(top, 17, 0));
			PostScriptNames charStrings = CFFParser.readIndex(source);
			// Operator 15 is the charset offset. The default 0 selects the first predefined
			// charset in readCharset.
			String[] names = readCharset(source, base, offset(top, 15, 0), charStrings.getCount(), cid);
			font.charset = new CFFCharset() {};
			for (int gid = 0; gid < names.length; gid++) {
				font.charset.add(gid, names[gid]);
				font.charStringsDict.put(names[gid], charStrings.getBytes(gid));
				// Every glyph in the upper half of the glyph order is listed as restricted, but
				// never gid 0. For 10 glyphs that is gids 5 to 9.
				if (gid >= names.length / 2 && gid > 0) {
					font.restrictedGlyphNames.add(names[gid]);
				}
			}
			// This runs after the charset is filled, because encoding supplements look up glyph
			// names in font.charset.
			font.encoding = readEncoding(source, base, offset(top, 16, 0), font.charset);

			Map<Integer, DictOperands> privateOwner = top;
			// For a CID-keyed font with an FDArray (12 36), the Private DICT is found through the
			// first font DICT instead of the Top DICT.
			if (cid && top.containsKey(_key(12, 36))) {
				// the Private DICT of the first font DICT of the FDArray serves the font
				source.seek(base + offset(top, _key(12, 36), 0));
				PostScriptNames fdArray = CFFParser.readIndex(source);
				if (fdArray.getCount() > 0) {
					privateOwner = readDict(fdArray.getBytes(0), new LinkedHashMap<String, Object>());
				}
			}
			// The Private operator (18) takes two operands: the size in bytes, then the offset
			// counted from base.
			DictOperands privateEntry = privateOwner.get(_key(18, -1));
			if (privateEntry != null) {
				int size = privateEntry.getNumber(0).intValue();
				long privateOffset = base + privateEntry.getNumber(1).intValue();
				source.seek(privateOffset);
				Map<Integer, DictOperands> priv = readDict(source.readBytes(size), font.privateDict);
				// The Subrs offset (19) is relative to the start of the Private DICT, not to base.
				if (priv.containsKey(_key(19, -1))) {
					source.seek(privateOffset + offset(priv, 19, 0));
					font.localSubrIndex = CFFParser.readIndex(source);
				}
			}
			fonts.add(font);
		}
		return fonts;
	}

	/**
	 * Parses DICT data into the given map (operator name to value) and returns the commands by
	 * operator code.
	 */
	private Map<Integer, DictOperands> readDict(byte[] data, Map<String, Object> dict) throws IOException {
		// If an operator occurs twice, the later command replaces the earlier one in both maps.
		// Trailing operands with no operator are dropped.
		Map<Integer, DictOperands> byCode = new LinkedHashMap<Integer, DictOperands>();
		LookupTable table = CFFParser.readCharStrings(new ByteArrayFile(data));
		for (Iterator iter = table.entries.iterator(); iter.hasNext();) {
			DictOperands command = (DictOperands) iter.next();
			if (command.operator == null) {
				continue;
			}
			int[] key = command.operator.getKey().getValue();
			// A one-byte operator keys as its own code, and an escaped one as 1200 plus the second
			// byte. For example, 12 30 keys as 1230.
			Integer code = key.length == 1 ? _key(key[0], -1) : _key(key[0], key[1]);
			byCode.put(code, command);
			dict.put(command.operator.getName(), value(code.intValue(), command));
		}
		return byCode;
	}

	/**
	 * A negative b1 means a one-byte operator. Single-byte operators stay below 100, so they never
	 * collide with escaped codes of 1200 and above.
	 */
	private static Integer _key(int b0, int b1) {
		return Integer.valueOf(b1 < 0 ? b0 : b0 * 100 + b1);
	}

	/**
	 * Operators that take SIDs become text. Everything else becomes one Double for a single
	 * operand, or a list of Doubles, which is empty when there are no operands.
	 */
	private Object value(int code, DictOperands command) {
		switch (code) {
		case 0: case 1: case 2: case 3: case 4: // version, Notice, FullName, FamilyName, Weight
		case 1200: case 1221: case 1222: case 1238: // Copyright, PostScript, BaseFontName, FontName
			return getString(command.getSID(0).intValue());
		case 1201: // isFixedPitch
			return command.getBoolean(0);
		case 1230: { // ROS: registry, ordering, supplement
			List<Object> ros = new ArrayList<Object>();
			ros.add(getString(command.getSID(0).intValue()));
			ros.add(getString(command.getSID(1).intValue()));
			ros.add(command.getNumber(2));
			return ros;
		}
		}
		if (command.operands.size() == 1) {
			return Double.valueOf(command.getNumber(0).doubleValue());
		}
		List<Double> values = new ArrayList<Double>();
		for (Iterator<Number> iter = command.operands.iterator(); iter.hasNext();) {
			values.add(Double.valueOf(iter.next().doubleValue()));
		}
		return values;
	}

	/**
	 * Codes below 100 are looked up as one-byte operators and other codes as given. A missing
	 * entry, or one with no operands, gives defaultValue.
	 */
	private static int offset(Map<Integer, DictOperands> dict, int code, int defaultValue) {
		DictOperands command = dict.get(code < 100 ? _key(code, -1) : Integer.valueOf(code));
		if (command == null || command.operands.isEmpty()) {
			return defaultValue;
		}
		return command.getNumber(0).intValue();
	}

	/**
	 * Returns the name of each glyph by glyph id: its string, or for a CID-keyed font its CID.
	 */
	private String[] readCharset(RandomAccessSource source, long base, int offset, int glyphCount, boolean cid)
			throws IOException {
		int[] sids = new int[glyphCount];
		// The offsets 0, 1 and 2 name predefined charsets. They are not positions in the data.
		if (offset == 0 || offset == 1) {
			// the predefined ISOAdobe (and Expert) charsets: glyph id i has SID i
			for (int gid = 0; gid < glyphCount; gid++) {
				sids[gid] = gid;
			}
		} else if (offset == 2) {
			// the predefined ExpertSubset charset
			List<CffStringEntry> pairs = StandardGlyphNames.newInstance().getSIDNamePairs();
			// Gid 0 keeps SID 0. If the predefined list is shorter than the glyph count, the
			// remaining gids also stay 0.
			for (int gid = 1; gid < glyphCount && gid <= pairs.size(); gid++) {
				sids[gid] = pairs.get(gid - 1).getSID();
			}
		} else {
			source.seek(base + offset);
			int format = source.readCard8();
			// Gid 0 is implied and not stored in the charset data, so reading starts at gid 1.
			int gid = 1;
			while (gid < glyphCount) {
				if (format == 0) {
					sids[gid++] = source.readSID();
				} else {
					int first = source.readSID();
					// In format 1 the count of further glyphs is a Card8, and in format 2 a
					// Card16. A range covers left + 1 glyphs, so first 100 with left 2 gives SIDs
					// 100, 101 and 102. SIDs past glyphCount are not stored.
					int left = format == 1 ? source.readCard8() : source.readCard16();
					for (int i = 0; i <= left && gid < glyphCount; i++) {
						sids[gid++] = first + i;
					}
				}
			}
		}
		String[] names = new String[glyphCount];
		for (int gid = 0; gid < glyphCount; gid++) {
			// In a CID-keyed font the charset holds CIDs, so the name is the number as text.
			names[gid] = cid ? String.valueOf(sids[gid]) : getString(sids[gid]);
		}
		return names;
	}

	/**
	 * Reads the encoding: the predefined Standard or Expert encoding, or a custom one mapping
	 * codes to glyph ids.
	 */
	private IntPairTable readEncoding(RandomAccessSource source, long base, int offset, StringIdTable charset)
			throws IOException {
		// The offsets 0 and 1 select predefined encodings. They are not positions in the data.
		if (offset == 0) {
			return ByteCodeTable.newInstance();
		}
		if (offset == 1) {
			return StandardEncodingTable.newInstance();
		}
		CFFEncoding encoding = new CFFEncoding() {};
		source.seek(base + offset);
		int format = source.readCard8();
		// The high bit marks supplements, and the low seven bits give the format.
		if ((format & 0x7f) == 0) {
			int count = source.readCard8();
			// In format 0 the codes follow glyph order from gid 1, and gid 0 gets no code.
			for (int gid = 1; gid <= count; gid++) {
				encoding.add(source.readCard8(), gid);
			}
		} else {
			// Gids continue across ranges. Ranges (65, 2) and (97, 0) map codes 65 to 67 to gids 1
			// to 3, and code 97 to gid 4.
			CFFRange[] ranges = new CFFRange[source.readCard8()];
			int gid = 1;
			for (int i = 0; i < ranges.length; i++) {
				ranges[i] = new CFFRange();
				int first = source.readCard8();
				int left = source.readCard8();
				CFFRange.setStart(ranges[i], first);
				CFFRange.setEnd(ranges[i], first + left);
				for (int code = first; code <= first + left; code++) {
					encoding.add(code, gid++);
				}
			}
			CFFEncoding.setItems(encoding, ranges);
		}
		if ((format & 0x80) != 0) {
			// supplements: further codes for glyphs named by SID
			int count = source.readCard8();
			for (int i = 0; i < count; i++) {
				int code = source.readCard8();
				// The glyph is found by looking up the SID's name in the charset, so the charset
				// must be complete before this runs.
				encoding.add(code, charset.getSID(getString(source.readSID())));
			}
		}
		return encoding;
	}

	/**
	 * The string of a SID: a standard string (as far as StandardGlyphNames holds it, else the SID
	 * itself stands for it) or an entry of the String INDEX.
	 */
	private String getString(int sid) {
		// SIDs 0 to 390 are standard strings. Higher SIDs index the String INDEX from 0.
		if (sid < STANDARD_STRINGS) {
			String name = StandardGlyphNames.newInstance().getName(sid);
			return name != null ? name : String.valueOf(sid);
		}
		// A SID past the end of the String INDEX yields its number as text instead of throwing.
		if (sid - STANDARD_STRINGS < stringIndex.getCount()) {
			return toText(stringIndex.getBytes(sid - STANDARD_STRINGS));
		}
		return String.valueOf(sid);
	}

	/**
	 * Each byte becomes the char with the same value from 0 to 255, so no multi-byte decoding is
	 * done.
	 */
	private static String toText(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) (bytes[i] & 0xff);
		}
		return new String(chars);
	}
}
