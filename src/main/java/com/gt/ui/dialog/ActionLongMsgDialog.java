/*
 * Shows a long message in an ActionDialog built on the action_dialog_long_msg layout, with the
 * cancel button turned off.
 */
package com.gt.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;

public class ActionLongMsgDialog extends ActionDialog {

	private String message = null;

	public void setMessage(String s) {
		message = s;
	}
	
	@Override
	public void setupView(View v) {
		
		super.setupView(v);
		
		TextView tv = (TextView)v.findViewById(R.id.txtActionDialogText);
		// Text is set only when both the view and a message exist, so a null message leaves the
		// layout's own text.
		if (tv != null && message != null) {
			tv.setText(message);
		}
	}
	
	public static ActionLongMsgDialog newInstance (int type, String title, String message) {
	
		ActionLongMsgDialog dialog = new ActionLongMsgDialog();

		dialog.dialogId = type;
		dialog.setTitle(title);
		dialog.showCancelButton = false;
		
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.action_dialog_long_msg);
		dialog.setMessage(message);
		
		return dialog;
	}
}
