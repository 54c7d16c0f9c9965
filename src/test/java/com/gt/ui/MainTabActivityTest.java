/*
 * Tests the main tab screen after a real login through TestSession. Each test starts from the same
 * state: external storage mounted, the app started, the cash account logged in from a plain host
 * activity, chart settings loaded, and MainTabActivity set up. Each controller started through
 * start() is kept in controllers so close() can tear all of them down, restarted screens included.
 * The helpers read state straight from the views, from the fragment manager and, by reflection,
 * from the push dispatcher's subscriber list. Connection states are emitted through Terminal, and
 * the looper is run with TestSession's idle and runUntil.
 */
package com.gt.ui;

import static com.gt.TestSession.idle;
import static com.gt.TestSession.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.TestSession;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.clientcore.types.Mail;
import com.gt.stub.Terminal;
import com.gt.trade.MailMgr;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.account.LoginActivity;
import com.gt.ui.dialog.ConnectionFailureDialog;
import com.gt.ui.dialog.PopupAccountChangeGrpDialog;
import com.gt.ui.dialog.PopupAccountForbiddenDialog;
import com.gt.ui.dialog.PopupAccountOccupiedDialog;
import com.gt.ui.dialog.PopupAppUpgradeDialog;
import com.gt.ui.dialog.PopupExitDialog;
import com.gt.ui.dialog.PopupSettingsPref;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The main screen shell after a login: tabs from both bars with their title bars and push
 * subscriptions, rotation, Back, the connection-state dialogs and the return from settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * Every controller built with start(), in start order, so teardown also reaches screens opened
	 * during a test.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	private ActivityController<MainTabActivity> controller;
	/**
	 * Reassigned in returnFromSettingsReloginsOnTheMoreTab when the restarted screen replaces the
	 * first one.
	 */
	private MainTabActivity activity;

	@Before
	public void logInAndOpen() {
		// Storage is set to mounted before anything starts, because the login screen checks
		// storage before it logs in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSession.startApp();
		// A plain host activity gives logIn a context. Going through start() means it is destroyed
		// with the rest.
		FragmentActivity host = start(Robolectric.buildActivity(FragmentActivity.class)).get();

		// The cash account of stubs/data/accounts.properties.
		TestSession.logIn(host, "100001", "cash1001");
		// Chart settings are loaded before the main screen is built, so the chart tab finds them
		// when it opens.
		GTConfig.getInstance().loadChartSettings(host);

		controller = start(Robolectric.buildActivity(MainTabActivity.class));
		activity = controller.get();
		// Runs the fragment transactions and pushes posted during setup, so every test begins on
		// the first tab fully shown.
		idle();
	}

	@After
	public void close() {
		// Destroying the screens takes their dialogs down with them.
		for (ActivityController<?> c : controllers) {
			// pause, stop and destroy go in lifecycle order on every started controller.
			c.pause().stop().destroy();
		}
		// Lets the dismissals and destroy callbacks posted during teardown run before the next
		// test sets up.
		idle();
	}

	@Test
	public void tabsOpenFromBothBarsWithTheirTitles() {
		ViewGroup portrait = (ViewGroup) activity.findViewById(R.id.main_tab_widget);
		ViewGroup landscape = (ViewGroup) activity.findViewById(R.id.main_tab_land);
		// Both bars have five items, and item i of each bar stands for tab i, as assertTab
		// expects.
		assertEquals(5, portrait.getChildCount());
		assertEquals(5, landscape.getChildCount());
		assertTab(0);

		// The order starts at 1, so each click moves to a tab other than the current one. It ends
		// at 0, so the landscape round also starts from tab 0.
		int[] order = { 1, 2, 3, 4, 0 };
		for (ViewGroup bar : new ViewGroup[] { portrait, landscape }) {
			for (int index : order) {
				// A tab can be selected from the hidden bar as well. assertTab checks that both
				// bars mark the new tab.
				bar.getChildAt(index).performClick();
				idle();
				assertTab(index);
			}
		}

		// selectTab is static, so code holding no reference to the screen can switch tabs.
		MainTabActivity.selectTab(3);
		idle();
		assertTab(3);
	}

	@Test
	public void rotationSwapsTheBars() {
		View portrait = activity.findViewById(R.id.main_tab_widget);
		View landscape = activity.findViewById(R.id.main_tab_land);
		View titleBar = activity.findViewById(R.id.main_tab_titlebar_container);

		// "+land" adds the landscape qualifier to the current configuration. configurationChange
		// then passes the change to the running activity.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance comes back. The screen takes the change itself instead of being
		// recreated, so the views looked up above stay valid.
		assertSame(activity, controller.get());
		assertEquals(View.GONE, portrait.getVisibility());
		assertEquals(View.VISIBLE, landscape.getVisibility());
		assertEquals(View.GONE, titleBar.getVisibility());

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(View.VISIBLE, portrait.getVisibility());
		assertEquals(View.GONE, landscape.getVisibility());
		assertEquals(View.VISIBLE, titleBar.getVisibility());
	}

	@Test
	public void moreBadgeFollowsUnreadMailsAndBulletinsOnPushes() {
		// The first check follows whatever unread mails and bulletins the login brought. If either
		// count is above zero, the item shows the unread drawable.
		int unread = UserMgr.getInstance().getNumOfUnreadMails() + BulletinMgr.instance().getNumOfUnreadBulletins();
		assertEquals(unread > 0 ? R.drawable.tab_mail_unread : R.drawable.tab_more_component, moreIcon());

		// Everything read; the next bulletin push refreshes the badge.
		MailMgr mails = new MailMgr();
		// A separate MailMgr loads the mail list only to get the ids. The read flags are set
		// through UserMgr, the same place the badge count comes from.
		mails.loadMails();
		for (Mail mail : mails.getMails())
			UserMgr.getInstance().setMailRead(mail.mailId, true);
		BulletinMgr bulletins = BulletinMgr.instance();
		for (int i = 0; i < bulletins.getCount(); i++)
			bulletins.setBulletinRead(bulletins.getIndexBulletin(i).getID(), true);
		// Marking items read does not change the badge by itself. The bulletin push is what makes
		// the screen recount.
		GTServerPushDispatcher.getInstance().onBulletinUpdate();
		idle();
		assertEquals(R.drawable.tab_more_component, moreIcon());
	}

	@Test
	public void backOpensTheExitDialog() {
		// onKeyUp returns true when the screen handled Back. If it returned false, the system
		// would finish the activity.
		assertTrue(pressBack());
		PopupExitDialog exit = shown(PopupExitDialog.class);

		// Cancel only closes it; the session stays.
		exit.getDialog().findViewById(R.id.action_btn_neg).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertTrue(GTManager.getInstance().isLoggedIn());

		// Confirm logs out and ends the process.
		assertTrue(pressBack());
		// The second Back shows the same dialog instance again instead of adding a new one.
		assertSame(exit, shown(PopupExitDialog.class));
		exit.getDialog().findViewById(R.id.action_btn_pos).performClick();
		assertFalse(GTManager.getInstance().isLoggedIn());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void sessionStatesShowTheirDialogsAndConfirmLogsOut() {
		// Not in front: the screen does not listen.
		controller.pause();
		// The event is emitted while the screen is paused. count, not shown, is used because shown
		// would fail if no dialog exists.
		Terminal.get().emitConnectionState(2);
		idle();
		assertEquals(0, count(PopupAccountOccupiedDialog.class));
		controller.resume();

		// All four states come before one idle. Each must add its own dialog; a later one must not
		// replace an earlier one.
		Terminal.get().emitConnectionState(2);
		Terminal.get().emitConnectionState(10);
		Terminal.get().emitConnectionState(11);
		Terminal.get().emitConnectionState(12);
		idle();
		shown(PopupAccountOccupiedDialog.class);
		shown(PopupAccountForbiddenDialog.class);
		shown(PopupAppUpgradeDialog.class);
		PopupAccountChangeGrpDialog changed = shown(PopupAccountChangeGrpDialog.class);

		// Only the dialog from the last state is confirmed. That one logs out, starts
		// LoginActivity and finishes the main screen.
		changed.getDialog().findViewById(R.id.action_btn_pos).performClick();
		idle();
		assertFalse(GTManager.getInstance().isLoggedIn());
		// getNextStartedActivity returns the intent the activity tried to start, because
		// Robolectric does not launch it.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lostConnectionReloginsOnceAndRestartsTheMainScreen() {
		Terminal.get().emitConnectionState(1);
		Terminal.get().emitConnectionState(4);
		idle();
		// A second failure while the first dialog is up adds no second dialog (and no second loop).
		assertEquals(1, count(ConnectionFailureDialog.class));

		// The relogin runs on other threads. runUntil keeps stepping the looper until the screen
		// finishes itself to restart.
		runUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return activity.isFinishing();
			}
		});
		assertTrue(GTManager.getInstance().isLoggedIn());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// The flag is false here. Only a return from settings sets "NewSettings", as the next test
		// shows.
		assertFalse(next.getBooleanExtra("NewSettings", false));
	}

	@Test
	public void returnFromSettingsReloginsOnTheMoreTab() {
		Intent settings = new Intent(activity, PopupSettingsPref.class);
		// The request code 20 must be the one the screen's result handler expects for settings. A
		// different code would not trigger the relogin.
		activity.startActivityForResult(settings, 20);
		// receiveResult delivers RESULT_OK to onActivityResult as if the settings screen had
		// closed.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		idle();
		// The result leads to the same reconnect dialog as a lost connection.
		assertEquals(1, count(ConnectionFailureDialog.class));
		runUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return activity.isFinishing();
			}
		});

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("NewSettings", false));
		// The restarted screen is built from the intent the old one started and goes through
		// start(), so close() also destroys it.
		activity = start(Robolectric.buildActivity(MainTabActivity.class, next)).get();
		idle();
		// With "NewSettings" true, the new screen opens on the more tab, index 4, instead of tab
		// 0.
		assertTab(4);
	}

	/**
	 * The tab is current and marked in both bars, its fragment is resumed and the only tab
	 * fragment subscribed to pushes, and its title bar is applied.
	 */
	private void assertTab(int index) {
		// The tab host must agree with the bars and fragments checked below.
		assertEquals(index, activity.getTabHost().getCurrentTab());
		ViewGroup portrait = (ViewGroup) activity.findViewById(R.id.main_tab_widget);
		ViewGroup landscape = (ViewGroup) activity.findViewById(R.id.main_tab_land);
		// The subscriber list is read once and then checked for all five tabs.
		List<?> subscribers = subscribers();
		for (int i = 0; i < 5; i++) {
			assertEquals(i == index, portrait.getChildAt(i).isSelected());
			assertEquals(i == index, landscape.getChildAt(i).isSelected());
			// A tab that was never opened can have no fragment yet. Only the current tab must have
			// one.
			PushMsgTabFragment fragment = activity.getTabFragment(i);
			if (i == index) {
				assertNotNull(fragment);
				assertTrue(fragment.isResumed());
				// The current fragment's subscriber must be registered, so it receives pushes.
				assertTrue(subscribers.contains(fragment.getPushSubscriber()));
			} else if (fragment != null) {
				// Other fragments that exist must have unsubscribed when their tab was left.
				assertFalse(subscribers.contains(fragment.getPushSubscriber()));
			}
		}
		// Not every tab sets a title. The title text is compared only when a controller exists and
		// hasTitle is set.
		MainTabTitleBar.TitleBarController title = activity.getTabFragment(index).getTitleBarController();
		if (title != null && title.hasTitle) {
			TextView titleView = (TextView) activity.findViewById(R.id.main_tab_titlebar_titleview);
			assertEquals(activity.getString(title.titleResId), titleView.getText().toString());
		}
	}

	/** The drawable shown on the "more" item of the portrait bar. */
	private int moreIcon() {
		ViewGroup portrait = (ViewGroup) activity.findViewById(R.id.main_tab_widget);
		// Item 4 of the portrait bar is the "more" tab. Its icon sits in the tab_item_imgview
		// child.
		ImageView icon = (ImageView) portrait.getChildAt(4).findViewById(R.id.tab_item_imgview);
		// The shadow records which resource the drawable was created from. That lets the test
		// compare resource ids instead of bitmaps.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private boolean pressBack() {
		// Only the key-up event is sent, because the screen handles Back in onKeyUp. The looper
		// runs before returning, so the dialog is up when the caller checks.
		boolean handled = activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		return handled;
	}

	/** The one dialog of this class on the screen, showing. */
	private <T extends ActionDialog> T shown(Class<T> type) {
		// Scans every fragment and fails if two of the type are present. Callers therefore also
		// prove there is no duplicate.
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				assertTrue(found == null);
				found = type.cast(f);
			}
		}
		assertNotNull(type.getSimpleName(), found);
		// The fragment existing is not enough. Its Dialog must also be showing.
		assertTrue(found.getDialog().isShowing());
		return found;
	}

	/**
	 * Unlike shown, this does not fail on zero or many, and it counts fragments whose dialog may
	 * already be hidden.
	 */
	private int count(Class<?> type) {
		int n = 0;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f))
				n++;
		}
		return n;
	}

	private static List<?> subscribers() {
		try {
			// The dispatcher exposes no getter for its subscribers, so the private field is read
			// by reflection. Renaming the field breaks every assertTab call.
			Field f = GTServerPushDispatcher.class.getDeclaredField("subscribers");
			f.setAccessible(true);
			return (List<?>) f.get(GTServerPushDispatcher.getInstance());
		}
		catch (ReflectiveOperationException e) {
			// Wraps the checked reflection exceptions so that callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	private <T extends Activity> ActivityController<T> start(ActivityController<T> c) {
		// The controller is recorded before setup, so close() reaches it even if setup fails
		// partway.
		controllers.add(c);
		return c.setup();
	}
}
