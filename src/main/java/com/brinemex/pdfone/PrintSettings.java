/*
 * Holds the options for printing a PDF: page range, copies, orientation, paper size, margins and
 * target printer. Setters check the values they are given. Margins are kept in points in
 * pageMargins and checked against either the paper size or, when paperSize is 8, the custom size;
 * the single-margin setters swap width and height when orientation is 2. Choosing a printer looks
 * up its print service and widens the margins to that printer's default printable area.
 * setDocPageCount expands pageRange through getPages and stores the first and last pages it
 * yields, so call it after setPageRange.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.print.PrinterJob;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Mutable state with no synchronization; every setter and getter reads or writes the fields
 * directly.
 */
class PrintSettings {

	/**
	 * The default range "ALL" makes getPages return every page from 1 to docPageCount.
	 */
	private String pageRange = "ALL";
	private int subsetPageRange = 0;
	private String printJobName;
	private boolean reverse = false;
	private int copies = 1;
	private int pageScale = 0;
	private boolean autoRotateAndCenter = true;
	// 2 = landscape (width and height swap places)
	private int orientation = 1;
	/**
	 * Null until set; updateMarginsFromPrinter puts the default printer's name here when it is
	 * still null.
	 */
	private String selectedPrinterName;
	private String printToFileName = "";
	private boolean printToFileEnabled = false;
	/**
	 * Upper bound for every page getPages returns; it stays zero until setDocPageCount runs, and
	 * with zero the range "ALL" expands to an empty list.
	 */
	private int docPageCount;
	/**
	 * fromPage and toPage are taken from the first and last entries of getPages(pageRange) in
	 * setDocPageCount; changing pageRange later does not refresh them.
	 */
	private int fromPage;
	private int toPage;
	// 8 selects the custom page size
	private int paperSize = 0;
	/**
	 * Paper size in points; the defaults 612 x 792 are 8.5 x 11 inches at 72 points per inch.
	 */
	double paperWidth = 612;
	double paperHeight = 792;
	/**
	 * Custom size in points, used in place of paperWidth and paperHeight whenever paperSize is 8.
	 */
	double customPageWidth = 612;
    double customPageHeight = 792;
	// 1 = point unit
	int customPageMeasurementUnit = 1;
	// 0 => left margin, 1 => top margin, 2 => right margin, 3 => bottom margin
	double[] pageMargins = {0, 0, 0, 0};
	double[] spareMargins = {0, 0, 0, 0};
	/**
	 * Records the unit last passed to setPageMargins; the stored margins stay in points.
	 */
	int marginUnit = 1;

	PrintSettings() {
		
	}
	
	double getCustomPageWidth() {
		return customPageWidth;
	}
	
	/*
	 * Converts the custom page size entered by user to point unit
	 */
	void setCustomPageWidth(double customPageWidth) {

		// A value in unit 1 is stored as given; any other unit goes through PdfMeasurement first.
		if(customPageMeasurementUnit != 1)
			this.customPageWidth = PdfMeasurement
			.convertToPdfUnit(customPageMeasurementUnit, customPageWidth);
		else
			this.customPageWidth = customPageWidth;
	}

	double getCustomPageHeight() {
		return customPageHeight;
	}

	/*
	 * Converts the custom page size entered by user to point unit
	 */
	void setCustomPageHeight(double customPageHeight) {

		// Converts for every unit, unit 1 included, so the stored height is whatever
		// convertToPdfUnit returns for that unit.
		this.customPageHeight = PdfMeasurement.convertToPdfUnit(customPageMeasurementUnit,
				customPageHeight);
	}
	
	/*
	 * Sets the measurement unit for the custom page size
	 */
	void setCustomPageMeasurementUnit(int customPageMeasurementUnit) {

		// Only records the unit; sizes already stored are not converted again, so set the unit
		// before the width and height.
		this.customPageMeasurementUnit = customPageMeasurementUnit;
	}
	
	protected int getCustomPageMeasurementUnit() {

		return customPageMeasurementUnit;
	}

	protected void setCustomPageSize(double width, double height, int unit)
			throws PdfException {

		// Only units 1, 3 and 4 are accepted; the rejected unit is appended to the message key.
		if (unit != 3 && unit != 4 && unit != 1) {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("") + unit));
		}

		// a custom size is only accepted for the custom paper size
		if (getPaperSize() != 8) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITT4DecodeFilter.decodeString("")));
		}

		// All checks run before anything is stored, so a failing call leaves the previous custom
		// size and unit in place.
		if (width <= 0 || height <= 0) {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("")));
		}

		customPageWidth = PdfMeasurement.convertToPdfUnit(unit, width);
		customPageHeight = PdfMeasurement.convertToPdfUnit(unit, height);
		customPageMeasurementUnit = unit;
	}

	protected void setOrientation(int orientation) {

		// Any value other than 1 or 2 is ignored silently and the previous orientation is kept.
		if (orientation == 2
				|| orientation == 1) {
			this.orientation = orientation;
		}
	}
	
	protected void setSubsetPageRange(int subsetPageRange) {

			this.subsetPageRange = subsetPageRange;
	}

	protected void setPrintJobName(String printJobName) {

		this.printJobName = printJobName;
	}

	protected void reverse(boolean reverse) {

		this.reverse = reverse;
	}

	protected void setCopies(int copies) {

		this.copies = copies;
	}

	protected void autoRotateandCenter(boolean autoRotateAndCenter) {

		this.autoRotateAndCenter = autoRotateAndCenter;
	}

	protected void setPageScale(int pageScale) {

			this.pageScale = pageScale;
	}

	protected void setPaperHeight(double paperHeight) {

		this.paperHeight = paperHeight;
	}

	protected void setPaperWidth(double paperWidth) {

		this.paperWidth = paperWidth;
	}

	protected void setSelectedPrinterName(String selectedPrinterName) {

		this.selectedPrinterName = selectedPrinterName;
		// Choosing a printer widens pageMargins to its printable area right away; margins set
		// earlier can grow here but never shrink.
		updateMarginsFromPrinter();
	}

	protected void setPrintToFileName(String printToFileName)
			throws PdfException {

		this.printToFileName = printToFileName;
	}

	protected void printToFile(boolean printToFileEnabled) {

		this.printToFileEnabled = printToFileEnabled;
	}

	protected void setPageRange(String pageRange) {

		this.pageRange = pageRange;
	}

	protected void setDocPageCount(int pageCount) throws PdfException {

		// Recomputes fromPage and toPage from the current pageRange; each throws when the range
		// yields no usable pages.
		this.docPageCount = pageCount;
		setFromPage();
		setToPage();
	}

	protected void setFromPage() throws PdfException {

		Vector pages = null;
		// A null result (null range) and an empty list both throw, so fromPage is set only when
		// the range names at least one page within docPageCount.
		if ((pages = getPages(pageRange)) != null) {
			if(!pages.isEmpty())
				fromPage = ((Integer) (pages.get(0))).intValue();
			else 
				throw new PdfException(PdfMessages
							.getString(PdfCCITT4DecodeFilter.decodeString("")));
		} else {
			throw new PdfException(PdfMessages
					.getString(PdfCCITT4DecodeFilter.decodeString("")));
		}
	}

	protected void setToPage() throws PdfException {

		Vector pages = null;
		if ((pages = getPages(pageRange)) != null) {
			// toPage is the last entry in spec order, not the largest; e.g. "5-3,1" yields 3,4,5,1
			// and gives toPage 1. The size test compares the entry count minus one with
			// docPageCount.
			if((!pages.isEmpty()) && ((pages.size() - 1) <= docPageCount))
				toPage = ((Integer) (pages.get(pages.size() - 1)))
						.intValue();
			else 
				throw new PdfException(PdfMessages
							.getString(PdfSearchItem.decodeString("")));
		} else {
			throw new PdfException(PdfMessages
					.getString(PdfSearchItem.decodeString("")));
		}

	}

	protected String getPrintJobName() {

		return printJobName;
	}

	protected boolean isReverse() {

		return reverse;
	}

	protected int getCopies() {

		return copies;
	}

	protected int getPageScale() {

		return pageScale;
	}

	protected int getOrientation() {

		return orientation;
	}

	protected boolean isAutoRotateandCenter() {

		return autoRotateAndCenter;
	}

	protected double getPaperHeight() {

		return paperHeight;
	}

	protected double getPaperWidth() {

		return paperWidth;
	}

	protected String getSelectedPrinterName() {

		return selectedPrinterName;
	}

	protected String getDefaultPrinterName() {

		// A new PrinterJob reports the platform's default service; the result is null when the job
		// has no service.
		PrintService printService = PrinterJob.getPrinterJob().getPrintService();
		return printService == null ? null : printService.getName();
	}

	/*
	 * Returns the service whose name equals the selected printer name, else
	 * the service of a new printer job
	 */
	protected PrintService getSelectedPrintService() {

		// Starts from a new job's service and replaces it on a name match. The comparison is
		// case-sensitive, and when names repeat the last match wins because the loop does not
		// stop.
		PrintService printService = PrinterJob.getPrinterJob().getPrintService();
		PrintService[] services = PrinterJob.lookupPrintServices();

		for (int i = 0; i < services.length; i++) {

			if (services[i].getName().equals(selectedPrinterName)) {

				printService = services[i];
			}
		}

		return printService;
	}

	protected String getPrintToFileName() throws PdfException {
			return printToFileName;
	}

	protected boolean isPrintToFile() {

		return printToFileEnabled;
	}

	protected int getDocPageCount() {

		return docPageCount;
	}

	protected int getFromPage() {
		return fromPage;
	}

	protected int getToPage() {

		return toPage;
	}

	protected String getPageRange() {

		return pageRange;
	}

	protected void setPageSize(int paperSize) {

		this.paperSize = paperSize;
	}

	protected int getPaperSize() {

		return paperSize;
	}

	protected int getSubsetPageRange() {

		return subsetPageRange;
	}


	/**
	 * Converts to points, then checks against the width of the page as printed: the paper or
	 * custom size, swapped when orientation is 2. The left margin alone, and the left plus the
	 * stored right margin, must stay below that width; e.g. 612 x 792 paper in landscape is 792
	 * wide, so left 400 with right 400 fails (800 >= 792).
	 */
	void setLeftMargin(double leftMargin, int unit) throws PdfException {

		double width = paperWidth; double height = paperHeight;
		
		leftMargin = PdfMeasurement.convertToPdfUnit(unit, leftMargin);
		
		if(paperSize != 8) {

			if(orientation == 2) {
				
				width = paperHeight;
				height = paperWidth;
			}
			
			if ((leftMargin >= width)
					|| (leftMargin + pageMargins[2] >= width))

				throw new PdfException(PdfMessages
						.getString(PdfCCITT4DecodeFilter.decodeString("")));
		} else {

			width = customPageWidth;
			height = customPageHeight;

			if(orientation == 2) {
				
				width = customPageHeight;
				height = customPageWidth;
			}
			
			if ((leftMargin >= width)
					|| (leftMargin + pageMargins[2] >= width))

				throw new PdfException(PdfMessages
						.getString(PdfSearchItem.decodeString("")));

		}

		// Written only after the check passes, so a rejected value leaves pageMargins unchanged.
		pageMargins[0] = leftMargin;
	}

	/**
	 * The same as setLeftMargin on the vertical axis: the top margin alone, and the top plus the
	 * stored bottom margin, must be below the oriented height.
	 */
	void setTopMargin(double topMargin, int unit) throws PdfException {

		double width = paperWidth; double height = paperHeight;
		
		topMargin = PdfMeasurement.convertToPdfUnit(unit, topMargin);
		
		if (paperSize != 8) {

			if(orientation == 2) {
				
				width = paperHeight;
				height = paperWidth;
			}

			if ((topMargin >= height)
					|| (topMargin + pageMargins[3] >= height))

				throw new PdfException(PdfMessages
						.getString(PdfCCITT4DecodeFilter.decodeString("")));

		} else {

			width = customPageWidth;
			height = customPageHeight;

			if(orientation == 2) {
				
				width = customPageHeight;
				height = customPageWidth;
			}
			
			if ((topMargin >= height)
					|| (topMargin + pageMargins[3] >= height))

				throw new PdfException(PdfMessages
						.getString(PdfSearchItem.decodeString("")));
		}
 
		pageMargins[1] = topMargin;
	}

	/**
	 * The same check as setLeftMargin, paired with the stored left margin.
	 */
	void setRightMargin(double rightMargin, int unit) throws PdfException {

		double width = paperWidth; double height = paperHeight;
		
		rightMargin = PdfMeasurement.convertToPdfUnit(unit, rightMargin);
		
		if (paperSize != 8) {
		
			if(orientation == 2) {
				
				width = paperHeight;
				height = paperWidth;
			}
			
			if ((rightMargin >= width)
					|| (rightMargin + pageMargins[0] >= width)) {

				throw new PdfException(PdfMessages
						.getString(PdfCCITT4DecodeFilter.decodeString("")));
			}
		} else {

			width = customPageWidth;
			height = customPageHeight;
	
			if(orientation == 2) {
				
				width = customPageHeight;
				height = customPageWidth;
			}
			
			if ((rightMargin >= width)
					|| (rightMargin + pageMargins[0] >= width)) {

				throw new PdfException(PdfMessages
						.getString(PdfSearchItem.decodeString("")));
			}
		}

		pageMargins[2] = rightMargin;
	}

	/**
	 * The same check as setTopMargin, paired with the stored top margin.
	 */
	void setBottomMargin(double bottomMargin, int unit) throws PdfException {

		double width = paperWidth; double height = paperHeight;
		
		bottomMargin = PdfMeasurement.convertToPdfUnit(unit, bottomMargin);
		
		if (paperSize != 8) {
			
			if(orientation == 2) {
				
				width = paperHeight;
				height = paperWidth;
			}

			if ((bottomMargin >= height)
					|| (bottomMargin + pageMargins[1] >= height)) {

				throw new PdfException(PdfMessages
						.getString(PdfCCITT4DecodeFilter.decodeString("")));
			}
		} else {

			width = customPageWidth;
			height = customPageHeight;
			
			if(orientation == 2) {
				
				width = customPageHeight;
				height = customPageWidth;
			}
			
			if ((bottomMargin >= height)
					|| (bottomMargin + pageMargins[1] >= height)) {

				throw new PdfException(PdfMessages
						.getString(PdfSearchItem.decodeString("")));
			}

		}

		pageMargins[3] = bottomMargin;
	}

	/**
	 * Checks all four margins together, so the pair sums use the new values rather than the stored
	 * ones.
	 */
	protected void setPageMargins(double[] margins, int units)
			throws PdfException {

		double width = paperWidth; double height = paperHeight;
		double leftMargin; double topMargin;
		double rightMargin; double bottomMargin;
		
		if (units != 3
				&& units != 4
				&& units != 1) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITT4DecodeFilter.decodeString("")
					+ units));
		}
		
		// Exactly four values are required, in the order left, top, right, bottom.
		if (margins.length < 4 || margins.length > 4 ) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")));
		}

		leftMargin = PdfMeasurement.convertToPdfUnit(units, margins[0]);
		topMargin = PdfMeasurement.convertToPdfUnit(units, margins[1]);
		rightMargin = PdfMeasurement.convertToPdfUnit(units, margins[2]);
		bottomMargin = PdfMeasurement.convertToPdfUnit(units, margins[3]);

		// Unlike the single-margin setters, this compares with the paper or custom size without
		// swapping for landscape; e.g. on 612 x 792 paper, left 300 with right 300 passes (600 <
		// 612) even when orientation is 2.
		if (paperSize != 8) {

			if ((leftMargin >= width)
					|| (rightMargin >= width)
					|| (topMargin >= height)
					|| (bottomMargin >= height)
					|| (leftMargin + rightMargin >= width)

					|| (topMargin + bottomMargin >= height)) {

				throw new PdfException(PdfMessages
						.getString(PdfCCITT4DecodeFilter.decodeString("")));
			}
		} else {

			if ((leftMargin >= customPageWidth)
					|| (rightMargin >= customPageWidth)
					|| (topMargin >= customPageHeight)
					|| (bottomMargin >= customPageHeight)
					|| (leftMargin + rightMargin >= customPageWidth)
					|| (topMargin + bottomMargin >= customPageHeight)) {

				throw new PdfException(PdfMessages
						.getString(PdfSearchItem.decodeString("")));
			}
		}
		
		// Nothing is written until all six conditions pass, so a rejected call keeps the old
		// margins and unit.
		pageMargins[0] = leftMargin;
		pageMargins[1] = topMargin;
		pageMargins[2] = rightMargin;
		pageMargins[3] = bottomMargin;
		
		marginUnit = units;
		
	}
	
	protected double[] getPageMargins() {

		// Returns the live array, so a caller's changes alter these settings directly.
		return pageMargins;
	}
	
	/**
	 * Each stored point value is converted into a new array; pageMargins itself is not changed.
	 */
	protected double[] getPageMargins(int measurementUnit) throws PdfException {

		double[] pageMarginsWithUnit = new double[4];

		if (measurementUnit != 3
				&& measurementUnit != 4
				&& measurementUnit != 1) {
			throw new PdfException(PdfMessages
					.getString(PdfCCITT4DecodeFilter.decodeString("")
					+ measurementUnit));
		}

		pageMarginsWithUnit[0] = PdfMeasurement.convertToMeasurementUnit(
				measurementUnit, pageMargins[0]);
		pageMarginsWithUnit[1] = PdfMeasurement.convertToMeasurementUnit(
				measurementUnit, pageMargins[1]);
		pageMarginsWithUnit[2] = PdfMeasurement.convertToMeasurementUnit(
				measurementUnit, pageMargins[2]);
		pageMarginsWithUnit[3] = PdfMeasurement.convertToMeasurementUnit(
				measurementUnit, pageMargins[3]);

		return pageMarginsWithUnit;
	}
	
	/**
	 * The size in points, with no swap for orientation.
	 */
	protected double[] getPageDimension() {
		
		if(paperSize != 8) 
			return new double[] {paperWidth, paperHeight};
		else
			return new double []{customPageWidth,customPageHeight};
	}
	
	protected double[] getPageDimension(int measurementUnit) throws PdfException {
		
		if(measurementUnit != 3
				&& measurementUnit != 4
				 && measurementUnit != 1) {
			throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")
			+ measurementUnit));
		}
		
		if(paperSize != 8) {
			
			double pageWidth = PdfMeasurement.convertToMeasurementUnit(measurementUnit
					,paperWidth);
			double pageHeight = PdfMeasurement.convertToMeasurementUnit(measurementUnit
					,paperHeight);
			
			return new double[] {pageWidth, pageHeight};
		} else {
			
			double pageWidth = PdfMeasurement.convertToMeasurementUnit(measurementUnit
					,customPageWidth);
			double pageHeight = PdfMeasurement.convertToMeasurementUnit(measurementUnit
					,customPageHeight);
			
			return new double []{pageWidth,pageHeight};
		}		
		
	}

	/**
	 * Builds the name list again from the current services on each call and also keeps it in
	 * printerNames.
	 */
	protected String[] getAllPrinterNames() {

		PrintService[] printService = PrinterJob.lookupPrintServices();

		if (printService != null) {

			printerNames = new String[printService.length];
			for (int i = 0; i < printService.length; i++) {
				
				printerNames[i] = printService[i].getName();
			}
		} else {

			printerNames = new String[0];
		}

		return printerNames;
	}

	/*
	 * Widens the page margins to the printable area of the default media of
	 * the selected printer (or of the default printer when none is selected)
	 */
	private void updateMarginsFromPrinter() {

		// A named printer is matched without regard to case, and the first match wins. With no
		// name, the system default service is used and its name becomes selectedPrinterName.
		PrintService printService = null; PrintService defaultService = null;
		PrintService[] service = PrinterJob.lookupPrintServices();

		if (selectedPrinterName != null) {

			for (int i = 0; i < service.length; i++) {

				if ((service[i].getName()).equalsIgnoreCase(selectedPrinterName)) {

					printService = service[i];
					
					break;
				}
			}
		} else { 
			
			defaultService = PrintServiceLookup.lookupDefaultPrintService();
			
			printService = defaultService;

			selectedPrinterName = defaultService == null ? null : defaultService.getName();
		}


		if (printService != null) {

			// The attribute classes are looked up by name once and cached in static fields shared
			// by all instances.
			if (printService.isAttributeCategorySupported(mediaSizeNameClass == null 
					? (mediaSizeNameClass = classForName(PdfCCITT4DecodeFilter.decodeString(""))) 
							: mediaSizeNameClass)) {

				Object attributeValue = printService
				.getDefaultAttributeValue(mediaSizeNameClass == null 
						? (mediaSizeNameClass = classForName(PdfSearchItem.decodeString(""))) 
								: mediaSizeNameClass);

				if (attributeValue instanceof MediaSizeName) {

					MediaSize selectedMedia = MediaSize
					.getMediaSizeForName((MediaSizeName) attributeValue);

					if (selectedMedia != null) {

						// Media size in inches times 72 gives points; e.g. a sheet 8.5 inches wide
						// gives 612.
						float pageWidth = ((selectedMedia
								.getX(MediaSize.INCH)) * 72);
						float pageHeight  = ((selectedMedia
								.getY(MediaSize.INCH)) * 72);

						float leftMargin = 0;
						float topMargin  = 0;				
						float rightMargin   = 0;
						float bottomMargin = 0;

						if (printService
								.isAttributeCategorySupported(mediaPrintableAreaClass == null 
										? (mediaPrintableAreaClass = classForName(PdfCCITT4DecodeFilter.decodeString(""))) 
												: mediaPrintableAreaClass)) {

							MediaPrintableArea printableArea = ((MediaPrintableArea) printService
									.getDefaultAttributeValue(mediaPrintableAreaClass == null 
											? (mediaPrintableAreaClass = classForName(PdfSearchItem.decodeString(""))) 
													: mediaPrintableAreaClass));

							if (printableArea != null) {

								leftMargin = ((printableArea
										.getX(MediaSize.INCH)) * 72);
								topMargin = ((printableArea
										.getY(MediaSize.INCH)) * 72);
								float printableWidth = ((printableArea
										.getWidth(MediaSize.INCH)) * 72);
								float printableHeight = ((printableArea
										.getHeight(MediaSize.INCH)) * 72);

								// The right and bottom margins are what is left of the page after
								// the printable area and its left or top offset; e.g. page width
								// 612 with printable width 576 at x 18 gives a right margin of 18.
								rightMargin = pageWidth - printableWidth - leftMargin;
								bottomMargin  = pageHeight - printableHeight - topMargin;
								
								// Each margin only grows to the printer's minimum, so larger
								// margins the user set are kept; these writes bypass the size
								// checks in the margin setters.
								if (leftMargin > pageMargins[0]) {

									pageMargins[0] = leftMargin;
									
									}
								
								if (topMargin > pageMargins[1]) {
									
									pageMargins[1] = topMargin;
									
								}

								if (rightMargin > pageMargins[2]) {

									pageMargins[2] = rightMargin;
									
								}
								
								if (bottomMargin > pageMargins[3]) {

									pageMargins[3] = bottomMargin;
									
								}
							}
							
						}

					}
				}
			}
		}
	}
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so a
	 * failed lookup surfaces as an unchecked error.
	 */
	static Class classForName(String name) {

		try {
			return(Class.forName(name));
		}
		catch(ClassNotFoundException e) {

			throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
		}
	}
	
    static Class mediaSizeNameClass, mediaPrintableAreaClass;
    private String[] printerNames;
    
	/**
	 * Converts the page range specified by the user to a vector of page
	 * numbers; returns null for a null or empty range
	 */
	protected Vector getPages(String pageSpec) throws PdfException {

		// A null spec returns null, which setFromPage and setToPage turn into an exception.
		if (pageSpec == null || pageSpec == "")
			return null;
		pageSpec = pageSpec.trim(); // Remove unnecessary whitespace	

		// Each find() below yields one comma-free item of the spec; its non-null group decides how
		// the item is read.
		Pattern pattern = Pattern.compile(PdfSearchItem.decodeString(""));
		Matcher matcher = pattern.matcher(pageSpec.subSequence(0, pageSpec.length()));
		
		Vector pages = new Vector();

		// Every expansion is bounded by the count set through setDocPageCount.
		int pageCount = docPageCount;

		// The two keyword checks before "ALL" produce every other page, starting at 1 and at 2;
		// e.g. with 5 pages they give 1,3,5 and 2,4. All keyword matches ignore case through
		// toUpperCase.
		if (pageSpec.toUpperCase().equals(PdfCCITT4DecodeFilter.decodeString("")))

		{ 
			for (int k = 1; k <= pageCount; k = k + 2)
				pages.add(new Integer(k));
		} else if (pageSpec.toUpperCase().equals(PdfSearchItem.decodeString("")))

		{
			for (int k = 2; k <= pageCount; k = k + 2)
				pages.add(new Integer(k));
		} else if (pageSpec.toUpperCase().equals("ALL"))

			for (int k = 1; k <= pageCount; k++)
				pages.add(new Integer(k));

		else {

			// Parse each matched item into a first and last page
			
			while(matcher.find()) {

				// iType holds the first page and m the last; when m stays null the item is a
				// single page.
				Integer iType = null;
				Integer m = null;
										
				// Group 1 gives a range from page 1 to group 2; group 3 gives a range from group 4
				// to group 5.
				if(matcher.group(1) != null) {		

					iType = new Integer(1);			
					m = new Integer(Integer.parseInt(matcher.group(2)));
				}			
				else if(matcher.group(3) != null) {
					
					iType = new Integer(Integer.parseInt(matcher.group(4)));
					m = new Integer(Integer.parseInt(matcher.group(5)));		
				}
				else if(matcher.group(6) != null)	{		
					
					// Group 6 runs from group 7 to the last page, group 8 is a single page, and
					// group 9 covers all pages.
					iType = new Integer(Integer.parseInt(matcher.group(7)));
					m = new Integer(pageCount);
				}
				else if(matcher.group(8)!= null) {	
					
					iType = new Integer(Integer.parseInt(matcher.group(8)));						
				}	
				else if(matcher.group(9) != null) {
					
					iType = new Integer(1);
					m = new Integer(pageCount);							
				}	

				// Signs are dropped with Math.abs, and a missing bound becomes 0.
				int first = iType != null ? Math.abs(iType.intValue()) : 0;
				int last = m != null ? Math.abs(m.intValue()) : 0;

				// a descending range is taken in ascending order
				if (last < first && last != 0) {

					int swap = first;
					first = last;
					last = swap;
				}

				// The do-while adds first at least once, and when last is 0 only first is added.
				// E.g. "7-4" with 10 pages is swapped to 4..7 and adds 4,5,6,7. Repeats, pages
				// above pageCount and page 0 are skipped.
				do {

					// check for duplicates
					if (first != 0) {

						Integer page = new Integer(first);
						if ((!pages.contains(page))
								&& (page.intValue() <= pageCount))

							pages.add(page);
					}
				} while (++first <= last);
				
			}
		}
		// Pages are returned in the order the spec lists them, not sorted.
		return pages;
	}
}
