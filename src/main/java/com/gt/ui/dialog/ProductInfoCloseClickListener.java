/*
 * Closes the product info dialog when its positive button is clicked; setupButtons attaches this
 * listener.
 */
package com.gt.ui.dialog;

import android.view.View;

class ProductInfoCloseClickListener implements View.OnClickListener {
    final PopupProductInfoDialog dialog;

    ProductInfoCloseClickListener(PopupProductInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.close();
    }
}
