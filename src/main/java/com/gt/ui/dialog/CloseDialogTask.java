/*
 * Closes the details dialog when run; refreshData posts it to the UI thread with runOnUiThread.
 */
package com.gt.ui.dialog;

class CloseDialogTask implements Runnable {

    final CreditPortfolioDetailsDialog dialog;

    CloseDialogTask(CreditPortfolioDetailsDialog parent) {
        dialog = parent;
    }

    @Override
    public void run() {
        dialog.close();
    }

}
