/*
 * Supplies the scroll bar value for a PdfViewer and, as a side effect of every getValue call,
 * turns changes in that value into page layout adjustments and page tracking. Once the value has
 * settled in view mode 1 or 3, it compares the raw model value with lastValue and picks an
 * adjustValFor call on the viewer from the size and direction of the change. It then refreshes the
 * viewer's current page number. While the value is still adjusting, it works out a page number and
 * hands it to a ScrollTracker instead. The canDoValueChange flag is switched off around each
 * viewer adjustment, so any nested reads only mirror the raw value.
 */
package com.brinemex.pdfone;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

class ScrollBarRangeModel extends DefaultBoundedRangeModel {

	protected int getTrackingPageNum() {
		return this.trackingPageNum;
	}
	
	private JScrollBar scrollBar;
	PdfViewer viewer;
	ScrollTracker dragTracker;
	ScrollTracker scrollTracker;
	
	/**
	 * When false, getValue only mirrors the underlying model value.
	 */
	boolean canDoValueChange = true;
	
	private static final long serialVersionUID = 1L;
	
	
	public void setCanDoValueChange(boolean canDoValueChange) {
		this.canDoValueChange = canDoValueChange;
	}
	
	/**
	 * The last value seen, kept to detect changes. 
	 */
	int lastValue = 0;
	
	/**
	 * Page number shown by the trackers while the scrollbar is being dragged.
	 */
	int trackingPageNum = 0;
	
	/* API methods */
	
	/**
	 * This method is used to override the getValue from DefaultRange model.
	 * In single page and single page scroll modes it updates the current page
	 * number and adjusts the position of the viewer when the value changes.
	 */
	public int getValue() {
		int valueToRet = 0;
		
		// viewer.pageList가 empty인 상태이면 DefaultBoundedRangeModel의 값을 그대로 돌려준다.
		if (viewer.pageList.isEmpty()) {
			// With no pages loaded there is nothing to lay out, so the raw model value is returned
			// and lastValue is left as it was.
			valueToRet = super.getValue();
			return valueToRet;
		}
		
		if (canDoValueChange)
		{
			if (!getValueIsAdjusting())
			{
				// Once adjusting has ended, both trackers are told to stop before any layout work
				// starts.
				dragTracker.endTracking();
				scrollTracker.endTracking();
				if (viewer.viewMode == 1)
				{
					int superVal = super.getValue();
					
					if (lastValue != superVal) {
						// 현재 값과 지난 값의 차이를 구함
						int difference = lastValue - superVal;
					
						int pageNum = 0;
						
						pageNum = viewer.getCurrentlyShowingPageNumber(superVal);
						
						// value를 멤버변수로 set한다.
						lastValue = superVal;
						
						// lastValue is updated before listeners are notified, so a listener that
						// reads getValue sees no change and does not repeat the adjustment.
						fireStateChanged();
						
						// difference is lastValue minus the raw value, so it is positive when the
						// value went down; for example, lastValue 500 and a raw value of 480 give
						// 20, which takes the first branch when the unit increment is 20.
						if (difference > 0)
						{
							if (scrollBar.getUnitIncrement() == Math.abs(difference))
							{
								// While the flag is false, any getValue call made during the
								// viewer adjustment takes the mirror-only branch at the end of
								// this method.
								this.canDoValueChange = false;
								viewer.adjustValForSingleLayout(superVal);
								this.canDoValueChange = true;
							}
							else if ((scrollBar.getBlockIncrement() == Math.abs(difference)) || (Math.abs(difference) < scrollBar.getBlockIncrement()))
							{
								this.canDoValueChange = false;
								viewer.adjustValForSingleLayout(superVal);
								this.canDoValueChange = true;
							}
							else if (Math.abs(difference) > 0)
							{
								this.canDoValueChange = false;
								// Only a change larger than the block increment reaches the
								// overload that also takes the page number computed for the new
								// value.
								viewer.adjustValForSingleLayout(superVal, pageNum);
								this.canDoValueChange = true;
							}
						}
						
						else
						{
							if (scrollBar.getUnitIncrement() == Math.abs(difference))
							{
								this.canDoValueChange = false;
								viewer.adjustValForSingleLayout(superVal);
								this.canDoValueChange = true;
							}
							else if ((scrollBar.getBlockIncrement() == Math.abs(difference)) || (Math.abs(difference) < scrollBar.getBlockIncrement())
									&& ((superVal + Math.abs(difference)) > (scrollBar.getMaximum() - scrollBar.getBlockIncrement())))
							{
								this.canDoValueChange = false;
								viewer.adjustValForSingleLayout(superVal);
								this.canDoValueChange = true;
							}
								
							else if (Math.abs(difference) > 0)
							{
								// Within one visible height of the maximum, the page is forced to
								// the last page; with a maximum of 10000 and a visible height of
								// 800, any value from 9200 up selects getPageCount().
								if (superVal >= (scrollBar.getMaximum() - viewer.scrollPane.getVisibleRect().height))
									pageNum = viewer.document.getPageCount();
								this.canDoValueChange = false;
								viewer.adjustValForSingleLayout(superVal, pageNum);
								this.canDoValueChange = true;
							}
						}
						
						viewer.updateCurrentlyShowingPageNumber();
					}
				}
				else if (viewer.viewMode == 3)
				{
					// Follows the mode 1 logic but calls the adjustValForSBSNonConLayout
					// overloads, and here a large decrease near the maximum also forces the last
					// page.
					if(lastValue != super.getValue()){
						int superVal = super.getValue();
						int difference = lastValue - superVal;
						
						int pageNum = 0;
						
						pageNum = viewer.getCurrentlyShowingPageNumber(superVal);
						
						lastValue = superVal;
						fireStateChanged();
						
						if (difference > 0)
						{
							if (scrollBar.getUnitIncrement() == Math.abs(difference))
							{
								this.canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(superVal);
								this.canDoValueChange = true;
							}
							else if ((scrollBar.getBlockIncrement() == Math.abs(difference)) || (Math.abs(difference) < scrollBar.getBlockIncrement()))
							{
								this.canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(superVal);
								this.canDoValueChange = true;
							}
							else if (Math.abs(difference) > 0)
							{
								if (superVal >= (scrollBar.getMaximum() - viewer.scrollPane.getVisibleRect().height))
									pageNum = viewer.document.getPageCount();
								this.canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(superVal, pageNum);
								this.canDoValueChange = true;
							}
						}
						
						else
						{
							// 유니트 인크리먼트 부분에 해당함.
							if (scrollBar.getUnitIncrement() == Math.abs(difference))
							{
								this.canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(superVal);
								this.canDoValueChange = true;
							}
							else if ((scrollBar.getBlockIncrement() == Math.abs(difference)) || (Math.abs(difference) < scrollBar.getBlockIncrement())
									&& ((superVal + Math.abs(difference)) > (scrollBar.getMaximum() - scrollBar.getBlockIncrement())))
							{
								this.canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(superVal);
								this.canDoValueChange = true;
							}	
							else if (Math.abs(difference) > 0)
							{
								if (superVal >= (scrollBar.getMaximum() - viewer.scrollPane.getVisibleRect().height))
									pageNum = viewer.document.getPageCount();
								this.canDoValueChange = false;
								viewer.adjustValForSBSNonConLayout(superVal, pageNum);
								this.canDoValueChange = true;
							}
						}
						
						viewer.updateCurrentlyShowingPageNumber();
					}
				}
				else
				{
					// Other view modes only record the raw value, so later comparisons start from
					// it.
					lastValue = super.getValue();
				}
			}
		
			else
			{
				if(getValueIsAdjusting())
				{
					if ((viewer.viewMode == 1) || (viewer.viewMode == 3))
					{
						// lastValue is not updated here, so during a drag the returned value stays
						// at its pre-drag value, and the next settled call sees the whole drag as
						// one difference.
						if(lastValue != super.getValue())
						{
							trackingPageNum = viewer.getCurrentlyShowingPageNumber(super.getValue());
							
							// A value within one visible height of either end pins the tracked
							// page to the first or last page, overriding the computed number.
							if (super.getValue() < (viewer.scrollPane.getVisibleRect().height))
							{
								trackingPageNum = 1;
							}
							else if (super.getValue() >= (scrollBar.getMaximum() - viewer.scrollPane.getVisibleRect().height))
								trackingPageNum = viewer.document.getPageCount();
							
							dragTracker.setTrackingPageNum(trackingPageNum);
						}
					}
					else
					{
						// In other modes the tracked page is simply the viewer's current page,
						// shown through scrollTracker, and lastValue follows the raw value.
						lastValue = super.getValue();
						trackingPageNum = viewer.currentPage;
						scrollTracker.setTrackingPageNum(trackingPageNum);
					}
				}
			}
		}
		else
		{
			// This branch is reached during a viewer adjustment or after
			// setCanDoValueChange(false), so the value is only mirrored and no layout work is
			// repeated.
			lastValue = super.getValue();
		}
		valueToRet = lastValue;
		return valueToRet;
		
	}
	
	public ScrollBarRangeModel(PdfViewer viewer, JScrollBar scrollBar, int value, int extent, int min, int max) {
		super(value, extent, min, max);
		this.viewer = viewer;
		this.scrollBar =  scrollBar;
		// dragTracker serves page tracking while the value is adjusting in modes 1 and 3, and
		// scrollTracker serves it in the other modes.
		dragTracker = new ScrollTracker(this.viewer);
		scrollTracker = new ScrollTracker(this.viewer,false);
	}
}
