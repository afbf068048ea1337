/*
 * Exchanges a gift code with the activity server. exchangeGiftCode collects ordered name-value
 * pairs from its arguments and XGInfo, appends a sign computed over them by XGHelpUtils.getSign,
 * copies the pairs into an org.json JSONObject, and POSTs it to /push/gift/exchange. The HTTP
 * status and body are folded into a new ResponseInfo and passed to onExchangeGiftCodeFinish.
 */
package com.syverio.client.webapi.service;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.webapi.util.ResponseInfoBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GiftService {
	/**
	 * Produces a 14-digit local-time timestamp running from year to second; Locale.US keeps the
	 * digits ASCII.
	 */
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

	public static void exchangeGiftCode(final String uid, final String roleId,
										final String zoneId, final String serverId, final String giftCode, String dispatchUrl,
										String customInfo, String userInfoUrl, String language, final ActivityCallBack callback) {

		JSONObject jsonObj = new JSONObject();
		try{
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			XGHelpUtils.addParam(params, "appId", XGInfo.getXGAppId());
			XGHelpUtils.addParam(params, "channelId",  XGInfo.getChannelId());
			XGHelpUtils.addParam(params, "giftCode", giftCode);
			XGHelpUtils.addParam(params, "roleId", roleId);
			XGHelpUtils.addParam(params, "zoneId", zoneId);
			XGHelpUtils.addParam(params, "serverId", serverId);
			XGHelpUtils.addParam(params, "ts", SIMPLE_DATE_FORMAT.format(new Date()));
			XGHelpUtils.addParam(params, "version", "v2");
			XGHelpUtils.addParam(params, "dispatchUrl", dispatchUrl);
			XGHelpUtils.addParam(params, "customInfo", customInfo);
			XGHelpUtils.addParam(params, "userInfoUrl", userInfoUrl);
			XGHelpUtils.addParam(params, "language", language);
			// Added last so getSign sees every earlier pair and the sign is not part of its own
			// input; any pair added after this line would be left unsigned.
			XGHelpUtils.addParam(params, "sign", XGHelpUtils.getSign(params));

			for(NameValuePair param : params){
				// org.json's put replaces an existing key and removes the key when the value is
				// null.
				jsonObj.put(param.getName(), param.getValue());
			}

		}catch(Throwable e){
			e.printStackTrace();
			XGLog.e("Exception when exchangeGiftCode", e);
		}

		final ResponseInfo responseInfo = new ResponseInfo();
		String reqUrl = XGInfo.getXgActivityUrl() + "/push/gift/exchange";

		XGLog.i("exchangeGiftCode param = " + jsonObj);

		HttpUtils.executeHttpPost(reqUrl, jsonObj.toString(), true, new IHttpExecuteCallback() {
			@Override
			public void callback(int status, String msg) {
				XGLog.i("exchangeGiftCode code = " + status + " data = " + msg);
				ResponseInfoBuilder.handleHttpResponse(responseInfo, status, msg);
				callback.onExchangeGiftCodeFinish(responseInfo);
			}
		});
	}

}
