/*
 * Answers the push subscriber's suppression check with true whenever the dialog isn't showing,
 * including between the subscribe call in create and the moment the dialog appears.
 */
package com.gt.ui.dialog;

import com.gt.clientcore.GTServerPushSubscriber;

class ProductInfoPushController implements GTServerPushSubscriber.ServerPushController {
    final PopupProductInfoDialog dialog;

    ProductInfoPushController(PopupProductInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldSuppress() {
        return !dialog.isShowing();
    }
}
