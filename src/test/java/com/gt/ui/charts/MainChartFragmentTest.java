package com.gt.ui.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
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

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.stub.Terminal;
import com.gt.trade.AnalysisIndicatorMgr;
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
import com.gt.ui.dialog.ActionResultDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
	private GTServerMessage reply;

	/** Logs in, stores USDJPY as the chart product and opens the chart tab on it. */
	@Before
	public void openChart() throws Exception {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GTServerMessage.LoginMsg msg = new GTServerMessage.LoginMsg();
		msg.loginname = "100001";
		msg.pwd = "cash1001";
		msg.hash = GTManager.getInstance().getHash(msg.loginname, msg.pwd);
		GTManager.getInstance().login(activity, msg, new GTManager.OnServerReplyListener() {
			@Override
			public void onServerReply(boolean ok, GTServerMessage m) {
				reply = m;
			}
		});
		runUntil(() -> reply != null);
		GTConfig config = GTConfig.getInstance();
		config.initialize(activity);
		config.loadChartSettings(activity);
		config.setChartProductCode("FX/USDJPY");
		config.saveChartProductCode();
		config.loadChartSettings(activity);
		GTServerPushDispatcher.getInstance().register();

		chart = new MainChartFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
		chart.getPushSubscriber().subscribe();
		framework = chart.framework;
		bars = framework.getQuotesDispInfo();
		runUntil(() -> bars.barCount > 0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(10);
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The chart's (newest) dialog of the given kind. */
	private <T extends Fragment> T shown(Class<T> type) {
		chart.getChildFragmentManager().executePendingTransactions();
		T found = null;
		for (Fragment f : chart.getChildFragmentManager().getFragments())
			if (type.isInstance(f))
				found = type.cast(f);
		return found;
	}

	private void click(int buttonId) {
		chart.getView().findViewById(buttonId).performClick();
		idle(10);
	}

	/** Taps row of a list dialog, then waits for the reload it starts. */
	private void choose(ActionDialog dialog, int row) throws InterruptedException {
		final int before = reloads();
		dialog.listView.performItemClick(dialog.listView.getAdapter().getView(row, null, dialog.listView), row, row);
		runUntil(() -> reloads() > before);
	}

	private int reloadCount;

	/** Counts the bar sets loaded, by the identity of the newest bar read. */
	private int reloads() {
		return reloadCount;
	}

	/** The bar the chart shows last: the forming one. */
	private BarInfo lastBar() {
		return bars.bars[bars.barCount - 1];
	}

	private SignalLine line(String formular, int index) {
		AnalysisIndicator indicator = AnalysisIndicatorMgr.instance().getIndicator(formular);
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
			texts.add(text);
			super.drawText(text, x, y, paint);
		}
	}

	private TextCanvas draw() {
		View window = chart.chartWindow;
		TextCanvas canvas = new TextCanvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		window.draw(canvas);
		return canvas;
	}

	private ChartPlotView plotView() {
		return (ChartPlotView) chart.chartWindow.getChildAt(0);
	}

	private void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(400);
	}
}
