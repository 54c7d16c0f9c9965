package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.SignalDrawable;

/**
 * Lines: a straight line for each pair of bars listed in the drawable's indices (first to
 * second, third to fourth, ...), from the price of one to the price of the other.
 */
public class SDRendererDrawLine extends BaseSignalDrawableRenderer {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SDRendererDrawLine() {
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
		for (int k = 0; k + 1 < drawable.indices.size(); k += 2) {
			int i1 = (Integer) drawable.indices.get(k);
			int i2 = (Integer) drawable.indices.get(k + 1);
			if (i1 >= count || i2 >= count)
				continue;
			g.drawLine((float) (stepX * (i1 - capture.startIndex)), (float) qdi.valueToPixelY((Double) drawable.prices.get(i1)),
					(float) (stepX * (i2 - capture.startIndex)), (float) qdi.valueToPixelY((Double) drawable.prices.get(i2)), paint);
		}
	}

}
