package com.gt.ui.mail;

class MailListDialog$3 implements Runnable {

	@Override
	public void run() {
	    	// Reload before refresh so the list redraws from the new array.
	    	dialog.reload();
	    	dialog.refresh();
		}
	
	MailListDialog$3( MailListDialog dialog) {
		this.dialog = dialog;
		}

	final MailListDialog dialog;
}
