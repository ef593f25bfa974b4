/*
 * Answers a document's password request during printing with the printer's internal password, or
 * an empty string when none is set.
 */
package com.brinemex.pdfone;

class PrinterPasswordHandler implements PdfPasswordHandler
{
	private PdfPrinter printer;
	public PrinterPasswordHandler(PdfPrinter printer)
	{
		this.printer = printer;
	}
	
	public String onPassword(PdfDocument pdf, boolean[] permissions)
	{
		if(this.printer.internalPassword != null) 
			return this.printer.internalPassword;
		else
			return "";
	}
	
}
