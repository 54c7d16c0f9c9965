package com.gt.ui.dialog;

/**
 * Runs on the UI thread; the adapter's notifyDataSetChanged swaps in the reloaded sequence.
 */
class ProductSequenceDialog$RefreshRunnable implements Runnable {
	final ProductSequenceDialog dialog;
	ProductSequenceDialog$RefreshRunnable(ProductSequenceDialog pDlg) {
		this.dialog = pDlg;
	}
	@Override
	public void run() {
		dialog.adapter.notifyDataSetChanged();
	}
}
