package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A node of a tree of dictionaries (page tree, outline tree): its dictionary,
 * its parent and its ordered children.
 */
class PdfNode {

	static final PdfName TYPE = new PdfName("Type");
	static final PdfName PARENT = new PdfName("Parent");

	PdfDict dict;
	PdfNode parent;
	List childList;
	boolean deleted;
	PdfStdDocument originDoc;

	PdfNode() {
		dict = new PdfDict(new HashMap());
	}

	PdfNode(PdfDict dict) {
		// A null dictionary is replaced by an empty one, so dict is never null.
		this.dict = dict != null ? dict : new PdfDict(new HashMap());
	}

	synchronized PdfDict getDict() {
		return dict;
	}

	synchronized PdfNode getParent() {
		return parent;
	}

	synchronized List getChildList() {
		return childList;
	}

	synchronized PdfNode getChild(int index) {
		// Returns null when there are no children or the index is out of range.
		if (childList == null || index < 0 || index >= childList.size())
			return null;
		return (PdfNode) childList.get(index);
	}

	synchronized void addChild(PdfNode node) {
		if (node == null)
			return;
		if (childList == null)
			childList = new ArrayList();
		// This does not remove the node from the child list of a former parent.
		node.parent = this;
		childList.add(node);
	}

	/**
	 * Writes the dictionary of this node as an indirect object at the
	 * document's current offset.
	 */
	protected void write(PdfStdDocument stdDoc) throws IOException, PdfException {
		int objNum = dict.getObjectNumber();
		// The object's offset is recorded before it is written. The offset array must reach the
		// object number.
		stdDoc.offset[objNum] = stdDoc.bytesWritten;
		stdDoc.bytesWritten += stdDoc.writer.writeIndirectObject(dict);
	}
}
