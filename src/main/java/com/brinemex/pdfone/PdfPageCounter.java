package com.brinemex.pdfone;

import java.util.List;

/**
 * Counts the pages under a node of the page tree (the /Count of a Pages node).
 */
class PdfPageCounter {

	static int count(PdfNode node) {
		List kids = node.getChildList();
		// A node with no kid list counts as zero pages.
		if (kids == null)
			return 0;
		int count = 0;
		for (int i = 0; i < kids.size(); i++) {
			PdfNode kid = (PdfNode) kids.get(i);
			// A deleted kid is skipped along with its whole subtree.
			if (kid.deleted)
				continue;
			// Any kid that is not a page is counted recursively.
			if (kid instanceof PdfPage)
				count++;
			else
				count += count(kid);
		}
		return count;
	}
}
