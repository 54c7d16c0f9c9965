package com.gt.mode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.stub.Terminal;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs in to the stand-in with an account of the mode under test and starts order screens the
 * way the program does, through OrderIntentHandler.
 */
public abstract class OrderScreenFixture {

	protected FragmentActivity host;
	protected OrderIntentHandler handler;

	/** Login name and password from stubs/data/accounts.properties, and the display limit. */
	protected abstract String[] account();

	protected abstract int displayLimit();

	@Before
	public void logIn() {
		// a fresh stand-in: its state outlives a test (and is dropped after it)
		Terminal.reset();
		Application app = RuntimeEnvironment.getApplication();
		GTConfig.getInstance().initialize(app);
		GTManager.getInstance().setContext(app);
		UserMgr.getInstance().setDisplayLimit(displayLimit());
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GTServerMessage.LoginMsg msg = new GTServerMessage.LoginMsg();
		msg.loginname = account()[0];
		msg.pwd = account()[1];
		msg.hash = "";
		GTManager.getInstance().login(host, msg, null);
		runUntil(() -> GTManager.getInstance().isLoggedIn());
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
		screen.getSupportFragmentManager().executePendingTransactions();
		T found = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				found = type.cast(f);
		return found;
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the request tasks (background threads) and the main looper run until the condition holds. */
	protected static void runUntil(BooleanSupplier condition) {
		try {
			for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
