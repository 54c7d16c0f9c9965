/*
 * Asks the user to confirm quitting the app. newInstance uses the account-dialog layout, and
 * setupView puts the message in its alert_title view. Both buttons route to onClick. Confirm logs
 * out, finishes the other activities and kills the process, while cancel only closes the dialog.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.ui.ActionDialog;
import com.gt.util.ActivityManager;

/**
 * 
 * 退出提示对话框
 *
 */
public class PopupExitDialog extends ActionDialog implements OnClickListener {
	
	private Activity activity;
	private String message;
	private Button confirmButton;
	private Button cancelButton;
    
	public static PopupExitDialog newInstance(Activity context) {
		PopupExitDialog f = new PopupExitDialog();
		f.activity = context;
		f.cancelableOutside = false;
		f.showCancelButton = true;
		// This layout differs from the other popups, and its alert_title view carries the message
		// text.
		f.layoutId = GTLayoutMgr.getLayoutId(R.layout.kz_account_dialog);
		f.title = context.getResources().getString(R.string.ks_more_exit);
		f.message = context.getResources().getString(R.string.ks_more_suretoexit);
		return f;
	}
	
	@Override
	public void setupView(View view) {
		TextView messageText = (TextView)view.findViewById(R.id.alert_title);
		if(null != messageText)
		{
			messageText.setText(message);
		}
		if(null != buttonBar)
		{
			confirmButton = (Button)buttonBar.findViewById(R.id.action_btn_pos);
			if(confirmButton != null)
				confirmButton.setOnClickListener(this);
			cancelButton = (Button)buttonBar.findViewById(R.id.action_btn_neg);
			// Unlike the other popups, this one keeps cancel visible and handles it in onClick.
			if(cancelButton != null)
				cancelButton.setOnClickListener(this);
		}
	}
	
/**
 * confirm or cancel to exit
 */
	@Override
	public void onClick(View v) 
	{
		// Whichever button is tapped is disabled first, so a second tap cannot repeat the logout
		// or the close.
		v.setClickable(false);
		v.setEnabled(false);
		if(v == confirmButton)
		{
			GTManager.getInstance().logout();
			// Logout and finishing the other activities come before the kill, because killProcess
			// ends the app at once and nothing after it runs.
			ActivityManager.getInstance().finishOthers(null);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else if(v == cancelButton)
		{
			close();
		}
	}

}
