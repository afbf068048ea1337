/*
 * Read-only holder for a questionnaire's mission and quest ids and names plus one custom-parameter
 * string. Only parseJson can fill the fields, since there are no setters. toString lists all five
 * for logging, printing "null" for any the JSON lacked.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The mission and quest a questionnaire refresh refers to.
 */
public class QuestInfo {
	/**
	 * The JSON keys are the field names; a missing key leaves the field null.
	 */
	static public QuestInfo parseJson(JSONObject jo) {
		QuestInfo info = new QuestInfo();
		info.missionId = JSONUtils.getString(jo, "missionId");
		info.missionName = JSONUtils.getString(jo, "missionName");
		info.questId = JSONUtils.getString(jo, "questId");
		info.questName = JSONUtils.getString(jo, "questName");
		// customParams is kept as raw text; any structure inside it is not parsed here.
		info.customParams = JSONUtils.getString(jo, "customParams");
		return info;
	}

	private String missionId;
	private String missionName;
	private String questId;
	private String questName;
	private String customParams;

	public String getMissionId() {
		return missionId;
	}

	public String getMissionName() {
		return missionName;
	}

	public String getQuestId() {
		return questId;
	}

	public String getQuestName() {
		return questName;
	}

	public String getCustomParams() {
		return customParams;
	}

	@Override
	public String toString() {
		return "QuestInfo [missionId=" + missionId
				+ ", missionName=" + missionName
				+ ", questId=" + questId
				+ ", questName=" + questName
				+ ", customParams=" + customParams + "]";
	}

}
