/*
 * Warns that the account is in use elsewhere, and ends the session when the dialog goes away.
 * newInstance sets the layout and the message, and reuses the title string of the disabled-account
 * dialog. setupView shows the message, connects the confirm button and hides cancel. Tapping
 * confirm disables the button and closes the dialog. onDismiss then logs out through GTManager and
 * opens LoginActivity on the UI thread.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;
import com.gt.ui.account.LoginActivity;

/**
 * 
 * 账户被占用提示对话框。
 *
 */
public class PopupAccountOccupiedDialog extends ActionDialog implements OnClickListener {
	
	/**
	 * This is assigned only by newInstance and is needed later by onDismiss and logoutRunnable.
	 */
	Activity activity;
	private String message;
	private Button confirmButton;
	private Button cancelButton;
    
    private Runnable logoutRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			GTManager.getInstance().logout();
			// A failure to start LoginActivity or to finish this activity is printed, and the
			// logout still stands.
			try
			{
	            Intent intent = new Intent(activity, LoginActivity.class); 
	            // CLEAR_TOP brings an existing LoginActivity forward and discards the activities
	            // above it.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            activity.startActivity(intent);
	            activity.finish();
	        }
	        catch(IllegalStateException e)
	        {
	        	e.printStackTrace();
	        }
		}};
	
	public static PopupAccountOccupiedDialog newInstance(Activity activity) {
		PopupAccountOccupiedDialog f = new PopupAccountOccupiedDialog();
		f.activity = activity;
		f.cancelableOutside = false;
		f.showCancelButton = true;
		f.layoutId = GTLayoutMgr.getLayoutId(R.layout.kz_voucher_buy_dialog);
		// The title string is the one the disabled-account dialog uses; only the message differs.
		f.title = activity.getResources().getString(R.string.ks_forbidden_dialog_title);
		f.message = activity.getResources().getString(R.string.ks_occupied_dialog_message);
        
		return f;
	}
	
	@Override
	public void setupView(View view) {
		TextView messageText = (TextView)view.findViewById(R.id.voucher_username);
		if(null != messageText)
		{
			messageText.setText(message);
		}
		// The buttons are found inside the inherited buttonBar and are skipped when it is null.
		if(null != buttonBar)
		{
			confirmButton = (Button)buttonBar.findViewById(R.id.action_btn_pos);
			if(confirmButton != null)
				confirmButton.setOnClickListener(this);
				
			cancelButton = (Button)buttonBar.findViewById(R.id.action_btn_neg);
			if(cancelButton != null)
				cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		// The logout runs whenever the dialog is dismissed, not only through confirm.
		activity.runOnUiThread(logoutRunnable);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Disabling the button first keeps a repeated tap from calling close twice.
		if(v == confirmButton)
		{
			v.setClickable(false);
			v.setEnabled(false);
			close();
		}
	}

}
