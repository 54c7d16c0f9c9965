package com.gt.ui.dialog;

/**
 * Posted by push callbacks so that refreshPosition runs on the UI thread.
 */
class PositionDetailsDialog$RefreshRunnable implements Runnable {
	final PositionDetailsDialog dialog;
	PositionDetailsDialog$RefreshRunnable(PositionDetailsDialog pDlg) {
		this.dialog = pDlg;
	}
	@Override
	public void run() {
		dialog.refreshPosition();
	}
}
