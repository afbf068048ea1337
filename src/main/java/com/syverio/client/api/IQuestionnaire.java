/*
 * Questionnaire operations. SYVERIO forwards each of these, with arguments unchanged, to the
 * module returned by SDKFactory.getXGQuestionnaire(), and only logs "not supported" when none is
 * loaded.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;

/**
 * In-game questionnaire; its state changes arrive in QuestionnaireCallBack.
 */
public interface IQuestionnaire {

    public void initQuestionnaire(Activity activity, QuestionnaireCallBack callBack);

    public void openXgQuestionnaire(Activity activity, int widthRatio, int heightRatio, String customParams);

    public void refreshQuestionnaire(RoleInfo roleInfo, String missionId, String missionName, String customParams);

    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);
}
