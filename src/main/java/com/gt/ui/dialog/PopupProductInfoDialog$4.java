package com.gt.ui.dialog;

import android.view.View;

/**
 * The OK button only closes the dialog; nothing is saved or sent.
 */
class PopupProductInfoDialog$4 implements View.OnClickListener {
    final PopupProductInfoDialog dialog;

    PopupProductInfoDialog$4(PopupProductInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.close();
    }
}
