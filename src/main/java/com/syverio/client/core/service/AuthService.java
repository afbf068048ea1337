/*
 * Builds the Base64 auth string after login. The app id, channel, timestamp, plan, token, uid,
 * device id and name, plus an optional ad channel and extData, are signed by SignUtils. They are
 * then written into a JSON object with the sign added and Base64-encoded without line wraps. The
 * last built string and uid are kept in static fields for getAuthInfo and getUid, and the shorter
 * overloads take channel and plan from XGInfo.
 */
package com.syverio.client.core.service;

import android.text.TextUtils;
import android.util.Base64;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.utils.SignUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AuthService {

    private static final String CONFIG_KEY_AD_CHANNEL_ID = "XgAdChannelId";

    private static String mAuthInfo = "";
    private static String mUid = "";

    public static String authInfo(String channelId, String planId, String authToken, String uid, String name, String subPlanId) {
        try {
            // The uid is stored before anything can fail, so getUid reflects the latest call even
            // when building the string fails.
            mUid = uid;

            List<NameValuePair> nameValuePairs = new LinkedList<>();
            SignUtils.addParam(nameValuePairs, "xgAppId", XGInfo.getXGAppId());
            SignUtils.addParam(nameValuePairs, "channelId", channelId);
            SignUtils.addParam(nameValuePairs, "ts", SignUtils.SIMPLE_DATE_FORMAT.format(new Date()));
            SignUtils.addParam(nameValuePairs, "planId", planId);
            SignUtils.addParam(nameValuePairs, "authToken", authToken);
            SignUtils.addParam(nameValuePairs, "uid", uid);
            SignUtils.addParam(nameValuePairs, "deviceId", XGInfo.getXGDeviceId());
            SignUtils.addParam(nameValuePairs , "name" , name);
            String xgADChannelId = XGInfo.getValue(CONFIG_KEY_AD_CHANNEL_ID);
            if (!TextUtils.isEmpty(xgADChannelId)) {
                SignUtils.addParam(nameValuePairs, "adChannelId", xgADChannelId);
            }
            // Only a null subPlanId leaves out extData; an empty string is still added.
            if (subPlanId != null) {
                SignUtils.addParam(nameValuePairs , "extData" , subPlanId);
            }
            // The signature is computed over the pairs before sign is added, so sign itself is not
            // covered by it.
            String sign = SignUtils.getSign(nameValuePairs);
            JSONObject jsonObject = new JSONObject();
            for (NameValuePair nameValuePair : nameValuePairs) {
                jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
            }
            jsonObject.put("sign", sign);
            mAuthInfo = new String(Base64.encode(jsonObject.toString().getBytes(), Base64.NO_WRAP));
            return mAuthInfo;
        } catch (Exception e) {
            XGLog.e("gen auth info failed", e);
        }
        // After an exception this call returns an empty string, while getAuthInfo still returns
        // the previously built value.
        return "";
    }

    public static String authInfo(String channelId, String planId, String authToken, String uid, String name) {
        return authInfo(channelId, planId, authToken, uid, name, null);
    }

    public static String authInfo(String authToken, String uid, String name) {
        return authInfo(XGInfo.getChannelId(), XGInfo.getXGPlanId(), authToken, uid, name, null);
    }

    public static String authInfo(String authToken, String uid, String name , String subPlanId) {
        return authInfo(XGInfo.getChannelId(), XGInfo.getXGPlanId(), authToken, uid, name, subPlanId);
    }

    public static String getAuthInfo() {
        return mAuthInfo;
    }

    public static String getUid() {
        return mUid;
    }

}
