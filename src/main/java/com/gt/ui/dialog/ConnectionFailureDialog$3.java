package com.gt.ui.dialog;

import android.content.Intent;

import com.gt.clientcore.GTManager;
import com.gt.ui.account.LoginActivity;

class ConnectionFailureDialog$3 implements Runnable {
    final ConnectionFailureDialog dialog;

	ConnectionFailureDialog$3(ConnectionFailureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The session is ended before the login screen opens.
        GTManager.getInstance().logout();
        // An IllegalStateException is logged and swallowed. If startActivity throws, finish is
        // never reached.
        try {
            Intent intent = new Intent(dialog.activity2, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dialog.activity2.startActivity(intent);
            dialog.activity2.finish();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }
}
