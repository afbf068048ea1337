/*
 * Carries one push message's identifiers as mutable strings: the message id and type, the alias
 * and its type, the after-open action, the device token and the process. Nothing here parses,
 * validates or copies them.
 */
package com.syverio.client.api.entity;

/**
 * One push message, handed in by the push module and forwarded to data reporting.
 */
public class PushInfo {
	/**
	 * Every field is null until its setter is called, since no constructor or parser fills them.
	 */
	private String msgId;
	private String msgType;
	private String alias;
	private String aliasType;
	private String afterOpen;
	private String deviceToken;
	private String process;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAliasType() {
		return aliasType;
	}

	public void setAliasType(String aliasType) {
		this.aliasType = aliasType;
	}

	public String getAfterOpen() {
		return afterOpen;
	}

	public void setAfterOpen(String afterOpen) {
		this.afterOpen = afterOpen;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

}
