package com.gt.mode.cash.ui;

import android.app.Activity;

import com.gt.clientcore.types.Order;
import com.gt.mode.credit.ui.CreditPopupOrderInfoDialog;

/**
 * Details of one pending order in the cash mode: the same rows, refresh and self-closing as the
 * credit one.
 */
public class CashPopupOrderInfoDialog extends CreditPopupOrderInfoDialog {

	/**
	 * Null when the order is gone (no order to show).
	 */
	public static CashPopupOrderInfoDialog create(Activity activity, Order order) {
		if (order == null) {
			return null;
		}
		CashPopupOrderInfoDialog dialog = new CashPopupOrderInfoDialog();
		dialog.loadOrder(activity, order);
		return dialog;
	}
}
