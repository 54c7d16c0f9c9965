/*
 * Posted by the dialog through runOnUiThread. It notifies the active price adapter, whose override
 * publishes its staged row codes, and then the session adapter, so both lists redraw with the
 * latest product.
 */
package com.gt.ui.dialog;

class ProductInfoRefreshTask implements Runnable {
    final PopupProductInfoDialog dialog;

    ProductInfoRefreshTask(PopupProductInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.creditAdapter != null) {
            dialog.creditAdapter.notifyDataSetChanged();
        } else {
            dialog.cashAdapter.notifyDataSetChanged();
        }
        dialog.sessionAdapter.notifyDataSetChanged();
    }
}
