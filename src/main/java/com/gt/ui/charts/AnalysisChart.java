/*
 * Draws a secondary indicator plot that shares the chart framework's X axis and redraws itself
 * whenever the framework's data window changes. The constructor subscribes a listener to the
 * framework, and release() removes it. On a committed or force-updated window request, the
 * listener recomputes the plot bounds and then the Y-axis markers. The plot's data set is an inner
 * QuotesDispInfo. It copies the framework's quote capture and asks AnalysisIndicatorMgr to measure
 * the Y range.
 */
package com.gt.ui.charts;

import android.graphics.RectF;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.ui.charts.framework.AbsYPlot;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.BaseYPlot;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.util.DataSetChangeHandler;
import com.gt.util.DataSetWindowRequest;

public class AnalysisChart extends BaseXYPlot {
	ChartFramework framework;
	private QuotesDispInfo dispInfo;
	private RectF bounds;
	private double height;
	
	/**
	 * Only commits and forced updates trigger a redraw; recycled requests and offset changes are
	 * ignored. Bounds are refreshed before markers so the markers read the new Y range.
	 */
	private DataSetChangeHandler.DataSetChangeSubscriber dataSetListener =
		new DataSetChangeHandler.DataSetChangeSubscriber() {
			@Override
			public void onRequestCommitted(DataSetWindowRequest req,
					DataSetChangeHandler src) {
				onUpdated();
				updateMarkersY();
			}
			
			@Override
			public void onRequestRecycled(DataSetWindowRequest req,
					DataSetChangeHandler src) {
			}
			
			@Override
			public void onOffsetChanged(DataSetWindowRequest req,
					DataSetChangeHandler src) {
			}
			
			@Override
			public void onForceUpdate(DataSetWindowRequest req,
					DataSetChangeHandler src) {
				onUpdated();
				updateMarkersY();
			}
		};

	public AnalysisChart(ChartFramework framework) {
		// The Y-axis config copies the base defaults and replaces only the third value.
		super(framework.getXPlot(), new AbsYPlot.YPlotConfig(
				BaseYPlot.DEFAULT_CONFIG.paddingHigh,
				BaseYPlot.DEFAULT_CONFIG.paddingLow,
				3,
				BaseYPlot.DEFAULT_CONFIG.labelSize,
				BaseYPlot.DEFAULT_CONFIG.markerSize));
		this.framework = framework;
		this.framework.addSubscriber(dataSetListener);
		// The display info holds a back-reference to this chart, so it can reach the framework's
		// quote capture when measuring bounds.
		dispInfo = new AnalyQuotesDispInfo(this);
		height = 0.0;
		bounds = new RectF();
		this.setMinBoundX(0.0);
		setTimelineMarkerLoader(new TimelineMarkerLoader(this.framework));
		setPriceMarkerLoader(new AnalysisMarkerLoader(this));
	}

	/**
	 * Stops following the framework's window, once this chart's view is gone.
	 */
	public void release() {
		framework.removeSubscriber(dataSetListener);
	}
	
	public QuotesDispInfo getDispInfo() {
		return dispInfo;
	}
	
	@Override
	public DataSetXY getDataSet() {
		return dispInfo;
	}
	
	public void setHeight(double height) {
		this.height = height;
	}
	
	@Override
	public double getSubOffsetX() {
		// Without a framework, the offset centres within one sub-step: with position 7 and
		// sub-step 4, (7 + 2) % 4 = 1.
		double offset;
		if (framework == null) {
			double sub = getSubStepX();
			offset = (getPositionX() + (sub / 2.0)) % sub;
		} else {
			offset = framework.getScrollOffset();
		}
		return offset;
	}
	
	@Override
	public void onUpdated() {
		// The bounds rectangle spans the X range horizontally and runs from the stored height (0
		// until setHeight is called) down to the Y range, and is reused on every update.
		if (framework != null) {
			bounds.left = 0;
			bounds.top = (float) height;
			bounds.right = (float) getRangeX();
			bounds.bottom = (float) getRangeY();
			dispInfo.updateBounds(0, 0, 0, bounds);
		}
	}
	
	/**
	 * The display info recomputes its Y extremes from the indicators rather than from price bars.
	 */
	static class AnalyQuotesDispInfo extends QuotesDispInfo {
		final AnalysisChart chart;
		
		AnalyQuotesDispInfo(AnalysisChart chart) {
			super();
			this.chart = chart;
		}
		
		@Override
		public boolean checkBounds(int begin, int end, int count, RectF bounds) {
			QuoteMgr.QuotesCapture capture = chart.framework.getQuotesDispInfo().capture;
			this.capture.copyFrom(capture);
			// Setting the extremes inverted lets the first measured indicator value replace both
			// of them.
			yMax = -Double.MAX_VALUE;
			yMin = Double.MAX_VALUE;
			AnalysisIndicatorMgr.instance().measureInferiorIndicators(this);
			return true;
		}

		@Override
		public String formatPrice(double value) {
			// Non-finite values get an empty label; other values use two decimals, so 3.14159
			// becomes "3.14".
			if (Double.isInfinite(value) || Double.isNaN(value)) {
				return "";
			}
			return String.format("%1$.2f", value);
		}
	}
}
