package com.gt.ui.mail;

import android.view.View;

import com.gt.ui.ActionDialog;

/**
 * Closes the details dialog for any button, whatever its id.
 */
class MailDetailsDialog$2 extends ActionDialog.DialogBtnClickListener {

	@Override
	public void onButtonClick( View view, int id) {
		dialog.dismiss();
		}
	
	MailDetailsDialog$2( MailDetailsDialog dialog) {
		this.dialog = dialog;
		}

	final MailDetailsDialog dialog;
}
