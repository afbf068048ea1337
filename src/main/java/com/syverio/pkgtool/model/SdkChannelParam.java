/*
 * A single name/value configuration parameter with a client-visibility marker.
 */
package com.syverio.pkgtool.model;

/**
 * 渠道或服务的配置参数
 */
public class SdkChannelParam {

	/**
	 * 参数名称
	 */
	private String config_key;

	/**
	 * 参数值
	 */
	private String config_value;

	/**
	 * 是否客户端可见(YES|NO)
	 */
	private String client_visible;

	public SdkChannelParam() {
		super();
	}

	/**
	 * Arguments go in the order key, value, visibility.
	 */
	public SdkChannelParam(String key, String value, String visiable) {
		this.config_key = key;
		this.config_value = value;
		this.client_visible = visiable;
	}

	public String getClient_visible() {
		return client_visible;
	}

	public String getConfig_key() {
		return config_key;
	}

	public String getConfig_value() {
		return config_value;
	}

	/**
	 * 判断 visible 值
	 * 
	 * @return client_visible 为 "YES" 时返回 true
	 */
	public boolean isVisible() {
		// Only the exact, case-sensitive "YES" counts; "yes", "NO" or null all give false.
		if ("YES".equals(client_visible)) {
			return true;
		}
		return false;
	}

	public void setClient_visible(String client_visible) {
		this.client_visible = client_visible;
	}

	public void setConfig_key(String config_key) {
		this.config_key = config_key;
	}

	public void setConfig_value(String config_value) {
		this.config_value = config_value;
	}

}
