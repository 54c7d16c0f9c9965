/*
 * Filters the drawable's indices against the clamped window and the price count, then places each
 * remaining dot from its bar offset and its price mapped to pixels.
 */
package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.SignalDrawable;

/**
 * Icons: a dot at the price of each bar listed in the drawable's indices.
 */
public class SDRendererDrawIcon extends BaseSignalDrawableRenderer {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SDRendererDrawIcon() {
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi) {
		QuoteMgr.QuotesCapture capture = qdi.capture;
		SignalDrawable drawable = line.drawable;
		int startIndex = line.clampStartIndex(capture);
		int endIndex = line.clampEndIndex(capture);
		double stepX = plot.getSubStepX();
		// Radius is a third of the bar step but at least 2: a step of 12 gives 4, a step of 3
		// gives 2.
		float radius = (float) Math.max(2.0, stepX / 3);

		paint.setColor(line.color);
		for (Object item : drawable.indices) {
			int i = (Integer) item;
			// Skipping indices past the price list keeps prices.get within bounds.
			if (i < startIndex || i > endIndex || i >= drawable.prices.size())
				continue;
			// x is measured from the first visible bar, so bar 105 with capture start 100 and step
			// 8 sits at 40.
			double x = stepX * (i - capture.startIndex);
			double y = qdi.valueToPixelY((Double) drawable.prices.get(i));
			g.drawCircle((float) x, (float) y, radius, paint);
		}
	}

}
