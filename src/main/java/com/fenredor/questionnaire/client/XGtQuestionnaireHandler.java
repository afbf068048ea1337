package com.fenredor.questionnaire.client;

/**
 * Turns the service's reports into the two the game gets: a refresh hands on the name of the
 * questionnaire now on offer ("" when there is none), a finish hands on its gift info.
 */
public abstract class XGtQuestionnaireHandler implements QuestionnaireHandler {

	private final QuestionnaireService questionnaireService;

	public XGtQuestionnaireHandler(QuestionnaireService questionnaireService) {
		this.questionnaireService = questionnaireService;
	}

	protected abstract void doFreshQuestionnaire(String resultString);

	protected abstract void doFinishQuestionnaire(String resultString);

	/**
	 * Nothing is passed to the game when the questionnaire opens.
	 */
	@Override
	public void doQuestionnaireOpened() {
	}

	@Override
	public void doQuestionnaireFinished() {
		QuestionnaireInfo info = questionnaireService.getQuestionnaireInfo();
		// The game gets "" when there is no info, and null when the info has no gift.
		doFinishQuestionnaire(info == null ? "" : info.getGiftInfo());
	}

	@Override
	public void doQuestionnaireFreshed(String result) {
		QuestionnaireInfo info = questionnaireService.getQuestionnaireInfo();
		// The game gets the current info's name rather than "success" or "failed"; with no info it
		// gets "".
		doFreshQuestionnaire(info == null ? "" : info.getName());
	}
}
