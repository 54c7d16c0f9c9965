package com.gt.ui.trade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.stub.CompanyServer;
import com.gt.stub.Terminal;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.MainTabActivity;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.account.LoginActivity;
import com.gt.ui.customUI.EfficientListView;
import com.gt.util.CommonUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The trade tab reached from a login to the stand-in, in the mode asked for (display limit 1
 * cash, 0 credit), with orders placed at the stand-in's server first.
 */
class TradeTab {
	MainTabActivity activity;
	MainTradeFragment tab;

	TradeTab(int displayLimit, String login, String password, GTServerMessage.PlaceOrderMsg... orders) throws Exception {
		CompanyServer.start();
		Terminal.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, Long.MIN_VALUE / 2);
		LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) loginScreen.findViewById(R.id.login_et)).setText(login);
		((TextView) loginScreen.findViewById(R.id.password_et)).setText(password);
		idle(1000);
		loginScreen.findViewById(R.id.login_button).performClick();
		runUntil(() -> loginScreen.isFinishing());
		UserMgr.getInstance().setDisplayLimit(displayLimit);
		for (GTServerMessage.PlaceOrderMsg order : orders)
			Terminal.get().request(order);

		Intent main = shadowOf(loginScreen).getNextStartedActivity();
		activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		MainTabActivity.selectTab(2);
		idle(100);
		tab = (MainTradeFragment) activity.getTabFragment(2);
	}

	/** An order as the order screens send it: type 0 market, 1 limit; direction 0 buy. */
	static GTServerMessage.PlaceOrderMsg order(String code, int type, int direction, double lot, double limit, double wager) {
		GTServerMessage.PlaceOrderMsg msg = (GTServerMessage.PlaceOrderMsg) GTServerMessage.create(488).request;
		msg.symbol = code;
		msg.orderType = type;
		msg.tradeDirection = direction;
		msg.volume = lot;
		msg.limitprice = limit;
		msg.range = -1;
		msg.wager = wager;
		return msg;
	}

	/** The list of the sub-fragment the switch shows (the root of its layout). */
	EfficientListView list() {
		return (EfficientListView) child().getView();
	}

	PushMsgTabFragment child() {
		tab.getChildFragmentManager().executePendingTransactions();
		return (PushMsgTabFragment) tab.getChildFragmentManager().findFragmentById(R.id.contentFragment);
	}

	String text(int row, int viewId) {
		return ((TextView) list().getChildAt(row).findViewById(viewId)).getText().toString();
	}

	/** A finger tap on a row, as EfficientListView takes it. */
	void tap(int row) {
		EfficientListView list = list();
		View item = list.getChildAt(row);
		float x = list.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	/** The last dialog of the kind shown over the sub-fragment. */
	<T extends Fragment> T shown(Class<T> type) {
		FragmentManager fm = child().getChildFragmentManager();
		fm.executePendingTransactions();
		T found = null;
		for (Fragment f : fm.getFragments())
			if (type.isInstance(f))
				found = type.cast(f);
		assertNotNull(type.getSimpleName(), found);
		return found;
	}

	/** The order screen started last. */
	Intent started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return intent;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(25);
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
