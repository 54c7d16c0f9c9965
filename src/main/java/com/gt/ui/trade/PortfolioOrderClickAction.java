package com.gt.ui.trade;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.clientcore.types.Order;
import com.gt.mode.credit.ui.CreditOrderListDataAdapter;

/**
 * Menu of an order row in a portfolio: the pending-order menu (modify, cancel, details) for that
 * order.
 */
public class PortfolioOrderClickAction extends PendingOrderListClickAction {

	public PortfolioOrderClickAction(Activity activity, Fragment fragment, Order order) {
		super(fragment, new CreditOrderListDataAdapter.OrderInfo(order));
	}
}
