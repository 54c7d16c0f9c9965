/*
 * Walks the requested indicator names in order, looks each one up in the indicator map, and hands
 * every line of it to a renderer chosen by the type of the line's drawable. The renderer factory
 * is installed when this class is loaded, so it is in place before any drawIndicators call reaches
 * create.
 */
package com.gt.ui.charts.indicators.renderer;

import android.graphics.Canvas;

import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.renderer.BaseSignalDrawableRenderer;
import com.gt.ui.charts.indicators.drawable.renderer.SDRendererFactory;

import java.util.List;
import java.util.Map;

/**
 * Draws each line of each named indicator with the renderer of its drawable's type.
 */
public class MainChartIdrRenderer extends BaseIndicatorRenderer {

	static {
		// A static initializer runs once per class load, so the factory is set before the first
		// instance can draw.
		BaseSignalDrawableRenderer.setFactory(new SDRendererFactory());
	}

	@Override
	public void drawIndicators(Canvas canvas, BaseXYPlot plot, List<String> formularNames,
			Map<String, AnalysisIndicator> indicators, QuotesDispInfo dispInfo) {
		for (String name : formularNames) {
			AnalysisIndicator indicator = indicators.get(name);
			// A name with no entry in the map is skipped, and the other indicators still draw.
			if (indicator == null) {
				continue;
			}
			for (Object item : indicator.lines) {
				// The lines are held untyped, so each element is cast here and anything other than
				// a SignalLine throws ClassCastException.
				SignalLine line = (SignalLine) item;
				BaseSignalDrawableRenderer renderer = BaseSignalDrawableRenderer.create(line.drawable.type);
				// A drawable type with no renderer draws nothing for that line.
				if (renderer != null) {
					renderer.draw(canvas, plot, line, dispInfo);
				}
			}
		}
	}
}
