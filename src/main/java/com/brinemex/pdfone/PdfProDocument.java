package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The document as the text search and the signature field use it: its
 * pages, their extracted text and its signature.
 */
public class PdfProDocument extends PdfStdDocument {

	private static final long serialVersionUID = 1L;

	PdfSignature signature;

	Hashtable pageTextCaches = new Hashtable();

	/**
	 * No constructor here assigns this, so getRenderErrorHandler returns null until something sets
	 * it.
	 */
	private PdfRenderErrorHandler renderErrorHandler;

	public PdfProDocument() {
		super();
	}

	public PdfProDocument(PdfReader reader) throws IOException, PdfException {
		super(reader);
	}

	public PdfRenderErrorHandler getRenderErrorHandler() {
		return renderErrorHandler;
	}
}
