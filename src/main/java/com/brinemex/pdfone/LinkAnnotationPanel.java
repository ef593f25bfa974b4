/*
 * Swing panel laid over a page view at the position of one link annotation, showing a hand cursor
 * and running the link's actions when clicked. The constructor copies the annotation's rectangle
 * and action list, then resetBounds scales the rectangle by zoom and turns it to the page rotation
 * to set the panel's bounds; resetBounds can be called again with new zoom, rotation or size to
 * move the panel. mouseClicked walks the actions in list order: type 3 opens a URI only for a few
 * browsable schemes, type 13 maps named actions to page navigation, and type 1 jumps to a goto
 * destination and notifies the viewer's change handler. Both navigation types record the view in
 * history before moving and again after pending events run; any exception goes to the viewer's
 * render error handler.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class LinkAnnotationPanel
   extends JPanel
              implements MouseListener {


/***** Fields ****************************************************************/

   List actions = null;
   /**
    * Annotation rectangle as read at construction; resetBounds scales a copy, so this stays at
    * zoom 1 across repeated calls.
    */
   private Rectangle2D linkRect;
   private PageView pageView;
   private PdfViewer viewer;


/***** Operations ************************************************************/
	/**
	 * Constructor
	 * 
	 * @Param pdfviewer, pageview and pdflinkannotation
	 */
 public LinkAnnotationPanel(PdfViewer pdfviewer, PageView pageView, PdfLinkAnnot pdfLinkAnnot)
 {
	 super();
	 setLayout(null);
	 setOpaque(true);
	 setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	 setBackground(Color.white);

	this.viewer = pdfviewer;
	this.pageView = pageView;
	addMouseListener(this);
	this.linkRect = pdfLinkAnnot.getRect().getRectangle2D();
	this.actions = pdfLinkAnnot.getAllActions();
	// Initial bounds come from the page view's current zoom, rotation and size.
	resetBounds(pageView.getZoom(), pageView.getRotation(),pageView.getSize());

 }

	/**
	 * Resets the panel's bounds
	 * 
	 * @Param zoomfactor, rotationangle and pagedimension
	 */

public void resetBounds(double zoomFactor, int rotationAngle,
	Dimension pageDim) {
	// Scaling at zoom 1.5 turns x 100, y 50, w 40, h 10 into 150, 75, 60, 15.
	Rectangle2D r2d = new Rectangle2D.Double(linkRect.getX() * zoomFactor,
		linkRect.getY() * zoomFactor,
		linkRect.getWidth() * zoomFactor,
		linkRect.getHeight() * zoomFactor);
	rotateRect(r2d, rotationAngle, pageDim);
	// Int casts truncate toward zero, so 75.9 becomes 75.
	int x = (int) r2d.getX();
	int y = (int) r2d.getY();
	int width = (int) r2d.getWidth();
	int height = (int) r2d.getHeight();
	setBounds(x, y, width, height);
}


/***** Listener Implementations **********************************************/

	/**
	 * When user clicks anywhere on the link annotation area this will respond.
	 * 
	 * @param Mouse Click Event
	 */

	public void mouseClicked(MouseEvent e) {
        try {
			PdfAction action;
			// Actions run in order; because the catch sits outside the loop, an exception stops
			// the remaining actions.
			for (int i = 0; i < actions.size(); i++) {
				action = (PdfAction) actions.get(i);
				switch (action.getActionType()) {
					
				/*
				 *  For URI Action kind of links
				 */
					case 3:
        	PdfURIAction uriAct = (PdfURIAction) action;
        	// URIs with other schemes are ignored silently.
        	if (isBrowsableUri(uriAct.getUri()))
        		BrowserLauncher.openURL(uriAct.getUri());
        	break;
					/*
					 *  For Named Action kind of links
				 	 */
					case 13:
						PdfNamedAction namedAct = (PdfNamedAction) action;
            int type = 0;
						// The view is recorded with false before the jump, and a call with true is
						// queued to run after pending events so that the view after the jump is
						// also recorded.
						viewer.addCurrentViewToHistoryManager(false);
            type = namedAct.getNamedAction();
            // Named codes 5 to 8 map to next, previous, first and last page; other codes cause no
            // navigation, but history is still recorded.
            switch (type) {
              case 5:
                viewer.nextPage();
                break;
              case 6:
                viewer.previousPage();
                break;
              case 7:
                viewer.firstPage();
                break;
              case 8:
                viewer.lastPage();
                break;
              default:
                break;
            }
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								viewer.addCurrentViewToHistoryManager(true);
							}
						});
						break;
						/*
						 *  For GoTo Action kind of links
						 */
					case 1:
						PdfGotoAction gotoAct = (PdfGotoAction) action;
						int pageNo = gotoAct.getPageNo();
						viewer.addCurrentViewToHistoryManager(false);
						Point destination = null;
						// Types 0 and 1 use pos as a y offset, 2 and 3 as an x offset, 4 and 5
						// pass only the mode, 6 fits a rectangle, and 7 uses left and top with a
						// zoom; any other type just opens the page.
						switch (gotoAct.getDestinationType()) {
							case 0:
								destination = new Point(0, (int) gotoAct.getPos());
								viewer.setCurrentPage(pageNo,
									0,
									destination);
								break;
							case 1:
								destination = new Point(0, (int) gotoAct.getPos());
								viewer.setCurrentPage(pageNo,
									1,
									destination);
								break;
							case 2:
								destination = new Point((int) gotoAct.getPos(), 0);
								viewer.setCurrentPage(pageNo,
									2,
									destination);
								break;
							case 3:
								destination = new Point((int) gotoAct.getPos(), 0);
								viewer.setCurrentPage(pageNo,
									3,
									destination);
								break;
							case 4:
								viewer.setCurrentPage(pageNo,
									4);
								break;
							case 5:
								viewer.setCurrentPage(pageNo,
									5);
								break;
							case 6:
								PdfRect pdfRectangle = gotoAct.getRect();
								viewer.setCurrentPage(pageNo, pdfRectangle.getRectangle2D());
								break;
							case 7:
								double zoomFactor = gotoAct.getZoom();
								// A zoom of zero or below keeps the viewer's current zoom.
								if (zoomFactor <= 0.0) {
									zoomFactor = viewer.getZoom();
								}
								destination = new Point((int) gotoAct.getLeft(),
									(int) gotoAct.getTop());
								viewer.setCurrentPage(pageNo,
									destination,
									zoomFactor);
								break;
							default:
								viewer.setCurrentPage(pageNo);
								break;
						}

                                    // Only goto actions notify the change handler, which receives
                                    // page, zoom and page-view events and then one call with the
                                    // full view state.
                                    if (viewer.getViewerChangeHandler() != null) {
											PdfViewerChangeHandler handler = viewer.getViewerChangeHandler();
											handler.onPageChange(viewer, viewer.getCurrentPage());
											handler.onZoomChange(viewer, viewer.getZoom());
											handler.onPageViewChange(viewer, viewer.getPageView());
											handler.onChange(viewer,
													viewer.getCurrentPage(), viewer.getZoom(),
													viewer.getRotationAngle(),
													viewer.getPageView(),
													viewer.getPageLayout(),
													viewer.getPageColumnsCustomCount(),
													viewer.isShowGapsBetweenPages()	,
													viewer.isShowCoverPageDuringSideBySide(),
													viewer.isShowPageBordersWhenNoPageGaps());
										}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								viewer.addCurrentViewToHistoryManager(true);
							}
						});
						break;
					default:
						break;
				}
			}
        } catch (Exception exception) {
          // Exceptions are passed to the error handler rather than thrown out of the Swing event
          // handler.
          viewer.sendErrorToRenderErrorHandler(exception);
      
		}
	}
	/**
	 * The scheme is the text before the first colon, lowercased with an English locale so the
	 * default locale cannot change it: "Mailto:x" passes as mailto, while a leading colon or no
	 * colon fails.
	 */
	private static boolean isBrowsableUri(String uri) {
		if (uri == null)
			return false;
		String s = uri.trim();
		int colon = s.indexOf(':');
		if (colon <= 0)
			return false;
		String scheme = s.substring(0, colon).toLowerCase(Locale.ENGLISH);
		return scheme.equals("http") || scheme.equals("https")
			|| scheme.equals("ftp") || scheme.equals("mailto");
	}

	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

/**
 * Rotates the rectangle of the link annotation area.
 * 
 * @Param : rectangle, rotation angle and page dimension of the page the link is present in.
 */

private void rotateRect(Rectangle2D r2d, int rotationAngle, Dimension pageDim) {
	AffineTransform transform;
	switch (rotationAngle) {
		case 0:
			break;
		case 90:
			transform = AffineTransform.getRotateInstance(
				Math.toRadians(90), pageDim.getWidth() / 2,
				pageDim.getWidth() / 2);
			transform.translate(r2d.getX(), r2d.getY());
			r2d.setRect(transform.getTranslateX() - r2d.getHeight(),
				transform.getTranslateY(), r2d.getHeight(), r2d.getWidth());
			break;
		case 180:
			transform = AffineTransform.getRotateInstance(
				Math.toRadians(180), pageDim.getWidth() / 2,
				pageDim.getHeight() / 2);
			transform.translate(r2d.getX(), r2d.getY());
			r2d.setRect(transform.getTranslateX() - r2d.getWidth(),
				transform.getTranslateY() - r2d.getHeight(),
				r2d.getWidth(), r2d.getHeight());
			break;
		case 270:
			transform = AffineTransform.getRotateInstance(
				Math.toRadians(270), pageDim.getHeight() / 2,
				pageDim.getHeight() / 2);
			transform.translate(r2d.getX(), r2d.getY());
			r2d.setRect(transform.getTranslateX(),
				transform.getTranslateY() - r2d.getWidth(),
				r2d.getHeight(), r2d.getWidth());
			break;
	}
}


private static final long serialVersionUID = 1L;
}//end LinkAnnotationPanel
