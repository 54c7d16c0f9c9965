package com.gt.mode.credit.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.clientcore.types.Order;
import com.gt.mode.cash.ui.CashOrderListDataAdapter;
import com.gt.ui.ActionDialog;
import com.gt.ui.trade.PendingOrderListClickAction;

/**
 * The pending order list of the credit mode: the same rows as the cash one; its menu names the
 * order with the credit OrderInfo.
 */
public class CreditOrderListDataAdapter extends CashOrderListDataAdapter
{
	/**
	 * Names the order for PendingOrderListClickAction: the order book keys orders by their oid.
	 */
	public static class OrderInfo
	{
		public String orderId;
		public String orderKey;

		public OrderInfo(Order order)
		{
			orderId = order.getOrderOid();
			orderKey = order.getOrderOid();
		}
	}

	public CreditOrderListDataAdapter(Activity activity, Fragment fragment)
	{
		super(activity, fragment);
	}

	@Override
	protected ActionDialog.DialogItemAction createAction(Order order)
	{
		return new PendingOrderListClickAction(fragment, new CreditOrderListDataAdapter.OrderInfo(order));
	}
}
