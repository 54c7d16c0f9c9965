package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;

/**
 * Shows the re-login dialog once the password update has succeeded.
 */
class AcctManagementDialog$1 implements Runnable {
	final AcctManagementDialog outer;

	AcctManagementDialog$1(AcctManagementDialog outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// Type 0, no title and a single message line. Logout happens in the pre-dismiss listener,
		// not here.
		ActionDialog dialog = ActionDialog.create(0, null, new String[]{outer.getActivity().getResources().getString(R.string.account_update_relogin_msg)}, null);
		dialog.setPreDismissListener(new AcctManagementDialog$1$1(this));
		dialog.show(outer.activity, outer.getFragmentManager());
	}
}
