package com.gt.mode.cash.ui;

class CashPopupHistOrderInfoDialog$1 implements Runnable {
    final CashPopupHistOrderInfoDialog dialog;

    CashPopupHistOrderInfoDialog$1(CashPopupHistOrderInfoDialog dialog){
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
