package com.brinemex.pdfone;

/**
 * Receives the changes of what a viewer shows. Implement it and set it on the viewer with
 * {@link PdfViewer#setViewerChangeHandler}.
 */
public interface PdfViewerChangeHandler {

	/**
	 * Called when the current page changed.
	 * @param viewer the viewer
	 * @param currentPage the new current page, from 1
	 */
	public void onPageChange(PdfViewer viewer, int currentPage);

	/**
	 * Called when the zoom changed.
	 * @param viewer the viewer
	 * @param zoom the new zoom in percent
	 */
	public void onZoomChange(PdfViewer viewer, double zoom);

	/**
	 * Called when the page view changed.
	 * @param viewer the viewer
	 * @param pageView the new page view
	 */
	public void onPageViewChange(PdfViewer viewer, int pageView);

	/**
	 * Called after any change of the view, with all its settings.
	 */
	public void onChange(PdfViewer viewer, int currentPage, double zoom,
			int rotationAngle, int pageView, int pageLayout,
			int pageColumnsCustomCount, boolean showGapsBetweenPages,
			boolean showCoverPageDuringSideBySide,
			boolean showPageBordersWhenNoPageGaps);
}
