package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A PDF document: create a new one, or load an existing one and read,
 * change, merge, split, encrypt and save it.
 */
public class PdfDocument extends PdfStdDocument {

	private static final long serialVersionUID = 1L;

	PdfSignature signature;

	ResourceCache renderResources;

	volatile boolean renderingStopped;

	Hashtable pageTextCaches = new Hashtable();

	ArrayList pendingStreams;

	private PdfRenderingOptions renderingOptions = new PdfRenderingOptions();

	private PdfRenderErrorHandler renderErrorHandler;

	private boolean overrideFieldAppearanceStreams;

	public PdfDocument() {
		super();
	}

	public PdfDocument(PdfReader reader) throws IOException, PdfException {
		super(reader);
	}

	public PdfRenderingOptions getRenderingOptions() {
		return renderingOptions;
	}

	public PdfRenderErrorHandler getRenderErrorHandler() {
		return renderErrorHandler;
	}

	boolean isOverrideFieldAppearanceStreams() {
		return overrideFieldAppearanceStreams;
	}

	/**
	 * Frees what rendering kept of this document (fonts, images, patterns,
	 * extracted page text).
	 */
	synchronized void disposeRenderResources() throws IOException {
		if (renderResources != null) {
			renderResources.dispose();
			renderResources = null;
		}
		pageTextCaches.clear();
	}
}
