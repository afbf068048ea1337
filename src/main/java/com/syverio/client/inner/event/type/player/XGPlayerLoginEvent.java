package com.syverio.client.inner.event.type.player;

import org.json.JSONObject;

/**
 * Posted after a successful login, with the channel's authInfo.
 */
public class XGPlayerLoginEvent {
	private final String authInfo;
	/**
	 * Neither field is checked, so either may be null.
	 */
	private final JSONObject extra;

	public XGPlayerLoginEvent(String authInfo, JSONObject extra) {
		this.authInfo = authInfo;
		this.extra = extra;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public JSONObject getExtra() {
		return extra;
	}
}
