/*
 * Holds final references to the PayInfo and extra JSONObject exactly as given, with no null
 * checks, for XGEventBus subscribers to read.
 */
package com.syverio.client.inner.event.type.player;

import com.syverio.client.api.entity.PayInfo;

import org.json.JSONObject;

/**
 * Posted after a successful payment.
 */
public class XGPlayerOnPaySuccessEvent {
	private final PayInfo payInfo;
	private final JSONObject extra;

	public XGPlayerOnPaySuccessEvent(PayInfo payInfo, JSONObject extra) {
		this.payInfo = payInfo;
		this.extra = extra;
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public JSONObject getExtra() {
		return extra;
	}
}
