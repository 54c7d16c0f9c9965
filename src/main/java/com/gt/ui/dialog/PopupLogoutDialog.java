/*
 * Asks the user to confirm logging out. create fixes the text, layout and flags, and setupView
 * puts the message into the view and routes both buttons to onClick. Confirming logs out through
 * GTManager, opens LoginActivity and finishes the current activity; cancelling only closes the
 * dialog.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;
import com.gt.ui.account.LoginActivity;

public class PopupLogoutDialog extends ActionDialog implements View.OnClickListener
{
	private Activity		activity;
	
	private String			message;
	private Button			confirmButton;
	private Button			cancelButton;

	public static PopupLogoutDialog create(Activity activity)
	{
		PopupLogoutDialog dialog = new PopupLogoutDialog();
		dialog.activity = activity;
		// With cancelable off, leaving the dialog depends on the two buttons handled in onClick.
		dialog.cancelable = false;
		dialog.showButtons = true;
		dialog.setAutoClose(false);
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.dialog_noitce);
		dialog.title = activity.getResources().getString(R.string.popup_logout_title);
		dialog.message = activity.getResources().getString(R.string.popup_logout_message);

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
		// The tapped button is disabled before it acts, so a second tap cannot run logout or close
		// again.
		v.setClickable(false);
		v.setEnabled(false);
		
		if(v == confirmButton)
		{
			GTManager.getInstance().logout();
			Intent intent = new Intent(activity, LoginActivity.class);
			// If LoginActivity is already in the task, CLEAR_TOP closes every activity above it
			// instead of stacking a new copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
		else if(v == cancelButton)
		{
			close();
		}
	}
}
