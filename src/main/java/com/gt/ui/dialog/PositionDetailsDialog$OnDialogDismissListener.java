package com.gt.ui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Called from onDialogClosed with the closing dialog, before the base class handles the close.
 */
public interface PositionDetailsDialog$OnDialogDismissListener {
	public void onDismissed(DialogFragment pDlg);
}
