/*
 * Tells the user the account is disabled, and then forces a logout on any dismissal. newInstance
 * fills in the layout, title and message, and marks the dialog so it is not cancelable by touching
 * outside it. setupView puts the message in the layout's text view, wires the confirm button and
 * hides cancel. Confirm disables itself and closes the dialog; onDismiss then runs logoutRunnable
 * on the UI thread, which logs out and returns to LoginActivity.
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
 * 账户被停用提示对话框。关闭后注销并返回登录界面。
 *
 */
public class PopupAccountForbiddenDialog extends ActionDialog implements OnClickListener {
	
	/**
	 * This is set only in newInstance, and onDismiss and logoutRunnable both dereference it, so
	 * instances must come from newInstance.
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
			// The logout above has already happened; an IllegalStateException from starting or
			// finishing an activity is only printed.
			try
			{
	            Intent intent = new Intent(activity, LoginActivity.class); 
	            // CLEAR_TOP reuses a LoginActivity already in the task by closing the activities
	            // stacked above it.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            activity.startActivity(intent);
	            activity.finish();
	        }
	        catch(IllegalStateException e)
	        {
	        	e.printStackTrace();
	        }
		}};
	
	public static PopupAccountForbiddenDialog newInstance(Activity activity) {
		PopupAccountForbiddenDialog f = new PopupAccountForbiddenDialog();
		f.activity = activity;
		f.cancelableOutside = false;
		f.showCancelButton = true;
		// The voucher layout is reused here, and its voucher_username text view carries the
		// message.
		f.layoutId = GTLayoutMgr.getLayoutId(R.layout.kz_voucher_buy_dialog);
		f.title = activity.getResources().getString(R.string.ks_forbidden_dialog_title);
		f.message = activity.getResources().getString(R.string.ks_forbidden_dialog_message);

		return f;
	}
    
    @Override
	public void setupView(View view) 
    {
    	TextView messageText = (TextView)view.findViewById(R.id.voucher_username);
		if(null != messageText)
		{
			messageText.setText(message);
		}
    	// The buttons come from the inherited buttonBar, so nothing is wired when that bar is
    	// absent.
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
		
		// This runs after every dismissal, whether or not confirm was pressed.
		activity.runOnUiThread(logoutRunnable);
	}
	
    /*
     * confirm,then go to login activity
     */
	@Override
	public void onClick(View v) 
	{
		// The button is disabled before close so that a quick second tap cannot close the dialog
		// again.
		if(v == confirmButton)
		{
			v.setClickable(false);
			v.setEnabled(false);
			close();
		}
	}

}
