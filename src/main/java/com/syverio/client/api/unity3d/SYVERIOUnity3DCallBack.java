/*
 * Turns SDK callback events into Unity messages. Each callback method picks a Unity method name
 * and a string argument and passes both to sendUnityMessage, which forwards them through the
 * IUnity3DAdapter given at construction. The argument is one of three things: the string exactly
 * as received, an empty string, or a small org.json object with fields such as code and msg. For
 * most events, success and failure are told apart by which callback the SDK invokes. For logout,
 * phone binding, captcha and gift code, this class decides by testing the code itself. The adapter
 * is the only state; when it is null, messages are logged and dropped.
 */
package com.syverio.client.api.unity3d;

import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.callback.AccountBehaviorCallback;
import com.syverio.client.api.callback.AccountBindCallBack;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.AnnounceCallback;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.GetUidInfoCallback;
import com.syverio.client.api.callback.HeadsetCallback;
import com.syverio.client.api.callback.InviteCallback;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.PermissionCallBack;
import com.syverio.client.api.callback.PlayerFillAgeCallback;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.callback.RequestChallengeCallback;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.ShowAchivementCallback;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.syverio.client.api.callback.UpdateAchivementCallback;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves all of the listed callback interfaces, so the SDK can be handed this single
 * object wherever any of those callbacks is expected.
 */
public class SYVERIOUnity3DCallBack implements ExitCallBack, PayCallBack,
		UserCallBack, MessageCallBack, ActivityCallBack,
		QueryMobileInfoCallBack, ShareCallBack, XGGenericCallBack,
		QuestionnaireCallBack, InviteCallback, AnnounceCallback,
		RequestChallengeCallback, ShowAchivementCallback,
		UpdateAchivementCallback, AccountBindCallBack, ProductInfoCallBack, PermissionCallBack, HeadsetCallback,
		AccountBehaviorCallback, BindAccountCallback, GetAccountInfoCallback, UnbindAccountCallback, GetIPRegionCallback,
		PlayerFillAgeCallback, GetUidInfoCallback{

	/**
	 * Set only in the constructor. A null value is tolerated: sendUnityMessage then logs an error
	 * instead of sending.
	 */
	private IUnity3DAdapter adapter;
	public SYVERIOUnity3DCallBack(IUnity3DAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Builds {"code":code,"authInfo":authInfo}. A JSONException is only logged, so the caller
	 * still gets the fields put before the failure, at worst "{}".
	 */
	private String authInfoToJson(int code, String authInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("authInfo", authInfo);
		} catch (JSONException e) {
			XGLog.e("toResultJson error.", e);
		}
		return json.toString();
	}
	
	/**
	 * This is the single path toward Unity. The method name and argument are logged before
	 * forwarding, so each outgoing message can be traced in the log.
	 */
	private void sendUnityMessage(String methodName, String arg) {
		if (adapter != null) {
			XGLog.i("begin to send message to unity, function name is "
					+ methodName + ",params is " + arg);
			adapter.sendMessage(methodName, arg);
		} else {
			XGLog.e("unity adapter is null, please check if "
					+ "com.syverio.client.api.unity3d.SYVERIOUnity3DAdapter "
					+ "exist in your classpath");
		}
	}
	
	/**
	 * Puts the ResponseInfo's code and msg into a JSON object. A JSONException is logged and the
	 * partly filled object is still returned.
	 */
	private String toResponseInfoJson(ResponseInfo info) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", info.getCode());
			json.put("msg", info.getMsg());
		} catch (JSONException e) {
			XGLog.e("toResponseInfoJson error.", e);
		}
		return json.toString();
	}
	
	/**
	 * channelCode is added only when it is non-null and non-empty. For example, toResultJson(5,
	 * "x", null) gives {"code":5,"msg":"x"}, while channelCode "c1" adds "channelCode":"c1". A
	 * null msg leaves the msg key out, because JSONObject.put removes a key whose value is null.
	 */
	private String toResultJson(int code, String msg, String channelCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			if (channelCode != null && channelCode.length() != 0) {
				json.put("channelCode", channelCode);
			}
		} catch (JSONException e) {
			XGLog.e("toResultJson error.", e);
		}
		return json.toString();
	}
	
	/**
	 * The four dealWith* callbacks pass their string through unchanged and differ only in the
	 * Unity method name.
	 */
	public  void dealWithCustomAction(String paramString) {
		XGLog.i("Unity dealWithCustomAction");
		sendUnityMessage("DealWithCustomAction", paramString);
	}

	public  void dealWithCustomMessage(String paramString) {
		XGLog.i("Unity dealWithCustomMessage");
		sendUnityMessage("DealWithCustomMessage", paramString);
	}

	public  void dealWithDeviceToken(String paramString) {
		XGLog.i("Unity dealWithDeviceToken");
		sendUnityMessage("DealWithDeviceToken", paramString);
	}

	public  void dealWithNotificationMessage(String paramString) {
		XGLog.i("Unity dealWithNotificationMessage");
		sendUnityMessage("DealWithNotificationMessage", paramString);
	}

	/**
	 * The exit event carries no data, so an empty string is sent as the argument.
	 */
	public  void doExit() {
		sendUnityMessage("OnExit", "");
	}

	/**
	 * A null questionnaire result is replaced by an empty string before sending;
	 * doFreshQuestionnaire does the same.
	 */
	public void doFinishQuestionnaire(String paramString) {
		sendUnityMessage("OnDoFinishQuestionnaire",
				paramString == null ? "" : paramString);
	}

	public  void doFreshQuestionnaire(String paramString) {
		sendUnityMessage("OnDoFreshQuestionnaire",
				paramString == null ? "" : paramString);
	}


	public void launchApp(String paramString) {
		XGLog.i("Unity launchApp");
		sendUnityMessage("LaunchApp", paramString);
	}

	/**
	 * Activation failure reaches Unity under the same OnLoginFail name and JSON shape as a login
	 * failure, so Unity sees no difference between the two.
	 */
	public  void onActivationFail(int arg0, String arg1,String channelCode) {
		sendUnityMessage("OnLoginFail", toResultJson(arg0, arg1,channelCode));
	}

	/**
	 * As in onLoginSuccess, only the string is sent; the int code is not forwarded.
	 */
	public void onActivationSuccess(int paramInt, String paramString) {
		sendUnityMessage("OnLoginSuccess", paramString);
	}

	public  void onInitFail(int arg0, String arg1,String channelCode) {
		sendUnityMessage("OnInitFail", toResultJson(arg0, arg1,channelCode));
	}

	/**
	 * Only the event reaches Unity; the code, message and channel code are not forwarded.
	 */
	public  void onInitSuccess(int arg0, String arg1,String channelCode) {
		sendUnityMessage("OnInitSuccess", "");
	}

	public  void onLoginCancel(int arg0, String arg1) {
		sendUnityMessage("OnLoginCancel", "");
	}

	public  void onLoginFail(int arg0, String arg1, String channelCode) {
		sendUnityMessage("OnLoginFail", toResultJson(arg0, arg1, channelCode));
	}

	public void onLoginSuccess(int paramInt, String paramString) {
		sendUnityMessage("OnLoginSuccess", paramString);
	}

	/**
	 * Success is either XGErrorCode.SUCCESS or 200. For example, arg0 = 200 sends OnLogoutSuccess
	 * with "". Any other code sends OnLogoutFail with {"code","msg"} and no channelCode, because
	 * null is passed for it.
	 */
	public  void onLogoutFinish(int arg0, String arg1) {
		if ((XGErrorCode.SUCCESS == arg0) || (200 == arg0)) {
			sendUnityMessage("OnLogoutSuccess", "");
		} else {
			sendUnityMessage("OnLogoutFail", toResultJson(arg0, arg1, null));
		}
	}

	public  void onNoChannelExiter() {
		sendUnityMessage("OnNoChannelExit", "");
	}

	/**
	 * Each pay callback forwards only PayResult.toJson(); the PayInfo argument is never sent to
	 * Unity.
	 */
	public void onPayCancel(PayInfo paramPayInfo, PayResult paramPayResult) {
		sendUnityMessage("OnPayCancel", paramPayResult.toJson());
	}

	public void onPayFail(PayInfo paramPayInfo, PayResult paramPayResult) {
		sendUnityMessage("OnPayFail", paramPayResult.toJson());
	}

	public void onPayOthers(PayInfo paramPayInfo, PayResult paramPayResult) {
		sendUnityMessage("OnPayOthers", paramPayResult.toJson());
	}

	public void onPayProgress(PayInfo paramPayInfo, PayResult paramPayResult) {
		sendUnityMessage("OnPayProgress", paramPayResult.toJson());
	}

	public void onPaySuccess(PayInfo paramPayInfo, PayResult paramPayResult) {
		sendUnityMessage("OnPaySuccess", paramPayResult.toJson());
	}


	/**
	 * Wraps the result as {"code","methodName","result"}. A null result becomes "", so the result
	 * key is always present. Any exception while building is logged and the partial object is
	 * still sent.
	 */
	@Override
	public void onXGGenericCallBack(int code, String methodName,
			Object jsonResult) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("methodName", methodName);
			if (jsonResult != null) {
				json.put("result", jsonResult);
			} else {
				json.put("result", "");
			}
		} catch (Exception e) {
			XGLog.e("onXGGenericCallBack toJson error.", e);
		}
		sendUnityMessage("OnXGGenericCallBack", json.toString());
	}

	@Override
	public void openActivity(String paramString) {
		XGLog.i("Unity openActivity");
		sendUnityMessage("OpenActivity", paramString);
	}

	@Override
	public void openUrl(String paramString) {
		XGLog.i("Unity openUrl");
		sendUnityMessage("OpenUrl", paramString);
	}

	@Override
	public void onFillAgeSuccess(String reuslt) {
		sendUnityMessage("OnFillAgeSuccess", reuslt);
	}

	@Override
	public void onFillAgeCancel() {
		sendUnityMessage("OnFillAgeCancel", "");
	}

	/**
	 * Unity receives both fields of the ResponseInfo whatever the code is; this method does no
	 * success/failure split.
	 */
	@Override
	public void onGetBindInfo(ResponseInfo info) {
		sendUnityMessage("OnGetBindInfo", toResponseInfoJson(info));
	}

	/**
	 * Success means the code equals the string "0", and then an empty string is sent. Any other
	 * code sends the code/msg JSON to the fail method. onSendCaptchaFinish and
	 * onExchangeGiftCodeFinish use the same rule.
	 */
	@Override
	public void onBindMobileFinish(ResponseInfo info) {
		if ("0".equals(info.getCode())) {
			sendUnityMessage("OnBindMobileSuccess", "");
		} else {
			sendUnityMessage("OnBindMobileFail", toResponseInfoJson(info));
		}
	}

	@Override
	public void onGetBindInfoByMobile(ResponseInfo info) {
		sendUnityMessage("OnGetBindInfoByMobile", toResponseInfoJson(info));
	}

	@Override
	public void onGetBindInfoByUid(ResponseInfo info) {
		sendUnityMessage("OnGetBindInfoByUid", toResponseInfoJson(info));
	}

	@Override
	public void onSendCaptchaFinish(ResponseInfo info) {
		if ("0".equals(info.getCode())) {
			sendUnityMessage("OnSendBindCaptchaSuccess", "");
		} else {
			sendUnityMessage("OnSendBindCaptchaFail", toResponseInfoJson(info));
		}
	}

	@Override
	public void onExchangeGiftCodeFinish(ResponseInfo info) {
		if ("0".equals(info.getCode())) {
			sendUnityMessage("OnExchangeGiftCodeSuccess", "");
		} else {
			sendUnityMessage("OnExchangeGiftCodeFail", toResponseInfoJson(info));
		}
	}

	/**
	 * A null result is replaced by "", so Unity always gets a result key, e.g. {"result":""}.
	 */
	@Override
	public void onShareFail(Object result) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result == null ? "" : result);
		} catch (Exception e) {
			XGLog.e("onShareFail toJson error.", e);
		}
		sendUnityMessage("OnShareFail", json.toString());
	}

	@Override
	public void onShareSuccess(Object result) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result == null ? "" : result);
		} catch (Exception e) {
			XGLog.e("onXGGenericCallBack toJson error.", e);
		}
		sendUnityMessage("OnShareSuccess", json.toString());
	}

	/**
	 * jsonParams is stored as a string value, not parsed. With code 0, msg "ok" and jsonParams
	 * {"a":1}, Unity receives {"code":0,"msg":"ok","jsonParams":"{\"a\":1}"}. A null msg or
	 * jsonParams drops that key.
	 */
	@Override
	public void onInviteResult(int code, String msg, String jsonParams) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("jsonParams", jsonParams);
		} catch (Exception e) {
			XGLog.e("onInviteResult toJson error.", e);
		}
		sendUnityMessage("OnInviteResult", json.toString());
	}

	/**
	 * Same code/msg/jsonParams shape as onInviteResult; only the Unity method name differs.
	 */
	@Override
	public void onAnnounceResult(int code, String msg, String jsonParams) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("jsonParams", jsonParams);
		} catch (Exception e) {
			XGLog.e("onAnnounceResult toJson error.", e);
		}
		sendUnityMessage("OnAnnounceResult", json.toString());
	}

	/**
	 * jsonParams again arrives in Unity as an escaped string inside the outer object.
	 */
	@Override
	public void onRequestChallengeResult(int code, String msg, String jsonParams) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("jsonParams", jsonParams);
		} catch (Exception e) {
			XGLog.e("onRequestChallengeResult toJson error.", e);
		}
		sendUnityMessage("OnRequestChallengeResult", json.toString());
	}

	@Override
	public void onShowAchivementResult(int code, String msg, String jsonParams) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("jsonParams", jsonParams);
		} catch (Exception e) {
			XGLog.e("onShowAchivementResult toJson error.", e);
		}
		sendUnityMessage("OnShowAchivementResult", json.toString());
	}

	@Override
	public void onUpdateAchivementResult(int code, String msg, String jsonParams) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("jsonParams", jsonParams);
		} catch (Exception e) {
			XGLog.e("onUpdateAchivementResult toJson error.", e);
		}
		sendUnityMessage("OnUpdateAchivementResult", json.toString());
	}

	/**
	 * Same three-field shape; any exception while building is logged and the message is still
	 * sent.
	 */
	@Override
	public void onAccountBindState(int code, String msg, String jsonParams) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("jsonParams", jsonParams);
		} catch (Exception e) {
			XGLog.e("onAccountBindState toJson error.", e);
		}
		sendUnityMessage("OnAccountBindState", json.toString());
	}

	/**
	 * Here jsonParams is an Object. A JSONObject or JSONArray is nested as structure rather than
	 * quoted, while a String is still quoted.
	 */
	@Override
	public void onProductsInfo(int code, String msg, Object jsonParams) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("jsonParams", jsonParams);
		} catch (Exception e) {
			XGLog.e("onProductsInfo toJson error.", e);
		}
		sendUnityMessage("OnProductsInfo", json.toString());
	}

	@Override
	public void onRequestPermissionSuccess(String result) {
		sendUnityMessage("OnRequestPermissionSuccess", result);
	}

	/**
	 * Sends either {"isAvailable":true} or {"isAvailable":false}.
	 */
	@Override
	public void onHeadsetAvailable(boolean isAvailable) {
		JSONObject json = new JSONObject();
		try {
			json.put("isAvailable", isAvailable);
		} catch (Exception e) {
			XGLog.e("OnHeadsetAvailable toJson error.", e);
		}
		sendUnityMessage("OnHeadsetAvailable", json.toString());
	}

	/**
	 * Sends {"code","msg"}. The matching success callback below passes its JSON string through
	 * untouched.
	 */
	@Override
	public void getAccountBehaviorFail(int code, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
		} catch (Exception e) {
			XGLog.e("OnHeadsetAvailable toJson error.", e);
		}
		sendUnityMessage("OnGetAccountBehaviorFail", json.toString());
	}

	@Override
	public void getAccountBehaviorSuccess(String jsonParams) {
		sendUnityMessage("OnGetAccountBehaviorSuccess", jsonParams);
	}

	/**
	 * The permission name takes the place of msg, e.g.
	 * {"code":-1,"permissionName":"android.permission.CAMERA"}.
	 */
	@Override
	public void onRequestPermissionFail(int code, String permissionName) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("permissionName", permissionName);
		} catch (Exception e) {
			XGLog.e("onRequestPermissionFail toJson error.", e);
		}
		sendUnityMessage("OnRequestPermissionFail", json.toString());
	}

	@Override
	public void onBindAccountFail(int code, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
		} catch (Exception e) {
			XGLog.e("onBindAccountFail toJson error.", e);
		}
		sendUnityMessage("OnBindAccountFail", json.toString());
	}

	/**
	 * There is no payload, so an empty string is sent.
	 */
	@Override
	public void onBindAccountSuccess() {
		sendUnityMessage("OnBindAccountSuccess", "");
	}

	@Override
	public void onGetAccountInfoFail(int code, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
		} catch (Exception e) {
			XGLog.e("onGetAccountInfoFail toJson error.", e);
		}
		sendUnityMessage("OnGetAccountInfoFail", json.toString());
	}

	@Override
	public void onGetAccountInfoSuccess(String jsonParams) {
		sendUnityMessage("OnGetAccountInfoSuccess", jsonParams);
	}

	/**
	 * Same {"code","msg"} failure shape as the bind and account-info failures.
	 */
	@Override
	public void onUnbindAccountFail(int code, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
		} catch (Exception e) {
			XGLog.e("onUnbindAccountFail toJson error.", e);
		}
		sendUnityMessage("OnUnbindAccountFail", json.toString());
	}

	@Override
	public void onUnbindAccountSuccess() {
		sendUnityMessage("OnUnbindAccountSuccess", "");
	}

	/**
	 * Same {"code","msg"} failure shape; the success counterpart forwards its string as received.
	 */
	@Override
	public void onGetUidInfoFail(int code, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
		} catch (Exception e) {
			XGLog.e("onGetUidInfoFail toJson error.", e);
		}
		sendUnityMessage("OnGetUidInfoFail", json.toString());
	}

	@Override
	public void onGetUidInfoSuccess(String jsonParams) {
		sendUnityMessage("OnGetUidInfoSuccess", jsonParams);
	}

	/**
	 * Same {"code","msg"} failure shape as the other query failures.
	 */
	@Override
	public void onGetIPRegionFail(int code, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
		} catch (Exception e) {
			XGLog.e("onGetIPRegionFail toJson error.", e);
		}
		sendUnityMessage("OnGetIPRegionFail", json.toString());
	}

	/**
	 * The region JSON string is forwarded as received, without wrapping.
	 */
	@Override
	public void onGetIPRegionSuccess(String jsonParams) {
		sendUnityMessage("OnGetIPRegionSuccess", jsonParams);
	}
}
