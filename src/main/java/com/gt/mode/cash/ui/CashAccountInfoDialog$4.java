package com.gt.mode.cash.ui;

/**
 * Posted by the dialog's push handlers, so the adapter is notified on the list view's thread.
 */
class CashAccountInfoDialog$4 implements Runnable {
	final CashAccountInfoDialog dialog;

	CashAccountInfoDialog$4(CashAccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
	    dialog.notifyListAdapterChanged();
	}
}
