package com.gt.mode.cash.ui;

class CashPopupHistDealInfoDialog$1 implements Runnable {
    final CashPopupHistDealInfoDialog dialog;

    CashPopupHistDealInfoDialog$1(CashPopupHistDealInfoDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Rebinds every row. It touches views, so run it on the UI thread.
     */
    @Override
    public void run() {
        this.dialog.listAdapter.notifyDataSetChanged();
    }
}
