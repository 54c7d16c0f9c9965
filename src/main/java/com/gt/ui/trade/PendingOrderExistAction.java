/*
 * Confirm action for the pending-order-exists popup. onConfirm stores the new order message and
 * first sends a cancel-order request for the pending-close order looked up by orderId. When that
 * reply arrives, the stored message is sent with the caller's reply callback. Both requests show a
 * non-cancelable progress message and use the same three status mappings. Call setOrderId before
 * onConfirm, or the lookup uses the empty string set in the constructor.
 */
package com.gt.ui.trade;

import android.app.Activity;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.UserMgr;
import com.gt.ui.dialog.PopupPendingOrderExistDialog;

public class PendingOrderExistAction implements
        PopupPendingOrderExistDialog.ConfirmOrderAction {

    GTServerMessage message;
    Activity activity;
    private String orderId;
    GTManager.OnServerReplyListener replyCallback;

    public PendingOrderExistAction(Activity activity,
                                   GTManager.OnServerReplyListener replyCallback) {

        this.activity = activity;
        this.replyCallback = replyCallback;
        this.orderId = "";
    }

    public void setOrderId(String orderId) {

        this.orderId = orderId;
    }

    private final GTManager.OnServerReplyListener replyListener = new GTManager.OnServerReplyListener() {

        // Neither the success flag nor the reply is read, so the stored message is sent on any
        // reply to the cancel request.
        @Override
        public void onServerReply(boolean success, GTServerMessage reply) {

            GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig
                    .createDefault();
            config.setDialogMessage(activity
                    .getString(2131297012));
            config.setCancelable(false);
            // These mappings mirror the ones in onConfirm, so change them together.
            config.addStatusMapping(
                    10004,
                    10215);
            config.addStatusMapping(10003,
                    10215);
            config.addStatusMapping(
                    10001,
                    10237);

            GTManager.getInstance().sendRequest(activity, replyCallback,
                    message, config);
        }
    };

    @Override
    public void onConfirm(GTServerMessage message) {

        // Kept in a field so the reply listener can send it once the cancel completes; a second
        // onConfirm before that reply overwrites it.
        this.message = message;

        // The reply goes to the inner listener, not the caller, so the caller only hears about the
        // second request.
        GTServerMessage cancelMessage = GTServerMessage
                .create(310);
        ((GTServerMessage.CancelOrderMsg) cancelMessage.request).oid = UserMgr
                .getInstance().getPendingClose(orderId);

        GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig
                .createDefault();
        config.setDialogMessage(activity
                .getString(2131297012));
        config.setCancelable(false);
        config.addStatusMapping(
                10004,
                10215);
        config.addStatusMapping(10003,
                10215);
        config.addStatusMapping(10001,
                10237);

        GTManager.getInstance().sendRequest(activity, replyListener,
                cancelMessage, config);
    }
}
