/*
 * Draws one product's quote chart on top of BaseXYPlot and turns touch gestures into horizontal
 * scrolling, scale changes or crosshair cursor moves. The adapter's window offset, together with a
 * bar capacity derived from the current scale, decides which bars quotesDispInfo holds.
 * updateChart resets or resizes that window, and onUpdated then recomputes the data bounds for the
 * current view rectangle. New quotes arrive through requestUpdate, which posts UpdateRunnable to
 * the activity's UI thread. clampToBounds limits panning to the quotes the QuoteMgr holds, plus
 * padding bars.
 */
package com.gt.ui.charts;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.Product;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.util.DataSetCacheRequest;
import com.gt.util.DebugLog;

/**
 * Quote chart of one product, handles scrolling, scaling and the crosshair cursor
 */
public class ChartFramework extends BaseXYPlot {
	/**
	 * default periodicity
	 */
	public static final Periodicity defaultPeriodicity = Periodicity.M01;

	/**
	 * default scale for timeline
	 */
	public static final TimelineScale defaultScale = TimelineScale.BRG04;

	private Periodicity periodicity;
	private TimelineScale scale;
	/**
	 * Both cursor values are set to -1 by toggleCrosshair and are set again only by updateCursor.
	 */
	private double cursorIndex;
	private double cursorPrice;
	/**
	 * Pixel distance from the top of the view at which onUpdated starts the drawing rectangle.
	 */
	private double topOffset;
	
	/**
	 * which product does the chart displayed
	 */
	private String productCode;
	

	/**
	 * this data set is used to hold quotes of current product
	 */
	QuotesDispInfo quotesDispInfo;
	
	/**
	 * Used only to post updateRunnable onto the UI thread.
	 */
	private Activity activity;

	/**
	 * While true, scroll and tap gestures move the cursor instead of scrolling the chart.
	 */
	private boolean crosshairMode;

	private ChartTouchActionListener touchListener;
	
	/**
	 * used to save framework's display bounds information
	 */
	private RectF drawRect;
	
	/**
	 * A single instance is reused by every requestUpdate call.
	 */
	private Runnable updateRunnable;

	public ChartFramework(Activity activity) {
		updateRunnable = new UpdateRunnable(this);
		setPeriodicity(defaultPeriodicity);
		setScale(defaultScale);
		setScrollY(0.0);
		setTimelineMarkerLoader(new TimelineMarkerLoader(this));
		setPriceMarkerLoader(new PriceMarkerLoader(this));
		// Forces the first updateChart call to take the full reset path.
		initialized = false;

		topOffset = 0.0;
		
		quotesDispInfo = new MainQuotesDispInfo();
		
		crosshairMode = false;
		touchListener = null;
		
		drawRect = new RectF();
		
		this.activity = activity;
		
		// Recomputes bounds only if an adapter is already set; otherwise it does nothing.
		onUpdated();
		
	}
	
	public void setTouchActionListener(ChartTouchActionListener l) {
		touchListener = l;
	}
	
	public boolean isCrosshairMode() {
		return crosshairMode;
	}

	/**
	 * turn crosshair mode on/off and reset the cursor
	 * @return true if crosshair mode is turned on
	 */
	public boolean toggleCrosshair() {
		if (crosshairMode) {
			crosshairMode = false;
		} else {
			crosshairMode = true;
		}
		
		// Each toggle, on or off, clears the cursor until the next gesture calls updateCursor.
		cursorIndex = -1;
		cursorPrice = -1;
		
		return crosshairMode;
	}

	public double getCursorIndex() {
		return cursorIndex;
	}

	
	public double getCursorPrice() {
		return cursorPrice;
	}

	/**
	 * get padding bars of visible chart
	 */
	public int getPaddingBars() {
		// Two bars per unit of scale multiple, plus two, truncated: a multiple of 3 gives 8, and
		// 1.5 gives 5.
		return (int)(getScaleMultiple()* 2 + 2); 
	}
	
	public QuotesDispInfo getQuotesDispInfo() {
		return quotesDispInfo;
	}
	
	@Override
	public DataSetXY getDataSet() {
		return quotesDispInfo;
	}

	/**
	 * request an update to the chart
	 */
	public void requestUpdate() {
		// Does nothing unless quotesDispInfo is selected; the work itself always runs on the UI
		// thread.
		if (quotesDispInfo.isSelected())
			activity.runOnUiThread(updateRunnable);
	}

	public BarInfo getLatestBar() {
		QuoteMgr quoteMgr = QuoteMgr.obtainQuoteMgr(getProductCode());
		// Returns null when no QuoteMgr exists for the current product code.
		if (quoteMgr == null) {
			return null;
		}
		return quoteMgr.updateLatestQuote();
	}

	private boolean initialized;
	
	public void updateChart(boolean forceRedraw) {
		if(adapter != null) {
			boolean needUpdate = false;
			double bound;
			// The full reset clears the data, collapses the scroll position and scroll range to
			// the window offset, then fetches a window aligned to the newest bars.
			if (!initialized || forceRedraw) {
				initialized = true;
				quotesDispInfo.reset();
				adapter.resetWindow(getBarCapacity(), 0, 0);
				int woffset = adapter.getOffset();
				bound = indexToPosition(woffset);
				setScrollX(bound);
				setScrollRange(bound, bound);
				adapter.updateWindowAligned(getBarCapacity(), woffset, DataSetCacheRequest.CacheAlignment.ALIGN_TO_END);
			} else {
				
				// The window size differs from the capacity after a scale change, so the window is
				// resized and refetched around the middle of the current offset.
				if (adapter.getWindowSize() != getBarCapacity()) {
					adapter.setViewport(0, 0);
					adapter.setCapacity(getBarCapacity());
					needUpdate = true;
				}

				int woffset = adapter.getOffset();
				bound = indexToPosition(woffset);
				setScrollX(bound);
				if (needUpdate) {
					setScrollRange(bound, bound);
					adapter.updateWindow(getBarCapacity(), woffset, DataSetCacheRequest.CacheAlignment.ALIGN_TO_MIDDLE, false);
				}

				onUpdated();

				updateTimelineAxis();
				updatePriceAxis();

				loadTimelineMarkers();
				loadPriceMarkers();
			}

		}

		// Runs even without an adapter, so the base plot always repaints.
		super.refresh();
	}

	@Override
	public void refresh() {
		updateChart(false);
	}

	
	/**
	 * change the layout scale of the chart
	 * @param newScale
	 * @return true if scale is applied, false otherwise
	 */
	public boolean changeScale(TimelineScale newScale) {
		if (newScale == null || scale.isSameSize(newScale)) {
			return false;
		}

		// xRatio is the full view width, so index is the bar at the right edge; the new offset
		// keeps that bar at the right edge after rescaling.
		double xRatio = getViewWidth();
		int index = xToIndex(xRatio) + getCurrentIndex();

		setScale(newScale);
		
		// Computed after setScale, so it uses the bar width in effect at that point; with a width
		// of 300 and bars 10 wide, offsetX is 30, and index 200 gives offset 170.
		int offsetX = (int) (xRatio / getBarWidth());
		
		adapter.setOffset(index - offsetX);
		refresh();

		return true;
	}
	
	public boolean setScaleAtPosition(TimelineScale newScale, int index, float touchX) {
		if (scale.isSameSize(newScale)) {
			return false;
		}
		
		setScale(newScale);
		
		// Number of bars left of the touch point, so bar index stays under the finger after the
		// scale change.
		int offsetX = (int) (touchX / getBarWidth());
		adapter.setOffset(index - offsetX);
		refresh();
		
		return true;
	}
	
	public void saveConfig() {
		GTConfig.getInstance().setTimelineScale(getScale());
		GTConfig.getInstance().saveTimelineScale();
	}
	
	public void setTopOffset(double topOffset) {
		this.topOffset = topOffset;
	}
	
	/**
	 * recalculate data bounds after view bounds changed
	 */
	@Override
	public void onUpdated() {
		
		if (adapter != null) {
			
			// One more than the bar span, passed as the top index of the visible range.
			int topIndex = getBarSpan() + 1;
			
			int woffset = adapter.getOffset();
			int capacity = adapter.getWindowSize();
			
			// Spans the full view width and runs from topOffset down to the view height.
			drawRect.left = 0;
			drawRect.top = (float) topOffset;
			drawRect.right = (float) getViewWidth();
			drawRect.bottom = (float) getViewHeight();
			
			quotesDispInfo.updateBounds(woffset, capacity, topIndex, drawRect);
		}
	}
	
	@Override
	public double getScrollOffset() {
		double barWidth = getBarWidth();
		// Shifts by half a bar, then takes the remainder within a bar: with bar width 10 and
		// scrollX 23, (5+23)%10 gives 8; Java's % keeps the sign of a negative scrollX.
		double offset = (barWidth / 2 + getScrollX()) % barWidth;
		return offset;
	}
	@Override
	public double clampToBounds(double woffset) {
		QuoteMgr quoteMgr = QuoteMgr.obtainQuoteMgr(getProductCode());
		int maxLength = quoteMgr.getNumOfQuotes() + 1; 
		
		int numOfPastQuotes = quoteMgr.getNumOfEldestQuotes();
		int numOfNewQuotes = quoteMgr.getNumOfLatestQuotes();
		boolean hasMorePastQuotes = quoteMgr.isMorePrevQuotes();
		
		int displayed = adapter.getAnchorOffset();
		int displayed1 = adapter.getWindowSize();
		double xPanMin;
		double currentOffset = getScrollX();
		int maxNumOfNewBars = numOfNewQuotes + 1; 
		double xPanMax;
		// When the window is wider than all quotes plus padding, panning right stops at the
		// anchor; otherwise, with anchor 100, 4 new quotes, 8 padding bars and a window of 50, the
		// limit is the position of index 100+5+8-50 = 63.
		if (displayed1 > maxLength + getPaddingBars()) {
			xPanMax = indexToPosition(displayed);
		} else {
			xPanMax = indexToPosition(displayed + maxNumOfNewBars + getPaddingBars() - displayed1);
		}
		
		// Returns NaN instead of the bound when the scroll is already at that bound.
		if (woffset > xPanMax) {
			woffset = xPanMax;
			if (currentOffset == xPanMax){
				woffset = Double.NaN;
			}
		} else {
			xPanMin = indexToPosition(numOfPastQuotes > 0 ? displayed - numOfPastQuotes + 1 : displayed);
			// The left limit applies only when the QuoteMgr reports no more past quotes, so older
			// quotes can still be scrolled toward while more remain.
			if (woffset < xPanMin && !hasMorePastQuotes) {
				woffset = xPanMin;
				if (currentOffset == xPanMin)
					woffset = Double.NaN;
			}
		}
		
		return woffset;
	}
	
	/**
	 * calculate bar span with current scale
	 */
	public int getBarSpan() {
		// The scale multiple is truncated before multiplying: 20 slots at a multiple of 3 give 60
		// bars.
		return getSlotCount() * (int)getScaleMultiple();
	}
	
	/**
	 * calculate bar capacity with current scale
	 */
	public int getBarCapacity() {
		// Two more bars than getBarSpan, so 20 slots at a multiple of 3 give 62.
		return getSlotCount() * (int)getScaleMultiple() + 2;
	}
	
	public Periodicity getPeriodicity() {
		if (periodicity == null) {
			// Falls back lazily to Periodicity.getDefault when none was set.
			periodicity = Periodicity.getDefault();
		}
		return periodicity;
	}
	

	public void setPeriodicity(Periodicity periodicity) {
		this.periodicity = periodicity;
	}
	
	public TimelineScale getScale() {
		return scale;
	}
	
	public void setScale(TimelineScale scale) {
		// A null scale is ignored, so the previous scale and multiple stay in effect.
		if (scale != null) {
			this.scale = scale;
		
			setScaleMultiple(scale.getMultiple());
		}
	}
	
	public String getProductCode() {
		return productCode;
	}

	private String productCodeNoGroup;

	
	public void setProductCode(String productCode) {
		this.productCode = productCode;
		Product product = ProductMgr.getInstance().getProduct(productCode);
		// An unknown code falls back to the index product at position 0.
		if (product == null) {
			product = ProductMgr.getInstance().getIndexProduct(0);
		}
		// When a product is found, the stored code is replaced by the product's own code; if none
		// is found, the raw code stays and productCodeNoGroup is left unchanged.
		if (product != null) {
			this.productCode = product.getProductCode();
			this.productCodeNoGroup = product.getProductCodeNoGroup();	
		}
		
	}
	
	public void setPrecision(ProductPrecision precision) {
		quotesDispInfo.setPrecision(precision);
	}
	
	public String getInfoText() {
		Periodicity periodicity = getPeriodicity();
        int periodicityCode = Periodicity.codeIndex(periodicity);
        // The group name comes from the periodicity's code and is shown empty when none exists.
        String groupName = ProductMgr.getGroupName(periodicityCode);
        
        if (groupName == null) {
            groupName = "";
        }
        
        // Builds text of the form code<group>, followed by the latest bar's high, low, open and
        // close when a bar is available.
        String infoText = productCodeNoGroup + "<" + groupName + ">";
        
        BarInfo barInfo = getLatestBar();
        if (barInfo != null) {
            infoText += " H: " + formatPrice(barInfo.getHigh());
            infoText += " L: " + formatPrice(barInfo.getLow());
            infoText += " O: " + formatPrice(barInfo.getOpen());
            infoText += " C: " + formatPrice(barInfo.getClose());
        }
        return infoText;
	}
	
	/**
	 * convert pixel offset to quotes index (Timeline slot index)
	 * @param x
	 */
	@Override
	public int xToIndex(double x) {
        double barWidth = getBarWidth();
        // Adding half a bar rounds to the nearest bar: with bar width 10, x = 14 gives 1.9, which
        // is truncated to 1, while x = 15 gives exactly 2.
        return (int)((barWidth / 2.0d + x) / barWidth);
	}
	
	/**
	 * get quotes index at current offset of the view
	 */
	@Override
	public int getCurrentIndex() {
		
		return xToIndex(getScrollX());
		
	}
	
	public String formatPrice(Double value) {
		return quotesDispInfo.formatPrice(value);
	}
	
	/**
	 * move the crosshair cursor to the given view position
	 * @param x
	 * @param y
	 */
	private void updateCursor(double x, double y) {
		double widthInPixels = getViewWidth();
		double heightInPixels = getViewHeight();
		
		// Clamps the touch point into the view before converting it.
		if (x < 0) {
			x = 0;
		} else if (x > widthInPixels) {
			x = widthInPixels;
		}
		
		if (y < 0) {
			y = 0;
		} else if (y > heightInPixels) {
			y = heightInPixels;
		}
		
		cursorIndex = xToIndex(getScrollX() + x);
		
		if (quotesDispInfo != null && quotesDispInfo.capture != null) {
			QuoteMgr.QuotesCapture capture = quotesDispInfo.capture;
			int pivotOffset = capture.pivotOffset;
			int start = capture.startIndex + pivotOffset;
			int end = start + getBarSpan();
			// Keeps the cursor within the captured window, from its start to start plus the bar
			// span, but only when both ends are non-negative.
			if (start >= 0 && end >= 0) {
				cursorIndex = Math.max(start, cursorIndex);
				cursorIndex = Math.min(end, cursorIndex);
			}
		}
		
		cursorPrice = 0;
		DataSetXY chartDataSet = quotesDispInfo;
		// When a plot view exists, the price comes from its framework's data set, with y limited
		// to the plot height.
		if (getPlotView() != null) {
			chartDataSet = getPlotView().getFramework().getDataSet();
			double plotHeight = getPlotView().getPlotHeight();
			if (y > plotHeight) {
				y = plotHeight;
			}
		}
		if (chartDataSet != null) {
			cursorPrice = chartDataSet.pixelToValueY(y);
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (crosshairMode) {
			// In crosshair mode, dragging moves the cursor and the chart does not scroll.
			updateCursor(e2.getX(), e2.getY());
		} else {
			scrollBy(distanceX, 0);
		}
		return true;
	}
	
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (crosshairMode) {
			updateCursor(e.getX(), e.getY());
		}
		if (touchListener != null) {
			touchListener.onSingleTap(e, this);
		}
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		if (touchListener != null) {
			touchListener.onLongPress(e, this);
		}
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (touchListener != null) {
			touchListener.onDoubleTap(e, this);
		}
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Places the cursor as soon as the finger touches down, before any scroll or tap.
		if (crosshairMode) {
			updateCursor(e.getX(), e.getY());
		}
		
		return true;
	}
	
	private static class MainQuotesDispInfo extends QuotesDispInfo {
		@Override
		public boolean checkBounds(int startIndex, int totalMarkers, int barSpan, RectF drawRect) {
			if (bars == null) {
				return false;
			}
			
			double yMin = Double.MAX_VALUE;
			double yMax = -Double.MAX_VALUE;
			
			int offset = startIndex - capture.pivotOffset;
			
			int length = getVisibleCount();
			if (length >= bars.length) {
				length = bars.length;
			}
			int barNum = 0;
			if (offset < 0) {
				return false;
			}

			for (int i = offset; i < length && barNum < barSpan; i++, barNum++) {
				BarInfo bar = bars[i];
				if (bar == null)
					continue;
				if (bar.getHigh() > yMax) {
					yMax = bar.getHigh();
				}
				if (bar.getLow() < yMin) {
					yMin = bar.getLow();
				}
			}

			setCaptureRange(offset, totalMarkers);
			this.yMin = yMin;
			this.yMax = yMax;

			// Runs after the new range and capture range are stored on this object.
			AnalysisIndicatorMgr.instance().measureSuperiorIndicators(this);

			return true;
		}
	}

	
	/**
	 * Receives single taps, long presses and double taps, with the chart passed as the plot.
	 */
	public static interface ChartTouchActionListener {
		void onSingleTap(MotionEvent e, BaseXYPlot plot);
		void onLongPress(MotionEvent e, BaseXYPlot plot);
		void onDoubleTap(MotionEvent e, BaseXYPlot plot);
	}
	
	/**
	 * applies newly arrived quotes to the chart, run on the UI thread
	 */
	private static class UpdateRunnable implements Runnable {
		final ChartFramework framework;

		UpdateRunnable(ChartFramework framework) {
			this.framework = framework;
		}

		@Override
		public void run() {
			QuoteMgr quoteMgr = QuoteMgr.obtainQuoteMgr(framework.getProductCode());
			if (quoteMgr != null && framework.quotesDispInfo.isSelected()) {
				int newQuotesNum = quoteMgr.getNumOfLatestQuotes();	// those quotes which come after the latest quotes
				
				int numOfCachedLatestQuotes = framework.quotesDispInfo.getBarCount(false);
				// The difference between the QuoteMgr's latest-quote count and the bars already
				// cached: 7 against 5 means 2 new bars.
				int numOfNewQuotesComing = newQuotesNum - numOfCachedLatestQuotes;
				
				if (numOfNewQuotesComing > 0) {
					int woffset = framework.adapter.getOffset();
					// Moves forward by the new bar count while keeping the scroll position within
					// a bar; with woffset 40 and 2 new bars, the target is index 42.
					double newScroll = framework.indexToPosition(woffset + numOfNewQuotesComing) + framework.getScrollOffset();
					
					DebugLog.infoFormat("NewCome", "NumOfNewQuotesComing:%d woffset:%d newoffset:%d newScroll:%f latest:%d cachedLatest:%d\n", numOfNewQuotesComing, woffset, woffset + numOfNewQuotesComing, newScroll, newQuotesNum, numOfCachedLatestQuotes);
					
					framework.requestPositions(newScroll, framework.getScrollY());
				} else {
					// With no new bars, the selected bar is overwritten in place with the latest
					// quote between beginUpdate and endUpdate.
					framework.quotesDispInfo.beginUpdate();
					BarInfo barInfo = framework.quotesDispInfo.getSelectedBar();
					if (barInfo != null) {
						BarInfo latestQuote = quoteMgr.updateLatestQuote();
						barInfo.copyFrom(latestQuote);
					}
					framework.quotesDispInfo.endUpdate();
					framework.onUpdated();
					framework.loadTimelineMarkers();
					framework.loadPriceMarkers();
					
				}
				
				// Repaints after either branch.
				framework.refreshViews();
				
			}

		}

	}
	
}
