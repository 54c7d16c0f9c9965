package com.gt.mode.credit.ui;

class CreditAccountInfoDialog$4
	implements Runnable
{
	final CreditAccountInfoDialog dialog;

	CreditAccountInfoDialog$4(CreditAccountInfoDialog p_dialog)
	{
		super();

		dialog = p_dialog;
	}

	/**
	 * Posted by onUserInfoUpdate and onPositionUpdate.
	 */
	@Override
	public void run()
	{
		dialog.refreshList();
	}
}
