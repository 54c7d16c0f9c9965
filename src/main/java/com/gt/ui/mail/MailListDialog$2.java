package com.gt.ui.mail;

import com.gt.clientcore.types.Mail;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

class MailListDialog$2 extends ActionDialog.DialogItemAction {

	@Override
	public void onItemClick( int itemIndex, int viewId) {
			// Indices outside the current array are ignored, since a reload can replace it with a
			// shorter one.
			if( itemIndex < 0 || itemIndex >= dialog.mails.length) return;
			
			Mail m = dialog.mails[itemIndex];
			if( !m.read) {
				UserMgr.getInstance().setMailRead( m.mailId, true);
				}
			MailDetailsDialog dlg = MailDetailsDialog.showMailDetails( dialog.activity, m);
			// Both listeners are attached before show is called.
			dlg.setPreDismissListener( new MailListDialog$2$1( this));
			dlg.setDeleteListener( new MailListDialog$2$2( this));
			dlg.show( dialog.activity, dialog.getDialogManager());
		}
	
	MailListDialog$2( MailListDialog dialog) {
		this.dialog = dialog;
		}

	final MailListDialog dialog;
}
