package com.gt.ui.symbols;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.trade_tr.R;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.ui.ActionDialog;

/**
 * Pending-order choices for one product: limit or stop, buy (side 0) or sell (side 1), each
 * opening the order screen. One dialog at a time; dismissDialog closes the last one.
 */
public class POrderClickAction extends ActionDialog.DialogItemAction {
	private final Fragment fragment;
	private ActionDialog dialog;
	private String productCode;

	public POrderClickAction(Fragment fragment) {
		this.fragment = fragment;
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.close();
			dialog = null;
		}
	}

	/**
	 * Shows nothing for a null code or when trading the product is not allowed.
	 */
	public void showDialog(Fragment f, String code) {
		Activity activity = f.getActivity();
		if (code == null || !OrderIntentHandler.checkTradeAllowed(activity, f, code, false, false))
			return;
		productCode = code;
		dialog = ActionDialog.create(R.id.pending_order_click_action,
				ProductMgr.getNameFromPath(code) + " " + ProductMgr.getProductName(code),
				activity.getResources().getStringArray(R.array.pending_order_entries), this);
		dialog.setPositiveButton(null, false);
		dialog.show(activity, f.getChildFragmentManager());
	}

	/**
	 * Rows follow pending_order_entries: limit buy, limit sell, stop buy, stop sell.
	 */
	@Override
	public void onItemClick(int which, int dialogId) {
		Activity activity = fragment.getActivity();
		OrderIntentHandler handler = new OrderIntentHandler(activity);
		switch (which) {
		case 0:
			handler.startLimitOrder(activity, productCode, 0);
			break;
		case 1:
			handler.startLimitOrder(activity, productCode, 1);
			break;
		case 2:
			handler.startStopOrder(activity, productCode, 0);
			break;
		case 3:
			handler.startStopOrder(activity, productCode, 1);
			break;
		}
	}
}
