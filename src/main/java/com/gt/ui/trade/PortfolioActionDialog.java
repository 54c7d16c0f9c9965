/*
 * Builds an item-list dialog from a string-array resource and stores the packed list position from
 * create as dialogId. The push subscriber starts with no listener. onResume subscribes and onPause
 * unsubscribes, and stopAndRefresh unsubscribes at once and then closes the dialog on the UI
 * thread.
 */
package com.gt.ui.trade;

import android.app.Activity;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.ui.ActionDialog;

/**
 * An item dialog that takes pushes while in front. The push listener is supplied after create
 * through addPushListener.
 */
public class PortfolioActionDialog extends ActionDialog {

    Activity activity;
    private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(
            true, null);
    private final Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {

            PortfolioActionDialog.this.close();
        }
    };

    public static PortfolioActionDialog create(Activity activity, int packedPosition,
                                               int menuResId, ActionDialog.DialogItemAction onItemClickAction) {

        PortfolioActionDialog dialog = new PortfolioActionDialog();
        dialog.activity = activity;
        // The caller's packed position is kept as dialogId.
        dialog.dialogId = packedPosition;
        dialog.setMessage((String) null);
        dialog.setItems(activity.getResources().getStringArray(menuResId));
        dialog.setItemAction(onItemClickAction);

        return dialog;
    }

    @Override
    public void onResume() {

        super.onResume();
        pushSubscriber.subscribe();
    }

    @Override
    public void onPause() {

        super.onPause();
        pushSubscriber.unsubscribe();
    }

    public void addPushListener(GTManager.OnServerPushMsgListener aListener) {

        // Replaces the subscriber's listener, including the null it was constructed with.
        pushSubscriber.setListener(aListener);
    }

    public void stopAndRefresh() {

        pushSubscriber.unsubscribe();
        // Posting close through runOnUiThread lets stopAndRefresh be called from a thread other
        // than the UI thread.
        activity.runOnUiThread(refreshRunnable);
    }
}
