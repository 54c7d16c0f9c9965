/*
 * Walks the clamped window bar by bar and joins each bar to the next, with the index list acting
 * as a filter on both ends of each segment.
 */
package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.List;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.SignalDrawable;

/**
 * Part line: joins the prices of neighbouring bars only where both bars are listed in the
 * drawable's indices (all bars when the list is empty), leaving gaps elsewhere.
 */
public class SDRendererDrawPartLine extends BaseSignalDrawableRenderer {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SDRendererDrawPartLine() {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0.0F);
	}

	@Override
	public void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi) {
		QuoteMgr.QuotesCapture capture = qdi.capture;
		SignalDrawable drawable = line.drawable;
		List indices = drawable.indices;
		int startIndex = line.clampStartIndex(capture);
		int endIndex = line.clampEndIndex(capture);
		int count = drawable.prices.size();
		double stepX = plot.getSubStepX();

		paint.setColor(line.color);
		// i stops one before endIndex and before the last price because each step also reads bar i
		// + 1.
		for (int i = startIndex; i < endIndex && i + 1 < count; ++i) {
			// With indices {3, 4, 6} only the 3 to 4 segment is drawn; 4 to 5 and 5 to 6 are
			// skipped. contains(i) boxes i to Integer, matching the Integer values load stores.
			if (!indices.isEmpty() && !(indices.contains(i) && indices.contains(i + 1)))
				continue;
			double x = stepX * (i - capture.startIndex);
			double y1 = qdi.valueToPixelY((Double) drawable.prices.get(i));
			double y2 = qdi.valueToPixelY((Double) drawable.prices.get(i + 1));
			g.drawLine((float) x, (float) y1, (float) (x + stepX), (float) y2, paint);
		}
	}

}
