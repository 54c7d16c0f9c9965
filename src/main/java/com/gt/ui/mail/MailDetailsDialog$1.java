package com.gt.ui.mail;

import android.view.View;

import com.gt.ui.dialog.ActionLongMsgDialog;

/**
 * Opens the delete confirmation. The answer is handled by MailDetailsDialog$1$1, which needs this
 * listener to reach the details dialog.
 */
class MailDetailsDialog$1 implements View.OnClickListener {

	@Override
	public void onClick(View v) {
			ActionLongMsgDialog msgDlg = ActionLongMsgDialog.newInstance( 2131165420,
					dialog.activity.getString(2131296533),
					dialog.activity.getString(2131296534));
			// Not cancelable, so the user has to answer through one of the two buttons.
			msgDlg.cancelable = false;
			msgDlg.setShowTitle( true);
			msgDlg.setPositiveButton( dialog.activity.getString(2131296356), true);
			msgDlg.setNegativeButton( dialog.activity.getString(2131296355), true);
			msgDlg.setButtonListener( new MailDetailsDialog$1$1( this, msgDlg));
			msgDlg.show( dialog.activity, dialog.getDialogManager());
		}
	
	MailDetailsDialog$1( MailDetailsDialog dialog) {
		this.dialog = dialog;
		}

	final MailDetailsDialog dialog;
}
