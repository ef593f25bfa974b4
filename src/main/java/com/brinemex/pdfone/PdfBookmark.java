package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An outline item (bookmark) of a document: a title, its actions and its
 * child bookmarks. The root of a document's outline tree is a bookmark too.
 */
public class PdfBookmark extends PdfNode {

	static final PdfName TITLE_KEY = new PdfName("Title");
	static final PdfName ACTION_KEY = new PdfName("A");
	static final PdfName DEST_KEY = new PdfName("Dest");
	static final PdfName NEXT_KEY = new PdfName("Next");
	static final PdfName PREV_KEY = new PdfName("Prev");

	/**
	 * Never null: the constructors and setTitle store "" in place of null.
	 */
	private String title = "";
	private Color color;
	private int style;
	int pageNo;
	private List actionList = new ArrayList();

	PdfBookmark() {
		super();
	}

	PdfBookmark(String title) {
		super();
		this.title = title == null ? "" : title;
	}

	PdfBookmark(PdfString title) {
		this(title == null ? "" : title.getString());
	}

	PdfBookmark(String title, int pageNo) {
		this(title);
		this.pageNo = pageNo;
	}

	public synchronized String getTitle() {
		return title;
	}

	public synchronized void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public synchronized Color getColor() {
		return color;
	}

	public synchronized void setColor(Color color) {
		this.color = color;
	}

	/**
	 * @return 0 plain, 1 italic, 2 bold, 3 bold italic
	 */
	public synchronized int getStyle() {
		return style;
	}

	public synchronized void setStyle(int style) {
		this.style = style;
	}

	synchronized void addToActionList(PdfDict actionDict) {
		if (actionDict != null)
			actionList.add(actionDict);
	}

	synchronized void addToActionList(PdfAction action) {
		if (action != null)
			actionList.add(action);
	}

	/**
	 * Removes the action objects of the given type (1 go to, 2 remote go to,
	 * 3 URI, 13 named).
	 */
	synchronized void removeAllActions(int actionType) {
		// Walks backwards so that removing index i does not skip the element that shifts into its
		// place.
		for (int i = actionList.size() - 1; i >= 0; i--) {
			Object o = actionList.get(i);
			if (o instanceof PdfAction && ((PdfAction) o).getActionType() == actionType)
				actionList.remove(i);
		}
	}

	/**
	 * @return the actions of this bookmark (PdfAction objects, or PdfDict for
	 *         the kinds kept as dictionaries)
	 */
	public synchronized List getAllActions() {
		// The list is new, so adding to or removing from it leaves this bookmark's actions
		// unchanged.
		return new ArrayList(actionList);
	}

	/**
	 * @return the action objects of this bookmark of the given type
	 */
	public synchronized List getAllActions(int actionType) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < actionList.size(); i++) {
			Object o = actionList.get(i);
			if (o instanceof PdfAction && ((PdfAction) o).getActionType() == actionType)
				list.add(o);
		}
		return list;
	}

	public synchronized PdfBookmark getFirstChild() {
		return (PdfBookmark) getChild(0);
	}

	/**
	 * @return the next sibling, or null for the last one
	 */
	public synchronized PdfBookmark getNext() {
		// A bookmark without a parent, such as the root, has no siblings.
		if (parent == null || parent.childList == null)
			return null;
		int index = parent.childList.indexOf(this);
		if (index < 0 || index + 1 >= parent.childList.size())
			return null;
		return (PdfBookmark) parent.childList.get(index + 1);
	}

	public synchronized PdfBookmark getParentBookmark() {
		return (PdfBookmark) parent;
	}

	/**
	 * Gives this bookmark its object number in the document being written and
	 * renumbers the references of the action dictionaries read from a source
	 * document.
	 */
	void set(PdfStdDocument document) throws IOException, PdfException {
		// The dictionary is new on each call. Its object number comes from the document counter,
		// which is then advanced. prepareDict reads the numbers of the parent, siblings and
		// children, so every bookmark of the tree needs set before any bookmark is written.
		dict = new PdfDict(new java.util.HashMap());
		dict.setObjectNumber(document.objectRun++);
		// Only action dictionaries read from another document carry that document's references.
		if (originDoc != null) {
			for (int i = 0; i < actionList.size(); i++) {
				Object o = actionList.get(i);
				if (o instanceof PdfDict)
					document.updateIndirectRefs(originDoc, (PdfDict) o, true);
			}
		}
	}

	/**
	 * Fills the dictionary of this bookmark: its links in the tree, title,
	 * style, color and actions. The object numbers of the whole tree are set.
	 */
	private void prepareDict(PdfStdDocument document) throws IOException, PdfException {
		Map map = dict.getMap();
		// Cleared first so a rewrite builds from the current state, and no Prev, Next or First
		// entry is left from an earlier write.
		map.clear();
		map.put(TITLE_KEY, new PdfTextString(title));
		if (parent != null)
			map.put(PARENT, new PdfIndirectReference(parent.getDict().getObjectNumber(), 0));
		int n;
		if (parent != null) {
			if ((n = BookmarkTree.previousSiblingNumber(this)) != -1)
				map.put(PREV_KEY, new PdfIndirectReference(n, 0));
			if ((n = BookmarkTree.nextSiblingNumber(this)) != -1)
				map.put(NEXT_KEY, new PdfIndirectReference(n, 0));
		}
		if (childList != null && childList.size() > 0) {
			map.put(BookmarkTree.FIRST_KEY, new PdfIndirectReference(BookmarkTree.firstChildNumber(this), 0));
			map.put(BookmarkTree.LAST_KEY, new PdfIndirectReference(BookmarkTree.lastChildNumber(this), 0));
			map.put(BookmarkTree.COUNT_KEY, new PdfInteger(BookmarkTree.countNodes(this)));
		}
		if (style != 0)
			map.put(BookmarkTree.FLAGS_KEY, new PdfInteger(style));
		// Color channels 0..255 become 0..1, e.g. (255, 128, 0) gives [1.0, 0.50196, 0.0].
		if (color != null)
			map.put(BookmarkTree.COLOR_KEY, new PdfArray(new double[] {color.getRed() / 255.0,
				color.getGreen() / 255.0, color.getBlue() / 255.0}));

		// the actions are chained through their Next entries
		PdfDict first = null, last = null;
		for (int i = 0; i < actionList.size(); i++) {
			PdfDict actionDict = actionDictionary(document, actionList.get(i));
			if (actionDict == null)
				continue;
			// Removes a Next left by an earlier chaining, so the last action cannot point to an
			// old successor.
			actionDict.getMap().remove(NEXT_KEY);
			if (first == null)
				first = actionDict;
			else
				last.getMap().put(NEXT_KEY, actionDict);
			last = actionDict;
		}
		if (first != null)
			map.put(ACTION_KEY, first);
	}

	/**
	 * The dictionary of one action; a destination that names no page yet gets
	 * the reference to the page of this bookmark (or of the go-to action).
	 */
	private PdfDict actionDictionary(PdfStdDocument document, Object action)
			throws IOException, PdfException {
		// Starts from the bookmark's page; a go-to action uses its own page number instead.
		int page = pageNo;
		PdfDict actionDict;
		if (action instanceof PdfAction) {
			PdfAction pdfAction = (PdfAction) action;
			if (pdfAction instanceof PdfGotoAction)
				page = ((PdfGotoAction) pdfAction).getPageNo();
			pdfAction.prepareActionDict();
			actionDict = pdfAction.actionDict;
		} else
			actionDict = (PdfDict) ((PdfDict) action).clone();
		if (actionDict == null)
			return null;
		Map map = actionDict.getMap();
		// The keys are copied so the map can be written while walking them.
		Object[] keys = map.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			Object value = map.get(keys[i]);
			if (!(value instanceof PdfArray))
				continue;
			List list = ((PdfArray) value).getList();
			// An array starting with a name is a destination with no page, e.g. [/Fit]. If the
			// page number is 0 or less, past the page count, or there is no page tree, the whole
			// action is dropped.
			if (list.isEmpty() || !(list.get(0) instanceof PdfName))
				continue;
			// a destination array without its page
			if (page <= 0 || document.pageTree == null || page > document.getPageCount())
				return null;
			PdfPage pdfPage = (PdfPage) document.pageTree.getPage(page);
			List destList = new PdfGotoAction().transformDestArray(list, pdfPage);
			// The page reference goes first, ahead of the destination name and its numbers.
			destList.add(0, new PdfIndirectReference(pdfPage.getDict().getObjectNumber(), 0));
			map.put(keys[i], new PdfArray(destList));
		}
		return actionDict;
	}

	/**
	 * Writes this bookmark's dictionary into an object stream.
	 *
	 * @return the number of bytes written
	 */
	int write(PdfStdDocument document, PdfWriter writer) throws IOException, PdfException {
		// prepareDict must run before writing, since dict is empty until then.
		prepareDict(document);
		return writer.writeDict(dict);
	}

	protected void write(PdfStdDocument document) throws IOException, PdfException {
		prepareDict(document);
		super.write(document);
	}
}
