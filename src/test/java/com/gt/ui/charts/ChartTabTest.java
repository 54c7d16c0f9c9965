/*
 * Opens the main screen from a login made through the login screen, switches to the chart tab and
 * checks the first product's bars. It then logs the session out on the terminal side and asks for
 * another period. The failed load must show an ActionResultDialog, and confirming it goes back to
 * tab 0.
 */
package com.gt.ui.charts;

import static com.gt.TestSession.idle;
import static com.gt.TestSession.tickUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gt.TestSession;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.stub.Terminal;
import com.gt.trade.ProductMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabActivity;
import com.gt.ui.dialog.ActionResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chart tab of the main screen, reached from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ChartTabTest {

	@Test
	public void theTabShowsTheBarsAndAFailedLoadReturnsToTheQuotes() throws Exception {
		// The terminal and the quote managers are static. Resetting them lets this test start
		// without earlier tests' bars or sessions.
		Terminal.reset();
		QuoteMgr.resetAll();
		// logInOnScreen returns the intent the login screen would start. The main screen is built
		// from that intent.
		Intent main = TestSession.logInOnScreen("100001", "cash1001");
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		idle(100);

		MainTabActivity.selectTab(1);
		idle(100);
		MainChartFragment chart = (MainChartFragment) activity.getTabFragment(1);
		// Bars load on other threads. tickUntil polls at most 25 times for the first bars.
		tickUntil(25, () -> chart.framework.getQuotesDispInfo().barCount > 0);
		// no product stored yet: the first one
		assertEquals(ProductMgr.getIndexProductCode(0), chart.framework.getProductCode());

		// Logging out on the terminal side makes the next bar request fail while the screen still
		// shows a session.
		Terminal.get().logout();
		chart.getView().findViewById(R.id.btn_chart_period).performClick();
		idle(10);
		ActionDialog periods = TestSession.newest(chart.getChildFragmentManager(), ActionDialog.class);
		// Row 1 of the period dialog asks for a new period, and that load is the one that fails.
		periods.listView.performItemClick(periods.listView.getAdapter().getView(1, null, periods.listView), 1, 1);
		tickUntil(25, () -> failure(activity) != null);
		ActionResultDialog dialog = failure(activity);
		// The dialog's view must exist before its button can be found.
		assertNotNull(dialog.getView());
		dialog.getView().findViewById(R.id.action_btn_pos).performClick();
		idle(10);
		// Confirming the failure leaves the chart and returns to the first tab.
		assertEquals(0, activity.getTabHost().getCurrentTab());
	}

	/**
	 * The first ActionResultDialog among the activity's fragments, or null if none is attached
	 * yet. That lets tickUntil poll with it.
	 */
	private static ActionResultDialog failure(MainTabActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof ActionResultDialog)
				return (ActionResultDialog) f;
		return null;
	}
}
