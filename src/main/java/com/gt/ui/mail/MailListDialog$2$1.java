package com.gt.ui.mail;

import com.gt.ui.ActionDialog;

/**
 * Reloads as the details dialog closes, so changes made while it was open show in the list.
 */
class MailListDialog$2$1 implements ActionDialog.DialogPreDismissListener {

	@Override
	public void onPreDismiss( ActionDialog dialog) {
			this.parent.dialog.reload();
	    	this.parent.dialog.refresh();
		}
	
	MailListDialog$2$1( MailListDialog$2 parent) {
		this.parent = parent;
		}

	final MailListDialog$2 parent;
}
