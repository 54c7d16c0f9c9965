package com.gt.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentManager;

import com.gt.ui.dialog.ConnectionFailureDialog;

/**
 * While registered, shows the connection failure dialog (mode 0, lost network) over the activity
 * whenever the device reports it has no network. The dialog logs in again once the network is
 * back.
 */
public class NetworkReceiver extends BroadcastReceiver {
	private Activity activity;
	private FragmentManager fragmentManager;

	public NetworkReceiver(Activity activity, FragmentManager fragmentManager) {
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}

	public void register() {
		activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister() {
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NetworkMonitor.isNetworkAvailable(context)) {
			ConnectionFailureDialog.show(activity, fragmentManager, 0);
		}
	}
}
