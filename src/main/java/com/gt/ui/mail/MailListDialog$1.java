package com.gt.ui.mail;

import android.view.View;

import com.gt.ui.ActionDialog;

/**
 * Closes the list for any button.
 */
class MailListDialog$1 extends ActionDialog.DialogBtnClickListener {

	@Override
	public void onButtonClick( View view, int viewId) {
		dialog.dismiss();
		}
	
	MailListDialog$1( MailListDialog dialog) {
		this.dialog = dialog;
		}

	final MailListDialog dialog;
}
