/*
 * Holds an achievement record tied to a channel. parseJson copies the string values under the keys
 * channelName, achievementId and extJsonParams from a JSONObject into a new instance through its
 * setters, and toString prints all three fields in one bracketed line.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class AchivementInfo {
	/**
	 * Each value comes from JSONUtils.getString and is passed to its setter unconditionally, so a
	 * key absent from jo leaves whatever that helper returns; the key strings must match the
	 * incoming JSON exactly.
	 */
	static public AchivementInfo parseJson(JSONObject jo){
		AchivementInfo info=new AchivementInfo();
		info.setChannelName(JSONUtils.getString(jo, "channelName"));
		info.setAchievementId(JSONUtils.getString(jo, "achievementId"));
		info.setExtJsonParams(JSONUtils.getString(jo, "extJsonParams"));

		return info;
	}
	// 通道名称
	private String channelName;
	// 成就ID
	private String achievementId;
	// 扩展Json字符串
	private String extJsonParams;

	public String getAchievementId() {
		return achievementId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getExtJsonParams() {
		return extJsonParams;
	}

	public void setAchievementId(String achievementId) {
		this.achievementId = achievementId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setExtJsonParams(String extJsonParams) {
		this.extJsonParams = extJsonParams;
	}

	@Override
	public String toString() {
		return "AchivementInfo [channelName=" + channelName
				+ ", achievementId=" + achievementId + ", extJsonParams="
				+ extJsonParams + "]";
	}


}
