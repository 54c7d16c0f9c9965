package com.gt.mode.credit.ui;

import android.widget.TextView;

/**
 * Holds the three text views of a product row.
 */
class AccountInfoProductsAdapter$ViewHolder
{
    final AccountInfoProductsAdapter adapter;
	public TextView productCode;
	public TextView availHoldLimit;
	public TextView holdLimit;


	AccountInfoProductsAdapter$ViewHolder(AccountInfoProductsAdapter p_adapter)
	{
		super();

		adapter = p_adapter;
	}
}
