package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A link annotation: an area of a page with the actions run when it is clicked.
 */
public class PdfLinkAnnot extends PdfAnnot
{
	private List actionList = new ArrayList();

	PdfLinkAnnot()
	{
		super();
		annotType = 1024;
	}

	/**
	 * Returns the actions of this link, in the order they run.
	 */
	public synchronized List getAllActions()
	{
		// This returns the live list, not a copy.
		return actionList;
	}

	void loadProperties(PdfDict parsedPageDict, PdfPage pageAttribs)
		throws IOException, PdfException
	{
		super.loadProperties(parsedPageDict, pageAttribs);
		// Set again after super.loadProperties, so the type stays 1024 whatever the superclass
		// sets.
		annotType = 1024;
		// A fresh list, so a second load does not add to the first.
		actionList = new ArrayList();
		PdfStdDocument doc = (PdfStdDocument) pageAttribs.originDoc;
		PdfObject actionObj = parsedPageDict.getValue(new PdfName("A"));
		if (actionObj == null)
		{
			// A link without an action names its destination directly
			PdfArray destArray = doc.getDestArray(doc.reader.dereference(
					parsedPageDict.getValue(new PdfName("Dest"))));
			if (destArray != null)
				addAction(doc, doc.processDestinationForDestEntry(destArray));
			// Without an A entry, only Dest is used.
			return;
		}
		// An action may chain further actions through its Next entry
		while (actionObj != null)
		{
			PdfObject resolved = doc.reader.dereference(actionObj);
			// A reference that does not resolve to a dictionary ends the chain.
			if (!(resolved instanceof PdfDict))
				break;
			PdfDict actionDict = (PdfDict) resolved;
			PdfObject destObj = actionDict.getValue(new PdfName("D"));
			if (destObj != null)
			{
				PdfArray destArray = doc.getDestArray(doc.reader.dereference(destObj));
				if (destArray != null)
					actionDict.setValue(new PdfName("D"), destArray);
			}
			addAction(doc, actionDict);
			PdfObject next = actionDict.getValue(new PdfName("Next"));
			if (next instanceof PdfArray)
			{
				List nextList = ((PdfArray) next).getList();
				for (int i = 0; i < nextList.size(); i++)
				{
					PdfObject item = doc.reader.dereference((PdfObject) nextList.get(i));
					if (item instanceof PdfDict)
						addAction(doc, (PdfDict) item);
				}
				// The items of a Next array are added, but their own Next entries are not
				// followed.
				break;
			}
			actionObj = next;
		}
	}

	private void addAction(PdfStdDocument doc, PdfDict actionDict)
		throws IOException, PdfException
	{
		PdfAction action = PdfAction.createActionObject(doc, actionDict);
		// Actions that createActionObject does not return are left out.
		if (action != null)
			actionList.add(action);
	}
}
