/*
 * Represents an intermediate page-tree node whose dictionary is always typed as Pages. When it is
 * written, it rebuilds its Kids, Count and Parent entries from the in-memory child list, emits
 * itself as an indirect object and records where its bytes start.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;

class PdfPageTreeNode extends PdfNode
{
	private static final PdfName KIDS_KEY = new PdfName("Kids");
	private static final PdfName COUNT_KEY = new PdfName("Count");
	private static final PdfName PAGES_NAME = new PdfName("Pages");
	
	PdfPageTreeNode()
	{
		super();
		childList = new ArrayList();
		dict.getMap().put(TYPE, PAGES_NAME);
	}
	
	PdfPageTreeNode(PdfDict dict)
	{
		super(dict);
		childList = new ArrayList();
		// Overwrites any Type the supplied dictionary already held.
		this.dict.getMap().put(TYPE, PAGES_NAME);
	}

	/**
	 * Inheritable page keys are stripped first so they are not emitted on this node. Each child's
	 * dictionary must already carry an object number, since Kids references it with generation 0,
	 * and deleted children are skipped. The offset is stored before bytesWritten advances, so it
	 * marks the object's first byte.
	 */
	protected void write(PdfStdDocument stdDoc) throws IOException, PdfException
	{
		PdfName key;
		int objNum, i;
		ArrayList list = new ArrayList();
		
		for (i = 0; i < PdfPage.INHERITABLE_KEYS.size(); i++) {
			key = (PdfName)PdfPage.INHERITABLE_KEYS.get(i);
			dict.map.remove(key);
		}
		
		for (i = 0; i < childList.size(); i++) {
		    PdfNode node = (PdfNode)childList.get(i);
		    if( node.deleted == false ) {
			    // Add child references
			    objNum = node.getDict().getObjectNumber();
			    list.add(new PdfIndirectReference(objNum, 0));
		    }
		}
		
		dict.getMap().put(KIDS_KEY, new PdfArray(list));
		dict.getMap().put(COUNT_KEY, new PdfInteger(PdfPageCounter.count(this)));
	    if (parent != null) {
	        objNum = parent.getDict().getObjectNumber();
	        dict.getMap().put(PARENT, new PdfIndirectReference(objNum, 0));
	    }
		objNum = dict.getObjectNumber();
		stdDoc.offset[objNum] = stdDoc.bytesWritten;
		stdDoc.bytesWritten += stdDoc.writer.writeIndirectObject(dict);
	}
}
