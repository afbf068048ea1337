/*
 * Loads SDK settings from an asset properties file, then polls a remote endpoint on its own
 * background thread to refresh feature switches and a server time reference.
 * startFetchRemoteConfig reads the properties and the stored switches, starts the HandlerThread
 * and posts the first fetch at once. While BtAppId is non-empty, each fetch schedules the next one
 * five minutes later, whatever the outcome. Switch values from the server are written to the
 * "whalesdk" preferences and reported to the listener. The Context-taking getters re-read those
 * preferences, while the no-argument getters return the in-memory copy.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Properties;

import org.json.JSONObject;

/**
 * One shared instance comes from getInstance; its fields are written on the fetch thread and read
 * from callers' threads.
 */
public class WhaleSDKRemoteConfig {
    private static final Logger logger = new Logger("WhaleSDKRemoteConfig");
    /**
     * Created lazily on the first getInstance call.
     */
    private static WhaleSDKRemoteConfig sWhaleSDKRemoteConfig;
    private static final String REMOTE_CONFIG_THREAD = "RemoteConfig_Thread";
    private static final String DEFAULT_CONFIG_URL = "https://sdkserver.example/api/conf/";

    /**
     * 300000 ms is five minutes, and the fail delay has the same value, so the polling interval
     * does not depend on the outcome.
     */
    private static final int FETCH_SUCCESS_DELAY_TIME = 300000;
    private static final int FETCH_FAIL_DELAY_TIME = 300000;

    /**
     * Asset read by initBTConfig; the keys below are looked up in it.
     */
    private static final String SDK_CONFIG_FILE = "sdk_config.properties";

    private static final String KEY_BT_APP_ID = "BtAppId";
    private static final String KEY_BT_CONFIG_URL = "BtConfigUrl";
    private static final String KEY_OCEAN_APP_ID = "OceanAppId";
    private static final String KEY_OCEAN_CHANNEL = "OceanChannel";
    private static final String KEY_GDT_ACTION_SET_ID = "GdtActionSetId";
    private static final String KEY_GDT_SecretKey = "GdtSecretKey";
    private static final String KEY_XG_CHANNEL_ID = "XgChannelId";
    private static final String KEY_XG_AD_CHANNEL_ID = "XgAdChannelId";

    /**
     * These keys serve three roles: preference keys, field names in the remote "data" object, and
     * the configCategory passed to the listener.
     */
    public static final String KEY_ENABLE_BT = "enable_bt";
    public static final String KEY_ENABLE_GDT = "enable_gdt";
    public static final String KEY_ENABLE_OCEAN = "enable_ocean";

    /**
     * Remote switches are compared as strings, so only "1" enables a feature; "0", "true" or any
     * other text disables it.
     */
    private static final String VALUE_ENABLE = "1";

    private Properties configProperties = new Properties();
    /**
     * Local elapsed clock at the moment serverTime was received; the two are only meaningful as a
     * pair.
     */
    private long elapsedRealTime;
    private long serverTime;
    private boolean isRemoteConfigSuccess = false;
    /**
     * Makes startFetchRemoteConfig run once; later calls leave the existing thread, context and
     * listener in place.
     */
    private boolean isStarted = false;

    private HandlerThread fetchThread;
    private Handler handler;
    private WeakReference<Context> contextWeakReference;
    private OnRemoteConfigListener onRemoteConfigListener;
    private String btAppId;
    /**
     * Replaced by BtConfigUrl from the properties if present; btAppId is appended to it when
     * fetching.
     */
    private String configUrl = DEFAULT_CONFIG_URL;
    private String oceanAppId;
    private String oceanChannel;
    private String gdtActionSetId;
    private String gdtSecretKey;

    private String xgChannelId;
    private String xgAdChannelId;

    private boolean isBTEnable;
    private boolean isOceanEnable;
    private boolean isGDTEnable;

    private static final String KEY_ALLOW_SEND = "allow_send";
    /**
     * Stays true until initBTConfig or an overload reads the stored value.
     */
    private boolean isAllowSend = true;

    private WhaleSDKRemoteConfig() {
    }

    /**
     * Double-checked locking, so only the first caller takes the class lock.
     */
    public static WhaleSDKRemoteConfig getInstance() {
        if (sWhaleSDKRemoteConfig == null) {
            synchronized (WhaleSDKRemoteConfig.class) {
                if (sWhaleSDKRemoteConfig == null) {
                    sWhaleSDKRemoteConfig = new WhaleSDKRemoteConfig();
                }
            }
        }
        return sWhaleSDKRemoteConfig;
    }

    /**
     * initBTConfig runs before the first post so that btAppId and configUrl are ready for
     * fetchRemoteConfig. The handler is built from the thread's looper only after start(), and the
     * first fetch runs with no delay.
     */
    public void startFetchRemoteConfig(Context context, OnRemoteConfigListener onRemoteConfigListener) {
        if (isStarted) {
            return;
        }
        initBTConfig(context);
        this.onRemoteConfigListener = onRemoteConfigListener;
        // Held weakly so that the long-lived singleton does not keep the caller's Context alive.
        contextWeakReference = new WeakReference<>(context);
        fetchThread = new HandlerThread(REMOTE_CONFIG_THREAD);
        fetchThread.start();
        isStarted = true;
        handler = new Handler(fetchThread.getLooper());
        sendFetchRemoteConfigMessage(0);
    }

    private void initBTConfig(Context context) {
        try {
            // Cleared so that a reload keeps no keys from an earlier file. Each field below is
            // assigned only when its key is present, so a missing key leaves the field's previous
            // value, which is null on the first load.
            configProperties.clear();
            // If the asset is missing, the IOException is caught and the properties stay empty.
            // btAppId then stays null, and fetchRemoteConfig returns without ever scheduling a
            // poll.
            configProperties.load(context.getAssets().open(SDK_CONFIG_FILE));
        } catch (IOException e) {
            e.printStackTrace();
            logger.e("failed to load config properties from sdk_config.properties");
        }
        if (configProperties.containsKey(KEY_BT_APP_ID)) {
            btAppId = configProperties.getProperty(KEY_BT_APP_ID);
        }
        if (TextUtils.isEmpty(btAppId)) {
            logger.w("failed to get BtAppId");
        }
        configUrl = configProperties.getProperty(KEY_BT_CONFIG_URL, DEFAULT_CONFIG_URL);
        if (configProperties.containsKey(KEY_OCEAN_APP_ID)) {
            oceanAppId = configProperties.getProperty(KEY_OCEAN_APP_ID);
        }

        if (configProperties.containsKey(KEY_OCEAN_CHANNEL)) {
            oceanChannel = configProperties.getProperty(KEY_OCEAN_CHANNEL);
        }

        if (configProperties.containsKey(KEY_GDT_ACTION_SET_ID)) {
            gdtActionSetId = configProperties.getProperty(KEY_GDT_ACTION_SET_ID);
        }

        if (configProperties.containsKey(KEY_GDT_SecretKey)) {
            gdtSecretKey = configProperties.getProperty(KEY_GDT_SecretKey);
        }

        if (configProperties.containsKey(KEY_XG_CHANNEL_ID)) {
            xgChannelId = configProperties.getProperty(KEY_XG_CHANNEL_ID);
        }

        if (configProperties.containsKey(KEY_XG_AD_CHANNEL_ID)) {
            xgAdChannelId = configProperties.getProperty(KEY_XG_AD_CHANNEL_ID);
        }

        // Until a remote or stored value says otherwise, send and BT default on, while GDT and
        // Ocean default off.
        isAllowSend = PreferenceUtil.get(context, "whalesdk", KEY_ALLOW_SEND, true);
        isBTEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_BT, true);
        isGDTEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_GDT, false);
        isOceanEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_OCEAN, false);
    }

    /**
     * The preference is written only when a context is given; otherwise only the in-memory flag
     * changes.
     */
    public void setAllowSend(Context context, boolean allowSend) {
        isAllowSend = allowSend;
        if (context != null) {
            PreferenceUtil.write(context, "whalesdk", KEY_ALLOW_SEND, allowSend);
        }
    }

    public boolean isAllowSend() {
        return isAllowSend;
    }

    /**
     * Re-reads the stored flag and refreshes the in-memory copy used by the no-argument overload.
     */
    public boolean isAllowSend(Context context) {
        isAllowSend = PreferenceUtil.get(context, "whalesdk", KEY_ALLOW_SEND, true);
        return isAllowSend;
    }

    public boolean isBTEnable() {
        return isBTEnable;
    }

    public boolean isBTEnable(Context context) {
        isBTEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_BT, true);
        return isBTEnable;
    }

    public boolean isGDTEnable() {
        return isGDTEnable;
    }

    public boolean isGDTEnable(Context context) {
        isGDTEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_GDT, false);
        return isGDTEnable;
    }

    public boolean isOceanEnable() {
        return isOceanEnable;
    }

    public boolean isOceanEnable(Context context) {
        isOceanEnable = PreferenceUtil.get(context, "whalesdk", KEY_ENABLE_OCEAN, false);
        return isOceanEnable;
    }

    public boolean isRemoteConfigSuccess() {
        return isRemoteConfigSuccess;
    }

    /**
     * Projects server time forward by the local time elapsed since the fetch. Example: a fetch at
     * elapsed 10000 gives stime S; at elapsed 70000 this returns S + 60000. Before any fetch with
     * stime, both fields are 0, so this returns raw elapsedRealtime; check isRemoteConfigSuccess
     * first.
     */
    public long getCalculateTime() {
        return SystemClock.elapsedRealtime() - elapsedRealTime + serverTime;
    }

    public long getElapsedTime() {
        return elapsedRealTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getBtAppId() {
        return btAppId;
    }

    public String getOceanAppId() {
        return oceanAppId;
    }

    public String getOceanChannel() {
        return oceanChannel;
    }

    public String getGDTActionSetId() {
        return gdtActionSetId;
    }

    public String getGDTSecretKey() {
        return gdtSecretKey;
    }

    public String getXgChannelId() {
        // Null or empty is stored as "", so this never returns null.
        if (TextUtils.isEmpty(xgChannelId)) xgChannelId = "";
        return xgChannelId;
    }

    public String getXgAdChannelId() {
        if (TextUtils.isEmpty(xgAdChannelId)) xgAdChannelId = "";
        return xgAdChannelId;
    }

    /**
     * Before startFetchRemoteConfig creates the handler this only logs; the Runnable runs on the
     * fetch thread.
     */
    private void sendFetchRemoteConfigMessage(int delayTime) {
        if (handler == null) {
            logger.w("sendFetchRemoteConfigMessage: handler is null");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchRemoteConfig();
            }
        }, delayTime);
    }

    private void fetchRemoteConfig() {
        // Returns without rescheduling, so an empty BtAppId ends polling for good.
        if (TextUtils.isEmpty(btAppId)) {
            return;
        }
        String configJsonString = null;
        try {
            // Builds the URL by plain concatenation, e.g. configUrl ending in "/" followed by
            // btAppId. A thrown error leaves the string null, which takes the fail path below.
            configJsonString = HttpUtil.httpGet(configUrl + btAppId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.d("fetchRemoteConfig: configJsonString = " + configJsonString);
        if (TextUtils.isEmpty(configJsonString)) {
            sendFetchRemoteConfigMessage(FETCH_FAIL_DELAY_TIME);
            logger.i("fetch remote config fail");
            return;
        }
        try {
            JSONObject resultJson = new JSONObject(configJsonString);
            // A missing "code" stays -1 and counts as failure; only 0 means success.
            int code = -1;
            if (resultJson.has("code")) {
                code = resultJson.getInt("code");
            }
            String msg = "";
            if (resultJson.has("msg")) {
                msg = resultJson.getString("msg");
            }

            if (code != 0) {
                sendFetchRemoteConfigMessage(FETCH_FAIL_DELAY_TIME);
                logger.i("fetchRemoteConfig: msg = " + msg);
                return;
            }
            JSONObject data = resultJson.getJSONObject("data");
            if (data == null) {
                sendFetchRemoteConfigMessage(FETCH_FAIL_DELAY_TIME);
                logger.i("fetchRemoteConfig: data is null");
                return;
            }
            // "stime" is optional, and only its presence sets the success flag, so the flag
            // reports a time sync rather than switch updates.
            if (data.has("stime")) {
                elapsedRealTime = SystemClock.elapsedRealtime();
                serverTime = data.getLong("stime");
                isRemoteConfigSuccess = true;
            }
            if (data.has(KEY_ENABLE_BT)) {
                isBTEnable = data.getString(KEY_ENABLE_BT).equals(VALUE_ENABLE);
                // Persisted so that initBTConfig and the Context-taking getters see it on a later
                // start.
                PreferenceUtil.write(contextWeakReference.get(), "whalesdk", KEY_ENABLE_BT, isBTEnable);
                if (onRemoteConfigListener != null) {
                    // The listener is called on the fetch thread every time the key is present,
                    // even when the value is unchanged.
                    onRemoteConfigListener.onNeedInit(KEY_ENABLE_BT, isBTEnable);
                }
            }
            if (data.has(KEY_ENABLE_GDT)) {
                isGDTEnable = data.getString(KEY_ENABLE_GDT).equals(VALUE_ENABLE);
                PreferenceUtil.write(contextWeakReference.get(), "whalesdk", KEY_ENABLE_GDT, isGDTEnable);
                if (onRemoteConfigListener != null) {
                    onRemoteConfigListener.onNeedInit(KEY_ENABLE_GDT, isGDTEnable);
                }
            }
            if (data.has(KEY_ENABLE_OCEAN)) {
                isOceanEnable = data.getString(KEY_ENABLE_OCEAN).equals(VALUE_ENABLE);
                PreferenceUtil.write(contextWeakReference.get(), "whalesdk", KEY_ENABLE_OCEAN, isOceanEnable);
                if (onRemoteConfigListener != null) {
                    onRemoteConfigListener.onNeedInit(KEY_ENABLE_OCEAN, isOceanEnable);
                }
            }
            sendFetchRemoteConfigMessage(FETCH_SUCCESS_DELAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
            // Parse or type errors use the same five-minute retry.
            sendFetchRemoteConfigMessage(FETCH_SUCCESS_DELAY_TIME);
        }
    }


    /**
     * Receives one of the KEY_ENABLE_* names and its new on/off value.
     */
    public interface OnRemoteConfigListener {
        void onNeedInit(String configCategory, boolean initialize);
    }
}
