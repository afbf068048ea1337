/*
 * Game-facing questionnaire operations: refresh, set the report handler, read the current offer
 * and shared role, show the page, report the version.
 */
package com.fenredor.questionnaire.client;

import android.app.Activity;

public interface QuestionnaireService {

	void freshQuestionnaireAsync();

	void setHandler(QuestionnaireHandler handler);

	QuestionnaireInfo getQuestionnaireInfo();

	QRoleInfo getRole();

	void showQuestionnaireDialog(Activity context, int weightPercentage, int heightPercentage);

	String getVersion();
}
