import java.io.File;

import javax.swing.JFrame;

import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfEmailSettings;
import com.brinemex.pdfone.PdfEncryption;
import com.brinemex.pdfone.PdfPage;
import com.brinemex.pdfone.PdfPrinter;
import com.brinemex.pdfone.PdfViewer;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;

/**
 * Runs each job of the library the way a program would, on input it makes itself.
 * Most jobs stop on a hidden string (see README); each stop is printed and the next job runs.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// The output path comes from the first argument. The load, encrypt, view, print and e-mail
		// jobs all read or overwrite this same file, so each job sees what the last successful
		// save left there.
		File out = new File(args.length > 0 ? args[0] : "example-out.pdf");
		// The font job reads this fixed path; where the file does not exist, that job stops and
		// prints like the others.
		String font = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

		try { // create and save
			PdfDocument doc = new PdfDocument();
			doc.setTitle("Example");
			doc.add(new PdfPage());
			doc.add(new PdfPage());
			System.out.println("created: " + doc.getPageCount() + " pages");
			doc.writeText("Hello", 72, 72, "ALL");
			doc.save(out);
		} catch (Exception e) { System.out.println("create and save stopped: " + e); }

		try { // load and read
			PdfDocument doc = new PdfDocument();
			doc.load(out.getPath());
			System.out.println("loaded: " + doc.getPageCount() + " pages, title " + doc.getTitle());
		} catch (Exception e) { System.out.println("load stopped: " + e); }

		try { // merge, then split
			PdfDocument doc = new PdfDocument();
			doc.add(new PdfPage());
			PdfDocument other = new PdfDocument();
			other.add(new PdfPage());
			doc.appendPagesFrom(other, "ALL");
			System.out.println("merged: " + doc.getPageCount() + " pages");
			doc.split("1");
		} catch (Exception e) { System.out.println("merge/split stopped: " + e); }

		try { // encrypt and open with the password
			PdfDocument doc = new PdfDocument();
			doc.add(new PdfPage());
			PdfEncryption encryption = new PdfEncryption();
			encryption.setUserPwd("user");
			encryption.setOwnerPwd("owner");
			doc.setEncryptor(encryption);
			doc.save(out);
			// A fresh document loads the encrypted file without any password set on it.
			new PdfDocument().load(out.getPath());
		} catch (Exception e) { System.out.println("encrypt stopped: " + e); }

		// The view, e-mail and font jobs catch Throwable, so errors as well as exceptions are
		// printed and the next job still runs.
		try { // view
			PdfViewer viewer = new PdfViewer();
			JFrame frame = new JFrame("Example");
			frame.add(viewer);
			frame.setSize(600, 800);
			frame.setVisible(true);
			viewer.loadDocument(out.getPath());
			// The frame is disposed right after loading, so the window shows only briefly.
			frame.dispose();
		} catch (Throwable e) { System.out.println("view stopped: " + e); }

		try { // print on the default printer
			PdfPrinter printer = new PdfPrinter();
			printer.loadDocument(out.getPath());
			printer.print("1", 1);
		} catch (Exception e) { System.out.println("print stopped: " + e); }

		try { // e-mail after save, to a local SMTP server
			PdfDocument doc = new PdfDocument();
			doc.add(new PdfPage());
			doc.setEmailAfterSave(true);
			PdfEmailSettings mail = doc.getEmailSettings();
			mail.setHost("127.0.0.1");
			mail.setFromAddress("me@localhost");
			mail.addRecipient(0, "you@localhost");
			mail.setSubject("Example");
			doc.save(out);
		} catch (Throwable e) { System.out.println("e-mail stopped: " + e); }

		try { // the font engine
			IFont f = FontFactory.load(font);
			System.out.println("font: " + f.getNumberOfGlyphs() + " glyphs");
		} catch (Throwable e) { System.out.println("font engine stopped: " + e); }
		// Exits explicitly because the Swing frame may have started the AWT event thread, which
		// would otherwise keep the JVM running.
		System.exit(0);
	}
}
