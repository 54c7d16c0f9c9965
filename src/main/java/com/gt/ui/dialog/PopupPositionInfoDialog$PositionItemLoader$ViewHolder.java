package com.gt.ui.dialog;

import android.widget.TextView;

/**
 * Caches one row's label and value views so bindView avoids repeated findViewById calls.
 */
class PopupPositionInfoDialog$PositionItemLoader$ViewHolder {
    final PopupPositionInfoDialog$PositionItemLoader loader;
    TextView labelView;
    TextView valueView;

    PopupPositionInfoDialog$PositionItemLoader$ViewHolder(PopupPositionInfoDialog$PositionItemLoader loader) {
        this.loader = loader;
    }
}
