package com.gt.ui.charts.indicators.renderer;

import android.graphics.Canvas;

import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.AnalysisIndicator;

import java.util.List;
import java.util.Map;

/**
 * Draws the named indicators of a plot. The canvas is already shifted so that x = 0 is the centre
 * of the first visible bar.
 */
public abstract class BaseIndicatorRenderer {

	public abstract void drawIndicators(Canvas canvas, BaseXYPlot plot, List<String> formularNames,
			Map<String, AnalysisIndicator> indicators, QuotesDispInfo dispInfo);
}
