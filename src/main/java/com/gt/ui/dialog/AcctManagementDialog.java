/*
 * Shows the account-management options as a list dialog, and tapping any row opens a web page for
 * changing the password with the user's login name attached. The web dialog is given a
 * ReloginPromptTask. When that task runs, it shows a message dialog whose pre-dismiss listener
 * logs out, starts LoginActivity and finishes the current activity. Create the dialog with
 * newInstance, since setupView and onItemClick rely on the activity and fragment it stores.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import android.content.Intent;
import com.gt.clientcore.GTManager;
import com.gt.ui.account.LoginActivity;

public class AcctManagementDialog extends ActionDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	Activity activity = null;
	private Fragment fragment = null;
	
	private ArrayAdapter adapter = null;
	
	/**
	 * Fills in the base dialog's title, button flags and layout before it is shown; only the OK
	 * button is kept.
	 */
	public static AcctManagementDialog newInstance(Activity activity, Fragment fragment) {
		
		AcctManagementDialog dialog = new AcctManagementDialog();
		dialog.activity = activity;
		dialog.fragment = fragment;
		
		dialog.title = activity.getResources().getString(2131296694);
		dialog.showTitle = true;
		dialog.showCancelButton = false;
		dialog.showOkButton = true;
		
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.simplelist);
		
		return dialog;
		
	}
	
	@Override
	public void onDismiss( DialogInterface dlginf ) {
		super.onDismiss(dlginf);
		
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
	}
	
	@Override
	public void setupView(View v) {
		
		super.setupView(v);
		
		listView = (ListView)v.findViewById(R.id.lstSimpleList);
		if (listView != null) {
			// Rows come from the account_management string array and are drawn with the
			// simplelist_item layout.
			adapter = new ArrayAdapter( activity.getApplicationContext(), GTLayoutMgr.getLayoutId(R.layout.simplelist_item),
					activity.getResources().getStringArray(R.array.account_management) );
			listView.setAdapter(adapter);
			listView.setClickable(true);
			listView.setFocusable(false);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			
			listView.setOnItemClickListener(this);
		}
		
		// The positive button only closes the dialog and the negative button is hidden, leaving
		// one action button.
		Button btnClose = (Button)v.findViewById(R.id.action_btn_pos);
		if (btnClose != null) {
			btnClose.setOnClickListener(this);
		}
		Button btnComplete = (Button)v.findViewById(R.id.action_btn_neg);
		if (btnComplete != null) {
			btnComplete.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		
		String url = GTConfig.getPasswordUpdateUrl();
		url += GTConfig.getInstance().getLanguage();
		
		String args = String.format("&login=%s", Uri.encode(UserMgr.getInstance().getNativeLoginname()));
		
		PopupWebDialog.createWithCallback(activity.getString(R.string.acctMgmt_updatePwd), url + args, "updatePwdFirstMobileSuccess",
				new ReloginPromptTask(this)).show(activity, fragment.getFragmentManager());
		
	}
	
	@Override
	public void onClick(View v) {
		close();
		
	}
	

/**
 * Shows the re-login dialog once the password update has succeeded.
 */
static class ReloginPromptTask implements Runnable {
	final AcctManagementDialog outer;

	ReloginPromptTask(AcctManagementDialog outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// The message text comes through the outer dialog's getActivity(), while the dialog is
		// shown on the stored activity with the outer dialog's FragmentManager.
		ActionDialog dialog = ActionDialog.create(0, null, new String[]{outer.getActivity().getResources().getString(R.string.account_update_relogin_msg)}, null);
		dialog.setPreDismissListener(new ReloginDismissListener(this));
		dialog.show(outer.activity, outer.getFragmentManager());
	}
}

/**
 * Handles the dismissal of the re-login dialog.
 */
static class ReloginDismissListener implements ActionDialog.DialogPreDismissListener {
	final ReloginPromptTask callback;

	ReloginDismissListener(ReloginPromptTask callback) {
		this.callback = callback;
	}

	/**
	 * Logs out and starts the login activity with "clear_pwd" set to true,
	 * so the user logs in again.
	 */
	@Override
	public void onPreDismiss(ActionDialog dialog) {
		GTManager.getInstance().logout();
		Intent it = new Intent(callback.outer.activity, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the front and
		// closes the activities above it; finish() then removes the current one.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("clear_pwd", true);
		callback.outer.activity.startActivity(it);
		callback.outer.activity.finish();
	}
}
}
