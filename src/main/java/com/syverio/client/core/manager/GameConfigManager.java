/*
 * Loads and refreshes the game configuration. init restores the last config saved as JSON in
 * shared preferences, then sends a POST to the auth server. The reply is parsed on the UI thread.
 * When its code is 0, the reply replaces the in-memory config, is saved under the same preference
 * key, and is copied into the GameConfig singleton. Reading getGameConfig right after init
 * therefore usually returns the cached copy, or null if none was saved, because the request
 * completes later.
 */
package com.syverio.client.core.manager;

import android.app.Activity;

import com.google.gson.Gson;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.GameConfig;
import com.syverio.client.core.activationcode.XGActivationCode;
import com.syverio.client.core.entity.XGGameConfigResponse;
import com.syverio.client.core.report.WhaleSdkUtils;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.utils.HttpHelpUtils;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public final class GameConfigManager {

    private static final String GET_CONFIG_SUCCESS = "0";
    private static final String GET_XG_CONFIG_URL = "/getGameConfig";

    /**
     * Set by init. It must be set before getSyveRioConfig runs, which uses it for the request
     * body, the language lookup and the UI-thread callback.
     */
    private Activity mActivity;
    /**
     * This empty object is replaced in init, where Gson returns null if no config string was
     * stored.
     */
    private XGGameConfig mGameConfig = new XGGameConfig();

    private GameConfigManager() {

    }

    public static GameConfigManager getInstance() {
        return GameConfigManagerHolder.instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        String syverioConfigString = XGSharePreferenceUtils.getInstance(activity).getStringValue("syverio_config_key");
        mGameConfig = new Gson().fromJson(syverioConfigString, XGGameConfig.class);
        // Runs after the cached value is in place, so the network reply, when it succeeds,
        // overwrites it.
        getSyveRioConfig();
    }


    /**
     * Replaces the in-memory config at once, but saves and publishes it only when an Activity is
     * known, because the preference store needs one.
     */
    private void updateGameConfig(XGGameConfig gameConfig) {
        mGameConfig = gameConfig;
        if(mActivity != null) {
            Gson gson = new Gson();
            String syverioConfigString = gson.toJson(gameConfig);
            XGSharePreferenceUtils.getInstance(mActivity).setStringValue("syverio_config_key", syverioConfigString);
            // The JSON round trip turns XGGameConfig into GameConfig by matching field names, so a
            // field reaches GameConfig only if both classes name it the same. PrivacyDialogManager
            // reads agreementUpdateTime from there.
            GameConfig.setInstance(gson.fromJson(syverioConfigString, GameConfig.class));
        }
    }

    public XGGameConfig getGameConfig() {
        return mGameConfig;
    }

    /**
     * 获取游戏相关的配置信息
     */
    private void getSyveRioConfig() {
        XGLog.i("[GameConfigManager] getSyveRioConfig start");
        XGMonitor.getInstance().xgGetGameConfigBegin();
        WhaleSdkUtils.onEventSync("xg.getgameconfig.begin", "西瓜获取游戏配置（异步）", null);
        LinkedList<NameValuePair> params = new LinkedList<>();
        XGHelpUtils.addParam(params, "productId", XGInfo.getXgProductId());
        // If building the ext JSON throws, the error is swallowed and the request is sent without
        // ext.
        try {
            JSONObject ext = new JSONObject();
            ext.put("gid", XGMonitor.getInstance().getGid());
            ext.put("sid", XGMonitor.getInstance().getSid());
            XGHelpUtils.addParam(params, "ext", ext.toString());
        } catch (Throwable throwable) {
        }
        String requestBody = HttpHelpUtils.sendPostBodyMessage(mActivity, params);
        XGLog.i("[GameConfigManager] getSyveRioConfig requestBody : " + requestBody);
        // The callback does no work itself; handleConfigResponse moves all handling onto the
        // Activity's UI thread before touching any state.
        HttpUtils.executeHttpPost(XGInfo.getXGAuthUrl() + GET_XG_CONFIG_URL, requestBody, true, new IHttpExecuteCallback() {
            @Override
            public void callback(int responseCode, String responseData) {
                handleConfigResponse(responseCode, responseData);
            }
        });

        //设置app的语言
        String lang = mActivity.getResources().getConfiguration().locale.getLanguage();
        // Runs right after the request is sent, without waiting for the reply. The value is the
        // locale's language code, for example "en".
        XGActivationCode.getInstance().setLanguage(lang);
    }

    private void handleConfigResponse(int responseCode, String responseStr) {
        // All parsing and every change to mGameConfig happen on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XGLog.i("[GameConfigManager] getSyveRioConfig responseData = " + responseStr);
                try {
                    // An empty or null body makes Gson return null, so the isSuccess call throws;
                    // malformed JSON throws as well. Both cases go to the catch below, which
                    // reports the HTTP response code instead of a server code.
                    XGGameConfigResponse response = new Gson().fromJson(responseStr, XGGameConfigResponse.class);
                    // Any nonzero code is reported with the server's code and msg, and the current
                    // config is left unchanged.
                    if (response.isSuccess()) {
                        updateGameConfig(response.data);
                        XGMonitor.getInstance().xgGetGameConfigSuccess();
                    } else {
                        XGMonitor.getInstance().xgGetGameConfigFail(String.valueOf(response.code), response.msg);
                        XGLog.i("[GameConfigManager] getSyveRioConfig 失败");
                    }
                } catch (Exception e) {
                    XGMonitor.getInstance().xgGetGameConfigFail(String.valueOf(responseCode), "网络异常或服务端接口异常" + e.getMessage());
                    XGLog.i("[GameConfigManager] getSyveRioConfig Exception = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Gson fills these fields by name from the server data. Because Gson builds the object through
     * its no-argument constructor, keys missing from the JSON keep the defaults below, such as
     * openActivationCode being true.
     */
    public static class XGGameConfig {
        //用户协议更新时间
        private String agreementUpdateTime = "";
        //应用名称
        private String appName = "";
        //app的下载地址
        private String appDownLoadUrl = "";
        //QQ群信息
        private QQGroup qqGroup;
        //是否打开激活码功能界面
        private boolean openActivationCode = true;

        public String getAgreementUpdateTime() {
            return agreementUpdateTime;
        }

        public void setAgreementUpdateTime(String agreementUpdateTime) {
            this.agreementUpdateTime = agreementUpdateTime;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppDownLoadUrl() {
            return appDownLoadUrl;
        }

        public void setAppDownLoadUrl(String appDownLoadUrl) {
            this.appDownLoadUrl = appDownLoadUrl;
        }

        public QQGroup getQqGroup() {
            return qqGroup;
        }

        public void setQqGroup(QQGroup qqGroup) {
            this.qqGroup = qqGroup;
        }

        public boolean isOpenActivationCode() {
            return openActivationCode;
        }

        public void setOpenActivationCode(boolean openActivationCode) {
            this.openActivationCode = openActivationCode;
        }
    }

    /**
     * Read from the config under the qqGroup key; the field stays null when the server sends none.
     */
    public static class QQGroup {
        private String key;
        private String group;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }
    }


    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, without
     * explicit locking.
     */
    private static class GameConfigManagerHolder {
        static final GameConfigManager instance = new GameConfigManager();
    }
}
