/*
 * Shows a cancelable dialog whose list rows come from a ForexConvertAdapter built for one
 * position. Use create to build it, because create sets the activity and adapter that later
 * callbacks dereference. The push subscriber is bound to this instance and is toggled by onResume
 * and onPause. Each price push re-renders the list on the UI thread, and every other push kind is
 * ignored. The single positive button only dismisses the dialog.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.view.View;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Position;
import com.gt.ui.ActionDialog;

public class ForexConversionDialog extends ActionDialog implements
        GTManager.OnServerPushMsgListener {

    private Activity activity;
    /**
     * Registered with this dialog as its push listener at field initialization. Subscription is
     * switched on and off by the lifecycle methods below.
     */
    private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(
            true, this);
    /**
     * Every button click dismisses the dialog, whichever button index arrives.
     */
    private final ActionDialog.DialogBtnClickListener buttonClickListener = new ActionDialog.DialogBtnClickListener() {
        @Override
        public void onButtonClick(View aView, int aButton) {
            ForexConversionDialog.this.dismiss();
        }
    };

    /**
     * One instance is reused for every price push, so no Runnable is allocated per tick.
     * notifyDataSetChanged makes the adapter rebind its visible rows, and binding re-reads the
     * prices.
     */
    private final Runnable priceUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            ForexConversionDialog.this.listAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Subscribed while in front, so the rows refresh again after a pause.
     */
    @Override
    public void onResume() {

        super.onResume();
        pushSubscriber.subscribe();
    }

    /**
     * Releases the subscription opened in onResume, after the superclass step.
     */
    @Override
    public void onPause() {

        super.onPause();
        pushSubscriber.unsubscribe();
    }

    /**
     * The adapter is set here, so the first price push already has rows to refresh.
     */
    public static ForexConversionDialog create(Activity activity,
                                               Position position) {
        ForexConversionDialog dialog = new ForexConversionDialog();
        dialog.activity = activity;
        dialog.listAdapter = new ForexConvertAdapter(activity, position);
        dialog.setCancelable(true);
        dialog.setMessage((String) null);
        dialog.setShowsDialog(true);
        dialog.setMenuVisibility(true);
        dialog.setPositiveButton(activity.getString(2131296356), true);
        dialog.setNegativeButton(null, false);
        dialog.setButtonListener(dialog.buttonClickListener);
        return dialog;
    }

    @Override
    public void onBulletinUpdate() {

    }

    @Override
    public void onProductUpdate(String productCode) {

    }

    @Override
    public void onPriceUpdate(String productCode) {

        // runOnUiThread keeps the adapter notification on the main thread, which list adapters
        // require. The product code is not checked, so a price update for any product refreshes
        // the rows.
        activity.runOnUiThread(priceUpdateRunnable);
    }

    @Override
    public void onOrderUpdate() {

    }

    @Override
    public void onPositionUpdate() {

    }

    @Override
    public void onUserInfoUpdate() {

    }

}
