package com.gt.mode.cash.ui;

class CashPopupHistSettleInfoDialog$1 implements Runnable {
    final CashPopupHistSettleInfoDialog dialog;

    CashPopupHistSettleInfoDialog$1(CashPopupHistSettleInfoDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Rebinds every row. Values are fetched again, so current HistoryMgr data is shown.
     */
    @Override
    public void run() {
        this.dialog.listAdapter.notifyDataSetChanged();
    }
}
