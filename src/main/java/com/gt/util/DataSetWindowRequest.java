/*
 * Pooled request that carries a proposed window offset and the offsetChanged and forceUpdate flags
 * from DataSetWindow.shiftTo through the cache commit. activate resets the flags, readiness and
 * listener and binds the factory's window. commit runs the cache commit and then has the window
 * clamp and apply the offset, which fires the offset and force notifications; deactivate reports
 * recycling. Notifications need both notifyEnabled and a listener, except recycling, which needs
 * only a listener.
 */
package com.gt.util;

import java.util.Date;

public class DataSetWindowRequest extends DataSetCacheRequest {
	
	protected int newOffset;
	protected int newWindowSize;
	protected boolean offsetChanged;
	protected boolean forceUpdate;
	protected boolean notifyEnabled;
	protected DataSetWindow.OnDataSetChangeListener listener;
	
	private DataSetWindow window;
	private boolean ready;
	
	private Date createdDate = null;
	private Date lastUsedDate = null;
	
	private DataSetWindow.RequestFactory requestFactory;
	
	public DataSetWindowRequest(DataSetWindow.RequestFactory requestFactory) {
		this.requestFactory = requestFactory;
	}
	
	public DataSetWindow getWindow() {
		return window;
	}
	
	public int getNewOffset() {
		return newOffset;
	}
	
	public int getNewWindowSize() {
		return newWindowSize;
	}
	
	public boolean isOffsetChanged() {
		return offsetChanged;
	}
	
	public boolean isForceUpdate() {
		return forceUpdate;
	}
	
	public void setNotifyEnabled(boolean enable) {
		this.notifyEnabled = enable;
	}
	
	public void setListener(DataSetWindow.OnDataSetChangeListener listener) {
		this.listener = listener;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public void notifyOffsetChanged() {
		if (this.notifyEnabled && this.listener != null) {
			listener.onOffsetChanged(this);
		}
	}
	
	public void notifyForceUpdate() {
		if (this.notifyEnabled && this.listener != null) {
			listener.onForceUpdate(this);
		}
	}
	
	@Override
	public void activate() {
		super.activate();
		this.offsetChanged = false;
		this.forceUpdate = false;
		this.notifyEnabled = true;
		this.ready = false;
		// Cleared on reuse so a new request starts without the previous listener.
		this.listener = null;
		if (this.requestFactory != null) {
			this.window = requestFactory.window;
		}
	}
	
	@Override
	public boolean commit() {
		boolean result = super.commit();
		if (this.window != null) {
			// The window takes the offset even when the cache commit returned false.
			this.window.applyRequestOffset(this);
		}
		if (result && this.notifyEnabled && this.listener != null) {
			// Only a request with neither flag reports onRequestCommitted; flagged ones were
			// already reported by applyRequestOffset.
			if (!isForceUpdate() && !isOffsetChanged()) {
				listener.onRequestCommitted(this);
			}
		}
		return result;
	}

	
	@Override
	public void deactivate() {
		super.deactivate();
		if (this.listener != null) {
			this.listener.onRequestRecycled(this);
		}
	}
}
