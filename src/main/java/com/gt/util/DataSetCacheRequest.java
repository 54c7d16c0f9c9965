package com.gt.util;

/**
 * A pooled request for count rows of a DataSetCache from startIndex, with offset padding rows at
 * the end. inUse marks a request whose range the loader adjusted, so the window offset is then
 * clamped into it.
 */
public class DataSetCacheRequest extends PoolObject {

	public enum CacheAlignment {
		ALIGN_TO_FRONT,
		ALIGN_TO_MIDDLE,
		ALIGN_TO_END
	}

	private int startIndex;
	private int count;
	private int offset;
	private boolean inUse;
	private CacheAlignment alignment;
	private DataSetCache cache;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public CacheAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(CacheAlignment alignment) {
		this.alignment = alignment;
	}

	public void setCache(DataSetCache cache) {
		this.cache = cache;
	}

	/**
	 * Records the loaded range in the cache and unlocks it. A request with no cache (an offset
	 * change only) has nothing to apply. Always true.
	 */
	public boolean commit() {
		if (cache != null) {
			cache.windowStart = startIndex;
			cache.windowLength = count;
			cache.startPosition = startIndex;
			cache.endPosition = count;
			cache.unlock(this);
		}
		return true;
	}

	/**
	 * A request that is not given an alignment is centred on its offset.
	 */
	@Override
	public void activate() {
		startIndex = 0;
		count = 0;
		offset = 0;
		inUse = false;
		alignment = CacheAlignment.ALIGN_TO_MIDDLE;
		cache = null;
	}

	/**
	 * A pending request returned without a commit (a failed load) unlocks the cache.
	 */
	@Override
	public void deactivate() {
		if (cache != null) {
			cache.unlock(this);
		}
	}
}
