package com.gt.mode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gt.TestSession;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.stub.Terminal;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.customUI.AdjustableNumericEdit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Logs in to the stand-in with an account of the mode under test and starts order screens the
 * way the program does, through OrderIntentHandler.
 */
public abstract class OrderScreenFixture {

	protected static final String CODE = "FX/EURUSD";
	protected final UserMgr user = UserMgr.getInstance();
	protected FragmentActivity host;
	protected OrderIntentHandler handler;

	/** Login name and password from stubs/data/accounts.properties, and the display limit. */
	protected abstract String[] account();

	protected abstract int displayLimit();

	@Before
	public void logIn() {
		// a fresh stand-in: its state outlives a test (and is dropped after it)
		Terminal.reset();
		TestSession.startApp();
		UserMgr.getInstance().setDisplayLimit(displayLimit());
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TestSession.logIn(host, account()[0], account()[1]);
		GTServerPushDispatcher.getInstance().register();
		handler = new OrderIntentHandler(host);
	}

	@After
	public void dropTheStandIn() {
		Terminal.reset();
	}

	/** The order screen the last start method asked for. */
	protected <T extends Activity> T open(Class<T> screen) {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertTrue(screen.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The last dialog of the given kind on the screen. */
	protected static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
		return TestSession.newest(screen.getSupportFragmentManager(), type);
	}

	protected static void type(Activity screen, int field, String text) {
		((AdjustableNumericEdit) screen.findViewById(field)).setText(text);
	}
}
