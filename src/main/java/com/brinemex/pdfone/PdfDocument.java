package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A PDF document: create a new one, or load an existing one and read,
 * change, merge, split, encrypt and save it.
 */
public class PdfDocument extends PdfProDocument {

	private static final long serialVersionUID = 1L;

	ResourceCache renderResources;

	/**
	 * volatile, so a value written on one thread is seen by other threads without locking.
	 */
	volatile boolean renderingStopped;

	ArrayList pendingStreams;

	private PdfRenderingOptions renderingOptions = new PdfRenderingOptions();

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
