package com.gt.ui.dialog;

import android.widget.TextView;

/**
 * The two text views of one inflated row, kept in the row's tag.
 */
class ActionResultDialog$ResultDialogAdapter$ViewHolder {
	public TextView titleView;
	public TextView subtitleView;
}
