/*
 * Handles taps on the order list. It looks up the tapped order and, if one exists, opens a
 * PortfolioActionDialog built with a PortfolioOrderClickAction for that order. The action dialog
 * also gets a push listener that calls stopAndRefresh once the details dialog's product has no
 * orders left. That count is checked on each position or order update. The dialog is shown through
 * the fragment's child fragment manager, so the fragment passed to create() must not be null.
 */
package com.gt.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.Order;
import com.gt.trade.UserMgr;
import com.gt.ui.trade.PortfolioActionDialog;
import com.gt.ui.trade.PortfolioOrderClickAction;

class OrderItemClickListener implements AdapterView.OnItemClickListener {

    final CreditPortfolioDetailsDialog dialog;

    OrderItemClickListener(CreditPortfolioDetailsDialog parent) {
        dialog = parent;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        // getOrder returns null for an index outside the current list, and in that case no action
        // dialog is opened.
        Order order = dialog.orderAdapter.getOrder(position);
        if (order != null) {
            PortfolioOrderClickAction action =
                    new PortfolioOrderClickAction(dialog.getActivity(), dialog.fragment, order);
            final PortfolioActionDialog actionDialog =
                    PortfolioActionDialog.create(dialog.activity,
                            2131427367, 2131427367, action);

            // Watches for the product having no orders left
            actionDialog.addPushListener(new GTManager.OnServerPushMsgListener() {
                @Override
                public void onUserInfoUpdate() { }

                @Override
                public void onProductUpdate(String productCode) { }

                @Override
                public void onPriceUpdate(String productCode) { }

                @Override
                public void onPositionUpdate() {
                    // Counts orders for the details dialog's product, not only the tapped order; a
                    // count of 0 stops the action dialog.
                    int orderCount = UserMgr.getInstance().getNumOfProductOrders(dialog.productCode);
                    if (orderCount == 0)
                        actionDialog.stopAndRefresh();
                }

                @Override
                public void onOrderUpdate() {
                    int orderCount = UserMgr.getInstance().getNumOfProductOrders(dialog.productCode);
                    if (orderCount == 0)
                        actionDialog.stopAndRefresh();
                }

                @Override
                public void onBulletinUpdate() { }
            });

            actionDialog.show(dialog.activity, dialog.fragment.getChildFragmentManager());
        }
    }
}
