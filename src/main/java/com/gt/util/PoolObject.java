package com.gt.util;

/**
 * An object that is reused through an ObjectPool instead of being left to the garbage collector.
 * activate runs each time the pool hands it out and deactivate each time it comes back. An
 * object created with new, outside any pool, ignores returnToPool.
 */
public abstract class PoolObject {

	public interface PoolObjectFactory {
		PoolObject create();
	}

	/** The pool that created this object, or null. */
	ObjectPool pool;
	/** True while the object sits unused in its pool. */
	boolean pooled;

	public abstract void activate();

	public abstract void deactivate();

	/**
	 * Returning an object twice has no further effect.
	 */
	public void returnToPool() {
		if (pool != null) {
			pool.free(this);
		}
	}
}
