/*
 * Shows a progress dialog built in code. The constructor applies a fixed theme and inflates a
 * layout with a progress bar and a message view, added at wrap-content size. setMessage makes the
 * message view visible and sets its text. dismiss clears the shared showing flag under a static
 * lock, tolerates a window that is already gone and releases any push subscriber;
 * onDetachedFromWindow releases it too.
 */
package com.gt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.util.DebugLog;

public class LoadingDialog extends Dialog
{
    public interface OnDialogDismissListener
    {
    }

    /**
     * Shared by all instances and written under lock.
     */
    private static boolean isShowing = false;
    private static Object lock = new Object();

    private boolean isDismissing = false;

    private ProgressBar progressBar;
    private android.widget.TextView messageView;

    private GTServerPushSubscriber pushSubscriber = null;

    @Override
    public void dismiss()
    {
        synchronized(lock) {
            isShowing = false;
        }

        // Dismissing after the host activity is destroyed can throw IllegalArgumentException; it
        // is logged with the context and not rethrown.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            DebugLog.infoFormat("Dialog", "Failure to dismiss dialog. Activity[%s] is destroyed\n", getContext().toString());
            e.printStackTrace();
        }

        // Dispose subscriber
        if (pushSubscriber != null) {
            // Setting the field to null after unsubscribing means dismiss and onDetachedFromWindow
            // unsubscribe at most once between them.
            pushSubscriber.unsubscribe();
            pushSubscriber = null;
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (pushSubscriber != null) {
            pushSubscriber.unsubscribe();
            pushSubscriber = null;
        }
    }

    public LoadingDialog(Context context) {
      super(context, 2131558410);   // Loading dialog theme
        this.initView();
    }

    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    private void initView() {
        LayoutInflater inflater = this.getLayoutInflater();
        // If inflation is unavailable, the dialog has no content and setMessage does nothing,
        // because messageView stays null.
        if (inflater == null) {
            return;
        }

        View rootView = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.loading_dialog), null, false);
        if (rootView == null) {
            return;
        }

        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        this.messageView = (android.widget.TextView) rootView.findViewById(R.id.message);

        this.setTitle(null);
        // Back press can cancel the dialog, and no cancel listener is attached.
        this.setCancelable(true);
        this.setOnCancelListener(null);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        this.addContentView(rootView, lp);
    }
}
