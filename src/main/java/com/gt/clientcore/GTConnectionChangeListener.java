/*
 * Turns connection state codes reported to this listener into dialogs on the owning activity, and
 * ties a NetworkReceiver to the same lifecycle. start registers the receiver and this object with
 * the GTManager singleton. stop unregisters the receiver and passes null to the same registration
 * call, so the two are used as a pair. Each recognised code posts its dialog through
 * runOnUiThread, so the dialog is shown on the UI thread whichever thread delivers the callback.
 */
package com.gt.clientcore;

import com.gt.ui.FragmentStateControlActivity;
import com.gt.ui.dialog.ConnectionFailureDialog;
import com.gt.ui.dialog.PopupAccountChangeGrpDialog;
import com.gt.ui.dialog.PopupAccountForbiddenDialog;
import com.gt.ui.dialog.PopupAccountOccupiedDialog;
import com.gt.ui.dialog.PopupAppUpgradeDialog;
import com.gt.util.DebugLog;
import com.gt.util.NetworkReceiver;

public class GTConnectionChangeListener implements GTManager.OnConnectionChangeListener {
	
	FragmentStateControlActivity activity;
	private NetworkReceiver networkReceiver;
	
	public GTConnectionChangeListener(FragmentStateControlActivity activity) {
		this.activity = activity;
		// The receiver is given the activity's dialog fragment manager, the same one every dialog
		// below is shown with.
		networkReceiver = new NetworkReceiver(activity, activity.getDialogFragmentManager());
	}
	
	// 啟動或關閉監聽器
	public void start() {
		networkReceiver.register();
		GTManager.getInstance().addOnConnectionChangeListener(this);
	}
	public void stop() {
		networkReceiver.unregister();
		GTManager.getInstance().addOnConnectionChangeListener(null);
	}
	
	@Override
	public void onConnectionChange(final int stateCode) {
		// Every branch below dereferences the activity, so a listener built with a null activity
		// does nothing.
		if (activity == null)
			return;
		
		// Codes not listed here fall through the switch and show nothing.
		switch (stateCode) {
		// 連線中斷
		case 1:
		case 4:
		case 8:
			// Codes 1, 4 and 8 share this branch, and only this branch logs the code before its
			// dialog is shown.
			DebugLog.infoTrade("Network disconnected: status #%d\n", stateCode);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ConnectionFailureDialog.show(activity, activity.getDialogFragmentManager(), 1);
				}
			});
			break;
		// 帳號已在其他地方登入
		case 2:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PopupAccountOccupiedDialog.newInstance(activity).show(activity, activity.getDialogFragmentManager());
				}
			});
			break;
		// 帳號群組變更
		case 12:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PopupAccountChangeGrpDialog.create(activity).show(activity, activity.getDialogFragmentManager());
				}
			});
			break;
		// 帳號被禁止
		case 10:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PopupAccountForbiddenDialog.newInstance(activity).show(activity, activity.getDialogFragmentManager());
				}
			});
			break;
		// 需要升級 App
		case 11:
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PopupAppUpgradeDialog.newInstance(activity).show(activity, activity.getDialogFragmentManager());
				}
			});
			break;
		}
	}
}
