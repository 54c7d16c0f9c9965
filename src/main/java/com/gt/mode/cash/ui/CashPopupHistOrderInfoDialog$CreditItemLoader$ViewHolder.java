package com.gt.mode.cash.ui;

import android.widget.TextView;

/**
 * Holds the label and value views of one row, so bindView skips findViewById.
 */
class CashPopupHistOrderInfoDialog$CreditItemLoader$ViewHolder {
    TextView label;
    final CashPopupHistOrderInfoDialog$CreditItemLoader loader;
    TextView value;

    CashPopupHistOrderInfoDialog$CreditItemLoader$ViewHolder(CashPopupHistOrderInfoDialog$CreditItemLoader creditItemLoader){
        this.loader = creditItemLoader;
    }
}
