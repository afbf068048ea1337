/*
 * Sits between the SDK's user events and the game's UserCallBack, forwarding each init,
 * activation, login and logout event to the game and mirroring it to WhaleSDK and XGReporter.
 * Login and activation success also store the auth token and auth info in XGInfo, post a login
 * event on XGEventBus and register the account uid with WhaleSDK. An init result that arrives
 * before setUserCallBack is kept in the static initResult and replayed later. A successful login
 * is handed to a LoginService found by reflection, with a fallback to the game callback.
 */
package com.syverio.client.inner.callback;

import android.app.Activity;
import android.util.Base64;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.inner.event.XGEventBus;
import com.syverio.client.inner.event.type.player.XGPlayerLoginEvent;
import com.syverio.client.report.XGReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class UserCallBackWrapper implements UserCallBack {
	private UserCallBack gameCallback = null;
	private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";
	/**
	 * Static, so a pending init result is shared by every instance. It is set by an init event
	 * that finds no game callback, and cleared by a replay in setUserCallBack that completes
	 * without an exception.
	 */
	public static XGInitResult initResult = null;

	private void parseAuthInfo(String authInfo) {
		try {
			// The token is cleared first, so a JSON failure leaves it null rather than holding a
			// previous login's token. A Base64 decode error is not caught here and reaches the
			// caller's catch.
			XGInfo.setAuthToken(null);
			String result = new String(Base64.decode(authInfo, Base64.NO_WRAP));
			JSONObject jsonObject = new JSONObject(result);
			String authToken = jsonObject.getString("authToken");
			XGInfo.setAuthToken(authToken);
		} catch (JSONException e) {
			XGLog.e("parse authInfo failed." + e.getMessage());
		}
	}

	public String getUidByAuthInfo(String authInfo) {
		String uid = "";

		byte[] result = null;
		try {
			// If the first decode throws, spaces are turned into '+' and decoding is retried. If
			// that also fails, result stays null.
			result = Base64.decode(authInfo.getBytes(), Base64.DEFAULT);
		} catch (final Exception e) {
			try {
				authInfo = authInfo.replace(' ', '+');
				result = Base64.decode(authInfo.getBytes(), Base64.DEFAULT);
			} catch (final Exception e2) {
				result = null;
			}
		}

		try {
			JSONObject jsonObject = new JSONObject(new String(result));
			// Returns an empty string when the decoded text is not JSON or has no uid field.
			uid = jsonObject.getString("uid");
		} catch (JSONException e) {
			XGLog.w("getUidByAuthInfo fail ", e);
		}
		return uid;
	}

	@Override
	public void onActivationFail(int code, String msg, String channelCode) {
		XGLog.i("active fail, begin to call game callback");
		// The failure is passed to the game's onLoginFail, not an activation method. Because both
		// calls share one try, a throw from the game callback skips the xgActiveFail report.
		try {
			gameCallback.onLoginFail(code, msg, channelCode);
			XGReporter.getInstance().xgActiveFail(String.valueOf(code), msg);
		} catch (Throwable e) {
			XGLog.w(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onActivationSuccess(int code, String authInfo) {
		try {
			XGLog.i("active success, begin to call game callback");
			// Activation success reaches the game as a login success, in its own try so the
			// tracking below still runs.
			gameCallback.onLoginSuccess(code, authInfo);
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			// parseAuthInfo must run before onAccountLogin, which reads the token it stores. These
			// steps match onLoginSuccess, plus the extra xgActiveSuccess report.
			parseAuthInfo(authInfo);
			XGInfo.setAuthInfo(authInfo);
			XGEventBus.instance().post(new XGPlayerLoginEvent(authInfo, null));
			WhaleSDK.instance().onLoginSuccess(code, authInfo);
			WhaleSDK.instance().onAccountLogin(getUidByAuthInfo(authInfo), XGInfo.getAuthToken());
			XGReporter.getInstance().channelLoginSuccess(authInfo);
			XGReporter.getInstance().xgLoginSuccess(authInfo);
			XGReporter.getInstance().xgActiveSuccess(authInfo);
		} catch (Throwable e) {
			XGLog.w(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onInitFail(int code, String msg, String channelCode) {
		try {
			// The channel-level failure is reported whether or not a game callback is set. The
			// rest waits for setUserCallBack when no callback is set.
			XGReporter.getInstance().channelInitFail(channelCode, msg);
			if (gameCallback != null) {
				XGLog.e("syverio init failed, begin to call game callback");
				gameCallback.onInitFail(code, msg, channelCode);
				WhaleSDK.instance().onInitFail(code, msg, channelCode);
				XGReporter.getInstance().xgInitFail(channelCode, msg);
			} else {
				XGLog.e("syverio init failed, save init result");
				initResult = new XGInitResult(code, msg, channelCode);
			}
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onInitSuccess(int code, String msg, String channelCode) {
		Activity activity = SYVERIO.getInstance().getGameActivity();
		// When an activity exists and isHadBeenAgree returns false, WhaleSDK is initialized before
		// onDeviceConnect is called on it. The device id and other services are then set up, and
		// the current time is stored under agreeXgPrivacyTime. This block is outside the try, so
		// its exceptions reach the caller.
		if (null != activity && !XGHelpUtils.isHadBeenAgree(activity)) {
			XGLog.i("onInitSuccess ,begin init Device and XGOtherService");
			SYVERIO.getInstance().initWhaleSdk(activity);
			WhaleSDK.instance().onDeviceConnect();
			XGInfo.setXGDeviceId(activity);
			SYVERIO.getInstance().initXGOtherService(activity);
			XGSharePreferenceUtils.getInstance(activity).setLongValue("agreeXgPrivacyTime", System.currentTimeMillis());
		}
		try {
			XGReporter.getInstance().channelInitSuccess();
			if (gameCallback != null) {
				XGLog.i("syverio init success,begin to call game callback");
				gameCallback.onInitSuccess(code, msg, channelCode);
				WhaleSDK.instance().onInitSuccess(code, msg, channelCode);
				XGReporter.getInstance().xgInitSuccess();
			} else {

				XGLog.i("syverio init success, save init result");
				initResult = new XGInitResult(code, msg, channelCode);
			}
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onLoginCancel(int code, String msg) {
		try {
			XGLog.i("login canceled, begin to call game callback, code = " + code + ",msg = " + msg);
			// One try covers the game callback and the tracking, so an exception from the game
			// callback skips the WhaleSDK and reporter calls. The same holds for the login failure
			// and logout handlers.
			gameCallback.onLoginCancel(code, msg);
			WhaleSDK.instance().onLoginCancel(code, msg);
			XGReporter.getInstance().channelLoginCanceled(msg);
			XGReporter.getInstance().xgLoginCanceled(msg);
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onLoginFail(int code, String msg, String loginCode) {
		try {
			XGLog.i("login failed, begin to call game callback, code = " + code + ",msg = " + msg + ",channelCode = "
					+ loginCode);
			gameCallback.onLoginFail(code, msg, loginCode);
			WhaleSDK.instance().onLoginFail(code, msg, loginCode);
			XGReporter.getInstance().channelLoginFailed(loginCode, msg);
			XGReporter.getInstance().xgLoginFailed(loginCode, msg);
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}
	
	@Override
	public void onLoginSuccess(int code, String authInfo) {
		try {
			// Tracking runs before the game is told, in a separate try, so its failures do not
			// stop delivery.
			parseAuthInfo(authInfo);
			XGInfo.setAuthInfo(authInfo);
			XGEventBus.instance().post(new XGPlayerLoginEvent(authInfo, null));
			WhaleSDK.instance().onLoginSuccess(code, authInfo);
			WhaleSDK.instance().onAccountLogin(getUidByAuthInfo(authInfo), XGInfo.getAuthToken());
			XGReporter.getInstance().channelLoginSuccess(authInfo);
			XGReporter.getInstance().xgLoginSuccess(authInfo);
		} catch (Throwable e) {
			XGLog.w(UNKOWN_EXCEPTION_MSG, e);
		}
		try {
			// LoginService is looked up by reflection; without it the game callback is called directly
			Class serviceClazz = Class.forName("com.syverio.client.core.service.LoginService");
			// The method is static. It takes the activity, the game callback, the code, the auth
			// info and the channel id, and is invoked with a null target.
			Method method = serviceClazz.getDeclaredMethod("onLoginSuccess", Activity.class, UserCallBack.class, int.class, String.class, String.class);
			method.invoke(null, SYVERIO.getInstance().getGameActivity(), gameCallback, code, authInfo, XGInfo.getChannelId());
		} catch (Throwable e) {
			XGLog.w("can not find com.syverio.client.core.service.LoginService");
			gameCallback.onLoginSuccess(code, authInfo);
		}
	}

	@Override
	public void onLogoutFinish(int code, String msg) {
		try {
			XGLog.i("logout finish, begin to call game callback, code = " + code + ",msg = " + msg);
			gameCallback.onLogoutFinish(code, msg);
			WhaleSDK.instance().onLogoutFinish(code, msg);
			XGReporter.getInstance().xgLogoutFinish();
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	public void setUserCallBack(UserCallBack callback) {
		this.gameCallback = callback;
		if (initResult == null) {
			XGLog.i("syverio has not been inited");
			return;
		}
		try {
			// Both XGErrorCode.SUCCESS and 200 count as success on replay; any other code is
			// replayed as a failure.
			if (initResult.getCode() != XGErrorCode.SUCCESS && initResult.getCode() != 200) {
				XGLog.e("syverio init failed(at setUserCallBack)");
				gameCallback
						.onInitFail(initResult.getCode(), initResult.getMsg(), initResult.getChannelCode());
				WhaleSDK.instance().onInitFail(initResult.getCode(), initResult.getMsg(), initResult.getChannelCode());
				XGReporter.getInstance().xgInitFail(initResult.getChannelCode(), initResult.getMsg());
			} else {
				XGLog.i("syverio init success(at setUserCallBack)");
				gameCallback.onInitSuccess(initResult.getCode(), initResult.getMsg(),
						initResult.getChannelCode());
				WhaleSDK.instance()
						.onInitSuccess(initResult.getCode(), initResult.getMsg(), initResult.getChannelCode());
				XGReporter.getInstance().xgInitSuccess();
			}
			// If the replay throws, this line is skipped, initResult stays set, and the next
			// setUserCallBack replays it again.
			initResult = null;
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

}
