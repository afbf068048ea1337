package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * What to share and through which channel.
 */
public class ShareInfo {
	/**
	 * The JSON keys are the field names; a missing key leaves the field null.
	 */
	static public ShareInfo parseJson(JSONObject jo) {
		ShareInfo info = new ShareInfo();
		info.shareTitle = JSONUtils.getString(jo, "shareTitle");
		info.shareContent = JSONUtils.getString(jo, "shareContent");
		info.shareLinkUrl = JSONUtils.getString(jo, "shareLinkUrl");
		// The picture path is passed on as given. This class does not check that the file exists.
		info.sharePicturePath = JSONUtils.getString(jo, "sharePicturePath");
		info.shareChannel = JSONUtils.getString(jo, "shareChannel");
		return info;
	}

	// 分享标题
	private String shareTitle;
	// 分享内容
	private String shareContent;
	// 分享链接
	private String shareLinkUrl;
	// 分享图片路径
	private String sharePicturePath;
	// 分享渠道
	private String shareChannel;

	/**
	 * There are no setters, so an instance is fixed once parseJson fills it.
	 */
	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public String getSharePicturePath() {
		return sharePicturePath;
	}

	public String getShareChannel() {
		return shareChannel;
	}

}
