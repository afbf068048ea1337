package com.fenredor.questionnaire.client.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;

public class QuestionnaireWebViewClient extends WebViewClient{
	private Context context = null;
	private Object continer = null;
	/**
	 * Set after the first finish attempt, because one page can fire several matching callbacks and
	 * each would otherwise start another thread.
	 */
	private boolean doFinished = false;
	private QuestionnaireService questionnaireService;
	
	public QuestionnaireWebViewClient(final Context context, String finishedNotifyUrl, QuestionnaireService questionnaireService, Object continer){
		this.context = context;
		this.questionnaireService = questionnaireService;
		this.continer = continer;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i(QuestionnaireDialog.class.getName(), "onPageFinished:"+url);
		chekAndDoFinishQn(url);
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		Log.i(QuestionnaireDialog.class.getName(), "onLoadResource:"+url);
		chekAndDoFinishQn(url);
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i(QuestionnaireDialog.class.getName(), "onPageStarted:"+url);
		chekAndDoFinishQn(url);
		super.onPageStarted(view, url, favicon);
	}
	
	private void chekAndDoFinishQn(String url){
		// The auto-close check runs only for a finish page, so a URL matching only the auto-close
		// address leaves the view open.
		if(isQuestionnaireFinishPage(url)){
			doQuestionnaireFinishAsync();
			
			//回调地址为关闭页面则自动关闭
			if(isQuestionnaireAutoClosePage(url)){
				closeQn();
			}
		}
	}
	
	private void closeQn(){
		// Only a QuestionnaireDialog or QuestionnaireActivity container is closed; any other
		// object is left as it is.
		if(continer != null){
			if(continer instanceof QuestionnaireDialog)
				((QuestionnaireDialog)continer).dismiss();
			else if(continer instanceof QuestionnaireActivity)
				((QuestionnaireActivity)continer).finish();
		}
	}
	
	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError e) {
		try {
			Log.w(QuestionnaireWebViewClient.class.getName(), "Error when onReceivedSslError():"+e.toString());
		} catch (Throwable e1) {
			Log.e(QuestionnaireWebViewClient.class.getName(), "Throwable when onReceivedSslError():"+e1.getMessage());
		}
		// Cancelling makes the view refuse any page with a certificate error rather than load it.
		handler.cancel();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.w(QuestionnaireWebViewClient.class.getName(), "Exception when onReceivedError():"+errorCode + description);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * Because this method is synchronized and the flag is set in finally, only the first caller
	 * starts a thread, and no retry happens even if starting it throws.
	 */
	private synchronized void doQuestionnaireFinishAsync(){
		if(doFinished){
			return;
		}
		try{
			new Thread(new Runnable(){

				@Override
				public void run() {
					doQuestionnaireFinish();
				}
				
			}, "QUESTIONNAIRE_FINISHED_THREAD").start();
		}catch(Exception e){
			Log.w(QuestionnaireWebViewClient.class.getName(), "Exception when doQuestionnaireFinishAsync()", e);
		}finally{
			doFinished = true;
		}
	}
	
	/**
	 * The cast requires the service to be QuestionnaireServiceImpl; a failed cast or call is
	 * caught and logged.
	 */
	private void doQuestionnaireFinish(){
		try{
			((QuestionnaireServiceImpl)questionnaireService).doQuestionnaireFinish();
		}catch(Exception e){
			Log.w(QuestionnaireWebViewClient.class.getName(), "Exception when doQuestionnaireFinish()", e);
		}
	}
	
	private boolean isQuestionnaireAutoClosePage(String url){
		String confUrlForCompara = getUrlPath(QuestionnaireConfig.getAutoCloseUrl());
		String urlForCompara = getUrlPath(url);
		return TextUtils.equals(urlForCompara, confUrlForCompara);
	}
	
	private boolean isQuestionnaireFinishPage(String url){
		QuestionnaireInfo questionnaireInfo = questionnaireService.getQuestionnaireInfo();
		if(questionnaireInfo != null){
			String confUrlForCompara = getUrlPath(questionnaireInfo.getCallbackUrl());
			String urlForCompara = getUrlPath(url);
			return TextUtils.equals(urlForCompara, confUrlForCompara);
		}else{
			return false;
		}
	}
	
	private String getUrlPath(String urlStr){
		if(urlStr == null)
			return "";
		int https_position = urlStr.indexOf("https://");
		if(https_position==0){
			urlStr = urlStr.substring("https://".length());
		}
		
		int http_position = urlStr.indexOf("http://");
		if(http_position==0){
			urlStr = urlStr.substring("http://".length());
		}
		
		int www_position = urlStr.indexOf("www.");
		if(www_position==0){
			urlStr = urlStr.substring("www.".length());
		}
		
		int questionMark_position = urlStr.indexOf("?");
		// The check is greater than 0, so a string that starts with ? keeps its query.
		if(questionMark_position>0){
			urlStr = urlStr.substring(0, questionMark_position);
		}
		
		int slash_position = urlStr.indexOf("/");
		// Strips a slash only when the first slash is the last character, so host/ becomes host
		// while host/a/ keeps its trailing slash.
		if(slash_position==(urlStr.length()-1)){
			urlStr = urlStr.substring(0, (urlStr.length()-1));
		}
		return urlStr;
	}
	
}
