package com.gt.mode.credit.ui;

import com.gt.clientcore.GTServerPushSubscriber;

class CreditAccountInfoDialog$3
	implements GTServerPushSubscriber.ServerPushController
{
	final CreditAccountInfoDialog dialog;

	CreditAccountInfoDialog$3(CreditAccountInfoDialog p_dialog)
	{
		super();

		dialog = p_dialog;
	}

	/**
	 * Push messages are suppressed while isResumed() is false.
	 */
	@Override
	public boolean shouldSuppress()
	{
		return !dialog.isResumed();
	}
}
