package com.gt.ui.dialog;

import android.content.Intent;

import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;
import com.gt.ui.account.LoginActivity;

/**
 * Handles the dismissal of the re-login dialog.
 */
class AcctManagementDialog$1$1 implements ActionDialog.DialogPreDismissListener {
	/**
	 * The host activity is reached through the outer dialog.
	 */
	final AcctManagementDialog$1 callback;

	AcctManagementDialog$1$1(AcctManagementDialog$1 callback) {
		this.callback = callback;
	}

	/**
	 * Logs out and starts the login activity with "clear_pwd" set to true,
	 * so the user logs in again.
	 */
	@Override
	public void onPreDismiss(ActionDialog dialog) {
		// Logout runs first, so the login screen starts with the session already ended.
		GTManager.getInstance().logout();
		Intent it = new Intent(callback.outer.activity, LoginActivity.class);
		// If a LoginActivity is already in the task, the activities above it are closed.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("clear_pwd", true);
		callback.outer.activity.startActivity(it);
		// The host activity is finished too, so Back does not return to it.
		callback.outer.activity.finish();
	}
}
