package com.gt.ui.dialog;

import android.widget.TextView;

/**
 * Keeps the row's title and value views in the row tag, so a recycled row skips findViewById.
 */
class PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder {
    public TextView titleView;
    public TextView valueView;
    final PopupProductInfoDialog$CashProductInfoAdapter adapter;

    PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder(PopupProductInfoDialog$CashProductInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
