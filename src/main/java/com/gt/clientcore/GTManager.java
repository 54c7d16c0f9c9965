/*
 * Wraps a native client, loaded when the class initialises, behind a lazily created singleton.
 * sendRequest either completes a synchronous action at once by pulling its response from the
 * native side, or hands the message to a GTReqServerTask executed with the listener. Login builds
 * a new login message and keeps its request as lastLoginMsg so relogin and reloginWithMode can
 * resend it, with progress gated by requestProgresser. reset and logout cancel outstanding tasks
 * and, on logout, clear native and user state. ensureLibraryLoaded sends the user to LoginActivity
 * when the native calls fail or no session is logged in.
 */
package com.gt.clientcore;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.ServerRequestMessage;
import com.gt.clientcore.types.ServerResponseMessage;
import com.gt.trade.UserMgr;
import com.gt.ui.account.LoginActivity;
import com.gt.util.DebugLog;

public class GTManager {
	static {
		System.loadLibrary("GTTerminal");
	}
	
	public interface OnServerPushMsgListener {
		public abstract void onUserInfoUpdate();
		public abstract void onBulletinUpdate();
		public abstract void onOrderUpdate();
		public abstract void onPositionUpdate();
		public abstract void onProductUpdate(String prodCode);
		public abstract void onPriceUpdate(String prodCode);
	}

	public interface OnTradeServerRespRecvListener {
		public void onTradeServerResponse(int success, int act, long reqId);
	}
	
	public interface OnServerReplyListener {
		public void onServerReply(boolean success, GTServerMessage msg);
	}
	
	public interface OnConnectionChangeListener {
		public void onConnectionChange(int stateCode);
	}

	private Context context = null;
	private GTServerMessage.LoginMsg lastLoginMsg = null; // 最後一次登入訊息

	public GTManager() {
		// The native side is initialised before it is given the storage directory.
		nativeInit();
		setRootDirectory(GTConfig.getStorageDir());
	}

	private static GTManager instance = null;

	public synchronized static GTManager getInstance() {
		if (instance == null) {
			instance = new GTManager();
		}
		return instance;
	}
	
	// 向 Server 發送 Request 一個請求
	public GTReqServerTask sendRequest(Activity activityBelong, OnServerReplyListener listener, GTServerMessage msg, GTReqServerTask.RequestTaskConfig rtc) {
		// Stays null for a null message and for synchronous actions, so callers get a task only
		// when one was started.
		GTReqServerTask task = null;
		
		if (msg != null) {
			// A synchronous action skips the task. Its response status is set to 0, the response
			// is filled from the native side with a zero timeout, and the listener, if any, is
			// told of success with the same message.
			if (msg.isSyncAct()) {
				msg.response.status = 0;
				getInstance().onServerResponse(msg.response);
				
				if (listener != null)
					listener.onServerReply(true, msg);
			}
			else {
				task = new GTReqServerTask(activityBelong, msg, rtc);
				task.execute(listener);
			}
		}
		return task;
	}
	
	// 重置 Client，登出後進行清除動作，登入後進行初始化動作 
	public void reset(boolean login) {
		// Only a true flag clears native state and the user manager. Both flags cancel pending
		// request tasks and reset the push dispatcher.
		if (login) {
			resetNative();
			UserMgr.getInstance().clear();
		}
		GTReqServerTask.cancelAll();
		GTServerPushDispatcher.getInstance().reset();
	}

	// 登出
	public void logout() {
		reset(true);
	}
	
	// 設定 Context 供 GTManager 存取
	public void setContext(Context context) {
		this.context = context;
	}
	
	// 取得 Context 使用
	public Context getContext() {
		return context;
	}
	
	// 登入 Server，activityBelong 為呼叫 Login 的Activity，供登入等待對話框使用，msg 為登入訊息，listener 為接收 Server 回應通知用
	private void doLogin(Activity activityBelong, GTServerMessage.LoginMsg msg, OnServerReplyListener listener, boolean showDialog) {

		// The new message's request is cast to LoginMsg and filled with copy(msg). That request,
		// not msg, becomes lastLoginMsg, so each relogin sends a new message built from the
		// previous request.
		GTServerMessage cm = GTServerMessage.create(272);
		GTServerMessage.LoginMsg lm = (GTServerMessage.LoginMsg)cm.request;
		lm.copy(msg);
		lastLoginMsg = lm;
		
		GTReqServerTask.RequestTaskConfig rtc = GTReqServerTask.RequestTaskConfig.createDefault();
		// Login cannot be cancelled. showDialog is true for login and false for both relogin
		// paths.
		rtc.setCancelable(false);
		rtc.setShowDialog(showDialog);
		rtc.setDialogMessage(activityBelong.getString(R.string.requesting_login));
		rtc.setProgresser(requestProgresser);
		getInstance().sendRequest(activityBelong, listener, cm, rtc);
	}
	
	public void login(Activity activityBelong, GTServerMessage.LoginMsg msg, OnServerReplyListener listener) {
		doLogin(activityBelong, msg, listener, true);
	}
	
	public void relogin(Activity activityBelong, OnServerReplyListener listener) {
		// With no earlier login, nothing is sent and the listener is never called.
		if (lastLoginMsg != null)
			doLogin(activityBelong, lastLoginMsg, listener, false);
	}
	
	public void reloginWithMode(Activity activityBelong, String mode, OnServerReplyListener listener) {
		if (lastLoginMsg != null) {
			// A null or empty mode keeps the stored mode and ext. Otherwise both change on
			// lastLoginMsg and persist for later relogins: mode "demo" gives ext "Mode=demo;".
			if (mode != null && !mode.isEmpty()) {
				lastLoginMsg.mode = mode;
				lastLoginMsg.ext = String.format("Mode=%s;", lastLoginMsg.mode);
			}
			doLogin(activityBelong, lastLoginMsg, listener, false);
		}
	}
	
	/******************** native ********************/
	
	public native void nativeInit();
	
	public native String generateServerID();
	
	public native void setRootDirectory(String rootDir);
	
	public native void obtainQuoteMgr(final QuoteMgr dest);
	
	public native void addServer(int id, String ip, int port);
	
	public native void clearServers(int id);
	
	protected native void doRetrieveServerResponse(ServerResponseMessage response, long timeout);
	
	protected native void doServerRequest(ServerRequestMessage request);
	
	protected native void addOnTradeServerRespRecvListener(final int id, final long listener);
	
	protected native void removeOnTradeServerRespRecvListener(final long listener);
	
	/* 是否有行情或交易請求還在處理中 */
	public native boolean isProcessing();
	
	public native boolean isLoggedIn();
	
	public native void addOnServerPushMsgListener(final OnServerPushMsgListener listener);
	
	public native void addOnConnectionChangeListener(final OnConnectionChangeListener listener);
	
	public native long getLastRecvServerTime();
		
	public native String getVersion();
	
	public native String getVersionCode();
	
	public native void resetNative();
	
	public native String keyToHash(String hash);
	
	/* 自帳號與密碼的組合 */
	public native String getHash(String user, String pass);
	
	public native void resetDB();
	
	/* Request 進行時顯示進度對話框及通知其他操作排斥的實作 */
	private final GTReqServerTask.RequestProgresser requestProgresser = new GTReqServerTask.RequestProgresser() {		
		@Override
		public boolean isBusy() {
			return getInstance().isProcessing();
		}
	};
	
	protected void onServerResponse(ServerResponseMessage response) {
		doRetrieveServerResponse(response, 0);
	}
	
	public int getAppVersionCode(Activity activity) {
		String versionName = "";
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			String[] nums = versionName.split("[.]");
			if (nums.length >= 3) {
				int fixVer = Integer.parseInt(nums[2]);
				
				if (fixVer >= 100)
					fixVer /= 100;
				else if (fixVer >= 10)
					fixVer /= 10;
				nums[2] = String.valueOf(fixVer);
				
				versionName = String.format("%s.%s.%s", nums[0], nums[1], nums[2]);
			}
			versionName += "." + GTManager.getInstance().getVersion();
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		String versionDigits = versionName.replace(".", "");
		int versionCode = 0;
		try {
			// Non-digit characters, an empty name or a value beyond int range make this throw,
			// leaving 0.
			versionCode = Integer.parseInt(versionDigits);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		DebugLog.infoFormat("GTVersion", "Version[%s] Code[%d]\n", versionName, versionCode);

		return versionCode;
	}

	/**
	 * Returns false when the native calls fail or when checkLoggedIn is set and no session is
	 * logged in. In that case the user is sent to LoginActivity and the calling activity is
	 * finished.
	 */
	public static boolean ensureLibraryLoaded(Activity activity, boolean checkLoggedIn) {
		
		boolean result = true;
		
		try {
			final String ver = getInstance().getVersionCode();
			final boolean loggedIn = getInstance().isLoggedIn();
			
			DebugLog.infoFormat("Main", "%s: Library is onloaded. Version(%s) Login(%s)\n",
					activity.toString(), ver, loggedIn ? "true" : "false");
			
			if (checkLoggedIn && !loggedIn) {
				result = false;
			}
		} 
		catch (java.lang.UnsatisfiedLinkError e) {
			DebugLog.info("Main", "Library is failed to load\n");
			e.printStackTrace();
			result = false;
		}
		
		if (!result) {
			// logout calls native code too, so a missing library is caught here as well before the
			// redirect.
			try {
				GTManager.getInstance().logout();
			}
			catch (java.lang.UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    activity.startActivity(intent);
		    activity.finish();
		}
		
		return result;
	}
}
