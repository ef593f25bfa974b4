package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.swing.JFrame;

/**
 * Used to perform various printing functionalities. <br/>
 * Use {@link #autoRotateandCenter} property to auto rotate page and
 * orientation. <br/>
 * Can use to print many pages with different paper size, different
 * margin,different orientation. Can specify copy numbers. <br/>
 * Can specify the printer options like,chromaticity,finishings,printer
 * media tray,sheet collate,printer sides etc. <br/>
 */ 

public class PdfPrinter implements Serializable, Printable {
	public static String M(String s) { return s; }

	PdfRenderContext pageRenderer = null;

	PdfDocument document;

	PrinterJob printerJob;

	PrintSettings printSettings;

	Vector pagesToPrint = null;

	double scaleFactor = 1;

	double pageOffsetX = 0;

	double pageOffsetY = 0;

	protected String internalPassword;

	private boolean ownsDocument;
	
	/**
	 * The constant for the Portrait orientation.
	 */
	public static final int Orientation_PORTRAIT = 1;
	
	/**
	 * The constant for the Landscape orientation.
	 */
	public static final int Orientation_LANDSCAPE = 2;

	/**
	 * The constant represents the printing of all pages (contents of the range)
	 */
	public static final int SUBSET_NONE = 0;

	/**
	 * The constant represents the printing of only even pages of the range
	 */
	public static final int SUBSET_EVEN_ONLY = 1;

	/**
	 * The constant represents the printing of only odd pages of the range
	 */
	public static final int SUBSET_ODD_ONLY = 2;

	/**
	 * Constant to represent the points measurement unit.
	 */
	public static final int MU_POINTS = 1;
	
	/**
	 * Constant to represent the inch measurement unit.
	 */
	public static final int MU_INCHES = 3;
	
	/**
	 * Constant to represent the milemeter measurement unit.
	 */
	public static final int MU_MM = 4;
	
	/**
	 * Constant to represent scaling that should use the default PDF document page size when printing.
	 */
	public static final int SCALE_NONE = 0;
	
	/**
	 * Constant to represent scaling that should scale the PDF document page to fit printer margins.
	 */
	public static final int SCALE_FIT_TO_PRINTER_MARGINS = 1;
	
	/**
	 * Constant to represent scaling that should reduce only, when needed, the PDF document page 
	 * to fit printer margins, and never enlarge it.
	 */
	public static final int SCALE_REDUCE_TO_PRINTER_MARGINS = 2;
	
	private PdfRenderErrorHandler renderErrorHandler;

	private Chromaticity printChromaticity;

	private SheetCollate printSheetCollate;

	private MediaTray printMediaTray;

	private Sides printSides;

	private Finishings finishings;

	PrintSettingsDialog printDialog;

	private PrinterPasswordHandler passwordHandler;

	private PrinterDocumentChangeHandler documentChangeHandler;
	
	private PdfPrintPageHandler printPageHandler;
	
	private PdfPrintHandler pdfPrintHandler;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Loads the document from the given byte array.
	 * <p>
	 * It is assumed that the document doesn't have password like
	 * the PDF documents encrypted using standard security handler.
	 * 
	 * @param inByteArray
	 *            is the byte array which contain the data for the PDF 
	 *            document to be loaded
	 * @throws IOException
	 *             If an I/O error occurs
	 * @throws PdfException
	 *             If failed to load
	 * @see #loadDocument(byte[], String)
	 */
	public synchronized void loadDocument(byte[] inByteArray) throws IOException,
			PdfException {
		this.ownsDocument = true;
		this.internalPassword = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		doc.load(inByteArray);
		setDocumentInternal(doc);
	}

	/**
	 * Load a PDF document from the given file.
	 * <p>
	 * It is assumed that the document doesn't have password like
	 * the PDF documents encrypted using standard security handler.
	 * 
	 * @param inFile
	 *            input PDF file to be loaded
	 * @throws IOException
	 *             If an I/O error occurs
	 * @throws PdfException
	 *             If failed to load
	 * @see #loadDocument(File, String)
	 */
	public synchronized void loadDocument(File inFile) throws IOException,
			PdfException {
		this.ownsDocument = true;
		this.internalPassword = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		doc.load(inFile);
		setDocumentInternal(doc);
	}

	/**
	 * Load a PDF document from the given file.
	 * <p>
	 * It is assumed that the document doesn't have password like
	 * the PDF documents encrypted using standard security handler.
	 * 
	 * @param inFilePath
	 *            input PDF file path to be loaded
	 * @throws IOException
	 *             if any I/O error occurs
	 * @throws PdfException
	 *             if failed to load
	 * @see #loadDocument(String, String)
	 */
	public synchronized void loadDocument(String inFilePath) throws IOException,
			PdfException {
		this.ownsDocument = true;
		this.internalPassword = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		doc.load(inFilePath);
		setDocumentInternal(doc);
	}

	/**
	 * Load a PDF document from the given input stream.
	 * <p>
	 * It is assumed that the document doesn't have password like
	 * the PDF documents encrypted using standard security handler.
	 * 
	 * @param inStream
	 *            is the input stream with the PDF document's raw data to be loaded.
	 * @throws IOException
	 *             If an I/O error occurs
	 * @throws PdfException
	 *             If failed to load
	 * @see #loadDocument(FileInputStream, String)
	 */
	public synchronized void loadDocument(FileInputStream inStream)
			throws IOException, PdfException {
		this.ownsDocument = true;
		this.internalPassword = "";
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		doc.load(inStream);
		setDocumentInternal(doc);
	}

	/**
	 * Load the document from the given byte array.
	 * <p>
	 * This verloaded method provides a means for the application
	 * developer to load password protected PDF documents by providing the
	 * password as the argument.
	 * 
	 * @param inByteArray 
	 *            is the byte array which contain the data for the PDF 
	 * 			  document to be loaded
	 * @param inPassword
	 *            is the in-memory copy of the password string. Application
	 *            developer should clear this after use; typically by overwriting
	 *            with zeros or random data to prevent inadvertent disclosure
	 * @throws IOException
	 *             If an I/O error occurs
	 * @throws PdfException
	 *             If failed to load
	 * @see #loadDocument(byte[])
	 */
	public synchronized void loadDocument(byte[] inByteArray, String inPassword)
			throws IOException, PdfException {
		this.ownsDocument = true;
		this.internalPassword = inPassword == null ? "" : inPassword;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		doc.load(inByteArray);
		setDocumentInternal(doc);
	}

	/**
	 * Load a PDF document from the given file
	 * <p>
	 * This verloaded method provides a means for the application
	 * developer to load password protected PDF documents by providing the
	 * password as the argument.
	 * 
	 * @param inFile
	 *            is the PDF input file to be loaded
	 * @param inPassword
	 *            is the in-memory copy of the password string. Application
	 *            developer should clear this after use; typically by overwriting
	 *            with zeros or random data to prevent inadvertent disclosure
	 * @throws IOException
	 *             If an I/O error occurs
	 * @throws PdfException
	 *             If failed to load
	 * @see #loadDocument(File)
	 */
	public synchronized void loadDocument(File inFile, String inPassword)
			throws IOException, PdfException {
		this.ownsDocument = true;
		this.internalPassword = inPassword == null ? "" : inPassword;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		doc.load(inFile);
		setDocumentInternal(doc);
	}

	/**
	 * Load a PDF document from the given file.
	 * <p>
	 * This method provides a means for the application developer to load
	 * password protected PDF documents by providing the password as the argument.
	 * 
	 * @param inFilePath
	 *            is the PDF input file to be loaded
	 * @param inPassword
	 *            is the in-memory copy of the password string. Application
	 *            developer should clear this after use; typically by overwriting
	 *            with zeros or random data to prevent inadvertent disclosure
	 * @throws IOException
	 *             if any I/O error occurs
	 * @throws PdfException
	 *             if failed to load
	 * @see #loadDocument(String)
	 */
	public synchronized void loadDocument(String inFilePath, String inPassword)
			throws IOException, PdfException {
		this.ownsDocument = true;
		this.internalPassword = inPassword == null ? "" : inPassword;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		doc.load(inFilePath);
		setDocumentInternal(doc);
	}

	/**
	 * Load a PDF document from the given input stream.
	 * <p>
	 * This verloaded method provides a means for the application developer to load
	 * password protected PDF documents by providing the password as the argument.
	 * 
	 * @param inStream
	 *            is the input stream with the PDF document's raw data to be loaded.
	 * @param inPassword
	 *            is the in-memory copy of the password string. Application
	 *            developer should clear this after use; typically by overwriting
	 *            with zeros or random data to prevent inadvertent disclosure
	 * @throws IOException
	 *             if any I/O error occurs
	 * @throws PdfException
	 *             if failed to load
	 * @see #loadDocument(FileInputStream)
	 */
	public synchronized void loadDocument(FileInputStream inStream,
			String inPassword) throws IOException, PdfException {
		this.ownsDocument = true;
		this.internalPassword = inPassword == null ? "" : inPassword;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		doc.load(inStream);
		setDocumentInternal(doc);
	}

	/**
	 * This method will be called for every page of the given document when printing.
	 * 
	 * @param g  Graphics object
	 * @param pf PageFormat object
	 * @param pageIndex particular page index
	 * @return integer value either success or Nopage
	 * @throws PrinterException
	 */
	public int print(Graphics g, PageFormat pf,int pageIndex) throws PrinterException {
		int returnValue = Printable.PAGE_EXISTS;

		if (printPageHandler != null) {
			if (printPageHandler.cancelPrinting(pageIndex + 1, pagesToPrint
					.size())) {
				this.printerJob.cancel();
				return Printable.NO_SUCH_PAGE;
			}
		}
		if (pageIndex >= pagesToPrint.size()) {
			return Printable.NO_SUCH_PAGE;
		}

		try {
			int pageNumber = ((Integer) pagesToPrint.get(pageIndex)).intValue();
			PdfRenderContext engine = new PdfRenderContext(pageNumber,
					PdfPrinter.this);
			applyPageScaling(pf, engine);
			Graphics2D g2 = (Graphics2D) g;
			if(printPageHandler != null){
				this.printPageHandler.beforePrintingOnGraphics(g2, pageNumber,
					engine.page);
			}
			if(printPageHandler != null){
				this.printPageHandler.printingOnGraphics(pageIndex+1, pagesToPrint.size());
			}
			// save the graphics properties affected
			AffineTransform af = g2.getTransform();
			Shape clip = g2.getClip();
			Font font = g2.getFont();
			Composite composite = g2.getComposite();
			Color color = g2.getColor();

			
			engine.renderAt(g2, new Point2D.Double(pageOffsetX,
					pageOffsetY), scaleFactor, scaleFactor);

			// restore the graphics properties after drawing
			g2.setTransform(af);
			g2.setClip(clip);
			g2.setFont(font);
			g2.setColor(color);
			g2.setComposite(composite);
			if(printPageHandler != null){
				this.printPageHandler.afterPrintingOnGraphics(g2, pageNumber,
					engine.page);
			}

		} catch (Exception x) {
			sendErrorToRenderErrorHandler(x);
		}
		return returnValue;
	}

	/**
	 * Send the document to the selected printer, or the default printer
	 * when none is selected.
	 * 
	 * @param pageRange  The PDF document page range to be printed.
	 * @param copies The copies value to be printed for each page                 
	 * @throws IOException If there is a file IO error
	 * @throws PdfException If failed to print
	 * @throws PrinterException Upon any printer error
	 */
	public void print(String pageRange, int copies) throws IOException,
			PdfException, PrinterException {
		if (this.document == null) {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("")));
		}
		if (!this.document.isLoaded()) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITTCode.decodeString("")));
		}
		ensurePrinterJob();
		this.printSettings.setDocPageCount(this.document.getPageCount());
		this.printSettings.setPageRange(pageRange);
		this.printSettings.setCopies(copies);
		if (this.printSettings.getSelectedPrinterName() != null) {
			print(this.printSettings.getSelectedPrinterName(), pageRange,
					copies);
		} else {
			print(this.printerJob.getPrintService().getName(), pageRange,
					copies);
		}			

	}

	/**
	 * Send the document to the given printer.
	 * 
	 * @param selectedPrinter 
	 * 			  Name of selected printer
	 * @param pageRange
	 *            The PDF document page range to be printed. 
	 * @param copies
	 *             Number of copies to be printed
	 * @throws IOException
	 *             If there is a file IO error
	 * @throws PdfException
	 *             If failed to print
	 * @throws PrinterException
	 *             Upon any printer error
	 */
	public void print(String selectedPrinter, String pageRange, int copies)
			throws IOException, PdfException, PrinterException {

		if (this.document == null) {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("")));
		}
		if (!this.document.isLoaded()) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITTCode.decodeString("")));
		}
		ensurePrinterJob();
		this.printSettings.setDocPageCount(this.document.getPageCount());
		this.printSettings.setSelectedPrinterName(selectedPrinter);
		this.printSettings.setPageRange(pageRange);
		this.printSettings.setCopies(copies);
		executePrint(false, false);
	}

	private void applyPageScaling(PageFormat pf, PdfRenderContext engine) {
		double imagewidth = pf.getImageableWidth();
		double imageheight = pf.getImageableHeight();
		double pdfwidth = engine.getPageWidth();
		double pdfheight = engine.getPageHeight();
		int pagescale = this.printSettings.getPageScale();
		// margins are stored as {left, top, right, bottom}
		double left_margin = this.printSettings.getPageMargins()[0];
		double top_margin = this.printSettings.getPageMargins()[1];
		double right_margin = this.printSettings.getPageMargins()[2];
		double bottom_margin = this.printSettings.getPageMargins()[3];

		if(pf.getImageableX()>0){
			left_margin = pf.getImageableX();
		}
		if(pf.getImageableY()>0){
			top_margin = pf.getImageableY();
		}
		double temp_right_margin = (pf.getWidth()-(pf.getImageableX()+pf.getImageableWidth()));
		if(right_margin!=temp_right_margin)
			right_margin = temp_right_margin;
		double temp_bottom_margin = (pf.getHeight()-(pf.getImageableY()+pf.getImageableHeight()));
		if(bottom_margin!=temp_bottom_margin)
			bottom_margin = temp_bottom_margin;
			 
		if (printSettings.isAutoRotateandCenter()) {
			double x_ratio = 1;
			double y_ratio = 1;

			if (pagescale == PdfPrinter.SCALE_NONE) {
				this.scaleFactor = x_ratio;
		        x_ratio=x_ratio*pdfwidth;
				y_ratio=y_ratio*pdfheight;
				this.pageOffsetX = (((imagewidth + left_margin + right_margin) - x_ratio) / 2);
				this.pageOffsetY = (((imageheight + top_margin +bottom_margin) - y_ratio) / 2);
			} else if (pagescale == PdfPrinter.SCALE_FIT_TO_PRINTER_MARGINS) {
				x_ratio = imagewidth / pdfwidth;
				y_ratio = imageheight / pdfheight;
				if (y_ratio < x_ratio) {
					x_ratio = y_ratio;
				}
				this.scaleFactor = x_ratio;
				x_ratio=this.scaleFactor*pdfwidth;
				y_ratio=this.scaleFactor*pdfheight;
				this.pageOffsetX = (left_margin + (imagewidth - x_ratio) / 2);
				this.pageOffsetY = (top_margin + (imageheight - y_ratio) / 2);
			} else if (pagescale == PdfPrinter.SCALE_REDUCE_TO_PRINTER_MARGINS) {
				if (pdfwidth <= imagewidth && pdfheight <= imageheight) {
					x_ratio = 1;
					y_ratio = 1;
				} else {
					x_ratio = imagewidth / pdfwidth;
					y_ratio = imageheight / pdfheight;
				}

				if (y_ratio < x_ratio) {
					x_ratio = y_ratio;
				}
				this.scaleFactor = x_ratio;
				x_ratio=this.scaleFactor*pdfwidth;
				y_ratio=this.scaleFactor*pdfheight;
				this.pageOffsetX = (left_margin + (imagewidth - x_ratio) / 2);
				this.pageOffsetY = (top_margin + (imageheight - y_ratio) / 2);
			}
		}

		else {
			if (pagescale == PdfPrinter.SCALE_NONE) {
				this.scaleFactor = 1;
				this.pageOffsetX = left_margin;
				this.pageOffsetY = top_margin;
			} else if (pagescale == PdfPrinter.SCALE_FIT_TO_PRINTER_MARGINS) {				
				double x_ratio = 1;
				double y_ratio = 1;
				x_ratio = imagewidth / pdfwidth;
				y_ratio = imageheight / pdfheight;

				if (y_ratio < x_ratio) {
					x_ratio = y_ratio;
				}
				this.scaleFactor = x_ratio;
				x_ratio=this.scaleFactor*pdfwidth;
				y_ratio=this.scaleFactor*pdfheight;
				this.pageOffsetX = (left_margin + (imagewidth - x_ratio) / 2);
				this.pageOffsetY = (top_margin + (imageheight - y_ratio) / 2);

			} else if (pagescale == PdfPrinter.SCALE_REDUCE_TO_PRINTER_MARGINS) {
				double x_ratio = 1;
				double y_ratio = 1;
				if (pdfwidth <= imagewidth && pdfheight <= imageheight) {
					x_ratio = 1;
					y_ratio = 1;
				} else {
					x_ratio = imagewidth / pdfwidth;
					y_ratio = imageheight / pdfheight;
				}

				if (y_ratio < x_ratio) {
					x_ratio = y_ratio;
				}
				this.scaleFactor = x_ratio;
				x_ratio=this.scaleFactor*pdfwidth;
				y_ratio=this.scaleFactor*pdfheight;
				this.pageOffsetX = (left_margin + (imagewidth - x_ratio) / 2);
				this.pageOffsetY = (top_margin + (imageheight - y_ratio) / 2);
			}

		}

	}

	/**
	 * Sends the document to the selected printer after showing the
	 * cross-platform print dialog.
	 * 
	 * @throws IOException
	 *             If there is a file IO error
	 * @throws PdfException
	 *             If failed to print
	 * @throws PrinterException
	 *             Upon any printer error
	 */
	public void showCrossPlatformPrintDialog() throws PdfException,
			IOException, PrinterException {

		if (this.document == null) {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("")));
		}
		if (!this.document.isLoaded()) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITTCode.decodeString("")));
		}
		ensurePrinterJob();
		executePrint(true, false);

	}

	/**
	 * Sends the document to the selected printer after showing the
	 * native print dialog.
	 * 
	 * @throws IOException
	 *             If there is a file IO error
	 * @throws PdfException
	 *             If failed to print
	 * @throws PrinterException
	 *             Upon any printer error
	 */
	public void showNativePrintDialog() throws PdfException, IOException,
			PrinterException {

		if (this.document == null) {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("")));
		}
		if (!this.document.isLoaded()) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITTCode.decodeString("")));
		}
		ensurePrinterJob();
		executePrint(true, true);
	}

	/**
	 * It will execute the print.
	 * 
	 * @param showdialog
	 *            flag
	 * @param nativeprinting
	 *            flag
	 * @throws IOException
	 *             If there is a file IO error
	 * @throws PdfException
	 *             If failed to print
	 * @throws PrinterException
	 *             Upon any printer error
	 */

	synchronized void executePrint(boolean showdialog, boolean nativeprinting)
			throws IOException, PdfException, PrinterException {
		ensurePrinterJob();

		if (this.pdfPrintHandler != null) {
			this.pdfPrintHandler.beforePrinting(this);
		}
		Vector pages = this.document.getPages(this.printSettings
				.getPageRange());

		if (this.printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_NONE) {
			this.pagesToPrint = new Vector();
			if (!this.printSettings.isReverse()) {
				this.pagesToPrint = pages;
			} else {
				int index = 0;
				for (int i = pages.size() - 1; i >= 0; i--) {
					this.pagesToPrint.add(index++, pages.get(i));
				}
			}

		} else if ((this.printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_EVEN_ONLY)) {
			this.pagesToPrint = new Vector();
			if (this.printSettings.isReverse()) {
				int index = 0;
				for (int i = pages.size() - 1; i >= 0; i--) {
					Integer ival = (Integer) pages.get(i);
					int ivalue = ival.intValue();
					if (ivalue % 2 == 0)
						this.pagesToPrint.add(index++, pages.get(i));
				}
			} else {
				int index = 0;
				for (int i = 0; i < pages.size(); i++) {
					Integer ival = (Integer) pages.get(i);
					int ivalue = ival.intValue();
					if (ivalue % 2 == 0)
						this.pagesToPrint.add(index++, pages.get(i));
				}
			}

		} else if ((this.printSettings.getSubsetPageRange() == PdfPrinter.SUBSET_ODD_ONLY)) {
			this.pagesToPrint = new Vector();
			if (this.printSettings.isReverse()) {
				int index = 0;
				for (int i = pages.size() - 1; i >= 0; i--) {
					Integer ival = (Integer) pages.get(i);
					int ivalue = ival.intValue();
					if (ivalue % 2 != 0)
						this.pagesToPrint.add(index++, pages.get(i));
				}
			} else {
				int index = 0;
				for (int i = 0; i < pages.size(); i++) {
					Integer ival = (Integer) pages.get(i);
					if (ival.intValue() % 2 != 0)
						this.pagesToPrint.add(index++, pages.get(i));
				}
			}
		}
		
		if(this.printerJob.getPrintService() == null)
		{
			PrintService[] prnService = PrinterJob.lookupPrintServices();
			for (int i = 0; i < prnService.length; i++) {
				if (prnService[i].getName()
						.equals(printSettings.getSelectedPrinterName())) {
					this.printerJob.setPrintService(prnService[i]);
					break;
				}
			}
		}
		else if(!this.printerJob.getPrintService().getName().equals(printSettings.getSelectedPrinterName()))
		{
			PrintService[] prnService = PrinterJob.lookupPrintServices();
			for (int i = 0; i < prnService.length; i++) {
				if (prnService[i].getName()
						.equals(printSettings.getSelectedPrinterName())) {
					this.printerJob.setPrintService(prnService[i]);
					break;
				}
			}
		}
		if(this.printSettings.getPrintJobName()!=null)
			this.printerJob.setJobName(this.printSettings.getPrintJobName());

		if (!nativeprinting) {
			Book pbook = new Book();
			int index = 0;
			for (int i = 0; i < this.pagesToPrint.size(); i++) {
				PageFormat pform = createPageFormat(((Integer) pagesToPrint
						.get(i)).intValue());
				pbook.append(this, pform);
			}
			printerJob.setCopies(this.printSettings.getCopies());
			printerJob.setPageable(pbook);

		}
		if (isPrintToFile()) {
			String printtofile = getPrintToFileName();
			if (printtofile == null || printtofile.equals("")) {
				throw new com.brinemex.pdfone.PdfException(
						PdfMessages
								.getString(PdfCCITTCode.decodeString("")));
			}
			File prntfile = new File(printtofile).getAbsoluteFile();
			if (!prntfile.getParentFile().exists()
					|| !prntfile.getParentFile().isDirectory()) {
				throw new com.brinemex.pdfone.PdfException(PdfMessages
						.getString(PdfSearchItem.decodeString("")));
			}
			String filepath = prntfile.getAbsolutePath();
			try {
				if(printerJob.getPrintService() == null){
					throw new PdfException(PdfMessages
							.getString(PdfCCITTCode.decodeString("")));
				}
				if (printerJob.getPrintService().isAttributeCategorySupported(
						attributeCategoryClass == null
								? (attributeCategoryClass = loadClassByName(PdfSearchItem.decodeString("")))
								: attributeCategoryClass)) {
					Object fileportion = null;
					Destination dest = new Destination(new File(filepath).toURI());
					PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();

					set.add(dest);
					set.add(printMediaTray);
					set.add(printChromaticity);
					set.add(printSides);
					set.add(this.printSheetCollate);
					set.add(this.finishings);
					if (showdialog) {
						if (nativeprinting) {
							this.printerJob.setPrintable(this);
							if (this.printerJob.printDialog()) {
								this.printerJob.print();
							}

						} else {
							if (this.printerJob.printDialog(set)) {
								this.printerJob.print(set);
							}
						}
					} else
						this.printerJob.print(set);

				}
			} catch (Exception ex) {
				throw new com.brinemex.pdfone.PdfException(
						PdfMessages
								.getString(PdfCCITTCode.decodeString("")) 
								+ ex.getMessage());
			}

		}

		else {

			PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
			set.add(printMediaTray);
			set.add(printChromaticity);
			set.add(printSides);
			set.add(this.printSheetCollate);
			set.add(this.finishings);
			if (System.getProperty(PdfSearchItem.decodeString("")).toLowerCase().startsWith(PdfCCITTCode.decodeString("")))
				if (System.getProperty(PdfSearchItem.decodeString("")).startsWith(PdfCCITTCode.decodeString(""))) {
					PageFormat pageform = createPageFormat(0);
					double margin_x = pageform.getImageableX();
					double margin_y = pageform.getImageableY();
					double margin_w = pageform.getImageableWidth();
					double margin_h = pageform.getImageableHeight();
					margin_x = PdfMeasurement.convertToMeasurementUnit(
							PdfPrinter.MU_MM, margin_x);
					margin_y = PdfMeasurement.convertToMeasurementUnit(
							PdfPrinter.MU_MM, margin_y);
					margin_w = PdfMeasurement.convertToMeasurementUnit(
							PdfPrinter.MU_MM, margin_w);
					margin_h = PdfMeasurement.convertToMeasurementUnit(
							PdfPrinter.MU_MM, margin_h);
					// set printable imageable area
					MediaPrintableArea printablearea = new MediaPrintableArea(
							(int) (margin_x), (int) (margin_y),
							(int) (margin_w), (int) (margin_h),
							MediaPrintableArea.MM);

					set.add(printablearea);
				}
			if (showdialog) {
				if (nativeprinting) {
					this.printerJob.setPrintable(this);
					if (this.printerJob.printDialog()) {
						this.printerJob.print();
					}
				} else {
					if (this.printerJob.printDialog(set)) {
						this.printerJob.print(set);
					}
				}
			} else {
				this.printerJob.print(set);
			}
		}
		if (this.pdfPrintHandler != null) {
			this.pdfPrintHandler.afterPrinting(this);
		}

	}

	/**
	 * Opens the printer dialog.
	 * 
	 * @param owner
	 *            is the parent form for this dialog. This can be null.
	 * @param modal
	 *            If true, then the dialog needs to be closed before accessing other forms.
	 * @throws PdfException
	 *             If failed to print
	 */
	public void showPrintDialog(Dialog owner, boolean modal)
			throws PdfException {

		if (this.document == null) {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("")));
		}
		if (!this.document.isLoaded()) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITTCode.decodeString("")));
		}
		this.printSettings.setDocPageCount(this.document.getPageCount());
		if (this.printDialog == null) {			
			this.printDialog = new PrintSettingsDialog(owner, modal, this);
		} else {
			this.printDialog.initializeComponentsValues();
			this.printDialog.setVisible(true);
		}

	}

	/**
	 * Opens the printer dialog.
	 * 
	 * @param owner
	 *            is the parent form for this dialog. This can be null.
	 * @param modal
	 *            If true, then the dialog needs to be closed before accessing other forms.
	 * @throws PdfException
	 *             If failed to print
	 */
	public void showPrintDialog(Frame owner, boolean modal)
			throws PdfException {

		if (this.document == null) {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("")));
		}
		if (!this.document.isLoaded()) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITTCode.decodeString("")));
		}
		this.printSettings.setDocPageCount(this.document.getPageCount());
		if (this.printDialog == null) {
			this.printDialog = new PrintSettingsDialog(owner,modal, this);
		} else {
			this.printDialog.initializeComponentsValues();
			this.printDialog.setVisible(true);
		}

	}

	/**
	 * Opens the printer dialog.
	 * 
	 * @throws PdfException
	 *             If failed to print
	 */
	public void showPrintDialog() throws PdfException {
		showPrintDialog((JFrame) null, true);
	}

	/**
	 * Sets the printer name of the printer that the user had selected from the print dialog.
	 * 
	 * @param selectedPrinterName
	 *            is the name of the printer that the user had selected from the print dialog
	 * @throws PdfException
	 *             If no print service is available
	 * @see #getSelectedPrinterName
	 */
	public void setSelectedPrinterName(String selectedPrinterName)
			throws PdfException {
		if (PrinterJob.lookupPrintServices() == null
				|| PrinterJob.lookupPrintServices().length == 0) {
			throw new com.brinemex.pdfone.PdfException(
					PdfMessages
							.getString(PdfSearchItem.decodeString("")));
		}
		this.printSettings.setSelectedPrinterName(selectedPrinterName);
	}

	/**
	 * Gets the printer name of the printer that the user had selected from the print dialog.
	 *  
	 * @return the name of the printer that the user had selected from the print dialog
	 * @see #setSelectedPrinterName
	 */
	public String getSelectedPrinterName() {
		return this.printSettings.getSelectedPrinterName();
	}

	/**
	 * Sets the print setting to print to a file or not.
	 * 
	 * @param printToFile
	 *            flag for printToFile
	 */
	public void printToFile(boolean printToFile) {
		this.printSettings.printToFile(printToFile);
	}

	/**
	 * Gets the print to file property that was set by the user.
	 * 
	 * @return If true then print to the file was set by the user 
	 *              ,otherwise, else print to the printer
	 * @see #printToFile
	 */
	public boolean isPrintToFile() {
		return this.printSettings.isPrintToFile();
	}

	/**
	 * Gets the print to fie name property that was set by the user.
	 * 
	 * @return the print to file name that was set by the user.
	 * @throws PdfException
	 *             If failed to get the file name
	 * @see #setPrintToFileName
	 */
	public String getPrintToFileName() throws PdfException {
		return this.printSettings.getPrintToFileName();
	}

	/**
	 * Sets the print-to-file "filename" property.
	 * 
	 * @param printToFileName
	 *            is the file path which is set to a particular path
	 * @throws PdfException 
	 *             If the file name is not accepted
	 * @see #getPrintToFileName            
	 */
	public void setPrintToFileName(String printToFileName) throws PdfException {
		this.printSettings.setPrintToFileName(printToFileName);
	}

	/**
	 * Set the page scaling technique.Scaling can be set, 
	 * such that the PDF document page is scaled to fit the printer margins, 
	 * or it is reduced only when needed, or scaling is not done at all. In the last case, 
	 * the PDF page is printed in the default PDF page size.
	 * 
	 * @param pageScale
	 *            is the PDF document page to be scaled 
	 *            when it is too big or too small for printer margins.
	 * @see #getPageScale
	 * @see #SCALE_FIT_TO_PRINTER_MARGINS
	 * @see #SCALE_REDUCE_TO_PRINTER_MARGINS
	 * @see #SCALE_NONE            
	 */
	public void setPageScale(int pageScale) {
		this.printSettings.setPageScale(pageScale);
	}

	/**
	 * Gets the page scaling technique.Scaling can be set, 
	 * such that the PDF document page is scaled to fit the printer margins, 
	 * or it is reduced only when needed, or scaling is not done at all. In the last case, 
	 * the PDF page is printed in the default PDF page size.
	 * 
	 * @return the current page scaling technique applied for this document
	 * @see #setPageScale
	 * @see #SCALE_FIT_TO_PRINTER_MARGINS
	 * @see #SCALE_REDUCE_TO_PRINTER_MARGINS
	 * @see #SCALE_NONE 
	 */
	public int getPageScale() {
		return this.printSettings.getPageScale();
	}

	/**
	 * It is used to specify the property for auto rotation and centering.
	 * <p>When this property is set to true, the Orientation(Portrait/Landscape)
	 * settings will be ignored and determined from the document page width and height,
	 * and the page will be centered on the paper.
	 * 
	 * @param autoRotateandCenter
	 *            flag value
	 * @see #isAutoRotateandCenter
	 * @see #setPageScale       
	 */
	public void autoRotateandCenter(boolean autoRotateandCenter) {
		this.printSettings.autoRotateandCenter(autoRotateandCenter);
	}

	/**
	 * It is used to determine the auto rotating page and centering mode.
	 * 
	 * @return the currently applied auto rotating page and centering mode
	 * @see #autoRotateandCenter
	 * @see #setPageScale       
	 */
	public boolean isAutoRotateandCenter() {
		return this.printSettings.isAutoRotateandCenter();
	}

	/**
	 * Set the specified page Options.
	 * 
	 * @param orientation 
	 *            This can be 
	 *            {@link #Orientation_LANDSCAPE}
	 *            or
	 *            {@link #Orientation_PORTRAIT}
	 * @see #getOrientation
	 */
	public void setOrientation(int orientation) {

		if (orientation == PdfPrinter.Orientation_LANDSCAPE || orientation == PdfPrinter.Orientation_PORTRAIT) {
			this.printSettings.setOrientation(orientation);
		}
	}

	/**
	 * Retrieves the set page Options.
	 * 
	 * @return returns print options like Portrait and Landscape
	 * @see #setOrientation
	 * @see #Orientation_LANDSCAPE
	 * @see #Orientation_PORTRAIT
	 */
	public int getOrientation() {

		return this.printSettings.getOrientation();
	}

	/**
	 * Set the range of pages to be printed from the document. 
	 * The pages must be separated by commas and can contain specifies ranges 
	 * separated by a "-" sign.
	 * 
	 * @param pageRange 
	 *            The range of pages to be printed
	 * @see #getPageRange
	 * @see #setSubset
	 */
	public void setPageRange(String pageRange) {
		this.printSettings.setPageRange(pageRange);
	}

	/**
	 * Gets the page range to be printed
	 *
	 * @return the string containing the range of pages to be printed.
	 * @see #setPageRange
	 * @see #setSubset
	 * @see #getSubset
	 */
	public String getPageRange() {
		return this.printSettings.getPageRange();
	}

	/**
	 * Sets the paper size.
	 * 
	 * @param pageSize
	 *            the paper size.
	 * @see #getPageSize
	 */
	public void setPageSize(int pageSize) {

		this.printSettings.setPageSize(pageSize);
	}

	/**
	 * Sets the paper size.
	 * 
	 * @param paperSize
	 *            the paper size.
	 * @see #getPageSize
	 */
	public void setPaperSize(int paperSize) {
		this.printSettings.setPageSize(paperSize);
	}

	/**
	 * Retrieves the paper size.
	 * 
	 * @return the paper size
	 * @see #setPageSize
	 */
	public int getPageSize() {
		return this.printSettings.getPaperSize();
	}

	/**
	 * Sets the custom page dimension.
	 * 
	 * @param customPageWidth
	 *            width of the custom page size.
	 * @param customPageHeight
	 *            height of the custom page size.
	 * @param unitType
	 *            Specifies the measurement units that will be applied to this value. 
	 * @throws PdfException
	 *             If the custom page dimension is not accepted
	 */
	public void setCustomPageDimension(double customPageWidth,
			double customPageHeight, int unitType) throws PdfException {
		this.printSettings.setCustomPageSize(customPageWidth, customPageHeight,
				unitType);
	}

	/**
	 * Sets margin for page.
	 * 
	 * @param pageMargins
	 *            array(4 element) containing page margin value 
	 *            applicable to the selected units. 
	 *            	{left,top,right,bottom}
	 * @param unitType
	 *            specifies the measurement units that will be applied to this value. 
	 * @throws PdfException
	 *             If the margins are not accepted
	 * @see #getPageMargins
	 */
	public void setPageMargins(double[] pageMargins, int unitType)
			throws PdfException {
		this.printSettings.setPageMargins(pageMargins, unitType);
	}

	/**
	 * Gets the page margin value which was set by the user, and the margin value will
	 * always be in points.
	 * 
	 * @return an array of four dimension containing the 
	 *         page margin applicable to the points units.
	 *         pageMargins[{left,top,right,bottom}]
	 * @see #setPageMargins 
	 * @see #getPageMargins(int)
	 */
	public double[] getPageMargins() {
		return this.printSettings.getPageMargins();
	}

	/**
	 * Gets the page margin value which was set by the user.
	 * 
	 * @param unitType
	 *            Specifies the measurement units that will be applied to the margin value. 
	 * @return an array of four dimension containing the 
	 *         page margin applicable to the units specified
	 *         pageMargins[{left,top,right,bottom}]
	 * @throws PdfException
	 *             If the margins cannot be converted
	 * @see #setPageMargins           
	 */
	public double[] getPageMargins(int unitType) throws PdfException {
		return this.printSettings.getPageMargins(unitType);
	}

	
	/**
	 * Get available printer names.
	 * 
	 * @return the list of printer names as string array
	 */
	public String[] getAvailablePrinterNames() {
		String[] printernames = this.printSettings.getAllPrinterNames();
		return printernames;
	}

	/**
	 * Get available printer name.
	 * 
	 * @return the name of the default printer
	 */
	public String getDefaultPrinterName() {
		
		return this.printSettings.getDefaultPrinterName();
	}

	
	/**
	 * It is used to set the job name of the print.
	 * 
	 * @param jobName
	 *            is the value which will be assigned to the job name of the print
	 * @see #getPrintJobName
	 */
	public void setPrintJobName(String jobName) {
		this.printSettings.setPrintJobName(jobName);
	}
	
	/**
	 * Get the job name of the print.
	 * 
	 * @return the name of the job which was assigned to the print.
	 * @see #setPrintJobName
	 */
	public String getPrintJobName() {
		return this.printSettings.getPrintJobName();
	}
	
	/**
	 * It is used to set the two sided printing mechanism.
	 * 
	 * @param printSides
	 *             possible options are
	 *             Sides.DUPLEX, Sides.TWO_SIDED_LONG_EDGE,
	 *             Sides.TUMBLE, Sides.TWO_SIDED_SHORT_EDGE               
	 * @see #getPrintSides           
	 */
	public void setPrintSides(Sides printSides) {
		if (printSides == null)
			return;
		else if (printSides == Sides.DUPLEX
				|| printSides == Sides.TWO_SIDED_LONG_EDGE)
			this.printSides = Sides.TWO_SIDED_LONG_EDGE;
		else if (printSides == Sides.TUMBLE
				|| printSides == Sides.TWO_SIDED_SHORT_EDGE)
			this.printSides = Sides.TWO_SIDED_SHORT_EDGE;
		else
			this.printSides = printSides;
	}
	
	/**
	 * Gets the two sided printing mechanism value which was set by the user.
	 * 
	 * @return printSides 
	 *             possible options are
	 *             Sides.DUPLEX, Sides.TWO_SIDED_LONG_EDGE,
	 *             Sides.TUMBLE, Sides.TWO_SIDED_SHORT_EDGE
	 * @see #setPrintSides            
	 */

	public Sides getPrintSides() {
		return this.printSides;
	}

	/**
	 * Sets number of copies.
	 * 
	 * @param copies
	 *            the copy number
	 * @see #getCopies
	 */
	public void setCopies(int copies) {
		this.printSettings.setCopies(copies);
	}

	/**
	 * Gets the copies as set by the user.
	 * 
	 * @return the copies settings made by the user
	 * @see #setCopies
	 */
	public int getCopies() {
		return this.printSettings.getCopies();
	}

	/**
	 * Set to reverse printing of the document, if it is true.
	 * 
	 * @param reverse
	 *            flag value
	 * @see #isReverse
	 * @see #setPageRange        
	 */
	public void setReverse(boolean reverse) {
		this.printSettings.reverse(reverse);
	}

	/**
	 * Gets the reverse enabled value which was set by the user.
	 * 
	 * @return is the reverse according to document page range is selected
	 * @see #setReverse
	 * @see #setPageRange     
	 */
	public boolean isReverse() {
		return this.printSettings.isReverse();
	}

	/**
	 * Set the subset pages to be printed.
	 * 
	 * @param subset
	 *            can be one of the constant Ex. {@link #SUBSET_EVEN_ONLY} or
	 *            {@link #SUBSET_NONE} or {@link #SUBSET_ODD_ONLY}
	 * @see #getSubset
	 */
	public void setSubset(int subset) {
		this.printSettings.setSubsetPageRange(subset);
	}

	/**
	 * Gets the subset value which was set by the user.
	 * 
	 * @return is the subset selected according to document page range
	 * Ex:{@link #SUBSET_EVEN_ONLY} or
	 * {@link #SUBSET_NONE} or 
	 * {@link #SUBSET_ODD_ONLY}
	 * @see #setSubset
	 */
	public int getSubset() {
		return this.printSettings.getSubsetPageRange();
	}

	/**
	 * Set the print chromaticity (COLOR, MONOCHROME)
	 * 
	 * @param chromaticity
	 * @see #getPrintChromaticity        
	 */
	public void setPrintChromaticity(Chromaticity chromaticity) {
		this.printChromaticity = chromaticity;
	}

	/**
	 * Retrieves the pring chromaticity
	 * 
	 * @return the chromaticity used in printing
	 * @see #setPrintChromaticity        
	 */
	public Chromaticity getPrintChromaticity() {
		return this.printChromaticity;
	}

	/**
	 * Set the print sheet collate (COLLATED, UNCOLLATED)
	 * 
	 * @param sheetCollate
	 * @see #getPrintSheetCollate        
	 */
	public void setPrintSheetCollate(SheetCollate sheetCollate) {
		this.printSheetCollate = sheetCollate;
	}

	/**
	 * Retrieves the print sheet collate 
	 * 
	 * @return the print sheet collate
	 * @see #setPrintSheetCollate        
	 */
	public SheetCollate getPrintSheetCollate() {
		return this.printSheetCollate;
	}

	/**
	 * Set the printing media tray (AUTO, TOP, MIDDLE, BOTTOM, MANUAL, ENVELOPE, LARGE-CAPACITY, MAIN and SIDE)
	 * 
	 * @param mediaTray
	 * @see #getPrintMediaTray
	 */
	public void setPrintMediaTray(MediaTray mediaTray) {
		this.printMediaTray = mediaTray;
	}

	/**
	 * Retrieves the printing media
	 * 
	 * @return the media tray used in printing
	 * @see #setPrintMediaTray
	 */
	public MediaTray getPrintMediaTray() {
		return this.printMediaTray;
	}

	/**
	 * Sets finishing processes.
	 * 
	 * @param finishings
	 *            the finishing processes to be applied
	 * @see #getFinishings
	 */
	public void setFinishings(Finishings finishings)
	{
		this.finishings = finishings;
	}

	/**
	 * Sets finishing processes value set by the user.
	 * 
	 * @return the types of finishing processes set by the user
	 * @see #setFinishings
	 */
	public Finishings getFinishings()
	{
		return this.finishings;
	}

	
	public PdfPrinter() {
		super();
		this.printMediaTray = MediaTray.MAIN;
		this.printChromaticity = Chromaticity.COLOR;
		this.printSides = Sides.ONE_SIDED;
		this.printSheetCollate = SheetCollate.UNCOLLATED;
		this.finishings = Finishings.NONE;
		this.passwordHandler = new PrinterPasswordHandler(this);
		this.documentChangeHandler = new PrinterDocumentChangeHandler(this);
		this.printSettings = new PrintSettings();
		this.printSettings.setPrintJobName(PdfSearchItem.decodeString(""));
		if (PrinterJob.lookupPrintServices() != null
				&& PrinterJob.lookupPrintServices().length > 0) {
			this.printerJob = PrinterJob.getPrinterJob();
			PrintService printservice = this.printerJob.getPrintService();
			if (printservice != null) {
				this.printSettings.setSelectedPrinterName(printservice
						.getName());
			}

		}
	}

	public static void loadFontProcessorLibrary(String library_dir_path)
			throws PdfException {
	}

	public static boolean isFontProcessorLibraryLoaded() {

		return false;
	}

	/**
	 * Constructor initializes the Pdf Printer sub-system, with an initial document.
	 * 
	 * @param document
	 *            The PDF document to be initially loaded 
	 *            for printing                   
	 * @throws PdfException
	 *             If failed to load printer sub-system 
	 */
	public PdfPrinter(PdfDocument document) throws PdfException {
		super();
		this.printMediaTray = MediaTray.MAIN;
		this.printChromaticity = Chromaticity.COLOR;
		this.printSides = Sides.ONE_SIDED;
		this.printSheetCollate = SheetCollate.UNCOLLATED;
		this.finishings = Finishings.NONE;
		if (PrinterJob.lookupPrintServices() == null) {
			throw new com.brinemex.pdfone.PdfException(PdfMessages
					.getString(PdfCCITTCode.decodeString("")));
		}
		this.passwordHandler = new PrinterPasswordHandler(this);
		this.documentChangeHandler = new PrinterDocumentChangeHandler(this);
		this.printerJob = PrinterJob.getPrinterJob();
		this.printSettings = new PrintSettings();
		PrintService printservice = this.printerJob.getPrintService();
		if (printservice != null)
			this.printSettings.setSelectedPrinterName(printservice.getName());
		this.ownsDocument = false;
		setDocumentInternal(document);

	}

	
	void setDocumentInternal(PdfDocument document)
			throws PdfException {
		if (document != null) {
			this.document = document;
			if (this.document.isLoaded()) {
				this.printSettings.setPageRange(PdfSearchItem.decodeString("")
						+ document.getPageCount());

				String filename = this.document.reader.getInputFileName();
				if (filename != null) {
					this.printSettings.setPrintJobName(filename);
				}else
				this.printSettings.setPrintJobName(PdfCCITTCode.decodeString(""));
			}
		}
	}

	/**
	 * It is used to set the document for PdfPrinter.
	 * 
	 * @param document
	 *            The PdfDocument object which will be loaded for printing
	 *                   
	 */
	public void setDocument(PdfDocument document) {
		if (document != null) {
			if (this.document != null) {
				this.document.removePdfDocumentChangeHandler(this.documentChangeHandler);
			}
			this.document = document;
			this.ownsDocument = false;
			this.document.addPdfDocumentChangeHandler(this.documentChangeHandler);
			if (document.isLoaded()) {
				this.printSettings.setPageRange(PdfSearchItem.decodeString("")
						+ document.getPageCount());
				String filename = this.document.reader.getInputFileName();
				if (filename != null) {
					this.printSettings.setPrintJobName(filename);
				}else
				this.printSettings.setPrintJobName(PdfCCITTCode.decodeString(""));				
			}
		}
	}

	/**
	 * It is used to find the set document for PdfPrinter.
	 * 
	 * @return The PdfDocument object which is been loaded for printing
	 * @see #setDocument            
	 */
	public PdfDocument getDocument() {
		return this.document;
	}

	/**
	 * Releases the render resources of the document and closes it
	 * when it was loaded by this printer.
	 * 
	 * @throws IOException
	 *             If an I/O error occurs
	 * @throws PdfException
	 *             If failed to close
	 */
	public synchronized void closeDocument() throws IOException, PdfException {
		if (this.document != null) {
			this.document.disposeRenderResources();
			if (this.ownsDocument) {
				this.document.close();
			}
		}
	}

	
	/**
	 * It is used to get the page dimension used in various
	 * functions across the library to denote the width and height of pages.
	 * 
	 * @return an array of two dimension pageDimension[width,height] 
	 *         containing the specified measurement of the page width and 
	 *         height points
	 * @see #setCustomPageDimension           
	 */
	public double[] getPageDimension() {
		return this.printSettings.getPageDimension();
	}

	/**
	 * It is used to get the page dimension used in various
	 * functions across the library to denote the width and 
	 * height of pages.
	 * 
	 * @param unitType
	 *            Specifies the measurement units that will be applied to these values. 
	 * @return an array of two dimension pageDimension[width,height] 
	 *         containing the specified measurement of the page width and 
	 *         height
	 * @throws PdfException
	 *             
	 * @see #setCustomPageDimension(double, double, int)           
	 */
	public double[] getPageDimension(int unitType) throws PdfException {
		return this.printSettings.getPageDimension(unitType);
	}
	
	/**
	 * Used to set the handler that gets called when an error occurs 
	 * while rendering the objects of a page during printing..
	 * 
	 * @param handler - PdfRenderErrorHandler object
	 * @see #getRenderErrorHandler    
	 */
	public void setRenderErrorHandler(PdfRenderErrorHandler handler) {
		this.renderErrorHandler = handler;
	}

	/**
	 * Used to get the handler that gets called when an error occurs 
	 * while rendering the objects of page during printing..
	 * 
	 * @return the PdfRenderErrorHandler object
	 * @see #setRenderErrorHandler    
	 */
	public PdfRenderErrorHandler getRenderErrorHandler() {
		return this.renderErrorHandler;
	}

	protected synchronized void sendErrorToRenderErrorHandler(Throwable error)
	{
		if (this.renderErrorHandler != null)
			this.renderErrorHandler.onRenderError(this, error);
		else error.printStackTrace();
	}
	
	/**
	 * Used to set the handler that gets called while 
	 * rendering the pages with the graphical context during printing and it is
	 * notified with the current page in processing during rendering.
	 * 
	 * @param handler - PdfPrintPageHandler object
	 * @see #getPrintPageHandler 
	 */
	public void setPrintPageHandler(PdfPrintPageHandler handler) {
		this.printPageHandler = handler;
	}

	/**
	 * Used to  get the handler that gets called while 
	 * rendering the pages with the graphical context during printing.
	 * 
	 * @return the PdfPrintPageHandler object
	 * @see #setPrintPageHandler 
	 */
	public PdfPrintPageHandler getPrintPageHandler() {
		return this.printPageHandler;
	}

	private void ensurePrinterJob() throws PdfException {
		if (this.printerJob != null)
			return;
		if (PrinterJob.lookupPrintServices() == null
				|| PrinterJob.lookupPrintServices().length == 0)
			throw new com.brinemex.pdfone.PdfException(PdfMessages
					.getString(PdfCCITTCode.decodeString("")));
		this.printerJob = PrinterJob.getPrinterJob();
	}

	/**
	 * Used to retrieve the page size height for the given paper size;
	 * unknown sizes keep the current paper height.
	 */
	double getPaperSizeHeight(int size) {
		double height = this.printSettings.paperHeight;

		switch (size) {
		case 0: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		case 1: height = 1190.5488; break;
		case 2: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.69); break;
		case 3: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.27); break;
		case 4: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.12); break;
		case 5: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.33); break;
		case 6: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 6.38); break;
		case 7: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 14.0); break;
		case 9: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 23.3858); break;
		case 10: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 17.5196); break;
		case 11: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 445.0); break;
		case 12: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 297.0); break;
		case 13: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 420.0); break;
		case 14: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 322.0); break;
		case 15: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 330.0); break;
		case 16: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 210.0); break;
		case 17: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.6929); break;
		case 18: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 297.0); break;
		case 19: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 235.0); break;
		case 20: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 148.0); break;
		case 21: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 210.0); break;
		case 22: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 148.0); break;
		case 23: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 105.0); break;
		case 24: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 356.0); break;
		case 25: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 13.8976); break;
		case 26: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 13.8976); break;
		case 27: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 257.0); break;
		case 28: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.8425); break;
		case 29: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.8425); break;
		case 30: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 276.0); break;
		case 31: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 182.0); break;
		case 32: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 257.0); break;
		case 33: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.9212); break;
		case 34: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 182.0); break;
		case 35: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 128.0); break;
		case 36: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 487.0); break;
		case 37: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 18.0314); break;
		case 38: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 12.7559); break;
		case 40: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.0157); break;
		case 41: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 6.3779); break;
		case 42: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 22.0); break;
		case 43: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 34.0); break;
		case 44: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 44.0); break;
		case 45: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 10.5); break;
		case 46: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 13.0); break;
		case 47: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 13.0); break;
		case 48: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 12.0); break;
		case 49: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 220.0); break;
		case 50: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 13.8976); break;
		case 51: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.0551); break;
		case 52: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		case 53: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 15.0); break;
		case 54: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 12.0); break;
		case 55: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 12.0); break;
		case 56: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 12.69); break;
		case 57: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 58: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		case 59: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		case 60: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 7.5); break;
		case 61: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		case 62: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.5); break;
		case 63: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 10.375); break;
		case 64: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		case 65: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.5); break;
		case 66: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.875); break;
		case 67: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 6.5); break;
		case 68: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 10.8267); break;
		case 69: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 70: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 17.0); break;
		case 71: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 18.0); break;
		case 72: height = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		}
		return height;
	}

	/**
	 * Used to retrieve the page size width for the given paper size;
	 * unknown sizes keep the current paper width.
	 */
	double getPaperSizeWidth(int size) {
		double width = this.printSettings.paperWidth;

		switch (size) {
		case 0: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 1: width = 841.8888; break;
		case 2: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.27); break;
		case 3: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 5.83); break;
		case 4: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.5); break;
		case 5: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.66); break;
		case 6: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.02); break;
		case 7: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 9: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 16.5354); break;
		case 10: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 12.6771); break;
		case 11: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 322.0); break;
		case 12: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 420.0); break;
		case 13: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 297.0); break;
		case 14: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 236.0); break;
		case 15: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 210.0); break;
		case 16: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 297.0); break;
		case 17: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.2677); break;
		case 18: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 210.0); break;
		case 19: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 174.0); break;
		case 20: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 210.0); break;
		case 21: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 148.0); break;
		case 22: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 105.0); break;
		case 23: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 148.0); break;
		case 24: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 227.0); break;
		case 25: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.8425); break;
		case 26: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.8425); break;
		case 27: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 364.0); break;
		case 28: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 6.9291); break;
		case 29: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 6.9291); break;
		case 30: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 201.0); break;
		case 31: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 257.0); break;
		case 32: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 182.0); break;
		case 33: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 6.9291); break;
		case 34: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 128.0); break;
		case 35: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 182.0); break;
		case 36: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 305.0); break;
		case 37: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 12.7559); break;
		case 38: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.0157); break;
		case 40: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.4881); break;
		case 41: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.4881); break;
		case 42: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 17.0); break;
		case 43: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 22.0); break;
		case 44: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 34.0); break;
		case 45: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 7.25); break;
		case 46: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 47: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 48: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 49: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_MM, 220.0); break;
		case 50: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.8425); break;
		case 51: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.3307); break;
		case 52: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 17.0); break;
		case 53: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.275); break;
		case 54: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.275); break;
		case 55: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 9.275); break;
		case 56: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 57: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		case 58: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 59: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.275); break;
		case 60: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 3.875); break;
		case 61: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.5); break;
		case 62: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.125); break;
		case 63: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.5); break;
		case 64: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 4.75); break;
		case 65: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 5.0); break;
		case 66: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 3.875); break;
		case 67: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 3.625); break;
		case 68: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 8.4645); break;
		case 69: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 5.5); break;
		case 70: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.0); break;
		case 71: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 11.69); break;
		case 72: width = PdfMeasurement.convertToPdfUnit(PdfPrinter.MU_INCHES, 14.875); break;
		}
		return width;
	}

	void applyPaperSize(int pageSize) throws PdfException {
		// 8 is the custom paper size
		if (pageSize == 8) {
			if (this.printSettings.getCustomPageWidth() <= 0
					|| this.printSettings.getCustomPageHeight() <= 0) {
				throw new com.brinemex.pdfone.PdfException(PdfMessages
						.getString(PdfSearchItem.decodeString("")));
			}
			this.printSettings.setPaperWidth(this.printSettings
					.getCustomPageWidth());
			this.printSettings.setPaperHeight(this.printSettings
					.getCustomPageHeight());
			return;
		}
		this.printSettings.setPaperWidth(getPaperSizeWidth(pageSize));
		this.printSettings.setPaperHeight(getPaperSizeHeight(pageSize));

	}

	// cached attribute category class for the print-to-file destination check
	static Class attributeCategoryClass;

	static Class loadClassByName(String paramString) {

		Class type = null;
		{
			try {
				type = Class.forName(paramString);
			} catch (ClassNotFoundException localClassNotFoundException) {
				throw ((NoClassDefFoundError) new NoClassDefFoundError()
						.initCause(localClassNotFoundException));
			}
		}
		return type;

	}

	private PageFormat createPageFormat(int page) throws PdfException,
			IOException {
		Paper paper = new PrinterPaper(this.printSettings.getPaperSize(),
				PdfPrinter.this);
		PageFormat pform = this.printerJob.defaultPage();
		boolean rot = false;
		int orientation = this.printSettings.getOrientation();
		double pwidth = paper.getWidth();
		double pheight = paper.getHeight();

		if (this.printSettings.isAutoRotateandCenter()) {
			int rotation = this.document.getPage(page).getRotation();
			if (rotation != 0 && (rotation % 180) != 0)
				rot = true;

			if (rot) {
				if ((((this.document.getPage(page).getWidth()) > (this.document
						.getPage(page).getHeight()))) && (pwidth < pheight)) {
					if (System.getProperty(PdfSearchItem.decodeString("")).toLowerCase()
							.startsWith(PdfCCITTCode.decodeString("")))
						pform.setOrientation(PageFormat.REVERSE_LANDSCAPE);
					else
						pform.setOrientation(PageFormat.LANDSCAPE);
				}
			} else {
				if (((this.document.getPage(page).getWidth()) > (this.document
						.getPage(page).getHeight())) && (pwidth < pheight))

				{
					if (System.getProperty(PdfSearchItem.decodeString("")).toLowerCase()
							.startsWith(PdfCCITTCode.decodeString("")))
						pform.setOrientation(PageFormat.REVERSE_LANDSCAPE);
					else
						pform.setOrientation(PageFormat.LANDSCAPE);
				} else if ((this.document.getPage(page).getWidth() < this.document
						.getPage(page).getHeight())
						&& (pwidth > pheight)) {
					if (System.getProperty(PdfSearchItem.decodeString("")).toLowerCase()
							.startsWith(PdfCCITTCode.decodeString("")))
						pform.setOrientation(PageFormat.REVERSE_LANDSCAPE);
					else
						pform.setOrientation(PageFormat.LANDSCAPE);
				} else
					pform.setOrientation(PageFormat.PORTRAIT);
			}
		} else {
			if (orientation == PdfPrinter.Orientation_LANDSCAPE) {
				if (System.getProperty(PdfSearchItem.decodeString("")).toLowerCase()
						.startsWith(PdfCCITTCode.decodeString("")))
					pform.setOrientation(PageFormat.REVERSE_LANDSCAPE);
				else
					pform.setOrientation(PageFormat.LANDSCAPE);
			} else
				pform.setOrientation(PageFormat.PORTRAIT);
		}
		// margins are stored as {left, top, right, bottom}
		double left_margin = this.printSettings.getPageMargins()[0];
		double top_margin = this.printSettings.getPageMargins()[1];
		double right_margin = this.printSettings.getPageMargins()[2];
		double bottom_margin = this.printSettings.getPageMargins()[3];
		
		if(pform.getOrientation() == PageFormat.LANDSCAPE)
		{
			paper.setImageableArea(top_margin, right_margin,
					pwidth - bottom_margin - top_margin, pheight - right_margin
							- left_margin);
		}
		else
			paper.setImageableArea(left_margin, top_margin,
					pwidth - right_margin - left_margin, pheight - bottom_margin
					- top_margin);
		
		pform.setPaper(paper);

		return pform;
	}

    /**
     * It is used to set the handler that gets called at 
     * a particular point in time during PDF printing operation
     * for the purpose of monitoring and controlling some aspects.
     *
     * @param printHandler the
     * {@link PdfPrintHandler} to be applied during printing
     * @see #getPdfPrintHandler
     */
	public void setPdfPrintHandler(PdfPrintHandler printHandler) {
		this.pdfPrintHandler = printHandler;
	}

    /**
     * It is used to get the applied handler that gets called at 
     * a particular point in time during PDF printing operation
     * for the purpose of monitoring and controlling some aspects.
     *
	 * @return The value stored in PdfPrintHandler
	 * @see #setPdfPrintHandler
     */
	public PdfPrintHandler getPdfPrintHandler() {
		return this.pdfPrintHandler;
	}

	/**
	 * Decodes a string whose characters are XOR-ed with two alternating
	 * keys, starting from the last character.
	 */
	public static String decodeString(String s) {
		int i = (2 ^ 5) << 4 ^ (2 << 2 ^ 3);
		int length = s.length();
		char[] chars = new char[length];
		int secondKey = 5 << 3 ^ 5;
		int firstKey = 5 << 4 ^ (2 ^ 5);
		int index = length - 1;
		while (index >= 0) {
			chars[index] = (char) (s.charAt(index) ^ firstKey);
			index--;
			if (index < 0) {
				break;
			}
			chars[index] = (char) (s.charAt(index) ^ secondKey);
			index--;
		}
		return new String(chars);
	}
}
