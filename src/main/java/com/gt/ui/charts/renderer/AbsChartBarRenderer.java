/*
 * Draws the visible window of price bars one cell at a time, then overlays the main-chart
 * indicators; subclasses draw the single cell in drawBar. drawBars takes the bar array from the
 * framework's QuotesDispInfo between acquireBars and releaseBars, and works out how many bars to
 * draw from the capture start index. It shifts the canvas left by the scroll offset and gives each
 * bar its own translated cell, barWidth wide and plot-height tall, clipped when clipEnabled is
 * set. resetOffsets runs before the bar loop so subclasses can move the whole row.
 */
package com.gt.ui.charts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.renderer.MainChartIdrRenderer;

import java.util.List;
import java.util.Map;

public abstract class AbsChartBarRenderer {
	/**
	 * Reused for every cell; drawBar reads the cell width from it, so it must be refilled before
	 * each call.
	 */
	private RectF clipRect;
	private MainChartIdrRenderer indicatorRenderer;
	private int seriesIndex;

	/**
	 * Extra translation for the whole bar row, set by resetOffsets at the start of every drawBars
	 * call.
	 */
	protected double offsetX;
	protected double offsetY;
	/**
	 * When false, a bar may draw outside its own cell, which LineChartRenderer relies on to join
	 * neighbouring closes.
	 */
	protected boolean clipEnabled;

	public AbsChartBarRenderer(int seriesIndex) {
		this.seriesIndex = seriesIndex;
		clipRect = new RectF();
		indicatorRenderer = new MainChartIdrRenderer();

		offsetX = 0;
		offsetY = 0;
		clipEnabled = true;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	protected void resetOffsets(ChartFramework framework) {
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Returns the framework's scroll offset, not a bar width; drawBars uses it to shift the row
	 * left.
	 */
	protected double getBarWidth(ChartFramework framework) {
		return framework.getScrollOffset();
	}

	public void drawBars(Canvas canvas, ChartFramework framework) {
		QuotesDispInfo disp = framework.getQuotesDispInfo();
		disp.acquireBars();

		final BarInfo quotes[] = disp.bars;
		// The null path must still release the bars it acquired above.
		if (quotes == null) {
			disp.releaseBars();
			return;
		}

		final int maxBarCount = framework.getBarCapacity();
		final double barWidth = framework.getBarWidth();
		final double plotHeight = framework.getPlotHeight();
		final double frameworkWidth = getBarWidth(framework);

		QuoteMgr.QuotesCapture covers = disp.capture;
		final int startBarIndex = covers.startIndex;
		//limit to asking count or receiving count
		int endBarIndex = disp.barCount < covers.fraction ? disp.barCount : covers.fraction;
		// Worked example: start 10, disp.barCount 120 and fraction 100 give end 100 and 90 bars,
		// then capped at the bar capacity.
		int barCount = endBarIndex - startBarIndex;
		if(barCount > maxBarCount) barCount = maxBarCount;

		resetOffsets(framework);

		int pos = canvas.save();
		// Bar i lands at i * barWidth - scrollOffset + offsetX in view coordinates.
		canvas.translate((float) (-frameworkWidth + offsetX), (float) offsetY);
		{
			int barPos;
			for (int i = 0; i < barCount; ++i) {
				// Each cell gets its own save and restore, so translations and clips do not pile
				// up from bar to bar.
				barPos = canvas.save();
				canvas.translate((float) (i * barWidth), 0);
				{
					clipRect.left = 0;
					clipRect.right = (float) barWidth;
					clipRect.top = 0;
					clipRect.bottom = (float) plotHeight;
					if(clipEnabled) canvas.clipRect(clipRect);

					drawBar(canvas, framework, disp, quotes, startBarIndex + i, clipRect);
				}
				canvas.restoreToCount(barPos);
			}
		}
		canvas.restoreToCount(pos);


		//draw main chart indicators
		pos = canvas.save();
		// Indicators are shifted by half a bar so their points sit at bar centres, not at cell
		// left edges.
		canvas.translate((float) (-frameworkWidth + barWidth / 2.0), 0);
		{
			List<String> superiors = GTConfig.getInstance().getSuperiorFormulars();
			Map<String, AnalysisIndicator> indicatorMap = AnalysisIndicatorMgr.instance().getIndicatorMap();

			this.indicatorRenderer.drawIndicators(canvas, framework, superiors, indicatorMap, framework.getQuotesDispInfo());
		}
		canvas.restoreToCount(pos);

		disp.releaseBars();
	}

	public abstract void drawBar(Canvas canvas, BaseXYPlot framework, DataSetXY dataSet, BarInfo quotes[], int barIndex, RectF clipRect);
}
