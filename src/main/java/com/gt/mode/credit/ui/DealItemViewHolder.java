/*
 * Holds one row's label and value text views and the loader that created the holder.
 */
package com.gt.mode.credit.ui;

import android.widget.TextView;

class DealItemViewHolder {
    
    final DealItemLoader loader;
    TextView labelView;
    TextView valueView;
    
    DealItemViewHolder(DealItemLoader loader) {
        this.loader = loader;
    }
}
