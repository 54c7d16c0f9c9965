package com.gt.ui.dialog;

import android.widget.TextView;

/**
 * Keeps the title and both session views in the row tag, so a recycled row skips findViewById.
 */
class PopupProductInfoDialog$SessionInfoAdapter$ViewHolder {
    public TextView titleView;
    public TextView tickSessionView;
    public TextView tradeSessionView;
}
