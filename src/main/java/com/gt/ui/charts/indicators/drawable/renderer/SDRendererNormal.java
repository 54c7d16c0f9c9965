/*
 * Draws the prices as a connected line across the clamped visible window, one segment per bar
 * step, by walking a list iterator from the first visible price.
 */
package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.SignalDrawable;

import java.util.ListIterator;

public class SDRendererNormal extends BaseSignalDrawableRenderer {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SDRendererNormal() {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0.0F);
	}

	@Override
	public void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi) {

		QuoteMgr.QuotesCapture capture = qdi.capture;
		int startIndex = line.clampStartIndex(capture);
		// One less than the clamped end because each step draws from bar i to bar i + 1.
		int endIndex = line.clampEndIndex(capture) - 1;
		SignalDrawable drawable = line.drawable;
		int count = drawable.prices.size();

		double stepX = plot.getSubStepX();

		// Guards listIterator, which cannot start beyond the list size.
		if (startIndex < count) {

			paint.setColor(line.color);

			double x = stepX * (startIndex - capture.startIndex);

			// connect each price with the following one
			ListIterator iter = drawable.prices.listIterator(startIndex);
			for (int i = startIndex; i <= endIndex && i < count && iter.hasNext(); ++i, x += stepX) {
				double y1 = (double)(Double)iter.next();
				if (!iter.hasNext())
					return;
				double y2 = (double)(Double)iter.next();
				// Stepping back makes the next pass read this y2 as its y1: with prices a, b, c
				// and bars 0 to 1, the segments are a to b and b to c.
				iter.previous();

				double y = qdi.valueToPixelY(y1);
				double yy = qdi.valueToPixelY(y2);

				g.drawLine((float)x, (float)y, (float)(x + stepX), (float)yy, paint);
			}

		}
	}

}
