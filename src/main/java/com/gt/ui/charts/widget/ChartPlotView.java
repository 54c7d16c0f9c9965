/*
 * Draws a price chart panel with four layers: a two-row title (the product title, then the
 * configured indicator formulas with their parameters and line labels), the bars through a
 * pluggable renderer, a line marking the latest price with a value tag at the right axis, and a
 * crosshair with date and value tags plus a quote box. initDefaultAxes builds every paint, shape
 * and helper, so all drawing methods depend on it having run, which the constructor does. setTitle
 * rebuilds the indicator span under a lock that drawTitle also takes, so drawing never reads a
 * span mid-rebuild. Pinch gestures go to a ChartScaleHandler bound to the chart in setFramework,
 * and the scale is saved when the gesture ends.
 */
package com.gt.ui.charts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.Price;
import com.gt.trade.AnalysisFormularContent;
import com.gt.trade.AnalysisFormularContent.FormularParam;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.ui.ColorTheme;
import com.gt.ui.ColorTheme.ThemeColor;
import com.gt.ui.UiShapeDrawable;
import com.gt.ui.UiSpannableString;
import com.gt.ui.UiTextPaint;
import com.gt.ui.UiTextPaint.VAlign;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.ChartScaleHandler;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.renderer.AbsChartBarRenderer;
import com.gt.util.PixelConverter;
import com.gt.util.StringFormatter;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChartPlotView extends BasePlotView {

	/*
	 * 最新价格信息
	 */
	private Paint priceLinePaint;
	private UiTextPaint priceTextPaint;
	private ShapeDrawable priceBackground;
	/**
	 * Cached once so the price tag background can be centered vertically on the price line's y.
	 */
	private float priceTextHalfHeight;
	/*
	 * 十字光标信息
	 */
	private Paint crosshairPaint;
	private UiTextPaint dateTextPaint;
	private UiTextPaint valueTextPaint;
	private float dateTextHeight;
	/**
	 * Half the value tag height, used both to center the tag on the crosshair line and, doubled,
	 * to clamp it inside the plot.
	 */
	private float valueTextHalfHeight;
	/**
	 * One rounded background shared by the date tag and the value tag; drawCrosshair resets its
	 * bounds before each use.
	 */
	private ShapeDrawable labelBackground;
	/*
	 * 行情详细信息框
	 */
	private ChartQuoteInfoDialog quoteInfoDialog;
	// 公用的Date对象，绘制十字光标时复用
	private Date date;
	/**
	 * Turns pinch factors into chart zoom; it needs setFramework to bind the chart before onScale
	 * is called.
	 */
	private ChartScaleHandler scaleHandler;
	private AbsChartBarRenderer renderer;
	/**
	 * Second title row holding indicator names and line labels; updateScroll rebuilds it and
	 * drawTitle reads it, both holding lock.
	 */
	private UiSpannableString titleSpan;

	public ChartPlotView(Context context) {
		super(context);

		initDefaultAxes();
	}

	@Override
	public void initDefaultAxes() {
		super.initDefaultAxes();

		GTConfig config = GTConfig.getInstance();
		ColorTheme theme = config.getColorTheme();
		float scale = PixelConverter.getTextScaleX(getResources());
		// The title is drawn narrower, at 0.8 of the text scale used for the axis labels.
		titlePaint.setTextScaleX(scale * 0.8f);

		xAxisView.labelPaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		UiTextPaint xlabelPaint = xAxisView.labelPaint;
		xlabelPaint.setTextAlign(Paint.Align.LEFT);
		xlabelPaint.setVAlign(VAlign.TOP);
		xlabelPaint.setTextSize(PixelConverter.getScaledTextSize(getResources(), 10));
		xlabelPaint.setColor(theme.getColor(ThemeColor.MARKER_TEXT));
		xlabelPaint.setStyle(Paint.Style.FILL);
		xlabelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		xlabelPaint.setTextScaleX(scale);

		xAxisView.setTickLength(4f);
		xAxisView.setLabelOffset(0);
		// Axis strip height is the label height plus the 4 px tick plus 2 px.
		xAxisView.setPlotHeight(xAxisView.labelPaint.getTextHeight() + 4 + 2);

		yAxisView.setTickLength(6f);
		yAxisView.setLabelOffset(2f);
		final float width1 = 8f + yAxisView.labelPaint.measureText("0.00000") + 2f;
		final float width2 = 8f + PixelConverter.dpToPx(getResources(), 50f) + 2f;
		// The y-axis strip is the narrower of two options: the width of a sample price "0.00000",
		// or 50 dp, each with 10 px added around it. A large font therefore never makes the strip
		// wider than 50 dp plus margins.
		yAxisView.setPlotWidth(Math.min(width1, width2));

		priceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		priceLinePaint.setColor(0xff0000ff);
		priceLinePaint.setStyle(Paint.Style.FILL);
		priceLinePaint.setStrokeWidth(1.4f);
		Paint textPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPainter.setColor(0xff0000ff);
		textPainter.setStyle(Paint.Style.FILL);
		textPainter.setStrokeWidth(0);
		priceBackground = UiShapeDrawable.createRoundRectWithPaint(4f, textPainter);

		priceTextPaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		priceTextPaint.setColor(0xffffffff);
		priceTextPaint.setTextSize(PixelConverter.getScaledTextSize(getResources(), 10));
		priceTextPaint.setTextAlign(Paint.Align.LEFT);
		priceTextPaint.setVAlign(VAlign.CENTER);
		priceTextPaint.setStyle(Paint.Style.FILL);
		priceTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		priceTextPaint.setTextScaleX(scale);
		priceTextHalfHeight = priceTextPaint.getTextHeight() / 2;

		final int markerColor = theme.getColor(ThemeColor.BASIC_LINE);

		crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		crosshairPaint.setColor(markerColor);
		crosshairPaint.setStyle(Paint.Style.FILL);
		crosshairPaint.setStrokeWidth(1.4f);
		Paint textBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textBackPaint.setColor(markerColor);
		textBackPaint.setStyle(Paint.Style.FILL);
		textBackPaint.setStrokeWidth(0);
		labelBackground = UiShapeDrawable.createRoundRectWithPaint(4f, textBackPaint);

		dateTextPaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		dateTextPaint.setColor(0xffff0000);
		dateTextPaint.setTextSize(PixelConverter.getScaledTextSize(getResources(), 10));
		dateTextPaint.setTextAlign(Paint.Align.CENTER);
		dateTextPaint.setVAlign(VAlign.TOP);
		dateTextPaint.setStyle(Paint.Style.FILL);
		dateTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		dateTextPaint.setTextScaleX(scale);
		dateTextHeight = dateTextPaint.getTextHeight();

		valueTextPaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		valueTextPaint.setColor(0xffff0000);
		valueTextPaint.setTextSize(PixelConverter.getScaledTextSize(getResources(), 10));
		valueTextPaint.setTextAlign(Paint.Align.LEFT);
		valueTextPaint.setVAlign(VAlign.CENTER);
		valueTextPaint.setStyle(Paint.Style.FILL);
		valueTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		valueTextPaint.setTextScaleX(scale);
		valueTextHalfHeight = valueTextPaint.getTextHeight() / 2;

		quoteInfoDialog = new ChartQuoteInfoDialog(getContext());
		date = new Date();

		scaleHandler = new ChartScaleHandler();

		titleSpan = new UiSpannableString();
		// The span starts empty, so drawTitle skips the second row until setTitle fills it.
		titleSpan.recycle();

		// lock must exist before setTitle or drawTitle run, since both synchronize on it; the
		// field itself has no initializer.
		lock = new Object();
	}

	public void setRenderer(AbsChartBarRenderer renderer) {
		this.renderer = renderer;
	}

	private Object lock;

	/**
	 * For each configured formula name that has formula content, appends the name and its
	 * parameter values in the title color. If an indicator is registered under that name, it then
	 * appends one label per indicator line in that line's color. Names with no content are skipped
	 * entirely.
	 */
	private void updateScroll() {
		titleSpan.recycle();

		GTConfig config = GTConfig.getInstance();

		AnalysisIndicatorMgr aiMgr = AnalysisIndicatorMgr.instance();
		Map<String, AnalysisIndicator> analysisIndicatorMap = aiMgr.getIndicatorMap();

		List<String> formularList = config.getSuperiorFormulars();
		for (String formularName : formularList) {
			AnalysisFormularContent content = aiMgr.getFormularContent(formularName);
			if (content == null) {
				continue;
			}

			String name = formularName;
			{
				String lhsName = name, rhsName = "";
				// 把parameter加在后面
				int count = 0;
				// Shows only as many values as both the declared name count and the params array
				// allow; e.g. paramNameCount 3 with two params shows two.
				if (content.paramNameCount > content.params.length) {
					count = content.params.length;
				} else {
					count = content.paramNameCount;
				}

				if (count > 0) {
					lhsName += "(";

					for (int i = 0; i < count; ++i) {
						FormularParam param = content.params[i];

						// Commas go between values but not after the last, as in "MA(5,10) ".
						if (i != count - 1) {
							lhsName += StringFormatter.formatNumber(param.paramValue) + ",";
						} else {
							lhsName += StringFormatter.formatNumber(param.paramValue);
						}
					}

					lhsName += ") ";
				}
				name = lhsName + rhsName;
			}

			titleSpan.appendColored(name, config.getColorTheme().getColor(ThemeColor.TITLE_TEXT));

			AnalysisIndicator analysisIndicator = analysisIndicatorMap.get(formularName);
			String lineText;

			if (analysisIndicator != null) {

				// 输出指标名称
				List<String> list = content.lines.lineLabels;
				int count = list.size();

				int index = 0;
				// Every line gets an append, but lines past the end of the label list append an
				// empty string; e.g. three lines and two labels colors only two labels.
				for (SignalLine line : (List<SignalLine>) analysisIndicator.lines) {
					lineText = "";

					if (index < count) {
						lineText += list.get(index) + " ";
					}

					titleSpan.appendColored(lineText, line.color);

					++index;
				}
			}
		}
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);

		synchronized (lock) {
			updateScroll();
		}
	}

	@Override
	public double getTitleHeight() {
		// Two text rows plus 2 px: the fitted title and the indicator span drawn beneath it.
		return titlePaint.getTextHeight() * 2 + 2;
	}

	@Override
	public void drawTitle(Canvas g2, String title, float x, float y) {
		ColorTheme theme = GTConfig.getInstance().getColorTheme();

		titlePaint.setColor(theme.getColor(ThemeColor.TITLE_TEXT));
		titlePaint.drawFitted(g2, title, x, y, getPlotWidth());

		synchronized (lock) {
			if (!titleSpan.isEmpty()) {
				// The second row starts one text height plus 2 px below the title baseline
				// position.
				titleSpan.draw(g2, x, y + titlePaint.getTextHeight() + 2, getPlotWidth(), titlePaint);
			}
		}

	}

	@Override
	public void setFramework(BaseXYPlot framework) {
		super.setFramework(framework);

		ChartFramework chartFramework = (ChartFramework) this.framework;
		// Sets the chart's top offset to the bottom of the two-row title area, so the title does
		// not overlap the bars.
		chartFramework.setTopOffset(getTitleCoord().y + getTitleHeight());

		scaleHandler.setChart(chartFramework);
	}

	/**
	 * Draws the latest price of the chart's product as a line from the left edge to just past the
	 * plot, plus a filled tag holding the formatted price. Nothing is drawn when there is no
	 * price. The clip to the plot height keeps a price outside the visible range from spilling
	 * below the plot.
	 */
	private void drawPriceLine(Canvas g2) {
		ChartFramework chart = (ChartFramework) getFramework();
		Price price = ProductMgr.getInstance().getPrice(chart.getProductCode());
		if (price == null) {
			return;
		}

		int save = g2.save();
		g2.clipRect(0, 0, getMeasuredWidth(), getPlotHeight());

		double newPriceValue = price.getNewPrice();
		double ypos = chart.getDataSet().valueToPixelY(newPriceValue);
		// The tag starts 8 px past the plot's right edge, and the line runs up to that point.
		double textLeft = plotWidth + 6.f + 2.f;
		g2.drawLine(0, (float) ypos, (float) textLeft, (float) ypos, priceLinePaint);

		String priceText = chart.formatPrice(newPriceValue);
		float textWidth = priceTextPaint.measureText(priceText);

		// The background reaches 2 px beyond the text on each side and half the text height above
		// and below the line.
		priceBackground.setBounds((int) (textLeft - 2), (int) (ypos - priceTextHalfHeight),
				(int) (textWidth + textLeft + 2), (int) (ypos + priceTextHalfHeight));
		priceBackground.draw(g2);
		priceTextPaint.drawAligned(g2, priceText, (float) textLeft, (float) ypos);
		g2.restoreToCount(save);
	}

	public void drawQuoteInfo(Canvas g2, BarInfo quote, float xpos, float ypos) {
		quoteInfoDialog.draw(g2, this, quote, xpos, ypos);
	}

	/**
	 * Draws the crosshair only in crosshair mode with a cursor index of 0 or more. It works in the
	 * parent's padded area so the date and value tags can reach into the axis strips, then shows
	 * the quote box for the bar under the cursor.
	 */
	public void drawCrosshair(Canvas g2) {

		ChartFramework chart = (ChartFramework) getFramework();
		if (!chart.isCrosshairMode()) {
			return;
		}

		double cursor = chart.getCursorIndex();
		double price = chart.getCursorPrice();
		if (cursor < 0) {
			return;
		}

		View viewParent = (View) getParent();

		float leftPadding = viewParent.getPaddingLeft();
		float rightPadding = viewParent.getPaddingRight();
		float topPadding = viewParent.getPaddingTop();
		float bottomPadding = viewParent.getPaddingBottom();

		float width = viewParent.getMeasuredWidth() - leftPadding - rightPadding;
		float height = viewParent.getMeasuredHeight() - topPadding - bottomPadding;

		int save = g2.save();
		g2.translate(leftPadding, topPadding);
		// REPLACE discards the current clip, so the drawing area becomes the parent's whole padded
		// content area rather than this view's bounds.
		g2.clipRect(0, 0, width, height, Region.Op.REPLACE);

		double xAxisViewSize = getXAxisView().getPlotHeight();
		double yAxisViewSize = getYAxisView().getPlotWidth();

		int pixel = (int) (cursor - chart.getCurrentIndex());
		double step = chart.getBarWidth();
		// Center of the cursor bar, counting bars from the current index and shifting left by the
		// scroll offset; e.g. cursor 25, current index 20, bar width 10 and offset 3 give -3 + 50
		// + 5 = 52.
		double xpos = -(chart.getScrollOffset()) + pixel * step + step / 2;

		double ypos = chart.getDataSet().valueToPixelY(price);

		// 横线的右端，也是价格标签的左边
		double rightLeft = 2 + (width - yAxisViewSize + 6);

		// The date tag top sits 4 px below the top of the x-axis strip.
		double dateTop = height - xAxisViewSize + 4;
		double dateHeight = dateTextHeight;
		float dateWidth = 4f;

		double rightTop = ypos - valueTextHalfHeight;
		float valueTextHeight = valueTextHalfHeight * 2;

		double xAxisWidth = width - 0 - yAxisViewSize;

		// The vertical line and date tag need a bar at the cursor; the horizontal line and value
		// tag are drawn either way.
		BarInfo quote = chart.getQuotesDispInfo().getBarAt((int) cursor);
		if (quote != null) {

			date.setTime(quote.getTime());
			Periodicity periodicity;
			boolean withoutSec;
			{
				periodicity = chart.getPeriodicity();
				withoutSec = true;

				if (null != periodicity) {
					// Periodicity types 3 and above format the date alone; lower types and a null
					// periodicity use formatDateTime.
					if (periodicity.getType() >= 3) {
						withoutSec = false;
					}
				}
			}

			String dateText;
			if (withoutSec) {
				dateText = StringFormatter.formatDateTime(date);
			} else {
				dateText = StringFormatter.formatDate(date);
			}

			// The tag is the text width plus 4 px, centered on xpos and then kept within the
			// x-axis: e.g. xpos 10 with width 60 gives -20, moved to 0; a tag that would pass
			// xAxisWidth is shifted to end there.
			float bottomWidth = dateTextPaint.measureText(dateText) + dateWidth;
			double bottomLeft = xpos - bottomWidth / 2;
			// 保证标签不超出X轴范围
			{
				if (bottomLeft < 0) {
					bottomLeft = 0;
				} else {
					if (bottomLeft + bottomWidth > xAxisWidth) {
						bottomLeft = xAxisWidth - bottomWidth;
					}
				}
			}

			int saveMarker = g2.save();
			// 只阻断Plot绘制的超出轴
			g2.clipRect(0, 0, (float) rightLeft, height, Region.Op.REPLACE);

			// 画十字光标竖线
			g2.drawLine((float) xpos, 0, (float) xpos, (float) dateTop, crosshairPaint);
			// Draw离X坐标轴较近的Simple Marker,长方形的背影
			labelBackground.setBounds((int) bottomLeft, (int) dateTop, (int) (bottomWidth + bottomLeft),
					(int) (dateHeight + dateTop));
			labelBackground.draw(g2);
			dateTextPaint.drawAligned(g2, dateText, (float) (bottomLeft + bottomWidth / 2), (float) dateTop);
			g2.restoreToCount(saveMarker);

		}

		// Draw离Y坐标轴较近的Simple Chart Marker,长方形的背影
		if (chart.getPlotView() == this) {
			// Only the chart's own plot view draws the horizontal line and value tag, clipped at
			// the plot's bottom edge.
			int saveMarker = g2.save();
			// 只阻断Plot绘制的超出轴
			g2.clipRect(0, 0, width, plotRect.bottom, Region.Op.REPLACE);

			g2.drawLine(0, (float) ypos, (float) rightLeft, (float) ypos, crosshairPaint);
			String valueText = chart.formatPrice(price);
			// Lower limit for the value tag: plot height minus this view's top and bottom padding.
			float leftYAxis = getPlotHeight() - getPaddingTop() - getPaddingBottom();
			/*
			 * 规范化Right Marker的坐标位置
			 */
			float rightWidth;
			{
				rightWidth = valueTextPaint.measureText(valueText);
				// Keeps the tag between 0 and that limit; e.g. limit 300, tag height 14 and
				// rightTop 295 give 286.
				rightTop = rightTop < 0 ? 0 : ((rightTop + valueTextHeight > leftYAxis) ? leftYAxis - valueTextHeight
						: rightTop);
			}
			labelBackground.setBounds((int) (rightLeft - 2), (int) rightTop, (int) (rightWidth + rightLeft + 2),
					(int) (valueTextHeight + rightTop));
			labelBackground.draw(g2);
			// Text is drawn center-aligned at the tag's middle, 2 px right of the tag's left edge.
			valueTextPaint.drawAligned(g2, valueText, (float) rightLeft, (float) (rightTop + valueTextHalfHeight));

			g2.restoreToCount(saveMarker);
		}

		g2.restoreToCount(save);
		// The quote box is drawn after the canvas is restored, in this view's own coordinates and
		// clip; a null quote draws nothing.
		drawQuoteInfo(g2, quote, (float) xpos, (float) ypos);
	}

	@Override
	public void drawPlot(Canvas g2, BaseXYPlot chartFramework) {
		ChartFramework chart = (ChartFramework) chartFramework;
		if (renderer != null) {
			renderer.drawBars(g2, chart);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawPriceLine(canvas);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = detector.getScaleFactor();
		// Redraws only when the handler reports a change. Returning false tells the detector not
		// to reset, so each factor stays relative to the gesture start, matching the start scale
		// recorded in onScaleBegin.
		if (scaleHandler.onScale(scale)) {
			refresh();
		}

		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		ChartFramework chart = (ChartFramework) framework;
		// Records the focus point and the chart's current scale as the base for the following
		// onScale factors.
		scaleHandler.setTouch(detector.getFocusX(), detector.getFocusY(), chart.getScale());
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		((ChartFramework) framework).saveConfig();
	}
}
