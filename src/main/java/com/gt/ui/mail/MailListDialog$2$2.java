package com.gt.ui.mail;

import com.gt.clientcore.types.Mail;
import com.gt.trade.MailMgr;

class MailListDialog$2$2 implements MailDetailsDialog.DeleteMailListener {

	@Override
	public void onMailDelete( Mail m) {
			// Removal comes before the reload, so the refreshed list no longer holds the deleted
			// mail.
			MailMgr.removeNativeMail( m.mailId);
			this.parent.dialog.reload();
	    	this.parent.dialog.refresh();
		}
	
	MailListDialog$2$2( MailListDialog$2 parent) {
		this.parent = parent;
		}

	final MailListDialog$2 parent;
}
