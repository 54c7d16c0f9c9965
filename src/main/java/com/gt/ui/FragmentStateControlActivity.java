package com.gt.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.gt.clientcore.GTManager;

/**
 * Base of every screen: decides whether fragments saved with the activity come back, checks that
 * the native library is there and logged in, and hands out the manager dialogs are shown with.
 */
public class FragmentStateControlActivity extends FragmentActivity {

	private boolean restoreFragmentState = true;

	/**
	 * Called before onCreate. With false, the saved state is not handed on, so no fragment is
	 * restored.
	 */
	protected void setRestoreFragmentState(boolean restore) {
		restoreFragmentState = restore;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(restoreFragmentState ? savedInstanceState : null);
	}

	/**
	 * False when the library is missing or nobody is logged in; the screen is then closed and the
	 * login screen opened (GTManager.ensureLibraryLoaded), and the caller skips its setup.
	 */
	public boolean isAppStateValid() {
		return GTManager.ensureLibraryLoaded(this, true);
	}

	public FragmentManager getDialogFragmentManager() {
		return getSupportFragmentManager();
	}

	/**
	 * Called when a request's reply arrives. The request task (GTReqServerTask) has already
	 * closed its wait dialog by then, so no dialog is left open here.
	 */
	public void stopProgressDialog() {
	}
}
