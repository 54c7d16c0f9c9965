package com.gt.ui.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.stub.CompanyServer;
import com.gt.stub.Terminal;
import com.gt.trade.ProductMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabActivity;
import com.gt.ui.account.LoginActivity;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.util.CommonUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The chart tab of the main screen, reached from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ChartTabTest {

	@BeforeClass
	public static void startServers() throws Exception {
		CompanyServer.start();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(25);
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	@Test
	public void theTabShowsTheBarsAndAFailedLoadReturnsToTheQuotes() throws Exception {
		Terminal.reset();
		QuoteMgr.resetAll();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, Long.MIN_VALUE / 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_et)).setText("100001");
		((TextView) login.findViewById(R.id.password_et)).setText("cash1001");
		idle(1000);
		login.findViewById(R.id.login_button).performClick();
		runUntil(() -> login.isFinishing());
		Intent main = shadowOf(login).getNextStartedActivity();
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		idle(100);

		MainTabActivity.selectTab(1);
		idle(100);
		MainChartFragment chart = (MainChartFragment) activity.getTabFragment(1);
		runUntil(() -> chart.framework.getQuotesDispInfo().barCount > 0);
		// no product stored yet: the first one
		assertEquals(ProductMgr.getIndexProductCode(0), chart.framework.getProductCode());

		Terminal.get().logout();
		chart.getView().findViewById(R.id.btn_chart_period).performClick();
		idle(10);
		ActionDialog periods = null;
		for (Fragment f : chart.getChildFragmentManager().getFragments())
			if (f instanceof ActionDialog)
				periods = (ActionDialog) f;
		periods.listView.performItemClick(periods.listView.getAdapter().getView(1, null, periods.listView), 1, 1);
		runUntil(() -> failure(activity) != null);
		ActionResultDialog dialog = failure(activity);
		assertNotNull(dialog.getView());
		dialog.getView().findViewById(R.id.action_btn_pos).performClick();
		idle(10);
		assertEquals(0, activity.getTabHost().getCurrentTab());
	}

	private static ActionResultDialog failure(MainTabActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof ActionResultDialog)
				return (ActionResultDialog) f;
		return null;
	}
}
