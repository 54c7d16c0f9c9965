package com.gt.mode.credit.ui;

import android.view.View;

class CreditAccountInfoDialog$2
	implements View.OnClickListener
{
	final CreditAccountInfoDialog dialog;

	CreditAccountInfoDialog$2(CreditAccountInfoDialog p_dialog)
	{
		super();

		dialog = p_dialog;
	}

	/**
	 * Button of row 11: forwards the click, then calls dismiss().
	 */
	@Override
	public void onClick(View v)
	{
		if(dialog.buttonClickListener != null)
		{
			dialog.buttonClickListener.onClick(v);
		}

		dialog.dismiss();
	}
}
