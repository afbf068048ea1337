/*
 * Relays the questionnaire library's refresh and finish events to the game's
 * QuestionnaireCallBack, recording each success with XGMonitor before passing on the raw result
 * string.
 */
package com.syverio.xgquestionnaire;

import android.app.Activity;

import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.XGtQuestionnaireHandler;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.core.report.XGMonitor;

public class MyQuestionnaireHandler extends XGtQuestionnaireHandler {
	
	private QuestionnaireCallBack questionnaireCallBack = null;

	/**
	 * Registers with the QSFactory singleton service. The callback must be non-null, because both
	 * event methods call it without a check.
	 */
	public MyQuestionnaireHandler(QuestionnaireCallBack questionnaireCallBack, Activity activity) {
		super(QSFactory.instance());
		this.questionnaireCallBack = questionnaireCallBack;
	}

	@Override
	protected void doFreshQuestionnaire(String resultString) {
		// The monitor records the success first, so the success is counted even if the game's
		// callback throws.
		XGMonitor.getInstance().xgRefreshQuestionnaireSuccess();
		questionnaireCallBack.doFreshQuestionnaire(resultString);
	}

	@Override
	protected void doFinishQuestionnaire(String resultString) {
		XGMonitor.getInstance().xgQuestionnaireSuccess();
		questionnaireCallBack.doFinishQuestionnaire(resultString);
	}

}
