/*
 * A plot view for a lower indicator pane that shares the main ChartFramework. It wraps that
 * framework in an AnalysisChart for its own axes and drawing, and hands touch gestures back to the
 * main framework, then calls refreshViews. setTitle builds a coloured title from each inferior
 * formula with its parameter values and each indicator line label in that line's colour; drawTitle
 * uses the plain title while that text is empty. drawPlot draws the inferior indicators through
 * the renderer from setRenderer, holding the shared bars only while it draws.
 * drawCurrentPriceLabel draws a horizontal cursor line and a price tag when the main framework is
 * in crosshair mode and names this view.
 */
package com.gt.ui.charts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.gt.clientcore.GTConfig;
import com.gt.trade.AnalysisFormularContent;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.ui.ColorTheme;
import com.gt.ui.ColorTheme.ThemeColor;
import com.gt.ui.UiShapeDrawable;
import com.gt.ui.UiSpannableString;
import com.gt.ui.UiTextPaint;
import com.gt.ui.UiTextPaint.VAlign;
import com.gt.ui.charts.AnalysisChart;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.renderer.BaseIndicatorRenderer;
import com.gt.util.PixelConverter;
import com.gt.util.StringFormatter;

import java.util.List;
import java.util.Map;

public class AnalysisPlotView extends BasePlotView {

	/**
	 * The main framework; cursor and touch state come from here, not from the AnalysisChart held
	 * by the base class.
	 */
	private ChartFramework chartFramework;
	private ShapeDrawable markerDrawable;
	private Paint linePaint;
	private UiTextPaint labelPaint;
	/**
	 * Half the label's text height, used to centre the price tag on the cursor line.
	 */
	private float labelHalfHeight;

	/**
	 * Null until setRenderer is called; drawPlot draws no indicators while it is null.
	 */
	private BaseIndicatorRenderer indicatorRenderer;
	private UiSpannableString titleText;

	public AnalysisPlotView(Context context) {
		super(context);
		initDefaultAxes();
	}

	@Override
	public void initDefaultAxes() {
		// The base class sets up the axes and paints first; the settings below then override them.
		super.initDefaultAxes();

		ColorTheme colorTheme = GTConfig.getInstance().getColorTheme();
		float textScaleX = PixelConverter.getTextScaleX(getResources());

		titlePaint.setTextScaleX(0.8f * textScaleX);

		xAxisView.labelPaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		xAxisView.labelPaint.setTextAlign(Paint.Align.LEFT);
		xAxisView.labelPaint.setVAlign(VAlign.TOP);
		xAxisView.labelPaint.setTextSize(PixelConverter.getScaledTextSize(getResources(), 10));
		xAxisView.labelPaint.setColor(colorTheme.getColor(ThemeColor.MARKER_TEXT));
		xAxisView.labelPaint.setStyle(Paint.Style.FILL);
		xAxisView.labelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		xAxisView.labelPaint.setTextScaleX(textScaleX);

		int lineColor = colorTheme.getColor(ColorTheme.ThemeColor.BASIC_LINE);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(lineColor);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(1.4f);

		final float markerLabelBorder = 4.0f;
		final Paint markerLabelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		markerLabelBackgroundPaint.setColor(lineColor);
		markerLabelBackgroundPaint.setStyle(Paint.Style.FILL);
		markerLabelBackgroundPaint.setStrokeWidth(0);

		markerDrawable = UiShapeDrawable.createRoundRectWithPaint(markerLabelBorder, markerLabelBackgroundPaint);

		labelPaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.RED);
		labelPaint.setTextSize(PixelConverter.getScaledTextSize(getResources(), 10));
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setVAlign(VAlign.CENTER);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		labelPaint.setTextScaleX(textScaleX);
		labelHalfHeight = labelPaint.getTextHeight() / 2;

		xAxisView.setTickLength(4);
		xAxisView.setLabelOffset(0);
		// The x-axis is the label text height plus the 4 px tick and 2 px spacing tall.
		xAxisView.setPlotHeight(xAxisView.labelPaint.getTextHeight() + 4 + 2);

		yAxisView.setTickLength(6);
		yAxisView.setLabelOffset(2);

		// The y-axis is wide enough for a seven-character price plus 4 px on each side and 2 px
		// more, capped at 50 dp plus the same margins.
		float maxWidth = (float)yAxisView.labelPaint.measureText("0.00000") + 4 * 2 + 2;
		maxWidth = Math.min(maxWidth, PixelConverter.dpToPx(getResources(), 50) + 4 * 2 + 2);
		yAxisView.setPlotWidth(maxWidth);

		indicatorRenderer = null;
		titleText = new UiSpannableString();
		titleText.recycle();
	}

	@Override
	public void setFramework(BaseXYPlot plot) {
		// chartFramework keeps the main ChartFramework for cursor and touch handling. The base class
		// gets the AnalysisChart wrapping it.
		this.chartFramework = (ChartFramework) plot;
		AnalysisChart analysisChart = new AnalysisChart(chartFramework);
		super.setFramework(analysisChart);
		// The chart's height is read from the title position after the base class has taken the
		// chart.
		analysisChart.setHeight(getTitleCoord().y + getTitleHeight());
	}

	public void setRenderer(BaseIndicatorRenderer renderer) {
		this.indicatorRenderer = renderer;
	}

	public void updateScroll()
	{
		// Recomputes the framework state before redrawing, so the display uses the new scroll
		// position.
		framework.onUpdated();
		framework.updateDisplay();
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		// Clears the coloured title before rebuilding it, so repeated calls do not append the same
		// formulas again.
		titleText.recycle();

		Map<String, AnalysisIndicator> indicatorMap = AnalysisIndicatorMgr.instance().getIndicatorMap();
		List<String> inferiors = GTConfig.getInstance().getInferiorFormulars();

		for (String formularName : inferiors) {
			AnalysisFormularContent formularContent = AnalysisIndicatorMgr.instance().getFormularContent(formularName);
			if(formularContent == null) continue;

			int realParamCount;
			// Takes the smaller of the declared name count and the stored values, so the loop
			// never reads past params.
			if(formularContent.paramNameCount > formularContent.params.length) {
				realParamCount = formularContent.params.length;
			} else {
				realParamCount = formularContent.paramNameCount;
			}

			String showParamName;
			if(realParamCount > 0) {
				showParamName = formularName + "(";
				// With param values 12, 26 and 9, formula F shows as "F(12,26,9) ", trailing space
				// included.
				for(int i = 0; i < realParamCount; i++) {
					AnalysisFormularContent.FormularParam p = formularContent.params[i];
					if(i != realParamCount - 1) {
						showParamName += StringFormatter.formatNumber(p.paramValue) + ",";
					} else {
						showParamName += StringFormatter.formatNumber(p.paramValue);
					}
				}
				showParamName += ") ";
			} else {
				showParamName = formularName;
			}

			titleText.appendColored(showParamName, GTConfig.getInstance().getColorTheme().getColor(ColorTheme.ThemeColor.TITLE_TEXT));

			// Line labels pair with the indicator's lines by position; lines beyond the label list
			// add empty text, and a formula with no indicator in the map shows only its name.
			AnalysisIndicator idr = indicatorMap.get(formularName);
			if(idr != null) {
				List<String> showLineNames = formularContent.lines.lineLabels;
				int lineNameCount = showLineNames.size();

				int lIndex = 0;

				for (SignalLine line : (List<SignalLine>) idr.lines) {
					String lineName;

					if(lIndex < lineNameCount) {
						try {
							lineName = "";
							lineName += showLineNames.get(lIndex) + " ";
						} catch(IndexOutOfBoundsException e) {
							e.printStackTrace();
							lineName = "";
						}
					} else {
						lineName = "";
					}
					titleText.appendColored(lineName, line.color);
					lIndex++;
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass recomputes and redraws, so size changes reach the framework.
		updateScroll();
	}

	@Override
	public void drawTitle(Canvas canvas, String title, float x, float y) {
		if(titleText.isEmpty()) {
			titlePaint.drawFitted(canvas, title, x, y, getPlotWidth());
		} else {
			titleText.draw(canvas, x, y, getPlotWidth(), titlePaint);
		}
	}

	@Override
	public void drawPlot(Canvas canvas, BaseXYPlot plot) {
		AnalysisChart chart = (AnalysisChart)plot;
		// Uses the same shift as the main-chart indicators: left by the scroll offset, plus half a
		// bar, so points land on bar centres.
		final double frameworkWidth = chart.getScrollOffset();
		final double barWidth = plot.getBarWidth();

		int pos;
		pos = canvas.save();
		canvas.translate((float) (-frameworkWidth + barWidth / 2.0), 0);

		if(indicatorRenderer != null) {
			//draw indicators
			chart.getDispInfo().acquireBars();

			indicatorRenderer.drawIndicators(canvas, plot, GTConfig.getInstance().getInferiorFormulars(),
					AnalysisIndicatorMgr.instance().getIndicatorMap(), chart.getDispInfo());

			chart.getDispInfo().releaseBars();
		}

		canvas.restoreToCount(pos);
	}

	public void drawCurrentPriceLabel(Canvas canvas) {
		final ChartFramework framework = this.chartFramework;
		// Draws only in crosshair mode and only in the pane the framework currently names as its
		// plot view.
		if (!framework.isCrosshairMode())
			return;

		if (framework.getPlotView() != this)
			return;

		//draw cursor
		double index = framework.getCursorIndex();
		double price = framework.getCursorPrice();

		// A negative cursor index means there is no cursor to mark.
		if (index < 0)
			return;

		int pos = canvas.save();
		{
			canvas.clipRect(plotRect);


			View parent = (View) getParent();

			final float xPadding = this.getPaddingLeft() + this.getPaddingRight();
			final float yPadding = this.getPaddingTop() + this.getPaddingBottom();

			final float renderWidth = getPlotWidth() - xPadding;
			final float renderHeight = getPlotHeight() - yPadding;

			final float renderWidth2 = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			final float padding = 2;

			final float y = (float) getFramework().getDataSet().valueToPixelY(price);
			// Places the tag in the y-axis area at the parent's right edge; the 6 and 2 match the
			// y-axis tick length and label offset set in initDefaultAxes.
			final double x = (double) renderWidth2 - getYAxisView().getPlotWidth() + 6.0 + 2.0;

			int pos2 = canvas.save();
			// Region.Op.REPLACE swaps out the plotRect clip, so the tag can reach into the axis
			// area beyond plotRect.
			canvas.clipRect(0, 0, renderWidth2, renderHeight, Region.Op.REPLACE);
			canvas.drawLine(0, y, renderWidth, y, linePaint);

			//price label
			String cursorMarker = StringFormatter.formatPrice(price);
			float labelWidth = labelPaint.measureText(cursorMarker);
			float dy = labelHalfHeight * 2;

			// The tag's top sits half a text height above the line; for example, y 5 with half
			// height 7 gives -2, which is clamped to 0 below.
			double _y = y - labelHalfHeight;
			//y座標のクリッピング
			if(_y < 0) {
				_y = 0;
			} else if(_y + dy > renderHeight) {
				_y = renderHeight - dy;
			}

			// The rounded background extends 2 px past the text on either side.
			markerDrawable.setBounds(
					(int) (x - padding),
					(int) _y,
					(int) (x + labelWidth + padding),
					(int) (_y + dy));

			markerDrawable.draw(canvas);

			labelPaint.drawAligned(canvas, cursorMarker, (float)x, (float)(_y + labelHalfHeight));

			canvas.restoreToCount(pos2);
		}
		canvas.restoreToCount(pos);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Each gesture goes to the main framework, and refreshViews then redraws every pane that
		// shares it.
		final boolean ret = chartFramework.onSingleTapUp(e);
		chartFramework.refreshViews();
		return ret;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		final boolean ret = chartFramework.onScroll(e1, e2, distanceX, distanceY);
		chartFramework.refreshViews();
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		chartFramework.onLongPress(e);
		chartFramework.refreshViews();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// beginTouch receives this view together with the event.
		final boolean ret = chartFramework.beginTouch(this, e);
		chartFramework.refreshViews();
		return ret;
	}
}
