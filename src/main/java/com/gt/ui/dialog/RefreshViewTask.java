/*
 * Posted to the UI thread by refreshData; updates header visibility, then has both adapters swap
 * in their pending lists and notify.
 */
package com.gt.ui.dialog;

class RefreshViewTask implements Runnable {

    final CreditPortfolioDetailsDialog dialog;

    RefreshViewTask(CreditPortfolioDetailsDialog parent) {
        dialog = parent;
    }

    @Override
    public void run() {
        dialog.updateVisibility();
        dialog.posAdapter.notifyDataSetChanged();
        dialog.orderAdapter.notifyDataSetChanged();
    }
}
