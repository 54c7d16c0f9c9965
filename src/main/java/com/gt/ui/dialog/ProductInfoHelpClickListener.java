/*
 * Shows a help popup for certain rows of the product info list, reading the row code from
 * whichever adapter the display limit selects. The calculation row shows trade_lot_help only when
 * the product's calculation is 5. The max loss row shows loss_text, and any other row does
 * nothing. Each popup is a new ActionDialog shown on the host activity through the dialog's dialog
 * manager.
 */
package com.gt.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.gt.trade_tr.R;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

class ProductInfoHelpClickListener implements AdapterView.OnItemClickListener {
    final PopupProductInfoDialog dialog;

    ProductInfoHelpClickListener(PopupProductInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView view, View v, int position, long id) {
        // Both texts are loaded on every tap, before the tapped row is known.
        String[] content = new String[1];
        content[0] = dialog.hostActivity.getResources().getString(R.string.loss_text);
        String[] contentLot = new String[1];
        contentLot[0] = dialog.hostActivity.getResources().getString(R.string.trade_lot_help);
        // This must match the adapter choice in create: 1 reads cashAdapter and anything else
        // reads creditAdapter, which is the one left non-null.
        switch (UserMgr.getInstance().getDisplayLimit()) {
            // cash trading
            case 1:
                switch (dialog.cashAdapter.codeAt(position)) {
                    case 6: // calculation
                        if (dialog.cashAdapter.product.getCalculation() == 5) {
                            ActionDialog.create(0, null, contentLot, null).show(dialog.hostActivity, dialog.getDialogManager());
                        }
                        return;
                    case 20:
                        ActionDialog.create(0, null, content, null).show(dialog.hostActivity, dialog.getDialogManager());
                        return;
                    default:
                        return;
                }
            // credit/cfd trading
            default:
                switch (dialog.creditAdapter.codeAt(position)) {
                    case 6: // calculation
                        if (dialog.creditAdapter.product.getCalculation() == 5) {
                            ActionDialog.create(0, null, contentLot, null).show(dialog.hostActivity, dialog.getDialogManager());
                        }
                        return;
                    case 20:
                        ActionDialog.create(0, null, content, null).show(dialog.hostActivity, dialog.getDialogManager());
                        return;
                    default:
                        return;
                }
        }
    }
}
