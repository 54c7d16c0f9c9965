/*
 * Warns that a pending order exists and lets the user confirm or cancel. create stores the
 * activity, the caller's ConfirmOrderAction and the GTServerMessage; setupView shows the message
 * and sends both buttons to onClick. Confirming hands the stored message to the action through
 * confirmRunnable and then closes; cancelling only closes.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.ui.ActionDialog;

public class PopupPendingOrderExistDialog extends ActionDialog implements View.OnClickListener
{
	private Activity		activity;
	
	private String			message;
	private Button			confirmButton;
	private Button			cancelButton;
	GTServerMessage serverMessage;

	ConfirmOrderAction confirmAction;
	
	/**
	 * With a null confirmAction, confirming just closes the dialog.
	 */
	private Runnable confirmRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(confirmAction != null)
			{
				confirmAction.onConfirm(serverMessage);
			}
		}
	};
	
	public static PopupPendingOrderExistDialog create(Activity activity, ConfirmOrderAction confirmAction, GTServerMessage serverMessage)
	{
		PopupPendingOrderExistDialog dialog = new PopupPendingOrderExistDialog();
		dialog.activity = activity;
		dialog.cancelable = false;
		dialog.showButtons = true;
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.dialog_noitce);
		dialog.title = activity.getResources().getString(R.string.popup_pendingorderexsitdialog_title);
		dialog.message = activity.getResources().getString(R.string.popup_pendingorderexsitdialog_message);
		
		dialog.confirmAction = confirmAction;
		dialog.serverMessage = serverMessage;
		return dialog;
	}

	@Override
	public void setupView(View rootView)
	{
		TextView messageView = (TextView) rootView.findViewById(R.id.text);
		if (messageView != null)
		{
			messageView.setText(message);
		}
	
		if(this.rootView!=null)
		{
			confirmButton = (Button)this.rootView.findViewById(R.id.action_btn_pos);
			if(confirmButton!=null)
			{
				confirmButton.setOnClickListener(this);
			}
			cancelButton = (Button)this.rootView.findViewById(R.id.action_btn_neg);
			if(cancelButton!=null)
			{
				cancelButton.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v == confirmButton)
		{
			// onClick already runs on the UI thread, so runOnUiThread calls the action at once,
			// before close is reached.
			activity.runOnUiThread(confirmRunnable);
			close();
		}
		else if(v == cancelButton)
		{
			close();
		}
	}

	/**
	 * Callback given to create; onConfirm receives the same GTServerMessage that create was given.
	 */
	public interface ConfirmOrderAction
	{
		public void onConfirm(GTServerMessage serverMessage);
	}

}
