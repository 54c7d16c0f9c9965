package com.gt.ui.dialog;

import android.widget.TextView;

/**
 * Holds one feed row's title and date views so bindView avoids repeated lookups.
 */
class PopupRSSFeedDialog$RSSListItemLoader$ViewHolder {
    TextView titleView;
    TextView bodyView;
    final PopupRSSFeedDialog$RSSListItemLoader loader;

    PopupRSSFeedDialog$RSSListItemLoader$ViewHolder(PopupRSSFeedDialog$RSSListItemLoader loader) {
        this.loader = loader;
    }
}
