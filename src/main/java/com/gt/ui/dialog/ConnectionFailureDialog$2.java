package com.gt.ui.dialog;

import com.gt.clientcore.GTManager;
import com.gt.util.DebugLog;
import com.gt.util.NetworkMonitor;

class ConnectionFailureDialog$2 implements Runnable {
    final ConnectionFailureDialog dialog;

    ConnectionFailureDialog$2(ConnectionFailureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // While offline this task reposts itself every 5000 ms. The loop ends when the back key
        // removes it or when a relogin is issued.
        if (NetworkMonitor.isNetworkAvailable(dialog.activity2.getApplicationContext())) {
            DebugLog.info("ConnectionFailure", "Relogin\n");
            GTManager.getInstance().relogin(dialog.activity2, dialog.replyListener);
        } else {
            DebugLog.info("ConnectionFailure", "No network connection\n");
            dialog.handler.postDelayed(dialog.reloginTask, ConnectionFailureDialog.RETRY_DELAY_MS);
        }
    }
}
