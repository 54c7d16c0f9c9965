/*
 * Draws a close-price line by joining each bar's close to the close of the bar before it.
 * resetOffsets moves the row left by half a bar and clipping is turned off, so the segment drawn
 * from x 0 to the cell width in cell i runs from the centre of bar i-1 to the centre of bar i.
 */
package com.gt.ui.charts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.BarInfo;
import com.gt.ui.ColorTheme;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.DataSetXY;

public class LineChartRenderer extends AbsChartBarRenderer {
	private Paint linePaint;

	public LineChartRenderer(int seriesIndex) {
		super(seriesIndex);

		ColorTheme theme = GTConfig.getInstance().getColorTheme();

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(theme.getColor(ColorTheme.ThemeColor.BASIC_LINE));
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(1);

		this.clipEnabled = false;
	}

	@Override
	protected void resetOffsets(ChartFramework framework) {
		final double framework_barWidth = framework.getBarWidth();

		// With a 10 px bar the row shifts 5 px left, putting each cell's left edge on the previous
		// bar's centre.
		offsetX = -(framework_barWidth / 2.0);
		offsetY = 0;
	}

	@Override
	public void drawBar(Canvas canvas, BaseXYPlot framework, DataSetXY dataSet, BarInfo quotes[], int barIndex, RectF clipRect) {
		final double framework_barWidth = clipRect.width();

		final BarInfo op1;
		final BarInfo op2;

		// A bar with no predecessor in the array, such as index 0, draws no segment.
		if (barIndex - 1 >= 0 && barIndex - 1 < quotes.length) {
			op1 = quotes[barIndex - 1];
		} else {
			op1 = null;
		}

		if (barIndex >= 0 && barIndex < quotes.length) {
			op2 = quotes[barIndex];
		} else {
			op2 = null;
		}

		if(op1 != null && op2 != null) {
			canvas.drawLine(0, (float) dataSet.valueToPixelY(op1.getClose()), (float) framework_barWidth, (float) dataSet.valueToPixelY(op2.getClose()), linePaint);
		}
	}
}
