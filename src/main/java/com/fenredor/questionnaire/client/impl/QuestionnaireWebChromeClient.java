/*
 * Adjusts the questionnaire web view: once loading reaches 100 it lifts any block on network
 * images so they load after the page, and JavaScript confirm prompts keep their default handling.
 */
package com.fenredor.questionnaire.client.impl;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class QuestionnaireWebChromeClient extends WebChromeClient{
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 100) {
			if (view.getSettings().getBlockNetworkImage()) {
				view.getSettings().setBlockNetworkImage(false);
			}
		}
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}

}
