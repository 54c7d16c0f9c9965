/*
 * Drives LoginFailureHandler.handleLoginFailure with built login replies on a bare
 * FragmentActivity and checks which dialog it shows. A 3004 status gives a non-cancelable
 * ActionResultDialog whose positive button opens a web dialog on the password-update page; a 10011
 * status gives the upgrade dialog.
 */
package com.gt.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade_tr.R;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.PopupAppUpgradeDialog;
import com.gt.ui.dialog.PopupWebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFailureHandlerTest {

	/**
	 * Idles the main looper and runs pending fragment transactions first, since dialogs are added
	 * by transactions; returns the first fragment of the type, unlike TestSession.newest, which
	 * returns the last.
	 */
	private static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		a.getSupportFragmentManager().executePendingTransactions();
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	private static String passwordPageAfter(GTServerMessage reply) {
		FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
		// The language goes into the URL: the expected page is the password-update URL, then the
		// language, then "&login=" and the login name.
		GTConfig.getInstance().setLanguage("en_US");
		// Set here so a caller only fills in the request's login.
		reply.response.status = 3004;
		LoginFailureHandler.handleLoginFailure(a, reply);
		ActionResultDialog dialog = shown(a, ActionResultDialog.class);
		assertFalse(dialog.isCancelable());
		dialog.getView().findViewById(R.id.action_btn_pos).performClick();
		// The web dialog appears only after the positive button is pressed, so it is looked up
		// after the click.
		WebView page = (WebView) shown(a, PopupWebDialog.class).getView().findViewById(R.id.adwo_ac_webview);
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void status3004OpensThePasswordPageOfTheLogin() {
		GTServerMessage reply = GTServerMessage.create(272);
		((GTServerMessage.LoginMsg) reply.request).loginname = "100001";
		assertEquals(GTConfig.getPasswordUpdateUrl() + "en_US&login=100001", passwordPageAfter(reply));
	}

	@Test
	public void status10011OffersTheUpgrade() {
		FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
		GTServerMessage reply = GTServerMessage.create(272);
		reply.response.status = 10011;
		// The handler returns the status it handled.
		assertEquals(10011, LoginFailureHandler.handleLoginFailure(a, reply));
		assertTrue(shown(a, PopupAppUpgradeDialog.class) != null);
	}
}
