package com.brinemex.pdfone;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The viewer component (headless) and printing (no printer needed). */
public class ViewerPrinterJobTest {

	/** Keeps the errors and ends the rendering, which otherwise loops in the trial mark. */
	static class Errors implements PdfRenderErrorHandler {
		List list = new ArrayList();

		public void onRenderError(Object source, Throwable error) {
			list.add(error);
			throw new IllegalStateException("rendering ended by the test");
		}
	}

	@Test
	public void viewPage() throws Exception {
		PdfViewer viewer = new PdfViewer();
		// loading stops as the document's load stops; the viewer is left showing nothing
		try {
			viewer.loadDocument(new byte[0]);
			fail();
		} catch (PdfException e) {
			assertNull(viewer.getDocument());
		}
		PdfDocument doc = RenderJobTest.readDocument("1 0 0 rg 20 20 60 40 re f");
		Errors errors = new Errors();
		viewer.setRenderErrorHandler(errors);
		viewer.setDocument(doc);
		SwingUtilities.invokeAndWait(() -> {}); // the viewer lays out its pages on the event thread
		assertSame(doc, viewer.getDocument());
		PageView view = new PageView(1, viewer);
		view.setSize(200, 100);
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			view.paint(g);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("ContentStreamReader", RenderJobTest.thrownIn((Throwable) errors.list.get(0)));
		}
	}

	@Test
	public void printPage() throws Exception {
		PdfDocument doc = RenderJobTest.readDocument("1 0 0 rg 20 20 60 40 re f");
		PdfPrinter printer = new PdfPrinter();
		printer.setDocument(doc);
		// print asks whether the document was loaded: a built one was not
		try {
			printer.print("1", 1);
			fail();
		} catch (PdfException e) {
			assertEquals("PdfPrinter", RenderJobTest.thrownIn(e));
		}
		// the printer job calls print(Graphics, PageFormat, index) for each page to print
		Errors errors = new Errors();
		printer.setRenderErrorHandler(errors);
		printer.pagesToPrint = new Vector(Arrays.asList(new Integer[] {new Integer(1)}));
		printer.setPageScale(PdfPrinter.SCALE_FIT_TO_PRINTER_MARGINS);
		PageFormat format = new PageFormat(); // Letter, 72 pt margins: 468 x 648 to print on
		Graphics2D g = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics();
		try {
			printer.print(g, format, 0);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("ContentStreamReader", RenderJobTest.thrownIn((Throwable) errors.list.get(0)));
		}
		// the 200 x 100 page fits the width and is centred in the height
		assertEquals(468 / 200.0, printer.scaleFactor, 1e-9);
		assertEquals(72, printer.pageOffsetX, 1e-9);
		assertEquals(72 + (648 - 234) / 2.0, printer.pageOffsetY, 1e-9);
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, format, 1));
		// a document handed in after a load stays the caller's: closeDocument leaves it open
		try {
			printer.loadDocument(new byte[0]);
			fail();
		} catch (PdfException e) {
		}
		printer.setDocument(doc);
		printer.closeDocument();
		assertNotNull(doc.reader);
		// no printer named: the default one is taken, and there is none here
		assertNull(printer.getDefaultPrinterName());
		new PrintSettings().setSelectedPrinterName(null);
		assertSame(doc, new PdfPrinter(doc).getDocument());
	}
}
