/*
 * Hosts the intraday chart and its toolbar. onCreate chooses the product and builds the
 * ChartFramework, its data adapter and the order helpers, so it must run before onCreateView.
 * onCreateView binds that framework and adapter to the inflated MainChartWindow and wires the
 * buttons. Toolbar dialogs change the product, period, chart type, indicators or zoom, and most of
 * these choices are saved in GTConfig. onResume and price updates for the charted product refresh
 * the framework, the plot title and the window. A long press on the chart opens a quick-order menu
 * that the nested QuickOrderAction handles.
 */
package com.gt.ui.charts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Price;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.ProductSequencer;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabTitleBar;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.charts.dialog.ChartIndicatorEnableListDialog;
import com.gt.ui.charts.dialog.ChartIndicatorListSelectDialog;
import com.gt.ui.charts.dialog.ChartTypeListDialog;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.symbols.MOrderClickAction;
import com.gt.ui.symbols.POrderClickAction;
import com.gt.ui.symbols.QuoteListDataAdapter;
import com.gt.util.PixelConverter;

import java.util.ArrayList;
import java.util.List;
import com.gt.ui.dialog.PopupNewOrderDialog;

/**
 * Fragment controlling the display and functionality of the intraday chart.
 */
public class MainChartFragment extends PushMsgTabFragment
									implements View.OnClickListener, View.OnLongClickListener,
												ChartFramework.ChartTouchActionListener {

	//////////////////////////////////////////////////////////////////////////////
	// Member data

	// View framework and sub-components
	private MainTabTitleBar.TitleBarController titleBarController;

	ChartFramework framework;
	MainChartWindow chartWindow;

	// Data computation and handling
	private QuoteChartDataAdapter dataAdapter;

	// Quick order capability
	OrderIntentHandler orderIntentHandler;

	// State
	boolean quoteListVisible = false;
	private QuoteListDataAdapter.QuoteListItemContent quoteListItem;

	// Pending order actions
	POrderClickAction pendingOrderAction;

	// Modification and Cancellation
	MOrderClickAction mOrderClickAction;

	//////////////////////////////////////////////////////////////////////////////
	// Lifecycle management

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Perform default handling
		super.onCreate(savedInstanceState);

		// Determine which product to show
		GTConfig config = GTConfig.getInstance();
		// The saved code is used when it exists; a null or unknown code falls back to the first
		// index product.
		String productCode = config.getChartProductCode();
		if (productCode == null) {
			productCode = ProductMgr.getIndexProductCode(0);
		}
		// This check also runs after the null fallback, so a saved code that ProductMgr no longer
		// knows is replaced as well.
		if (!ProductMgr.isProductExist(productCode)) {
			productCode = ProductMgr.getIndexProductCode(0);
		}
		// With no index product the framework still gets a non-null code; onCreateView returns no
		// view when it finds no product.
		if (productCode == null) productCode = "";

		// Default initialization
		framework = new ChartFramework(getActivity());
		// The framework is fully configured before the data adapter is built, because the
		// adapter's constructor reads the framework's bar capacity.
		framework.setProductCode(productCode);
		framework.setPrecision(ProductMgr.getPrecision(productCode));
		framework.setPeriodicity(GTConfig.getInstance().getPeriodicity());
		framework.setScale(GTConfig.getInstance().getTimelineScale());
		// Chart taps, double taps and long presses are reported back to this fragment's
		// ChartTouchActionListener methods.
		framework.setTouchActionListener(this);

		// Create our data adapter
		dataAdapter = new QuoteChartDataAdapter(getActivity(), framework);

		// Our intent handler
		orderIntentHandler = new OrderIntentHandler(getActivity());

		// Pending order action
		pendingOrderAction = new POrderClickAction(this);

		// Both order actions are used later by QuickOrderAction, through the fragment reference it
		// holds.
		mOrderClickAction = new MOrderClickAction(this);

		// Configure the analysis indicator manager
		AnalysisIndicatorMgr.instance().configure();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

		// The product is resolved again here, so a code saved while the view was gone, or one that
		// no longer exists, reaches the framework before the chart is built.
		GTConfig config = GTConfig.getInstance();
		String productCode = config.getChartProductCode();
		if (!ProductMgr.isProductExist(productCode))
			productCode = ProductMgr.getIndexProductCode(0);

		// Verify that a product exists
		if (productCode == null || productCode.isEmpty()) return view;
		// Only a changed product resets the framework's code and precision and forces a chart
		// update; the same code keeps the data already loaded.
		if (framework.getProductCode() == null || !framework.getProductCode().equals(productCode)) {
			ProductPrecision precision = ProductMgr.getPrecision(productCode);
			framework.setProductCode(productCode);
			framework.setPrecision(precision);
			framework.updateChart(true);
		}

		// Attempt to infate the view
		try {
			// The layout id goes through GTLayoutMgr, which supplies the layout resource that is
			// used.
			view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.f_main_intraday),
					container, false);
		} catch (InflateException e) {
			// A failed inflation is logged and treated like no view at all.
			e.printStackTrace();
			view = null;
		}
		// When inflation fails, chartWindow keeps its earlier value, which is null on the first
		// pass. onResume() and onPriceUpdate catch the resulting NullPointerException.
		if (view == null) return view;

		// Inflate the quote list view stub if the quote list is enabled for this tab
		ViewStub stub = (ViewStub) view.findViewById(R.id.quoteListStub);
		// The quote row is built only when quoteListVisible is set. Otherwise the stub stays
		// uninflated and quoteListItem stays null, and every later use of quoteListItem checks the
		// same flag.
		if (stub != null && quoteListVisible) {
			// Inflate the quote list stub
			stub.setLayoutResource(GTLayoutMgr.getLayoutId(R.layout.li_quote_compact));
			View stubInflated = stub.inflate();

			// Modify the inflated view
			stubInflated.setBackgroundResource(R.drawable.bg_quote_provider);
			// The padding is 8dp on the sides and 4dp top and bottom, converted to pixels for the
			// screen's density.
			int left = PixelConverter.dpToPx(getResources(), 8.0f);
			int top = PixelConverter.dpToPx(getResources(), 4.0f);
			int right = PixelConverter.dpToPx(getResources(), 8.0f);
			int bottom = PixelConverter.dpToPx(getResources(), 4.0f);
			stubInflated.setPadding(left, top, right, bottom);

			// Create quote list item from the inflated view
			QuoteListDataAdapter.QuoteItemDisplayData data = new QuoteListDataAdapter.QuoteItemDisplayData(getResources());
			quoteListItem = QuoteListDataAdapter.QuoteListItemContent.create(data, stubInflated);
			// Ask and bid share one listener, which reads the product and direction from tags on
			// the clicked button.
			quoteListItem.askButton.setOnClickListener(itemClickListener);
			quoteListItem.bidButton.setOnClickListener(itemClickListener);
			// force is true so the new row is filled immediately with the current price.
			updateQuoteItem(true);
		}

		// Assign framework to the chart display window
		chartWindow = (MainChartWindow) view.findViewById(R.id.chart_window);
		// The framework must be set before the adapter, because MainChartWindow.setDataAdapter
		// passes the adapter on to its framework.
		chartWindow.setFramework(framework);

		// Assign data adapter to the chart display window
		chartWindow.setDataAdapter(dataAdapter);

		// Apply Button handlers
		int[] ids = buttonIds;
		// A button missing from the layout variant in use is skipped rather than failing.
		for (int buttonId : ids) {
			ImageButton button = (ImageButton) view.findViewById(buttonId);
			if (button != null) {
				button.setOnClickListener(this);
			}
		}

		// A long press on the indicator button opens the editor of the enabled indicators
		View indicatorButton = view.findViewById(R.id.btn_chart_indicator);
		if (indicatorButton != null) {
			indicatorButton.setOnLongClickListener(this);
		}

		// Adjust the "Crosshair" button image
		ImageButton button = (ImageButton) view.findViewById(R.id.btn_chart_cross);
		if (button != null) {
			// The icon follows the framework's current crosshair state, so a recreated view
			// matches the framework, which outlives it.
			button.setImageResource(framework.isCrosshairMode() ?
					R.drawable.chart_btn_cross_checked : R.drawable.chart_btn_cross);
		}

		return view;
	}

	@Override
	public MainTabTitleBar.TitleBarController getTitleBarController() {		
		// The controller is built once and cached, so later calls return the same instance.
		if (titleBarController == null) {
			// Get the title bar controller
			titleBarController = new MainTabTitleBar.TitleBarController();
				
			titleBarController.setVisible(true);					
			titleBarController.setTitleResId(R.string.title_intraday);
				
			// Add Left Text
			if (GTConfig.getInstance().isDemoAccount())
			{
				// The left text is 14 by default and 9.5 when the language is en_US; it and the
				// switch-account button appear only for demo accounts.
				float size = 14f;
				if(GTConfig.getInstance().getLanguage().equals("en_US"))
				{
					size = 9.5f;
				}
					
				titleBarController.setLeftButton(
					true,
					R.drawable.btn_switch_account,							
					null);
			
				titleBarController.setLeftText(
						R.string.title_dest_default,
					  size);
			}			
		}

		return titleBarController;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Quote item click handling

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each button must carry an Integer productIndex tag (the direction), because it is
			// unboxed before the code is checked.
			String action = (String) view.getTag(R.id.productCode);
			int productCodeIndex = (Integer) view.getTag(R.id.productIndex);

			if (action != null) {
				// A button without a productCode tag starts no order.
				orderIntentHandler.startOrder(getActivity(), action, productCodeIndex);
			}
		}
	};

	//////////////////////////////////////////////////////////////////////////////
	// Manage buttons

	private final int buttonIds[] = {
		R.id.btn_chart_cross, R.id.btn_chart_symbols, R.id.btn_chart_period, R.id.btn_chart_type,
		R.id.btn_chart_indicator, R.id.btn_chart_magnify_plus, R.id.btn_chart_magnify_minus,
	};

	//////////////////////////////////////////////////////////////////////////////
	// Quote item management

	private void updateQuoteItem(boolean force) {
		if (quoteListVisible) {
			String productCode = framework.getProductCode();
			Price price = ProductMgr.getInstance().getPrice(productCode);
			// force is true after a product change or a new row, and false on routine refreshes
			// through refreshRunnable.
			quoteListItem.bindPrice(price, force);
		}
	}

	/**
	 * One Runnable is reused, so a refresh allocates nothing new.
	 */
	private final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			updateQuoteItem(false);
		}
	};

	private void refreshOnUiThread() {
		// runOnUiThread runs the refresh at once on the UI thread and posts it from any other
		// thread.
		getActivity().runOnUiThread(refreshRunnable);
	}

	//////////////////////////////////////////////////////////////////////////////
	// Observer notification

	@Override
	public void onDestroy() {
		// This releases the indicator manager configured in onCreate(Bundle).
		super.onDestroy();

		// Release the analysis indicator manager
		AnalysisIndicatorMgr.instance().uninit();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// This is the same refresh that onPriceUpdate performs for the charted product, done
			// here on resume.
			if(quoteListVisible) refreshOnUiThread();
			framework.requestUpdate();
			chartWindow.updatePlotTitle();
			chartWindow.postInvalidate();
		} catch(NullPointerException np) {
			np.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog stays null for the crosshair and zoom buttons, so those cases show nothing.
		ActionDialog dialog = null;

		switch (v.getId()) {

		case R.id.btn_chart_cross:
			// toggleCrosshair returns the new state, and the button icon is switched to match it.
			boolean on = framework.toggleCrosshair();
			ImageButton button = (ImageButton) v;
			button.setImageResource(on ?
					R.drawable.chart_btn_cross_checked : R.drawable.chart_btn_cross);
			v.invalidate();
			// MainChartWindow.invalidate also invalidates its plot view and each analysis view.
			chartWindow.invalidate();
			break;

		case R.id.btn_chart_symbols:
			// The product sequence is applied first, so the copy read next follows the configured
			// order.
			GTConfig.getInstance().applyProductSequence();
			final List<ProductSequencer.ProductIndex> sequence = ProductSequencer.getInstance().getSequenceCopies();
			final ArrayList<String> productCodes = new ArrayList<String>();

			// Codes and names are filled in the same order, so a selected row index maps its
			// display name to its code.
			productCodes.clear();
			final ArrayList<String> productNames = new ArrayList<String>();

			productNames.clear();
			for (ProductSequencer.ProductIndex productIndex : sequence) {
				productCodes.add(productIndex.productCode);
				productNames.add(productIndex.displayName);
			}
			ActionDialog.DialogItemAction action = new ActionDialog.DialogItemAction() {
				private final ArrayList<String> codes = productCodes;

				@Override
				public void onItemClick(int selectedItemIndex, int buttonId) {
					// Update the framework
					String code = codes.get(selectedItemIndex);
					ProductPrecision precision =
							ProductMgr.getPrecision(code);
					// This is the same reset that onCreateView performs when the product changes.
					framework.setProductCode(code);
					framework.setPrecision(precision);
					framework.updateChart(true);

					// Save this product code
					GTConfig.getInstance().setChartProductCode(code);
					// The choice is saved, so onCreate and onCreateView start from this product
					// next time.
					GTConfig.getInstance().saveChartProductCode();

					// Update the quote item if it is visible
					if (quoteListVisible) {
						updateQuoteItem(true);
					}
				}
			};

			String items[] = productNames.toArray(new String[productNames.size()]);
			dialog = ActionDialog.create(
					v.getId(),
					getResources().getString(R.string.title_product),
					items,
					action);

			// The list closes on selection and offers only a cancel button.
			dialog.setListMode(true);
			dialog.setNegativeButton(getResources().getString(R.string.cancel), true);
			dialog.setPositiveButton(null, false);			
			dialog.setDismissOnSelect(true);
			dialog.setSelectionVisible(false);
			
			break;

		case R.id.btn_chart_period:
			action = new ActionDialog.DialogItemAction() {
				@Override
				public void onItemClick(int selectedItemIndex, int buttonId) {
					// An index at or beyond the length of PERIODS falls back to PERIODS[0].
					Periodicity period = Periodicity.PERIODS.length <= selectedItemIndex ?
							Periodicity.PERIODS[0] : Periodicity.PERIODS[selectedItemIndex];
					framework.setPeriodicity(period);					
					framework.updateChart(true);

					// The period is saved, and onCreate reads it back for the next framework.
					GTConfig.getInstance().setPeriodicity(period);
					GTConfig.getInstance().savePeriodicity();
				}
			};
			dialog = ActionDialog.create(
					v.getId(),
					getResources().getString(R.string.title_periodicity),
					getResources().getStringArray(R.array.period_display_strings),
					action);
			break;

		case R.id.btn_chart_type:
			action = new ActionDialog.DialogItemAction() {
				@Override
				public void onItemClick(int selectedItemIndex, int buttonId) {
					// The series id array maps each list row to a renderer code; rows past its end
					// change nothing.
					int[] ids = getResources().getIntArray(R.array.chart_type_series_ids);
					if (ids != null && selectedItemIndex < ids.length) {
						ChartRendererFactory.ChartRendererType rendererType =
								ChartRendererFactory.ChartRendererType.fromCode(ids[selectedItemIndex]);
						// The renderer change is drawn at once, then saved so it is used again on
						// the next start.
						chartWindow.setRenderer(rendererType);
						chartWindow.invalidate();

						// Save this chart type
						GTConfig.getInstance().setChartRendererType(rendererType);
						GTConfig.getInstance().saveChartRendererType();
					}
				}
			};
			dialog = ChartTypeListDialog.newInstance(getResources(), v.getId(), action);
			break;

		case R.id.btn_chart_indicator:
			// The indicator selector is given the current product code.
			dialog = ChartIndicatorListSelectDialog.create(getActivity(), v.getId(),
					framework.getProductCode(),
					getResources().getString(R.string.title_indicator),
					getResources().getStringArray(R.array.indicator_groups));
			break;

		case R.id.btn_chart_magnify_plus:
			// Plus steps to the previous scale, which has a smaller multiple, and minus steps to
			// the next one. From BRG04, plus gives BRG02 and minus gives BRG08.
			TimelineScale scale = framework.getScale().getPrevious();
			framework.changeScale(scale);
			// The new scale is saved in the configuration.
			framework.saveConfig();
			break;

		case R.id.btn_chart_magnify_minus:
			scale = framework.getScale().getNext();
			framework.changeScale(scale);
			framework.saveConfig();
			break;
		}

		// If a dialog was set, show it
		if (dialog != null)
			dialog.show(getActivity(), getChildFragmentManager());
	}

	/**
	 * The indicator button's long press: the editor of the enabled indicators.
	 */
	@Override
	public boolean onLongClick(View v) {
		ChartIndicatorEnableListDialog.newInstance(getActivity(), framework.getProductCode(),
				getResources().getString(R.string.title_indicator),
				getResources().getStringArray(R.array.indicator_groups)).show(getActivity(), getChildFragmentManager());
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Responses to ChartTouchActionListener requests

	@Override
	public void onSingleTap(MotionEvent event, BaseXYPlot chart) {
		// Taps on the chart have no effect in this fragment.
		return;
	}

	@Override
	public void onDoubleTap(MotionEvent event, BaseXYPlot chart) {
		return;
	}

	/**
	 * Opens the quick order menu of the charted product: rows refresh and new order, buttons
	 * modify/cancel and pending order.
	 */
	@Override
	public void onLongPress(MotionEvent event, BaseXYPlot chart) {
		// The product code travels in the tag, so the menu acts on the product that was charted
		// when it opened.
		QuickOrderAction action = new QuickOrderAction(this);
		action.tag = framework.getProductCode();
		ActionDialog dialog = ActionDialog.create(R.id.chart_window,
				ProductMgr.getNameFromPath(framework.getProductCode()),
				getResources().getStringArray(R.array.quick_order_items), action);
		// These two buttons arrive in QuickOrderAction as indexes -1 (modify/cancel) and -2
		// (pending).
		dialog.setPositiveButton(getString(R.string.quick_order_modify), true);
		dialog.setNegativeButton(getString(R.string.quick_order_pending), true);
		dialog.show(getActivity(), getChildFragmentManager());
	}

	@Override
	public void onPriceUpdate(String productCode) {
		// Updates for other products are ignored; a match refreshes the chart exactly as onResume
		// does.
		if (productCode.equals(framework.getProductCode())) {
			try {
				if (quoteListVisible) refreshOnUiThread();
				framework.requestUpdate();
				chartWindow.updatePlotTitle();
				chartWindow.postInvalidate();
			} catch (NullPointerException np) {
				np.printStackTrace();
			}
		}
	}

/** Provides common quick order click handling. */
static class QuickOrderAction extends ActionDialog.DialogItemAction {

/**
 * The fragment reference gives access to its order actions, framework and child fragment manager.
 */
MainChartFragment fragment;

QuickOrderAction(MainChartFragment fragment) {
	this.fragment = fragment;
}


@Override
public void onItemClick(int selectedItemIndex, int buttonId) {
	// Extract the productCode from the tag
	String productCode = (String) this.tag;

	// Perform the desired action
	switch (selectedItemIndex) {

	// onCancel runs on the modify/cancel action before its dialog is shown for this product.
	case -1:
	    fragment.mOrderClickAction.onCancel();
        fragment.mOrderClickAction.showDialog(fragment, productCode);
        break;

	// Row 1 opens the new-order popup for the product.
	case 1:
		PopupNewOrderDialog.create(fragment.getActivity(), fragment, productCode)
							.show(fragment.getActivity(), fragment.getChildFragmentManager());
		break;

	// Any pending-order dialog already open is dismissed before a new one is shown, so they do not
	// stack.
	case -2:
		fragment.pendingOrderAction.dismissDialog();
		fragment.pendingOrderAction.showDialog(fragment, productCode);
		break;

	// Row 0 forces the chart to refresh its data.
	case 0:
		fragment.framework.updateChart(true);
		break;
	}
}
}
}
