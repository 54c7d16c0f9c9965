package com.gt.ui.charts.framework;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.gt.ui.charts.widget.BasePlotView;
import com.gt.util.DataSetChangeHandler;
import com.gt.util.DataSetWindowRequest;
import com.gt.util.DynamicListAdapter;
import com.gt.util.ObjectPool;
import com.gt.util.PoolObject;

import java.util.LinkedList;
import java.util.List;

/**
 * A plot of a data set over a scrollable x axis. It holds the scroll position and the grid of
 * both axes, loads the axis markers, hands gestures to the subclass and redraws its views.
 * Positions on the x axis are pixels: bar i is centred at indexToPosition(i) - getScrollX().
 */
public abstract class BaseXYPlot {

	public interface OnChartUpdateListener {
		void onWindowChanged(DataSetWindowRequest window);

		void onChartUpdate(BaseXYPlot chart);
	}

	protected DynamicListAdapter adapter;

	private BaseXPlot xPlot;
	private AbsYPlot yPlot;
	private List views;
	private BasePlotView plotView;
	private List subscribers;
	private OnChartUpdateListener chartUpdateListener;
	private AxisMarkerLoader timelineMarkerLoader;
	private AxisMarkerLoader priceMarkerLoader;
	private List verticalMarkers;
	private List horizontalMarkers;

	/**
	 * Keeps the plot on the window: runs before the other subscribers, so they see this plot's
	 * new bounds, and returns the handler to its pool once its request is recycled.
	 */
	private DataSetChangeHandler.DataSetChangeSubscriber windowListener =
		new DataSetChangeHandler.DataSetChangeSubscriber() {
			@Override
			public void onOffsetChanged(DataSetWindowRequest request, DataSetChangeHandler handle) {
				onUpdated();
				loadTimelineMarkers();
				loadPriceMarkers();
			}

			@Override
			public void onForceUpdate(DataSetWindowRequest request, DataSetChangeHandler handle) {
				onUpdated();
				loadTimelineMarkers();
				loadPriceMarkers();
			}

			@Override
			public void onRequestRecycled(DataSetWindowRequest request, DataSetChangeHandler handle) {
				handle.returnToPool();
			}

			@Override
			public void onRequestCommitted(DataSetWindowRequest request, DataSetChangeHandler handle) {
			}
		};

	public BaseXYPlot() {
		this(new BaseXPlot(), BaseYPlot.DEFAULT_CONFIG);
	}

	public BaseXYPlot(BaseXPlot xPlot, AbsYPlot.YPlotConfig yConfig) {
		this.xPlot = xPlot;
		this.yPlot = new BaseYPlot(yConfig);
		views = new LinkedList();
		subscribers = new LinkedList();
		verticalMarkers = new LinkedList();
		horizontalMarkers = new LinkedList();
	}

	public abstract DataSetXY getDataSet();

	/**
	 * Recomputes the data bounds after the view or the window changed.
	 */
	public void onUpdated() {
	}

	//////////////////////////////////////////////////////////////////////////////
	// Data and wiring

	/**
	 * Every request of the adapter gets a change handler that tells this plot and its subscribers
	 * about it.
	 */
	public void setAdapter(DynamicListAdapter adapter) {
		this.adapter = adapter;
		try {
			adapter.setChangeHandlerFactory(new ChangeHandlerFactory());
		} catch (ObjectPool.PoolCreateException e) {
			e.printStackTrace();
		}
	}

	private class ChangeHandlerFactory extends DataSetChangeHandler.DataSetChangeHandleFactory {
		ChangeHandlerFactory() throws ObjectPool.PoolCreateException {
			super(DataSetChangeHandler.class, 4, 4);
		}

		@Override
		public PoolObject obtain() throws ObjectPool.PoolExhaustedException {
			DataSetChangeHandler handler = (DataSetChangeHandler) super.obtain();
			handler.setData(BaseXYPlot.this);
			handler.addSubscriber(windowListener);
			for (Object subscriber : subscribers) {
				handler.addSubscriber((DataSetChangeHandler.DataSetChangeSubscriber) subscriber);
			}
			return handler;
		}
	}

	public void addSubscriber(DataSetChangeHandler.DataSetChangeSubscriber subscriber) {
		subscribers.add(subscriber);
	}

	public void removeSubscriber(DataSetChangeHandler.DataSetChangeSubscriber subscriber) {
		subscribers.remove(subscriber);
	}

	public void setChartUpdateListener(OnChartUpdateListener listener) {
		chartUpdateListener = listener;
	}

	public BaseXPlot getXPlot() {
		return xPlot;
	}

	/**
	 * New data arrived: refresh everything, then tell the listener.
	 */
	public void notifyUpdated() {
		refresh();
		if (chartUpdateListener != null) {
			chartUpdateListener.onChartUpdate(this);
			chartUpdateListener.onWindowChanged(null);
		}
	}

	public void refresh() {
		onUpdated();
		updateDisplay();
	}

	/**
	 * Called after the views were laid out with a new size.
	 */
	public void recalculate() {
		refresh();
	}

	public void updateDisplay() {
		updateTimelineAxis();
		updatePriceAxis();
		loadTimelineMarkers();
		loadPriceMarkers();
		refreshViews();
	}

	//////////////////////////////////////////////////////////////////////////////
	// Views

	public void addView(BasePlotView view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	public void removeView(BasePlotView view) {
		views.remove(view);
		if (plotView == view) {
			plotView = null;
		}
	}

	/**
	 * The view touched last.
	 */
	public BasePlotView getPlotView() {
		return plotView;
	}

	public boolean beginTouch(BasePlotView view, MotionEvent e) {
		plotView = view;
		return onDown(e);
	}

	public void refreshViews() {
		for (Object view : views) {
			((BasePlotView) view).refresh();
		}
	}

	public void setPlotWidth(int width) {
		xPlot.plotWidth = width;
	}

	public void setPlotHeight(int height) {
		yPlot.setPlotHeight(height);
	}

	public double getPlotHeight() {
		return yPlot.getPlotHeight();
	}

	public double getViewWidth() {
		return xPlot.plotWidth;
	}

	public double getViewHeight() {
		return yPlot.getPlotHeight();
	}

	public double getRangeX() {
		return xPlot.plotWidth;
	}

	public double getRangeY() {
		return yPlot.getRange();
	}

	//////////////////////////////////////////////////////////////////////////////
	// Scale and bars

	public double getScaleMultiple() {
		return xPlot.scaleMultiple;
	}

	public void setScaleMultiple(double multiple) {
		xPlot.scaleMultiple = multiple;
	}

	public int getSlotCount() {
		return xPlot.getSlotCount();
	}

	public double getBarWidth() {
		return xPlot.getBarWidth();
	}

	public double getSubStepX() {
		return xPlot.getBarWidth();
	}

	public double getBarsPerDivision() {
		return xPlot.getBarsPerDivision();
	}

	public double getStepY() {
		return yPlot.getDivisionHeight();
	}

	public double indexToPosition(int index) {
		return index * getBarWidth();
	}

	public int xToIndex(double x) {
		return (int) Math.floor(x / getBarWidth() + 0.5);
	}

	public int getCurrentIndex() {
		return xToIndex(getScrollX());
	}

	//////////////////////////////////////////////////////////////////////////////
	// Scrolling

	public double getScrollX() {
		return xPlot.scrollX;
	}

	public void setScrollX(double x) {
		xPlot.scrollX = x;
	}

	public double getScrollY() {
		return yPlot.scrollY;
	}

	public void setScrollY(double y) {
		yPlot.scrollY = y;
	}

	public void setScrollRange(double min, double max) {
		xPlot.scrollMin = min;
		xPlot.scrollMax = max;
	}

	public void setMinBoundX(double x) {
		xPlot.minBoundX = x;
	}

	public double getPositionX() {
		return xPlot.scrollX;
	}

	/**
	 * Pixels by which the bar at the left edge is cut off, counted from its left side.
	 */
	public double getSubOffsetX() {
		double sub = getSubStepX();
		return (getPositionX() + (sub / 2.0)) % sub;
	}

	public double getScrollOffset() {
		return getSubOffsetX();
	}

	/**
	 * The scroll position moved into the allowed range; a subclass answers NaN when the plot
	 * already sits at the bound and must not move.
	 */
	public double clampToBounds(double position) {
		double min = Math.max(xPlot.minBoundX, xPlot.scrollMin);
		if (position > xPlot.scrollMax) {
			position = xPlot.scrollMax;
		}
		if (position < min) {
			position = min;
		}
		return position;
	}

	/**
	 * Scrolls to a pixel position and moves the data window to it.
	 */
	public void requestPositions(double x, double y) {
		double position = clampToBounds(x);
		if (Double.isNaN(position)) {
			return;
		}
		setScrollX(position);
		setScrollY(y);
		if (adapter != null) {
			adapter.scrollToIfIdle(getCurrentIndex());
		}
		loadTimelineMarkers();
		if (chartUpdateListener != null) {
			chartUpdateListener.onWindowChanged(null);
		}
		refreshViews();
	}

	public void scrollBy(double dx, double dy) {
		requestPositions(getScrollX() + dx, getScrollY() + dy);
	}

	//////////////////////////////////////////////////////////////////////////////
	// Grid

	public void setXTickCount(int count) {
		if (count > 0) {
			xPlot.tickCount = count;
		}
	}

	public void setYTickCount(int count) {
		yPlot.setTickCount(count);
	}

	public int getXTickCount() {
		return xPlot.getDivisionCount();
	}

	public int getYTickCount() {
		return yPlot.getTickCount();
	}

	public double getXTickSpacing() {
		return xPlot.getDivisionWidth();
	}

	public double getYTickSpacing() {
		return yPlot.getDivisionHeight();
	}

	public double getMinXTickSpacing() {
		return 8;
	}

	public double getMinYTickSpacing() {
		return 8;
	}

	public double getXOffset() {
		return xPlot.getOffset();
	}

	public double getYOffset() {
		return yPlot.config.paddingHigh;
	}

	public int getDivisionCountX() {
		return xPlot.getDivisionCount();
	}

	public int getDivisionCountY() {
		return yPlot.getTickCount();
	}

	public double getDivisionWidth() {
		return xPlot.getDivisionWidth();
	}

	public double getDivisionHeight() {
		return yPlot.getDivisionHeight();
	}

	//////////////////////////////////////////////////////////////////////////////
	// Markers

	public void setTimelineMarkerLoader(AxisMarkerLoader loader) {
		timelineMarkerLoader = loader;
	}

	public void setPriceMarkerLoader(AxisMarkerLoader loader) {
		priceMarkerLoader = loader;
	}

	public void updateTimelineAxis() {
		if (timelineMarkerLoader != null) {
			timelineMarkerLoader.refresh();
		}
	}

	public void updatePriceAxis() {
		if (priceMarkerLoader != null) {
			priceMarkerLoader.refresh();
		}
	}

	private static void fillMarkers(List markers, int count) {
		while (markers.size() < count) {
			markers.add(new AxisMarker());
		}
		while (markers.size() > count) {
			markers.remove(markers.size() - 1);
		}
	}

	/**
	 * Marker k lies on the k-th division line from the left edge; its index is the absolute
	 * division number, so its bar is index * barsPerDivision.
	 */
	public void loadTimelineMarkers() {
		if (timelineMarkerLoader == null) {
			return;
		}
		fillMarkers(verticalMarkers, getDivisionCountX() + 2);
		timelineMarkerLoader.clear();
		int first = xPlot.getFirstDivision();
		int k = 0;
		for (Object marker : verticalMarkers) {
			timelineMarkerLoader.loadMarker(first + k, k, (AxisMarker) marker);
			k++;
		}
	}

	public void loadPriceMarkers() {
		if (priceMarkerLoader == null) {
			return;
		}
		fillMarkers(horizontalMarkers, getDivisionCountY() + 1);
		priceMarkerLoader.clear();
		int k = 0;
		for (Object marker : horizontalMarkers) {
			priceMarkerLoader.loadMarker(k, k, (AxisMarker) marker);
			k++;
		}
	}

	public void updateMarkersY() {
		updatePriceAxis();
		loadPriceMarkers();
	}

	public List getVerticalMarkers() {
		return verticalMarkers;
	}

	public List getHorizontalMarkers() {
		return horizontalMarkers;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Gestures

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		scrollBy(distanceX, 0);
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return false;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
