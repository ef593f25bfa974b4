package com.brinemex.pdfone;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.brinemex.pdfone.fonts.PdfFont;

/**
 * Jobs J1 (create, save), J3 (pages) and J13 (bookmarks, actions). save() stops in applyDefaultColors (the
 * trial watermark, a licence check that stays in force) on a hidden page range; ranges but "ALL" stop in
 * getPages on a hidden regex. The tests run the jobs up to there, then the stages write() runs after it.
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

	/**
	 * What write() does after applyDefaultColors: the stages of setObjects (its version parse is a hidden
	 * string; versionId 4 is what "1.4" gives, 5 the default "1.5"), writeObjects and the cross-reference
	 * table or stream, into a memory writer. Checks that every in-use entry finds its object.
	 */
	private static String writeStages(PdfDocument d, int versionId) throws Exception {
		d.versionId = versionId;
		d.setPageTree(); d.setProcSet(); d.setObjMaps();
		if (d.bookmarkTree != null) d.setBookmarks();
		if (d.addnDict != null) d.setAddnAction();
		d.setCatalog(); d.setDocInfo();
		if (versionId > 4) {
			d.crossRefStream = new CrossRefStream();
			d.objStreamId = new Hashtable(); d.objStreamPos = new Hashtable();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		d.writer = PdfWriter.memoryWriter(out);
		d.offset = new long[d.objectRun];
		d.writeObjects();
		if (versionId > 4) {
			d.writer.encryptDocument = d.writer.useObjectStreams = d.writer.encodeStreams = false;
			d.writeCrossReferenceStream(d.catalog.getObjectNumber());
		} else
			d.writeCrossRefTable(d.catalog.getObjectNumber());
		String pdf = out.toString("ISO-8859-1");
		int at = Integer.parseInt(pdf.substring(pdf.lastIndexOf("startxref\n") + 10, pdf.lastIndexOf("\n%%EOF")));
		if (versionId > 4) {
			// entries of W[1 2 2]: 1 offset, 2 object stream and index
			byte[] x = inflate(pdf, Integer.parseInt(pdf.substring(at, pdf.indexOf(' ', at)))).getBytes("ISO-8859-1");
			for (int i = 1; i < x.length / 5; i++) {
				int f2 = (x[i * 5 + 1] & 255) << 8 | x[i * 5 + 2] & 255;
				if (x[i * 5] == 1)
					assertTrue(pdf.startsWith(i + " 0 obj\n", f2));
				else if (x[i * 5] == 2)
					assertTrue(dictOf(pdf, f2).contains("/First"));
			}
			return pdf;
		}
		assertTrue(pdf.startsWith("xref\n0 ", at));
		String[] lines = pdf.substring(at).split("\r?\n");
		for (int i = 1; i < Integer.parseInt(lines[1].substring(2)); i++)
			if (lines[2 + i].endsWith(" n"))
				assertTrue(pdf.startsWith(i + " 0 obj\n", Integer.parseInt(lines[2 + i].substring(0, 10))));
		return pdf;
	}

	private static String dictOf(String pdf, int obj) {
		int at = pdf.indexOf("\n" + obj + " 0 obj\n");
		assertTrue("object " + obj, at >= 0);
		return pdf.substring(at, pdf.indexOf("endobj", at));
	}

	private static int[] kids(String pdf) {
		Matcher m = Pattern.compile("/Kids\\[([^\\]]*)\\]").matcher(pdf);
		assertTrue(m.find());
		return java.util.Arrays.stream(m.group(1).trim().split(" 0 R ?")).mapToInt(Integer::parseInt).toArray();
	}

	/** The inflated content stream of a page object. */
	private static String contents(String pdf, int page) throws Exception {
		Matcher m = Pattern.compile("/Contents (\\d+) 0 R").matcher(dictOf(pdf, page));
		assertTrue(m.find());
		return inflate(pdf, Integer.parseInt(m.group(1)));
	}

	private static String inflate(String pdf, int obj) throws Exception {
		String s = dictOf(pdf, obj);
		Matcher len = Pattern.compile("/Length (\\d+)").matcher(s);
		assertTrue(len.find());
		int start = s.indexOf("stream\r\n") + 8;
		Inflater inf = new Inflater();
		inf.setInput(s.substring(start, start + Integer.parseInt(len.group(1))).getBytes("ISO-8859-1"));
		byte[] buf = new byte[4096];
		return new String(buf, 0, inf.inflate(buf), "ISO-8859-1");
	}

	@Test
	public void j1CreateDrawWriteSave() throws Exception {
		final PdfDocument d = new PdfDocument();
		d.addPageBreak();
		PdfPage p = new PdfPage();
		p.drawLine(new PdfPoint(0, 0), new PdfPoint(100, 100));
		p.drawRect(10, 20, 30, 40, true, true);
		d.add(p);
		assertEquals(3, d.getPageCount());
		d.setTitle("Report");
		BufferedImage im = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		final File jpg = File.createTempFile("t-doc", ".jpg"), png = File.createTempFile("t-doc", ".png");
		ImageIO.write(im, "jpg", jpg); ImageIO.write(im, "png", png);
		d.drawImage(jpg.getPath(), 10, 10, "ALL");
		// any image but JPEG and BMP is re-encoded in a hidden format: none, so read back as null
		assertStops(NullPointerException.class, "RenderedImagePdfImage.encodeRendered",
				() -> d.drawImage(png.getPath(), 10, 10, "ALL"));
		jpg.delete(); png.delete();
		assertStops(IndexOutOfBoundsException.class, "PdfStdDocument.getPages", () -> d.writeText("x", 72, 72));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertStops(PdfException.class, "PdfStdDocument.applyDefaultColors", () -> d.save(out));
		assertEquals(0, out.size());
		assertStops(NumberFormatException.class, "PdfStdDocument.setObjects", () -> d.setObjects());

		String pdf = writeStages(d, 4);
		assertTrue(pdf.startsWith("%PDF-1.4\n") && pdf.contains("/Type/Pages/Count 3"));
		int[] pages = kids(pdf);
		String ops = contents(pdf, pages[2]);
		// drawn on the page (y from the top: 792-20-40)
		assertTrue(ops, ops.contains("0 792 m\n100 692 l\n") && ops.contains("10 732 30 40 re\n"));
		// the JPEG, 4 x 4 at (10, 10) from the top, on every page
		assertTrue(ops, ops.contains("4 0 0 4 10 778 cm\n/Im1 Do\n"));
		assertTrue(dictOf(pdf, pages[0]).contains("/XObject<</Im1 ") && pdf.contains("/Filter/DCTDecode"));
		// text in a system font: embedding it stops in TrueTypeSubsetter on its hidden file mode
		d.writeText("Hi", PdfFont.create("Arial", 0, 12, 0), 72.0, 72.0, "ALL");
		assertStops(IllegalArgumentException.class, "readers.TrueTypeSubsetter.<init>", () -> writeStages(d, 4));
	}

	@Test
	public void j3AppendInsertCropDeleteBetweenNewDocuments() throws Exception {
		final PdfDocument src = new PdfDocument();
		src.addPageBreak();
		src.getPage(2).drawRect(0, 0, 5, 5, false, true);
		final PdfDocument dst = new PdfDocument();
		dst.add(new PdfPage(200, 300, 1));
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

		String pdf = writeStages(dst, 4);
		int[] pages = kids(pdf);
		assertTrue(pdf.contains("/Type/Pages/Count 5"));
		// order: src 1, src 2, the own page, src 1, src 2; only src page 2 has content
		assertTrue(dictOf(pdf, pages[2]).contains("/MediaBox[ 0 0 200 300]"));
		assertTrue(contents(pdf, pages[1]).contains("0 787 5 5 re") && contents(pdf, pages[4]).contains("0 787 5 5 re"));
		assertFalse(dictOf(pdf, pages[3]).contains("/Contents"));
		assertTrue(dictOf(pdf, pages[0]).contains("/CropBox[ 10 682 110 782]")
				&& dictOf(pdf, pages[2]).contains("/CropBox[ 10 190 110 290]"));

		dst.deletePages("ALL");
		assertEquals(0, dst.getPageCount());
	}

	@Test
	public void j13BookmarksAndActions() throws Exception {
		final PdfDocument d = new PdfDocument();
		d.addPageBreak();
		d.addPageBreak();
		PdfBookmark part = d.addBookmark("Part", null, 2);
		PdfBookmark sub = d.addBookmark("Sub", part, 3);
		PdfBookmark last = d.addBookmark("Last", null, 1);
		last.addToActionList(new PdfGotoAction(3));
		assertNull(d.addBookmark("None", null, 4));
		assertTrue(d.getBookmarkRoot().getFirstChild() == part && part.getNext() == last && sub.getParentBookmark() == part);
		d.addAction(3, "http://localhost/");
		assertStops(PdfException.class, "PdfStdDocument.addAction", () -> d.addAction(99, "x"));

		String pdf = writeStages(d, 4);
		int[] pages = kids(pdf);
		int root = d.bookmarkTree.current.getDict().getObjectNumber(), partNo = part.getDict().getObjectNumber();
		int subNo = sub.getDict().getObjectNumber(), lastNo = last.getDict().getObjectNumber();
		String outlines = dictOf(pdf, root);
		assertTrue(pdf.contains("/Outlines " + root + " 0 R") && outlines.contains("/Type/Outlines") && outlines.contains("/Count 3")
				&& outlines.contains("/First " + partNo + " 0 R") && outlines.contains("/Last " + lastNo + " 0 R"));
		String partDict = dictOf(pdf, partNo);
		assertTrue(partDict, partDict.contains("/Title(Part)") && partDict.contains("/Parent " + root + " 0 R"));
		assertTrue(partDict.contains("/Next " + lastNo + " 0 R") && partDict.contains("/First " + subNo + " 0 R")
				&& partDict.contains("[ " + pages[1] + " 0 R/"));
		String subDict = dictOf(pdf, subNo);
		assertTrue(subDict, subDict.contains("/Parent " + partNo + " 0 R") && subDict.contains("[ " + pages[2] + " 0 R/"));
		String lastDict = dictOf(pdf, lastNo);
		assertTrue(lastDict, lastDict.contains("/Prev " + partNo + " 0 R") && !lastDict.contains("/Next " + partNo));
		// its own go to page 1, then the added go to page 3 chained through Next
		assertTrue(lastDict, lastDict.matches("(?s).*\\[ " + pages[0] + " 0 R/.*/Next<<.*\\[ " + pages[2] + " 0 R/.*"));
		assertTrue(pdf.contains("/OpenAction "));

		// the default version 1.5 writes the outline into an object stream
		PdfDocument d5 = new PdfDocument();
		d5.addPageBreak();
		part = d5.addBookmark("Part", null, 2);
		d5.addBookmark("Sub", part, 1);
		pdf = writeStages(d5, 5);
		assertTrue(pdf.startsWith("%PDF-1.5\n"));
		pages = kids(pdf);
		Matcher m = Pattern.compile("\n(\\d+) 0 obj\n<<[^\n]*/First (\\d+)").matcher(pdf);
		assertTrue(m.find());
		String objs = inflate(pdf, Integer.parseInt(m.group(1)));
		int first = Integer.parseInt(m.group(2));
		// pairs of object number and offset from First, then the outline dictionaries
		String[] head = objs.substring(0, first).trim().split(" ");
		assertEquals(6, head.length);
		String[] titles = {"/Type/Outlines", "/Title(Part)", "/Title(Sub)"};
		for (int i = 0; i < 3; i++) {
			int end = i < 2 ? first + Integer.parseInt(head[2 * i + 3]) : objs.length();
			String dict = objs.substring(first + Integer.parseInt(head[2 * i + 1]), end);
			assertTrue(dict, dict.startsWith("<<") && dict.endsWith(">>") && dict.contains(titles[i]));
		}
		assertEquals(Integer.toString(part.getDict().getObjectNumber()), head[2]);
		assertTrue(objs.contains("[ " + pages[1] + " 0 R/") && objs.contains("/First " + head[4] + " 0 R/Count 1>>"));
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
