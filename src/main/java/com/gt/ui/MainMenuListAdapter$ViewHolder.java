package com.gt.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MainMenuListAdapter$ViewHolder {
	final MainMenuListAdapter adapter;
	public View rowView;
    public ImageView iconView;
    public TextView titleView;
    public ImageView arrowView;

	MainMenuListAdapter$ViewHolder(MainMenuListAdapter menuListAdapter) {
		adapter = menuListAdapter;
	}
}
