/*
 * Forwards SDK lifecycle events (launch, init, login, pay, order creation, questionnaire, privacy
 * and trace) to a monitor class named only by a string. The singleton resolves that class and its
 * static getInstance once, in the constructor. Each event method then looks up the same-named
 * public method with the listed parameter types and invokes it on the stored object, passing the
 * arguments unchanged. Every event method catches Throwable, so reporting errors never reach the
 * caller. Most log the error through XGLog.w, while onEnterGame and xgTrace print the stack trace.
 */
package com.syverio.client.report;

import com.syverio.client.api.IXGMonitor;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

public final class XGReporter implements IXGMonitor {

	public final static String ACTION_LAUNCH = "xgLaunch";
	public final static String ACTION_INIT = "xgInit";
	public final static String ACTION_PAY_BEGIN = "xgPayBegin";
	public final static String ACTION_LOGIN_BEGIN = "xgLoginBegin";
	public final static String ACTION_CHANNEL_LOGIN_BEGIN = "xgChannelLoginBegin";
	public final static String ACTION_CHANNEL_LOGIN_RESULT = "xgChannelLoginResult";
	public final static String ACTION_CHANNEL_PAY_BEGIN = "xgChannelPayBegin";
	public final static String ACTION_CHANNEL_PAY_RESULT = "xgChannelPayResult";

	public final static String DATA_TYPE_LOGIN = "login";
	public final static String DATA_TYPE_RECHARGE = "recharge";

	// 结果
	public final static String RESULT_SUCCESS = "0";// 成功
	public final static String RESULT_FAILURE = "1";// 失败
	public final static String RESULT_CANCELLED = "2";// 中途退出

	/**
	 * The monitor class must offer a public static getInstance() and public methods whose names
	 * and parameter types exactly match the lookups below.
	 */
	private final static String XG_MONITOR_CLASS = "com.syverio.client.core.report.XGMonitor";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed reporter
	 * to other threads.
	 */
	private volatile static XGReporter instance = null;

	/**
	 * Resolved once in the constructor. Both fields stay null if that resolution throws.
	 */
	private Class<?> xgMonitorClazz;
	private Object xgMonitorObject;

	public static XGReporter getInstance() {
		if (instance == null) {
			synchronized (XGReporter.class) {
				if (instance == null) {
					instance = new XGReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * Each construction resolves the class by name and calls its static getInstance again.
	 */
	public XGReporter() {
		try {
			xgMonitorClazz = Class.forName(XG_MONITOR_CLASS);
			// invoke with a null target is the reflective form for calling a static method.
			xgMonitorObject = xgMonitorClazz.getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			// Only Exception is caught here. After such a failure both fields are null, and each
			// later event call throws inside its own try, where it is logged instead of
			// propagated.
			e.printStackTrace();
		}
	}

	/**
	 * The method is looked up again on every call rather than cached, so a missing method shows up
	 * as one warning per event.
	 */
	@Override
	public void channelInitBegin() {
		try {
			// getMethod finds only public methods, including inherited ones.
			xgMonitorClazz.getMethod("channelInitBegin").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("channelInitBegin failed", e);
		}
	}

	@Override
	public void channelInitFail(String channel, String error) {
		try {
			// Parameter types must match the declarations exactly: a monitor method declared with
			// Object parameters would not be found for String.class.
			xgMonitorClazz.getMethod("channelInitFail", String.class, String.class).invoke(xgMonitorObject, channel, error);
		} catch (Throwable e) {
			XGLog.w("channelInitFail failed", e);
		}
	}

	@Override
	public void channelInitSuccess() {
		try {
			xgMonitorClazz.getMethod("channelInitSuccess").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("channelInitSuccess failed", e);
		}
	}

	@Override
	public void channelLoginBegin() {
		try {
			xgMonitorClazz.getMethod("channelLoginBegin").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("channelLoginBegin failed", e);
		}
	}

	@Override
	public void channelLoginCanceled(String msg) {
		try {
			// A null msg is passed through as null; no argument is checked in this class.
			xgMonitorClazz.getMethod("channelLoginCanceled", String.class).invoke(xgMonitorObject, msg);
		} catch (Throwable e) {
			XGLog.w("channelLoginCanceled failed", e);
		}
	}

	@Override
	public void channelLoginFailed(String channel, String msg) {
		try {
			xgMonitorClazz.getMethod("channelLoginFailed", String.class, String.class).invoke(xgMonitorObject, channel, msg);
		} catch (Throwable e) {
			XGLog.w("channelLoginFailed failed", e);
		}
	}

	@Override
	public void channelLoginSuccess(String channel) {
		try {
			xgMonitorClazz.getMethod("channelLoginSuccess", String.class).invoke(xgMonitorObject, channel);
		} catch (Throwable e) {
			XGLog.w("channelLoginSuccess failed", e);
		}
	}

	@Override
	public void channelPayBegin(PayInfo payInfo) {
		try {
			// PayInfo.class is matched exactly against the declared parameter type, while the
			// object passed at invoke may be any PayInfo instance.
			xgMonitorClazz.getMethod("channelPayBegin", PayInfo.class).invoke(xgMonitorObject, payInfo);
		} catch (Throwable e) {
			XGLog.w("channelPayBegin failed", e);
		}
	}

	@Override
	public void channelPayCancelled(PayInfo payInfo, PayResult payResult) {
		try {
			// Cancelled, failed, progress, success and unknown outcomes each go to their own
			// monitor method with the same (PayInfo, PayResult) pair.
			xgMonitorClazz.getMethod("channelPayCancelled", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("channelPayCancelled failed", e);
		}
	}

	@Override
	public void channelPayFailed(PayInfo payInfo, PayResult payResult) {
		try {
			xgMonitorClazz.getMethod("channelPayFailed", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("channelPayFailed failed", e);
		}
	}

	@Override
	public void channelPayProgress(PayInfo payInfo, PayResult payResult) {
		try {
			xgMonitorClazz.getMethod("channelPayProgress", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("channelPayProgress failed", e);
		}
	}

	@Override
	public void channelPaySuccess(PayInfo payInfo, PayResult payResult) {
		try {
			xgMonitorClazz.getMethod("channelPaySuccess", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("channelPaySuccess failed", e);
		}
	}

	@Override
	public void channelPayUnKnow(PayInfo payInfo, PayResult payResult) {
		try {
			xgMonitorClazz.getMethod("channelPayUnKnow", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("channelPayUnKnow failed", e);
		}
	}

	@Override
	public void onEnterGame(RoleInfo role) {
		try {
			xgMonitorClazz.getMethod("onEnterGame", RoleInfo.class).invoke(xgMonitorObject, role);
		} catch (Throwable e) {
			// Unlike most events, a failure here goes to printStackTrace rather than XGLog.
			e.printStackTrace();
		}
	}

	@Override
	public void xgActiveFail(String errorCode, String errorMessage) {
		try {
			xgMonitorClazz.getMethod("xgActiveFail", String.class, String.class).invoke(xgMonitorObject, errorCode, errorMessage);
		} catch (Throwable e) {
			XGLog.w("xgActiveFail failed", e);
		}
	}

	@Override
	public void xgActiveSuccess(String type) {
		try {
			xgMonitorClazz.getMethod("xgActiveSuccess", String.class).invoke(xgMonitorObject, type);
		} catch (Throwable e) {
			XGLog.w("xgActiveSuccess failed", e);
		}
	}

	@Override
	public void xgCreateOrderBegin(PayInfo payInfo) {
		try {
			xgMonitorClazz.getMethod("xgCreateOrderBegin", PayInfo.class).invoke(xgMonitorObject, payInfo);
		} catch (Throwable e) {
			XGLog.w("xgCreateOrderBegin failed", e);
		}

	}

	@Override
	public void xgCreateOrderFailed(PayInfo payInfo, String errorCode, String errorMessage) {
		try {
			// Three arguments reach the monitor: the order request, then the error code and
			// message.
			xgMonitorClazz.getMethod("xgCreateOrderFailed", PayInfo.class, String.class, String.class).invoke(xgMonitorObject, payInfo, errorCode,
					errorMessage);
		} catch (Throwable e) {
			XGLog.w("xgCreateOrderFailed failed", e);
		}
	}

	@Override
	public void xgCreateOrderSuccess(PayInfo payInfo, String orderId) {
		try {
			xgMonitorClazz.getMethod("xgCreateOrderSuccess", PayInfo.class, String.class).invoke(xgMonitorObject, payInfo, orderId);
		} catch (Throwable e) {
			XGLog.w("xgCreateOrderSuccess failed", e);
		}
	}

	@Override
	public void xgGetGameConfigBegin() {
		try {
			xgMonitorClazz.getMethod("xgGetGameConfigBegin").invoke(xgMonitorObject);
		} catch (Throwable e) {
			// The log text omits the xg prefix, so search logs for "getGameConfigBegin failed"
			// rather than the method name.
			XGLog.w("getGameConfigBegin failed", e);
		}
	}

	@Override
	public void xgGetGameConfigFail(String errorMessage, String errorCode) {
		try {
			// Here the parameters arrive as message then code, the reverse of xgInitFail and
			// xgLoginFailed. They are forwarded in the same order, so the monitor receives the
			// message first.
			xgMonitorClazz.getMethod("xgGetGameConfigFail", String.class, String.class).invoke(xgMonitorObject, errorMessage, errorCode);
		} catch (Throwable e) {
			XGLog.w("getGameConfigFail failed", e);
		}
	}

	@Override
	public void xgGetGameConfigSuccess() {
		try {
			xgMonitorClazz.getMethod("xgGetGameConfigSuccess").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("getGameConfigSuccess failed", e);
		}
	}

	@Override
	public void xgInitBegin() {
		try {
			xgMonitorClazz.getMethod("xgInitBegin").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgInitBegin failed", e);
		}
	}

	@Override
	public void xgInitFail(String errorCode, String errorMessage) {
		try {
			xgMonitorClazz.getMethod("xgInitFail", String.class, String.class).invoke(xgMonitorObject, errorCode, errorMessage);
		} catch (Throwable e) {
			XGLog.w("xgInitFail failed", e);
		}
	}

	@Override
	public void xgInitSuccess() {
		try {
			xgMonitorClazz.getMethod("xgInitSuccess").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgInitSuccess failed", e);
		}
	}

	@Override
	public void xgLaunch() {
		try {
			xgMonitorClazz.getMethod("xgLaunch").invoke(xgMonitorObject);
		} catch (Throwable e) {
			// Logged as "appLaunch failed", not under the method name.
			XGLog.w("appLaunch failed", e);
		}
	}

	@Override
	public void xgLoginBegin() {
		try {
			xgMonitorClazz.getMethod("xgLoginBegin").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgLoginBegin failed", e);
		}
	}

	@Override
	public void xgLoginCanceled(String msg) {
		try {
			xgMonitorClazz.getMethod("xgLoginCanceled", String.class).invoke(xgMonitorObject, msg);
		} catch (Throwable e) {
			XGLog.w("xgLoginCanceled failed", e);
		}
	}

	@Override
	public void xgLoginFailed(String errorCode, String errorMessage) {
		try {
			// The failure code and message are forwarded in that order.
			xgMonitorClazz.getMethod("xgLoginFailed", String.class, String.class).invoke(xgMonitorObject, errorCode, errorMessage);
		} catch (Throwable e) {
			XGLog.w("xgLoginFailed failed", e);
		}
	}

	@Override
	public void xgLoginSuccess(String userId) {
		try {
			xgMonitorClazz.getMethod("xgLoginSuccess", String.class).invoke(xgMonitorObject, userId);
		} catch (Throwable e) {
			XGLog.w("xgLoginSuccess failed", e);
		}
	}

	@Override
	public void xgLogoutFinish() {
		try {
			xgMonitorClazz.getMethod("xgLogoutFinish").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgLogoutFinish failed", e);
		}
	}

	@Override
	public void xgPayBegin(PayInfo payinfo) {
		try {
			xgMonitorClazz.getMethod("xgPayBegin", PayInfo.class).invoke(xgMonitorObject, payinfo);
		} catch (Throwable e) {
			XGLog.w("xgPayBegin failed", e);
		}
	}

	@Override
	public void xgPayCancelled(PayInfo payInfo, PayResult payResult) {
		try {
			// The xgPay outcomes mirror the channelPay ones: one method per result, each receiving
			// the request and its result.
			xgMonitorClazz.getMethod("xgPayCancelled", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("xgPayCancelled failed", e);
		}
	}

	@Override
	public void xgPayFailed(PayInfo payInfo, PayResult payResult) {
		try {
			xgMonitorClazz.getMethod("xgPayFailed", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("xgPayFailed failed", e);
		}
	}

	@Override
	public void xgPaySuccess(PayInfo payInfo, PayResult payResult) {
		try {
			xgMonitorClazz.getMethod("xgPaySuccess", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("xgPaySuccess failed", e);
		}
	}

	@Override
	public void xgPayUnKnow(PayInfo payInfo, PayResult payResult) {
		try {
			xgMonitorClazz.getMethod("xgPayUnKnow", PayInfo.class, PayResult.class).invoke(xgMonitorObject, payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w("xgPayUnKnow failed", e);
		}
	}

	@Override
	public void xgQuestionnaireBegin() {
		try {
			// The questionnaire events carry no arguments, and among the privacy events only
			// xgUserPrivacyFail carries a message.
			xgMonitorClazz.getMethod("xgQuestionnaireBegin").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgQuestionnaireBegin failed", e);
		}
	}

	@Override
	public void xgQuestionnaireSuccess() {
		try {
			xgMonitorClazz.getMethod("xgQuestionnaireSuccess").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgQuestionnaireSuccess failed", e);
		}
	}

	@Override
	public void xgRefreshQuestionnaireBegin() {
		try {
			xgMonitorClazz.getMethod("xgRefreshQuestionnaireBegin").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgRefreshQuestionnaireBegin failed", e);
		}
	}

	@Override
	public void xgRefreshQuestionnaireFailed() {
		try {
			xgMonitorClazz.getMethod("xgRefreshQuestionnaireFailed").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgRefreshQuestionnaireFailed failed", e);
		}
	}

	@Override
	public void xgRefreshQuestionnaireSuccess() {
		try {
			xgMonitorClazz.getMethod("xgRefreshQuestionnaireSuccess").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("xgRefreshQuestionnaireSuccess failed", e);
		}
	}

	/**
	 * The five-argument overload drops name and passes action and label on to the
	 * four-argument call.
	 */
	public void xgTrace(String category, String name, String action, String label, JSONObject params) {
		xgTrace(category, action, label, params);
	}

	/**
	 * This four-argument form is the one looked up on the monitor; the five-argument overload
	 * routes here.
	 */
	@Override
	public void xgTrace(String category, String action, String label, JSONObject params) {
		try {
			// invoke passes the same params reference to the monitor.
			xgMonitorClazz.getMethod("xgTrace", String.class, String.class, String.class, JSONObject.class).invoke(xgMonitorObject, category, action, label, params);
		} catch (Throwable e) {
			// As with onEnterGame, errors are printed rather than logged through XGLog.
			e.printStackTrace();
		}
	}

	@Override
	public void xgUserPrivacyBegin() {
		try {
			xgMonitorClazz.getMethod("xgUserPrivacyBegin").invoke(xgMonitorObject);
		} catch (Throwable e) {
			// The privacy events log without the xg prefix, e.g. "userPrivacyBegin failed".
			XGLog.w("userPrivacyBegin failed", e);
		}
	}

	@Override
	public void xgUserPrivacyFail(String message) {
		try {
			xgMonitorClazz.getMethod("xgUserPrivacyFail", String.class).invoke(xgMonitorObject, message);
		} catch (Throwable e) {
			XGLog.w("userPrivacyFail failed", e);
		}
	}

	@Override
	public void xgUserPrivacySuccess() {
		try {
			// A new IXGMonitor method needs a forwarder like these, using the exact method name
			// and parameter classes the monitor declares.
			xgMonitorClazz.getMethod("xgUserPrivacySuccess").invoke(xgMonitorObject);
		} catch (Throwable e) {
			XGLog.w("userPrivacySuccess failed", e);
		}
	}
}
