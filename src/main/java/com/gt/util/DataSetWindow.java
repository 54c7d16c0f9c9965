/*
 * Tracks a visible window, an offset and windowSize, over a larger cached range of rows held by
 * DataSetCache, and decides when a move needs the cache reloaded. shiftTo takes a request from a
 * pool, flags forceUpdate when the new window would leave the cached rows or enter a buffer zone,
 * and sets windowLocked. processRequest then aligns the request's start index, applies it to the
 * cache, commits it and, unless the cache keeps it, returns it to the pool and clears
 * windowLocked. The cache width is the window size times a multiplier, clamped between minSize and
 * maxSize.
 */
package com.gt.util;

import com.gt.util.DataSetCacheRequest.CacheAlignment;

public abstract class DataSetWindow extends DataSetCache {
	private int previousOffset;
	private int offset;
	private int windowSize;
	/**
	 * Rows of cache left on each side of the window once header and footer are taken out, as
	 * computed in setWindowSize; middle alignment uses it.
	 */
	private int margin;
	private int leadingBuffer;
	private int trailingBuffer;
	private int headerOffset;
	private int footerOffset;
	private float sizeMultiplier;
	private int maxSize;
	private int minSize;
	private int viewportStart;
	private int viewportEnd;
	
	private ObjectPool requestPool;
	private RequestFactory requestFactory;
	
	public interface OnDataSetChangeListener {
		void onForceUpdate(DataSetWindowRequest request);
		void onOffsetChanged(DataSetWindowRequest request);
		void onRequestCommitted(DataSetWindowRequest request);
		void onRequestRecycled(DataSetWindowRequest request);
	}
	
	public static class RequestFactory implements PoolObject.PoolObjectFactory {
		protected DataSetWindow window;
		
		@Override
		public PoolObject create() {
			return createRequest();
		}

		public RequestFactory(DataSetWindow window) {
			this.window = window;
		}
		
		public DataSetWindowRequest createRequest() {
			DataSetWindowRequest req = new DataSetWindowRequest(this);
			return req;
		}
		
	}

	public DataSetWindow() {
		initialize(0, 0);
	}
	
	public DataSetWindow(int windowSize) {
		initialize(windowSize, 0);
	}	
	
	private void initialize(int windowSize, int offset) {
		this.offset = offset;
		this.previousOffset = offset;
		this.sizeMultiplier = 2.4f;
		this.maxSize = 512;
		this.minSize = 320;
		// headerOffset and footerOffset are still zero here, so the first width depends on
		// windowSize alone; e.g. windowSize 0 gives width 0, which is raised to minSize 320 with
		// margin 160.
		this.resize(windowSize);
		this.leadingBuffer = 5;
		this.trailingBuffer = 5;
		this.headerOffset = 0;
		this.footerOffset = 0;
		this.viewportStart = 0;
		this.viewportEnd = 0;
		this.requestFactory = new RequestFactory(this);
		try {
			this.requestPool = new ObjectPool(requestFactory, 30, 60);
		} catch (ObjectPool.PoolCreateException e) {
			e.printStackTrace();
		}
		// Only windowLocked is guarded by this lock; offset and the other fields are read and written
		// without it.
		this.cacheRequestLock = new Object();
		this.windowLocked = false;
	}
	
	private Object cacheRequestLock;

	
	private boolean windowLocked;
	
	public boolean isWindowLocked() {
		synchronized(cacheRequestLock) {
			return this.windowLocked;
		}
	}
	
	public void setWindowLocked(boolean locked) {
		synchronized(cacheRequestLock) {
			this.windowLocked = locked;
		}
	}
	
	public int getOffset() {
		return this.offset;
	}
	
	public void setViewport(int viewportStart, int viewportEnd) {
		this.viewportStart = viewportStart;
		this.viewportEnd = viewportEnd;
	}
	
	/**
	 * Maps a window offset to a cache start index for an alignment; any other alignment, including
	 * null, gives 0. Middle puts margin rows before the window, e.g. viewportStart 0, offset 400,
	 * margin 105 and header 0 give 295; front starts the cache at the window; end makes the cache
	 * end where the window ends, e.g. offset 400, windowSize 150, viewportEnd 0 and count 360 give
	 * 190.
	 */
	private int computeAlignedOffset(int offset, CacheAlignment alignment) {
		int startPosition = 0;
		if (alignment == CacheAlignment.ALIGN_TO_MIDDLE) {
			startPosition = this.viewportStart + offset - this.margin - this.headerOffset;
		} else if (alignment == CacheAlignment.ALIGN_TO_FRONT) {
			startPosition = this.viewportStart + offset;
		} else if (alignment == CacheAlignment.ALIGN_TO_END) {
			startPosition = offset + this.windowSize - this.viewportEnd	- this.count;
		}
		return startPosition;
	}
	
	public void setOffset(int offset, CacheAlignment alignment) {
		this.previousOffset = this.offset;
		this.offset = offset;
		int startPosition = computeAlignedOffset(this.offset, alignment);
		// Offsets near the top give negative starts, e.g. offset 50 with margin 105 gives -55, so
		// the cache start is clamped to row 0.
		if (startPosition < 0) {
			this.setStartPosition(0);
		} else {
			this.setStartPosition(startPosition);
		}
	}
	
	/**
	 * Records the offset without moving the cache start, unlike setOffset.
	 */
	public void updateOffset(int offset) {
		this.previousOffset = this.offset;
		this.offset = offset;
	}
	
	public void alignToEnd(int offset) {
		this.setOffset(offset, CacheAlignment.ALIGN_TO_END);
	}
	
	
	public void setMaxSize(int size) {
		this.maxSize = size;
	}
	
	public int getWindowSize() {
		return this.windowSize;
	}
	
	
	
	public void setWindowSize(int size, boolean resizeCache) {
		this.windowSize = size;
		if (resizeCache) {
			// Example with multiplier 2.4 and no header or footer: size 150 gives width 360 and
			// margin (360-150)/2 = 105; size 300 gives 720, cut to 512 with margin 106; size 100
			// gives 240, raised to 320 with margin 110.
			int width = (int) (size * this.sizeMultiplier);
			width = ((width & 1) == 1) ? width + 1 : width;		// make it even number
			width = width + this.headerOffset + this.footerOffset;
			if (width > this.maxSize) {
				width = this.maxSize;
			} else if (width < this.minSize) {
				width = this.minSize;
			}
			this.margin = (width - this.headerOffset - this.footerOffset - size) / 2;			
			// The capacity becomes the clamped width, and with the end position reset to 0 shiftTo
			// computes absSize 0, so ub falls back to the start position and the next shift forces
			// a reload.
			this.setCount(width);
			this.setEndPosition(0);
		}
	}

	public void resize(int size) {
		this.setWindowSize(size, true);
	}

	public void setHeaderOffset(int offset) {
		this.headerOffset = offset;
	}
	
	public void setSizeMultiplier(float multiplier, int newSize) {
		// Negative multipliers become 1.0, values in [0, 1) are taken as a fraction above 1 (0.5
		// becomes 1.5), and values of 1 or more are used as given; the cache is then resized for
		// newSize.
		if (multiplier < 0) {
			this.sizeMultiplier = 1.0f;
		} else if (multiplier < 1) {
			this.sizeMultiplier = 1.0f + multiplier;
		} else {
			this.sizeMultiplier = multiplier;
		}
		this.resize(newSize);
	}

	/**
	 * Returns null when windowLocked is set, when the offset is unchanged and no update is forced, or
	 * when the pool gives nothing. A non-null result sets windowLocked, and only processRequest clears
	 * it when the request goes back to the pool.
	 */
	public DataSetWindowRequest shiftTo(int offset, boolean forceUpdate) {
		DataSetWindowRequest result = null;
		if (isWindowLocked()) {
			log("shiftTo is locked\n");
		} else {
			if (offset != this.offset || forceUpdate) {
				try {
					result = (DataSetWindowRequest) requestPool.obtain();
					if (result == null) {
						return null;
					}
				} catch (ObjectPool.PoolExhaustedException e1) {
					e1.printStackTrace();
					return null;
				}
				// Only the loaded part of the cache counts, capped at its capacity.
				int absSize = Math.min(this.getEndPosition(), this.getCount());
				// lb..ub are the usable cached rows after header and footer, and ilb..iub the same
				// range shrunk by the 5-row buffers; e.g. start 0, absSize 360 and no header or
				// footer give lb 0, ilb 5, ub 360 and iub 355.
				int lb = this.getStartPosition() + this.headerOffset;
				int ilb = lb + this.leadingBuffer;
				int ub = this.getStartPosition() + absSize - this.footerOffset;
				int iub = ub - this.trailingBuffer;
				// Tell whether the current window already sits in a buffer zone; moves inside a
				// zone it is already in do not force a reload, only moves that newly enter one.
				boolean leftInside = (this.offset < ilb);
				boolean rightInside = (this.offset + this.windowSize > iub);
				// A reload is forced when the new window leaves lb..ub or newly enters a buffer,
				// at the left side only if lb > 0, since nothing comes before row 0. Example with
				// ub 360, iub 355 and windowSize 150: moving from offset 100 to 210 ends at row
				// 360, not past ub, but enters the trailing buffer, so the reload is forced.
				if (offset < lb) {
					if (lb > 0) {
						result.forceUpdate = true;
					}
				} else if (offset + this.windowSize > ub) {
					result.forceUpdate = true;
				} else if (!leftInside && offset < ilb) {
					if (lb > 0) {
						result.forceUpdate = true;
					}
				} else if (!rightInside && offset + this.windowSize > iub) {
					result.forceUpdate = true;
				}
				if (result.forceUpdate) {
					log("shiftTo: lb[%d] ub[%d] offset[%d] newOffset[%d] forceUpdate[%s]\n",
							lb, ub, this.offset, offset, String.valueOf(forceUpdate));
				}
				// Every request carries offsetChanged, and a forceUpdate passed by the caller
				// overrides whatever was computed above.
				result.newOffset = offset;
				result.newWindowSize = this.windowSize;
				result.offsetChanged = true;
				if (forceUpdate) {
					result.forceUpdate = true;
				}
				// Blocks further shifts until processRequest returns this request to the pool.
				setWindowLocked(true);
			}
		}
		return result;
	}

	public DataSetWindowRequest shiftToIfChanged(int offset) {
		return this.shiftTo(offset, false);
	}

	/**
	 * Called from the request's commit: clamps the proposed offset into the rows the request
	 * covers, then makes it the window offset and fires the request's notifications. If the window
	 * is at least as wide as those rows the offset snaps to startIndex; otherwise startIndex 190,
	 * count 360 and windowSize 150 move 450 to 400 and move 100 to 190, and a negative startIndex
	 * gives 0.
	 */
	public void applyRequestOffset(DataSetWindowRequest request) {
		if (request != null) {
			if (request.isInUse()) {
				int startPosition = request.getStartIndex();
				int endPosition = request.getStartIndex() + request.getCount();
				int oldOffset = request.newOffset;
				if (this.windowSize >= request.getCount()) {
					request.newOffset = startPosition;
				} else {
					if (oldOffset < startPosition) {
						if (startPosition > 0) {
							request.newOffset = startPosition;
						} else {
							request.newOffset = 0;
						}
					} else if (oldOffset + this.windowSize > endPosition) {
						request.newOffset = endPosition - this.windowSize;
					}
				}
				// ready marks only requests whose offset had to be clamped.
				if (oldOffset != request.newOffset) {
					request.setReady(true);
				}
			}
			// The window offset follows the request even when the request is not in use and no
			// clamping ran.
			this.previousOffset = this.offset;
			this.offset = request.newOffset;
			if (request.offsetChanged) {
				request.notifyOffsetChanged();
			}
			if (request.forceUpdate) {
				request.notifyForceUpdate();
			}
		}
	}
	
	/**
	 * Returns true only when the cache's applyRequest rejected a forced request; that request is
	 * not committed, but when the cache is not locked it is still pooled and the window unlocked.
	 */
	public boolean processRequest(DataSetWindowRequest request) {
		boolean notApplied = false;
		if (request != null) {
			boolean release = true;
			boolean offsetChanged = request.isOffsetChanged();
			boolean forceUpdate = request.isForceUpdate();
			if (forceUpdate) {	
				// Forced requests are realigned by their own alignment and sized to the full cache
				// capacity before the cache applies them.
				int startIndex = computeAlignedOffset(request.newOffset, request.getAlignment());
				request.setStartIndex(startIndex);
				request.setCount(this.count);
				request.setCache(this);
				if (!super.applyRequest(request)) {
					notApplied = true;
				}
				
			}
			// isLocked is the cache's own lock, separate from windowLocked.
			if (!this.isLocked()) {
				if (forceUpdate || offsetChanged) {
					if (!notApplied) {
						request.commit();
					}
				}
			} else {
				// In this branch the request is not returned and windowLocked is not cleared here, so
				// shiftTo keeps returning null.
				if (forceUpdate) {
					// keep the request while the cache is locked
					release = false;
				} else if (offsetChanged) {
					// An offset-only request is committed even while the cache is locked, and is
					// then released.
					request.commit();
				}
			}
			if (release) {
				request.returnToPool();
				setWindowLocked(false);
			}
		}
		return notApplied;
	}


	private static void log(String format, Object ... args) {
	}
}
