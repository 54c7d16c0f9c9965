package com.gt.ui.charts.dialog;

import android.view.View;

class ChartIndicatorListSelectDialog$2 implements android.view.View.OnClickListener {
final ChartIndicatorListSelectDialog dialog;

ChartIndicatorListSelectDialog$2(ChartIndicatorListSelectDialog dialog) {
	super();
	this.dialog = dialog;
}

/**
 * Closes without saving; check changes live only in the adapter's maps and are dropped.
 */
public void onClick(View v) {
	dialog.close();
}
}
