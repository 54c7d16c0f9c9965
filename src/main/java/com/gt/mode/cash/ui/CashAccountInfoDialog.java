/*
 * Account-information dialog that lists account values through an AccountInfoListAdapter and
 * refreshes them on server pushes. createDialog fills the inherited ActionDialog fields and
 * subscribes to pushes at once, and the subscription ends in onDismiss. PushController suppresses
 * messages while the dialog is not resumed. User-info and position pushes refresh the adapter
 * values on the calling thread, then post RefreshTask to the list view so notifyDataSetChanged
 * runs on the UI thread. Clicks go through static handler classes, which call the optional
 * external listeners before dismissing.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.ui.ActionDialog;
import android.support.v4.app.DialogFragment;

public class CashAccountInfoDialog extends ActionDialog
        implements View.OnClickListener, GTManager.OnServerPushMsgListener {

    /**
     * Notified from onPause rather than onDismiss, so it fires whenever the dialog pauses.
     */
    private CashAccountInfoDialog.OnDialogDismissListener dismissListener;

    /**
     * Optional hooks; createDialog resets both to null, so the setters must be called after it.
     */
    View.OnClickListener clickListener;
    AdapterView.OnItemClickListener itemClickListener;

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private final AdapterView.OnItemClickListener onItemClickHandler =
            new ItemClickHandler(this);

    private final View.OnClickListener onClickHandler =
            new ClickHandler(this);

    /**
     * Declared before pushSubscriber because field initializers run in text order and the
     * subscriber takes this controller when it is built.
     */
    private final GTServerPushSubscriber.ServerPushController pushController =
            new PushController(this);
    private GTServerPushSubscriber pushSubscriber =
            new GTServerPushSubscriber(true, this, pushController);

    private Activity activity;

    public static CashAccountInfoDialog createDialog(Activity activity,
                                                     CashAccountInfoDialog.OnDialogDismissListener listener) {
        CashAccountInfoDialog dialog = new CashAccountInfoDialog();
        dialog.dialogTag = "DIALOG_ACC_TAG";
        dialog.activity = activity;
        dialog.title = activity.getResources().getString(2131296373);
        dialog.showTitle = true;
        dialog.showCancelButton = false;
        dialog.showOkButton = true;
        dialog.layoutId = GTLayoutMgr.getLayoutId(2130903078);

        dialog.dismissListener = listener;
        // Subscribing happens before setupView creates listView and listAdapter, and gating on
        // isResumed keeps pushes from reaching them earlier.
        dialog.pushSubscriber.subscribe();

        dialog.clickListener = null;
        dialog.itemClickListener = null;

        return dialog;
    }

    private AccountInfoListAdapter listAdapter;

    @Override
    public void setupView(View parentView) {
        super.setupView(parentView);

        // listView and listTag are inherited from ActionDialog.
        listView = (ListView) parentView.findViewById(2131165366);
        if (listView != null) {
            listAdapter = new AccountInfoListAdapter(activity);
            listView.setAdapter(listAdapter);
            listView.setClickable(false);
            listView.setFocusable(false);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setTag(listTag);
            listView.setOnItemClickListener(onItemClickHandler);
        }

        Button okButton = (Button)parentView.findViewById(2131165372);
        if ( okButton != null ) {
            okButton.setOnClickListener(onClickHandler);
        }

        Button chatButton = (Button)parentView.findViewById(2131165373);
        if ( chatButton != null ) {
            chatButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Ends the subscription started in createDialog.
        pushSubscriber.unsubscribe();
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        if (dismissListener != null) {
            dismissListener.onDialogDismissed(this);
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The dialog's own listener closes it; the OK button is wired to ClickHandler instead.
        close();
    }


    @Override
    public void onPriceUpdate(String prodCode) {

    }

    @Override
    public void onUserInfoUpdate() {
        // Values refresh right away, while the adapter notification is posted to run on the list
        // view's thread.
        listAdapter.refreshValues();

        listView.post(refreshRunnable);
    }

    /**
     * A single Runnable is reused, so repeated pushes post the same task.
     */
    private final Runnable refreshRunnable = new RefreshTask(this);

    final void notifyListAdapterChanged() {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPositionUpdate() {
        listAdapter.refreshValues();

        listView.post(refreshRunnable);
    }

    @Override
    public void onOrderUpdate() {

    }

    @Override
    public void onProductUpdate(String prodCode) {

    }

    @Override
    public void onBulletinUpdate() {

    }

/**
 * Called from CashAccountInfoDialog's onPause(), with the dialog itself as the argument.
 */
public interface OnDialogDismissListener {
	void onDialogDismissed(DialogFragment dialog);
}

static class ItemClickHandler implements AdapterView.OnItemClickListener {
	final CashAccountInfoDialog dialog;

	ItemClickHandler(CashAccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    if (dialog.itemClickListener != null) {
	        dialog.itemClickListener.onItemClick(parent, view, position, id);
	    }

	    // Only item positions 8, 9 and 10 dismiss the dialog, after any external listener has run.
	    switch (position) {
	    case 8:
	        dialog.dismiss();
	        break;
	    case 9:
	        dialog.dismiss();
	        break;
	    case 10:
	        dialog.dismiss();
	        break;
	    }

	}
}

static class ClickHandler implements View.OnClickListener {
	final CashAccountInfoDialog dialog;

	ClickHandler(CashAccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
	    if (dialog.clickListener != null) {
	        dialog.clickListener.onClick(v);
	    }

	    // Every button click dismisses, whether or not an external listener is set.
	    dialog.dismiss();
	}
}

/**
 * Push messages for the dialog are suppressed whenever its isResumed() returns false.
 */
static class PushController implements GTServerPushSubscriber.ServerPushController {
	final CashAccountInfoDialog dialog;

	PushController(CashAccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldSuppress() {
	    return !dialog.isResumed();
	}
}

static class RefreshTask implements Runnable {
	final CashAccountInfoDialog dialog;

	RefreshTask(CashAccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
	    dialog.notifyListAdapterChanged();
	}
}
}
