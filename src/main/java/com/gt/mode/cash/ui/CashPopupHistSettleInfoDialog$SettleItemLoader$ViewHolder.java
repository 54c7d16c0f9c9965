package com.gt.mode.cash.ui;

import android.widget.TextView;

/**
 * Holds the label and value views of one row, so bindView skips findViewById.
 */
class CashPopupHistSettleInfoDialog$SettleItemLoader$ViewHolder {
    TextView label;
    final CashPopupHistSettleInfoDialog$SettleItemLoader loader;
    TextView value;

    CashPopupHistSettleInfoDialog$SettleItemLoader$ViewHolder(CashPopupHistSettleInfoDialog$SettleItemLoader settleItemLoader){
        this.loader = settleItemLoader;
    }
}
