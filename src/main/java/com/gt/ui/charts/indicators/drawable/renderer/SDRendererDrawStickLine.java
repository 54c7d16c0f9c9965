/*
 * For each bar in the clamped window, finds that bar's base among the loose values and draws a
 * rectangle between the price and the base, centred on the bar's x position.
 */
package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.SignalDrawable;

/**
 * Sticks: for each visible bar a bar-wide box from its price to the loose value given for that
 * bar, or to 0 when there is none. Filled drawables are drawn solid, the others as outlines.
 */
public class SDRendererDrawStickLine extends BaseSignalDrawableRenderer {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SDRendererDrawStickLine() {
		paint.setStrokeWidth(0.0F);
	}

	@Override
	public void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi) {
		QuoteMgr.QuotesCapture capture = qdi.capture;
		SignalDrawable drawable = line.drawable;
		int startIndex = line.clampStartIndex(capture);
		int endIndex = line.clampEndIndex(capture);
		int count = drawable.prices.size();
		double stepX = plot.getSubStepX();
		// Boxes are 60% of a bar step wide: a step of 10 gives a box from x - 3 to x + 3.
		double halfWidth = stepX * 0.3;

		paint.setColor(line.color);
		// Set on every call because the factory shares one renderer, and so one Paint, across all
		// lines of this type.
		paint.setStyle(drawable.filled ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int i = startIndex; i <= endIndex && i < count; ++i) {
			double base = 0;
			for (Object item : drawable.looseValues) {
				SignalDrawable.LooseValue loose = (SignalDrawable.LooseValue) item;
				// Every loose value is scanned, so when one bar has several the last one wins.
				if (loose.index == i) {
					base = loose.value;
				}
			}
			double x = stepX * (i - capture.startIndex);
			double y1 = qdi.valueToPixelY((Double) drawable.prices.get(i));
			double y2 = qdi.valueToPixelY(base);
			// min and max order the two pixel values so the rectangle's top never exceeds its
			// bottom.
			rect.set((float) (x - halfWidth), (float) Math.min(y1, y2), (float) (x + halfWidth), (float) Math.max(y1, y2));
			g.drawRect(rect, paint);
		}
	}

}
