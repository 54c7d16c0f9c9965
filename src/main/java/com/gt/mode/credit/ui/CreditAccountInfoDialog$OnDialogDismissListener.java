package com.gt.mode.credit.ui;

import android.support.v4.app.DialogFragment;

/**
 * Called from the dialog's d() before super.d(), with the dialog itself.
 */
public interface CreditAccountInfoDialog$OnDialogDismissListener
{
	public abstract void onDialogDismiss(DialogFragment p_dialog);
}
