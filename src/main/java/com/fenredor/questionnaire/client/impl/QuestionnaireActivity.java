/*
 * Hosts the questionnaire as a whole activity: inflates the same layout as the dialog and passes
 * itself as both context and container to the shared loader.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The questionnaire page full screen (asked for at 100% x 100%).
 */
public class QuestionnaireActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.getLayout(this, "questionnaire_layout"));
		QuestionnaireDialog.loadQuestionnaire(this, (WebView) findViewById(RUtil.getId(this, "questionnaire_webview")), this);
	}
}
