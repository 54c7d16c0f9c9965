package com.gt.mode.cash.ui;

import android.widget.TextView;

/**
 * Caches a row's label, value and arrow views, so getView can skip findViewById on recycled rows.
 */
class AccountInfoListAdapter$ViewHolder {
	public TextView labelView;
	public TextView valueView;
	public TextView arrowView;
}
