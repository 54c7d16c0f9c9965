package com.gt.util;

import com.gt.util.DataSetCacheRequest.CacheAlignment;

/**
 * Drives a DataSetWindow. Requests are created, processed and committed on the calling thread.
 */
public class DynamicListAdapter {
	protected DataSetWindow							window;
	protected DataSetChangeHandler.DataSetChangeHandleFactory	changeHandlerFactory;
	
	public DynamicListAdapter(DataSetWindow window) {
		this.window = window;
	}
	
	public void setChangeHandlerFactory(DataSetChangeHandler.DataSetChangeHandleFactory handlerFactory) {
		this.changeHandlerFactory = handlerFactory;
	}
	
	public void scrollTo(int offset) {
		// Shifts the window to the offset, reloading the cache only when the offset leaves it.
		scrollToIfIdle(offset);
	}
	
	public void updateWindow(int startIdx, int top, CacheAlignment alignment, boolean forceUpdate) {
		if (this.window != null) {
			// forceUpdate only controls the cache resize; the shift is always forced. A null
			// request, returned when windowLocked is set, passes through processRequest doing nothing.
			this.window.setWindowSize(startIdx, forceUpdate);
			DataSetWindowRequest request = this.window.shiftTo(top, true);
			if (request != null) {
				request.setAlignment(alignment);
			}
			this.dispatchRequestNow(request);
		}
	}

	public void updateWindowAligned(int startIdx, int top, CacheAlignment alignment) {
		updateWindow(startIdx, top, alignment, true);
	}

	/**
	 * A change handler is taken from the pool for each request. If none is available, the listener
	 * is null and no notifications are sent. Always returns true.
	 */
	private boolean dispatchRequest(DataSetWindowRequest request, boolean notifyEnabled) {
		if (request != null) {
			DataSetWindow.OnDataSetChangeListener listener = null;
			if (this.changeHandlerFactory != null) {
				try {
					listener = (DataSetWindow.OnDataSetChangeListener) this.changeHandlerFactory.obtain();
				} catch (ObjectPool.PoolExhaustedException e) {
					e.printStackTrace();
				}
			}
			request.setNotifyEnabled(notifyEnabled);
			request.setListener(listener);
		}
		this.window.processRequest(request);
		return true;
	}

	private boolean dispatchRequestNow(DataSetWindowRequest request) {
		return dispatchRequest(request, true);
	}

	/**
	 * Also true when the offset was unchanged, because no request then sets windowLocked.
	 */
	public boolean scrollToIfIdle(int offset) {
		boolean modified = false;
		if (this.window != null) {
			DataSetWindowRequest request = this.window.shiftToIfChanged(offset);
			this.dispatchRequestNow(request);
			if (!this.isLocked()) {
				modified = true;
			}
		}
		return modified;
	}

	public void resetWindow(int windowCount, int viewportStart, int viewportEnd) {
		this.clear();
		this.window.setWindowSize(windowCount, true);
		this.setViewport(viewportStart, viewportEnd);
	}
	
	public void setViewport(int viewportStart, int viewportEnd) {
		if (this.window != null) {
			this.window.setViewport(viewportStart, viewportEnd);
		}		
	}
	
	public void clear() {
		if (this.window != null) {
			this.window.clearCache();
		}
	}
	
	public boolean isLocked() {
		if (this.window != null) {
			return this.window.isWindowLocked();
		} else {
			// With no window, report locked so callers make no shifts.
			return true;
		}
	}

	public int getCount() {
		return this.window != null ? this.window.getCount() : 0;
	}
	
	public int getOffset() {
		return this.window == null ? 0 : this.window.getOffset();
	}
	
	public void setOffset(int offset) {
		if (this.window != null) {
			this.window.updateOffset(offset);
		}
	}
	
	public int getWindowSize() {
		return this.window == null ? 0 : this.window.getWindowSize();
	}

	/**
	 * Sets a new window size and resizes the cache to it, so the next shift reloads.
	 */
	public void setCapacity(int capacity) {
		if (this.window != null) {
			this.window.resize(capacity);
		}
	}

	/**
	 * Start of the rows currently loaded in the cache.
	 */
	public int getAnchorOffset() {
		return this.window == null ? 0 : this.window.windowStart;
	}
	
	public int getEndOffset() {
		// End of the window relative to the cached range's start. Example: offset 150, start 100,
		// windowSize 20 gives 70.
		return this.window == null ? 0 : (this.window.getOffset()
				- this.window.getStartPosition() + this.window.getWindowSize());
	}
	
	/**
	 * Example: start 100, endPos 60, offset 150, windowSize 20. The end 70 exceeds 60, so the
	 * result is 100+60-20 = 140. It is never below the start position.
	 */
	public int getStartOffset() {
		int startOffset = 0;
		if (this.window == null) {
			startOffset = 0;
		} else {
			startOffset = this.window.startPosition;
			int endPos = this.window.getEndPosition();
			int updatedOffset = this.window.getOffset();
			int windowSize = this.window.getWindowSize();			
			
			// keep the window from running past the end of the cached range
			if (getEndOffset() > endPos) {
				updatedOffset = startOffset + endPos - windowSize;
			}
			
			if (updatedOffset >= startOffset) {
				startOffset = updatedOffset;
			}
		}
		
		return startOffset;
	}	
}
