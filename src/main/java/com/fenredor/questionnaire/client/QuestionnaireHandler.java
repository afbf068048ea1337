package com.fenredor.questionnaire.client;

/**
 * What the questionnaire service reports back; result of a refresh is "success" or "failed".
 */
public interface QuestionnaireHandler {

	void doQuestionnaireOpened();

	/**
	 * XGtQuestionnaireHandler then reads the gift info from the service.
	 */
	void doQuestionnaireFinished();

	void doQuestionnaireFreshed(String result);
}
