package com.gt.ui.mail;

import android.view.View;

import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.ActionLongMsgDialog;

class MailDetailsDialog$1$1 extends ActionDialog.DialogBtnClickListener {
	final MailDetailsDialog$1 parent;
	ActionDialog dialog;
	
	MailDetailsDialog$1$1( MailDetailsDialog$1 parent, ActionLongMsgDialog dlg) {
		this.parent = parent;
		this.dialog = dlg;
	}
	
	@Override
	public void onButtonClick( View buttonView, int viewId) {
		// Only id 0 deletes: it closes the confirmation and the details dialog, then notifies. Any
		// other id closes just the confirmation.
		if( viewId == 0) {
			dialog.dismiss();
			
			this.parent.dialog.dismiss();
			// Without a listener, confirming only closes the dialogs and nothing is removed.
			if( this.parent.dialog.deleteListener != null) {
				this.parent.dialog.deleteListener.onMailDelete( this.parent.dialog.mail);
				}
			}
		else {
			dialog.dismiss();
			}
		}
	}
