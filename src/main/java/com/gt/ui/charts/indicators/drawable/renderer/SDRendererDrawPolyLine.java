/*
 * Walks the index list in stored order and connects each accepted bar to the previously accepted
 * one, so list order, not bar order, decides the path.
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
 * Poly line: joins the prices of the bars listed in the drawable's indices, in order.
 */
public class SDRendererDrawPolyLine extends BaseSignalDrawableRenderer {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SDRendererDrawPolyLine() {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0.0F);
	}

	@Override
	public void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi) {
		QuoteMgr.QuotesCapture capture = qdi.capture;
		SignalDrawable drawable = line.drawable;
		int count = drawable.prices.size();
		double stepX = plot.getSubStepX();

		paint.setColor(line.color);
		int last = -1;
		for (Object item : drawable.indices) {
			int i = (Integer) item;
			// Indices are checked against the drawable's own range and price count, not the
			// visible window, so segments may reach bars outside the view. A skipped index does
			// not break the chain: [2, 99, 5] with 10 prices joins 2 to 5.
			if (i < drawable.startIndex || i > drawable.endIndex || i >= count)
				continue;
			if (last >= 0) {
				g.drawLine((float) (stepX * (last - capture.startIndex)), (float) qdi.valueToPixelY((Double) drawable.prices.get(last)),
						(float) (stepX * (i - capture.startIndex)), (float) qdi.valueToPixelY((Double) drawable.prices.get(i)), paint);
			}
			last = i;
		}
	}

}
