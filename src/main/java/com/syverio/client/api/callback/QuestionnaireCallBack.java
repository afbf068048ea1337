/*
 * Receives questionnaire results as strings, on refresh and on finish.
 */
package com.syverio.client.api.callback;

/**
 * 问卷回调
 */
public interface QuestionnaireCallBack {

    void doFreshQuestionnaire(String result);

    void doFinishQuestionnaire(String result);
}
