package com.gt.mode.cash.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards each item click to the optional external listener first, then runs the dialog's own
 * handling for positions 8, 9 and 10 only.
 */
class CashAccountInfoDialog$1 implements AdapterView.OnItemClickListener {
	final CashAccountInfoDialog dialog;

	CashAccountInfoDialog$1(CashAccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    if (dialog.itemClickListener != null) {
	        dialog.itemClickListener.onItemClick(parent, view, position, id);
	    }

	    switch (position) {
	    case 8:
	        dialog.dismiss();
	        break;
	    case 9:
	        dialog.dismiss();
	        break;
	    case 10:
	        dialog.dismiss();
	        break;
	    }

	}
}
