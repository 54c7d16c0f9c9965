package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.SignalDrawable;

/**
 * Line to the right: a horizontal line at the drawable's last price, from its last bar to the
 * right edge of the plot.
 */
public class SDRendererLineRight extends BaseSignalDrawableRenderer {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SDRendererLineRight() {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0.0F);
	}

	@Override
	public void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi) {
		QuoteMgr.QuotesCapture capture = qdi.capture;
		SignalDrawable drawable = line.drawable;
		int last = drawable.endIndex;
		if (last < 0 || last >= drawable.prices.size())
			return;

		paint.setColor(line.color);
		double x = plot.getSubStepX() * (last - capture.startIndex);
		double y = qdi.valueToPixelY((Double) drawable.prices.get(last));
		g.drawLine((float) x, (float) y, (float) (x + plot.getViewWidth()), (float) y, paint);
	}

}
