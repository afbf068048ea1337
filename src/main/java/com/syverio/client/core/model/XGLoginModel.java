/*
 * Builds the login form (the token, the user id sent under the parameter name state, and the
 * device id), turns it into a POST body with the channel id, and posts it to the account login
 * endpoint. The HTTP code and body go straight to the caller's callback.
 */
package com.syverio.client.core.model;

import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.utils.HttpHelpUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class XGLoginModel {

    public void login(String token, String userId, IHttpExecuteCallback callback) {
        final List<NameValuePair> nameValuePairs = new LinkedList<>();
        XGHelpUtils.addParam(nameValuePairs, "token", token);
        XGHelpUtils.addParam(nameValuePairs, "state", userId);
        XGHelpUtils.addParam(nameValuePairs, "deviceId", XGInfo.getXGDeviceId());
        String requestBody = HttpHelpUtils.sendPostBodyMessage(nameValuePairs, XGInfo.getChannelId());
        XGMonitor.getInstance().xgQueryNeedActivationCodeBegin();
        XGLog.i("requestXGLogin , request body : " + requestBody);
        // With auth base URL B and app id A this yields B/account/xg-login/A.
        String url = String.format("%s/account/xg-login/%s", XGInfo.getXGAuthUrl(), XGInfo.getXGAppId());
        HttpUtils.executeHttpPost(url, requestBody, true, callback);
    }
}
