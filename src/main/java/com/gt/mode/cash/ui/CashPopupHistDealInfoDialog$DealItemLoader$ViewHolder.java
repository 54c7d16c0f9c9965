package com.gt.mode.cash.ui;

import android.widget.TextView;

/**
 * Holds the label and value views of one row, so bindView skips findViewById.
 */
class CashPopupHistDealInfoDialog$DealItemLoader$ViewHolder {
    TextView label;
    final CashPopupHistDealInfoDialog$DealItemLoader loader;
    TextView value;

    CashPopupHistDealInfoDialog$DealItemLoader$ViewHolder(CashPopupHistDealInfoDialog$DealItemLoader dealitemloader){
        this.loader = dealitemloader;
    }
}
