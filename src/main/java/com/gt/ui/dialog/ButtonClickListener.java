/*
 * Dismisses the details dialog when button index 0 is pressed; every other index is ignored.
 */
package com.gt.ui.dialog;

import android.view.View;

import com.gt.ui.ActionDialog;

class ButtonClickListener extends ActionDialog.DialogBtnClickListener {

    final CreditPortfolioDetailsDialog dialog;

    ButtonClickListener(CreditPortfolioDetailsDialog parent) {
        dialog = parent;
    }

    @Override
    public void onButtonClick(View view, int btnIndex) {
        if (btnIndex == 0) {
            dialog.dismiss();
        }
    }
}
