package com.gt.ui.dialog;

import android.widget.TextView;

/**
 * Keeps the row's title and value views in the row tag, so a recycled row skips findViewById.
 */
class PopupProductInfoDialog$CreditProductInfoAdapter$ViewHolder {
    public TextView titleView;
    public TextView valueView;
    final PopupProductInfoDialog$CreditProductInfoAdapter adapter;

    PopupProductInfoDialog$CreditProductInfoAdapter$ViewHolder(PopupProductInfoDialog$CreditProductInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
