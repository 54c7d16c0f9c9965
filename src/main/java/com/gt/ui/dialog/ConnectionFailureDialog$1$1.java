package com.gt.ui.dialog;

import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog.DialogDismissedListener;

class ConnectionFailureDialog$1$1 implements DialogDismissedListener {
    final ConnectionFailureDialog$1 outer;

    ConnectionFailureDialog$1$1(ConnectionFailureDialog$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onDismissed(ActionDialog dialog) {
        // Opens the login screen only after the failure handling has dismissed its dialog, and
        // always on the UI thread.
        outer.outer.activity2.runOnUiThread(outer.outer.loginTask);
    }
}
