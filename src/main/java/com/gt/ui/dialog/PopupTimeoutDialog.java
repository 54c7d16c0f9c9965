/*
 * Builds a title-less, cancelable timeout dialog whose title and message come from string
 * resources. setupView writes the message into context_text, makes the positive button dismiss the
 * dialog and hides the negative button.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;

public class PopupTimeoutDialog extends ActionDialog {

	private String message;
	
	public static PopupTimeoutDialog create(Activity activity) {
		PopupTimeoutDialog dialog = new PopupTimeoutDialog();
		dialog.showTitle = false;
		dialog.cancelable = true;
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.context_layout_timeout);
		dialog.title = activity.getResources().getString(R.string.txt_date_fail);
		dialog.message = activity.getResources().getString(R.string.txt_garuda_load_timeout);
		return dialog;
	}
	
	@Override
	public void setupView(View view) {
		TextView text = (TextView)view.findViewById(R.id.context_text);
		if (text != null) {
			text.setText(this.message);
		}
		
		// Buttons are looked up in contentView rather than the view passed in; when contentView is
		// null neither button is wired or hidden.
		if (contentView != null) {
			Button closeButton = (Button)contentView.findViewById(R.id.action_btn_pos);
			if (closeButton != null) {
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupTimeoutDialog.this.dismiss();
					}
				});
			}
			
			Button extraButton = (Button)contentView.findViewById(R.id.action_btn_neg);
			if (extraButton != null) {
				extraButton.setVisibility(View.GONE);
			}
		}
	}
}
