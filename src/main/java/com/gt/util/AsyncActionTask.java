package com.gt.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.gt.ui.dialog.LoadingDialog;

/**
 * Runs an AsyncAction in the background, with a loading dialog over the activity while it runs
 * when the config asks for one. A cancelled task does not call onResult.
 */
public class AsyncActionTask extends AsyncTask<AsyncAction, Void, Integer> {

	public static class Config {
		boolean showProgress;
		boolean cancelable;

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}
	}

	private Activity activity;
	private Config config;
	private AsyncAction action;
	private LoadingDialog dialog;

	/**
	 * Shows a loading dialog that cannot be cancelled.
	 */
	public AsyncActionTask(Activity activity) {
		this(activity, true, false);
	}

	public AsyncActionTask(Activity activity, boolean showProgress, boolean cancelable) {
		this.activity = activity;
		this.config = new Config();
		this.config.showProgress = showProgress;
		this.config.cancelable = cancelable;
	}

	/**
	 * Changes take effect when the task is executed.
	 */
	public Config getConfig() {
		return config;
	}

	@Override
	protected void onPreExecute() {
		if (config.showProgress) {
			dialog = new LoadingDialog(activity);
			dialog.setCancelable(config.cancelable);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancel(true);
				}
			});
			dialog.show();
		}
	}

	@Override
	protected Integer doInBackground(AsyncAction... actions) {
		action = actions[0];
		try {
			return action.getResultCode();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		if (dialog != null) {
			dialog.dismiss();
		}
		action.onResult(resultCode);
	}

	@Override
	protected void onCancelled() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
