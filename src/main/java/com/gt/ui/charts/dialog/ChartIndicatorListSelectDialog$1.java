package com.gt.ui.charts.dialog;

import android.view.View;

class ChartIndicatorListSelectDialog$1 implements android.view.View.OnClickListener {
	final ChartIndicatorListSelectDialog dialog;

	ChartIndicatorListSelectDialog$1(ChartIndicatorListSelectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Saves before dismissing, so GTConfig already holds the selection when the dialog closes.
	 */
	public void onClick(View v) {
		dialog.saveSelections();
		dialog.close();
	}
}
