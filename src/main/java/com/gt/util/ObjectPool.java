package com.gt.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of PoolObjects made by a factory or, from a class, through its public no-argument
 * constructor. initialSize objects are made up front; when none is free, obtain makes growFactor
 * more. Pools are shared between the UI and push threads, so obtain and free are synchronized.
 */
public class ObjectPool {

	public static class PoolCreateException extends Exception {
		public PoolCreateException(Throwable cause) {
			super(cause);
		}
	}

	public static class PoolExhaustedException extends Exception {
		public PoolExhaustedException(String message) {
			super(message);
		}
	}

	private PoolObject.PoolObjectFactory factory;
	private Class objectClass;
	private int growFactor;
	/** Every object this pool made. */
	private List objects = new ArrayList();
	private LinkedList freeObjects = new LinkedList();

	public ObjectPool(PoolObject.PoolObjectFactory factory, int initialSize, int growFactor) throws PoolCreateException {
		this.factory = factory;
		this.growFactor = growFactor;
		try {
			grow(initialSize);
		} catch (PoolExhaustedException e) {
			throw new PoolCreateException(e);
		}
	}

	public ObjectPool(Class objectClass, int initialSize, int growFactor) throws PoolCreateException {
		this.objectClass = objectClass;
		this.growFactor = growFactor;
		try {
			grow(initialSize);
		} catch (PoolExhaustedException e) {
			throw new PoolCreateException(e);
		}
	}

	private PoolObject create() throws PoolExhaustedException {
		PoolObject obj = null;
		if (factory != null) {
			obj = factory.create();
		} else {
			try {
				obj = (PoolObject) objectClass.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new PoolExhaustedException("cannot create " + objectClass.getName() + ": " + e);
			}
		}
		if (obj == null) {
			throw new PoolExhaustedException("factory returned null");
		}
		return obj;
	}

	private void grow(int size) throws PoolExhaustedException {
		for (int i = 0; i < size; i++) {
			PoolObject obj = create();
			obj.pool = this;
			obj.pooled = true;
			objects.add(obj);
			freeObjects.add(obj);
		}
	}

	/**
	 * Hands out a free object, growing the pool by growFactor when none is left.
	 */
	public synchronized PoolObject obtain() throws PoolExhaustedException {
		if (freeObjects.isEmpty()) {
			grow(growFactor);
			if (freeObjects.isEmpty()) {
				throw new PoolExhaustedException("pool cannot grow");
			}
		}
		PoolObject obj = (PoolObject) freeObjects.removeLast();
		obj.pooled = false;
		obj.activate();
		return obj;
	}

	synchronized void free(PoolObject obj) {
		if (obj.pool != this || obj.pooled) {
			return;
		}
		obj.deactivate();
		obj.pooled = true;
		freeObjects.add(obj);
	}

	/**
	 * Takes back every object handed out.
	 */
	public synchronized void recycleAll() {
		for (int i = 0; i < objects.size(); i++) {
			free((PoolObject) objects.get(i));
		}
	}
}
