package com.brinemex.pdfone;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.brinemex.pdfone.fonts.PdfFont;

/**
 * Create and save, pages, bookmarks and actions. save() stops in applyDefaultColors (the
 * trial watermark, a licence check that stays in force) on a hidden page range; ranges but "ALL" stop in
 * getPages on a hidden regex. The tests run the jobs up to there and check what they hold in memory before
 * saving (pages, their boxes, content buffers and resources, the bookmark tree, the actions); no save stage
 * after applyDefaultColors is run and no document or page object is written.
 */
public class DocumentJobTest {

	private interface Job { void run() throws Exception; }

	/** The job throws type in method ("Class.method"), the first of the library's frames. */
	private static void assertStops(Class type, String method, Job job) throws Exception {
		try {
			job.run();
		} catch (Exception e) {
			assertEquals(type, e.getClass());
			for (StackTraceElement el : e.getStackTrace())
				if (el.getClassName().startsWith("com.brinemex.pdfone.")) {
					assertEquals(method, el.getClassName().substring(20) + "." + el.getMethodName());
					return;
				}
		}
		fail("no stop in " + method);
	}

	/** The operators drawn so far into the page's own content buffer. */
	private static String ops(PdfPage p) throws Exception {
		return p.contentStream == null ? "" : p.contentStream.toString("ISO-8859-1");
	}

	private static Object cropBox(PdfPage p) {
		return p.dict.getMap().get(new PdfName("CropBox"));
	}

	@Test
	public void createDrawSave() throws Exception {
		final PdfDocument d = new PdfDocument();
		d.addPageBreak();
		PdfPage p = new PdfPage();
		p.drawLine(new PdfPoint(0, 0), new PdfPoint(100, 100));
		p.drawRect(10, 20, 30, 40, true, true);
		d.add(p);
		assertEquals(3, d.getPageCount());
		assertSame(p, d.getPage(3));
		d.setTitle("Report");
		BufferedImage im = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		final File jpg = File.createTempFile("t-doc", ".jpg"), png = File.createTempFile("t-doc", ".png");
		ImageIO.write(im, "jpg", jpg); ImageIO.write(im, "png", png);
		d.drawImage(jpg.getPath(), 10, 10, "ALL");
		// any image but JPEG and BMP is re-encoded in a hidden format: none, so read back as null
		assertStops(NullPointerException.class, "RenderedImagePdfImage.encodeRendered",
				() -> d.drawImage(png.getPath(), 10, 10, "ALL"));
		jpg.delete(); png.delete();
		// a 16-bit BMP one pixel wide: each row is padded to 4 bytes; red below, blue above
		File bmp = File.createTempFile("t-doc", ".bmp");
		java.nio.file.Files.write(bmp.toPath(), new byte[] {'B', 'M', 62, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0,
			40, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 1, 0, 16, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0x7c, 0, 0, 0x1f, 0, 0, 0});
		assertArrayEquals(new byte[] {0, 0, (byte) 248, (byte) 248, 0, 0}, PdfImage.create(bmp.getPath()).getBytes());
		// a 24-bit BMP with the 108-byte header: its colour space fields lie before the pixel
		java.nio.ByteBuffer v4 = java.nio.ByteBuffer.allocate(126).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		v4.put(new byte[] {'B', 'M'}).putInt(126).putInt(0).putInt(122).putInt(108).putInt(1).putInt(1)
			.putShort((short) 1).putShort((short) 24).putInt(0).putInt(4).position(122);
		java.nio.file.Files.write(bmp.toPath(), v4.put(new byte[] {1, 2, 3, 0}).array());
		assertArrayEquals(new byte[] {3, 2, 1}, PdfImage.create(bmp.getPath()).getBytes());
		bmp.delete();
		assertStops(IndexOutOfBoundsException.class, "PdfStdDocument.getPages", () -> d.writeText("x", 72, 72));
		PdfFont font = PdfFont.create("Arial", 0, 12, 0);
		d.writeText("Hi", font, 72.0, 72.0, "ALL");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertStops(PdfException.class, "PdfStdDocument.applyDefaultColors", () -> d.save(out));
		assertEquals(0, out.size());

		// drawn on the page (y from the top: 792-20-40), then the JPEG, 4 x 4 at (10, 10) from the top
		String ops = ops(p);
		assertTrue(ops, ops.contains("0 792 m\n100 692 l\n") && ops.contains("10 732 30 40 re\n"));
		assertTrue(ops, ops.indexOf("4 0 0 4 10 778 cm\n/Im1 Do\n") > ops.indexOf(" re\n"));
		// the same image and font registered on every page, the text drawn after the image
		PdfImage img = (PdfImage) p.xObjDict.get(new PdfName("Im1"));
		assertTrue(img != null && p.xObjDict.size() == 1);
		for (int i = 1; i <= 3; i++) {
			PdfPage page = d.getPage(i);
			assertTrue(page.xObjDict.get(new PdfName("Im1")) == img && page.fontDict.containsValue(font));
			String o = ops(page);
			int at = o.indexOf("4 0 0 4 10 778 cm\n/Im1 Do\n");
			assertTrue(o, at >= 0 && o.indexOf("(Hi) Tj\n", at) > at);
		}
		// a hatch brush whose colour changes gets a new pattern
		p.brush.brushPattern = 1;
		p.drawRect(10, 20, 30, 40, true, false);
		p.brush.fillColor = java.awt.Color.RED;
		p.drawRect(10, 20, 30, 40, true, false);
		assertTrue(ops(p), ops(p).contains("/Pattern cs /P2 scn\n"));
	}

	@Test
	public void appendInsertCropDeleteBetweenNewDocuments() throws Exception {
		final PdfDocument src = new PdfDocument();
		src.addPageBreak();
		src.getPage(2).drawRect(0, 0, 5, 5, false, true);
		final PdfDocument dst = new PdfDocument();
		PdfPage own = new PdfPage(200, 300, 1);
		dst.add(own);
		dst.appendPagesFrom(src, "ALL");
		dst.insertPagesFrom(src, "ALL", 0);
		assertEquals(5, dst.getPageCount());
		dst.setCropBox(new PdfRect(10, 10, 100, 100), "ALL");
		assertStops(PdfException.class, "PdfStdDocument.insertPagesFrom", () -> dst.merge(src));
		assertStops(IndexOutOfBoundsException.class, "PdfStdDocument.getPages", () -> dst.deletePages("1"));
		assertStops(IndexOutOfBoundsException.class, "PdfStdDocument.getPages", () -> src.split(1));
		final File f = File.createTempFile("t-doc", ".pdf");
		assertStops(PdfException.class, "PdfStdDocument.applyDefaultColors", () -> src.extractPagesTo(f.getPath(), "ALL", "1.4", false));
		f.delete();
		assertEquals(5, dst.getPageCount());

		// order: src 1, src 2, the own page, src 1, src 2 (copies); only src page 2 has content
		PdfPage[] pages = new PdfPage[5];
		for (int i = 0; i < 5; i++)
			pages[i] = dst.getPage(i + 1);
		assertSame(own, pages[2]);
		assertTrue(pages[0] != pages[3] && pages[0] != src.getPage(1) && pages[4] != src.getPage(2));
		assertTrue(own.getWidth() == 200 && own.getHeight() == 300 && pages[0].getHeight() == 792);
		assertTrue(ops(pages[1]).contains("0 787 5 5 re") && ops(pages[4]).contains("0 787 5 5 re"));
		assertEquals("", ops(pages[0]) + ops(pages[3]));
		// the crop box in PDF space, from the bottom of each page's own height
		assertEquals(new PdfArray(new double[] {10, 682, 110, 782}), cropBox(pages[0]));
		assertEquals(new PdfArray(new double[] {10, 190, 110, 290}), cropBox(own));
		assertNull(cropBox(src.getPage(1)));

		dst.deletePages("ALL");
		assertEquals(0, dst.getPageCount());
	}

	@Test
	public void bookmarksAndActions() throws Exception {
		final PdfDocument d = new PdfDocument();
		d.addPageBreak();
		d.addPageBreak();
		PdfBookmark part = d.addBookmark("Part", null, 2);
		PdfBookmark sub = d.addBookmark("Sub", part, 3);
		PdfBookmark last = d.addBookmark("Last", null, 1);
		last.addToActionList(new PdfGotoAction(3));
		assertNull(d.addBookmark("None", null, 4));
		assertTrue(d.getBookmarkRoot().getFirstChild() == part && part.getNext() == last && last.getNext() == null);
		assertTrue(part.getFirstChild() == sub && sub.getNext() == null && sub.getParentBookmark() == part
				&& last.getParentBookmark() == d.getBookmarkRoot() && last.getFirstChild() == null);
		assertTrue(part.pageNo == 2 && sub.pageNo == 3 && last.pageNo == 1);
		// its own go to page 1, then the added go to page 3
		assertEquals(2, last.getAllActions().size());
		assertEquals(3, ((PdfGotoAction) last.getAllActions().get(1)).getPageNo());
		assertEquals(1, sub.getAllActions().size());
		// a rectangle destination is written by two corners, each as x then y
		PdfGotoAction fitRect = new PdfGotoAction(1, 10, 20, 30, 40);
		fitRect.prepareActionDict();
		java.util.List dest = ((PdfArray) fitRect.actionDict.getMap().values().stream().filter(v -> v instanceof PdfArray)
				.findFirst().get()).getList();
		assertEquals("[10.0, 20.0, 40.0, 60.0]", dest.subList(1, 5).stream()
				.map(n -> String.valueOf(((PdfNumber) n).getVal())).collect(java.util.stream.Collectors.toList()).toString());
		d.addAction(3, "http://localhost/");
		assertStops(PdfException.class, "PdfStdDocument.addAction", () -> d.addAction(99, "x"));
		assertEquals(1, d.actionList.size());
		PdfString uri = (PdfString) ((PdfDict) d.actionList.get(0)).getMap().get(new PdfName("URI"));
		assertEquals("http://localhost/", uri.getString());
	}

	@Test
	public void pageTreeOrderAndRanges() throws Exception {
		PdfDocument d = new PdfDocument();
		assertNull(d.getPages(""));
		assertTrue(d.getPages("all").isEmpty());
		PageTree tree = new PageTree(d);
		PdfPage a = new PdfPage(), b = new PdfPage(), c = new PdfPage();
		tree.insert(a); tree.insert(0, b); tree.insert(9, c);
		assertTrue(tree.getPage(1) == b && tree.getPage(2) == a && tree.getPage(3) == c);
		assertTrue(tree.getPage(0) == null && tree.getPage(4) == null);
		tree.delete(2);
		assertSame(c, tree.getPage(2));
		assertEquals(2, tree.getPageCount());
	}
}
