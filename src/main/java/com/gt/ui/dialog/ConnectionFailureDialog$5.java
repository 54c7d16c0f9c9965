package com.gt.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Back键：在重连模式下停止重试并弹出退出对话框
class ConnectionFailureDialog$5 implements DialogInterface.OnKeyListener {
	final ConnectionFailureDialog dialog;

	ConnectionFailureDialog$5(ConnectionFailureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
        	return false;

        // Only reconnect modes 0 and 1 react to back. Modes 2 and 3 return false, so the key is
        // not consumed.
        switch (dialog.failureMode) {
        case 0:
        case 1:
            dialog.handler.removeCallbacks(dialog.reloginTask);
            // A single exit dialog is created lazily and reused, so repeated presses never stack
            // copies.
            if (dialog.exitDialog == null)
            	dialog.exitDialog = PopupExitDialog.newInstance(dialog.activity2);
            if (!dialog.exitDialog.isShowing())
            	dialog.exitDialog.show(dialog.activity2, dialog.getDialogManager());
            // Returning true consumes the key so the failure dialog itself is not dismissed.
            return true;
        }

        return false;
    }
}
