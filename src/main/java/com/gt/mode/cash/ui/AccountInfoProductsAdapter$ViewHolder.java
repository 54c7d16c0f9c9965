package com.gt.mode.cash.ui;

import android.widget.TextView;

/**
 * Caches a product row's three text views and the adapter that created it.
 */
class AccountInfoProductsAdapter$ViewHolder {
	public TextView codeView;
	public TextView availHoldView;
	public TextView holdLimitView;
	final AccountInfoProductsAdapter adapter;

    AccountInfoProductsAdapter$ViewHolder(AccountInfoProductsAdapter adapter) {
        this.adapter = adapter;
    }
}
