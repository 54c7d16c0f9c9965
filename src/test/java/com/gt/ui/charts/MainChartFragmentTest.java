/*
 * Tests the chart fragment on its own inside a bare FragmentActivity, without the tab screen.
 * Setup logs in directly through GTManager, stores FX/USDJPY as the chart product, registers the
 * push dispatcher, and subscribes the fragment's push subscriber by hand because no tab does it.
 * The tests drive the buttons, list dialogs, gestures and pushes, then check the shared
 * QuotesDispInfo bar buffer, the saved GTConfig settings, and the texts caught by a recording
 * canvas. The NATIVE graphics mode and fixed screen qualifiers give real pixels and sizes for
 * drawing and for touch positions.
 */
package com.gt.ui.charts;

import static com.gt.TestSession.idle;
import static com.gt.TestSession.tickUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.TestSession;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.stub.Terminal;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.charts.dialog.ChartIndicatorEnableListDialog;
import com.gt.ui.charts.dialog.ChartIndicatorListSelectDialog;
import com.gt.ui.charts.dialog.ChartIndicatorSettingsDialog;
import com.gt.ui.charts.dialog.ChartTypeListDialog;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.renderer.LineChartRenderer;
import com.gt.ui.charts.widget.ChartPlotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart tab after a login with the stand-in's cash account: bars of the stand-in's series
 * (EURUSD, USDJPY, XAUUSD), MA on the price chart and MACD in the sub-chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainChartFragmentTest {
	private FragmentActivity activity;
	private MainChartFragment chart;
	private ChartFramework framework;
	private QuotesDispInfo bars;
	/**
	 * Filled by the login callback. setUp polls it until the login has answered.
	 */
	private GTServerMessage reply;

	/** Logs in, stores USDJPY as the chart product and opens the chart tab on it. */
	@Before
	public void openChart() throws Exception {
		// the stand-in and the quote managers start afresh, as after a start of the program
		Terminal.reset();
		// The quote managers are static and reset here, so bars and prices start as after a
		// program start.
		QuoteMgr.resetAll();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// the label arrays, as the login screen loads them
		ProductMgr.loadResources(activity);
		GTServerMessage.LoginMsg msg = new GTServerMessage.LoginMsg();
		msg.loginname = "100001";
		msg.pwd = "cash1001";
		// The hash comes from the same login name and password, as the real login screen would
		// compute it.
		msg.hash = GTManager.getInstance().getHash(msg.loginname, msg.pwd);
		GTManager.getInstance().login(activity, msg, new GTManager.OnServerReplyListener() {
			@Override
			public void onServerReply(boolean ok, GTServerMessage m) {
				reply = m;
			}
		});
		// The reply arrives on another thread. tickUntil waits at most ten ticks for it.
		tickUntil(10, () -> reply != null);
		GTConfig config = GTConfig.getInstance();
		config.initialize(activity);
		config.loadChartSettings(activity);
		// The product is saved and the settings are reloaded, so the fragment reads FX/USDJPY as
		// the stored product when it opens.
		config.setChartProductCode("FX/USDJPY");
		config.saveChartProductCode();
		config.loadChartSettings(activity);
		GTServerPushDispatcher.getInstance().register();

		chart = new MainChartFragment();
		// commitNow attaches the fragment at once, so framework and its bar buffer exist on the
		// next line.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
		// Without a tab host nothing subscribes the fragment, so it is subscribed here. Without
		// this step it gets no price pushes.
		chart.getPushSubscriber().subscribe();
		framework = chart.framework;
		// The same buffer object is kept across the tests. Reloads refill it instead of replacing
		// it, and the field stays current.
		bars = framework.getQuotesDispInfo();
		tickUntil(10, () -> bars.barCount > 0);
	}

	/** The chart's (newest) dialog of the given kind. */
	private <T extends Fragment> T shown(Class<T> type) {
		// The chart opens its dialogs in its child fragment manager, not the activity's.
		return TestSession.newest(chart.getChildFragmentManager(), type);
	}

	private void click(int buttonId) {
		chart.getView().findViewById(buttonId).performClick();
		// Ten idle rounds let the dialog or the change the button starts take effect.
		idle(10);
	}

	/** Taps a row of a list dialog, then waits for the bars it loads. */
	private void choose(ActionDialog dialog, int row) throws InterruptedException {
		dialog.listView.performItemClick(dialog.listView.getAdapter().getView(row, null, dialog.listView), row, row);
		// Waits until the buffer holds bars again after the row starts a reload.
		tickUntil(10, () -> bars.barCount > 0);
	}

	/** The bar the chart shows last: the forming one. */
	private BarInfo lastBar() {
		// Requires barCount above zero. An empty buffer would index position -1.
		return bars.bars[bars.barCount - 1];
	}

	private SignalLine line(String formular, int index) {
		AnalysisIndicator indicator = AnalysisIndicatorMgr.instance().getIndicator(formular);
		// Looks the indicator up by the formular name as given and casts line index to SignalLine.
		return (SignalLine) indicator.lines.get(index);
	}

	/** A canvas that keeps the texts drawn on it. */
	private static class TextCanvas extends Canvas {
		final List<String> texts = new ArrayList<String>();

		TextCanvas(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// The text is recorded before it is drawn, so texts lists every string in drawing
			// order.
			texts.add(text);
			super.drawText(text, x, y, paint);
		}
	}

	/** Draws the chart's views straight onto one canvas (not through their software layers). */
	private TextCanvas draw() {
		// Each child is drawn into one bitmap the size of the chart window.
		MainChartWindow window = chart.chartWindow;
		TextCanvas canvas = new TextCanvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < window.getChildCount(); i++) {
			View child = window.getChildAt(i);
			int save = canvas.save();
			// A child draws in its own coordinates, so the canvas moves by the child's offset in
			// the window. The save and restore keep the offsets from adding up between children.
			canvas.translate(child.getLeft(), child.getTop());
			child.draw(canvas);
			canvas.restoreToCount(save);
		}
		// The crosshair is drawn by a separate call, so it is drawn last, over both children.
		plotView().drawCrosshair(canvas);
		return canvas;
	}

	private ChartPlotView plotView() {
		// Child 0 of the chart window is the plot view that takes touches and scrolling.
		return (ChartPlotView) chart.chartWindow.getChildAt(0);
	}

	/** The texts of a view and the views in it. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Depth-first: a view's own text comes before the texts of its children.
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
		return texts;
	}

	private void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, make a tap. The 400 idle rounds let the
		// gesture handling and redraw finish.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(400);
	}

	@Test
	public void showsTheStoredProductsBarsWithMaAndMacd() {
		assertEquals("FX/USDJPY", framework.getProductCode());
		// the latest bars of the stand-in's one-minute series, then the forming bar at the price
		BarInfo first = bars.bars[0];
		// 60000 ms between the first two bars is one minute, the M1 period in the info text.
		assertEquals(60000, bars.bars[1].getTime() - first.getTime());
		// The forming last bar closes at the current bid of the product.
		assertEquals(ProductMgr.getPriceBidPrice("FX/USDJPY"), lastBar().getClose(), 1e-9);
		assertTrue(framework.getInfoText().startsWith("USDJPY<M1> H: 151.210"));
		assertEquals(3, AnalysisIndicatorMgr.instance().getIndicator("MA").lines.size());
		assertEquals(3, AnalysisIndicatorMgr.instance().getIndicator("MACD").lines.size());
		// One child for the price chart with MA and one for the sub-chart with MACD.
		assertEquals(2, chart.chartWindow.getChildCount());

		TextCanvas canvas = draw();
		// The trailing space is part of the drawn label, so the comparison must include it.
		assertTrue(canvas.texts.contains("MA(5,10,20) "));
		assertTrue(canvas.texts.contains("MACD(12,26,9) "));
	}

	@Test
	public void panningLeftLoadsOlderBarsAndTheZoomButtonsStepTheScale() throws Exception {
		long firstTime = bars.bars[0].getTime();
		ChartPlotView view = plotView();
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
		// Each pan moves half the plot width with a negative distance. It stops after 40 tries or
		// as soon as the first bar is older than before, meaning older bars were loaded.
		for (int i = 0; i < 40 && bars.bars[0].getTime() >= firstTime; i++) {
			view.onScroll(down, down, -view.getPlotWidth() / 2f, 0);
			idle(50);
			// The real-time sleep gives the background load of older bars time to finish.
			Thread.sleep(10);
		}
		assertTrue(bars.bars[0].getTime() < firstTime);

		assertEquals(TimelineScale.BRG16, framework.getScale());
		click(R.id.btn_chart_magnify_plus);
		// One step of the plus button halves the scale from BRG16 to BRG08. GTConfig stores
		// multiple 8, and the minus button goes back.
		assertEquals(TimelineScale.BRG08, framework.getScale());
		assertEquals(8, GTConfig.getInstance().getTimelineScale().getMultiple());
		click(R.id.btn_chart_magnify_minus);
		assertEquals(TimelineScale.BRG16, framework.getScale());
	}

	@Test
	public void crosshairShowsTheValuesOfTheBarUnderIt() {
		click(R.id.btn_chart_cross);
		assertTrue(framework.isCrosshairMode());
		ImageButton button = (ImageButton) chart.getView().findViewById(R.id.btn_chart_cross);
		// the checked icon is the orange one
		Bitmap icon = ((BitmapDrawable) button.getDrawable()).getBitmap();
		// The pixel at x 8, half the icon's height, must show the checked icon's color.
		assertEquals(0xffff9800, icon.getPixel(8, icon.getHeight() / 2));

		ChartPlotView view = plotView();
		float x = view.getPlotWidth() / 3f;
		tap(view, x, view.getPlotHeight() / 2f);
		// The expected index comes from the same x converted to chart coordinates by adding the
		// scroll offset, so the tap's cursor must land on that bar.
		int index = framework.xToIndex(framework.getScrollX() + x);
		assertEquals(index, framework.getCursorIndex(), 0);
		BarInfo bar = bars.getBarAt(index);
		List<String> texts = draw().texts;
		// The crosshair labels show the bar's open and close in the framework's price format.
		assertTrue(texts.contains("O:" + framework.formatPrice(bar.getOpen())));
		assertTrue(texts.contains("C:" + framework.formatPrice(bar.getClose())));
	}

	@Test
	public void productChooserSwitchesAndStoresTheProduct() throws Exception {
		click(R.id.btn_chart_symbols);
		ActionDialog dialog = shown(ActionDialog.class);
		// Row 2 of the product list is METAL/XAUUSD. choose waits for its bars.
		choose(dialog, 2);
		assertEquals("METAL/XAUUSD", framework.getProductCode());
		assertEquals(ProductMgr.getPriceBidPrice("METAL/XAUUSD"), lastBar().getClose(), 1e-9);
		// Settings are reloaded from storage, so the check shows the product was saved and not
		// only set in memory.
		GTConfig.getInstance().loadChartSettings(activity);
		assertEquals("METAL/XAUUSD", GTConfig.getInstance().getChartProductCode());
	}

	@Test
	public void periodChooserLoadsBarsOfThePeriodAndStoresIt() throws Exception {
		click(R.id.btn_chart_period);
		choose(shown(ActionDialog.class), 1);
		// 300000 ms between bars is five minutes, the period of row 1. It is stored as code 5.
		assertEquals(300000, bars.bars[1].getTime() - bars.bars[0].getTime());
		GTConfig.getInstance().loadChartSettings(activity);
		assertEquals(5, GTConfig.getInstance().getPeriodicity().getCode());
	}

	@Test
	public void choosersCloseOnTheirButtonsAndKeepTheChart() {
		Periodicity period = framework.getPeriodicity();
		click(R.id.btn_chart_period);
		ActionDialog periods = shown(ActionDialog.class);
		// Positive on one dialog and negative on the other: both buttons close without changing
		// product or period.
		periods.rootView.findViewById(R.id.action_btn_pos).performClick();
		click(R.id.btn_chart_symbols);
		ActionDialog products = shown(ActionDialog.class);
		products.rootView.findViewById(R.id.action_btn_neg).performClick();
		idle(10);
		assertFalse(periods.isShowing() || products.isShowing());
		assertEquals("FX/USDJPY", framework.getProductCode());
		assertEquals(period, framework.getPeriodicity());
	}

	@Test
	public void chartTypeChooserSetsAndStoresTheRenderer() {
		click(R.id.btn_chart_type);
		ChartTypeListDialog dialog = shown(ChartTypeListDialog.class);
		// Row 2 of the chart type list is the line chart.
		dialog.listView.performItemClick(dialog.listView.getAdapter().getView(2, null, dialog.listView), 2, 2);
		idle(10);
		assertTrue(chart.chartWindow.getRenderer() instanceof LineChartRenderer);
		GTConfig.getInstance().loadChartSettings(activity);
		assertEquals(ChartRendererFactory.ChartRendererType.LINE_CHART, GTConfig.getInstance().getChartRendererType());
	}

	@Test
	public void indicatorChooserAndSettingsRecomputeTheLines() {
		click(R.id.btn_chart_indicator);
		ChartIndicatorListSelectDialog select = shown(ChartIndicatorListSelectDialog.class);
		ExpandableListView list = (ExpandableListView) select.getView().findViewById(R.id.formular_expandlist);

		// a long press on MA opens its settings; its first period from 5 to 7 starts its line at
		// the seventh bar
		int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) - list.getFirstVisiblePosition();
		select.onItemLongClick(list, list.getChildAt(row), row, list.getAdapter().getItemId(row));
		idle(10);
		ChartIndicatorSettingsDialog settings = shown(ChartIndicatorSettingsDialog.class);
		ListView params = (ListView) settings.getView().findViewById(R.id.idr_param_container);
		((EditText) params.getChildAt(0).findViewById(R.id.idr_numeric_param_input)).setText("7");
		settings.getView().findViewById(R.id.action_btn_pos).performClick();
		idle(10);
		// With a first period of 7, the first value needs seven bars, so the line starts at
		// zero-based index 6.
		assertEquals(6, line("MA", 0).drawable.startIndex);
		assertTrue(draw().texts.contains("MA(7,10,20) "));

		// RSI in the sub-chart in place of MACD
		row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)) - list.getFirstVisiblePosition();
		list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
		select.getView().findViewById(R.id.action_btn_pos).performClick();
		idle(10);
		// The positive button saves the choice. The price chart keeps only MA, and the sub-chart
		// only RSI.
		assertEquals("[MA]", GTConfig.getInstance().getSuperiorFormulars().toString());
		assertEquals("[RSI]", GTConfig.getInstance().getInferiorFormulars().toString());
		assertTrue(draw().texts.contains("RSI(14) "));
	}

	@Test
	public void aPricePushMovesTheFormingBar() {
		double before = ProductMgr.getPriceBidPrice("FX/USDJPY");
		double bid = before;
		// Runs up to five rounds of 1000 idles and stops once a price push has changed the bid.
		for (int i = 0; i < 5 && bid == before; i++) {
			idle(1000);
			bid = ProductMgr.getPriceBidPrice("FX/USDJPY");
		}
		assertTrue(bid != before);
		assertEquals(bid, lastBar().getClose(), 1e-9);
		// The info text ends with the close of the forming bar in the framework's price format.
		assertTrue(framework.getInfoText().endsWith("C: " + framework.formatPrice(bid)));
	}

	@Test
	public void longPressesOpenTheQuickOrderMenuAndTheEnabledIndicators() {
		framework.onLongPress(null);
		ActionDialog menu = shown(ActionDialog.class);
		// The menu's title is the product name without the "FX/" group prefix, and it has two
		// rows.
		assertEquals("USDJPY", menu.title);
		assertEquals(2, menu.listView.getAdapter().getCount());

		// A long press on the indicator button opens the list of enabled indicators, not the
		// chooser.
		chart.getView().findViewById(R.id.btn_chart_indicator).performLongClick();
		idle(10);
		ChartIndicatorEnableListDialog enabled = shown(ChartIndicatorEnableListDialog.class);
		List<String> texts = texts(enabled.getView());
		assertTrue(texts.contains("MA"));
		assertTrue(texts.contains("MACD"));
	}
}
