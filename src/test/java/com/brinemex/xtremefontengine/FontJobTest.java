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

	/**
	 * The test needs DejaVu Sans at this path; without it readAllBytes throws.
	 */
	private static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

	// loadTables() walks a tag list that is hidden, so the tests call the table loaders as its switch would.
	private static void loadTable(TrueTypeHandler handler, String tag, String loader) throws Exception {
		// The directory is private; check fills it.
		Field directory = TrueTypeHandler.class.getDeclaredField("tableDirectory");
		directory.setAccessible(true);
		for (TableEntry entry : ((TableDirectory) directory.get(handler)).getTableEntries()) {
			if (entry.getTag().equals(tag)) {
				// The loaders take the table's length first, then its offset.
				Method load = TrueTypeHandler.class.getDeclaredMethod(loader, long.class, long.class);
				load.setAccessible(true);
				load.invoke(handler, entry.getLength(), entry.getOffset());
			}
		}
	}

	private static int tableOffset(ByteBuffer font, String tag) {
		// numTables sits at byte 4; from byte 12 come 16-byte records of tag, checksum, offset and
		// length, so the offset is at +8.
		for (int i = 0; i < font.getShort(4); i++) {
			if (new String(font.array(), 12 + 16 * i, 4).equals(tag)) {
				return font.getInt(12 + 16 * i + 8);
			}
		}
		throw new IllegalArgumentException(tag);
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
		// check returns false, yet the table directory is read, as the next line shows.
		assertFalse(handler.check(new ByteArrayFile(data))); // the tags it looks for are hidden
		assertTrue(Arrays.asList(handler.getAvailableTables()).containsAll(Arrays.asList("head", "cmap", "glyf", "OS/2")));

		// Order follows the format: hmtx needs hhea and maxp, loca needs head and maxp, glyf is
		// found through loca.
		String[][] tables = { { "head", "loadHead" }, { "maxp", "loadMaxp" }, { "hhea", "loadHhea" },
				{ "hmtx", "loadHmtx" }, { "loca", "loadLoca" }, { "cmap", "loadCmap" }, { "OS/2", "loadOs2" },
				{ "glyf", "loadGlyphTable" } };
		for (String[] table : tables) {
			loadTable(handler, table[0], table[1]);
		}
		ByteBuffer raw = ByteBuffer.wrap(data);
		Font awt = Font.createFont(Font.TRUETYPE_FONT, DEJAVU);
		// unitsPerEm is at byte 18 of head; below, the hhea ascender is at 4, OS/2 sTypoLineGap at
		// 72 and usWinAscent at 74.
		int unitsPerEm = raw.getShort(tableOffset(raw, "head") + 18);
		assertEquals(unitsPerEm, handler.getUnits_per_em());
		assertEquals(awt.getNumGlyphs(), handler.getNumberOfGlyphs());
		assertEquals(raw.getShort(tableOffset(raw, "hhea") + 4), handler.getHorizontalAscent());
		int os2 = tableOffset(raw, "OS/2");
		assertEquals(raw.getShort(os2 + 72), handler.getTypoLineGap());
		assertEquals(raw.getShort(os2 + 74), handler.getWinAscent());

		EncodingType unicode = handler.getSupportedEncodings().get(0);
		FontRenderContext frc = new FontRenderContext(null, false, false);
		int glyphA = awt.createGlyphVector(frc, "A").getGlyphCode(0);
		assertEquals(glyphA, handler.getGlyphID('A', unicode));
		// At size unitsPerEm and 72 dpi one font unit is one point, so both outlines share a
		// scale; 2 units of slack.
		Rectangle2D ours = handler.getOutlineForGlyphID(glyphA, unitsPerEm, 72, unicode).getBounds2D();
		Rectangle2D theirs = awt.deriveFont((float) unitsPerEm).createGlyphVector(frc, "A").getOutline().getBounds2D();
		assertEquals(theirs.getWidth(), ours.getWidth(), 2);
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
		// A 12-byte header, one 16-byte directory record, then a 32-byte post table at offset 28.
		ByteBuffer font = ByteBuffer.allocate(12 + 16 + 32);
		font.putInt(0x00010000).putShort((short) 1).putShort((short) 16).putShort((short) 0).putShort((short) 0);
		font.put("post".getBytes()).putInt(0).putInt(28).putInt(32);
		// 0xFFF48000 as 16.16: integer part 0xFFF4 is -12, fraction 0x8000 is 0.5, giving -11.5.
		font.putInt(0x00010000).putInt(0xFFF48000); // format 1.0, italic angle -11.5
		TrueTypeHandler handler = new TrueTypeHandler();
		// Only the directory is wanted; the result is ignored.
		handler.check(new ByteArrayFile(font.array()));
		loadTable(handler, "post", "loadPost");
		assertEquals(-11.5, handler.getItalicAngle(), 1e-6);
	}

	@Test
	public void charStringReadsNegativeFixedNumber() {
		CharStringDecoder decoder = new CharStringDecoder();
		decoder.isCFFnCFFCID = true;
		double[] values = new double[1];
		// Byte 255 starts a 16.16 number: 0xFFFE8000 is -2 + 0.5 = -1.5.
		decoder.getNumber(new byte[] { (byte) 255, (byte) 0xFF, (byte) 0xFE, (byte) 0x80, 0 }, 0, values, 0, false);
		assertEquals(-1.5, values[0], 1e-9);
	}

	@Test
	public void cffDictEntriesAreFoundByOperator() throws Exception {
		// version 1, CharStrings 256
		LookupTable dict = CFFParser.readCharStrings(new ByteArrayFile(new byte[] { (byte) 140, 0, 28, 1, 0, 17 }));
		assertEquals(256, dict.getEntry(17).getNumber(0).intValue());
		assertEquals(1, dict.getEntry(0).getNumber(0).intValue());
	}
}
