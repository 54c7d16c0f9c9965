/*
 * Fans out every push callback from GTManager to subscribers held in one shared singleton. Each of
 * the six handlers walks the current subscriber list, asks each subscriber for its receiver at
 * that moment and calls the same method on it, skipping nulls. Subscribers join and leave through
 * the package-private add and remove methods. Pushes arrive here only after register has added the
 * dispatcher to GTManager.
 */
package com.gt.clientcore;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one push listener registered with GTManager. Each push goes to every subscribed
 * GTServerPushSubscriber that takes it at that moment, on the thread that delivers the push.
 */
public class GTServerPushDispatcher implements GTManager.OnServerPushMsgListener {
	private static final GTServerPushDispatcher instance = new GTServerPushDispatcher();

	public static GTServerPushDispatcher getInstance() {
		return instance;
	}

	/**
	 * Copy-on-write, so each handler loop runs over a snapshot. A subscriber added or removed
	 * during a dispatch, even from inside a callback, takes effect only from the next push, and no
	 * ConcurrentModificationException arises.
	 */
	private final CopyOnWriteArrayList<GTServerPushSubscriber> subscribers = new CopyOnWriteArrayList<GTServerPushSubscriber>();

	public void register() {
		GTManager.getInstance().addOnServerPushMsgListener(this);
	}

	// Logout and relogin start again with no subscribers.
	public void reset() {
		clearSubscribers();
	}

	public void clearSubscribers() {
		subscribers.clear();
	}

	void addSubscriber(GTServerPushSubscriber subscriber) {
		// Keeps one entry per subscriber object, since the subscriber class shows no equals
		// override.
		subscribers.addIfAbsent(subscriber);
	}

	void removeSubscriber(GTServerPushSubscriber subscriber) {
		subscribers.remove(subscriber);
	}

	@Override
	public void onUserInfoUpdate() {
		for (GTServerPushSubscriber subscriber : subscribers) {
			// Asked per push, so a suppression takes effect at once.
			GTManager.OnServerPushMsgListener listener = subscriber.getReceiver();
			if (listener != null)
				listener.onUserInfoUpdate();
		}
	}

	@Override
	public void onBulletinUpdate() {
		for (GTServerPushSubscriber subscriber : subscribers) {
			GTManager.OnServerPushMsgListener listener = subscriber.getReceiver();
			if (listener != null)
				listener.onBulletinUpdate();
		}
	}

	@Override
	public void onOrderUpdate() {
		for (GTServerPushSubscriber subscriber : subscribers) {
			GTManager.OnServerPushMsgListener listener = subscriber.getReceiver();
			if (listener != null)
				listener.onOrderUpdate();
		}
	}

	@Override
	public void onPositionUpdate() {
		for (GTServerPushSubscriber subscriber : subscribers) {
			GTManager.OnServerPushMsgListener listener = subscriber.getReceiver();
			if (listener != null)
				listener.onPositionUpdate();
		}
	}

	@Override
	public void onProductUpdate(String prodCode) {
		for (GTServerPushSubscriber subscriber : subscribers) {
			GTManager.OnServerPushMsgListener listener = subscriber.getReceiver();
			if (listener != null)
				listener.onProductUpdate(prodCode);
		}
	}

	@Override
	public void onPriceUpdate(String prodCode) {
		for (GTServerPushSubscriber subscriber : subscribers) {
			GTManager.OnServerPushMsgListener listener = subscriber.getReceiver();
			if (listener != null)
				listener.onPriceUpdate(prodCode);
		}
	}
}
