/*
 * Draws an OHLC bar in each cell: a vertical high-to-low line at the cell centre, an open tick to
 * the left and a close tick to the right. The colour comes from the direction of the close against
 * the open. A close equal to the open at the quote's decimals uses the idle colour instead.
 */
package com.gt.ui.charts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.ColorTheme;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.DataSetXY;
import com.gt.util.DoubleConverter;

public class BarChartRenderer extends AbsChartBarRenderer {
	private Paint risePaint;
	private Paint dropPaint;
	private Paint idlePaint;
	/**
	 * Fraction of the cell width used as the tick length; 0.35 of a 20 px cell gives 7 px ticks.
	 */
	private double barWidthRatio;

	public BarChartRenderer(int seriesIndex) {
		super(seriesIndex);

		ColorTheme theme = GTConfig.getInstance().getColorTheme();

		risePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		risePaint.setColor(theme.getColor(ColorTheme.ThemeColor.RISE_LINE));
		risePaint.setStyle(Paint.Style.FILL);
		risePaint.setStrokeWidth(1.5f);

		dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dropPaint.setColor(theme.getColor(ColorTheme.ThemeColor.DROP_LINE));
		dropPaint.setStyle(Paint.Style.FILL);
		dropPaint.setStrokeWidth(1.5f);

		idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		idlePaint.setColor(theme.getColor(ColorTheme.ThemeColor.IDLE_LINE));
		idlePaint.setStyle(Paint.Style.FILL);
		idlePaint.setStrokeWidth(1.5f);

		barWidthRatio = 0.35f;
	}

	@Override
	public void drawBar(Canvas canvas, BaseXYPlot framework, DataSetXY dataSet, BarInfo quotes[], int barIndex, RectF clipRect) {
		// drawBars may pass start + i beyond the end of the array, so such indices draw nothing.
		if (barIndex < 0 || barIndex >= quotes.length)
			return;

		final double framework_barWidth = clipRect.width();

		final double barWidth = framework_barWidth * barWidthRatio;
		final double startX = (framework_barWidth - barWidth) / 2.0;
		final double centerX = framework_barWidth / 2.0;

		BarInfo op = quotes[barIndex];

		final double maxY = op.getHigh();
		final double minY = op.getLow();
		final double openY = op.getOpen();
		final double closeY = op.getClose();

		final Paint paint;

		// A close equal to the open counts as rising here, but the equality check below can
		// replace this with the idle paint.
		final boolean isRaise = closeY >= openY;
		if (isRaise) {
			paint = risePaint;
		} else {
			paint = dropPaint;
		}

		final double valueToPixelY_high = dataSet.valueToPixelY(maxY);
		final double valueToPixelY_low = dataSet.valueToPixelY(minY);
		final double valueToPixelY_open = dataSet.valueToPixelY(openY);
		final double valueToPixelY_close = dataSet.valueToPixelY(closeY);

		// The data set is cast to QuotesDispInfo to read the price decimals; any other DataSetXY
		// would throw ClassCastException.
		final int decimals = ((QuotesDispInfo)dataSet).getDecimals();

		final Paint usePaint;
		//if open-price == close-price, use the idle color
		if (DoubleConverter.isEqualAtScale(openY, closeY, decimals)) {
			usePaint = idlePaint;
		} else {
			usePaint = paint;
		}
		canvas.drawLine((float)centerX, (float)valueToPixelY_high, (float)centerX, (float)valueToPixelY_low, usePaint);

		// In a 20 px cell the open tick spans x 3 to 10 and the close tick x 10 to 17, both
		// meeting the centre line.
		canvas.drawLine((float)(centerX - barWidth), (float)valueToPixelY_open, (float)centerX, (float)valueToPixelY_open, usePaint);
		canvas.drawLine((float)centerX, (float)valueToPixelY_close, (float)(centerX + barWidth), (float)valueToPixelY_close, usePaint);
	}
}
