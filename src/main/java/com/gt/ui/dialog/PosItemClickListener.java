/*
 * Handles taps on the position list. It looks up the tapped position and, if one exists, opens a
 * PortfolioActionDialog built with a PortfolioPosClickAction for that position. The action dialog
 * gets a push listener that calls stopAndRefresh when the details dialog's product portfolio is
 * inactive, checked on each position or order update. The dialog is shown through the fragment's
 * child fragment manager, so the fragment passed to create() must be set.
 */
package com.gt.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.Position;
import com.gt.trade.UserMgr;
import com.gt.ui.trade.PortfolioActionDialog;
import com.gt.ui.trade.PortfolioPosClickAction;

class PosItemClickListener implements AdapterView.OnItemClickListener {

    final CreditPortfolioDetailsDialog dialog;

    PosItemClickListener(CreditPortfolioDetailsDialog parent) {
        dialog = parent;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        // getPosition returns null for an index outside the current list, so such a tap opens
        // nothing.
        Position pos = dialog. posAdapter.getPosition(position);

        if (pos != null) {
            PortfolioPosClickAction action =
                    new PortfolioPosClickAction(dialog.getActivity(), dialog.fragment, pos);
            final PortfolioActionDialog actionDialog =
                    PortfolioActionDialog.create(dialog.activity,
                            2131427365, 2131427365, action);

            // Watches for the portfolio becoming inactive
            actionDialog.addPushListener(new GTManager.OnServerPushMsgListener() {
                @Override
                public void onUserInfoUpdate() { }

                @Override
                public void onProductUpdate(String productCode) { }

                @Override
                public void onPriceUpdate(String productCode) { }

                @Override
                public void onPositionUpdate() {
                    // stopAndRefresh is called again on every position or order update for as long
                    // as the portfolio stays inactive.
                    if (!UserMgr.getInstance().isPortfolioActive(dialog.productCode))
                        actionDialog.stopAndRefresh();
                }

                @Override
                public void onOrderUpdate() {
                    if (!UserMgr.getInstance().isPortfolioActive(dialog.productCode))
                        actionDialog.stopAndRefresh();
                }

                @Override
                public void onBulletinUpdate() { }
            });

            actionDialog.show(dialog.activity, dialog.fragment.getChildFragmentManager());
        }
    }
}
