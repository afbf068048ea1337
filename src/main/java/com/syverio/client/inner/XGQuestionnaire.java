/*
 * Declares the calls made into a questionnaire plug-in: init, binding to an activity with a
 * callback, opening it with width and height ratios plus custom params, and refreshing it from
 * role, mission or QuestInfo data.
 */
package com.syverio.client.inner;

import android.app.Activity;

import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;

/**
 * Contract of the questionnaire module (com.syverio.xgquestionnaire.XGQuestionnaireFactory);
 * init must run before the other calls.
 */
public interface XGQuestionnaire {

	public void init();

	public void initQuestionnaire(Activity activity, QuestionnaireCallBack callBack);

	public void openXgQuestionnaire(Activity activity, int widthRatio, int heightRatio, String customParams);

	public void refreshQuestionnaire(RoleInfo roleInfo, String missionId, String missionName, String customParams);

	public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);

	public void refreshQuestionnaireRoleInfo(RoleInfo roleInfo);
}
