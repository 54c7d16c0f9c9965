package com.gt.ui.dialog;

import com.gt.clientcore.GTServerPushSubscriber;

/**
 * Suppresses push messages whenever the dialog is not showing, both before the first show and
 * after dismissal.
 */
class PopupProductInfoDialog$1 implements GTServerPushSubscriber.ServerPushController {
    final PopupProductInfoDialog dialog;

    PopupProductInfoDialog$1(PopupProductInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldSuppress() {
        return !dialog.isShowing();
    }
}
