package com.brinemex.pdfone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import javax.mail.internet.AddressException;
import javax.mail.internet.ParseException;
import org.junit.Test;
import com.brinemex.pdfone.fonts.PdfFont;

/** A system font (metrics and embedding) and e-mail after save. */
public class FontEmailJobTest {

	/**
	 * Both tests need DejaVu Sans installed at this path.
	 */
	private static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

	@Test
	public void systemFontMetricsAndEmbeddingJob() throws Exception {
		// found by the family name in the font's name table
		PdfFont font = PdfFont.create("DejaVu Sans", 12, 0);
		assertEquals("DejaVuSans", font.getBaseFontName());
		// At 1000 points, AWT widths are in the same units as getWidth(char), and they must agree
		// within 1 unit.
		Font awt = Font.createFont(Font.TRUETYPE_FONT, DEJAVU).deriveFont(1000f);
		FontRenderContext frc = new FontRenderContext(null, false, false);
		for (char c : "AW i@".toCharArray())
			assertEquals(awt.getStringBounds(String.valueOf(c), frc).getWidth(), font.getWidth(c), 1.0);
		// Unit 1 scales by size/1000, so 12 points gives 0.012 per unit. Unit 3 divides that by
		// 72, which gives inches.
		assertEquals(font.getWidth('A') * 0.012 * 2, font.getWidth("AA", 1), 1e-3);
		assertEquals(font.getWidth('A') * 0.012 / 72, font.getWidth('A', 3), 1e-4);
		assertEquals(awt.getLineMetrics("A", frc).getHeight() * 0.012, font.getHeight(), 0.05);
		// the save step: embedFont writes the font dictionary with the codes used
		byte[] codes = font.updateGlyphList("Hi\u20ac\u4e00");
		// One code per character: ASCII stays as is, the euro sign becomes -128 (0x80), and a
		// character with no code becomes 63, '?'.
		assertEquals("[72, 105, -128, 63]", java.util.Arrays.toString(codes));
		// the save step embedFont builds the font program through TrueTypeSubsetter, which opens the
		// font with a hidden file mode (TrueTypeSubsetter.java:318): the job stops there
		PdfDocument doc = new PdfDocument();
		// embedFont numbers objects from objectRun. Starting at 1 leaves 0 out, as a PDF
		// cross-reference table reserves it.
		doc.objectRun = 1;
		try {
			doc.embedFont(doc, new HashMap(), new PdfName(font.getPDFName()), font);
			fail("TrueTypeSubsetter's file mode is a hidden string");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void fontLookupAndMeasuringRules() throws Exception {
		assertTrue(PdfFont.create("DejaVuSans-Bold", 12, 0).getBaseFontName().startsWith("DejaVuSans-Bold"));
		// Style 2 selects the family's bold face.
		assertTrue(PdfFont.create("DejaVu Sans", 2, 12, 0).getBaseFontName().startsWith("DejaVuSans-Bold"));
		assertEquals("DejaVuSans", PdfFont.create(DEJAVU.getPath(), 12, 0).getBaseFontName());
		PdfFont font = PdfFont.create("DejaVu Sans", 40, 0);
		// A tab measures 0, and a no-break space measures the same as a space.
		assertEquals(0, font.getWidth('\t'));
		assertEquals(font.getWidth(' '), font.getWidth('\u00a0'));
		PdfFont.adjustFontSize(font, new PdfRect(0, 0, 50, 100), "Wide text");
		assertTrue(font.getWidth("Wide text", 1) <= 50);
		// One point above the adjusted size overflows the width of 50, so adjustFontSize picks the
		// largest whole-point size that fits.
		font.setSize(font.getSize() + 1);
		assertTrue(font.getWidth("Wide text", 1) > 50);
	}

	@Test
	public void emailAfterSaveJob() throws Exception {
		final StringBuffer calls = new StringBuffer();
		PdfDocument doc = new PdfDocument();
		doc.setEmailAfterSave(true);
		doc.setEmailHandler(new PdfEmailHandler() {
			public void beforeEmail(PdfDocument d, PdfEmailSettings s) { calls.append("before"); }
			public void onEmailError(PdfDocument d, PdfEmailSettings s, PdfEmailException e) { calls.append("error"); }
			public void afterEmail(PdfDocument d, PdfEmailSettings s, boolean sent) { calls.append("after"); }
		});
		try {
			doc.save(new ByteArrayOutputStream());
			fail();
		} catch (PdfException e) {
			// getPages of a hidden range gives null (PdfStdDocument.java:8246): no write, no mail
			assertEquals("applyDefaultColors", e.getStackTrace()[0].getMethodName());
		}
		// Save stopped before any mailing, so no handler callback ran.
		assertEquals("", calls.toString());
		try {
			doc.getEmailSettings();
			fail();
		} catch (LinkageError e) {
			// PdfEmailSettings' static block loads a class of a hidden name (PdfEmailSettings.java:337)
		}
		// the provider as PdfEmailSettings.sendEmail hands on to it: the body's MIME subtype is
		// hidden, so the message cannot be made (saveChanges, :391) and SMTP is not reached
		PdfEmailProviderJavaMail mail = provider();
		mail.addAttachment(new byte[] {'%', 'P', 'D', 'F'}, "application/pdf", "doc.pdf");
		assertTrue(cause(mail) instanceof ParseException);
	}

	private static PdfEmailProviderJavaMail provider() {
		PdfEmailProviderJavaMail mail = new PdfEmailProviderJavaMail();
		mail.setHost("127.0.0.1");
		// The message is never built, so nothing connects to this loopback port.
		mail.setPortNumber(2525);
		mail.setFromAddress("from@example.org");
		mail.addRecipient(PdfEmailSettings.RECIPIENT_TYPE_TO, "to@example.org");
		mail.setSubject("document");
		mail.setBody("attached", "UTF-8", false);
		return mail;
	}

	private static Throwable cause(PdfEmailProviderJavaMail mail) {
		try {
			mail.sendEmail();
		} catch (PdfEmailException e) {
			// A send that throws nothing returns null, which fails every instanceof check.
			return e.getCause();
		}
		return null;
	}

	@Test
	public void emailErrorsBecomePdfEmailExceptions() throws Exception {
		// a blank recipient is skipped, a malformed one stops the message
		PdfEmailProviderJavaMail mail = provider();
		// A blank BCC is skipped, so the body's ParseException is still the cause.
		mail.addRecipient(PdfEmailSettings.RECIPIENT_TYPE_BCC, " ");
		assertTrue(cause(mail) instanceof ParseException);
		// The malformed address is reported before the body problem, as AddressException.
		mail.addRecipients(PdfEmailSettings.RECIPIENT_TYPE_CC, new String[] {"not an@address@x"});
		assertTrue(cause(mail) instanceof AddressException);
		// an attachment that cannot be read
		mail = provider();
		mail.addAttachment(new InputStream() {
			// A read that throws surfaces as the IOException cause.
			public int read() throws IOException { throw new IOException(); }
		}, "application/pdf", "doc.pdf");
		assertTrue(cause(mail) instanceof IOException);
	}
}
