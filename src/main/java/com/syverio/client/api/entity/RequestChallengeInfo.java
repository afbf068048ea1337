/*
 * Holds a challenge request to send over a channel: the message text, the channel name and an
 * extra JSON string. parseJson reads the keys channelName, message and extJsonParams from a
 * JSONObject through JSONUtils.getString into a new instance, and toString prints message first,
 * then channelName and extJsonParams.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class RequestChallengeInfo {

	static public RequestChallengeInfo parseJson(JSONObject jo) {
		RequestChallengeInfo info = new RequestChallengeInfo();
		info.setChannelName(JSONUtils.getString(jo, "channelName"));
		info.setMessage(JSONUtils.getString(jo, "message"));
		info.setExtJsonParams(JSONUtils.getString(jo, "extJsonParams"));
		return info;
	}

	// 发送消息内容
	private String message;
	// 通道名称
	private String channelName;
	// 拓展字段
	private String extJsonParams;

	public String getChannelName() {
		return channelName;
	}

	public String getExtJsonParams() {
		return extJsonParams;
	}

	public String getMessage() {
		return message;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setExtJsonParams(String extJsonParams) {
		this.extJsonParams = extJsonParams;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "RequestChallengeInfo [message=" + message + ", channelName="
				+ channelName + ", extJsonParams=" + extJsonParams + "]";
	}
}
