package com.gt.ui.dialog;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.gt.clientcore.GTManager.OnServerReplyListener;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.LoginFailureHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.MainTabActivity;
import com.gt.util.DebugLog;

/**
 * Handles every relogin reply. Success restarts the main screen; failure either retries or leads
 * to the login screen.
 */
class ConnectionFailureDialog$1 implements OnServerReplyListener {
    final ConnectionFailureDialog outer;

	ConnectionFailureDialog$1(ConnectionFailureDialog __outer) {
        outer = __outer;
	}

    @Override
    public void onServerReply(boolean success, GTServerMessage msg) {
        if (success) {
            DebugLog.info("ConnectionFailure", "Connection successs\n");

            /* 使用帐号的默认语言 */
            UserMgr.getInstance().applyLanguage();

            // Subscribers are cleared before this activity finishes and the main screen starts.
            GTServerPushDispatcher.getInstance().clearSubscribers();

            Intent intent = new Intent(outer.activity2.getApplicationContext(), MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            outer.activity2.finish();

            // The extras tell the main screen which flow led here: mode 3 sets ChangeMode, mode 2
            // sets NewSettings, and modes 0 and 1 set neither.
            if (outer.failureMode == 3)
                intent.putExtra("ChangeMode", true);
            else if (outer.failureMode == 2)
                intent.putExtra("NewSettings", true);
            outer.activity2.startActivity(intent);
        } else {
            DebugLog.infoFormat("ConnectionFailure", "Connection failure res[%d]\n",
                    new Object[]{Integer.valueOf(msg.response.status)});

            // A login-failure reply is retried after 5000 ms, and the dialog stays visible
            // meanwhile.
            if (LoginFailureHandler.isLoginFailure(msg))
            	outer.handler.postDelayed(outer.reloginTask, ConnectionFailureDialog.RETRY_DELAY_MS);
            else if (outer.activity2 instanceof FragmentActivity) {
            	// handleLoginFailure needs a FragmentActivity. Other activities skip it and go
            	// straight to the login screen.
            	outer.close(); /** 在隐藏对话框之后运行login Task */
            	LoginFailureHandler.handleLoginFailure((FragmentActivity) outer.activity2,
            			msg, new ConnectionFailureDialog$1$1(this));
            } else {
                outer.close();
                outer.activity2.runOnUiThread(outer.loginTask);
            }
        }
    }
}
