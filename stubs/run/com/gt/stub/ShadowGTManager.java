package com.gt.stub;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.ServerRequestMessage;
import com.gt.clientcore.types.ServerResponseMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for GTManager's natives in the library "GTTerminal": session, requests and
 * the two listeners, served by the in-memory Terminal. Natives not served here (unused or plain
 * defaults: generateServerID, isProcessing, getLastRecvServerTime, keyToHash, resetDB, the trade
 * response listeners, setRootDirectory, addServer, clearServers) answer Robolectric's default.
 */
@Implements(GTManager.class)
public class ShadowGTManager {

	@Resetter
	public static void reset() {
		Terminal.reset();
	}

	@Implementation
	public void nativeInit() {
		Terminal.get();
	}

	@Implementation
	protected void doServerRequest(ServerRequestMessage request) {
		Terminal.get().request(request);
	}

	@Implementation
	protected void doRetrieveServerResponse(ServerResponseMessage response, long timeout) {
		Terminal.get().retrieve(response);
	}

	@Implementation
	public boolean isLoggedIn() {
		return Terminal.get().isLoggedIn();
	}

	@Implementation
	public void addOnServerPushMsgListener(GTManager.OnServerPushMsgListener listener) {
		Terminal.get().pushListener = listener;
	}

	@Implementation
	public void addOnConnectionChangeListener(GTManager.OnConnectionChangeListener listener) {
		Terminal.get().connectionListener = listener;
	}

	@Implementation
	public String getVersion() {
		return Terminal.VERSION;
	}

	@Implementation
	public String getVersionCode() {
		return Terminal.VERSION;
	}

	@Implementation
	public void resetNative() {
		Terminal.get().logout();
	}

	/** Points the QuoteMgr at its product's K-line store in the Terminal's bars part. */
	@Implementation
	public void obtainQuoteMgr(QuoteMgr quoteMgr) {
		Terminal.handle(quoteMgr, Terminal.get().bars.store(quoteMgr.getProductCode()).handle);
	}

	@Implementation
	public String getHash(String user, String pass) {
		return Terminal.hash(user, pass);
	}
}
