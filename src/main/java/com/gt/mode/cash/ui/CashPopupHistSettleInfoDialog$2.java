package com.gt.mode.cash.ui;

import android.view.View;

class CashPopupHistSettleInfoDialog$2 implements View.OnClickListener {
    final CashPopupHistSettleInfoDialog dialog;

    CashPopupHistSettleInfoDialog$2(CashPopupHistSettleInfoDialog dialog){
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
