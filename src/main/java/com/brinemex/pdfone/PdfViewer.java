package com.brinemex.pdfone;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Swing component that shows the pages of a PDF document in a scroll pane.
 * <p>
 * Page layouts: 1 single page, 2 single page continuous, 3 side by side, 4 side by side
 * continuous, 5 custom number of columns (continuous), 6 all pages in one row. The single page
 * and side by side layouts show one row of pages at a time; scrolling moves to the next row.
 * <p>
 * Page views: 1 actual size, 2 fit page, 3 fit width, 4 the zoom set with {@link #setZoom}.
 * <p>
 * Mouse interactivity modes: 0 drag selects an area of a page, 1 drag moves the pages.
 */
public class PdfViewer extends JPanel {

	private static final long serialVersionUID = 1L;

	PdfDocument document;

	protected String internalPassword;

	private boolean ownsDocument;

	/** The page views in page order. */
	Vector pageList = new Vector();

	/** The page layout the pages are laid out in. */
	int viewMode = 2;

	JScrollPane scrollPane;

	private JPanel pagesPanel;

	private ScrollBarRangeModel verticalModel;

	int currentPage = 0;

	/** Drawables of a page, by page number, reused when the page is painted again. */
	Hashtable pageObjectsCache = new Hashtable();

	/**
	 * Set while the viewer is closing or switching documents.
	 */
	volatile boolean renderingCancelled = false;

	/**
	 * Set while a document shown from another thread waits for refresh to run on the event thread.
	 * Refresh clears it.
	 */
	private volatile boolean renderingSuspended = false;

	int mouseInteractivityMode = 0;

	int selectionPageNumber = 0;

	Rectangle selectionRect = new Rectangle();

	private double zoom = 100;

	private int rotationAngle = 0;

	private int dpi = 96;

	private int pageLayout = 2;

	private int pageView = 1;

	private int pageColumnsCustomCount = 1;

	private Insets gapsBetweenPages = new Insets(4, 4, 4, 4);

	private boolean showGapsBetweenPages = true;

	private boolean showPageBordersWhenNoPageGaps = true;

	private boolean showCoverPageDuringSideBySide = false;

	// The layout: rows of pages with their top and bottom edges, and the bounds of each page
	private int[] rowTop = new int[0];
	private int[] rowBottom = new int[0];
	private int[] rowFirstPage = new int[0];
	private int[] pageRow = new int[0];
	private Rectangle[] pageBounds = new Rectangle[0];
	private Dimension layoutSize = new Dimension(0, 0);

	/**
	 * True while the viewer moves the view itself. The viewport listener then leaves the current
	 * page alone.
	 */
	private boolean navigating = false;

	private boolean holdPageChange = false;

	private int heldFromPage = 0;

	private Vector history = new Vector();

	private int historyIndex = -1;

	private PdfViewerChangeHandler viewerChangeHandler;

	private PdfViewerPageHandler viewerPageHandler;

	private PdfRenderErrorHandler renderErrorHandler;

	private ViewerPasswordHandler passwordHandler;

	private ViewerDocumentHandler documentHandler;

	private MouseHandler mouseHandler = new MouseHandler();

	/**
	 * Creates a viewer that shows no document yet.
	 */
	public PdfViewer() {
		super(new BorderLayout());
		passwordHandler = new ViewerPasswordHandler(this);
		documentHandler = new ViewerDocumentHandler(this);

		// Both the preferred size and the layout recompute the rows, since the scroll pane may ask
		// for the size before it lays out the panel.
		pagesPanel = new JPanel(null) {
			private static final long serialVersionUID = 1L;

			public Dimension getPreferredSize() {
				computeLayout();
				return new Dimension(layoutSize);
			}

			public void doLayout() {
				computeLayout();
				placePages();
			}
		};
		pagesPanel.setBackground(Color.gray);

		scrollPane = new JScrollPane(pagesPanel);
		JScrollBar vsb = scrollPane.getVerticalScrollBar();
		verticalModel = new ScrollBarRangeModel(this, vsb, 0, 0, 0, 0);
		vsb.setModel(verticalModel);
		vsb.setUnitIncrement(16);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(16);

		scrollPane.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// In layouts 1 and 3 the current page is not taken from the view position here.
				if (!navigating && viewMode != 1 && viewMode != 3)
					updateCurrentlyShowingPageNumber();
			}
		});
		// A resize can change the fit zoom and the row heights, so the current page is scrolled
		// back into view.
		scrollPane.getViewport().addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				relayout(true);
			}
		});
		add(scrollPane, BorderLayout.CENTER);
	}

	/* Loading and closing */

	/**
	 * Loads and shows the PDF document of the given file.
	 */
	public synchronized void loadDocument(String inFilePath) throws IOException,
			PdfException {
		loadDocument(inFilePath, null);
	}

	/**
	 * Loads and shows the PDF document of the given file, opening it with the given password.
	 */
	public synchronized void loadDocument(String inFilePath, String inPassword)
			throws IOException, PdfException {
		PdfDocument doc = newDocument(inPassword);
		doc.load(inFilePath);
		showDocument(doc, true);
	}

	/**
	 * Loads and shows the PDF document of the given file.
	 */
	public synchronized void loadDocument(File inFile) throws IOException,
			PdfException {
		loadDocument(inFile, null);
	}

	/**
	 * Loads and shows the PDF document of the given file, opening it with the given password.
	 */
	public synchronized void loadDocument(File inFile, String inPassword)
			throws IOException, PdfException {
		PdfDocument doc = newDocument(inPassword);
		doc.load(inFile);
		showDocument(doc, true);
	}

	/**
	 * Loads and shows the PDF document held in the given bytes.
	 */
	public synchronized void loadDocument(byte[] inByteArray) throws IOException,
			PdfException {
		loadDocument(inByteArray, null);
	}

	/**
	 * Loads and shows the PDF document held in the given bytes, opening it with the given
	 * password.
	 */
	public synchronized void loadDocument(byte[] inByteArray, String inPassword)
			throws IOException, PdfException {
		PdfDocument doc = newDocument(inPassword);
		doc.load(inByteArray);
		showDocument(doc, true);
	}

	/**
	 * Loads and shows the PDF document read from the given stream.
	 */
	public synchronized void loadDocument(InputStream inStream) throws IOException,
			PdfException {
		loadDocument(inStream, null);
	}

	/**
	 * Loads and shows the PDF document read from the given stream, opening it with the given
	 * password.
	 */
	public synchronized void loadDocument(InputStream inStream, String inPassword)
			throws IOException, PdfException {
		PdfDocument doc = newDocument(inPassword);
		doc.load(inStream);
		showDocument(doc, true);
	}

	private PdfDocument newDocument(String password) throws IOException, PdfException {
		// The shown document is closed before the new one loads, so a load that fails leaves no
		// document shown.
		closeDocument();
		this.internalPassword = password == null ? "" : password;
		PdfDocument doc = new PdfDocument();
		doc.setOnPasswordHandler(this.passwordHandler);
		return doc;
	}

	/**
	 * Shows the given document. The viewer does not close it; the document stays the caller's.
	 * When the document is loaded again later, the viewer shows it anew.
	 */
	public synchronized void setDocument(PdfDocument document) throws IOException,
			PdfException {
		// The same document is not shown anew. Call refresh to rebuild its pages.
		if (document == this.document)
			return;
		closeDocument();
		if (document != null)
			showDocument(document, false);
	}

	private void showDocument(PdfDocument doc, boolean owns) {
		this.ownsDocument = owns;
		this.document = doc;
		this.renderingCancelled = false;
		this.currentPage = 0;
		// A later load of the same document rebuilds the pages through the change handler
		doc.addPdfDocumentChangeHandler(this.documentHandler);
		if (SwingUtilities.isEventDispatchThread())
			refresh();
		else {
			// Nothing is painted until the pages of the new document are in place
			renderingSuspended = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	}

	/**
	 * Returns the document shown, or null.
	 */
	public PdfDocument getDocument() {
		return this.document;
	}

	/**
	 * Stops showing the document. A document the viewer loaded itself is closed.
	 */
	public synchronized void closeDocument() throws IOException, PdfException {
		PdfDocument doc = this.document;
		if (doc == null)
			return;
		// The field is cleared first, so a close that comes back here through the
		// document's change handler finds nothing to do
		this.document = null;
		this.renderingCancelled = true;
		doc.removePdfDocumentChangeHandler(this.documentHandler);
		this.pageObjectsCache.clear();
		this.history.clear();
		this.historyIndex = -1;
		this.currentPage = 0;
		this.selectionPageNumber = 0;
		if (SwingUtilities.isEventDispatchThread())
			refresh();
		else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refresh();
				}
			});
		// Render resources are released before the close. Only a document the viewer loaded itself
		// is closed.
		doc.disposeRenderResources();
		if (this.ownsDocument)
			doc.close();
		this.ownsDocument = false;
		this.internalPassword = null;
	}

	/**
	 * Builds the pages of the document shown again and lays them out.
	 */
	public void refresh() {
		// A call from another thread is posted to the event thread and returns at once.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refresh();
				}
			});
			return;
		}
		pagesPanel.removeAll();
		pageList.clear();
		pageObjectsCache.clear();
		PdfDocument doc = this.document;
		int pageCount = 0;
		if (doc != null && doc.isLoaded()) {
			pageCount = doc.getPageCount();
			for (int i = 1; i <= pageCount; i++) {
				// A page that fails to build is reported and left out, so the page numbers in
				// pageList can skip.
				try {
					PageView pageView = new PageView(i, this);
					pageView.addMouseListener(mouseHandler);
					pageView.addMouseMotionListener(mouseHandler);
					pageList.add(pageView);
					pagesPanel.add(pageView);
				}
				catch (Exception e) {
					sendErrorToRenderErrorHandler(e);
				}
			}
		}
		// A current page still in range is kept. Otherwise the first page becomes current, or 0
		// with no pages.
		if (pageList.isEmpty())
			currentPage = 0;
		else if (currentPage < 1 || currentPage > pageCount)
			currentPage = 1;
		renderingSuspended = false;
		viewMode = pageLayout;
		relayout(false);
		if (currentPage > 0)
			scrollToPage(currentPage, -1, 0);
		else
			repaint();
		if (currentPage > 0)
			fireChange(1);
	}

	/* Layout */

	private int getPageCount() {
		// The last page view's number is used, not the list size, because a page that failed to
		// build leaves a gap.
		if (pageList.isEmpty())
			return 0;
		return ((PageView) pageList.lastElement()).pageNumber;
	}

	private int getColumnCount(int pageCount) {
		switch (viewMode) {
		case 3:
		case 4:
			return 2;
		case 5:
			return Math.max(1, pageColumnsCustomCount);
		case 6:
			// Layout 6 gives each page its own column. With no pages there is one column.
			return Math.max(1, pageCount);
		default:
			return 1;
		}
	}

	/**
	 * With 2 columns and the cover page the offset is 1. Page 1 takes the right slot of row 0, and
	 * pages 2 and 3 fill row 1.
	 */
	private int getSlotOffset(int columns) {
		// The cover page stands alone in the right column of the first row
		if (showCoverPageDuringSideBySide && columns > 1
				&& (viewMode == 3 || viewMode == 4))
			return columns - 1;
		return 0;
	}

	private Insets getGaps() {
		if (showGapsBetweenPages)
			return gapsBetweenPages;
		return new Insets(0, 0, 0, 0);
	}

	/** Page width and height in points, as the viewer's rotation shows them. */
	private double[] getPointSize(PageView pageView) {
		double w = pageView.getActualPageWidth();
		double h = pageView.getActualPageHeight();
		if (rotationAngle == 90 || rotationAngle == 270)
			return new double[] { h, w };
		return new double[] { w, h };
	}

	/**
	 * Only the fit views 2 and 3 compute a zoom. View 1 resets it to 100, and view 4 keeps it.
	 */
	private void applyPageView() {
		if (pageView == 1) {
			zoom = 100;
			return;
		}
		if (pageView != 2 && pageView != 3)
			return;
		Dimension extent = scrollPane.getViewport().getExtentSize();
		if (extent.width <= 0 || extent.height <= 0 || pageList.isEmpty())
			return;
		int columns = getColumnCount(getPageCount());
		Insets gaps = getGaps();
		double maxWidth = 0, maxHeight = 0;
		for (int i = 0; i < pageList.size(); i++) {
			double[] size = getPointSize((PageView) pageList.get(i));
			maxWidth = Math.max(maxWidth, size[0]);
			maxHeight = Math.max(maxHeight, size[1]);
		}
		if (maxWidth <= 0 || maxHeight <= 0)
			return;
		// At 96 dpi a 612 point page is 816 pixels. A view 801 wide with gaps of 4 and 4 fits (801
		// - 1 - 8) / 816 * 100 = 97.06, floored to 97.05.
		double scale = dpi / 72.0;
		// One pixel is kept spare, as the page views round their sizes up
		double fitWidth = (extent.width - 1 - columns * (gaps.left + gaps.right))
				/ (columns * maxWidth * scale) * 100;
		double fitZoom = fitWidth;
		if (pageView == 2) {
			double fitHeight = (extent.height - 1 - gaps.top - gaps.bottom)
					/ (maxHeight * scale) * 100;
			fitZoom = Math.min(fitWidth, fitHeight);
		}
		if (fitZoom > 0)
			zoom = Math.floor(fitZoom * 100) / 100;
	}

	private void computeLayout() {
		applyPageView();
		int pageCount = getPageCount();
		int columns = getColumnCount(pageCount);
		int offset = getSlotOffset(columns);
		// 5 pages in 2 columns with offset 1 give (5 + 1 + 1) / 2 = 3 rows.
		int rows = pageCount == 0 ? 0 : (pageCount + offset + columns - 1) / columns;
		Insets gaps = getGaps();
		Dimension extent = scrollPane.getViewport().getExtentSize();
		boolean oneRowAtATime = (viewMode == 1 || viewMode == 3);
		// A block scroll moves by one view
		if (extent.height > 0)
			scrollPane.getVerticalScrollBar().setBlockIncrement(Math.max(16, extent.height));
		if (extent.width > 0)
			scrollPane.getHorizontalScrollBar().setBlockIncrement(Math.max(16, extent.width));

		Dimension[] sizes = new Dimension[pageCount];
		int[] rowHeight = new int[rows];
		int cellWidth = 0;
		for (int i = 0; i < pageList.size(); i++) {
			PageView pageView = (PageView) pageList.get(i);
			Dimension size = pageView.getPreferredSize();
			// Sizes are indexed by page number. A missing page leaves null, which is skipped
			// below.
			sizes[pageView.pageNumber - 1] = size;
			int row = (pageView.pageNumber - 1 + offset) / columns;
			rowHeight[row] = Math.max(rowHeight[row], size.height);
			cellWidth = Math.max(cellWidth, size.width);
		}
		int cellOuterWidth = cellWidth + gaps.left + gaps.right;
		int totalWidth = columns * cellOuterWidth;
		// A layout narrower than the view is centred. A wider one starts at 0.
		int originX = Math.max(0, (extent.width - totalWidth) / 2);

		rowTop = new int[rows];
		rowBottom = new int[rows];
		rowFirstPage = new int[rows];
		int y = 0;
		for (int r = 0; r < rows; r++) {
			int outer = gaps.top + rowHeight[r] + gaps.bottom;
			// A row shown on its own fills the view, so the next row never shows beneath it
			if (oneRowAtATime)
				outer = Math.max(outer, extent.height);
			rowTop[r] = y;
			rowBottom[r] = y + outer;
			// Row 0 starts at page 1 even when the cover offset leaves its left slot empty. With 2
			// columns and offset 1, row 1 starts at 2*1 - 1 + 1 = 2.
			rowFirstPage[r] = Math.max(1, r * columns - offset + 1);
			y += outer;
		}

		pageRow = new int[pageCount];
		pageBounds = new Rectangle[pageCount];
		for (int p = 1; p <= pageCount; p++) {
			int slot = p - 1 + offset;
			int row = slot / columns;
			int col = slot % columns;
			pageRow[p - 1] = row;
			Dimension size = sizes[p - 1];
			if (size == null)
				continue;
			int x = originX + col * cellOuterWidth + gaps.left;
			// Side by side pages meet in the middle; single pages are centred in their column
			if (columns == 2 && (viewMode == 3 || viewMode == 4))
				x += col == 0 ? cellWidth - size.width : 0;
			else
				x += (cellWidth - size.width) / 2;
			pageBounds[p - 1] = new Rectangle(x, rowTop[row] + gaps.top, size.width,
					size.height);
		}
		// The width covers all columns even when the last row is short.
		layoutSize = new Dimension(totalWidth, y);
	}

	private void placePages() {
		for (int i = 0; i < pageList.size(); i++) {
			PageView pageView = (PageView) pageList.get(i);
			Rectangle bounds = pageView.pageNumber <= pageBounds.length
					? pageBounds[pageView.pageNumber - 1] : null;
			if (bounds != null)
				pageView.setBounds(bounds);
		}
	}

	private void relayout(boolean keepPage) {
		int page = currentPage;
		// The earlier value is restored rather than false, so a nested call does not end an outer
		// call's flag.
		boolean wasNavigating = navigating;
		// The view moves while the pages are laid out anew; that is no scroll of the user's
		navigating = true;
		verticalModel.setCanDoValueChange(false);
		try {
			pagesPanel.revalidate();
			scrollPane.validate();
		}
		finally {
			verticalModel.setCanDoValueChange(true);
			navigating = wasNavigating;
		}
		pagesPanel.repaint();
		// The new layout can change the zoom and the row positions, so the page is found again.
		if (keepPage && page > 0)
			scrollToPage(page, -1, 0);
	}

	/**
	 * Scrolls the view to the given page, moved by dx and dy pixels from the top left corner of
	 * its row. A negative dx keeps the horizontal position.
	 */
	private void scrollToPage(int page, int dx, int dy) {
		if (page < 1 || page > pageBounds.length || pageBounds[page - 1] == null)
			return;
		scrollPane.validate();
		JViewport viewport = scrollPane.getViewport();
		Dimension extent = viewport.getExtentSize();
		Dimension viewSize = viewport.getViewSize();
		Point position = viewport.getViewPosition();
		Rectangle bounds = pageBounds[page - 1];
		int x = position.x;
		// The view goes to the top of the page's row, not of the page.
		int y = rowTop[pageRow[page - 1]];
		// In layout 6 the view moves to the page's column, including its left gap, whatever dx is.
		if (viewMode == 6)
			x = bounds.x - getGaps().left;
		if (dx >= 0)
			x = bounds.x + dx;
		// Only a dy above 0 counts, and 0 keeps the row's top. Callers pass at least 1 for a point
		// so that its y is measured from the page's top.
		if (dy > 0)
			y = bounds.y + dy;
		// When the pages are smaller than the view the upper bound goes negative, and the position
		// becomes 0.
		x = Math.max(0, Math.min(x, viewSize.width - extent.width));
		y = Math.max(0, Math.min(y, viewSize.height - extent.height));
		setViewPosition(new Point(x, y));
	}

	private void setViewPosition(Point position) {
		boolean wasNavigating = navigating;
		navigating = true;
		verticalModel.setCanDoValueChange(false);
		try {
			scrollPane.getViewport().setViewPosition(position);
		}
		finally {
			verticalModel.setCanDoValueChange(true);
			navigating = wasNavigating;
		}
		pagesPanel.repaint();
	}

	/**
	 * Callers set currentPage themselves. The flag keeps the viewport listener from setting it as
	 * well.
	 */
	private void setScrollValue(int value) {
		boolean wasNavigating = navigating;
		navigating = true;
		try {
			scrollPane.getVerticalScrollBar().setValue(value);
		}
		finally {
			navigating = wasNavigating;
		}
	}

	/* Scrolling in the layouts that show one row at a time */

	/**
	 * Returns the page shown at the given vertical scroll value: the first page of the row
	 * there.
	 */
	int getCurrentlyShowingPageNumber(int value) {
		if (rowTop.length == 0)
			return 0;
		for (int r = 0; r < rowTop.length; r++) {
			if (value < rowBottom[r])
				return rowFirstPage[r];
		}
		// A value past the last row gives the last row's first page.
		return rowFirstPage[rowTop.length - 1];
	}

	/**
	 * Makes the page the view shows the current page. A page of the same row as the current
	 * page leaves it as it is.
	 */
	void updateCurrentlyShowingPageNumber() {
		if (pageList.isEmpty() || pageRow.length == 0)
			return;
		Point position = scrollPane.getViewport().getViewPosition();
		int page;
		if (viewMode == 6) {
			// Defaults to the last page when the view lies past every page.
			page = pageRow.length;
			for (int p = 1; p <= pageBounds.length; p++) {
				if (pageBounds[p - 1] != null
						&& position.x < pageBounds[p - 1].x + pageBounds[p - 1].width) {
					page = p;
					break;
				}
			}
		}
		else {
			page = getCurrentlyShowingPageNumber(position.y);
			// A page in the same row keeps the current page, so a right-hand page chosen in a side
			// by side row is not replaced by the row's first page.
			if (currentPage >= 1 && currentPage <= pageRow.length
					&& pageRow[currentPage - 1] == pageRow[page - 1])
				return;
		}
		if (page != currentPage) {
			currentPage = page;
			if (!holdPageChange)
				fireChange(1);
		}
	}

	/**
	 * Answers a small scroll: past the bottom of the row shown the next row is shown from its
	 * top, above its top the row before is shown down to its bottom.
	 */
	void adjustValForSingleLayout(int value) {
		adjustValForRow(value);
	}

	/**
	 * Answers a large scroll: the row of the given page is shown from its top.
	 */
	void adjustValForSingleLayout(int value, int pageNum) {
		adjustValForRow(value, pageNum);
	}

	/**
	 * Answers a small scroll in the side by side layout, as
	 * {@link #adjustValForSingleLayout(int)} does.
	 */
	void adjustValForSBSNonConLayout(int value) {
		adjustValForRow(value);
	}

	/**
	 * Answers a large scroll in the side by side layout, as
	 * {@link #adjustValForSingleLayout(int, int)} does.
	 */
	void adjustValForSBSNonConLayout(int value, int pageNum) {
		adjustValForRow(value, pageNum);
	}

	/**
	 * Example: a row from 0 to 1100 in a view 800 high. A value of 400 goes past 1100, so the next
	 * row shows from 1100. A value of 1050 in that next row goes back to the first row at 1100 -
	 * 800 = 300.
	 */
	private void adjustValForRow(int value) {
		if (currentPage < 1 || currentPage > pageRow.length)
			return;
		int row = pageRow[currentPage - 1];
		int extent = scrollPane.getViewport().getExtentSize().height;
		int newValue;
		int newRow = row;
		if (value < rowTop[row]) {
			if (row > 0) {
				newRow = row - 1;
				// The bottom of the row before is shown, but never above its top when that row is
				// shorter than the view.
				newValue = Math.max(rowTop[newRow], rowBottom[newRow] - extent);
			}
			else
				newValue = rowTop[row];
		}
		else if (value + extent > rowBottom[row]) {
			if (row < rowTop.length - 1) {
				newRow = row + 1;
				newValue = rowTop[newRow];
			}
			else
				newValue = Math.max(rowTop[row], rowBottom[row] - extent);
		}
		else
			return;
		setScrollValue(newValue);
		if (newRow != row) {
			currentPage = rowFirstPage[newRow];
			fireChange(1);
		}
	}

	private void adjustValForRow(int value, int pageNum) {
		if (pageNum < 1)
			pageNum = 1;
		if (pageNum > pageRow.length)
			pageNum = pageRow.length;
		// With no pages, pageRow is empty and pageNum ends at 0.
		if (pageNum < 1)
			return;
		int row = pageRow[pageNum - 1];
		setScrollValue(rowTop[row]);
		if (rowFirstPage[row] != currentPage) {
			currentPage = rowFirstPage[row];
			fireChange(1);
		}
	}

	/**
	 * While held, page changes made by scrolling are not reported; on release one report is made
	 * if the page changed meanwhile.
	 */
	void holdPageChangeEvents(boolean hold) {
		if (hold) {
			// With nested holds only the first records the page, and a single release ends the
			// hold.
			if (!holdPageChange) {
				holdPageChange = true;
				heldFromPage = currentPage;
			}
		}
		else if (holdPageChange) {
			holdPageChange = false;
			if (currentPage != heldFromPage)
				fireChange(1);
		}
	}

	/* Navigation */

	/**
	 * Returns the current page, from 1; 0 when no document is shown.
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Shows the given page from its top.
	 */
	public void setCurrentPage(int page) {
		goToPage(page, -1, 0);
	}

	/**
	 * Shows the given page fitted as the destination type says: 0 and 1 fit the width with the
	 * destination's y at the top, 2 and 3 fit the height with the destination's x at the left,
	 * 4 and 5 fit the page.
	 */
	public void setCurrentPage(int page, int destinationType, Point destination) {
		if (pageList.isEmpty())
			return;
		switch (destinationType) {
		case 0:
		case 1:
			// The fit view is set before toPixels runs, because it changes the zoom the
			// destination is converted with.
			setPageViewInternal(3);
			goToPage(page, -1, destination == null ? 0 : toPixels(destination.y));
			break;
		case 2:
		case 3:
			setPageViewInternal(2);
			goToPage(page, destination == null ? -1 : toPixels(destination.x), 0);
			break;
		default:
			setCurrentPage(page, destinationType);
			break;
		}
	}

	/**
	 * Shows the given page fitted in the view (destination types 4 and 5).
	 */
	public void setCurrentPage(int page, int destinationType) {
		if (pageList.isEmpty())
			return;
		setPageViewInternal(2);
		goToPage(page, -1, 0);
	}

	/**
	 * Shows the given area of the given page, zoomed to fill the view. The area is in points
	 * from the top left corner of the page.
	 */
	public void setCurrentPage(int page, Rectangle2D area) {
		if (pageList.isEmpty())
			return;
		if (area == null || area.getWidth() <= 0 || area.getHeight() <= 0) {
			setCurrentPage(page);
			return;
		}
		Dimension extent = scrollPane.getViewport().getExtentSize();
		double scale = dpi / 72.0;
		// Example: a 300 by 200 point area at 96 dpi is 400 by 267 pixels. In an 800 by 600 view,
		// min(2, 2.25) gives 200 percent. An empty view gives 0 and keeps the zoom.
		double fit = Math.min(extent.width / (area.getWidth() * scale),
				extent.height / (area.getHeight() * scale)) * 100;
		if (fit > 0)
			setZoomInternal(fit);
		// The zoom is set first, so the area converts at the new zoom.
		goToPage(page, toPixels(area.getX()), Math.max(1, toPixels(area.getY())));
	}

	/**
	 * Shows the given page at the given zoom (in percent), with the given point (in points from
	 * the top left corner of the page) at the top left of the view.
	 */
	public void setCurrentPage(int page, Point location, double zoom) {
		if (pageList.isEmpty())
			return;
		if (zoom > 0 && zoom != this.zoom)
			setZoomInternal(zoom);
		if (location == null)
			goToPage(page, -1, 0);
		else
			goToPage(page, toPixels(location.x), Math.max(1, toPixels(location.y)));
	}

	private int toPixels(double points) {
		// 72 points at zoom 150 and 96 dpi give 72 * 1.5 * 96 / 72 = 144 pixels.
		return (int) Math.round(points * zoom / 100.0 * dpi / 72.0);
	}

	private void goToPage(int page, int dx, int dy) {
		if (pageList.isEmpty())
			return;
		int pageCount = getPageCount();
		if (page < 1)
			page = 1;
		// Page numbers out of range go to the first or last page.
		if (page > pageCount)
			page = pageCount;
		int oldPage = currentPage;
		currentPage = page;
		scrollToPage(page, dx, dy);
		if (oldPage != page)
			fireChange(1);
	}

	private int getRowStep(int direction) {
		if (currentPage < 1 || currentPage > pageRow.length)
			return 0;
		// In layout 6 each column is one page, so a step is one page.
		if (viewMode == 6)
			return currentPage + direction;
		int row = pageRow[currentPage - 1] + direction;
		// Past the first or last row the current page stays.
		if (row < 0 || row >= rowFirstPage.length)
			return currentPage;
		return rowFirstPage[row];
	}

	/**
	 * Shows the next page (the next row of pages in layouts with more than one column).
	 */
	public void nextPage() {
		if (currentPage < getPageCount())
			setCurrentPage(getRowStep(1));
	}

	/**
	 * Shows the previous page (the row of pages before in layouts with more than one column).
	 */
	public void previousPage() {
		if (currentPage > 1)
			setCurrentPage(getRowStep(-1));
	}

	/**
	 * Shows the first page.
	 */
	public void firstPage() {
		setCurrentPage(1);
	}

	/**
	 * Shows the last page.
	 */
	public void lastPage() {
		setCurrentPage(getPageCount());
	}

	/* History of the views */

	/**
	 * Records the view shown in the history, dropping the views after the one last gone back
	 * to. A view recorded before a move ({@code afterMove} false) replaces the view last
	 * recorded when it is on the same page, as the user only scrolled since.
	 */
	void addCurrentViewToHistoryManager(boolean afterMove) {
		if (pageList.isEmpty() || currentPage < 1)
			return;
		RenderState state = new RenderState(currentPage,
				scrollPane.getViewport().getViewPosition(), zoom);
		// Views after the one gone back to are dropped before the new view is recorded.
		while (history.size() > historyIndex + 1)
			history.remove(history.size() - 1);
		if (historyIndex >= 0) {
			RenderState last = (RenderState) history.get(historyIndex);
			// A view equal to the last one is not added again.
			if (last.equals(state))
				return;
			if (!afterMove && last.getPageNum() == state.getPageNum()) {
				history.set(historyIndex, state);
				return;
			}
		}
		history.add(state);
		historyIndex = history.size() - 1;
	}

	/**
	 * Goes back to the view shown before the last move by a link.
	 */
	public void previousView() {
		if (historyIndex > 0) {
			historyIndex--;
			showState((RenderState) history.get(historyIndex));
		}
	}

	/**
	 * Goes forward again to the view left by {@link #previousView}.
	 */
	public void nextView() {
		if (historyIndex >= 0 && historyIndex < history.size() - 1) {
			historyIndex++;
			showState((RenderState) history.get(historyIndex));
		}
	}

	private void showState(RenderState state) {
		if (state.zoomVal != zoom)
			setZoomInternal(state.zoomVal);
		int oldPage = currentPage;
		// The page is clamped to the pages shown now.
		currentPage = Math.min(Math.max(1, state.getPageNum()), getPageCount());
		// Validate first, so the view size matches the zoom just set and the position is not
		// clamped to the old size.
		scrollPane.validate();
		setViewPosition(state.getLocation());
		if (oldPage != currentPage)
			fireChange(1);
	}

	/* Zoom, rotation and display settings */

	/**
	 * Returns the zoom in percent.
	 */
	public double getZoom() {
		return zoom;
	}

	/**
	 * Sets the zoom in percent (1 to 6400); the page view becomes 4.
	 */
	public void setZoom(double zoom) {
		if (zoom <= 0)
			return;
		setZoomInternal(zoom);
	}

	private void setZoomInternal(double zoom) {
		zoom = Math.min(6400, Math.max(1, zoom));
		// Even an unchanged zoom switches the view to 4. The view change is reported before the
		// zoom change.
		boolean viewChanged = pageView != 4;
		pageView = 4;
		if (zoom == this.zoom && !viewChanged)
			return;
		this.zoom = zoom;
		relayout(false);
		if (currentPage > 0)
			scrollToPage(currentPage, -1, 0);
		if (viewChanged)
			fireChange(3);
		fireChange(2);
	}

	/**
	 * Returns the screen resolution the pages are shown for.
	 */
	public int getDpi() {
		return dpi;
	}

	/**
	 * Sets the screen resolution the pages are shown for; 72 shows one point as one pixel.
	 */
	public void setDpi(int dpi) {
		if (dpi <= 0 || dpi == this.dpi)
			return;
		this.dpi = dpi;
		relayout(true);
	}

	/**
	 * Returns the rotation of the pages shown: 0, 90, 180 or 270 degrees clockwise.
	 */
	public int getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * Rotates the pages shown by the given angle, a multiple of 90 degrees clockwise.
	 */
	public void setRotationAngle(int rotationAngle) {
		// -90 becomes 270 and 450 becomes 90. Angles that are not a multiple of 90 are ignored.
		int angle = ((rotationAngle % 360) + 360) % 360;
		if (angle % 90 != 0 || angle == this.rotationAngle)
			return;
		this.rotationAngle = angle;
		relayout(true);
		if (currentPage > 0)
			scrollToPage(currentPage, -1, 0);
		fireChange(0);
	}

	/**
	 * Returns the page view: 1 actual size, 2 fit page, 3 fit width, 4 the zoom set.
	 */
	public int getPageView() {
		return pageView;
	}

	/**
	 * Sets the page view: 1 actual size, 2 fit page, 3 fit width; other values keep the zoom
	 * set (4).
	 */
	public void setPageView(int pageView) {
		if (pageView < 1 || pageView > 3)
			pageView = 4;
		setPageViewInternal(pageView);
	}

	private void setPageViewInternal(int pageView) {
		if (this.pageView == pageView)
			return;
		double oldZoom = zoom;
		this.pageView = pageView;
		// The new layout recomputes the zoom for the fit views, so a zoom change is reported only
		// when it moved.
		relayout(false);
		if (currentPage > 0)
			scrollToPage(currentPage, -1, 0);
		fireChange(3);
		if (oldZoom != zoom)
			fireChange(2);
	}

	/**
	 * Returns the page layout: 1 single page, 2 single page continuous, 3 side by side, 4 side
	 * by side continuous, 5 custom columns, 6 one row.
	 */
	public int getPageLayout() {
		return pageLayout;
	}

	/**
	 * Sets the page layout (1 to 6, see {@link #getPageLayout}); other values are ignored.
	 */
	public void setPageLayout(int pageLayout) {
		if (pageLayout < 1 || pageLayout > 6 || pageLayout == this.pageLayout)
			return;
		this.pageLayout = pageLayout;
		this.viewMode = pageLayout;
		int page = currentPage;
		relayout(false);
		if (page > 0)
			scrollToPage(page, -1, 0);
		fireChange(0);
	}

	/**
	 * Returns the number of columns of page layout 5.
	 */
	public int getPageColumnsCustomCount() {
		return pageColumnsCustomCount;
	}

	/**
	 * Sets the number of columns of page layout 5.
	 */
	public void setPageColumnsCustomCount(int pageColumnsCustomCount) {
		if (pageColumnsCustomCount < 1)
			return;
		this.pageColumnsCustomCount = pageColumnsCustomCount;
		relayout(true);
		fireChange(0);
	}

	/**
	 * Returns the gaps kept around each page.
	 */
	public Insets getGapsBetweenPages() {
		// A copy, so a caller's change cannot alter the layout without a relayout.
		return (Insets) gapsBetweenPages.clone();
	}

	/**
	 * Sets the gaps kept around each page, in pixels.
	 */
	public void setGapsBetweenPages(Insets gapsBetweenPages) {
		if (gapsBetweenPages == null)
			return;
		this.gapsBetweenPages = (Insets) gapsBetweenPages.clone();
		relayout(true);
	}

	public boolean isShowGapsBetweenPages() {
		return showGapsBetweenPages;
	}

	public void setShowGapsBetweenPages(boolean showGapsBetweenPages) {
		this.showGapsBetweenPages = showGapsBetweenPages;
		relayout(true);
		fireChange(0);
	}

	public boolean isShowPageBordersWhenNoPageGaps() {
		return showPageBordersWhenNoPageGaps;
	}

	public void setShowPageBordersWhenNoPageGaps(
			boolean showPageBordersWhenNoPageGaps) {
		this.showPageBordersWhenNoPageGaps = showPageBordersWhenNoPageGaps;
		pagesPanel.repaint();
		fireChange(0);
	}

	public boolean isShowCoverPageDuringSideBySide() {
		return showCoverPageDuringSideBySide;
	}

	public void setShowCoverPageDuringSideBySide(
			boolean showCoverPageDuringSideBySide) {
		this.showCoverPageDuringSideBySide = showCoverPageDuringSideBySide;
		relayout(true);
		fireChange(0);
	}

	/**
	 * Takes the resolution, layout, page view, columns and gaps of the given settings.
	 */
	public void setPageDisplaySettings(PdfViewerPageDisplaySettings settings) {
		if (settings == null)
			return;
		// Values are taken as given, except that the column count is raised to at least 1.
		this.dpi = settings.getDpi();
		this.pageLayout = settings.getPageLayout();
		this.viewMode = this.pageLayout;
		this.pageView = settings.getPageView();
		this.pageColumnsCustomCount = Math.max(1, settings.getPageColumnsCustomCount());
		if (settings.getGapsBetweenPages() != null)
			this.gapsBetweenPages = (Insets) settings.getGapsBetweenPages().clone();
		this.showGapsBetweenPages = settings.isShowGapsBetweenPages();
		this.showPageBordersWhenNoPageGaps = settings.isShowPageBordersWhenNoPageGaps();
		this.showCoverPageDuringSideBySide = settings.isShowCoverPageDuringSideBySide();
		int page = currentPage;
		relayout(false);
		if (page > 0)
			scrollToPage(page, -1, 0);
		fireChange(3);
		fireChange(2);
	}

	/**
	 * Returns the mouse interactivity mode: 0 drag selects an area, 1 drag moves the pages.
	 */
	public int getMouseInteractivityMode() {
		return mouseInteractivityMode;
	}

	public void setMouseInteractivityMode(int mouseInteractivityMode) {
		if (mouseInteractivityMode != 0 && mouseInteractivityMode != 1)
			return;
		this.mouseInteractivityMode = mouseInteractivityMode;
		clearSelection();
	}

	/**
	 * Returns the area selected with the mouse, in pixels of its page view, or null.
	 */
	public Rectangle getSelectionRect() {
		if (selectionPageNumber == 0)
			return null;
		// A copy, so a caller cannot change the selection.
		return new Rectangle(selectionRect);
	}

	/**
	 * Returns the page of the area selected with the mouse, or 0.
	 */
	public int getSelectionPageNumber() {
		return selectionPageNumber;
	}

	private void clearSelection() {
		if (selectionPageNumber != 0) {
			selectionPageNumber = 0;
			selectionRect = new Rectangle();
			pagesPanel.repaint();
		}
	}

	boolean isRenderingSuspended() {
		return renderingSuspended;
	}

	/* Handlers */

	public PdfViewerChangeHandler getViewerChangeHandler() {
		return viewerChangeHandler;
	}

	public void setViewerChangeHandler(PdfViewerChangeHandler handler) {
		this.viewerChangeHandler = handler;
	}

	public PdfViewerPageHandler getViewerPageHandler() {
		return viewerPageHandler;
	}

	public void setViewerPageHandler(PdfViewerPageHandler handler) {
		this.viewerPageHandler = handler;
		pagesPanel.repaint();
	}

	public PdfRenderErrorHandler getRenderErrorHandler() {
		return renderErrorHandler;
	}

	public void setRenderErrorHandler(PdfRenderErrorHandler handler) {
		this.renderErrorHandler = handler;
	}

	protected void sendErrorToRenderErrorHandler(Throwable error) {
		PdfRenderErrorHandler handler = this.renderErrorHandler;
		if (handler != null)
			handler.onRenderError(this, error);
		else
			error.printStackTrace();
	}

	/**
	 * Reports a change: 0 any setting, 1 the page, 2 the zoom, 3 the page view. Every report
	 * ends with onChange.
	 */
	private void fireChange(int what) {
		// The handler is read once, so a change to it during the report does not split the report.
		PdfViewerChangeHandler handler = this.viewerChangeHandler;
		if (handler == null)
			return;
		switch (what) {
		case 1:
			handler.onPageChange(this, currentPage);
			break;
		case 2:
			handler.onZoomChange(this, zoom);
			break;
		case 3:
			handler.onPageViewChange(this, pageView);
			break;
		default:
			break;
		}
		handler.onChange(this, currentPage, zoom, rotationAngle, pageView,
				pageLayout, pageColumnsCustomCount, showGapsBetweenPages,
				showCoverPageDuringSideBySide, showPageBordersWhenNoPageGaps);
	}

	/* Mouse: selecting an area of a page, or moving the pages */

	private class MouseHandler extends MouseInputAdapter {

		private Point anchor;

		private Point panStart;

		private Point panViewStart;

		public void mousePressed(MouseEvent e) {
			if (!(e.getComponent() instanceof PageView))
				return;
			PageView pageView = (PageView) e.getComponent();
			pageView.requestFocusInWindow();
			if (mouseInteractivityMode == 0) {
				clearSelection();
				anchor = e.getPoint();
				selectionPageNumber = pageView.pageNumber;
				selectionRect = new Rectangle(anchor.x, anchor.y, 0, 0);
			}
			else {
				// Screen coordinates are used because moving the view moves the page view under
				// the pointer, and its own coordinates with it.
				panStart = e.getLocationOnScreen();
				panViewStart = scrollPane.getViewport().getViewPosition();
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (!(e.getComponent() instanceof PageView))
				return;
			PageView pageView = (PageView) e.getComponent();
			if (mouseInteractivityMode == 0) {
				// Only a drag that began on this page changes the selection, and it is clipped to
				// the page view.
				if (anchor == null || selectionPageNumber != pageView.pageNumber)
					return;
				int x = Math.max(0, Math.min(e.getX(), pageView.getWidth() - 1));
				int y = Math.max(0, Math.min(e.getY(), pageView.getHeight() - 1));
				selectionRect = new Rectangle(Math.min(anchor.x, x), Math.min(anchor.y, y),
						Math.abs(x - anchor.x), Math.abs(y - anchor.y));
				pageView.repaint();
			}
			else if (panStart != null) {
				Point now = e.getLocationOnScreen();
				JViewport viewport = scrollPane.getViewport();
				Dimension extent = viewport.getExtentSize();
				Dimension viewSize = viewport.getViewSize();
				int x = panViewStart.x - (now.x - panStart.x);
				int y = panViewStart.y - (now.y - panStart.y);
				x = Math.max(0, Math.min(x, viewSize.width - extent.width));
				y = Math.max(0, Math.min(y, viewSize.height - extent.height));
				if (viewMode == 1 || viewMode == 3) {
					// Moving stays within the row shown
					int row = currentPage >= 1 && currentPage <= pageRow.length
							? pageRow[currentPage - 1] : -1;
					if (row >= 0)
						y = Math.max(rowTop[row], Math.min(y, rowBottom[row] - extent.height));
				}
				setViewPosition(new Point(x, y));
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (mouseInteractivityMode == 0) {
				anchor = null;
				// A click without a drag selects nothing
				if (selectionRect.width == 0 || selectionRect.height == 0)
					clearSelection();
			}
			else {
				panStart = null;
				// setViewPosition keeps the viewport listener from updating the page during the
				// drag, so the update is done once on release.
				if (viewMode != 1 && viewMode != 3)
					updateCurrentlyShowingPageNumber();
			}
		}
	}
}
