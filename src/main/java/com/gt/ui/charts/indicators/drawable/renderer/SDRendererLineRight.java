package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;

import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;

public class SDRendererLineRight extends BaseSignalDrawableRenderer {

	@Override
	public void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi) {
	}

}
