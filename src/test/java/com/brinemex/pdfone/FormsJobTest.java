package com.brinemex.pdfone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * Form fields and annotations. No page is written (save writes pages only after
 * applyDefaultColors puts the trial watermark on them, and stops before, PdfStdDocument.java:8246):
 * fields and annotations are put on a page as the code joins them (PdfPage.annotList), and each is
 * handed on as PdfPage.set/write do it - encode(page), set(originDoc, doc), write(doc) - into
 * PdfWriter.memoryWriter. Of the page they need only its object number (/P), given first as set does.
 */
public class FormsJobTest {

	private static String write(PdfPage page) throws Exception {
		PdfDocument doc = new PdfDocument();
		doc.objectRun = 1;
		page.dict.setObjectNumber(doc.objectRun++);
		// by index: a markup annotation adds its popup to the list while it is encoded
		for (int i = 0; i < page.annotList.size(); i++) {
			PdfAnnot a = (PdfAnnot) page.annotList.get(i);
			a.encode(page);
			a.set(page.originDoc, doc);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.writer = PdfWriter.memoryWriter(out);
		doc.offset = new long[doc.objectRun];
		for (Object a : page.annotList)
			if (!((PdfAnnot) a).written)
				((PdfAnnot) a).write(doc);
		doc.writer.dispose();
		return out.toString("ISO-8859-1");
	}

	private static String obj(String pdf, int n) {
		int at = ("\n" + pdf).indexOf("\n" + n + " 0 obj\n");
		assertTrue("object " + n + " written", at >= 0);
		return pdf.substring(at, pdf.indexOf("endobj", at));
	}

	private static int ref(String dict, String key) {
		Matcher m = Pattern.compile("/" + key + " (\\d+) 0 R").matcher(dict);
		assertTrue(key + " in " + dict, m.find());
		return Integer.parseInt(m.group(1));
	}

	// what the page would list in its Annots
	private static int[] annots(PdfPage page) {
		return page.annotList.stream().mapToInt(a -> ((PdfAnnot) a).dict.getObjectNumber()).toArray();
	}

	@Test(timeout = 60000)
	public void formFieldsOnPageJob() throws Exception {
		PdfPage page = new PdfPage(612, 792, 1);
		PdfFormTextField text = new PdfFormTextField(new PdfRect(10, 40, 100, 20), "name");
		text.setValue("hello");
		PdfFormCheckBox box = new PdfFormCheckBox(new PdfRect(10, 70, 20, 20), "agree", Color.BLACK, Color.WHITE);
		box.setState(1);
		PdfFormListBox list = new PdfFormListBox(new PdfRect(10, 100, 100, 60), "pick");
		list.addItem("a");
		list.addItem("b");
		list.setSelectedIndex(1);
		page.annotList.add(box);
		String pdf = write(page);
		String b = obj(pdf, box.dict.getObjectNumber());
		assertTrue(b, b.contains("/FT/Btn") && b.contains("/AS/Yes") && b.contains("/V/Yes")
			&& b.contains("/Rect[ 10 702 30 722]") && b.contains("/Subtype/Widget") && b.contains("/P 1 0 R")
			&& b.contains("/BC[ 0 0 0]") && b.contains("/BG[ 1 1 1]"));
		assertTrue(obj(pdf, ref(b, "Yes")).contains("/Subtype/Form"));
		obj(pdf, ref(b, "Off"));
		// the appearances of a list box and a text field embed their system font: TrueTypeSubsetter
		// stops on its hidden file mode (TrueTypeSubsetter.java:318)
		for (PdfFormField field : new PdfFormField[] {list, text}) {
			page.annotList.add(field);
			try {
				write(page);
				fail("TrueTypeSubsetter's file mode is a hidden string");
			} catch (IllegalArgumentException expected) {
			}
			page.annotList.remove(field);
		}
		// a multiline field no wider than its borders still puts one character on each line (the viewer's
		// appearances are made for a loaded document, which has a catalog)
		PdfDocument loaded = new PdfDocument();
		loaded.catalog = new PdfCatalog(new PdfDict(new java.util.HashMap()));
		assertEquals("[a, b]", java.util.Arrays.toString(new AcroFormAppearances(loaded).wrapText("ab", null, 10, 0)));
	}

	@Test
	public void annotationsOnPageJob() throws Exception {
		PdfPage page = new PdfPage(612, 792, 1);
		PdfPolygonAnnot polygon = new PdfPolygonAnnot(new double[] {10, 10, 50, 10, 30, 40}, Color.RED);
		polygon.setPopup(new PdfPopUpAnnot(new PdfRect(100, 100, 50, 50), true), true);
		page.annotList.add(polygon);
		page.annotList.add(new PdfPolylineAnnot(new double[] {10, 10, 50, 60}, 0));
		page.annotList.add(new PdfWatermarkAnnot(new PdfRect(10, 300, 100, 40), 0));
		// twice, as two saves of one document write the page
		for (int run = 0; run < 2; run++) {
			String pdf = write(page);
			// the popup is listed once, after the annotations of the page
			assertEquals("[2, 4, 5, 3]", java.util.Arrays.toString(annots(page)));
			String pg = obj(pdf, 2);
			assertTrue(pg, pg.contains("/Subtype/Polygon") && pg.contains("/Vertices[ 10 782 50 782 30 752]")
				&& pg.contains("/Rect[ 10 752 50 782]") && pg.contains("/C[ 1 0 0]"));
			// the popup the polygon names is the one written, and it names the polygon
			String popup = obj(pdf, ref(pg, "Popup"));
			assertTrue(popup, popup.contains("/Subtype/Popup") && popup.contains("/Parent 2 0 R")
				&& popup.contains("/Open true"));
			String pl = obj(pdf, 4);
			assertTrue(pl, pl.contains("/Subtype/PolyLine") && pl.contains("/Vertices[ 10 782 50 732]"));
			String wm = obj(pdf, 5);
			assertTrue(wm, wm.contains("/Subtype/Watermark") && wm.contains("/F 16384") && wm.contains("/FixedPrint"));
		}
	}

	@Test
	public void radioGroupAndUnits() throws Exception {
		// a group: the parent is written once with its kids, they name it, the chosen state is its value
		PdfPage page = new PdfPage(210, 297, 4);
		PdfFormField group = new PdfFormField(3, "size", 0x8000);
		PdfFormRadioButton small = new PdfFormRadioButton(new PdfRect(10, 10, 10, 10), "S");
		PdfFormRadioButton large = new PdfFormRadioButton(new PdfRect(30, 10, 10, 10), "L");
		group.addChild(small);
		group.addChild(large);
		large.setState(1);
		page.annotList.add(small);
		page.annotList.add(large);
		String pdf = write(page);
		int[] kids = annots(page);
		String s = obj(pdf, kids[0]);
		int parent = ref(s, "Parent");
		assertEquals(parent, ref(obj(pdf, kids[1]), "Parent"));
		String p = obj(pdf, parent);
		assertTrue(p, p.contains("/FT/Btn") && p.contains("/T(size)")
			&& p.contains("/Kids[ " + kids[0] + " 0 R " + kids[1] + " 0 R]")
			&& p.contains("/V/L") && p.contains("/Ff 32768"));
		assertTrue(s, s.contains("/AS/Off") && !s.contains("/T(") && obj(pdf, kids[1]).contains("/AS/L"));
		// millimetres from the top left corner to points from the bottom left
		assertTrue(s, s.contains("/Rect[ 28.34646 785.19684 56.69291 813.54333]"));
		// turning one button off leaves the others of the group as they are
		PdfFormRadioButton medium = new PdfFormRadioButton(new PdfRect(50, 10, 10, 10), "M");
		group.addChild(medium);
		small.setState(0);
		assertEquals(1, large.state);
		assertEquals(0, medium.state);
	}
}
