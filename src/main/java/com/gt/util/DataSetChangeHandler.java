/*
 * Relays each of the four window-request events to every registered subscriber, in the order they
 * were added, and passes itself along so a subscriber can read the data object attached with
 * setData. Instances are pooled: activate empties the subscriber list when a handler is reused but
 * keeps the data object, and deactivate does nothing. Subscribers can be added but never removed
 * one by one. The nested factory is an ObjectPool subclass that only forwards its constructor
 * arguments.
 */
package com.gt.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DataSetChangeHandler extends PoolObject implements DataSetWindow.OnDataSetChangeListener {
	private Object data = null;
	/**
	 * Raw list that holds only DataSetChangeSubscriber entries, since addSubscriber is the only
	 * way in; each dispatch method casts entries back to that type.
	 */
	private List subscribers = new LinkedList();
	
	public interface DataSetChangeSubscriber {
		void onOffsetChanged(DataSetWindowRequest request, DataSetChangeHandler handle);
		void onForceUpdate(DataSetWindowRequest request, DataSetChangeHandler handle);
		void onRequestRecycled(DataSetWindowRequest request, DataSetChangeHandler handle);
		void onRequestCommitted(DataSetWindowRequest request, DataSetChangeHandler handle);
	}
	
	public DataSetChangeHandler() {
		subscribers.clear();
	}
	
	public void addSubscriber(DataSetChangeSubscriber subscriber) {
		subscribers.add(subscriber);
	}
	public void setData(Object data) {
		this.data = data;
	}
	
	public Object getData() {
		return data;
	}
	
	@Override
	public void onForceUpdate(DataSetWindowRequest request) {
		// Adding a subscriber from inside a callback changes the LinkedList under this iterator,
		// so its next step throws ConcurrentModificationException.
		Iterator iterator = subscribers.iterator();
		while(iterator.hasNext()) {
			DataSetChangeSubscriber subscriber = 
				(DataSetChangeSubscriber) iterator.next();
			subscriber.onForceUpdate(request, this);
		}
	}

	@Override
	public void onOffsetChanged(DataSetWindowRequest request) {
		Iterator iterator = subscribers.iterator();
		while(iterator.hasNext()) {
			DataSetChangeSubscriber subscriber = 
				(DataSetChangeSubscriber) iterator.next();
			subscriber.onOffsetChanged(request, this);
		}
	}
	
	@Override
	public void onRequestRecycled(DataSetWindowRequest request) {
		Iterator iterator = subscribers.iterator();
		while(iterator.hasNext()) {
			DataSetChangeSubscriber subscriber = 
				(DataSetChangeSubscriber) iterator.next();
			subscriber.onRequestRecycled(request, this);
		}
	}

	@Override
	public void onRequestCommitted(DataSetWindowRequest request) {
		Iterator iterator = subscribers.iterator();
		while(iterator.hasNext()) {
			DataSetChangeSubscriber subscriber = 
				(DataSetChangeSubscriber) iterator.next();
			subscriber.onRequestCommitted(request, this);
		}
	}

	@Override
	public void activate() {
		// Emptied on reuse so that a handler taken from the pool never notifies the subscribers of
		// its previous use.
		subscribers.clear();
	}
	
	@Override
	public void deactivate() {
	}
	
	@SuppressWarnings("rawtypes")
	public static abstract class DataSetChangeHandleFactory extends ObjectPool {
		public DataSetChangeHandleFactory(Class objectClass, int intialSize,
				int growFactor) throws PoolCreateException {
			super(objectClass, intialSize, growFactor);
		}
	}
}
