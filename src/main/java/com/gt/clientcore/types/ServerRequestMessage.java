package com.gt.clientcore.types;

/**
 * Root class for server request message.
 */
public abstract class ServerRequestMessage {
	/**
	 * Command code fixed at construction. syncAct starts false, so sending is asynchronous unless
	 * a caller sets it.
	 */
	public final int cmd;
	public boolean syncAct;  // Use synchronous operation

	public ServerRequestMessage(int cmd) {
		this.cmd = cmd;
		syncAct = false;
	}
}
