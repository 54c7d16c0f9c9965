package com.gt.ui.dialog;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.util.DebugLog;
import com.gt.util.NetworkMonitor;

class ConnectionFailureDialog$4 implements Runnable {
	final ConnectionFailureDialog dialog;

	ConnectionFailureDialog$4(ConnectionFailureDialog context) {
		this.dialog = context;
	}

    @Override
    public void run() {
        // Logs in again using the configured mode value, and the reply goes through the same
        // listener as a plain relogin.
        if (NetworkMonitor.isNetworkAvailable(dialog.activity2.getApplicationContext())) {
            String mode = GTConfig.getInstance().getBlankValue();
            DebugLog.infoFormat("ConnectionFailure", "ChangeMode: %s\n", new Object[]{mode});
            GTManager.getInstance().reloginWithMode(dialog.activity2, mode, dialog.replyListener);
        } else {
            DebugLog.info("ConnectionFailure", "No network connection\n");
            dialog.handler.postDelayed(this, ConnectionFailureDialog.RETRY_DELAY_MS);
        }
	}
}
