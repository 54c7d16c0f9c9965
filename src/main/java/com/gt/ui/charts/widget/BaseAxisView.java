/*
 * Holds the sizes, tick settings and paints for one chart axis, and draws its ticks and labels
 * from the framework's markers. init must run before any drawing, because it creates both paints
 * and sets the default sizes; owners such as AnalysisPlotView then change the sizes and can
 * replace labelPaint. drawVerticalMarkers draws x-axis ticks downward from the top with labels
 * below them. drawHorizontalMarkers draws y-axis ticks to the right, each with a label fitted to
 * the axis width.
 */
package com.gt.ui.charts.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.gt.clientcore.GTConfig;
import com.gt.ui.ColorTheme;
import com.gt.ui.ColorTheme.ThemeColor;
import com.gt.ui.UiTextPaint;
import com.gt.ui.UiTextPaint.VAlign;
import com.gt.ui.charts.framework.AxisMarker;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.util.PixelConverter;

import java.util.List;

public class BaseAxisView {

	protected BasePlotView plotView;
	private float axisLength;
	/**
	 * Default 4 px; labels start at tickLength + labelOffset from the axis edge.
	 */
	protected float tickLength;
	protected float labelOffset;

	protected float plotWidth;     //plot 의 너비
	protected float plotHeight;    //플로트의 높이

	protected float spacing;
	protected boolean visible;      //현제 plot이 보이겠는가이다. 안보이겠는가이다.
	protected boolean clipAtEdge;   //stop drawing horizontal labels at the bottom edge

	protected UiTextPaint labelPaint;
	private Paint linePaint;

	public BaseAxisView(BasePlotView plotView) {
		this.plotView = plotView;
	}

	public void init() {
		ColorTheme colorTheme = GTConfig.getInstance().getColorTheme();
		float textScaleX = PixelConverter.getTextScaleX(plotView.getResources());

		labelPaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setVAlign(VAlign.CENTER);
		labelPaint.setTextSize(PixelConverter.getScaledTextSize(plotView.getResources(), 10));
		labelPaint.setColor(colorTheme.getColor(ThemeColor.MARKER_TEXT));
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		labelPaint.setTextScaleX(textScaleX);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(colorTheme.getColor(ThemeColor.MARKER_LINE));
		linePaint.setStyle(Paint.Style.FILL);

		this.tickLength = 4;
		this.labelOffset = 0;

		this.plotWidth = 50;
		this.plotHeight = 50;
		this.axisLength = 50;
		this.spacing = 50;
		this.visible = true;
		this.clipAtEdge = true;
	}

	///////////////////////////////////////////
	//setter and getter                      //
	///////////////////////////////////////////

	public float getPlotWidth() {
		return plotWidth;
	}

	public void setPlotWidth(float width) {
		this.plotWidth = width;
	}

	public float getPlotHeight() {
		return plotHeight;
	}

	public void setPlotHeight(float height) {
		this.plotHeight = height;
	}

	public void setAxisLength(float axisLength) {
		this.axisLength = axisLength;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public void setTickLength(float tickLength) {
		this.tickLength = tickLength;
	}

	public void setLabelOffset(float labelOffset) {
		this.labelOffset = labelOffset;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	///////////////////////////////////////////////////
	// ticks, labels & spines                        //
	///////////////////////////////////////////////////
	//draw all the vertical ticks for the vertical series
	public void drawVerticalMarkers(Canvas canvas, BaseXYPlot framework) {
		// Each marker's x (m.lower) is shifted by the framework's x offset into view coordinates.
		final double frameworkWidth = framework.getXOffset();

		float value;

		for (AxisMarker m : (List<AxisMarker>) framework.getVerticalMarkers()) {
			// Markers that are null or have null text are skipped.
			if (m == null || m.toString() == null)
				continue;

			if (!m.getVisible())
				continue;

			// For example, lower 240 with an x offset of 200 puts the tick at x 40, and with
			// default sizes the label goes at y 4.
			value = (float) (m.lower - frameworkWidth);

			canvas.drawLine((float) value, 0, (float) value, tickLength, linePaint);

			labelPaint.drawAligned(canvas, m.toString(), value, tickLength + labelOffset);
		}
	}

	//draw all the horizontal ticks for the vertical series
	public void drawHorizontalMarkers(Canvas canvas, BaseXYPlot framework) {
		final double textHeight = labelPaint.getTextHeight();
		final double vmax = framework.getPlotHeight();
		final double topPadding = framework.getYOffset();
		double value;

		for (AxisMarker m : (List<AxisMarker>) framework.getHorizontalMarkers()) {
			if (m == null || m.toString() == null)
				continue;

			if (!m.getVisible())
				continue;

			// Each marker's y (m.upper) is shifted by the framework's y offset.
			value = m.upper - topPadding;

			// This is a break, not a continue: once one label would pass the plot height, all
			// later markers are skipped too; for example, text height 12 and plot height 300 stop
			// the loop at a marker at 290.
			if (clipAtEdge && value + textHeight > vmax)
				break;

			canvas.drawLine(0f, (float) value, tickLength, (float) value, linePaint);
			// The label width is limited to the axis width minus the tick and offset; with default
			// sizes that is 50 - 4 = 46 px.
			labelPaint.drawFitted(canvas, m.toString(), tickLength + labelOffset, (float) value, plotWidth - (tickLength + labelOffset));
		}
	}
}
