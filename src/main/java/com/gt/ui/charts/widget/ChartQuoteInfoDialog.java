/*
 * Draws a fixed-size box listing a bar's open, high, low and close prices and its time, placed in
 * the corner of the plot away from the crosshair. The constructor sizes the box once, from the
 * text height, the background drawable's padding and a sample time string. draw then only
 * positions the box and fills in the rows.
 */
package com.gt.ui.charts.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.gt.clientcore.types.BarInfo;
import com.gt.trade.Periodicity;
import com.gt.ui.UiTextPaint;
import com.gt.ui.UiTextPaint.VAlign;
import com.gt.ui.charts.ChartFramework;
import com.gt.util.PixelConverter;
import com.gt.util.StringFormatter;

import java.util.Date;

public class ChartQuoteInfoDialog {

	private UiTextPaint textPaint;
	private String[] labels;
	private Drawable background;
	/**
	 * Inner padding of the background drawable, used for the box size and to inset the text.
	 */
	private Rect padding;
	private Date date;
	private float dialogWidth, dialogHeight;

	public ChartQuoteInfoDialog(Context context) {
		textPaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(PixelConverter.getScaledTextSize(context.getResources(), 10));
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setVAlign(VAlign.TOP);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		textPaint.setTextScaleX(PixelConverter.getTextScaleX(context.getResources()));

		Resources res = context.getResources();
		background = res.getDrawable(2130837702);
		// Five row labels are expected, since draw reads indexes 0 through 4.
		labels = res.getStringArray(2131427377);

		padding = new Rect();
		background.getPadding(padding);
		
		final float lineSpacing = 4f;
		final float textHeight = textPaint.getTextHeight();
		
		// Width fits a sample time string plus 8 px and the padding; height fits five rows, each
		// row being the text height plus 4 px spacing, plus 8 px and the padding.
		dialogWidth = 8 + padding.left + padding.right + textPaint.measureText("時:12/31 23:59");
		dialogHeight = 8 + padding.top + padding.bottom + (textHeight + lineSpacing) * 5;
		date = new Date();
	}

	public void draw(Canvas g2, ChartPlotView chartView, BarInfo quote, float xpos, float ypos) {
		if (quote == null) {
			return;
		}

		float xPosition;
		float yPosition;
		{
			int plotWidth = chartView.getPlotWidth();
			int plotHeight = chartView.getPlotHeight();

			// The box goes to the half away from the cursor; e.g. plot width 400 with xpos 250
			// puts it at x 4. Vertically it goes below the title when the cursor is in the lower
			// half, otherwise against the bottom.
			if (xpos > plotWidth / 2) {
				xPosition = 4;
			} else {
				xPosition = plotWidth - 4 - dialogWidth;
			}

			if (ypos > plotHeight / 2) {
				yPosition = 4 + (float) chartView.getTitleHeight();
			} else {
				yPosition = plotHeight - 4 - dialogHeight;
			}
		}

		final float lineSpacing = 4f;
		float textX, lineY;
		float textHeight = textPaint.getTextHeight() + lineSpacing;

		int save = g2.save();
		// The clip keeps the background and text within the box.
		g2.clipRect(xPosition, yPosition, xPosition + dialogWidth, yPosition + dialogHeight);

		background.setBounds((int) xPosition, (int) yPosition, (int) (xPosition + dialogWidth),
				(int) (yPosition + dialogHeight));
		background.draw(g2);

		textX = xPosition + 4 + padding.left;
		lineY = yPosition + 4 + padding.top;

		ChartFramework chartFramework = (ChartFramework) chartView.getFramework();
		Periodicity periodicity = chartFramework.getPeriodicity();
		boolean withoutSec = true;

		if (null != periodicity) {
			// Same rule as the crosshair date: types 3 and above show the date alone.
			if (periodicity.getType() >= 3) {
				withoutSec = false;
			}
		}

		// Rows are drawn as open, high, low and close using labels 0, 2, 3 and 1, then label 4
		// with the time.
		textPaint.drawAligned(g2, labels[0] + chartFramework.formatPrice(quote.getOpen()), textX, lineY);
		lineY += textHeight;
		textPaint.drawAligned(g2, labels[2] + chartFramework.formatPrice(quote.getHigh()), textX, lineY);
		lineY += textHeight;
		textPaint.drawAligned(g2, labels[3] + chartFramework.formatPrice(quote.getLow()), textX, lineY);
		lineY += textHeight;
		textPaint.drawAligned(g2, labels[1] + chartFramework.formatPrice(quote.getClose()), textX, lineY);
		lineY += textHeight;

		date.setTime(quote.getTime());
		String timeStr ;
		if (withoutSec) {
			timeStr = StringFormatter.formatShortDateTime(date);
		} else {
			timeStr = StringFormatter.formatDate(date);
		}
		
		textPaint.drawAligned(g2, labels[4] + timeStr, textX, lineY);
		lineY += textHeight;

		g2.restoreToCount(save);
	}

}
