/*
 * Shows a non-cancelable notice that the account has changed, with a single confirm button. create
 * sets the layout, title and message. setupView puts the message into the layout's text view,
 * sends confirm clicks to this class and hides the negative button. Confirm disables the button,
 * then closes the dialog. Whenever the dialog is dismissed, onDismiss logs out and starts
 * LoginActivity on the UI thread.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;
import com.gt.ui.account.LoginActivity;

/**
 * A dialog to redirect the user back to login screen.
 */

public class PopupAccountChangeGrpDialog extends ActionDialog implements View.OnClickListener 
{
	Activity activity;
	private String message;
	
	private Button confirmButton;
	private Button hiddenButton;
	
	private Runnable loginRedirect = new Runnable()
	{
		@Override
		public void run()
		{
			GTManager.getInstance().logout();
			
			try {
								
				// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing LoginActivity, and
				// this activity then finishes. An IllegalStateException here is only printed, and
				// the logout has already happened.
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}			
		}
		
	};
	
	public static PopupAccountChangeGrpDialog create(Activity act)
	{

		PopupAccountChangeGrpDialog dialog = new PopupAccountChangeGrpDialog();
		dialog.activity = act;
		dialog.cancelable = false;
		dialog.showButtons = true;
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.dialog_account_change2);
		dialog.title = act.getResources().getString(R.string.account_change);
		dialog.message = act.getResources().getString(R.string.acc_change_dialog_message);
		
		return dialog;
	}
	
	@Override
	public void setupView(View view)
	{
		TextView textView = (TextView) view.findViewById(2131165445);
		if (textView != null) {
			textView.setText(message);
		}
		
		// buttonBar belongs to the base dialog; if it is absent, neither button is changed.
		if (buttonBar != null) {
			confirmButton = (Button) buttonBar.findViewById(R.id.action_btn_pos);
			if (confirmButton != null) {
				confirmButton.setOnClickListener(this);
			}
			
			hiddenButton = (Button) buttonBar.findViewById(R.id.action_btn_neg);
			if (hiddenButton != null) {
				hiddenButton.setVisibility(View.GONE);
			}					
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialogInterface)
	{
		super.onDismiss(dialogInterface);
		// Runs on every dismissal, whatever caused it.
		activity.runOnUiThread(loginRedirect);
	}

	@Override
	public void onClick(View view)
	{
		if (view == confirmButton) {
			
			// Disabling the button before close keeps repeated taps from closing the dialog again.
			view.setClickable(false);
			view.setEnabled(false);
	
			close();
	
		} 
	}

}
