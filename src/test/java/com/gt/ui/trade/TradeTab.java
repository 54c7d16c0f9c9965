package com.gt.ui.trade;

import static com.gt.TestSession.idle;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gt.TestSession;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.stub.Terminal;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.MainTabActivity;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;

import org.robolectric.Robolectric;

/**
 * The trade tab reached from a login to the stand-in, in the mode asked for (display limit 1
 * cash, 0 credit), with orders placed at the stand-in's server first.
 */
public class TradeTab {
	MainTabActivity activity;
	MainTradeFragment tab;

	TradeTab(int displayLimit, String login, String password, GTServerMessage.PlaceOrderMsg... orders) throws Exception {
		Terminal.reset();
		Intent main = TestSession.logInOnScreen(login, password);
		UserMgr.getInstance().setDisplayLimit(displayLimit);
		for (GTServerMessage.PlaceOrderMsg order : orders)
			Terminal.get().request(order);

		activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		MainTabActivity.selectTab(2);
		idle(100);
		tab = (MainTradeFragment) activity.getTabFragment(2);
	}

	/** An order as the order screens send it: type 0 market, 1 limit; direction 0 buy. */
	public static GTServerMessage.PlaceOrderMsg order(String code, int type, int direction, double lot, double limit, double wager) {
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
		tap(row, null);
	}

	/** A tap; whileHeld, when given, runs while the finger rests on the row, past the tap timeout. */
	void tap(int row, Runnable whileHeld) {
		EfficientListView list = list();
		View item = list.getChildAt(row);
		float x = list.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (whileHeld != null) {
			idle(200);
			whileHeld.run();
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	/** The last dialog of the kind shown over the sub-fragment. */
	<T extends Fragment> T shown(Class<T> type) {
		T found = TestSession.newest(child().getChildFragmentManager(), type);
		assertNotNull(type.getSimpleName(), found);
		return found;
	}

	/** The order screen started last. */
	Intent started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return intent;
	}
}
