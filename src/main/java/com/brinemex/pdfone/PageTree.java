package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The pages of a document: the tree of page tree nodes under root, and the
 * pages in reading order.
 */
class PageTree extends PdfSequence {

	PdfPageTreeNode root;

	// number of the page being written, read by the placeholders of its text
	int pageCnt;

	// live pages in order, 1-based page n at index n-1
	private ArrayList pages = new ArrayList();

	// loaded pages not yet handed to the document's page read handler
	private IdentityHashMap unreadPages = new IdentityHashMap();

	PageTree(PdfStdDocument document) {
		super(document);
		root = new PdfPageTreeNode();
	}

	synchronized int getPageCount() {
		return pages.size();
	}

	/**
	 * Returns page pageNo (1-based), or null if there is none; a loaded page is
	 * handed to the page read handler the first time it is asked for.
	 */
	synchronized PdfPage getPage(int pageNo) {
		// Each page reaches the handler at most once per initPages. The mark is cleared even when
		// no handler is set, so a later handler never sees that page.
		PdfPage page = getPageWithoutPageRead(pageNo);
		if (page != null && unreadPages.remove(page) != null && document.onPageReadHandler != null)
			document.invokePageReadHandler(page);
		return page;
	}

	synchronized PdfPage getPageWithoutPageRead(int pageNo) {
		if (pageNo < 1 || pageNo > pages.size())
			return null;
		return (PdfPage) pages.get(pageNo - 1);
	}

	synchronized void insert(PdfNode item) throws PdfException {
		insert(pages.size() + 1, item);
	}

	/**
	 * Inserts item so that it becomes page index (1-based); an index past the
	 * end appends it.
	 */
	synchronized void insert(int index, PdfNode item) throws PdfException {
		// A null item is ignored, and an index below 1 counts as 1. Past the end, with 3 pages
		// insert(7, p) makes p page 4 under the last page's parent. An inserted page is not marked
		// unread, so getPage skips the handler for it until initPages runs again.
		if (item == null)
			return;
		item.deleted = false;
		int count = pages.size();
		if (index < 1)
			index = 1;
		if (index > count) {
			PdfNode parent = count == 0 ? null : ((PdfNode) pages.get(count - 1)).parent;
			if (parent == null || parent.childList == null)
				parent = root;
			parent.addChild(item);
			pages.add(item);
		} else {
			PdfNode next = (PdfNode) pages.get(index - 1);
			PdfNode parent = next.parent;
			if (parent == null || parent.childList == null || !parent.childList.contains(next)) {
				root.addChild(item);
			} else {
				// Placed just before next, so item takes next's place and next moves one on.
				parent.childList.add(parent.childList.indexOf(next), item);
				item.parent = parent;
			}
			pages.add(index - 1, item);
		}
	}

	synchronized void delete(int index) throws PdfException {
		PdfPage page = getPageWithoutPageRead(index);
		if (page == null)
			return;
		// The page stays in the tree, marked so set and write skip it. Later pages move down one
		// number.
		page.deleted = true;
		refreshCount();
	}

	/**
	 * Drops the pages marked deleted from the page order.
	 */
	synchronized void refreshCount() {
		// Walks backwards so a removal does not skip the entry that slides into its place.
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (((PdfNode) pages.get(i)).deleted)
				pages.remove(i);
		}
	}

	/**
	 * Collects the pages of a loaded tree (built under root) in order.
	 */
	synchronized void initPages() {
		pages.clear();
		unreadPages.clear();
		collectPages(root);
		for (int i = 0; i < pages.size(); i++)
			unreadPages.put(pages.get(i), Boolean.TRUE);
	}

	private void collectPages(PdfNode node) {
		List kids = node.getChildList();
		if (kids == null)
			return;
		for (int i = 0; i < kids.size(); i++) {
			PdfNode kid = (PdfNode) kids.get(i);
			if (kid.deleted)
				continue;
			if (kid instanceof PdfPage)
				pages.add(kid);
			else
				collectPages(kid);
		}
	}

	/**
	 * Gives the tree nodes their object numbers and lets each page take its own,
	 * before the document is written.
	 */
	synchronized void set() throws PdfException, IOException {
		set(root);
	}

	private void set(PdfNode node) throws PdfException, IOException {
		if (node instanceof PdfPage) {
			((PdfPage) node).set(document);
			return;
		}
		// Numbers go depth-first, each node before its kids. Pages take their own numbers in
		// PdfPage.set.
		node.getDict().setObjectNumber(document.objectRun++);
		List kids = node.getChildList();
		if (kids == null)
			return;
		for (int i = 0; i < kids.size(); i++) {
			PdfNode kid = (PdfNode) kids.get(i);
			if (!kid.deleted)
				set(kid);
		}
	}

	/**
	 * Writes node, the nodes under it and their pages; pageCnt holds the number
	 * of the page being written.
	 */
	synchronized void write(PdfNode node) throws IOException, PdfException {
		// Only a write from root restarts the count. Writing a subtree continues it.
		if (node == root)
			pageCnt = 0;
		if (node instanceof PdfPage) {
			pageCnt++;
			node.write(document);
			return;
		}
		node.write(document);
		List kids = node.getChildList();
		if (kids == null)
			return;
		for (int i = 0; i < kids.size(); i++) {
			PdfNode kid = (PdfNode) kids.get(i);
			if (!kid.deleted)
				write(kid);
		}
	}

	/**
	 * Makes the tree ready to be written again.
	 */
	synchronized void reset(PdfNode node) {
		pageCnt = 0;
	}
}
