package com.gt.ui.dialog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's child views. It is stored as the row's tag and reused when the row is recycled.
 */
class ProductSequenceDialog$ProductSequenceListAdapter$ViewHolder {
	final ProductSequenceDialog$ProductSequenceListAdapter adapter;
	ProductSequenceDialog$ProductSequenceListAdapter$ViewHolder(ProductSequenceDialog$ProductSequenceListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	public ImageView icon;         
    public TextView label;         
    public CheckBox checkBox;
}
