package com.brinemex.xtremefontengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FontJobTest {

	private static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

	// loadTables() walks a tag list that is hidden, so the tests call the table loaders as its switch would.
	private static void loadTable(TrueTypeHandler handler, String tag, String loader) throws Exception {
		Field directory = TrueTypeHandler.class.getDeclaredField("tableDirectory");
		directory.setAccessible(true);
		for (TableEntry entry : ((TableDirectory) directory.get(handler)).getTableEntries()) {
			if (entry.getTag().equals(tag)) {
				Method load = TrueTypeHandler.class.getDeclaredMethod(loader, long.class, long.class);
				load.setAccessible(true);
				load.invoke(handler, entry.getLength(), entry.getOffset());
			}
		}
	}

	private static int tableOffset(ByteBuffer font, String tag) {
		for (int i = 0; i < font.getShort(4); i++) {
			if (new String(font.array(), 12 + 16 * i, 4).equals(tag)) {
				return font.getInt(12 + 16 * i + 8);
			}
		}
		throw new IllegalArgumentException(tag);
	}

	// a font file of one table at offset 28; the buffer stands where the table starts
	private static ByteBuffer oneTableFont(String tag, int length) {
		ByteBuffer font = ByteBuffer.allocate(28 + length);
		font.putInt(0x00010000).putShort((short) 1).putShort((short) 16).putShort((short) 0).putShort((short) 0);
		font.put(tag.getBytes()).putInt(0).putInt(28).putInt(length);
		return font;
	}

	@Test
	public void loadingDejaVuSansStopsOnHiddenNames() throws Exception {
		byte[] data = Files.readAllBytes(DEJAVU.toPath());
		try {
			FontFactory.load(data);
			fail();
		} catch (LinkageError expected) {
			// FontFactory:102 asks for the font class list by a hidden (empty) name; the class loader answers with
			// a classpath root listing, Class.forName fails, and the message bundle of the XFEException is missing
		}
		TrueTypeHandler handler = new TrueTypeHandler();
		assertFalse(handler.check(new ByteArrayFile(data))); // the tags it looks for are hidden
		assertTrue(Arrays.asList(handler.getAvailableTables()).containsAll(Arrays.asList("head", "cmap", "glyf", "OS/2")));

		String[][] tables = { { "head", "loadHead" }, { "maxp", "loadMaxp" }, { "hhea", "loadHhea" },
				{ "hmtx", "loadHmtx" }, { "loca", "loadLoca" }, { "cmap", "loadCmap" }, { "OS/2", "loadOs2" },
				{ "glyf", "loadGlyphTable" } };
		for (String[] table : tables) {
			loadTable(handler, table[0], table[1]);
		}
		ByteBuffer raw = ByteBuffer.wrap(data);
		Font awt = Font.createFont(Font.TRUETYPE_FONT, DEJAVU);
		int unitsPerEm = raw.getShort(tableOffset(raw, "head") + 18);
		assertEquals(unitsPerEm, handler.getUnits_per_em());
		assertEquals(awt.getNumGlyphs(), handler.getNumberOfGlyphs());
		assertEquals(raw.getShort(tableOffset(raw, "hhea") + 4), handler.getHorizontalAscent());
		int os2 = tableOffset(raw, "OS/2");
		assertEquals(raw.getShort(os2 + 72), handler.getTypoLineGap());
		assertEquals(raw.getShort(os2 + 74), handler.getWinAscent());
		// the glyphs past the last horizontal metric take its advance width
		int lastMetric = tableOffset(raw, "hmtx") + 4 * ((raw.getShort(tableOffset(raw, "hhea") + 34) & 0xFFFF) - 1);
		assertEquals(raw.getShort(lastMetric) & 0xFFFF, handler.getAdvanceWidthX(handler.getNumberOfGlyphs() - 1, unitsPerEm), 0);

		EncodingType unicode = handler.getSupportedEncodings().get(0);
		FontRenderContext frc = new FontRenderContext(null, false, false);
		int glyphA = awt.createGlyphVector(frc, "A").getGlyphCode(0);
		assertEquals(glyphA, handler.getGlyphID('A', unicode));
		Rectangle2D ours = handler.getOutlineForGlyphID(glyphA, unitsPerEm, 72, unicode).getBounds2D();
		Rectangle2D theirs = awt.deriveFont((float) unitsPerEm).createGlyphVector(frc, "A").getOutline().getBounds2D();
		assertEquals(theirs.getWidth(), ours.getWidth(), 2);
		assertEquals(theirs.getHeight(), ours.getHeight(), 2);
		// glyph 410 sets glyph 5976, itself of two glyphs placed apart, at (-66, -312)
		ours = handler.getOutlineForGlyphID(410, unitsPerEm, 72, unicode).getBounds2D();
		theirs = awt.deriveFont((float) unitsPerEm).createGlyphVector(frc, new int[] { 410 }).getOutline().getBounds2D();
		assertEquals(theirs.getMinY(), ours.getMinY(), 2);
		assertEquals(theirs.getHeight(), ours.getHeight(), 2);

		try {
			// glyphs of the upper half are drawn as a trial mark whose text is hidden (empty)
			handler.getOutlineForGlyphID(handler.getNumberOfGlyphs() - 1, 12, 72, unicode);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void postTableReadsSigned16Dot16Values() throws Exception {
		ByteBuffer font = oneTableFont("post", 32);
		font.putInt(0x00010000).putInt(0xFFF48000); // format 1.0, italic angle -11.5
		TrueTypeHandler handler = new TrueTypeHandler();
		handler.check(new ByteArrayFile(font.array()));
		loadTable(handler, "post", "loadPost");
		assertEquals(-11.5, handler.getItalicAngle(), 1e-6);
	}

	@Test
	public void charStringReadsNegativeFixedNumber() {
		CharStringDecoder decoder = new CharStringDecoder();
		decoder.isCFFnCFFCID = true;
		double[] values = new double[1];
		decoder.getNumber(new byte[] { (byte) 255, (byte) 0xFF, (byte) 0xFE, (byte) 0x80, 0 }, 0, values, 0, false);
		assertEquals(-1.5, values[0], 1e-9);
	}

	@Test
	public void type1SideBearingAndWidthSetTheStartPoint() throws Exception {
		// lenIV bytes, then 10 20 500 0 sbw, 5 5 rmoveto, endchar
		byte[] glyph = { 0, 0, 0, 0, (byte) 149, (byte) 159, (byte) 248, (byte) 136, (byte) 139, 12, 7,
				(byte) 144, (byte) 144, 21, 14 };
		java.util.ArrayList<Float> coordinates = new java.util.ArrayList<Float>();
		new CharStringDecoder().getTwoArrLists(coordinates, new java.util.ArrayList<String>(), "a",
				java.util.Collections.singletonMap("a", glyph), null, false, new java.util.HashMap<String, Object>(), null, null);
		assertEquals(Arrays.asList(15f, 25f), coordinates);
	}

	@Test
	public void cmapFormat2MapsOneAndTwoByteCodes() throws Exception {
		ByteBuffer font = oneTableFont("cmap", 12 + 540);
		font.putShort((short) 0).putShort((short) 1).putShort((short) 3).putShort((short) 2).putInt(12);
		font.putShort((short) 2).putShort((short) 540).putShort((short) 0);
		font.putShort(46 + 2 * 0x81, (short) 8).position(40 + 518); // high byte 0x81 takes subheader 1
		// 'A' to glyph 5; 0x8140 and 0x8141 to glyphs 7 and 9 (offsets count from each idRangeOffset field)
		font.putShort((short) 0x41).putShort((short) 1).putShort((short) 0).putShort((short) 10);
		font.putShort((short) 0x40).putShort((short) 2).putShort((short) 0).putShort((short) 4);
		font.putShort((short) 5).putShort((short) 7).putShort((short) 9);
		TrueTypeHandler handler = new TrueTypeHandler();
		handler.check(new ByteArrayFile(font.array()));
		loadTable(handler, "cmap", "loadCmap");
		assertEquals("{65=5, 33088=7, 33089=9}",
				handler.getGlyphIdDict(handler.getSupportedEncodings().get(0)).toString());
	}

	@Test
	public void streamFontSeeksBackPastItsBuffer() throws Exception {
		// a stream that tells nothing of what it holds, as a network stream may
		byte[] data = new byte[20000];
		data[0] = 7;
		StreamFile file = new StreamFile(new java.io.ByteArrayInputStream(data) {
			public synchronized int available() { return 0; }
		});
		file.skipBytes(15000);
		file.seek(0);
		assertEquals(7, file.readUnsignedByte());
	}

	@Test
	public void byteArrayFileReadsNoMoreThanItHolds() throws Exception {
		ByteArrayFile file = new ByteArrayFile(new byte[] { 1, 2, 3 });
		assertEquals(3, file.read(new byte[4], 0, 4));
		assertEquals(-1, file.read(new byte[4], 0, 4));
		try {
			file.readFully(new byte[4]);
			fail();
		} catch (java.io.EOFException expected) {
		}
	}

	@Test
	public void cffDictEntriesAreFoundByOperator() throws Exception {
		// version 1, CharStrings 256
		LookupTable dict = CFFParser.readCharStrings(new ByteArrayFile(new byte[] { (byte) 140, 0, 28, 1, 0, 17 }));
		assertEquals(256, dict.getEntry(17).getNumber(0).intValue());
		assertEquals(1, dict.getEntry(0).getNumber(0).intValue());
	}
}
