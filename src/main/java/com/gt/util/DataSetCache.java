package com.gt.util;

/**
 * A cache of count rows over a larger data set. startPosition and endPosition give the cached
 * range (endPosition rows from startPosition); windowStart and windowLength give the range the
 * last committed request loaded. A subclass loads data in requestData. While an asynchronous
 * request is pending the cache is locked, until that request is committed or returned to its pool.
 */
public abstract class DataSetCache {
	protected int count;
	protected int startPosition;
	protected int endPosition;
	protected int windowStart;
	protected int windowLength;

	private boolean enabled = true;
	private boolean locked = false;
	private DataSetCacheRequest pendingRequest = null;

	/**
	 * Starts loading the request's range. A result of 0 or more means the data is in place now;
	 * -1 means it comes later, through the request's commit.
	 */
	public abstract int requestData(DataSetCacheRequest request);

	/**
	 * Drops the cached data; a subclass clears its own storage here.
	 */
	public void reset() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public synchronized boolean isLocked() {
		return locked;
	}

	/**
	 * Issues the request unless the cache is disabled or already locked. The cache stays locked
	 * while requestData answers -1.
	 */
	protected boolean applyRequest(DataSetCacheRequest request) {
		synchronized (this) {
			if (!enabled || locked) {
				return false;
			}
			locked = true;
			pendingRequest = request;
		}
		if (requestData(request) >= 0) {
			unlock(request);
		}
		return true;
	}

	/**
	 * Only the pending request unlocks the cache.
	 */
	synchronized void unlock(DataSetCacheRequest request) {
		if (pendingRequest == request) {
			pendingRequest = null;
			locked = false;
		}
	}

	public void clearCache() {
		reset();
		startPosition = 0;
		endPosition = 0;
		windowStart = 0;
		windowLength = 0;
	}
}
