/*
 * Carries an app invitation for a channel: a link URL, a preview image URL and an extra JSON
 * string. parseJson builds a new instance from a JSONObject by reading four string keys through
 * JSONUtils.getString and handing each to its setter, after which the getters and toString expose
 * the values.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class InviteInfo {
	static public InviteInfo parseJson(JSONObject jo){
		InviteInfo info=new InviteInfo();
		// The JSON keys spell URL in capitals (appLinkURL, previewImageURL) while the fields and
		// accessors use Url, so renaming a field must leave these key strings unchanged.
		info.setAppLinkUrl(JSONUtils.getString(jo, "appLinkURL"));
		info.setChannelName(JSONUtils.getString(jo, "channelName"));
		info.setPreviewImageUrl(JSONUtils.getString(jo, "previewImageURL"));
		info.setExtJsonParams(JSONUtils.getString(jo, "extJsonParams"));
		return info;
	}
	// App邀请Url
	private String appLinkUrl;
	// 通道名称
	private String channelName;
	// App邀请预览图Url
	private String previewImageUrl;
	// 扩展Json字符串
	private String extJsonParams;

	public String getAppLinkUrl() {
		return appLinkUrl;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getExtJsonParams() {
		return extJsonParams;
	}

	public String getPreviewImageUrl() {
		return previewImageUrl;
	}

	public void setAppLinkUrl(String appLinkUrl) {
		this.appLinkUrl = appLinkUrl;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setExtJsonParams(String extJsonParams) {
		this.extJsonParams = extJsonParams;
	}

	public void setPreviewImageUrl(String previewImageUrl) {
		this.previewImageUrl = previewImageUrl;
	}

	@Override
	public String toString() {
		return "InviteInfo [appLinkUrl=" + appLinkUrl + ", channelName="
				+ channelName + ", previewImageUrl=" + previewImageUrl
				+ ", extJsonParams=" + extJsonParams + "]";
	}
}
