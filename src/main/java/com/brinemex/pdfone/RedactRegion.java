package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

/**
 * An area of a page (device space) whose content is redacted. An exclusive region
 * takes everything that touches it; otherwise text must lie mostly inside.
 */
class RedactRegion {
	private Rectangle2D bounds;
	private boolean exclusive;

	/**
	 * The rectangle is kept, not copied, so changing it afterwards changes the region.
	 */
	RedactRegion(Rectangle2D bounds, boolean exclusive) {
		this.bounds = bounds;
		this.exclusive = exclusive;
	}

	Rectangle2D getBounds() {
		return bounds;
	}

	boolean isExclusive() {
		return exclusive;
	}
}
