/*
 * Holds a PDF outline as a tree under the root bookmark current and serialises it.
 * assignObjectNumbers must run first: it numbers the root from document.objectRun and passes each
 * descendant to set, and the First and Last lookups read those numbers back. writeAll emits
 * indirect objects, each descendant after its own children, while writeOutlines packs the root and
 * its descendants, parents first, into one object stream. attachTo and mergeBookmarks graft other
 * trees' top-level bookmarks under this root.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BookmarkTree extends PdfSequence {

	static final PdfName
		COUNT_KEY = new PdfName("Count"),
		FIRST_KEY = new PdfName("First"),
		LAST_KEY = new PdfName("Last"),
		ENTRY_KEY = new PdfName(""),
		ITEM_KEY = new PdfName(""),
		FLAGS_KEY = new PdfName("F"),
		COLOR_KEY = new PdfName("C");

	// objStreamIndex is used to keep track of the objects stored within an
	// object stream.
	int objStreamIndex;

	//zero-based byte offset of the objects belonging to object stream
	//from the first object in that stream
	int byteOffset;

	BookmarkTree(PdfStdDocument document) {
		super();
		// Gives the tree an empty root with a child list, so the later traversals and addChild
		// calls have somewhere to hang bookmarks.
		if (current == null) {
			current = new PdfBookmark();
			current.childList = new ArrayList();
		}
		this.document = document;
		this.byteOffset = 0;
	}

	void attachTo(PdfSequence sequence) {
		// Only another bookmark tree contributes. Its top-level bookmarks are added under this
		// root, and an absent child list adds nothing.
		if (!(sequence instanceof BookmarkTree)) {
			return;
		}

		List list = null;

		list = sequence.getCurrent().getChildList();

		if (list != null)
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
				current.addChild((PdfNode) iterator.next());
	}

	void assignObjectNumbers(PdfNode item) throws IOException, PdfException {
		if (item == null)
			return;

		// Only the root takes a number directly here, using one from document.objectRun. Each
		// descendant goes through set before its own subtree is visited.
		if (item == current) // Outlines root
			item.dict.setObjectNumber(document.objectRun++);

		int count = 0;

		if (item.childList != null)
			count = item.getChildList().size();

		PdfNode child = null;
		for (int counter = 0; counter < count; counter++)
			if ((child = item.getChild(counter)) != null) {
				((PdfBookmark) child).set(document);
				assignObjectNumbers(child);
			}
	}

	void delete(int index) throws PdfException {
	}

	static int firstChildNumber(PdfNode node) {
		List list = null;
		PdfNode tempNode = null;
		// Returns -1 when the node has no child list; otherwise returns the object number of its
		// first child.
		if ((list = node.getChildList()) != null && (tempNode = (PdfNode) list.get(0)) != null)
			return tempNode.getDict().getObjectNumber();
		else
			return -1;
	}

	void insert(int index, PdfNode node) throws PdfException {
	}

	void insert(PdfNode node) throws PdfException {
	}

	static int lastChildNumber(PdfNode node) {
		List list = null;
		PdfNode tempNode = null;
		if ((list = node.getChildList()) != null && (tempNode = (PdfNode) list.get(list.size() - 1)) != null)
			return tempNode.getDict().getObjectNumber();
		else
			return -1;
	}

	/**
	 * Walks descendants parent first. For each one it records the containing stream and its slot,
	 * writes an object-number and offset pair into the stream header, then adds the bytes that
	 * write produced. For example, after a 120-byte root dict, child 7 is listed as 7 120; if it
	 * writes 80 bytes, the next one starts at 200.
	 */
	void writeChildren(PdfNode bm, ObjectStream outputStream, PdfWriter writer) throws IOException, PdfException {

		if (bm == null)
			return;

		int count = 0;

		if (bm.childList != null)
			count = bm.getChildList().size();

		PdfNode child = null;
		for (int counter = 0; counter < count; counter++)
			if ((child = bm.getChild(counter)) != null) {
				int temp1 = child.dict.getObjectNumber();
				document.objStreamId.put(new PdfInteger(temp1), new PdfInteger(outputStream.stream.getObjectNumber()));
				document.objStreamPos.put(new PdfInteger(temp1), new PdfInteger(objStreamIndex++));

				outputStream.outputBuffer.write((Integer.toString(temp1) + ' ').getBytes());
				outputStream.outputBuffer.write((Integer.toString(byteOffset) + ' ').getBytes());

				byteOffset += ((PdfBookmark) child).write(document, writer);
				writeChildren(child, outputStream, writer);
			}
	}

	void writeChildObjects(PdfNode bm) throws IOException, PdfException {

		if (bm == null)
			return;

		int count = 0;

		if (bm.childList != null)
			count = bm.getChildList().size();

		PdfNode child = null;
		for (int counter = 0; counter < count; counter++)
			if ((child = bm.getChild(counter)) != null) {
				// Children are written before their parent, which is the reverse of the order in
				// writeChildren.
				writeChildObjects(child);
				child.write(document);
			}
	}

	void writeAll() throws IOException, PdfException {

		if (current == null)
			return;

		Map temp = current.getDict().getMap();

		temp.put(new PdfName("Type"), new PdfName("Outlines"));

		int number = 0;

		// First and Last come from the first and last top-level bookmarks, so the root needs at
		// least one child by now. Count covers every descendant, not only the direct children.
		number = current.getChild(0).dict.getObjectNumber();
		PdfIndirectReference reference = new PdfIndirectReference(number, 0);
		temp.put(FIRST_KEY, reference);

		number = current.getChild(current.getChildList().size() - 1).dict.getObjectNumber();
		reference = new PdfIndirectReference(number, 0);
		temp.put(LAST_KEY, reference);

		temp.put(COUNT_KEY, new PdfInteger(countNodes(current)));

		number = current.getDict().getObjectNumber(); // Outlines label
		// The root's file offset is recorded before its bytes are added to bytesWritten, so the
		// offset points at the start of the object.
		document.offset[number] = document.bytesWritten;
		document.bytesWritten += document.writer.writeIndirectObject(current.dict);

		writeChildObjects(current);
	}

	void writeOutlines(ObjectStream outputStream) throws IOException, PdfException {

		if (current == null)
			return;

		Map temp = current.getDict().getMap();

		temp.put(new PdfName("Type"), new PdfName("Outlines"));

		int temp1 = 0;

		temp1 = current.getChild(0).dict.getObjectNumber();
		PdfIndirectReference reference = new PdfIndirectReference(temp1, 0);
		temp.put(FIRST_KEY, reference);

		temp1 = current.getChild(current.getChildList().size() - 1).dict.getObjectNumber();
		reference = new PdfIndirectReference(temp1, 0);
		temp.put(LAST_KEY, reference);

		temp.put(COUNT_KEY, new PdfInteger(countNodes(current)));

		temp1 = current.getDict().getObjectNumber(); // Outlines label
		document.objStreamId.put(new PdfInteger(temp1), new PdfInteger(outputStream.stream.getObjectNumber()));
		document.objStreamPos.put(new PdfInteger(temp1), new PdfInteger(objStreamIndex++));

		outputStream.outputBuffer.write((Integer.toString(temp1) + ' ').getBytes());
		outputStream.outputBuffer.write((Integer.toString(byteOffset) + ' ').getBytes());

		ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
		PdfWriter tempWriter = PdfWriter.memoryWriter(tempStream);
		byteOffset += (tempWriter.writeDict(current.dict));

		writeChildren(current, outputStream, tempWriter);
		// This counts the descendants plus the root. A root with two children, one of which holds
		// a child, gives 3 + 1 = 4 objects.
		outputStream.objectCount = countNodes(current) + 1;
		outputStream.writeTo(tempStream);
	}

	static int countNodes(PdfNode node) throws PdfException {
		// Counts descendants only, never the node itself. Two children, where the first has three
		// of its own, give 2 + 3 = 5.
		if (node == null)
			return 0;

		int count = 0;
		int nChildren = 0;

		if (node.childList != null)
			nChildren = node.getChildList().size();

		count += nChildren;
		for (int counter = 0; counter < nChildren; counter++)
			count += countNodes(node.getChild(counter));

		return count;
	}

	static int nextSiblingNumber(PdfNode node) {
		// Returns -1 for the last child; otherwise returns the next sibling's object number. The
		// node must have a parent.
		List list = node.getParent().getChildList();
		int index = list.indexOf(node);
		if (index == list.size() - 1) {
			return -1;
		} else {
			PdfNode nextItem = (PdfNode) list.get(index + 1);
			return nextItem.getDict().getObjectNumber();
		}
	}

	static int previousSiblingNumber(PdfNode node) {
		List list = node.getParent().getChildList();
		int index = list.indexOf(node);
		if (index == 0) {
			return -1;
		} else {
			PdfNode previousItem = (PdfNode) list.get(index - 1);
			return previousItem.getDict().getObjectNumber();
		}
	}

	void mergeBookmarks(PdfStdDocument addedDocument) {

		List list = addedDocument.bookmarkTree.getCurrent().getChildList();

		// A document with no child list under its root adds nothing. Otherwise the callback sees
		// the new root before any children are attached.
		if (list != null) {
			PdfBookmark root = new PdfBookmark();

			// Pass the newly created outline root to the onBookmarkMerge
			// callback
			document.pbmh.onBookmarkMerge((PdfDocument) addedDocument, root);

			// Attach the added document's top-level bookmarks to the new root
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
				root.addChild((PdfNode) iterator.next());

			// Attach our (new) pseudo root (outline root) to the current root
			current.addChild(root);
		}
	}
}
