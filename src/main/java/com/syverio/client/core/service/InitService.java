/*
 * Fetches the game configuration from the auth server and applies it. It reports a begin event on
 * both monitoring paths and posts the product id plus an ext JSON holding gid and sid. On the UI
 * thread it then parses the reply: on success the data is saved to shared preferences as JSON and
 * installed as the GameConfig instance, otherwise a fail event carries the server code or HTTP
 * code. In every case the privacy dialog manager is then initialised with the caller's listener.
 * The activation-code language is set from the activity's locale in the calling method itself, not
 * in the reply callback.
 */
package com.syverio.client.core.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.GameConfig;
import com.syverio.client.core.activationcode.XGActivationCode;
import com.syverio.client.core.entity.GameConfigResponse;
import com.syverio.client.core.manager.PrivacyDialogManager;
import com.syverio.client.core.report.WhaleSdkUtils;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.utils.HttpHelpUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class InitService {

    private static final String GET_XG_CONFIG_URL = "/getGameConfig";

    private static final String GET_CONFIG_SUCCESS = "0";


    public static void initSyveRioConfig(final Activity activity) {
        // Same flow, but with no click listener passed to the privacy dialog.
        initSyveRioConfig(activity, null);
    }

    public static void initSyveRioConfig(final Activity activity, final View.OnClickListener listener) {
        XGLog.i("initSyveRioConfig start");

        //西瓜SDK监控事件上报
        XGMonitor.getInstance().xgGetGameConfigBegin();
        WhaleSdkUtils.onEventSync("xg.getgameconfig.begin", "西瓜获取游戏配置（异步）", null);

        final List<NameValuePair> nameValuePairs = new LinkedList<>();
        XGHelpUtils.addParam(nameValuePairs, "productId", XGInfo.getXgProductId());
        //透传字段
        try {
            JSONObject extension = new JSONObject();
            extension.put("gid", XGMonitor.getInstance().getGid());
            extension.put("sid", XGMonitor.getInstance().getSid());
            // If building ext throws, addParam is never reached and the request goes out without
            // the ext parameter.
            XGHelpUtils.addParam(nameValuePairs, "ext", extension.toString());
        } catch (Throwable throwable) {
            //do nothing
        }
        String requestBody = HttpHelpUtils.sendPostBodyMessage(activity, nameValuePairs);
        XGLog.i("requestBody : " + requestBody);
        String url = XGInfo.getXGAuthUrl() + GET_XG_CONFIG_URL;
        HttpUtils.executeHttpPost(url, requestBody, true, new IHttpExecuteCallback() {
            @Override
            public void callback(final int httpCode, final String responseData) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XGLog.i("getGameConfig responseData = " + responseData);
                        try {
                            Gson gson = new Gson();
                            // fromJson returns null for an empty body, which makes the isSuccess
                            // call throw. That case and any parse error land in the catch and are
                            // reported with the HTTP code.
                            GameConfigResponse response = gson.fromJson(responseData, GameConfigResponse.class);
                            if (response.isSuccess()) {
                                // The data is re-serialised with Gson and stored under
                                // syverio_config_key before it is installed as the current
                                // GameConfig.
                                saveSdkConfig(activity, gson.toJson(response.data));
                                GameConfig.setInstance(response.data);
                                //西瓜SDK监控事件上报
                                XGMonitor.getInstance().xgGetGameConfigSuccess();
                            }else {
                                //西瓜SDK监控事件上报
                                XGMonitor.getInstance().xgGetGameConfigFail(String.valueOf(response.code),  response.msg);
                                XGLog.i("getGameConfig 失败");
                            }
                        } catch (Exception e) {
                            //对应的失败事件上报
                            XGMonitor.getInstance().xgGetGameConfigFail(String.valueOf(httpCode), "网络异常或服务端接口异常" + e.getMessage());
                            XGLog.i("getGameConfig Exception = " + e.getMessage());
                        }
                        // Runs after a success, a server failure or an exception alike, so the
                        // privacy dialog flow starts whatever the config result.
                        PrivacyDialogManager.getInstance(activity).Init(listener);
                    }
                });
            }
        });
        // Taken from the activity's current locale, for example zh or en, and handed to the
        // activation-code singleton.
        String language = activity.getResources().getConfiguration().locale.getLanguage();
        XGActivationCode.getInstance().setLanguage(language);
    }

    private static void saveSdkConfig(Context context, String sdkConfig) {
        XGSharePreferenceUtils.getInstance(context).setStringValue("syverio_config_key", sdkConfig);
    }

}
