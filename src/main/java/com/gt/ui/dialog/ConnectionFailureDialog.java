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

/**
 * Blocking dialog shown after the server connection drops. It keeps retrying login until the
 * server replies, then opens the main screen or falls back to the login screen.
 */
public class ConnectionFailureDialog extends ActionResultDialog {
    /**
     * Delay between retries is 5 * 1000 = 5000 ms. It applies both while offline and after a reply
     * classed as a login failure.
     */
    static long RETRY_DELAY_MS = 5 * 1000;
    private static Object LOCK = new Object();
    private static boolean sInstanceActive = false;

    Activity activity2;
    Handler handler;
    int failureMode;
    PopupExitDialog exitDialog;

    private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, null);

    final OnServerReplyListener replyListener = new ConnectionFailureDialog$1(this);

    Runnable reloginTask = new ConnectionFailureDialog$2(this);

	Runnable loginTask = new ConnectionFailureDialog$3(this);

    private Runnable changeModeTask = new ConnectionFailureDialog$4(this);

    @Override
    public void setupView(View v) {
        super.setupView(v);
        TextView text = (TextView) v.findViewById(R.id.text);
        String message = getMessage();
        if (message == null)
            text.setVisibility(View.GONE);
        else
            text.setText(message);

		GTManager.getInstance().logout();

        // Only mode 3 logs in again with a changed mode. Every other mode, including unknown
        // values, retries a plain relogin.
        switch (failureMode) {
            case 3:
                changeModeTask.run();
                break;
            default:
                reloginTask.run();
        }

		Dialog dialog = getDialog();
		if (dialog != null) {
			// Back-key handling is attached only when a dialog instance already exists.
			dialog.setOnKeyListener(new ConnectionFailureDialog$5(this));
		}
	}

    @Override
	public void init(Activity activity, boolean fullscreen, String title,
			String message) {
		super.init(activity, fullscreen, title, message);
		setCustomLayoutRes(GTLayoutMgr.getLayoutId(R.layout.password_input_dialog));
		showButtons = false;
		// Auto-dismiss is off so the dialog stays up while retries run. The reply listener hides
		// it itself.
		setAutoClose(false);
		setShowHeader(false);
	}

	/**
	 * Must run before the dialog is shown, because it sets the activity, handler and mode that
	 * every retry task reads. A mode outside 0 to 3 leaves the message null, which hides the text
	 * view.
	 */
	public void configure(Activity context, int mode) {
		activity2 = context;
		// A no-argument Handler binds to the calling thread's looper, so delayed retries run on
		// that thread.
		handler = new Handler();
		failureMode = mode;

		String title = context.getString(R.string.connection_failure);
		String message = null;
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
		// Paired with unsubscribe in release().
		pushSubscriber.subscribe();
	}

	public static void show(Activity activity, FragmentManager fragMgr,
			int mode) {
		// One dialog and one relogin loop at a time; later failures wait for it to go away.
		synchronized (LOCK) {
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
		pushSubscriber.unsubscribe();
		synchronized (LOCK) {
			sInstanceActive = false;
		}
	}

}
