/*
 * A blocking dialog shown after the server connection is lost. It logs out and then keeps retrying
 * login, waiting five seconds between tries when there is no network or when the server rejects
 * the login. configure must run before show so that the host activity, handler and mode are set. A
 * static flag under a lock allows one instance at a time and is cleared when the dialog closes.
 * Every server reply goes to ReplyListener: success restarts MainTabActivity, a login failure
 * schedules another relogin, and any other failure closes the dialog and opens the login screen.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTManager.OnServerReplyListener;
import com.gt.clientcore.GTServerPushSubscriber;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.LoginFailureHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.MainTabActivity;
import com.gt.util.DebugLog;
import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog.DialogDismissedListener;
import com.gt.util.NetworkMonitor;
import com.gt.ui.account.LoginActivity;
import com.gt.clientcore.GTConfig;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ConnectionFailureDialog extends ActionResultDialog {
    /**
     * 5 * 1000 = 5000 ms, the wait used both when the network is down and after a login-type
     * failure reply.
     */
    static long RETRY_DELAY_MS = 5 * 1000;
    private static Object LOCK = new Object();
    /**
     * Set by show and cleared by onDialogClosed, always under LOCK, so the check and the set in
     * show happen as one step.
     */
    private static boolean sInstanceActive = false;

    Activity hostActivity;
    Handler handler;
    int failureMode;
    PopupExitDialog exitDialog;

    /**
     * Subscribed in configure and unsubscribed in onDialogClosed, so it is active for the dialog's
     * lifetime.
     */
    private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, null);

    /**
     * Shared by the relogin and change-mode tasks, so both attempts get the same success and
     * failure handling.
     */
    final OnServerReplyListener replyListener = new ReplyListener(this);

    /**
     * A single instance that reposts itself through handler; removeCallbacks in BackKeyListener
     * relies on it being this same object.
     */
    Runnable reloginTask = new ReloginTask(this);

	Runnable loginTask = new LoginTask(this);

    private Runnable changeModeTask = new ChangeModeTask(this);

    @Override
    public void setupView(View v) {
        super.setupView(v);
        TextView text = (TextView) v.findViewById(R.id.text);
        String message = getMessage();
        if (message == null)
            text.setVisibility(View.GONE);
        else
            text.setText(message);

		// Logs out before the first attempt, so the reconnect starts from a logged-out state.
		GTManager.getInstance().logout();

        // Mode 3 reconnects with a mode value taken from GTConfig, and every other mode does a
        // plain relogin; the first attempt runs immediately on this thread.
        switch (failureMode) {
            case 3:
                changeModeTask.run();
                break;
            default:
                reloginTask.run();
        }

		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setOnKeyListener(new BackKeyListener(this));
		}
	}

    @Override
	public void init(Activity activity, boolean fullscreen, String title,
			String message) {
		super.init(activity, fullscreen, title, message);
		// The dialog shows no buttons or header, so it closes only when the reply handling calls
		// close.
		setCustomLayoutRes(GTLayoutMgr.getLayoutId(R.layout.password_input_dialog));
		showButtons = false;
		setAutoClose(false);
		setShowHeader(false);
	}

	/**
	 * Modes 0 and 1 get their own messages, and modes 2 and 3 share the switch-mode text. Any
	 * other mode leaves the message null, and setupView then hides the text view. The no-argument
	 * Handler binds to the calling thread's Looper, so this must be called on a Looper thread.
	 */
	public void configure(Activity context, int mode) {
		hostActivity = context;
		handler = new Handler();
		failureMode = mode;

		String title = context.getString(R.string.connection_failure);
		String message = null;
		// Cleared here and created lazily by the back key handler.
		exitDialog = null;

		switch (mode) {
		case 0:
			message = context.getString(R.string.connection_failure_e0);
			break;
		case 1:
			message = context.getString(R.string.connection_failure_e1);
			break;
		case 2:
			message = context.getString(R.string.connection_failure_switch_mode);
			break;
        case 3:
            message = context.getString(R.string.connection_failure_switch_mode);
            break;
		}

		init(context, false, title, message);
		pushSubscriber.subscribe();
	}

	public static void show(Activity activity, FragmentManager fragMgr,
			int mode) {
		// One dialog and one relogin loop at a time; later failures wait for it to go away.
		synchronized (LOCK) {
			// A call made while another dialog is active returns without showing anything, and its
			// mode is dropped.
			if (sInstanceActive)
				return;
			sInstanceActive = true;
		}
		ConnectionFailureDialog dialog = new ConnectionFailureDialog();
		dialog.configure(activity, mode);
		dialog.show(activity, fragMgr);
	}

	@Override
	public void onDialogClosed() {
		super.onDialogClosed();
		// Clearing the flag after unsubscribing lets the next connection failure show a new
		// dialog.
		pushSubscriber.unsubscribe();
		synchronized (LOCK) {
			sInstanceActive = false;
		}
	}

static class ReplyListener implements OnServerReplyListener {
    final ConnectionFailureDialog outer;

	ReplyListener(ConnectionFailureDialog outer) {
        this.outer = outer;
	}

    @Override
    public void onServerReply(boolean success, GTServerMessage msg) {
        if (success) {
            DebugLog.info("ConnectionFailure", "Connection successs\n");

            /* 使用帐号的默认语言 */
            UserMgr.getInstance().applyLanguage();

            // Drops all push subscribers before the app restarts its main screen.
            GTServerPushDispatcher.getInstance().clearSubscribers();

            Intent intent = new Intent(outer.hostActivity.getApplicationContext(), MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The host is finished before the new activity starts, and CLEAR_TOP removes any
            // activities above MainTabActivity.
            outer.hostActivity.finish();

            // The extra tells MainTabActivity why it restarted: mode 3 adds ChangeMode, mode 2
            // adds NewSettings, and modes 0 and 1 add nothing.
            if (outer.failureMode == 3)
                intent.putExtra("ChangeMode", true);
            else if (outer.failureMode == 2)
                intent.putExtra("NewSettings", true);
            outer.hostActivity.startActivity(intent);
        } else {
            DebugLog.infoFormat("ConnectionFailure", "Connection failure res[%d]\n",
                    new Object[]{Integer.valueOf(msg.response.status)});

            // A reply that LoginFailureHandler classifies as a login failure keeps the dialog open
            // and retries after 5000 ms.
            if (LoginFailureHandler.isLoginFailure(msg))
            	outer.handler.postDelayed(outer.reloginTask, ConnectionFailureDialog.RETRY_DELAY_MS);
            else if (outer.hostActivity instanceof FragmentActivity) {
            	outer.close(); /** 在隐藏对话框之后运行login Task */
            	LoginFailureHandler.handleLoginFailure((FragmentActivity) outer.hostActivity,
            			msg, new FailureDismissedListener(this));
            } else {
                outer.close();
                // A host that is not a FragmentActivity cannot show the failure dialog, so it goes
                // straight to the login screen.
                outer.hostActivity.runOnUiThread(outer.loginTask);
            }
        }
    }
}

static class FailureDismissedListener implements DialogDismissedListener {
    final ReplyListener outer;

    FailureDismissedListener(ReplyListener outer) {
        this.outer = outer;
    }

    @Override
    public void onDismissed(ActionDialog dialog) {
        // The move to the login screen waits until the user dismisses the failure dialog and runs
        // on the UI thread.
        outer.outer.hostActivity.runOnUiThread(outer.outer.loginTask);
    }
}

static class ReloginTask implements Runnable {
    final ConnectionFailureDialog dialog;

    ReloginTask(ConnectionFailureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Without a network connection the server is not contacted, and the task reposts itself to
        // run again in 5000 ms.
        if (NetworkMonitor.isNetworkAvailable(dialog.hostActivity.getApplicationContext())) {
            DebugLog.info("ConnectionFailure", "Relogin\n");
            GTManager.getInstance().relogin(dialog.hostActivity, dialog.replyListener);
        } else {
            DebugLog.info("ConnectionFailure", "No network connection\n");
            dialog.handler.postDelayed(dialog.reloginTask, ConnectionFailureDialog.RETRY_DELAY_MS);
        }
    }
}

static class LoginTask implements Runnable {
    final ConnectionFailureDialog dialog;

	LoginTask(ConnectionFailureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Logs out again before the login screen so no session state is carried over. A thrown
        // IllegalStateException is printed, and in that case the host is not finished.
        GTManager.getInstance().logout();
        try {
            Intent intent = new Intent(dialog.hostActivity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dialog.hostActivity.startActivity(intent);
            dialog.hostActivity.finish();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }
}

static class ChangeModeTask implements Runnable {
	final ConnectionFailureDialog dialog;

	ChangeModeTask(ConnectionFailureDialog context) {
		this.dialog = context;
	}

    @Override
    public void run() {
        if (NetworkMonitor.isNetworkAvailable(dialog.hostActivity.getApplicationContext())) {
            String mode = GTConfig.getInstance().getBlankValue();
            DebugLog.infoFormat("ConnectionFailure", "ChangeMode: %s\n", new Object[]{mode});
            GTManager.getInstance().reloginWithMode(dialog.hostActivity, mode, dialog.replyListener);
        } else {
            DebugLog.info("ConnectionFailure", "No network connection\n");
            // Reposts this task, not reloginTask, so the mode change is retried when the network
            // returns.
            dialog.handler.postDelayed(this, ConnectionFailureDialog.RETRY_DELAY_MS);
        }
	}
}

// Back键：在重连模式下停止重试并弹出退出对话框
static class BackKeyListener implements DialogInterface.OnKeyListener {
	final ConnectionFailureDialog dialog;

	BackKeyListener(ConnectionFailureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Keys other than back are not consumed and get default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK)
        	return false;

        // Modes 2 and 3 return false, so back gets the dialog's default handling there.
        switch (dialog.failureMode) {
        case 0:
        case 1:
            // Removes only a queued retry; a relogin already sent to the server still delivers its
            // reply.
            dialog.handler.removeCallbacks(dialog.reloginTask);
            if (dialog.exitDialog == null)
            	dialog.exitDialog = PopupExitDialog.newInstance(dialog.hostActivity);
            // The exit dialog is reused across presses, and the isShowing check stops repeated
            // presses from showing it twice.
            if (!dialog.exitDialog.isShowing())
            	dialog.exitDialog.show(dialog.hostActivity, dialog.getDialogManager());
            return true;
        }

        return false;
    }
}
}
