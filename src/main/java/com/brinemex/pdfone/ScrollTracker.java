package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Follows the page a scroll bar drag has reached. A tracker that shows a tip puts the page
 * number beside the scroll bar until the drag ends; the other one holds back the viewer's page
 * change reports while the drag lasts, so one report tells the page the drag ended on.
 */
class ScrollTracker {

	private PdfViewer viewer;
	private boolean showTip;
	private int trackingPageNum = 0;
	private boolean tracking = false;
	private JWindow tipWindow;
	private JLabel tipLabel;

	ScrollTracker(PdfViewer viewer) {
		this(viewer, true);
	}

	ScrollTracker(PdfViewer viewer, boolean showTip) {
		this.viewer = viewer;
		this.showTip = showTip;
	}

	int getTrackingPageNum() {
		return trackingPageNum;
	}

	boolean isTracking() {
		return tracking;
	}

	/**
	 * A repeated page during a drag is ignored, so the tip is not moved and events are not held
	 * again on every scroll tick.
	 */
	void setTrackingPageNum(int pageNum) {
		if (tracking && pageNum == trackingPageNum)
			return;
		tracking = true;
		trackingPageNum = pageNum;
		if (showTip)
			showTip();
		else
			viewer.holdPageChangeEvents(true);
	}

	/**
	 * Does nothing outside a drag, so holdPageChangeEvents(false) runs once per drag. The tip
	 * window is hidden, not disposed, and is reused by the next drag.
	 */
	void endTracking() {
		if (!tracking)
			return;
		tracking = false;
		if (!showTip)
			viewer.holdPageChangeEvents(false);
		if (tipWindow != null)
			tipWindow.setVisible(false);
	}

	private void showTip() {
		// A JWindow cannot be created when headless, and getLocationOnScreen needs the bar to be
		// showing.
		if (GraphicsEnvironment.isHeadless() || viewer.scrollPane == null
				|| !viewer.scrollPane.isShowing())
			return;
		JScrollBar bar = viewer.scrollPane.getVerticalScrollBar();
		if (tipWindow == null) {
			tipWindow = new JWindow(SwingUtilities.getWindowAncestor(viewer));
			tipLabel = new JLabel();
			tipLabel.setOpaque(true);
			tipLabel.setBackground(new Color(255, 255, 225));
			tipLabel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.gray),
					BorderFactory.createEmptyBorder(2, 6, 2, 6)));
			tipWindow.getContentPane().add(tipLabel);
		}
		int pageCount = viewer.document == null ? 0 : viewer.document.getPageCount();
		tipLabel.setText(trackingPageNum + " / " + pageCount);
		tipWindow.pack();
		// The tip stands left of the scroll bar, as far down it as the page is in the document
		Point barOnScreen = bar.getLocationOnScreen();
		Rectangle range = bar.getBounds();
		// The long cast keeps the product from overflowing. For example, a bar of 500, a tip of 20
		// and page 6 of 11 give 480 * 5 / 10 = 240. Math.max(1, ...) keeps one-page documents from
		// dividing by zero.
		int thumbY = (int) ((long) (range.height - tipWindow.getHeight())
				* (trackingPageNum - 1) / Math.max(1, pageCount - 1));
		// Page 0, or a tip taller than the bar, would otherwise give a negative offset.
		thumbY = Math.max(0, thumbY);
		tipWindow.setLocation(barOnScreen.x - tipWindow.getWidth() - 2,
				barOnScreen.y + thumbY);
		tipWindow.setVisible(true);
	}
}
