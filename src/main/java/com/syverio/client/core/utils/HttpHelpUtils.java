/*
 * Builds the JSON body for signed POST requests. Fixed fields for app id, channel, plan and
 * timestamp join the caller's pairs, a sign is computed over the list, and every pair plus "sign"
 * becomes one JSON object string. The shorter overloads pass null for the context or the channel,
 * and a null channel falls back to the configured channel id.
 */
package com.syverio.client.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelpUtils {
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    public static String sendPostBodyMessage(List<NameValuePair> nameValuePairList,String channelId) {

        return sendPostBodyMessage(null, nameValuePairList,channelId);
    }


    public static String sendPostBodyMessage(Context context, List<NameValuePair> nameValuePairList,String channelId) {
        XGHelpUtils.addParam(nameValuePairList, "xgAppId", XGInfo.getXGAppId());
        // An explicit channelId overrides the configured one; null or "" uses
        // XGInfo.getChannelId().
        XGHelpUtils.addParam(nameValuePairList, "channelId", TextUtils.isEmpty(channelId)?XGInfo.getChannelId():channelId);
        XGHelpUtils.addParam(nameValuePairList, "planId", XGInfo.getXGPlanId());
        XGHelpUtils.addParam(nameValuePairList, "ts", SIMPLE_DATE_FORMAT.format(new Date()));
        String signValue = null;
        JSONObject jsonObject = null;
        try {
            signValue = XGHelpUtils.getSign(nameValuePairList);
            jsonObject = new JSONObject();
            // JSONObject.put overwrites by name, so when a name appears twice in the list, the
            // later value is the one sent.
            for (NameValuePair nameValuePair : nameValuePairList) {
                jsonObject.put(nameValuePair.getName(),nameValuePair.getValue());
            }
            jsonObject.put("sign", signValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If signing throws before the JSONObject is created, jsonObject is still null here and
        // null is returned.
        return jsonObject == null ? null : jsonObject.toString();
    }
    public static String sendPostBodyMessage(Context context, List<NameValuePair> nameValuePairList) {

        return sendPostBodyMessage(context, nameValuePairList,null);
    }
    /**
     * Performs the same name-to-value conversion without adding fields or a sign; a repeated name
     * keeps its last value.
     */
    public static String params2Json(List<NameValuePair> signParams) throws JSONException {
        JSONObject json = new JSONObject();
        for (NameValuePair nameValuePair : signParams) {
            json.put(nameValuePair.getName(),nameValuePair.getValue());
        }
        return json.toString();
    }
}
