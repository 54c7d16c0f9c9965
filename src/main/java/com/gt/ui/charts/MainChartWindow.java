package com.gt.ui.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade_tr.R;
import com.gt.ui.ColorTheme;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.renderer.MainChartIdrRenderer;
import com.gt.ui.charts.renderer.AbsChartBarRenderer;
import com.gt.ui.charts.widget.AnalysisPlotView;
import com.gt.ui.charts.widget.ChartPlotView;
import com.gt.util.DataSetWindowRequest;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a view window which displays price data, as well as any calculated
 * indicators. It manages the on-screen layout of any component views, provides the platform
 * facilities for interaction with chart data from external clients, and coordinates the
 * management of those component views.
 */
public class MainChartWindow extends LinearLayout
							implements GTConfig.OnAnalysisFormularsChangedListener, BaseXYPlot.OnChartUpdateListener {

	//////////////////////////////////////////////////////////////////////////////
	// Member data

	// Grid tick attributes
	private int tickCountX = 8;
	/**
	 * The default is 8 ticks on each axis; the tickCountX and tickCountY attributes override it.
	 */
	private int tickCountY = 8;

	// View components
	private ChartPlotView plotView;
	/**
	 * The list holds AnalysisPlotView instances only; every use casts them.
	 */
	private List analysisViews;	// Array list of analysis graphs

	// Chart data
	private QuoteChartDataAdapter dataAdapter;

    // Configuration
    private ChartFramework framework;
    private AbsChartBarRenderer renderer;

    // Handler connection
    private Thread uiThread;

	//////////////////////////////////////////////////////////////////////////////
	// Construction

	public MainChartWindow(Context context) {
		super(context);
		init(context);
	}

	public MainChartWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		init(context);
	}

	public MainChartWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		readAttributes(context, attrs);
		init(context);
	}

	public void readAttributes(Context context, AttributeSet attrs) {
		// With 0 for both defaults, only the XML attributes and theme apply. The array is recycled
		// in finally, even if reading fails.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.chartwindow,
				0,  // defStyleAttr
				0); // defStyleRes

		// Retrieve the tick counts
		try {
			tickCountX = attributes.getInteger(R.styleable.chartwindow_tickCountX, 8);
			tickCountY = attributes.getInteger(R.styleable.chartwindow_tickCountY, 8);
		} finally {
			attributes.recycle();
		}
	}
	
	/**
	 * plotView is created before setRenderer so the configured renderer reaches it; setRenderer
	 * skips the plot view while it is null.
	 */
	@SuppressLint("NewApi")
	public void init(Context context) {
		// Create a new ChartPlotView object
		plotView = new ChartPlotView(context);

		// Apply the configured chart renderer
		setRenderer(GTConfig.getInstance().getChartRendererType());

		// Prepare this window for default layout
		setWeightSum(1.0f);
		// The weight sum of 1 matches layoutViews, whose weights always add up to 1: (2 + n) ×
		// 1/(2 + n).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		this.addView(plotView, params);

		// Set up a data structure for indicators
		analysisViews = new LinkedList();
		this.analysisViews.clear();

		// Save this thread
		uiThread = Thread.currentThread();

		// Initialize member data
		dataAdapter = null;

        // Configure
		this.setClickable(true);
		this.setLongClickable(true);
		this.setOrientation(LinearLayout.VERTICAL); 
		this.setBackgroundColor(GTConfig.getInstance().getColorTheme().getColor(ColorTheme.ThemeColor.BACKGROUND));
        // Formula-change callbacks use framework, so setFramework must run before any such
        // notification arrives.
        GTConfig.getInstance().setFormularsChangedListener(this);
        requestFocus();
	}

	//////////////////////////////////////////////////////////////////////////////
	// Access methods

	public QuoteChartDataAdapter getDataAdapter() {
		return dataAdapter;
	}

	/**
	 * Sets the DataAdapter, and passes it on to the chart framework
	 * @param dataAdapter
	 */
	public void setDataAdapter(QuoteChartDataAdapter dataAdapter) {
		// framework must already be set, or this throws NullPointerException.
		this.dataAdapter = dataAdapter;
		framework.setAdapter(dataAdapter);
	}

    public void setRenderer(ChartRendererFactory.ChartRendererType rendererType) {
		// Get a renderer for the chart type
		renderer = ChartRendererFactory.getRenderer(rendererType);

		// Pass this renderer to the plot view
		if (plotView != null) {
			plotView.setRenderer(renderer);
		}
	}

    public AbsChartBarRenderer getRenderer() {
    	return renderer;
    }
    
    public int getRendererType() {        
        return renderer.getSeriesIndex();
    }
    
	public BaseXYPlot getFramework() {
		return framework;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Rendering

	/**
	 * Handles invalidation requests from external agents.
	 */
	@Override
	public void invalidate() {
		// The null checks cover calls that arrive before init has assigned the fields.
		super.invalidate();

		// Pass the invalidation to child components
		if (plotView != null) {
			plotView.invalidate();
		}
		if (analysisViews != null) {
			Iterator iterator = analysisViews.iterator();
			while (iterator.hasNext()) {
				AnalysisPlotView chart = (AnalysisPlotView) iterator.next();
				chart.invalidate();
			}
			
		}
	}

    /**
     * Sets the chart framework for this viewport
     * @param framework
     */
	public void setFramework(ChartFramework framework) {
		// A null framework is ignored and the previous one is kept.
		if (framework != null) {
			// Save the framework
			this.framework = framework;

			// Save the number of ticks on the X-axis for this viewport
			this.framework.setXTickCount(tickCountX);

			// Save the number of ticks on the Y-axis for this viewport
			this.framework.setYTickCount(tickCountY);

			// Register to be informed of framework updates
			this.framework.setChartUpdateListener(this);

			// Set this framework for the master/quote window
			plotView.setFramework(this.framework);

			// Configure our elements and view for the new framework
			rebuild();
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// Component management

	/**
	 * Builds the viewport and its components from scratch.
	 */
	private void rebuild() {
		// Remove current elements
		removePlotView();
		// Both kinds of view are detached first, because layoutViews re-adds plotView and adding a
		// view that still has a parent throws IllegalStateException.
		removeAnalysisViews();
		
		// Phase 1: Build all of our view components
		// Add a data analysis plot view if indicators have been selected.
		List data = GTConfig.getInstance().getInferiorFormulars();
		// A single analysis view is added however many formulas are selected.
		if(data.size() > 0) {
			addAnalysisView();
		}

		// Phase 2: Perform layout of all view components
		layoutViews();
	}

	/**
	 * Manages the layout of all view components in the viewport. Layout mechanics are based
	 * upon the totality of components which are currently active and rendered views.
	 */
	private void layoutViews() {		
		// Each analysis view gets 1/(2+n) of the height and the plot twice that. With one view,
		// the plot gets 2/3 and the analysis view 1/3.
		int smallViewports = this.analysisViews.size();

		// Apply layout to small viewports (if any)
		if (smallViewports > 0) {
			// Calculate the weight allocation for viewports: the master/quote window
			// gets twice the weight of each small viewport.
			float unitWeight = 1f / (2 + 1 * smallViewports);

			// Give the plot view a double share of the chart window
			LinearLayout.LayoutParams plotParams =
					(LinearLayout.LayoutParams) plotView.getLayoutParams();
			// A height of 0 lets the weight alone decide the height.
			plotParams.height = 0;
			plotParams.weight = 2 * unitWeight;
			this.addView(plotView, plotParams);

			// Adjust each analysis viewport
			Iterator iterator = analysisViews.iterator();
			while (iterator.hasNext()) {
				AnalysisPlotView chart = (AnalysisPlotView) iterator.next();

				// Give the chart viewport a single share of the chart window
				LinearLayout.LayoutParams params =
						(LinearLayout.LayoutParams) chart.getLayoutParams();
				if (params != null) {
					params.height = 0;
					params.weight = unitWeight;
				}
				this.addView(chart, params);
			}

			// Hide the X-axis of the master viewport
			plotView.setXAxisVisible(false);
		}
		// If there are no analysis views, the normal viewport occupies the entire chart window
		else {
			LinearLayout.LayoutParams params =
					(LinearLayout.LayoutParams) plotView.getLayoutParams();
			// With no analysis views, weight 0 and MATCH_PARENT give the plot the full height.
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			params.weight = 0f;
			this.addView(plotView, params);

			plotView.setXAxisVisible(true);
		}
	}

	public void addAnalysisView() {
		// Create a view for the data source
		AnalysisPlotView chart = new AnalysisPlotView(this.getContext());
		chart.setFramework(framework);
		chart.setRenderer(new MainChartIdrRenderer());

		// Add this new chart to our list
		analysisViews.add(chart);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		// Margins in LayoutParams are in pixels, so this gap does not scale with density.
		params.topMargin = 2;
		chart.setLayoutParams(params);
	}

	public void removePlotView() {
		this.removeView(plotView);
	}

	public void removeAnalysisViews() {
		Iterator iterator = analysisViews.iterator();
		while (iterator.hasNext()) {
			AnalysisPlotView chart = (AnalysisPlotView) iterator.next();

			// Remove this chart from the viewport
			this.removeView(chart);
			((AnalysisChart) chart.getFramework()).release();
		}

		// Clear data structures
		analysisViews.clear();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		GTConfig.getInstance().setFormularsChangedListener(this);
	}

	/**
	 * The framework outlives this window, so the window's views leave it with the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		GTConfig.getInstance().setFormularsChangedListener(null);
		if (framework != null) {
			framework.removeView(plotView);
			removeAnalysisViews();
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// Rendering loop

	/**
	 * Performs a redraw operation on the chart view using the invalidate or postInvalidate
	 * method, as appropriate for the calling thread.
	 */
	private void refreshView() {
		// uiThread is the thread that ran init. Any other caller must use postInvalidate.
		if (uiThread == Thread.currentThread()) {
			invalidate();
		} else {
			// Make a distinct message on the handler queue to invalidate this view
			postInvalidate();
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// Chart drawing

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Perform standard dispatch behavior
		super.dispatchDraw(canvas);

		// Draw the crosshair for the master/quote plot view
		if (plotView != null) {
			// The crosshair is drawn after the children so it lies on top of them.
			plotView.drawCrosshair(canvas);
		}

		// Draw each analysis viewport at its own position
		for (Object item : analysisViews) {
			AnalysisPlotView chart = (AnalysisPlotView) item;
			int left = chart.getLeft();
			int top = chart.getTop();

			// Each label is drawn in its child's coordinates. restoreToCount undoes the
			// translation before the next view.
			int count = canvas.save();
			canvas.translate(left, top);
			chart.drawCurrentPriceLabel(canvas);
			canvas.restoreToCount(count);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// Update notification

	public void updatePlotTitle() {
		// framework must be set before this is called.
		plotView.setTitle(framework.getInfoText());
	}

	@Override
	public void onWindowChanged(DataSetWindowRequest window) {
		// The sub-charts follow the main chart's window before the redraw.
		for (Object item : analysisViews) {
			((AnalysisPlotView) item).updateScroll();
		}
		refreshView();
	}

	@Override
	public void onChartUpdate(BaseXYPlot chart) {
		updatePlotTitle();
		for (Object item : analysisViews) {
			AnalysisPlotView view = (AnalysisPlotView) item;
			view.setTitle("Analysis Plot");
		}
	}

	@Override
	public void onFormularsChanged(List added, List removed) {	
		QuoteMgr quoteMgr;
		QuotesDispInfo quotesInfo = framework.getQuotesDispInfo();

		// Request recalculation of the indicators we want to apply
		quoteMgr = QuoteMgr.obtainQuoteMgr(quotesInfo.capture.productCode);
		// Without a QuoteMgr nothing is recalculated, but the views are still rebuilt.
		if (quoteMgr != null) {
			quoteMgr.calcIndicators(quotesInfo.capture);
		}

		// Rebuild the view to seamlessly integrate the new/removed indicators
		rebuild();
		// The titles list the indicators and their parameters.
		onChartUpdate(framework);
		// Views were replaced, so layout is requested before the redraw.
		requestLayout();
		refreshView();
	}

}
