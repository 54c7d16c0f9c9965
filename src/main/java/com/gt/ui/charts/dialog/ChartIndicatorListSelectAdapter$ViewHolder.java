package com.gt.ui.charts.dialog;

import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Cached title and checkbox of one row, stored as the row view's tag by inflateItemView.
 */
class ChartIndicatorListSelectAdapter$ViewHolder {
public TextView titleText;
public CompoundButton checkBox;

@SuppressWarnings("unused")
final ChartIndicatorListSelectAdapter adapter;

ChartIndicatorListSelectAdapter$ViewHolder(ChartIndicatorListSelectAdapter adapter) {
	this.adapter = adapter;
}
}
