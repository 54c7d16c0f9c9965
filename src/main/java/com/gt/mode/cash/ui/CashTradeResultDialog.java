package com.gt.mode.cash.ui;

import android.app.Activity;

import com.gt.mode.credit.ui.CreditTradeResultDialog;
import com.gt.ui.dialog.TradeResultDialog;

/**
 * The cash-mode trade result. A cash order carries the same fields as a credit one (symbol, lots,
 * wager, prices, validity), so the summary is filled the same way.
 */
public class CashTradeResultDialog extends CreditTradeResultDialog {

	/**
	 * text is shown as the message; the header shows the success or failure title.
	 */
	public static TradeResultDialog create(Activity activity, boolean success, String text) {
		CashTradeResultDialog instance = new CashTradeResultDialog();
		instance.init(activity, success, null, text);
		return instance;
	}
}
