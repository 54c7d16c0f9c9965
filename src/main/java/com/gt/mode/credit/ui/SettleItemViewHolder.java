/*
 * Caches a settlement row's label and value text views and the loader that built the holder.
 */
package com.gt.mode.credit.ui;

import android.widget.TextView;

class SettleItemViewHolder {
    
    final SettleItemLoader loader;
    TextView labelView;
    TextView valueView;
    
    SettleItemViewHolder(SettleItemLoader loader) {
        this.loader = loader;
    }
}
