package com.gt.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose elements come from its own pool of elementClass objects. It is rewritten in place
 * with a cursor: beginIteration, then nextObject for each element (reusing the element already in
 * that slot), then endIteration, which returns the elements past the cursor to the pool.
 */
public class PoolObjectList {
	private ObjectPool pool;
	private List objects;
	private int cursor;

	public PoolObjectList(Class elementClass, int initialSize, int growFactor) {
		this(elementClass, initialSize, growFactor, new ArrayList(initialSize));
	}

	public PoolObjectList(Class elementClass, int initialSize, int growFactor, List objects) {
		this.objects = objects;
		this.cursor = 0;
		try {
			pool = new ObjectPool(elementClass, initialSize, growFactor);
		} catch (ObjectPool.PoolCreateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the pool cannot give an element.
	 */
	private PoolObject obtain() {
		try {
			return pool.obtain();
		} catch (ObjectPool.PoolExhaustedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int size() {
		return objects.size();
	}

	public boolean isEmpty() {
		return objects.isEmpty();
	}

	/**
	 * The backing list itself, not a copy.
	 */
	public List getObjects() {
		return objects;
	}

	/**
	 * Null for an index outside the list.
	 */
	public PoolObject getObject(int index) {
		if (index < 0 || index >= objects.size()) {
			return null;
		}
		return (PoolObject) objects.get(index);
	}

	public void clear() {
		for (int i = 0; i < objects.size(); i++) {
			((PoolObject) objects.get(i)).returnToPool();
		}
		objects.clear();
		cursor = 0;
	}

	/**
	 * Appends pooled elements until the list holds size elements.
	 */
	public void fillTo(int size) {
		while (objects.size() < size) {
			PoolObject obj = obtain();
			if (obj == null) {
				break;
			}
			objects.add(obj);
		}
	}

	public void beginIteration() {
		cursor = 0;
	}

	/**
	 * The element at the cursor, or past the end a new pooled element when create is set (null
	 * otherwise). The cursor moves on only when an element is returned.
	 */
	public PoolObject nextObject(boolean create) {
		PoolObject obj = null;
		if (cursor < objects.size()) {
			obj = (PoolObject) objects.get(cursor);
		} else if (create) {
			obj = obtain();
			if (obj != null) {
				objects.add(obj);
			}
		}
		if (obj != null) {
			cursor++;
		}
		return obj;
	}

	/**
	 * Drops the elements the iteration did not reach.
	 */
	public void endIteration() {
		while (objects.size() > cursor) {
			((PoolObject) objects.remove(objects.size() - 1)).returnToPool();
		}
	}
}
