package com.gt.mode.cash.ui;

import android.view.View;

/**
 * Runs the optional external click listener before the dialog's own handling of the click.
 */
class CashAccountInfoDialog$2 implements View.OnClickListener {
	final CashAccountInfoDialog dialog;

	CashAccountInfoDialog$2(CashAccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
	    if (dialog.clickListener != null) {
	        dialog.clickListener.onClick(v);
	    }

	    dialog.dismiss();
	}
}
