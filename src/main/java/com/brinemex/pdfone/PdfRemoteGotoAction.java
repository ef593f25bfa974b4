package com.brinemex.pdfone;

import com.levigo.jbig2.decoder.huffman.HuffmanTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Defines the action that causes a specified link destination in another document to be displayed. The destination location is displayed according to the properties set on this action.
 */
public class PdfRemoteGotoAction extends PdfAction {

	private int pageNo = 1, destinationType, fit = -1;
	private double position, left, top, zoom;
	private String pdfFilePath;
	private boolean newWindow;
	private PdfRect rect;

	/**
	 * Constructor to create this action with its destination set to a
	 * rectangle on the target page.
	 * 
	 * @param pdfFilePath
	 *            the path to the target file
	 * @param pageNo
	 *            a one-based page number
	 * @param x
	 *            x
	 * @param y
	 *            y
	 * @param width
	 *            width
	 * @param height
	 *            height
	 * @param toOpenInNewWindow
	 *            whether to launch the target file in a separate window
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double x, double y, double width, double height,
			boolean toOpenInNewWindow) {
		this(pdfFilePath, pageNo, new PdfRect(x, y, width, height), toOpenInNewWindow);
	}

	/**
	 * Constructor to create this action with its destination set to a
	 * rectangle on the target page.
	 * 
	 * @param pdfFilePath
	 *            the path to the target file
	 * @param pageNo
	 *            a one-based page number
	 * @param rect
	 *            the destination rectangle
	 * @param toOpenInNewWindow
	 *            whether to launch the target file in a separate window
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, PdfRect rect, boolean toOpenInNewWindow) {
		actionType = 2;

		this.destinationType = 6;
		this.pageNo = pageNo;
		this.rect = rect;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = toOpenInNewWindow;
	}

	/**
	 * Constructor to create this action with destination type 5 on the
	 * target page.
	 * 
	 * @param pdfFilePath
	 *            the path to the target file
	 * @param pageNo
	 *            a one-based page number
	 * @param toOpenInNewWindow
	 *            whether to launch the target file in a separate window
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, boolean toOpenInNewWindow) {
		actionType = 2;

		this.destinationType = 5;
		this.pageNo = pageNo;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = toOpenInNewWindow;
	}

	protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict dict) throws IOException, PdfException {
		PdfObject o = doc.reader.dereference((PdfObject) dict.map.get(new PdfName("")));
		PdfString universalFileSpecStr;
		PdfString encryptedFilePathStr;
		if (o instanceof PdfDict) {
			encryptedFilePathStr = (PdfString) ((PdfDict) o).map.get(new PdfName(""));
			universalFileSpecStr = encryptedFilePathStr;
		} else {
			if (o instanceof PdfString) {
				encryptedFilePathStr = (PdfString) o;
				universalFileSpecStr = encryptedFilePathStr;
			} else
				encryptedFilePathStr = universalFileSpecStr = null;
		}

		String filePathStr;
		filePathStr = encryptedFilePathStr != null ? universalFileSpecStr.getString() : "";

		PdfBoolean boolVal = (PdfBoolean) (dict.map.get(new PdfName("")));
		boolean newWindow = boolVal != null ? boolVal.getBooleanValue() : false;
		ArrayList explicitDestarr = (ArrayList) ((PdfArray) dict.map.get(new PdfName(""))).getList();
		int pNo;
		pNo = explicitDestarr.get(0) != null ? ((PdfInteger) explicitDestarr.get(0)).getInt() + 1 : 2;

		PdfObject secondEntry = (PdfObject) explicitDestarr.get(1);
		if (secondEntry instanceof PdfName) {
			switch (PdfNameIds.idOf(((PdfName) secondEntry).getString())) {
			case 32: { // left, top and zoom
				Object leftObj = null;
				Object topObj = null;
				Object zoomObj = null;
				if (2 < explicitDestarr.size()) {
					leftObj = explicitDestarr.get(2);
					if (3 < explicitDestarr.size())
						topObj = explicitDestarr.get(3);
					if (4 < explicitDestarr.size())
						zoomObj = explicitDestarr.get(4);
				}
				double leftVal = leftObj instanceof PdfNumber ? ((PdfNumber) leftObj).getVal() : 0.0;
				double topVal = topObj instanceof PdfNumber ? ((PdfNumber) topObj).getVal() : 0.0;
				double zoomVal = zoomObj instanceof PdfNumber ? ((PdfNumber) zoomObj).getVal() * 100.0 : 0.0;
				destinationType = 7;
				pageNo = pNo;
				pdfFilePath = filePathStr;
				this.newWindow = newWindow;
				left = leftVal;
				top = topVal;
				zoom = zoomVal;
				break;
			}
			case 33:
				pageNo = pNo;
				fit = 5;
				destinationType = 5;
				pdfFilePath = filePathStr;
				this.newWindow = newWindow;
				break;
			case 34:
				pageNo = pNo;
				fit = 4;
				pdfFilePath = filePathStr;
				this.newWindow = newWindow;
				destinationType = 4;
				break;
			case 35: {
				Object posObj = null;
				if (2 < explicitDestarr.size())
					posObj = explicitDestarr.get(2);
				double posVal = posObj instanceof PdfNumber ? ((PdfNumber) posObj).getVal() : 0.0;
				pageNo = pNo;
				fit = 0;
				position = posVal;
				pdfFilePath = filePathStr;
				this.newWindow = newWindow;
				destinationType = 0;
				break;
			}
			case 36: {
				Object posObj = null;
				if (2 < explicitDestarr.size())
					posObj = explicitDestarr.get(2);
				double posVal = posObj instanceof PdfNumber ? ((PdfNumber) posObj).getVal() : 0.0;
				pageNo = pNo;
				fit = 3;
				position = posVal;
				pdfFilePath = filePathStr;
				this.newWindow = newWindow;
				destinationType = 3;
				break;
			}
			case 37: { // rectangle given by four numbers
				Object firstObj = null;
				Object secondObj = null;
				Object thirdObj = null;
				Object fourthObj = null;
				if (2 < explicitDestarr.size()) {
					firstObj = explicitDestarr.get(2);
					if (3 < explicitDestarr.size()) {
						secondObj = explicitDestarr.get(3);
						if (4 < explicitDestarr.size()) {
							thirdObj = explicitDestarr.get(4);
							if (5 < explicitDestarr.size())
								fourthObj = explicitDestarr.get(5);
						}
					}
				}
				double first = firstObj instanceof PdfNumber ? ((PdfNumber) firstObj).getVal() : 0.0;
				double second = secondObj instanceof PdfNumber ? ((PdfNumber) secondObj).getVal() : 0.0;
				double third = thirdObj instanceof PdfNumber ? ((PdfNumber) thirdObj).getVal() : 0.0;
				double fourth = fourthObj instanceof PdfNumber ? ((PdfNumber) fourthObj).getVal() : 0.0;
				destinationType = 6;
				pageNo = pNo;
				rect = new PdfRect(first, fourth, third, second);
				pdfFilePath = filePathStr;
				this.newWindow = newWindow;
				break;
			}
			case 38: {
				Object posObj = null;
				if (2 < explicitDestarr.size())
					posObj = explicitDestarr.get(2);
				double posVal = posObj instanceof PdfNumber ? ((PdfNumber) posObj).getVal() : 0.0;
				pageNo = pNo;
				fit = 1;
				position = posVal;
				pdfFilePath = filePathStr;
				this.newWindow = newWindow;
				destinationType = 1;
				break;
			}
			case 39: {
				Object posObj = null;
				if (2 < explicitDestarr.size())
					posObj = explicitDestarr.get(2);
				double posVal = posObj instanceof PdfNumber ? ((PdfNumber) posObj).getVal() : 0.0;
				pageNo = pNo;
				fit = 2;
				position = posVal;
				pdfFilePath = filePathStr;
				this.newWindow = newWindow;
				destinationType = 2;
				break;
			}
			default:
				break;
			}
		} else {
			destinationType = 7;
			pageNo = pNo;
			pdfFilePath = filePathStr;
			this.newWindow = newWindow;
			left = 0.0;
			top = 0.0;
			zoom = 0.0;
		}
		actionType = 2;
	}

	protected PdfRemoteGotoAction() {
	}

	/**
	 * Constructor to create this action with its destination set to the entire
	 * page positioned at the screen with specified magnification and with its
	 * left top corner at specified screen coordinates (left, top).
	 * 
	 * @param pdfFilePath
	 *            the path to the target file
	 * @param pageNo
	 *            one-based page number
	 * @param left
	 *            leftmost coordinate position in the remote document
	 * @param top
	 *            top coordinate position in the remote document
	 * @param zoom
	 *            percentage zoom value expressed as a whole number
	 * @param toOpenInNewWindow
	 *            whether to launch the target file in a separate window
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double left, double top, double zoom,
			boolean toOpenInNewWindow) {
		actionType = 2;

		this.destinationType = 7;
		this.pageNo = pageNo;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = toOpenInNewWindow;
		this.left = left;
		this.top = top;
		this.zoom = zoom;
	}

	protected void setDestinationType(int destinationType) {
		this.destinationType = destinationType;
	}

	/**
	 * Gets the type of fit of the destination page.
	 * 
	 * @return fit value, or -1 if none is set
	 */
	public synchronized int getFit() {
		return fit;
	}

	/**
	 * Creates this action and sets the destination type from the fit value,
	 * which must be 4 or 5.
	 * 
	 * @param pdfFilePath
	 *            the path of destination file
	 * @param pageNo
	 *            destination page no
	 * @param fit
	 *            fit type
	 * @param toOpenInNewWindow
	 *            needs to open in new window or not
	 * 
	 * @throws PdfException
	 *             if fit value does not match with any fit types
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, int fit, boolean toOpenInNewWindow) throws PdfException {

		actionType = 2;

		switch (fit) {
		case 4:
			this.destinationType = 4;
			break;
		case 5:
			this.destinationType = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
		}

		this.pageNo = pageNo;
		this.fit = fit;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = toOpenInNewWindow;
	}

	/**
	 * Creates this action and sets the destination type from the fit value,
	 * which must be between 0 and 5.
	 * 
	 * @param pdfFilePath
	 *            the path of destination file
	 * @param pageNo
	 *            destination page no
	 * @param pos
	 *            left or top or bottom value, depending upon the type of fit
	 * @param fit
	 *            fit type
	 * 
	 * @param toOpenInNewWindow
	 *            open in new window or same window
	 * 
	 * @throws PdfException
	 *             if fit value does not match with any fit type
	 */
	public PdfRemoteGotoAction(String pdfFilePath, int pageNo, double pos, int fit, boolean toOpenInNewWindow)
			throws PdfException {

		actionType = 2;

		switch (fit) {
		case 0:
			this.destinationType = 0;
			break;
		case 1:
			this.destinationType = 1;
			break;
		case 2:
			this.destinationType = 2;
			break;
		case 3:
			this.destinationType = 3;
			break;
		case 4:
			this.destinationType = 4;
			break;
		case 5:
			this.destinationType = 5;
			break;

		default:
			throw new PdfException(PdfMessages.getString(HuffmanTable.M("")));
		}

		this.pageNo = pageNo;
		this.fit = fit;
		this.position = pos;
		this.pdfFilePath = pdfFilePath;
		this.newWindow = toOpenInNewWindow;
	}

	/**
	 * Gets the path of target another file to be opened.
	 * 
	 * @return path of the targeted file
	 */
	public synchronized String getPdfFilePath() {
		return pdfFilePath;
	}

	/**
	 * Gets <code>true</code> if the destination of the target file needs to be
	 * opened in new window <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public synchronized boolean isNewWindow() {

		return newWindow;
	}

	/**
	 * Gets the position which the page must be scrolled.
	 * 
	 * @return position
	 * 
	 * @see #getFit()
	 */
	public synchronized double getPos() {
		return position;
	}

	/**
	 * Gets the type of destination.
	 * 
	 * @return Destination type
	 */
	public synchronized int getDestinationType() {
		return destinationType;
	}

	/**
	 * Gets the one-based page number of the page which is targeted for this
	 * action.
	 * 
	 * @return number of the page
	 */
	public synchronized int getPageNo() {
		return pageNo;
	}

	/**
	 * Sets the one-based page number of the page which is targeted for this
	 * action.
	 * 
	 * @param pageNo
	 *            number of the page
	 */
	public synchronized void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * Gets the left coordinate of the destination.
	 * 
	 * @return left coordinate
	 * 
	 * @see #getTop()
	 * @see #getZoom()
	 */
	public synchronized double getLeft() {
		return left;
	}

	/**
	 * Gets the top coordinate of the destination.
	 * 
	 * @return top coordinate
	 * 
	 * @see #getLeft()
	 * @see #getZoom()
	 */
	public synchronized double getTop() {
		return top;
	}

	/**
	 * Gets the specified zoom value when it is zoomed.
	 * 
	 * @return zoom value
	 */
	public synchronized double getZoom() {
		return zoom;
	}

	/**
	 * Sets specified that any target application must launch/open the target
	 * file specified in a new window.
	 * 
	 * @param newWindow
	 *            true to open in a new window, false otherwise
	 */
	public synchronized void setNewWindow(boolean newWindow) {
		this.newWindow = newWindow;
	}

	/**
	 * Sets the file path only to which this action needs to point.
	 * 
	 * @param pdfFilePath
	 *            the path of destination file
	 */
	public synchronized void setPdfFilePath(String pdfFilePath) {
		this.pdfFilePath = pdfFilePath;
	}

	/**
	 * Sets implementation specific values of this object to values corresponding to the Action dictionary.
	 * 
	 * @throws PdfException
	 *             if there is a problem in setting Action dictionary values
	 */
	protected void prepareActionDict() throws PdfException {

		HashMap dict = new HashMap();
		ArrayList array = new ArrayList();

		array.add(new PdfInteger(pageNo - 1));

		switch (destinationType) {
		case 0:
			array.add(new PdfName(""));
			array.add(new PdfFloat((float) position));
			break;
		case 1:
			array.add(new PdfName(""));
			array.add(new PdfFloat((float) position));
			break;
		case 2:
			array.add(new PdfName(""));
			array.add(new PdfFloat((float) position));
			break;
		case 3:
			array.add(new PdfName(""));
			array.add(new PdfFloat((float) position));
			break;
		case 4:
			array.add(new PdfName(""));
			break;
		case 5:
			array.add(new PdfName(""));
			break;
		case 6:
			array.add(new PdfName(""));
			array.add(new PdfFloat((float) rect.x));
			array.add(new PdfFloat((float) rect.height));
			array.add(new PdfFloat((float) rect.width));
			array.add(new PdfFloat((float) rect.y));
			break;
		case 7:
			array.add(new PdfName(""));
			array.add(new PdfFloat((float) left));
			array.add(new PdfFloat((float) top));
			float zoomValue = (float) (zoom / 100); /* Percentage value divided by 100 */
			array.add(new PdfFloat(zoomValue));
			break;
		default:
			break;
		}

		dict.put(new PdfName(""), new PdfName(""));
		dict.put(new PdfName(""), new PdfName(""));
		dict.put(new PdfName(""), new PdfString(pdfFilePath, false));
		dict.put(new PdfName(""), new PdfArray(array));
		dict.put(new PdfName(""), new PdfBoolean(newWindow));
		actionDict = new PdfDict(dict);
	}

	/**
	 * Sets the destination from a fit value, which must be 4 or 5, and resets
	 * the left, top, zoom, position and rectangle properties.
	 * 
	 * @param fit
	 *            values
	 * @throws PdfException
	 *             if a fit does not match with any fit types
	 */
	public synchronized void setDestination(int fit) throws PdfException {
		this.fit = fit;
		switch (fit) {
		case 4:
			this.destinationType = 4;
			break;
		case 5:
			this.destinationType = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getString(HuffmanTable.M("")));
		}
		left = top = zoom = position = 0;

		this.rect = null;
	}

	/**
	 * Sets the destination to the given left, top and zoom values and resets
	 * the fit, position and rectangle properties.
	 * 
	 * @param left
	 *            leftmost coordinate position in the remote document
	 * @param top
	 *            top coordinate position in the remote document
	 * @param zoom
	 *            percentage zoom value expressed as a whole number
	 */
	public synchronized void setDestination(double left, double top, double zoom) {
		this.left = left;
		this.top = top;
		this.zoom = zoom;

		destinationType = 7;
		this.fit = -1;
		this.position = 0;

		this.rect = null;
	}

	/**
	 * Sets the destination from a position and a fit value, which must be
	 * between 0 and 5, and resets the left, top, zoom and rectangle properties.
	 * 
	 * @param pos
	 *            left, top, bottom, zoom value depends upon the type of the fit
	 * @param fit
	 *            values
	 * @throws PdfException
	 *             if fit value doesnot match with any fit type
	 */
	public synchronized void setDestination(double pos, int fit) throws PdfException {
		this.fit = fit;
		this.position = pos;
		switch (fit) {
		case 0:
			this.destinationType = 0;
			break;
		case 1:
			this.destinationType = 1;
			break;
		case 2:
			this.destinationType = 2;
			break;
		case 3:
			this.destinationType = 3;
			break;
		case 4:
			this.destinationType = 4;
			break;
		case 5:
			this.destinationType = 5;
			break;
		default:
			throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
		}

		left = top = zoom = 0;
		this.rect = null;
	}

	/**
	 * Sets the destination to the given rectangle and resets the fit, left,
	 * top, zoom and position properties.
	 * 
	 * @param rect
	 *            DestinationFitRectangle defined by new destination
	 */
	public synchronized void setDestination(PdfRect rect) {
		this.rect = rect;
		destinationType = 6;
		this.fit = -1;
		left = top = zoom = position = 0;

	}

	/**
	 * Sets the destination to the rectangle with the given coordinates and
	 * dimensions.
	 * 
	 * @param x
	 *            x
	 * @param y
	 *            y
	 * @param width
	 *            width
	 * @param height
	 *            height
	 */
	public synchronized void setDestination(double x, double y, double width, double height) {
		setDestination(new PdfRect(x, y, width, height));
	}

	/**
	 * Gets rectangle containing the page that will be targeted for this action.
	 * 
	 * @return the PdfRects
	 * 
	 * @see #getDestinationType()
	 * @see #getPos()
	 */
	public synchronized PdfRect getRect() {
		return rect;
	}
}
