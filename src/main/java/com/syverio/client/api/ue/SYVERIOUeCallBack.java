/*
 * Receives the SDK's callback events through the many callback interfaces it implements and
 * forwards each one to a static method on a matching Ue or UE class, so the engine side gets only
 * plain values. Most methods log a fixed tag and delegate with their arguments unchanged. Pay
 * results are unpacked from PayResult into separate fields, ResponseInfo results either pass their
 * code and message or pick a success or fail call by comparing the code with "0", and Object
 * payloads are wrapped into a one-key JSON string. The class has no fields, and the later
 * delegations catch every Throwable so engine-side errors stop here.
 */
package com.syverio.client.api.ue;

import com.syverio.client.api.callback.AccountBehaviorCallback;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.GetUidInfoCallback;
import com.syverio.client.api.callback.HeadsetCallback;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.PlayerFillAgeCallback;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

/**
 * 登录回调、支付回调、消息回调接口.
 */
public class SYVERIOUeCallBack implements UserCallBack, ExitCallBack,
		PayCallBack, MessageCallBack, ActivityCallBack, QueryMobileInfoCallBack,ShareCallBack,
		XGGenericCallBack,QuestionnaireCallBack,BindAccountCallback,GetAccountInfoCallback,
		UnbindAccountCallback,GetIPRegionCallback,
		AccountBehaviorCallback,
		HeadsetCallback,PlayerFillAgeCallback,GetUidInfoCallback {

	/**
	 * The class keeps no state, so any instance routes events the same way; all delegation goes
	 * through static calls.
	 */
	public SYVERIOUeCallBack() {
	}

	/**
	 * 启动app.
	 * @param param 参数
	 */
	@Override
	public void launchApp(String param) {
		XGLog.i("SYVERIOCocos2dxCallBack launchApp");
		UeMessageCallBack.launchApp(param);
	}

	/**
	 * 启动url.
	 * @param url url
	 */
	@Override
	public void openUrl(String url) {
		XGLog.i("SYVERIOCocos2dxCallBack openUrl");
		UeMessageCallBack.openUrl(url);
	}
	
	/**
	 * 打开消息页面
	 * @param messageLink 消息链接
	 */
	@Override
	public void openActivity(String messageLink) {
		XGLog.i("SYVERIOCocos2dxCallBack openActivity");
		UeMessageCallBack.openActivity(messageLink);
	}
	
	/**
	 * 处理自定义消息
	 * @param customMessage 自定义消息内容
	 */
	@Override
	public void dealWithCustomMessage(String customMessage) {
		XGLog.i("SYVERIOCocos2dxCallBack dealWithCustomMessage");
		UeMessageCallBack.dealWithCustomMessage(customMessage);
	}

	/**
	 * 注册推送服务成功后，返回设备令牌
	 * @param deviceToken 设备token
	 */
	@Override
	public void dealWithDeviceToken(String deviceToken) {
		XGLog.i("SYVERIOCocos2dxCallBack dealWithDeviceToken");
		UeMessageCallBack.dealWithDeviceToken(deviceToken);
	}
	
	/**
	 * 通知栏消息内容
	 * @param notificationMessage 通知栏消息内容
	 */
	@Override
	public void dealWithNotificationMessage(String notificationMessage) {
		XGLog.i("SYVERIOCocos2dxCallBack dealWithNotificationMessage");
		UeMessageCallBack.dealWithNotificationMessage(notificationMessage);
	}
	
	/**
	 * 通知栏自定义的行为
	 * @param action 行为标识
	 */
	@Override
	public void dealWithCustomAction(String action) {
		XGLog.i("SYVERIOCocos2dxCallBack dealWithCustomAction");
		UeMessageCallBack.dealWithCustomAction(action);
	}
	
	/**
	 * 初始化成功.
	 */
	@Override
	public void onInitSuccess(int code, String msg, String data) {
		// Init results pass code, message and data through without checks.
		UeUserCallBack.onInitSuccess(code, msg,data);
	}

	@Override
	public void onInitFail(int code, String msg,String data) {
		UeUserCallBack.onInitFail(code, msg,data);
	}
	
	/**
	 * 登陆成功.
	 */
	@Override
	public void onLoginSuccess(int code, String data) {
		UeUserCallBack.onLoginSuccess(code, data);
	}

	@Override
	public void onLoginCancel(int code, String msg) {
		UeUserCallBack.onLoginCancel(code, msg);
	}

	@Override
	public void onLoginFail(int code, String msg,String data) {
		UeUserCallBack.onLoginFail(code, msg,data);
	}

	@Override
	public void onLogoutFinish(int code, String msg) {
		UeUserCallBack.onLogoutFinish(code, msg);
	}

	/**
	 * 支付成功
	 */
	@Override
	public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
		// Success forwards both trade numbers (game and XG) but no channel fields, while the fail,
		// cancel, progress and other outcomes below forward the channel code and channel message
		// instead of the XG trade number.
		UePayCallBack.onPaySuccess(payResult.getCode(), payResult.getMsg(),payResult.getGameTradeNo(),
				payResult.getXgTradeNo());
	}

	@Override
	public void onPayFail(PayInfo payInfo, PayResult payResult) {
		// Fail, cancel, progress and others share one argument shape, so engine-side handlers for
		// these four can be written alike.
		UePayCallBack.onPayFail(payResult.getCode(), payResult.getMsg(),payResult.getGameTradeNo(),
				payResult.getChannelCode(),payResult.getChannelMsg());
	}

	@Override
	public void onPayCancel(PayInfo payInfo, PayResult payResult) {
		UePayCallBack.onPayCancel(payResult.getCode(), payResult.getMsg(),payResult.getGameTradeNo(),
				payResult.getChannelCode(),payResult.getChannelMsg());
	}

	@Override
	public void onPayProgress(PayInfo payInfo, PayResult payResult) {
		UePayCallBack.onPayProgress(payResult.getCode(), payResult.getMsg(),payResult.getGameTradeNo(),
				payResult.getChannelCode(),payResult.getChannelMsg());
	}

	@Override
	public void onPayOthers(PayInfo payInfo, PayResult payResult) {
		UePayCallBack.onPayOthers(payResult.getCode(), payResult.getMsg(),payResult.getGameTradeNo(),
				payResult.getChannelCode(),payResult.getChannelMsg());
	}

	@Override
	public void doExit() {
		// Both exit events carry no data; the engine side decides what to show or do.
		UeExitCallBack.doExit();
	}

	@Override
	public void onNoChannelExiter() {
		UeExitCallBack.onNoChannelExiter();
	}

	@Override
	public void onActivationFail(int code, String msg,String data) {
		// Activation results are routed to the login handlers, so the engine side sees an
		// activation failure as a login failure and cannot tell the two apart.
		UeUserCallBack.onLoginFail(code, msg,data);
	}

	@Override
	public void onActivationSuccess(int code, String data) {
		// Likewise an activation success arrives as a login success with the same code and data.
		UeUserCallBack.onLoginSuccess(code, data);
	}

	/* 礼品兑换 请求完成回调  */
	@Override
	public void onExchangeGiftCodeFinish(ResponseInfo responseInfo){
		XGLog.i("SYVERIOCocos2dxCallBack onExchangeGiftCodeFinish");
		// The code is a string and is compared as "0".equals(code), so a null code does not throw
		// and takes the fail branch. For example code "0" calls the success method with no
		// arguments, while code "1001" calls the fail method with "1001" and the message.
		if("0".equals(responseInfo.getCode())){
			UeActivityCallBack.onExchangeGiftCodeSuccess();
		}else{
			UeActivityCallBack.onExchangeGiftCodeFail(responseInfo.getCode(), responseInfo.getMsg());
		}
	}

	/* 手机号绑定 发送验证码结束  */
	@Override
	public void onSendCaptchaFinish(ResponseInfo responseInfo) {
		XGLog.i("ActivityCallBack onSendCaptchaFinish");
		// Same rule as the gift code result: only the string "0" counts as success for the captcha
		// send.
		if("0".equals(responseInfo.getCode())){
			UeActivityCallBack.onSendBindCaptchaSuccess();
		}else{
			UeActivityCallBack.onSendBindCaptchaFail(responseInfo.getCode(), responseInfo.getMsg());
		}
	}

	/* 手机号绑定 请求完成回调  */
	@Override
	public void onBindMobileFinish(ResponseInfo responseInfo) {
		XGLog.i("ActivityCallBack onBindMobileFinish");
		// Same success test for the mobile bind request.
		if("0".equals(responseInfo.getCode())){
			UeActivityCallBack.onBindMobileSuccess();
		}else{
			UeActivityCallBack.onBindMobileFail(responseInfo.getCode(), responseInfo.getMsg());
		}
	}
	
	/**
	 *  获取绑定信息 请求完成回调
	 *  
	 */
	@Override
	public void onGetBindInfo(ResponseInfo responseInfo) {
		XGLog.i("QueryMobileInfoCallBack onGetBindInfo");
		// Unlike the bind and captcha results, the three bind-info queries never branch on the
		// code; code and message go through as they are and the engine side must interpret them.
		UeQueryMobileInfoCallBack.onGetBindInfo(responseInfo.getCode(), responseInfo.getMsg());
	}

	/**
	 *  获取绑定信息 请求完成回调
	 *  
	 */
	@Override
	public void onGetBindInfoByUid(ResponseInfo responseInfo){
		XGLog.i("QueryMobileInfoCallBack onGetBindInfoByUid");
		UeQueryMobileInfoCallBack.onGetBindInfoByUid(responseInfo.getCode(), responseInfo.getMsg());
	}

	/**
	 *  获取绑定信息 请求完成回调
	 *  
	 */
	@Override
	public void onGetBindInfoByMobile(ResponseInfo responseInfo){
		XGLog.i("QueryMobileInfoCallBack onGetBindInfoByMobile");
		UeQueryMobileInfoCallBack.onGetBindInfoByMobile(responseInfo.getCode(), responseInfo.getMsg());
	}

	@Override
	public void onXGGenericCallBack(int code, String msg, Object data) {
		XGLog.i("Cocos2dxXGGenericCallBack onXGGenericCallBack");
		// The payload is wrapped so the engine receives one JSON string whatever type data has.
		JSONObject jsonObject = new JSONObject();
		try {
			// A null data becomes an empty string, giving {"result":""}; otherwise the object is
			// stored under "result". If put throws, the catch only logs and the still-empty object
			// is sent as "{}".
			jsonObject.put("result",data==null?"":data);
		} catch (Exception e) {
			XGLog.e("onXGGenericCallBack result toJson exception.", e);
		}
		// The code and message travel beside the JSON, not inside it.
		UeXGGenericCallBack.onXGGenericCallBack(code, msg, jsonObject.toString());
	}

	@Override
	public void doFinishQuestionnaire(String info) {
		XGLog.i("Cocos2dxQuestionnaireCallBack doFinishQuestionnaire");
		UeQuestionnaireCallBack.doFinishQuestionnaire(info);
	}

	@Override
	public void doFreshQuestionnaire(String info) {
		XGLog.i("Cocos2dxQuestionnaireCallBack doFreshQuestionnaire");
		UeQuestionnaireCallBack.doFreshQuestionnaire(info);
	}

	@Override
	public void onShareSuccess(Object data) {
		XGLog.i("Cocos2dxShareCallBack onShareSuccess");
		// Same wrapping as the generic callback, with the payload under "result".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result",data==null?"":data);
		} catch (Exception e) {
			XGLog.e("onShareSuccess result toJson exception.", e);
		}
		UeShareCallBack.onShareSuccess(jsonObject.toString());
	}

	@Override
	public void onShareFail(Object data) {
		XGLog.i("Cocos2dxShareCallBack onShareFail");
		JSONObject jsonObject = new JSONObject();
		try {
			// Failures use the key "error" instead of "result", so the engine side must read a
			// different key for each outcome; null data gives {"error":""}.
			jsonObject.put("error",data==null?"":data);
		} catch (Exception e) {
			XGLog.e("onShareFail errorMsg toJson exception.", e);
		}
		UeShareCallBack.onShareFail(jsonObject.toString());
	}

	@Override
	public void onBindAccountSuccess() {
		XGLog.i("BindAccountCallback onBindAccountSuccess");
		UeBindAccountCallback.onBindAccountSuccess();
	}

	@Override
	public void onBindAccountFail(int code, String msg) {
		XGLog.i("BindAccountCallback onBindAccountFail");
		UeBindAccountCallback.onBindAccountFail(code, msg);
	}
	@Override
	public void onUnbindAccountSuccess() {
		XGLog.i("UnbindAccountCallback onUnbindAccountSuccess");
		// Catching Throwable means any exception or Error thrown on the engine side is printed and
		// swallowed, so the SDK caller continues as if the call succeeded.
		try {
			UeUnbindAccountCallback.onUnbindAccountSuccess();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onUnbindAccountFail(int code, String msg) {
		XGLog.i("UnbindAccountCallback onUnbindAccountFail");
		try {
			// The same catch-all guards the failure path, so neither outcome can propagate an
			// error back to the SDK.
			UeUnbindAccountCallback.onUnbindAccountFail(code, msg);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	@Override
	public void onGetAccountInfoSuccess(String data) {
		XGLog.i("GetAccountInfoCallback onGetAccountInfoSuccess");
		// Account info data is forwarded unchanged, with no try/catch, so an exception here
		// reaches the caller.
		UeGetAccountInfoCallback.onGetAccountInfoSuccess(data);
	}

	@Override
	public void onGetAccountInfoFail(int code, String msg) {
		XGLog.i("GetAccountInfoCallback onGetAccountInfoFail");
		UeGetAccountInfoCallback.onGetAccountInfoFail(code, msg);
	}
	@Override
	public void onGetIPRegionSuccess(String data) {
		XGLog.i("GetIPRegionCallback onGetIPRegionSuccess");
		// IP region results are forwarded the same unguarded way.
		UeGetIPRegionCallback.onGetIPRegionSuccess(data);
	}

	@Override
	public void onGetIPRegionFail(int code, String msg) {
		XGLog.i("GetIPRegionCallback onGetIPRegionFail");
		UeGetIPRegionCallback.onGetIPRegionFail(code, msg);
	}
	/**
	 * The account behavior methods skip the log line that earlier methods write, and guard the
	 * call with a catch-all.
	 */
	@Override
		public void getAccountBehaviorSuccess(String data) {
		try{
			UEGetAccountBehaviorCallback.getAccountBehaviorSuccess(data);
		}
		catch (Throwable t){
			t.printStackTrace();
		}
	}

	@Override
	public void getAccountBehaviorFail(int code, String msg) {
		try{
			UEGetAccountBehaviorCallback.getAccountBehaviorFail(code, msg);
		}
		catch (Throwable t){
			t.printStackTrace();
		}
	}
	@Override
	public void onHeadsetAvailable(boolean headsetAvailable){
		try{
			// The boolean goes through as given; a thrown error is printed and not rethrown.
			UEHeadsetCallback.onHeadsetAvailable(headsetAvailable);
		}
		catch (Throwable t){
			t.printStackTrace();
		}
	}
	@Override
	public void onFillAgeSuccess(String data){
		try{
			// The fill-age result is passed on as a raw string, not wrapped in JSON like the share
			// data.
			UEPlayerFillAgeCallBack.onFillAgeSuccess(data);
		}
		catch (Throwable t){
			t.printStackTrace();
		}
	}

	@Override
	public void onFillAgeCancel(){
		// Cancel carries no data, so the engine side only learns that the age prompt ended without
		// a result.
		try{
			UEPlayerFillAgeCallBack.onFillAgeCancel();
		}
		catch (Throwable t){
			t.printStackTrace();
		}
	}
	@Override
	public void onGetUidInfoSuccess(String data){
		try{
			// UID info success and failure are both guarded, so the SDK never sees an error from
			// these handlers.
			UEGetUidInfoCallback.onGetUidInfoSuccess(data);
		}
		catch (Throwable t){
			t.printStackTrace();
		}
	}

	@Override
	public void onGetUidInfoFail(int code,String msg){
		try{
			UEGetUidInfoCallback.onGetUidInfoFail(code,msg);
		}
		catch (Throwable t){
			t.printStackTrace();
		}
	}
}
