/*
 * Fetches a questionnaire from a server, shows it in a full-screen activity or a sized dialog, and
 * reports completion back through one eagerly created instance. freshQuestionnaire posts an
 * encrypted role payload, decrypts the reply into the shared questionnaireInfo field and tells the
 * handler the outcome. The show methods read that field, so a refresh must have succeeded before
 * anything can be shown. Requests and replies are encrypted with a key derived from the game id
 * and carried as URL-safe Base64. doQuestionnaireFinish marks the info finished and refreshes
 * again, and that second request carries finishedQnId.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.fenredor.data.client.utils.EncryptUtil;
import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.MD5Util;
import com.fenredor.questionnaire.client.QRoleInfo;
import com.fenredor.questionnaire.client.QuestionnaireHandler;
import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireServiceImpl implements QuestionnaireService{
	public static final String VERSION = "1.2.4";
	private static String ENCODING = "UTF-8";

	/**
	 * Built when the class loads; with the constructor private, this is the only instance made
	 * here, and it takes its role from QRoleInfo.instance.
	 */
	public static QuestionnaireService instance = new QuestionnaireServiceImpl();
	private QRoleInfo role = null;
	/**
	 * Written only by freshQuestionnaire, which stores null when the reply is empty or lacks an id
	 * or url, so that questionnaire stays hidden until a later refresh succeeds.
	 */
	private QuestionnaireInfo questionnaireInfo = null;
	private QuestionnaireHandler handler = null;
	
	private QuestionnaireServiceImpl() {
		role = QRoleInfo.instance;
	}
		
	@Override
	public void freshQuestionnaireAsync(){
		try{
			// Runs the blocking network refresh on a new named thread so the caller is not held,
			// which means the handler's doQuestionnaireFreshed callback arrives on that thread.
			new Thread(new Runnable(){
	
				@Override
				public void run() {
					freshQuestionnaire();
				}
				
			}, "QUESTIONNAIRE_THREAD").start();
		}catch(Exception e){
			Log.w(QuestionnaireServiceImpl.class.getName(), "Exception when freshQuestionnaire()", e);
		}
	}
	
	public void freshQuestionnaire(){
		// Locks the same monitor as the synchronized show methods, so a refresh and a show never
		// interleave, and overlapping refreshes run one after another.
		synchronized(this){
			try{
				Boolean bSucc = false;
				String freshQnRequestData = buildFreshRequestData();
				Log.i(QuestionnaireServiceImpl.class.getName(), "freshQuestionnaire request data:"+freshQnRequestData);
				String freshQuestionnaire_url = QuestionnaireConfig.getServerUrl();
				
				String str_response = null;
				// Up to three POST attempts, each with a 3000 timeout; the first that returns
				// without throwing ends the loop, so bSucc means a reply arrived, even an empty or
				// unusable one.
				int retry = 3;
				while(retry >0){
					try {
						str_response = HttpUtil.httpPost(freshQnRequestData.getBytes(), freshQuestionnaire_url, 3000);
						bSucc = true;
						break;
					} catch (Throwable e) {
						Log.e(QuestionnaireServiceImpl.class.getName(), "error", e);
					}
					retry--;
				}
				
				QuestionnaireInfo questionnaireInfo = null;
				if(!TextUtils.isEmpty(str_response)){
					questionnaireInfo = jsonStr2QuestionnaireInfo(str_response);
				}
				// Any exception thrown while parsing skips this assignment and the handler call
				// below, leaving the previous questionnaire in place; a null result here does
				// replace it.
				this.questionnaireInfo = questionnaireInfo;
				if(this.questionnaireInfo!=null){
					Log.i(QuestionnaireServiceImpl.class.getName(), "freshQuestionnaire response data:"+this.questionnaireInfo.toJsonString());
				}
				
				if(bSucc){
					doQuestionnaireFreshed("success");
				}else{
					doQuestionnaireFreshed("failed");
				}
			}catch(Throwable e){
				Log.w(QuestionnaireServiceImpl.class.getName(), "Exception when freshQuestionnaire()", e);
			}
		}
	}

	/**
	 * Does nothing without an activity, without a fetched questionnaire, or once it is finished;
	 * otherwise it starts QuestionnaireActivity and notifies the handler as soon as the start is
	 * requested.
	 */
	private synchronized void showByActivity(Activity anchor){
		if(anchor == null){
			return;
		}
		
		if(questionnaireInfo == null){
			return;
		}else if(questionnaireInfo.isQuestionnaireFinished()){
			return;
		}
		
		Intent intent = new Intent(anchor, QuestionnaireActivity.class);
		anchor.startActivity(intent);
		if(handler != null){
			handler.doQuestionnaireOpened();
		}
		return;
	}
	
	@Override
	public void setHandler(QuestionnaireHandler handler) {
		this.handler = handler;
	}

	@Override
	public QuestionnaireInfo getQuestionnaireInfo() {
		return questionnaireInfo;
	}
	
	@Override
	public QRoleInfo getRole() {
		return role;
	}
	
	/**
	 * Reached from the web view client's background thread; the early return makes repeated calls
	 * notify the handler only once, and the refresh below runs on that same thread.
	 */
	public void doQuestionnaireFinish(){
		if(questionnaireInfo.isQuestionnaireFinished()){
			return;
		}
		questionnaireInfo.setQuestionnaireFinished(true);
		if(handler != null){
			handler.doQuestionnaireFinished();
		}
		//通知后台
		freshQuestionnaire();
	}
	
	private void doQuestionnaireFreshed(String result){
		if(handler != null){
			handler.doQuestionnaireFreshed(result);
		}
	}
	
	/**
	 * Decrypts the reply, copies whichever of the five known keys are present, and returns null
	 * when the id or url is missing or empty.
	 */
	private QuestionnaireInfo jsonStr2QuestionnaireInfo(String questionnaireInfo_jsonstr)throws JSONException{
		String decoded = decode(questionnaireInfo_jsonstr);
		JSONObject json = new JSONObject(decoded);
		QuestionnaireInfo info = new QuestionnaireInfo();
		if(json.has("giftInfo")){
			info.setGiftInfo(json.getString("giftInfo"));
		}
		if(json.has("url")){
			info.setUrl(json.getString("url"));
		}
		if(json.has("qnId")){
			info.setId(json.getString("qnId"));
		}
		
		if(json.has("name")){
			info.setName(json.getString("name"));
		}
		
		if(json.has("callbackUrl")){
			info.setCallbackUrl(json.getString("callbackUrl"));
		}
		
		if(TextUtils.isEmpty(info.getId()) || TextUtils.isEmpty(info.getUrl())){
			return null;
		}
		return info;
	}
	
	/**
	 * 相关数据的构建与编解码
	 */
	private String buildFreshRequestData(){
		JSONObject userInfo = buildRoleInfoJsonData();
		// Once the current questionnaire is finished, its id goes out as finishedQnId, which is
		// how completion reaches the server.
		if(questionnaireInfo != null && questionnaireInfo.isQuestionnaireFinished()){
			JSONUtil.buildJSONObject(userInfo, "finishedQnId", questionnaireInfo.getId());
		}
		
		// Only the user info is encrypted; appId and cryptType sit in plain text around it.
		String encode_data = encode(userInfo.toString());
		JSONObject json = new JSONObject();
		JSONUtil.buildJSONObject(json, 
				"userInfo",encode_data,
				"appId",QuestionnaireConfig.getGameId(),
				"cryptType","1");
		return json.toString();
	}
	
	public String buildQuestionnaireUrl(){
		QuestionnaireInfo questionnaireInfo = this.getQuestionnaireInfo();
		if(questionnaireInfo == null){
			return null;
		}
		
		String url = questionnaireInfo.getUrl();
		if(url == null){
			return null;
		}
		// Drops an ext parameter left by an earlier build before appending a fresh one, so ext
		// never stacks: host/q?ext=old becomes host/q, then host/q?ext=<new>, and anything after
		// ?ext is lost.
		int extParmIndex = url.indexOf("?ext");
		if(extParmIndex>0){
			url = url.substring(0, extParmIndex);
		}
		String encodeData = encode(buildRoleInfoString());
		url = setExtToUrl(url, encodeData);
		return url;
	}
	
	/**
	 * Joins with & when the url already has a query and with ? otherwise; a null url is returned
	 * unchanged.
	 */
	private String setExtToUrl(String url, String ext){
		if(url != null){
			String seperator="";
			if(url.contains("?")){
				seperator = "&";
			}else{
				seperator = "?";
			}
			url += seperator +"ext="+ext;
		}
		return url;
	}
	
	private JSONObject buildRoleInfoJsonData() {
		JSONObject userInfo = JSONUtil.buildJSONObject(
				"gameId",QuestionnaireConfig.getGameId(),
				"channel",QuestionnaireConfig.getChannel(),
				"roleInfo",role);
		return userInfo;
	}
	
	private String buildRoleInfoString(){
		JSONObject jsonData = buildRoleInfoJsonData();
		if(jsonData != null){
			return jsonData.toString();
		}
		return null;
	}
	
	/**
	 * Encrypts the UTF-8 bytes with the derived key and returns URL-safe Base64 without line
	 * breaks; any failure is logged and yields null.
	 */
	private String encode(String jsonData){
		String key = getKey();
		byte[] encrypt;
		try {
			encrypt = EncryptUtil.encrypt(jsonData.getBytes(ENCODING), key);
		} catch (Exception e) {
			Log.w(QuestionnaireServiceImpl.class.getName(), "Exception when encode()", e);
			return null;
		}
		String base64_string = Base64.encodeToString(encrypt, Base64.URL_SAFE | Base64.NO_WRAP);
		return base64_string;
	}
	
	/**
	 * Reverses encode with the same key, giving null on any failure, including a malformed Base64
	 * reply.
	 */
	private String decode(String encodeData){
		try{
			String key = getKey();
			byte[] decrypt = EncryptUtil.decrypt(Base64.decode(encodeData, Base64.URL_SAFE | Base64.NO_WRAP), key);
			String result = new String(decrypt, ENCODING);
			return result;
		}catch(Exception e){
			Log.w(QuestionnaireServiceImpl.class.getName(), "Exception when encode()", e);
			return null;
		}
	}
	
	/**
	 * The key is the lower-cased MD5 string of the game id plus a fixed suffix, so encode and
	 * decode for one game always share it.
	 */
	private String getKey(){
		String key = QuestionnaireConfig.getGameId()+"YOUR_QUESTIONNAIRE_KEY";
		String key_md5 = MD5Util.md5(key).toLowerCase();
		return key_md5;
	}

	/**
	 * 显示问卷对话框
	 * @param context 上下文
	 * @param weightPercentage 显示的宽度为屏幕宽度的百分比
	 * @param heightPercentage 显示的高度为屏幕高度的百分比
	 */
	@Override
	public void showQuestionnaireDialog(Activity context, int weightPercentage, int heightPercentage) {
		// Only exactly 100 by 100 opens the activity; any other pair, even one with a side at 100,
		// goes to the dialog, which rejects values over 100.
		if(weightPercentage == 100 && heightPercentage == 100){
			showByActivity(context);
		}else{
			showByDialog(context, weightPercentage, heightPercentage);
		}
	}
	
	private synchronized void showByDialog(Activity context, int weightPercentage, int heightPercentage){
		QuestionnaireDialog dialog = null;
		try{
			if(context == null || questionnaireInfo==null) return;
			if(questionnaireInfo.isQuestionnaireFinished()) return;
			
			// This throw is caught below, so oversize percentages are only logged and no dialog
			// appears.
			if(weightPercentage > 100 || heightPercentage > 100){
				throw new RuntimeException("widthPercent or heightPercent larger than 100.");
			}
			
			dialog = new QuestionnaireDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog is shown first and its window is sized afterwards; if sizing throws, the
			// catch dismisses the dialog that is already visible.
			dialog.show();
			WindowManager.LayoutParams lp = createLayoutParams(dialog, context, weightPercentage, heightPercentage);
			dialog.getWindow().setAttributes(lp);
			if(handler != null){
				handler.doQuestionnaireOpened();
			}
		}catch(Throwable e){
			Log.e(QuestionnaireServiceImpl.class.getName(), "Exception when showQuestionnaireDialog()", e);
			if(dialog != null){
				dialog.dismiss();
			}
		}
	}
	
	private WindowManager.LayoutParams createLayoutParams(Dialog dialog, Context context,int weightPercentage, int heightPercentage){
		// Integer math truncates: a 1080-pixel-wide screen at 90 percent gives 1080*90/100 = 972
		// pixels.
		int data_width_w = context.getResources().getDisplayMetrics().widthPixels * weightPercentage / 100;
		int data_width_h = context.getResources().getDisplayMetrics().heightPixels *heightPercentage / 100;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();  
	    lp.copyFrom(dialog.getWindow().getAttributes());  
	    lp.width = data_width_w;  
	    lp.height = data_width_h;
	    return lp;
	}


	@Override
	public String getVersion() {
		return VERSION;
	}

	
}
