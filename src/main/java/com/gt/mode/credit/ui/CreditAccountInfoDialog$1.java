package com.gt.mode.credit.ui;

import android.view.View;
import android.widget.AdapterView;

class CreditAccountInfoDialog$1
	implements AdapterView.OnItemClickListener
{
	final CreditAccountInfoDialog dialog;

	CreditAccountInfoDialog$1(CreditAccountInfoDialog p_dialog)
	{
		super();

		dialog = p_dialog;
	}

	/**
	 * The external listener runs first. Rows 6 to 8, the arrow rows, then call dismiss().
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(dialog.itemClickListener != null)
		{
			dialog.itemClickListener.onItemClick(parent, view, position, id);
		}

		if(position == 6 || position == 7 || position == 8)
		{
			dialog.dismiss();
		}
	}
}
