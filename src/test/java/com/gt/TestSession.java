package com.gt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.stub.CompanyServer;
import com.gt.trade_tr.R;
import com.gt.ui.account.LoginActivity;
import com.gt.util.CommonUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the screen tests share: a login to the stand-in (straight through GTManager or on the
 * login screen), running the main looper, and finding dialogs and texts.
 */
public final class TestSession {

	private TestSession() {
	}

	/** GTConfig and GTManager on the test's application, as the program's start sets them. */
	public static void startApp() {
		Application app = RuntimeEnvironment.getApplication();
		GTConfig.getInstance().initialize(app);
		GTManager.getInstance().setContext(app);
	}

	/** Logs in to the stand-in as LoginActivity sends it and waits for the session. */
	public static void logIn(Activity host, String login, String password) {
		GTServerMessage.LoginMsg msg = new GTServerMessage.LoginMsg();
		msg.loginname = login;
		msg.pwd = password;
		msg.hash = "";
		msg.mode = "";
		msg.ext = "Demo=0;";
		GTManager.getInstance().login(host, msg, null);
		runUntil(() -> GTManager.getInstance().isLoggedIn());
	}

	/**
	 * Logs in on the login screen as a user does (company servers up, storage mounted, no click
	 * just before) and returns the intent of the main screen it starts.
	 */
	public static Intent logInOnScreen(String login, String password) throws Exception {
		CompanyServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		forgetLastClick();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) screen.findViewById(R.id.login_et)).setText(login);
		((TextView) screen.findViewById(R.id.password_et)).setText(password);
		idle(1000);
		screen.findViewById(R.id.login_button).performClick();
		tickUntil(25, () -> screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The fast-click guard (a static) outlives a test: the next click counts. */
	public static void forgetLastClick() throws ReflectiveOperationException {
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, Long.MIN_VALUE / 2);
	}

	/** Runs what is due on the main looper; its clock stands still. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on by ms, running what falls due. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the request tasks (background threads) and the main looper run until the condition holds (at most 30 s). */
	public static void runUntil(BooleanSupplier condition) {
		try {
			for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
				Thread.sleep(10);
				idle();
			}
		}
		catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** As runUntil, with the main looper's clock moving on by stepMs a step (at most 200 steps). */
	public static void tickUntil(long stepMs, BooleanSupplier condition) {
		try {
			for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
				idle(stepMs);
				Thread.sleep(stepMs);
			}
		}
		catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The last fragment of the type in fm, once its pending transactions have run; null when none. */
	public static <T extends Fragment> T newest(FragmentManager fm, Class<T> type) {
		fm.executePendingTransactions();
		T found = null;
		for (Fragment f : fm.getFragments())
			if (type.isInstance(f))
				found = type.cast(f);
		return found;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
