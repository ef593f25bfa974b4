package com.brinemex.pdfone;

import java.io.IOException;

/**
 * Keeps a PdfPrinter's page range and job name in step with its document whenever that document is
 * reloaded.
 */
class PrinterDocumentChangeHandler
	implements PdfDocumentChangeHandler
{
	private PdfPrinter printer;

	public PrinterDocumentChangeHandler(PdfPrinter printer)
	{
		this.printer = printer;
	}

	public void onLoad()
		throws PdfException, IOException
	{
		// A reloaded document brings a new page count and file name, so the page range and the
		// job name are taken from it again.
		if (printer.document != null)
			printer.setDocumentInternal(printer.document);
	}
}
