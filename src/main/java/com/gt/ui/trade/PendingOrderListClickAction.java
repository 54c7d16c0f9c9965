/*
 * Handles taps on the pending-order action menu for one order. Both constructors take the order id
 * and key from a credit or cash list entry, load the menu strings and create an OrderIntentHandler
 * on the fragment's activity. Index 0 modifies the order and index 1 cancels it through the
 * handler. Index 2 looks the order up by key and opens a cash info dialog when the display limit
 * is 1, or a credit one otherwise. Any other index does nothing.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.clientcore.types.Order;
import com.gt.mode.cash.ui.CashOrderListDataAdapter;
import com.gt.mode.cash.ui.CashPopupOrderInfoDialog;
import com.gt.mode.credit.ui.CreditOrderListDataAdapter;
import com.gt.mode.credit.ui.CreditPopupOrderInfoDialog;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

public class PendingOrderListClickAction extends ActionDialog.DialogItemAction
{
  private Activity activity;
  private Fragment fragment;
  private OrderIntentHandler intentHandler;
  private ActionDialog dialog;
  private String[] menuItems;
  private String orderId;
  private String orderKey;

  public PendingOrderListClickAction(Fragment parentFragment, CreditOrderListDataAdapter.OrderInfo order)
  {
    this.fragment = parentFragment;
    // The activity is captured at construction; Fragment.getActivity returns null if the fragment
    // is not attached at that moment.
    this.activity = parentFragment.getActivity();
    this.intentHandler = new OrderIntentHandler(this.activity);
    this.menuItems = parentFragment.getResources().getStringArray(2131427332);
    this.dialog = null;
    this.orderId = order.orderId;
    this.orderKey = order.orderKey;
  }

  public PendingOrderListClickAction(Fragment parentFragment, CashOrderListDataAdapter.OrderInfo order)
  {
    this.fragment = parentFragment;
    this.activity = parentFragment.getActivity();
    this.intentHandler = new OrderIntentHandler(this.activity);

    this.menuItems = parentFragment.getResources().getStringArray(2131427332);

    this.dialog = null;
    this.orderId = order.orderId;
    this.orderKey = order.orderKey;
  }

  @Override
  public void onItemClick(int zeroBasedIndex, int view)
  {
    switch (zeroBasedIndex)
    {
    case 0:
      // Both modify and cancel pass the id and the key through to the handler unchanged.
      this.intentHandler.modifyOrder(this.activity, this.orderId, this.orderKey);
      break;
    case 1:
      this.intentHandler.cancelOrder(this.activity, this.orderId, this.orderKey);
      break;

    case 2:
      // The order is fetched from UserMgr by key at click time rather than kept from construction.
      Order order = UserMgr.getInstance().getOrder(this.orderKey);
      switch (UserMgr.getInstance().getDisplayLimit()) {
        case 1:
          CashPopupOrderInfoDialog cashDialog = CashPopupOrderInfoDialog.create(activity, order);
          // A null from create means no dialog is shown.
          if(cashDialog != null)
            cashDialog.show(activity, fragment.getChildFragmentManager());
          break;

        default:
          // Shown through the fragment's child fragment manager, like the cash dialog.
          CreditPopupOrderInfoDialog dialog = CreditPopupOrderInfoDialog
                  .newInstance(this.activity, order);
          if (dialog != null) {
            dialog.show(this.activity, this.fragment.getChildFragmentManager());
          }
      }
    }
  }
}
