package com.gt.clientcore;

/**
 * One receiver of server pushes. While subscribed, GTServerPushDispatcher hands it every push,
 * unless it is disabled, has no listener, or its controller suppresses pushes at that moment.
 */
public class GTServerPushSubscriber {

	public interface ServerPushController {
		public boolean shouldSuppress();
	}

	private final boolean enabled;
	private GTManager.OnServerPushMsgListener listener;
	private ServerPushController controller;

	public GTServerPushSubscriber(boolean enabled, GTManager.OnServerPushMsgListener listener) {
		this(enabled, listener, null);
	}

	public GTServerPushSubscriber(boolean enabled, GTManager.OnServerPushMsgListener listener, ServerPushController controller) {
		this.enabled = enabled;
		this.listener = listener;
		this.controller = controller;
	}

	/**
	 * Subscribing twice keeps one entry.
	 */
	public void subscribe() {
		GTServerPushDispatcher.getInstance().addSubscriber(this);
	}

	public void unsubscribe() {
		GTServerPushDispatcher.getInstance().removeSubscriber(this);
	}

	// Same as unsubscribe and subscribe, for screens that stop pushes while not in front.
	public void pause() {
		unsubscribe();
	}

	public void resume() {
		subscribe();
	}

	public void setController(ServerPushController controller) {
		this.controller = controller;
	}

	public void setListener(GTManager.OnServerPushMsgListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener the current push goes to, or null when it goes nowhere.
	 */
	GTManager.OnServerPushMsgListener getReceiver() {
		if (!enabled || (controller != null && controller.shouldSuppress())) {
			return null;
		}
		return listener;
	}
}
