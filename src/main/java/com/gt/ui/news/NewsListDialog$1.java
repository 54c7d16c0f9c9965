package com.gt.ui.news;

import android.view.View;

import com.gt.ui.ActionDialog;

/**
 * Closes the list for any button.
 */
class NewsListDialog$1 extends ActionDialog.DialogBtnClickListener {

	@Override
	public void onButtonClick( View view, int viewId) {
		dialog.dismiss();
		}
	
	NewsListDialog$1( NewsListDialog dialog) {
		this.dialog = dialog;
		}

	final NewsListDialog dialog;
}
