/*
 * Creates, cancels and test-notifies payment orders by sending signed GET requests to the recharge
 * server, and reports each outcome to a pay callback and to XGMonitor. createOrder throttles
 * repeat calls, builds the create-order URL from PayInfo plus device and config values, and sends
 * it through HttpUtils. The reply is handed back to the UI thread and checked in process: first
 * the HTTP status, then the server's "code" field, then the parsed data, then a signature
 * recomputed over that data. Only a response that passes every check reaches the OrderCallBack.
 * The throttle state in isPaying and lastTime is static, so it is shared by every call in the
 * process.
 */
package com.syverio.client.core.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.JSONUtils;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.entity.CreateOrderResponse;
import com.syverio.client.core.entity.CreateOrderResponseData;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.utils.CompareUtils;
import com.syverio.client.core.utils.SignUtils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 创建订单 
 */
public class OrderService {
	/**
	 * Throttle window for createOrder, compared in milliseconds as 5 * 1000 = 5000.
	 */
	private static final int PAY_MIN_DURATION_SECONDS = 5;
	private static final String PARAM_XG_PAY_NOTIFY_URL = "xgPayNotifyUrl";
	private static final String CONFIG_KEY_AD_CHANNEL_ID = "XgAdChannelId";
	private static List<String> antiadditionCodeList = Arrays.asList("-12", "-13", "-14", "-15", "-16", "-17", "-18", "-19", "-20");
	
	/**
	 * Public and static; this class only ever sets it to true, on each accepted createOrder call.
	 * While it is true, lastTime decides whether a new call is rejected.
	 */
	public static boolean isPaying = false;
	/**
	 * Epoch milliseconds of the last accepted createOrder call. It starts at 0, so the first
	 * call's interval is always far larger than the window.
	 */
	private static long lastTime;

	/**创建订单
	 */
	public static void createOrder(Activity activity, String appId, PayInfo payInfo, OrderCallBack orderCallBack,
			PayCallBack payCallBack) {
		// The overloads without a channel take the channel and plan ids from XGInfo. Those without
		// customInfo pass null, so no xgCustomInfo parameter is added to the URL.
		createOrder(XGInfo.getChannelId(), XGInfo.getXGPlanId(), activity, appId, payInfo, orderCallBack, payCallBack,
				null);
	}

	/**创建订单
	 */
	public static void createOrder(Activity activity, String appId, PayInfo payInfo, OrderCallBack orderCallBack,
			PayCallBack payCallBack, String customInfo) {
		createOrder(XGInfo.getChannelId(), XGInfo.getXGPlanId(), activity, appId, payInfo, orderCallBack, payCallBack,
				customInfo);
	}

	/**创建订单
	 */
	public static void createOrder(String channelId, String planId, Activity activity, String appId, PayInfo payInfo,
			OrderCallBack orderCallBack, PayCallBack payCallBack) {
		createOrder(channelId, planId, activity, appId, payInfo, orderCallBack, payCallBack, null);
	}

	/**创建订单
	 */
	public static void createOrder(String channelId, String planId, final Activity activity, String appId,
			final PayInfo payInfo, final OrderCallBack orderCallBack, final PayCallBack payCallBack,
			String customInfo) {
		try {
			XGMonitor.getInstance().xgCreateOrderBegin(payInfo);
			
			long currentTime = System.currentTimeMillis();
			long interval = currentTime - lastTime;
			// A rejected call does not update lastTime, so the window is measured from the last
			// accepted call. Example: a call accepted at t=10000 ms, then another at 14000 gives
			// an interval of 4000 ≤ 5000 and is rejected with 2070; a call at 15001 is accepted
			// and becomes the new lastTime.
			if(isPaying && interval <= PAY_MIN_DURATION_SECONDS * 1000) {
				String errMsg = "Pay failed : order create too frequently";
				
				XGMonitor.getInstance().xgCreateOrderFailed(payInfo, String.valueOf(2070), errMsg);
				payCallBack.onPayFail(payInfo, new PayResult(2070
						, errMsg, payInfo.getGameTradeNo(), "", String.valueOf(2070), errMsg));
						
				XGLog.i("createOrder failed. info : " + errMsg);
				return;
			} else {
				lastTime = currentTime;
				isPaying = true;
			}

			// Building and signing the URL can throw; the catch below turns that into a 2010 pay
			// failure.
			String url = getCreateOrderUrl(activity, appId, payInfo, customInfo, channelId, planId);
			HttpUtils.executeHttpGet(url, true, new IHttpExecuteCallback() {

				@Override
				public void callback(final int httpCode, final String data) {
					// The HTTP callback's thread is decided by HttpUtils, so parsing and every
					// user callback are posted to the activity's UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							process(httpCode, data, activity, payInfo, payCallBack, orderCallBack);
						}
					});
				}
			});
		} catch (Exception e) {
			XGMonitor.getInstance().xgCreateOrderFailed(payInfo, String.valueOf(2010), e.getMessage());
			payCallBack.onPayFail(payInfo, new PayResult(2010,
					"[XG]order created failed, " + e.getMessage(), payInfo.getGameTradeNo()));
		}
	}

	/**
	 * Ends in exactly one callback on every path: onPayFail on any failed check, or onOrderCreated
	 * after all checks pass.
	 */
	private static void process(int responseCode, String data, Activity activity, PayInfo payInfo,
			PayCallBack payCallBack, OrderCallBack orderCallBack) {
		// Any status other than 200 fails with 2010 without reading the body.
		if (responseCode != 200) {
			XGLog.e("sdkserver http code is not correct, http code is " + responseCode);
			XGMonitor.getInstance().xgCreateOrderFailed(payInfo, String.valueOf(2010),
					"[XG]order created failed, http code is " + responseCode);
			payCallBack.onPayFail(payInfo, new PayResult(2010,
					"[XG]order created failed, http code is " + responseCode, payInfo.getGameTradeNo()));
			return;
		}

		CreateOrderResponse response = null;

		JSONObject resonpeData = null;

		try {
			JSONObject ret = new JSONObject(data);
			final String code = JSONUtils.getString(ret, "code");
			// Only the string "0" counts as success; a missing or different code takes the failure
			// path.
			if (!"0".equals(code)) {
				XGLog.e("sdkserver response code is not correct, response is " + data);
				final String errorMsg = JSONUtils.getString(ret, "msg");
				// getString throws JSONException when "msg" is absent. The catch below then
				// reports a 2010 parse failure instead of the server's code.
				XGLog.e("创建订单失败:" + ret.getString("msg"));

				XGMonitor.getInstance().xgCreateOrderFailed(payInfo, code, errorMsg);
				
				// The failure message is a JSON string holding the server's code and msg, and the
				// same values are also set as the channel code and message on the PayResult.
				JSONObject jo = new JSONObject();
				jo.put("code", code);
				jo.put("msg", StringUtil.isEmpty(errorMsg) ? "" : errorMsg);
				
				PayResult payResult = new PayResult(2010, jo.toString(), payInfo.getGameTradeNo());
				payResult.setChannelCode(code);
				payResult.setChannelMsg(StringUtil.isEmpty(errorMsg) ? "" : errorMsg);
				
				payCallBack.onPayFail(payInfo, payResult);
				return;
			}

			// Kept outside the try block because the signature check below works on this raw
			// object, not on orderData.
			resonpeData = ret.optJSONObject("data");

			// Only the listed fields are copied into the response; any other fields the server
			// sends are ignored here but still count in the signature.
			CreateOrderResponseData orderData = new CreateOrderResponseData();
			orderData.setChannelAppId(JSONUtils.getString(resonpeData, "channelAppId"));
			orderData.setXgAppId(JSONUtils.getString(resonpeData, "xgAppId"));
			orderData.setChannelId(JSONUtils.getString(resonpeData, "channelId"));
			orderData.setPlanId(JSONUtils.getString(resonpeData, "planId"));
			orderData.setUid(JSONUtils.getString(resonpeData, "uid"));
			orderData.setTradeNo(JSONUtils.getString(resonpeData, "tradeNo"));
			orderData.setChannelTradeNo(JSONUtils.getString(resonpeData, "channelTradeNo"));
			orderData.setPrepayId(JSONUtils.getString(resonpeData, "prepayId"));
			orderData.setNonceStr(JSONUtils.getString(resonpeData, "nonceStr"));
			orderData.setCustomInfo(JSONUtils.getString(resonpeData, "customInfo"));
			orderData.setGameTradeNo(JSONUtils.getString(resonpeData, "gameTradeNo"));
			orderData.setTokenUrl(JSONUtils.getString(resonpeData, "tokenUrl"));
			orderData.setSubmitTime(JSONUtils.getString(resonpeData, "submitTime"));
			orderData.setSign(JSONUtils.getString(resonpeData, "sign"));

			response = new CreateOrderResponse();
			response.setCode(code);
			response.setMsg(JSONUtils.getString(ret, "msg"));
			response.setData(orderData);
		} catch (Exception e) {
			XGLog.e("parse sdkserver ret failed, data = " + data, e);
			XGMonitor.getInstance().xgCreateOrderFailed(payInfo, String.valueOf(2010),
					e.getMessage());
			payCallBack.onPayFail(payInfo, new PayResult(2010,
					"[XG]order created failed, " + e, payInfo.getGameTradeNo()));
			return;
		}

		try {
			// The signature is recomputed over every non-empty field of the raw data except "sign"
			// and must equal the sign the server returned. If the returned sign is null, equals
			// throws and the catch reports "generate sign error".
			String sign = getSign(resonpeData);
			if (!response.getData().getSign().equals(sign)) {
				XGLog.e("create order failed, the sign of sdkserver response is not correct");
				XGMonitor.getInstance().xgCreateOrderFailed(payInfo, String.valueOf(2010),
						"[XG]order created failed, sign verify failed");
				payCallBack.onPayFail(payInfo, new PayResult(2010,
						"[XG]order created failed, sign verify failed", payInfo.getGameTradeNo()));
				return;
			}
		} catch (Exception e) {
			XGLog.e("create order failed, generate sign failed", e);
			XGMonitor.getInstance().xgCreateOrderFailed(payInfo, String.valueOf(2010),
					e.getMessage());
			payCallBack.onPayFail(payInfo, new PayResult(2010,
					"[XG]order created failed, generate sign error", payInfo.getGameTradeNo()));
			return;
		}
		XGMonitor.getInstance().xgCreateOrderSuccess(payInfo, response.getData().getTradeNo());
		// channelPayBegin is reported only when the configured XgApiVersion compares greater than
		// "3.1.2". For example, "3.2.0" reports it, while "3.1.2" itself does not.
		if(CompareUtils.compareVersion(XGInfo.getValue("XgApiVersion"),"3.1.2") > 0){
			XGMonitor.getInstance().channelPayBegin(payInfo, response.getData().getTradeNo());
		}
		orderCallBack.onOrderCreated(payInfo, response);
	}

	/**
	 * Collects the pairs in the JSONObject's key iteration order, skipping "sign" and empty
	 * values; this method does not sort them.
	 */
	private static String getSign(JSONObject data) throws Exception {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			String v = JSONUtils.getString(data, k);
			if ("sign".equals(k) || TextUtils.isEmpty(v)) {
				continue;
			}
			params.add(new BasicNameValuePair(k, v));
		}

		return SignUtils.getSign(params);
	}

	/**取消订单
	 */
	public static void cancelOrder(CreateOrderResponse response) {
		cancelOrder(XGInfo.getChannelId(), XGInfo.getXGPlanId(), response);
	}

	/**取消订单
	 */
	public static void cancelOrder(String channelId, String planId, CreateOrderResponse response) {
		// Fire-and-forget: the result is only logged, nothing is passed back to the caller, and
		// the callback stays on HttpUtils' thread.
		try {
			String url = getCancelOrderUrl(response, channelId, planId);
			HttpUtils.executeHttpGet(url, true, new IHttpExecuteCallback() {

				@Override
				public void callback(int httpCode, String data) {
					if (httpCode != 200) {
						XGLog.e("cancel order failed, server response code is " + httpCode);
						return;
					}
					XGLog.i("cancel order finish, server response data is " + data);
				}
			});
		} catch (Exception e) {
			XGLog.e("fail to cancel order", e);
		}
	}

	/**异步通知测试渠道
	 */
	public static void testChannelNotify(CreateOrderResponse response) {
		testChannelNotify(XGInfo.getChannelId(), XGInfo.getXGPlanId(), response);
	}

	/**异步通知测试渠道
	 */
	public static void testChannelNotify(String channelId, String planId, CreateOrderResponse response) {
		try {
			String url = getTestChannelNotifyUrl(response, channelId, planId);
			HttpUtils.executeHttpGet(url, true, new IHttpExecuteCallback() {

				@Override
				public void callback(int httpCode, String data) {
					if (httpCode != 200) {
						XGLog.e("notify pay result for test channel failed, server response code is " + httpCode);
						return;
					}
					XGLog.i("notify pay result for test channel failed, server response data is " + data);
				}
			});
		} catch (Exception e) {
			XGLog.e("fail to notify pay result for test channel", e);
		}
	}

	/**获取支付通知地址
	 */
	public static String getXgPayNotifyUrl() {
		return XGInfo.getValue(PARAM_XG_PAY_NOTIFY_URL);
	}

	/**
	 * The channel id and app id appear both in the path and in the signed query string.
	 */
	private static String getCancelOrderUrl(CreateOrderResponse response, String channelId, String planId)
			throws Exception {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		addParam(params, "type", "cancel-order");
		addParam(params, "tradeNo", response.getData().getTradeNo());
		addParam(params, "xgAppId", XGInfo.getXGAppId());
		addParam(params, "planId", planId);
		addParam(params, "channelId", channelId);
		addParam(params, "ts", SignUtils.SIMPLE_DATE_FORMAT.format(new Date()));

		String signedParams = SignUtils.generateSignRequestContent(params);
		return MessageFormat.format("{0}/pay/cancel-order/{1}/{2}?{3}", getRechargeUrl(), channelId,
				XGInfo.getXGAppId(), signedParams);
	}

	/**
	 * Reads the trade number from response.getTradeNo(), while the cancel URL reads it from
	 * response.getData().
	 */
	private static String getTestChannelNotifyUrl(CreateOrderResponse response, String channelId, String planId)
			throws Exception {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		addParam(params, "type", "testchannel-notify");
		addParam(params, "xgAppId", XGInfo.getXGAppId());
		addParam(params, "planId", planId);
		addParam(params, "channelId", channelId);
		addParam(params, "deviceId", XGInfo.getXGDeviceId());
		addParam(params, "tradeNo", response.getTradeNo());
		addParam(params, "ts", SignUtils.SIMPLE_DATE_FORMAT.format(new Date()));

		String signedParams = SignUtils.generateSignRequestContent(params);
		return MessageFormat.format("{0}/pay/testchannel-notify/{1}?{2}", getRechargeUrl(), XGInfo.getXGAppId(),
				signedParams);
	}

	/**
	 * Every value passes through addParam, so null or empty values are left out of both the query
	 * and the signature.
	 */
	private static String getCreateOrderUrl(Activity activity, String appId, PayInfo payInfo, String customInfo,
			String channelId, String planId) throws Exception {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		addParam(params, "type", "create-order");
		addParam(params, "channelAppId", appId);
		addParam(params, "xgAppId", XGInfo.getXGAppId());
		addParam(params, "channelId", channelId);
		addParam(params, "uid", payInfo.getUid());

		addParam(params, "zoneId", payInfo.getZoneId());
		addParam(params, "serverId", payInfo.getServerId());
		addParam(params, "roleId", payInfo.getRoleId());
		addParam(params, "roleName", payInfo.getRoleName());
		addParam(params, "roleLevel", payInfo.getRoleLevel());
		addParam(params, "roleVipLevel", payInfo.getRoleVipLevel());
		addParam(params, "currencyName", payInfo.getCurrencyName());

		addParam(params, "productId", payInfo.getProductId());
		addParam(params, "productName", payInfo.getProductName());
		addParam(params, "productDesc", payInfo.getProductDesc());
		// String.valueOf never returns an empty string, so the four amount and quantity parameters
		// are always sent.
		addParam(params, "productQuantity", String.valueOf(payInfo.getProductQuantity()));
		addParam(params, "productUnitPrice", String.valueOf(payInfo.getProductUnitPrice()));
		addParam(params, "totalAmount", String.valueOf(payInfo.getTotalAmount()));
		addParam(params, "paidAmount", String.valueOf(payInfo.getPayAmount()));

		addParam(params, "customInfo", payInfo.getCustomInfo());
		addParam(params, "ts", SignUtils.SIMPLE_DATE_FORMAT.format(new Date()));

		addParam(params, "planId", planId);
		addParam(params, "buildNumber", XGInfo.getXGBuildNumber());
		addParam(params, "deviceId", XGInfo.getXGDeviceId());
		addParam(params, "deviceBrand", Build.BRAND);
		addParam(params, "deviceModel", Build.MODEL);
		addParam(params, "gameTradeNo", payInfo.getGameTradeNo());
		addParam(params, "gameCallbackUrl", payInfo.getGameCallbackUrl());
		addParam(params, "tokenId", XGInfo.getAuthToken());
		addParam(params, "packageName", XGInfo.getPackageName());
		// The channel id configured in the package can differ from the channelId argument supplied
		// through the overloads. Its list is sent only when it names more than one channel.
		String channelIdInPackage = XGInfo.getChannelId();
		if (isMultipleChannelsPackage(channelIdInPackage)) {
			addParam(params, "packageChannels", channelIdInPackage);
		}

		// Takes the value from config first, then falls back to the "syverio" preferences saved on
		// the device. If both are missing, addParam leaves the parameter out.
		String adChannelId = XGInfo.getValue(CONFIG_KEY_AD_CHANNEL_ID);
		if (adChannelId == null || adChannelId.length() == 0) {
			SharedPreferences config = activity.getSharedPreferences("syverio", Context.MODE_PRIVATE);
			adChannelId = config.getString(CONFIG_KEY_AD_CHANNEL_ID, null);
		}
		addParam(params, "adChannelId", adChannelId);
		// An empty customInfo reaches addParam and is dropped there, so only non-empty values are
		// sent.
		if (customInfo != null) {
			addParam(params, "xgCustomInfo", customInfo);
		}

		String signedParams = SignUtils.generateSignRequestContent(params);

		return MessageFormat.format("{0}/pay/create-order/{1}/{2}?{3}", getRechargeUrl(), channelId,
				XGInfo.getXGAppId(), signedParams);
	}

	/**
	 * Splits on ';' or ','. For example, "a;b" gives 2 parts and returns true, while "a" gives 1
	 * and returns false. A null id throws.
	 */
	private static boolean isMultipleChannelsPackage(String channelId) {
		return channelId.split("[;,]").length > 1;
	}

	/**
	 * Null and empty values are both skipped.
	 */
	private static void addParam(List<NameValuePair> params, String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			params.add(new BasicNameValuePair(name, value));
		}
	}

	private static String getRechargeUrl() {
		String url = XGInfo.getXGRechargeUrl();
		if ("yingyongbao".equals(XGInfo.getChannelId()) && url.contains("pay2.vendor.example")) {
			String scheme = url.regionMatches(true, 0, "https://", 0, 8) ? "https" : "http";
			return scheme + "://pay2-qq.vendor.example";
		}
		return url;
	}
}
