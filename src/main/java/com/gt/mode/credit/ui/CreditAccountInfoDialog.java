/*
 * Dialog that shows the account-info list through AccountInfoListAdapter and refreshes it on
 * server pushes. newInstance sets the fields and subscribes to pushes, which PushController
 * suppresses while the dialog is not resumed. User-info and position updates rebuild the adapter
 * items and post a RefreshTask to the list. onDismiss unsubscribes, and onPause tells the dismiss
 * listener. Item clicks and the row-11 button go to the optional external listeners first, then
 * close the dialog.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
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

public class CreditAccountInfoDialog extends ActionDialog implements View.OnClickListener,
										GTManager.OnServerPushMsgListener
{
	private Activity activity;
	private CreditAccountInfoDialog.OnDialogDismissListener dismissListener;

	private AccountInfoListAdapter listAdapter;

	public void setButtonClickListener(View.OnClickListener p_listener)
	{
		buttonClickListener = p_listener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener p_listener)
	{
		itemClickListener = p_listener;
	}

	/**
	 * Use this rather than the constructor. It sets activity, which setupView needs for the
	 * adapter, and starts the push subscription that onDismiss ends.
	 */
	public static CreditAccountInfoDialog newInstance(Activity p_activity, CreditAccountInfoDialog.OnDialogDismissListener p_listener)
	{
		CreditAccountInfoDialog dialog = new CreditAccountInfoDialog();

		dialog.dialogTag = "DIALOG_ACC_TAG";
		dialog.activity = p_activity;
		dialog.title = p_activity.getResources().getString(R.string.user_title);
		dialog.showTitle = true;
		dialog.cancelable = true;

		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.credit_user_profile_view);
		dialog.dismissListener = p_listener;

		dialog.pushSubscriber.subscribe();

		// The external listeners are set through the setters after creation.
		dialog.buttonClickListener = null;
		dialog.itemClickListener = null;

		return dialog;
	}


	public CreditAccountInfoDialog()
	{
		super();
	}

	/**
	 * The internal listeners call the external listener first, then dismiss().
	 */
	private final AdapterView.OnItemClickListener internalItemListener = new ItemClickHandler(this);

	/**
	 * This is given to the adapter for the row-11 button.
	 */
	private final View.OnClickListener internalClickListener = new ClickHandler(this);

	@Override
	public void setupView(View p_view)
	{
		super.setupView(p_view);

		// If the layout has no list, listAdapter stays null, and onUserInfoUpdate and
		// onPositionUpdate would then fail.
		listView = (ListView) p_view.findViewById(R.id.dialog_content);
		if(listView != null)
		{
			listAdapter = new AccountInfoListAdapter(activity);
			listAdapter.setClickListener(internalClickListener);

			listView.setAdapter(listAdapter);

			listView.setClickable(false);
			listView.setFocusable(false);

			listView.setDivider(null);
			listView.setDividerHeight(0);

			listView.setTag(listTag);

			listView.setOnItemClickListener(internalItemListener);
		}

		// The positive button closes the dialog through onClick, and the negative one is hidden.
		Button button1 = (Button) p_view.findViewById(R.id.action_btn_pos);
		if(button1 != null)
		{
			button1.setOnClickListener(this);
		}

		Button button2 = (Button) p_view.findViewById(R.id.action_btn_neg);
		if(button2 != null)
		{
			button2.setVisibility(View.GONE);
		}

		return;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// The subscription from newInstance ends here.
		pushSubscriber.unsubscribe();
		super.onDismiss(dialog);
		return;
	}

	@Override
	public void onPause()
	{
		// The listener is told before super.onPause() runs.
		if(dismissListener != null)
		{
			dismissListener.onDialogDismiss(this);
		}

		super.onPause();
		return;
	}

	/**
	 * These pushes do not change the list, so they are ignored.
	 */
	@Override
	public void onBulletinUpdate()
	{
		return;
	}

	@Override
	public void onPriceUpdate(String p_productCode)
	{
		return;
	}

	@Override
	public void onOrderUpdate()
	{
		return;
	}

	@Override
	public void onProductUpdate(String p_productCode)
	{
		return;
	}

	@Override
	public void onUserInfoUpdate()
	{
		// Only the items are rebuilt here. notifyDataSetChanged runs later from the list's message
		// queue through refreshRunnable.
		listAdapter.rebuildItems();

		listView.post(refreshRunnable);

		return;
	}

	@Override
	public void onPositionUpdate()
	{
		listAdapter.rebuildItems();
		listView.post(refreshRunnable);
	}

	final void refreshList()
	{
		listAdapter.notifyDataSetChanged();
		return;
	}

	@Override
	public void onClick(View v)
	{
		close();
		return;
	}


	/**
	 * Field initializers run in textual order. pushController must be declared before
	 * pushSubscriber, which receives it; reversing them would pass null.
	 */
	private final GTServerPushSubscriber.ServerPushController pushController = new PushController(this);

	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this, pushController);

	/**
	 * These are package-visible so the nested handlers can read them, and may be null.
	 */
	View.OnClickListener buttonClickListener;
	AdapterView.OnItemClickListener itemClickListener;
	private final Runnable refreshRunnable = new RefreshTask(this);

/**
 * Called from the dialog's onPause() before super.onPause(), with the dialog itself.
 */
public interface OnDialogDismissListener
{
	public abstract void onDialogDismiss(DialogFragment p_dialog);
}

/**
 * Holds the dialog so that clicks can reach its listeners and dismiss().
 */
static class ItemClickHandler
	implements AdapterView.OnItemClickListener
{
	final CreditAccountInfoDialog dialog;

	ItemClickHandler(CreditAccountInfoDialog p_dialog)
	{
		super();

		dialog = p_dialog;
	}

	/**
	 * The external listener runs first. Rows 6 to 8, the arrow rows, then call dismiss().
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(dialog.itemClickListener != null)
		{
			dialog.itemClickListener.onItemClick(parent, view, position, id);
		}

		if(position == 6 || position == 7 || position == 8)
		{
			dialog.dismiss();
		}
	}
}

static class ClickHandler
	implements View.OnClickListener
{
	final CreditAccountInfoDialog dialog;

	ClickHandler(CreditAccountInfoDialog p_dialog)
	{
		super();

		dialog = p_dialog;
	}

	/**
	 * Button of row 11: forwards the click, then calls dismiss().
	 */
	@Override
	public void onClick(View v)
	{
		if(dialog.buttonClickListener != null)
		{
			dialog.buttonClickListener.onClick(v);
		}

		dialog.dismiss();
	}
}

/**
 * Tells the subscriber when to drop push messages for this dialog.
 */
static class PushController
	implements GTServerPushSubscriber.ServerPushController
{
	final CreditAccountInfoDialog dialog;

	PushController(CreditAccountInfoDialog p_dialog)
	{
		super();

		dialog = p_dialog;
	}

	/**
	 * Push messages are suppressed while isResumed() is false.
	 */
	@Override
	public boolean shouldSuppress()
	{
		return !dialog.isResumed();
	}
}

/**
 * Posted to the list view, and refreshes the adapter when it runs.
 */
static class RefreshTask
	implements Runnable
{
	final CreditAccountInfoDialog dialog;

	RefreshTask(CreditAccountInfoDialog p_dialog)
	{
		super();

		dialog = p_dialog;
	}

	@Override
	public void run()
	{
		dialog.refreshList();
	}
}
}
