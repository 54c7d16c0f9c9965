package com.gt.mode.cash.ui;

import com.gt.clientcore.GTServerPushSubscriber;

/**
 * Push messages for the dialog are suppressed whenever its isResumed() returns false.
 */
class CashAccountInfoDialog$3 implements GTServerPushSubscriber.ServerPushController {
	final CashAccountInfoDialog dialog;

	CashAccountInfoDialog$3(CashAccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldSuppress() {
	    return !dialog.isResumed();
	}
}
