/*
 * Relays document events to the PdfViewer given at construction: onLoad queues refresh on the
 * Swing event thread through invokeLater, while onClose calls closeDocument at once on the calling
 * thread.
 */
package com.brinemex.pdfone;

import java.io.IOException;

import javax.swing.SwingUtilities;

class ViewerDocumentHandler
	implements PdfDocumentChangeHandler
{
	private PdfViewer viewer;

	public ViewerDocumentHandler(PdfViewer viewer)
	{
		this.viewer = viewer;
	}

	public void onLoad()
		throws PdfException, IOException
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				viewerOf(ViewerDocumentHandler.this).refresh();
			}
		});
	}

	public void onClose()
		throws PdfException, IOException
	{
		viewer.closeDocument();
	}

	static PdfViewer viewerOf(ViewerDocumentHandler handler)
	{
		return handler.viewer;
	}
}
