package com.brinemex.pdfone;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.Test;

/**
 * Rendering a page, text search and extraction. Loading stops in PdfReader or
 * PdfStdDocument.readCatalog, so the tests build the page as the reader hands it on: a page
 * dictionary with a MediaBox and a content stream, read by PdfPage.readAttributes.
 */
public class RenderJobTest {

	static PdfDocument readDocument(String content) throws Exception {
		PdfDocument doc = new PdfDocument();
		PdfPage page = new PdfPage();
		page.originDoc = doc;
		page.dict.getMap().put(new PdfName("MediaBox"), new PdfArray(new double[] {0, 0, 200, 100}));
		page.dict.getMap().put(new PdfName("Contents"),
			new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(content.getBytes())));
		page.readAttributes();
		doc.add(page);
		doc.reader = PdfReader.memoryReader(new byte[0]);
		return doc;
	}

	/** The name of the first class of the library on the stack of e. */
	static String thrownIn(Throwable e) {
		for (StackTraceElement s : e.getStackTrace())
			if (s.getClassName().startsWith("com.brinemex"))
				return s.getClassName().substring(s.getClassName().lastIndexOf('.') + 1);
		return null;
	}

	@Test
	public void renderPage() throws Exception {
		PdfDocument doc = readDocument("1 0 0 rg 20 20 60 40 re f");
		PdfRenderContext context = new PdfRenderContext(1, doc);
		assertEquals(200, context.getPageWidth());
		assertEquals(100, context.getPageHeight());
		// renderAt hands the page to its worker (PdfRenderContext:444); the worker's content reader
		// asks System.getProperty for a hidden (empty) key. renderAt reports that to the error
		// handler and then loops for good in the trial mark (drawPageMarkers: empty hidden text).
		try {
			new PdfPageViewerRenderer(1, doc, null, doc, new BlockingQueue());
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("ContentStreamReader", thrownIn(e));
		}
		// The operators of the content, as ContentStreamProcessor hands them to the device, and
		// the drawables the device makes, rendered as renderAt renders the queue
		PdfContext device = new PdfContext(1, doc) { // the members its two subclasses give it
			public void drawFormXObject(PdfStream s, String name, Map resources) {}
			public void drawImageXObject(PdfStream s, boolean inline) {}
			public void drawInlineImage(byte[] b) {}
			public void showText(String text, String op) {}
			public void sendRenderError(Throwable e) {}
			public void startProcessing() {}
			public void endOfPage() {}
			public void dispose() {}
		};
		device.initRenderState();
		device.updateFillColor_rgb(1, 0, 0);
		device.rectangleTo(20, 20, 60, 40);
		device.updateFlatness(1); // flattens the open path once
		device.fillPath();
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		context.baseTransform = g.getTransform();
		new TransformRenderer(device.matrix).render(g, context);
		device.currPdfViewerShape.render(g, context);
		// PDF y runs up: the rectangle 20..60 lies on the image rows 40..80
		assertEquals(Color.red.getRGB(), image.getRGB(50, 60));
		assertEquals(Color.black.getRGB(), image.getRGB(50, 20));
		assertEquals(Color.black.getRGB(), image.getRGB(150, 60));
	}

	@Test
	public void renderGeometryOfCropBox() throws Exception {
		PdfDocument doc = readDocument("");
		doc.getPage(1).dict.getMap().put(new PdfName("CropBox"), new PdfArray(new double[] {10, 20, 110, 70}));
		PdfRenderContext context = new PdfRenderContext(1, doc);
		assertEquals(100, context.getPageWidth());
		assertEquals(50, context.getPageHeight());
		// a crop box larger than the page shows the whole page
		doc.getPage(1).dict.getMap().put(new PdfName("CropBox"), new PdfArray(new double[] {-10, -10, 300, 300}));
		context = new PdfRenderContext(1, doc);
		assertEquals(200, context.getPageWidth());
		assertEquals(100, context.getPageHeight());
	}

	@Test
	public void extractAndSearchText() throws Exception {
		PdfDocument doc = readDocument("BT /F1 12 Tf 10 50 Td (Hello World) Tj ET");
		// the page text extractor (PdfFontMetrics) stops where the renderer stops
		try {
			new TextSearch(doc).searchPage(new PdfSearchItem("Hello"), 1, true);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("ContentStreamReader", thrownIn(e));
		}
		// a page range stops in getPages on the hidden pattern
		try {
			new TextSearch(doc, 1);
			fail();
		} catch (IndexOutOfBoundsException e) {
			assertEquals("PdfStdDocument", thrownIn(e));
		}
	}

	/** The search over extracted page text, with the text an extractor leaves in the page cache. */
	@Test(timeout = 20000)
	public void searchRules() throws Exception {
		PdfDocument doc = readDocument("");
		doc.add(new PdfPage());
		doc.getPage(2).nodeType = 2;
		cache(doc, 1, "Hello World ");
		cache(doc, 2, "worldwide hello ");
		Vector pages = new Vector(Arrays.asList(new Integer[] {new Integer(1), new Integer(2)}));
		DocumentTextSearcher searcher = new DocumentTextSearcher(doc);
		// case-insensitive by default; the highlight keeps the case of the page
		assertMatches(searcher.search(new PdfSearchItem("world"), pages), "World@1:6", "worl" + "d@2:0");
		// option 1 matches case, option 2 whole words only
		assertMatches(searcher.search(new PdfSearchItem("world", 0, 1), pages), "world@2:0");
		assertMatches(searcher.search(new PdfSearchItem("world", 0, 2), pages), "World@1:6");
		// mode 1 is a regular expression
		assertMatches(searcher.search(new PdfSearchItem("h[a-z]+o", 1, 1), pages), "hello@2:10");
		// a match may run over the end of a page into the next
		assertMatches(searcher.search(new PdfSearchItem("world world"), pages), "World world@1:6");
		// a match that ends with its page's text stays on that page, whatever page is searched next
		assertMatches(searcher.search(new PdfSearchItem("hello "), new Vector(Arrays.asList(new Integer[] {new Integer(2),
				new Integer(1)}))), "hello @2:10", "Hello @1:0");
		// an empty text matches nothing, as an empty expression does
		assertMatches(searcher.search(new PdfSearchItem(""), pages));
		// a page of kind 1 among them is skipped, and the others are found as before
		doc.add(new PdfPage());
		pages.add(1, new Integer(3));
		assertMatches(searcher.search(new PdfSearchItem("world"), pages), "World@1:6", "worl" + "d@2:0");
		// TextSearch walks the matches one by one (its hidden whole-document range gives the odd pages)
		TextSearch walk = new TextSearch(doc);
		PdfSearchElement e = walk.searchPage(new PdfSearchItem("l"), 1, true);
		assertEquals(2, e.indexOfMatchString);
		assertEquals(3, (e = walk.findNextMatch(e)).indexOfMatchString);
		assertEquals(9, (e = walk.findNextMatch(e)).indexOfMatchString);
		assertNull(walk.findNextMatch(e));
		// a new search starts at the page's first character, whatever the last one matched
		assertEquals(0, walk.searchPage(new PdfSearchItem("he"), 1, true).indexOfMatchString);
	}

	static void cache(PdfDocument doc, int pageNum, String text) {
		PdfPageTextCache cache = new PdfPageTextCache();
		cache.pageNum = pageNum;
		cache.text = new StringBuffer(text);
		cache.lowerCaseText = new StringBuffer(text.toLowerCase());
		cache.textLines = new TreeMap();
		cache.lineIndex = Arrays.asList(new Object[] {new Double(0)});
		cache.charOffsets = new int[] {0};
		cache.lineSegments = new int[] {text.length()};
		doc.pageTextCaches.put(new Integer(pageNum), cache);
	}

	static void assertMatches(java.util.List found, String... expected) {
		String[] got = new String[found.size()];
		for (int i = 0; i < got.length; i++) {
			PdfSearchElement e = (PdfSearchElement) found.get(i);
			got[i] = e.matchString + "@" + e.pageNum + ":" + e.indexOfMatchString;
		}
		assertEquals(Arrays.asList(expected), Arrays.asList(got));
	}
}
