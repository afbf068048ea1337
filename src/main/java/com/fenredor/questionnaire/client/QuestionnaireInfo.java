/*
 * Plain holder for one questionnaire offer, with a getter and setter per field and a JSON
 * rendering that toString reuses.
 */
package com.fenredor.questionnaire.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questionnaire the server offers: its page (url), the page that ends it (callbackUrl) and
 * the gift the game hands out for it.
 */
public class QuestionnaireInfo {
	private String giftInfo;
	private String url;
	private String id;
	private String name;
	private String callbackUrl;
	/**
	 * Starts false for a new offer; only setQuestionnaireFinished changes it.
	 */
	private boolean questionnaireFinished = false;

	public String getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public boolean isQuestionnaireFinished() {
		return questionnaireFinished;
	}

	public void setQuestionnaireFinished(boolean questionnaireFinished) {
		this.questionnaireFinished = questionnaireFinished;
	}

	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			// Keys differ from field names: id is written as qnId and questionnaireFinished as
			// finished; org.json's put with a null value removes the key, so unset strings are
			// left out, e.g. an offer with only id "7" renders as {"qnId":"7","finished":false}.
			json.put("qnId", id);
			json.put("url", url);
			json.put("name", name);
			json.put("giftInfo", giftInfo);
			json.put("callbackUrl", callbackUrl);
			json.put("finished", questionnaireFinished);
		} catch (JSONException e) {
			// put() throws only for non-finite numbers
		}
		return json.toString();
	}

	@Override
	public String toString() {
		// The class name is prefixed directly to the JSON text.
		return "QuestionnaireInfo" + toJsonString();
	}
}
