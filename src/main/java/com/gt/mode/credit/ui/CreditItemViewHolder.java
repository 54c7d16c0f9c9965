/*
 * Caches a row's label and value text views, plus the loader that created the holder.
 */
package com.gt.mode.credit.ui;

import android.widget.TextView;

class CreditItemViewHolder {
    
    final CreditItemLoader loader;
    TextView labelView;
    TextView valueView;
    
    CreditItemViewHolder(CreditItemLoader loader) {
        this.loader = loader;
    }
}
