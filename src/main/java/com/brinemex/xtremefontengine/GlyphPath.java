package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

/**
 * Holder for the outline a glyph is built into.
 */
final class GlyphPath {

	/**
	 * Stays null until setPath is called, since the constructor assigns nothing.
	 */
	GeneralPath path;

	GlyphPath() {
	}

	GeneralPath getPath() {
		return path;
	}

	void setPath(GeneralPath path) {
		this.path = path;
	}
}
