package com.gt.mode.cash.ui;

import android.support.v4.app.DialogFragment;

/**
 * Called from CashAccountInfoDialog's d(), with the dialog itself as the argument.
 */
public interface CashAccountInfoDialog$OnDialogDismissListener {
	void onDialogDismissed(DialogFragment dialog);
}
