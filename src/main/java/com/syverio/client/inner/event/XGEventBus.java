package com.syverio.client.inner.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's own event bus, apart from EventBus.getDefault(), on which the SDK posts what plug-ins
 * may follow (apk loaded, player login, payment success).
 */
public class XGEventBus {
	/**
	 * Eager singleton, created when the class loads.
	 */
	private static final XGEventBus INSTANCE = new XGEventBus();

	/**
	 * A separate instance: subscribers on EventBus.getDefault() never see these posts, nor the
	 * reverse.
	 */
	private final EventBus eventBus = EventBus.builder().build();

	private XGEventBus() {
	}

	public static XGEventBus instance() {
		return INSTANCE;
	}

	public void register(Object subscriber) {
		eventBus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		eventBus.unregister(subscriber);
	}

	public void post(Object event) {
		eventBus.post(event);
	}
}
