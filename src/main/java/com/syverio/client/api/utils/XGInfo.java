/*
 * Loads the SDK settings into one Properties object and answers the app, channel, plan, URL,
 * product and build-number lookups from it. One of the two loaders must run before any getter;
 * until then the Properties are empty, so every getter returns null, or "" for the build number.
 * Each load builds a new Properties and swaps it in whole, so a failed read leaves the earlier
 * settings in place. The runtime values are plain static fields set by their setters. The channel
 * id falls back to the configured one, and the device id stays null until setXGDeviceId runs.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.syverio.client.api.IXGSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * Static SDK settings read from sdk_config.properties: the copy in the app's syverio dir (which
 * the hot update rewrites) or the one in assets. Also holds the runtime values the SDK parts share
 * (channel id, device id, auth info, engine and channel language).
 */
public final class XGInfo {

    public static enum GAME_ENGINE {
        ANDROID,
        UNITY3D,
        COCOS2DX
    }

    private static final String SDK_CONFIG_FILE = "sdk_config.properties";

    private static final String CONFIG_KEY_XG_APP_ID = "XgAppId";
    private static final String CONFIG_KEY_XG_APP_KEY = "XgAppKey";
    private static final String CONFIG_KEY_XG_CHANNEL_ID = "XgChannelId";
    private static final String CONFIG_KEY_XG_PLAN_ID = "XgPlanId";
    private static final String CONFIG_KEY_XG_AUTH_URL = "XgAuthUrl";
    private static final String CONFIG_KEY_XG_RECHARGE_URL = "XgRechargeUrl";
    private static final String CONFIG_KEY_XG_ACTIVITY_URL = "XgActivityUrl";
    private static final String CONFIG_KEY_XG_PRIVACY_URL = "XgPrivacyUrl";
    private static final String CONFIG_KEY_XG_PRODUCT_ID = "XgProductId";
    private static final String CONFIG_KEY_XG_BUILD_NUMBER = "XgBuildNumber";

    /**
     * Replaced whole by load and never edited in place; the swap and every read hold the class
     * lock.
     */
    private static Properties sConfigProperties = new Properties();

    /**
     * Set by either loader from the Context, so it is null before the first load.
     */
    private static String sPackageName;

    /**
     * When non-null, this value wins over the configured XgChannelId in getChannelId.
     */
    private static String sChannelId;

    private static String sDeviceId;

    private static String sAuthToken;

    private static String sAuthInfo;

    private static String sChannelLanguage;

    /**
     * Starts as ANDROID; setGameEngine switches it, for example to COCOS2DX when the Cocos2d-x
     * wrapper registers its callbacks.
     */
    private static GAME_ENGINE sGameEngine = GAME_ENGINE.ANDROID;

    private XGInfo() {
    }

    /**
     * Loads the copy that SDKFactory put in the app's syverio dir.
     */
    public static void loadFromLocalConfig(Context context) {
        // The package name is recorded even if the file then fails to open.
        sPackageName = context.getPackageName();
        File file = XGHelpUtils.getXGFile(context, "syverio", SDK_CONFIG_FILE);
        try {
            // A missing file throws FileNotFoundException, an IOException, so it is logged and the
            // loaded settings stay as they were.
            InputStream in = new FileInputStream(file);
            try {
                load(in);
            } finally {
                // Closing in finally releases the stream whether or not parsing succeeded.
                in.close();
            }
        } catch (IOException e) {
            XGLog.e("can not load " + file.getAbsolutePath(), e);
        }
    }

    public static void loadFromAssertConfig(Context context) {
        sPackageName = context.getPackageName();
        try {
            // Same handling as the local load: a failure to open or parse is logged and leaves the
            // earlier settings.
            InputStream in = context.getAssets().open(SDK_CONFIG_FILE);
            try {
                load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            XGLog.e("can not load " + SDK_CONFIG_FILE + " from assets", e);
        }
    }

    /**
     * Reads XgBuildNumber from the assets copy without replacing the loaded settings; "" when it
     * can not be read.
     */
    public static String loadFromAssertGetBuildNumber(Context context) {
        // A separate Properties lets the shipped build number be read without replacing the loaded
        // settings.
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(SDK_CONFIG_FILE);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            XGLog.e("can not load " + SDK_CONFIG_FILE + " from assets", e);
        }
        // After a failed read this Properties is empty, so the default "" is returned.
        return properties.getProperty(CONFIG_KEY_XG_BUILD_NUMBER, "");
    }

    private static synchronized void load(InputStream in) throws IOException {
        // Parsing into a fresh object first means an IOException partway through leaves the old
        // settings intact rather than half-loaded.
        Properties properties = new Properties();
        properties.load(in);
        sConfigProperties = properties;
    }

    public static synchronized String getValue(String key) {
        return getValue(key, null);
    }

    /**
     * An empty value counts as missing and gives defaultValue.
     */
    public static synchronized String getValue(String key, String defaultValue) {
        // A null key gives null even when a defaultValue is supplied.
        if (key == null) {
            return null;
        }
        String value = sConfigProperties.getProperty(key);
        // Example: the line "XgAppId=" yields "" from getProperty, which counts as empty, so
        // getXGAppId returns null.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getXGAppId() {
        return getValue(CONFIG_KEY_XG_APP_ID);
    }

    public static String getXGAppKey() {
        return getValue(CONFIG_KEY_XG_APP_KEY);
    }

    /**
     * The channel ids SDKFactory set after loading the channels, else XgChannelId.
     */
    public static String getChannelId() {
        // Example: before setChannelId runs, or after setChannelId(null), the configured
        // XgChannelId is returned.
        return sChannelId != null ? sChannelId : getValue(CONFIG_KEY_XG_CHANNEL_ID);
    }

    public static void setChannelId(String channelId) {
        sChannelId = channelId;
    }

    public static String getXGPlanId() {
        return getValue(CONFIG_KEY_XG_PLAN_ID);
    }

    public static String getXGAuthUrl() {
        return getValue(CONFIG_KEY_XG_AUTH_URL);
    }

    public static String getXGRechargeUrl() {
        return getValue(CONFIG_KEY_XG_RECHARGE_URL);
    }

    public static String getXgActivityUrl() {
        return getValue(CONFIG_KEY_XG_ACTIVITY_URL);
    }

    public static String getXGPrivacyUrl() {
        return getValue(CONFIG_KEY_XG_PRIVACY_URL);
    }

    public static String getXgProductId() {
        return getValue(CONFIG_KEY_XG_PRODUCT_ID);
    }

    /**
     * Never null: "" when the setting is missing.
     */
    public static String getXGBuildNumber() {
        return getValue(CONFIG_KEY_XG_BUILD_NUMBER, "");
    }

    public static String getXGVersion() {
        return IXGSDK.XGVERSION;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    /**
     * The Android id, else a UUID kept in the "syverio" preferences (the same one the data SDK
     * uses).
     */
    public static void setXGDeviceId(Context context) {
        String deviceId = null;
        try {
            // A failure to read ANDROID_ID is logged and then treated like an empty value.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            XGLog.w("can not read android id", e);
        }
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences sp = context.getSharedPreferences("syverio", Context.MODE_PRIVATE);
            // The UUID is generated once and stored, so later launches reuse it for as long as the
            // preferences survive.
            deviceId = sp.getString("UUID", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // commit writes synchronously, so the new UUID is stored before this method
                // returns.
                sp.edit().putString("UUID", deviceId).commit();
            }
        }
        sDeviceId = deviceId;
    }

    public static String getXGDeviceId() {
        return sDeviceId;
    }

    public static void setAuthToken(String authToken) {
        sAuthToken = authToken;
    }

    public static String getAuthToken() {
        return sAuthToken;
    }

    public static void setAuthInfo(String authInfo) {
        sAuthInfo = authInfo;
    }

    public static void setGameEngine(GAME_ENGINE gameEngine) {
        // A null engine is ignored and the previous engine stays.
        if (gameEngine != null) {
            sGameEngine = gameEngine;
        }
    }

    /**
     * Called by reflection from the channel.
     */
    public static void setChannelLanguage(String language) {
        sChannelLanguage = language;
    }

    /**
     * Called by reflection from the privacy dialog.
     */
    public static String getChannelLanguage() {
        return sChannelLanguage;
    }
}
