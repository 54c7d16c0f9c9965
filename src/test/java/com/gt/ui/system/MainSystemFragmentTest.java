/*
 * Robolectric tests of the "more" tab's menu and of the side menu. The company server starts once
 * for the class. Before each test, logIn marks external storage as mounted, starts the app, sets
 * English, logs in through a bare FragmentActivity, sets the company and waits until its bundle is
 * ready. Only then is MainTabActivity built and switched to tab 4. tap and sideTap find menu rows
 * by icon, so tests do not depend on row positions. find and shown look for showing dialogs in the
 * activity's support fragment manager, and assertHistory checks where a menu action has left the
 * history tab.
 */
package com.gt.ui.system;

import static com.gt.TestSession.idle;
import static com.gt.TestSession.runUntil;
import static com.gt.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.gt.TestSession;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.mode.cash.ui.CashAccountInfoDialog;
import com.gt.mode.credit.ui.CreditAccountInfoDialog;
import com.gt.stub.CompanyServer;
import com.gt.stub.Terminal;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainMenuListAdapter;
import com.gt.ui.MainTabActivity;
import com.gt.ui.account.LoginActivity;
import com.gt.ui.bulletin.BulletinListDialog;
import com.gt.ui.dialog.AcctManagementDialog;
import com.gt.ui.dialog.ConnectionFailureDialog;
import com.gt.ui.dialog.PopupAboutDialog;
import com.gt.ui.dialog.PopupLogoutDialog;
import com.gt.ui.dialog.PopupSettingsPref;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.ui.history.MainHistFragment;
import com.gt.ui.mail.MailListDialog;
import com.gt.ui.news.NewsListDialog;
import com.gt.ui.slidingmenu.SlidingMenu;
import com.gt.util.StringFormatter;
import com.gt.util.bundleExtractor.BundleMenuDialog;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.gt.util.bundleExtractor.CompanyListXmlHandler;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The "more" tab and the side menu after a login with the stand-in's cash account 100001 and the
 * sample company's bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSystemFragmentTest {
	private MainTabActivity activity;
	private MainSystemFragment fragment;

	@BeforeClass
	public static void startServers() throws Exception {
		// Started once, before any logIn, and kept running for every test in the class.
		CompanyServer.start();
	}

	@Before
	public void logIn() {
		Terminal.reset();
		// Storage is marked mounted before startApp, so the app sees it as mounted from its start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSession.startApp();
		// the texts asserted are the English ones
		GTConfig.getInstance().setLanguage("en_US");
		// The login happens before MainTabActivity exists, on a separate host activity built in
		// logInAs.
		logInAs("100001", "cash1001");

		// A tab-separated company record, set as the current company before its bundle is fetched.
		CompanyListXmlHandler.CompanyInfo sample = CompanyListXmlHandler.CompanyInfo.parse("1001\tSample Broker\tsample");
		GTConfig.getInstance().setCompany(sample);
		CompanyInfoMgr.getInstance().updateBundle(GTConfig.getCompanyPacketUrl(), sample, null);
		// Blocks until the bundle is ready, so the disclaimer and company menu tests can read
		// bundle values.
		runUntil(() -> CompanyInfoMgr.getInstance().isReady());

		activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// selectTab is static and is called after setup; the idle lets the switch finish before
		// getTabFragment(4) is cast.
		MainTabActivity.selectTab(4);
		idle();
		fragment = (MainSystemFragment) activity.getTabFragment(4);
	}

	@Test
	public void accountInfoFollowsPushesAndItsRowsOpenTheHistory() {
		assertEquals("100001", text(fragment.getView(), R.id.main_tab_menu_account));
		assertEquals(StringFormatter.formatAmount(0), text(fragment.getView(), R.id.main_tab_menu_balance));

		tap(R.drawable.btn_menu_profile);
		CashAccountInfoDialog info = shown(CashAccountInfoDialog.class);
		ListView rows = info.listView;
		assertEquals("100001", rows.getAdapter().getItem(0));
		assertEquals(StringFormatter.formatAmount(10000), rows.getAdapter().getItem(2));
		// The account's balance is changed in place and a user info push is dispatched; the same
		// ListView is read again, so the open dialog must refresh rather than be recreated.
		Terminal.get().account().balance = 12500;
		GTServerPushDispatcher.getInstance().onUserInfoUpdate();
		idle();
		assertEquals(StringFormatter.formatAmount(12500), rows.getAdapter().getItem(2));

		// Row 10 (swap) opens the funds history on type 6.
		rows.performItemClick(null, 10, 10);
		idle();
		// The row click dismisses the dialog and leaves the history tab current.
		assertFalse(info.isAdded());
		assertHistory(6);

		// OK opens the funds history on all types.
		MainTabActivity.selectTab(4);
		idle();
		tap(R.drawable.btn_menu_profile);
		// The buttons live in the dialog's window, hence getDialog().findViewById.
		shown(CashAccountInfoDialog.class).getDialog().findViewById(R.id.action_btn_pos).performClick();
		idle();
		assertHistory(0);
	}

	@Test
	public void creditAccountInfoButtonRowOpensTheFundsHistory() {
		// With display limit 0 the profile row opens the credit dialog, where the balance sits at
		// row 3 instead of row 2.
		UserMgr.getInstance().setDisplayLimit(0);
		tap(R.drawable.btn_menu_profile);
		CreditAccountInfoDialog info = shown(CreditAccountInfoDialog.class);
		ListView rows = info.listView;
		assertEquals(StringFormatter.formatAmount(10000), rows.getAdapter().getItem(3));

		// getView builds a new row 11 and clicks the row view itself, which exercises the row's
		// own click listener rather than the list's item click.
		rows.getAdapter().getView(11, null, rows).performClick();
		idle();
		assertFalse(info.isAdded());
		assertHistory(0);
	}

	@Test
	public void accountManagementChangesThePasswordAndLogsOut() {
		tap(R.drawable.acct_management);
		AcctManagementDialog management = shown(AcctManagementDialog.class);
		// Item 0 of the management list opens a web dialog on the password update page.
		ListView rows = (ListView) management.getDialog().findViewById(R.id.lstSimpleList);
		rows.performItemClick(null, 0, 0);
		idle();
		PopupWebDialog page = shown(PopupWebDialog.class);
		WebView web = (WebView) page.getDialog().findViewById(R.id.adwo_ac_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded address must start with the configured password update address and end with
		// this account's login parameter.
		assertTrue(url, url.startsWith(GTConfig.getPasswordUpdateUrl()) && url.endsWith("&login=100001"));

		// The page reports success; closing it asks to log in again.
		web.loadUrl("https://portal.broker.example/updatePwdFirstMobileSuccess.do");
		// After the success page has loaded, closing the page brings up a relogin prompt, whose
		// confirm button logs out.
		page.getDialog().findViewById(R.id.adwo_ac_heading_close).performClick();
		idle();
		ActionDialog relogin = shown(ActionDialog.class);
		relogin.getDialog().findViewById(R.id.action_btn_pos).performClick();
		idle();
		assertFalse(GTManager.getInstance().isLoggedIn());
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is asked to clear the saved password, and the main activity finishes.
		assertTrue(login.getBooleanExtra("clear_pwd", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondAccountClassHasNoAccountManagement() {
		// Logs out first, so the second login replaces the session that the menu adapter is built
		// from.
		GTManager.getInstance().logout();
		logInAs("300001", "credit3001");
		// A new adapter reads the current session (account 300001), so its rows reflect that
		// account and not the one the activity was built with.
		MainMenuListAdapter menu = new MainMenuListAdapter(activity);
		for (int i = 0; i < menu.getCount(); i++)
			assertFalse(menu.getItemIcon(i) == R.drawable.acct_management);
	}

	@Test
	public void settingsChangeTheLanguageAndResetTheCache() {
		tap(R.drawable.btn_menu_settings);
		// Settings start for a result; request code 20 is what the activity passes.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent intent = started.intent;
		assertEquals(PopupSettingsPref.class.getName(), intent.getComponent().getClassName());
		assertEquals(20, started.requestCode);

		// The settings screen is built on its own from the captured intent, since Robolectric does
		// not launch it.
		PopupSettingsPref settings = Robolectric.buildActivity(PopupSettingsPref.class, intent).setup().get();
		ListPreference language = (ListPreference) settings.getPreferenceScreen().findPreference("main_pref_language");
		assertEquals(GTConfig.getInstance().getLanguage(), language.getValue());
		// Item 0 is the language preference; choosing item 2 of its dialog gives en_US, the value
		// logIn already set, so the title and result are checked even with the value unchanged.
		settings.getListView().performItemClick(null, 0, 0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		idle();
		assertEquals("en_US", GTConfig.getInstance().getLanguage());
		assertEquals(settings.getString(R.string.txt_setting_language_en), language.getTitle());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		// A fresh settings screen; item 1 asks for confirmation and the positive button resets the
		// cache.
		settings = Robolectric.buildActivity(PopupSettingsPref.class, intent).setup().get();
		settings.getListView().performItemClick(null, 1, 1);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		final PopupSettingsPref reset = settings;
		// The reset finishes the screen after more than one idle pass, so the test polls until it
		// is finishing.
		runUntil(() -> reset.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
	}

	@Test
	public void logoutAboutDisclaimerAndCompanyMenu() {
		tap(R.drawable.screenshot_tr);
		PopupAboutDialog about = shown(PopupAboutDialog.class);
		// The about text combines the app version with the terminal library's version, and the
		// content line shows the company name from the record.
		assertEquals("Version 1.0.0 (library " + Terminal.VERSION + ")", text(about.getDialog().getWindow().getDecorView(), R.id.action_about_version));
		assertEquals("Sample Broker", text(about.getDialog().getWindow().getDecorView(), R.id.action_about_content));
		about.close();
		idle();

		// The bundle's disclaimer, else the packaged page of the language.
		tap(R.drawable.screenshot_03_09_32x32);
		WebView web = (WebView) shown(PopupWebDialog.class).getDialog().findViewById(R.id.adwo_ac_webview);
		String lang = GTConfig.getInstance().getLanguage();
		// The bundle's disclaimer reaches the WebView as base64 load data; decoded as UTF-8 it
		// must equal the bundle value for the current language.
		assertEquals(CompanyInfoMgr.getInstance().getBundleValue("RID_DISCLAIMER", lang), new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8));
		shown(PopupWebDialog.class).close();
		idle();
		// Once the bundle is released and the language is changed, the dialog falls back to the
		// packaged disclaimer page of that language.
		CompanyInfoMgr.getInstance().release();
		GTConfig.getInstance().setLanguage("zh_TW");
		tap(R.drawable.screenshot_03_09_32x32);
		web = (WebView) shown(PopupWebDialog.class).getDialog().findViewById(R.id.adwo_ac_webview);
		assertEquals("file:///android_res/raw/disclaimer_tr.html", shadowOf(web).getLastLoadedUrl());
		shown(PopupWebDialog.class).close();
		idle();

		tap(R.drawable.ic_cp_menu_users_collection);
		BundleMenuDialog company = shown(BundleMenuDialog.class);
		// The company menu has one entry.
		assertEquals(1, company.listView.getAdapter().getCount());
		company.close();
		idle();

		tap(R.drawable.screenshot_03_10_32x32);
		// Confirming logout ends the session, starts the login screen and finishes the main
		// activity.
		shown(PopupLogoutDialog.class).getDialog().findViewById(R.id.action_btn_pos).performClick();
		idle();
		assertFalse(GTManager.getInstance().isLoggedIn());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bulletinsNewsAndMailsOpen() {
		tap(R.drawable.screenshot_11_32x32);
		// The bulletin and mail dialogs are polled for, while the news dialog is expected right
		// after the tap.
		runUntil(() -> find(BulletinListDialog.class) != null);
		tap(R.drawable.newsicon);
		assertNotNull(find(NewsListDialog.class));
		tap(R.drawable.smenu_icon_mail);
		runUntil(() -> find(MailListDialog.class) != null);
	}

	@Test
	public void displayLimitSwitchReloginsInTheOtherMode() {
		ListView list = (ListView) fragment.getView().findViewById(R.id.main_tab_menu_list);
		// Row 0 is the mode switch, titled "Cash mode" for this cash login.
		assertEquals(R.drawable.trade_exchange, ((MainMenuListAdapter) list.getAdapter()).getItemIcon(0));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Cash mode", text(row, R.id.submenu_item_title));

		tap(R.drawable.trade_exchange);
		ActionDialog choice = shown(ActionDialog.class);
		// Choosing item 0 sets display limit 0, shows a connection failure dialog and then
		// finishes the activity.
		choice.listView.performItemClick(null, 0, 0);
		idle();
		assertEquals(0, UserMgr.getInstance().getDisplayLimit());
		assertNotNull(find(ConnectionFailureDialog.class));
		runUntil(() -> activity.isFinishing());

		Intent next = shadowOf(activity).getNextStartedActivity();
		// The restart intent carries ChangeMode, and the rebuilt activity opens on tab 4.
		assertTrue(next.getBooleanExtra("ChangeMode", false));
		MainTabActivity restarted = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		idle();
		assertEquals(4, restarted.getTabHost().getCurrentTab());
		MainTabActivity.selectTab(2);
		idle();
		// Tab tags are "tab" followed by the tab's title string resource id.
		assertEquals("tab" + R.string.tab_strade, restarted.getTabHost().getCurrentTabTag());
	}

	@Test
	public void sideMenuOpensFromTheTitleBarAndDoesItsJobs() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The side menu is the last child of the content view.
		SlidingMenu side = (SlidingMenu) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.GONE, side.getVisibility());

		// Tapping the title bar's title opens the side menu.
		activity.findViewById(R.id.main_tab_titlebar_titleview).performClick();
		idle();
		assertEquals(View.VISIBLE, side.getVisibility());
		assertEquals("100001", text(side, R.id.main_tab_menu_account));

		// A tab item switches the tab and closes the menu.
		sideTap(side, R.drawable.ic_cp_menu_analysis);
		assertEquals(2, activity.getTabHost().getCurrentTab());
		assertEquals(View.GONE, side.getVisibility());

		// The "more" tab's on/off button opens it too; its credit item's button opens the funds page.
		MainTabActivity.selectTab(4);
		idle();
		// The on/off button on the "more" tab opens the same side menu.
		fragment.getView().findViewById(R.id.main_tab_menu_btn_onoff).performClick();
		idle();
		assertEquals(View.VISIBLE, side.getVisibility());
		sideTap(side, R.drawable.ic_cp_menu_credit);
		ListView rows = shown(CreditAccountInfoDialog.class).listView;
		// Row 11's own button closes the side menu and opens the funds history on all types.
		rows.getAdapter().getView(11, null, rows).performClick();
		idle();
		assertEquals(View.GONE, side.getVisibility());
		assertHistory(0);

		sideTap(side, R.drawable.ic_cp_menu_configuration);
		assertEquals(PopupSettingsPref.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The logout item shows the logout dialog.
		sideTap(side, R.drawable.ic_cp_menu_logout);
		assertNotNull(find(PopupLogoutDialog.class));
	}

	private void logInAs(String login, String password) {
		// A bare host activity is enough for the login; chart settings are loaded from it
		// afterwards.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TestSession.logIn(host, login, password);
		GTConfig.getInstance().loadChartSettings(host);
	}

	/** Taps the "more" tab's row with this icon. */
	private void tap(int icon) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.main_tab_menu_list);
		MainMenuListAdapter menu = (MainMenuListAdapter) list.getAdapter();
		// The row is matched by icon and clicked through the fragment's handler with a null view,
		// then one idle pass. An AssertionError follows if no row has the icon.
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemIcon(i) == icon) {
				fragment.onItemClick(list, null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row with icon " + icon);
	}

	private void sideTap(SlidingMenu side, int icon) {
		ListView list = (ListView) side.findViewById(R.id.main_tab_menu_list);
		MainMenuListAdapter menu = (MainMenuListAdapter) list.getAdapter();
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemIcon(i) == icon) {
				// Uses the list's item click and idles 1000 ms, letting the side menu's close
				// finish before its visibility is checked.
				list.performItemClick(null, i, i);
				idle(1000);
				return;
			}
		}
		throw new AssertionError("no side menu item with icon " + icon);
	}

	/** The history tab is current, on the funds page and the given type. */
	private void assertHistory(int type) {
		// Tab 3 must be current with the credit history type checked, and the type spinner's
		// position must equal the given type.
		assertEquals(3, activity.getTabHost().getCurrentTab());
		MainHistFragment history = (MainHistFragment) activity.getTabFragment(3);
		assertEquals(R.id.hist_type_credit, ((RadioGroup) history.getView().findViewById(R.id.main_hist_type2)).getCheckedRadioButtonId());
		assertEquals(type, ((Spinner) history.getView().findViewById(R.id.spinnerTypeList)).getSelectedItemPosition());
	}

	private <T extends Fragment> T find(Class<T> type) {
		// Pending transactions run first so that a just-shown dialog is in the list. The last
		// showing match in getFragments order wins. Each match is cast to ActionDialog, so type
		// must be an ActionDialog subclass.
		activity.getSupportFragmentManager().executePendingTransactions();
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && ((ActionDialog) f).getDialog() != null && ((ActionDialog) f).getDialog().isShowing())
				found = type.cast(f);
		return found;
	}

	private <T extends Fragment> T shown(Class<T> type) {
		T found = find(type);
		// Fails with the dialog class's simple name when no such dialog is showing.
		assertNotNull(type.getSimpleName(), found);
		return found;
	}
}
