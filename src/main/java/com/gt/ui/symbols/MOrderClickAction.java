package com.gt.ui.symbols;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.trade_tr.R;
import com.gt.clientcore.types.Order;
import com.gt.mode.cash.ui.CashOrderListDataAdapter;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Modify/cancel choices for one product: lists the product's pending orders; the chosen one is
 * modified or cancelled through the order screen. One dialog at a time; onCancel closes the last
 * one.
 */
public class MOrderClickAction extends ActionDialog.DialogItemAction {
	private final Fragment fragment;
	private ActionDialog dialog;
	private String title;
	/** The orders in the list's rows, in the same order. */
	private List<Order> orders;

	public MOrderClickAction(Fragment fragment) {
		this.fragment = fragment;
	}

	public void onCancel() {
		if (dialog != null) {
			dialog.close();
			dialog = null;
		}
	}

	/**
	 * A product without orders gets a message instead of the list; a null code shows nothing.
	 */
	public void showDialog(Fragment f, String code) {
		if (code == null)
			return;
		Activity activity = f.getActivity();
		title = ProductMgr.getNameFromPath(code) + " " + ProductMgr.getProductName(code);
		orders = new ArrayList<Order>();
		List<String> rows = new ArrayList<String>();
		UserMgr user = UserMgr.getInstance();
		int count = user.getNumOfOrders();
		for (int i = 0; i < count; i++) {
			Order order = user.getIndexOrder(i);
			if (order != null && code.equals(order.getProductCode())) {
				orders.add(order);
				rows.add(order.getOrderOid() + " " + ProductMgr.getTypeName(order.getOrderType()) + " "
						+ ProductMgr.getDirectionText(order.getTradeDirection(), true)
						+ StringFormatter.formatLot(order.getLot()) + " @ " + CashOrderListDataAdapter.formatPrices(order));
			}
		}
		if (orders.isEmpty()) {
			dialog = ActionDialog.create(R.id.market_order_click_action, title,
					new String[] { activity.getString(R.string.no_product_orders) }, null);
			dialog.setNegativeButton(null, false);
		} else {
			dialog = ActionDialog.create(R.id.market_order_click_action, title,
					rows.toArray(new String[rows.size()]), this);
			dialog.setPositiveButton(null, false);
		}
		dialog.show(activity, f.getChildFragmentManager());
	}

	/**
	 * A chosen order opens the second choice: modify (row 0) or cancel (row 1).
	 */
	@Override
	public void onItemClick(int which, int dialogId) {
		if (which < 0 || which >= orders.size())
			return;
		final Order order = orders.get(which);
		final Activity activity = fragment.getActivity();
		dialog = ActionDialog.create(R.id.market_order_click_action, title,
				activity.getResources().getStringArray(R.array.order_action_entries),
				new ActionDialog.DialogItemAction() {
					@Override
					public void onItemClick(int choice, int id) {
						OrderIntentHandler handler = new OrderIntentHandler(activity);
						String oid = order.getOrderOid();
						if (choice == 0)
							handler.modifyOrder(activity, oid, oid);
						else if (choice == 1)
							handler.cancelOrder(activity, oid, oid);
					}
				});
		dialog.setPositiveButton(null, false);
		dialog.show(activity, fragment.getChildFragmentManager());
	}
}
