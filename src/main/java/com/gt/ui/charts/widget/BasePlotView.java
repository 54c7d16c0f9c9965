/*
 * An abstract Android View that draws an XY chart: a background, a dashed grid, plot content drawn
 * by the subclass, a title and a border, then x and y axis strips below and to the right of the
 * plot area. Layout reserves room for any visible axis view and passes the remaining plot size to
 * a shared BaseXYPlot framework, which then recalculates. Touch events go to a gesture detector
 * and a scale detector, and most gestures are forwarded to the framework. A fling drives a
 * Scroller whose position is turned into horizontal framework scrolling during each draw.
 * initialize (or initDefaultAxes) and setFramework must run before measuring, layout, drawing or
 * touch, because those paths use the paints, rect, detectors and framework they set up.
 */
package com.gt.ui.charts.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.gt.clientcore.GTConfig;
import com.gt.ui.ColorTheme;
import com.gt.ui.UiTextPaint;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.util.PixelConverter;

public abstract class BasePlotView extends View
		implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		ScaleGestureDetector.OnScaleGestureListener
{
	/**
	 * Supplies tick counts, spacings and offsets for drawing, and receives the plot size and the
	 * forwarded gestures.
	 */
	protected BaseXYPlot framework;

	protected BaseAxisView xAxisView;
	protected BaseAxisView yAxisView;

	protected String title;
	protected int backgroundColor;
	protected Drawable background;
	protected Paint gridLinePaint;
	protected Paint borderPaint;
	protected UiTextPaint titlePaint;
	/**
	 * plotWidth and plotHeight are the measured size minus the space reserved for visible axis
	 * views, with padding still included.
	 */
	protected int plotWidth;
	protected int plotHeight;
	/**
	 * Inner drawing area in view coordinates with padding removed. Grid, plot, title and border
	 * are clipped to it.
	 */
	protected RectF plotRect;
	private boolean hGridLineVisible;
	private boolean vGridLineVisible;
	private boolean titleVisible;
	private boolean titleOverlay;
	/**
	 * Offset of the title from the top-left of plotRect, 4 by 4 by default.
	 */
	private PointF titleCoord;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private Scroller scroller;
	/**
	 * The thread that called initialize. refresh compares the current thread against it.
	 */
	private Thread uiThread;

	public BasePlotView(Context context)
	{
		super(context);
	}

	@SuppressLint("NewApi")
	public void initialize(BaseAxisView xAxisView, BaseAxisView yAxisView)
	{
		// Forces software rendering for this view on API 11 and later, the first level where
		// setLayerType exists.
		if (android.os.Build.VERSION.SDK_INT >= 11) // API level 11.
		{
			this.setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		this.title = "Title";
		this.titleCoord = new PointF(4.0f, 4.0f);
		this.titleOverlay = true;
		ColorTheme theme = GTConfig.getInstance().getColorTheme();
		float textScale = PixelConverter.getTextScaleX(getResources());

		// Initialize paints.
		this.titlePaint = new UiTextPaint(Paint.ANTI_ALIAS_FLAG);
		this.titlePaint.setColor(theme.getColor(ColorTheme.ThemeColor.TITLE_TEXT));
		this.titlePaint.setTextSize(PixelConverter.getScaledTextSize(getResources(), 12.0f));
		this.titlePaint.setTextAlign(Paint.Align.LEFT);
		this.titlePaint.setVAlign(UiTextPaint.VAlign.TOP);
		this.titlePaint.setStyle(Paint.Style.FILL);
		this.titlePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		this.titlePaint.setTextScaleX(textScale);

		this.gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.gridLinePaint.setColor(theme.getColor(ColorTheme.ThemeColor.GRID_LINE));
		this.gridLinePaint.setStyle(Paint.Style.FILL);
		this.gridLinePaint.setStrokeWidth(0.0f);
		// Dash pattern of 4 px drawn and 3 px skipped. A stroke width of 0 draws hairlines.
		this.gridLinePaint.setPathEffect(new DashPathEffect(new float[] { 4.0f, 3.0f }, 0));

		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setColor(theme.getColor(ColorTheme.ThemeColor.BORDER_LINE));
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(1.5f);

		this.xAxisView = xAxisView;
		// Axis views are optional. A null axis reserves no space in onLayout and is not drawn.
		if (this.xAxisView != null)
		{
			this.xAxisView.init();
		}
		this.yAxisView = yAxisView;
		if (this.yAxisView != null)
		{
			this.yAxisView.init();
		}

		this.backgroundColor = theme.getColor(ColorTheme.ThemeColor.BACKGROUND);
		this.background = null;
		this.hGridLineVisible = true;
		this.vGridLineVisible = true;
		this.titleVisible = true;

		this.plotRect = new RectF();

		// Setup interaction support.
		setClickable(true);
		setLongClickable(true);
		uiThread = Thread.currentThread();

		Context context = this.getContext();
		// From API 11 the Scroller is built with the default interpolator and flywheel enabled, so
		// repeated flings in the same direction build up speed.
		if (android.os.Build.VERSION.SDK_INT < 11) // API level 11.
		{
			scroller = new Scroller(context);
		}
		else
		{
			scroller = new Scroller(context, null, true);
		}
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(true);
		gestureDetector.setOnDoubleTapListener(this);
		scaleDetector = new ScaleGestureDetector(context, this);

		this.requestFocus();
	}

	/**
	 * Creates two plain axis views bound to this plot and runs the full initialize with them.
	 */
	public void initDefaultAxes()
	{
		this.initialize(new BaseAxisView(this), new BaseAxisView(this));
	}

	public BaseAxisView getXAxisView()
	{
		return xAxisView;
	}

	public BaseAxisView getYAxisView()
	{
		return yAxisView;
	}

	public int getPlotWidth()
	{
		return plotWidth;
	}

	public int getPlotHeight()
	{
		return plotHeight;
	}

	public UiTextPaint getTitlePaint()
	{
		return titlePaint;
	}

	public void setTitlePaint(UiTextPaint titlePaint)
	{
		this.titlePaint = titlePaint;
	}


	public Paint getGridLinePaint()
	{
		return gridLinePaint;
	}

	public void setGridLinePaint(Paint gridLinePaint)
	{
		this.gridLinePaint = gridLinePaint;
	}

	public Paint getBorderPaint()
	{
		return borderPaint;
	}

	public void setBorderPaint(Paint borderPaint)
	{
		this.borderPaint = borderPaint;
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * Only stores the color that onDraw fills with. It does not set the View background or redraw,
	 * so call refresh afterwards.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public PointF getTitleCoord()
	{
		return titleCoord;
	}

	public double getTitleHeight()
	{
		return titlePaint.getTextHeight();
	}

	public void setTitleOverlay(boolean titleOverlay)
	{
		this.titleOverlay = titleOverlay;
	}

	/**
	 * framework must be non-null, because this view is registered with it right away.
	 */
	public void setFramework(BaseXYPlot framework)
	{
		this.framework = framework;
		this.framework.addView(this);
	}

	public BaseXYPlot getFramework()
	{
		return framework;
	}

	public void drawTitle(Canvas canvas, String title, float x, float y)
	{
		titlePaint.drawAligned(canvas, title, x, y);
	}

	@Override
	public int getSuggestedMinimumWidth()
	{
		// The minimum width is the minimum tick spacing times the tick count, plus the y-axis
		// width. For example, 40 px times 5 ticks plus a 60 px axis gives 260.
		int width = (int) (framework.getMinXTickSpacing() * framework.getXTickCount());
		if (yAxisView != null && yAxisView.isVisible())
		{
			width += yAxisView.getPlotWidth();
		}
		return width;
	}

	@Override
	public int getSuggestedMinimumHeight()
	{
		int height = (int) (framework.getMinYTickSpacing() * framework.getYTickCount());
		if (xAxisView != null && xAxisView.isVisible())
		{
			height += xAxisView.getPlotHeight();
		}
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measure mode is ignored. Each side takes the larger of the required size and the
		// spec size, so with padding 10 and a minimum of 260, a spec of 400 gives 400 and an
		// unspecified spec of 0 gives 270.
		int width =
			this.getPaddingLeft() + this.getPaddingRight() + this.getSuggestedMinimumWidth();
		int height =
			this.getPaddingTop() + this.getPaddingBottom() + this.getSuggestedMinimumHeight();

		this.setMeasuredDimension(
			Math.max(width, View.MeasureSpec.getSize(widthMeasureSpec)),
			Math.max(height, View.MeasureSpec.getSize(heightMeasureSpec))
		);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		boolean xAxisVisible = xAxisView != null && xAxisView.isVisible();
		boolean yAxisVisible = yAxisView != null && yAxisView.isVisible();
		// The x axis strip takes its height from the bottom, and the y axis strip takes its width
		// from the right.
		int xSpacing = xAxisVisible ? (int) xAxisView.getPlotHeight() : 0;
		int ySpacing = yAxisVisible ? (int) yAxisView.getPlotWidth() : 0;

		plotWidth = width - ySpacing;
		plotHeight = height - xSpacing;
		plotRect.left = getPaddingLeft();
		plotRect.top = getPaddingTop();
		// For example, width 400, a 60 px y axis and padding 8 give plotWidth 340 and a plotRect
		// running from 8 to 332.
		plotRect.right = plotWidth - getPaddingRight();
		plotRect.bottom = plotHeight - getPaddingBottom();

		if (xAxisView != null)
		{
			xAxisView.setSpacing(xSpacing);
		}
		if (yAxisView != null)
		{
			yAxisView.setAxisLength(ySpacing);
		}

		// The framework gets the size inside the padding (324 in the example above), and
		// recalculate updates it before the next draw.
		framework.setPlotWidth(plotWidth - getPaddingLeft() - getPaddingRight());
		framework.setPlotHeight(plotHeight - getPaddingTop() - getPaddingBottom());
		framework.recalculate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		if (background != null)
		{
			background.draw(canvas);
		}
		else
		{
			canvas.drawColor(backgroundColor);
		}

		// Copies layout values into locals so the whole frame uses one consistent set.
		BaseXYPlot framework = this.framework;
		float width = plotWidth;
		float height = plotHeight;
		float left = plotRect.left;
		float top = plotRect.top;
		float right = plotRect.right;
		float bottom = plotRect.bottom;
		int xCount = framework.getXTickCount();
		int yCount = framework.getYTickCount();
		double xStep = framework.getXTickSpacing();
		double yStep = framework.getYTickSpacing();
		float x0 = (float) framework.getXOffset();
		float y0 = (float) framework.getYOffset();
		// Grid lines start at the plot edge shifted back by the framework offset, so they move
		// with the content. With left 8 and offset 15, the first line falls at -7, outside the
		// clip, and the next one is one step further right.
		float x = left - x0;
		float y = top - y0;

		int saveCount = canvas.save();
		canvas.clipRect(plotRect);
		if (hGridLineVisible)
		{
			// yCount intervals need yCount + 1 lines to cover both edges. Lines pushed outside by
			// the offset are clipped.
			for (int i = 0; i < yCount + 1; i++)
			{
				//noinspection SuspiciousNameCombination
				canvas.drawLine(left, (int) y, right, (int) y, gridLinePaint);
				y += yStep;
			}
		}
		if (vGridLineVisible)
		{
			//noinspection SuspiciousNameCombination
			for (int i = 0; i < xCount + 1; i++)
			{
				canvas.drawLine(x, top, x, bottom, gridLinePaint);
				x += xStep;
			}
		}
		// The subclass draws over the grid, and the title and border are drawn over the plot.
		drawPlot(canvas, framework);
		if (titleVisible)
		{
			drawTitle(canvas, title, left + titleCoord.x, top + titleCoord.y);
		}
		canvas.drawRect(plotRect, borderPaint);
		// Restoring here drops the plotRect clip, which would otherwise hide the axis strips drawn
		// outside it.
		canvas.restoreToCount(saveCount);

		if (xAxisView != null && xAxisView.isVisible())
		{
			saveCount = canvas.save();
			// The x axis strip is drawn below the plot, clipped to the plot width and its own
			// height.
			canvas.translate(0.0f, height);
			canvas.clipRect(0.0f, 0.0f, width, xAxisView.getPlotHeight());
			xAxisView.drawVerticalMarkers(canvas, this.framework);
			canvas.restoreToCount(saveCount);
		}
		if (yAxisView != null && yAxisView.isVisible())
		{
			saveCount = canvas.save();
			// The y axis strip is drawn to the right of the plot with no extra clip.
			canvas.translate(width, 0.0f);
			yAxisView.drawHorizontalMarkers(canvas, this.framework);
			canvas.restoreToCount(saveCount);
		}

		// Each frame advances the fling by one step, and postInvalidate below keeps frames coming
		// until the Scroller finishes.
		updateScroll();

		// If still scrolling; We need to update the screen again in order to continue scrolling.
		if (!scroller.isFinished())
		{
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Both detectors see every event. On ACTION_UP the gesture detector returns the onFling
		// result, so a fling keeps running only if framework.onFling returned true.
		boolean result = gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);

		if (!result && (event.getAction() == MotionEvent.ACTION_UP))
		{
			stopScroll();
		}

		// Returns the base View result so click and long-click handling still apply.
		return super.onTouchEvent(event);
	}

	public abstract void drawPlot(Canvas canvas, BaseXYPlot framework);

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setXAxisVisible(boolean visible)
	{
		xAxisView.setVisible(visible);
	}

	public void setYAxisVisible(boolean visible)
	{
		yAxisView.setVisible(visible);
	}

	public void setVGridLineVisible(boolean visible)
	{
		vGridLineVisible = visible;
	}

	public void setHGridLineVisible(boolean visible)
	{
		hGridLineVisible = visible;
	}

	private void updateScroll()
	{
		// The Scroller's absolute position has no meaning of its own; only the change since the
		// last frame is applied. For example, currX moving from 100 to 130 gives scrollBy(-30, 0).
		if (!scroller.isFinished())
		{
			// The content moves against the finger, so a fling to the right scrolls back in time.
			int lastX = scroller.getCurrX();
			scroller.computeScrollOffset();
			framework.scrollBy(lastX - scroller.getCurrX(), 0);
		}
	}

	private void stopScroll()
	{
		scroller.forceFinished(true);
	}

	public void refresh()
	{
		// invalidate is only valid on the UI thread. Calls from other threads use postInvalidate
		// instead.
		if (uiThread == Thread.currentThread())
		{
			invalidate();
		}
		else
		{
			postInvalidate();
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		// After the framework handles the tap, every view it tracks is refreshed, not only this
		// one.
		boolean result = framework.onSingleTapUp(event);
		framework.refreshViews();
		return result;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		return framework.onDoubleTap(event);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event)
	{
		// Stop any fling in progress when the user touches the screen.
		if (!scroller.isFinished())
		{
			stopScroll();
		}

		boolean result = framework.beginTouch(this, event);
		framework.refreshViews();
		return result;
	}

	@Override
	public void onShowPress(MotionEvent event)
	{

	}

	@Override
	public boolean onScroll(
		MotionEvent original, MotionEvent current, float distanceX, float distanceY)
	{
		framework.onScroll(original, current, distanceX, distanceY);
		framework.refreshViews();
		// Always reports the scroll as handled, whatever the framework does with it.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
		framework.onLongPress(event);
		framework.refreshViews();
	}

	@Override
	public boolean onFling(
		MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY)
	{
		// Starts from the current x with a quarter of the velocity (2000 px/s becomes 500), no x
		// bounds and y fixed at 0.
		scroller.fling(scroller.getCurrX(), 0, (int) (velocityX / 4), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		return framework.onFling(firstEvent, secondEvent, velocityX, velocityY);
	}

	//***** Scaling *****//

	@Override
	public boolean onScale(ScaleGestureDetector scaleGestureDetector)
	{
		// Pinch scaling is left entirely to the framework.
		return framework.onScale(scaleGestureDetector);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector)
	{
		return framework.onScaleBegin(scaleGestureDetector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector)
	{
		framework.onScaleEnd(scaleGestureDetector);
	}
}
