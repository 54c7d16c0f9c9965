/*
 * Writes the drawable's single text string at every listed bar that lies inside the clamped window
 * and the price list, positioned by bar offset and price.
 */
package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.content.res.Resources;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.SignalDrawable;

/**
 * Text: the drawable's text centred on the price of each bar listed in its indices.
 */
public class SDRendererStringData extends BaseSignalDrawableRenderer {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SDRendererStringData() {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		// Ten scaled pixels, taken from the system display metrics rather than an app context.
		paint.setTextSize(10 * Resources.getSystem().getDisplayMetrics().scaledDensity);
	}

	@Override
	public void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi) {
		QuoteMgr.QuotesCapture capture = qdi.capture;
		SignalDrawable drawable = line.drawable;
		int startIndex = line.clampStartIndex(capture);
		int endIndex = line.clampEndIndex(capture);
		double stepX = plot.getSubStepX();

		paint.setColor(line.color);
		for (Object item : drawable.indices) {
			int i = (Integer) item;
			if (i < startIndex || i > endIndex || i >= drawable.prices.size())
				continue;
			double x = stepX * (i - capture.startIndex);
			double y = qdi.valueToPixelY((Double) drawable.prices.get(i));
			// With centre alignment x is the text's horizontal middle, and y is its baseline, so
			// the text sits above the price point.
			g.drawText(drawable.text, (float) x, (float) y, paint);
		}
	}

}
