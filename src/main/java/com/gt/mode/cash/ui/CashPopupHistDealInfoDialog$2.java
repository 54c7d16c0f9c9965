package com.gt.mode.cash.ui;

import android.view.View;

class CashPopupHistDealInfoDialog$2 implements View.OnClickListener {
    final CashPopupHistDealInfoDialog dialog;

    CashPopupHistDealInfoDialog$2(CashPopupHistDealInfoDialog dialog){
        this.dialog = dialog;
    }

    /**
     * The positive button is the only visible action, and it just closes the dialog.
     */
    @Override
    public void onClick(View view){
        this.dialog.dismiss();
    }
}
