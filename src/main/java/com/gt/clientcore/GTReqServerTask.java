package com.gt.clientcore;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one server request in the background: sends msg.request through GTManager, polls for
 * msg.response, maps its status, then calls the listener on the UI thread with
 * success = (status == 0). A wait dialog is shown meanwhile when the config asks for it.
 */
public class GTReqServerTask extends AsyncTask<GTManager.OnServerReplyListener, Void, GTManager.OnServerReplyListener> {

	/* Tells whether another request is still in progress; this one waits until it is not. */
	public interface RequestProgresser {
		public boolean isBusy();
	}

	public static class RequestTaskConfig {
		private int pollCount;
		private long pollInterval;
		private boolean showDialog;
		private boolean cancelable;
		private String dialogMessage;
		private RequestProgresser progresser = null;
		private final SparseIntArray statusMappings = new SparseIntArray();

		/**
		 * The request waits at most pollCount x pollInterval ms for its response.
		 */
		public RequestTaskConfig(int pollCount, long pollInterval, boolean showDialog, boolean cancelable, String dialogMessage) {
			this.pollCount = pollCount;
			this.pollInterval = pollInterval;
			this.showDialog = showDialog;
			this.cancelable = cancelable;
			this.dialogMessage = dialogMessage;
		}

		// Default: wait up to 10 s, with a cancelable wait dialog.
		public static RequestTaskConfig createDefault() {
			return new RequestTaskConfig(100, 100L, true, true, null);
		}

		public void setPollCount(int pollCount) {
			this.pollCount = pollCount;
		}

		public void setShowDialog(boolean showDialog) {
			this.showDialog = showDialog;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public void setDialogMessage(String dialogMessage) {
			this.dialogMessage = dialogMessage;
		}

		public void setProgresser(RequestProgresser progresser) {
			this.progresser = progresser;
		}

		/**
		 * A response status equal to from is reported as to.
		 */
		public void addStatusMapping(int from, int to) {
			statusMappings.put(from, to);
		}
	}

	/* status until the response is complete; when polling runs out it becomes a timeout (ERR_OPERATION_TIMEOUT). */
	private static final int STATUS_PENDING = -1;
	private static final int STATUS_TIMEOUT = 13;

	private static final List<GTReqServerTask> runningTasks = new ArrayList<GTReqServerTask>();
	private static int lastTaskId = 0;

	private final Activity activity;
	private final GTServerMessage msg;
	private final RequestTaskConfig config;
	private final int taskId;
	private LoadingDialog dialog = null;

	public GTReqServerTask(Activity activity, GTServerMessage msg, RequestTaskConfig config) {
		this.activity = activity;
		this.msg = msg;
		this.config = (config == null) ? RequestTaskConfig.createDefault() : config;
		synchronized (runningTasks) {
			this.taskId = ++lastTaskId;
		}
		msg.serverTask = this;
	}

	public int getTaskId() {
		return taskId;
	}

	/**
	 * Cancelled tasks never call their listener.
	 */
	public static void cancelAll() {
		List<GTReqServerTask> tasks;
		synchronized (runningTasks) {
			tasks = new ArrayList<GTReqServerTask>(runningTasks);
		}
		for (GTReqServerTask task : tasks) {
			task.cancel(true);
		}
	}

	@Override
	protected void onPreExecute() {
		synchronized (runningTasks) {
			runningTasks.add(this);
		}
		if (config.showDialog && (activity != null) && !activity.isFinishing()) {
			dialog = new LoadingDialog(activity);
			dialog.setMessage(config.dialogMessage);
			dialog.setCancelable(config.cancelable);
			if (config.cancelable) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						cancel(true);
					}
				});
			}
			dialog.show();
		}
	}

	@Override
	protected GTManager.OnServerReplyListener doInBackground(GTManager.OnServerReplyListener... listeners) {
		GTManager manager = GTManager.getInstance();
		try {
			while ((config.progresser != null) && config.progresser.isBusy() && !isCancelled()) {
				Thread.sleep(config.pollInterval);
			}
			msg.response.status = STATUS_PENDING;
			manager.doServerRequest(msg.request);
			for (int i = 0; (i < config.pollCount) && (msg.response.status == STATUS_PENDING) && !isCancelled(); i++) {
				manager.doRetrieveServerResponse(msg.response, config.pollInterval);
			}
		}
		catch (InterruptedException e) {
			// cancelled while waiting
		}
		if (msg.response.status == STATUS_PENDING) {
			msg.response.status = STATUS_TIMEOUT;
		}
		msg.response.status = config.statusMappings.get(msg.response.status, msg.response.status);
		return (listeners.length > 0) ? listeners[0] : null;
	}

	@Override
	protected void onPostExecute(GTManager.OnServerReplyListener listener) {
		finish();
		if (listener != null) {
			listener.onServerReply(msg.response.status == 0, msg);
		}
	}

	@Override
	protected void onCancelled() {
		finish();
	}

	private void finish() {
		synchronized (runningTasks) {
			runningTasks.remove(this);
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
