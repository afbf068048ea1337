package com.fenredor.questionnaire.client.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;

/**
 * The questionnaire page in a dialog; the caller sizes its window after show().
 */
public class QuestionnaireDialog extends Dialog {

	public QuestionnaireDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout and WebView id as QuestionnaireActivity.
		setContentView(RUtil.getLayout(getContext(), "questionnaire_layout"));
		loadQuestionnaire(getContext(), (WebView) findViewById(RUtil.getId(getContext(), "questionnaire_webview")), this);
	}

	/**
	 * Loads the questionnaire URL built from the role into the view, with the client that watches
	 * for the finish page and closes the container on the auto-close page.
	 */
	static void loadQuestionnaire(Context context, WebView webView, Object container) {
		QuestionnaireService service = QuestionnaireServiceImpl.instance;
		QuestionnaireInfo info = service.getQuestionnaireInfo();
		// The questionnaire page needs JavaScript; network images are blocked.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(true);
		// Without info the client gets a null callback URL and cannot match a finish page.
		webView.setWebViewClient(new QuestionnaireWebViewClient(context, info == null ? null : info.getCallbackUrl(), service, container));
		webView.setWebChromeClient(new QuestionnaireWebChromeClient());
		// A null URL leaves the view empty; nothing is loaded.
		String url = ((QuestionnaireServiceImpl) service).buildQuestionnaireUrl();
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
