/*
 * Tests the login screen against the company server that CompanyServer starts once per class. It
 * covers the remembered form, the company search and bundle download, login checks and results,
 * the remember boxes, the demo switch, language restarts and the demo sign-up dialog. State is
 * passed through the "GT1" preferences file, which each test writes before launch and reads
 * afterward. Because downloads and login replies finish on other threads, the helpers runUntil and
 * step alternate between advancing the main looper's clock and sleeping in real time.
 */
package com.gt.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.TestSession;
import com.gt.clientcore.GTConfig;
import com.gt.stub.CompanyServer;
import com.gt.trade_tr.R;
import com.gt.ui.MainTabActivity;
import com.gt.ui.customUI.ToggleSwitchView;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.LoadingDialog;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.util.bundleExtractor.CompanyInfoMgr;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The company entry written to the "Company" preference, as tab-separated fields, for tests
	 * that start with a saved company.
	 */
	private static final String SAMPLE = "1001\tSample Broker\tsample";

	private SharedPreferences prefs;

	/**
	 * One server for the whole class. Each launch downloads the company list from it.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		CompanyServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same preferences file the screen reads and writes. Tests seed it before launch and
		// inspect it afterward.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GT1", Context.MODE_PRIVATE);
		// Singletons outlive a test's preferences and clock: start each test from none.
		GTConfig.getInstance().setAccType(0);
		CompanyInfoMgr.getInstance().release();
		// Resets TestSession's record of the last click so the first tap of this test is not
		// measured against the previous test's tap.
		TestSession.forgetLastClick();
	}

	private LoginActivity launch() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// "Other Dealer" appearing means the company list download has reached this manager.
		runUntil(() -> CompanyInfoMgr.getInstance().hasCompany("Other Dealer"));
		// The list may be there from an earlier test: let this start's download end too.
		for (int i = 0; i < 10; i++)
			step();
		return activity;
	}

	/** Runs the main looper until the condition holds (downloads and requests end on other threads). */
	private static void runUntil(BooleanSupplier condition) {
		// Waits at most 200 steps of 25 ms looper time plus 25 ms sleep, about ten seconds of wall
		// time, and returns as soon as the condition holds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			step();
		// One more idle, so callbacks posted by the change that made the condition true run before
		// the final assertion and the caller's checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static void step() {
		// Advances the looper clock so delayed main-thread work runs. The sleep then gives
		// background threads real time to post their results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			// An interrupt is rethrown unchecked so helpers and lambdas need no throws clause.
			throw new RuntimeException(e);
		}
	}

	private static String text(LoginActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(LoginActivity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static void tapLogin(LoginActivity a) {
		// The looper clock moves a full second before each tap, so each tap comes a second of
		// looper time after the one before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.login_button).performClick();
	}

	private static String resultMessage(LoginActivity a) {
		// Only the newest result dialog counts, so a message left from an earlier tap in the same
		// test is not read.
		ActionResultDialog dialog = TestSession.newest(a.getSupportFragmentManager(), ActionResultDialog.class);
		return dialog == null ? null : dialog.getMessage();
	}

	@Test
	public void launchShowsRememberedFormAndFetchesTheCompanyList() {
		prefs.edit().putBoolean("RememberLogin", true).putBoolean("RememberPw", true)
				.putString("Name", "100001").putString("Hash", "h").putString("Language", "en_US")
				.putString("Company", SAMPLE).putString("CompanySearchKey", "Sample Broker").commit();
		LoginActivity a = launch();

		assertEquals("100001", text(a, R.id.login_et));
		// The remembered password is shown as the fixed text "PASSWORD", not as the stored hash.
		assertEquals("PASSWORD", text(a, R.id.password_et));
		assertEquals("Sample Broker", text(a, R.id.company_ET));
		assertTrue(((CheckBox) a.findViewById(R.id.rememberHash_checkbox)).isChecked());
		// en_US is item 2 of the language spinner. choosingALanguage shows that item 0 is zh_TW.
		assertEquals(2, ((Spinner) a.findViewById(R.id.language_spinner)).getSelectedItemPosition());
		assertEquals(0, ((ToggleSwitchView) a.findViewById(R.id.switch_ll)).getSelectedIndex());
		// The saved company is still listed, so its bundle is loaded.
		runUntil(() -> CompanyInfoMgr.getInstance().isReady());
	}

	@Test
	public void typingFourLettersOffersCompaniesAndChoosingOneLoadsItsBundle() {
		LoginActivity a = launch();
		AutoCompleteTextView company = (AutoCompleteTextView) a.findViewById(R.id.company_ET);
		ListAdapter offers = company.getAdapter();
		Filter filter = ((android.widget.Filterable) offers).getFilter();
		// Three letters give no offers. Filtering starts at four letters.
		filter.filter("Sam");
		// Half a second of looper time is enough for the filter's result to arrive, so the zero
		// count is not just the result not having arrived yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, offers.getCount());
		// The match ignores case: "samp" finds "Sample Broker" and "Sample Broker Two".
		filter.filter("samp");
		runUntil(() -> offers.getCount() == 2);
		assertEquals("Sample Broker", offers.getItem(0));

		// Picking a name and leaving the field saves it and loads the bundle behind a dialog.
		company.requestFocus();
		company.setText("Sample Broker Two");
		// Moving focus away from the company field is what accepts the typed name and starts the
		// bundle load.
		a.findViewById(R.id.login_et).requestFocus();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		// Waits both for the bundle and for the loading dialog to close, so the values checked
		// below come from the new bundle.
		runUntil(() -> CompanyInfoMgr.getInstance().isReady() && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1002", GTConfig.getInstance().getCompany().id);
		assertEquals("Sample Broker Two", prefs.getString("CompanySearchKey", null));
		// The trade server address is read from the downloaded bundle, so it shows the bundle
		// belongs to the chosen company.
		assertEquals("127.0.0.1:18001", CompanyInfoMgr.getInstance().getStringArray("RID_TRADE_SERVER")[0]);
		assertTrue(CompanyInfoMgr.getInstance().getBundleValue("RID_DISCLAIMER", "en_US").contains("Disclaimer"));
	}

	@Test
	public void loginWithAnAccountOpensTheMainScreen() {
		LoginActivity a = launch();
		type(a, R.id.login_et, "100001");
		type(a, R.id.password_et, "cash1001");
		tapLogin(a);
		runUntil(() -> a.isFinishing());
		// Robolectric records the intent instead of starting the next screen.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggingInAgainKeepsAFullListOfRememberedAccounts() {
		// Ten names with a trailing comma. The login account is already first, so after the login
		// the list must read exactly the same, neither grown nor reordered.
		String names = "100001,200002,200003,200004,200005,200006,200007,200008,200009,200010,";
		prefs.edit().putBoolean("RememberLogin", true).putString("NameList", names).commit();
		// The list is loaded into GTConfig before launch, so the screen starts from these names.
		GTConfig.getInstance().loadNameList();
		LoginActivity a = launch();
		type(a, R.id.login_et, "100001");
		type(a, R.id.password_et, "cash1001");
		tapLogin(a);
		runUntil(() -> a.isFinishing());
		assertEquals(names, prefs.getString("NameList", null));
	}

	@Test
	public void wrongPasswordShowsTheFailureDialogAndStatus() {
		LoginActivity a = launch();
		type(a, R.id.login_et, "100001");
		type(a, R.id.password_et, "wrong");
		tapLogin(a);
		runUntil(() -> resultMessage(a) != null);
		// A failed login keeps the screen open, shows disconnected and clears the password field.
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.status_disconnected), text(a, R.id.status_connection));
		assertEquals("", text(a, R.id.password_et));
	}

	@Test
	public void eachCheckBeforeLoginShowsItsError() {
		LoginActivity a = launch();
		// Each tap below fails on the first check not yet satisfied: storage, then user name, then
		// password, then network. Each step fixes only the previous cause.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tapLogin(a);
		assertEquals(a.getString(R.string.sd_error), resultMessage(a));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapLogin(a);
		assertEquals(a.getString(R.string.no_username_error), resultMessage(a));

		type(a, R.id.login_et, "100001");
		tapLogin(a);
		assertEquals(a.getString(R.string.no_password_error), resultMessage(a));

		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity check fails even though the form is complete.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapLogin(a);
		assertEquals(a.getString(R.string.network_error), resultMessage(a));
	}

	@Test
	public void rememberPasswordTicksRememberUserAndBackAgain() {
		LoginActivity a = launch();
		CheckBox user = (CheckBox) a.findViewById(R.id.remember_checkbox);
		CheckBox password = (CheckBox) a.findViewById(R.id.rememberHash_checkbox);
		// Checking "remember password" also checks "remember user", and both flags are written at
		// once.
		password.performClick();
		assertTrue(user.isChecked());
		assertTrue(prefs.getBoolean("RememberLogin", false) && prefs.getBoolean("RememberPw", false));
		// Unchecking the user box unchecks the password box too, and sets RememberPw to false in
		// the preferences.
		user.performClick();
		assertFalse(password.isChecked());
		assertFalse(prefs.getBoolean("RememberPw", true));
	}

	@Test
	public void demoSwitchUsesTheDemoAccountType() {
		prefs.edit().putBoolean("RememberLogin", true).putString("Name", "100001")
				.putString("DemoName", "D777").commit();
		LoginActivity a = launch();
		ViewGroup modes = (ViewGroup) a.findViewById(R.id.switch_ll);
		// The second switch item chooses demo. It stores AccType 2 and fills the remembered demo
		// name.
		modes.getChildAt(1).performClick();
		assertEquals(2, prefs.getInt("AccType", 0));
		assertEquals("D777", text(a, R.id.login_et));
		// Switching back stores AccType 1 and restores the real account's name.
		modes.getChildAt(0).performClick();
		assertEquals(1, prefs.getInt("AccType", 0));
		assertEquals("100001", text(a, R.id.login_et));
	}

	@Test
	public void choosingALanguageSavesItAndRestartsTheScreenInIt() {
		LoginActivity a = launch();
		assertEquals("登录", text(a, R.id.login_button));
		((Spinner) a.findViewById(R.id.language_spinner)).setSelection(0);
		runUntil(() -> a.isFinishing());
		assertEquals("zh_TW", prefs.getString("Language", null));
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
		// The restart intent builds a fresh screen. Its button text differs from the one before,
		// so the new locale took effect.
		assertEquals("登入", text(Robolectric.buildActivity(LoginActivity.class, restart).setup().get(), R.id.login_button));
	}

	@Test
	public void demoSignUpResultSwitchesToTheNewDemoAccount() {
		prefs.edit().putString("Language", "en_US").putString("Company", SAMPLE)
				.putString("CompanySearchKey", "Sample Broker").commit();
		LoginActivity a = launch();
		// The demo button needs the company bundle, so the test waits for it before the click.
		runUntil(() -> CompanyInfoMgr.getInstance().isReady());
		a.findViewById(R.id.create_new_demo_acct).performClick();
		PopupWebDialog dialog = TestSession.newest(a.getSupportFragmentManager(), PopupWebDialog.class);
		WebView web = (WebView) dialog.getView().findViewById(R.id.adwo_ac_webview);
		assertEquals("http://proxy.exchange.example:4011/demo_signup.ucs?site=sample&locale=en_US",
				shadowOf(web).getLastLoadedUrl());

		// The sign-up page ends on its result page, titled with the new login.
		web.loadUrl("http://proxy.exchange.example:4011/demoAddResultMobile.do");
		// The dialog reads the result from pageTitle when it closes. Setting the static field here
		// stands for the title the result page would give.
		PopupWebDialog.pageTitle = "login=12345";
		// Closing the dialog on the result page switches the form to demo, stores AccType 2 and
		// fills in the login from the title.
		dialog.getView().findViewById(R.id.adwo_ac_heading_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ToggleSwitchView) a.findViewById(R.id.switch_ll)).getSelectedIndex());
		assertEquals(2, prefs.getInt("AccType", 0));
		assertEquals("12345", text(a, R.id.login_et));
	}

	@Test
	public void demoAccountLinkOpensTheBrowserAndGetDemoAccOpensItsScreen() {
		LoginActivity a = launch();
		TextView link = (TextView) a.findViewById(R.id.getdemo_tv);
		// The link text holds a URLSpan, and clicking it starts an ACTION_VIEW intent for the
		// address resource.
		URLSpan span = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0];
		span.onClick(link);
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(a.getString(R.string.app_getDemoAccountvar)), browser.getData());

		((ViewGroup) link.getParent()).getChildAt(1).performClick();
		assertEquals(GetDemoAccActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTypedCompanyOnTheSamePlatformIsTheOneLoggedInWith() {
		prefs.edit().putString("Company", SAMPLE).putString("CompanySearchKey", "Sample Broker").commit();
		LoginActivity a = launch();
		runUntil(() -> CompanyInfoMgr.getInstance().isReady());
		// The company is only typed, with no focus change, so it is not accepted the way the
		// earlier search test accepts it.
		type(a, R.id.company_ET, "Sample Broker Two");
		type(a, R.id.login_et, "100001");
		type(a, R.id.password_et, "cash1001");
		tapLogin(a);
		// Checked right after the tap, before the login finishes: the tap itself switches to the
		// typed company's entry.
		assertEquals("1002", GTConfig.getInstance().getCompany().id);
		runUntil(() -> a.isFinishing());
	}
}
