/*
 * Handles a choice in a position row's menu. Each choice reads the product code from the
 * position's native fields. It then starts a close order (only when trading is allowed), opens the
 * wager editor for that product, or shows the position's details. Each dialog is hosted by the
 * fragment's child fragment manager.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.clientcore.types.Position;
import com.gt.trade.OrderIntentHandler;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.CreditWagerChangeDialog;
import com.gt.ui.dialog.PopupPositionInfoDialog;

/**
 * Menu of a position row in a portfolio. Items follow the menu array: 0 closes the position,
 * 1 changes the portfolio's wager, 2 shows the position's details. Buttons do nothing.
 */
public class PortfolioPosClickAction extends ActionDialog.DialogItemAction {

	private final Activity activity;
	private final Fragment fragment;
	private final Position position;

	public PortfolioPosClickAction(Activity activity, Fragment fragment, Position position) {
		this.activity = activity;
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onItemClick(int which, int dialogId) {
		// The native product code keys all three actions. Any index other than 0, 1 or 2 matches
		// no case and does nothing.
		String code = position.getNativeProductCode();
		switch (which) {
		case 0:
			if (OrderIntentHandler.checkTradeAllowed(activity, fragment, code, false, true)) {
				new OrderIntentHandler(activity).closeOrder(activity, code, position.getNativeOrderId(),
						position.getNativeTradeDirection(), position.getNativeLot());
			}
			break;
		case 1:
			CreditWagerChangeDialog.create(activity, fragment, code).show(activity, fragment.getChildFragmentManager());
			break;
		case 2:
			PopupPositionInfoDialog.newInstance(activity, position).show(activity, fragment.getChildFragmentManager());
			break;
		}
	}
}
