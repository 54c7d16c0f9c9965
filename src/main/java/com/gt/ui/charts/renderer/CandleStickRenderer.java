/*
 * Draws a candlestick in each cell: a body from open to close, with wicks from the high down to
 * the body and from the body down to the low. Rising, falling and flat candles each get their own
 * pair of paints. A flat candle, where open equals close at the quote's decimals, gets a 0.1 px
 * body so it still shows as a line. The body rectangle is a reused field that is refilled on every
 * drawBar call.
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

public class CandleStickRenderer extends AbsChartBarRenderer {
	/**
	 * Paints for the wicks, chosen by the candle's direction.
	 */
	private Paint risePaint, dropPaint, idlePaint;
	/**
	 * Paints for the body rectangle, paired with the wick paints by colour.
	 */
	private Paint riseStrokePaint, dropStrokePaint, idleStrokePaint;
	/**
	 * Body width as a fraction of the cell; 0.66 of a 30 px cell gives a 19.8 px body.
	 */
	private double bodyWidthRatio;
	private RectF bodyRect;

	public CandleStickRenderer(int seriesIndex) {
		super(seriesIndex);

		ColorTheme theme = GTConfig.getInstance().getColorTheme();

		risePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		risePaint.setColor(theme.getColor(ColorTheme.ThemeColor.RISE_LINE));
		risePaint.setStyle(Paint.Style.FILL);
		risePaint.setStrokeWidth(0f);

		dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dropPaint.setColor(theme.getColor(ColorTheme.ThemeColor.DROP_LINE));
		dropPaint.setStyle(Paint.Style.FILL);
		dropPaint.setStrokeWidth(0f);

		idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		idlePaint.setColor(theme.getColor(ColorTheme.ThemeColor.IDLE_LINE));
		idlePaint.setStyle(Paint.Style.FILL);
		idlePaint.setStrokeWidth(0f);

		riseStrokePaint = new Paint();
		riseStrokePaint.setAntiAlias(true);
		riseStrokePaint.setColor(theme.getColor(ColorTheme.ThemeColor.RISE_LINE));
		riseStrokePaint.setStyle(Paint.Style.STROKE);
		riseStrokePaint.setStrokeWidth(1f);

		dropStrokePaint = new Paint();
		dropStrokePaint.setAntiAlias(true);
		dropStrokePaint.setColor(theme.getColor(ColorTheme.ThemeColor.DROP_LINE));
		dropStrokePaint.setStyle(Paint.Style.FILL);
		dropStrokePaint.setStrokeWidth(1f);

		idleStrokePaint = new Paint();
		idleStrokePaint.setAntiAlias(true);
		idleStrokePaint.setColor(theme.getColor(ColorTheme.ThemeColor.IDLE_LINE));
		idleStrokePaint.setStyle(Paint.Style.STROKE);
		idleStrokePaint.setStrokeWidth(1f);

		bodyWidthRatio = 0.66f;
		bodyRect = new RectF();
	}

	@Override
	public void drawBar(Canvas canvas, BaseXYPlot framework, DataSetXY dataSet, BarInfo quotes[], int barIndex, RectF clipRect) {
		// drawBars may pass indices past the end of the array, so those cells are left empty.
		if (barIndex < 0 || barIndex >= quotes.length)
			return;

		final double framework_barWidth = clipRect.width();

		final double barWidth = framework_barWidth * bodyWidthRatio;
		// Centres the body in the cell; for a 30 px cell, (30 - 19.8) / 2 gives a body from x 5.1
		// to 24.9.
		final double startX = (framework_barWidth - barWidth) / 2.0;
		final double centerX = framework_barWidth / 2.0;

		BarInfo op;
		try {
			op = quotes[barIndex];
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}

		final double maxY = op.getHigh();
		final double minY = op.getLow();
		final double openY = op.getOpen();
		final double closeY = op.getClose();

		final boolean isRaise = closeY >= openY;
		final Paint bodyPaint = isRaise ? risePaint : dropPaint;
		Paint strokePaint =  isRaise ? riseStrokePaint : dropStrokePaint;
		// linePaint is the same object as bodyPaint, so the wicks use the direction's fill colour.
		final Paint linePaint = bodyPaint;

		final double valueToPixelY_high = dataSet.valueToPixelY(maxY);
		final double valueToPixelY_low = dataSet.valueToPixelY(minY);
		final double valueToPixelY_open = dataSet.valueToPixelY(openY);
		final double valueToPixelY_close = dataSet.valueToPixelY(closeY);

		final int decimals = ((QuotesDispInfo)dataSet).getDecimals();

		bodyRect.left = (float) startX;
		bodyRect.right = bodyRect.left + (float) barWidth;

		final Paint usePaint;
		final double usePaintY, _usePaintY;
		//if open-price == close-price, show a horizontal line
		if (DoubleConverter.isEqualAtScale(openY, closeY, decimals)) {
			usePaint = idlePaint;
			strokePaint = idleStrokePaint;
			usePaintY = valueToPixelY_close;
			_usePaintY = valueToPixelY_open + 0.1;
			bodyRect.top = (float) usePaintY;
			bodyRect.bottom = (float) _usePaintY;
		} else {
			//draw rect close_y --> open_y
			if (valueToPixelY_open > valueToPixelY_close) {
				bodyRect.top = (float) valueToPixelY_close;
				bodyRect.bottom = (float) valueToPixelY_open;
				usePaint = linePaint;
				usePaintY = valueToPixelY_close;
				_usePaintY = valueToPixelY_open;
			} else {
				bodyRect.top = (float) valueToPixelY_open;
				bodyRect.bottom = (float) valueToPixelY_close;
				usePaint = linePaint;
				usePaintY = valueToPixelY_open;
				_usePaintY = valueToPixelY_close;
			}
		}

		//draw rect
		canvas.drawRect(bodyRect, strokePaint);

		//draw vertical line: high --> body top | body bottom --> low
		canvas.drawLine((float)centerX, (float)valueToPixelY_high, (float)centerX, (float)usePaintY, usePaint);
		// The upper wick ends at the body top and this one starts at the body bottom, so neither
		// is drawn across the body.
		canvas.drawLine((float)centerX, (float)_usePaintY, (float)centerX, (float)valueToPixelY_low, usePaint);
	}
}
